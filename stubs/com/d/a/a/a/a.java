// Stand-in for the splash library's base activity (not served): builds the splash in code inside a
// RevealFrameLayout, reveals the background from the point the X/Y flags give, plays the logo and
// then the title technique with YoYo, and calls j() when the title's animation ends.
package com.d.a.a.a;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;

import io.codetail.animation.RevealAnimations;
import io.codetail.animation.RevealAnimator;
import io.codetail.animation.RevealFrameLayout;

public abstract class a extends AppCompatActivity {

    /** Fills in the splash settings. */
    public abstract void a(com.d.a.a.b.a config);

    /** Runs when the splash's last animation has ended. */
    public abstract void j();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final com.d.a.a.b.a config = new com.d.a.a.b.a();
        a(config);

        final RevealFrameLayout root = new RevealFrameLayout(this);
        final View background = new View(this);
        background.setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor));
        background.setVisibility(View.INVISIBLE);
        root.addView(background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        final ImageView logo = new ImageView(this);
        logo.setImageResource(config.logoResId);
        logo.setVisibility(View.INVISIBLE);
        final TextView title = new TextView(this);
        title.setText(config.titleText);
        title.setTextColor(ContextCompat.getColor(this, config.titleColor));
        title.setTextSize(config.titleSize);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.createFromAsset(getAssets(), config.titleFont));
        title.setVisibility(View.INVISIBLE);
        content.addView(logo);
        content.addView(title);
        root.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);

        root.post(new Runnable() {
            @Override
            public void run() {
                int width = root.getWidth(), height = root.getHeight();
                int cx = origin(config.revealFlagX, width), cy = origin(config.revealFlagY, height);
                float radius = (float) Math.hypot(Math.max(cx, width - cx), Math.max(cy, height - cy));
                RevealAnimator reveal = RevealAnimations.createReveal(background, cx, cy, 0, radius);
                reveal.setDuration(config.revealDuration);
                reveal.addListener(new RevealAnimator.RevealAnimatorListener() {
                    @Override public void onAnimationStart() {
                        background.setVisibility(View.VISIBLE);
                    }

                    @Override public void onAnimationEnd() {
                        play(config.logoTechnique, config.logoDuration, logo, new YoYo.AnimatorCallback() {
                            @Override public void call(Animator animator) {
                                play(config.titleTechnique, config.titleDuration, title, new YoYo.AnimatorCallback() {
                                    @Override public void call(Animator animator) {
                                        j();
                                    }
                                });
                            }
                        });
                    }

                    @Override public void onAnimationCancel() {
                    }

                    @Override public void onAnimationRepeat() {
                    }
                });
                reveal.start();
            }
        });
    }

    private static void play(com.daimajia.androidanimations.library.Techniques technique, int duration, View view,
                             YoYo.AnimatorCallback onEnd) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(technique).duration(duration).onEnd(onEnd).playOn(view);
    }

    private static int origin(int flag, int size) {
        if (flag == com.d.a.a.b.a.START) return 0;
        if (flag == com.d.a.a.b.a.END) return size;
        return size / 2;
    }
}
