// Stand-in for IronSource's banner view: an empty frame; its listener is told when it has loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {
    Runnable listener;
    IronSourceBannerLayout(Activity activity) { super(activity); }
    public void setBannerListener(Runnable bannerListener) { listener = bannerListener; }
}
