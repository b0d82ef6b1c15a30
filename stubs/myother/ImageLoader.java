/*
 * Stand-in for the billing SDK's logger: writes the message to standard output.
 */
package myother;

public class ImageLoader {
	public static void logMessage(String message) {
		System.out.println(message);
	}
}
