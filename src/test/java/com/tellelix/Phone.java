package com.tellelix;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A phone for tests: MicroEmulator 2.0.4 in this JVM, headless, with the 240x320 "large" device. It starts a
 * MIDlet as org.microemu.app.Headless does (Common.initParams, then Common.initMIDlet on a thread of its own,
 * because startApp may block) and presses keys through the device buttons, as the host's skin does.
 * One phone at a time; close() it after each test.
 */
public final class Phone implements AutoCloseable {
	/** Key codes of the large device (digits are '0'..'9'). */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

	/**
	 * This is the phone that the static handlers report errors to. The constructor sets it and
	 * close() clears it, so only one phone can be live at a time.
	 */
	private static volatile Phone active;

	static {
		// Set in the static block so that it comes before the emulator's J2SE device makes any AWT
		// use.
		System.setProperty("java.awt.headless", "true");
		// Emulator error messages and uncaught exceptions on any thread become the phone's error,
		// which waitFor then throws in the test's thread.
		Message.addListener((level, title, text, e) -> {
			if (level == Message.ERROR) fail(new Exception(title + ": " + text, e));
		});
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			fail(e);
		});
	}

	private volatile MIDlet midlet;
	private volatile boolean destroyed;
	private volatile Throwable error;
	private final J2SEInputMethod input;
	private final Timer releaseTimer;
	private DisplayAccess access;

	/** Boots the emulator and starts the MIDlet; returns once its startApp has been entered. */
	public Phone(Class<? extends MIDlet> midletClass) throws Exception {
		EmulatorContext context = new EmulatorContext() {
			final DisplayComponent component = new NoUiDisplayComponent();
			final InputMethod inputMethod = new J2SEInputMethod();
			final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) { return false; }
		};
		// Marks destroyed before the emulator tears the MIDlet down. It also records a MIDlet that
		// ends before the constructor's poll has seen it.
		Common common = new Common(context) {
			public void notifyDestroyed(MIDletContext c) {
				if (midlet == null && c != null) midlet = c.getMIDlet();
				destroyed = true;
				super.notifyDestroyed(c);
			}
		};
		active = this;
		// the system class loader keeps the MIDlet's classes the test's own (no reloading, shared statics)
		common.initParams(new ArrayList<>(Arrays.asList("--usesystemclassloader", "--rms", "memory",
				"--device", "org/microemu/device/large/device.xml", midletClass.getName())), null, J2SEDevice.class);
		// The input method delays key releases on this private timer. release() schedules its own
		// task on the same timer, so that task runs after the delayed release.
		input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		Field timer = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
		timer.setAccessible(true);
		releaseTimer = (Timer) timer.get(input);
		// initMIDlet runs on a thread of its own because startApp may block. The thread is a
		// daemon so that a blocked MIDlet does not keep the JVM alive.
		Thread main = new Thread(() -> common.initMIDlet(true), "MIDlet main");
		main.setDaemon(true);
		main.start();
		// Only a MIDlet of the requested class is taken, so some other current MIDlet is never
		// mistaken for it.
		if (!waitFor(10000, () -> {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			if (midlet == null && midletClass.isInstance(m)) midlet = m;
			return midlet != null;
		})) throw new AssertionError(midletClass.getName() + " did not start");
	}

	/** Records the first error of a live MIDlet; what fails after notifyDestroyed belongs to the ended MIDlet. */
	private static void fail(Throwable e) {
		Phone p = active;
		// Only the first error is kept, and none is kept once the MIDlet is destroyed. When active
		// is null (after close) the error is dropped.
		if (p != null && p.error == null && !p.destroyed) p.error = e;
	}

	public MIDlet midlet() {
		return midlet;
	}

	/** True once the MIDlet has called notifyDestroyed. */
	public boolean destroyed() {
		return destroyed;
	}

	/** The MIDlet's Display.getCurrent(); null until the MIDlet has a Display and setCurrent has been served. */
	public Displayable current() {
		DisplayAccess a = access();
		return a == null ? null : a.getCurrent();
	}

	/** Polls cond until it holds (true) or ms pass (false); fails at once on an error in the MIDlet or emulator. */
	public boolean waitFor(long ms, BooleanSupplier cond) throws InterruptedException {
		// Order matters. error is checked before cond, so a failure wins over a condition that
		// also holds. cond is tried at least once, even with ms 0. With ms 5000 the loop makes
		// about 500 polls of 10 ms.
		for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(10)) {
			if (error != null) throw new AssertionError("MIDlet failed: " + error, error);
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
		}
	}

	/** Presses a device key and waits until the MIDlet has been told (keyPressed, or commandAction of a soft key). */
	public void press(int key) throws InterruptedException {
		input.buttonPressed(button(key), '\0');
		// An empty task queued behind the key event returns only once the event thread has handled
		// that event.
		serially(() -> { });
	}

	/** Releases a device key: the host tells the MIDlet 50 ms later, from its release timer; waits for that. */
	public void release(int key) throws InterruptedException {
		input.buttonReleased(button(key), '\0');
		CountDownLatch done = new CountDownLatch(1);
		// 51 ms is one past the input method's 50 ms release delay. The task runs on the same
		// timer thread, so done counts down only after the release task has run.
		releaseTimer.schedule(new TimerTask() {
			public void run() { done.countDown(); }
		}, 51);
		if (!waitFor(5000, () -> done.getCount() == 0)) throw new AssertionError("key release not delivered");
		// Then waits for the event thread to serve whatever the release queued.
		serially(() -> { });
	}

	public void tap(int key) throws InterruptedException {
		press(key);
		release(key);
	}

	/** Ends the MIDlet as the host does on exit (destroyApp(true) unless it is already destroyed). */
	public void close() {
		// active is cleared first, so errors raised while the MIDlet is torn down are not
		// recorded.
		active = null;
		releaseTimer.cancel();
		Common.dispose();
	}

	private DisplayAccess access() {
		// The DisplayAccess is looked up once the MIDlet is known, then cached. It stays null
		// until then.
		MIDletAccess m = access == null && midlet != null ? MIDletBridge.getMIDletAccess(midlet) : null;
		if (m != null) access = m.getDisplayAccess();
		return access;
	}

	/** Runs r on the event thread after the events already queued, and waits for it. */
	private void serially(Runnable r) throws InterruptedException {
		// Returns at once when there is no display yet or the MIDlet has ended, since nothing
		// would serve the callback.
		if (access() == null || destroyed) return;
		CountDownLatch done = new CountDownLatch(1);
		access.getDisplay().callSerially(() -> {
			r.run();
			done.countDown();
		});
		// A MIDlet destroyed during the wait also ends it, because its event thread may never run
		// the task.
		if (!waitFor(5000, () -> done.getCount() == 0 || destroyed)) throw new AssertionError("event thread blocked");
	}

	private static J2SEButton button(int key) {
		// Throws IllegalArgumentException when no button of the device has this key code.
		for (Object b : DeviceFactory.getDevice().getButtons())
			if (((J2SEButton) b).getKeyCode() == key) return (J2SEButton) b;
		throw new IllegalArgumentException("the device has no key " + key);
	}
}
