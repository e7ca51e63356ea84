/*
 * Plays Lottie animations in one shared view taken from the learn room activity's layout. The
 * controller registers itself as that view's animator listener, so each play started here makes
 * the view visible and the end callback hides it again. Both start methods load a raw animation
 * into the same view, so a new call replaces whatever that view was showing.
 */
package com.garvinix.cn.learnroom.anim;

import android.animation.Animator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.util.LogUtils;

/**
 * Tied to one LottieAnimationView for its whole life; it never swaps views or removes itself as a
 * listener.
 */
public class AnimController implements Animator.AnimatorListener {
    private LottieAnimationView animView;
    /**
     * Stage ids accepted by startStageAnimation; each maps to exactly one raw resource in the
     * switch below.
     */
    public final static int AnimSpeech = 1;
    public final static int AnimIntro = 2;
    public final static int AnimShare = 3;
    public final static int AnimConclusion = 4;
    public final static int AnimEnd = 5;

    public final static int AnimRead = 6;


    /**
     * The activity's layout must already contain learnRoomAnimView, because findViewById returns
     * null otherwise and the listener registration on the next line would then throw.
     */
    public AnimController(LearnRoomActivity activity) {
        animView = activity.findViewById(R.id.learnRoomAnimView);
        animView.addAnimatorListener(this);
    }

    public void startFlowerAnimation() {
        LogUtils.i("AnimController startFlowerAnimation");
        animView.setAnimation(R.raw.flower);
        animView.setVisibility(View.VISIBLE);
        animView.playAnimation();
    }

    public void startStageAnimation(int animId) {
        LogUtils.i("AnimController animId = " + animId);

        // Stays false for any id outside 1 to 6, for example 0 or 7, so the method returns without
        // loading, showing or playing anything.
        boolean startFlag = false;
        LogUtils.i("AnimController scale = " + animView.getScale());

        switch (animId) {
            case AnimSpeech:
                startFlag = true;
                animView.setAnimation(R.raw.speech);
                break;
            case AnimIntro:
                startFlag = true;
                animView.setAnimation(R.raw.intro);
                break;
            case AnimShare:
                startFlag = true;
                animView.setAnimation(R.raw.share);
                break;
            case AnimConclusion:
                startFlag = true;
                animView.setAnimation(R.raw.conclusion);

                break;
            case AnimEnd:
                startFlag = true;
                animView.setAnimation(R.raw.end);
                break;

            case AnimRead:
                startFlag = true;
                animView.setAnimation(R.raw.read);
                break;
        }
        if (startFlag == false) return;
        animView.setVisibility(View.VISIBLE);
        animView.playAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        LogUtils.i("AnimController onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtils.i("AnimController onAnimationEnd");
        animView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtils.i("AnimController onAnimationCancel");

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        LogUtils.i("AnimController onAnimationRepeat");
    }
}
