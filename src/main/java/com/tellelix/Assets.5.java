package com.tellelix;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class Assets extends GameCanvas implements MenuLabels, Runnable {

    private void drawInventoryBar(Graphics graphics) {
        // Centres four slots spaced frameWidth + 5 apart, using startX = 120 - 2 * (frameWidth +
        // 5). A 30-pixel frame gives startX 50 and slot centres at 50, 85, 120 and 155.
        int startX = 120 - ((frameImage.getWidth() + 5) << 2) / 2;
        for (int slot = 0; slot < 4; ++slot) {
            graphics.drawImage(frameImage, startX + slot * (frameImage.getWidth() + 5), 244, Graphics.TOP | Graphics.HCENTER);
            // The bottom of the cloud sits 2 pixels below the top of the frame.
            graphics.drawImage(cloudImages[slot], startX + slot * (frameImage.getWidth() + 5), 244 - cloudImages[slot].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            // An empty slot draws only its frame and cloud.
            if (player.skills.equipped[slot] != null) {
                int iconIndex = player.skills.equipped[slot].getIconIndex();
                // iconSheet is a vertical strip of 22x22 cells, and getIconIndex picks the row.
                graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, Sprite.TRANS_NONE, startX - 10 + slot * (frameImage.getWidth() + 5), 245, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(bossImages[1], startX + cursorColumn * (bossImages[1].getWidth() + 3), 244, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawDialogPanel(Graphics graphics) {
        // The panel appears only when the current mission's layer is 2. A null mission draws
        // nothing.
        if (currentMission != null && ((WorldObject) currentMission).layer == 2) {
            drawFramedPanel(graphics, panelImages, backgroundImage3, 0, 320 - 70, 240, 70, 0);
            graphics.drawImage(iconImage, 0, 320 - iconImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFFFFFF);
            // Text starts to the right of the icon and below the panel's top border piece.
            drawWrappedText(graphics, dialogLines[chapterIndex], 0 + iconImage.getWidth(), 320 - 70 + panelImages[1].getHeight());
        }
    }

    // Draws the text in fixed-width chunks and returns the number of lines.
    private static int drawWrappedText(Graphics graphics, String text, int x, int y) {
        // Leaves one character width of right margin. With charWidth 12 and x 0, (240 - 0 - 12) /
        // 12 gives 19 characters per line. An x that leaves room for fewer than two characters
        // makes this 0, and the divisions below then throw ArithmeticException.
        int charsPerLine = (240 - x - charWidth) / charWidth;
        // This is the ceiling of length / charsPerLine. For example, 38 characters at 19 per line
        // give 38 / 19 + 1 = 3, which drops to 2 because the remainder is zero. An empty string
        // yields 0 lines and draws nothing.
        int lines = text.length() / charsPerLine + 1;
        if (text.length() % charsPerLine == 0) {
            lines--;
        }
        int offset = 0;
        for (int line = 0; line < lines; line++) {
            // Every line but the last takes a full charsPerLine; the last takes only what remains.
            int segLen = (text.length() - line * charsPerLine >= charsPerLine) ? charsPerLine : (text.length() - line * charsPerLine);
            graphics.drawSubstring(text, line * charsPerLine, segLen, x, y + line * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        return lines;
    }

    private void drawGridBoard(Graphics graphics) {
        fillBlack(graphics);
        drawBackdrop(graphics);
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 5; ++col) {
                graphics.drawImage(frameImage, 36 + col * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        int size = shopItems2.size();
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 5; ++col) {
                // Items fill the grid row by row, starting at index row * 5 + col, so at most 25
                // are shown.
                if (row * 5 + col < size) {
                    WorldObject item = (WorldObject) shopItems2.elementAt(row * 5 + col);
                    EquipItem equip = null;
                    CooldownItem cooldown = null;
                    // Only layer 7 entries (EquipItem) and layer 5 entries (CooldownItem) are
                    // drawn, and only while their visible or frame2 count is positive. Any other
                    // entry leaves its cell empty.
                    if (item.layer == 7) {
                        equip = (EquipItem) shopItems2.elementAt(row * 5 + col);
                    } else if (item.layer == 5) {
                        cooldown = (CooldownItem) shopItems2.elementAt(row * 5 + col);
                    }
                    if (equip != null && equip.visible > 0) {
                        equip.paintImage(graphics, 36 + col * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (cooldown != null && cooldown.frame2 > 0) {
                        cooldown.paintImage(graphics, 36 + col * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    // Once the list runs out, setting both counters to 5 ends the inner and outer
                    // loops together.
                    row = 5;
                    col = 5;
                }
            }
        }
        // The cursor uses the same 39-pixel grid as the cells.
        graphics.drawImage(cursorImage3, 36 + cursorCol * 39, 82 + cursorRow * 39, Graphics.HCENTER | Graphics.VCENTER);
        drawGridCursor(graphics);
    }

    private void drawGridCursor(Graphics graphics) {
        graphics.drawImage(panelImage, 120, 320 - panelImage.getHeight() - 8, Graphics.TOP | Graphics.HCENTER);
        // The coin count starts half of cursorImage2's width to the right of centre.
        drawNumber(graphics, 120 + 5 * cursorImage2.getWidth() / 10, 320 - panelImage.getHeight() - 8 + panelImage.getHeight() / 2, player.getCoins(), cursorImage2, 10, 10);
    }

    private static void drawPartialImage(Graphics graphics, Image image, int x, int y, int srcY) {
        // Skips the top srcY rows while keeping the bottom anchored at y 310, so a larger srcY
        // hides more from the top. srcY must lie within the image height, or drawRegion throws
        // IllegalArgumentException.
        graphics.drawRegion(image, 0, srcY, image.getWidth(), image.getHeight() - srcY, Sprite.TRANS_NONE, x, 320 - 10, Graphics.LEFT | Graphics.BOTTOM);
    }

    private static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    private void drawSoftKeyLabels(Graphics graphics) {
        graphics.setColor(0xFFFFB8);
        // A value of -1 hides the button; any other value indexes MenuLabels.label.
        if (cursorX != -1) {
            graphics.drawImage(buttonImage, 10, 320 - buttonImage.getHeight() - 8, Graphics.TOP | Graphics.LEFT);
            // Shifting one charWidth left of the button centre centres a label that is two
            // characters wide.
            graphics.drawString(MenuLabels.label[cursorX], 10 + buttonImage.getWidth() / 2 - charWidth, 320 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (cursorY != -1) {
            graphics.drawImage(buttonImage, 230 - buttonImage.getWidth(), 320 - buttonImage.getHeight() - 8, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(MenuLabels.label[cursorY], 230 - buttonImage.getWidth() + buttonImage.getWidth() / 2 - charWidth, 320 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawCoinRevivePrompt(Graphics graphics) {
        String message = "没有复活硬币，按确定回城";
        // One quarter image is drawn four times (plain, mirrored, mirrored and rotated, and
        // rotated), all meeting at 120,160. Together they form a symmetric frame.
        graphics.drawImage(unusedTitleImage, 120, 160, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(unusedTitleImage, 0, 0, unusedTitleImage.getWidth(), unusedTitleImage.getHeight(), Sprite.TRANS_MIRROR, 120, 160, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(unusedTitleImage, 0, 0, unusedTitleImage.getWidth(), unusedTitleImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, 120, 160, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(unusedTitleImage, 0, 0, unusedTitleImage.getWidth(), unusedTitleImage.getHeight(), Sprite.TRANS_ROT180, 120, 160, Graphics.TOP | Graphics.LEFT);
        // subState 35 shows the coin prompt with its two arrows and returns before the confirm
        // button is drawn.
        if (subState == 35) {
            drawCenteredText(graphics, "使用复活硬币复活");
            graphics.drawImage(arrowImages[0], 30 + arrowImages[0].getWidth(), 195 - arrowImages[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(arrowImages[1], 210 - 2 * arrowImages[1].getWidth(), 195 - arrowImages[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            return;
        }
        drawCenteredText(graphics, message);
        drawConfirmButton(graphics, 200);
    }

    private void drawCenteredText(Graphics graphics, String text) {
        Font font = graphics.getFont();
        int height = graphics.getFont().getHeight();
        // The width available inside the frame is twice the quarter image's width, less 10 pixels
        // on each side.
        int maxWidth = (unusedTitleImage.getWidth() << 1) - 20;
        int length = text.length();
        graphics.setColor(0xFFFFFF);
        int y = 140;
        int start = 0;
        // The line grows one character at a time and breaks once its measured width exceeds
        // maxWidth. Lines are bottom-anchored from y 140 and spaced height + 4 apart.
        for (int end = 1; end < length; ++end) {
            String line = text.substring(start, end);
            if (font.stringWidth(line) > maxWidth) {
                graphics.drawString(line, 120, y, Graphics.HCENTER | Graphics.BOTTOM);
                y += height + 4;
                start = end;
            }
        }
        // Whatever follows the last break is drawn here, so an empty string still draws one empty
        // line.
        graphics.drawString(text.substring(start), 120, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    private void drawDetailPanel(Graphics graphics) {
        if (keepWaiting) {
            int panelHeight = (menuLabels.length * backgroundImage3.getWidth()) << 2;
            int y = (320 - panelHeight) / 2;
            drawFramedPanel(graphics, panelImages, backgroundImage3, 60, y, 120, panelHeight, 0x898989);
            y += 10;
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < menuLabels.length; ++i) {
                graphics.drawString(menuLabels[i], 120, y + lineSpacing * i, Graphics.TOP | Graphics.HCENTER);
            }
            graphics.setColor(0, 0, 255);
            // The selected label is redrawn in blue over its white copy.
            graphics.drawString(menuLabels[listRow], 120, y + lineSpacing * listRow, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawMenuOptions(Graphics graphics) {
        drawBottomBar(graphics);
        drawFramedPanel(graphics, panelImages, backgroundImage3, 75, 90, 90, 140, 0);
        graphics.setColor(0xFFFFFF);
        for (int i = 0; i < menuItems2.length; ++i) {
            graphics.drawImage(itemImages[i], 120 - itemImages[i].getWidth() - 5, 105 + i * (itemImages[i].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(menuItems2[i], 125, 105 + i * (itemImages[i].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0x00F4FF);
        // The selected item is redrawn in cyan over its white copy. itemImages needs at least as
        // many entries as menuItems2.
        graphics.drawString(menuItems2[characterCursor], 125, 105 + characterCursor * (itemImages[characterCursor].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawSelectionList(Graphics graphics) {
        // The panel is drawn at twice this height from y = 160 - panelHeight, which keeps it
        // centred on y 160. With a 10x10 background and 3 choices, the height is 10 * 2 * 3 / 2 +
        // 15 = 45 and y is 115, so the panel is drawn 90 tall. Its width is 40 * 3 = 120, starting
        // at x 60.
        int panelHeight = backgroundImage3.getHeight() * (choiceCount - 1) * 3 / 2 + 15;
        int y = 160 - panelHeight;
        int panelWidth = backgroundImage3.getWidth() << 2;
        int x = 120 - panelWidth * 3 / 2;
        drawFramedPanel(graphics, panelImages, backgroundImage3, x, y, panelWidth * 3, panelHeight << 1, 0);
        for (int i = 0; i < choiceCount; ++i) {
            // Each icon is centred vertically in a row as tall as arrowImage4. The arrow is drawn
            // only on row commandIndex.
            graphics.drawImage(choiceIcons[i], 120, y + 25 + i * arrowImage4.getHeight() + arrowImage4.getHeight() / 2 - choiceIcons[i].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            if (commandIndex == i) {
                graphics.drawImage(arrowImage4, 120, y + 25 + i * arrowImage4.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private void drawTimerScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(coverImage, 0, 0, 0);
        if (stage == 3 || subState == 40 || subState == 34) {
            // The value shown is currentState times 10. The coin icon follows it, shifted one
            // tenth of cursorImage2's width for each digit.
            drawNumber(graphics, 120, 289 - cursorImage2.getHeight() + 3, currentState * 10, cursorImage2, 10, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(coinImage, 120 + countDigits((long) (currentState * 10)) * cursorImage2.getWidth() / 10, 289 - cursorImage2.getHeight() + 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void fillBlack(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
    }

    private void drawStatsPanel(Graphics graphics) {
        fillBlack(graphics);
        drawBackdrop(graphics);
        heroSprite.playAndDraw(graphics);
        // Each value appears once the intro animation reaches its frame, so the values are
        // revealed one per frame. Action 1 shows them all at once.
        if (heroSprite.frameIndex > 0 || heroSprite.actionIndex == 1) {
            drawNumber(graphics, 150, 60, player.getFinalScore(), arrowImage2, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (heroSprite.frameIndex >= 2 || heroSprite.actionIndex == 1) {
            drawNumber(graphics, 150, 85, player.getScore(), arrowImage2, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (heroSprite.frameIndex >= 3 || heroSprite.actionIndex == 1) {
            drawNumber(graphics, 150, 107, player.getKills(), arrowImage2, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (heroSprite.frameIndex >= 4 || heroSprite.actionIndex == 1) {
            drawNumber(graphics, 150, 129, player.getHitCount(), arrowImage2, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (heroSprite.frameIndex >= 5 || heroSprite.actionIndex == 1) {
            drawNumber(graphics, 150, 151, player.getMaxCombo(), arrowImage2, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (heroSprite.frameIndex >= 6 || heroSprite.actionIndex == 1) {
            // arrowImage2 is cut into 12 equal cells. The last two cells are the separators after
            // the minutes and after the seconds. Seconds are not zero-padded, so 65 seconds reads
            // 1, separator, 5.
            int minutes = player.getTimeSeconds() / 60;
            int seconds = player.getTimeSeconds() % 60;
            drawNumber(graphics, 30, 190, minutes, arrowImage2, 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(arrowImage2, arrowImage2.getWidth() - 2 * (arrowImage2.getWidth() / 12), 0, arrowImage2.getWidth() / 12, arrowImage2.getHeight(), Sprite.TRANS_NONE, 30 + countDigits((long) minutes) * (arrowImage2.getWidth() / 12), 190, Graphics.TOP | Graphics.LEFT);
            // Each part moves x on by countDigits cells, plus one cell for the separator.
            drawNumber(graphics, 30 + (countDigits((long) minutes) + 1) * (arrowImage2.getWidth() / 12), 190, seconds, arrowImage2, 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(arrowImage2, arrowImage2.getWidth() - arrowImage2.getWidth() / 12, 0, arrowImage2.getWidth() / 12, arrowImage2.getHeight(), Sprite.TRANS_NONE, 30 + (countDigits((long) minutes) + countDigits((long) seconds) + 1) * (arrowImage2.getWidth() / 12), 190, Graphics.TOP | Graphics.LEFT);
        }
        if (heroSprite.frameIndex >= 7 || heroSprite.actionIndex == 1) {
            // Entries of digitImages from index 4 onward form a second set, picked by difficulty.
            graphics.drawImage(digitImages[player.difficulty + 4], 30, 242, Graphics.TOP | Graphics.LEFT);
        }
        // When action 0 finishes its last frame, this switches to action 1, so from then on every
        // value and the rank marks are drawn.
        if (heroSprite.actionIndex == 0 && heroSprite.isLastFrame(0, heroSprite.frameIndex)) {
            heroSprite.setAction(1);
        }
        if (heroSprite.actionIndex == 1) {
            // Rank 0 draws three marks, rank 1 draws two, and any other rank draws one.
            switch (player.getRank()) {
                case 0:
                    graphics.drawImage(closeImage, 125, 193, 0);
                    graphics.drawImage(closeImage, 140, 203, 0);
                    graphics.drawImage(closeImage, 150, 213, 0);
                    break;
                case 1:
                    graphics.drawImage(closeImage, 125, 193, 0);
                    graphics.drawImage(closeImage, 145, 203, 0);
                    break;
                default:
                    graphics.drawImage(closeImage, 134, 203, 0);
                    break;
            }
        }
    }

    private void drawCardList(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        drawFramedPanel(graphics, panelImages, backgroundImage3, 0, 90, 240, 140, 0);
        drawConfirmButton(graphics, 230);
        graphics.drawImage(gemImages[1], 120, 93, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0xFFFFFF);
        // Cards sit in a single row at a pitch of frameWidth + 2, with no wrapping. Icons are
        // inset 4 pixels, and each label sits to the right of its frame. An entry that is neither
        // layer 5 nor layer 7 is skipped but still takes up its slot position.
        for (int i = 0; i < cardList.size(); ++i) {
            WorldObject item = (WorldObject) cardList.elementAt(i);
            Object dummy = null;
            if (item.layer == 5) {
                CooldownItem cooldown = (CooldownItem) cardList.elementAt(i);
                graphics.drawImage(frameImage, 15 + i * (frameImage.getWidth() + 2), 90 + gemImages[1].getHeight() + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                cooldown.paintImage(graphics, 19 + i * (frameImage.getWidth() + 2), 90 + gemImages[1].getHeight() + 4 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(cooldown.getAttribute(0), 15 + i * (frameImage.getWidth() + 2) + frameImage.getWidth() + 5, 90 + gemImages[1].getHeight() + frameImage.getHeight() / 2 - lineHeight / 2 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
            } else if (((WorldObject) cardList.elementAt(i)).layer == 7) {
                EquipItem equip = (EquipItem) cardList.elementAt(i);
                graphics.drawImage(frameImage, 15 + i * (frameImage.getWidth() + 2), 90 + gemImages[1].getHeight() + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                equip.paintImage(graphics, 19 + i * (frameImage.getWidth() + 2), 90 + gemImages[1].getHeight() + 4 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(equip.getAttribute(1), 15 + i * (frameImage.getWidth() + 2) + frameImage.getWidth() + 5, 90 + gemImages[1].getHeight() + frameImage.getHeight() / 2 - lineHeight / 2 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void drawLocationHeader(Graphics graphics) {
        graphics.drawImage(buttonImage3, 240 - buttonImage3.getWidth(), 0, 0);
        graphics.setColor(0xFFFFFF);
        // Known map files get fixed titles. Any other map shows regionNames[player.stage] with the
        // difficulty label in brackets.
        if (audio.getMapName().equals("0_1.m")) {
            graphics.drawString("艾尔文防线", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (audio.getMapName().equals("h_0.m")) {
            graphics.drawString("赫顿玛尔东区", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (audio.getMapName().equals("h_1.m")) {
            graphics.drawString("赫顿玛尔西区", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (audio.getMapName().equals("x_0.m")) {
            graphics.drawString("西海岸东区", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (audio.getMapName().equals("x_1.m")) {
            graphics.drawString("西海岸西区", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (audio.getMapName().equals("gt.m")) {
            graphics.drawString("根特", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawString(regionNames[player.stage] + "[" + optionLabels[player.difficulty] + "]", 120, buttonImage3.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        // tipMap is optional and is drawn only when set.
        if (hud != null) {
            hud.drawBoard(graphics);
        }
    }

    private void drawUnitCard(Graphics graphics) {
        graphics.drawImage(bgImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
        // cardType 1 draws the card upright, 30 pixels lower. cardType 0 draws it rotated 180
        // degrees at the card origin. Any other value draws no card, but the overlays below still
        // appear. cardX, cardY, cardType, mapRequestLevelData and figureImages are all indexed by
        // player.stage.
        if (cardType[player.stage] == 1) {
            graphics.drawImage(cardImage, cardX[player.stage], cardY[player.stage] + 30, Graphics.TOP | Graphics.LEFT);
        } else if (cardType[player.stage] == 0) {
            graphics.drawRegion(cardImage, 0, 0, cardImage.getWidth(), cardImage.getHeight(), Sprite.TRANS_ROT180, cardX[player.stage], cardY[player.stage], Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(digitImages[player.difficulty], cardX[player.stage] + 7, cardY[player.stage] + 36, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(mapRequestLevelData[player.stage], cardX[player.stage] + 40, cardY[player.stage] + 26, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(figureImages[player.stage], cardX[player.stage] + cardImage.getWidth() / 2, cardY[player.stage] + 39, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(digitImages[player.difficulty + 4], cardX[player.stage] + cardImage.getWidth() / 2, cardY[player.stage] + 36 + digitImages[player.difficulty + 4].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
        // The left arrow is the mirrored image and the right arrow is the plain one.
        graphics.drawRegion(arrowImage3, 0, 0, arrowImage3.getWidth(), arrowImage3.getHeight(), Sprite.TRANS_MIRROR, cardX[player.stage] + arrowImage3.getWidth() + 5, cardY[player.stage] + 36 + digitImages[player.difficulty + 4].getHeight() + 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(arrowImage3, cardX[player.stage] + cardImage.getWidth() - 2 * arrowImage3.getWidth() - 5, cardY[player.stage] + 36 + digitImages[player.difficulty + 4].getHeight() + 4, Graphics.TOP | Graphics.LEFT);
    }

    // Maps touch areas to the soft keys and the number keys 1, 3, 7 and 9.
    public final void pointerPressed(int x, int y) {
        // Every area uses strict comparisons, so border pixels hit nothing. The checks are
        // independent, so a point inside two areas sends both keys. The character literals widen
        // to their char codes, which equal Canvas.KEY_NUM1, KEY_NUM3, KEY_NUM7 and KEY_NUM9.
        if (x > 0 && x < leftButtonRight && y > barWidth && y < buttonBottom) {
            keyPressed(-6);
        }
        if (x > buyCount && x < panelX && y > barWidth && y < buttonBottom) {
            keyPressed(-7);
        }
        // The bottom bar is split into four slots of bottomBarSlotWidth starting at bottomBarX.
        // From left to right they send 1, 3, 7 and 9.
        if (x > buttonTop && x < buttonTop + bottomBarSlotWidth && y > battleCount && y < 320) {
            keyPressed('1');
        }
        if (x > buttonTop + bottomBarSlotWidth && x < buttonTop + (bottomBarSlotWidth << 1) && y > battleCount && y < 320) {
            keyPressed('3');
        }
        if (x > buttonTop + (bottomBarSlotWidth << 1) && x < buttonTop + bottomBarSlotWidth * 3 && y > battleCount && y < 320) {
            keyPressed('7');
        }
        if (x > buttonTop + bottomBarSlotWidth * 3 && x < buttonTop + (bottomBarSlotWidth << 2) && y > battleCount && y < 320) {
            keyPressed('9');
        }
    }
}
