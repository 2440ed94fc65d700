/*
 * Shows one text page (a title, a subtitle and a body passed in the launching intent as "titre",
 * "titre1" and "contenu1") under a banner ad, with buttons for night mode and text size. The
 * stored text size and night-mode flag are read from ReadingPreferences once in onCreate. Each
 * button press changes the views first and then writes the new value back, so the next page opens
 * the same way. setNightMode and the size methods use views looked up in onCreate, so they can
 * only run after it.
 */
package com.dravevio.ruqyahalafasy;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.dravevio.ruqyahalafasy.util.ReadingPreferences;

import java.util.Arrays;

public class Book_Ghayrak extends Activity {

LinearLayout lin;

ImageButton minus, plus, nightButton;

/**
 * Current size in dip for the body and subtitle, loaded from preferences. Each press multiplies
 * it, so 20 becomes 18 after minus, and then 19.8 (not 20) after plus.
 */
float size;

boolean nmode;

    private AdManagerAdView adView;

    /**
     * Only the page background, the body text colour and the button icon change. The title and
     * subtitle keep their layout colours.
     */
    public void setNightMode(boolean nightMode) {

if (nightMode)
{
    
    lin.setBackgroundColor(getResources().getColor(R.color.black));

    contenu1.setTextColor(getResources().getColor(R.color.white));

    nightButton.setImageResource(R.drawable.horizontal_button_night_mode_active);

}
else
{
   
    lin.setBackgroundColor(getResources().getColor(R.color.white));

    contenu1.setTextColor(getResources().getColor(R.color.black));

    nightButton.setImageResource(R.drawable.horizontal_button_night_mode);
        
}

}

public void decreaseTextSize(){

    // The step is proportional to the size, with no lower or upper bound, so repeated presses keep
    // shrinking it toward zero.
    size *= 0.9f;

    contenu1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    titre1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

}

public void increaseTextSize(){

size *= 1.1f;

titre1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
contenu1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

}


private static TextView titre = null;
private static TextView titre1 = null;

private TextView contenu1;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_book_ghayrak);

    // The ad view is paused, resumed and destroyed in the lifecycle methods below.
    adView = findViewById(R.id.ad_view);

    // The listed id is registered as a test device before the first request, so ads served to that
    // device are test ads.
    MobileAds.setRequestConfiguration(
            new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345")).build());

    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

    adView.loadAd(adRequest);

titre = (TextView) findViewById(R.id.titre);
String page_titre = getIntent().getStringExtra("titre");

titre1 = (TextView) findViewById(R.id.titre1);
String page_titre1 = getIntent().getStringExtra("titre1");

String page_contenu1 = getIntent().getStringExtra("contenu1");
    
contenu1 = (TextView) findViewById(R.id.contenu1);
    
// A missing extra gives null here, and the view then shows empty text.
titre.setText(page_titre);
titre1.setText(page_titre1);
contenu1.setText(page_contenu1);

lin = (LinearLayout) findViewById(R.id.book);

minus = (ImageButton) findViewById(R.id.a_minus);

plus = (ImageButton) findViewById(R.id.a_plus);

nightButton = (ImageButton) findViewById(R.id.nhit_button);

ReadingPreferences prefs = new ReadingPreferences(this);

size = prefs.getTextSize();
nmode = prefs.isNightMode();

nightButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

            // The choice reads the stored flag rather than the icon, so the screen and the stored
            // preference move together on every press.
            if (prefs.isNightMode()) {
                setNightMode(false);
                    prefs.setNightMode(false);
                System.out.println("0");
            } else {
                setNightMode(true);
                    prefs.setNightMode(true);
                System.out.println("1");
            }

        }
    });

minus.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            decreaseTextSize();
                // The size is saved after every step, so the next page opens at the new size.
                prefs.setTextSize(size);
        }
    });

plus.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            increaseTextSize();
                prefs.setTextSize(size);
        }
    });

// Runs after lin, contenu1 and nightButton are assigned above. Those views are all this call
// needs.
setNightMode(prefs.isNightMode());

// Same DIP unit as the buttons, so the first press changes the size by one step only.
contenu1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
titre1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

}

@Override
public void onDestroy() {
    if (adView != null) adView.destroy();
    super.onDestroy();
}

@Override
public void onPause() {
    if (adView != null) adView.pause();
    super.onPause();
}

@Override
public void onResume() {
    super.onResume();
    if (adView != null) adView.resume();
}
}
