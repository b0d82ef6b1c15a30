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

import java.util.Vector;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The town NPC's kill mission, then death with the revive items it rewards, on the real Midlet. Both
 * tests begin and end in the town, in play; the second needs the first's reward, so they run in name
 * order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KillMissionTest extends InTown {
	@Before
	public void inTown() throws Exception {
		until(phone, 5000, () -> stage(phone) == 2 && subState(phone) == 0);
		assertEquals("gt.m", map(phone));
	}

	/** From the town's start, walks up to the NPC and opens its missions (subState 4). */
	private static void toTheNpcsMissions() throws Exception {
		PlayerHero hero = hero(phone);
		hold(phone, Phone.UP, () -> hero.posY <= 252);
		hold(phone, Phone.LEFT, () -> hero.posX == 90);
		phone.tap(Phone.SELECT);
		assertEquals(2, subState(phone));
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(3, subState(phone));
		Vector items = (Vector) get(game(phone), "menuItems");
		while (!items.elementAt((Integer) get(game(phone), "menuCursor")).equals("\u4efb\u52a1")) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(4, subState(phone));
	}

	private static int revives(PlayerHero hero) {
		int n = 0;
		for (Object o : hero.items) if (((CooldownItem) o).type == 1) n += ((CooldownItem) o).count;
		return n;
	}

	@Test
	public void a_theKillMissionCountsItsKillAndIsHandedInForItsReward() throws Exception {
		PlayerHero hero = hero(phone);
		toTheNpcsMissions();
		phone.tap(Phone.SELECT);
		assertEquals(13, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(15, subState(phone));
		phone.tap(Phone.SOFT1);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(0, subState(phone));
		assertEquals(1, hero.missions.size());
		assertEquals(0, hero.getMissionState(0));
		// to g_1 through the right door, and kill its slime
		hold(phone, Phone.DOWN, () -> hero.posY >= 264);
		hold(phone, Phone.RIGHT, () -> subState(phone) == 50);
		phone.tap(Phone.SOFT1);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("g_1.m") && subState(phone) == 0);
		park(phone, 460);
		strikeDown(phone, monster(phone), 10000);
		until(phone, 5000, () -> hero.getMissionState(0) == 1);
		assertEquals(0, hero.getMissionInt(0, 9));
		// back through the field's west door (the hero is put near it, the other slimes parked far off), and hand it in
		hero.posX = 40;
		hold(phone, Phone.LEFT, () -> stage(phone) == 3);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("gt.m"));
		int exp = hero.getValue(10), revives = revives(hero);
		toTheNpcsMissions();
		phone.tap(Phone.SELECT);
		assertEquals(13, subState(phone));
		phone.tap(Phone.SELECT);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(24, subState(phone));
		assertEquals(3, hero.getMissionState(0));
		// its experience (field 3) and its reward, two revive items
		assertEquals(exp + 50, hero.getValue(10));
		assertEquals(revives + 2, revives(hero));
		phone.tap(Phone.SELECT);
	}

	@Test
	public void b_aReviveItemRevivesInPlaceOrGoesToTown() throws Exception {
		PlayerHero hero = hero(phone);
		assertTrue(revives(hero) >= 2);
		hold(phone, Phone.DOWN, () -> hero.posY >= 264);
		DeathTest.toTheAttacker(phone);
		DeathTest.dieByTheAttacker(phone);
		assertEquals(35, subState(phone));
		int revives = revives(hero);
		// -6 spends one and revives in place, where the monster goes on attacking
		phone.tap(Phone.SOFT1);
		assertEquals(revives - 1, revives(hero));
		assertEquals("tk_1.m", map(phone));
		DeathTest.dieByTheAttacker(phone);
		assertEquals(35, subState(phone));
		phone.tap(Phone.SOFT2);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("gt.m") && subState(phone) == 0);
		assertTrue(hero.getHp() > 0);
	}
}
