package it.welletor.polimimobile.utils.tooltips;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import it.welletor.polimimobile.utils.tooltips.exception.ViewNotFoundRuntimeException;

/**
 * The layer over the screen where tooltips are shown next to the views they tell about.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the tooltip under the view with that id, which may sit in the action bar.
     *
     * @throws ViewNotFoundRuntimeException when the activity shows no such view
     */
    public ToolTipView showToolTipForViewResId(Activity activity, ToolTip toolTip, int resId) {
        View anchor = activity.findViewById(resId);
        if (anchor == null) {
            throw new ViewNotFoundRuntimeException();
        }
        ToolTipView toolTipView = new ToolTipView(getContext(), toolTip);
        int[] anchorLocation = new int[2];
        int[] location = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(location);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Math.max(0, anchorLocation[1] + anchor.getHeight() - location[1]);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(toolTipView, params);
        return toolTipView;
    }
}
