package com.tellelix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void withoutTheProtectedResourceTheGameStopsAtItsCheck() throws Exception {
		// Starts Midlet directly, without the pay wait that aMidlet shows first.
		try (Phone phone = new Phone(Midlet.class)) {
			// Assets(MIDlet) finds no /_sara and ends the MIDlet with notifyDestroyed.
			assertTrue(phone.waitFor(10000, phone::destroyed));
		}
	}
}
