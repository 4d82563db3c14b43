/*
 * Builds a circular reveal Animator for a CircularRevealWidget and a listener that manages its
 * drawing cache. On API 21 and above the widget's reveal property animator plays together with a
 * platform clip reveal from the widget's current radius to endRadius; below that only the property
 * animator runs. The listener from createRevealListener belongs on the returned animator so the
 * cache is built at start and destroyed at end.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimations {

    /**
     * 创建一个圆形展开动画
     *
     * @param target Circle 视图
     * @param centerX 圆心坐标
     * @param centerY 圆心坐标
     * @param endRadius 半径
     */
    @SuppressWarnings("RedundantCast")
    public static Animator createRevealAnimator(CircularRevealWidget target,
                                                 float centerX, float centerY, float endRadius) {

        // A single target value lets ObjectAnimator read the start value from the widget's current
        // RevealInfo through the property.
        final Animator transparentToOpaque = ObjectAnimator.ofObject(target,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo[]{ new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius) });

        if (Build.VERSION.SDK_INT >= 21) {
            // 使用ViewAnimationUtils类创建的动画最终将真正的隐藏或者显示View在半径的范围内
            // 为了让圆内内容可见，圆外完全透明

            final CircularRevealWidget.RevealInfo originRevealInfo = target.getRevealInfo();
            // Precondition: the widget must already carry a RevealInfo, whose radius starts the
            // clip.
            if (originRevealInfo == null) {
                throw new IllegalStateException(
                        "Caller must set a non-null RevealInfo before calling this.");
            }

            final float startRadius = originRevealInfo.radius;

            // The target must also be a View, and the centre is truncated to whole pixels for the
            // platform call.
            final Animator opaqueToTransparent = ViewAnimationUtils.createCircularReveal(
                    (View) target, (int) centerX, (int) centerY, startRadius, endRadius);

            final AnimatorSet set = new AnimatorSet();
            set.playTogether(transparentToOpaque, opaqueToTransparent);
            return set;
        } else {
            // API版本小于Lollipop时使用自定义动画
            return transparentToOpaque;
        }
    }

    public static Animator.AnimatorListener createRevealListener(final CircularRevealWidget target) {
        return new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                target.buildCircularRevealCache();
            }

            // Android also calls this after a cancel, so the cache is freed either way.
            @Override public void onAnimationEnd(Animator animation) {
                target.destroyCircularRevealCache();
            }
        };
    }
}
