/*
 * Checks which moves the game allows and what each one scores, on hand-built boards. Before each
 * test the game starts, loading the save, and the board is emptied at a score of 100. Each test
 * then lays cards with column, finishDeck or openDeckToSave before play() builds the screen. A
 * refused move is confirmed when the card stays in its slot and the score stays at 100.
 */
package com.ralbelix.solitaireprofree;

import static com.ralbelix.solitaireprofree.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ralbelix.solitaireprofree.Sprites.Card;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules, scores and refusals that a game rests on. */
class RulesTest {
    @TempDir
    Path preferences;
    GameDriver game;

    @BeforeEach
    void emptyTable() {
        game = new GameDriver(preferences);
        game.start();
        // Must follow start(), which loads the save that this overwrites.
        emptyBoard(100, 0);
    }

    @Test
    void columnsTakeOnlyOneLowerOfOtherColourAndEmptyOnesOnlyKings() {
        // The seven of hearts on the eight of diamonds is same colour, and the five of clubs is
        // not a king, so column 2 refuses it. The ten of hearts would fit the jack of clubs, but
        // it is face down.
        column(0, 0, card(HEARTS, 7));
        column(1, 0, card(DIAMONDS, 8));
        column(3, 0, card(SPADES, 13));
        column(4, 0, card(CLUBS, 5));
        column(5, 1, card(HEARTS, 10), card(SPADES, 9));
        column(6, 0, card(CLUBS, 11));
        game.play();
        game.dragCard(0, 0, 0, columnX(1), cardY(0, 0));
        game.dragCard(4, 0, 0, columnX(2), cardY(0, 0));
        // the face-down ten shows only above the nine
        game.drag(columnX(5) + 83, 1880, columnX(6) - columnX(5), 0);
        assertEquals(card(HEARTS, 7), column(0)[0]);
        assertEquals(-1, column(1)[1]);
        assertEquals(card(CLUBS, 5), column(4)[0]);
        assertEquals(-1, column(6)[1]);
        assertEquals(card(HEARTS, 10), column(5)[0]);
        // Only the king is taken by the empty column, and a plain move between columns leaves the
        // score at 100.
        game.dragCard(3, 0, 0, columnX(2), cardY(0, 0));
        assertEquals(card(SPADES, 13), column(2)[0]);
        assertEquals(-1, column(3)[0]);
        assertEquals(100, SolitaireProFree.score);
    }

    @Test
    void openDeckToColumnEarnsFiveFinishDeckToColumnCostsFifteenBetweenFinishDecksNothing() {
        // Slot 23 is the fan's top card, drawn at x 1070, which is why the drag starts at 1153 and
        // moves by columnX(0) - 1070.
        SolitaireProFree.openDeckToSave[23] = card(HEARTS, 7);
        column(0, 0, card(SPADES, 8));
        column(1, 0, card(CLUBS, 4));
        finishDeck(0, HEARTS, 3);
        finishDeck(2, SPADES, 1);
        game.play();
        game.drag(1153, 2053, columnX(0) - 1070, cardY(0, 0) - 1932);
        assertEquals(card(HEARTS, 7), column(0)[1]);
        assertEquals(105, SolitaireProFree.score);
        // Taking the three of hearts back from finish deck 0 (x 210) onto the four of clubs costs
        // 15, so 105 becomes 90.
        game.drag(293, 2053, columnX(1) - 210, cardY(0, 0) - 1932);
        assertEquals(card(HEARTS, 3), column(1)[1]);
        assertEquals(90, SolitaireProFree.score);
        // 637 is finish deck 2 at x 554 plus 83; moving 172 drops the ace on empty deck 3, whose
        // first slot is index 39, for no points.
        game.drag(637, 2053, 172, 0);
        assertEquals(card(SPADES, 1), SolitaireProFree.finishDeckToSave[39]);
        assertEquals(90, SolitaireProFree.score);
    }

    @Test
    void recycleWithEmptyOpenDeckCostsNothing() {
        // With both the closed deck and the fan empty, the tap recycles nothing and the score
        // stays 100.
        game.play();
        game.tapClosedDeck();
        assertEquals(100, SolitaireProFree.score);
        assertTrue(Arrays.stream(SolitaireProFree.closedDeckToSave).allMatch(card -> card == -1));
    }

    @Test
    void finishDecksTakeOnlyAnAceWhenEmptyThenOneCardOfTheSameSuit() {
        finishDeck(0, SPADES, 1);
        column(0, 0, card(HEARTS, 2));
        column(1, 0, card(SPADES, 2), card(HEARTS, 1));
        game.play();
        // Finish deck 0 holds the spade ace, so the two of hearts is refused for the wrong suit.
        game.dragCard(0, 0, 0, 210, 1932);
        // The two of spades would fit, but it carries the ace of hearts on top and is refused.
        game.dragCard(1, 0, 0, 210, 1932);
        // x 382 is the empty second finish deck, which takes only an ace.
        game.dragCard(0, 0, 0, 382, 1932);
        assertArrayEquals(new int[] {card(SPADES, 1), -1}, Arrays.copyOf(SolitaireProFree.finishDeckToSave, 2));
        assertEquals(-1, SolitaireProFree.finishDeckToSave[13]);
        assertEquals(card(HEARTS, 2), column(0)[0]);
        assertArrayEquals(new int[] {card(SPADES, 2), card(HEARTS, 1)}, Arrays.copyOf(column(1), 2));
        assertEquals(100, SolitaireProFree.score);
    }

    @Test
    void tapsLeaveACardWithNoPlaceAndCoveredFanCards() {
        column(0, 0, card(HEARTS, 5));
        SolitaireProFree.openDeckToSave[22] = card(CLUBS, 9);
        SolitaireProFree.openDeckToSave[23] = card(DIAMONDS, 4);
        column(1, 0, card(HEARTS, 10));
        game.play();
        // No column or finish deck can take the five of hearts; the ten of hearts in column 1 is
        // not one higher.
        game.tapCard(0, 0, 0);
        // x 1000 hits the club nine in slot 22, which the diamond four in slot 23 covers, so it
        // stays in the fan.
        game.tap(1000, 2053);
        assertEquals(card(HEARTS, 5), column(0)[0]);
        assertEquals(card(CLUBS, 9), SolitaireProFree.openDeckToSave[22]);
        assertEquals(-1, column(1)[1]);
        assertEquals(100, SolitaireProFree.score);
    }

    @Test
    void aCardSentWithinFiveOfWhereItLiesArrives() {
        Card card = new Card(SolitaireProFree.cardsImages[0], SolitaireProFree.backCardsImages[0], SolitaireProFree.playScreenImages[1], 1, "hearts");
        // A target 3 away, within the five the test name gives, is reached after a single 1/60 s
        // update.
        card.moveTo(3, 0, 15);
        card.update(1 / 60f);
        assertTrue(card.isInPlace());
    }

    @Test
    void winKeepsAHigherHighScoreAndALowerBestTime() {
        // Placing the king takes the score from 100 to 110, below 9000, and 30 s is not below 20,
        // yet code 2 is still sent.
        SolitaireProFree.time = 30;
        SolitaireProFree.highScore = 9000;
        SolitaireProFree.bestTime = 20;
        lastKingLeft();
        game.play();
        game.tapCard(0, 0, 0);
        assertTrue(game.codes.contains(2));
        assertEquals(9000, SolitaireProFree.highScore);
        assertEquals(20, SolitaireProFree.bestTime);
    }
}
