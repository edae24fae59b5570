/*
 * Plays the game through the Play helper, which hands key and mouse events to the engine component
 * and runs frames by hand. It checks each job from the outside: the desktop and applet starts,
 * scrolling, selecting, moving and firing a tank, ending a round, the computer's turn, winning,
 * losing and the audio icons. Most tests call settle() first, so the player has control before any
 * click. The first two tests instead wait with sleeps for the running game. Audio is checked
 * through the lines captured by Play.printed.
 */
package eos;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jgame.JGPoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test a job of the game, played through its own input.
 */
class EosGameTest {
	/**
	 * Tile size in pixels; a tile coordinate times T is the pixel position a unit sits at.
	 */
	private static final int T = Play.TILE;

	@Test
	void desktopStartOpensTheWindowWithLevelZero() throws Exception {
		// The JGPoint start opens its own window; 690 x 552 is 10 x 8 tiles of 69 pixels.
		EosMain game = new EosMain(new JGPoint(690, 552));
		try {
			// Frames run for a while first; stop() then halts them and the short sleep lets a
			// frame in progress end, so the assertions read steady state.
			Thread.sleep(300);
			game.stop();
			Thread.sleep(100);
			assertTrue(game.isShowing());
			assertEquals(690, game.getWidth());
			assertEquals(552, game.getHeight());
			assertEquals(EosMain.SITUATION_PLAYER_STEP, game.Situation);
			assertEquals(10 * T, game.pfWidth());
			assertEquals(10 * T, game.pfHeight());
			// Results come in creation order, so the six tanks come first and the eleven explorers
			// after them.
			List<Object> units = game.getObjects("EosUnit", 0, false, null);
			assertEquals(17, units.size());
			for (int n = 0; n < 6; n++) {
				EosUnit tank = (EosUnit) units.get(n);
				assertTrue(tank instanceof EosTank);
				assertEquals(0, tank.getForce());
				// n % 3 and n / 3 lay the tanks in a 3 x 2 block from (5, 5); for example n = 4
				// sits at (6, 6).
				assertEquals((5 + n % 3) * T, tank.x);
				assertEquals((5 + n / 3) * T, tank.y);
			}
			for (Object obj : units.subList(6, 17)) {
				assertTrue(obj instanceof EosExplorer);
				assertEquals(1, ((EosUnit) obj).getForce());
			}
			// Tile (6, 1) has a nonzero collision id, while open ground such as (5, 5) reads 0.
			assertEquals("q", game.getTileStr(6, 1));
			assertEquals(1, game.getTileCid(6, 1));
			assertEquals(0, game.getTileCid(5, 5));
		} finally {
			// destroy() ends the frame loop, and the window found from the component is disposed
			// so no window outlives the test.
			game.destroy();
			SwingUtilities.getWindowAncestor(game).dispose();
		}
	}

	@Test
	void appletHostStartsStopsAndDestroysTheGame() throws Exception {
		// The applet start: nothing runs until the host's init() and start().
		EosMain game = new EosMain();
		String printed = Play.printed(() -> {
			game.init();
			game.start();
		});
		assertTrue(printed.contains("audio: play music_sound on eos_music, looping"), printed);
		// Polls up to 100 x 20 ms = 2 s for the loop's frames to hand control to the player.
		for (int n = 0; n < 100 && game.Situation != EosMain.SITUATION_PLAYER_STEP; n++) {
			Thread.sleep(20);
		}
		assertEquals(EosMain.SITUATION_PLAYER_STEP, game.Situation, "the frame loop runs after start()");
		printed = Play.printed(() -> {
			game.stop();
			game.destroy();
		});
		// Stopping and destroying prints the audio switch-off, then the music channel stop;
		// carriage returns are dropped so the line ends match on any platform.
		assertEquals("audio: disabled\naudio: stop eos_music\n", printed.replace("\r", ""));
	}

	@Test
	void arrowKeysScrollTheViewInsideThePlayfield() {
		Play play = new Play();
		// Keys stay held until keyUp, so each frame scrolls one more tile until the view reaches
		// the edge.
		play.keyDown(KeyEvent.VK_DOWN);
		play.keyDown(KeyEvent.VK_RIGHT);
		play.frames(5);
		// The view stops at 690 - 552 = 138 = 2 T, so five frames of DOWN end at 2 T.
		assertEquals(2 * T, play.game.yofs);
		assertEquals(0, play.game.xofs, "a 10-tile playfield fills the 10-tile view");
		play.keyUp(KeyEvent.VK_DOWN);
		play.keyUp(KeyEvent.VK_RIGHT);
		play.keyDown(KeyEvent.VK_UP);
		// One frame of UP goes back one tile, from 2 T to T, and five more stop at 0.
		play.frames(1);
		assertEquals(T, play.game.yofs);
		play.frames(5);
		assertEquals(0, play.game.yofs);
	}

	@Test
	void clickingAnOwnTankHighlightsTheFreeTilesRoundIt() {
		Play play = new Play();
		play.settle();
		play.click(5, 5);
		// 5 x 5 block round (5, 5): 25 tiles less the rock at (4, 7), six tanks and the explorer at (6, 7)
		assertEquals(17, play.count("highlight"));
		for (Object obj : play.game.getObjects("highlight", 0, false, null)) {
			EosHighlight h = (EosHighlight) obj;
			// Every highlight sits on a tile with collision id 0 and no unit on it.
			assertEquals(0, play.game.getTileCid((int) h.x / T, (int) h.y / T));
			assertNull(play.unitAt((int) h.x / T, (int) h.y / T));
		}
		assertEquals(1, play.count("selected"));
	}

	@Test
	void nothingIsSelectedAtStartSoClicksMoveAndFireNothing() {
		Play play = new Play();
		play.settle();
		// The first click falls on a computer unit, so no tank is selected and the second click
		// has nothing to move or fire.
		play.click(1, 2);
		play.click(0, 4);
		play.frames(40);
		assertEquals(0, play.count("highlight"), "a computer unit is not selected");
		assertNotNull(play.unitAt(0, 2), "the explorer placed last stays where it is");
		for (EosUnit u : play.units(1)) {
			assertEquals(2, u.getLife());
			assertFalse(u.isMoved());
		}
	}

	@Test
	void aSelectedTankWalksRoundABarrierToTheClickedTile() {
		Play play = new Play();
		play.settle();
		// The tank at (5, 6) is the fourth one placed, n = 3.
		EosUnit tank = play.unitAt(5, 6);
		play.click(5, 6);
		play.click(3, 7);
		// Control stays away from the player while the tank walks.
		assertEquals(EosMain.SITUATION_PLAYER_MOVE, play.game.Situation);
		// A one-element array lets the lambda record the pass.
		boolean[] stepped = new boolean[1];
		play.framesUntil(() -> {
			// the rock at (4, 7) blocks the diagonal from (4, 6), so the tank passes (3, 6)
			stepped[0] |= Math.round(tank.x / T) == 3 && Math.round(tank.y / T) == 6;
			return play.game.Situation == EosMain.SITUATION_PLAYER_STEP;
		});
		assertEquals(3 * T, tank.x);
		assertEquals(7 * T, tank.y);
		assertTrue(stepped[0]);
		// A move costs one of the tank's two time units.
		assertEquals(1, tank.getTime());
	}

	@Test
	void aTankFiresAtAnExplorerInRange() {
		Play play = new Play();
		play.settle();
		EosUnit tank = play.unitAt(6, 6);
		// The explorer stands directly below the tank; it starts with 2 life, and one shot leaves
		// it 1.
		EosUnit explorer = play.unitAt(6, 7);
		String printed = Play.printed(() -> {
			play.click(6, 6);
			play.click(6, 7);
			play.framesUntil(() -> explorer.getLife() < 2);
		});
		assertTrue(printed.contains("audio: play fire_sound on fire"), printed);
		assertEquals(1, explorer.getLife());
		assertEquals("-1", ((EosScoring) play.game.getObjects("EosScoring", 0, false, null).get(0)).msg);
		// Firing spends all of the tank's time, 2 down to 0.
		assertEquals(0, tank.getTime());
		play.settle();
		assertTrue(tank.isTimeOver());
	}

	@Test
	void spaceEndsOneRoundAndTheComputerPlaysEachUnit() {
		Play play = new Play();
		play.settle();
		play.click(5, 5);
		// The tank moves one tile diagonally before the round ends.
		play.click(4, 4);
		play.settle();
		play.keyDown(KeyEvent.VK_SPACE);
		play.frames(1);
		// A single frame with SPACE held hands the turn to the computer and clears the highlights.
		assertEquals(EosMain.SITUATION_AI_STEP, play.game.Situation);
		assertEquals(0, play.count("highlight"));
		play.settle();
		for (EosUnit u : play.units(1)) {
			assertTrue(u.isMoved(), "each computer unit has spent its time");
		}
		for (EosUnit u : play.units(0)) {
			// The new round gives each tank back its 2 time units, the tank that moved included.
			assertEquals(2, u.getTime());
		}
		// SPACE is still held: one press ends one round only
		play.frames(30);
		assertEquals(EosMain.SITUATION_PLAYER_STEP, play.game.Situation);
		assertEquals(2, play.units(0).get(0).getTime());
	}

	@Test
	void aComputerStepPastTheEdgeOfThePlayfieldEndsOnItsLastTile() {
		// every random step goes two tiles right and two tiles down
		Play play = new Play(new EosMain() {
			// The highest value in range makes every random choice the same and the test
			// repeatable.
			public double random(double p_dLow, double p_dHigh) {
				return p_dHigh - 0.01;
			}
		});
		play.settle();
		// From (8, 9) a step of two right and two down would reach (10, 11), outside the 10 x 10
		// playfield.
		EosUnit explorer = play.unitAt(8, 9);
		play.keyDown(KeyEvent.VK_SPACE);
		play.frames(1);
		play.keyUp(KeyEvent.VK_SPACE);
		play.settle();
		assertSame(explorer, play.unitAt(9, 9));
	}

	@Test
	void winningLoadsTheNextLevelAndLosingThereRestartsLevelZero() {
		Play play = new Play();
		play.settle();
		List<EosUnit> tanks = play.units(0);
		for (EosUnit u : play.units(1)) {
			// A null attacker with the largest damage kills every computer unit without giving
			// anyone experience.
			u.decLife(null, Integer.MAX_VALUE);
		}
		play.frames(10);
		play.keyDown(KeyEvent.VK_SPACE);
		play.frames(10);
		assertEquals(EosMain.SITUATION_PLAYER_WIN, play.game.Situation, "the win shows until SPACE is pressed again");
		play.keyUp(KeyEvent.VK_SPACE);
		// SPACE must be released and pressed again to leave the win screen and load the next
		// level.
		play.keyDown(KeyEvent.VK_SPACE);
		play.frames(3);
		assertEquals(EosMain.SITUATION_PLAYER_STEP, play.game.Situation, "the held SPACE that loads the level ends no round");
		play.keyUp(KeyEvent.VK_SPACE);
		assertEquals(20 * T, play.game.pfWidth());
		assertEquals(20 * T, play.game.pfHeight());
		assertEquals(18, play.units(1).size());
		// The same six tank objects are carried over and lined up in creation order: four down
		// column 1 from y = 2, then two in column 2.
		int[][] lined = { { 1, 2 }, { 1, 3 }, { 1, 4 }, { 1, 5 }, { 2, 2 }, { 2, 3 } };
		for (int n = 0; n < 6; n++) {
			assertSame(tanks.get(n), play.unitAt(lined[n][0], lined[n][1]));
		}
		play.settle();
		// Two frames of RIGHT scroll the wider level-1 view, so the restart must reset xofs.
		play.keyDown(KeyEvent.VK_RIGHT);
		play.frames(2);
		play.keyUp(KeyEvent.VK_RIGHT);

		for (EosUnit u : play.units(0)) {
			u.decLife(null, Integer.MAX_VALUE);
		}
		play.keyDown(KeyEvent.VK_SPACE);
		play.frames(10);
		assertEquals(EosMain.SITUATION_PLAYER_LOSE, play.game.Situation);
		play.keyUp(KeyEvent.VK_SPACE);
		play.keyDown(KeyEvent.VK_SPACE);
		play.frames(3);
		assertEquals(EosMain.SITUATION_PLAYER_STEP, play.game.Situation, "the held SPACE that restarts ends no round");
		assertEquals(10 * T, play.game.pfWidth());
		assertEquals(0, play.game.xofs, "the view scrolled on level 1 shows the restarted playfield");
		// The restart rebuilds level zero in full: six tanks, eleven explorers and the tile at (6,
		// 1).
		assertEquals(6, play.units(0).size());
		assertEquals(11, play.units(1).size(), "no unit of level 1 is left over");
		assertEquals("q", play.game.getTileStr(6, 1));
	}

	@Test
	void theCornerIconsToggleMusicAndSound() {
		Play play = new Play();
		play.settle();
		// The icons sit 10 pixels above the bottom of the 552-pixel view, near its right corner,
		// at x 640 and 675.
		int nY = 552 - 10;
		// The left icon toggles the music: the first click stops the channel, the second plays it
		// again, looping.
		assertEquals("audio: stop eos_music\n", Play.printed(() -> play.clickAt(640, nY)).replace("\r", ""));
		assertTrue(Play.printed(() -> play.clickAt(640, nY)).contains("audio: play music_sound on eos_music, looping"));
		assertEquals("audio: disabled\n", Play.printed(() -> play.clickAt(675, nY)).replace("\r", ""));
		// Selecting a tank prints nothing while audio is disabled.
		assertEquals("", Play.printed(() -> play.click(5, 5)), "no sound while it is off");
		assertEquals("audio: enabled\n", Play.printed(() -> play.clickAt(675, nY)).replace("\r", ""));
	}
}
