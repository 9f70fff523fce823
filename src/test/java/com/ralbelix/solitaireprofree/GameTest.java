/*
 * Drives the whole game through GameDriver, on a fresh temporary preferences folder for each test.
 * A test calls start(), which loads the save, and often replaces it with a hand-built board using
 * emptyBoard and column. It then calls play() to build the play screen from that board, and taps,
 * drags and runs frames. Assertions read SolitaireProFree's static save arrays, score and time,
 * and the handler codes the driver records. Some tests record SpriteBatch draws to check what is
 * shown. Two tests build a second driver on the same folder to check what survives a restart.
 */
package com.ralbelix.solitaireprofree;

import static com.ralbelix.solitaireprofree.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each thing the game does, from its start to a win and a restart. */
class GameTest {
    /**
     * A new folder for each test keeps saves from leaking between tests; within a test the restart
     * checks reuse it.
     */
    @TempDir
    Path preferences;
    GameDriver game;

    @BeforeEach
    void newGame() {
        // The driver only sets up Gdx, so each test can choose between start() and
        // startRecordingDrawing().
        game = new GameDriver(preferences);
    }

    @Test
    void startShowsLogoThenPlayScreenAboutThreeSecondsAfterSavedStateLoads() {
        game.start();
        // Code 0 loads the save and code 4 hides the banner, both during the logo's first frame.
        assertEquals(List.of(0, 4), game.codes);
        assertTrue(SolitaireProFree.finishedInitializingSharedPref);
        long started = System.nanoTime();
        // This frame sits through the logo's wait, so at least 2.9 s must pass before the play
        // screen opens.
        game.frames(1);
        assertTrue(System.nanoTime() - started >= 2_900_000_000L);
        assertTrue(SolitaireProFree.canShowBanner);
        // Fresh preferences load aGameHasEnded as true, and the test expects the newly dealt game
        // to clear it.
        assertFalse(SolitaireProFree.aGameHasEnded);
    }

    @Test
    void newDealLaysOutSevenColumnsAndTheClosedDeck() {
        game.start();
        game.play();
        Set<Integer> seen = new HashSet<>();
        // Column i fills slots 0 to i of its 19 with only the last card open; column 3, for
        // example, fills slots 0 to 3 and opens slot 3.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 19; j++) {
                int card = SolitaireProFree.columnsToSave[i * 19 + j];
                assertEquals(j <= i, card != -1);
                if (j <= i) {
                    seen.add(card);
                    assertEquals(j == i ? 1 : 0, SolitaireProFree.columnsIsOpenToSave[i * 19 + j]);
                }
            }
        }
        for (int card : SolitaireProFree.closedDeckToSave)
            seen.add(card);
        // The 28 column cards together with the closed deck must cover 52 distinct cards, and no
        // slot may be empty.
        assertEquals(52, seen.size());
        assertFalse(seen.contains(-1));
        assertTrue(Arrays.stream(SolitaireProFree.openDeckToSave).allMatch(card -> card == -1));
        assertTrue(Arrays.stream(SolitaireProFree.finishDeckToSave).allMatch(card -> card == -1));
    }

    @Test
    void drawFliesTopCardToTheFanWhichShiftsLeftWhenFull() {
        game.start();
        game.play();
        // Copied before drawing, because each draw rewrites the array.
        int[] closed = SolitaireProFree.closedDeckToSave.clone();
        for (int i = 0; i < 4; i++)
            game.tapClosedDeck();
        // The closed deck's top is its last slot, so closed[23] goes first; after four draws it
        // has shifted left to slot 20, and closed[20] sits in slot 23.
        assertArrayEquals(new int[] {closed[23], closed[22], closed[21], closed[20]},
                Arrays.copyOfRange(SolitaireProFree.openDeckToSave, 20, 24));
        assertArrayEquals(new int[] {-1, -1, -1, -1}, Arrays.copyOfRange(SolitaireProFree.closedDeckToSave, 20, 24));
    }

    @Test
    void recycleReturnsOpenDeckFaceDownForHundredPoints() {
        game.start();
        // A score of 300 lets the 100-point recycle cost show as 200.
        emptyBoard(300, 0);
        SolitaireProFree.openDeckToSave[21] = card(HEARTS, 4);
        SolitaireProFree.openDeckToSave[22] = card(CLUBS, 9);
        SolitaireProFree.openDeckToSave[23] = card(SPADES, 1);
        game.play();
        game.tapClosedDeck();
        assertEquals(200, SolitaireProFree.score);
        // The fan comes back reversed: open[23], the ace of spades, becomes closed[0], and
        // open[21] becomes closed[2].
        assertArrayEquals(new int[] {card(SPADES, 1), card(CLUBS, 9), card(HEARTS, 4), -1},
                Arrays.copyOfRange(SolitaireProFree.closedDeckToSave, 0, 4));
        assertTrue(Arrays.stream(SolitaireProFree.openDeckToSave).allMatch(card -> card == -1));
    }

    @Test
    void dragMovesCardsOntoOneHigherOfOtherColourAndTurnsUpTheCardLeft() {
        game.start();
        emptyBoard(100, 0);
        // Column 1 holds the diamond ace face down under an open nine of clubs and eight of
        // hearts; the drag lifts the nine with the eight on it.
        column(1, 1, card(DIAMONDS, 1), card(CLUBS, 9), card(HEARTS, 8));
        column(2, 0, card(DIAMONDS, 10));
        game.play();
        game.dragCard(1, 1, 1, columnX(2), cardY(0, 0));
        assertArrayEquals(new int[] {card(DIAMONDS, 10), card(CLUBS, 9), card(HEARTS, 8), -1}, Arrays.copyOf(column(2), 4));
        assertArrayEquals(new int[] {card(DIAMONDS, 1), -1}, Arrays.copyOf(column(1), 2));
        assertEquals(1, SolitaireProFree.columnsIsOpenToSave[19]);
        // RulesTest shows that a column-to-column move alone earns nothing, so these 5 points come
        // from turning up the ace.
        assertEquals(105, SolitaireProFree.score);
    }

    @Test
    void finishDeckTakesAceThenNextOfSameSuit() {
        game.start();
        emptyBoard(0, 0);
        column(0, 0, card(SPADES, 1));
        column(1, 0, card(SPADES, 2));
        game.play();
        // (210, 1932) is the first finish deck's place; both cards are dropped on that same deck,
        // for 10 points each.
        game.dragCard(0, 0, 0, 210, 1932);
        game.dragCard(1, 0, 0, 210, 1932);
        assertArrayEquals(new int[] {card(SPADES, 1), card(SPADES, 2), -1}, Arrays.copyOf(SolitaireProFree.finishDeckToSave, 3));
        assertEquals(-1, column(0)[0]);
        assertEquals(-1, column(1)[0]);
        assertEquals(20, SolitaireProFree.score);
    }

    @Test
    void tapSendsCardToFirstLegalFinishDeckElseFirstLegalColumn() {
        game.start();
        emptyBoard(0, 0);
        // The ace sits in slot 13 of finishDeckToSave, so the two of hearts is expected in slot
        // 14.
        finishDeck(1, HEARTS, 1);
        column(0, 0, card(HEARTS, 2));
        column(2, 0, card(SPADES, 8));
        column(3, 0, card(CLUBS, 8));
        column(4, 0, card(DIAMONDS, 7));
        game.play();
        game.tapCard(0, 0, 0);
        // No finish deck takes the seven of diamonds; columns 2 and 3 both could, and the first of
        // them, column 2, gets it.
        game.tapCard(4, 0, 0);
        assertEquals(card(HEARTS, 2), SolitaireProFree.finishDeckToSave[14]);
        assertEquals(card(DIAMONDS, 7), column(2)[1]);
        assertEquals(-1, column(3)[1]);
        assertEquals(-1, column(4)[0]);
        // Only the tap to the finish deck scores; the tap that sends the seven to a column adds
        // nothing.
        assertEquals(10, SolitaireProFree.score);
    }

    @Test
    void clockShowsMinutesAndSecondsAndScoreLosesTwoEveryTenSeconds() {
        SpriteBatch batch = game.startRecordingDrawing();
        emptyBoard(100, 0);
        SolitaireProFree.highScore = 250;
        SolitaireProFree.bestTime = 75;
        game.play();
        // 122 frames of 0.5 s take the clock past 61 s, which shows as 01:01; six ten-second steps
        // at 2 points each bring the score from 100 to 88.
        game.delta = 0.5f;
        game.frames(122);
        // Clearing leaves only the next frame's draws to inspect.
        clearInvocations(batch);
        game.frames(1);
        Texture[] digit = SolitaireProFree.scoreNumbersImages;
        Texture colon = SolitaireProFree.playScreenImages[4];
        // Row 2286 holds scores and row 2211 holds times; x from 374 or 440 up to 637 is the
        // current game, and 813 to 1265 shows the high score of 250 and the best time of 75 s as
        // 01:15.
        assertEquals(List.of(digit[8], digit[8]), drawn(batch, 2286, 440, 637));
        assertEquals(List.of(digit[0], digit[1], colon, digit[0], digit[1]), drawn(batch, 2211, 374, 637));
        assertEquals(List.of(digit[2], digit[5], digit[0]), drawn(batch, 2286, 813, 1265));
        assertEquals(List.of(digit[0], digit[1], colon, digit[1], digit[5]), drawn(batch, 2211, 813, 1265));
    }

    /** The textures drawn on a row between two x, from left to right. */
    private static List<Object> drawn(SpriteBatch batch, float y, float fromX, float toX) {
        // Keyed by x so the values come out left to right; two draws at the same x keep the later
        // one.
        TreeMap<Float, Object> row = new TreeMap<>();
        // Only the three-argument draw(texture, x, y) calls are matched, with y compared exactly.
        mockingDetails(batch).getInvocations().stream()
                .filter(call -> call.getMethod().getName().equals("draw") && call.getArguments().length == 3)
                .filter(call -> call.<Float>getArgument(2) == y && call.<Float>getArgument(1) >= fromX && call.<Float>getArgument(1) < toX)
                .forEach(call -> row.put(call.getArgument(1), call.getArgument(0)));
        return List.copyOf(row.values());
    }

    @Test
    void pauseDimsTheGameResumeKeepsItAndReplayDealsANewOne() {
        SpriteBatch batch = game.startRecordingDrawing();
        emptyBoard(50, 0);
        SolitaireProFree.closedDeckToSave[0] = card(CLUBS, 12);
        game.play();
        // (1337, 2283) opens the pause screen, which must dim the game and draw its panel at (535,
        // 1247).
        game.tap(1337, 2283);
        verify(batch, atLeastOnce()).setColor(0.5f, 0.5f, 0.5f, 1);
        verify(batch, atLeastOnce()).draw(SolitaireProFree.buttonsImages[6], 535, 1247);
        // (935, 1397) resumes the game, so the queen in the closed deck is still there to draw and
        // the score stays 50.
        game.tap(935, 1397);
        game.tapClosedDeck();
        assertEquals(card(CLUBS, 12), SolitaireProFree.openDeckToSave[21]);
        assertEquals(50, SolitaireProFree.score);
        game.tap(1337, 2283);
        // (685, 1397) on the pause screen replays, which resets the score and deals a full closed
        // deck.
        game.tap(685, 1397);
        assertEquals(0, SolitaireProFree.score);
        assertTrue(Arrays.stream(SolitaireProFree.closedDeckToSave).allMatch(card -> card != -1));
        assertEquals(-1, SolitaireProFree.openDeckToSave[21]);
    }

    @Test
    void winDropsCardsKeepsBetterScoreAndTimeThenReplayDealsANewGame() {
        game.start();
        emptyBoard(300, 5);
        SolitaireProFree.highScore = 100;
        SolitaireProFree.bestTime = 100;
        // Placing the last king scores 10, which takes 300 to 310 and wins the game at 5 s, under
        // the best time of 100.
        lastKingLeft();
        game.play();
        game.tapCard(0, 0, 0);
        assertEquals(310, SolitaireProFree.highScore);
        assertEquals(5, SolitaireProFree.bestTime);
        // Code 2 is how the new high score and best time reach the preferences.
        assertTrue(game.codes.contains(2));
        assertTrue(SolitaireProFree.canShowBanner);
        // 180 frames of 1/60 s give the win screen 3 s, after which the banner is expected off.
        game.frames(180);
        assertFalse(SolitaireProFree.canShowBanner);
        game.tap(811, 1182);
        assertEquals(0, SolitaireProFree.score);
        assertTrue(Arrays.stream(SolitaireProFree.finishDeckToSave).allMatch(card -> card == -1));

        GameDriver restarted = new GameDriver(preferences);
        // Zeroed so that only the load on the next start can bring back 310 and 5.
        SolitaireProFree.highScore = SolitaireProFree.bestTime = 0;
        restarted.start();
        assertEquals(310, SolitaireProFree.highScore);
        assertEquals(5, SolitaireProFree.bestTime);
    }

    @Test
    void restartRestoresTheSavedGame() {
        game.start();
        emptyBoard(100, 3);
        column(1, 1, card(DIAMONDS, 1), card(CLUBS, 9));
        SolitaireProFree.closedDeckToSave[0] = card(HEARTS, 4);
        SolitaireProFree.closedDeckToSave[1] = card(SPADES, 12);
        game.play();
        game.delta = 0.5f;
        // Twenty frames of 0.5 s take time from 3 to 13 s, past one ten-second step, so the score
        // drops from 100 to 98; the draw itself costs nothing.
        game.frames(20);
        game.delta = 1 / 60f;
        game.tapClosedDeck();
        int[] closed = SolitaireProFree.closedDeckToSave.clone();
        int[] open = SolitaireProFree.openDeckToSave.clone();
        int[] columns = SolitaireProFree.columnsToSave.clone();
        int[] columnsIsOpen = SolitaireProFree.columnsIsOpenToSave.clone();
        assertEquals(98, SolitaireProFree.score);
        assertEquals(13, SolitaireProFree.time);

        GameDriver restarted = new GameDriver(preferences);
        // Junk values, with aGameHasEnded set to true, so matching arrays can only come from the
        // saved game.
        emptyBoard(9999, 999);
        SolitaireProFree.aGameHasEnded = true;
        restarted.start();
        restarted.play();
        assertArrayEquals(closed, SolitaireProFree.closedDeckToSave);
        assertArrayEquals(open, SolitaireProFree.openDeckToSave);
        assertArrayEquals(columns, SolitaireProFree.columnsToSave);
        assertArrayEquals(columnsIsOpen, SolitaireProFree.columnsIsOpenToSave);
        // The restored game has run one frame, less than a second, in which the 13 s cost 2 points.
        assertEquals(13, SolitaireProFree.time);
        assertEquals(96, SolitaireProFree.score);
        // The next draw lands in the fan slot that was saved empty (-1).
        restarted.tapClosedDeck();
        assertEquals(closed[0], SolitaireProFree.openDeckToSave[22]);
    }

    @Test
    void bannerShowsOnlyWhilePlayingAndReplayAsksForAnInterstitial() {
        game.start();
        // Code 4 hides the banner while the logo shows.
        assertEquals(4, game.codes.get(1));
        game.play();
        // The first play frame asks for the banner, pausing hides it, and replaying sends code 3
        // for an interstitial before the banner returns.
        assertEquals(5, codesOfNextFrame().get(0));
        game.tap(1337, 2283);
        assertEquals(4, codesOfNextFrame().get(0));
        game.tap(685, 1397);
        assertTrue(game.codes.contains(3));
        assertEquals(5, codesOfNextFrame().get(0));
    }

    private List<Integer> codesOfNextFrame() {
        // Cleared first, so only codes sent during this one frame are returned.
        game.codes.clear();
        game.frames(1);
        return List.copyOf(game.codes);
    }
}
