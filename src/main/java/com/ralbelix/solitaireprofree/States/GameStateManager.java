package com.ralbelix.solitaireprofree.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

/**
 * The stack of screens. Only the top screen is updated and drawn; pause and win draw the game
 * beneath them themselves. A screen taken off the stack is disposed.
 */
public class GameStateManager {

	private Stack<State> states;

	public GameStateManager() {
		states = new Stack<State>();
	}

	public void push(State state) {
		states.push(state);
	}

	public void pop() {
		states.pop().dispose();
	}

	public void set(State state) {
		states.pop().dispose();
		states.push(state);
	}

	public void update(float dt) {
		states.peek().update(dt);
	}

	public void render(SpriteBatch sb) {
		states.peek().render(sb);
	}

}
