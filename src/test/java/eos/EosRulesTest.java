/*
 * Checks the unit rules one at a time, calling unit methods directly or running a few frames
 * instead of whole rounds. It covers damage and kills, experience and levels, the firing and
 * moving limits, the playfield edge and two units on one tile.
 */
package eos;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules the jobs rest on: damage, experience, firing and moving limits, collisions.
 */
class EosRulesTest {
	private static final int T = Play.TILE;

	@Test
	void damageIsAttackLessDefenceAtLeastOneAndAKillExplodesAndGivesExperience() {
		Play play = new Play();
		EosUnit spider = new EosSpider(play.game, 0, 9 * T);
		// With defence 1, an attack of 3 takes 3 - 1 = 2 life and an attack of 1 still takes the
		// minimum of 1, so life goes 8, then 7.
		spider.decLife(null, 3);
		assertEquals(8, spider.getLife());
		spider.decLife(null, 1);
		assertEquals(7, spider.getLife());

		EosUnit tank = play.unitAt(6, 6);
		EosUnit explorer = play.unitAt(6, 7);
		// Each shot does 1 damage, so two shots kill the explorer's 2 life and the kill gives the
		// tank 2 experience.
		explorer.decLife(tank, tank.getAttack());
		explorer.decLife(tank, tank.getAttack());
		assertFalse(explorer.isAlive());
		assertEquals(2, tank.getExperience());
		assertEquals(1, play.count("EosExplode"));
		play.frames(9);
		assertEquals(0, play.count("EosExplode"));
		// After nine frames the explosion is gone, and the tile shows one of four names with
		// collision id 0.
		assertTrue(play.game.getTileStr(6, 7).matches("ae[1-4]"), play.game.getTileStr(6, 7));
		assertEquals(0, play.game.getTileCid(6, 7));
	}

	@Test
	void enoughExperienceGainsOneLevel() {
		Play play = new Play();
		EosUnit tank = play.unitAt(5, 5);
		// 8 experience is not enough; the later 2 reaches 10 and one level.
		tank.addExperience(8);
		assertEquals(0, tank.getLevel());
		tank.decLife(null, 1);
		tank.addExperience(2);
		assertEquals(1, tank.getLevel());
		// The level raises the stats and restores life to the new maximum of 6, despite the
		// earlier damage.
		assertEquals(20, tank.getRequaredExperience());
		assertEquals(2, tank.getAttack());
		assertEquals(1, tank.getDefence());
		assertEquals(6, tank.getMaxLife());
		assertEquals(6, tank.getLife());
	}

	@Test
	void aBarrierNextToTheShooterTowardsTheTargetRefusesTheShot() {
		Play play = new Play();
		play.settle();
		EosUnit tank = play.unitAt(5, 6);
		EosUnit explorer = play.unitAt(3, 8);
		// the rock at (4, 7) stands between them
		assertFalse(tank.checkAttack(explorer));
		assertTrue(play.unitAt(6, 6).checkAttack(play.unitAt(6, 7)));
		play.click(5, 6);
		play.click(3, 8);
		play.settle();
		play.frames(30);
		assertEquals(2, explorer.getLife());
		assertEquals(2, tank.getTime());
	}

	@Test
	void aMoveOutOfRangeOrWithNoPathLeavesTheTankAndItsTime() {
		Play play = new Play();
		play.settle();
		EosUnit tank = play.unitAt(5, 6);
		play.click(5, 6);
		// The rock tile has no path to it and (5, 9) lies three tiles away; neither click moves
		// the tank.
		play.click(4, 7);
		play.settle();
		play.click(5, 9);
		play.settle();
		assertEquals(5 * T, tank.x);
		assertEquals(6 * T, tank.y);
		assertEquals(2, tank.getTime());
	}

	@Test
	void theOutsideOfThePlayfieldIsABarrier() {
		Play play = new Play();
		EosUnit explorer = play.unitAt(9, 2);
		// Column 10 lies just outside the 10-tile playfield, and the outside counts as a barrier.
		explorer.setTargetInTiles(10, 2);
		play.frames(20);
		assertEquals(9 * T, explorer.x);
		assertEquals(2 * T, explorer.y);
		assertFalse(explorer.isMove());
	}

	@Test
	void twoUnitsOnOneTileDestroyEachOther() {
		Play play = new Play();
		EosUnit tank = play.unitAt(5, 5);
		EosUnit intruder = new EosExplorer(play.game, 5 * T, 5 * T);
		// Called directly, with no frame run, so only the overlap on tile (5, 5) decides.
		play.game.checkUnitCollisions();
		assertFalse(tank.isAlive());
		assertFalse(intruder.isAlive());
		assertEquals(5, play.units(0).size());
		assertEquals(11, play.units(1).size());
	}
}
