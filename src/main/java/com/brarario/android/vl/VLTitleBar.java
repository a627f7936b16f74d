/*
 * Builds three horizontal slots inside a RelativeLayout, pinned to the left edge, the right edge
 * and the center, each of which centers its children vertically. The add methods wrap a text, an
 * icon or both in LayoutParams converted to the right units, attach the optional click listener
 * and append the view to the chosen slot. The returned view lets the caller change it later.
 */
package com.brarario.android.vl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar with three slots: left, center and right. Each slot is a horizontal row; the add*
 * methods append a view to a slot and return it, clear empties a slot.
 * <p>
 * Units: addText takes its margins in pixels and its text size in sp. addIcon and addTextIcon take
 * margins and icon sizes in dp; a negative icon size is passed on as a LayoutParams constant
 * (-1 MATCH_PARENT, -2 WRAP_CONTENT).
 */
public class VLTitleBar extends RelativeLayout {

    /**
     * Picks the slot that an add or clear call acts on.
     */
    public enum VLTitleBarPos {
        TitleBarLeft, TitleBarCenter, TitleBarRight
    }

    private LinearLayout mLeft;
    private LinearLayout mCenter;
    private LinearLayout mRight;

    public VLTitleBar(Context context) {
        super(context);
        init(context);
    }

    public VLTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The center slot is added last so it draws above the side slots; it is centered on the whole
     * bar, not between them, so a long title can overlap the left or right slot.
     */
    private void init(Context context) {
        RelativeLayout.LayoutParams params;

        mLeft = newSlot(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        addView(mLeft, params);

        mRight = newSlot(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(mRight, params);

        mCenter = newSlot(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mCenter, params);
    }

    private static LinearLayout newSlot(Context context) {
        LinearLayout slot = new LinearLayout(context);
        slot.setOrientation(LinearLayout.HORIZONTAL);
        slot.setGravity(Gravity.CENTER_VERTICAL);
        return slot;
    }

    /**
     * Any value other than left or right, including TitleBarCenter, maps to the center slot.
     */
    private LinearLayout slot(VLTitleBarPos pos) {
        switch (pos) {
        case TitleBarLeft:
            return mLeft;
        case TitleBarRight:
            return mRight;
        default:
            return mCenter;
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, giving 28 px.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Negative values skip conversion and are truncated to int: -2 stays -2 (WRAP_CONTENT) and -1
     * stays -1 (MATCH_PARENT), while 24 dp at density 2 becomes 48 px.
     */
    private int dpSize(float dp) {
        return (dp < 0 ? (int) dp : dp(dp));
    }

    public void clear(VLTitleBarPos pos) {
        slot(pos).removeAllViews();
    }

    /**
     * A text; margins in pixels, size in sp.
     */
    public View addText(VLTitleBarPos pos, int leftMargin, int rightMargin, String text, int textSize, int textColor,
            View.OnClickListener listener) {
        TextView textView = newText(text, textSize, textColor);
        // Full slot height plus gravity CENTER on the text keeps it vertically centered; these
        // margins are used as given, not converted from dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        return add(pos, textView, params, listener);
    }

    /**
     * An icon; margins and size in dp.
     */
    public View addIcon(VLTitleBarPos pos, int leftMargin, int rightMargin, int imgRes, float iconWidth, float iconHeight,
            View.OnClickListener listener) {
        ImageView imageView = newIcon(imgRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpSize(iconWidth), dpSize(iconHeight));
        // Centers the icon within the slot's height when it is smaller than the bar.
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = dp(leftMargin);
        params.rightMargin = dp(rightMargin);
        return add(pos, imageView, params, listener);
    }

    /**
     * A text followed by an icon, iconMargin apart; margins and icon size in dp, text size in sp.
     */
    public View addTextIcon(VLTitleBarPos pos, int leftMargin, int rightMargin, String text, int textSize, int textColor,
            int iconMargin, int imgRes, float iconWidth, float iconHeight, View.OnClickListener listener) {
        // The text and icon share one inner row, so the listener and the outer margins apply to
        // the pair as a single tappable view.
        LinearLayout group = newSlot(getContext());
        group.addView(newText(text, textSize, textColor),
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpSize(iconWidth), dpSize(iconHeight));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        // This is only the gap between text and icon; the icon gets no right margin of its own.
        iconParams.leftMargin = dp(iconMargin);
        group.addView(newIcon(imgRes), iconParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = dp(leftMargin);
        params.rightMargin = dp(rightMargin);
        return add(pos, group, params, listener);
    }

    private TextView newText(String text, int textSize, int textColor) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // The size is taken as sp, so it follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        return textView;
    }

    private ImageView newIcon(int imgRes) {
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER scales the image to fit the icon's box while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(imgRes);
        return imageView;
    }

    /**
     * With a null listener no click listener is set, so the view keeps its default click
     * behaviour.
     */
    private View add(VLTitleBarPos pos, View view, ViewGroup.LayoutParams params, View.OnClickListener listener) {
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        slot(pos).addView(view, params);
        return view;
    }
}
