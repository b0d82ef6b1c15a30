package com.tellelix;

import static com.tellelix.FightTest.hold;
import static com.tellelix.FightTest.monster;
import static com.tellelix.FightTest.park;
import static com.tellelix.FightTest.strikeDown;
import static com.tellelix.FightTest.until;
import static com.tellelix.PastProtection.game;
import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Doors, stage select, the boss, stage clear and the result screen, on the real Midlet. */
public class StageTest extends InTown {
	/** Each test begins and ends in the town, in play. */
	@Before
	public void inTown() throws Exception {
		// Polls rather than asserting at once, so that a map load still finishing does not fail
		// the check.
		until(phone, 5000, () -> stage(phone) == 2 && subState(phone) == 0);
		assertEquals("gt.m", map(phone));
	}

	private static int difficulty() {
		return hero(phone).difficulty;
	}

	private static WorldObject door() {
		// The first object on layer 4 of the current map is taken as the door. Returns null when
		// there is none.
		for (Object o : ((MapLoader) get(game(phone), "mapLoader")).getCurrentLayer())
			if (((WorldObject) o).layer == 4) return (WorldObject) o;
		return null;
	}

	/** Walks RIGHT into the town door to g_1: stage select opens on the lowest difficulty. */
	private static void toStageSelect() throws Exception {
		hold(phone, Phone.RIGHT, () -> subState(phone) == 50);
		// Every test here starts from difficulty 0.
		assertEquals(0, difficulty());
	}

	@Test
	public void stageSelectChangesOnlyAmongUnlockedDifficultiesAndGoesBack() throws Exception {
		toStageSelect();
		PlayerHero hero = hero(phone);
		for (int key : new int[] {Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.LEFT}) {
			phone.tap(key);
			// Whatever RIGHT and LEFT do, the chosen difficulty must always be one that is
			// unlocked.
			assertTrue(hero.isDifficultyUnlocked(hero.stage, difficulty()));
		}
		phone.tap(Phone.SOFT2);
		assertEquals(0, subState(phone));
		assertEquals("gt.m", map(phone));
	}

	@Test
	public void theBossClearsTheStageAndTheResultUnlocksTheNextDifficulty() throws Exception {
		toStageSelect();
		// Before any clear, RIGHT cannot leave difficulty 0.
		phone.tap(Phone.RIGHT);
		assertEquals(0, difficulty());
		phone.tap(Phone.SOFT1);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("g_1.m") && subState(phone) == 0);
		// the field's far door leads to the next map, the boss's (the hero is put near it, the slimes parked at the other end)
		park(phone, 40);
		hero(phone).posX = 400;
		hold(phone, Phone.RIGHT, () -> stage(phone) == 3);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("g_2.m"));
		WorldObject exit = door();
		// The exit shows frame 5 while the boss lives and frame 3 once the boss's death opens it.
		assertEquals(5, exit.getAnimIndex());
		Monster boss = monster(phone);
		// Layer 10 tells the boss apart from other monsters.
		assertEquals(10, boss.layer);
		strikeDown(phone, boss, 15000);
		// its death opens the exit and starts the countdown, then the result screen
		until(phone, 5000, () -> Actor.exitCountdownRunning);
		assertEquals(3, exit.getAnimIndex());
		// Sub-state 40 comes first, then the result screen (19), which SOFT2 leaves for the town.
		until(phone, 20000, () -> subState(phone) == 40);
		until(phone, 10000, () -> subState(phone) == 19);
		phone.tap(Phone.SOFT2);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("gt.m") && subState(phone) == 0);
		// the reward: the next difficulty of this stage can now be chosen
		toStageSelect();
		phone.tap(Phone.RIGHT);
		// After one clear, RIGHT reaches difficulty 1 and a second RIGHT wraps back to 0, so
		// exactly two difficulties are unlocked.
		assertEquals(1, difficulty());
		phone.tap(Phone.RIGHT);
		assertEquals(0, difficulty());
		// Leaves stage select so the next test finds the town in play.
		phone.tap(Phone.SOFT2);
	}
}
