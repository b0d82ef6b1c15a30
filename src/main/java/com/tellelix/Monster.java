/*
 * Drives an enemy on the map: it loads per-kind stats, scales them to a level taken from the
 * player's stage, runs an idle, move, attack, hurt and dying state machine each frame, and draws
 * glow, hit and flash overlays. The same class also serves as a projectile: the private
 * constructor copies a parent's position, facing, attack value and state, and a mode of 0, 1 or 2
 * then picks a straight, sloping or arcing flight in update. Map monsters only update while within
 * 300 pixels of the target on x, or while dying. When idle ends they pick a random aiState from
 * the static chance tables, and they hand attack states to attackAction, which either hits through
 * tryHit or spawns a child with spawnChild. setState sets animations and, on death, pays the
 * target; the dying branch of update then drops an item, removes the monster and may call
 * unlockAll once no solid objects remain in the current layer.
 */
package com.tellelix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Extends Actor, whose posX, posY, depth, values, layer and map fields hold its place and stats.
 * Depth 1 faces right and depth 2 faces left; the movement code sets depth that way, and
 * setFacingAnim picks the left-facing animations from it.
 */
public final class Monster extends Actor {

    /**
     * -1 marks a monster placed on the map; 0, 1 and 2 mark a spawned child and pick its flight
     * path in update: straight, sloping down, or arcing. setState, update and tryHit all branch on
     * it.
     */
    private int mode = -1;

    /**
     * Parent position at the moment a child spawns. Mode 1 computes y from the distance travelled
     * from startX, and tryHit checks a child's y alignment against startY instead of its current
     * y.
     */
    private int startX;

    private int startY;

    /**
     * Per-frame y change for mode 2. It starts at -10 and grows by 2 each frame, so y rises for
     * five frames and is back at startY after eleven. It then falls 12, 26, 42 and 60 below
     * startY, and the child is removed on the frame after it passes 50.
     */
    private int drift = 0;

    /**
     * Both flags are set from attribute 9 in the public constructor. A value of 2 gives a second
     * light with its own glow animation and 2 extra levels; a value of 1 gives a first light with
     * 1 extra level and no glow.
     */
    private boolean hasSecondLight;

    private boolean hasFirstLight;

    /**
     * Decoded from attribute 7, which packs three decimal fields: for 6012034, monsterId is 6,
     * skillId 12 and weaponId 34. monsterId indexes ranges and picks the branch in tryAttack and
     * attackAction; weaponId and skillId are object ids passed to spawnChild, where 0 spawns
     * nothing.
     */
    private int monsterId;

    private int weaponId;

    private int skillId;

    /**
     * Glow drawn under the monster. It is loaded only for the layer 10 kind and for second-light
     * monsters, the only cases in which draw uses it.
     */
    private Animation light;

    /**
     * False while the unhit marker started by startFlash is showing; draw sets it back to true
     * once the timer passes 5.
     */
    private boolean flashDone = true;

    /**
     * Hit-effect frames shared by all monsters and loaded once when the class initialises. draw
     * plays animation 0 or 1 of it over a monster in state 5.
     */
    public static Animation effectData;

    private boolean lightActive = true;

    /**
     * Current hit points. The constructor and scaleToLevel set it from values[1]; states 5 and 7
     * test it against zero to choose between recovering and dying.
     */
    private int hp;

    /**
     * Horizontal reach per monsterId, 0 to 17. Chase stops within this distance on x, keep-away
     * crosses to this distance on the far side, and the melee check in canAttack allows it plus
     * 10.
     */
    private static int[] ranges;

    /**
     * Milliseconds spent in the current idle or move stretch, summed from the delta passed to
     * update and compared with idleLimit.
     */
    private long idleTime = 0L;

    /**
     * The public constructor's setState(0) replaces this initial 1000 to 5000 draw with a 500 to
     * 3000 one.
     */
    private long idleLimit = GameUtil.randomRange(1000, 5000);

    /**
     * Behaviour chosen when idle ends: 0 wanders, 1 chases, 2 keeps away, 3 goes straight back to
     * idle, 4 moves away from the target on x.
     */
    private int aiState;

    /**
     * 0 is picked when the monster is not right of the target and sends it right until x is
     * ranges[monsterId] beyond the target. 1 is picked when it is right of the target and sends it
     * left until x is ranges[monsterId] short of the target, so either way it ends on the opposite
     * side.
     */
    private int keepAwaySide;

    /**
     * Melee hit chance per target state index; canAttack reads only column 0 of the row.
     */
    private static int[][] hitChances;

    /**
     * Cumulative thresholds, one row per target state index, that map a 1 to 100 roll to aiState 0
     * to 4 when idle ends. The ranged check in canAttack also uses column 0 as its hit chance.
     */
    private static int[][] aiStateChances;

    /**
     * 1 up, 2 down, 3 left, 4 right, 5 up-left, 6 down-left, 7 down-right and 8 up-right, as
     * dispatched in state 1.
     */
    private int wanderDirection;

    /**
     * The map's focus object, cast to PlayerHero in both constructors. Every distance, attack and
     * reward in this class is measured against it or paid to it.
     */
    private PlayerHero target;

    /**
     * -1 when no effect is playing. The state 5 hit effect counts it from 0 to 2, and the
     * startFlash marker counts it on to 5.
     */
    private int flashTimer = -1;

    static {
        (effectData = new Animation()).loadAnimation("effect00.dat");
        // With an entry of 40, a chasing monster stops moving on x once within 40 of the target,
        // and a melee check passes up to 49 pixels away.
        ranges = new int[]
                {
                        40, 40, 40, 40, 40, 100, 100, 40, 40, 100, 40, 60, 40, 40, 40, 40, 100, 100
                };
        final int[][] array = {
                {
                        20, 45, 65, 85, 100
                },
                {
                        20, 45, 70, 85, 100
                },
                {
                        20, 40, 70, 75, 100
                },
                {
                        30, 50, 70, 80, 100
                },
                {
                        25, 35, 40, 75, 100
                }};
        // Every row is {60, 100}, so a melee check passes on rolls 1 to 59 whatever the target's
        // state.
        hitChances = new int[][]
                {
                        {
                                60, 100
                        },
                        {
                                60, 100
                        },
                        {
                                60, 100
                        },
                        {
                                60, 100
                        },
                        {
                                60, 100
                        }
                };
        // Example for row 0: a roll of 20 gives aiState 0, 50 gives 1, 75 gives 2, 90 gives 3 and
        // 99 gives 4. A roll of 100 is below no threshold, so aiState keeps its old value.
        aiStateChances = new int[][]
                {
                        {
                                35, 70, 80, 95, 100
                        },
                        {
                                35, 70, 85, 95, 100
                        },
                        {
                                15, 50, 85, 90, 100
                        },
                        {
                                5, 40, 75, 90, 100
                        },
                        {
                                25, 35, 40, 75, 100
                        }
                };
        final int[][] array2 = {
                {
                        70, 100
                },
                {
                        60, 100
                },
                {
                        60, 100
                },
                {
                        60, 100
                },
                {
                        70, 100
                }};
        final int[][] array3 = {
                {
                        0, 0
                },
                {
                        16, 125
                },
                {
                        20, 200
                },
                {
                        -8, 200
                },
                {
                        3, 120
                },
                {
                        -5, 244
                },
                {
                        -20, 225
                },
                {
                        -6, 233
                },
                {
                        24, 285
                },
                {
                        0, 196
                },
                {
                        -5, 160
                },
                {
                        -5, 270
                },
                {
                        11, 333
                },
                {
                        1, 224
                },
                {
                        -19, 161
                },
                {
                        6, 166
                },
                {
                        -17, 197
                },
                {
                        10, 249
                }};
    }

    /**
     * Builds a child projectile at the parent's position; spawnChild adds it to the map. Because
     * it takes the parent's actor state, update moves it while that state is 2, 3 or 4.
     */
    private Monster(final WorldObject worldObject, final Monster parent, final MapLoader mapLoader, final int mode) {
        super(worldObject, parent.posX, parent.posY, mapLoader);
        // Assigned before this constructor calls setState, so setState takes the child branch and
        // leaves facing and idle timers alone.
        this.mode = mode;
        this.depth = parent.depth;
        this.startX = parent.posX;
        this.startY = parent.posY;
        if (this.depth == 2) {
            this.stepX = -10;
            this.setAnimIndex(2);
        } else {
            this.stepX = 10;
            this.setAnimIndex(0);
        }
        switch (this.mode) {
            // Only mode 2 needs a starting vertical speed; modes 0 and 1 leave drift at 0.
            case 2: {
                this.drift = -10;
                break;
            }
        }
        // Copying values[2] makes the child hit as hard as its parent, since tryHit computes
        // damage from values[2].
        this.values[2] = parent.values[2];
        // Entering the parent's state, normally an attack state, is what makes update fly the
        // child and test it for hits.
        this.setState(parent.actorState);
        this.target = (PlayerHero) this.map.getFocusObject();
    }

    /**
     * Creates a monster placed on the map, deriving its kind, lights and level from the world
     * object's attributes and from the target's stage.
     */
    public Monster(final WorldObject worldObject, final int posX, final int posY, final MapLoader mapLoader) {
        super(worldObject, posX, posY, mapLoader);
        // Layer 10 is the only source of the boss flag here, and it always gets a glow animation.
        // Attribute 9 only matters for other layers.
        if (this.layer == 10) {
            this.boss = true;
            (this.light = new Animation()).loadAnimation("effect_light01.dat");
        } else if (this.getIntAttribute(9) == 2) {
            this.hasSecondLight = true;
            (this.light = new Animation()).loadAnimation("effect_light02.dat");
        } else if (this.getIntAttribute(9) == 1) {
            this.hasFirstLight = true;
        }
        // The three divisions split attribute 7 into its decimal fields; see monsterId for a
        // worked split.
        this.monsterId = this.getIntAttribute(7) / 1000000;
        this.skillId = this.getIntAttribute(7) / 1000 % 1000;
        this.weaponId = this.getIntAttribute(7) % 1000;
        // Map monsters move 5 pixels per step on both axes, since the step methods use stepX for y
        // as well.
        this.stepX = 5;
        this.target = (PlayerHero) this.map.getFocusObject();
        int level;
        // The level comes from the target's stage requirement row. It is the first entry when the
        // target's values[0] is at or below the second entry, and otherwise the second entry.
        if (this.target.values[0] <= this.target.stageRequirements[this.target.stage][1]) {
            level = this.target.stageRequirements[this.target.stage][0];
        } else if (this.target.values[0] >= this.target.stageRequirements[this.target.stage][1]) {
            level = this.target.stageRequirements[this.target.stage][1];
        } else {
            level = this.target.values[0] + this.target.difficulty;
        }
        // Lit monsters get a higher level: +1 for a first light, +2 for a second light, and +3 for
        // the layer 10 (boss) kind. Because of that, a level 0 base never reaches the early
        // return in scaleToLevel for those monsters.
        if (this.hasFirstLight) {
            this.scaleToLevel(level + 1);
        } else if (this.hasSecondLight) {
            this.scaleToLevel(level + 2);
        } else if (this.boss) {
            this.scaleToLevel(level + 3);
        } else {
            this.scaleToLevel(level);
        }
        // Taken again after scaling so hp starts full even when scaleToLevel returned early for
        // level 1.
        this.hp = this.values[1];
        // Starts idle, which also draws a fresh 500 to 3000 ms idle limit and sets the facing
        // animation.
        this.setState(0);
        System.out.println(new StringBuffer().append("monster_id ").append(this.monsterId).append(" levle = ").append(this.values[0]).append(" ").append(this.getAttribute(10)).append(" ").append(this.hp).append("weapon_id_1 ").append(this.weaponId).toString());
    }

    /**
     * Rescales hit points, attack, experience and coin value for a level, using n as a percentage
     * multiplier. Level 1 leaves every stat unchanged. The formulas read the current values[1] and
     * values[2], so a second call compounds on the first.
     */
    public final void scaleToLevel(final int level) {
        if (level == 1) {
            return;
        }
        // Example: values[6] of 2 and values[9] of 10 give n = 120. At level 3, values[1] of 100
        // becomes (100 + 120) * 120 / 100 = 264, and values[2] of 20 becomes (20 + 20) * 120 / 100
        // = 48.
        final int n = this.values[6] * this.values[9] + 100;
        this.values[0] = level;
        this.values[1] = (this.values[1] + (level - 1) * 60) * n / 100;
        this.values[2] = (this.values[2] + (level - 1) * 10) * n / 100;
        // values[5] and values[8] ignore their old values: level 3 with n = 120 gives (15 + 5) *
        // 120 / 100 = 24 each. setState(6) pays them to the target as experience and coins.
        this.values[5] = (level * 5 + 5) * n / 100;
        this.values[8] = (level * 5 + 5) * n / 100;
        // hp copies values[1] and is what later drops toward zero. When it reaches zero or
        // below, states 5 and 7 send the monster to state 6.
        this.hp = this.values[1];
    }

    /**
     * Resets the shared flashTimer to 0. draw then shows Assets.unhitImage and counts the timer up
     * past 5 before setting flashDone.
     */
    public final void startFlash() {
        this.flashDone = false;
        this.flashTimer = 0;
    }

    @Override
    public final void setState(int n) {
        super.setState(n);
        if (this.mode != -1) {
            switch (this.actorState) {
                case 6: {
                    this.setAnimIndex(this.animIndex + 1);
                    break;
                }
            }
            return;
        }
        switch (this.actorState) {
            case 0: {
                // Entering idle restarts the idle clock with a 500 to 3000 ms limit, which update
                // checks before choosing the next aiState.
                this.idleTime = 0L;
                this.idleLimit = GameUtil.randomRange(500, 3000);
                this.setFacingAnim(0);
                break;
            }
            case 2: {
                this.setFacingAnim(2);
                break;
            }
            case 1: {
                this.setFacingAnim(1);
                break;
            }
            case 3: {
                this.setFacingAnim(3);
                break;
            }
            case 4: {
                this.setFacingAnim(4);
                break;
            }
            case 5: {
                // Restarting flashTimer at 0 makes draw play the three hit-effect frames over the
                // monster.
                this.flashTimer = 0;
                this.setFacingAnim(5);
                break;
            }
            // States 8 and 7 first turn the monster toward the target, depth 2 when it is right of
            // the target. State 8 then uses animation 8 and state 7 uses animation 6.
            case 8: {
                if (this.posX > this.target.posX) {
                    this.depth = 2;
                } else {
                    this.depth = 1;
                }
                this.setFacingAnim(8);
                break;
            }
            case 7: {
                if (this.posX > this.target.posX) {
                    this.depth = 2;
                } else {
                    this.depth = 1;
                }
                this.setFacingAnim(6);
                break;
            }
            // Layer 23 objects get no rewards or kill count. World index 229 or 230 uses animation
            // 0 or 4, 232 uses 0 or 5, and 237 or 238 uses 1 or 3, taking the second value when
            // the object is right of the target. Other layer 23 indexes keep their animation.
            case 6: {
                if (this.layer == 23) {
                    n = 0;
                    if (this.worldIndex != 229 && this.worldIndex != 230) {
                        if (this.worldIndex != 232) {
                            if (this.worldIndex == 237 || this.worldIndex == 238) {
                                if (this.posX > this.target.posX) {
                                    n = 2;
                                }
                                this.setFacingAnim(n + 1);
                            }
                        } else {
                            if (this.posX > this.target.posX) {
                                n = 5;
                            }
                            this.setFacingAnim(n);
                        }
                    } else {
                        if (this.posX > this.target.posX) {
                            n = 4;
                        }
                        this.setFacingAnim(n);
                    }
                } else {
                    if (this.posX > this.target.posX) {
                        this.depth = 2;
                    } else {
                        this.depth = 1;
                    }
                    // Coins and experience are paid only while the target's attribute 0 is below
                    // 30; the kill is counted and onMonsterKilled is called either way.
                    if (this.target.getIntAttribute(0) < 30) {
                        this.target.addCoins(this.values[8]);
                        this.target.gainExp(this.values[5]);
                    }
                    this.target.countKill();
                    this.target.onMonsterKilled(this);
                    this.setFacingAnim(7);
                    break;
                }
                break;
            }
        }
    }

    public final int getHp() {
        return this.hp;
    }

    /**
     * States 5 and 7 read this value through getHp after their animation ends to decide between
     * death and recovery.
     */
    public final void setHp(final int hp) {
        this.hp = hp;
    }

    /**
     * Adds a child projectile built from the map object with the given id. An id of 0 means this
     * kind has no such weapon or skill, and nothing is spawned.
     */
    private void spawnChild(final int objectId, final int mode) {
        if (objectId != 0) {
            this.map.addObject(new Monster(this.map.findObjectById(objectId), this, this.map, mode));
        }
    }

    /**
     * Moves up by stepX, going idle instead once y is 190 or less. The move stays when
     * findCollision finds nothing or finds a layer that Actor.isBlocked accepts; any other
     * collision undoes it and goes idle.
     */
    private void stepUp() {
        if (this.posY <= 190) {
            this.setState(0);
            return;
        }
        this.posY += -this.stepX;
        final WorldObject collision = this.map.findCollision(this);
        if (collision == null || Actor.isBlocked(collision.layer)) {
            return;
        }
        this.posY -= -this.stepX;
        this.setState(0);
    }

    /**
     * Same as stepUp toward larger y, stopping 20 pixels from the map bottom.
     */
    private void stepDown() {
        if (this.posY >= this.map.getMapHeight() - 20) {
            this.setState(0);
            return;
        }
        this.posY += this.stepX;
        final WorldObject collision = this.map.findCollision(this);
        if (collision == null || Actor.isBlocked(collision.layer)) {
            return;
        }
        this.posY -= this.stepX;
        this.setState(0);
    }

    /**
     * Same collision rule as stepUp, with the limit at x 20.
     */
    private void stepLeft() {
        if (this.posX <= 20) {
            this.setState(0);
            return;
        }
        this.posX += -this.stepX;
        final WorldObject collision = this.map.findCollision(this);
        if (collision == null || Actor.isBlocked(collision.layer)) {
            return;
        }
        this.posX -= -this.stepX;
        this.setState(0);
    }

    /**
     * Same collision rule as stepUp, with the limit 20 pixels short of the map's right edge.
     */
    private void stepRight() {
        if (this.posX >= this.map.getMapWidth() - 20) {
            this.setState(0);
            return;
        }
        this.posX += this.stepX;
        final WorldObject collision = this.map.findCollision(this);
        if (collision == null || Actor.isBlocked(collision.layer)) {
            return;
        }
        this.posX -= this.stepX;
        this.setState(0);
    }

    @Override
    public final void update(final long delta) {
        if (this.mode != -1) {
            super.update(delta);
            switch (this.actorState) {
                // A child in state 6 is removed from the map once its animation signals its frame
                // event.
                case 6: {
                    if (this.checkFrameEvent()) {
                        this.getMap().removeObject(this);
                        break;
                    }
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    switch (this.mode) {
                        case 0: {
                            // Mode 0 flies level, adding getFrameDelay() to x each frame. It dies
                            // once its screen x, posX plus scrollX, is below -240 at depth 2 or
                            // above 480 at depth 1.
                            if (this.getPosX() + this.getMap().getScrollX() < -240 && this.getDepth() == 2) {
                                this.setState(6);
                                break;
                            }
                            if (this.getPosX() + this.getMap().getScrollX() > 480 && this.getDepth() == 1) {
                                this.setState(6);
                                break;
                            }
                            this.setPosX(this.getPosX() + this.getFrameDelay());
                            break;
                        }
                        case 1: {
                            if (this.getPosX() + this.getMap().getScrollX() < -240 && this.getDepth() == 2) {
                                this.setState(6);
                                break;
                            }
                            // Mode 1 slopes: y is startY plus two thirds of the x distance from
                            // startX, so 30 pixels out it is 20 lower. It dies once more than 65
                            // below startY, which first happens 99 pixels out on x.
                            if (this.getPosY() - this.startY > 65) {
                                this.setState(6);
                                break;
                            }
                            this.setPosX(this.getPosX() + this.getFrameDelay());
                            this.setPosY(this.startY + (GameUtil.absolute(this.getPosX() - this.startX) << 1) / 3);
                            break;
                        }
                        case 2: {
                            if (this.getPosX() + this.getMap().getScrollX() < -240 && this.getDepth() == 2) {
                                this.setState(6);
                                break;
                            }
                            // Mode 2 arcs: drift is added to y before it grows by 2; the drift
                            // field traces the path.
                            if (this.getPosY() - this.startY > 50) {
                                this.setState(6);
                                break;
                            }
                            this.setPosX(this.getPosX() + this.getFrameDelay());
                            this.setPosY(this.getPosY() + this.drift);
                            this.drift += 2;
                            break;
                        }
                    }
                    // Every flying frame checks for a hit, and tryHit sends a child that lands one
                    // to state 6.
                    this.tryHit();
                    break;
                }
            }
            return;
        }
        // Map monsters more than 300 pixels from the target on x are frozen, including their
        // animation and idle clock. A monster in state 6 still updates, so a death started out of
        // range still finishes.
        if (Math.abs(this.getPosX() - this.target.getPosX()) < 300 || this.getState() == 6) {
            super.update(delta);
            this.idleTime += delta;
            switch (this.getState()) {
                case 0: {
                    // Layer 23 objects never leave idle on their own.
                    if (this.layer == 23) {
                        return;
                    }
                    // After a random idle time, a 1 to 100 roll against the aiStateChances row for
                    // the target's state picks aiState 0 to 4 from cumulative thresholds. If the
                    // roll is at or above every threshold, the previous aiState is kept.
                    if (this.idleTime > this.idleLimit) {
                        final int roll = GameUtil.randomRange(1, 100);
                        for (int i = 0; i < 5; ++i) {
                            if (roll < Monster.aiStateChances[this.target.getStateIndex()][i]) {
                                this.aiState = i;
                                break;
                            }
                        }
                        // An attack within reach takes priority over the chosen aiState; tryAttack
                        // has already changed state when it returns true.
                        if (this.tryAttack()) {
                            return;
                        }
                        switch (this.aiState) {
                            case 0: {
                                // Depth follows the horizontal part of the direction: 3, 5 and 6
                                // set depth 2, 4, 7 and 8 set depth 1, and pure up or down keeps
                                // the current depth.
                                this.wanderDirection = GameUtil.randomRange(1, 8);
                                switch (this.wanderDirection) {
                                    case 3:
                                    case 5:
                                    case 6: {
                                        this.setDepth(2);
                                        break;
                                    }
                                    case 4:
                                    case 7:
                                    case 8: {
                                        this.setDepth(1);
                                        break;
                                    }
                                }
                                this.setFacingAnim(1);
                                break;
                            }
                            case 2: {
                                if (this.getPosX() > this.target.getPosX()) {
                                    this.keepAwaySide = 1;
                                    break;
                                }
                                this.keepAwaySide = 0;
                                break;
                            }
                        }
                        // The clock restarts with a 1500 to 3500 ms limit that now bounds the move
                        // state; setState(1) does not reset it.
                        this.idleTime = 0L;
                        this.idleLimit = GameUtil.randomRange(1500, 3500);
                        this.setState(1);
                        break;
                    }
                    break;
                }
                // State 1 runs one step of the chosen aiState each frame and returns to idle once
                // idleLimit passes.
                case 1: {
                    switch (this.aiState) {
                        default: {
                            break;
                        }
                        case 0: {
                            switch (this.wanderDirection) {
                                default: {
                                    break;
                                }
                                case 1: {
                                    this.stepUp();
                                    break;
                                }
                                case 2: {
                                    this.stepDown();
                                    break;
                                }
                                case 3: {
                                    this.stepLeft();
                                    break;
                                }
                                case 4: {
                                    this.stepRight();
                                    break;
                                }
                                case 7: {
                                    this.stepDown();
                                    this.stepRight();
                                    break;
                                }
                                case 8: {
                                    this.stepUp();
                                    this.stepRight();
                                    break;
                                }
                                // 5 and 6 add an up or down step before the left step, so these
                                // diagonals move on both axes in one frame. If the first step is
                                // blocked and goes idle, the second still runs this frame.
                                case 5:
                                case 6: {
                                    switch (this.wanderDirection) {
                                        case 5: {
                                            this.stepUp();
                                            break;
                                        }
                                        case 6: {
                                            this.stepDown();
                                            break;
                                        }
                                    }
                                    this.stepLeft();
                                    break;
                                }
                            }
                            break;
                        }
                        // Chase steps toward the target until it is within ranges[monsterId] on x
                        // and 13 on y. Animation 1 is the right-facing walk and 10 its left-facing
                        // copy, so the checks only reset the animation when the direction changes.
                        case 1: {
                            int moved = 0;
                            if (this.getPosX() < this.target.getPosX() - Monster.ranges[this.monsterId]) {
                                if (this.getAnimIndex() != 1) {
                                    this.setDepth(1);
                                    this.setFacingAnim(1);
                                }
                                this.stepRight();
                                moved = 1;
                            } else if (this.getPosX() > this.target.getPosX() + Monster.ranges[this.monsterId]) {
                                if (this.getAnimIndex() != 10) {
                                    this.setDepth(2);
                                    this.setFacingAnim(1);
                                }
                                this.stepLeft();
                                moved = 1;
                            }
                            if (this.getPosY() > this.target.getPosY() + 13) {
                                if (this.getAnimIndex() != 10 && this.getAnimIndex() != 1) {
                                    this.setFacingAnim(1);
                                }
                                this.stepUp();
                                moved = 1;
                            } else if (this.getPosY() < this.target.getPosY() - 13) {
                                if (this.getAnimIndex() != 10 && this.getAnimIndex() != 1) {
                                    this.setFacingAnim(1);
                                }
                                this.stepDown();
                                moved = 1;
                            }
                            // tryAttack runs on every chase frame. The monster idles only when it
                            // neither attacked nor moved, that is, when it is in position but the
                            // attack roll failed.
                            if (!this.tryAttack() && moved == 0) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                        // Keep away: back off on x to ranges[monsterId] past the target on the
                        // side chosen in keepAwaySide, while matching y within 13.
                        case 2: {
                            // Keep-away moves through Actor's moveRight, moveLeft, moveUp and
                            // moveDown rather than this class's step methods. Example: with a
                            // range of 40 and the target at x 200, side 0 moves right until x is
                            // at least 240, and side 1 moves left until x is at most 160.
                            int moved = 0;
                            if (this.keepAwaySide == 0) {
                                if (this.getPosX() < this.target.getPosX() + Monster.ranges[this.monsterId]) {
                                    if (this.getAnimIndex() != 1) {
                                        this.setDepth(1);
                                        this.setFacingAnim(1);
                                    }
                                    this.moveRight();
                                    moved = 1;
                                }
                            } else if (this.keepAwaySide == 1 && this.getPosX() > this.target.getPosX() - Monster.ranges[this.monsterId]) {
                                if (this.getAnimIndex() != 10) {
                                    this.setDepth(2);
                                    this.setFacingAnim(1);
                                }
                                this.moveLeft();
                                moved = 1;
                            }
                            if (this.getPosY() > this.target.getPosY() + 13) {
                                if (this.getAnimIndex() != 10 && this.getAnimIndex() != 1) {
                                    this.setFacingAnim(1);
                                }
                                this.moveUp();
                                moved = 1;
                            } else if (this.getPosY() < this.target.getPosY() - 13) {
                                if (this.getAnimIndex() != 10 && this.getAnimIndex() != 1) {
                                    this.setFacingAnim(1);
                                }
                                this.moveDown();
                                moved = 1;
                            }
                            // Unlike chase, keep-away never attacks; it idles as soon as it is in
                            // place.
                            if (moved == 0) {
                                this.setState(0);
                                break;
                            }
                            break;
                        }
                        case 3: {
                            this.setState(0);
                            break;
                        }
                        // aiState 4 steps away from the target on x: right when already to its
                        // right, left when to its left. It stops when x matches, when a step is
                        // blocked, or when idleLimit passes.
                        case 4: {
                            if (this.getPosX() > this.target.getPosX()) {
                                if (this.getAnimIndex() != 1) {
                                    this.setDepth(1);
                                    this.setFacingAnim(1);
                                }
                                this.stepRight();
                                break;
                            }
                            if (this.getPosX() < this.target.getPosX()) {
                                if (this.getAnimIndex() != 10) {
                                    this.setDepth(2);
                                    this.setFacingAnim(1);
                                }
                                this.stepLeft();
                                break;
                            }
                            break;
                        }
                    }
                    if (this.idleTime > this.idleLimit) {
                        this.setState(0);
                        break;
                    }
                    break;
                }
                case 2:
                case 3:
                case 4: {
                    // attackAction also returns the monster to idle when the attack animation's
                    // frame event fires.
                    this.attackAction();
                    break;
                }
                case 5: {
                    // A hurt monster waits for its animation's frame event, then dies if hp is at
                    // or below zero and otherwise idles.
                    if (this.checkFrameEvent()) {
                        if (this.getHp() <= 0) {
                            this.setState(6);
                            break;
                        }
                        this.setState(0);
                        break;
                    }
                    break;
                }
                case 6: {
                    if (this.checkFrameEvent()) {
                        // World indexes 237 and 238 never drop items or leave the map; they return
                        // to idle with default animation 0, or 9 when facing left.
                        if (this.getWorldIndex() != 237 && this.getWorldIndex() != 238) {
                            // One 0 to 100 roll picks the drop. Below 50, a quest text item is
                            // dropped if one matches. Otherwise: below 10, equipment; below 60, a
                            // cooldown item from slots 0 to 10; everything else gets slot 13 with
                            // attribute 3 set to values[8] times 80 to 120 percent.
                            final int roll = GameUtil.randomRange(0, 100);
                            int itemIndex;
                            if (roll < 50 && (itemIndex = this.findMatchingItem()) != -1) {
                                // The item is copied from its effect list template at a point 10
                                // pixels up and left of the monster. It is added to the target's
                                // actors and appended to the map.
                                final TextItem textItem = new TextItem((TextItem) Assets.effectList.elementAt(itemIndex), this.getPosX() - 10, this.getPosY() - 10);
                                this.target.actors.addElement(textItem);
                                if (textItem.maxCount != 1 || roll >= 30) {
                                    this.getMap().appendObject(textItem);
                                } else {
                                    this.getMap().appendObject(textItem);
                                }
                            } else if (roll < 10) {
                                int equipIndex = GameUtil.randomRange(0, 100);
                                // A second 0 to 100 roll picks the equipment slot: below 20 gives
                                // 0, 20 to 51 gives 1, 52 to 67 gives 2, 68 to 83 gives 3, and the
                                // rest give 4. The copy is then upgraded with target.getValue(0).
                                equipIndex = ((equipIndex < 20) ? 0 : ((equipIndex < 52) ? 1 : ((equipIndex < 68) ? 2 : ((equipIndex < 84) ? 3 : 4))));
                                final EquipItem equipItem = new EquipItem((EquipItem) Assets.equipList.elementAt(equipIndex), this.getPosX() - 10, this.getPosY() - 10);
                                equipItem.upgrade(this.target.getValue(0));
                                this.getMap().appendObject(equipItem);
                                this.target.actors.addElement(equipItem);
                            } else if (roll < 60) {
                                final CooldownItem cooldownItem = new CooldownItem((CooldownItem) Assets.itemList.elementAt(GameUtil.randomRange(0, 10)), this.getPosX() - 10, this.getPosY() - 10);
                                this.getMap().appendObject(cooldownItem);
                                this.target.actors.addElement(cooldownItem);
                            } else {
                                final CooldownItem cooldownItem2 = new CooldownItem((CooldownItem) Assets.itemList.elementAt(13), this.getPosX() - 10, this.getPosY() - 10);
                                // Example: values[8] of 24 with a draw of 110 gives 24 * 110 / 100
                                // = 26 for attribute 3.
                                cooldownItem2.setAttributeValue(3, this.getValue(8) * GameUtil.randomRange(80, 120) / 100);
                                this.getMap().appendObject(cooldownItem2);
                                this.target.actors.addElement(cooldownItem2);
                            }
                            // removeObject is called before isClearOfEnemies scans the current
                            // layer, and unlockAll runs only when that scan finds no solid object.
                            this.getMap().removeObject(this);
                            if (this.isClearOfEnemies()) {
                                this.unlockAll();
                                break;
                            }
                            break;
                        } else {
                            this.setState(0);
                            int defaultAnimIndex = 0;
                            if (this.getDepth() == 2) {
                                defaultAnimIndex += 9;
                            }
                            this.setDefaultAnimIndex(defaultAnimIndex);
                            break;
                        }
                    }
                    break;
                }
                // State 7 ends in death when hp is at or below zero, and otherwise in state 8,
                // whose animation then leads back to idle.
                case 7: {
                    if (this.checkFrameEvent()) {
                        if (this.getHp() <= 0) {
                            this.setState(6);
                        } else {
                            this.setState(8);
                        }
                        // Set after the state change so the next animation starts from frame 3.
                        this.frame = 3;
                        break;
                    }
                    break;
                }
                case 8: {
                    if (this.checkFrameEvent()) {
                        this.setState(0);
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Chooses an attack for this monsterId and enters state 2, 3 or 4 if canAttack agrees. Kinds 1
     * to 8, 12 and 17 first roll to pick the attack, and canAttack then rolls its own hit chance,
     * so both rolls must pass. A monsterId of 0 returns false.
     */
    private boolean tryAttack() {
        boolean attacked = false;
        switch (this.monsterId) {
            case 1
                    : {
                // A 70 to 30 split between states 2 and 3. The chosen attack must still pass
                // canAttack, and a failed check does not fall back to the other attack.
                if (GameUtil.randomRange(0, 100) < 70) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 2
                    : {
                // A roll of 90 or more picks no attack for kind 2, so those picks return false
                // without asking canAttack.
                final int roll = GameUtil.randomRange(0, 100);
                if (roll < 60) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (roll < 90 && this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 3: {
                final int roll = GameUtil.randomRange(0, 100);
                if (roll < 50) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                        break;
                    }
                    break;
                } else if (roll < 70) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(3);
                        attacked = true;
                        break;
                    }
                    break;
                } else {
                    if (this.canAttack(this.target, false)) {
                        this.setState(4);
                        attacked = true;
                        break;
                    }
                    break;
                }
            }
            case 4: {
                if (GameUtil.randomRange(0, 100) < 60) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 5: {
                final int roll = GameUtil.randomRange(0, 100);
                if (roll < 50) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                        break;
                    }
                    break;
                } else if (roll < 75) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(3);
                        attacked = true;
                        break;
                    }
                    break;
                } else {
                    if (this.canAttack(this.target, false)) {
                        this.setState(4);
                        attacked = true;
                        break;
                    }
                    break;
                }
            }
            // Kind 6 checks its second attack in ranged mode, which reaches 160 pixels on x and
            // uses column 0 of aiStateChances as its chance.
            case 6: {
                final int roll = GameUtil.randomRange(0, 100);
                if (roll < 60) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (roll < 100 && this.canAttack(this.target, true)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 7: {
                if (GameUtil.randomRange(0, 100) < 60) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 8: {
                final int roll = GameUtil.randomRange(0, 100);
                if (roll < 50) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (roll < 85 && this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            // Each canAttack call rolls afresh, so the else branch gives a second chance that
            // lands in state 3 after the state 2 check fails. Kinds 9, 11, 14 and 15 work the same
            // way.
            case 10: {
                if (this.canAttack(this.target, true)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, true)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 9: {
                if (this.canAttack(this.target, false)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 11: {
                if (this.canAttack(this.target, true)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, true)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 12: {
                if (GameUtil.randomRange(0, 100) < 50) {
                    if (this.canAttack(this.target, false)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            // Three chances in order: melee for state 2, melee again for state 3, then ranged for
            // state 4.
            case 16: {
                if (this.canAttack(this.target, false)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                } else if (this.canAttack(this.target, true)) {
                    this.setState(4);
                    attacked = true;
                }
                break;
            }
            // Melee for state 2, then ranged for state 3, then ranged again for state 4.
            case 13: {
                if (this.canAttack(this.target, false)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, true)) {
                    this.setState(3);
                    attacked = true;
                } else if (this.canAttack(this.target, true)) {
                    this.setState(4);
                    attacked = true;
                }
                break;
            }
            case 17: {
                if (GameUtil.randomRange(0, 100) < 65) {
                    if (this.canAttack(this.target, true)) {
                        this.setState(2);
                        attacked = true;
                    }
                } else if (this.canAttack(this.target, true)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 14
                    : {
                if (this.canAttack(this.target, false)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
            case 15
                    : {
                if (this.canAttack(this.target, false)) {
                    this.setState(2);
                    attacked = true;
                } else if (this.canAttack(this.target, false)) {
                    this.setState(3);
                    attacked = true;
                }
                break;
            }
        }
        return attacked;
    }

    /**
     * Runs the attack states for monsterId. Melee kinds call tryHit on every frame of the attack.
     * Projectile kinds call spawnChild on frames tagged 2, passing weaponId or skillId and the
     * child's flight mode. After the switch, the animation's frame event returns the monster to
     * idle.
     */
    private void attackAction() {
        switch (this.monsterId) {
            // These kinds only hit in melee, in any of attack states 2, 3 or 4.
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 12:
            case 1: {
                switch (this.actorState) {
                    case 2:
                    case 3:
                    case 4: {
                        this.tryHit();
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (this.actorState) {
                    case 2: {
                        this.tryHit();
                        break;
                    }
                    case 3: {
                        // Kind 6 hits in melee with its first attack and shoots its weapon on the
                        // level mode 0 path with its second.
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.weaponId, 0);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 10 shoots its weapon on the level path and its skill on the arcing mode 2 path.
            case 10: {
                switch (this.actorState) {
                    case 2: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.weaponId, 0);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.skillId, 2);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 11 shoots its weapon on the level path and its skill on the sloping mode 1
            // path.
            case 11: {
                switch (this.actorState) {
                    case 2: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.weaponId, 0);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.skillId, 1);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 16 hits in melee in states 2 and 3 and shoots its weapon on the sloping path in
            // state 4.
            case 16: {
                switch (this.actorState) {
                    case 2:
                    case 3: {
                        this.tryHit();
                        break;
                    }
                    case 4: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.weaponId, 1);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 13 hits in melee in state 2, then shoots its weapon level in state 3 and its
            // skill on the arc in state 4.
            case 13: {
                switch (this.actorState) {
                    case 2: {
                        this.tryHit();
                        break;
                    }
                    case 3: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.weaponId, 0);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.skillId, 2);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Kind 17 shoots both weapon and skill on the level path.
            case 17: {
                switch (this.actorState) {
                    case 2: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.weaponId, 0);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.getFrameTag() == 2) {
                            this.spawnChild(this.skillId, 0);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
        if (this.checkFrameEvent()) {
            this.setState(0);
        }
    }

    /**
     * Returns an index into Assets.effectList. It picks at random from the ids that appear both in
     * the target's target list and in this monster's reward values. If nothing matches, it returns
     * -1. When several text items share an id, the last one wins.
     */
    private int findMatchingItem() {
        int index = -1;
        final Vector matches = new Vector(0, 1);
        for (int i = 0; i < this.target.getTargetIds().size(); ++i) {
            final int targetId = Integer.parseInt(this.target.getTargetIds().elementAt(i).toString());
            System.out.println(new StringBuffer().append(" id1 ").append(targetId).toString());
            for (int j = 0; j < this.getRewardValues().size(); ++j) {
                final int rewardId = Integer.parseInt(this.getRewardValues().elementAt(j).toString());
                System.out.println(new StringBuffer().append(" id2 ").append(rewardId).toString());
                if (targetId == rewardId) {
                    // An id that matches several reward values is added once per match, which
                    // raises its chance in the random pick below.
                    matches.addElement(Integer.toString(targetId));
                }
            }
        }
        if (matches.size() != 0) {
            final int chosenId = Integer.parseInt(matches.elementAt(GameUtil.randomRange(0, matches.size() - 1)).toString());
            for (int k = 0; k < Assets.effectList.size(); ++k) {
                if (chosenId == ((TextItem) Assets.effectList.elementAt(k)).worldIndex) {
                    index = k;
                }
            }
        }
        return index;
    }

    /**
     * Applies this monster's attack boxes to the target, which must be within 13 pixels on y. A
     * child measures from startY, so its drop in modes 1 and 2 does not break the alignment.
     */
    private void tryHit() {
        if (this.mode != -1) {
            if (GameUtil.absolute(this.startY - this.target.posY) > 13) {
                return;
            }
        } else if (GameUtil.absolute(this.posY - this.target.posY) > 13) {
            return;
        }
        // Each box that overlaps the target's defence box makes its own roll and deals its own
        // damage, so two overlapping boxes can hit twice in one frame.
        for (int i = 0; i < this.getAttackBoxCount(); ++i) {
            final int[] box = this.getAttackBox(i);
            if (this.target.collidesWithDefenceBox(box[0] + this.posX, box[1] + this.posY, box[2], box[3])) {
                // The hit lands when a 0 to 100 roll exceeds the target's values[9]; otherwise the
                // target only flashes.
                if (GameUtil.randomRange(0, 100) > this.target.values[9]) {
                    // A frame tagged 1 puts the target in state 8. Other frames put it in state 5
                    // with effect type 2 when this monster is left of it and 1 when it is not.
                    if (this.getFrameTag() == 1) {
                        this.target.setState(8);
                    } else {
                        this.target.setState(5);
                        if (this.posX < this.target.posX) {
                            this.target.setEffectType(2);
                        } else {
                            this.target.setEffectType(1);
                        }
                    }
                    // Example: an attack of 48 against the target's values[7] of 30 deals 18.
                    // Against 60 the result is not positive, so 8 to 12 is dealt instead.
                    int damage = this.values[2] - this.target.values[7];
                    if (damage <= 0) {
                        damage = GameUtil.randomRange(8, 12);
                    }
                    this.target.addHp(-damage);
                    // A child is spent on its first hit and goes to state 6 to be removed.
                    if (this.mode != -1) {
                        this.setState(6);
                    }
                } else {
                    this.target.triggerFlash();
                }
            }
        }
    }

    /**
     * Animations for facing left sit 9 slots after their right-facing ones, so depth 2 adds 9.
     * Nothing changes when the tamper check trips.
     */
    private void setFacingAnim(int baseAnim) {
        if (Assets.isRuntimeTampered()) {
            return;
        }
        if (this.depth == 2) {
            baseAnim += 9;
        }
        this.setAnimIndex(baseAnim);
    }

    /**
     * Melee mode (ranged false) needs the target within 23 pixels on y and within range+10 on x, and a
     * roll below hitChances[state][0]. Ranged mode (ranged true) allows 160 pixels on x and uses
     * aiStateChances[state][0]. On success the monster turns to face the target.
     */
    private boolean canAttack(final WorldObject other, final boolean ranged) {
        boolean success = false;
        if (!ranged) {
            // Example: for a monsterId with a range of 40, the target must be within 22 pixels on
            // y and 49 on x.
            if (Math.abs(this.posY - other.posY) < 23 && Math.abs(this.posX - other.posX) < Monster.ranges[this.monsterId] + 10 && GameUtil.randomRange(1, 100) < Monster.hitChances[this.target.getStateIndex()][0]) {
                success = true;
            }
        } else if (Math.abs(this.posY - other.posY) < 23 && Math.abs(this.posX - other.posX) < 160 && GameUtil.randomRange(1, 100) < Monster.aiStateChances[this.target.getStateIndex()][0]) {
            success = true;
        }
        // Facing changes only on success, so a failed check leaves depth alone.
        if (success) {
            if (this.posX > this.target.posX) {
                this.depth = 2;
            } else {
                this.depth = 1;
            }
        }
        return success;
    }

    /**
     * Returns false as soon as any object in the current layer has a layer value that
     * Actor.isSolid accepts; an empty layer returns true.
     */
    private boolean isClearOfEnemies() {
        final Vector currentLayer = this.map.getCurrentLayer();
        for (int i = 0; i < currentLayer.size(); ++i) {
            if (Actor.isSolid(((WorldObject) currentLayer.elementAt(i)).layer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps imagePath up to its first dot and wraps it as a root resource path, so "goblin.png"
     * gives "/goblin_icon.png". A path with no dot is used whole.
     */
    public final String getIconPath() {
        String s = "";
        for (int i = 0; i < this.imagePath.length() && this.imagePath.charAt(i) != '.'; ++i) {
            s = new StringBuffer().append(s).append(this.imagePath.charAt(i)).toString();
        }
        return new StringBuffer().append("/").append(s).append("_icon.png").toString();
    }

    @Override
    public final void draw(final Graphics graphics, final int px, final int py) {
        // Nothing, the base actor included, is drawn while Assets.isRuntimeTampered() is true.
        if (Assets.isRuntimeTampered()) {
            return;
        }
        // The glow is drawn before the actor so it sits underneath. The layer 10 kind draws it
        // only while lightActive is set, second-light monsters always draw it, and first-light
        // monsters have none.
        if (this.boss && this.lightActive) {
            this.light.posX = this.posX + px;
            this.light.posY = this.posY + py;
            this.light.playAndDraw(graphics);
        } else if (this.hasSecondLight) {
            this.light.posX = this.posX + px;
            this.light.posY = this.posY + py;
            this.light.playAndDraw(graphics);
        }
        super.draw(graphics, px, py);
        // While hurt, the hit effect is drawn 30 pixels above the monster for flashTimer 0, 1 and
        // 2, then the timer returns to -1. It uses animation 1 when the target is at depth 1 and
        // animation 0 at depth 2.
        if (this.actorState == 5) {
            if (this.flashTimer != -1) {
                switch (this.target.depth) {
                    case 1: {
                        Monster.effectData.drawFrame(graphics, 1, this.flashTimer, this.posX + px, this.posY + py - 30);
                        break;
                    }
                    case 2: {
                        Monster.effectData.drawFrame(graphics, 0, this.flashTimer, this.posX + px, this.posY + py - 30);
                        break;
                    }
                }
                ++this.flashTimer;
                if (this.flashTimer > 2) {
                    this.flashTimer = -1;
                }
            }
            // The back-attack image shows when the monster faces away from the target: facing
            // right with the target on its left, or facing left with the target on its right.
            // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the image sits centred with its
            // bottom 80 pixels above the monster's position.
            switch (this.depth) {
                case 1: {
                    if (this.posX > this.target.posX) {
                        graphics.drawImage(Assets.backAttackImage, this.posX + px, this.posY + py - 80, 33);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.posX < this.target.posX) {
                        graphics.drawImage(Assets.backAttackImage, this.posX + px, this.posY + py - 80, 33);
                        break;
                    }
                    break;
                }
            }
        }
        // The unhit marker uses the same anchor and counts flashTimer from 0 up past 5, six
        // frames, before clearing flashDone.
        if (!this.flashDone) {
            graphics.drawImage(Assets.unhitImage, this.posX + px, this.posY + py - 80, 33);
            ++this.flashTimer;
            if (this.flashTimer > 5) {
                this.flashTimer = -1;
                this.flashDone = true;
            }
        }
    }

    /**
     * Shifts x by xOffset and checks for a collision. A non-blocking object undoes the shift, as does
     * the position leaving the 20-pixel margins. Zero returns null and does nothing.
     */
    public final WorldObject shiftX(final int xOffset) {
        if (xOffset == 0) {
            return null;
        }
        this.posX += xOffset;
        final WorldObject collision = this.map.findCollision(this);
        if (collision == null || Actor.isBlocked(collision.layer)) {
            // The edge test runs only when the move was kept. A kept move that lands within 20
            // pixels of either side is undone, and the collision is still returned.
            if (this.posX < 20 || this.posX > this.map.getMapWidth() - 20) {
                this.posX -= xOffset;
            }
            return collision;
        }
        this.posX -= xOffset;
        return collision;
    }
}
