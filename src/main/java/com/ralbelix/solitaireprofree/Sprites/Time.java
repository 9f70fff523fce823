/*
 * Tracks elapsed time from frame deltas and draws it as MM:SS. update accumulates the deltas,
 * truncates them to whole seconds and picks a digit texture for each of the four digit slots;
 * setTime jumps to a given second count; draw lays the five textures out left to right.
 */
package com.ralbelix.solitaireprofree.Sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public class Time {

	private Texture[] TimeCharacters;
	private Texture[] images;
	private Vector3 position;

	private int distanceFromX = 0;
	private int minutes = 0;
	private int seconds = 0;
	private int distanceBetweenNumbers;
	private int numberOfSeconds = 0;

	private float time = 0;

	public Time(Texture[] images, Texture sep, int x, int y,
			int distanceBetweenNumbers) {
		this.images = images;
		position = new Vector3(x, y, 0);
		this.distanceBetweenNumbers = distanceBetweenNumbers;

		// Slot 2 keeps the separator; update replaces the other four with digit textures, so
		// images needs at least ten entries.
		TimeCharacters = new Texture[5];

		for (int i = 0; i < 5; i++)
			TimeCharacters[i] = images[i];
		TimeCharacters[2] = sep;
	}

	public void update(float dt) {
		time += dt;
		numberOfSeconds = (int) time;
		// clamp the display to 59:59
		if (numberOfSeconds >= 3599)
			numberOfSeconds = 3599;
		// For example, 125.7 accumulated seconds gives 125, so minutes is 2 and seconds is 5,
		// drawn as 02:05.
		minutes = numberOfSeconds / 60;
		seconds = numberOfSeconds % 60;
		TimeCharacters[0] = images[minutes / 10];
		TimeCharacters[1] = images[minutes % 10];
		TimeCharacters[3] = images[seconds / 10];
		TimeCharacters[4] = images[seconds % 10];
	}

	public void setTime(int s) {
		time = s;
		update(0);
	}
	
	public int getNumberOfSeconds(){
		return numberOfSeconds;
	}

	public void draw(SpriteBatch sb) {
		distanceFromX = 0;

		for (int i = 0; i < 5; i++) {
			sb.draw(TimeCharacters[i], position.x + distanceFromX, position.y);
			distanceFromX += TimeCharacters[i].getWidth()
					+ distanceBetweenNumbers;
		}
	}

}
