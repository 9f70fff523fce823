package com.ralbelix.solitaireprofree.desktop;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ads, and prints one line
 * each time an interstitial is asked for and each time the banner's visibility changes.
 */
public class AdService {
    private boolean bannerShown = false;

    public void showInterstitial() {
        System.out.println("Ad stand-in: interstitial shown");
    }

    public void showBanner() {
        if (!bannerShown) {
            bannerShown = true;
            System.out.println("Ad stand-in: banner shown");
        }
    }

    public void hideBanner() {
        if (bannerShown) {
            bannerShown = false;
            System.out.println("Ad stand-in: banner hidden");
        }
    }
}
