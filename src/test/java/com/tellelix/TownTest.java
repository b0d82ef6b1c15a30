package com.tellelix;

import static com.tellelix.PastProtection.game;
import static com.tellelix.PastProtection.get;
import static com.tellelix.PastProtection.hero;
import static com.tellelix.PastProtection.map;
import static com.tellelix.PastProtection.stage;
import static com.tellelix.PastProtection.subState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;

/**
 * The town's NPC and its services (talk, shop, sell, repair, learn, enhance, teleport), on the real Midlet started
 * behind the protection. The helpers here also serve PauseMenuTest and SaveTest.
 */
public class TownTest extends InTown {
	/**
	 * Labels exactly as they appear in menuItems. choose() finds entries by these labels, so they
	 * must match.
	 */
	static final String SHOP = "\u5546\u5e97", SELL = "\u51fa\u552e", REPAIR = "\u4fee\u7406", LEARN = "\u5b66\u4e60",
			TELEPORT = "\u4f20\u9001", ENHANCE = "\u5f3a\u5316", MISSIONS = "\u4efb\u52a1";
	/** The NPCs of gt.m stand at x 40 (the town NPC, every service) and x 160 (the missions' target). */
	static final int NPC = 40, NPC2 = 160;
	/** Each test begins and ends in the town, in play. */
	@Before
	public void inTown() {
		// The tests share one game, so each must leave it in the town, in play.
		assertEquals(2, stage(phone));
		assertEquals(0, subState(phone));
		assertEquals("gt.m", map(phone));
	}

	static void inPlay(Phone phone) throws InterruptedException {
		// Twenty seconds covers a map load after a teleport or after continuing a save.
		if (!phone.waitFor(20000, () -> stage(phone) == 2 && subState(phone) == 0)) throw new AssertionError("no map");
	}

	/** Places the hero just below an NPC and presses FIRE. */
	static void talkTo(Phone phone, int npcX) throws InterruptedException {
		// 20 to the NPC's right at y 250 reaches it from below. SELECT then opens its words (2).
		hero(phone).posX = npcX + 20;
		hero(phone).posY = 250;
		phone.tap(Phone.SELECT);
		assertEquals(2, subState(phone));
	}

	/** Talks to the town NPC and pages through its words to its services menu. */
	static void services(Phone phone) throws InterruptedException {
		talkTo(phone, NPC);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(3, subState(phone));
	}

	/** On the services menu, moves to an entry and selects it. */
	static void choose(Phone phone, String label) throws InterruptedException {
		// The label must be on the menu. With indexOf at -1, the cursor loop below would not stop.
		int entry = ((Vector) get(game(phone), "menuItems")).indexOf(label);
		while ((Integer) get(game(phone), "menuCursor") != entry) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
	}

	/** Moves a 5x5 grid cursor (cursorRow, cursorCol) to a cell. */
	static void moveTo(Phone phone, int cell) throws InterruptedException {
		while ((Integer) get(game(phone), "cursorRow") != cell / 5) phone.tap(Phone.DOWN);
		while ((Integer) get(game(phone), "cursorCol") != cell % 5) phone.tap(Phone.RIGHT);
	}

	/** On the services menu, opens the shop (again, until it offers what is wanted) and moves onto that offer. */
	static WorldObject offer(Phone phone, Predicate<WorldObject> wanted) throws InterruptedException {
		// The stock can change between openings, so the shop is reopened until an offer matches.
		// If nothing ever matches, this never returns.
		for (;;) {
			choose(phone, SHOP);
			Vector offers = (Vector) get(game(phone), "shopStock");
			for (int i = 0; i < offers.size(); i++) {
				if (wanted.test((WorldObject) offers.elementAt(i))) {
					// Offer i sits at grid cell i, that is row i / 5 and column i % 5. For
					// example, offer 7 is at row 1, column 2.
					moveTo(phone, i);
					return (WorldObject) offers.elementAt(i);
				}
			}
			phone.tap(Phone.SOFT2);
		}
	}

	/** On the services menu, buys an offer of the shop (7 -> 27/28 -> 29/30) and goes back to the menu. */
	static WorldObject buy(Phone phone, Predicate<WorldObject> wanted) throws InterruptedException {
		WorldObject offer = offer(phone, wanted);
		// The first SELECT picks the offer (27 for layer 7, 28 otherwise). The second buys it (29
		// or 30).
		phone.tap(Phone.SELECT);
		phone.tap(Phone.SELECT);
		assertEquals(offer.layer == 7 ? 29 : 30, subState(phone));
		// SOFT1 closes the purchase page back to the shop (7), and SOFT2 then returns to the
		// services menu.
		phone.tap(Phone.SOFT1);
		assertEquals(7, subState(phone));
		phone.tap(Phone.SOFT2);
		return offer;
	}

	/**
	 * Buys an offer like buy() and returns the bag cell it went to: a cell holding a new thing (the bag reuses emptied
	 * cells) or the stack that grew.
	 */
	static int buyInto(Phone phone, Vector bag, Predicate<WorldObject> wanted) throws InterruptedException {
		// Copies the bag's cells and stack counts before buying, so the cell that changed can be
		// found afterwards.
		Object[] things = bag.toArray();
		int[] counts = new int[things.length];
		for (int i = 0; i < things.length; i++) if (things[i] instanceof CooldownItem) counts[i] = ((CooldownItem) things[i]).count;
		buy(phone, wanted);
		for (int i = 0; i < bag.size(); i++) {
			Object thing = bag.elementAt(i);
			// The bought cell is past the old end, holds a different object, or is a stack whose
			// count moved. A stack growing from 2 to 3 at cell 4 returns 4.
			if (i >= things.length || thing != things[i] || thing instanceof CooldownItem && ((CooldownItem) thing).count != counts[i]) return i;
		}
		// Fails when no cell changed.
		throw new AssertionError("nothing bought");
	}

	static boolean isStone(WorldObject o) {
		// Stones are layer 5 offers told apart by attribute 0. The enhance test buys them, and the
		// other purchases exclude them.
		return o.layer == 5 && o.getAttribute(0).equals("\u7089\u5ca9\u78b3");
	}

	/** On the services menu, opens the missions list (4) and mission entry i's page (13). */
	static void missionPage(Phone phone, int i) throws InterruptedException {
		choose(phone, MISSIONS);
		assertEquals(4, subState(phone));
		while ((Integer) get(game(phone), "listCursorRow") != i) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(13, subState(phone));
	}

	/** In the bag (18), focuses a tab's grid and selects a cell. */
	static void openCell(Phone phone, int tab, int cell) throws InterruptedException {
		assertEquals(18, subState(phone));
		// cursorTab -1 means the tab row has focus. Otherwise SOFT2 returns focus there before
		// tabs are switched.
		if ((Integer) get(game(phone), "cursorTab") != -1) phone.tap(Phone.SOFT2);
		while ((Integer) get(game(phone), "bagTab") != tab) phone.tap(Phone.RIGHT);
		// This SELECT moves focus into the grid, and the one after moveTo opens the cell.
		phone.tap(Phone.SELECT);
		moveTo(phone, cell);
		phone.tap(Phone.SELECT);
	}

	/** Takes mission entry i of the town NPC (4 -> 13 -> 15) and pages through its words back to play. */
	static void accept(Phone phone, int i) throws InterruptedException {
		services(phone);
		missionPage(phone, i);
		// After accepting (15), SOFT1 leads to the NPC's words, which are paged through back to
		// play.
		phone.tap(Phone.SELECT);
		assertEquals(15, subState(phone));
		phone.tap(Phone.SOFT1);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(0, subState(phone));
	}

	/** From play, opens the pause menu (17) and one of its entries. */
	static void pause(Phone phone, int entry) throws InterruptedException {
		phone.tap(Phone.SOFT1);
		assertEquals(17, subState(phone));
		while ((Integer) get(game(phone), "pauseMenuCursor") != entry) phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
	}

	/** From play, through the pause menu's last entry to the system menu (32), its cursor on entry. */
	static void systemMenu(Phone phone, int entry) throws InterruptedException {
		// Entry 4, the pause menu's last, opens the system menu.
		pause(phone, 4);
		assertEquals(32, subState(phone));
		while ((Integer) get(game(phone), "sysMenuCursor") != entry) phone.tap(Phone.DOWN);
	}

	@Test
	public void talkShowsPagesThenTheServicesTheFlagsOffer() throws Exception {
		talkTo(phone, NPC);
		String[] pages = (String[]) get(game(phone), "dialogLines");
		assertTrue(pages.length > 1);
		phone.tap(Phone.SELECT);
		assertEquals(1, get(game(phone), "dialogPage"));
		// Key '5' pressed mid-dialog. The loop below pages on from wherever it leaves the dialog.
		phone.tap('5');
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(3, subState(phone));
		// The town NPC offers all seven services in this order.
		assertEquals(Arrays.asList(SHOP, SELL, REPAIR, LEARN, TELEPORT, ENHANCE, MISSIONS), get(game(phone), "menuItems"));
		phone.tap(Phone.SOFT2);
		// the second NPC offers nothing: after its words, play goes on
		talkTo(phone, NPC2);
		while (subState(phone) == 2) phone.tap(Phone.SELECT);
		assertEquals(0, subState(phone));
	}

	@Test
	public void shopTakesThePriceAndFillsTheBag() throws Exception {
		PlayerHero hero = hero(phone);
		// With no coins, the purchase is refused with a message and the bag stays the same.
		hero.setCoins(0);
		services(phone);
		offer(phone, o -> o.layer == 7);
		phone.tap(Phone.SELECT);
		assertEquals(27, subState(phone));
		int bag = hero.equipment.size();
		phone.tap(Phone.SELECT);
		// Still 27: a refused purchase stays on the same page.
		assertEquals(27, subState(phone));
		assertEquals("\u91d1\u5e01\u4e0d\u8db3", get(game(phone), "message"));
		assertEquals(bag, hero.equipment.size());
		phone.tap(Phone.SELECT);
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);

		hero.setCoins(100);
		EquipItem equip = hero.getEquipment(buyInto(phone, hero.equipment, o -> o.layer == 7));
		// Equipment's price is its attribute 4 and an item's is attribute 3. For example, a price
		// of 30 leaves 70 of the 100 coins.
		assertEquals(100 - equip.getIntAttribute(4), hero.getCoins());
		CooldownItem item = hero.getItem(buyInto(phone, hero.items, o -> o.layer == 5 && !isStone(o)));
		assertEquals(100 - equip.getIntAttribute(4) - item.getIntAttribute(3), hero.getCoins());
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void sellingPaysEachKindOfThingsPrice() throws Exception {
		PlayerHero hero = hero(phone);
		hero.setCoins(100);
		services(phone);
		int equip = buyInto(phone, hero.equipment, o -> o.layer == 7);
		int item = buyInto(phone, hero.items, o -> o.layer == 5 && !isStone(o));
		// Selecting mission 2 on its page adds its parcel to the quest tab. The three SOFT2
		// presses then back out to the services menu.
		missionPage(phone, 2);
		phone.tap(Phone.SELECT);
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		assertEquals(3, subState(phone));
		int quest = hero.accessories.size() - 1;
		EquipItem sold = hero.getEquipment(equip);
		CooldownItem soldItem = hero.getItem(item);
		assertNotNull(hero.getAccessory(quest));

		choose(phone, SELL);
		assertEquals(18, subState(phone));
		int coins = hero.getCoins();
		openCell(phone, 0, equip);
		assertEquals(21, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(25, subState(phone));
		phone.tap('5');
		// A sale pays the same attribute as the purchase: 4 for equipment, 3 for items. A quest
		// thing pays 1.
		assertEquals(coins += sold.getIntAttribute(4), hero.getCoins());
		assertNull(hero.getEquipment(equip));
		openCell(phone, 1, item);
		assertEquals(20, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(26, subState(phone));
		phone.tap(Phone.SOFT1);
		assertEquals(coins += soldItem.getIntAttribute(3), hero.getCoins());
		// A sold stack keeps its cell at count 0, while sold equipment leaves its cell empty.
		assertEquals(0, soldItem.count);
		openCell(phone, 2, quest);
		assertEquals(22, subState(phone));
		phone.tap(Phone.SOFT1);
		assertEquals(43, subState(phone));
		phone.tap(Phone.SELECT);
		assertEquals(coins + 1, hero.getCoins());
		assertNull(hero.getAccessory(quest));
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
		assertEquals(3, subState(phone));
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void repairPageOpensAndCloses() throws Exception {
		services(phone);
		choose(phone, REPAIR);
		assertEquals(8, subState(phone));
		phone.tap(Phone.SOFT2);
		assertEquals(3, subState(phone));
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void aSkillLevelIsBoughtOnceTheHerosLevelAllows() throws Exception {
		PlayerHero hero = hero(phone);
		// 1000 coins cover the 500 price, so only the level check can refuse.
		hero.setCoins(1000);
		services(phone);
		choose(phone, LEARN);
		assertEquals(5, subState(phone));
		// the next level of skill 3 asks level 2 and 500 coins
		while (((Weapon) hero.getUpgradableSkills().elementAt((Integer) get(game(phone), "itemCursor"))).getType() != 3)
			phone.tap(Phone.DOWN);
		phone.tap(Phone.SELECT);
		assertEquals(6, subState(phone));
		phone.tap(Phone.SOFT1);
		assertEquals("\u7b49\u7ea7\u4e0d\u591f", get(game(phone), "message"));
		// The refusal changes neither the coins nor the skill's level.
		assertEquals(1000, hero.getCoins());
		assertEquals(0, hero.skills.skillLevels[3][1]);
		phone.tap(Phone.SELECT);
		// Raising attribute 0 (the level, as SaveTest's state reads it) to 2 lets the same SOFT1
		// succeed.
		hero.setAttributeValue(0, 2);
		phone.tap(Phone.SOFT1);
		assertEquals(42, subState(phone));
		assertEquals(500, hero.getCoins());
		assertEquals(1, hero.skills.skillLevels[3][1]);
		phone.tap(Phone.SELECT);
		assertEquals(5, subState(phone));
		phone.tap(Phone.SOFT2);
		phone.tap(Phone.SOFT2);
	}

	@Test
	public void enhancingTakesCoinsAndStones() throws Exception {
		PlayerHero hero = hero(phone);
		hero.setCoins(1000);
		services(phone);
		int cell = buyInto(phone, hero.equipment, o -> o.layer == 7);
		EquipItem equip = hero.getEquipment(cell);
		// countItem gives -1 when the bag holds no stone.
		assertEquals(-1, hero.countItem("\u7089\u5ca9\u78b3"));
		int coins = hero.getCoins();
		enhance(cell);
		// Without stones the shortfall is 2, and the attempt leaves attribute 12 at 0.
		assertEquals(2, equip.enhanceShortfall);
		phone.tap(Phone.SELECT);
		assertEquals(47, subState(phone));
		assertEquals(0, equip.getIntAttribute(12));
		phone.tap(Phone.SOFT2);

		services(phone);
		WorldObject stone = buy(phone, TownTest::isStone);
		// Taking off the stone's price isolates the enhance cost, which must come to 200 coins.
		coins -= stone.getIntAttribute(3);
		enhance(cell);
		assertEquals(0, equip.enhanceShortfall);
		phone.tap(Phone.SOFT1);
		assertEquals(49, subState(phone));
		assertEquals(1, equip.getIntAttribute(12));
		assertEquals(coins - 200, hero.getCoins());
		// The stone is used up, so countItem is back to -1.
		assertEquals(-1, hero.countItem("\u7089\u5ca9\u78b3"));
		phone.tap(Phone.SELECT);
		assertEquals(47, subState(phone));
		phone.tap(Phone.SOFT2);
	}

	/** From the services menu, opens the enhance page (47) and asks to enhance a bag cell (48). */
	private static void enhance(int cell) throws InterruptedException {
		choose(phone, ENHANCE);
		assertEquals(47, subState(phone));
		moveTo(phone, cell);
		phone.tap(Phone.SELECT);
		assertEquals(48, subState(phone));
	}

	@Test
	public void teleportLoadsTheNamedMapAndKeepsTheHerosThings() throws Exception {
		PlayerHero hero = hero(phone);
		hero.setCoins(100);
		accept(phone, 0); // the kill mission: the others would end at the second NPC
		services(phone);
		buy(phone, o -> o.layer == 5 && !isStone(o));
		// Clones are taken before the teleport. Vector equals compares contents, so missions and
		// items must come through unchanged.
		Vector missions = (Vector) hero.missions.clone(), items = (Vector) hero.items.clone();
		int coins = hero.getCoins();
		choose(phone, TELEPORT);
		assertEquals(46, subState(phone));
		phone.tap(Phone.SOFT1);
		// Stage 3 is the load that comes before the named map is in play.
		assertEquals(3, stage(phone));
		inPlay(phone);
		assertEquals("x_town.m", map(phone));
		// A teleport keeps the same hero object, unlike continuing a saved game.
		assertSame(hero, hero(phone));
		assertEquals(coins, hero.getCoins());
		assertEquals(missions, hero.missions);
		assertEquals(items, hero.items);
		// The next test checks for gt.m first, so play must come back there through system menu
		// entry 3.
		systemMenu(phone, 3);
		phone.tap(Phone.SELECT);
		inPlay(phone);
	}
}
