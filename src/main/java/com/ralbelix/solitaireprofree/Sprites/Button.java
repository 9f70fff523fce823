/*
 * Draws a clickable image that tests touches against its bounds, animates toward a target point
 * and can pulse in size. update must run each frame before draw. It reads the shared pointer
 * position from SolitaireProFree.mouse and updates the pressed and toggle state. It then moves the
 * position toward the destination with damped spring motion and, when grow is set, rescales around
 * the starting point. Callers poll the public released and isOn fields.
 */
package com.ralbelix.solitaireprofree.Sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.ralbelix.solitaireprofree.SolitaireProFree;

public class Button {
    private Texture unpressedImage;
    private Texture pressedImage;
    private Vector3 position;
    private Rectangle bounds;
    /**
     * True when the current touch began or strayed outside the bounds. It blocks a press until the
     * finger lifts, so dragging onto the button from outside does nothing.
     */
    private boolean pressedOutside = true;
    private boolean pressed = false;
    /**
     * Set on the frame a press ends inside the bounds; this class never clears it, so the caller
     * has to reset it.
     */
    public boolean released = false;
    public boolean isOn = false;
    private boolean grow = false;
    private boolean growDirection = true;
    private int startingX = 0;
    private int startingY = 0;
    /**
     * Swings between 1 and 1.2 at 0.1 per second while the screen is untouched, so one sweep takes
     * two seconds.
     */
    private float sizeMultiplier = 1f;
    private static final float GROWING_SPEED = 0.1f;
    private static final float MAX_SIZE_MULTIPLIER = 1.2f;
    int type; //type 0: the button stays pressed until the press is finished, the button turns back unpressed when the press ends
    private int destinationX;
    private int destinationY;
    private Vector3 velocity;
    private Vector3 growVelocity;
    private Vector3 movingDirection;

    /**
     * Bounds take the unpressed image size and are never resized, so the hit area does not follow
     * the grow scaling.
     */
    public Button(int type, Texture unpressedImage, Texture pressedImage, int x, int y, boolean grow){
        this.startingX = x;
        this.startingY = y;
        bounds = new Rectangle(startingX, startingY, unpressedImage.getWidth(), unpressedImage.getHeight());
        position = new Vector3(startingX, startingY, 0);
        this.unpressedImage = unpressedImage;
        this.pressedImage = pressedImage;
        this.type = type;
        this.grow = grow;
        destinationX = startingX;
        destinationY = startingY;
        velocity = new Vector3(0, 0, 0);
        growVelocity = new Vector3(0, 0, 0);
        movingDirection = new Vector3(0, 0, 0);
    }

    public void update(float deltaTime){
        if(!Gdx.input.isTouched())
            pressedOutside = false;
        // Sliding off the button clears pressed here, before the check below, so the press is
        // cancelled without counting as a release.
        if(Gdx.input.isTouched() && !bounds.contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y)){
            pressed = false;
            pressedOutside = true;
        }
        if(Gdx.input.isTouched() && bounds.contains(SolitaireProFree.mouse.x, SolitaireProFree.mouse.y) && !pressedOutside){
            pressed = true;
        }
        else{
            // Reached when the touch lifts after a press inside the bounds; this is the only place
            // released is set and isOn flips.
            if(pressed) {
                pressed = false;
                released = true;
                isOn = !isOn;
            }
        }
        if(position.x != destinationX || position.y != destinationY) {
            // When the target lies opposite the current heading, that velocity component is cut to
            // a quarter, which damps overshoot around the destination.
            if(movingDirection.x != StrictMath.signum(destinationX - position.x)){
                movingDirection.x *= -1;
                velocity.x /= 4f;
            }
            if(movingDirection.y != StrictMath.signum(destinationY - position.y)){
                movingDirection.y *= -1;
                velocity.y /= 4f;
            }
            // Velocity grows by the remaining distance each frame, which gives spring-like motion
            // that the quarter cut above damps.
            velocity.add(destinationX - position.x, destinationY - position.y, 0);
            movingDirection.set(StrictMath.signum(destinationX - position.x), StrictMath.signum(destinationY - position.y), 0);
            // Scaled to this frame's step and then restored. With a deltaTime of 0, the restore
            // multiplies by infinity and leaves velocity NaN, which turns the position NaN on the
            // next step. The check below then zeroes velocity and snaps to the destination.
            velocity.scl(deltaTime);
            position.add(velocity.x, velocity.y, 0);
            bounds.setPosition(position.x, position.y);
            velocity.scl(1 / deltaTime);
            if(Float.isNaN(position.x) || Float.isNaN(position.y)){
                velocity.set(0, 0, 0);
                instantMoveTo(destinationX, destinationY);
            }
        }
        if(grow){
            if(!Gdx.input.isTouched()) {
                if(growDirection && sizeMultiplier >= MAX_SIZE_MULTIPLIER)
                    growDirection = false;
                if(!growDirection && sizeMultiplier <= 1f)
                    growDirection = true;
                growVelocity.set(GROWING_SPEED, 0, 0);
                growVelocity.scl(deltaTime);
                if (growDirection)
                    sizeMultiplier += growVelocity.x;
                else
                    sizeMultiplier -= growVelocity.x;
                // Shifts the origin left and down by half the extra size so the image grows about
                // its centre; width 200 at multiplier 1.2 moves it 20 left. This overwrites any
                // position the movement code above set.
                position.set(startingX - (sizeMultiplier - 1) * unpressedImage.getWidth() / 2.0f, startingY - (sizeMultiplier - 1) * unpressedImage.getHeight() / 2.0f, 0);
                bounds.setPosition(position.x, position.y);
                growVelocity.scl(1 / deltaTime);
            }
            else{
                // While the screen is touched, the size stays frozen but the centring still
                // applies.
                position.set(startingX - (sizeMultiplier - 1) * unpressedImage.getWidth() / 2.0f, startingY - (sizeMultiplier - 1) * unpressedImage.getHeight() / 2.0f, 0);
                bounds.setPosition(position.x, position.y);
            }
        }

    }

    /**
     * Only sets the target; update moves the button there over the following frames.
     */
    public void moveTo(int x, int y){
        destinationX = x;
        destinationY = y;
    }

    public void instantMoveTo(int x, int y){
        destinationX = x;
        destinationY = y;
        position.set(destinationX, destinationY, 0);
        bounds.setPosition(position.x, position.y);
    }

    public void draw(SpriteBatch spriteBatch){
        // Type 0 shows the pressed image only while held; type 1 shows it while toggled on.
        if((type == 0 && pressed) || (type == 1 && isOn))
            spriteBatch.draw(pressedImage, position.x, position.y, sizeMultiplier * pressedImage.getWidth(), sizeMultiplier * pressedImage.getHeight());
        else
            spriteBatch.draw(unpressedImage, position.x, position.y, sizeMultiplier * unpressedImage.getWidth(), sizeMultiplier * unpressedImage.getHeight());
    }

    public float getY(){
        return position.y;
    }

    public float getX(){
        return position.x;
    }

    public void changeImage(Texture unpressedImage, Texture pressedImage) {
        this.pressedImage = pressedImage;
        this.unpressedImage = unpressedImage;
    }
}
