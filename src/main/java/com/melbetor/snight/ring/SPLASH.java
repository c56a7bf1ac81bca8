/*
 * Feeds fixed splash settings to the config passed to a(): a background and title color, a
 * drawable, title text, a font file name, numbers, and two animation techniques from the
 * animations library. When j() is called, it closes this screen and starts MainActivity.
 */
package com.melbetor.snight.ring;

import android.content.Intent;

import com.daimajia.androidanimations.library.Techniques;

public class SPLASH extends com.d.a.a.a.a {


    // splash screen setup: background, logo reveal and title animation
    @Override
    public void a(com.d.a.a.b.a config)
    {
        config.b(R.color.splash_background);
        config.c(2000);
        config.g(4);
        config.h(2);
        config.d(R.drawable.splash_logo);
        config.e(2000);
        config.a(Techniques.Bounce);
        config.a("\t\nGalaxy S9 Ringtones");
        config.a(R.color.splash_title);
        config.a(20.0F);
        config.f(1000);
        config.b(Techniques.FlipInX);
        config.b("title_font.ttf");
    }
    @Override
    public void j() {
        // finish() only schedules the close, so the startActivity after it still runs.
        finish();
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }
}
