/*
 * Stand-in for the billing SDK's settings loader: the SDK's settings are not to be had here,
 * so it loads nothing.
 */
package myother;

public class ConfigLoader {
}
