// Stand-in for the ad service's banner (not served): a plain empty view that layouts can hold; with
// wrap_content it measures as empty, so it leaves the screen to the views beside it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /**
     * Does nothing here; the real banner fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
