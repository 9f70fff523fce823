/*
 * Runs a Klondike-style solitaire table: it deals a new game or restores a saved one, turns
 * touches into card moves, applies the scoring rules and draws the table. Each pile is a fixed
 * grid of Card slots, and an empty slot is a card with number 0. A card moves when switchCards
 * swaps identities between slot objects, while each slot keeps its own position. update(dt) checks
 * a chain of boolean phase flags in a fixed order, so one phase can hand off to the next within
 * the same frame. arrangeGame is the hub: it tidies the columns, checks for a win and copies the
 * whole layout into SolitaireProFree's static save arrays. The constructor reads
 * SolitaireProFree's images, sounds and saved arrays, so they must be filled before an Engine is
 * built.
 */
package com.ralbelix.solitaireprofree.Sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.solitaireprofree.SolitaireProFree;

import java.util.Random;

public class Engine {

	/**
	 * 24 is what remains after 28 cards (1 + 2 + ... + 7) are dealt to the columns. It sizes both
	 * the closed and the open deck, so either one can hold every undealt card.
	 */
	private static final int NUMBER_OF_DECK_CARDS = 24;
	private static final int NUMBER_OF_COLUMNS = 7;
	/**
	 * 19 slots fit the worst case: the last column starts with 6 face-down cards, and a full run
	 * of 13, king down to ace, can sit below them.
	 */
	private static final int NUMBER_OF_CARDS_PER_COLUMN = 19;  // max cards in column
	private static final int NUMBER_OF_CARDS = 52;
	private static final int NUMBER_OF_CARDS_TYPES = 4;
	private static final int NUMBER_OF_CARDS_PER_TYPE = 13;
	/**
	 * This order fixes the absolute card number used for saving: number n is rank n % 13 + 1 of
	 * suit CARDS_TYPES[n / 13], so 27 is the 2 of spades. getAbsoluteCardNumber reverses this.
	 */
	private static final String CARDS_TYPES[] = {"hearts", "diamonds", "spades", "clubs"};
	private static final int CARD_WIDTH = 166;
	private static final int CARD_HEIGHT = 242;
	/**
	 * These corners feed libGDX Rectangles in the same coordinates as SolitaireProFree.mouse.
	 * Piles are 172 apart (card width plus gap), so the closed deck shares column 6's x: 210 + 6 *
	 * 172 = 1242.
	 */
	private static final Vector3 CLOSED_DECK_POSITION = new Vector3(1242, 1932, 0);
	private static final Vector3 OPEN_DECK_POSITION = new Vector3(904, 1932, 0);
	private static final Vector3 FINISH_DECKS_STARTING_POSITION = new Vector3(210, 1932, 0);
	private static final Vector3 COLUMNS_STARTING_POSITION = new Vector3(210, 1652, 0);
	/**
	 * Open cards in a column are spread 90 apart so their ranks show; face-down ones are spaced
	 * only 45 apart.
	 */
	private static final int VERTICAL_DISTANCE_BETWEEN_CARDS_OPEN = 90;
	private static final int VERTICAL_DISTANCE_BETWEEN_CARDS_CLOSED = 45;
	private static final int HORIZONTAL_DISTANCE_BETWEEN_CARDS = 6;
	private static final Vector3 SCORE_POSITION = new Vector3(440, 2286, 0);
	private static final Vector3 BEST_SCORE_POSITION = new Vector3(813, 2286, 0);
	private static final Vector3 TIME_POSITION = new Vector3(374, 2211, 0);
	private static final Vector3 BEST_TIME_POSITION = new Vector3(813, 2211, 0);
	private static final int DISTANCE_BETWEEN_SCORE_AND_TIME_NUMBERS = 4;
	/**
	 * A press released within this many seconds, with the card still over its source slot, counts
	 * as a tap and triggers the automatic move.
	 */
	private static final float SINGLE_CLICK_MAX_TIME = 0.25f;
	private static final int CARDS_MOVING_SPEED = 15;
	/**
	 * Time costs 2 points per ten seconds. A card reaching a finish deck from a column or the open
	 * deck earns 10. Recycling a non-empty open deck costs 100.
	 */
	private static final int SCORE_DECREASE_EVERY_TEN_SECONDS = 2;
	private static final int SCORE_ADD_OPEN_COLUMNS_CARD = 5;
	private static final int SCORE_ADD_OPEN_DECK_TO_COLUMNS = 5;
	private static final int SCORE_DECREASE_FINAL_DECK_TO_COLUMNS = 15;
	private static final int SCORE_ADD_CARD_TO_FINISH_DECKS = 10;
	private static final int SCORE_DECREASE_FOR_RESTART_DECK = 100;
	private static final int CARDS_DROP_AFTER_WIN_DELAY = 3;  // delay in seconds for the drop card after win game

	/**
	 * These are the phase flags for update. The constructor starts with arrangeGame, and each
	 * phase clears its own flag as it sets the next one, so normally one phase is active at a
	 * time.
	 */
	private boolean arrangeGame;
	private boolean waitingForClick;
	private boolean moveTheCards;
	private boolean openNewCard;
	private boolean setCardsAfterNewCardOpened;
	private boolean resetTheClosedDeck;
	private boolean setCardsAfterResetTheClosedDeck;
	private boolean findAutomaticCardPlace;
	private boolean waitForCardToReachAutomaticSpot;
	private boolean winGame;
	private boolean waitForCardsToDropAfterWin;

	/**
	 * This is how many cards sit in movingCards[0..n-1]. For a column pick-up it counts the
	 * touched card plus every card below it.
	 */
	private int numberOfCardsToMove;
	/**
	 * This is the clock second at which the last 2-point time penalty was taken.
	 */
	private int timeTookIntoAccountForDecreasingScore;

	/**
	 * This timer is shared. While a card is dragged it measures how long the press lasts, and
	 * after a win it counts toward the drop delay. It is zeroed on each release.
	 */
	private float timeCounter;

	/**
	 * The source is "columns", "openDeck" or "finishDecks". It decides the score change and where
	 * the cards go back when a move fails.
	 */
	private String movingCardsSourceDeckType;
	private String movingCardsDestinationDeckType;

	/**
	 * These vectors are reused as integer pairs: x is the pile index and y the slot index, and the
	 * open deck uses only x. The starting positions record where each picked card sat, and
	 * dragging adds the pointer offset to them.
	 */
	private Vector3 mouseStartingPosition;
	private Vector3 movingCardsSourceSpots[];
	private Vector3 movingCardsDestinationSpots[];
	private Vector3 movingCardsStartingPositions[];

	/**
	 * cards is only the buffer used to shuffle and deal; play happens in the pile arrays. Columns
	 * and finish decks fill from slot 0 with no gaps, while the open deck fills its last three
	 * slots first.
	 */
	private Card cards[];
	private Card closedDeck[];
	private Card openDeck[];
	/**
	 * These slots hold the cards being dragged or auto-moved. They are drawn last, so they appear
	 * above every pile.
	 */
	private Card movingCards[];
	private Card finishDecks[][];
	private Card columns[][];

	private Random rand;

	private Rectangle closedDeckBounds;
	private Rectangle openDeckBounds;
	private Rectangle finishDecksBounds[];
	/**
	 * columnsBounds spans the whole column strip for hit-testing. columnsTopCardsBounds covers
	 * only slot 0 and is the drop zone for a king on an empty column.
	 */
	private Rectangle columnsBounds[];
	private Rectangle columnsTopCardsBounds[];

	private Score score;
	private Score bestScore;
	private Time time;
	private Time bestTime;

	private Sound cardFlipSound;

	/**
	 * When SolitaireProFree.aGameHasEnded is set, this deals a new shuffled game. Otherwise it
	 * rebuilds the saved layout from the static arrays, which hold absolute card numbers 0..51, or
	 * -1 for an empty slot.
	 */
	public Engine() {
		arrangeGame = true;
		waitingForClick = false;
		moveTheCards = false;
		openNewCard = false;
		setCardsAfterNewCardOpened = false;
		resetTheClosedDeck = false;
		setCardsAfterResetTheClosedDeck = false;
		findAutomaticCardPlace = false;
		waitForCardToReachAutomaticSpot = false;
		winGame = false;
		waitForCardsToDropAfterWin = false;

		numberOfCardsToMove = 0;
		timeTookIntoAccountForDecreasingScore = 0;

		timeCounter = 0;

		movingCardsSourceDeckType = "";
		movingCardsDestinationDeckType = "";

		mouseStartingPosition = new Vector3(0, 0, 0);
		movingCardsSourceSpots = new Vector3[NUMBER_OF_CARDS_PER_COLUMN];
		movingCardsDestinationSpots = new Vector3[NUMBER_OF_CARDS_PER_COLUMN];
		movingCardsStartingPositions = new Vector3[NUMBER_OF_CARDS_PER_COLUMN];

		cards = new Card[NUMBER_OF_CARDS];
		closedDeck = new Card[NUMBER_OF_DECK_CARDS];
		openDeck = new Card[NUMBER_OF_DECK_CARDS];
		movingCards = new Card[NUMBER_OF_CARDS_PER_COLUMN];
		finishDecks = new Card[NUMBER_OF_CARDS_TYPES][NUMBER_OF_CARDS_PER_TYPE];
		columns = new Card[NUMBER_OF_COLUMNS][NUMBER_OF_CARDS_PER_COLUMN];

		rand = new Random();
		closedDeckBounds = new Rectangle(CLOSED_DECK_POSITION.x, CLOSED_DECK_POSITION.y, CARD_WIDTH, CARD_HEIGHT);
		openDeckBounds = new Rectangle(OPEN_DECK_POSITION.x, OPEN_DECK_POSITION.y, (CARD_WIDTH * 2), CARD_HEIGHT);
		finishDecksBounds = new Rectangle[NUMBER_OF_CARDS_TYPES];
		columnsBounds = new Rectangle[NUMBER_OF_COLUMNS];
		columnsTopCardsBounds = new Rectangle[NUMBER_OF_COLUMNS];

		score = new Score(SolitaireProFree.scoreNumbersImages, (int)SCORE_POSITION.x, (int)SCORE_POSITION.y, true, DISTANCE_BETWEEN_SCORE_AND_TIME_NUMBERS);
		bestScore = new Score(SolitaireProFree.scoreNumbersImages, (int)BEST_SCORE_POSITION.x, (int)BEST_SCORE_POSITION.y, true, DISTANCE_BETWEEN_SCORE_AND_TIME_NUMBERS);
		time = new Time(SolitaireProFree.scoreNumbersImages, SolitaireProFree.playScreenImages[4], (int)TIME_POSITION.x, (int)TIME_POSITION.y, DISTANCE_BETWEEN_SCORE_AND_TIME_NUMBERS);
		bestTime = new Time(SolitaireProFree.scoreNumbersImages, SolitaireProFree.playScreenImages[4], (int)BEST_TIME_POSITION.x, (int)BEST_TIME_POSITION.y, DISTANCE_BETWEEN_SCORE_AND_TIME_NUMBERS);

		cardFlipSound = SolitaireProFree.sounds[0];

		// The best values always come from the stored records. The current score and time start at
		// 0 for a new deal, or resume the saved values.
		bestScore.set(SolitaireProFree.highScore);
		bestTime.setTime(SolitaireProFree.bestTime);
		if (SolitaireProFree.aGameHasEnded) {
			score.set(0);
			time.setTime(0);
		}
		else {
			score.set(SolitaireProFree.score);
			time.setTime(SolitaireProFree.time);
		}

		// The vectors are filled once here so later code can overwrite them in place with set.
		for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) {
			movingCardsSourceSpots[i] = new Vector3(0, 0, 0);
			movingCardsDestinationSpots[i] = new Vector3(0, 0, 0);
			movingCardsStartingPositions[i] = new Vector3(0, 0, 0);
		}

		// Initializing the cards
		for (int i = 0; i < NUMBER_OF_CARDS; i++) {
			// Card i gets image i, rank i % 13 + 1 and suit i / 13. The unshuffled order is
			// therefore hearts 1..13, then diamonds, spades and clubs.
			cards[i] = new Card(SolitaireProFree.cardsImages[i], SolitaireProFree.backCardsImages[0], SolitaireProFree.playScreenImages[1],
					i % NUMBER_OF_CARDS_PER_TYPE + 1, CARDS_TYPES[i / NUMBER_OF_CARDS_PER_TYPE]);
		}

		// Initializing the deck
		for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
			// A new game starts with empty slots (number 0, type "null"), which the deal below
			// fills by swapping.
			if (SolitaireProFree.aGameHasEnded) {
				closedDeck[i] = new Card(SolitaireProFree.playScreenImages[1], SolitaireProFree.playScreenImages[1],
						SolitaireProFree.playScreenImages[1], 0, "null");
				openDeck[i] = new Card(SolitaireProFree.playScreenImages[1], SolitaireProFree.playScreenImages[1],
						SolitaireProFree.playScreenImages[1], 0, "null");
			}
			else {
				// For an empty slot (-1), image 0 is borrowed. The rank becomes -1 % 13 + 1 = 0
				// and the suit CARDS_TYPES[-1 / 13] = hearts, because Java division and remainder
				// truncate toward zero. The slot therefore still reads as empty and saves back as
				// -1.
				closedDeck[i] = new Card(SolitaireProFree.cardsImages[(SolitaireProFree.closedDeckToSave[i] == -1 ? 0 : SolitaireProFree.closedDeckToSave[i])], SolitaireProFree.backCardsImages[0], SolitaireProFree.playScreenImages[1],
						SolitaireProFree.closedDeckToSave[i] % NUMBER_OF_CARDS_PER_TYPE + 1, CARDS_TYPES[SolitaireProFree.closedDeckToSave[i] / NUMBER_OF_CARDS_PER_TYPE]);
				openDeck[i] = new Card(SolitaireProFree.cardsImages[(SolitaireProFree.openDeckToSave[i] == -1 ? 0 : SolitaireProFree.openDeckToSave[i])], SolitaireProFree.backCardsImages[0], SolitaireProFree.playScreenImages[1],
						SolitaireProFree.openDeckToSave[i] % NUMBER_OF_CARDS_PER_TYPE + 1, CARDS_TYPES[SolitaireProFree.openDeckToSave[i] / NUMBER_OF_CARDS_PER_TYPE]);
			}
			// All deck slots stack on one spot, and only the fan slots are moved off it.
			closedDeck[i].instantMoveTo((int)CLOSED_DECK_POSITION.x, (int)CLOSED_DECK_POSITION.y);
			openDeck[i].instantMoveTo((int)OPEN_DECK_POSITION.x, (int)OPEN_DECK_POSITION.y);
		}

		// Displace the last two cards in the open deck, so they will be visible
		openDeck[22].instantMoveTo((int)OPEN_DECK_POSITION.x + CARD_WIDTH / 2, (int)OPEN_DECK_POSITION.y);
		// Slot 22 sits half a card right (904 + 83 = 987) and slot 23 a full card right (1070).
		// Slots 21 to 23 form the visible fan that the two-card-wide openDeckBounds covers.
		openDeck[23].instantMoveTo((int)OPEN_DECK_POSITION.x + CARD_WIDTH, (int)OPEN_DECK_POSITION.y);

		// Initializing the moving card array
		for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) { // 19 is the max cards in a column
			// The moving slots start empty, and picked-up cards are swapped into them.
			movingCards[i] = new Card(SolitaireProFree.playScreenImages[1], SolitaireProFree.playScreenImages[1],
					SolitaireProFree.playScreenImages[1], 0, "null");
		}

		// Initializing the end decks
		for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
			for (int j = 0; j < NUMBER_OF_CARDS_PER_TYPE; j++) {
				if (SolitaireProFree.aGameHasEnded) {
					finishDecks[i][j] = new Card(SolitaireProFree.playScreenImages[1], SolitaireProFree.playScreenImages[1],
							SolitaireProFree.playScreenImages[1], 0, "null");
				}
				else {
					finishDecks[i][j] = new Card(SolitaireProFree.cardsImages[(SolitaireProFree.finishDeckToSave[i * NUMBER_OF_CARDS_PER_TYPE + j] == -1 ? 0 : SolitaireProFree.finishDeckToSave[i * NUMBER_OF_CARDS_PER_TYPE + j])], SolitaireProFree.backCardsImages[0], SolitaireProFree.playScreenImages[1],
							SolitaireProFree.finishDeckToSave[i * NUMBER_OF_CARDS_PER_TYPE + j] % NUMBER_OF_CARDS_PER_TYPE + 1, CARDS_TYPES[SolitaireProFree.finishDeckToSave[i * NUMBER_OF_CARDS_PER_TYPE + j] / NUMBER_OF_CARDS_PER_TYPE]);
				}
				// All 13 slots of a finish deck share one spot, with each suit pile 172 further
				// right, so only the top card shows.
				finishDecks[i][j].instantMoveTo((int)FINISH_DECKS_STARTING_POSITION.x + i * (CARD_WIDTH + HORIZONTAL_DISTANCE_BETWEEN_CARDS), (int)FINISH_DECKS_STARTING_POSITION.y);
			}
		}

		// Initializing the columns
		for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
			for (int j = 0; j < NUMBER_OF_CARDS_PER_COLUMN; j++) {
				if (SolitaireProFree.aGameHasEnded) {
					columns[i][j] = new Card(SolitaireProFree.playScreenImages[1], SolitaireProFree.playScreenImages[1],
							SolitaireProFree.playScreenImages[1], 0, "null");
				}
				else {
					columns[i][j] = new Card(SolitaireProFree.cardsImages[(SolitaireProFree.columnsToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j] == -1 ? 0 : SolitaireProFree.columnsToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j])], SolitaireProFree.backCardsImages[0], SolitaireProFree.playScreenImages[1],
							SolitaireProFree.columnsToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j] % NUMBER_OF_CARDS_PER_TYPE + 1, CARDS_TYPES[SolitaireProFree.columnsToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j] / NUMBER_OF_CARDS_PER_TYPE]);
				}
				// Column slots start 45 apart, and arrangeGame later respaces the face-up part to
				// 90.
				columns[i][j].instantMoveTo((int)COLUMNS_STARTING_POSITION.x + i * (CARD_WIDTH + HORIZONTAL_DISTANCE_BETWEEN_CARDS), (int)COLUMNS_STARTING_POSITION.y - j * VERTICAL_DISTANCE_BETWEEN_CARDS_CLOSED);
			}
		}

		// Initializing the columns bounds
		for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
			// Each column's hit box starts at y 0 and is one card wide, so a touch anywhere in the
			// column strip is then tested against that column's cards.
			columnsBounds[i] = new Rectangle(COLUMNS_STARTING_POSITION.x + i * (CARD_WIDTH + HORIZONTAL_DISTANCE_BETWEEN_CARDS), 0, CARD_WIDTH,
					1901);
			columnsTopCardsBounds[i] = new Rectangle(COLUMNS_STARTING_POSITION.x + i * (CARD_WIDTH + HORIZONTAL_DISTANCE_BETWEEN_CARDS), COLUMNS_STARTING_POSITION.y, CARD_WIDTH, CARD_HEIGHT);
		}

		// Initializing the finish decks bounds:
		for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
			finishDecksBounds[i] = new Rectangle(FINISH_DECKS_STARTING_POSITION.x + i * (CARD_WIDTH + HORIZONTAL_DISTANCE_BETWEEN_CARDS), FINISH_DECKS_STARTING_POSITION.y, CARD_WIDTH, CARD_HEIGHT);
		}

		// Shuffle the cards:
		for (int i = 0; i < NUMBER_OF_CARDS; i++) {
			// This is the Fisher-Yates shuffle: slot i swaps with a random index in i..51.
			int randomNumber = i + rand.nextInt(NUMBER_OF_CARDS - i);
			Card temp = cards[randomNumber];
			cards[randomNumber] = cards[i];
			cards[i] = temp;
		}

		// Distribute the cards to columns:
		for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
			for (int j = 0; j <= i; j++) {
				if (SolitaireProFree.aGameHasEnded) {
					// cards[(i + 1) * i / 2 + j] walks the shuffled deck in order. Column 0 takes
					// index 0, column 1 takes 1 and 2, column 2 takes 3 to 5, and so on up to
					// column 6 with 21 to 27. Only the last card of each column (j == i) stays
					// face up.
					switchCards(columns[i][j], cards[(i + 1)*i / 2 + j]);
					if (j != i) {
						columns[i][j].setIsOpen(false);
					}
				}
				else {
					// When restoring, the saved flags of the dealt slots decide which cards stay
					// face down.
					if (SolitaireProFree.columnsIsOpenToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j] == 0) {
						columns[i][j].setIsOpen(false);
					}
				}
			}
		}

		// The remaining cards (after the 28 dealt to the columns) go to the closed deck
		for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
			if (SolitaireProFree.aGameHasEnded) {
				// Indices from 7 * 8 / 2 = 28 up to 51 fill the closed deck.
				switchCards(closedDeck[i], cards[i + NUMBER_OF_COLUMNS * (NUMBER_OF_COLUMNS + 1) / 2]);
			}
			closedDeck[i].setIsOpen(false);
		}

		// Clearing the flag makes the next Engine built in this run restore the saved layout
		// instead of dealing. writeAGameHasEnded is raised for SolitaireProFree to act on.
		SolitaireProFree.aGameHasEnded = false;
		SolitaireProFree.writeAGameHasEnded = true;
	}

	/**
	 * Each frame all slots animate first, then the phase flags are checked in a fixed order. Later
	 * checks run in the same call, so a touch that starts a drag also moves the cards in that
	 * frame. A phase that sets arrangeGame is only tidied on the next frame.
	 */
	public void update(float dt) {
		// Time and decreasing the time with score
		if (!waitForCardsToDropAfterWin) {
			time.update(dt);
		}
		// The clock pauses during the post-win delay. Each time ten seconds have passed since the
		// last penalty, 2 points go. A game resumed at 125 s loses 2 points on the first frame,
		// because the mark starts at 0, and the mark then moves to 125.
		int currentTime = time.getNumberOfSeconds();
		if (currentTime - 10 >= timeTookIntoAccountForDecreasingScore) {
			score.subtract(SCORE_DECREASE_EVERY_TEN_SECONDS);
			timeTookIntoAccountForDecreasingScore = currentTime;
		}

		// Updating the deck
		for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
			openDeck[i].update(dt);
			closedDeck[i].update(dt);
		}

		// Updating the finish decks
		for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
			for (int j = 0; j < NUMBER_OF_CARDS_PER_TYPE; j++) {
				finishDecks[i][j].update(dt);
			}
		}

		// Updating the columns
		for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
			for (int j = 0; j < NUMBER_OF_CARDS_PER_COLUMN; j++) {
				columns[i][j].update(dt);
			}
		}

		// Updating the moving card array
		for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) { // 19 is the max cards in a column
			movingCards[i].update(dt);
		}

		// arrangeGame runs one pass per settled move, then hands off to waitingForClick or
		// winGame.
		if (arrangeGame) {
			// Turn the lowest card in every column up (if it is not open) and add 5 points to the score for every card turned up
			for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
				// -1 means an empty column, which has nothing to turn over or spread.
				if (getColumnLowestCardSpot(i) != -1) {
					if (!columns[i][getColumnLowestCardSpot(i)].isOpen()) {
						columns[i][getColumnLowestCardSpot(i)].setIsOpen(true);
						score.add(SCORE_ADD_OPEN_COLUMNS_CARD);
					}
				}
			}

			// Spread the open cards of every non-empty column with the open cards distance
			for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
				if (getColumnLowestCardSpot(i) != -1) {
					// The spread starts after the first face-up slot and runs to slot 18, so empty
					// slots are moved too. Each empty slot then sits where the next card placed
					// there should land. The loop above leaves every non-empty column with a
					// face-up card, so j - 1 is never negative here. For example, a first face-up
					// slot at y 1517 puts the next slot at 1427.
					for (int j = getColumnHighestOpenCardSpot(i) + 1; j < NUMBER_OF_CARDS_PER_COLUMN; j++) {
						columns[i][j].instantMoveTo((int)columns[i][j - 1].getPosition().x, (int)columns[i][j - 1].getPosition().y - VERTICAL_DISTANCE_BETWEEN_CARDS_OPEN);
					}
				}
			}

			// Check if all the cards are in the end decks
			int endDecksHighestCards = 0;
			for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
				// A finish deck is complete when its last slot holds a 13. Cards only land on the
				// slot after the current top, so four complete piles mean all 52 cards are home.
				if (finishDecks[i][NUMBER_OF_CARDS_PER_TYPE-1].getNumber() == NUMBER_OF_CARDS_PER_TYPE) {
					endDecksHighestCards++;
				}
			}
			if (endDecksHighestCards == NUMBER_OF_CARDS_TYPES) {
				arrangeGame = false;
				winGame = true;
			}
			else {
				arrangeGame = false;
				waitingForClick = true;
			}

			// Save the score and the time into the variable
			SolitaireProFree.score = score.getScore();
			SolitaireProFree.time = time.getNumberOfSeconds();

			// Save the deck into the variable
			for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
				SolitaireProFree.closedDeckToSave[i] = getAbsoluteCardNumber(closedDeck[i]);
				SolitaireProFree.openDeckToSave[i] = getAbsoluteCardNumber(openDeck[i]);
			}

			// Save the finish decks into the variable
			for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
				for (int j = 0; j < NUMBER_OF_CARDS_PER_TYPE; j++) {
					SolitaireProFree.finishDeckToSave[i * NUMBER_OF_CARDS_PER_TYPE + j] = getAbsoluteCardNumber(finishDecks[i][j]);
				}
			}

			// Save the columns into the variable
			for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
				for (int j = 0; j < NUMBER_OF_CARDS_PER_COLUMN; j++) {
					SolitaireProFree.columnsToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j] = getAbsoluteCardNumber(columns[i][j]);
					SolitaireProFree.columnsIsOpenToSave[i * NUMBER_OF_CARDS_PER_COLUMN + j] = columns[i][j].isOpen() ? 1 : 0;
				}
			}

			SolitaireProFree.writePlayState = true;
		}

		if (waitingForClick) {
			// justTouched fires only on a new press, so a held finger does not pick cards up
			// again.
			if (Gdx.input.justTouched()) {
				// Check if the user touched a card on the columns
				for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
					if (columnsBounds[i].contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) { // The user touched a column
						// Slots are scanned from the bottom of the column upward because lower
						// cards are drawn over higher ones. The first filled slot whose bounds
						// contain the point is the visible card, and only a face-up card is
						// picked.
						for (int j = NUMBER_OF_CARDS_PER_COLUMN - 1; j >= 0; j--) {
							if (columns[i][j].getNumber() != 0) { // Check if there is a card in this spot
								if (columns[i][j].getBounds().contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) {
									if (columns[i][j].isOpen()) { // The user touched an open card
										// The touched card and every card below it move together.
										// Touching slot 4 when the last filled slot is 6 moves 6 -
										// 4 + 1 = 3 cards.
										numberOfCardsToMove = getColumnLowestCardSpot(i) - j + 1;
										movingCardsSourceDeckType = "columns";
										mouseStartingPosition.set(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y,0);
										for (int k = 0; k < numberOfCardsToMove; k++) {
											// Swapping empties the column slots at once, so the
											// column looks shortened while the stack is dragged.
											// The recorded source slots let a failed drop send the
											// cards back.
											switchCards(movingCards[k], columns[i][j + k]);
											movingCardsSourceSpots[k].set(i, j + k, 0);
											movingCardsStartingPositions[k].set(columns[i][j + k].getPosition().x, columns[i][j + k].getPosition().y, 0);
										}
										waitingForClick = false;
										moveTheCards = true;
										// This break ends only the slot scan. Columns are 172
										// apart and 166 wide, so no other column can contain the
										// same point.
										break;
									}
								}
							}
						}
					}
				}

				// Check if the user touched a card in the finish decks:
				for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
					if (finishDecksBounds[i].contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) { // the user touched a finish deck
						// Finish slots share one spot, so scanning down from slot 12 finds the top
						// card, and only that card is lifted.
						for (int j = NUMBER_OF_CARDS_PER_TYPE - 1; j >= 0; j--) {
							if (finishDecks[i][j].getNumber() != 0) { // Check if there is a card in this spot
								if (finishDecks[i][j].getBounds().contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) { // The user touched the card
									numberOfCardsToMove = 1;
									movingCardsSourceDeckType = "finishDecks";
									mouseStartingPosition.set(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y, 0);
									switchCards(movingCards[0], finishDecks[i][j]);
									movingCardsSourceSpots[0].set(i, j, 0);
									movingCardsStartingPositions[0].set(finishDecks[i][j].getPosition().x, finishDecks[i][j].getPosition().y, 0);
									waitingForClick = false;
									moveTheCards = true;
									break;
								}
							}
						}
					}
				}

				// Check if the user touched the open deck:
				if (openDeckBounds.contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) { // The user touched the open deck
					for (int i = NUMBER_OF_DECK_CARDS - 1; i >= 0; i--) {
						if (openDeck[i].getNumber() != 0) { // Check if there is a card in this spot
							if (openDeck[i].getBounds().contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) { // The user touched the card
								// Only the top card of the open deck can be taken (the deck bounds cover several cards)
								boolean notDeckCard = false;
								// A filled slot after i means card i is partly covered. With slots
								// 21 to 23 filled, a touch at x 920 lands only on slot 21, and
								// because slot 22 is filled the pick is cancelled.
								for (int j = NUMBER_OF_DECK_CARDS - 1; j > i; j--) {
									if (openDeck[j].getNumber() != 0) {
										notDeckCard = true;
										break;
									}
								}
								if (notDeckCard) {
									break;
								}
								numberOfCardsToMove = 1;
								movingCardsSourceDeckType = "openDeck";
								mouseStartingPosition.set(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y, 0);
								switchCards(movingCards[0], openDeck[i]);
								// The open deck needs only the slot index, so y stays 0.
								movingCardsSourceSpots[0].set(i, 0, 0);
								movingCardsStartingPositions[0].set(openDeck[i].getPosition().x, openDeck[i].getPosition().y, 0);
								waitingForClick = false;
								moveTheCards = true;
								break;
							}
						}
					}
				}

				// Check if the user touched the closed deck:
				if (closedDeckBounds.contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)) { // The user touched the closed deck
					// When the closed deck is empty, the tap recycles the open deck; otherwise it
					// draws one card.
					if (getClosedDeckHighestCardSpot() == -1) { // the closed deck is empty and the user needs to reset it
						waitingForClick = false;
						resetTheClosedDeck = true;
					}
					else { // the closed deck is not empty (the user needs to open a card from it)
						waitingForClick = false;
						openNewCard = true;
					}
				}

			}
		}

		// Open a new card from the closed deck to the open deck:
		if (openNewCard) {
			// The target is the first empty slot of 21, 22 and 23. When all three are full, the
			// new card goes to 23 and the fan first slides one place left.
			int openDeckSpot = getOpenDeckSpotForNewCard();
			int closedDeckTopSpot = getClosedDeckHighestCardSpot();
			closedDeck[closedDeckTopSpot].setIsOpen(true);
			// moveTo only animates. The contents stay in the closed slot until the next phase sees
			// the cards in place.
			closedDeck[closedDeckTopSpot].moveTo((int)openDeck[openDeckSpot].getPosition().x, (int)openDeck[openDeckSpot].getPosition().y, CARDS_MOVING_SPEED);
			if (openDeck[NUMBER_OF_DECK_CARDS - 1].getNumber() != 0) {
				openDeck[NUMBER_OF_DECK_CARDS - 2].moveTo((int)openDeck[NUMBER_OF_DECK_CARDS - 3].getPosition().x, (int)openDeck[NUMBER_OF_DECK_CARDS - 3].getPosition().y, CARDS_MOVING_SPEED);
				openDeck[NUMBER_OF_DECK_CARDS - 1].moveTo((int)openDeck[NUMBER_OF_DECK_CARDS - 2].getPosition().x, (int)openDeck[NUMBER_OF_DECK_CARDS - 2].getPosition().y, CARDS_MOVING_SPEED);
			}
			openNewCard = false;
			setCardsAfterNewCardOpened = true;
		}

		if (setCardsAfterNewCardOpened) {
			// Both spots are recomputed each frame. They stay the same while the cards travel,
			// because no contents move until arrival.
			int openDeckSpot = getOpenDeckSpotForNewCard();
			int closedDeckTopSpot = getClosedDeckHighestCardSpot();
			if (closedDeck[closedDeckTopSpot].isInPlace() && openDeck[NUMBER_OF_DECK_CARDS - 2].isInPlace() && openDeck[NUMBER_OF_DECK_CARDS - 1].isInPlace()) {
				if (openDeck[NUMBER_OF_DECK_CARDS - 1].getNumber() != 0) {
					// Every open card shifts down one slot. Slots 22 and 23 are then snapped back
					// to their fanned spots, because the animation slid them onto the spots of 21
					// and 22.
					for (int i = 0; i < NUMBER_OF_DECK_CARDS - 1; i++) {
						openDeck[i].setNumber(openDeck[i + 1].getNumber());
						openDeck[i].setType(openDeck[i + 1].getType());
						openDeck[i].setOpenCardImage(openDeck[i + 1].getOpenCardImage());
						openDeck[i].setClosedCardImage(openDeck[i + 1].getClosedCardImage());
						openDeck[i].setIsOpen(openDeck[i + 1].isOpen());
					}
					openDeck[NUMBER_OF_DECK_CARDS - 2].instantMoveTo((int)OPEN_DECK_POSITION.x + CARD_WIDTH / 2, (int)OPEN_DECK_POSITION.y);
					openDeck[NUMBER_OF_DECK_CARDS - 1].instantMoveTo((int)OPEN_DECK_POSITION.x + CARD_WIDTH, (int)OPEN_DECK_POSITION.y);
				}
				openDeck[openDeckSpot].setNumber(closedDeck[closedDeckTopSpot].getNumber());
				openDeck[openDeckSpot].setType(closedDeck[closedDeckTopSpot].getType());
				openDeck[openDeckSpot].setOpenCardImage(closedDeck[closedDeckTopSpot].getOpenCardImage());
				openDeck[openDeckSpot].setClosedCardImage(closedDeck[closedDeckTopSpot].getClosedCardImage());
				openDeck[openDeckSpot].setIsOpen(closedDeck[closedDeckTopSpot].isOpen());
				// The closed slot is reset and moved back onto the closed pile.
				closedDeck[closedDeckTopSpot].reset();
				closedDeck[closedDeckTopSpot].instantMoveTo((int)CLOSED_DECK_POSITION.x, (int)CLOSED_DECK_POSITION.y);
				cardFlipSound.play();
				setCardsAfterNewCardOpened = false;
				arrangeGame = true;
			}
		}

		// Every open slot, empty or not, is turned face down and sent toward the closed pile.
		if (resetTheClosedDeck) {
			for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
				openDeck[i].setIsOpen(false);
				openDeck[i].moveTo((int)CLOSED_DECK_POSITION.x, (int)CLOSED_DECK_POSITION.y, CARDS_MOVING_SPEED);
			}
			// Check if the deck has cards (subtract 100 points from his score)
			int numberOfCards = 0;
			for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
				if (openDeck[i].getNumber() != 0) {
					numberOfCards++;
				}
			}
			// Recycling a deck that holds cards costs 100 points. With no cards there is nothing
			// to swap, and play returns to arrangeGame.
			if (numberOfCards != 0) {
				score.subtract(SCORE_DECREASE_FOR_RESTART_DECK);
				resetTheClosedDeck = false;
				setCardsAfterResetTheClosedDeck = true;
			}
			else {
				resetTheClosedDeck = false;
				arrangeGame = true;
			}
		}

		if (setCardsAfterResetTheClosedDeck) {
			int numberOfCards = 0;
			for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
				if (openDeck[i].isInPlace()) {
					numberOfCards++;
				}
			}
			// Nothing is swapped until all 24 slots have arrived.
			if (numberOfCards == NUMBER_OF_DECK_CARDS) {
				for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
					// Pairing open slot i with closed slot 23 - i reverses the order, so the first
					// card drawn is on top again. Open slots 21, 22 and 23 holding A, B and C,
					// drawn in that order, become closed slots 2, 1 and 0, so A is drawn first.
					// The closed slots were empty, so the open slots come back empty.
					switchCards(openDeck[i], closedDeck[NUMBER_OF_DECK_CARDS - i - 1]);
					openDeck[i].instantMoveTo((int)OPEN_DECK_POSITION.x, (int)OPEN_DECK_POSITION.y);
				}
				openDeck[NUMBER_OF_DECK_CARDS - 2].instantMoveTo((int)OPEN_DECK_POSITION.x + CARD_WIDTH / 2, (int)OPEN_DECK_POSITION.y);
				openDeck[NUMBER_OF_DECK_CARDS - 1].instantMoveTo((int)OPEN_DECK_POSITION.x + CARD_WIDTH, (int)OPEN_DECK_POSITION.y);
				cardFlipSound.play();
				setCardsAfterResetTheClosedDeck = false;
				arrangeGame = true;
			}
		}

		// Move the cards to next array
		if (moveTheCards) {
			// While the pointer is pressed, every moving slot, used or not, follows the pointer's
			// offset from where the press began, and the press time accumulates.
			if (Gdx.input.isTouched()) {
				float differentX = SolitaireProFree.mouse.x - mouseStartingPosition.x;
				float differentY = SolitaireProFree.mouse.y - mouseStartingPosition.y;
				for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) {
					movingCards[i].instantMoveTo((int)(movingCardsStartingPositions[i].x + differentX), (int)(movingCardsStartingPositions[i].y + differentY));
				}
				timeCounter += dt;
			}
			else {
				// On release, a press shorter than 0.25 s whose card corner is still inside its
				// source slot counts as a tap and goes to findAutomaticCardPlace. Finish deck
				// pick-ups have no tap path.
				if (movingCardsSourceDeckType.equals("columns") && columns[(int)movingCardsSourceSpots[0].x][(int)movingCardsSourceSpots[0].y].getBounds().contains(movingCards[0].getPosition().x, movingCards[0].getPosition().y) && timeCounter < SINGLE_CLICK_MAX_TIME) {
					moveTheCards = false;
					findAutomaticCardPlace = true;
				}
				else if (movingCardsSourceDeckType.equals("openDeck") && openDeck[(int) movingCardsSourceSpots[0].x].getBounds().contains(movingCards[0].getPosition().x, movingCards[0].getPosition().y) && timeCounter < SINGLE_CLICK_MAX_TIME) {
					moveTheCards = false;
					findAutomaticCardPlace = true;
				}
				else {
					boolean cardsPlaced = false;
					// Checking if the cards can be placed in the columns
					for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
						// A drop on the source column is skipped here, so it falls through to the
						// return below.
						if (i == (int) movingCardsSourceSpots[0].x && movingCardsSourceDeckType.equals("columns")) {
							continue;
						}
						// Despite its name, this is the last filled slot, which is the card at the
						// bottom of the column.
						int columnHighestCardSpot = getColumnLowestCardSpot(i);
						// With the last filled slot at 17 and 2 cards moving, 17 + 2 = 19 is not
						// below 19, so the column is refused.
						if (columnHighestCardSpot + numberOfCardsToMove < NUMBER_OF_CARDS_PER_COLUMN) { // check if there will be enough space in the column (so card will not go outside the array)
							if (columnHighestCardSpot != -1) {
								// The moving top card must be one rank below the column's last
								// card and of the other color. The drop only counts if the moving
								// card's center (its position plus half its size) lies on that
								// card.
								if ((movingCards[0].getNumber() == columns[i][columnHighestCardSpot].getNumber() - 1) && !movingCards[0].getColor().equals(columns[i][columnHighestCardSpot].getColor())) { // Check color and number
									if (columns[i][columnHighestCardSpot].getBounds().contains(movingCards[0].getPosition().x + CARD_WIDTH / 2, movingCards[0].getPosition().y + CARD_HEIGHT / 2)) { // check overlap between moving card and highest card in the column (so card will be place in different column)
										for (int j = 0; j < numberOfCardsToMove; j++) {
											// The cards fill the slots right after the last card,
											// in stack order.
											switchCards(columns[i][columnHighestCardSpot + j + 1], movingCards[j]);
										}
										if (movingCardsSourceDeckType.equals("openDeck")) {
											score.add(SCORE_ADD_OPEN_DECK_TO_COLUMNS);
										}
										else if (movingCardsSourceDeckType.equals("finishDecks")) {
											score.subtract(SCORE_DECREASE_FINAL_DECK_TO_COLUMNS);
										}
										cardFlipSound.play();
										moveTheCards = false;
										arrangeGame = true;
										cardsPlaced = true;
										break;
									}
								}
							}
							else {
								// An empty column takes only a 13, dropped with its center on the
								// column's first-slot area.
								if (movingCards[0].getNumber() == NUMBER_OF_CARDS_PER_TYPE) {
									if (columnsTopCardsBounds[i].contains(movingCards[0].getPosition().x + CARD_WIDTH / 2, movingCards[0].getPosition().y + CARD_HEIGHT / 2)) {
										for (int j = 0; j < numberOfCardsToMove; j++) {
											switchCards(columns[i][columnHighestCardSpot + j + 1], movingCards[j]);
										}
										if (movingCardsSourceDeckType.equals("openDeck")) {
											score.add(SCORE_ADD_OPEN_DECK_TO_COLUMNS);
										}
										else if (movingCardsSourceDeckType.equals("finishDecks")) {
											score.subtract(SCORE_DECREASE_FINAL_DECK_TO_COLUMNS);
										}
										cardFlipSound.play();
										moveTheCards = false;
										arrangeGame = true;
										break;
									}
								}
							}
						}
					}
					// Checking if the cards can be placed in the end decks
					for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
						int finishDeckHighestCardSpot = getFinishDeckHighestCardSpot(i);
						if (finishDeckHighestCardSpot != NUMBER_OF_CARDS_PER_TYPE - 1) { // check if it is not full
							if (finishDeckHighestCardSpot == -1) { // check if the finish deck is empty (will be add automatically to column 0)
								if (movingCards[0].getNumber() == 1) { // check if number = 1
									if (finishDecksBounds[i].contains(movingCards[0].getPosition().x + CARD_WIDTH / 2, movingCards[0].getPosition().y + CARD_HEIGHT / 2)) { // check overlap (maybe only place in one finish deck)
										if (movingCardsSourceDeckType.equals("columns") || movingCardsSourceDeckType.equals("openDeck")) { // only if it moves from columns or deck add points to score (if it is moves from one place to other there is no point)
											score.add(SCORE_ADD_CARD_TO_FINISH_DECKS);
										}
										// An ace always starts its pile at slot 0.
										switchCards(movingCards[0], finishDecks[i][0]);
										cardFlipSound.play();
										moveTheCards = false;
										arrangeGame = true;
										cardsPlaced = true;
										break;
									}
								}
							}
							else {
								if ((movingCards[0].getNumber() == finishDecks[i][finishDeckHighestCardSpot].getNumber() + 1) && movingCards[0].getType().equals(finishDecks[i][finishDeckHighestCardSpot].getType())) { // Check number and type
									if (finishDecksBounds[i].contains(movingCards[0].getPosition().x + CARD_WIDTH / 2, movingCards[0].getPosition().y + CARD_HEIGHT / 2)) { // check overlap (maybe only place in one finish deck)
										if (numberOfCardsToMove == 1) { // check if only 1 card is been moved
											if (movingCardsSourceDeckType.equals("columns") || movingCardsSourceDeckType.equals("openDeck")) { // only if it moves from columns or deck add points to score (if it is moves from one place to other there is no point)
												score.add(SCORE_ADD_CARD_TO_FINISH_DECKS);
											}
											// The card goes on the slot right after the pile's top
											// card.
											switchCards(movingCards[0], finishDecks[i][finishDeckHighestCardSpot + 1]);
											cardFlipSound.play();
											moveTheCards = false;
											arrangeGame = true;
											cardsPlaced = true;
											break;
										}
									}
								}
							}
						}
					}
					// Return the cards if the cards couldn't be placed in any place
					if (!cardsPlaced) {
						// Each card returns to the slot it came from. The pick-up swap emptied
						// those slots, so swapping back restores the table.
						for (int i = 0; i < numberOfCardsToMove; i++) {
							switch (movingCardsSourceDeckType) {
								case "openDeck":
									switchCards(movingCards[i], openDeck[(int) movingCardsSourceSpots[i].x]);
									break;
								case "columns":
									switchCards(movingCards[i], columns[(int) movingCardsSourceSpots[i].x][(int) movingCardsSourceSpots[i].y]);
									break;
								case "finishDecks":
									switchCards(movingCards[i], finishDecks[(int) movingCardsSourceSpots[i].x][(int) movingCardsSourceSpots[i].y]);
									break;
							}
						}
						moveTheCards = false;
						arrangeGame = true;
					}
				}
				// Zeroing here makes the next press and the win delay both count from zero.
				timeCounter = 0;
			}
		}

		// For a tap, finish decks are tried before columns, and the first legal pile in index
		// order is chosen with no aiming. The score changes now and the cards are animated, but
		// the swap waits until they arrive.
		if (findAutomaticCardPlace) {
			boolean cardsPlaced = false;
			// Checking if the cards can be placed in the end decks
			for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
				int finishDeckHighestCardSpot = getFinishDeckHighestCardSpot(i);
				if (finishDeckHighestCardSpot != NUMBER_OF_CARDS_PER_TYPE - 1) { // check if it is not full
					if (finishDeckHighestCardSpot == -1) { // check if the finish deck is empty (will be add automatically to column 0)
						if (movingCards[0].getNumber() == 1) { // check if number = 1
							movingCardsDestinationDeckType = "finishDecks";
							movingCardsDestinationSpots[0].set(i, finishDeckHighestCardSpot + 1, 0);
							// Only column and open deck taps reach this phase, so the +10 needs no
							// source check.
							score.add(SCORE_ADD_CARD_TO_FINISH_DECKS);
							movingCards[0].moveTo((int)finishDecks[i][0].getPosition().x, (int)finishDecks[i][0].getPosition().y, CARDS_MOVING_SPEED);
							findAutomaticCardPlace = false;
							waitForCardToReachAutomaticSpot = true;
							cardsPlaced = true;
							break;
						}
					}
					else {
						if ((movingCards[0].getNumber() == finishDecks[i][finishDeckHighestCardSpot].getNumber() + 1) && movingCards[0].getType().equals(finishDecks[i][finishDeckHighestCardSpot].getType())) { // Check number and type
							if (numberOfCardsToMove == 1) { // check if only 1 card is been moved
								movingCardsDestinationDeckType = "finishDecks";
								movingCardsDestinationSpots[0].set(i, finishDeckHighestCardSpot + 1, 0);
								score.add(SCORE_ADD_CARD_TO_FINISH_DECKS);
								movingCards[0].moveTo((int)finishDecks[i][finishDeckHighestCardSpot + 1].getPosition().x, (int)finishDecks[i][finishDeckHighestCardSpot + 1].getPosition().y, CARDS_MOVING_SPEED);
								findAutomaticCardPlace = false;
								waitForCardToReachAutomaticSpot = true;
								cardsPlaced = true;
								break;
							}
						}
					}
				}
			}
			// Checking if the cards can be placed in the columns
			if (!cardsPlaced) {
				for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
					if (i == (int) movingCardsSourceSpots[0].x && movingCardsSourceDeckType.equals("columns")) {
						continue;
					}
					int columnHighestCardSpot = getColumnLowestCardSpot(i);
					if (columnHighestCardSpot + numberOfCardsToMove < NUMBER_OF_CARDS_PER_COLUMN) { // check if there will be enough space in the column (so card will not go outside the array)
						if (columnHighestCardSpot != -1) {
							if ((movingCards[0].getNumber() == columns[i][columnHighestCardSpot].getNumber() - 1) && !movingCards[0].getColor().equals(columns[i][columnHighestCardSpot].getColor())) { // Check color and number
								for (int j = 0; j < numberOfCardsToMove; j++) {
									movingCardsDestinationSpots[j].set(i, columnHighestCardSpot + j + 1, 0);
									// Each card flies to the slot position just after the column's
									// last card, which arrangeGame keeps placed for this.
									movingCards[j].moveTo((int)columns[i][columnHighestCardSpot + j + 1].getPosition().x, (int)columns[i][columnHighestCardSpot + j + 1].getPosition().y, CARDS_MOVING_SPEED);
								}
								if (movingCardsSourceDeckType.equals("openDeck")) {
									score.add(SCORE_ADD_OPEN_DECK_TO_COLUMNS);
								}
								else if (movingCardsSourceDeckType.equals("finishDecks")) {
									score.subtract(SCORE_DECREASE_FINAL_DECK_TO_COLUMNS);
								}
								movingCardsDestinationDeckType = "columns";
								findAutomaticCardPlace = false;
								waitForCardToReachAutomaticSpot = true;
								cardsPlaced = true;
								break;
							}
						}
						else {
							// A 13 goes to slot 0 of the first empty column in index order.
							if (movingCards[0].getNumber() == NUMBER_OF_CARDS_PER_TYPE) {
								for (int j = 0; j < numberOfCardsToMove; j++) {
									movingCardsDestinationSpots[j].set(i, columnHighestCardSpot + j + 1, 0);
									movingCards[j].moveTo((int)columns[i][columnHighestCardSpot + j + 1].getPosition().x, (int)columns[i][columnHighestCardSpot + j + 1].getPosition().y, CARDS_MOVING_SPEED);
								}
								if (movingCardsSourceDeckType.equals("openDeck")) {
									score.add(SCORE_ADD_OPEN_DECK_TO_COLUMNS);
								}
								else if (movingCardsSourceDeckType.equals("finishDecks")) {
									score.subtract(SCORE_DECREASE_FINAL_DECK_TO_COLUMNS);
								}
								movingCardsDestinationDeckType = "columns";
								findAutomaticCardPlace = false;
								waitForCardToReachAutomaticSpot = true;
								cardsPlaced = true;
								break;
							}
						}
					}
				}
			}
			// Return the cards if the cards couldn't be placed in any place
			if (!cardsPlaced) {
				// Only open deck and column sources reach this phase, so only those two cases are
				// handled.
				for (int i = 0; i < numberOfCardsToMove; i++) {
					switch (movingCardsSourceDeckType) {
						case "openDeck":
							switchCards(movingCards[i], openDeck[(int) movingCardsSourceSpots[i].x]);
							break;
						case "columns":
							switchCards(movingCards[i], columns[(int) movingCardsSourceSpots[i].x][(int) movingCardsSourceSpots[i].y]);
							break;
					}
				}
				findAutomaticCardPlace = false;
				arrangeGame = true;
			}
		}

		if (waitForCardToReachAutomaticSpot) {
			int placedCards = 0;
			// All 19 moving slots are counted, so unused ones must also be in place. The swap into
			// the destination happens only after every card has arrived.
			for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) {
				if (movingCards[i].isInPlace()) {
					placedCards++;
				}
			}
			if (placedCards == NUMBER_OF_CARDS_PER_COLUMN) {
				switch (movingCardsDestinationDeckType) {
					case "columns":
						for (int i = 0; i < numberOfCardsToMove; i++) {
							switchCards(movingCards[i], columns[(int) movingCardsDestinationSpots[i].x][(int) movingCardsDestinationSpots[i].y]);
						}
						break;
					case "finishDecks":
						switchCards(movingCards[0], finishDecks[(int) movingCardsDestinationSpots[0].x][(int) movingCardsDestinationSpots[0].y]);
						break;
				}
				cardFlipSound.play();
				waitForCardToReachAutomaticSpot = false;
				arrangeGame = true;
			}
		}

		// On a win, every finish card gets dropCard. The records are updated when beaten (a higher
		// score, or fewer seconds), writeHighScoreAndBestTime is raised and the clock stops.
		if (winGame) {
			// Make the cards drop from the screen
			for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
				for (int j = 0; j < NUMBER_OF_CARDS_PER_TYPE; j++) {
					finishDecks[i][j].dropCard();
				}
			}
			// Write high score and best time if they are better than before
			if (score.getScore() > SolitaireProFree.highScore) {
				SolitaireProFree.highScore = score.getScore();
			}
			if (time.getNumberOfSeconds() < SolitaireProFree.bestTime) {
				SolitaireProFree.bestTime = time.getNumberOfSeconds();
			}
			SolitaireProFree.writeHighScoreAndBestTime = true;

			winGame = false;
			waitForCardsToDropAfterWin = true;
		}

		// Make a delay for the drop card after win
		if (waitForCardsToDropAfterWin) {
			timeCounter += dt;
			// After 3 seconds SolitaireProFree.winGame is set, and it is set again on every later
			// frame.
			if (timeCounter >= CARDS_DROP_AFTER_WIN_DELAY) {
				SolitaireProFree.winGame = true;
			}
		}
	}

	/**
	 * Swaps what two slots show (rank, suit, face state and both images) but not their positions.
	 * Swapping with an empty slot moves a card, and swapping two full slots exchanges them.
	 */
	private void switchCards(Card firstCard, Card secondCard) {
		int number = firstCard.getNumber();
		boolean isOpen = firstCard.isOpen();
		String type = firstCard.getType();
		Texture openCard = firstCard.getOpenCardImage();
		Texture closedCard = firstCard.getClosedCardImage();

		firstCard.setNumber(secondCard.getNumber());
		firstCard.setIsOpen(secondCard.isOpen());
		firstCard.setType(secondCard.getType());
		firstCard.setOpenCardImage(secondCard.getOpenCardImage());
		firstCard.setClosedCardImage(secondCard.getClosedCardImage());

		secondCard.setNumber(number);
		secondCard.setIsOpen(isOpen);
		secondCard.setType(type);
		secondCard.setOpenCardImage(openCard);
		secondCard.setClosedCardImage(closedCard);
	}

	/**
	 * Returns the index of the last filled slot, which is drawn lowest on screen, or -1 for an
	 * empty column. Scanning from the end works because column cards fill their slots from 0
	 * without gaps.
	 */
	private int getColumnLowestCardSpot(int columnNumber) {
		for (int i = NUMBER_OF_CARDS_PER_COLUMN -1; i >= 0; i--) {
			if (columns[columnNumber][i].getNumber() != 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the first face-up slot, the top of the face-up run, or -1 if no slot is
	 * face up.
	 */
	private int getColumnHighestOpenCardSpot(int columnNumber) {
		for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) {
			if (columns[columnNumber][i].isOpen()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the index of a finish pile's top card: -1 when the pile is empty, 12 when it is
	 * complete.
	 */
	private int getFinishDeckHighestCardSpot(int finishDeckType) {
		for (int i = NUMBER_OF_CARDS_PER_TYPE - 1; i >= 0; i--) {
			if (finishDecks[finishDeckType][i].getNumber() != 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the closed pile's top card, or -1 when the pile is empty.
	 */
	private int getClosedDeckHighestCardSpot() {
		for (int i = NUMBER_OF_DECK_CARDS - 1; i >= 0; i--) {
			if (closedDeck[i].getNumber() != 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A drawn card lands in slot 21 when the fan is empty, then in 22, then in 23. Once 21 and 22
	 * are full it always returns 23, and the caller shifts the fan before filling it.
	 */
	private int getOpenDeckSpotForNewCard() {
		if (openDeck[NUMBER_OF_DECK_CARDS - 3].getNumber() == 0) {
			return NUMBER_OF_DECK_CARDS - 3;
		}
		else if (openDeck[NUMBER_OF_DECK_CARDS - 2].getNumber() == 0) {
			return NUMBER_OF_DECK_CARDS - 2;
		}
		else {
			return NUMBER_OF_DECK_CARDS - 1;
		}
	}

	/**
	 * Reverses the deck encoding as suit offset plus rank minus 1, so the 2 of spades gives 2 + 26
	 * - 1 = 27. Any other type returns -1, and an empty slot restored as hearts with rank 0 also
	 * gives -1.
	 */
	private int getAbsoluteCardNumber(Card card) {
		// 0-12 = hearts, 13-25 = diamonds, 26-38 = spades, 39-51 = clubs
		int absoluteNumber;
		switch (card.getType()) {
			case "hearts":
				absoluteNumber = card.getNumber();
				break;
			case "diamonds":
				absoluteNumber = card.getNumber() + 13;
				break;
			case "spades":
				absoluteNumber = card.getNumber() + 26;
				break;
			case "clubs":
				absoluteNumber = card.getNumber() + 39;
				break;
			default:
				return -1;
		}
		return absoluteNumber - 1;
	}

	/**
	 * Draw order decides overlap: open deck, closed deck, finish decks, then columns slot by slot
	 * so lower cards cover higher ones. Moving cards come last, so a dragged stack sits above
	 * everything.
	 */
	public void draw(SpriteBatch batch) {
		score.draw(batch);
		bestScore.draw(batch);
		time.draw(batch);
		bestTime.draw(batch);

		for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
			openDeck[i].draw(batch);
		}
		for (int i = 0; i < NUMBER_OF_DECK_CARDS; i++) {
			closedDeck[i].draw(batch);
		}
		for (int i = 0; i < NUMBER_OF_CARDS_TYPES; i++) {
			for (int j = 0; j < NUMBER_OF_CARDS_PER_TYPE; j++) {
				finishDecks[i][j].draw(batch);
			}
		}
		for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
			for (int j = 0; j < NUMBER_OF_CARDS_PER_COLUMN; j++) {
				columns[i][j].draw(batch);
			}
		}
		for (int i = 0; i < NUMBER_OF_CARDS_PER_COLUMN; i++) {
			movingCards[i].draw(batch);
		}
	}
}
