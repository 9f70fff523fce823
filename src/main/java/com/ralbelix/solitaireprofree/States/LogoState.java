/*
 * Shows the splash logo until shared preferences report that they are initialized, then switches
 * to PlayState. The first render sets startCounting; the next update blocks its thread for three
 * seconds and switches only if finishedInitializingSharedPref is set. Otherwise the next render
 * sets startCounting again and the wait repeats.
 */
package com.ralbelix.solitaireprofree.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ralbelix.solitaireprofree.SolitaireProFree;

public class LogoState extends State{

	public LogoState(GameStateManager gsm) {
		super(gsm);
		cam.setToOrtho(false, SolitaireProFree.deviceWidth,
				SolitaireProFree.deviceHeight);
		cam.position.x = 810;
		cam.position.y = 1280;
		cam.zoom = SolitaireProFree.finalRatio;
		cam.update();
		// Cleared before initialization is requested, so a true left over from earlier cannot end
		// the splash.
		SolitaireProFree.finishedInitializingSharedPref = false;
		SolitaireProFree.initializeSharedPref = true;
	}

	@Override
	protected void handleInput() {

	}

	@Override
	public void update(float dt) {
		if(SolitaireProFree.startCounting) {
			// keep the logo on screen for a while before starting the game
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {

			}
			SolitaireProFree.startCounting = false;
			if(SolitaireProFree.finishedInitializingSharedPref) {
				SolitaireProFree.finishedInitializingSharedPref = false;
				gsm.set(new PlayState(gsm));
			}
		}
	}

	@Override
	public void render(SpriteBatch sb) {
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		sb.draw(SolitaireProFree.logoImages[0], 0, 0);
		sb.draw(SolitaireProFree.logoImages[1], 505, 1362);
		sb.draw(SolitaireProFree.logoImages[2], 211, 220);
		SolitaireProFree.startCounting = true;
		sb.end();
	}

	@Override
	public void dispose() {

	}

}
