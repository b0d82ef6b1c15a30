/*
 * Base class for moving map objects. It parses the object's attributes into an int array, moves by
 * fixed steps with collision checks against the MapLoader, and draws rising number particles over
 * itself. Each move method and shiftX steps first, asks map.findCollision, then keeps or undoes
 * the step depending on the collider's layer, using isBlocked and isSolid. The static fields
 * bossKilled, exitCountdownRunning and messages are shared by every actor: setState(6) on a boss
 * writes them, and unlockAll reads exitCountdownRunning. spawnParticle adds particles and draw
 * ages and removes them, so particles only advance while the actor is drawn.
 */
package com.tellelix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor extends WorldObject implements MenuLabels {

    MapLoader map;
    /**
     * Pixel offsets for horizontal and vertical steps. getFrameDelay and setFrameDelay read and
     * write stepX, and shiftX scrolls the map by stepX rather than by its own offset.
     */
    int stepX = 8, stepY = 6;
    int[] values;
    int actorState = 0;
    public static boolean bossKilled = false;
    public static boolean exitCountdownRunning = false;

    /**
     * Shared by all actors; a boss kill replaces its contents with three empty strings.
     */
    public static Vector messages = new Vector(0, 1);
    boolean boss = false;

    /**
     * Each particle starts with this many frames to live, and a third of it (3, by integer
     * division) is subtracted from each frame's rise in draw.
     */
    private int fallSpeed = 10;
    /**
     * Each entry is an int array: index 0 is the value, 1 is x, 2 is y and 3 is the frames left.
     */
    private Vector particles = new Vector(0, 1);

    public Actor(WorldObject obj, int x, int y, MapLoader map) {
        super(obj, x, y);
        this.map = map;

        Vector vector = super.attributes;
        values = new int[vector.size()];
        // The loop stops one short of the attribute count, so the last slot of values stays 0.
        // Every earlier attribute must parse as an int, or the constructor throws
        // NumberFormatException.
        for (int i = 0; i < vector.size() - 1; i++) {
            values[i] = Integer.parseInt(vector.elementAt(i).toString());
            System.out.println("i " + i + " " + values[i]);

        }
    }

    public final int getValue(int index) {
        return values[index];
    }

    public final void addValue(int index, int delta) {
        values[index] += delta;
    }

    public final int getFrameDelay() {
        return (stepX);
    }

    public final void setFrameDelay(int framedelay) {
        stepX = framedelay;
    }

    public final MapLoader getMap() {
        return map;
    }

    public final void setMap(MapLoader map) {
        this.map = map;
    }

    /**
     * The state is stored before the switch, so getState reflects it even when no case matches or
     * the actor is not a boss.
     */
    public void setState(int state) {
        this.actorState = state;

        switch (state) {

            case 6:
                if (boss) {
                    // Every other object on layer 3 or 11 of the current layer list is cast to
                    // Monster and sent state 6, so objects on those layers must be Monsters.
                    Vector vector = map.getCurrentLayer();
                    for (int i = 0; i < vector.size(); i++) {
                        WorldObject obj;
                        if ((obj = (WorldObject) vector.elementAt(i)) != this) {
                            if (obj.layer == 3
                                    || obj.layer == 11) {
                                ((Monster) obj).setState(6);
                            }
                        }
                    }
                    // After the others are put in state 6, the tick period becomes 800 ms and the
                    // message list is reset to three blank lines before bossKilled is set.
                    Assets.tickPeriodMs = 800;
                    messages.removeAllElements();
                    for (int i = 0; i < 3; i++) {
                        messages.addElement("");
                    }
                    bossKilled = true;

                }
                break;
        }

    }

    public final int getState() {
        return actorState;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void scaleToLevel(int level) {
    }

    public void update(long dt) {
        super.update(dt);
    }

    public void draw(Graphics g, int px, int py) {
        super.draw(g, px, py);
        // Each particle is drawn in two parts. First comes the last of the 11 equal-width cells of
        // redNumberImage, placed to the left of the number at countDigits times the cell width.
        // Then Assets.drawNumber draws the digits themselves.
        for (int i = 0; i < particles.size(); i++) {
            int[] particle = (int[]) particles.elementAt(i);
            g.drawRegion(Assets.redNumberImage, Assets.redNumberImage.getWidth() - Assets.redNumberImage.getWidth() / 11, 0, Assets.redNumberImage.getWidth() / 11, Assets.redNumberImage.getHeight(), 0, particle[1]
                    + px - Assets.countDigits(particle[0]) * (Assets.redNumberImage.getWidth() / 11), particle[2]
                    + py, 10);
            Assets.drawNumber(g, particle[1]
                    + px, particle[2]
                    + py, particle[0], Assets.redNumberImage, 11, 10);
            // Each frame the particle rises by its frames left minus 3. With fallSpeed 10 this
            // gives 7, 6, down to 0, -1, -2, so it climbs 28 pixels, sinks 3, and is removed after
            // 10 draws.
            particle[2] -= particle[3] - fallSpeed / 3;
            particle[3]--;
            if (particle[3] <= 0) {
                // Decrementing i after the removal keeps the next particle from being skipped.
                particles.removeElementAt(i--);
            }
        }
    }

    public final void unlockAll() {
        if (!exitCountdownRunning) {
            Vector vector = map.getCurrentLayer();
            for (int i = 0; i < vector.size(); i++) {
                WorldObject obj;
                // Only layer-4 objects with animIndex 2, 5, 8 or 11 change, and attribute 1
                // chooses how far back they step. For example, animIndex 5 becomes 3 for attribute
                // 0 and 4 for attribute 1; any other attribute value leaves the object unchanged.
                if ((obj = (WorldObject) vector.elementAt(i)).layer == 4
                        && (obj.animIndex == 2
                        || obj.animIndex == 5
                        || obj.animIndex == 8
                        || obj.animIndex == 11)) {

                    if (obj.getIntAttribute(1) == 0) {
                        obj.setAnimIndex(obj.animIndex - 2);
                    } else if (obj.getIntAttribute(1) == 1) {
                        obj.setAnimIndex(obj.animIndex - 1);
                    }
                }
            }
        }
        // The highlight is enabled even when exitCountdownRunning stops the layer scan.
        BoardRenderer.highlightEnabled = true;
    }

    public final WorldObject moveUp() {
        WorldObject collider = null;
        // The top limit is a fixed 190, not the 20-pixel margin used in the other directions. At
        // or above it no step is taken and null is returned.
        if (posY > 190) {

            posY -= stepY;
            // The step is undone only when the collider's layer is neither blocked nor 0; blocked
            // layers and layer 0 keep the new position. The collider is returned either way.
            if ((collider = map.findCollision(this)) != null) {
                if (!isBlocked(collider.layer)
                        && collider.layer != 0) {
                    posY += stepY;
                }
            }
        }
        return collider;
    }

    public final WorldObject moveDown() {
        WorldObject collider = null;
        // Movement stops 20 pixels from the bottom edge of the map; collisions are handled as in
        // moveUp.
        if (posY < map.getMapHeight() - 20) {
            posY += stepY;
            if ((collider = map.findCollision(this)) != null) {
                if (!isBlocked(collider.layer)
                        && collider.layer != 0) {
                    posY -= stepY;
                }
            }
        }
        return collider;
    }

    public WorldObject moveLeft() {
        WorldObject collider = null;
        // Movement stops 20 pixels from the left edge of the map; collisions are handled as in
        // moveUp.
        if (posX > 20) {
            posX -= stepX;

            if ((collider = map.findCollision(this)) != null) {
                if (!isBlocked(collider.layer)
                        && collider.layer != 0) {
                    posX += stepX;
                }
            }
        }
        return collider;
    }

    public WorldObject moveRight() {
        WorldObject collider = null;
        // Movement stops 20 pixels from the right edge of the map; collisions are handled as in
        // moveUp.
        if (posX < map.getMapWidth() - 20) {
            posX += stepX;
            if ((collider = map.findCollision(this)) != null) {
                if (!isBlocked(collider.layer)
                        && collider.layer != 0) {
                    posX -= stepX;
                }
            }
        }
        return collider;
    }

    public WorldObject shiftX(int xOffset) {
        WorldObject collider;
        posX += xOffset;
        // The shift is undone when the collider's layer is one isBlocked returns false for (layer
        // 0 gets no exception here), or when posX leaves the 20-pixel margins.
        if (((collider = map.findCollision(this)) != null
                && !isBlocked(collider.layer))
                || posX < 20
                || posX
                > map.getMapWidth() - 20) {
            posX -= xOffset;
        } else if (posX + map.getScrollX() >= 160) {
            map.limitScrollLeft(stepX);
        } else if (posX + map.getScrollX() <= 80) {
            map.limitScrollRight(stepX);
        }

        return collider;
    }

    /**
     * Returns true for layers 5, 7 and 9 and for the solid layers 3, 10 and 11; every other layer
     * gives false.
     */
    public static boolean isBlocked(int layer) {
        switch (layer) {
            case 5:
            case 7:
            case 9:
                return true;

            default:
                if (isSolid(layer)) {
                    return true;
                }
                break;
        }
        return false;
    }

    public static boolean isSolid(int layer) {
        switch (layer) {
            case 3:
            case 10:
            case 11:
                return true;
        }
        return false;
    }

    public final void spawnParticle(int value) {
        int[] particle;
        (particle = new int[5])[0] = value;
        particle[1] = posX + GameUtil.randomRange(-5, 5);
        particle[2] = posY - 50;
        particle[3] = fallSpeed;
        particles.addElement(particle);
    }
}
