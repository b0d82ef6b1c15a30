/*
 * Stand-in for the billing SDK's factory, which cannot be had here. It takes no payment: it
 * answers unpaid until a test's own call to setPayed(true) says otherwise.
 */
package other;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PaySdkFactory {
	private static PaySdkFactory instance;
	private boolean payed;

	public static synchronized PaySdkFactory getInstance() {
		if (instance == null) {
			instance = new PaySdkFactory();
		}
		return instance;
	}

	/** No billing service here: every payment is refused. */
	public boolean pay(MIDlet midlet, int price) {
		return false;
	}

	/** Leaves the game: the MIDlet is ended. */
	public void exitGame(MIDlet midlet) {
		midlet.notifyDestroyed();
	}

	/** The picture of the SDK's pay page: this stand-in shows no pay page, so it is not kept. */
	public void setPic(String url) {
	}

	public void setPic(Image image) {
	}

	public boolean isPayed() {
		return payed;
	}

	/** For tests only: marks the game as paid for. */
	public void setPayed(boolean payed) {
		this.payed = payed;
	}
}
