package com.tellelix;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This canvas hosts the game's menu screens. Each handler reacts to the keys of one scene and
 * moves to another scene through changeScene.
 */
public final class Assets extends GameCanvas implements MenuLabels, Runnable {


    /**
     * Across these handlers, 1, 2, 5, 6 and 8 are the GameCanvas UP, LEFT, RIGHT, DOWN and FIRE
     * actions, and 50 to 56 are KEY_NUM2 to KEY_NUM8. Of the two negative codes, -6 confirms and
     * -7 goes back.
     */
    private void handleItemKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(9);
                return;
            case -6:
            case 8:
            case 53:
                // The selected skill is the one at detailCursor, and cursorColumn is passed as the
                // second argument.
                this.player.useSkill(((Weapon) this.player.skills.getOwnedSkills().elementAt(this.detailCursor)).getType(), this.cursorColumn);
                return;
            case 2:
            case 52:
                // cursorColumn cycles through 0 to 3 and wraps at both ends.
                if (this.cursorColumn > 0) {
                    this.cursorColumn--;
                    return;
                }

                this.cursorColumn = 3;
                return;
            case 5:
            case 54:
                if (this.cursorColumn < 3) {
                    ++this.cursorColumn;
                    return;
                }

                this.cursorColumn = 0;
                break;
            default:
                break;
        }
    }

    private void handleItemListKey(int keyCode) {
        int size = player.getItemList().size();
        switch (keyCode) {
            case -7:
                this.changeScene(3);
                return;
            case -6:
            case 8:
            case 53:
                if (player.getItemList().size() > 0) {
                    this.changeScene(6);
                    return;
                }
                break;
            case 1:
            case 50:
                if (this.itemCursor > 0) {
                    --this.itemCursor;
                    // itemPageStart is the first visible entry of a window columnCount entries
                    // tall. detailCursor tracks the row inside that window and stays between 0 and
                    // columnCount - 1.
                    if (this.itemCursor < size - this.columnCount && this.itemPageStart > 0) {
                        --this.itemPageStart;
                    }

                    if (this.detailCursor > 0) {
                        --this.detailCursor;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.itemCursor < size - 1) {
                    ++this.itemCursor;
                    if (this.itemCursor >= this.columnCount && this.itemPageStart < size - this.columnCount) {
                        ++this.itemPageStart;
                    }

                    if (this.detailCursor < this.columnCount - 1) {
                        ++this.detailCursor;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void handleDiscardKey(int keyCode) {
        // The message is modal: only FIRE (8) clears it, and every other key is swallowed while it
        // shows.
        if (this.messageShown) {
            if (keyCode == 8) {
                this.messageShown = false;
            }

        } else {
            switch (keyCode) {
                case -7:
                    this.changeScene(5);
                    return;
                case -6:
                    Weapon weapon;
                    // Coins are checked before the level requirement, so a player who is short on
                    // both sees only the coin message.
                    if ((weapon = (Weapon) player.getItemList().elementAt(this.itemCursor)).getPrice() > player.getCoins()) {
                        message = "金钱不够";
                        this.messageShown = true;
                        return;
                    }

                    // levelTable is indexed by weapon type and then weapon level. The required
                    // value must not exceed the player level (attribute 0).
                    if (Weapon.levelTable[weapon.getType()][weapon.getLevel()] > player.getIntAttribute(0)) {
                        this.message = "等级不够";
                        this.messageShown = true;
                        return;
                    }

                    player.addExp(-1 * weapon.getPrice());
                    player.getItemList().removeElementAt(this.itemCursor);
                    // The row for this weapon type records the purchase: entry 0 is set to 1 and
                    // entry 1 to the weapon's level. rebuildSkills runs only after both are written.
                    player.skills.skillLevels[weapon.getType()][0] = 1;
                    player.skills.skillLevels[weapon.getType()][1] = weapon.getLevel();
                    // The list has just lost an element, so the old cursor index may now be past
                    // its end. All three cursors go back to the top.
                    this.detailCursor = 0;
                    this.itemPageStart = 0;
                    this.itemCursor = 0;
                    player.skills.rebuildSkills();
                    this.changeScene(42);
            }
        }

    }

    private void handleItemSelectKey(int keyCode) {
        int size = player.getSkillList().size();
        switch (keyCode) {
            case -7:
                this.changeScene(17);
                return;
            case -6:
            case 8:
            case 53:
                if (player.getSkillList().size() > 0) {
                    this.changeScene(10);
                    return;
                }

                return;
            case 1:
            case 50:
                if (this.detailCursor > 0) {
                    --this.detailCursor;
                    if (this.detailCursor < this.itemPageStart) {
                        --this.itemPageStart;
                    }
                } else {
                    // Pressing up on the first entry wraps to the last and scrolls so it sits on
                    // the bottom row. With size 7 and columnCount 4, itemPageStart becomes 3,
                    // showing entries 3 to 6.
                    this.detailCursor = size - 1;
                    if (size > this.columnCount) {
                        this.itemPageStart = size - this.columnCount;
                    } else {
                        this.itemPageStart = 0;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.detailCursor < size - 1) {
                    ++this.detailCursor;
                    // The window scrolls by one as soon as the cursor would move just below it.
                    if (this.detailCursor - this.itemPageStart == this.columnCount) {
                        ++this.itemPageStart;
                    }
                } else {
                    // Pressing down on the last entry wraps to the top of the list.
                    this.detailCursor = 0;
                    this.itemPageStart = 0;
                }
                break;
            default:
                break;
        }
    }

    private void handleBackKey2(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(3);
            default:
        }
    }

    private void handleBagGridKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.cursorCol = this.cursorRow = 0;
                this.changeScene(3);
                break;
            case -6:
            case 8:
            case 53: {
                int index;
                // The 5x5 grid maps to a flat index of row * 5 + col, so row 2, column 3 gives 13.
                // Cells past the end of shopItems2 ignore the confirm key.
                if ((index = this.cursorRow * 5 + this.cursorCol) < this.shopItems2.size()) {
                    WorldObject item;
                    // The casts rely on layer 7 entries being EquipItem and layer 5 entries being
                    // CooldownItem. Entries on other layers do nothing when confirmed.
                    if ((item = (WorldObject) this.shopItems2.elementAt(index)).layer == 7) {
                        EquipItem equip = (EquipItem) this.shopItems2.elementAt(index);
                        if (equip.visible > 0) {
                            this.changeScene(27);
                        }
                        break;
                    }

                    if (item.layer == 5) {
                        CooldownItem cooldown = (CooldownItem) this.shopItems2.elementAt(index);
                        if (cooldown.frame2 > 0) {
                            this.changeScene(28);
                        }
                    }
                }
                break;
            }
            case 1:
            case 50:
                --this.cursorRow;
                break;
            case 2:
            case 52:
                --this.cursorCol;
                break;
            case 5:
            case 54:
                ++this.cursorCol;
                break;
            case 6:
            case 56:
                ++this.cursorRow;
                break;
            default:
                break;
        }

        // Both cursors pass through wrapIndex against 5 after every key, including keys that did
        // not move them. The row * 5 + col index used by the other handlers depends on this step
        // having run.
        this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
        this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
    }

    private void handleEnhanceSelectKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(27);
                return;
            case -6:
                int index = this.cursorRow * 5 + this.cursorCol;
                WorldObject item = (EquipItem) this.shopItems2.elementAt(index);
                if (player.useMission(item, false)) {
                    // The cost is charged only when useMission returns true. The scene changes to
                    // 7 either way.
                    player.subtractExp(item.getIntAttribute(4));
                }

                this.changeScene(7);
            default:
        }
    }

    private void handleEnhanceSlotKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(21);
                return;
            case -6:
                // The current party member must be read before setPartyMember overwrites that
                // slot. It then goes into the bag cell under the cursor, so the two items trade
                // places.
                EquipItem member = (EquipItem) player.getParty().elementAt(this.pendingBuilding.kind2);
                player.setEquipmentSlot(this.pendingBuilding, this.pendingBuilding.kind2);
                player.equipment.setElementAt(member, this.cursorRow * 5 + this.cursorCol);
                this.changeScene(18);
            default:
        }
    }

    private void handleEnhanceArmorKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(28);
                return;
            case -6:
                int index = this.cursorRow * 5 + this.cursorCol;
                WorldObject item = (CooldownItem) this.shopItems2.elementAt(index);
                if (player.useMission(item, false)) {
                    player.subtractExp(item.getIntAttribute(3));
                }

                this.changeScene(7);
            default:
        }
    }

    private void equipSlot(int keyCode) {
        switch (keyCode) {
            case -7:
                if (!this.messageShown) {
                    this.changeScene(7);
                }

                return;
            default:
                // While a message is showing, the first 53 or FIRE press only dismisses it and
                // returns, so the same press cannot also start the purchase. The -7 and -6 keys
                // are ignored until the message is gone.
                if (keyCode == 8 || keyCode == 53) {
                    if (this.messageShown) {
                        this.messageShown = false;
                        return;
                    }
                }

                if (keyCode == 8 || keyCode == 53 || keyCode == -6) {
                    if (!this.messageShown) {
                        int index = this.cursorRow * 5 + this.cursorCol;
                        WorldObject item = (EquipItem) this.shopItems2.elementAt(index);
                        // The coin check uses attribute 4 for an EquipItem here, and dropSlot uses
                        // attribute 3 for a CooldownItem. handleEnhanceSelectKey and
                        // handleEnhanceArmorKey charge those same attributes.
                        if (player.getCoins() >= item.getIntAttribute(4)) {
                            this.changeScene(29);
                        } else {
                            this.message = "金币不足";
                            this.messageShown = true;
                        }
                    }

                }
        }
    }

    private void dropSlot(int keyCode) {
        switch (keyCode) {
            case -7:
                if (!this.messageShown) {
                    this.changeScene(7);
                }

                return;
            default:
                if (keyCode == 8 || keyCode == 53) {
                    if (this.messageShown) {
                        this.messageShown = false;
                        return;
                    }
                }

                if (keyCode == 8 || keyCode == 53 || keyCode == -6) {
                    if (!this.messageShown) {
                        int index = this.cursorRow * 5 + this.cursorCol;
                        WorldObject item = (CooldownItem) this.shopItems2.elementAt(index);
                        if (player.getCoins() >= item.getIntAttribute(3)) {
                            this.changeScene(30);
                        } else {
                            this.message = "金币不足";
                            this.messageShown = true;
                        }
                    }

                }
        }
    }

    private void handleBagFocusKey(int keyCode) {
        // A cursorTab of -1 means focus is on the tab strip. Any other value is the tab whose 5x5
        // grid has focus.
        if (this.cursorTab == -1) {
            System.out.println("focusInBag--------------------------:" + this.cursorTab);
            switch (keyCode) {
                case -7:
                    // With confirmFlag set, the back key clears the flag and goes to scene 3
                    // instead of 17.
                    if (!this.confirmFlag) {
                        this.changeScene(17);
                        return;
                    }

                    this.confirmFlag = false;
                    this.changeScene(3);
                    return;
                case 2:
                case 52:
                    if (this.bagTab == 0) {
                        // Tab selection wraps at both ends of bagTabNames.
                        this.bagTab = this.bagTabNames.length - 1;
                    } else {
                        --this.bagTab;
                    }

                    return;
                case 5:
                case 54:
                    if (this.bagTab == this.bagTabNames.length - 1) {
                        this.bagTab = 0;
                    } else {
                        ++this.bagTab;
                    }

                    return;
                default:
                    if (keyCode == 8 || keyCode == 53 || keyCode == -6) {
                        this.setCursor(2, 0);
                        this.cursorTab = this.bagTab;
                        return;
                    }
            }

        } else {
            System.out.println("focusInBag--------------------------:" + this.cursorTab);
            switch (keyCode) {
                case -7:
                    this.setCursor(7, 0);
                    this.cursorTab = -1;
                    this.cursorCol = this.cursorRow = 0;
                    break;
                case 1:
                case 50:
                    --this.cursorRow;
                    break;
                case 2:
                case 52:
                    --this.cursorCol;
                    break;
                case 5:
                case 54:
                    ++this.cursorCol;
                    break;
                case 6:
                case 56:
                    ++this.cursorRow;
                    break;
                default:
                    if (keyCode == 8 || keyCode == 53 || keyCode == -6) {
                        switch (this.bagTab) {
                            case 0:
                                // Equipment and item slots cannot be opened while subState is 45,
                                // but accessory slots can.
                                if (player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null && this.subState != 45) {
                                    this.changeScene(21);
                                }

                                this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
                                this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
                                return;
                            case 1:
                                if (player.getItem(this.cursorRow * 5 + this.cursorCol) != null && this.subState != 45) {
                                    this.changeScene(20);
                                }

                                this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
                                this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
                                return;
                            case 2:
                                if (player.getAccessory(this.cursorRow * 5 + this.cursorCol) != null) {
                                    this.changeScene(22);
                                }

                                this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
                                this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
                                return;
                            default:
                                this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
                                this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
                                return;
                        }
                    }
            }

            this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
            this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
        }
    }

    private void handleNpcKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(12);
                break;
            case -6:
            case 8:
            case 53:
                // Locked or already completed missions keep the player on this screen.
                if (player.isMissionLocked(this.questIndex)) {
                    return;
                }

                if (player.isMissionDone(this.questIndex)) {
                    return;
                }

                this.changeScene(16);
                return;
            default:
                break;
        }
    }

    private void handleNpcSelectKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(14);
                break;
            case -6:
            case 8:
            case 53:
                player.removeMission2(this.questIndex);
                this.changeScene(12);
                return;
            default:
                break;
        }

    }

    private void handleMissionListKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(17);
                return;
            case -6:
            case 8:
            case 53:
                if (this.activeQuestIds.size() > 0) {
                    this.changeScene(14);
                }

                return;
            case 1:
            case 50:
                if (this.cursorRow2 > 0) {
                    --this.cursorRow2;
                    if (this.cursorRow2 < this.scrollOffset) {
                        --this.scrollOffset;
                    }
                } else {
                    // This uses the same wrap rule as the item list, with missionPageSize as the
                    // window height. With 10 quests and a page size of 4, scrollOffset becomes 6.
                    this.cursorRow2 = this.activeQuestIds.size() - 1;
                    if (this.activeQuestIds.size() > this.missionPageSize) {
                        this.scrollOffset = this.activeQuestIds.size() - this.missionPageSize;
                    } else {
                        this.scrollOffset = 0;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.cursorRow2 < this.activeQuestIds.size() - 1) {
                    ++this.cursorRow2;
                    if (this.cursorRow2 - this.scrollOffset == this.missionPageSize) {
                        ++this.scrollOffset;
                    }
                } else {
                    this.cursorRow2 = 0;
                    this.scrollOffset = 0;
                }
                break;
            default:
                break;
        }

    }

    private void handleEnhanceDialogKey(int keyCode) {
        EquipItem equip = player.getEquipment(this.cursorRow * 5 + this.cursorCol);
        int cost;
        // Only rarity 0 allows an attempt. Rarity 1 and 2 are the "cannot enhance" states drawn by
        // paintEnhanceDialog, so they only react to 53 or FIRE, which closes the dialog.
        if (equip.rarity == 0) {
            if (keyCode == -6) {
                CooldownItem carbon;
                if ((carbon = player.findItem("炉岩碳")) != null) {
                    // Both costs are taken before the roll, so they are spent whether the attempt
                    // succeeds or not. Each balance is clamped at 0 instead of going negative:
                    // frame2 10 with cost 4 leaves 6, and with cost 12 leaves 0. If no such carbon
                    // item is found, no carbon is charged but coins still are.
                    cost = equip.computeSum();
                    if (carbon.frame2 - cost > 0) {
                        carbon.frame2 = carbon.frame2 - cost;
                    } else {
                        carbon.frame2 = 0;
                    }
                }

                cost = equip.computeValue();
                if (this.player.getCoins() - cost > 0) {
                    this.player.setCoins(this.player.getCoins() - cost);
                } else {
                    this.player.setCoins(0);
                }

                // The higher the current level, the lower the chance of success
                switch (equip.getIntAttribute(12)) {
                    // Levels 0 to 2 always succeed. From 3 to 5 a miss gives bonusCount 1, and
                    // from 6 upward a miss gives 2. At level 3, for example, the attempt succeeds
                    // when the roll is under 80.
                    case 0:
                    case 1:
                    case 2:
                        equip.bonusCount = 0;
                        break;
                    case 3:
                        if (GameUtil.randomRange(0, 100) < 80) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 1;
                        }
                        break;
                    case 4:
                        if (GameUtil.randomRange(0, 100) < 60) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 1;
                        }
                        break;
                    case 5:
                        if (GameUtil.randomRange(0, 100) < 50) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 1;
                        }
                        break;
                    case 6:
                        if (GameUtil.randomRange(0, 100) < 45) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 7:
                        if (GameUtil.randomRange(0, 100) < 40) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 8:
                        if (GameUtil.randomRange(0, 100) < 35) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 9:
                        if (GameUtil.randomRange(0, 100) < 30) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 10:
                        if (GameUtil.randomRange(0, 100) < 25) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 11:
                        if (GameUtil.randomRange(0, 100) < 20) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 12:
                        if (GameUtil.randomRange(0, 100) < 15) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 13:
                        if (GameUtil.randomRange(0, 100) < 5) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    case 14:
                        if (GameUtil.randomRange(0, 100) <= 0) {
                            equip.bonusCount = 0;
                        } else {
                            equip.bonusCount = 2;
                        }
                        break;
                    default:
                        break;
                }

                // bonusCount 0 raises attribute 12 by one, 2 sets visible to 0, and 1 leaves the
                // item as it was. A level outside 0 to 14 skips the roll, so bonusCount keeps
                // whatever value the previous attempt left in it.
                if (equip.bonusCount == 0) {
                    equip.setAttributeValue(12, equip.getIntAttribute(12) + 1);
                } else if (equip.bonusCount == 2) {
                    equip.visible = 0;
                }
                this.changeScene(49);
            } else if (keyCode == -7) {
                this.changeScene(47);
            }
        } else if (equip.rarity == 1 || equip.rarity == 2) {
            if (keyCode == 53 || keyCode == 8) {
                this.changeScene(47);
            }
        }

    }

    private void paintEnhanceDialog(Graphics graphics) {
        EquipItem equip = player.getEquipment(this.cursorRow * 5 + this.cursorCol);
        // 16777215 is 0xFFFFFF, which is white. Anchor 17 is HCENTER|TOP and 20 is TOP|LEFT.
        graphics.setColor(16777215);
        drawFramedPanel(graphics, this.panelImages, this.backgroundImage3, 0, 70, 240, 180, 0);
        graphics.drawString("炉岩碳：" + equip.computeSum(), 20, 90, 0);
        graphics.drawString("金币：" + equip.computeValue(), 20, 90 + lineHeight, 0);
        // These branches mirror handleEnhanceDialogKey. Rarity 0 shows the prompt with the two
        // soft-key arrows, and rarity 1 or 2 shows a reason plus a single confirm button.
        if (equip.rarity == 0) {
            graphics.drawString("是否确定要强化？", 120, 90 + 2 * lineHeight, 17);
            graphics.drawImage(this.arrowImages[0], 0 + this.arrowImages[0].getWidth(), 250 - this.arrowImages[0].getHeight() - 5, 20);
            graphics.drawImage(this.arrowImages[1], 240 - 2 * this.arrowImages[1].getWidth(), 250 - this.arrowImages[0].getHeight() - 5, 20);
        } else if (equip.rarity == 1) {
            graphics.drawString("金币不足无法强化", 120, 90 + 2 * lineHeight, 17);
            graphics.drawImage(this.buttonImage, 120, 220, 17);
            graphics.drawString("确定", 120, 220 + this.buttonImage.getHeight() / 2 - lineHeight / 2, 17);
        } else if (equip.rarity == 2) {
            graphics.drawString("炉岩碳不足无法强化", 120, 90 + 2 * lineHeight, 17);
            graphics.drawImage(this.buttonImage, 120, 220, 17);
            graphics.drawString("确定", 120, 220 + this.buttonImage.getHeight() / 2 - lineHeight / 2, 17);
        }

    }

    private void paintEquipResult(Graphics graphics) {
        // An empty slot means the item was lost. Otherwise bonusCount selects the message.
        if (player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null) {
            EquipItem equip = player.getEquipment(this.cursorRow * 5 + this.cursorCol);
            if (equip.bonusCount == 0) {
                this.drawDialog(graphics, "装备强化成功");
            } else if (equip.bonusCount == 1) {
                this.drawDialog(graphics, "装备强化失败");
            }
        } else {
            this.drawDialog(graphics, "装备损坏");
        }

        this.drawConfirmButton(graphics, 195);
    }

    private void handleEnhanceResultKey(int keyCode) {
        System.out.println("keyPressedNpcEnhanceResult");
        if (keyCode == 8 || keyCode == 53 || keyCode == -6) {
            this.changeScene(47);
        }

    }

    private void handleBagSlotKey(int keyCode) {
        switch (keyCode) {
            case -7:
                // Leaving the grid clears the cursor to -1, -1 and resets the grid position, so
                // the next visit starts at the top-left cell.
                this.setCursor(-1, -1);
                this.cursorCol = this.cursorRow = 0;
                this.changeScene(0);
                break;
            case -6:
            case 8:
            case 53:
                if (player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null) {
                    this.changeScene(48);
                }
                break;
            case 1:
            case 50:
                --this.cursorRow;
                break;
            case 2:
            case 52:
                --this.cursorCol;
                break;
            case 5:
            case 54:
                ++this.cursorCol;
                break;
            case 6:
            case 56:
                ++this.cursorRow;
                break;
            default:
                break;
        }

        this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
        this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
    }

    private void handleScriptKey(int keyCode) {
        if (keyCode == -6) {
            // The map file name is the first coordText entry with ".m" appended.
            mapFile = this.coordText[0] + ".m";
            this.loadMapByFileName();
        } else if (keyCode == -7) {
            this.changeScene(0);
        }

    }

    private void handleQuestListKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(3);
                return;
            case -6:
            case 8:
            case 53:
                this.changeScene(13);
                return;
            case 1:
            case 50:
                if (this.cursorRow2 > 0) {
                    --this.cursorRow2;
                    if (this.cursorRow2 < this.scrollOffset) {
                        --this.scrollOffset;
                    }
                } else {
                    // This is the same wrap rule as handleMissionListKey, applied to
                    // availableQuestIds.
                    this.cursorRow2 = this.availableQuestIds.size() - 1;
                    if (this.availableQuestIds.size() > this.missionPageSize) {
                        this.scrollOffset = this.availableQuestIds.size() - this.missionPageSize;
                    } else {
                        this.scrollOffset = 0;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.cursorRow2 < this.availableQuestIds.size() - 1) {
                    ++this.cursorRow2;
                    if (this.cursorRow2 - this.scrollOffset == this.missionPageSize) {
                        ++this.scrollOffset;
                    }
                } else {
                    this.cursorRow2 = 0;
                    this.scrollOffset = 0;
                }
                break;
            default:
                break;
        }
    }

    private void handleQuestDetailKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(4);
                break;
            case -6:
            case 8:
            case 53: {
                // A completed quest goes straight to hand-in. A quest that is taken but not yet
                // done ignores the key.
                int questId = this.getSelectedMissionId(this.availableQuestIds);
                if (this.currentMission.isMissionDone(questId)) {
                    System.out.println("交任务");
                    this.changeScene(2);
                    return;
                }

                if (!this.currentMission.isMissionIdle(questId)) {
                    // When mission value 14 is 2, every entry whose worldIndex equals param 17 is
                    // applied, not only the first match. Type 5 scans itemList and type 9 scans
                    // effectList.
                    if (this.currentMission.getMissionInt(questId, 14) == 2) {
                        int targetId = this.currentMission.getMissionParam(questId, 17);
                        int type;
                        if ((type = this.currentMission.getMissionLevel(questId)) == 5) {
                            for (int i = 0; i < itemList.size(); i++) {
                                WorldObject item;
                                if (((WorldObject) (item = (WorldObject) itemList.elementAt(i))).worldIndex == targetId) {
                                    this.player.useMission(item, false);
                                }
                            }
                        } else if (type == 9) {
                            for (int i = 0; i < effectList.size(); i++) {
                                WorldObject item;
                                if (((WorldObject) (item = (WorldObject) effectList.elementAt(i))).worldIndex == targetId) {
                                    this.player.useMission(item, false);
                                }
                            }
                        }
                    }

                    this.changeScene(15);
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleConfirmReturnKey(int keyCode) {
        if (keyCode == 8 || keyCode == 53) {
            this.changeScene(0);
        }
    }

    private void handleAcceptQuestKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(13);
                break;
            case -6: {
                this.questIndex = this.getSelectedMissionId(this.availableQuestIds);
                // Vector.addElement stores the same reference, so the player and the mission giver
                // share one quest object.
                Vector quest = (Vector) this.currentMission.missions.elementAt(this.questIndex);
                ((WorldObject) this.player).missions.addElement(quest);
                // The quest was just appended, so its index is size - 1.
                this.player.setMissionUncomplete(((WorldObject) this.player).missions.size() - 1);
                System.out.println("mission name: " + quest.elementAt(0));
                this.currentMission.setMissionUncomplete(this.questIndex);
                // Field 1 decides the next scene. Any text other than this fixed string goes to
                // scene 2; otherwise the player returns to scene 0.
                if (!this.currentMission.getMissionString(this.questIndex, 1).equals("未找到匹配项")) {
                    this.changeScene(2);
                    return;
                }

                this.changeScene(0);
                return;
            }
            default:
                break;
        }
    }

}
