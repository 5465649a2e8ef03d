/*
 * Animates a view's layout height over 200 ms, then restores its own layout height so later
 * layouts aren't pinned to the last animated pixel value.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows (expand) or hides (collapse) a view by animating its height; it ends VISIBLE or GONE with
 * its own height back.
 */
public class ExpandUtils {

    private static final long DURATION = 200;

    public static void expand(View view) {
        // Measures the view at the parent's current width with unbounded height to get its full
        // natural height, so the parent must already be laid out. For example, a measured height
        // of 300 animates from 0 to 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    public static void collapse(View view) {
        // Starts from the current on-screen height, so a view not yet laid out goes from 0 to 0
        // and simply ends GONE.
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View view, int from, int to, final int endVisibility) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Saved before animating, e.g. WRAP_CONTENT, and put back in onAnimationEnd.
        final int ownHeight = params.height;
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(endVisibility);
                params.height = ownHeight;
                view.requestLayout();
            }
        });
        animator.start();
    }
}
