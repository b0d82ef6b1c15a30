package com.tellelix;

import static com.tellelix.FightTest.hold;
import static com.tellelix.FightTest.until;
import static com.tellelix.PastProtection.game;
import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static com.tellelix.TownTest.NPC2;
import static com.tellelix.TownTest.accept;
import static com.tellelix.TownTest.buy;
import static com.tellelix.TownTest.inPlay;
import static com.tellelix.TownTest.services;
import static com.tellelix.TownTest.systemMenu;
import static com.tellelix.TownTest.talkTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Missions taken and handed in, and a saved game continued from the main menu. */
public class SaveTest extends InTown {
	/** Each test begins and ends in play in the town. */
	@Before
	public void inTown() {
		// The game is shared between tests, so each test must leave it in play for the next one.
		assertEquals(2, stage(phone));
		assertEquals(0, subState(phone));
	}

	@Test
	public void talkAndDeliverMissionsAreTakenAndHandedIn() throws Exception {
		PlayerHero hero = hero(phone);
		// Snapshots are taken before the mission so that the rewards can be checked as
		// differences.
		int coins = hero.getCoins(), level = hero.getIntAttribute(0), quests = hero.accessories.size();
		accept(phone, 2);
		// Element 3 gives the mission's kind ("3" for this delivery, "2" for the talk one).
		// Element 1 turns to "3" once the mission is handed in.
		Vector deliver = (Vector) hero.missions.lastElement();
		assertEquals("3", deliver.elementAt(3));
		// The parcel goes to the quest tab, at the first cell past those held before.
		TextItem parcel = hero.getAccessory(quests);
		assertNotNull(parcel);
		int exp = hero.getValue(10);
		talkTo(phone, NPC2);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		// Sub-state 24 follows the hand-in, once the second NPC's words are paged through.
		assertEquals(24, subState(phone));
		assertEquals("3", deliver.elementAt(1));
		assertEquals(0, parcel.count);
		// The delivery pays 500 coins and 50 exp. coins keeps the new total for the talk mission's
		// check.
		assertEquals(coins += 500, hero.getCoins());
		assertEquals(exp + 50, hero.getValue(10));
		phone.tap(Phone.SELECT);

		// the NPC's list has lost the mission handed in: the talk mission is still entry 1
		accept(phone, 1);
		Vector talk = (Vector) hero.missions.lastElement();
		assertEquals("2", talk.elementAt(3));
		assertEquals("0", talk.elementAt(1));
		talkTo(phone, NPC2);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(24, subState(phone));
		assertEquals("3", talk.elementAt(1));
		assertEquals(coins + 500, hero.getCoins());
		// The talk mission pays another 500 coins and one level.
		assertEquals(level + 1, hero.getIntAttribute(0));
		phone.tap(Phone.SELECT);

		// out through the lower door and back: the town is loaded again, and its NPC drops both missions
		hero.posX = 110;
		hold(phone, Phone.DOWN, () -> map(phone).equals("x_0.m") && stage(phone) == 2);
		hold(phone, Phone.LEFT, () -> stage(phone) == 3);
		until(phone, 10000, () -> stage(phone) == 2 && map(phone).equals("gt.m") && subState(phone) == 0);
		services(phone);
		Vector left = ((WorldObject) get(game(phone), "currentMission")).missions;
		// Of the NPC's missions, only the one never taken is left; its kind is "1".
		assertEquals(1, left.size());
		assertEquals("1", ((Vector) left.elementAt(0)).elementAt(3));
		phone.tap(Phone.SOFT2);
		inPlay(phone);
	}

	@Test
	public void aSavedGameContinuesFromTheMainMenu() throws Exception {
		PlayerHero hero = hero(phone);
		// 100 coins pay for the purchase. Together with the mission taken, this gives the save
		// something beyond a bare hero.
		hero.setCoins(100);
		services(phone);
		buy(phone, o -> o.layer == 5);
		phone.tap(Phone.SOFT2);
		accept(phone, 0);
		// Captured before saving, then compared with the loaded hero at the end.
		String saved = state(hero);

		// Entry 4 then SELECT saves under the record "dnfall" (41). Back on the system menu (32),
		// DOWN and SELECT reach 51. SOFT1 then leaves for the main menu (stage 1) with no player.
		systemMenu(phone, 4);
		phone.tap(Phone.SELECT);
		assertEquals(41, subState(phone));
		assertNotNull(GameUtil.loadRecord("dnfall"));
		phone.tap(Phone.SELECT);
		assertEquals(32, subState(phone));
		phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(51, subState(phone));
		phone.tap(Phone.SOFT1);
		assertEquals(1, stage(phone));
		assertNull(get(game(phone), "player"));

		phone.tap(Phone.RIGHT);
		phone.tap(Phone.SELECT);
		inPlay(phone);
		// A new hero object shows that the state came from the record, not from the old object.
		assertNotSame(hero, hero(phone));
		assertEquals(saved, state(hero(phone)));
	}

	/** What the save keeps: level, exp, coins, the bag's three tabs, the missions and the ones handed in. */
	private static String state(PlayerHero hero) {
		StringBuilder s = new StringBuilder();
		// Bag cells are compared in order, so the load must restore them in the same order as the
		// save.
		s.append(hero.getIntAttribute(0)).append(' ').append(hero.getValue(10)).append(' ').append(hero.getCoins());
		for (Object o : hero.items) s.append(" item ").append(o).append('x').append(((CooldownItem) o).count);
		for (Object o : hero.equipment) s.append(" equip ").append(o).append(((EquipItem) o).visible);
		for (Object o : hero.accessories) s.append(" quest ").append(o).append('x').append(((TextItem) o).count);
		for (Object o : hero.missions) s.append(" mission ").append(((Vector) o).elementAt(3)).append(':').append(((Vector) o).elementAt(1));
		return s.append(" done ").append(hero.actions).toString();
	}
}
