/*
 * Runs one game. Each frame converts touches to world coordinates in the shared mouse vector,
 * updates the engine and the pause button, and may push a pause or win overlay. The overlay
 * receives this state so it can draw the game behind itself. render draws the board background,
 * the engine and the pause button in one batch.
 */
package com.ralbelix.solitaireprofree.States;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.solitaireprofree.SolitaireProFree;
import com.ralbelix.solitaireprofree.Sprites.Button;
import com.ralbelix.solitaireprofree.Sprites.Engine;

public class PlayState extends State {

	private Engine engine;
	private Button pauseButton;

	public PlayState(GameStateManager gsm) {
		super(gsm);
		cam.setToOrtho(false, SolitaireProFree.deviceWidth,
				SolitaireProFree.deviceHeight);
		cam.position.x = 810;
		cam.position.y = 1280;
		cam.zoom = SolitaireProFree.finalRatio;
		cam.update();

		// Each PlayState builds its own Engine, so the PlayState that replay creates starts with a
		// new engine.
		engine = new Engine();

		pauseButton = new Button(0, SolitaireProFree.buttonsImages[0],
				SolitaireProFree.buttonsImages[1], 1265, 2211, false);
		SolitaireProFree.canShowBanner = true;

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
		engine.update(dt);
		pauseButton.update(dt);

		if (pauseButton.released == true) {
			pauseButton.released = false;
			gsm.push(new PauseState(gsm, this));
		}

		// Checked after engine.update, so a winGame set during this frame's engine update opens
		// WinState in the same frame; clearing the flag first stops a second push.
		if (SolitaireProFree.winGame == true) {
			SolitaireProFree.winGame = false;
			gsm.push(new WinState(gsm, this));
		}

	}

	@Override
	public void render(SpriteBatch sb) {
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		sb.draw(SolitaireProFree.playScreenImages[0], 0, 0);
		sb.draw(SolitaireProFree.playScreenImages[2], 210, 2286);
		sb.draw(SolitaireProFree.playScreenImages[3], 210, 2211);
		sb.draw(SolitaireProFree.playScreenImages[5], 637, 2286);
		sb.draw(SolitaireProFree.playScreenImages[5], 637, 2211);
		engine.draw(sb);
		pauseButton.draw(sb);
		sb.end();
	}

	@Override
	public void dispose() {

	}

}
