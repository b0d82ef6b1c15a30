package com.tellelix;

import static com.tellelix.PastProtection.game;
import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Moving, fighting, picking up, skills, quick items and the mini-map, on the real Midlet. */
public class FightTest extends InTown {
	@BeforeClass
	public static void toTheField() throws Exception {
		// a town door to a g_ map opens stage select, where -6 loads the map
		hold(phone, Phone.RIGHT, () -> subState(phone) == 50);
		phone.tap(Phone.SOFT1);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("g_1.m") && subState(phone) == 0);
	}

	static void until(Phone phone, long ms, BooleanSupplier cond) throws InterruptedException {
		assertTrue(phone.waitFor(ms, cond));
	}

	/** Holds a key until cond holds. */
	static void hold(Phone phone, int key, BooleanSupplier cond) throws InterruptedException {
		phone.press(key);
		try {
			until(phone, 5000, cond);
		} finally {
			phone.release(key);
		}
	}

	/**
	 * Each test begins and ends on the first field map, in play. Its field is set as the tests need it: the hero at
	 * (120, 260), the view at the map's left end, and the slimes parked at the right end, whatever they did before.
	 */
	@Before
	public void onTheField() throws Exception {
		until(phone, 5000, () -> subState(phone) == 0 && hero(phone).getState() == 0);
		assertEquals("g_1.m", map(phone));
		park(phone, 460);
		hero(phone).posX = 120;
		hero(phone).posY = 260;
		((MapLoader) get(game(phone), "mapLoader")).setScrollX(0);
	}

	/**
	 * Sets the field's state: every monster stands at x, on row 200, out of the hero's way. A monster moves only
	 * within 300 px of the hero on x, and strikes and effects hit only within 12 px of their own row.
	 */
	static void park(Phone phone, int x) {
		for (Object o : ((MapLoader) get(game(phone), "mapLoader")).getCurrentLayer())
			if (o instanceof Monster) {
				((Monster) o).posX = x;
				((Monster) o).posY = 200;
			}
	}

	/** The first monster of the layer that is still alive. */
	static Monster monster(Phone phone) {
		for (Object o : ((MapLoader) get(game(phone), "mapLoader")).getCurrentLayer())
			if (o instanceof Monster && ((Monster) o).getHp() > 0) return (Monster) o;
		return null;
	}

	/** Puts the monster distance px in front of the hero, on its row, where the hero faces (the hero stays where it is). */
	static void faceMonster(Phone phone, Monster m, int distance) {
		PlayerHero hero = hero(phone);
		m.posY = hero.posY;
		m.posX = hero.depth == 1 ? hero.posX + distance : hero.posX - distance;
	}

	/** Strikes the monster with FIRE, put in front of the hero (it moves), until its HP is gone; fails after ms. */
	static void strikeDown(Phone phone, Monster m, long ms) throws InterruptedException {
		PlayerHero hero = hero(phone);
		for (long end = System.currentTimeMillis() + ms; m.getHp() > 0; Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end);
			until(phone, 2000, () -> hero.getState() == 0);
			faceMonster(phone, m, 35);
			phone.tap(Phone.SELECT);
		}
	}

	/** What the hero owns: coins, then the count of every stack in the bag. */
	static String wealth(PlayerHero hero) {
		StringBuilder s = new StringBuilder().append(hero.getCoins());
		for (Object o : hero.items) s.append(',').append(((CooldownItem) o).count);
		return s.append('/').append(hero.equipment.size()).toString();
	}

	@Test
	public void arrowsMoveTheHeroOnAField() throws Exception {
		PlayerHero hero = hero(phone);
		int x = hero.posX, y = hero.posY;
		hold(phone, Phone.RIGHT, () -> hero.posX > x + 20);
		hold(phone, Phone.UP, () -> hero.posY < y - 10);
		hold(phone, Phone.DOWN, () -> hero.posY >= y);
		hold(phone, Phone.LEFT, () -> hero.posX <= x);
	}

	@Test
	public void fireChainsTheComboAndKillsAMonsterWhoseDropIsPickedUp() throws Exception {
		PlayerHero hero = hero(phone);
		// FIRE starts attack 2, each FIRE during an attack queues the next: 2 -> 3 -> 4 -> 5
		for (int attack = 2; attack <= 5; attack++) {
			phone.tap(Phone.SELECT);
			int a = attack + (hero.depth == 2 ? 15 : 0);
			until(phone, 2000, () -> hero.getAnimIndex() == a);
			assertEquals(2, hero.getState());
		}
		until(phone, 2000, () -> hero.getState() == 0);
		// a monster hit until it dies (it moves: it is put in front of the hero before each FIRE)
		Monster m = monster(phone);
		String owned = wealth(hero);
		Vector layer = ((MapLoader) get(game(phone), "mapLoader")).getCurrentLayer();
		for (long end = System.currentTimeMillis() + 10000; layer.contains(m); ) {
			assertTrue(System.currentTimeMillis() < end);
			until(phone, 2000, () -> hero.getState() == 0);
			if (m.getHp() > 0) {
				faceMonster(phone, m, 35);
				phone.tap(Phone.SELECT);
			}
			Thread.sleep(100);
		}
		assertTrue(m.getHp() <= 0);
		// the pet fetches the drop: coins or the bag change
		until(phone, 8000, () -> !wealth(hero).equals(owned));
	}

	@Test
	public void aComboOfFewerThanFiveHitsScoresNoPoints() throws Exception {
		PlayerHero hero = hero(phone);
		// an earlier fight's combo has timed out first
		until(phone, 3000, () -> (Integer) get(hero, "combo") == 0);
		int points = hero.getScore();
		faceMonster(phone, monster(phone), 35);
		phone.tap(Phone.SELECT);
		// the first hit counts, then the monster is taken out of reach
		until(phone, 2000, () -> (Integer) get(hero, "combo") > 0);
		park(phone, 460);
		until(phone, 2000, () -> hero.getState() == 0);
		assertTrue("combo " + get(hero, "combo"), (Integer) get(hero, "combo") < 5);
		// 1.5 s after the attack the combo times out and is scored
		until(phone, 3000, () -> (Integer) get(hero, "combo") == 0);
		assertEquals(points, hero.getScore());
	}

	@Test
	public void aSkillPutOnKey1IsCastSpendingMpAndItsEffectHits() throws Exception {
		PlayerHero hero = hero(phone);
		// pause menu -> skills (9) -> the first skill (10) -> on key slot 0 -> back to play
		phone.tap(Phone.SOFT1);
		assertEquals(17, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(9, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(10, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(9, hero.skills.getIdAt(0));
		for (int back = 10; back > 0; back = subState(phone)) phone.tap(Phone.SOFT2);
		Monster m = monster(phone);
		int hp = m.getHp(), mp = hero.getMp();
		// out of the strike's reach: only the effect it spawns can hit (the monster moves, so it is
		// put in front of the hero again for a second cast if the first misses)
		for (int cast = 0; m.getHp() == hp; cast++) {
			assertTrue(cast < 3);
			until(phone, 3000, () -> hero.getState() == 0 && !hero.skills.isCoolingDown(0));
			faceMonster(phone, m, 80);
			phone.tap('1');
			until(phone, 2000, () -> hero.getAnimIndex() % 15 == 9);
			if (cast == 0) {
				assertEquals(mp - hero.skills.equipped[0].getMpCost(), hero.getMp());
				assertTrue(hero.skills.isCoolingDown(0));
			}
			until(phone, 2000, () -> effect(phone) != null);
			phone.waitFor(2000, () -> effect(phone) == null || m.getHp() < hp);
		}
		// the cooldown runs out
		until(phone, 3000, () -> !hero.skills.isCoolingDown(0));
	}

	private static WorldObject effect(Phone phone) {
		for (Object o : ((MapLoader) get(game(phone), "mapLoader")).getCurrentLayer())
			if (o instanceof ScrollingActor) return (WorldObject) o;
		return null;
	}

	@Test
	public void zeroTogglesTheMiniMapAndStarOrHashSwitchTheKeysToQuickItems() throws Exception {
		BoardRenderer map = (BoardRenderer) get(game(phone), "hud");
		boolean shown = (Boolean) get(map, "fullMapShown");
		phone.tap('0');
		until(phone, 1000, () -> (Boolean) get(map, "fullMapShown") != shown);
		phone.tap('0');
		until(phone, 1000, () -> (Boolean) get(map, "fullMapShown") == shown);
		boolean skills = (Boolean) get(game(phone), "showSkillSlots");
		phone.tap('*');
		until(phone, 1000, () -> (Boolean) get(game(phone), "showSkillSlots") != skills);
		phone.tap('#');
		until(phone, 1000, () -> (Boolean) get(game(phone), "showSkillSlots") == skills);
	}
}
