/*
 * Whitens the image while it is pressed, as visual feedback for a tap. Every constructor ends in
 * init, which installs a touch listener on the view itself. On press, that listener fills the
 * drawable's opaque pixels with white, and it clears the filter when the finger lifts or the
 * gesture is cancelled. The listener returns false, so the view's normal touch and click handling
 * still runs after it.
 */
package com.lorsano.myemtel.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickEffectWhiteImageView extends ImageView {

    public ClickEffectWhiteImageView(Context context) {
        super(context);
        init();
    }

    public ClickEffectWhiteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickEffectWhiteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(21)
    public ClickEffectWhiteImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){

        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                ImageView view = (ImageView)v;
                Drawable drawable = view.getDrawable();
                // A view with no drawable gets no effect, but the event is still passed on.
                if(drawable != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // With SRC_ATOP and opaque white, every visible pixel becomes white
                            // while transparency is kept, so the image shows as a white
                            // silhouette.
                            drawable.setColorFilter(
                                    Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                            ClickEffectWhiteImageView.this.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            drawable.clearColorFilter();
                            ClickEffectWhiteImageView.this.invalidate();
                            break;
                        // Cancel comes when a parent claims the gesture, for example to scroll;
                        // clearing here keeps the image from staying white.
                        case MotionEvent.ACTION_CANCEL:
                            drawable.clearColorFilter();
                            ClickEffectWhiteImageView.this.invalidate();
                            break;

                    }
                    view.invalidate();
                }
                // False means the event is not consumed, so onTouchEvent and click listeners still
                // see it.
                return false;
            }

        });


    }
    /**
     * Only one touch listener is kept per view, so a caller's listener replaces the highlight
     * listener from init.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }
}
