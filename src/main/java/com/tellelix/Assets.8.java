package com.tellelix;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that runs the scripted steps held in Script. Each step's type decides the input it
 * accepts, what the HUD draws over the map and when advanceScript moves on. Item and equipment
 * templates live in the static lists and are copied before they are given to the player.
 */
public final class Assets extends GameCanvas implements GameConstants, Runnable {

    /**
     * Stores the text as the map file name that loadMapByFileName and enterStage(3) read later.
     */
    private static void logMessage(String message) {
        mapFile = message;
    }

    /**
     * The region is picked by the part of mapFile before the first '_', or by the whole name if
     * there is none. For example, "w_3.m" gives "w". The first four regions set player.stage and
     * go to scene 50. The last two place the player at (120, 210) and go to scene 3. An unmatched
     * prefix changes nothing.
     */
    private void loadMapByFileName() {
        String name = mapFile;
        String prefix = "";
        for (int i = 0; i < name.length() && name.charAt(i) != '_'; i++) {
            prefix = new StringBuffer().append(prefix).append(name.charAt(i)).toString();
        }
        System.out.println(new StringBuffer().append("mapFileName: ").append(prefix).toString());
        if (prefix.equals("g")) {
            dialogTitle = "洛兰之森";
            player.stage = 0;
            changeScene(50);
            return;
        }
        if (prefix.equals("w")) {
            dialogTitle = "万年雪山";
            player.stage = 2;
            changeScene(50);
            return;
        }
        if (prefix.equals("tk")) {
            dialogTitle = "天空之城";
            player.stage = 1;
            changeScene(50);
            return;
        }
        if (prefix.equals("gtw")) {
            dialogTitle = "根特外围";
            player.stage = 3;
            changeScene(50);
            return;
        }
        if (prefix.equals("x")) {
            dialogTitle = "西海岸";
            player.posX = 120;
            player.posY = 210;
            enterStage(3);
            return;
        }
        if (prefix.equals("gt.m")) {
            dialogTitle = "根特";
            player.posX = 120;
            player.posY = 210;
            enterStage(3);
        }
    }

    /**
     * Only collisions that involve the player do anything. Layer -1 is the tutorial pointer added
     * in advanceScript, so touching it removes every pointer and moves to the next step. Layer 4
     * leads to another map, named by the object's attribute 0 with ".m" appended.
     */
    private void onActorCollide(WorldObject actor, WorldObject other) {
        if (actor == player) {
            switch (other.layer) {
                case -1:
                    player.setState(0);
                    audio.removeObjectsByKind(-1);
                    advanceScript();
                    break;
                case 4:
                    player.pendingAction = other.animIndex;
                    if (other.kind != 1) {
                        other.getImageHeight();
                    }
                    System.out.println(new StringBuffer().append(" actorCharactor.getFaceTo() ").append(player.depth).toString());
                    // On a gt map, a target outside the gt set goes through loadMapByFileName so
                    // its region is chosen. A target inside the set is switched to directly.
                    if (player.isGtMap()) {
                        if (!PlayerHero.isGtMapName(new StringBuffer().append(other.getAttribute(0)).append(".m").toString())) {
                            mapFile = new StringBuffer().append(other.getAttribute(0)).append(".m").toString();
                            loadMapByFileName();
                            return;
                        }
                        mapFile = new StringBuffer().append(other.getAttribute(0)).append(".m").toString();
                        enterStage(3);
                        return;
                    }
                    // Off gt maps, objects whose animIndex is 2, 5, 8 or 11 cause no map change.
                    if (other.animIndex != 2 && other.animIndex != 5 && other.animIndex != 8 && other.animIndex != 11) {
                        mapFile = new StringBuffer().append(other.getAttribute(0)).append(".m").toString();
                        // The tip map cursor must move before enterStage, while pendingAction
                        // still holds this object's animIndex.
                        if (hud != null) {
                            hud.moveCursor(player.pendingAction);
                        }
                        enterStage(3);
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Horizontal movement for one tick. Key bit 8 moves right and bit 4 moves left. This returns
     * the object the move ran into, or null. It also returns null in state 6, while the player can
     * defend, or when neither key is held.
     */
    private WorldObject findForwardTarget(PlayerHero hero) {
        WorldObject target = null;
        if (player.getState() == 6) {
            return null;
        }
        if (!player.canDefend()) {
            // With both keys held, the current facing is kept and the hero moves that way.
            if (KeyState.isPressedNow(8) && KeyState.isPressedNow(4)) {
                if (hero.getState() != 1) {
                    hero.setState(1);
                }
                if (hero.depth == 1) {
                    target = hero.moveRight();
                } else {
                    target = hero.moveLeft();
                }
            } else if (KeyState.isPressedNow(8)) {
                // Turning around sets state 1 again, even though the check below would leave it
                // alone.
                if (hero.depth != 1) {
                    hero.depth = 1;
                    hero.setState(1);
                }
                if (hero.getState() != 1) {
                    hero.setState(1);
                }
                target = hero.moveRight();
            } else if (KeyState.isPressedNow(4)) {
                if (hero.depth != 2) {
                    hero.depth = 2;
                    hero.setState(1);
                }
                if (hero.getState() != 1) {
                    hero.setState(1);
                }
                target = hero.moveLeft();
            }
        }
        return target;
    }

    /**
     * Vertical movement for one tick. Key bit 1 moves up and bit 2 moves down. The result and the
     * null cases match findForwardTarget.
     */
    private WorldObject findBackwardTarget(PlayerHero hero) {
        WorldObject target = null;
        if (player.getState() == 6) {
            return null;
        }
        if (!player.canDefend()) {
            // With both keys held, the hero moves down unless already heading up (direction 3). In
            // that case control falls through to moveUp below.
            if (KeyState.isPressedNow(1) && KeyState.isPressedNow(2)) {
                if (hero.getState() != 1) {
                    hero.setState(1);
                }
                if (hero.state != 3) {
                    return hero.moveDown();
                }
            } else {
                if (KeyState.isPressedNow(2)) {
                    if (hero.state != 4) {
                        hero.state = 4;
                    }
                    if (hero.getState() != 1) {
                        hero.setState(1);
                    }
                    target = hero.moveDown();
                }
                // Down alone returns here after moving. Holding neither key also returns here,
                // with null.
                if (!KeyState.isPressedNow(1)) {
                    return target;
                }
                if (hero.state != 3) {
                    hero.state = 3;
                }
                if (hero.getState() != 1) {
                    hero.setState(1);
                }
            }
            target = hero.moveUp();
        }
        return target;
    }

    /**
     * The size is read again on every pass, because an update may add or remove objects. Each
     * update is given a fixed 100 ms.
     */
    private void tickMapObjects() {
        for (int i = 0; i < audio.getCurrentLayer().size(); i++) {
            ((WorldObject) audio.getCurrentLayer().elementAt(i)).update(100L);
        }
    }

    // Splits the text into pages of linesPerPage lines that fit beside the portrait
    private void showDialogText(String text) {
        chapterIndex = 0;
        // The width left beside the portrait, less one character of margin. With a 60 px portrait
        // and 12 px characters, (240 - 60 - 12) / 12 = 14 characters per line. The portrait must
        // leave room for at least one character, or the division by zero throws.
        int charsPerLine = (240 - backgroundImage.getWidth() - charWidth) / charWidth;
        // The ceiling of length / charsPerLine. 30 characters at 14 per line gives 3 lines, and 28
        // gives 2. Empty text gives 0 lines and no pages.
        int lineCount = (text.length() / charsPerLine) + 1;
        if (text.length() % charsPerLine == 0) {
            lineCount--;
        }
        int pageCount = lineCount / linesPerPage;
        if (lineCount % linesPerPage > 0) {
            pageCount++;
        }
        dialogLines = new String[pageCount];
        for (int page = 0; page < pageCount; page++) {
            dialogLines[page] = "";
        }
        for (int page3 = 0; page3 < pageCount; page3++) {
            if (page3 == pageCount - 1) {
                // The last page takes whatever remains, so it can be shorter than a full page.
                dialogLines[page3] = text.substring(page3 * charsPerLine * linesPerPage, text.length());
            } else {
                dialogLines[page3] = text.substring(page3 * charsPerLine * linesPerPage, (page3 + 1) * charsPerLine * linesPerPage);
            }
            System.out.println(new StringBuffer().append("conversationText[").append(page3).append("]: ").append(dialogLines[page3]).toString());
        }
    }

    /**
     * Keys 49, 51, 55 and 57 are the MIDP codes for the digits 1, 3, 7 and 9, and 53 is 5. Soft
     * key -7 is ignored in most menu steps.
     */
    private void handleKeyPressed(int keyCode) {
        System.out.println("keyPressedScript(int keyCode)");
        switch (Script.getPhase()) {
            case 0:
                switch (Script.getType()) {
                    case 1:
                        if (keyCode != 8 && keyCode != 53 && keyCode != -6) {
                            break;
                        } else {
                            int advanced;
                            // Dialog pages advance within the current line first, then through
                            // Script's lines. The script step moves on only after the last page of
                            // the last line.
                            if (chapterIndex < dialogLines.length - 1) {
                                chapterIndex++;
                            } else {
                                if (Script.pageIndex < Script.pageCount - 1) {
                                    Script.pageIndex++;
                                    advanced = 1;
                                } else {
                                    advanced = 0;
                                }
                                if (advanced == 1) {
                                    showDialogText(Script.getLine());
                                } else {
                                    System.out.println("对白结束");
                                    advanceScript();
                                }
                            }
                            // Clears held keys so the press that closed the dialog is not seen
                            // again by the polled movement in updateScript.
                            KeyState.reset();
                            return;
                        }
                    case 3:
                        int[] skills = player.getSkillSlots();
                        // Digits 1/3/7/9 select skill slots 0 to 3. A slot holding 0 is empty and
                        // ignores the key.
                        if (keyCode == 49 && skills[0] != 0) {
                            player.onSkillSelect(0);
                            advanceScript();
                            return;
                        }
                        if (keyCode == 51 && skills[1] != 0) {
                            player.onSkillSelect(1);
                            advanceScript();
                            return;
                        }
                        if (keyCode == 55 && skills[2] != 0) {
                            player.onSkillSelect(2);
                            advanceScript();
                            return;
                        } else if (keyCode == 57 && skills[3] != 0) {
                            player.onSkillSelect(3);
                            advanceScript();
                            return;
                        } else {
                            return;
                        }
                    case 6:
                        if (keyCode == -6) {
                            // The player gets new copies made from itemList[2] and equipList[0],
                            // so the shared templates stay untouched.
                            player.useMission(new CooldownItem((CooldownItem) itemList.elementAt(2)), false);
                            player.useMission(new EquipItem((EquipItem) equipList.elementAt(0)), false);
                            advanceScript();
                            return;
                        } else if (keyCode == -7) {
                            continueFlag = false;
                            changeScene(0);
                            return;
                        } else {
                            return;
                        }
                    case 10:
                        if (keyCode != -7) {
                            if (keyCode != -6 && keyCode != 8 && keyCode != 53) {
                                handleItemSelectKey(keyCode);
                                return;
                            }
                            setCursor(-1, -1);
                            advanceScript();
                            return;
                        }
                        return;
                    case 11:
                        if (keyCode != -7) {
                            handleItemKey(keyCode);
                            if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
                                setCursor(-1, -1);
                                advanceScript();
                                return;
                            }
                            return;
                        }
                        return;
                    case 12:
                        // A quick slot holding -1 is empty. Map objects tick whether or not a key
                        // matched.
                        if (keyCode == 49 && player.quickSlots[0] != -1) {
                            player.useQuickSlot(0);
                            advanceScript();
                        } else if (keyCode == 51 && player.quickSlots[1] != -1) {
                            player.useQuickSlot(1);
                            advanceScript();
                        } else if (keyCode == 55 && player.quickSlots[2] != -1) {
                            player.useQuickSlot(2);
                            advanceScript();
                        } else if (keyCode == 57 && player.quickSlots[3] != -1) {
                            player.useQuickSlot(3);
                            advanceScript();
                        }
                        tickMapObjects();
                        return;
                    case 13:
                        if (keyCode != -7) {
                            handleBagFocusKey(keyCode);
                            // The bag is 5 columns wide, so row 1, column 2 is index 7. The step
                            // moves on only if an item sits under the cursor.
                            if ((keyCode == -6 || keyCode == 8 || keyCode == 53) && player.getItem((cursorRow * 5) + cursorCol) != null) {
                                setCursor(-1, -1);
                                advanceScript();
                                return;
                            }
                            return;
                        }
                        return;
                    case 14:
                        if (keyCode != -7) {
                            handleGridKey(keyCode);
                            if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
                                // Binds the bag index under the cursor to the quick slot being
                                // edited, then moves on to the next slot.
                                player.quickSlots[cursorColumn] = (cursorRow * 5) + cursorCol;
                                cursorColumn = GameUtil.wrapIndex(cursorColumn, 4);
                                setCursor(-1, -1);
                                advanceScript();
                                return;
                            }
                            return;
                        }
                        return;
                    case 15:
                        if (keyCode != -7) {
                            if (keyCode != -6 && keyCode != 8 && keyCode != 53) {
                                handleBagFocusKey(keyCode);
                                return;
                            } else if (player.getEquipment((cursorRow * 5) + cursorCol) == null) {
                                handleBagFocusKey(keyCode);
                                return;
                            } else {
                                keepWaiting = false;
                                setCursor(-1, -1);
                                advanceScript();
                                return;
                            }
                        }
                        return;
                    case 16:
                        if (keyCode != -7) {
                            handleSlotKey(keyCode);
                            if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
                                // The player receives a copy. The original is only hidden by
                                // setting visible to 0.
                                player.setEquipmentSlot(new EquipItem(pendingBuilding), pendingBuilding.kind2);
                                pendingBuilding.visible = 0;
                                setCursor(-1, -1);
                                advanceScript();
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    private void renderHud(Graphics graphics) {
        drawGameScreen(graphics);
        drawLocationHeader(graphics);
        switch (Script.getPhase()) {
            case 0:
                switch (Script.getType()) {
                    case 1:
                        Graphics panelGraphics = graphics;
                        Assets self = this;
                        // Dialog box across the bottom 70 px of a 240 x 320 screen. The portrait
                        // is drawn bottom-aligned (anchor 20 is TOP|LEFT) and the text starts
                        // right of it.
                        drawFramedPanel(panelGraphics, self.panelImages, self.backgroundImage3, 0, 250, 240, 70, 0);
                        panelGraphics.drawImage(self.backgroundImage, 0, 320 - self.backgroundImage.getHeight(), 20);
                        panelGraphics.setColor(16777215);
                        drawWrappedText(panelGraphics, self.dialogLines[self.chapterIndex], 0 + self.backgroundImage.getWidth(), 250 + self.panelImages[1].getHeight());
                        break;
                    case 6:
                        drawDialogWithButtons(graphics, Script.getText());
                        break;
                    case 10:
                        drawSkillUpgradeList(graphics);
                        break;
                    case 11:
                        drawSkillHotkeyMenu(graphics);
                        break;
                    case 13:
                        // The bag tab is chosen here during painting, so steps 13 and 15 only take
                        // effect on screen after a repaint.
                        bagTab = 1;
                        cursorTab = 1;
                        drawGridTab(graphics);
                        break;
                    case 14:
                        drawDetailTab(graphics);
                        break;
                    case 15:
                        bagTab = 0;
                        cursorTab = 0;
                        drawGridTab(graphics);
                        break;
                    case 16:
                        drawCharacterDetail(graphics);
                        break;
                }
        }
        // Hint text is chosen by the step number, not the step type. Any other step clears it. It
        // is drawn centred (anchor 17 is TOP|HCENTER) only once loaded is set.
        switch (Script.stepIndex) {
            case 7:
                hintText = "按方向键上";
                break;
            case 9:
                hintText = "按方向键下";
                break;
            case 11:
                hintText = "按方向键左";
                break;
            case 13:
                hintText = "按方向键右";
                break;
            case 16:
                hintText = "按中间键攻击";
                break;
            case 22:
                hintText = "使用相应技能";
                break;
            case 28:
                hintText = "按*键切换列表";
                break;
            case 30:
                hintText = "使用相应物品";
                break;
            case 36:
                hintText = "寻找并杀掉怪物";
                break;
            case 38:
                hintText = "前往左边的传送门";
                break;
            default:
                hintText = "";
                break;
        }
        if (loaded) {
            graphics.setColor(255, 255, 255);
            graphics.setFont(highlightFont);
            graphics.drawString(hintText, 120, 60, 17);
            graphics.setFont(bodyFont);
        }
    }

    /**
     * True when the current layer has no solid objects, including when it is empty.
     */
    private boolean hasNoHostileObjects() {
        Vector list = player.getMap().getCurrentLayer();
        for (int i = 0; i < list.size(); i++) {
            if (Actor.isSolid(((WorldObject) list.elementAt(i)).layer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called every tick. Nothing runs until a map is loaded. The layer is sorted at the end so
     * objects moved this tick are drawn in order.
     */
    private void updateScript() {
        if (this.audio == null) {
            return;
        }
        tickMapObjects();
        switch (Script.getType()) {
            case 2:
                // The step waits for the key the script names. Either of two key codes counts as
                // that key.
                if (Script.isKeyDown("num5") && (KeyState.wasPressed(262144) || KeyState.wasPressed(512))) {
                    handleInput();
                    advanceScript();
                }
                if (Script.isKeyDown("star") && KeyState.wasPressed(16384)) {
                    handleInput();
                    advanceScript();
                }
                break;
            case 4:
                // The step waits until the player reaches the map named by the script. Until then,
                // normal play runs through checkBossKilled.
                if (this.audio.getMapName().equals(Script.getText())) {
                    System.out.println("地图正确");
                    advanceScript();
                    break;
                }
                checkBossKilled();
                break;
            case 7:
                changeScene(0);
                break;
            case 8:
                // When no key is held, the hero returns to state 0. Only the direction the script
                // names moves the hero, and other keys do nothing.
                if (!KeyState.anyKeyPressed() && !player.canDefend()) {
                    if (player.getState() != 0) {
                        player.setState(0);
                    }
                    break;
                }
                if (!player.canDefend()) {
                    if (!Script.isKeyDown("num2") && !Script.isKeyDown("up")) {
                        if (Script.isKeyDown("num8")) {
                            if (!KeyState.isPressedNow(2) && !KeyState.isPressedNow(4096)) {
                                break;
                            }
                            player.state = 4;
                            if (player.getState() == 0) {
                                player.setState(1);
                            }
                            WorldObject target = findBackwardTarget(player);
                            if (target != null) {
                                System.out.println(new StringBuffer().append("collideObject type: ").append(target.layer).toString());
                                onActorCollide(player, target);
                            }
                            break;
                        }
                        if (Script.isKeyDown("num4")) {
                            if (!KeyState.isPressedNow(4) && !KeyState.isPressedNow(256)) {
                                break;
                            }
                            player.state = 2;
                            if (player.getState() == 0) {
                                player.setState(1);
                            }
                            WorldObject target2 = findForwardTarget(player);
                            if (target2 != null) {
                                onActorCollide(player, target2);
                            }
                            break;
                        }
                        if (Script.isKeyDown("num6") && (KeyState.isPressedNow(8) || KeyState.isPressedNow(1024))) {
                            player.state = 1;
                            if (player.getState() == 0) {
                                player.setState(1);
                            }
                            WorldObject target3 = findForwardTarget(player);
                            if (target3 != null) {
                                onActorCollide(player, target3);
                            }
                        }
                        break;
                    }
                    if (!KeyState.isPressedNow(1) && !KeyState.isPressedNow(64)) {
                        break;
                    }
                    player.state = 3;
                    if (player.getState() == 0) {
                        player.setState(1);
                    }
                    WorldObject target4 = findBackwardTarget(player);
                    if (target4 != null) {
                        System.out.println(new StringBuffer().append("collideObject type: ").append(target4.layer).toString());
                        onActorCollide(player, target4);
                    }
                }
                break;
            case 17:
                // Ends the step once no solid objects remain. Until then the player moves freely
                // in both axes.
                if (hasNoHostileObjects()) {
                    advanceScript();
                    break;
                }
                handleInput();
                WorldObject target5 = findForwardTarget(player);
                if (target5 != null) {
                    onActorCollide(player, target5);
                }
                WorldObject target6 = findBackwardTarget(player);
                if (target6 != null) {
                    System.out.println(new StringBuffer().append("collideObject type: ").append(target6.layer).toString());
                    onActorCollide(player, target6);
                }
                break;
            case 18:
                handleInput();
                WorldObject target7 = findForwardTarget(player);
                if (target7 != null && target7.layer == 4) {
                    advanceScript();
                }
                WorldObject target8 = findBackwardTarget(player);
                if (target8 != null && target8.layer == 4) {
                    advanceScript();
                }
                break;
            case 19:
                // Scrolls the map by up to the step limit per tick until the remaining distance is used up
                if (this.audio != null) {
                    MapLoader loader = this.audio;
                    int limit = 10;
                    MapLoader mapCopy = loader;
                    // With the default limit of 10 and params {0, 25, -1}, scroll x drops by 10,
                    // then 10, then 5, and the step ends on the third tick. params[0] of 1 or 3
                    // reverses the direction.
                    if (Script.params[2] != -1) {
                        limit = Script.params[2];
                    }
                    int sign = 1;
                    if (Script.params[0] == 0 || Script.params[0] == 1) {
                        if (Script.params[0] == 1) {
                            sign = -1;
                        }
                        if (Script.params[1] > 10) {
                            mapCopy.setScrollX(mapCopy.getScrollX() - (sign * 10));
                        } else {
                            mapCopy.setScrollX(mapCopy.getScrollX() - (Script.params[1] * sign));
                        }
                    } else {
                        if (Script.params[0] == 3) {
                            sign = -1;
                        }
                        if (Script.params[1] > 10) {
                            mapCopy.setScrollY(mapCopy.getScrollY() - (sign * 10));
                        } else {
                            mapCopy.setScrollY(mapCopy.getScrollY() - (Script.params[1] * sign));
                        }
                    }
                    if (Script.params[1] >= limit) {
                        Script.params[1] = Script.params[1] - limit;
                    } else {
                        Script.params[1] = 0;
                    }
                    if ((Script.params[1] == 0 ? 0 : 1) == 0) {
                        advanceScript();
                    }
                }
                break;
            default:
                break;
        }
        this.audio.sortCurrentLayer();
    }

    private void advanceScript() {
        // The index stops at the last entry of steps[0]. Calling this at the end reruns the setup
        // for the same step.
        if (Script.stepIndex < ((Vector) Script.steps.elementAt(0)).size() - 1) {
            Script.stepIndex++;
            System.out.println(new StringBuffer().append("当前脚本内容：").append(Script.lines.elementAt(Script.stepIndex)).toString());
        } else {
            System.out.println("脚本完成");
        }
        // Types 2 and 8 load the keys for their next step, and type 19 loads its scroll
        // parameters, before the setup below reads them.
        switch (Script.getType()) {
            case 2:
            case 8:
                Script.nextStep();
                break;
            case 19:
                Script.nextParams();
                break;
            default:
                break;
        }
        System.out.println(new StringBuffer().append("script.getCurrentScriptTitle(): ").append(Script.getType()).toString());
        switch (Script.getType()) {
            case 1:
                Script.setText(Script.getText());
                // The portrait must be loaded before showDialogText, which uses its width to size
                // the lines.
                backgroundImage = loadImage(new StringBuffer().append("/").append(Script.frameNames[Script.pageIndex][3].toString()).append(".png").toString());
                showDialogText(Script.getLine());
                return;
            case 8:
                if (Script.getPhase() == 0) {
                    dialogPainter = new Animation();
                    dialogPainter.loadAnimation("turotialPointer.dat");
                    activeMenu = new WorldObject(dialogPainter, Script.position[0], Script.position[1], 1, -1);
                    audio.addObject(activeMenu);
                    return;
                }
                return;
            case 9:
                mapFile = Script.getText();
                // Skips past this step first, so the script resumes after the map change instead
                // of repeating it.
                advanceScript();
                enterStage(3);
                return;
            case 10:
                loadSkillKeyImages();
                setCursor(2, -1);
                return;
            case 11:
                cursorColumn = 0;
                break;
            case 13:
                setCursor(7, -1);
                return;
            case 14:
                cursorColumn = 0;
                loadSkillKeyImages();
                break;
            case 15:
                setCursor(7, -1);
                return;
            case 16:
                break;
            default:
                return;
        }
        setCursor(1, -1);
    }

    /**
     * Normal play during a map-goal step. Once Actor.resetFlag is set, one queued message is
     * dropped per call. When the queue is empty, missions are checked, the exit timer starts at
     * 80, and the elapsed-time clock restarts.
     */
    private void checkBossKilled() {
        tickMapObjects();
        WorldObject forward = findForwardTarget(player);
        if (forward != null) {
            onActorCollide(player, forward);
        }
        WorldObject backward = findBackwardTarget(player);
        if (backward != null) {
            onActorCollide(player, backward);
        }
        if (Actor.resetFlag) {
            player.unlockSkill();
            if (Actor.messages.size() == 0) {
                player.checkKillMissions();
                player.checkComboMissions();
                Actor.resetFlag = false;
                System.out.println("BOSS KILLED");
                bossExitTimer = 80;
                badgeImage = loadImage("/exitmap.png");
                Actor.skipUpdate = true;
                lastTick = -1;
            } else {
                Actor.messages.removeElementAt(0);
            }
        }
        if (audio != null) {
            audio.sortCurrentLayer();
        }
    }

    // Time since the first call after a reset
    private long getElapsedTime() {
        // -1 means the clock has been reset. The first call after a reset stores the current time
        // and returns 0.
        if (lastTick == -1) {
            long start;
            lastTick = start = getTimeIfEnabled();
        }
        long now;
        return (now = getTimeIfEnabled()) - lastTick;
    }

    private void resetStartTime() {
        lastTick = -1;
    }
}
