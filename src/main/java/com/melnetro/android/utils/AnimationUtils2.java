/*
 * Starts short view animations and tests whether a point falls inside a view. slideView and
 * fadeView share the same guards: each needs a non-null view that is attached to a parent and has
 * no unfinished animation, and each returns false without animating when a guard fails. Showing
 * calls make the view VISIBLE before the animation starts. Hiding calls hand the view and the
 * callback to their listener class, so any change at the end of the animation is left to that
 * listener. isPointInView works in window coordinates, so x and y must be given in that same
 * space.
 */
package com.melnetro.android.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimationUtils2 {

    /**
     * Callback that slideView and fadeView pass to the listener objects they attach to their
     * animations.
     */
    public static interface AnimationEndListener{
        public void onAnimationEnd();
    }

    /**
     * slide animation
     * slide in : offset in vertical dir
     * slide out : from current position to vertical dir
     * 
     * @param view the view will apply animation on
     * @param positive slide in or out
     * @param toButtom from top to down or from down to top
     * @param listener callback when animation end
     * @return call slideView success or not
     */
    public static boolean slideView(View view, boolean positive, boolean toButtom,
            final AnimationEndListener listener){
        if( null == view )
            return false;
        
        final View _view = view;
        
        // The parent's height sets the slide distance when the view enters from, or leaves toward,
        // the bottom edge.
        ViewGroup parent = (ViewGroup)view.getParent();
        if( null == parent )
            return false;

        // A view that is still running an earlier animation is left alone so the two do not
        // conflict, and the call reports false.
        Animation lastAnimation = _view.getAnimation();
        if( null != lastAnimation && !lastAnimation.hasEnded() )
            return false;
        
        Animation animation = null;
        if( positive ){
            _view.setVisibility(View.VISIBLE);
            // The start offset places the view just past a parent edge. With toButtom, a parent
            // height of 1000 and a view top of 800 give 200, so the view starts 200 px lower and
            // rises into place. Without it, a view bottom of 120 starts the view 120 px higher.
            int offset = toButtom ? ( parent.getHeight() - _view.getTop() ) : _view.getBottom();
            // Zero means layout has not yet given the view real bounds, so its natural height from
            // an unconstrained measure is used instead.
            if( offset == 0 ){
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                offset = view.getMeasuredHeight();
            }
            int direction = toButtom ? 1 : -1;
            TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, direction * offset, 0.0f);
            ta.setAnimationListener(new SlideInAnimationListener(listener));
            animation = ta;
        }else{
            // Hiding starts at the view's current spot and uses the same edge distances, with the
            // directions reversed from showing. With toButtom the view moves up by its bottom;
            // otherwise it moves down by the distance from its top to the parent's bottom.
            int offset = toButtom ? _view.getBottom() : ( parent.getHeight() - _view.getTop() );
            int direction = toButtom ? -1 : 1;
            TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, 0.0f, direction * offset);
            ta.setAnimationListener(new SlideOutAnimationListener(_view, listener));
            animation = ta;
        }
        
        // Both directions use the same 250 ms ease-in-out timing, and fadeView repeats these
        // values.
        animation.setDuration(250);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        _view.startAnimation(animation);
        return true;
    }
    
    public static boolean fadeView(View view, boolean fadeIn, final AnimationEndListener listener){
        if( null == view )
            return false;
        
        final View _view = view;
        
        ViewGroup parent = (ViewGroup)view.getParent();
        if( null == parent )
            return false;
        
        Animation lastAnimation = _view.getAnimation();
        if( null != lastAnimation && !lastAnimation.hasEnded() )
            return false;
        
        Animation animation = null;
        if( fadeIn ){
            _view.setVisibility(View.VISIBLE);
            AlphaAnimation aa = new AlphaAnimation(0, 1.0f);
            aa.setAnimationListener(new FadeInAnimationListener(listener));
            animation = aa;
        }else{
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0);
            aa.setAnimationListener(new FadeOutAnimationListener(listener, _view));
            animation = aa;
        }
        
        animation.setDuration(250);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        _view.startAnimation(animation);
        return true;
    }
    
    /**
     * return true if point(x,y) in view, else return false.
     */
    public static boolean isPointInView(View view, int x, int y) {
        if (view != null) {
            int[] location = new int[2];
            // getLocationInWindow gives the view's top-left corner relative to the window, not the
            // screen.
            view.getLocationInWindow(location);
            
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            
            Rect rect = new Rect(left, top, right, bottom);
            // Rect.contains counts the left and top edges but not the right and bottom ones: a
            // view 100 px wide at left 20 contains x from 20 through 119, but not 120.
            return rect.contains(x, y);
        } else {
            return false;
        }
    }
}
