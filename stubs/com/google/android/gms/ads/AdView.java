// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: a plain View
// that layouts can inflate. It never fetches or draws an ad; loadAd, pause, resume and destroy
// do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
