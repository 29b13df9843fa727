/*
 * Builds a padded, coloured text view from a ToolTip's text, colours, typeface, shadow and
 * animation settings, and removes it from its parent on a click, after an optional listener has
 * been told.
 */
package it.welletor.polimimobile.utils.tooltips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A tooltip shown by ToolTipRelativeLayout under its anchor; a click tells the listener.
 */
public class ToolTipView extends TextView implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private static final int PADDING_DP = 8;
    private static final float SHADOW_DP = 4;
    private static final int SLIDE_DURATION_MS = 300;

    private OnToolTipViewClickedListener mListener;

    public ToolTipView(Context context, ToolTip toolTip) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Dp values become pixels through the screen density; at density 2 the padding is 8 × 2 =
        // 16 px on each side.
        int padding = (int) (PADDING_DP * density);
        setPadding(padding, padding, padding, padding);
        setText(toolTip.getTextResId());
        setBackgroundColor(toolTip.getColor());
        setTextColor(toolTip.getTextColor());
        setTypeface(toolTip.getTypeface());
        if (toolTip.hasShadow()) {
            setElevation(SHADOW_DP * density);
        }
        if (toolTip.getAnimationType() == ToolTip.AnimationType.FROM_TOP) {
            // The slide starts four paddings above the final spot, so at density 2 it starts 64 px
            // up and moves to 0 over 300 ms.
            setTranslationY(-padding * 4);
            animate().translationY(0).setDuration(SLIDE_DURATION_MS);
        }
        setOnClickListener(this);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener is optional and runs before removal, so it still sees the view attached to
        // its parent.
        if (mListener != null) {
            mListener.onToolTipViewClicked(this);
        }
        remove();
    }

    public void remove() {
        // With no parent, for example after an earlier removal, nothing happens.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
