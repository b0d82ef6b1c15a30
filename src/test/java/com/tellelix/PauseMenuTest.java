package com.tellelix;

import static com.tellelix.PastProtection.game;
import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static com.tellelix.TownTest.accept;
import static com.tellelix.TownTest.buyInto;
import static com.tellelix.TownTest.inPlay;
import static com.tellelix.TownTest.isStone;
import static com.tellelix.TownTest.missionPage;
import static com.tellelix.TownTest.openCell;
import static com.tellelix.TownTest.pause;
import static com.tellelix.TownTest.services;
import static com.tellelix.TownTest.systemMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The pause menu (17) and its pages, and the system menu (32), in the town of a new game. */
public class PauseMenuTest extends InTown {
	/** Each test begins and ends in play. */
	@Before
	public void inTown() {
		assertEquals(2, stage(phone));
		assertEquals(0, subState(phone));
	}

	private static Object field(String name) {
		return get(game(phone), name);
	}

	/** Leaves a bag grid (18) through its tabs and the pause menu, back to play. */
	private static void leaveBag() throws InterruptedException {
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		assertEquals(17, subState(phone));
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void characterSheetTurnsTabsAndSlots() throws Exception {
		pause(phone, 1);
		assertEquals(1, subState(phone));
		assertEquals(0, field("bagTab"));
		phone.tap(Phone.RIGHT);
		assertEquals(1, field("bagTab"));
		phone.tap(Phone.RIGHT);
		assertEquals(0, field("bagTab"));
		int slot = (Integer) field("optionIndex");
		phone.tap(Phone.DOWN);
		assertEquals((slot + 1) % 5, field("optionIndex"));
		phone.tap(Phone.SOFT2);
		assertEquals(17, subState(phone));
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void equipmentFromTheBagIsWornOrDropped() throws Exception {
		PlayerHero hero = hero(phone);
		hero.setCoins(100);
		services(phone);
		// a weapon the hero's level allows: slot 0 is worn from the start, so it is swapped (31)
		int cell = buyInto(phone, hero.equipment, o -> o.layer == 7 && ((EquipItem) o).slot == 0 && o.getIntAttribute(2) <= hero.getIntAttribute(0));
		phone.tap(Phone.SOFT2);
		EquipItem bought = hero.getEquipment(cell), worn = (EquipItem) hero.getEquipped().elementAt(0);
		pause(phone, 2);
		assertEquals(18, subState(phone));
		openCell(phone, 0, cell);
		assertEquals(21, subState(phone));
		phone.tap(Phone.SELECT);
		while ((Integer) field("actionMenuRow") != 0) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(31, subState(phone));
		int[] before = hero.values.clone();
		phone.tap(Phone.SOFT1);
		assertEquals(18, subState(phone));
		assertSame(bought, hero.getEquipped().elementAt(0));
		assertSame(worn, hero.getEquipment(cell));
		assertEquals(bought.getIntAttribute(6) - worn.getIntAttribute(6), hero.getValue(5) - before[5]);
		assertEquals(bought.getIntAttribute(8) - worn.getIntAttribute(8), hero.getValue(6) - before[6]);
		assertEquals(bought.getIntAttribute(7) - worn.getIntAttribute(7), hero.getValue(4) - before[4]);
		assertEquals(bought.getIntAttribute(11) - worn.getIntAttribute(11), hero.getValue(3) - before[3]);

		// the weapon taken off is dropped
		moveTo(cell);
		phone.tap(Phone.SELECT);
		phone.tap(Phone.SELECT);
		phone.tap(Phone.DOWN);
		assertEquals(1, field("actionMenuRow"));
		phone.tap(Phone.SELECT);
		assertEquals(18, subState(phone));
		assertNull(hero.getEquipment(cell));
		leaveBag();
	}

	private static void moveTo(int cell) throws InterruptedException {
		TownTest.moveTo(phone, cell);
	}

	@Test
	public void anItemFromTheBagGoesOnAQuickSlotOrIsDropped() throws Exception {
		PlayerHero hero = hero(phone);
		hero.setCoins(100);
		services(phone);
		int cell = buyInto(phone, hero.items, o -> o.layer == 5 && ((CooldownItem) o).active && !isStone(o));
		phone.tap(Phone.SOFT2);
		pause(phone, 2);
		openCell(phone, 1, cell);
		assertEquals(20, subState(phone));
		phone.tap(Phone.RIGHT);
		phone.tap(Phone.SELECT);
		while ((Integer) field("actionMenuRow") != 0) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(cell, hero.quickSlots[1]);
		phone.tap(Phone.SELECT);
		phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(18, subState(phone));
		assertNull(hero.getItem(cell));
		assertEquals(-1, hero.quickSlots[1]);
		leaveBag();
	}

	@Test
	public void questItemsHaveTheirOwnTab() throws Exception {
		services(phone);
		missionPage(phone, 2); // the deliver mission's page hands over its parcel
		phone.tap(Phone.SELECT);
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		int cell = hero(phone).accessories.size() - 1;
		pause(phone, 2);
		openCell(phone, 2, cell);
		assertEquals(22, subState(phone));
		phone.tap(Phone.SOFT2);
		assertEquals(18, subState(phone));
		leaveBag();
	}

	@Test
	public void aSideMissionIsTrackedAndAbandoned() throws Exception {
		accept(phone, 2);
		Vector missions = hero(phone).missions;
		Object mission = missions.lastElement();
		pause(phone, 3);
		assertEquals(12, subState(phone));
		Vector tracked = (Vector) field("activeQuestIds");
		while ((Integer) field("listCursorRow") != tracked.indexOf(Integer.toString(missions.size() - 1))) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(14, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(16, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(12, subState(phone));
		assertFalse(missions.contains(mission));
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void systemMenuResumesAndGoesBackToTown() throws Exception {
		systemMenu(phone, 0);
		phone.tap(Phone.SELECT);
		assertEquals(0, subState(phone));
		Object town = field("mapLoader");
		systemMenu(phone, 3);
		phone.tap(Phone.SELECT);
		assertEquals(3, stage(phone));
		inPlay(phone);
		assertNotSame(town, field("mapLoader"));
		assertEquals("gt.m", map(phone));
	}

	@Test
	public void systemMenuOpensHelpAndSound() throws Exception {
		systemMenu(phone, 1);
		phone.tap(Phone.SELECT);
		assertEquals(37, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(39, subState(phone));
		phone.tap(Phone.SOFT2);
		assertEquals(37, subState(phone));
		phone.tap(Phone.SOFT2);
		assertEquals(32, subState(phone));
		phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(38, subState(phone));
		int sound = (Integer) get(null, "soundChoice");
		phone.tap(Phone.LEFT);
		assertEquals(1 - sound, get(null, "soundChoice"));
		phone.tap(Phone.LEFT);
		phone.tap(Phone.SOFT2);
		assertEquals(32, subState(phone));
		phone.tap(Phone.SOFT2);
		assertEquals(17, subState(phone));
		phone.tap(Phone.SOFT2);
	}
}
