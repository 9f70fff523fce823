/*
 * Overlays a win panel on the finished game, which is drawn dimmed behind it, with a single replay
 * button that starts a new game.
 */
package com.ralbelix.solitaireprofree.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.solitaireprofree.SolitaireProFree;
import com.ralbelix.solitaireprofree.Sprites.Button;

public class WinState extends State {

	private Button replayButton;
	private State playState;

	protected WinState(GameStateManager gsm, State playState) {
		super(gsm);

		cam.setToOrtho(false, SolitaireProFree.deviceWidth,
				SolitaireProFree.deviceHeight);
		cam.position.x = 810;
		cam.position.y = 1280;
		cam.zoom = SolitaireProFree.finalRatio;
		cam.update();
		this.playState = playState;

		// Reuses texture pair 2 and 3, the same pair PauseState gives its resume button.
		replayButton = new Button(0, SolitaireProFree.buttonsImages[2],
				SolitaireProFree.buttonsImages[3], 711, 1082, false);

		// The banner stays hidden while this overlay is up; in the shown code only a new
		// PlayState's constructor sets it back to true.
		SolitaireProFree.canShowBanner = false;
	}

	@Override
	protected void handleInput() {

	}

	@Override
	public void update(float dt) {
		if (Gdx.input.isTouched()) {
			SolitaireProFree.mouse.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			cam.unproject(SolitaireProFree.mouse);
		}
		replayButton.update(dt);

		// Clears released and flags the ended game before a fresh PlayState replaces this state and
		// the finished game beneath it.
		if (replayButton.released == true) {
			replayButton.released = false;
			SolitaireProFree.aGameHasEnded = true;
			SolitaireProFree.canShowInterstitial = true;
			gsm.pop();
			gsm.set(new PlayState(gsm));
		}

	}

	@Override
	public void render(SpriteBatch sb) {
		// draw the finished game dimmed underneath the win panel
		sb.setColor(0.5f, 0.5f, 0.5f, 1);
		// playState.render opens and closes the batch itself, so its draws take the grey tint and
		// this state's own begin must follow it.
		playState.render(sb);
		sb.setColor(1, 1, 1, 1);
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		sb.draw(SolitaireProFree.buttonsImages[7], 535, 1031);
		replayButton.draw(sb);
		sb.end();
	}

	@Override
	public void dispose() {

	}

}
