package com.tellelix;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Game canvas that runs its own loop in run(): a splash pass on the first start, then the logo,
 * sound prompt and intro animation, then a fixed-rate update and repaint loop. Most UI images are
 * held here, and several are static so other classes can draw with them.
 */
public final class Assets extends GameCanvas implements SceneHost, Runnable
{

    /**
     * Per-frame player input. Movement is read first, then attack and collect, then the skill and
     * toggle keys. Key codes are KeyState bit masks.
     */
    private void handleInput() {
        // State 6 ignores movement. If the player is dead, the next scene is 35 when an active
        // item is held and 36 otherwise.
        if (player.getState() != 6) {
            if (KeyState.anyKeyPressed() || player.canDefend()) {
                // While canDefend() is true, movement keys are not read and the state is not
                // forced back to 0.
                if (!player.canDefend()) {
                    if (KeyState.wasPressed(8) || KeyState.wasPressed(1024)) {
                        player.state = 1;
                        player.setState(1);
                    } else if (KeyState.wasPressed(4) || KeyState.wasPressed(256)) {
                        player.state = 2;
                        player.setState(1);
                    }
                    // Vertical input is read separately from horizontal, so in one frame it
                    // overwrites the direction set above. It only moves the state from 0 to 1, so
                    // it does not override a state already set, unlike the horizontal keys.
                    if (KeyState.wasPressed(1) || KeyState.wasPressed(64)) {
                        player.state = 3;
                        if (player.getState() == 0) {
                            player.setState(1);
                        }
                    } else if (KeyState.wasPressed(2) || KeyState.wasPressed(4096)) {
                        player.state = 4;
                        if (player.getState() == 0) {
                            player.setState(1);
                        }
                    }
                }
            } else if (player.getState() != 0) {
                // No key pressed and no defend: the player falls back to state 0, but only if it
                // is not already there.
                player.setState(0);
            }
        } else if (player.isDead()) {
            if (player.hasActiveItem()) {
                changeScene(35);
            } else {
                changeScene(36);
            }
        }
        // On a map where isGtMap() is true, attack, collect and skill keys are not read at all.
        if (player.isGtMap()) {
            return;
        }
        if (KeyState.wasPressed(262144) || KeyState.wasPressed(512)) {
            try {
                // Result 1 means the collect was handled and ends input for this frame. Result 2
                // opens the overlay message and blocks game input while dialogOpen stays set. Any
                // exception here is swallowed, so the attack below still runs.
                if (player.tryCollect() == 1) {
                    return;
                }
                if (player.tryCollect() == 2) {
                    tipText = "\u5305\u88f9\u5df2\u6ee1";
                    showTip = true;
                    return;
                }
            } catch (Exception ex) {
                // No-op
            }
            // Combo chain. Phase 2 or 17 leads to hit 3, phase 3 or 18 to hit 4, and phase 4 or 19
            // to hit 5. Phases 0, 1, 15 and 16 start a new attack. Every other phase gets hit 2.
            // The default label's position does not change which case matches.
            switch (player.getAnimIndex()) {
                default:
                    player.onHit(2);
                    break;
                case 2:
                case 17:
                    player.onHit(3);
                    break;
                case 3:
                case 18:
                    player.onHit(4);
                    break;
                case 4:
                case 19:
                    player.onHit(5);
                    break;
                case 0:
                case 1:
                case 15:
                case 16:
                    player.onAttack(2);
                    break;
            }
        }
        // Skill keys: the toggle decides between skill selection and quick slots
        if (KeyState.wasPressed(32)) {
            // Only the first pressed key in this else-if chain is handled each frame.
            if (menuToggle) {
                player.onSkillSelect(0);
            } else {
                player.useQuickSlot(0);
            }
        } else if (KeyState.wasPressed(128)) {
            if (menuToggle) {
                player.onSkillSelect(1);
            } else {
                player.useQuickSlot(1);
            }
        } else if (KeyState.wasPressed(2048)) {
            if (menuToggle) {
                player.onSkillSelect(2);
            } else {
                player.useQuickSlot(2);
            }
        } else if (KeyState.wasPressed(8192)) {
            if (menuToggle) {
                player.onSkillSelect(3);
            } else {
                player.useQuickSlot(3);
            }
        } else if (KeyState.wasPressed(16)) {
            hud.toggleBlink();
        } else if (KeyState.wasPressed(16384)) {
            // Keys 16384 and 32768 both flip the same toggle, so pressing either switches the four
            // skill keys between skill select and quick slots.
            menuToggle = !menuToggle;
        } else if (KeyState.wasPressed(32768)) {
            menuToggle = !menuToggle;
        }
    }

    public final void run() {
        // finishedFlag is static and is raised after the splash, so only the first run() call
        // shows the splash. Later calls go straight to the intro and the main loop.
        if (finishedFlag <= 0) {
            while (elapsedTime < frameIntervalMs) {
                // elapsedTime only advances while the canvas is shown, so time spent hidden does
                // not use up the splash duration.
                if (isShown()) {
                    long currentTime = System.currentTimeMillis();
                    repaint();
                    serviceRepaints();
                    int drawTime;
                    // Each splash frame is padded to splashFrameDelay. For example, with a 100 ms
                    // delay and a 30 ms draw the thread sleeps 70 ms. Either way, elapsedTime
                    // grows by the full delay.
                    if ((drawTime = (int) (System.currentTimeMillis() - currentTime)) < cameraX) {
                        try {
                            Thread.sleep(cameraX - drawTime);
                        } catch (Exception e) {
                        }
                        elapsedTime += (long) cameraX;
                        continue;
                    }
                    elapsedTime += (long) cameraX;
                }
            }
            finishedFlag++;
            // Returning here ends this thread after handing control back to the Midlet scene
            // calls, even if they throw.
            try {
                ((Midlet) appMidlet).releaseScene();
                ((Midlet) appMidlet).restoreScene();
                return;
            } catch (Exception e2) {
                return;
            }
        }
        // Intro images are loaded together. A failure is only logged, and the intro continues with
        // whatever loaded.
        try {
            try {
                gameLogoImage = Image.createImage("/gameLogo.png");
                creditImages = new Image[4];
                for (int i = 0; i < creditImages.length; i++) {
                    creditImages[i] = Image.createImage("/soundAsk_" + i + ".png");
                }
                bgImage = Image.createImage("/bg.png");
                cardImages = new Image[6];
                for (int j = 0; j < 6; j++) {
                    cardImages[j] = Image.createImage("/logo" + j + ".png");
                }
                cardFrame = Image.createImage("/logo51.png");
                cardBack = Image.createImage("/logo52.png");
                createPlayer(999);
            } catch (Exception e3) {
                System.out.println("there is a error when init");
            }
            // The logo is held for 2 s. Setting choice to 1 stops the intro music below from being
            // started.
            if (showIntro) {
                repaint();
                serviceRepaints();
                System.out.println("G_Plus_showGameLogo");
                Thread.sleep(2000L);
                showIntro = false;
                choice = 1;
            }
            // The sound prompt is redrawn every 200 ms until askingSound is cleared.
            while (autoSave) {
                repaint();
                serviceRepaints();
                Thread.sleep(200L);
            }
            while (animationRunning) {
                if (animFrame == 0 && choice == 0) {
                    playMusic(999, 1);
                }
                repaint();
                serviceRepaints();
                // Column 6 of each animationTable row is that frame's hold time in ms. After it, a
                // minimum gap of animationDelay since the previous frame is enforced.
                Thread.sleep(animationTable[animFrame][6]);
                animFrame++;
                long diff2;
                if (lastAnimationTime != 0L && (diff2 = System.currentTimeMillis() - lastAnimationTime) < animationDelay) {
                    Thread.sleep(animationDelay - diff2);
                }
                lastAnimationTime = System.currentTimeMillis();
                // After the last frame, the intro images and music player are dropped before
                // entering scene 4, so they are not held during the game.
                if (animFrame >= animationTable.length) {
                    animationRunning = false;
                    gameLogoImage = null;
                    creditImages = null;
                    bgImage = null;
                    cardImages = null;
                    cardFrame = null;
                    cardBack = null;
                    if (bgmPlayer != null) {
                        try {
                            bgmPlayer.stop();
                            bgmPlayer.close();
                        } catch (MediaException e5) {
                            e5.printStackTrace();
                        }
                    }
                    bgmPlayer = null;
                    enterStage(4);
                }
            }
        } catch (Exception ex) {
        }
        // Counter and KeyState advance on every pass, including passes where the overlay is open.
        while (true) {
            Counter.decrementCounter();
            KeyState.nextFrame();
            // While the overlay is open, the loop only repaints and yields. Nothing is updated,
            // and the frameTime pacing below is skipped.
            if (overlayOpen) {
                repaint();
                serviceRepaints();
                try {
                    Thread.yield();
                    continue;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    continue;
                }
            }
            switch (stage) {
                case 0: {
                    // Each frame adds 100, so one animation frame lasts 20 loop passes. With 3
                    // frames, the scene changes once animTick2 reaches 6000, after 60 passes.
                    animTick2 += 100;
                    if (animTick2 / 2000 > animFrames.length - 1) {
                        loadSounds();
                        enterStage(4);
                    }
                    break;
                }
                case 2: {
                    switch (subState) {
                        case 0: {
                            if (!showTip) {
                                handleInput();
                                checkBossKilled();
                            }
                            break;
                        }
                        case 34: {
                            // Loads the world map resources one step per frame
                            if (getElapsedTime() > 400L) {
                                // One step runs per pass, so the loading screen repaints between
                                // steps. If a step throws, currentState is not advanced and the
                                // same step is retried on the next pass.
                                try {
                                    switch (currentState) {
                                        case 0:
                                            bgImage2 = resourceLoader.loadImage("/worldMap.dat");
                                            ++currentState;
                                            break;
                                        case 1:
                                            ++currentState;
                                            break;
                                        case 2:
                                            cardImage = loadImage("/selectMapBG.png");
                                            ++currentState;
                                            break;
                                        case 3:
                                            ++currentState;
                                            break;
                                        case 4:
                                            digitImages = resourceLoader.loadImages("/mapLevel.dat");
                                            ++currentState;
                                            break;
                                        case 5:
                                            ++currentState;
                                            break;
                                        case 6:
                                            figureImages = resourceLoader.loadImages("/worldmapname.dat");
                                            ++currentState;
                                            break;
                                        case 7:
                                            ++currentState;
                                            break;
                                        case 8:
                                            ++currentState;
                                            break;
                                        case 9:
                                            ++currentState;
                                            break;
                                        case 10:
                                            mapRequestLevelData = resourceLoader.loadImages("/maprequestLevel.dat");
                                            changeScene(33);
                                            pageIndex = 0;
                                            player.difficulty = 0;
                                            // Reset so the next world map load starts again at
                                            // step 0.
                                            currentState = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e9) {
                                    e9.printStackTrace();
                                }
                            }
                            break;
                        }
                        case 40: {
                            // Loads the result screen resources one step per frame
                            if (getElapsedTime() > 400L) {
                                try {
                                    switch (currentState) {
                                        case 0:
                                            ++currentState;
                                            break;
                                        case 1:
                                            heroSprite = new Animation();
                                            ++currentState;
                                            break;
                                        case 2:
                                            ++currentState;
                                            break;
                                        case 3:
                                            // Ranks 0 to 2 share one image. Any other rank leaves
                                            // resultImage as it was.
                                            switch (player.getRank()) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                    closeImage = loadImage("/result_01.png");
                                                    break;
                                                case 3:
                                                    closeImage = loadImage("/result_02.png");
                                                    break;
                                                case 4:
                                                    closeImage = loadImage("/result_03.png");
                                                    break;
                                                case 5:
                                                    closeImage = loadImage("/result_04.png");
                                                    break;
                                                case 6:
                                                    closeImage = loadImage("/result_05.png");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            ++currentState;
                                            break;
                                        case 4:
                                            ++currentState;
                                            break;
                                        case 5:
                                            ++currentState;
                                            break;
                                        case 6:
                                            ++currentState;
                                            break;
                                        case 7:
                                            // This must run after step 1, which creates the
                                            // Animation it loads into.
                                            heroSprite.loadAnimation("result.dat");
                                            ++currentState;
                                            break;
                                        case 8:
                                            ++currentState;
                                            break;
                                        case 9:
                                            digitImages = resourceLoader.loadImages("/mapLevel.dat");
                                            ++currentState;
                                            break;
                                        case 10:
                                            coverImage = null;
                                            changeScene(19);
                                            // Reset so the next result load starts again at step
                                            // 0.
                                            currentState = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e8) {
                                    e8.printStackTrace();
                                }
                            }
                            break;
                        }
                        case 45: {
                            // Flips on every pass while subState is 45, so it alternates frame by
                            // frame.
                            loaded = !loaded;
                            updateScript();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 3: {
                    // For the first 200 ms, title and result resources are released on every pass.
                    // Loading only starts after 400 ms, which leaves a gap in between.
                    if (getElapsedTime() < 200L) {
                        releaseLoader();
                        arrowImage = null;
                        menuIcons = null;
                        heroSprite = null;
                        closeImage = null;
                    }
                    if (getElapsedTime() > 400L) {
                        try {
                            loadMap(mapFile);
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            currentTickTime = System.currentTimeMillis();
            // Pads each pass to frameTime. For example, with frameTime 50 and 20 ms of work, the
            // thread sleeps 30 ms. No sleep happens when the work overran.
            if (currentTickTime - frameStart < bossExitTimer) {
                try {
                    Thread.sleep(bossExitTimer - (currentTickTime - frameStart));
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
            }
            frameStart = System.currentTimeMillis();
            repaint();
            serviceRepaints();
        }
    }

    /**
     * The first call for an id records it. A repeat call removes objects of kinds 3 and 11 and
     * resets player stats, and the id is not added again. Matching uses equals, so every element
     * must be a non-null String.
     */
    private void markTalkedTo(String id) {
        for (int i = 0; i < messages.size(); i++) {
            if (((String) messages.elementAt(i)).equals(id)) {
                audio.removeObjectsByKind(3);
                audio.removeObjectsByKind(11);
                player.resetCombat();
                return;
            }
        }
        messages.addElement(id);
    }

    /**
     * Each image that fails to load is left null, because loadImage returns null on IOException.
     * assignmentAnimation and questionAnimation must already exist before this is called.
     */
    private void loadUiImages() {
        gameStateFrames = resourceLoader.loadImages("/UI/GameStateUI.dat");
        badgeImage2 = loadImage("/UI/no2.png");
        cursorImage2 = loadImage("/UI/no1.png");
        redNumberImage = loadImage("/numberred.png");
        backgroundImage2 = loadImage("/number05.png");
        arrowImage2 = loadImage("/number03.png");
        frameImage = loadImage("/icon_itemBlock.png");
        cursorImage3 = loadImage("/select01.png");
        panelImages = resourceLoader.loadImages("talkFrame.dat");
        backgroundImage3 = resourceLoader.loadImage("transBG.dat");
        resourceLoader.loadImages("npcMenu.dat");
        iconSheet = loadImage("/skillicon_big.png");
        bossImages = new Image[2];
        for (int i = 0; i < bossImages.length; i++) {
            bossImages[i] = loadImage("/skillBlock" + i + ".png");
        }
        buttonImage2 = loadImage("/gundongtiao02.png");
        barBackgroundFrames = resourceLoader.loadImages("/barBG.dat");
        buttonImage3 = loadImage("/mapname.png");
        hitImage = loadImage("/hit.png");
        armorImages = resourceLoader.loadImages("/uiSubTitle.dat");
        titleFrameFrames = resourceLoader.loadImages("/uiTitleFrame.dat");
        backAttackImage = loadImage("/back_attack.png");
        cursorImage = loadImage("/unhit.png");
        loadImage("/commontransBG.png");
        arrowImage3 = loadImage("/arrow.png");
        frameImages = resourceLoader.loadImages("/UISelectBG.dat");
        frameCorner = loadImage("/gameUiSelectBgFrameBg.png");
        iconRow = resourceLoader.loadImages("/ui_selectionLine.dat");
        assignmentData.loadAnimation("assignment.dat");
        healIndicator.loadAnimation("question.dat");
        buttonImage = loadImage("/button.png");
        barImage = loadImage("/select03.png");
        missionIconFrames = resourceLoader.loadImages("/missionImgIcon.dat");
        arrowImages = resourceLoader.loadImages("/button_conform.dat");
        panelImage = loadImage("/moneybox.png");
    }

    private void loadSkillKeyImages() {
        cloudImages = new Image[4];
        for (int i = 0; i < cloudImages.length; i++) {
            cloudImages[i] = loadImage("/skillkey0" + i + ".png");
        }
    }

    private void loadMissionFinishData() {
        gemImages = resourceLoader.loadImages("/missionFinish.dat");
    }

    private void loadPauseMenuImages() {
        // The play-info and system menu images are released before the pause menu loads, so they
        // can be reclaimed first.
        beltImages = null;
        choiceIcons = null;
        itemImages = new Image[5];
        for (int i = 0; i < 5; i++) {
            itemImages[i] = loadImage("/pausemenu0" + i + ".png");
        }
    }

    private void loadGameTitleImage() {
        arrowImage = loadImage("/gameTitle.png");
    }

    private void loadPlayInfoImages() {
        beltImages = new Image[5];
        for (int i = 0; i < 5; i++) {
            beltImages[i] = loadImage("/playinfo_" + i + ".png");
        }
    }

    private void loadTitleImages() {
        System.out.println("g_strMapToLoad: " + mapFile);
        coverImage = loadImage("/gameTitle.png");
        coinImage = loadImage("/percent.png");
    }

    private void loadSysMenuImages() {
        choiceIcons = new Image[choiceCount];
        for (int i = 0; i < choiceCount; i++) {
            choiceIcons[i] = loadImage("/sys" + i + ".png");
        }
        arrowImage4 = loadImage("/sysmenuSelection.png");
    }

    private void setCursor(int x, int y) {
        cursorX = x;
        cursorY = y;
        try {
            // (-1, -1) means no cursor. The button image is only loaded when a cursor is set. If
            // that load fails, the image stays null and is tried again on the next call.
            if ((cursorX != -1 || cursorY != -1) && buttonImage == null) {
                buttonImage = Image.createImage("/button.png");
            }
            return;
        } catch (IOException ioexception) {
            return;
        }
    }

    /**
     * Returns null when the resource cannot be read, so callers must handle a null image.
     */
    private static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return image;
    }

    /**
     * Draws a number from a strip image split into frames equal-width cells, where the cell at
     * index d shows digit d. Anchor 20 is Graphics.TOP | LEFT: x is then the left edge and digits
     * run rightwards. With any other anchor, x is where the last digit goes and digits step
     * leftwards.
     */
    public static void drawNumber(Graphics g, int x, int y, long number, Image image, int frames,
            int anchor) {
        int digitCount = countDigits(number);
        int digitWidth = image.getWidth() / frames;
        int digitHeight = image.getHeight();
        for (int idx = 0; idx < digitCount; idx++) {
            int digit = (int) number % 10;
            number /= 10L;
            // Digits come out least significant first. For 307 with 8 px cells at anchor 20, 7 is
            // drawn at x+16, 0 at x+8 and 3 at x.
            if (anchor == 20) {
                g.drawRegion(image, digitWidth * digit, 0, digitWidth, digitHeight, 0,
                        x + (digitCount - 1 - idx) * digitWidth, y, anchor);
            } else {
                g.drawRegion(image, digitWidth * digit, 0, digitWidth, digitHeight, 0,
                        x - idx * digitWidth, y, anchor);
            }
        }
    }

    /**
     * Returns 1 for 0 and for any negative value. For example, 1234 gives 4.
     */
    public static int countDigits(long number) {
        int count = 1;
        while (number > 9L) {
            number /= 10L;
            count++;
        }
        return count;
    }

    /**
     * Splits the NPC's line into pages of linesPerPage rows. The text source is chosen in this
     * order: a mission targeting this NPC, then a matching mission, then the selected quest, then
     * a random idle line.
     */
    private void prepareTalkLines() {
        String text = "";
        leftTarget = -1;
        prevScroll = -1;
        leftTarget = player.getMissionTargetIndex(currentMission);
        if (leftTarget == -1) {
            prevScroll = player.findMatchingMission(currentMission);
        }
        if (leftTarget != -1) {
            int missionId = leftTarget;
            text = player.getMissionString(missionId, 2);
        } else if (prevScroll != -1) {
            int missionId = prevScroll;
            text = player.getMissionString(missionId, 2);
        } else if (cursorRow2 != -1) {
            int missionId = getSelectedMissionId(availableQuestIds);
            if (currentMission.isMissionDone(missionId)) {
                text = currentMission.getMissionString(missionId, 2);
            } else if (currentMission.isMissionIdle(missionId)) {
                System.out.println("\u63a5\u53d7\u4efb\u52a1\u5bf9\u767d");
                text = currentMission.getMissionString(missionId, 1);
            }
        } else {
            // A roll of 30 or below picks attribute 1, 31 to 60 picks attribute 6, and anything
            // higher picks attribute 7.
            int randValue = GameUtil.randomRange(0, 100);
            if (randValue <= 30) {
                text = currentMission.getAttribute(1);
            } else if (randValue > 30 && randValue <= 60) {
                text = currentMission.getAttribute(6);
            } else {
                text = currentMission.getAttribute(7);
            }
        }
        // 240 is the screen width; the icon and one character of margin are left out
        int charsPerRow = (240 - iconImage.getWidth() - charWidth) / charWidth;
        // Rows are rounded up. 45 characters at 15 per row gives 45/15 + 1 = 4, then 3 because 45
        // divides evenly. Empty text gives 0 rows and 0 pages.
        int total = (text.length() / charsPerRow) + 1;
        if (text.length() % charsPerRow == 0) {
            total--;
        }
        // Pages are rounded up too. 3 rows at 2 lines per page gives 2 pages.
        int pages = total / linesPerPage;
        if ((total % linesPerPage) > 0) {
            pages++;
        }
        dialogLines = new String[pages];
        for (int i = 0; i < pages; i++) {
            dialogLines[i] = "";
        }
        for (int i = 0; i < pages; i++) {
            if (i == pages - 1) {
                // Pages are cut by character count, not by row. Each full page holds charsPerRow *
                // linesPerPage characters, and the last page takes the rest. For example, 45
                // characters at 30 per page become pages of 0–30 and 30–45.
                dialogLines[i] = text.substring(i * charsPerRow * linesPerPage, text.length());
            } else {
                dialogLines[i] = text.substring(i * charsPerRow * linesPerPage, (i + 1) * charsPerRow * linesPerPage);
            }
            System.out.println("conversationText[" + i + "]: " + dialogLines[i]);
        }
    }
}
