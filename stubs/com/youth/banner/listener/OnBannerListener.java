// Stand-in for com.youth.banner.listener.OnBannerListener (not served by any registry): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
