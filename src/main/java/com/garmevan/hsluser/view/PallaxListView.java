/*
 * Stretches a header image when the user pulls the list down past its top, then springs it back on
 * release. setImage must be called before touches arrive, since both overscroll and touch handling
 * read the image field. It also records a rest height and a stretch cap after the image's first
 * layout. overScrollBy grows the image's layout height by half of each downward overscroll step,
 * up to the cap, and onTouchEvent animates the height back to the rest value.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ListView;

import com.nineoldandroids.animation.ValueAnimator;

public class PallaxListView extends ListView{
    /**
     * Image whose layout height is changed by the overscroll, the release animation and the layout
     * listener.
     */
    private ImageView imageView;
    /**
     * Height from the image's first layout, used as the spring-back target; 0 until that layout
     * runs.
     */
    private int restHeight;
    private int maxHeight;

    public PallaxListView(Context context) {
        super(context);
    }

    public PallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PallaxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected  boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only a finger-driven pull downward (negative deltaY) stretches the image; overscroll
        // with isTouchEvent false is ignored.
        if((deltaY<0)&&isTouchEvent){
            // Half the pull is added: height 300 with deltaY -40 gives 300 - (-20) = 320.
            int i = (int) (imageView.getHeight() -deltaY/2);
            if(i>maxHeight) i =maxHeight;
            imageView.getLayoutParams().height=i;
            imageView.requestLayout();
        }

        // The superclass still handles the overscroll, so the stretch is added on top of the
        // default behavior.
        return super.overScrollBy(deltaX,deltaY,scrollX,scrollY,scrollRangeX,scrollRangeY,maxOverScrollX,maxOverScrollY,isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent action) {
       if(action.getAction()==MotionEvent.ACTION_UP||action.getAction()==MotionEvent.ACTION_CANCEL){
           // On release or cancel, animate back to the height measured at first layout. The overshoot dips
           // below restHeight before settling, over 500 ms.
           ValueAnimator valueAnimator =ValueAnimator.ofInt(imageView.getHeight(),restHeight);
           valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator valueAnimator) {
                   int currentHeight = (Integer) valueAnimator.getAnimatedValue();
                   imageView.getLayoutParams().height = currentHeight;
                   imageView.requestLayout();
               }
           });
           valueAnimator.setInterpolator(new OvershootInterpolator());
           valueAnimator.setDuration(500L);
           valueAnimator.start();
       }
        return super.onTouchEvent(action);

    }

    public void setImage(ImageView imageView){
        this.imageView=imageView;
        // The drawable is read now, so the image must already hold one when this is called.
        final int drawableHeight=imageView.getDrawable().getIntrinsicHeight();
        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once so the heights are measured on the first layout
                // only.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                restHeight=imageView.getHeight();
                // The cap is the drawable height when the laid-out image is shorter, otherwise
                // three times it: rest 200 and drawable 400 give 400, rest 500 and drawable 400
                // give 1200.
                maxHeight=restHeight<drawableHeight?drawableHeight:3*drawableHeight;
            }
        });
    }
}
