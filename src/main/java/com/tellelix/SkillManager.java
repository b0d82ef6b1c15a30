/*
 * Builds Weapon objects for owned skills and for each skill's next level, keeps up to four of them
 * equipped, and routes drawing, updates, MP spending and damage queries to the equipped ones.
 * Equipped choices live in slotBits as four 4-bit fields. setSlot writes a field, and refreshSlots
 * maps each field to the matching object in ownedSkills. rebuildSkills must run after skillLevels
 * changes, since it creates new objects and re-equips from them.
 */
package com.tellelix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SkillManager {

    private Vector ownedSkills;
    private Vector upgradableSkills;
    /**
     * Four slots. A null entry is either an empty field or a skill type not found in ownedSkills.
     */
    public Weapon[] equipped;
    /**
     * Starts at 0; getCurrentEffect, getSelectedId, tryUseSkill and getSelectedDamage all read the
     * slot it names.
     */
    private int selectedSlot;
    private PlayerHero player;
    public static final String[] effectFiles = {"effect01.dat", "effect02.dat", "effect03.dat", "effect04.dat", "effect05.dat", ""};
    /**
     * Six rows of three strings, one per skill type 0 to 5; each row's first string is a number
     * from 9 to 14.
     */
    public static final String[][] skillTable = {{"9", "\u7fd4\u51fb", "\u4ece\u4e0b\u5f80\u4e0a\u5207\u5272\u654c\u4eba\uff0c\u5e76\u4f7f\u8be5\u654c\u4eba\u6d6e\u7a7a\u3002"}, {"10", "\u75be\u7a7a\u8e0f", "\u4ece\u7a7a\u4e2d\u5feb\u901f\u4e0b\u964d\u5e76\u5411\u654c\u4eba\u8fde\u7eed\u8e22\u817f\u3002\u6b64\u6280\u80fd\u53ea\u80fd\u5728\u7fd4\u51fb\u6253\u4e2d\u654c\u4eba\u7684\u60c5\u51b5\u4e0b\u89e6\u53d1\u3002"},
        {"11", "\u5207\u5272", "\u51b2\u523a\u653b\u51fb\u4e4b\u540e\uff0c\u53cc\u624b\u5bf9\u654c\u4eba\u8fdb\u884c\u5e7f\u8303\u56f4\u65a9\u51fb\u3002"}, {"12", "\u5c3c\u53e4\u62c9\u65af\u4e4b\u8f6e", "\u53ec\u5524\u4e00\u4e2a\u5149\u8f6e\uff0c\u5bf9\u654c\u4eba\u9020\u6210\u6301\u7eed\u653b\u51fb\u3002"},
        {"13", "\u5f27\u5149\u95ea", "\u5feb\u901f\u524d\u51b2\uff0c\u95ea\u7535\u822c\u8fdb\u653b\uff0c\u4f7f\u654c\u4eba\u53d7\u5230\u65e0\u5c5e\u6027\u7269\u7406\u4f24\u5bb3\u3002"}, {"14", "\u7ec8\u6781\u4e71\u821e", "\u4e71\u821e\u6280\uff0c\u5bf9\u654c\u4eba\u8fdb\u884c\u5feb\u901f\u8fde\u7eed\u653b\u51fb\uff0c\u9020\u6210\u5927\u91cf\u4f24\u5bb3\u3002"}};
    /**
     * Per skill type, {owned flag, level}. rebuildSkills treats flag 1 as owned and passes the
     * level to Weapon.setLevel, and every type starts owned at level 0.
     */
    public int[][] skillLevels = new int[][]{{1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}, {1, 0}};
    // four 4-bit slots, each holding the skill type + 1 (0 = empty)
    public int slotBits = 0;

    public SkillManager(PlayerHero player) {
        int[] levelCaps = new int[]{10, 10, 8, 6, 5, 4};

        this.equipped = new Weapon[4];
        this.ownedSkills = new Vector(0, 1);
        this.upgradableSkills = new Vector(0, 1);
        this.player = player;
        // Runs last because it fills both vectors and then calls refreshSlots, which writes into
        // equipped.
        this.rebuildSkills();
    }

    public final Animation getCurrentEffect() {
        return this.equipped[this.selectedSlot].getSprite();
    }

    public final void draw(Graphics graphics, int frame, int x, int y) {
        // animIndex values of 15 and up are folded back by 15, so 17 and 2 pick the same icon.
        // Only the first slot whose icon index matches is drawn.
        int iconIndex = this.player.animIndex;
        if (iconIndex >= 15) {
            iconIndex -= 15;
        }

        for (int slot = 0; slot < 4; ++slot) {
            if (null != this.equipped[slot] && iconIndex == this.equipped[slot].getIconIndex()) {
                this.equipped[slot].draw(graphics, frame, x, y);
                return;
            }
        }

    }

    public final void update(long time) {
        // Only non-empty slots receive the time.
        for (int slot = 0; slot < 4; ++slot) {
            if (this.equipped[slot] != null) {
                this.equipped[slot].update(time);
            }
        }

    }

    public final void selectSlot(final int slot) {
        // The slot is stored before the -1 check, so the selection changes even when no skill is
        // reported. Otherwise the effect's animation index is set from the player's depth.
        this.selectedSlot = slot;
        if (this.getSelectedId() == -1) {
            return;
        }

        // Depth 2 (facing left) picks the effect's second animation.
        if (this.player.depth == 2) {
            this.equipped[this.selectedSlot].setAnimIndex(1);
        } else {
            this.equipped[this.selectedSlot].setAnimIndex(0);
        }

    }

    public final int getSelectedId() {
        return this.equipped[this.selectedSlot].getIconIndex();
    }

    public final int getIdAt(final int slot) {
        return this.equipped[slot] == null ? -1 : this.equipped[slot].getIconIndex();
    }

    public final boolean isCoolingDown(final int slot) {
        return this.equipped[slot].isCoolingDown();
    }

    public final boolean tryUseSkill() {
        int remainingMp;
        // MP is spent only when enough remains. With 20 MP, a cost of 25 gives -5 and fails with
        // nothing changed, while a cost of exactly 20 leaves 0 and succeeds.
        if ((remainingMp = this.player.getMp() - this.equipped[this.selectedSlot].getMpCost()) >= 0) {
            this.player.setMp(remainingMp);
            this.equipped[this.selectedSlot].activate(true);
            return true;
        } else {
            return false;
        }
    }

    public final int getSelectedDamage() {
        return this.equipped[this.selectedSlot].getHitDamage();
    }

    public final void setSlot(int skillType, final int slot) {
        System.out.println(new StringBuffer().append("skillAppend ").append(skillType).toString());
        // Stored values are type + 1, so 0 can mean empty; a type of 15 would become 16 and mask
        // to 0.
        skillType += 1;
        // Each slot owns 4 bits at shift slot*4. Type 2 into slot 1 stores 3 << 4 = 0x30, after
        // 0xff0f clears bits 4 to 7.
        final int slotValue = (skillType & 15) << (slot << 2);
        switch (slot) {
            case 0:
                this.slotBits &= 0xfff0;
                break;
            case 1:
                this.slotBits &= 0xff0f;
                break;
            case 2:
                this.slotBits &= 0xf0ff;
                break;
            case 3:
                this.slotBits &= 0xfff;
        }

        this.slotBits |= slotValue;
        // Every slot is resolved again, not just this one.
        this.refreshSlots();
    }

    /**
     * Returns the raw fields, that is type + 1 with 0 for empty; slotBits 0x0030 gives {0, 3, 0,
     * 0}.
     */
    public final int[] getSlotIds() {
        final int[] ids = new int[4];

        for (int slot = 0; slot < 4; ++slot) {
            ids[slot] = this.slotBits >> (slot << 2) & 15;
        }

        return ids;
    }

    public final int[] getSlotValues() {
        int[] values = new int[4];

        for (int slot = 0; slot < 4; ++slot) {
            if (this.equipped[slot] == null) {
                // Empty slots report 100; the others report getProgressPercent.
                values[slot] = 100;
            } else {
                values[slot] = this.equipped[slot].getProgressPercent();
            }
        }

        return values;
    }

    public final void rebuildSkills() {
        // Old Weapon objects are dropped, so the refreshSlots call at the end must point equipped
        // at the new ones.
        this.ownedSkills.removeAllElements();
        this.upgradableSkills.removeAllElements();

        Weapon skill;
        for (int type = 0; type < 6; ++type) {
            if (this.skillLevels[type][0] == 1) {
                (skill = new Weapon(type, this.player)).setLevel(this.skillLevels[type][1]);
                this.ownedSkills.addElement(skill);
            }
        }

        for (int type = 0; type < 6; ++type) {
            // A type is upgradable while level + 1 is still a valid index into
            // Weapon.levelTable[type]. With a 10-entry table that holds up to level 8.
            if (this.skillLevels[type][1] + 1 < Weapon.levelTable[type].length) {
                (skill = new Weapon(type, this.player)).setLevel(this.skillLevels[type][1] + 1);
                this.upgradableSkills.addElement(skill);
            }
        }

        this.refreshSlots();
    }

    private void refreshSlots() {
        for (int slot = 0; slot < 4; ++slot) {
            // Decoded the same way as in getSlotIds, then reduced by 1 to get the type.
            int id = this.slotBits >> (slot << 2) & 15;
            System.out.println(new StringBuffer().append("id ").append(id).toString());
            if (id != 0) {
                id -= 1;
                if (this.equipped[slot] != null) {
                    this.equipped[slot] = null;
                }

                // ownedSkills holds at most one object per type, so at most one match is found;
                // loadSprite runs on it. When no owned skill has this type, the slot stays null.
                for (int i = 0; i < this.ownedSkills.size(); ++i) {
                    Weapon skill;
                    if ((skill = (Weapon) this.ownedSkills.elementAt(i)).getType() == id) {
                        this.equipped[slot] = skill;
                        this.equipped[slot].loadSprite();
                    }
                }
            } else if (this.equipped[slot] != null) {
                this.equipped[slot] = null;
            }
        }

    }

    public final Vector getOwnedSkills() {
        // Returns the live vector, so the caller's changes affect this manager and are cleared by
        // the next rebuildSkills.
        return this.ownedSkills;
    }

    public final Vector getUpgradableSkills() {
        return this.upgradableSkills;
    }
}
