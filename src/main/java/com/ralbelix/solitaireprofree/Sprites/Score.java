/*
 * Shows a number from 0 to 9999 with one digit image per decimal digit, drawn either rightward
 * from x or leftward so that it ends at x.
 */
package com.ralbelix.solitaireprofree.Sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

public class Score {
    private Texture[]images;
    private Vector3 position;
    private int score = 0;
    private int scoreForPrint = 0;
    private int numberOfDigits = 0;
    private int[]scoreArray;
    private boolean direction;
    private int distanceFromX = 0;
    private int distanceBetweenNumbers;

    public Score(Texture[]images, int x, int y, boolean direction, int distanceBetweenNumbers){  //direction true = forward ----///// . direction false = backward /////----
        this.images = images;
        position = new Vector3(x, y, 0);
        scoreArray = new int[4];
        this.direction = direction;
        this.distanceBetweenNumbers = distanceBetweenNumbers;
    }

    /**
     * Clamps into the range 0 to 9999; add caps only the top and subtract only the bottom.
     */
    public void set(int score){
        this.score = score;
        if(this.score <= 0)
            this.score = 0;
        if(this.score >= 9999)
            this.score = 9999;
    }

    public void add(int amount){
        score+=amount;
        if(score >= 9999)
            score = 9999;
    }

    public void subtract(int amount){
        score-=amount;
        if(score <= 0)
            score = 0;
    }

    public int getScore(){
        return score;
    }

    public void draw(SpriteBatch spriteBatch){
        scoreForPrint = score;
        numberOfDigits = 0;
        // Digits are stored least significant first: 305 gives scoreArray 5, 0, 3 and
        // numberOfDigits 3. The 9999 cap keeps this within the four slots.
        while(scoreForPrint > 0){
            scoreArray[numberOfDigits] = scoreForPrint % 10;
            scoreForPrint /= 10;
            numberOfDigits++;
        }
        // A score of 0 yields no digits from the loop, so a single 0 is forced.
        if(score <= 0) {
            score = 0;
            numberOfDigits = 1;
            scoreArray[0] = 0;
        }
        distanceFromX = 0;
        // Forward draws from the most significant digit and moves right by each image width plus
        // the gap.
        if (direction) {
            for (int i = numberOfDigits - 1; i >= 0; i--) {
                spriteBatch.draw(images[scoreArray[i]], position.x + distanceFromX, position.y);
                distanceFromX += images[scoreArray[i]].getWidth() + distanceBetweenNumbers;
            }
        }
        else{
            // Backward starts with the units digit and steps left before each draw, so the last
            // digit ends at x.
            for (int i = 0; i < numberOfDigits; i++){
                distanceFromX += images[scoreArray[i]].getWidth() + distanceBetweenNumbers;
                spriteBatch.draw(images[scoreArray[i]], position.x - distanceFromX, position.y);
            }
        }

    }
}
