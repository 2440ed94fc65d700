// Stand-in for the ad service, which is not served here: an empty view where the banner would be,
// whose calls do nothing.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdManagerAdView extends View {

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real view requests and shows a banner here.
     */
    public void loadAd(AdManagerAdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
