/*
 * A LinearLayout that shows itself and its direct children as pressed while a finger is down, and
 * runs its click listener itself when the finger lifts inside its bounds. setOnClickListener keeps
 * a copy of the listener that onTouchEvent calls directly, because the touch handling never passes
 * events to the base class.
 */
package cn.com.i90s.android.jobs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PressedView extends LinearLayout
{

    private View.OnClickListener onClickListener;

    public PressedView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PressedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public PressedView(Context context)
    {
        super(context);
    }


    /**
     * Calling super also marks the view clickable; the stored copy is what onTouchEvent actually
     * invokes.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l)
    {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed because true is returned for all of them; moves are not handled,
        // so the pressed look stays until up or cancel.
        switch ( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
            {
                for(int i=0; i<getChildCount(); ++i)
                {
                    getChildAt( i ).setPressed( true );
                }
                setPressed( true );
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                for(int i=0; i<getChildCount(); ++i)
                {
                    getChildAt( i ).setPressed( false );
                }
                setPressed( false );
                float x = event.getX();
                float y = event.getY();
                float width = getWidth();
                float height = getHeight();
                // The bounds are strict: with a width of 200, a release at x = 0 or x = 200 does
                // not click.
                if ( x > 0 && x < width && y > 0 && y < height )
                {
                    // 触发点击事件
                    if ( onClickListener != null )
                    {
                        onClickListener.onClick( this );
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                for(int i=0; i<getChildCount(); ++i)
                {
                    getChildAt( i ).setPressed( false );
                }
                setPressed( false );
                break;
            }
        }
        return true;
    }
}
