package com.tellelix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tests begin behind the protection: this MIDlet is the game's own Midlet, started in the state that the
 * protection in Assets(MIDlet) leaves once it has passed. The splash is over (finishedFlag 2), appMidlet is this
 * running Midlet, and both tamper checks agree on strings of the test's own (checksum and expectedHash2 are set to
 * their hashes); nothing is decoded. Then, as a later launch does, launchCount is 1 and startApp goes to showScene,
 * which builds the game canvas. The game itself has no such start.
 */
public class PastProtection extends Midlet {
	protected void startApp() {
		try {
			String[] strings = new String[20];
			for (int i = 0; i < strings.length; i++) strings[i] = "test" + i;
			set(null, "debugStrings", strings);
			set(null, "finishedFlag", 2);
			set(null, "appMidlet", this);
			long elapsed = ((Long) get(null, "elapsedTime")).longValue();
			Method hash = Assets.class.getDeclaredMethod("hashString", String.class);
			hash.setAccessible(true);
			set(null, "checksum", (int) (((Integer) hash.invoke(null, strings[6])).intValue() - elapsed));
			set(null, "expectedHash2", ((Integer) hash.invoke(null, strings[13])).intValue() - elapsed);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Midlet.launchCount = 1;
		super.startApp();
	}

	/** Starts the game on a new phone and answers the sound prompt with soundKey; returns once the title shows. */
	static Phone toTitle(int soundKey) throws Exception {
		Phone phone = new Phone(PastProtection.class);
		if (!phone.waitFor(10000, () -> phone.current() instanceof Assets
				&& stage(phone) == 187988 && !(Boolean) get(null, "showIntro"))) throw new AssertionError("no sound prompt");
		phone.tap(soundKey);
		if (!phone.waitFor(30000, () -> stage(phone) == 4)) throw new AssertionError("the intro did not end on the title");
		return phone;
	}

	/** Starts the game, sound off, and begins a new game from the main menu: returns in the town, in play. */
	static Phone toTown() throws Exception {
		Phone phone = toTitle(Phone.SOFT2);
		phone.tap('5');
		phone.tap(Phone.SELECT);
		if (!phone.waitFor(20000, () -> stage(phone) == 2 && subState(phone) == 0 && map(phone).equals("gt.m")))
			throw new AssertionError("no town");
		return phone;
	}

	static String map(Phone phone) {
		return ((MapLoader) get(game(phone), "mapLoader")).getMapName();
	}

	static PlayerHero hero(Phone phone) {
		return (PlayerHero) get(game(phone), "player");
	}

	static Assets game(Phone phone) {
		return (Assets) phone.current();
	}

	static int stage(Phone phone) {
		return (Integer) get(game(phone), "stage");
	}

	static int subState(Phone phone) {
		return (Integer) get(game(phone), "subState");
	}

	/** A field of the canvas (or, with a null object, a static of Assets), read by name. */
	static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		Field f = (target == null ? Assets.class : target.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
