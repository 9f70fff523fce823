package com.ralbelix.solitaireprofree;

/**
 * SolitaireProFree.render calls this; its codes must match the list below.
 */
public interface AdHandler {
    //type: 0 = initializeSharedPref, 1 = writePlayState, 2 = writeHighScoreAndBestTime
    //3 = Interstitial, 4 = hideBanner, 5 = showBanner, 6 = writeAGameHasEnded
    void active(int type);
}
