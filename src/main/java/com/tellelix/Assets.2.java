package com.tellelix;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas for a fixed 240x320 layout (centre point 120,160). It runs startup, the
 * menus, map loading and all drawing. state picks the top-level screen, and subScreen picks the
 * page drawn over the game screen in state 2.
 */
public final class Assets extends GameCanvas implements MenuLabels, Runnable {

    // Loads a map one step per call; loadStep tracks the progress.
    private void loadMap(String mapName) {
        // Each call runs one step and returns, so the load is spread across many calls. The caller
        // must keep calling until step 10 switches to state 2. Steps 0 and 1 only advance the
        // counter.
        switch (currentState) {
            case 0:
                currentState++;
                return;
            case 1:
                currentState++;
                return;
            case 2:
                // Every later step reads from or binds to this world, so it has to exist before
                // steps 3 to 9.
                this.audio = new MapLoader(mapName);
                currentState++;
                return;
            case 3:
                // The item lists are static and built only on the first load, when they are still
                // empty. Later maps keep the same objects and only point them at the new world.
                if (itemList.size() == 0) {
                    // Icons are matched to items by position, so the icon file must hold at least
                    // one entry fewer than there are items.
                    itemIcons = resourceLoader.loadImages("/item_icon_big.dat");
                    Vector data = this.audio.loadObjectList("item.it");
                    for (int i = 0; i < data.size(); i++) {
                        // the last item reuses the icon before it
                        if (i == data.size() - 1) {
                            // With 5 items, items 0 to 3 take icons 0 to 3 and item 4 takes icon 3
                            // as well.
                            itemList.addElement(new CooldownItem((WorldObject) data.elementAt(i), this.audio, itemIcons[i - 1], gameStateFrames[5]));
                        } else {
                            itemList.addElement(new CooldownItem((WorldObject) data.elementAt(i), this.audio, itemIcons[i], gameStateFrames[5]));
                        }
                    }
                } else {
                    // rebind the cached items to the new world
                    for (int i = 0; i < itemList.size(); i++) {
                        CooldownItem item = (CooldownItem) itemList.elementAt(i);
                        MapLoader current = this.audio;
                        // Clearing the field before System.gc() means this object holds no
                        // reference to the previous world during the collection.
                        item.owner = null;
                        System.gc();
                        item.owner = current;
                    }
                }
                System.out.println(new StringBuffer().append("9999999999999999999999999999999999999itemAllVector: ")
                        .append(itemList.size()).toString());
                currentState++;
                return;
            case 4:
                // Same build-once-then-rebind rule as the items, without icons.
                if (equipList.size() == 0) {
                    Vector data = this.audio.loadObjectList("equip.it");
                    for (int i = 0; i < data.size(); i++) {
                        equipList.addElement(new EquipItem((WorldObject) data.elementAt(i), this.audio));
                    }
                } else {
                    for (int i = 0; i < equipList.size(); i++) {
                        EquipItem equipment = (EquipItem) equipList.elementAt(i);
                        MapLoader current = this.audio;
                        equipment.owner = null;
                        System.gc();
                        equipment.owner = current;
                    }
                }
                currentState++;
                return;
            case 5:
                if (effectList.size() == 0) {
                    missionIcons = resourceLoader.loadImages("/missionitem.dat");
                    Vector data = this.audio.loadObjectList("mission.it");
                    for (int i = 0; i < data.size(); i++) {
                        WorldObject object = (WorldObject) data.elementAt(i);
                        // Attribute 5 of each mission object is its icon index and must lie within
                        // the images loaded from missionitem.dat.
                        effectList.addElement(new TextItem(object, this.audio, missionIcons[object.getIntAttribute(5)]));
                    }
                } else {
                    for (int i = 0; i < effectList.size(); i++) {
                        TextItem missionItem = (TextItem) effectList.elementAt(i);
                        MapLoader current = this.audio;
                        missionItem.owner = null;
                        System.gc();
                        missionItem.owner = current;
                    }
                }
                currentState++;
                return;
            case 6:
                // An existing hero is kept across map changes in both branches. Only a missing
                // hero is created from player.it.
                if (!dirty) {
                    if (this.player == null) {
                        this.player = new PlayerHero((WorldObject) this.audio.loadObjectList("player.it").elementAt(0), this.audio);
                        // Keeps the hero's mission log, which load() fills from the save, so that
                        // step 9 can copy it into the hero's actions if those are found empty.
                        carriedItems = this.player.getMissionLog();
                        this.player.load();
                    }
                } else if (this.player == null) {
                    // A new game drops the session state and the saved items before the fresh hero
                    // is built, so nothing carries over.
                    GameUtil.deleteRecord();
                    carriedItems.removeAllElements();
                    this.player = new PlayerHero((WorldObject) this.audio.loadObjectList("player.it").elementAt(0), this.audio);
                }
                currentState++;
                return;
            case 7:
                // The hero is attached to the new world before its position is set. On gt.m the
                // hero goes to the nearer map end; otherwise to the entrance matching the portal.
                this.audio.setFocusObject(this.player);
                this.audio.addObject(this.player);
                this.player.setMap(this.audio);
                if (this.player.isGtMap()) {
                    this.player.resetPosition();
                } else {
                    this.player.alignToStage();
                }
                this.player.refreshPet();
                currentState++;
                return;
            case 8:
                {
                    // Rebuilt on every map. Entry i of npcs is drawn with npcNameImages[i], so the
                    // order here must match that array.
                    effectQueue.removeAllElements();
                    Vector objects = this.audio.getCurrentLayer();
                    for (int i = 0; i < objects.size(); i++) {
                        WorldObject object = (WorldObject) objects.elementAt(i);
                        // Types 3, 10, 11 and 23 are replaced in place by a Monster at the same
                        // position, and type 2 is collected as an NPC. setElementAt keeps the list
                        // size, so the loop index stays valid.
                        if (object.layer != 3 && object.layer != 11 && object.layer != 10 && object.layer != 23) {
                            if (object.layer == 2) {
                                effectQueue.addElement(object);
                            }
                        } else {
                            System.out.println(new StringBuffer()
                                    .append("\u5c06GameObject \u66ff\u6362\u6210 Monster: ").append(object.layer).toString());
                            objects.setElementAt(new Monster(object, object.posX, object.posY, this.audio), i);
                            // The old object's images are dropped only after its replacement,
                            // which copied them, is in the list.
                            object.animation = null;
                            object.image = null;
                        }
                    }
                    currentState++;
                    return;
                }
            case 9:
                // Cleared before markTalkedTo runs.
                BoardRenderer.highlightEnabled = false;
                markTalkedTo(mapName);
                // the player's actions list is declared on WorldObject
                if (carriedItems.size() > 0 && ((WorldObject) this.player).actions.size() == 0) {
                    for (int i = 0; i < carriedItems.size(); i++) {
                        ((WorldObject) this.player).actions.addElement(carriedItems.elementAt(i));
                        removeFinishedMissions();
                    }
                }
                refreshMissionStatus();
                currentState++;
                return;
            case 10:
                // Reset first so the next map load starts again at step 0.
                currentState = 0;
                enterStage(2);
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics graphics) {
        // Until startupState turns positive, each frame decodes one of the 20 entries in
        // encodedStrings and shows only black. All of them are decoded after 20 frames.
        if (finishedFlag <= 0) {
            // decode one string per frame during startup
            if (frameTimer < 20) {
                debugStrings[frameTimer] = decodeString(debugStrings[frameTimer]);
                frameTimer++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        // The four listed screen states are drawn by the switch at the end of this method. Every
        // other state takes the normal path below.
        if (getScreenState() != 851657 && getScreenState() != 851655 && getScreenState() != 851656 && getScreenState() != 187988) {
            // While paused, only the prompt is drawn and nothing else is painted.
            if (overlayOpen) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                // Anchor 33 is HCENTER|BOTTOM. Elsewhere 17 is HCENTER|TOP, 3 is HCENTER|VCENTER
                // and 20 is TOP|LEFT.
                graphics.drawString("\u6309\u4e2d\u95f4\u952e\u7ee7\u7eed", 120, 160, 33);
                return;
            }
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setFont(bodyFont);
            // The first switch draws the base screen for the state. The second adds the subScreen
            // page, but only in state 2.
            switch (stage) {
                case 0:
                    fillScreen(graphics, 16777215);
                    // Each splash frame stays for 2000 units of splashTime; a value of 4500 shows
                    // frame 2. The array must cover the largest splashTime reached.
                    graphics.drawImage(animFrames[animTick2 / 2000], 120, 160, 3);
                    break;
                case 1:
                    drawMainMenu(graphics);
                    break;
                case 2:
                    drawGameScreen(graphics);
                    drawLocationHeader(graphics);
                    break;
                case 3:
                    drawTimerScreen(graphics);
                    break;
                case 4:
                    drawTitleBackground(graphics);
                    // elapsedTime() is in milliseconds, as the countdown divides it by 1000. The
                    // key prompt appears after 0.5 s, and the title closes after 1 s.
                    if (getElapsedTime() > 500L) {
                        graphics.drawImage(anyKeyImage, 120, 282, 17);
                    }
                    if (getElapsedTime() > 1000L) {
                        resetStartTime();
                    }
                    break;
                case 5:
                    drawSoundSetting(graphics);
                    break;
                case 6:
                    drawMenuList(graphics);
                    break;
                case 7:
                    drawPlainBackground(graphics);
                    graphics.drawImage(aboutImage, 120, 160 - aboutImage.getHeight() / 2, 17);
                    break;
                case 8:
                    drawPanel(graphics);
                    break;
                case 9:
                    drawMainMenu(graphics);
                    drawDialogWithButtons(graphics, "\u5b58\u6863\u5c06\u88ab\u6e05\u9664");
                    break;
                default:
                    break;
            }
            // Several pages share a drawer and differ only in the confirmation text on top. Values
            // without a case, such as 44, add nothing.
            switch (stage) {
                case 2:
                    switch (subState) {
                        case 1:
                            drawCharacterTab(graphics);
                            break;
                        case 2:
                            drawDialogPanel(graphics);
                            break;
                        case 3:
                            drawItemList(graphics);
                            break;
                        case 4:
                            drawQuestList(graphics);
                            break;
                        case 5:
                            drawSkillList(graphics);
                            break;
                        case 6:
                            drawSkillDetail(graphics);
                            break;
                        case 7:
                        case 8:
                            drawGridBoard(graphics);
                            break;
                        case 9:
                            drawSkillUpgradeList(graphics);
                            break;
                        case 10:
                            drawSkillHotkeyMenu(graphics);
                            break;
                        case 11:
                            drawSkillHotkeyMenu(graphics);
                            break;
                        case 12:
                            drawHeroList(graphics);
                            break;
                        case 13:
                            drawQuestDetail(graphics);
                            break;
                        case 14:
                            drawTaskDetail(graphics);
                            break;
                        case 15:
                            drawQuestDetail(graphics);
                            drawDialogWithButtons(graphics, "\u662f\u5426\u63a5\u53d7\u4efb\u52a1");
                            break;
                        case 16:
                            drawTaskDetail(graphics);
                            drawDialogWithButtons(graphics, "\u662f\u5426\u653e\u5f03\u4efb\u52a1");
                            break;
                        case 17:
                            drawMenuOptions(graphics);
                            break;
                        case 18:
                            drawGridTab(graphics);
                            break;
                        case 19:
                            drawStatsPanel(graphics);
                            break;
                        case 20:
                            drawDetailTab(graphics);
                            break;
                        case 21:
                            drawCharacterDetail(graphics);
                            break;
                        case 22:
                            drawItemDetail(graphics);
                            break;
                        case 23:
                            drawCharacterDetail(graphics);
                            break;
                        case 24:
                            drawCardList(graphics);
                            break;
                        case 25:
                            drawCharacterDetail(graphics);
                            drawDialogWithButtons(graphics, "\u786e\u8ba4\u51fa\u552e");
                            break;
                        case 26:
                            drawDetailTab(graphics);
                            drawDialogWithButtons(graphics, "\u786e\u8ba4\u51fa\u552e");
                            break;
                        case 27:
                            drawCharacterDetail(graphics);
                            break;
                        case 28:
                            drawDetailTab(graphics);
                            break;
                        case 29:
                            drawCharacterDetail(graphics);
                            drawDialogWithButtons(graphics, "\u786e\u8ba4\u8d2d\u4e70");
                            break;
                        case 30:
                            drawDetailTab(graphics);
                            drawDialogWithButtons(graphics, "\u786e\u8ba4\u8d2d\u4e70");
                            break;
                        case 31:
                            drawCharacterDetail(graphics);
                            drawDialogWithButtons(graphics, "\u786e\u8ba4\u66ff\u6362\u5f53\u524d\u88c5\u5907");
                            break;
                        case 32:
                            drawSelectionList(graphics);
                            break;
                        case 33:
                            drawUnitCard(graphics);
                            break;
                        case 34:
                            drawTimerScreen(graphics);
                            break;
                        case 35:
                        case 36:
                            drawCoinRevivePrompt(graphics);
                            break;
                        case 37:
                            drawMenuList(graphics);
                            break;
                        case 38:
                            drawSoundSetting(graphics);
                            break;
                        case 39:
                            drawPanel(graphics);
                            break;
                        case 40:
                            drawTimerScreen(graphics);
                            break;
                        case 41:
                            drawSaveDone(graphics);
                            break;
                        case 42:
                            drawDialog(graphics, "\u6280\u80fd\u4e60\u5f97");
                            drawConfirmButton(graphics, 195);
                            break;
                        case 43:
                            drawItemDetail(graphics);
                            drawDialogWithButtons(graphics, "\u786e\u8ba4\u51fa\u552e");
                            break;
                        case 45:
                            renderHud(graphics);
                            break;
                        case 46:
                            drawBottomPanel(graphics);
                            break;
                        case 47:
                            drawGridTab(graphics);
                            break;
                        case 48:
                            paintEnhanceDialog(graphics);
                            break;
                        case 49:
                            paintEquipResult(graphics);
                            break;
                        case 50:
                            drawOptionScreen(graphics);
                            break;
                        case 51:
                            drawDialogWithButtons(graphics, "\u662f\u5426\u8981\u56de\u8fd4\u5230\u4e3b\u83dc\u5355");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Drawn last so effects and the message sit above every screen and page.
            drawSoftKeyLabels(graphics);
            if (showTip) {
                drawMessage(graphics);
            }
            return;
        }
        switch (getScreenState()) {
            case 187988:
                {
                    // Cover, cover menu and intro are checked in that order, and only the first
                    // one that is set gets drawn.
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    if (showIntro) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        if (gameLogoImage != null) {
                            graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                        }
                        return;
                    }
                    if (autoSave) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                        // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which pins the two
                        // images to the bottom corners.
                        graphics.drawImage(creditImages[0], 0, 320, 36);
                        graphics.drawImage(creditImages[1], 240, 320, 40);
                        // The +1 covers a partial last tile. With a 50 px tile, 240/50+1 = 5 tiles
                        // span 250 px.
                        for (int i = 0; i < 240 / creditImages[2].getWidth() + 1; i++) {
                            graphics.drawImage(creditImages[2], i * creditImages[2].getWidth(),
                                    320 - creditImages[0].getHeight() - creditImages[2].getHeight() - 2, 20);
                        }
                        // Stacked above the bottom image and the tiled strip, with gaps of 2 px
                        // and 5 px.
                        graphics.drawImage(creditImages[3], 120,
                                320 - creditImages[0].getHeight() - creditImages[2].getHeight() - creditImages[3].getHeight() - 5, 17);
                        return;
                    }
                    if (animationRunning) {
                        // Screen y of the vertically centred background. Sprite positions below
                        // are measured from it.
                        int top = 160 - bgImage.getHeight() / 2;
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(1776411);
                        graphics.fillRect(0, 0, 240, 320);
                        // Moves the origin so the background is centred horizontally. introColumnX
                        // values are relative to its left edge.
                        graphics.translate(120 - bgImage.getWidth() / 2, 0);
                        graphics.drawImage(bgImage, 0, 160 - bgImage.getHeight() / 2, 0);
                        // each frame holds a sprite index and a y value for three columns
                        for (int column = 0; column < 3; column++) {
                            // A sprite index of -1 leaves the column empty. Sprites 3 and 4 are
                            // drawn at the x of column 0 and column 2 whichever column holds them.
                            if (animationTable[animFrame][column << 1] != -1) {
                                int x = cardOffsets[column];
                                if (animationTable[animFrame][column << 1] == 3) {
                                    x = cardOffsets[0];
                                } else if (animationTable[animFrame][column << 1] == 4) {
                                    x = cardOffsets[2];
                                }
                                // For sprite 5, the second value is not a y offset. It is matched
                                // against introPhaseValues to pick one of three images at fixed
                                // heights, and a value matching none of them draws nothing.
                                if (animationTable[animFrame][column << 1] == 5) {
                                    // Moves columns 1 and 2 one pixel left for the first and last
                                    // images only.
                                    int[] shifts = {0, -1, -1};
                                    if (animationTable[animFrame][(column << 1) + 1] == cardIds[0]) {
                                        graphics.drawImage(cardFrame, x + shifts[column] + 32, top + 73, 17);
                                    } else if (animationTable[animFrame][(column << 1) + 1] == cardIds[1]) {
                                        graphics.drawImage(cardImages[animationTable[animFrame][column << 1]], x + 32, top + 100, 3);
                                    } else if (animationTable[animFrame][(column << 1) + 1] == cardIds[2]) {
                                        graphics.drawImage(cardBack, x + shifts[column] + 32, top + 72, 17);
                                    }
                                } else {
                                    // Centred (anchor 3) at 32 px right of the column x and 100 px
                                    // below the background top plus the frame's y value.
                                    graphics.drawImage(cardImages[animationTable[animFrame][column << 1]], x + 32,
                                            animationTable[animFrame][(column << 1) + 1] + 100 + top, 3);
                                }
                            }
                        }
                    }
                    break;
                }
            case 851655:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("\u786e\u8ba4\u9000\u51fa", 120, 160, 17);
                // The two answer labels sit in the bottom corners, one default-font line above the
                // bottom edge.
                graphics.drawString("\u662f", 0, 320 - Font.getDefaultFont().getHeight(), 0);
                graphics.drawString("\u5426", 240 - Font.getDefaultFont().stringWidth("\u662f"),
                        320 - Font.getDefaultFont().getHeight(), 0);
                return;
            case 851656:
                drawMoreGames(graphics);
                return;
            case 851657:
                drawVisitPrompt(graphics);
                return;
            default:
                break;
        }
    }

    private void drawGameScreen(Graphics graphics) {
        // Subscreens 33 and 34 are full pages, so the world, NPCs and countdown are not drawn
        // under them.
        if (subState != 33 && subState != 34) {
            audio.paint(graphics);
            for (int i = 0; i < effectQueue.size(); i++) {
                WorldObject npc = (WorldObject) effectQueue.elementAt(i);
                // The label starts two thirds of its width left of the NPC's centre, shifted 10 px
                // right. With a 32 px NPC and a 30 px label, x is 16 - 20 + 10 = 6 before the map
                // offset.
                graphics.drawImage(extraImages[i],
                        npc.posX + npc.image.getWidth() / 2 - (extraImages[i].getWidth() << 1) / 3 + audio.getScrollX() + 10,
                        npc.posY + audio.getScrollY() - extraImages[i].getHeight(), 0);
                // Marker state 1 or 2 picks the animation, drawn 8 px left of the NPC's centre and
                // 2 px above its name label. Any other value draws no marker.
                if (npc.reserved == 1) {
                    assignmentData.drawAt(graphics, npc.posX + npc.image.getWidth() / 2 - 8 + audio.getScrollX() + 10,
                            npc.posY + audio.getScrollY() - extraImages[i].getHeight() - 2);
                } else if (npc.reserved == 2) {
                    healIndicator.drawAt(graphics, npc.posX + npc.image.getWidth() / 2 - 8 + audio.getScrollX() + 10,
                            npc.posY + audio.getScrollY() - extraImages[i].getHeight() - 2);
                }
            }
            // 15 second countdown
            if (Actor.skipUpdate) {
                long remaining;
                // Whole seconds are subtracted from 15, so 3200 ms leaves 12. At zero the
                // countdown stops and the page switches to 40.
                if ((remaining = 15L - getElapsedTime() / 1000L) <= 0L) {
                    Actor.skipUpdate = false;
                    changeScene(40);
                } else {
                    // For 2 digits the digit width term is 2*18/11 = 3, and the seconds image is
                    // placed 2*209/11 = 38 px right of left.
                    int left = 120 - (countDigits(remaining) * 18 / 11 + badgeImage.getWidth()) / 2;
                    drawNumber(graphics, left, 160, remaining, backgroundImage2, 11, 20);
                    graphics.drawImage(badgeImage, left + countDigits(remaining) * 209 / 11, 160, 20);
                }
            }
            // The debug text is drawn in red at the top left over the game screen.
            graphics.setColor(16711680);
            graphics.drawString(statusText, 0, 10, 0);
            drawBottomBar(graphics);
            return;
        }
    }

    private void drawOptionScreen(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(16777215);
        // The title sits two lines above the centre and the value two lines below. The arrows
        // flank a span of about four characters around the value.
        graphics.drawString(dialogTitle, 120, 160 - 2 * lineHeight, 17);
        graphics.drawImage(arrowImages2[0], 120 - 2 * charWidth - arrowImages2[0].getWidth(), 160 + 2 * lineHeight + lineHeight / 2 - arrowImages2[0].getHeight() / 2,
                17);
        graphics.drawImage(arrowImages2[1], 120 + 2 * charWidth + arrowImages2[0].getWidth(), 160 + 2 * lineHeight + lineHeight / 2 - arrowImages2[0].getHeight() / 2,
                17);
        // player.difficulty must be a valid index into optionLabels, and a hero must exist.
        graphics.drawString(optionLabels[player.difficulty], 120, 160 + 2 * lineHeight, 17);
    }

    private void drawMessage(Graphics graphics) {
        drawDialog(graphics, tipText);
        drawConfirmButton(graphics, 195);
    }

    private void drawTitleBackground(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.drawImage(arrowImage, 0, 0, 0);
    }

    private void drawMainMenu(Graphics graphics) {
        drawTitleBackground(graphics);
        // mainMenuIndex selects the label image. The arrows are placed just outside its edges at y
        // 282.
        graphics.drawImage(menuIcons[commandIndex], 120, 280, 17);
        graphics.drawImage(arrowImages2[0], 120 - menuIcons[commandIndex].getWidth() / 2 - arrowImages2[0].getWidth(), 282, 17);
        graphics.drawImage(arrowImages2[1], 120 + menuIcons[commandIndex].getWidth() / 2 + arrowImages2[0].getWidth(), 282, 17);
    }

    private void drawPlainBackground(Graphics graphics) {
        drawBackdrop(graphics);
    }

    private void drawSaveDone(Graphics graphics) {
        drawDialog(graphics, "\u4fdd\u5b58\u5b8c\u6210");
        drawConfirmButton(graphics, 195);
    }

    private void drawMenuList(Graphics graphics) {
        drawBackdrop(graphics);
        for (int i = 0; i < helpTitles.length; i++) {
            // The selected entry is blue and the others are white.
            if (infoPage != i) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(0, 0, 255);
            }
            // The list is centred on y 160. With 4 items and a 20 px line height, the rows start
            // at 120, 140, 160 and 180.
            graphics.drawString(helpTitles[i], 120, 160 - helpTitles.length * lineHeight / 2 + i * lineHeight, 17);
        }
    }

    private void drawPanel(Graphics graphics) {
        drawBackdrop(graphics);
        scroller.paint(graphics);
    }
}
