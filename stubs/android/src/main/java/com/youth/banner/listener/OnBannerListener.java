package com.youth.banner.listener;

/**
 * Stand-in for banner 1.x's OnBannerListener: no registry serves its support-library build.
 * Told the index (in the list given to setImages) of the image that was tapped.
 */
public interface OnBannerListener {
   void OnBannerClick(int position);
}
