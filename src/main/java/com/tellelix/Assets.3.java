package com.tellelix;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class Assets extends GameCanvas implements MenuLabels, Runnable {

    /**
     * choice 0 shows the first label and any other value shows the second. The left arrow is the
     * mirrored copy (transform 2). It is top-left anchored at y = 160 - height, so its bottom
     * lines up with the bottom-anchored right arrow.
     */
    private void drawSoundSetting(Graphics graphics) {
        Graphics graphics2 = graphics;
        drawBackdrop(graphics);
        graphics2.setColor(16777144);
        if(choice == 0) {
            graphics2.drawString("\u58f0\u97f3\u5f00", 120, 160, 33);
        } else {
            graphics2.drawString("\u58f0\u97f3\u5173", 120, 160, 33);
        }
        graphics2.drawRegion(arrowImage3, 0, 0, arrowImage3.getWidth(), arrowImage3.getHeight(), 2, 85 - arrowImage3.getWidth(), 160 - arrowImage3.getHeight(), 20);
        graphics2.drawImage(arrowImage3, 155, 160, 36);
    }

    private void drawDialog(Graphics graphics, String string) {
        drawFramedPanel(graphics, panelImages, backgroundImage3, 0, 125, 240, 70, 0);
        graphics.setColor(16777215);
        graphics.drawString(string, 120, 135, 17);
    }

    /**
     * Both arrows sit 5 px above the panel bottom at y = 195, and both use arrowImages[0]'s
     * height. The left arrow is inset by its own width; the right one ends one width short of x =
     * 240, which mirrors that inset.
     */
    private void drawDialogWithButtons(Graphics graphics, String string) {
        drawDialog(graphics, string);
        Graphics graphics2 = graphics;
        graphics2.drawImage(arrowImages[0], 0 + arrowImages[0].getWidth(), 195 - arrowImages[0].getHeight() - 5, 20);
        graphics2 = graphics;
        graphics2.drawImage(arrowImages[1], 240 - 2 * arrowImages[1].getWidth(), 195 - arrowImages[0].getHeight() - 5, 20);
    }

    /**
     * Lazily loads the button image on first use. i is the bottom limit, and the button's bottom
     * edge sits 5 px above it. For i = 195, a 20 px button and lineHeight 16, the button spans 170
     * to 190 and the text top is 195 - 5 - 10 - 8 + 2 = 174.
     */
    private void drawConfirmButton(Graphics graphics, int i) {
        if(buttonImage == null) {
            buttonImage = loadImage("/button.png");
        }

        graphics.drawImage(buttonImage, 120, (i - 5) - buttonImage.getHeight(), 17);
        graphics.setColor(16777144);
        graphics.drawString("\u786e\u5b9a", 120, ((i - 5) + buttonImage.getHeight() / 2) - buttonImage.getHeight() - lineHeight / 2 + 2, 17);
    }

    /**
     * Each panel is 5 background widths wide and 4 tall. Tops are offset by size / 2 rows, using
     * integer division. With three 40 px rows the tops are 120, 160 and 200.
     */
    private void drawItemList(Graphics graphics) {
        int i = backgroundImage3.getWidth() * 5;
        int i2 = 4 * backgroundImage3.getHeight();
        int i3 = 120 - i / 2;
        for(int i4 = 0; i4 < menuItems.size(); i4++) {
            int i5 = 160 + i4 * i2 - menuItems.size() / 2 * i2;
            drawFramedPanel(graphics, panelImages, backgroundImage3, i3, i5, i, i2, 0);
            if(i4 == menuCursor) {
                graphics.setColor(62719);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(menuItems.elementAt(i4).toString(), i3 + i / 2 - charWidth, i5 + i2 / 2 - lineHeight / 2, 20);
        }

    }

    /**
     * Draws the HUD along the bottom of the 240x320 layout. menuToggle chooses between four skill
     * slots and four quick item slots. Both sets sit 24 px apart from x = 84 and are
     * bottom-centred at y = 313.
     */
    private void drawBottomBar(Graphics graphics) {
        gameStateFrames[0].getHeight();
        Graphics graphics2 = graphics;
        Assets gameCanvas = this;
        if(menuToggle) {
            int[] ai = gameCanvas.player.getSkillLevels();
            for(int k = 0; k < 4; k++) {
                graphics2.drawImage(gameCanvas.gameStateFrames[5], 84 + k * 24, 313, 33);
                if(gameCanvas.player.skills.equipped[k] != null) {
                    int i5 = gameCanvas.player.skills.equipped[k].getIconIndex();
                    graphics2.drawRegion(gameCanvas.iconSheet, 0, i5 * 22, 22, 22, 0, 84 + k * 24, 313, 33);
                    // cooldown overlay covers the slot in proportion to the skill's percentage
                    graphics2.drawRegion(gameCanvas.gameStateFrames[5], 0, 0, gameCanvas.gameStateFrames[5].getWidth(), gameCanvas.gameStateFrames[5].getHeight() * ai[k] / 100, 0, 84 + k * 24, 314, 33);
                }
            }

        } else {
            for(int i = 0; i < 4; i++) {
                graphics2.drawImage(gameCanvas.gameStateFrames[5], 84 + i * 24, 313, 33);
                // A value of -1 marks an empty quick slot. Otherwise it is an index into the
                // hero's items, and the count badge goes above the slot.
                if(gameCanvas.player.quickSlots[i] != -1) {
                    CooldownItem item5;
                    (item5 = (CooldownItem)gameCanvas.player.items.elementAt(gameCanvas.player.quickSlots[i])).paintProgress(graphics2, 84 + i * 24, 313, 33);
                    drawNumber(graphics2, 93 + i * 24, 296, item5.frame2, gameCanvas.badgeImage2, 10, 10);
                }
            }

        }
        // The left piece is bottom-left anchored. Its mirrored copy (transform 2, TRANS_MIRROR) is
        // bottom-right anchored at x = 240, so the two frame the bar symmetrically.
        graphics.drawImage(gameStateFrames[0], 0, 320, 36);
        graphics.drawRegion(gameStateFrames[0], 0, 0, 72, 54, 2, 240, 320, 40);
        graphics.drawImage(gameStateFrames[1], 120, 320, 33);
        // HP and MP gauges: the lost part is covered from the top
        graphics2 = graphics;
        gameCanvas = this;
        int j = gameCanvas.player.getHp();
        int i1 = gameCanvas.player.getValue(1);
        // Covered height is (max - current) * gaugeHeight / max. For max 200, current 150 and a 40
        // px gauge, that is 50 * 100 * 40 / 200 / 100 = 10 px. getValue(1) must not be zero.
        i1 = (i1 - j) * 100 * gameCanvas.gameStateFrames[3].getHeight() / i1 / 100;
        // At zero or negative HP, or when nothing would remain, the gauge is not drawn at all.
        if(j > 0 && i1 < gameCanvas.gameStateFrames[3].getHeight()) {
            drawPartialImage(graphics2, gameCanvas.gameStateFrames[3], 6, 310, i1);
        }
        graphics2 = graphics;
        gameCanvas = this;
        j = gameCanvas.player.getMp();
        i1 = gameCanvas.player.getValue(2);
        // Same calculation for MP, with getValue(2) as the maximum; it must not be zero.
        i1 = (i1 - j) * 100 * gameCanvas.gameStateFrames[3].getHeight() / i1 / 100;
        if(j > 0 && i1 < gameCanvas.gameStateFrames[3].getHeight()) {
            drawPartialImage(graphics2, gameCanvas.gameStateFrames[4], 198, 310, i1);
        }
        graphics2 = graphics;
        gameCanvas = this;
        int level = gameCanvas.player.getIntAttribute(0);
        graphics2.drawImage(gameCanvas.gameStateFrames[6], 16, 320, 36);
        drawNumber(graphics2, 36, 316, level, gameCanvas.badgeImage2, 10, 10);
        int i3 = 42;
        Graphics graphics4 = graphics2;
        graphics4.setColor(16645554);
        // The bar is at most 152 px wide, from x = 42. For 300 of 1200 experience: 300 * 100 * 152
        // / 120000 = 38 px. Experience must stay below about 141,000, or the product exceeds int
        // range. getIntAttribute(10) must not be zero. The three fills share one top edge, with
        // heights 5, 3 and 1, so the later colours form stripes over the earlier ones.
        graphics4.fillRect(i3, 316, gameCanvas.player.getValue(10) * 100 * 152 / (gameCanvas.player.getIntAttribute(10) * 100), 5);
        graphics4.setColor(9754431);
        graphics4.fillRect(i3, 316, gameCanvas.player.getValue(10) * 100 * 152 / (gameCanvas.player.getIntAttribute(10) * 100), 3);
        graphics4.setColor(2921486);
        graphics4.fillRect(i3, 316, gameCanvas.player.getValue(10) * 100 * 152 / (gameCanvas.player.getIntAttribute(10) * 100), 1);
    }

    /**
     * bagTab 0 shows the character page and bagTab 1 shows the attribute list. The equipment entry
     * at optionIndex must exist in getParty().
     */
    private void drawCharacterTab(Graphics graphics) {
        drawBackdrop(graphics);
        drawTopBar(graphics);
        if(bagTab == 0) {
            Graphics graphics2 = graphics;
            Assets gameCanvas = this;
            graphics2.setColor(16777144);


            graphics2.drawString("\u804c\u4e1a\uff1a\u523a\u5ba2", 10, 55, 20);
            graphics2.drawString((new StringBuffer()).append("\u7ecf\u9a8c\uff1a").append(gameCanvas.player.getValue(10)).toString(), 10, 87, 20);
            graphics2.drawString((new StringBuffer()).append("\u7b49\u7ea7\uff1a").append(gameCanvas.player.getIntAttribute(0)).toString(), 10, 119, 20);
            gameCanvas.drawFrameRow(graphics2, 5, 110, 100, 120);
            EquipItem equipItem = (EquipItem)gameCanvas.player.getParty().elementAt(gameCanvas.optionIndex);

            for(int i = 0; i < 5; i++) {
                graphics2.drawString(gameCanvas.colorNames[i], 120, 117 - lineHeight / 2 + i * 35, 20);
            }
            // Values are printed only when the entry's visible field is positive. The value column
            // starts 5 px past the width of colorNames[0], with rows 35 px apart to match the five
            // labels above.
            if(equipItem.visible > 0) {


                // Attribute 5 picks one of four colour labels. Any value outside 0 to 3 prints no
                // label in that row.
                if(equipItem.getIntAttribute(5) == 0) {
                    graphics2.setColor(16777215);
                    graphics2.drawString("\u767d\u8272", 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2, 20);
                } else if(equipItem.getIntAttribute(5) == 1) {
                    graphics2.setColor(255);
                    graphics2.drawString("\u84dd\u8272", 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2, 20);
                } else if(equipItem.getIntAttribute(5) == 2) {
                    graphics2.setColor(11758591);
                    graphics2.drawString("\u7d2b\u8272", 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2, 20);
                } else if(equipItem.getIntAttribute(5) == 3) {
                    graphics2.setColor(16711920);
                    graphics2.drawString("\u7c89\u8272", 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2, 20);
                }

                graphics2.setColor(16777144);
                graphics2.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(6)).toString(), 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2 + 35, 20);


                graphics2.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(7)).toString(), 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2 + 70, 20);

                graphics2.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(8)).toString(), 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2 + 105, 20);


                graphics2.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(11)).toString(), 125 + bodyFont.stringWidth(gameCanvas.colorNames[0]), 117 - lineHeight / 2 + 140, 20);
            }
            // The grid cursor is drawn last so it stays on top of the slot list.
            drawStatList(graphics);
            drawGridCursor(graphics);
        }
        if(bagTab == 1) {
            drawListTab(graphics);
        }
    }

    private void drawTopBar(Graphics graphics) {
        graphics.setColor(16777215);
        // One tile beyond the whole count covers the remainder. With a 20 px cap and 16 px tiles,
        // 200 / 16 + 1 = 13 tiles cover 208 px from x = 20.
        int k = (240 - 2 * titleFrameFrames[0].getWidth()) / titleFrameFrames[1].getWidth() + 1;
        graphics.drawImage(titleFrameFrames[0], 0, 0, 20);
        for(int j = 0; j < k; j++) {
            graphics.drawImage(titleFrameFrames[1], 0 + titleFrameFrames[0].getWidth() + j * titleFrameFrames[1].getWidth(), 0, 20);
        }

        graphics.drawRegion(titleFrameFrames[0], 0, 0, titleFrameFrames[0].getWidth(), titleFrameFrames[0].getHeight(), 2, 0 + 10 * titleFrameFrames[0].getWidth(), 0, 20);
        switch(subState) {
            case 1: // '\001'
                graphics.drawString(scriptFiles[bagTab], 120, 8, 17);
                Graphics graphics2 = graphics;
                graphics2.drawImage(arrowImages2[0], 66 - arrowImages2[0].getWidth() / 2, 6 + lineHeight / 2 - arrowImages2[0].getHeight() / 2, 20);
                graphics2 = graphics;
                graphics2.drawImage(arrowImages2[1], 175 - arrowImages2[1].getWidth() / 2, 6 + lineHeight / 2 - arrowImages2[0].getHeight() / 2, 20);
                break;

            case 13: // '\r'
            case 4: // '\004'
                graphics.drawString("\u4efb\u52a1", 120, 8, 17);
                break;

            // After drawing its title, this case falls into cases that only break, so nothing more
            // is drawn.
            case 5: // '\005'
            case 9: // '\t'
                graphics.drawString("\u6280\u80fd", 120, 8, 17);
            case 10: // '\n'
            case 11: // '\013'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            default:
                break;

            case 12: // '\f'
            case 14: // '\016'
                graphics.drawString("\u4efb\u52a1", 120, 8, 17);
                break;

            case 18: // '\022'
                graphics.drawString("\u80cc\u5305", 120, 8, 17);
                Graphics graphics1 = graphics;
                Assets gameCanvas = this;
                int i = 10 + 2 * lineHeight;
                graphics1.drawImage(gameCanvas.armorImages[0], 120 - gameCanvas.armorImages[0].getWidth() / 2, i - 8, 20);
                graphics1.drawImage(gameCanvas.armorImages[1], 120 - gameCanvas.armorImages[0].getWidth() / 2 - gameCanvas.armorImages[1].getWidth() - 3, i, 20);
                graphics1.drawImage(gameCanvas.armorImages[1], 120 + gameCanvas.armorImages[1].getWidth() + 3, 10 + 2 * lineHeight, 20);
                graphics1.drawImage(gameCanvas.arrowImages2[0], 120 - gameCanvas.armorImages[0].getWidth() / 2 - gameCanvas.armorImages[1].getWidth() / 2 - 3 - gameCanvas.arrowImages2[0].getWidth() / 2, i + gameCanvas.armorImages[1].getHeight() / 2 - gameCanvas.arrowImages2[0].getHeight() / 2, 20);
                graphics1.drawImage(gameCanvas.arrowImages2[1], 120 + gameCanvas.armorImages[1].getWidth() + gameCanvas.armorImages[1].getWidth() / 2 + 3 - gameCanvas.arrowImages2[1].getWidth() / 2, i + gameCanvas.armorImages[1].getHeight() / 2 - gameCanvas.arrowImages2[0].getHeight() / 2, 20);
                // Tiles 240 / width - 1 strips from x = 5, aligned to the bottom of the side
                // boxes.
                for(int l = 0; l < 240 / gameCanvas.armorImages[2].getWidth() - 1; l++) {
                    graphics1.drawImage(gameCanvas.armorImages[2], 5 + l * gameCanvas.armorImages[2].getWidth(), i + gameCanvas.armorImages[1].getHeight() - gameCanvas.armorImages[2].getHeight(), 20);
                }

                graphics.drawString(bagTabNames[bagTab], 120, 11 + 2 * lineHeight + armorImages[0].getHeight() / 2 - lineHeight / 2 - 5, 17);
                break;
        }
    }

    /**
     * Shows up to missionPageSize rows, 35 px apart. If all names fit, the rows are clipped to the
     * name count and no scroll bar is drawn. That same check keeps the scroll bar's divisor
     * positive.
     */
    private void drawListTab(Graphics graphics) {
        int k = missionPageSize;
        graphics.setColor(16777144);
        drawFrameRow(graphics, k, 10, 45, 200);
        drawSelectionBar(graphics, 45 + (cursorRow2 - scrollOffset) * 35);
        int j = k;
        if(j >= attrNames.length) {
            j = attrNames.length;
        } else {
            // With 10 names, a page of 5 and offset 5, the bar is at 45 + 5 * 200 / 5 = 245.
            drawScrollThumb(graphics, 45 + scrollOffset * 200 / (attrNames.length - missionPageSize));
        }

        for(int i = 0; i < j; i++) {
            graphics.drawString(attrNames[scrollOffset + i], 48, 62 - lineHeight / 2 + i * 35, 20);
            // Stat indices run one ahead of attrNames: name n pairs with getValue(n + 1).
            graphics.drawString((new StringBuffer()).append("").append(player.getValue(scrollOffset + i + 1)).toString(), 120, 62 - lineHeight / 2 + i * 35, 20);
        }

    }

    /**
     * Five slot rows, each one belt image height + 5 px apart. getParty() must hold at least five
     * entries. The cursor row is placed using beltImages[0]'s height only.
     */
    private void drawStatList(Graphics graphics) {
        graphics.setColor(16777144);
        for(int j = 0; j < 5; j++) {
            graphics.drawImage(beltImages[j], 20, 149 + j * (beltImages[j].getHeight() + 5), 20);

            graphics.drawString(equipSlotNames[j], 20 + beltImages[j].getWidth() + 15, 149 + beltImages[j].getHeight() / 2 - lineHeight / 2 + j * (beltImages[j].getHeight() + 5), 20);
        }


        for(int i = 0; i < 5; i++) {
            ((EquipItem)player.getParty().elementAt(i)).paintImage(graphics, 20, 149 + i * (beltImages[i].getHeight() + 5), 20);
        }

        graphics.drawImage(cursorImage3, 20, 149 + optionIndex * (beltImages[0].getHeight() + 5), 20);
    }

    /**
     * Draws a 5x5 grid of cells 24 px apart. Anchor 3 centres each cell on bagIndex and dialogLine
     * plus the offsets.
     */
    private void drawGridTab(Graphics graphics) {
        drawBackdrop(graphics);
        drawTopBar(graphics);
        drawFramedPanel(graphics, frameImages, frameCorner, 30, dialogLine - 40, 180, 170, 0);
        for(int j = 0; j < 5; j++) {
            for(int i = 0; i < 5; i++) {
                graphics.drawImage(frameImage, bagIndex + i * 24, dialogLine + j * 24, 3);
            }

        }

        Graphics graphics1;
        Assets gameCanvas;
        switch(bagTab) {
            case 0: // '\0'
                graphics1 = graphics;
                gameCanvas = this;
                int size = gameCanvas.player.equipment.size();
                for(int l = 0; l < 5; l++) {
                    for(int k1 = 0; k1 < 5; k1++) {
                        if(l * 5 + k1 < size) {
                            EquipItem equipItem;
                            // Entries whose visible field is zero or less keep an empty cell.
                            if((equipItem = (EquipItem)gameCanvas.player.equipment.elementAt(l * 5 + k1)).visible > 0) {
                                equipItem.paintImage(graphics1, gameCanvas.bagIndex + k1 * gameCanvas.frameImage.getWidth(), gameCanvas.dialogLine + l * gameCanvas.frameImage.getHeight(), 3);
                            }
                        } else {
                            // Setting both counters to 5 leaves both loops once the list runs out.
                            l = 5;
                            k1 = 5;
                        }
                    }

                }

                if(gameCanvas.cursorTab == 0) {
                    graphics1.drawImage(gameCanvas.cursorImage3, gameCanvas.bagIndex + gameCanvas.cursorCol * gameCanvas.frameImage.getWidth(), gameCanvas.dialogLine + gameCanvas.cursorRow * gameCanvas.frameImage.getHeight(), 3);
                }
                break;

            case 1: // '\001'
                graphics1 = graphics;
                gameCanvas = this;
                int size1 = gameCanvas.player.items.size();
                for(int i1 = 0; i1 < 5; i1++) {
                    for(int l1 = 0; l1 < 5; l1++) {
                        if(i1 * 5 + l1 < size1) {
                            CooldownItem item;
                            if((item = (CooldownItem)gameCanvas.player.items.elementAt(i1 * 5 + l1)).frame2 > 0) {
                                item.paintImage(graphics1, gameCanvas.bagIndex + l1 * gameCanvas.frameImage.getWidth(), gameCanvas.dialogLine + i1 * gameCanvas.frameImage.getHeight(), 3);
                                drawNumber(graphics1, gameCanvas.bagIndex + l1 * gameCanvas.frameImage.getWidth() + 12, gameCanvas.dialogLine + i1 * gameCanvas.frameImage.getHeight() + 8, item.frame2, gameCanvas.badgeImage2, 10, 10);
                            }
                        } else {
                            i1 = 5;
                            l1 = 5;
                        }
                    }

                }

                if(gameCanvas.cursorTab == 1) {
                    // On this tab the cursor steps by cursor width + 2 rather than by the cell
                    // frame size.
                    graphics1.drawImage(gameCanvas.cursorImage3, gameCanvas.bagIndex + gameCanvas.cursorCol * (gameCanvas.cursorImage3.getWidth() + 2), gameCanvas.dialogLine + gameCanvas.cursorRow * (gameCanvas.cursorImage3.getHeight() + 2), 3);
                }
                break;

            case 2: // '\002'
                graphics1 = graphics;
                gameCanvas = this;
                int size2 = gameCanvas.player.accessories.size();
                for(int j1 = 0; j1 < 5; j1++) {
                    for(int i2 = 0; i2 < 5; i2++) {
                        if(j1 * 5 + i2 < size2) {
                            TextItem textItem;
                            if((textItem = (TextItem)gameCanvas.player.accessories.elementAt(j1 * 5 + i2)).level > 0) {
                                textItem.paintImage(graphics1, gameCanvas.bagIndex + i2 * gameCanvas.frameImage.getWidth(), gameCanvas.dialogLine + j1 * gameCanvas.frameImage.getHeight(), 3);
                                drawNumber(graphics1, gameCanvas.bagIndex + i2 * gameCanvas.frameImage.getWidth() + 12, gameCanvas.dialogLine + j1 * gameCanvas.frameImage.getHeight() + 8, textItem.level, gameCanvas.badgeImage2, 10, 10);
                            }
                        } else {
                            j1 = 5;
                            i2 = 5;
                        }
                    }

                }

                if(gameCanvas.cursorTab == 2) {
                    graphics1.drawImage(gameCanvas.cursorImage3, gameCanvas.bagIndex + gameCanvas.cursorCol * gameCanvas.frameImage.getWidth(), gameCanvas.dialogLine + gameCanvas.cursorRow * gameCanvas.frameImage.getHeight(), 3);
                }
                break;

            // This tab ignores bagIndex and dialogLine. It uses a fixed origin of (36, 82) and a
            // 39 px pitch, and its cursor follows the same layout.
            case 3: // '\003'
                graphics1 = graphics;
                gameCanvas = this;
                int size3 = gameCanvas.player.missions2.size();
                for(int k = 0; k < 5; k++) {
                    for(int j2 = 0; j2 < 5; j2++) {
                        if(k * 5 + j2 < size3) {
                            TextItem textItem2;
                            if((textItem2 = (TextItem)gameCanvas.player.missions2.elementAt(k * 5 + j2)).level > 0) {
                                textItem2.paintImage(graphics1, 36 + j2 * 39, 82 + k * 39, 3);
                                drawNumber(graphics1, 36 + j2 * 39 + 14, 82 + k * 39 + 10, textItem2.level, gameCanvas.badgeImage2, 10, 10);
                            }
                        } else {
                            k = 5;
                            j2 = 5;
                        }
                    }

                }

                if(gameCanvas.cursorTab == 3) {
                    graphics1.drawImage(gameCanvas.cursorImage3, 36 + gameCanvas.cursorCol * 39, 82 + gameCanvas.cursorRow * 39, 3);
                }
                break;
        }
        drawGridCursor(graphics);
    }

    /**
     * Draws four quick slots from startX, one every image width + 5 px. The "w + 5 << 2" groups as
     * (w + 5) * 4, because + binds tighter than the shift. With a 30 px image, 35 * 4 / 2 = 70, so
     * startX is 50 and the slots sit at 50, 85, 120 and 155. Anchor 17 is TOP|HCENTER, so these
     * are slot centres.
     */
    private void drawQuickBar(Graphics graphics) {
        int startX = 120 - (bossImages[0].getWidth() + 5 << 2) / 2;
        for(int i = 0; i < 4; i++) {
            graphics.drawImage(bossImages[0], startX + i * (bossImages[0].getWidth() + 5), 244, 17);
            graphics.drawImage(cloudImages[i], startX + i * (bossImages[0].getWidth() + 5), 244 - cloudImages[i].getHeight() + 2, 17);
            // A negative quickSlots entry means the slot is empty and only its frame is drawn.
            if(player.quickSlots[i] >= 0) {
                player.getItem(player.quickSlots[i]).paintProgress(graphics, startX + i * (bossImages[0].getWidth() + 5), 249, 17);
            }
        }

        graphics.drawImage(bossImages[1], startX + cursorColumn * (bossImages[1].getWidth() + 3), 244, 17);
    }

    /**
     * Draws the detail page for the item under the grid cursor, at index cursorRow * 5 +
     * cursorCol. In subStates 28 and 30 the item comes from shopItems2 rather than the hero's
     * items, and the price line replaces the quick-bar picker. The index must exist in whichever
     * list is used.
     */
    private void drawDetailTab(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        CooldownItem item;
        if(subState != 28 && subState != 30) {
            item = player.getItem(cursorRow * 5 + cursorCol);
        } else {
            item = (CooldownItem)shopItems2.elementAt(cursorRow * 5 + cursorCol);
        }
        drawFrameRow(graphics, 1, 20, 50, 200);
        item.paintImage(graphics, 30, 67 - frameImage.getHeight() / 2, 20);
        graphics.drawString(item.getAttribute(0), 120, 67 - lineHeight / 2, 17);
        drawWrappedText(graphics, item.getAttribute(7), detailY, 98);
        // The quick-bar picker is shown only for the hero's own items when confirmFlag is false.
        // confirmFlag alone also switches to the price line.
        if(!confirmFlag && subState != 28 && subState != 30) {
            drawFrameRow(graphics, 1, 20, 199, 200);
            graphics.setColor(16777215);
            graphics.drawString("\u9009\u62e9\u5feb\u6377\u952e", 120, 214 - lineHeight / 2, 17);
            drawQuickBar(graphics);
        } else {
            graphics.drawString((new StringBuffer()).append("\u4ef7\u683c\uff1a").append(item.getIntAttribute(3)).toString(), 15, 320 - 2 * frameImage.getHeight(), 20);
        }
        drawGridCursor(graphics);
        // The message dialog and its button are drawn after the grid cursor, so they cover it.
        if(messageShown) {
            drawDialog(graphics, message);
            drawConfirmButton(graphics, 195);
        }
        drawDetailPanel(graphics);
    }
}
