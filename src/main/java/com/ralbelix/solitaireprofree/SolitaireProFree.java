/*
 * Boots the game: on create it measures the screen, picks a scale factor, loads every texture and
 * the one sound into public static arrays, and pushes a LogoState onto a GameStateManager. Each
 * frame, render clears the screen, updates and draws the current state, then polls static flags
 * that other code raises and passes each one to the AdHandler as a numeric code. Those flags, the
 * score and time values and the save arrays are public statics, so states share them without
 * holding a reference to this object. render calls the handler on every frame, so the handler
 * given to the constructor must not be null.
 */
package com.ralbelix.solitaireprofree;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.solitaireprofree.States.GameStateManager;
import com.ralbelix.solitaireprofree.States.LogoState;

public class SolitaireProFree extends ApplicationAdapter {

	/**
	 * Used only in create to read the screen size; setToOrtho(false) sizes its viewport to the
	 * current graphics width and height.
	 */
	private static OrthographicCamera cam = new OrthographicCamera();

    /**
     * Size of the virtual layout; the ratio 1620/2560 is exactly the 0.6328125 that create
     * compares against.
     */
    public static final int WIDTH = 1620;
    public static final int HEIGHT = 2560;
    public static final String TITLE = "Solitaire Pro Free";
    public static final int NUMBER_OF_CARDS = 52;

    /**
     * These defaults hold only until create overwrites them with the real viewport size.
     */
    public static int deviceWidth = 1080;
    public static int deviceHeight = 1920;
    public static float finalRatio = 1;

    /**
     * Flags shared between states and the platform side. Of these, only initializeSharedPref,
     * writeAGameHasEnded, canShowInterstitial, writePlayState and writeHighScoreAndBestTime are
     * cleared here after being passed on. canShowBanner is read every frame and is never cleared
     * here.
     */
    public static boolean startCounting = false;
    public static boolean finishedInitializingSharedPref = false;
    public static boolean initializeSharedPref = false;
    public static boolean writeAGameHasEnded = false;
    public static boolean winGame = false;
    public static boolean canShowInterstitial = false;
    public static boolean canShowBanner = false;
    public static boolean writePlayState = false;
    public static boolean writeHighScoreAndBestTime = false;
    public static boolean aGameHasEnded = true;

    public static int score = 0;
    public static int time = 0;
    public static int highScore = 0;
    public static int bestTime = 0;

    /**
     * Fixed-size save buffers with lengths 24 (52 - 28), 24, 52, 133 and 133.
     */
    public static int closedDeckToSave[] = new int[NUMBER_OF_CARDS - 28];
    public static int openDeckToSave[] = new int[NUMBER_OF_CARDS - 28];
    public static int finishDeckToSave[] = new int[NUMBER_OF_CARDS];
    public static int columnsToSave[] = new int[133];
    public static int columnsIsOpenToSave[] = new int[133];

    /**
     * Filled once in create and released in dispose; each image sits at a fixed index, and callers
     * address it by that index.
     */
    public static Texture[] logoImages;
    public static Texture[] playScreenImages;
    public static Texture[] cardsImages;
    public static Texture[] scoreNumbersImages;
    public static Texture[] backCardsImages;
    public static Texture[] buttonsImages;
    public static Sound[] sounds;

    /**
     * Created at the origin in create; Button reads it for hit tests, so it must exist before any
     * Button updates.
     */
    public static Vector3 mouse;

	private SpriteBatch batch;
	private GameStateManager gsm;
	private AdHandler handler;

    /**
     * Only stores the platform callback that render invokes later; no assets exist until create
     * runs.
     */
    public SolitaireProFree(AdHandler adhandler){
        handler = adhandler;
    }

	@Override
	public void create () {
		batch = new SpriteBatch();
		gsm = new GameStateManager();

		// Width and height come from the camera viewport, so they hold the actual screen size in
		// pixels at startup.
		cam.setToOrtho(false);
        deviceWidth = (int) cam.viewportWidth;
        deviceHeight = (int) cam.viewportHeight;
		// The clear colour is red, so anything a state leaves undrawn shows as red.
		Gdx.gl.glClearColor(1, 0, 0, 1);

        mouse = new Vector3(0, 0, 0);

        logoImages = new Texture[3];
        playScreenImages = new Texture[6];
        cardsImages = new Texture[NUMBER_OF_CARDS];
        scoreNumbersImages = new Texture[10];
        backCardsImages = new Texture[1];
        buttonsImages = new Texture[8];
        sounds = new Sound[1];

        // Scales by the limiting dimension: a screen wider than 1620:2560 is fitted by width,
        // otherwise by height. For 1080x1920 the ratio is 0.5625, so finalRatio = 2560/1920 ≈
        // 1.333.
        if((float)deviceWidth/deviceHeight > 0.6328125f)
            finalRatio = (float)WIDTH/deviceWidth;
        else
            finalRatio = (float)HEIGHT/deviceHeight;

        System.out.println("width = " + deviceWidth + " height = " + deviceHeight);

        sounds[0] = Gdx.audio.newSound(Gdx.files.internal("CardFlip.mp3"));

        logoImages[0] = new Texture("LogoBackground.jpg");
        logoImages[1] = new Texture("RalbelixLogo.png");
        logoImages[2] = new Texture("Copyright.png");

        playScreenImages[0] = new Texture("PlayScreenBackground.jpg");
        playScreenImages[1] = new Texture("TransparentCard.png");
        playScreenImages[2] = new Texture("Score.png");
        playScreenImages[3] = new Texture("Time.png");
        playScreenImages[4] = new Texture("Colon.png");
        playScreenImages[5] = new Texture("Best.png");

        // Suits run in blocks of 13, hearts 0-12, diamonds 13-25, spades 26-38 and clubs 39-51,
        // numbered 1 to 13 within each suit.
        cardsImages[0] = new Texture("HeartsCard1.png");
        cardsImages[1] = new Texture("HeartsCard2.png");
        cardsImages[2] = new Texture("HeartsCard3.png");
        cardsImages[3] = new Texture("HeartsCard4.png");
        cardsImages[4] = new Texture("HeartsCard5.png");
        cardsImages[5] = new Texture("HeartsCard6.png");
        cardsImages[6] = new Texture("HeartsCard7.png");
        cardsImages[7] = new Texture("HeartsCard8.png");
        cardsImages[8] = new Texture("HeartsCard9.png");
        cardsImages[9] = new Texture("HeartsCard10.png");
        cardsImages[10] = new Texture("HeartsCard11.png");
        cardsImages[11] = new Texture("HeartsCard12.png");
        cardsImages[12] = new Texture("HeartsCard13.png");

        cardsImages[13] = new Texture("DiamondsCard1.png");
        cardsImages[14] = new Texture("DiamondsCard2.png");
        cardsImages[15] = new Texture("DiamondsCard3.png");
        cardsImages[16] = new Texture("DiamondsCard4.png");
        cardsImages[17] = new Texture("DiamondsCard5.png");
        cardsImages[18] = new Texture("DiamondsCard6.png");
        cardsImages[19] = new Texture("DiamondsCard7.png");
        cardsImages[20] = new Texture("DiamondsCard8.png");
        cardsImages[21] = new Texture("DiamondsCard9.png");
        cardsImages[22] = new Texture("DiamondsCard10.png");
        cardsImages[23] = new Texture("DiamondsCard11.png");
        cardsImages[24] = new Texture("DiamondsCard12.png");
        cardsImages[25] = new Texture("DiamondsCard13.png");

        cardsImages[26] = new Texture("SpadesCard1.png");
        cardsImages[27] = new Texture("SpadesCard2.png");
        cardsImages[28] = new Texture("SpadesCard3.png");
        cardsImages[29] = new Texture("SpadesCard4.png");
        cardsImages[30] = new Texture("SpadesCard5.png");
        cardsImages[31] = new Texture("SpadesCard6.png");
        cardsImages[32] = new Texture("SpadesCard7.png");
        cardsImages[33] = new Texture("SpadesCard8.png");
        cardsImages[34] = new Texture("SpadesCard9.png");
        cardsImages[35] = new Texture("SpadesCard10.png");
        cardsImages[36] = new Texture("SpadesCard11.png");
        cardsImages[37] = new Texture("SpadesCard12.png");
        cardsImages[38] = new Texture("SpadesCard13.png");

        cardsImages[39] = new Texture("ClubsCard1.png");
        cardsImages[40] = new Texture("ClubsCard2.png");
        cardsImages[41] = new Texture("ClubsCard3.png");
        cardsImages[42] = new Texture("ClubsCard4.png");
        cardsImages[43] = new Texture("ClubsCard5.png");
        cardsImages[44] = new Texture("ClubsCard6.png");
        cardsImages[45] = new Texture("ClubsCard7.png");
        cardsImages[46] = new Texture("ClubsCard8.png");
        cardsImages[47] = new Texture("ClubsCard9.png");
        cardsImages[48] = new Texture("ClubsCard10.png");
        cardsImages[49] = new Texture("ClubsCard11.png");
        cardsImages[50] = new Texture("ClubsCard12.png");
        cardsImages[51] = new Texture("ClubsCard13.png");

        scoreNumbersImages[0] = new Texture("Score0.png");
        scoreNumbersImages[1] = new Texture("Score1.png");
        scoreNumbersImages[2] = new Texture("Score2.png");
        scoreNumbersImages[3] = new Texture("Score3.png");
        scoreNumbersImages[4] = new Texture("Score4.png");
        scoreNumbersImages[5] = new Texture("Score5.png");
        scoreNumbersImages[6] = new Texture("Score6.png");
        scoreNumbersImages[7] = new Texture("Score7.png");
        scoreNumbersImages[8] = new Texture("Score8.png");
        scoreNumbersImages[9] = new Texture("Score9.png");

        backCardsImages[0] = new Texture("BackCard0.png");

        buttonsImages[0] = new Texture("PlayPauseButtonUnpressed.png");
        buttonsImages[1] = new Texture("PlayPauseButtonPressed.png");
        buttonsImages[2] = new Texture("PauseResumeButtonUnpressed.png");
        buttonsImages[3] = new Texture("PauseResumeButtonPressed.png");
        buttonsImages[4] = new Texture("PauseReplayButtonUnpressed.png");
        buttonsImages[5] = new Texture("PauseReplayButtonPressed.png");
        buttonsImages[6] = new Texture("PauseButtonBox.png");
        buttonsImages[7] = new Texture("WinButtonBox.png");

        // Pushed last so the first state can use every asset loaded above.
        gsm.push(new LogoState(gsm));
	}

	@Override
	public void render () {
		// The state updates before it draws, so each frame shows the result of its own time step.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gsm.update(Gdx.graphics.getDeltaTime());
		gsm.render(batch);

        // Flags are polled after update, so a flag raised during this frame's update reaches the
        // handler in the same frame.
        initializeSharedPref();
        updateBanner();
        updateInterstitial();
        writeAGameHasEnded();
        writeCards();
        writeHighScoreAndBestTime();

    }
	
	@Override
	public void dispose () {
		batch.dispose();
		// Walks every texture array in full; each slot was filled in create.
		for (Texture[] images : new Texture[][]{logoImages, playScreenImages, cardsImages, scoreNumbersImages, backCardsImages, buttonsImages})
			for (Texture image : images)
				image.dispose();
		// sounds has length 1, so index 0 is the only sound to release.
		sounds[0].dispose();
	}

    /**
     * Sends code 0 and clears the flag, so one request produces one call.
     */
    private void initializeSharedPref(){
        if(initializeSharedPref) {
            this.handler.active(0);
            initializeSharedPref = false;
        }
    }

    /**
     * Unlike the other helpers, this sends code 5 or code 4 on every frame, so the handler gets a
     * show or hide call each frame and must handle repeats.
     */
    private void updateBanner(){
        if(canShowBanner)
            this.handler.active(5);
        else
            this.handler.active(4);
    }

    /**
     * Sends code 3 once for each time the flag is raised.
     */
    private void updateInterstitial(){
        if(canShowInterstitial) {
            this.handler.active(3);
            canShowInterstitial = false;
        }
    }

    /**
     * Sends code 6, one call per request.
     */
    private void writeAGameHasEnded(){
        if(writeAGameHasEnded) {
            this.handler.active(6);
            writeAGameHasEnded = false;
        }
    }

    /**
     * Sends code 1 for writePlayState; it does not read the card arrays itself.
     */
    private void writeCards(){
        if(writePlayState){
            this.handler.active(1);
            writePlayState = false;
        }
    }

    /**
     * Sends code 2 and clears the flag after sending.
     */
    private void writeHighScoreAndBestTime(){
        if(writeHighScoreAndBestTime) {
            this.handler.active(2);
            writeHighScoreAndBestTime = false;
        }
    }
}
