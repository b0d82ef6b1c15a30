/*
 * Tracks keys in static bit masks. press and release turn key codes into bits through keyToBit and
 * update the masks, and nextFrame folds them into the per-frame values the queries read. The
 * queries take bit masks, not key codes.
 */
package com.tellelix;

public final class KeyState {
    private static boolean active = false;
    private static int previousKeys;
    private static int pressedBits;
    private static int heldBits;
    private static int currentKeys;
    private static int repeatCount;
    private static int releasedBits;
    private static int frameCount = 0;

    static {
        int[][] directionKeys = {
                {1, 8}, {1, 4}, {2, 4}, {2, 8},
        };
    }

    /**
     * A frame whose held keys still equal currentKeys and are nonzero counts as a repeat and sets
     * active, and any change clears it. E.g. press a key mapping to bit 1, then call nextFrame:
     * both masks are 1, so active turns true.
     */
    public static void nextFrame() {
        if (previousKeys != 0) {
            frameCount = 0;
        }

        ++frameCount;
        if (currentKeys != heldBits) {
            repeatCount = -1;
            active = false;
        } else if (currentKeys != 0) {
            ++repeatCount;
            active = true;
        }

        currentKeys = heldBits;
        previousKeys = pressedBits;
        pressedBits = 0;
        releasedBits = 0;
    }

    public static void press(int key) {
        // Codes outside the table give 0, so the call changes nothing.
        pressedBits |= keyToBit(key);
        currentKeys |= pressedBits;
        heldBits |= pressedBits;
    }

    public static void release(int key) {
        active = false;
        releasedBits |= keyToBit(key);
        // currentKeys keeps the bit until nextFrame copies heldBits into it.
        heldBits &= ~releasedBits;
    }

    public static boolean isPressedNow(int key) {
        // key is a bit mask. This is false after any release until a later nextFrame sees the same
        // nonzero keys still held.
        return !active ? false : (currentKeys & key) != 0;
    }

    public static boolean wasPressed(int key) {
        // Holds only bits pressed before the last nextFrame, so a held key drops out one frame
        // later.
        return (previousKeys & key) != 0;
    }

    public static boolean anyKeyPressed() {
        // 0x7ffff spans bits 0 to 18, which covers every bit keyToBit returns.
        return (currentKeys & 0x7ffff) != 0;
    }

    /**
     * active, repeatCount and frameCount are kept.
     */
    public static void reset() {
        heldBits = 0;
        currentKeys = 0;
        previousKeys = 0;
        pressedBits = 0;
        releasedBits = 0;
    }

    /**
     * Some codes share a bit: 1 and 50 both give 1, and 8 and 53 both give 262144, so they cannot
     * be told apart afterwards.
     */
    private static int keyToBit(int key) {
        switch (key) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 5:
                return 8;
            case 6:
                return 2;
            case 8:
                return 262144;
            case 35:
                return 32768;
            case 42:
                return 16384;
            case 48:
                return 16;
            case 49:
                return 32;
            case 50:
                return 1;
            case 51:
                return 128;
            case 52:
                return 4;
            case 53:
                return 262144;
            case 54:
                return 8;
            case 55:
                return 2048;
            case 56:
                return 2;
            case 57:
                return 8192;
            default:
                return 0;
        }
    }
}
