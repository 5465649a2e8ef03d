package cn.alvarel.alvarel2cv3.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows (expand) or hides (collapse) a view by animating its height. The view always ends
 * VISIBLE / GONE with its own height back, also when the animation is cut short or can't run.
 */
public class ExpandUtils {

    private static final long DURATION = 200;

    // running animation per view, so a second tap takes over from the first
    private static final Map<View, ValueAnimator> RUNNING = new WeakHashMap<>();

    private ExpandUtils() {
    }

    public static void expand(final View view) {
        int from = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
        boolean wasRunning = cancel(view);
        if (!canAnimate(view) || (!wasRunning && view.getVisibility() == View.VISIBLE)) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        int to = measureHeight(view);
        view.setVisibility(View.VISIBLE);
        animate(view, from, to, View.VISIBLE);
    }

    public static void collapse(final View view) {
        int from = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
        cancel(view);
        if (!canAnimate(view) || view.getVisibility() != View.VISIBLE || from == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        animate(view, from, 0, View.GONE);
    }

    private static boolean canAnimate(View view) {
        return view.getLayoutParams() != null && view.getParent() != null && view.isAttachedToWindow();
    }

    private static boolean cancel(View view) {
        ValueAnimator running = RUNNING.remove(view);
        if (running == null) {
            return false;
        }
        running.cancel();
        return true;
    }

    // height the view wants at its parent's width
    private static int measureHeight(View view) {
        int width = view.getWidth();
        if (width == 0 && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private static void animate(final View view, int from, int to, final int endVisibility) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int ownHeight = lp.height;
        lp.height = from;
        view.setLayoutParams(lp);
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (RUNNING.get(view) == animator) {
                    RUNNING.remove(view);
                }
                view.setVisibility(endVisibility);
                lp.height = ownHeight;
                view.setLayoutParams(lp);
            }
        });
        RUNNING.put(view, animator);
        animator.start();
    }
}
