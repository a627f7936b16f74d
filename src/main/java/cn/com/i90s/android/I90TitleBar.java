/*
 * Static helpers that give a VLTitleBar the app's height, background, title and left or right
 * controls. Most of them first clear their slot, so each call replaces what was in that slot,
 * while addRightIcon appends. The constants set the look: the "2" variants of init and the return
 * icon give a white bar with a gray title and a gray arrow, the others an orange-style bar with
 * white text.
 */
package cn.com.i90s.android;

import static com.brarario.android.vl.VLTitleBar.VLTitleBarPos.TitleBarCenter;
import static com.brarario.android.vl.VLTitleBar.VLTitleBarPos.TitleBarLeft;
import static com.brarario.android.vl.VLTitleBar.VLTitleBarPos.TitleBarRight;

import android.app.Activity;
import android.view.View;

import com.brarario.android.vl.VLTitleBar;
import com.brarario.android.vl.VLUtils;

public class I90TitleBar
{
    /**
     * A value in dp, turned into pixels with VLUtils.dip2px when the bar height is set.
     */
    public static final int BAR_HEIGHT = 44;

    public static final int BAR_BGCOLOR = 0xFFFF6600;
    public static final int BAR_BGCOLOR2 = 0xFFFFFFFF;

    public static final int TITLE_COLOR = 0xFFFFFFFF;
    public static final int TITLE_COLOR2 = 0xFF444444;
    public static final int TITLE_SIZE = 17;

    public static final int TEXT_COLOR = 0xFFFFFFFF;
    public static final int TEXT_SIZE = 15;
    public static final int TEXT_MARGIN = 15;

    public static final int ICON_WIDTH = 20;
    public static final int ICON_HEIGHT = 20;
    public static final int ICON_MARGIN = 20;

    public static final int ICON_RETURN_RESID = R.drawable.ic_bg_arrow_left_white;
    public static final int ICON_RETURN_RESID2 = R.drawable.ic_bg_arrow_left_gray;

    /**
     * Needs the title bar to already have layout params, because it writes their height directly.
     * Only the center slot is replaced, so the left and right controls stay as they were.
     */
    public static final void init(VLTitleBar titleBar, String title)
    {
        titleBar.getLayoutParams().height = VLUtils.dip2px(BAR_HEIGHT);
        titleBar.setBackgroundColor(BAR_BGCOLOR);
        titleBar.clear(TitleBarCenter);
        titleBar.addText(TitleBarCenter, 0, 0, title, TITLE_SIZE, TITLE_COLOR, null);
    }

    /**
     * The same as init, but with the white background and the darker title color.
     */
    public static final void init2(VLTitleBar titleBar, String title)
    {
        titleBar.getLayoutParams().height = VLUtils.dip2px(BAR_HEIGHT);
        titleBar.setBackgroundColor(BAR_BGCOLOR2);
        titleBar.clear(TitleBarCenter);
        titleBar.addText(TitleBarCenter, 0, 0, title, TITLE_SIZE, TITLE_COLOR2, null);
    }

    /**
     * Always uses TITLE_COLOR, whatever init variant styled the bar. It returns the new text view
     * so the caller can change it later.
     */
    public static final View setTitle(VLTitleBar titleBar, String title)
    {
        titleBar.clear(TitleBarCenter);
        return titleBar.addText(TitleBarCenter, 0, 0, title, TITLE_SIZE, TITLE_COLOR, null);
    }

    /**
     * Clears the left slot and adds one control that combines text and an icon, sized by the dp
     * values the caller passes in.
     */
    public static final View setLeftTextIcon(VLTitleBar titleBar, String text, int imgRes,
                                             float iconWidthDp, float iconHeightDp, View.OnClickListener listener)
    {
        titleBar.clear(TitleBarLeft);
        return titleBar.addTextIcon(TitleBarLeft, ICON_MARGIN, ICON_MARGIN, text, TITLE_SIZE,
            TEXT_COLOR, ICON_MARGIN, imgRes, iconWidthDp, iconHeightDp, listener);
    }

    public static final View setRightIcon(VLTitleBar titleBar, int imgRes,
                                          View.OnClickListener listener)
    {
        titleBar.clear(TitleBarRight);
        return titleBar.addIcon(TitleBarRight, ICON_MARGIN, ICON_MARGIN, imgRes, ICON_WIDTH,
            ICON_HEIGHT, listener);
    }

    /**
     * Does not clear the right slot, so repeated calls stack several icons next to each other.
     */
    public static final View addRightIcon(VLTitleBar titleBar, int imgRes,
                                          View.OnClickListener listener)
    {
        return titleBar.addIcon(TitleBarRight, ICON_MARGIN, ICON_MARGIN, imgRes, ICON_WIDTH,
            ICON_HEIGHT, listener);
    }

    /**
     * Text margins are converted from dp to pixels, so TEXT_MARGIN of 15 becomes dip2px(15) on
     * each side.
     */
    public static final View setRightText(VLTitleBar titleBar, String text,
                                          View.OnClickListener listener)
    {
        titleBar.clear(TitleBarRight);
        return titleBar.addText(TitleBarRight, VLUtils.dip2px(TEXT_MARGIN),
            VLUtils.dip2px(TEXT_MARGIN), text, TITLE_SIZE, TEXT_COLOR, listener);
    }

    public static final View setLeftText(VLTitleBar titleBar, String text,
                                         View.OnClickListener listener)
    {
        titleBar.clear(TitleBarLeft);
        return titleBar.addText(TitleBarLeft, VLUtils.dip2px(TEXT_MARGIN), VLUtils.dip2px(TEXT_MARGIN),
            text, TITLE_SIZE, TEXT_COLOR, listener);
    }

    public static final View setLeftIcon(VLTitleBar titleBar, int imgRes,
                                         View.OnClickListener listener)
    {
        titleBar.clear(TitleBarLeft);
        return titleBar.addIcon(TitleBarLeft, ICON_MARGIN, ICON_MARGIN, imgRes, ICON_WIDTH,
            ICON_HEIGHT, listener);
    }

    /**
     * The icon closes the given activity when tapped. No view is returned, unlike the listener
     * variant.
     */
    public static final void setLeftReturn(VLTitleBar titleBar, final Activity rootActicity)
    {
        titleBar.clear(TitleBarLeft);
        titleBar.addIcon(TitleBarLeft, ICON_MARGIN, ICON_MARGIN, ICON_RETURN_RESID, ICON_WIDTH,
            ICON_HEIGHT, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    rootActicity.finish();
                }
            });
    }

    /**
     * The same white arrow, but the caller decides what a tap does, for example to confirm before
     * closing.
     */
    public static final View setLeftReturnListener(VLTitleBar titleBar, final View.OnClickListener listener)
    {
        titleBar.clear(TitleBarLeft);
        return titleBar.addIcon(TitleBarLeft, ICON_MARGIN, ICON_MARGIN, ICON_RETURN_RESID, ICON_WIDTH,
                ICON_HEIGHT, listener);
    }

    /**
     * Gray-arrow version for bars styled with init2. A tap finishes the activity.
     */
    public static final void setLeftReturn2(VLTitleBar titleBar, final Activity rootActicity)
    {
        titleBar.clear(TitleBarLeft);
        titleBar.addIcon(TitleBarLeft, ICON_MARGIN, ICON_MARGIN, ICON_RETURN_RESID2, ICON_WIDTH,
                ICON_HEIGHT, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        rootActicity.finish();
                    }
                });
    }

    /**
     * Gray-arrow version with a caller listener. It returns the icon view.
     */
    public static View setLeftReturn2Listener(VLTitleBar titleBar, View.OnClickListener listener)
    {
        titleBar.clear(TitleBarLeft);
        return titleBar.addIcon(TitleBarLeft, ICON_MARGIN, ICON_MARGIN, ICON_RETURN_RESID2, ICON_WIDTH,
                ICON_HEIGHT, listener);
    }
}
