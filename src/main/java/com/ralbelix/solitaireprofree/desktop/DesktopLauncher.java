/*
 * Launches the game in an LWJGL3 desktop window and answers the integer codes the game sends
 * through AdHandler.active. Codes 0, 1, 2 and 6 read or write SolitaireProFree's static save
 * fields in one Preferences store, and codes 3 to 5 go to AdService. Code 0 loads every field and
 * then raises finishedInitializingSharedPref. Codes 1, 2 and 6 each write their own subset and
 * flush it. The int arrays travel as comma-separated strings through putArray and getArray.
 */
package com.ralbelix.solitaireprofree.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.IntArray;
import com.ralbelix.solitaireprofree.AdHandler;
import com.ralbelix.solitaireprofree.SolitaireProFree;

/**
 * Starts the game in a desktop window and serves its AdHandler codes: the saved state lives in
 * libGDX Preferences, and the ads go to the AdService stand-in.
 */
public class DesktopLauncher implements AdHandler {
    /**
     * Every code opens the store under this one name, so what codes 1, 2 and 6 write is what code
     * 0 reads on the next start.
     */
    private static final String PREFERENCES_NAME = "SolitaireProFree";

    /**
     * One instance per launcher, so the banner state that codes 4 and 5 change carries over
     * between calls.
     */
    private AdService adService = new AdService();

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(SolitaireProFree.TITLE);
        // A third of the 1620 x 2560 layout.
        config.setWindowedMode(SolitaireProFree.WIDTH / 3, SolitaireProFree.HEIGHT / 3);
        // The launcher itself is handed to the game as its AdHandler, so every code the game sends
        // comes back to active.
        new Lwjgl3Application(new SolitaireProFree(new DesktopLauncher()), config);
    }

    @Override
    public void active(int type) {
        // Looked up on each call rather than kept in a field, so Gdx.app must already be set when
        // any code arrives.
        Preferences prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
        switch (type) {
            case 0:
                SolitaireProFree.highScore = prefs.getInteger("highScore", 0);
                // Engine keeps a time only when it is lower than bestTime, so the first win
                // must find a higher one.
                SolitaireProFree.bestTime = prefs.getInteger("bestTime", Integer.MAX_VALUE);
                SolitaireProFree.score = prefs.getInteger("score", 0);
                SolitaireProFree.time = prefs.getInteger("time", 0);
                // With nothing saved this defaults to true, which marks that there is no game in
                // progress to restore.
                SolitaireProFree.aGameHasEnded = prefs.getBoolean("aGameHasEnded", true);
                // getArray fills the existing static arrays in place, and a key that was never
                // saved leaves its array as it was.
                getArray(prefs, "closedDeckToSave", SolitaireProFree.closedDeckToSave);
                getArray(prefs, "openDeckToSave", SolitaireProFree.openDeckToSave);
                getArray(prefs, "finishDeckToSave", SolitaireProFree.finishDeckToSave);
                getArray(prefs, "columnsToSave", SolitaireProFree.columnsToSave);
                getArray(prefs, "columnsIsOpenToSave", SolitaireProFree.columnsIsOpenToSave);
                // Raised only after every field above is filled, so a true flag means the whole
                // load is done.
                SolitaireProFree.finishedInitializingSharedPref = true;
                break;
            case 1:
                // Code 1 writes only the game in progress; highScore, bestTime and aGameHasEnded
                // are written by codes 2 and 6.
                prefs.putInteger("score", SolitaireProFree.score);
                prefs.putInteger("time", SolitaireProFree.time);
                putArray(prefs, "closedDeckToSave", SolitaireProFree.closedDeckToSave);
                putArray(prefs, "openDeckToSave", SolitaireProFree.openDeckToSave);
                putArray(prefs, "finishDeckToSave", SolitaireProFree.finishDeckToSave);
                putArray(prefs, "columnsToSave", SolitaireProFree.columnsToSave);
                putArray(prefs, "columnsIsOpenToSave", SolitaireProFree.columnsIsOpenToSave);
                // libGDX writes Preferences changes to disk only on flush, so without it the save
                // would not survive a restart.
                prefs.flush();
                break;
            case 2:
                prefs.putInteger("highScore", SolitaireProFree.highScore);
                prefs.putInteger("bestTime", SolitaireProFree.bestTime);
                prefs.flush();
                break;
            case 3:
                adService.showInterstitial();
                break;
            case 4:
                adService.hideBanner();
                break;
            case 5:
                adService.showBanner();
                break;
            case 6:
                prefs.putBoolean("aGameHasEnded", SolitaireProFree.aGameHasEnded);
                prefs.flush();
                break;
        }
    }

    /**
     * Arrays are kept as one comma-separated string each.
     */
    private static void putArray(Preferences prefs, String key, int[] array) {
        // For example, {3, -1, 12} is stored as "3,-1,12".
        prefs.putString(key, new IntArray(array).toString(","));
    }

    /**
     * Leaves the array as it is when nothing was saved under key.
     */
    private static void getArray(Preferences prefs, String key, int[] array) {
        // The empty default marks a key that was never written.
        String saved = prefs.getString(key, "");
        if (saved.isEmpty())
            return;
        // Reads exactly array.length numbers, so "3,-1,12" read into a three-slot array gives 3,
        // -1 and 12.
        String[] numbers = saved.split(",");
        for (int i = 0; i < array.length; i++)
            array[i] = Integer.parseInt(numbers[i]);
    }
}
