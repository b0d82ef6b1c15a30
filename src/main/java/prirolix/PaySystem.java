/*
 * Static helpers that pass payment, exit, picture and paid-status calls to the object returned by
 * PaySdkFactory.getInstance().
 */
package prirolix;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import other.PaySdkFactory;

public class PaySystem {
	/** Raised when the player leaves the game through exitGame. */
	public static boolean isExit = false;

	
	//支付接口
	public static boolean payMoney(final MIDlet m,
			final Displayable p, final int price, final String name,
			final int code) {
		// The result is whatever the SDK's pay call returns for this MIDlet and price.
		return PaySdkFactory.getInstance().pay(m, price);
	}
	
	public static void exitGame(MIDlet m) {
		// The flag is set before forwarding, so it already reads true while the SDK handles the
		// exit.
		isExit = true;
		PaySdkFactory.getInstance().exitGame(m);
	}
	
	public static void moreGame(MIDlet m) {
		// Makes the same SDK exit call as exitGame but leaves isExit unchanged.
		PaySdkFactory.getInstance().exitGame(m);
	}
	
	public static void gameStart() {
		// Only fetches the factory instance; the returned object is discarded.
		PaySdkFactory.getInstance();
	}
	
	public static void setPicUrl(String s) {
		PaySdkFactory.getInstance().setPic(s);
	}

	public static void setPicUrl(Image s) {
		PaySdkFactory.getInstance().setPic(s);
	}
	
	/**查看是否支付成功**/
	public static boolean isPayed() {
		return PaySdkFactory.getInstance().isPayed();
	}
}
