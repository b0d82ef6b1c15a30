package com.tellelix;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** One game per test class: started behind the protection and brought to the town of a new game. */
public abstract class InTown {
	static Phone phone;

	@BeforeClass
	public static void start() throws Exception {
		phone = PastProtection.toTown();
	}

	@AfterClass
	public static void stop() {
		phone.close();
	}
}
