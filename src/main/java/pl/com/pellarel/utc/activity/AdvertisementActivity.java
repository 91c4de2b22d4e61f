package pl.com.pellarel.utc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import pl.com.pellarel.utc.utils.ActivityUtils;

/**
 * Base of every screen: gives it its ActivityUtils, and setupAdv() lays a banner over the bottom
 * of the content set before.
 */
public class AdvertisementActivity extends Activity {

    protected ActivityUtils activityUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityUtils = new ActivityUtils(this);
    }

    protected void setupAdv() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
