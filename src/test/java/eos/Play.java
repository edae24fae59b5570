package eos;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Plays the game as a player does: AWT key and mouse events handed to the engine component, and
 * frames run one by one.
 */
class Play {
	/**
	 * Tile size in pixels, by which the game's tile coordinates are multiplied.
	 */
	static final int TILE = 69;

	final EosMain game;

	/**
	 * The applet start: the test does the host's init(), and runs the frames itself.
	 */
	Play() {
		this(new EosMain());
	}

	Play(EosMain p_game) {
		game = p_game;
		// Only init() is called: start() would run frames on its own thread, whereas the tests run
		// them one at a time with doFrame().
		game.init();
	}

	/**
	 * Key events go to the component's listeners: dispatchEvent would route them to the focus
	 * owner, and a component in no window has no focus.
	 */
	void keyDown(int p_nKey) {
		for (KeyListener listener : game.getKeyListeners()) {
			listener.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, p_nKey, KeyEvent.CHAR_UNDEFINED));
		}
	}

	void keyUp(int p_nKey) {
		for (KeyListener listener : game.getKeyListeners()) {
			listener.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, p_nKey, KeyEvent.CHAR_UNDEFINED));
		}
	}

	/**
	 * Presses the left button at a view pixel for one frame, then releases it for two: the game
	 * sees the release only once the player has control again.
	 */
	void clickAt(int p_nX, int p_nY) {
		game.dispatchEvent(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, p_nX, p_nY, 1, false, MouseEvent.BUTTON1));
		game.doFrame();
		game.dispatchEvent(new MouseEvent(game, MouseEvent.MOUSE_RELEASED, 0, 0, p_nX, p_nY, 1, false, MouseEvent.BUTTON1));
		game.doFrame();
		game.doFrame();
	}

	/**
	 * Clicks the middle of a tile of the playfield as it is scrolled now.
	 */
	void click(int p_nTileX, int p_nTileY) {
		// For example, tile (5, 5) on an unscrolled view is clicked at pixel 5 x 69 + 34 = 379 on
		// both axes.
		clickAt(p_nTileX * TILE + TILE / 2 - game.xofs, p_nTileY * TILE + TILE / 2 - game.yofs);
	}

	void frames(int p_nCount) {
		for (int n = 0; n < p_nCount; n++) {
			game.doFrame();
		}
	}

	void framesUntil(BooleanSupplier p_done) {
		// The cap makes a state that is never reached fail the test instead of hanging it.
		for (int n = 0; n < 5000 && !p_done.getAsBoolean(); n++) {
			game.doFrame();
		}
		assertTrue(p_done.getAsBoolean(), "not reached in 5000 frames");
	}

	/**
	 * Runs frames until the player has control again.
	 */
	void settle() {
		framesUntil(() -> game.Situation == EosMain.SITUATION_PLAYER_STEP);
	}

	List<EosUnit> units(int p_nForce) {
		List<EosUnit> result = new ArrayList<EosUnit>();
		for (Object obj : game.getObjects("EosUnit", 0, false, null)) {
			if (((EosUnit) obj).getForce() == p_nForce) {
				result.add((EosUnit) obj);
			}
		}
		return result;
	}

	EosUnit unitAt(int p_nTileX, int p_nTileY) {
		for (Object obj : game.getObjects("EosUnit", 0, false, null)) {
			EosUnit u = (EosUnit) obj;
			// Exact match, so a unit in the middle of a move stands on no tile.
			if (u.x == p_nTileX * TILE && u.y == p_nTileY * TILE) {
				return u;
			}
		}
		return null;
	}

	int count(String p_strPrefix) {
		return game.getObjects(p_strPrefix, 0, false, null).size();
	}

	/**
	 * What the engine printed while p_action ran.
	 */
	static String printed(Runnable p_action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			p_action.run();
		} finally {
			// Restored in finally, so a failing action still leaves System.out as it was.
			System.setOut(out);
		}
		return buffer.toString();
	}
}
