package com.tellelix;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Assets extends GameCanvas implements MenuLabels, Runnable {


































































































    private void handleNpcMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:
                changeScene(0);
                return;
            case -6:
            case 8:
            case 53:
                // The labels are compared to fixed strings, so each branch depends on the exact
                // text placed in menuItems; a label that matches none of them does nothing.
                if (menuItems.elementAt(menuCursor).equals("\u5546\u5e97")) {
                    // Fill the shop with 20 random entries: about 30% equipment, the rest items
                    shopItems2.removeAllElements();
                    // Entries are drawn with replacement, so the same object can appear more than
                    // once in the 20 slots.
                    for (int i = 0; i < 20; i++) {
                        WorldObject entry;
                        if (GameUtil.randomRange(0, 100) < 30) {
                            // elementAt returns the shared EquipItem held in equipList, so the
                            // rollStats below changes that shared entry, and every shop slot
                            // pointing to it shows the last level set.
                            entry = (EquipItem) equipList.elementAt(GameUtil.randomRange(0, equipList.size() - 1));
                            ((EquipItem) entry).rollStats(player.getValue(0) + GameUtil.randomRange(-3, 3));
                        } else {
                            // The upper bound is one lower than the one used for equipList, so the
                            // items that can be picked differ from the equipment ones at the top
                            // of the range.
                            int index = GameUtil.randomRange(0, itemList.size() - 2);
                            entry = (CooldownItem) itemList.elementAt(index);
                        }
                        shopItems2.addElement(entry);
                    }
                    changeScene(7);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u51fa\u552e")) {
                    confirmFlag = true;
                    changeScene(18);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u4fee\u7406")) {
                    changeScene(8);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u5b66\u4e60")) {
                    changeScene(5);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u4efb\u52a1")) {
                    changeScene(4);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u4f20\u9001")) {
                    changeScene(46);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u5f3a\u5316")) {
                    changeScene(47);
                    return;
                }
                break;
            case 1:
            case 50:
                // Up from the first entry wraps to the last; this assumes menuItems is not empty,
                // or the cursor becomes -1.
                if (menuCursor == 0) {
                    menuCursor = menuItems.size() - 1;
                    return;
                }
                menuCursor--;
                return;
            case 6:
            case 56:
                if (menuCursor == menuItems.size() - 1) {
                    menuCursor = 0;
                    return;
                }
                menuCursor++;
                break;
            default:
                break;
        }
    }

    private void handleConfirmKey(int keyCode) {
        if (keyCode == 8 || keyCode == 53) {
            // Each confirm press shows one more dialog line; the mission logic below runs only
            // once the last line is reached.
            if (chapterIndex < dialogLines.length - 1) {
                chapterIndex++;
                return;
            }
            // leftTarget is checked before prevScroll and cursorRow2, and -1 means "none", so at
            // most one of these completions runs per press.
            if (leftTarget != -1) {
                int completingId = leftTarget;
                player.setMissionComplete2(completingId);
                // cardList holds the rewards shown by scene 24; completeMission gets its own list
                // from a second call.
                cardList = player.getDropItems(completingId);
                player.completeMission(completingId, player.getDropItems(completingId));
                changeScene(24);
                return;
            }
            if (prevScroll != -1) {
                int completingId = prevScroll;
                player.setMissionComplete2(completingId);
                cardList = player.getDropItems(completingId);
                player.completeMission(completingId, player.getDropItems(completingId));
                changeScene(24);
                return;
            }
            if (cursorRow2 != -1) {
                int chosen = getSelectedMissionId(availableQuestIds);
                if (currentMission.isMissionDone(chosen)) {
                    // The player's mission is matched to the selected one by cost, and only the
                    // first match is completed.
                    for (int i = 0; i < ((WorldObject) player).missions.size(); i++) {
                        if (currentMission.getMissionCost(chosen) == player.getMissionCost(i)) {
                            cardList = buildItemNames(currentMission);
                            player.completeMission(i, buildItemNames(currentMission));
                            break;
                        }
                    }
                    changeScene(24);
                    return;
                }
                // A selected mission that is neither done nor idle keeps the dialog open; an idle
                // one falls through and closes it.
                if (!currentMission.isMissionIdle(chosen)) {
                    return;
                }
            } else if (menuItems.size() > 0) {
                changeScene(3);
                return;
            }
            changeScene(0);
        }
    }

    private void handleMissionKey(int keyCode) {
        // Every key here is ignored unless cursorTab is -1.
        if (cursorTab == -1) {
            switch (keyCode) {
                case -7:
                    cursorTab = -1;
                    changeScene(17);
                    return;
                case 1:
                case 50:
                    optionIndex--;
                    // optionIndex cycles through five entries: wrapIndex keeps it in range after
                    // each step.
                    optionIndex = GameUtil.wrapIndex(optionIndex, 5);
                    break;
                case 2:
                case 52:
                    if (bagTab == 0) {
                        bagTab = scriptFiles.length - 1;
                        break;
                    }
                    bagTab--;
                    break;
                case 5:
                case 54:
                    if (bagTab == scriptFiles.length - 1) {
                        bagTab = 0;
                        break;
                    }
                    bagTab++;
                    break;
                case 6:
                case 56:
                    optionIndex++;
                    optionIndex = GameUtil.wrapIndex(optionIndex, 5);
                    break;
                default:
                    break;
            }
            // On tab 1, up and down also move cursorRow2 through attrNames. scrollOffset keeps the
            // cursor in the window [scrollOffset, scrollOffset + missionPageSize). Example: 10
            // names and a page size of 4, wrapping up from row 0 gives row 9 with offset 6.
            if (bagTab == 1) {
                switch (keyCode) {
                    case -7:
                        cursorTab = -1;
                        break;
                    case 1:
                    case 50:
                        if (cursorRow2 > 0) {
                            cursorRow2--;
                            if (cursorRow2 < scrollOffset) {
                                scrollOffset--;
                            }
                            break;
                        }
                        cursorRow2 = attrNames.length - 1;
                        if (attrNames.length > missionPageSize) {
                            scrollOffset = attrNames.length - missionPageSize;
                            break;
                        }
                        scrollOffset = 0;
                        break;
                    case 6:
                    case 56:
                        if (cursorRow2 < attrNames.length - 1) {
                            cursorRow2++;
                            // The cursor has just moved one row below the visible page, so scroll
                            // down by one.
                            if (cursorRow2 - scrollOffset == missionPageSize) {
                                scrollOffset++;
                            }
                            break;
                        }
                        cursorRow2 = 0;
                        scrollOffset = 0;
                        break;
                    default:
                        break;
                }
                System.out.println("missionSelectionIndex: " + cursorRow2);
            }
        }
    }

    private void handleMapKey(int keyCode) {
        switch (keyCode) {
            case -7:
                // Leaving the map screen goes back to the current map rather than the selected
                // one.
                clearMissionCache();
                releaseLoader();
                mapFile = audio.getMapName();
                enterStage(3);
                return;
            case -6:
            case 8:
                // The map is chosen by player.stage, so stage must index mapNames.
                mapFile = mapNames[player.stage];
                enterStage(3);
                player.resetCombat();
                hud = new BoardRenderer(resourceLoader.loadImages("/tip_map_green.dat"));
                // The third column of stageRequirements is already the 0-based tipMap.stage (0 to
                // 3), as in scene 50.
                hud.stage = player.stageRequirements[player.stage][2];
                return;
            case 1:
            case 50:
                // shopItems holds the unlocked stage ids as strings (set in scene 33). Stepping
                // through them wraps at both ends and resets difficulty to 0, which is assumed to
                // be open on every listed stage.
                if (pageIndex > 0) {
                    pageIndex--;
                } else {
                    pageIndex = shopItems.size() - 1;
                }
                player.stage = Integer.parseInt(shopItems.elementAt(pageIndex).toString());
                player.difficulty = 0;
                return;
            case 2:
            case 52:
                // Difficulty runs 0 to 3 and only moves onto unlocked levels. Left from 0 wraps to
                // the highest unlocked of 3, 2 or 1. A locked level one step lower blocks the move
                // and does not skip past it.
                if (player.difficulty > 0) {
                    if (player.isSkillUnlocked(player.stage, player.difficulty - 1)) {
                        player.difficulty--;
                        return;
                    }
                    break;
                }
                if (player.isSkillUnlocked(player.stage, 3)) {
                    player.difficulty = 3;
                    return;
                }
                if (player.isSkillUnlocked(player.stage, 2)) {
                    player.difficulty = 2;
                    return;
                }
                if (player.isSkillUnlocked(player.stage, 1)) {
                    player.difficulty = 1;
                    return;
                }
                break;
            case 5:
            case 54:
                // Right steps up when the next level is unlocked; otherwise it wraps back to 0,
                // but only when 0 is unlocked.
                if (player.difficulty < 3) {
                    if (player.isSkillUnlocked(player.stage, player.difficulty + 1)) {
                        player.difficulty++;
                        return;
                    }
                    if (player.isSkillUnlocked(player.stage, 0)) {
                        player.difficulty = 0;
                        return;
                    }
                    break;
                }
                if (player.isSkillUnlocked(player.stage, 0)) {
                    player.difficulty = 0;
                }
                break;
            case 6:
            case 56:
                if (pageIndex < shopItems.size() - 1) {
                    pageIndex++;
                } else {
                    pageIndex = 0;
                }
                player.stage = Integer.parseInt(shopItems.elementAt(pageIndex).toString());
                player.difficulty = 0;
                return;
            default:
                break;
        }
    }

    private void handleCommandKey(int keyCode) {
        switch (keyCode) {
            case -7:
                changeScene(17);
                return;
            case -6:
            case 8:
            case 53:
                switch (commandIndex) {
                    case 0:
                        playSceneMusic();
                        changeScene(0);
                        return;
                    case 1:
                        changeScene(37);
                        return;
                    case 2:
                        changeScene(38);
                        return;
                    case 3:
                        clearMissionCache();
                        // Scene 3 and the save/restore path both return to the fixed map "gt.m"
                        // through stage 3.
                        mapFile = "gt.m";
                        enterStage(3);
                        return;
                    case 4:
                        // The game is saved before moving to scene 41, and helpIndex is reset so
                        // that scene starts at its first entry.
                        player.save();
                        helpIndex = 0;
                        changeScene(41);
                        return;
                    case 5:
                        changeScene(51);
                        return;
                    case 6:
                        changeScene(44);
                        break;
                    default:
                        break;
                }
                return;
            case 1:
            case 50:
                if (commandIndex > 0) {
                    commandIndex--;
                    return;
                }
                // commandIndex wraps within choiceCount entries.
                commandIndex = choiceCount - 1;
                return;
            case 6:
            case 56:
                if (commandIndex < choiceCount - 1) {
                    commandIndex++;
                    return;
                }
                commandIndex = 0;
                break;
            default:
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        // Soft keys and number keys are kept as raw codes, everything else becomes a game action
        if (keyCode != -6 && keyCode != -7 && keyCode < 35) {
            keyCode = getGameAction(keyCode);
        }
        KeyState.release(keyCode);
    }

    private void handleSaveKey(int keyCode) {
        // In scene 35, -6 fully restores the player and resumes, -7 takes the HP-restore path
        // below, and any other key is ignored. In other scenes only confirm (8 or 53) reaches that
        // path.
        if (subState == 35) {
            if (keyCode == -6) {
                player.fullRestore();
                changeScene(0);
                return;
            }
            if (keyCode != -7) {
                return;
            }
        } else if (keyCode != 8 && keyCode != 53) {
            return;
        }
        player.refillHp();
        clearMissionCache();
        mapFile = "gt.m";
        enterStage(3);
    }

    private void handleCharacterKey(int keyCode) {
        if (keyCode == -7) {
            playSceneMusic();
            changeScene(0);
        } else if (keyCode != 6 && keyCode != 56) {
            if (keyCode == 1 || keyCode == 50) {
                if (characterCursor > 0) {
                    characterCursor--;
                } else {
                    characterCursor = characterIds.length - 1;
                }
            }
        } else if (characterCursor < characterIds.length - 1) {
            characterCursor++;
        } else {
            characterCursor = 0;
        }

        if (keyCode == 8 || keyCode == -6 || keyCode == 53) {
            switch (characterCursor) {
                case 0:
                    changeScene(9);
                    detailCursor = 0;
                    itemPageStart = 0;
                    itemCursor = 0;
                    return;
                case 1:
                    cursorTab = -1;
                    changeScene(1);
                    return;
                case 2:
                    cursorTab = -1;
                    changeScene(18);
                    return;
                case 3:
                    bagTab = 0;
                    changeScene(12);
                    return;
                case 4:
                    changeScene(32);
                    break;
                default:
                    break;
            }
        }
    }

    private void checkCollision(int key) {
        // The pause key is ignored while Actor.skipUpdate is set.
        if (key == -6 && !Actor.skipUpdate) {
            System.out.println("KEY_PAUSE");
            changeScene(17);
        }
        // The four probes run in the order up, down, left, right, and the first hit wins. Each
        // offset of getFrameDelay is undone right after its probe, so the player's position ends
        // unchanged. onObjectCollided is called even when nothing was found (null).
        if (player.isGtMap() && (key == 8 || key == 53)) {
            // Probe one step above, below, left and right of the player for an object
            player.posY = player.posY - player.getFrameDelay();
            WorldObject red = audio.findCollision(player);
            player.posY = player.posY + player.getFrameDelay();
            if (red == null) {
                player.posY = player.posY + player.getFrameDelay();
                red = audio.findCollision(player);
                player.posY = player.posY - player.getFrameDelay();
            }
            if (red == null) {
                player.posX = player.posX - player.getFrameDelay();
                red = audio.findCollision(player);
                player.posX = player.posX + player.getFrameDelay();
            }
            if (red == null) {
                player.posX = player.posX + player.getFrameDelay();
                red = audio.findCollision(player);
                player.posX = player.posX - player.getFrameDelay();
            }
            System.out.println("collideObject: " + red);
            showMissionMenu(red);
        }
    }

    private void playSceneMusic() {
        // Music plays only when choice is 0. Track 0 plays on the gt map and track 1 elsewhere,
        // and a loop count of -1 repeats the track indefinitely.
        if (choice == 0) {
            if (player.isGtMap()) {
                playMusic(0, -1);
                return;
            }
            playMusic(1, -1);
        }
    }

    private boolean createPlayer(int trackIndex) {
        // State 0 is Player.CLOSED; any other player that is still open is kept and reused.
        if (bgmPlayer != null && bgmPlayer.getState() != 0) {
            return true;
        }
        try {
            // The track number picks the resource, e.g. track 1 loads "/1.mid"; a missing resource
            // returns false and leaves no player.
            InputStream stream = getResourceStream(this.getClass(), "/" + trackIndex + ".mid");
            if (stream == null) {
                return false;
            }
            bgmPlayer = Manager.createPlayer(stream, "audio/midi");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void playMusic(int trackIndex, int loopCount) {
        stopMusic();
        if (!createPlayer(trackIndex))
            return;
        try {
            bgmPlayer.setLoopCount(loopCount);
            // 100 is UNREALIZED and 200 is REALIZED; each is moved on to PREFETCHED before start()
            // so playback can begin.
            if (bgmPlayer.getState() == 100) {
                bgmPlayer.realize();
                bgmPlayer.prefetch();
            } else if (bgmPlayer.getState() == 200) {
                bgmPlayer.prefetch();
            }
            bgmPlayer.start();
        } catch (Exception exception) {
        }
    }

    private boolean stopMusic() {
        try {
            if (bgmPlayer != null) {
                // 400 is STARTED and 300 is PREFETCHED. The reference is cleared in every state,
                // so the next playMusic always builds a new player.
                if (bgmPlayer.getState() == 400) {
                    bgmPlayer.stop();
                    bgmPlayer.close();
                } else if (bgmPlayer.getState() == 300)
                    bgmPlayer.close();
                bgmPlayer = null;
                return true;
            }
        } catch (Exception e) {
        }
        // Returns true only when a player existed and was released without an exception.
        return false;
    }

    private void enterStage(int stateId) {
        stage = stateId;
        // The cursor and frame counter are reset before the per-stage setup, so each stage starts
        // from frame zero.
        setCursor(-1, -1);
        Counter.resetCounter();
        switch (stage) {
            case 0:
                animFrames = resourceLoader.loadImages("/logo.dat");
                return;
            case 1:
                helpIndex = 0;
                clearMissionCache();
                releaseLoader();
                // Returning to the menu drops the hero's images and the player itself, so a new
                // game or a load builds them again.
                if (player != null) {
                    WorldObject hero = player;
                    hero.animation = null;
                    hero.image = null;
                }
                player = null;
                itemImages = null;
                choiceIcons = null;
                anyKeyImage = null;
                menuIcons = resourceLoader.loadImages("/menuword.dat");
                arrowImages2 = resourceLoader.loadImages("/menuArrow.dat");
                return;
            case 2:
                boolean restored = false;
                if (audio != null) {
                    // The first branch runs only once, because it sets newGameFlag. It rewinds the
                    // script to the first stored list and starts at its second line (index 1).
                    if (continueFlag && audio.getMapName().equals("h_0.m") && !newGameFlag) {
                        Script.lines = new Vector(0, 1);
                        Script.lines = (Vector) Script.steps.elementAt(0);
                        for (int i = 0; i < Script.lines.size(); i++) {
                            System.out.println("script list:" + Script.lines.elementAt(i));
                        }
                        Script.pageIndex = 0;
                        Script.stepIndex = 1;
                        System.out.println("当前脚本内容：" + Script.lines.elementAt(Script.stepIndex));
                        newGameFlag = true;
                        restored = true;
                    } else if (continueFlag && audio.getMapName().equals("t_0.m")
                            && newGameFlag) {
                        if (player != null) {
                            player.setState(0);
                        }
                        restored = true;
                    } else if (continueFlag && audio.getMapName().equals("h_0.m")
                            && newGameFlag) {
                        if (player != null) {
                            player.setState(0);
                        }
                        restored = true;
                    }
                }

                // A continued game opens scene 45 instead of normal play, and music restarts in
                // both cases.
                if (restored == true) {
                    changeScene(45);
                } else {
                    changeScene(0);
                }
                playSceneMusic();
                return;
            case 3:
                currentState = 0;
                loadTitleImages();
                stopMusic();
                // lastTick of -1 marks that no tick time has been taken yet in the new stage.
                lastTick = -1L;
                break;
            case 4:
                loadGameTitleImage();
                anyKeyImage = loadImage("/anykey.png");
                return;
            case 5:
                setCursor(-1, 0);
                return;
            case 6:
                infoPage = 0;
                setCursor(7, 0);
                return;
            case 7:
                aboutImage = loadImage("/about.png");
                setCursor(-1, 0);
                return;
            case 8:
                setCursor(-1, 0);
                return;
            default:
                break;
        }
    }

    private void changeScene(int scene) {
        subState = scene;
        setCursor(-1, -1);
        Counter.resetCounter();
        // Key state is cleared on every scene change, so a key held during the change does not act
        // on the new scene.
        KeyState.reset();
        switch (subState) {
            case 0:
                // Normal play drops the images used by menus and dialogs, and each of those scenes
                // loads them again when entered.
                coverImage = null;
                bgImage2 = null;
                cardImage = null;
                digitImages = null;
                figureImages = null;
                mapRequestLevelData = null;
                itemImages = null;
                return;
            case 1:
                cursorRow2 = 0;
                bagTab = 0;
                loadPlayInfoImages();
                setCursor(-1, 0);
                return;
            case 2:
                cardList = new Vector(0, 1);
                loadFaceImage();
                prepareTalkLines();
                chapterIndex = 0;
                break;
            case 3:
                menuCursor = 0;
                cursorRow2 = 0;
                return;
            case 4:
                setCursor(2, 0);
                updateBackground();
                collectUnfinishedMissions();
                cursorRow2 = 0;
                scrollOffset = 0;
                return;
            case 5:
                detailCursor = 0;
                itemPageStart = 0;
                itemCursor = 0;
                loadSkillKeyImages();
                setCursor(2, 0);
                return;
            case 6:
                setCursor(11, 0);
                return;
            case 7:
                setCursor(2, 0);
                return;
            case 8:
                setCursor(2, 0);
                return;
            case 9:
                loadSkillKeyImages();
                setCursor(2, 0);
                return;
            case 10:
                cursorColumn = 0;
                setCursor(1, 0);
                return;
            case 11:
                setCursor(-1, 0);
                return;
            case 12:
                bagTab = 1;
                filterMissionsByType(bagTab);
                // The cursor is shown only when the filtered active-quest list has entries.
                if (activeQuestIds.size() > 0) {
                    setCursor(2, 0);
                    return;
                }
                setCursor(-1, 0);
                return;
            case 13:
                questIndex = getSelectedMissionId(availableQuestIds);
                // The cursor style follows the quest state: 6 when done, none when idle, 5
                // otherwise.
                if (currentMission.isMissionDone(questIndex)) {
                    setCursor(6, 0);
                    return;
                }
                if (currentMission.isMissionIdle(questIndex)) {
                    setCursor(-1, 0);
                    return;
                }
                setCursor(5, 0);
                return;
            case 14:
                questIndex = getSelectedMissionId(activeQuestIds);
                if (!player.isMissionLocked(questIndex) && !player.isMissionDone(questIndex)) {
                    setCursor(8, 0);
                    return;
                }
                setCursor(-1, 0);
                return;
            case 17:
                stopMusic();
                cursorRow2 = 0;
                loadPauseMenuImages();
                beltImages = null;
                return;
            case 18:
                if (cursorTab != -1) {
                    setCursor(2, 0);
                    return;
                }
                setCursor(7, 0);
                bagTab = 1;
                return;
            case 19:
                showTip = false;
                setCursor(-1, 0);
                return;
            case 20:
                cursorColumn = 0;
                loadSkillKeyImages();
                if (confirmFlag) {
                    setCursor(9, 0);
                    return;
                }
                // Items are kept in a grid five columns wide, so row 2, column 3 is index 13.
                if (player.getItem(cursorRow * 5 + cursorCol).active) {
                    setCursor(12, 0);
                    return;
                }
                setCursor(-1, 0);
                return;
            case 21:
                if (confirmFlag) {
                    setCursor(9, 0);
                    return;
                }
                setCursor(12, 0);
                return;
            case 22:
                if (confirmFlag) {
                    setCursor(9, 0);
                    return;
                }
                setCursor(-1, 0);
                return;
            case 23:
                if (optionIndex != 0) {
                    setCursor(8, 0);
                    return;
                }
                setCursor(-1, 0);
                return;
            case 24:
                loadMissionFinishData();
                refreshMissionStatus();
                return;
            case 25:
                setCursor(9, 0);
                return;
            case 26:
                setCursor(9, 0);
                return;
            case 27:
            case 28:
                setCursor(10, 0);
                messageShown = false;
                return;
            case 32:
                stopMusic();
                loadSysMenuImages();
                return;
            case 33:
                releaseLoader();
                coverImage = null;
                // Vector.firstElement throws on an empty Vector, so at least one stage must be
                // unlocked before this scene opens.
                shopItems = player.getUnlockedSkills();
                player.stage = Integer.parseInt(shopItems.firstElement().toString());
                return;
            case 34:
                currentState = 0;
                stopMusic();
                lastTick = -1L;
                loadTitleImages();
                return;
            case 35:
            case 36:
                unusedTitleImage = loadImage("/overbg.png");
                return;
            case 37:
                infoPage = 0;
                setCursor(7, 0);
                return;
            case 38:
                setCursor(-1, 0);
                return;
            case 39:
                setCursor(-1, 0);
                return;
            case 40:
                showTip = false;
                currentState = 0;
                stopMusic();
                badgeImage = null;
                releaseLoader();
                lastTick = -1L;
                loadTitleImages();
                return;
            case 43:
                setCursor(9, 0);
                return;
            case 46:
                return;
            case 47:
                cursorTab = 0;
                bagTab = 0;
                return;
            case 48:
                {
                    // Decide whether the selected equipment can be enhanced with the current money and material
                    EquipItem equipItem = player.getEquipment(cursorRow * 5 + cursorCol);
                    int stone = player.countItem("\u7089\u5ca9\u78b3");
                    int money = player.getCoins();
                    int moneyCost = equipItem.computeValue();
                    int stoneCost = equipItem.computeSum();
                    System.out.println("enhance request money: " + money);
                    // Money is checked before material, so rarity 1 means too little money, 2
                    // means enough money but too little material, and 0 means both are enough.
                    if (money < moneyCost) {
                        equipItem.rarity = 1;
                    } else if (stone < stoneCost) {
                        equipItem.rarity = 2;
                    } else {
                        equipItem.rarity = 0;
                    }
                    loadMissionFinishData();
                    return;
                }
            case 50:
                player.difficulty = 0;
                setCursor(7, 0);
                return;
            default:
                break;
        }
    }

}
