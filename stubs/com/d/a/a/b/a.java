// Stand-in for the splash library's settings (not served): what the splash activity's a(config)
// sets, read by the stand-in base activity com.d.a.a.a.a.
package com.d.a.a.b;

import com.daimajia.androidanimations.library.Techniques;

public class a {
    /** Reveal origin flags: 1 start, 2 centre, 4 end (left/top, centre, right/bottom). */
    public static final int START = 1, CENTER = 2, END = 4;

    public int backgroundColor;
    public int revealDuration;
    public int revealFlagX = CENTER;
    public int revealFlagY = CENTER;
    public int logoResId;
    public int logoDuration;
    public Techniques logoTechnique;
    public String titleText = "";
    public int titleColor;
    public float titleSize;
    public int titleDuration;
    public Techniques titleTechnique;
    public String titleFont;

    /** Background colour resource. */
    public void b(int colorRes) {
        backgroundColor = colorRes;
    }

    /** Reveal duration in ms. */
    public void c(int millis) {
        revealDuration = millis;
    }

    public void g(int flagX) {
        revealFlagX = flagX;
    }

    public void h(int flagY) {
        revealFlagY = flagY;
    }

    /** Logo drawable resource. */
    public void d(int drawableRes) {
        logoResId = drawableRes;
    }

    /** Logo animation duration in ms. */
    public void e(int millis) {
        logoDuration = millis;
    }

    public void a(Techniques technique) {
        logoTechnique = technique;
    }

    public void a(String text) {
        titleText = text;
    }

    /** Title colour resource. */
    public void a(int colorRes) {
        titleColor = colorRes;
    }

    /** Title size in sp. */
    public void a(float sizeSp) {
        titleSize = sizeSp;
    }

    /** Title animation duration in ms. */
    public void f(int millis) {
        titleDuration = millis;
    }

    public void b(Techniques technique) {
        titleTechnique = technique;
    }

    /** Title font, a path under assets. */
    public void b(String fontPath) {
        titleFont = fontPath;
    }
}
