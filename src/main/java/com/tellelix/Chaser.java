/*
 * An Actor that follows a PlayerHero and fetches the objects queued in the leader's actors list.
 * update runs two modes. Mode 0 waits, and switches to mode 1 when following is set, when the
 * leader has a queued object, or when the leader moves far away. Mode 1 moves toward the target or
 * the leader and drops back to mode 0 on arrival. Reaching a target hands it to leader.addToBag
 * and removes the first entry of leader.actors, so the target must stay that entry while it is
 * being fetched. setState here replaces Actor's version, so actorState and the boss handling are
 * never touched.
 */
package com.tellelix;

import javax.microedition.lcdui.Graphics;

public final class Chaser extends Actor {
    /**
     * 0 while idle and 1 while moving; it changes only through setState.
     */
    private int mode = 0;
    private PlayerHero leader;
    boolean following = false;

    private WorldObject target = null;


    public Chaser(WorldObject obj, int x, int y, MapLoader map, PlayerHero leader) {
        // The given x and y are ignored; every Chaser starts at 120, 255.
        super(obj, 120, 255, map);
        this.leader = leader;
    }

    public final void setState(int state) {
        mode = state;
        switch (mode) {
            case 0: {
                applyDirection(0);
                break;
            }
            case 1: {
                // depth becomes 1 when the chaser is left of the target (or of the leader, if
                // there is no target) and 2 otherwise; it is chosen before the animation is
                // applied.
                if (target != null) {
                    if (posX < target.posX) {
                        depth = 1;
                    } else {
                        depth = 2;
                    }
                } else {
                    if (posX < leader.posX) {
                        depth = 1;
                    } else {
                        depth = 2;
                    }
                }
                applyDirection(1);
                break;
            }
        }
    }

    /**
     * The animation index is base plus 2 for depth 2. That gives 0 or 2 while idle and 1 or 3
     * while moving.
     */
    private void applyDirection(int base) {
        int dir = base;
        if (depth == 2) {
            dir += 2;
        }
        setAnimIndex(dir);
    }

    public final void update(long dt) {
        super.update(dt);
        try {
            switch (mode) {
                case 0: {
                    if (this.following) {
                        this.setState(1);
                    } else if (this.leader.actors.size() != 0) {
                        this.target = (WorldObject) this.leader.actors.elementAt(0);
                        this.setState(1);
                    } else {
                        this.target = null;
                        int x = this.posX;
                        int y = this.posY;
                        int leaderX = this.leader.posX;
                        int leaderY = this.leader.posY;
                        // follow again once the leader is more than 80 pixels away
                        if ((x - leaderX) * (x - leaderX) + (y - leaderY) * (y - leaderY) > 80 * 80) {
                            // For example, an offset of 60 pixels on each axis gives 7200, which
                            // is above 6400, so the chase starts.
                            this.setState(1);
                        }
                    }
                    break;
                }
                case 1: {
                    if (this.following) {
                        // While following, only a depth mismatch re-runs setState(1), which picks
                        // depth from position. The chaser then snaps 35 pixels to the side given
                        // by the leader's depth, at the leader's y, and returns without running
                        // the target or leader chase.
                        if (this.depth != this.leader.depth) {
                            this.setState(1);
                        }
                        switch (this.leader.depth) {
                            case 1: {
                                this.posX = this.leader.posX - 35;
                                break;
                            }
                            case 2: {
                                this.posX = this.leader.posX + 35;
                                break;
                            }
                        }
                        this.posY = this.leader.posY;
                        return;
                    }
                    if (this.target != null) {
                        int moved = 0;
                        // The fetch ignores collisions and steps 6 pixels in x and 4 in y until it
                        // is within 5 pixels on both axes. The 11-pixel window is wider than
                        // either step, so the chaser always lands inside it instead of
                        // oscillating.
                        if (this.posX < this.target.posX - 5) {
                            this.posX += 6;
                    
                            moved = 1;
                        } else if (this.posX > this.target.posX + 5) {
                            this.posX -= 6;
                      
                            moved = 1;
                        }
                        if (this.posY < this.target.posY - 5) {
                            this.posY += 4;

                            moved = 1;
                        } else if (this.posY > this.target.posY + 5) {
                            this.posY -= 4;

                            moved = 1;
                        }
                        if (moved == 0) {
                            // On arrival the target goes into the leader's bag and the first
                            // queued entry is dropped, on the assumption that it is this target;
                            // the chaser then idles.
                            this.leader.addToBag(this.target, true);
                            this.leader.actors.removeElementAt(0);
                            this.target = null;
                            this.setState(0);
                        }
                    } else {
                        int moved = 0;
                        // With no target, the chaser uses Actor's collision-checked moves to stay
                        // within 35 pixels of the leader horizontally and 5 pixels vertically. A
                        // move undone by a collision still counts as moved, so mode stays 1 until
                        // both windows are met.
                        if (this.posX < this.leader.posX - 35) {
                            this.moveRight();
                            moved = 1;
                        } else if (this.posX > this.leader.posX + 35) {
                            this.moveLeft();
                            moved = 1;
                        }
                        if (this.posY < this.leader.posY - 5) {
                            this.moveDown();
                            moved = 1;
                        } else if (this.posY > this.leader.posY + 5) {
                            this.moveUp();
                            moved = 1;
                        }
                        if (moved == 0) {
                            this.setState(0);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // An exception is printed, and the rest of that frame's update is skipped.
            e.printStackTrace();
        }
    }

    public final WorldObject shiftX(int xOffset) {
        // Returns null without moving, so horizontal shifts, and the scrolling they would drive,
        // never apply to a Chaser.
        return null;
    }

    public final void draw(Graphics g, int px, int py) {
        super.draw(g, px, py);
    }
}
