/*
 * Holds one playing card's value, suit string and images, and moves it smoothly toward a
 * destination each frame. moveTo sets a target and clears isInPlace. update then closes a share of
 * the remaining gap, scaled by movingSpeed and deltaTime, and snaps into place once within 5
 * units, which sets isInPlace again. dropCard adds a falling motion with a random sideways speed
 * on top of that. A number of 0 marks an empty slot, which draws as the transparent image.
 */
package com.ralbelix.solitaireprofree.Sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.solitaireprofree.SolitaireProFree;

import java.util.Random;

public class Card {
    private Texture openCardImage;
    private Texture closedCardImage;
    private Texture transparentCardImage;
    private int number;
    private String type;
    private Vector3 position;
    private Vector3 startingPosition;
    private Vector3 velocity;
    private Vector3 destination;
    private String color;
    private Rectangle cardBounds;
    private float movingSpeed;
    private boolean isMoving = false;
    private boolean isInPlace = true; //true once the card has reached its destination
    private boolean isOpen = true;

    private Random rand;
    private boolean dropCard = false;
    private Vector3 dropVelocity;
    private float dropSpeedY;
    private static final int MIN_DISTANCE_FROM_DESTINATION = 5;
    private static final int MIN_DROP_SPEED_Y = 10;
    private static final int MAX_DROP_SPEED_Y = 20;
    private static final int MAX_DROP_SPEED_X = 500;

    public Card(Texture openCardImage, Texture closedCardImage, Texture transparentCardImage, int number, String type){
        this.openCardImage = openCardImage;
        this.closedCardImage = closedCardImage;
        this.transparentCardImage = transparentCardImage;
        this.number = number;
        this.type = type;
        position = new Vector3(0, 0, 0);
        startingPosition = new Vector3(0, 0, 0);
        velocity = new Vector3(0, 0, 0);
        destination = new Vector3(0, 0, 0);
        // Hearts and diamonds are red; any other suit string, including "null" after reset, gives
        // black.
        if(type.equals("hearts") || type.equals("diamonds"))
            this.color = "red";
        else
            this.color = "black";
        this.cardBounds =  new Rectangle(0, 0, openCardImage.getWidth(), openCardImage.getHeight());
        this.rand = new Random();
        // Random for each card: sideways drop speed from 0 to 499, and a downward pull from 10 up
        // to 30 per frame.
        dropVelocity = new Vector3(rand.nextInt(MAX_DROP_SPEED_X), 0, 0);
        dropSpeedY = MIN_DROP_SPEED_Y + rand.nextFloat() * MAX_DROP_SPEED_Y;
    }

    public void update(float deltaTime){
        // Recomputed every frame, so setType or reset changes the colour on the next update.
        if(type.equals("hearts") || type.equals("diamonds"))
            this.color = "red";
        else
            this.color = "black";
        // Bounds are placed before this frame's move, so they trail the drawn position by one
        // update.
        cardBounds.setPosition(position.x, position.y);
        if(Math.abs(position.x - destination.x) > MIN_DISTANCE_FROM_DESTINATION || Math.abs(position.y - destination.y) > MIN_DISTANCE_FROM_DESTINATION){
            isMoving = true;
            // Speed is proportional to the remaining gap. With a gap of 100, movingSpeed 10 and
            // deltaTime 0.016, the card moves 16 this frame, so it slows as it nears the target.
            velocity.set((destination.x - position.x) * movingSpeed, (destination.y - position.y) * movingSpeed, 0);
            velocity.scl(deltaTime);
            position.add(velocity.x, velocity.y, 0);
            velocity.scl(1 / deltaTime);
            // A deltaTime of 0 leaves velocity NaN after the rescale, which turns the position NaN
            // on the next frame; the card then jumps straight to its destination.
            if(Float.isNaN(position.x) || Float.isNaN(position.y)){
                velocity.set(0, 0, 0);
                instantMoveTo((int)destination.x, (int)destination.y);
            }
        }
        else{
            // Within 5 of the target the card snaps onto it and is in place, also after a moveTo
            // to a point already that close.
            position.set(destination.x, destination.y, 0);
            if(isMoving){
                isMoving = false;
            }
            isInPlace = true;
        }
        if(dropCard){
            // The downward pull is added once per frame without time scaling. This step runs after
            // the homing step, so both motions act on the position in the same frame.
            dropVelocity.add(0, -dropSpeedY, 0);
            dropVelocity.scl(deltaTime);
            position.add(dropVelocity.x, dropVelocity.y, 0);
            dropVelocity.scl(1 / deltaTime);
            if(Float.isNaN(position.x) || Float.isNaN(position.y)){
                dropVelocity.set(0, 0, 0);
                instantMoveTo((int)destination.x, (int)destination.y);
            }
        }
    }

    /**
     * Records where the move began in startingPosition; isInPlace stays false until update gets
     * within 5 units of the target.
     */
    public void moveTo(int x, int y, float speed){
        isInPlace = false;
        startingPosition.set(position.x, position.y, 0);
        movingSpeed = speed;
        destination.x = x;
        destination.y = y;
    }

    /**
     * Moves the card at once without touching isInPlace; the next update sees a zero gap and sets
     * it true.
     */
    public void instantMoveTo(int x, int y){
        destination.x = x;
        destination.y = y;
        position.set(destination.x, destination.y, 0);
    }

    /**
     * Turns the card into an empty slot: number 0 makes draw show the transparent image, and both
     * face images become that image too.
     */
    public void reset(){
        this.openCardImage = SolitaireProFree.playScreenImages[1];
        this.closedCardImage = SolitaireProFree.playScreenImages[1];
        this.number = 0;
        this.type = "null";
    }

    public Texture getOpenCardImage(){
        return openCardImage;
    }

    public Texture getClosedCardImage(){
        return closedCardImage;
    }

    public int getNumber(){
        return number;
    }

    public String getType(){
        return type;
    }

    public String getColor(){
        return color;
    }

    public Vector3 getPosition(){
        return position;
    }

    public Rectangle getBounds(){
        return cardBounds;
    }

    public boolean isOpen(){
        return isOpen;
    }

    public boolean isInPlace(){
        return isInPlace;
    }

    public void setOpenCardImage(Texture openCardImage) {
        this.openCardImage = openCardImage;
    }

    public void setClosedCardImage(Texture closedCardImage) {
        this.closedCardImage = closedCardImage;
    }

    public void setNumber(int number){
        this.number = number;
    }

    public void setIsOpen(boolean isOpen){
        this.isOpen = isOpen;
    }

    public void setType(String type){
        this.type = type;
    }

    public void dropCard(){
        dropCard = true;
    }

    public void draw(SpriteBatch spriteBatch){
        // Both faces are drawn at the open image's size.
        if(number == 0)
            spriteBatch.draw(transparentCardImage, position.x, position.y, transparentCardImage.getWidth(), transparentCardImage.getHeight());
        else
            spriteBatch.draw(isOpen ? openCardImage : closedCardImage, position.x, position.y, openCardImage.getWidth(), openCardImage.getHeight());
    }
}
