package com.ralbelix.solitaireprofree;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.solitaireprofree.desktop.DesktopLauncher;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.mockito.MockedConstruction;
import org.mockito.stubbing.Answer;

/**
 * Runs SolitaireProFree headless on the test thread, a frame a call, with the real DesktopLauncher
 * behind a handler that records the codes it is sent. The screen is 1620 x 2560, the layout's
 * size, so finalRatio is 1 and touches are given in layout coordinates.
 */
class GameDriver {
    static final int HEARTS = 0, DIAMONDS = 1, SPADES = 2, CLUBS = 3;

    final List<Integer> codes = new ArrayList<>();
    float delta = 1 / 60f;
    private boolean touched, justTouched;
    private float x, y;
    private SolitaireProFree app;

    /** A new driver on the same folder is a restart of the program. */
    GameDriver(Path preferencesFolder) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        // Headless preferences live below the home folder.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(preferencesFolder).toString();
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        Answer<Void> success = call -> {
            call.<IntBuffer>getArgument(2).put(0, 1);
            return null;
        };
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(SolitaireProFree.WIDTH);
        when(graphics.getHeight()).thenReturn(SolitaireProFree.HEIGHT);
        when(graphics.getDeltaTime()).thenAnswer(call -> delta);
        Gdx.graphics = graphics;
        Input input = mock(Input.class);
        when(input.isTouched()).thenAnswer(call -> touched);
        when(input.justTouched()).thenAnswer(call -> justTouched);
        when(input.getX()).thenAnswer(call -> (int) x);
        when(input.getY()).thenAnswer(call -> SolitaireProFree.HEIGHT - (int) y);
        Gdx.input = input;
    }

    /** Creates the game and draws the logo once, which asks for the saved state (code 0). */
    void start() {
        SolitaireProFree.startCounting = SolitaireProFree.winGame = SolitaireProFree.canShowInterstitial = SolitaireProFree.canShowBanner = false;
        SolitaireProFree.writePlayState = SolitaireProFree.writeAGameHasEnded = SolitaireProFree.writeHighScoreAndBestTime = false;
        DesktopLauncher launcher = new DesktopLauncher();
        app = new SolitaireProFree(type -> {
            codes.add(type);
            launcher.active(type);
        });
        app.create();
        frames(1);
    }

    /** start() with a recording SpriteBatch, which is returned. */
    SpriteBatch startRecordingDrawing() {
        try (MockedConstruction<SpriteBatch> batches = mockConstruction(SpriteBatch.class)) {
            start();
            return batches.constructed().get(0);
        }
    }

    /** Opens the play screen; an interrupt cuts the logo's 3 s wait short. */
    void play() {
        Thread.currentThread().interrupt();
        frames(2);
        assertTrue(SolitaireProFree.canShowBanner, "the play screen did not open");
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            app.render();
            justTouched = false;
        }
    }

    void press(float x, float y) {
        this.x = x;
        this.y = y;
        touched = justTouched = true;
        frames(1);
    }

    /** A quick tap, then time for the cards to settle. */
    void tap(float x, float y) {
        press(x, y);
        touched = false;
        frames(60);
    }

    void drag(float x, float y, float byX, float byY) {
        press(x, y);
        this.x += byX;
        this.y += byY;
        frames(1);
        touched = false;
        frames(60);
    }

    /** Replaces the loaded save with an empty board, so play() restores it instead of dealing. */
    static void emptyBoard(int score, int time) {
        SolitaireProFree.aGameHasEnded = false;
        SolitaireProFree.score = score;
        SolitaireProFree.time = time;
        Arrays.fill(SolitaireProFree.closedDeckToSave, -1);
        Arrays.fill(SolitaireProFree.openDeckToSave, -1);
        Arrays.fill(SolitaireProFree.finishDeckToSave, -1);
        Arrays.fill(SolitaireProFree.columnsToSave, -1);
        Arrays.fill(SolitaireProFree.columnsIsOpenToSave, 1);
    }

    /** Lays cards from the top of a column down; the first faceDown of them face down. */
    static void column(int column, int faceDown, int... cards) {
        for (int j = 0; j < cards.length; j++) {
            SolitaireProFree.columnsToSave[column * 19 + j] = cards[j];
            SolitaireProFree.columnsIsOpenToSave[column * 19 + j] = j < faceDown ? 0 : 1;
        }
    }

    static void finishDeck(int deck, int suit, int highestRank) {
        for (int rank = 1; rank <= highestRank; rank++)
            SolitaireProFree.finishDeckToSave[deck * 13 + rank - 1] = card(suit, rank);
    }

    /** All but the king of clubs on the finish decks; that king alone in the first column. */
    static void lastKingLeft() {
        finishDeck(0, HEARTS, 13);
        finishDeck(1, DIAMONDS, 13);
        finishDeck(2, SPADES, 13);
        finishDeck(3, CLUBS, 12);
        column(0, 0, card(CLUBS, 13));
    }

    static int card(int suit, int rank) {
        return suit * 13 + rank - 1;
    }

    static int[] column(int column) {
        return Arrays.copyOfRange(SolitaireProFree.columnsToSave, column * 19, column * 19 + 19);
    }

    static float columnX(int column) {
        return 210 + 172 * column;
    }

    /** Where a card lies once the column is laid out: face-down cards 45 apart, open ones 90. */
    static float cardY(int faceDown, int index) {
        return 1652 - 45 * Math.min(index, faceDown) - 90 * Math.max(0, index - faceDown);
    }

    /** Drags a column's card (and those below it) so that it lands on the target card's place. */
    void dragCard(int column, int faceDown, int index, float toX, float toY) {
        drag(columnX(column) + 83, cardY(faceDown, index) + 200, toX - columnX(column), toY - cardY(faceDown, index));
    }

    void tapCard(int column, int faceDown, int index) {
        tap(columnX(column) + 83, cardY(faceDown, index) + 200);
    }

    void tapClosedDeck() {
        tap(1325, 2050);
    }
}
