/*
 * Collects how a tooltip looks and appears through chained with-methods that each return the same
 * object, and exposes the values through getters. Defaults are a dark grey box with white text in
 * the default typeface, no shadow and no animation. The text resource id stays 0 until withText is
 * called.
 */
package it.welletor.polimimobile.utils.tooltips;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * What a ToolTipView shows: its text, colours, typeface, shadow and how it appears.
 */
public class ToolTip {

    public enum AnimationType {
        FROM_TOP, NONE
    }

    private int mTextResId;
    private int mColor = Color.DKGRAY;
    private int mTextColor = Color.WHITE;
    private Typeface mTypeface = Typeface.DEFAULT;
    private boolean mShadow;
    private AnimationType mAnimationType = AnimationType.NONE;

    public ToolTip withText(int resId) {
        mTextResId = resId;
        return this;
    }

    public ToolTip withColor(int color) {
        mColor = color;
        return this;
    }

    public ToolTip withTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public ToolTip withTypeface(Typeface typeface) {
        mTypeface = typeface;
        return this;
    }

    /**
     * There is no way to turn the shadow off again on the same object.
     */
    public ToolTip withShadow() {
        mShadow = true;
        return this;
    }

    public ToolTip withAnimationType(AnimationType animationType) {
        mAnimationType = animationType;
        return this;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public int getColor() {
        return mColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public boolean hasShadow() {
        return mShadow;
    }

    public AnimationType getAnimationType() {
        return mAnimationType;
    }
}
