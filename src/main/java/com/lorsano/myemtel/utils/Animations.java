package com.lorsano.myemtel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.lorsano.myemtel.R;

/**
 * Expand and collapse animations for the home screen's fold-out lists, and the matching turn of
 * their arrow. Each takes 200 ms, the delay after which callers hide a collapsed view.
 */
public class Animations {
    private static final long DURATION = 200;

    /**
     * Turns the arrow to point up (180 degrees) when the list is expanded, back to 0 otherwise.
     */
    public static void toggleArrow(View arrow, boolean isExpanded) {
        arrow.animate().setDuration(DURATION).rotation(isExpanded ? 180 : 0);
    }

    /**
     * Makes the view visible and grows it from nothing to its natural height.
     */
    public static void expand(final View view) {
        // Stops any animator still running on this view first, so a half-done collapse cannot keep
        // setting the height while this expand runs.
        cancelRunning(view);
        View parent = (View) view.getParent();
        // Once the parent is laid out, the view is measured at the parent's width so wrapped text
        // gets its real height. Before that, the width is unbounded.
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int target = view.getMeasuredHeight();
        // Starts from 1 pixel and ends at no less than 1, so the animation always has a range,
        // even for an empty view.
        setHeight(view, 1);
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(1, Math.max(target, 1));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to wrap_content at the end, so later changes to the content resize the
                // view.
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        run(view, animator);
    }

    /**
     * Shrinks the view to nothing, then hides it and gives it back its natural height for the
     * next expand.
     */
    public static void collapse(final View view) {
        cancelRunning(view);
        int start = view.getHeight();
        // A view that is not laid out yet or is already hidden is hidden at once, without an
        // animation.
        if (start <= 0 || view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.GONE);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel comes from cancelRunning in a newer expand or collapse. ValueAnimator
                // still calls onAnimationEnd after it, so this flag keeps that later animation's
                // view visible.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                }
                // Runs on cancel too, so the next expand starts from the natural height rather
                // than a leftover pixel value.
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        run(view, animator);
    }

    private static void run(final View view, ValueAnimator animator) {
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        // cancelRunning finds the animator through this tag. The tag stays set after the end, and
        // cancelling a finished animator does nothing.
        view.setTag(R.id.animationsRunningAnimator, animator);
        animator.start();
    }

    private static void cancelRunning(View view) {
        Object running = view.getTag(R.id.animationsRunningAnimator);
        if (running instanceof ValueAnimator) {
            view.setTag(R.id.animationsRunningAnimator, null);
            ((ValueAnimator) running).cancel();
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
