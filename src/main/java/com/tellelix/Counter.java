/*
 * Keeps one shared static count that callers either reset to zero or decrement.
 */
package com.tellelix;

public final class Counter
{

    private static int counter;

    public static void resetCounter()
    {
        counter = 0;
    }

    public static void decrementCounter()
    {
        counter--;
    }

}
