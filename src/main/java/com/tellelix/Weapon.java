/*
 * Models one hero skill whose level fixes its price, MP cost and hit damage, and whose cooldown
 * gates reuse. setLevel derives all three values once and caches them, so they change only when
 * setLevel runs again, even if the owner's attack power changes. activate zeroes the timer and
 * sets coolingDown; update then adds elapsed time until the type's cooldown is reached. draw uses
 * the sprite that loadSprite creates, so loadSprite must run first for every type except 5.
 */
package com.tellelix;

import javax.microedition.lcdui.Graphics;

public final class Weapon
{

    /**
     * Rows are indexed by skill type and columns by level, covering levels 0 to 14; setLevel
     * multiplies the entry by a per-type price factor.
     */
    public static final int levelTable[][] = {
        {
            1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 
            21, 23, 25, 27, 29
        }, {
            1, 4, 5, 6, 9, 12, 13, 14, 17, 20, 
            21, 24, 25, 28, 29
        }, {
            1, 2, 3, 5, 9, 11, 13, 15, 18, 19, 
            21, 23, 25, 27, 29
        }, {
            1, 2, 5, 6, 9, 10, 13, 16, 17, 20, 
            21, 23, 26, 27, 29
        }, {
            1, 3, 5, 7, 9, 11, 14, 15, 17, 19, 
            20, 24, 25, 28, 29
        }, {
            1, 4, 5, 7, 8, 11, 13, 15, 17, 19, 
            21, 23, 25, 27, 29
        }
    };
    private int baseMpCosts[] = {
        3, 5, 7, 15, 3, 10
    };
    /**
     * Cooldown per type, in the same unit as update's delta; it is also the divisor in
     * getProgressPercent.
     */
    private int cooldowns[] = {
        1500, 1500, 2000, 3500, 3000, 4000
    };
    private int type;
    private int iconIndex;
    private boolean coolingDown;
    private int timer;
    private int level;
    private int mpCost;
    private int hitDamage;
    private int price;
    private int animIndex;
    private Animation sprite;
    private PlayerHero owner;

    /**
     * owner must be set before setLevel, because hitDamage is read from it. The timer starts at the
     * full cooldown, so the progress is 0 and the weapon is not cooling down.
     */
    public Weapon(int skillType, PlayerHero hero)
    {
        level = 0;
        sprite = null;
        owner = hero;
        type = skillType;
        // Skill icons start at index 9, so type 0 uses icon 9 and type 5 uses icon 14.
        iconIndex = type + 9;
        setLevel(level);
        timer = cooldowns[skillType];
    }

    public final int getType()
    {
        return type;
    }

    /**
     * type indexes arrays of six entries. Type 0 at level 2 gives mpCost 3 + 1 + 4 = 8. With an
     * attack power of 100 the hitDamage is 100 * 125 / 100 = 125.
     */
    public final void setLevel(int newLevel)
    {
        level = newLevel;
        switch (type)
        {
        case 0:
        case 1:
            // Types 0 and 1 cost 100 per table unit, so type 1 at level 1 costs 4 * 100 = 400.
            price = levelTable[type][level] * 100;
            break;

        case 2:
            price = levelTable[type][level] * 300;
            break;

        case 3:
        case 4:
        case 5:
        case 6:
            price = levelTable[type][level] * 250;
            break;

        case 7:
            price = levelTable[type][level] * 400;
            break;
        }
        mpCost = baseMpCosts[type] + (1 + (level << 1));
        // Multiplying before dividing keeps the fraction, but the result still truncates: attack
        // power 7 at level 0 gives 805 / 100 = 8.
        hitDamage = owner.getAttackPower() * (115 + level * 5) / 100;
    }

    public final void draw(Graphics g, int frame, int x, int y)
    {
        if (type != 5)
            sprite.drawFrame(g, animIndex, frame, x, y);
    }

    /**
     * delta is the elapsed time, added to the timer. The weapon becomes usable again once the timer
     * reaches that type's cooldown.
     */
    public final void update(long delta)
    {
        if (coolingDown)
        {
            timer += delta;
            if (timer >= cooldowns[type])
                coolingDown = false;
        }
    }

    public final int getProgressPercent()
    {
        // Reads 100 right after activate (timer 0) and falls toward 0; a 1500 cooldown with timer
        // 750 gives 100 - 75000 / 1500 = 50.
        return 100 - (timer * 100) / cooldowns[type];
    }

    public final Animation getSprite()
    {
        return sprite;
    }

    public final void loadSprite()
    {
        if (sprite != null)
        {
            sprite = null;
            System.gc();
        }
        sprite = new Animation();
        // Type 5 still gets an empty Animation, so getSprite returns non-null after this call, but
        // no effect file is loaded for it.
        if (type != 5)
            sprite.loadAnimation(SkillManager.effectFiles[type]);
    }

    public final boolean isCoolingDown()
    {
        return coolingDown;
    }

    public final void activate(boolean flag)
    {
        coolingDown = true;
        timer = 0;
    }

    public final int getHitDamage()
    {
        return hitDamage;
    }

    public final int getMpCost()
    {
        return mpCost;
    }

    public final int getLevel()
    {
        return level;
    }

    public final int getDisplayLevel()
    {
        return level + 1;
    }

    public final int getPrice()
    {
        return price;
    }

    public final int getIconIndex()
    {
        return iconIndex;
    }

    public final void setAnimIndex(int newAnimIndex)
    {
        animIndex = newAnimIndex;
    }
}
