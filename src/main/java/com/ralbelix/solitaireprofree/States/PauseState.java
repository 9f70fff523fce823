/*
 * Overlays a pause panel on the paused game and draws that game dimmed behind the panel. Resume
 * pops back to the game and re-enables the banner. Replay marks the game as ended, requests an
 * interstitial and starts a new PlayState.
 */
package com.ralbelix.solitaireprofree.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.solitaireprofree.SolitaireProFree;
import com.ralbelix.solitaireprofree.Sprites.Button;

public class PauseState extends State {

	private Button resumeButton, replayButton;
	private State playState;

	protected PauseState(GameStateManager gsm, State playState) {
		super(gsm);

		cam.setToOrtho(false, SolitaireProFree.deviceWidth,
				SolitaireProFree.deviceHeight);
		cam.position.x = 810;
		cam.position.y = 1280;
		cam.zoom = SolitaireProFree.finalRatio;
		cam.update();
		this.playState = playState;

		resumeButton = new Button(0, SolitaireProFree.buttonsImages[2],
				SolitaireProFree.buttonsImages[3], 835, 1297, false);
		replayButton = new Button(0, SolitaireProFree.buttonsImages[4],
				SolitaireProFree.buttonsImages[5], 585, 1297, false);
		SolitaireProFree.canShowBanner = false;
	}

	@Override
	protected void handleInput() {

	}

	@Override
	public void update(float dt) {
		if (Gdx.input.isTouched()) {
			// The touch's screen coordinates are converted to world coordinates through this
			// camera into the shared mouse vector, which otherwise keeps the last touched point.
			SolitaireProFree.mouse.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			cam.unproject(SolitaireProFree.mouse);
		}
		resumeButton.update(dt);
		replayButton.update(dt);
		// released is cleared at once, so each tap acts only once.
		if (resumeButton.released == true) {
			SolitaireProFree.canShowBanner = true;
			resumeButton.released = false;
			gsm.pop();
		}
		if (replayButton.released == true) {
			replayButton.released = false;
			SolitaireProFree.aGameHasEnded = true;
			SolitaireProFree.canShowInterstitial = true;
			// The new game replaces this pause state and the paused game beneath it.
			gsm.pop();
			gsm.set(new PlayState(gsm));
		}

	}

	@Override
	public void render(SpriteBatch sb) {
		// draw the paused game dimmed underneath the menu
		sb.setColor(0.5f, 0.5f, 0.5f, 1);
		// playState.render begins and ends the batch itself, so its draws pick up the grey tint,
		// and this state's own begin must come after it.
		playState.render(sb);
		sb.setColor(1, 1, 1, 1);
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		sb.draw(SolitaireProFree.buttonsImages[6], 535, 1247);
		resumeButton.draw(sb);
		replayButton.draw(sb);
		sb.end();
	}

	@Override
	public void dispose() {

	}

}
