package com.tellelix;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas whose draw methods render the equipment, item, quest and skill menus on a 240x320
 * screen; anchor 20 is TOP|LEFT, 17 is TOP|HCENTER.
 */
public final class Assets extends GameCanvas implements Runnable, MenuLabels {
    
    /**
     * Shows one equipment piece; which list it comes from depends on subState, so the cursor
     * fields must be valid indices into that list.
     */
    private void drawCharacterDetail(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        EquipItem equipItem;
        // subState 23 reads the party at optionIndex, 27 and 29 read the shop grid, and any other
        // state reads the player's own equipment.
        if (subState == 23) {
            equipItem = (EquipItem)player.getParty().elementAt(optionIndex);
        } else if (subState == 27 || subState == 29) {
            // The grid is 5 columns wide, so row 2, column 3 gives index 13.
            equipItem = (EquipItem)shopItems2.elementAt(cursorRow * 5 + cursorCol);
        } else {
            equipItem = player.getEquipment(cursorRow * 5 + cursorCol);
        }
		drawFrameRow(graphics, 7, 20, 30, 200);
        equipItem.paintImage(graphics, 50, 47 - frameImage.getHeight() / 2, 20);
        graphics.drawString(equipItem.getAttribute(1), 120, 47 - lineHeight / 2, 17);
        graphics.drawString(new StringBuffer().append("等级：").append(equipItem.getIntAttribute(2)).toString(), 30, 47 - lineHeight / 2 + 35, 20);
        graphics.drawString("品级：", 30, 47 - lineHeight / 2 + 70, 20);
        graphics.drawString(new StringBuffer().append("力量：").append(equipItem.getIntAttribute(6)).toString(), 30, 47 - lineHeight / 2 + 105, 20);
        graphics.drawString(new StringBuffer().append("智力：").append(equipItem.getIntAttribute(7)).toString(), 30, 47 - lineHeight / 2 + 140, 20);
        graphics.drawString(new StringBuffer().append("敏捷：").append(equipItem.getIntAttribute(8)).toString(), 30, 47 - lineHeight / 2 + 175, 20);
        graphics.drawString(new StringBuffer().append("体力：").append(equipItem.getIntAttribute(11)).toString(), 30, 47 - lineHeight / 2 + 210, 20);
        // Grades 0 to 3 each get their own text colour; any other grade draws no grade name.
        if (equipItem.getIntAttribute(5) == 0) {
            graphics.setColor(16777215);
            // The grade name starts right after the width of colorNames[0] on the same line as the
            // grade label.
            graphics.drawString("白色", 30 + bodyFont.stringWidth(colorNames[0]), 47 - lineHeight / 2 + 70, 20);
        } else if (equipItem.getIntAttribute(5) == 1) {
            graphics.setColor(255);
            graphics.drawString("蓝色", 30 + bodyFont.stringWidth(colorNames[0]), 47 - lineHeight / 2 + 70, 20);
        } else if (equipItem.getIntAttribute(5) == 2) {
            graphics.setColor(11758591);
            graphics.drawString("紫色", 30 + bodyFont.stringWidth(colorNames[0]), 47 - lineHeight / 2 + 70, 20);
        } else if (equipItem.getIntAttribute(5) == 3) {
            graphics.setColor(16711920);
            graphics.drawString("粉色", 30 + bodyFont.stringWidth(colorNames[0]), 47 - lineHeight / 2 + 70, 20);
        }
        drawGridCursor(graphics);
        // The price line appears only while confirmFlag is set or in subStates 27 and 29.
        if (confirmFlag || subState == 27 || subState == 29) {
            graphics.drawString(new StringBuffer().append("价格：").append(equipItem.getIntAttribute(4)).toString(), 15, 320 - 2 * frameImage.getHeight(), 20);
        }
        if (messageShown) {
        	drawDialog(graphics, message);
			drawConfirmButton(graphics, 195);
        }
        drawDetailPanel(graphics);
    }

    /**
     * Shows one accessory picked by the same 5-column grid index as the equipment view.
     */
    private void drawItemDetail(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        TextItem textItem = player.getAccessory(cursorRow * 5 + cursorCol);
        drawFrameRow(graphics, 1, 20, 30, 200);
        textItem.paintImage(graphics, 25, 47 - frameImage.getHeight() / 2, 20);
        graphics.drawString(textItem.getAttribute(0), 120, 47 - lineHeight / 2, 17);
        drawWrappedText(graphics, textItem.getAttribute(4), detailY, 65 + (lineHeight << 1));
        // This view always shows a fixed price of 1.
        if (confirmFlag || subState == 43) {
            graphics.drawString("价格：1", 15, 320 - 2 * frameImage.getHeight(), 20);
        }
    }

    private void drawBottomPanel(Graphics graphics) {
        drawDialogWithButtons(graphics, new StringBuffer().append("是否要传送到").append(coordText[1]).toString());
    }

    private void drawBackdrop(Graphics graphics) {
        graphics.setColor(16777215);
        drawFramedPanel(graphics, panelImages, backgroundImage3, 0, 0, 240, 320, 0);
    }

    // Fills the panel with the tiled image (or a plain color, -1 for none) and draws a border
    // from the corner piece images[0] and the edge piece images[1].
    private static void drawFramedPanel(Graphics graphics, Image[] images, Image image, int x, int y, int width, int height, int color) {
        // With a tile image, the edges start one tile width in from the panel's left or top;
        // without one, they start at the panel origin.
        int offset = 0;
        // The number of edge pieces is cut back by gridAdjust: 2 when the panel is filled, 1 when
        // it is only outlined.
        int gridAdjust = 2;
        if (image != null) {
            offset = image.getWidth();
            int cols = width / image.getWidth();
            int rows = height / image.getHeight();
            // Columns round up so a partial last column is still covered, while rows round down;
            // for example, width 250 with 16-pixel tiles gives 16 columns.
            if (width % image.getWidth() != 0) {
                cols++;
            }
            // The first and last row and column are left for the border, so 240x320 with 16-pixel
            // tiles paints 13x18 interior tiles.
            cols -= 2;
            rows -= 2;
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    graphics.drawImage(image, x + image.getWidth() + col * image.getWidth(), y + image.getHeight() + row * image.getHeight(), 20);
                }
            }
        } else if (color != -1) {
            graphics.setColor(color);
            graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        } else {
            gridAdjust = 1;
        }
        // The top edge uses the piece as is (TRANS_NONE) and the bottom edge uses TRANS_ROT180.
        for (int i = 0; i < width / images[1].getWidth() - gridAdjust; i++) {
            graphics.drawRegion(images[1], 0, 0, images[1].getWidth(), images[1].getHeight(), 0, x + offset + i * images[1].getWidth(), y, 20);
            graphics.drawRegion(images[1], 0, 0, images[1].getWidth(), images[1].getHeight(), 3, x + offset + i * images[1].getWidth(), y + height - images[1].getHeight(), 20);
        }
        // The side pieces are rotated 90 or 270 degrees, so the piece's width becomes its vertical
        // step.
        for (int i = 0; i < height / images[1].getWidth() - gridAdjust; i++) {
            graphics.drawRegion(images[1], 0, 0, images[1].getWidth(), images[1].getHeight(), 6, x, y + offset + i * images[1].getWidth(), 20);
            // After rotation, the piece's height is its on-screen width, which is why the right
            // edge is inset by getHeight().
            graphics.drawRegion(images[1], 0, 0, images[1].getWidth(), images[1].getHeight(), 5, x + width - images[1].getHeight(), y + offset + i * images[1].getWidth(), 20);
        }
        // The corners are drawn last so they cover the ends of the edge runs; the rotations mirror
        // the one corner image to all four.
        graphics.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), 0, x, y, 20);
        graphics.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), 5, x + width - images[0].getWidth(), y, 20);
        graphics.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), 6, x, y + height - images[0].getHeight(), 20);
        graphics.drawRegion(images[0], 0, 0, images[0].getWidth(), images[0].getHeight(), 3, x + width - images[0].getWidth(), y + height - images[0].getHeight(), 20);
    }

    /**
     * Each row is 30 pixels high and the rows repeat every 35, leaving a 5-pixel gap.
     */
    private void drawFrameRow(Graphics graphics, int count, int x, int y, int width) {
        for (int index = 0; index < count; index++) {
            drawFramedPanel(graphics, frameImages, frameCorner, x, y + index * 35, width, 30, 0);
        }
    }

    private void drawSelectionBar(Graphics graphics, int y) {
        // With no tile image and a colour of -1, this draws only an outline, so the row beneath
        // stays visible.
        drawFramedPanel(graphics, iconRow, null, 10, y, 220, 30, -1);
    }

    /**
     * Draws the track from y=45, with a top cap and 23 middle segments, then the thumb at y.
     */
    private void drawScrollThumb(Graphics graphics, int y) {
        graphics.drawImage(barBackgroundFrames[1], 218, 45 - barBackgroundFrames[1].getHeight(), 20);
        for (int i = 0; i < 23; i++) {
            graphics.drawImage(barBackgroundFrames[0], 218, 45 + i * barBackgroundFrames[0].getHeight(), 20);
        }
        // TRANS_MIRROR_ROT180 flips the top cap vertically to form the bottom cap.
        graphics.drawRegion(barBackgroundFrames[1], 0, 0, barBackgroundFrames[1].getWidth(), barBackgroundFrames[1].getHeight(), 1, 218, 45 + 23 * barBackgroundFrames[0].getHeight(), 20);
        graphics.drawImage(buttonImage2, 218, y, 20);
    }

    private void drawQuestList(Graphics graphics) {
        drawBackdrop(graphics);
        drawTopBar(graphics);
        int visibleCount = missionPageSize;
        drawFrameRow(graphics, visibleCount, 10, 53, 220);
        // The bar's position is relative to the first visible row, so cursorRow2 must stay within
        // scrollOffset..scrollOffset+page-1.
        drawSelectionBar(graphics, 53 + (cursorRow2 - scrollOffset) * 35);
        if (visibleCount >= availableQuestIds.size() ) {
            visibleCount = availableQuestIds.size();
        } else {
            // This runs only when there are more quests than fit on the page, so the divisor is
            // positive. For example, 10 quests, a page of 5 and an offset of 5 give y = 45 + 200 =
            // 245.
            drawScrollThumb(graphics, 45 + scrollOffset * 200 / (availableQuestIds.size() - missionPageSize));
        }
        for (int i = 0; i < visibleCount; i++) {
            // The quest ids are held as objects and parsed from their string form.
            int parseInt = Integer.parseInt(availableQuestIds.elementAt(scrollOffset + i).toString());
            // Quests in state 2 are drawn in white, and all others in the dimmer colour.
            if ( currentMission.getMissionState( parseInt ) == 2 ) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(12961221);
            }
            // Icon frame 0 is never used here; the frame index is 1 plus the quest's field 11.
            graphics.drawImage(missionIconFrames[1 + currentMission.getMissionInt(parseInt, 11)], detailY, 70 - missionIconFrames[1].getHeight() / 2 + i * 35, 20);
            if (currentMission.isMissionDone(parseInt)) {
				graphics.setColor(16763904);
				graphics.drawString(new StringBuffer().append(currentMission.getMissionName(parseInt)).append("[完成]").toString(), 48, 70 - lineHeight / 2 + i * 35, 20);
			}
            if (currentMission.isMissionIdle(parseInt)) {
				graphics.setColor(16763904);
				graphics.drawString(new StringBuffer().append(currentMission.getMissionName(parseInt)).append("[已接]").toString(), 48, 70 - lineHeight / 2 + i * 35, 20);
			} else {
				graphics.drawString(currentMission.getMissionName(parseInt), 48, 70 - lineHeight / 2 + i * 35, 20);
			}
        }
    }

    private void drawQuestDetail(Graphics graphics) {
        drawBackdrop(graphics);
        // rewardY leaves room for two text lines above a 280 baseline; with lineHeight 16 it is
        // 218.
        int rewardY = 280 - (lineHeight << 1) - 30;
        graphics.drawImage(barImage, 120, rewardY, 17);
        drawTopBar(graphics);
        graphics.setColor(16777215);
        graphics.drawString(currentMission.getMissionName(questIndex), 120, 40, 17);
		scroller.layoutText(currentMission.getMissionString(questIndex, 6), 10, 40 + lineHeight, 220, rewardY - (lineHeight << 1) - 40);
		scroller.paint(graphics);
        graphics.drawString("任务奖励", 120, rewardY + 15 - lineHeight / 2, 17);
        drawQuestRewards(graphics, detailY, rewardY + 30, currentMission);
    }

    // Collects the reward items of the current quest; an id of -1 picks a random item.
    private Vector buildItemNames(WorldObject mission) {
        // The reward ids and reward types are parallel vectors, and the types must be at least as
        // long as the ids.
        Vector rewards = mission.getMissionSubTexts(questIndex);
        Vector rewardTypes = mission.getMissionTexts(questIndex);
        Vector items = new Vector(0, 1);
        for (int i = 0; i < rewards.size(); i++) {
            Object placeholder = null;
            // Type 5 looks up cooldown items and type 7 looks up equipment; other types add
            // nothing.
            if (Integer.parseInt(rewardTypes.elementAt(i).toString()) == 5) {
				if ( Integer.parseInt(rewards.elementAt(i).toString()) != -1 ) {
					for ( int j = 0; j < itemList.size(); j++ ) {
						// Every list entry whose worldIndex matches is added, so an unknown id adds no
						// item.
						if ( Integer.parseInt(rewards.elementAt(i).toString()) == ((CooldownItem)itemList.elementAt(j)).worldIndex ) {
							items.addElement( (CooldownItem)itemList.elementAt(j) );
						}
					}
				} else {
					items.addElement( (CooldownItem)itemList.elementAt(GameUtil.randomRange(0,itemList.size()-1)) );
				}
            } else if (Integer.parseInt(rewardTypes.elementAt(i).toString()) == 7) {
				if ( Integer.parseInt(rewards.elementAt(i).toString()) != -1 ) {
					for ( int j = 0; j < equipList.size(); j++ ) {
						if ( Integer.parseInt(rewards.elementAt(i).toString()) == ((EquipItem)equipList.elementAt(j)).worldIndex ) {
							items.addElement( (EquipItem)equipList.elementAt(j) );
						}
					}
				} else {
					items.addElement( (EquipItem)equipList.elementAt(GameUtil.randomRange(0,equipList.size()-1)) );
				}
            }
        }
        return items;
    }

    private void drawQuestRewards(Graphics graphics, int x, int y, WorldObject mission) {
        graphics.setColor(16777215);
        Vector items = buildItemNames(mission);
        for (int i = 0; i < items.size(); i++) {
            WorldObject reward = (WorldObject)items.elementAt(i);
            Object placeholder = null;
            if (reward.layer == 5) {
                CooldownItem cooldown = (CooldownItem)items.elementAt(i);
                // Reward slots are one frame width plus 2 pixels apart, and each icon is inset 4
                // pixels inside its frame.
                graphics.drawImage(frameImage, x + i * ( frameImage.getWidth() + 2 ), y, 20);
                cooldown.paintImage(graphics, x + 4 + i * ( frameImage.getWidth() + 2 ), y + 4, 20);
            } else if (((WorldObject)items.elementAt(i)).layer == 7) {
                EquipItem equip = (EquipItem)items.elementAt(i);
				graphics.drawImage(frameImage, x + i * ( frameImage.getWidth() + 2 ), y, 20);
                equip.paintImage(graphics, x + 4 + i * ( frameImage.getWidth() + 2 ), y + 4, 20);
            }
        }
        mission.getMissionInt(questIndex, 4);
        long exp = mission.getMissionInt(questIndex, 3);
        // Anchor 24 (TOP|RIGHT) right-aligns the experience text at x=230.
        graphics.drawString(new StringBuffer().append("经验 +").append(exp).toString(), 230, y + lineHeight, 24);
    }

    private void drawTaskDetail(Graphics graphics) {
        drawBackdrop(graphics);
        int rewardY = 280 - (lineHeight << 1) - 30;
        graphics.drawImage(barImage, 120, rewardY, 17);
        graphics.setColor(16777215);
        graphics.drawString("任务奖励", 120, rewardY + 15 - lineHeight / 2, 17);
        graphics.drawString(player.getMissionName(questIndex), 120, 40, 17);
        scroller.layoutText(player.getMissionString(questIndex, 6), 10, 40 + lineHeight, 220, rewardY - (lineHeight << 1) - 40);
		scroller.paint(graphics);
        // The progress line is drawn only while the task is not done.
        if (!player.isMissionDone(questIndex)) {
            int valueY = rewardY - lineHeight;
            Graphics textGraphics = graphics;
			Assets self = this;
            String label = "";
            int value = 0;
            // The task's field 14 selects the progress kind; kinds other than 0, 3 and 4 draw
            // nothing.
            switch (self.player.getMissionInt(self.questIndex, 14)) {
                case 0: {
                    String prefix = "剩余";
                    // The label and count come from currentMission in subState 13 and from player
                    // in 14; any other state shows an empty label with 0.
                    if (self.subState == 13) {
                        label = self.currentMission.getMissionTitle(self.questIndex);
                        value = self.currentMission.getMissionInt(self.questIndex, 9);
                    } else if (self.subState == 14) {
                        label = self.player.getMissionTitle(self.questIndex);
                        value = self.player.getMissionInt(self.questIndex, 9);
                    }
                    textGraphics.drawString(new StringBuffer().append(prefix).append(label).append(":").append(value).toString(), 10, valueY, 20);
                    break;
                }
                case 3: {
                    // Shows the player's kills against the target in field 15; case 4 does the
                    // same for max combo against field 16.
                    String prefix = new StringBuffer().append("被击数：").append(self.player.getKills()).append("/").toString();
                    int count = self.player.getMissionInt(self.questIndex, 15);
                    textGraphics.drawString(new StringBuffer().append(prefix).append(count).toString(), 10, valueY, 20);
                    break;
                }
                case 4: {
                    String prefix = new StringBuffer().append("连击数：").append(self.player.getMaxCombo()).append("/").toString();
                    int count = self.player.getMissionInt(self.questIndex, 16);
                    textGraphics.drawString(new StringBuffer().append(prefix).append(count).toString(), 10, valueY, 20);
                    break;
                }
            }
        }
        drawQuestRewards(graphics, detailY, rewardY + 30, player);
    }

    private void drawHeroList(Graphics graphics) {
        int visibleCount = missionPageSize;
		drawBackdrop(graphics);
		drawTopBar(graphics);
		drawFrameRow(graphics, visibleCount, 10, 79, 220);
		// With no active quests, only the empty frame rows are drawn.
		if (activeQuestIds.size() > 0) {
			drawSelectionBar(graphics, 79 + (cursorRow2 - scrollOffset) * 35);
			if (visibleCount >= activeQuestIds.size()) {
				visibleCount = activeQuestIds.size();
			} else {
				drawScrollThumb(graphics, 45 + scrollOffset * 200 / (activeQuestIds.size() - missionPageSize));
			}
			for (int i = 0; i < visibleCount; i++) {
				int parseInt = Integer.parseInt(activeQuestIds.elementAt(scrollOffset + i).toString());
				graphics.drawImage(missionIconFrames[1 + bagTab], detailY, 96 - missionIconFrames[1].getHeight() / 2 + i * 35, 20);
				// Done quests are drawn in gold and locked quests in grey, both with the done
				// suffix; all other quests are drawn in white.
				if (!player.isMissionDone(parseInt) && !player.isMissionLocked(parseInt)) {
                    graphics.setColor(16777215);
                    graphics.drawString(player.getMissionName(parseInt), 48, 94 - lineHeight / 2 + i * 35, 20);
                } else {
                    if (player.isMissionDone(parseInt)) {
                        graphics.setColor(16763904);
                    } else {
                        graphics.setColor(12961221);
                    }
					graphics.drawString(new StringBuffer().append(player.getMissionName(parseInt)).append("[完成]").toString(), 48, 94 - lineHeight / 2 + i * 35, 20);
                }
			}
		}
    }

    private void drawSkillDetail(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        if (subState == 6) {
            Weapon weapon = (Weapon)player.getItemList().elementAt(itemCursor);
            drawFrameRow(graphics, 1, 20, 50, 200);
            // iconSheet is a vertical strip of 22x22 icons with one row per type;
            // skillTable[type][1] is the name and [2] is the description.
            graphics.drawRegion(iconSheet, 0, weapon.getType() * 22, 22, 22, 0, 30, 56, 20);
            graphics.drawString(SkillManager.skillTable[weapon.getType()][1], 120, 67 - lineHeight / 2, 17);
            drawFrameRow(graphics, 1, 20, 255, 200);
            graphics.setColor(16763904);
            graphics.drawString(new StringBuffer().append("Lv：").append(weapon.getDisplayLevel()).toString(), 40, 272 - lineHeight / 2, 17);
            graphics.drawString(new StringBuffer().append("金钱：").append(weapon.getPrice()).toString(), 130, 272 - lineHeight / 2, 17);
			scroller.layoutText( new StringBuffer().append(SkillManager.skillTable[weapon.getType()][2]).append("|需要玩家级别：").append( Weapon.levelTable[weapon.getType()][weapon.getLevel()]).toString(), detailY, 105, 240 - (detailY << 1), 177);
            scroller.paint( graphics );
        }
        if (messageShown) {
            drawDialog(graphics, message);
            drawConfirmButton(graphics, 195);
        }
    }

    private void drawSkillList(Graphics graphics) {
        int visibleCount = columnCount;
        drawBackdrop(graphics);
        drawTopBar(graphics);
        drawFrameRow(graphics, visibleCount, 10, 70, 200);
        drawSelectionBar(graphics, 70 + (detailCursor - itemPageStart) * 35);
        graphics.setColor(13282439);
        if (player.getItemList().size() <= columnCount) {
            visibleCount = player.getItemList().size();
        } else {
            // Same thumb mapping as the quest list, but over a 180-pixel range starting at y=65.
            drawScrollThumb(graphics, 65 + itemPageStart * 180 / (player.getItemList().size() - columnCount));
        }
        for (int i = 0; i < visibleCount; i++) {
			int iconIndex = ((Weapon)player.getItemList().elementAt(itemPageStart + i)).getType();
            graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 30, 74 + i * 35, 20);
            graphics.drawString(SkillManager.skillTable[((Weapon)player.getItemList().elementAt(itemPageStart + i)).getType()][1], 60, 87 - lineHeight / 2 + i * 35, 20);
        }
    }

    private void drawSkillUpgradeList(Graphics graphics) {
    	int visibleCount = columnCount;
        drawBackdrop(graphics);
        drawTopBar(graphics);
        drawFrameRow(graphics, visibleCount, 10, 70, 200);
        drawSelectionBar(graphics, 70 + (detailCursor - itemPageStart) * 35);
        graphics.setColor(13282439);
        if (player.getSkillList().size() <= columnCount) {
            visibleCount = player.getSkillList().size();
        } else {
            drawScrollThumb(graphics, 65 + itemPageStart * 180 / (player.getSkillList().size() - columnCount));
        }
        for (int i = 0; i < visibleCount; i++) {
            int iconIndex = ((Weapon)player.getSkillList().elementAt(itemPageStart + i)).getType();
			graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 30, 74 + i * 35, 20);
            graphics.drawString( SkillManager.skillTable[iconIndex][1], 60, 87 - lineHeight / 2 + i * 35, 20);
		}
    }

    private void drawSkillHotkeyMenu(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        if (subState == 10 || subState == 45) {
            int iconIndex = ((Weapon)player.getSkillList().elementAt(detailCursor)).getType();
			drawFrameRow(graphics, 1, 20, 35, 200);
            graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 30, 36, 20);
            // Anchor 36 is BOTTOM|LEFT, so y here marks the text's bottom edge.
            graphics.drawString(new StringBuffer().append("等级: ").append(((Weapon)player.getSkillList().elementAt(detailCursor)).getDisplayLevel()).toString(), 20,  85 + lineHeight + 5 - 20, 36);
            graphics.drawString(SkillManager.skillTable[((Weapon)player.getSkillList().elementAt(detailCursor)).getType()][1], 100, 67 - lineHeight / 2 - 20, 20);
            graphics.setColor(11119017);
            drawFrameRow(graphics, 1, 20, 199, 200);
            graphics.drawString("选择快捷键", 120, 214 - lineHeight / 2, 17);
            drawInventoryBar(graphics);
            scroller.layoutText( SkillManager.skillTable[((Weapon)player.getSkillList().elementAt(detailCursor)).getType()][2], 20, 75 + 2 * lineHeight + 5 - 20, 240 - ( detailY << 1 ), 121 );
        }
		scroller.paint( graphics );
    }
}
