/*
 * Runs every screen of the game on one canvas. keyPressed turns raw key codes into game actions
 * and passes them, by stage and subState, to one handler per screen, while paint picks the
 * matching draw method, so each handler and its draw method must agree on the same cursor, list
 * and flag fields. Screens change only through enterStage and changeScene, which clear the soft
 * keys, reset Counter and load or drop the images the target screen needs. The hero, the current
 * MapLoader and the static item, equipment and mission-item lists persist across maps; the stepped
 * loader rebuilds or rebinds them on each map. A second constructor, which takes a MIDlet,
 * decrypts a bundled resource with SHA-1 and RC4, and until finishedFlag turns positive it only
 * times a short paint loop before handing control back to the Midlet.
 */
package com.tellelix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen game canvas that runs its own thread (it is the thread's Runnable). It holds the UI
 * images, fonts, menu state and help texts, and several static lists shared by every instance.
 * The layout is a fixed 240x320 (centre point 120,160); anchor 20 is TOP|LEFT, 17 is TOP|HCENTER.
 * stage picks the top-level screen (enterStage), and subState picks the page drawn over the game
 * screen in stage 2 (changeScene). run() makes a splash pass on the first start, then shows the
 * logo, sound prompt and intro animation, then runs a fixed-rate update and repaint loop. The
 * tutorial runs the scripted steps held in Script: each step's type decides the input it accepts,
 * what the HUD draws over the map and when advanceScript moves on.
 */
public final class Assets extends GameCanvas implements MenuLabels, Runnable {
    /**
     * Cached image for the two closing screens. drawVisitPrompt, drawMoreGames and
     * handleVisitPromptKey load "/last.png" into it on demand, and a failed load leaves it null.
     */
    private Image backBuffer;
    /**
     * Top-level screen. Values 0 to 9 are game screens. 187988 is the intro, 851655 the exit
     * confirmation, and 851656 and 851657 the two closing screens; paint draws those four in its
     * own final switch.
     */
    private int stage = 0;
    /**
     * Start time read by getElapsedTime. A value of -1 makes the next read restart the clock at
     * the current time, so setting it to -1 is how every timed screen restarts its delay.
     */
    private long lastTick;
    /**
     * Text drawn in red at the top left of the game screen by drawGameScreen.
     */
    private String statusText;
    /**
     * Map file the stepped loader opens in stage 3. Menu actions, portals and scripts write it
     * before each enterStage(3), either directly or through logMessage. It is static, so it
     * outlives any one canvas instance.
     */
    private static String mapFile;
    /**
     * Sound setting: 0 plays music and any other value keeps it off. run() sets it to 1 after the
     * logo, and the sound prompt then sets it to the player's answer.
     */
    private static int soundChoice;
    /**
     * World of the current map. loadMap step 2 replaces it, and releaseLoader clears its contents
     * without dropping the reference.
     */
    private MapLoader mapLoader;
    /**
     * The hero. It survives map loads; stage 1 (the main menu) drops its images and the reference.
     */
    private PlayerHero player;
    /**
     * Names of maps entered since the last clearMissionCache. markVisited uses it to strip objects
     * from a map that is entered again.
     */
    private Vector visitedMaps;
    /**
     * Game loop thread, created with this canvas as its Runnable and started by the Midlet
     * constructor once the UI images are loaded.
     */
    private Thread gameThread;
    private Midlet midlet;
    /**
     * Splash frames for stage 0. enterStage(0) loads them and loadSounds releases them when the
     * splash ends.
     */
    private Image[] logoFrames;
    /**
     * Splash clock for stage 0. The run loop adds 100 on each pass, and each 2000 selects the next
     * frame.
     */
    private int logoTicks;
    /**
     * Time the last loop pass began; each pass is padded against it to last tickPeriodMs.
     */
    private long frameStart;
    private long currentTickTime;
    /**
     * Progress counter shared by loadMap and the world-map and result loaders in run(). The
     * loading screen shows it as loadStep * 10 percent, and each loader resets it to 0 on its
     * final step.
     */
    private int loadStep;
    /**
     * Target length of one game loop pass in milliseconds. checkBossKilled sets it back to 80.
     */
    public static int tickPeriodMs;
    /**
     * Consumable templates, built once from item.it and kept across maps because the field is
     * static. Quest rewards, the shop and the tutorial all look entries up here by position or
     * worldIndex.
     */
    public static Vector itemList;
    /**
     * Hit marker images, loaded by loadUiImages and public so that other classes can draw them.
     */
    public static Image backAttackImage;
    public static Image unhitImage;
    private Image[] itemIcons;
    private Image[] missionIcons;
    /**
     * Equipment templates from equip.it, built once and rebound on later maps in the same way as
     * itemList.
     */
    public static Vector equipList;
    /**
     * Mission log taken from the hero when it is first created. loadMap step 9 copies it into the
     * hero's actions when those are empty.
     */
    private Vector missionLog;
    /**
     * Mission items from mission.it, held as TextItem entries and built once. Quest handling scans
     * it by worldIndex.
     */
    public static Vector effectList;
    private Image aboutImage;
    /**
     * HUD pieces from GameStateUI.dat. drawBottomBar uses index 0 for the side frames, 1 for the
     * centre piece, 3 and 4 for the two gauges, 5 for a slot frame and 6 behind the level number.
     */
    private Image[] gameStateFrames;
    private Image smallDigitsImage;
    /**
     * Digit strip cut into 10 equal cells, used for coin counts and load percentages.
     */
    private static Image digitsImage;
    /**
     * Digit strip drawn with 11 cells for the exit countdown.
     */
    public static Image bigDigitsImage;
    /**
     * Pieces for drawFramedPanel: index 0 is the corner and index 1 the edge.
     */
    private Image[] panelImages;
    /**
     * Tile that fills framed panels. Its size also sets the size of several menus and popups.
     */
    private Image panelTileImage;
    private Image faceImage;
    private Image barImage;
    private Image frameImage;
    private Image scrollThumbImage;
    private Image[] barBackgroundFrames;
    private Image[] skillKeyImages;
    private Image[] skillSlotImages;
    private Image[] missionIconFrames;
    private Image[] arrowImages;
    private Image[] pauseMenuImages;
    public static Image hitImage;
    private Image scoreDigitsImage;
    private Image selectCursorImage;
    private Image moneyBoxImage;
    private Image iconSheet;
    private Image mapNameImage;
    private Image worldMapImage;
    private Image cardImage;
    private Image[] mapLevelImages;
    private Image[] requiredLevelImages;
    private Image[] worldMapNameImages;
    private Image arrowImage;
    private Image[] missionFinishImages;
    public static Image redNumberImage;
    private Image coverImage;
    private Image percentImage;
    private Image[] sysMenuImages;
    private Image sysMenuCursorImage;
    private Image[] menuIcons;
    private Image anyKeyImage;
    private Image[] menuArrowImages;
    private Image frameQuarterImage;
    private Image exitMapImage;
    private Image titleImage;
    private Animation resultAnimation;
    private Image rankMarkImage;
    private PngLoader resourceLoader;
    private static Font bodyFont;
    private static Font highlightFont;
    private static int charWidth;
    private static int lineHeight;
    private static int lineSpacing;
    private WorldObject currentMission;
    /**
     * Page within stage 2, chosen by changeScene. keyPressed and paint both switch on it, so a new
     * page needs a case in each.
     */
    private int subState;
    /**
     * Selected entry of menuItems on the NPC menu.
     */
    private int menuCursor;
    /**
     * NPC menu labels built by showMissionMenu. handleNpcMenuKey compares the selected label's
     * text to pick an action, so the two must use identical strings.
     */
    private Vector menuItems;
    /**
     * Index into MenuLabels.label for each soft-key caption, -1 for none. Handlers also read
     * leftSoftKey to decide whether an action is on offer; for example handleEquippedSlotKey acts
     * only when it is 8.
     */
    private int leftSoftKey;
    private int rightSoftKey;
    private Image buttonImage;
    /**
     * Left margin for icons and wrapped text on detail pages.
     */
    private int sideMargin;
    /**
     * Selected row of the quest, mission and attribute lists. showMissionMenu sets it to -1 to
     * mean no quest is selected, and handleConfirmKey and prepareTalkLines test for that value.
     */
    private int listCursorRow;
    /**
     * Rows shown at once in the quest, mission and attribute lists, set by computeRowCount.
     */
    private int missionPageSize;
    /**
     * First visible row of those lists. The list handlers keep listCursorRow between scrollOffset
     * and scrollOffset + missionPageSize - 1.
     */
    private int scrollOffset;
    /**
     * First visible row of the two skill lists.
     */
    private int itemPageStart;
    /**
     * Selected entry of the learnable-skill list in subStates 5 and 6.
     */
    private int itemCursor;
    private int rowsPerPage;
    /**
     * Selected entry of the owned-skill list. handleItemKey binds the skill at this index.
     */
    private int detailCursor;
    /**
     * Quick-bar slot, 0 to 3, chosen on the skill and item detail pages.
     */
    private int cursorColumn;
    /**
     * Mission index shown on the quest detail pages.
     */
    private int questIndex;
    private int pauseMenuCursor;
    /**
     * Dialogue split into pages of linesPerPage lines each; dialogPage is the page on screen.
     */
    private String[] dialogLines;
    private int linesPerPage;
    private int dialogPage;
    /**
     * Indices, as decimal strings, of the NPC's missions that the hero can take.
     */
    private Vector availableQuestIds;
    /**
     * Indices, as decimal strings, of the hero's missions on the selected track.
     */
    private Vector activeQuestIds;
    /**
     * Set when a new game starts. loadMap step 6 then deletes the saved record instead of loading
     * it.
     */
    private boolean dirty;
    /**
     * Equipped slot, 0 to 4, selected on the character page.
     */
    private int optionIndex;
    /**
     * Bag grid cursor (column and row) and the tab whose grid has focus; cursorTab is -1 while the
     * tab header has focus.
     */
    private int cursorCol;
    private int cursorRow;
    private int cursorTab;
    private int[] cardX;
    private int[] cardY;
    private int[] cardType;
    private String[] mapNames;
    private String[] regionNames;
    private String[] difficultyNames;
    /**
     * Unlocked stage ids as strings, filled when the world map opens.
     */
    private Vector unlockedStages;
    /**
     * Position within unlockedStages on the world map.
     */
    private int pageIndex;
    /**
     * Tip map drawn over the game screen. It is created when a dungeon is entered and cleared by
     * clearMissionCache, so it is null in town.
     */
    private BoardRenderer hud;
    /**
     * Rewards shown on the reward popup (scene 24).
     */
    private Vector rewardList;
    /**
     * Set when the bag is opened through the NPC's sell entry. Detail pages then offer selling
     * instead of using or equipping.
     */
    private boolean sellMode;
    /**
     * Items picked on the equipment, consumable and accessory detail pages, kept for the confirm
     * pages that follow.
     */
    private EquipItem selectedEquip;
    private CooldownItem selectedItem;
    private TextItem selectedAccessory;
    /**
     * Twenty entries rolled at random each time the shop opens.
     */
    private Vector shopStock;
    /**
     * Popup text. While messageShown is set, detail pages draw it, and handlers wait for it to be
     * closed before acting.
     */
    private String message;
    private boolean messageShown;
    private int sysMenuCursor;
    private int mainMenuIndex;
    private String[] helpTitles;
    /**
     * Selected help topic; it indexes helpTitles and picks which help text is laid out.
     */
    private int infoPage;
    private String helpText;
    private String questHelpText;
    private String equipHelpText;
    private String monsterHelpText;
    private String skillHelpText;
    private String petHelpText;
    /**
     * Set for a new game. Together with newGameFlag it decides whether entering a map restarts the
     * tutorial script.
     */
    private boolean continueFlag;
    private Image portraitImage;
    private Animation tutorialPointer;
    private WorldObject tutorialPointerObject;
    /**
     * The bottom bar shows skills when this is true and quick items when false; the star keys flip
     * it.
     */
    private boolean showSkillSlots;
    private boolean newGameFlag;
    /**
     * Teleport target parsed from the NPC's attribute 8: the map file base in entry 0 and the name
     * shown in entry 1.
     */
    private String[] transferTarget;
    /**
     * Region name drawn on the difficulty page.
     */
    private String regionTitle;
    private Animation missionMarker;
    private Animation questionMarker;
    private Vector npcList;
    /**
     * Tip overlay. While showTip is set, normal play input is skipped and keyPressed waits for
     * FIRE or 5 to close it.
     */
    public static boolean showTip;
    public static String tipText;
    private String[] bagTabNames;
    private String[] heroTabNames;
    /**
     * Selected tab. Its meaning depends on the page: the bag grid, the hero page or the mission
     * track.
     */
    private int bagTab;
    private Image[] topBarImages;
    private Image[] subTitleImages;
    private Image[] playInfoImages;
    private String[] equipStatLabels;
    private String[] attrNames;
    private String[] equipSlotNames;
    /**
     * Centre of the top-left cell of the 5x5 bag grid.
     */
    private int gridX;
    private int gridY;
    private Image[] frameImages;
    private Image frameTileImage;
    private Image[] selectionLineImages;
    /**
     * Use or discard popup on the detail pages; actionMenuRow is the highlighted row.
     */
    private boolean actionPopupOpen;
    private static String[] menuLabels;
    private int actionMenuRow;
    /**
     * Only its length, 5, is read, as the number of pause menu rows.
     */
    private int[] characterIds;
    private String[] pauseMenuLabels;
    /**
     * Number of rows in the system menu.
     */
    private int choiceCount;
    /**
     * Touch layout: the soft-key bands and the bottom-bar slot strip tested by pointerPressed.
     */
    private int softKeyTop;
    private int softKeyBottom;
    private int leftButtonRight;
    private int rightButtonLeft;
    private int rightButtonRight;
    private int slotBarLeft;
    private int slotBarTop;
    private int bottomBarSlotWidth;
    /**
     * True until the first new game is started from the main menu.
     */
    private static boolean firstStart;
    private static boolean showIntro;
    private static boolean soundPromptOpen;
    private static boolean animationRunning;
    private Image gameLogoImage;
    private Image cardFrame;
    private Image cardBack;
    private Image bgImage;
    private Image[] cardImages;
    private Image[] soundAskImages;
    /**
     * Row of animationTable currently shown by the intro.
     */
    private static int animFrame;
    private long lastAnimationTime;
    /**
     * Minimum gap in ms between intro frames, and the delay used by most rows of the table.
     */
    private static int animationDelay;
    private int[] cardOffsets;
    private int[] slotYs;
    private int[] cardIds;
    private int[][] animationTable;
    /**
     * Scrolling text box shared by the help, quest, skill and item pages. Each page lays out its
     * own text before painting, so it shows whatever was laid out last.
     */
    private ScrollableText scroller;
    /**
     * Missions the current NPC can complete. targetMissionId comes from getMissionTargetIndex and,
     * when that finds none, matchingMissionId from findMatchingMission; -1 means none.
     */
    private int targetMissionId;
    private int matchingMissionId;
    private Player bgmPlayer;
    private String hintText;
    /**
     * Flipped on every loop pass in scene 45, so the tutorial hint is drawn on alternate passes.
     */
    private static boolean hintBlink;
    /**
     * One name label per npcList entry, in the same order, rebuilt by refreshMissionStatus.
     */
    private Image[] npcNameImages;
    /**
     * Set by hideNotify. While it is true, paint shows only a black continue prompt and the loop
     * only repaints.
     */
    private boolean overlayOpen;
    /**
     * Twenty strings that loadAssets fills with decimal values from the decrypted header; paint
     * then decodes them one per frame.
     */
    private static String[] debugStrings;
    /**
     * Encrypted resource read by the static block. loadAssets replaces it with the decrypted
     * payload and then releases it.
     */
    private static byte[] assetData;
    /**
     * Number of debugStrings entries decoded so far.
     */
    private int frameTimer = 0;
    /**
     * Target length in ms of each pass of the short startup loop in run().
     */
    private int cameraX;
    /**
     * Total time the startup loop counts before it raises finishedFlag.
     */
    private long frameIntervalMs;
    /**
     * Time accumulated by the startup loop; both tamper checks subtract it from their hash.
     */
    private static long elapsedTime;
    private static MIDlet appMidlet;
    /**
     * Image decoded from the payload, starting at byte 80.
     */
    private Image loadedImage;
    /**
     * The encrypted resource must start with this byte.
     */
    private byte assetKeyVersion = 2;
    /**
     * RC4 permutation, filled by initRc4Key and stepped by rc4Crypt.
     */
    private final byte[] keyBuffer = new byte[256];
    /**
     * RC4 i and j indices, kept between rc4Crypt calls so the keystream continues.
     */
    private int decodeIndex;
    private int decodeSwap;
    /**
     * The five SHA-1 chaining words run from decodeOffset to decodeMode. decodeTime counts message
     * bits, decodeState counts bytes held in the partial block, decodeBuffer is that block and
     * decodeTable the 80-word schedule.
     */
    private int decodeOffset;
    private int decodeLength;
    private int decodeStart;
    private int decodeEnd;
    private int decodeMode;
    private long decodeTime;
    private int decodeState;
    private byte[] decodeBuffer;
    private int[] decodeTable;
    /**
     * Startup phase: 0 while the startup loop runs, 1 once it ends and 2 after the first
     * hideNotify. getTimeIfEnabled and getResourceStream return nothing useful until it is
     * positive.
     */
    private static int finishedFlag;
    /**
     * Reference values compared by isKeyTampered and isRuntimeTampered.
     */
    private static int checksum = -2006249187;
    private static long expectedHash2 = 19545L;


    static {
        // Sets the shared defaults, measures the fonts and reads the encrypted resource into
        // assetData.
        debugStrings = new String[20];
        assetData = new byte[3771];
        finishedFlag = 0;
        mapFile = "0_1.m";
        soundChoice = 0;
        tickPeriodMs = 80;
        itemList = new Vector(0, 1);
        backAttackImage = null;
        unhitImage = null;
        equipList = new Vector(0, 1);
        effectList = new Vector(0, 1);
        digitsImage = null;
        bigDigitsImage = null;
        hitImage = null;
        redNumberImage = null;
        // Font.getFont(0, 0, 8) is the system face, plain style, small size; the highlight font
        // differs only in using size 16, large.
        bodyFont = Font.getFont(0, 0, 8);
        highlightFont = Font.getFont(0, 0, 16);
        // Width of one CJK character. The wrapping code treats every character as this wide.
        charWidth = bodyFont.stringWidth("好");
        lineHeight = bodyFont.getHeight() + 2;
        bodyFont.getHeight();
        lineSpacing = bodyFont.getHeight() + 4;
        showTip = false;
        tipText = "";
        // Popup rows on the detail pages: row 0 is the use or equip action and row 1 the discard
        // action.
        menuLabels = new String[]{"装备", "丢掉"};
        firstStart = true;
        showIntro = true;
        soundPromptOpen = true;
        animationRunning = false;
        animFrame = 0;
        animationDelay = 40;
        hintBlink = false;
        try {
            // The resource goes into the preallocated 3771-byte array in a single read, and any
            // exception is ignored.
            InputStream resourceAsStream;
            (resourceAsStream = "".getClass().getResourceAsStream("/_sara")).read(assetData);
            resourceAsStream.close();
        } catch (Exception e) {}
    }

    private void computeRowCount() {
        // Integer division truncates. With a 16-pixel font, lineHeight is 18 and (280 - 18 - 55) /
        // 30 = 207 / 30 = 6. The 280 here is a literal, so changing softKeyTop does not change this
        // count.
        rowsPerPage = (280 - lineHeight - 55) / 30;
        // The quest and attribute lists use the same page size as the skill lists.
        missionPageSize = rowsPerPage;
    }

    /**
     * Builds the game canvas used by the Midlet. Every field gets its start value, the shared UI
     * images are loaded, the stage is set to 187988 so that paint shows the logo and sound prompt,
     * and the game thread is started, so run() may already be executing before the constructor
     * returns.
     */
    Assets(Midlet midlet) {
        super(false);
        backBuffer = null;
        stage = 0;
        lastTick = -1L;
        statusText = "";
        mapLoader = null;
        player = null;
        visitedMaps = new Vector(0, 1);
        // The thread is created with this canvas as its Runnable, but it is started only at the
        // end of the constructor.
        gameThread = new Thread(this);
        this.midlet = null;
        logoFrames = null;
        logoTicks = 0;
        frameStart = 0L;
        currentTickTime = 0L;
        loadStep = 0;
        itemIcons = null;
        missionIcons = null;
        missionLog = new Vector(0, 1);
        aboutImage = null;
        gameStateFrames = null;
        smallDigitsImage = null;
        panelImages = null;
        panelTileImage = null;
        faceImage = null;
        barImage = null;
        frameImage = null;
        scrollThumbImage = null;
        barBackgroundFrames = null;
        skillKeyImages = null;
        skillSlotImages = null;
        missionIconFrames = null;
        arrowImages = null;
        pauseMenuImages = null;
        scoreDigitsImage = null;
        selectCursorImage = null;
        moneyBoxImage = null;
        iconSheet = null;
        mapNameImage = null;
        worldMapImage = null;
        cardImage = null;
        mapLevelImages = null;
        requiredLevelImages = null;
        worldMapNameImages = null;
        arrowImage = null;
        missionFinishImages = null;
        coverImage = null;
        percentImage = null;
        sysMenuImages = null;
        sysMenuCursorImage = null;
        menuIcons = null;
        anyKeyImage = null;
        menuArrowImages = null;
        frameQuarterImage = null;
        exitMapImage = null;
        titleImage = null;
        resultAnimation = new Animation();
        rankMarkImage = null;
        resourceLoader = new PngLoader();
        currentMission = null;
        subState = 0;
        menuCursor = 0;
        menuItems = new Vector(0, 1);
        leftSoftKey = -1;
        rightSoftKey = -1;
        buttonImage = null;
        sideMargin = 15;
        listCursorRow = 0;
        missionPageSize = 0;
        scrollOffset = 0;
        itemPageStart = 0;
        itemCursor = 0;
        rowsPerPage = 0;
        detailCursor = 0;
        cursorColumn = 0;
        questIndex = 0;
        pauseMenuCursor = 0;
        dialogLines = null;
        // Dialogue shows two lines per page; showDialogText and prepareTalkLines page by this
        // value.
        linesPerPage = 2;
        dialogPage = 0;
        availableQuestIds = new Vector(0, 1);
        activeQuestIds = new Vector(0, 1);
        dirty = false;
        optionIndex = 0;
        cursorTab = -1;
        // Position and style of the world map card for each of nine stages, all indexed by
        // player.stage.
        cardX = new int[]{41, 124, 144, 155, 116, 99, 144, 92, 106};
        cardY = new int[]{81, 134, 133, 135, 173, 220, 206, 136, 145};
        cardType = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1};
        // mapNames, regionNames and difficultyNames each have four entries, matched by index.
        mapNames = new String[]{"1_1.m", "4_2.m", "2_5.m", "3_7.m"};
        regionNames = new String[]{"洛兰之森", "天空之城", "万年雪山", "根特外围"};
        difficultyNames = new String[]{"普通级", "冒险级", "勇士级", "王者级"};
        final String[] levelLabels = {"1至5级", "10至15级", "15至20级", "20至30级"};
        unlockedStages = new Vector(0, 1);
        pageIndex = 0;
        rewardList = new Vector(0, 1);
        sellMode = false;
        selectedEquip = null;
        selectedItem = null;
        selectedAccessory = null;
        shopStock = new Vector(0, 1);
        message = "";
        messageShown = false;
        sysMenuCursor = 0;
        mainMenuIndex = 0;
        helpTitles = new String[]{"基本操作", "任务说明", "物品装备", "怪物说明", "技能说明", "宠物说明"};
        infoPage = 0;
        helpText = "";
        helpText = "2，4，6，8: 上，左，右，下|左软键: 调出菜单|5/中间键：攻击、拾取、确认等操作。|1，3，7，9键：触发技能和使用物品。|0键：切换小地图|*键：切换屏幕下方物品和技能快捷键";
        questHelpText = "1：任务领取与完成：在城镇中，人物头上出现叹号时，表示该人物有可领取的任务。出现问号时，表示该人物有可交付的任务。|2：任务说明：跟有任务的人物对话后，选择“任务”，领取或交付任务。|3：关卡说明：分为普通级、冒险级、勇士级、王者级四个级别难度，只有完成上一级别难度才可开启下一级别难度。";
        equipHelpText = "1：装备：增加人物各项属性。不同颜色，不同等级的装备，属性值各不相同。|2：食物：玩家在战斗中可以食用，增加玩家各项属性值，如回复生命值，增加攻击力等。|3：物品获得：怪物死后掉落，玩家可以拾取，或者完成任务后，获得奖励物品。";
        monsterHelpText = "1：没有光环的怪物为普通怪物，带有深红色光环的是BOSS级怪物。|2：BOSS级怪物出现在红色传送门内。";
        skillHelpText = "1.技能需要玩家根据个人等级找米内特学习。|2.每个技能攻击范围和攻击力不同，冷却时间不同。|3.技能分为连续技和终结技，连续技可以连接下一次攻击，终结技可将怪物击倒，但有些怪物是无法被击倒的。|4.人物等级满级别为30级，将不再获得经验值。";
        petHelpText = "宠物可以帮助玩家捡拾怪物掉落的物品";
        continueFlag = false;
        portraitImage = null;
        tutorialPointer = null;
        tutorialPointerObject = null;
        showSkillSlots = true;
        newGameFlag = false;
        // Both entries start as "0"; showMissionMenu overwrites them when the NPC has a teleport
        // target.
        transferTarget = new String[]{"0", "0"};
        regionTitle = "";
        missionMarker = new Animation();
        questionMarker = new Animation();
        npcList = new Vector(0, 1);
        bagTabNames = new String[]{"装备", "道具", "任务"};
        final String[] trackNames = {"主线 ", "支线"};
        heroTabNames = new String[]{"人物", "属性"};
        bagTab = 0;
        topBarImages = null;
        subTitleImages = null;
        playInfoImages = null;
        equipStatLabels = new String[]{"品级：", "力量：", "智力：", "敏捷：", "体力："};
        attrNames = new String[]{"生命", "法力", "体力", "智力", "力量", "敏捷", "防御", "暴击", "躲闪"};
        equipSlotNames = new String[]{"武器", "上衣", "腰带", "下装", "鞋"};
        gridX = 72;
        gridY = 124;
        frameImages = null;
        frameTileImage = null;
        selectionLineImages = null;
        actionPopupOpen = false;
        actionMenuRow = 0;
        characterIds = new int[]{16, 26, 50, 74, 84};
        final int[] barHeights = {51, 28, 18, 28, 51};
        pauseMenuLabels = new String[]{"技能", "个人", "背包", "任务", "系统"};
        choiceCount = 6;
        // Touch regions: the left soft key spans x 0 to 50 and the right 190 to 240, both between
        // y 280 and 320. The four slot regions start at x 130 and are 25 px wide.
        softKeyTop = 280;
        softKeyBottom = 320;
        leftButtonRight = 50;
        rightButtonLeft = 190;
        rightButtonRight = 240;
        slotBarLeft = 130;
        slotBarTop = 330;
        bottomBarSlotWidth = 25;
        cardFrame = null;
        cardBack = null;
        bgImage = null;
        lastAnimationTime = 0L;
        // Left x of each of the three intro columns, measured from bgImage's left edge.
        cardOffsets = new int[]{35, 88, 140};
        // Vertical offsets for sprite frames in animationTable.
        slotYs = new int[]{16, 14, 5, 1, -3, -2, 2};
        final int[] offsets = {16, 12, 2, -8, -12};
        // Ids matched for sprite 5 in the intro: 18 selects the frame image, 15 the face image and
        // -2 the back image, and 0 matches none of them, so nothing is drawn.
        cardIds = new int[]{18, 15, -2, 0};

        // Each row is one intro frame. Column c uses entry 2c as its sprite (an index into
        // cardImages, or -1 for empty) and entry 2c+1 as its y offset or card id, and entry 6 is
        // the delay in ms that run() sleeps after drawing. The first row holds for 500 ms and the
        // last for 1000 ms.
        animationTable = new int[][] {
                {
                        2, slotYs[6], 0, slotYs[6], 1, slotYs[6], 500
                },
                {
                        2, slotYs[2], 0, slotYs[2], 1, slotYs[2], animationDelay
                },
                {
                        2, slotYs[1], 0, slotYs[1], 1, slotYs[1], animationDelay
                },
                {
                        2, slotYs[0], 0, slotYs[0], 1, slotYs[0], animationDelay, 2
                },
                {
                        -1, cardIds[0], -1, cardIds[0], -1, cardIds[0], animationDelay
                },
                {
                        -1, cardIds[0], 5, cardIds[0], -1, cardIds[0], animationDelay
                },
                {
                        -1, cardIds[0], 5, cardIds[1], -1, cardIds[0], animationDelay
                },
                {
                        -1, cardIds[0], 5, cardIds[2], -1, cardIds[0], animationDelay
                },
                {
                        -1, cardIds[0], 5, cardIds[3], -1, cardIds[0], animationDelay
                },
                {
                        -1, cardIds[0], 5, cardIds[0], -1, cardIds[0], animationDelay
                },
                {
                        -1, cardIds[0], 5, cardIds[1], 5, cardIds[0], animationDelay, 1
                },
                {
                        -1, cardIds[0], 5, cardIds[2], 5, cardIds[1], animationDelay
                },
                {
                        5, cardIds[0], 5, cardIds[3], 5, cardIds[2], animationDelay
                },
                {
                        5, cardIds[1], 5, cardIds[0], 5, cardIds[3], animationDelay
                },
                {
                        5, cardIds[2], 5, cardIds[1], 5, cardIds[0], animationDelay
                },
                {
                        5, cardIds[3], 5, cardIds[2], 5, cardIds[1], animationDelay
                },
                {
                        5, cardIds[0], 5, cardIds[3], 5, cardIds[2], animationDelay
                },
                {
                        5, cardIds[1], 5, cardIds[0], 5, cardIds[3], animationDelay
                },
                {
                        5, cardIds[2], 2, slotYs[0], 5, cardIds[0], animationDelay
                },
                {
                        5, cardIds[3], 2, slotYs[1], 5, cardIds[1], animationDelay
                },
                {
                        5, cardIds[0], 2, slotYs[2], 5, cardIds[2], animationDelay
                },
                {
                        5, cardIds[1], 2, slotYs[3], 5, cardIds[3], animationDelay
                },
                {
                        5, cardIds[2], 2, slotYs[4], 5, cardIds[0], animationDelay
                },
                {
                        5, cardIds[3], 2, slotYs[5], 5, cardIds[1], animationDelay
                },
                {
                        3, slotYs[0], 2, slotYs[6], 5, cardIds[2], animationDelay
                },
                {
                        3, slotYs[1], 2, slotYs[6], 5, cardIds[3], animationDelay
                },
                {
                        3, slotYs[2], 2, slotYs[6], 5, cardIds[0], animationDelay
                },
                {
                        3, slotYs[3], 2, slotYs[6], 5, cardIds[1], animationDelay
                },
                {
                        3, slotYs[4], 2, slotYs[6], 5, cardIds[2], animationDelay
                },
                {
                        3, slotYs[5], 2, slotYs[6], 5, cardIds[3], animationDelay
                },
                {
                        4, slotYs[0], 2, slotYs[6], 3, slotYs[6], animationDelay
                },
                {
                        4, slotYs[1], 2, slotYs[6], 3, slotYs[6], animationDelay
                },
                {
                        4, slotYs[2], 2, slotYs[6], 3, slotYs[6], animationDelay
                },
                {
                        4, slotYs[6], 2, slotYs[6], 3, slotYs[6], 1000
                }
        };
        scroller = new ScrollableText(bodyFont);
        targetMissionId = -1;
        matchingMissionId = -1;
        bgmPlayer = null;
        hintText = "";
        npcNameImages = null;
        overlayOpen = false;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        // These values of 7 are replaced at once by computeRowCount.
        rowsPerPage = 7;
        missionPageSize = 7;
        this.computeRowCount();
        this.loadUiImages();
        // enterStage has no case for 187988, so this only records the stage and clears the soft
        // keys; run() drives the intro.
        this.enterStage(187988);
        // The thread starts here, after the images it paints are loaded.
        this.gameThread.start();
        choiceCount = 6;
    }

    /**
     * Frees the animation frames: each element is cleared, then the array itself, and then a
     * collection is requested. System.gc() is only a hint. logoFrames must be non-null on entry,
     * so a second call without reloading throws NullPointerException.
     */
    private void loadSounds() {
        for(int i = 0; i < this.logoFrames.length; ++i) {
            this.logoFrames[i] = null;
        }

        this.logoFrames = null;
        System.gc();
    }

    // Loads a map one step per call; loadStep tracks the progress.
    private void loadMap(String mapName) {
        // Steps 0 and 1 only count, so the loading percentage moves before the slower steps run.
        switch (loadStep) {
            case 0:
                loadStep++;
                return;
            case 1:
                loadStep++;
                return;
            case 2:
                // Step 2 opens the map file, and later steps read their object lists from it.
                this.mapLoader = new MapLoader(mapName);
                loadStep++;
                return;
            case 3:
                // itemList is static, so it is built only on the first map of a session; later
                // maps take the else branch.
                if (itemList.size() == 0) {
                    itemIcons = resourceLoader.loadImages("/item_icon_big.dat");
                    Vector data = this.mapLoader.loadObjectList("item.it");
                    for (int i = 0; i < data.size(); i++) {
                        // the last item reuses the icon before it
                        if (i == data.size() - 1) {
                            itemList.addElement(new CooldownItem((WorldObject) data.elementAt(i), this.mapLoader, itemIcons[i - 1], gameStateFrames[5]));
                        } else {
                            itemList.addElement(new CooldownItem((WorldObject) data.elementAt(i), this.mapLoader, itemIcons[i], gameStateFrames[5]));
                        }
                    }
                } else {
                    // rebind the cached items to the new world
                    for (int i = 0; i < itemList.size(); i++) {
                        CooldownItem item = (CooldownItem) itemList.elementAt(i);
                        // The new loader is captured first; owner is then cleared so the old
                        // MapLoader is no longer referenced while the collection hint runs.
                        MapLoader current = this.mapLoader;
                        item.owner = null;
                        System.gc();
                        item.owner = current;
                    }
                }
                System.out.println(new StringBuffer().append("9999999999999999999999999999999999999itemAllVector: ")
                        .append(itemList.size()).toString());
                loadStep++;
                return;
            case 4:
                // Same build-or-rebind pattern for equipment from equip.it, without an icon sheet.
                if (equipList.size() == 0) {
                    Vector data = this.mapLoader.loadObjectList("equip.it");
                    for (int i = 0; i < data.size(); i++) {
                        equipList.addElement(new EquipItem((WorldObject) data.elementAt(i), this.mapLoader));
                    }
                } else {
                    for (int i = 0; i < equipList.size(); i++) {
                        EquipItem equipment = (EquipItem) equipList.elementAt(i);
                        MapLoader current = this.mapLoader;
                        equipment.owner = null;
                        System.gc();
                        equipment.owner = current;
                    }
                }
                loadStep++;
                return;
            case 5:
                if (effectList.size() == 0) {
                    // Each mission item's icon is chosen by its attribute 5, so every value there
                    // must index missionitem.dat.
                    missionIcons = resourceLoader.loadImages("/missionitem.dat");
                    Vector data = this.mapLoader.loadObjectList("mission.it");
                    for (int i = 0; i < data.size(); i++) {
                        WorldObject object = (WorldObject) data.elementAt(i);
                        effectList.addElement(new TextItem(object, this.mapLoader, missionIcons[object.getIntAttribute(5)]));
                    }
                } else {
                    for (int i = 0; i < effectList.size(); i++) {
                        TextItem missionItem = (TextItem) effectList.elementAt(i);
                        MapLoader current = this.mapLoader;
                        missionItem.owner = null;
                        System.gc();
                        missionItem.owner = current;
                    }
                }
                loadStep++;
                return;
            case 6:
                // When dirty is false (continuing), the hero is built and loaded from the save
                // only if none exists yet. When dirty is set, the save record is deleted and the
                // log cleared before a fresh hero replaces a missing one.
                if (!dirty) {
                    if (this.player == null) {
                        this.player = new PlayerHero((WorldObject) this.mapLoader.loadObjectList("player.it").elementAt(0), this.mapLoader);
                        // Keeps the hero's mission log, which load() fills from the save, so that
                        // step 9 can copy it into the hero's actions if those are found empty.
                        missionLog = this.player.getMissionLog();
                        this.player.load();
                    }
                } else if (this.player == null) {
                    GameUtil.deleteRecord();
                    missionLog.removeAllElements();
                    this.player = new PlayerHero((WorldObject) this.mapLoader.loadObjectList("player.it").elementAt(0), this.mapLoader);
                }
                loadStep++;
                return;
            case 7:
                // The hero is attached to the new world before its position is set. On gt.m the
                // hero goes to the nearer map end; otherwise to the entrance matching the portal.
                this.mapLoader.setFocusObject(this.player);
                this.mapLoader.addObject(this.player);
                this.player.setMap(this.mapLoader);
                if (this.player.isGtMap()) {
                    this.player.resetPosition();
                } else {
                    this.player.alignToStage();
                }
                this.player.refreshPet();
                loadStep++;
                return;
            case 8:
                {
                    // Rebuilt on every map. Entry i of npcList is drawn with npcNameImages[i], so the
                    // order here must match that array.
                    npcList.removeAllElements();
                    Vector objects = this.mapLoader.getCurrentLayer();
                    for (int i = 0; i < objects.size(); i++) {
                        WorldObject object = (WorldObject) objects.elementAt(i);
                        // Objects on layers 3, 10, 11 and 23 are replaced in place by Monsters;
                        // layer 2 objects are collected as NPCs.
                        if (object.layer != 3 && object.layer != 11 && object.layer != 10 && object.layer != 23) {
                            if (object.layer == 2) {
                                npcList.addElement(object);
                            }
                        } else {
                            System.out.println(new StringBuffer()
                                    .append("\u5c06GameObject \u66ff\u6362\u6210 Monster: ").append(object.layer).toString());
                            objects.setElementAt(new Monster(object, object.posX, object.posY, this.mapLoader), i);
                            // The old object's images are dropped only after its replacement,
                            // which copied them, is in the list.
                            object.animation = null;
                            object.image = null;
                        }
                    }
                    loadStep++;
                    return;
                }
            case 9:
                // Cleared before markVisited runs.
                BoardRenderer.highlightEnabled = false;
                markVisited(mapName);
                // The log is copied only when the hero's actions are empty, which is the case
                // after a fresh load. removeFinishedMissions runs after each copied entry, so NPC
                // lists drop those ids as they arrive.
                if (missionLog.size() > 0 && this.player.actions.size() == 0) {
                    for (int i = 0; i < missionLog.size(); i++) {
                        this.player.actions.addElement(missionLog.elementAt(i));
                        removeFinishedMissions();
                    }
                }
                // Mission markers and NPC name labels are rebuilt once the lists are final.
                refreshMissionStatus();
                loadStep++;
                return;
            case 10:
                // Step 10 resets the counter for the next load and enters stage 2.
                loadStep = 0;
                enterStage(2);
                break;
            default:
                break;
        }
    }

    /**
     * Draws one frame. The intro and closing screens come from the final switch. Every other stage
     * comes from the two middle switches, followed by the soft-key captions and any tip.
     */
    public final void paint(Graphics graphics) {
        // Until finishedFlag turns positive, each frame decodes one of the 20 entries in
        // debugStrings and shows only black. All of them are decoded after 20 frames.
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
        // Every stage except the intro and the three closing screens takes this branch.
        if (getScreenState() != 851657 && getScreenState() != 851655 && getScreenState() != 851656 && getScreenState() != 187988) {
            // While overlayOpen is set, only the prompt is drawn and nothing else is painted.
            if (overlayOpen) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16777215);
                graphics.drawString("\u6309\u4e2d\u95f4\u952e\u7ee7\u7eed", 120, 160, 33);
                return;
            }
            // The white fill is the base under every page; most pages then cover it with their own
            // backdrop.
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setFont(bodyFont);
            // The first switch draws the base screen for the state. The second adds the subState
            // page, but only in state 2.
            switch (stage) {
                case 0:
                    fillScreen(graphics, 16777215);
                    // Each splash frame stays for 2000 units of logoTicks; a value of 4500 shows
                    // frame 2. The array must cover the largest logoTicks reached.
                    graphics.drawImage(logoFrames[logoTicks / 2000], 120, 160, 3);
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
                    // The any-key prompt shows from 500 to 1000 ms. Resetting the clock at 1000 ms
                    // makes it blink with a one-second period.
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
                    // Stage 9 draws the main menu with a warning that starting over clears the
                    // save.
                    drawDialogWithButtons(graphics, "\u5b58\u6863\u5c06\u88ab\u6e05\u9664");
                    break;
                default:
                    break;
            }
            switch (stage) {
                case 2:
                    // These pages are drawn over the game screen from the first switch; pages with
                    // a full-screen backdrop cover it completely.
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
            drawSoftKeyLabels(graphics);
            if (showTip) {
                drawMessage(graphics);
            }
            return;
        }
        switch (getScreenState()) {
            case 187988:
                {
                    // The intro has three phases, checked in order: the logo, then the sound
                    // prompt, then the card animation.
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
                    if (soundPromptOpen) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.drawImage(gameLogoImage, 120 - gameLogoImage.getWidth() / 2, 0, 0);
                        // The corner pieces are anchored BOTTOM|LEFT (36) and BOTTOM|RIGHT (40).
                        // The strip above them is tiled once more than fits to cover the width,
                        // and the question image sits 5 px above the strip.
                        graphics.drawImage(soundAskImages[0], 0, 320, 36);
                        graphics.drawImage(soundAskImages[1], 240, 320, 40);
                        for (int i = 0; i < 240 / soundAskImages[2].getWidth() + 1; i++) {
                            graphics.drawImage(soundAskImages[2], i * soundAskImages[2].getWidth(),
                                    320 - soundAskImages[0].getHeight() - soundAskImages[2].getHeight() - 2, 20);
                        }
                        graphics.drawImage(soundAskImages[3], 120,
                                320 - soundAskImages[0].getHeight() - soundAskImages[2].getHeight() - soundAskImages[3].getHeight() - 5, 17);
                        return;
                    }
                    if (animationRunning) {
                        // top is the y at which the centred background starts; each card image is
                        // placed relative to it.
                        int top = 160 - bgImage.getHeight() / 2;
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(1776411);
                        graphics.fillRect(0, 0, 240, 320);
                        // Moves the origin so the background is centred horizontally. cardOffsets
                        // values are relative to its left edge.
                        graphics.translate(120 - bgImage.getWidth() / 2, 0);
                        graphics.drawImage(bgImage, 0, 160 - bgImage.getHeight() / 2, 0);
                        // each frame holds a sprite index and a y value for three columns
                        for (int column = 0; column < 3; column++) {
                            // A sprite of -1 leaves the column empty. Sprites 3 and 4 are always
                            // drawn at the first and third column positions, whichever column
                            // holds them.
                            if (animationTable[animFrame][column << 1] != -1) {
                                int x = cardOffsets[column];
                                if (animationTable[animFrame][column << 1] == 3) {
                                    x = cardOffsets[0];
                                } else if (animationTable[animFrame][column << 1] == 4) {
                                    x = cardOffsets[2];
                                }
                                // For sprite 5, the second value is not a y offset. It is matched
                                // against cardIds to pick one of three images at fixed
                                // heights, and a value matching none of them draws nothing.
                                if (animationTable[animFrame][column << 1] == 5) {
                                    int[] shifts = {0, -1, -1};
                                    if (animationTable[animFrame][(column << 1) + 1] == cardIds[0]) {
                                        graphics.drawImage(cardFrame, x + shifts[column] + 32, top + 73, 17);
                                    } else if (animationTable[animFrame][(column << 1) + 1] == cardIds[1]) {
                                        graphics.drawImage(cardImages[animationTable[animFrame][column << 1]], x + 32, top + 100, 3);
                                    } else if (animationTable[animFrame][(column << 1) + 1] == cardIds[2]) {
                                        graphics.drawImage(cardBack, x + shifts[column] + 32, top + 72, 17);
                                    }
                                } else {
                                    // Other sprites are centred (anchor 3) 32 px right of the
                                    // column, at 100 px plus the row's y offset below top.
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
                // Exit confirmation: the question at the centre, yes at the bottom left and no at
                // the bottom right.
                graphics.drawString("\u786e\u8ba4\u9000\u51fa", 120, 160, 17);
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

    /**
     * Draws the map, NPC name labels and mission markers, the exit countdown, the status line and
     * the bottom bar. Scenes 33 and 34 skip all of it, because the world map and its loading
     * screen fill the screen themselves.
     */
    private void drawGameScreen(Graphics graphics) {
        if (subState != 33 && subState != 34) {
            mapLoader.paint(graphics);
            for (int i = 0; i < npcList.size(); i++) {
                WorldObject npc = (WorldObject) npcList.elementAt(i);
                // Each label is offset from the NPC sprite's centre by two thirds of its width,
                // plus 10, and sits just above the NPC. Both coordinates add the map scroll to
                // reach screen space.
                graphics.drawImage(npcNameImages[i],
                        npc.posX + npc.image.getWidth() / 2 - (npcNameImages[i].getWidth() << 1) / 3 + mapLoader.getScrollX() + 10,
                        npc.posY + mapLoader.getScrollY() - npcNameImages[i].getHeight(), 0);
                // missionMark 1 draws the offered-mission marker and 2 the hand-in marker, 8 px
                // left of the sprite centre, just above the name.
                if (npc.missionMark == 1) {
                    missionMarker.drawAt(graphics, npc.posX + npc.image.getWidth() / 2 - 8 + mapLoader.getScrollX() + 10,
                            npc.posY + mapLoader.getScrollY() - npcNameImages[i].getHeight() - 2);
                } else if (npc.missionMark == 2) {
                    questionMarker.drawAt(graphics, npc.posX + npc.image.getWidth() / 2 - 8 + mapLoader.getScrollX() + 10,
                            npc.posY + mapLoader.getScrollY() - npcNameImages[i].getHeight() - 2);
                }
            }
            // 15 second countdown
            if (Actor.exitCountdownRunning) {
                long remaining;
                // Example: 4300 ms after the countdown starts, 15 - 4 leaves 11 seconds. At 15000
                // ms it reaches 0 and scene 40, the result loader, begins.
                if ((remaining = 15L - getElapsedTime() / 1000L) <= 0L) {
                    Actor.exitCountdownRunning = false;
                    changeScene(40);
                } else {
                    // The number and the exit label are centred together using fixed per-digit
                    // widths rather than the digit strip's measured width.
                    int left = 120 - (countDigits(remaining) * 18 / 11 + exitMapImage.getWidth()) / 2;
                    drawNumber(graphics, left, 160, remaining, bigDigitsImage, 11, 20);
                    graphics.drawImage(exitMapImage, left + countDigits(remaining) * 209 / 11, 160, 20);
                }
            }
            graphics.setColor(16711680);
            graphics.drawString(statusText, 0, 10, 0);
            drawBottomBar(graphics);
            return;
        }
    }

    /**
     * Difficulty page (scene 50). The region title sits two lines above centre and the difficulty
     * name two lines below, with an arrow two character widths out on each side.
     */
    private void drawOptionScreen(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(16777215);
        graphics.drawString(regionTitle, 120, 160 - 2 * lineHeight, 17);
        graphics.drawImage(menuArrowImages[0], 120 - 2 * charWidth - menuArrowImages[0].getWidth(), 160 + 2 * lineHeight + lineHeight / 2 - menuArrowImages[0].getHeight() / 2,
                17);
        graphics.drawImage(menuArrowImages[1], 120 + 2 * charWidth + menuArrowImages[0].getWidth(), 160 + 2 * lineHeight + lineHeight / 2 - menuArrowImages[0].getHeight() / 2,
                17);
        // player.difficulty must be a valid index into difficultyNames, and a hero must exist.
        graphics.drawString(difficultyNames[player.difficulty], 120, 160 + 2 * lineHeight, 17);
    }

    /**
     * Tip overlay, drawn last by paint while showTip is set; handleInput sets tipText when the bag
     * is full.
     */
    private void drawMessage(Graphics graphics) {
        drawDialog(graphics, tipText);
        drawConfirmButton(graphics, 195);
    }

    private void drawTitleBackground(Graphics graphics) {
        fillScreen(graphics, 0);
        graphics.drawImage(titleImage, 0, 0, 0);
    }

    /**
     * The current main menu label is centred at y 280, with arrows just outside its edges. Both
     * arrow offsets use the left arrow's width.
     */
    private void drawMainMenu(Graphics graphics) {
        drawTitleBackground(graphics);
        graphics.drawImage(menuIcons[mainMenuIndex], 120, 280, 17);
        graphics.drawImage(menuArrowImages[0], 120 - menuIcons[mainMenuIndex].getWidth() / 2 - menuArrowImages[0].getWidth(), 282, 17);
        graphics.drawImage(menuArrowImages[1], 120 + menuIcons[mainMenuIndex].getWidth() / 2 + menuArrowImages[0].getWidth(), 282, 17);
    }

    private void drawPlainBackground(Graphics graphics) {
        drawBackdrop(graphics);
    }

    private void drawSaveDone(Graphics graphics) {
        drawDialog(graphics, "\u4fdd\u5b58\u5b8c\u6210");
        drawConfirmButton(graphics, 195);
    }

    /**
     * Help index: topics centred as a block around y 160, the selected one in blue and the rest in
     * white.
     */
    private void drawMenuList(Graphics graphics) {
        drawBackdrop(graphics);
        for (int i = 0; i < helpTitles.length; i++) {
            if (infoPage != i) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(0, 0, 255);
            }
            graphics.drawString(helpTitles[i], 120, 160 - helpTitles.length * lineHeight / 2 + i * lineHeight, 17);
        }
    }

    /**
     * Help text page. The scroller shows the text that handleScrollKey laid out.
     */
    private void drawPanel(Graphics graphics) {
        drawBackdrop(graphics);
        scroller.paint(graphics);
    }

    /**
     * soundChoice 0 shows the first label and any other value shows the second. The left arrow is the
     * mirrored copy (transform 2). It is top-left anchored at y = 160 - height, so its bottom
     * lines up with the bottom-anchored right arrow.
     */
    private void drawSoundSetting(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(16777144);
        if(soundChoice == 0) {
            graphics.drawString("\u58f0\u97f3\u5f00", 120, 160, 33);
        } else {
            graphics.drawString("\u58f0\u97f3\u5173", 120, 160, 33);
        }
        graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 85 - arrowImage.getWidth(), 160 - arrowImage.getHeight(), 20);
        graphics.drawImage(arrowImage, 155, 160, 36);
    }

    /**
     * The dialog band spans y 125 to 195, which is why its callers give the confirm button a
     * bottom limit of 195.
     */
    private void drawDialog(Graphics graphics, String text) {
        drawFramedPanel(graphics, panelImages, panelTileImage, 0, 125, 240, 70, 0);
        graphics.setColor(16777215);
        graphics.drawString(text, 120, 135, 17);
    }

    /**
     * The two arrows mark the left and right soft keys as the yes and no answers to the question.
     */
    private void drawDialogWithButtons(Graphics graphics, String text) {
        drawDialog(graphics, text);
        graphics.drawImage(arrowImages[0], 0 + arrowImages[0].getWidth(), 195 - arrowImages[0].getHeight() - 5, 20);
        graphics.drawImage(arrowImages[1], 240 - 2 * arrowImages[1].getWidth(), 195 - arrowImages[0].getHeight() - 5, 20);
    }

    /**
     * Lazily loads the button image on first use. bottom is the bottom limit, and the button's bottom
     * edge sits 5 px above it. For bottom = 195, a 20 px button and lineHeight 16, the button spans 170
     * to 190 and the text top is 195 - 5 - 10 - 8 + 2 = 174.
     */
    private void drawConfirmButton(Graphics graphics, int bottom) {
        if(buttonImage == null) {
            buttonImage = loadImage("/button.png");
        }

        graphics.drawImage(buttonImage, 120, (bottom - 5) - buttonImage.getHeight(), 17);
        graphics.setColor(16777144);
        graphics.drawString("\u786e\u5b9a", 120, ((bottom - 5) + buttonImage.getHeight() / 2) - buttonImage.getHeight() - lineHeight / 2 + 2, 17);
    }

    /**
     * NPC menu: one panel per menuItems entry, five tiles wide and four tall, stacked around y
     * 160, with the selected label in cyan.
     */
    private void drawItemList(Graphics graphics) {
        int panelWidth = panelTileImage.getWidth() * 5;
        int panelHeight = 4 * panelTileImage.getHeight();
        int panelX = 120 - panelWidth / 2;
        for(int index = 0; index < menuItems.size(); index++) {
            // With three entries and 40 px panels, size / 2 is 1, so the panel tops are 120, 160
            // and 200.
            int panelY = 160 + index * panelHeight - menuItems.size() / 2 * panelHeight;
            drawFramedPanel(graphics, panelImages, panelTileImage, panelX, panelY, panelWidth, panelHeight, 0);
            if(index == menuCursor) {
                graphics.setColor(62719);
            } else {
                graphics.setColor(16777215);
            }
            graphics.drawString(menuItems.elementAt(index).toString(), panelX + panelWidth / 2 - charWidth, panelY + panelHeight / 2 - lineHeight / 2, 20);
        }

    }

    /**
     * Draws the HUD along the bottom of the 240x320 layout. showSkillSlots chooses between four skill
     * slots and four quick item slots. Both sets sit 24 px apart from x = 84 and are
     * bottom-centred at y = 313.
     */
    private void drawBottomBar(Graphics graphics) {
        gameStateFrames[0].getHeight();
        if(showSkillSlots) {
            int[] skillLevels = player.getSkillLevels();
            for(int k = 0; k < 4; k++) {
                graphics.drawImage(gameStateFrames[5], 84 + k * 24, 313, 33);
                if(player.skills.equipped[k] != null) {
                    int iconIndex = player.skills.equipped[k].getIconIndex();
                    graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 84 + k * 24, 313, 33);
                    // cooldown overlay covers the slot in proportion to the skill's percentage
                    graphics.drawRegion(gameStateFrames[5], 0, 0, gameStateFrames[5].getWidth(), gameStateFrames[5].getHeight() * skillLevels[k] / 100, 0, 84 + k * 24, 314, 33);
                }
            }

        } else {
            for(int i = 0; i < 4; i++) {
                graphics.drawImage(gameStateFrames[5], 84 + i * 24, 313, 33);
                // quickSlots holds an index into player.items, or -1 for an empty slot.
                if(player.quickSlots[i] != -1) {
                    CooldownItem item;
                    (item = (CooldownItem)player.items.elementAt(player.quickSlots[i])).paintProgress(graphics, 84 + i * 24, 313, 33);
                    drawNumber(graphics, 93 + i * 24, 296, item.count, smallDigitsImage, 10, 10);
                }
            }

        }
        // Side frames: the left one anchored BOTTOM|LEFT, and the right one a mirrored 72 by 54
        // region anchored BOTTOM|RIGHT.
        graphics.drawImage(gameStateFrames[0], 0, 320, 36);
        graphics.drawRegion(gameStateFrames[0], 0, 0, 72, 54, 2, 240, 320, 40);
        graphics.drawImage(gameStateFrames[1], 120, 320, 33);
        // HP and MP gauges: the lost part is covered from the top
        int j = player.getHp();
        int i1 = player.getValue(1);
        // Covered height is (max - current) * gaugeHeight / max. For max 200, current 150 and a 40
        // px gauge, that is 50 * 100 * 40 / 200 / 100 = 10 px. getValue(1) must not be zero.
        i1 = (i1 - j) * 100 * gameStateFrames[3].getHeight() / i1 / 100;
        if(j > 0 && i1 < gameStateFrames[3].getHeight()) {
            drawPartialImage(graphics, gameStateFrames[3], 6, 310, i1);
        }
        j = player.getMp();
        i1 = player.getValue(2);
        // Same calculation for MP, with getValue(2) as the maximum; it must not be zero.
        i1 = (i1 - j) * 100 * gameStateFrames[3].getHeight() / i1 / 100;
        if(j > 0 && i1 < gameStateFrames[3].getHeight()) {
            drawPartialImage(graphics, gameStateFrames[4], 198, 310, i1);
        }
        // The level number is drawn over gameStateFrames[6] at the bottom left.
        int level = player.getIntAttribute(0);
        graphics.drawImage(gameStateFrames[6], 16, 320, 36);
        drawNumber(graphics, 36, 316, level, smallDigitsImage, 10, 10);
        int expBarX = 42;
        graphics.setColor(16645554);
        // The bar is at most 152 px wide, from x = 42. For 300 of 1200 experience: 300 * 100 * 152
        // / 120000 = 38 px. Experience must stay below about 141,000, or the product exceeds int
        // range. getIntAttribute(10) must not be zero. The three fills share one top edge, with
        // heights 5, 3 and 1, so the later colours form stripes over the earlier ones.
        graphics.fillRect(expBarX, 316, player.getValue(10) * 100 * 152 / (player.getIntAttribute(10) * 100), 5);
        graphics.setColor(9754431);
        graphics.fillRect(expBarX, 316, player.getValue(10) * 100 * 152 / (player.getIntAttribute(10) * 100), 3);
        graphics.setColor(2921486);
        graphics.fillRect(expBarX, 316, player.getValue(10) * 100 * 152 / (player.getIntAttribute(10) * 100), 1);
    }

    /**
     * bagTab 0 shows the character page and bagTab 1 shows the attribute list. The equipment entry
     * at optionIndex must exist in getEquipped().
     */
    private void drawCharacterTab(Graphics graphics) {
        drawBackdrop(graphics);
        drawTopBar(graphics);
        if(bagTab == 0) {
            graphics.setColor(16777144);


            graphics.drawString("\u804c\u4e1a\uff1a\u523a\u5ba2", 10, 55, 20);
            graphics.drawString((new StringBuffer()).append("\u7ecf\u9a8c\uff1a").append(player.getValue(10)).toString(), 10, 87, 20);
            graphics.drawString((new StringBuffer()).append("\u7b49\u7ea7\uff1a").append(player.getIntAttribute(0)).toString(), 10, 119, 20);
            drawFrameRow(graphics, 5, 110, 100, 120);
            EquipItem equipItem = (EquipItem)player.getEquipped().elementAt(optionIndex);

            for(int i = 0; i < 5; i++) {
                graphics.drawString(equipStatLabels[i], 120, 117 - lineHeight / 2 + i * 35, 20);
            }
            // Values are printed only when the entry's visible field is positive. The value column
            // starts 5 px past the width of equipStatLabels[0], with rows 35 px apart to match the five
            // labels above.
            if(equipItem.visible > 0) {


                // Attribute 5 picks the grade name and its colour (0 white, 1 blue, 2 purple, 3
                // pink); any other value leaves the grade blank.
                if(equipItem.getIntAttribute(5) == 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("\u767d\u8272", 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2, 20);
                } else if(equipItem.getIntAttribute(5) == 1) {
                    graphics.setColor(255);
                    graphics.drawString("\u84dd\u8272", 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2, 20);
                } else if(equipItem.getIntAttribute(5) == 2) {
                    graphics.setColor(11758591);
                    graphics.drawString("\u7d2b\u8272", 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2, 20);
                } else if(equipItem.getIntAttribute(5) == 3) {
                    graphics.setColor(16711920);
                    graphics.drawString("\u7c89\u8272", 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2, 20);
                }

                graphics.setColor(16777144);
                // Attributes 6, 7, 8 and 11 fill the second to fifth rows, 35 px apart.
                graphics.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(6)).toString(), 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2 + 35, 20);


                graphics.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(7)).toString(), 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2 + 70, 20);

                graphics.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(8)).toString(), 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2 + 105, 20);


                graphics.drawString((new StringBuffer()).append("").append(equipItem.getAttribute(11)).toString(), 125 + bodyFont.stringWidth(equipStatLabels[0]), 117 - lineHeight / 2 + 140, 20);
            }
            drawStatList(graphics);
            drawGridCursor(graphics);
        }
        if(bagTab == 1) {
            drawListTab(graphics);
        }
    }

    /**
     * Title bar: a left cap, a tiled middle and a mirrored right cap, with the title and any extra
     * decorations chosen by subState.
     */
    private void drawTopBar(Graphics graphics) {
        graphics.setColor(16777215);
        // One tile more than fits is drawn, so the middle reaches the right cap.
        int tileCount = (240 - 2 * topBarImages[0].getWidth()) / topBarImages[1].getWidth() + 1;
        graphics.drawImage(topBarImages[0], 0, 0, 20);
        for(int j = 0; j < tileCount; j++) {
            graphics.drawImage(topBarImages[1], 0 + topBarImages[0].getWidth() + j * topBarImages[1].getWidth(), 0, 20);
        }

        graphics.drawRegion(topBarImages[0], 0, 0, topBarImages[0].getWidth(), topBarImages[0].getHeight(), 2, 240 - topBarImages[0].getWidth(), 0, 20);
        switch(subState) {
            case 1: // '\001'
                graphics.drawString(heroTabNames[bagTab], 120, 8, 17);
                graphics.drawImage(menuArrowImages[0], 66 - menuArrowImages[0].getWidth() / 2, 6 + lineHeight / 2 - menuArrowImages[0].getHeight() / 2, 20);
                graphics.drawImage(menuArrowImages[1], 175 - menuArrowImages[1].getWidth() / 2, 6 + lineHeight / 2 - menuArrowImages[0].getHeight() / 2, 20);
                break;

            case 13: // '\r'
            case 4: // '\004'
                graphics.drawString("\u4efb\u52a1", 120, 8, 17);
                break;

            case 5: // '\005'
            // Skill pages draw their title and then fall through to the shared break.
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

            // The bag title also draws a tab strip: the centred tab image, a side piece on each
            // side, arrows over those, a rule under them and the tab name on top.
            case 18: // '\022'
                graphics.drawString("\u80cc\u5305", 120, 8, 17);
                int subTitleY = 10 + 2 * lineHeight;
                graphics.drawImage(subTitleImages[0], 120 - subTitleImages[0].getWidth() / 2, subTitleY - 8, 20);
                graphics.drawImage(subTitleImages[1], 120 - subTitleImages[0].getWidth() / 2 - subTitleImages[1].getWidth() - 3, subTitleY, 20);
                graphics.drawImage(subTitleImages[1], 120 + subTitleImages[1].getWidth() + 3, 10 + 2 * lineHeight, 20);
                graphics.drawImage(menuArrowImages[0], 120 - subTitleImages[0].getWidth() / 2 - subTitleImages[1].getWidth() / 2 - 3 - menuArrowImages[0].getWidth() / 2, subTitleY + subTitleImages[1].getHeight() / 2 - menuArrowImages[0].getHeight() / 2, 20);
                graphics.drawImage(menuArrowImages[1], 120 + subTitleImages[1].getWidth() + subTitleImages[1].getWidth() / 2 + 3 - menuArrowImages[1].getWidth() / 2, subTitleY + subTitleImages[1].getHeight() / 2 - menuArrowImages[0].getHeight() / 2, 20);
                for(int l = 0; l < 240 / subTitleImages[2].getWidth() - 1; l++) {
                    graphics.drawImage(subTitleImages[2], 5 + l * subTitleImages[2].getWidth(), subTitleY + subTitleImages[1].getHeight() - subTitleImages[2].getHeight(), 20);
                }

                graphics.drawString(bagTabNames[bagTab], 120, 11 + 2 * lineHeight + subTitleImages[0].getHeight() / 2 - lineHeight / 2 - 5, 17);
                break;
        }
    }

    /**
     * Attribute list on the hero page's second tab. The selection bar is always drawn, and the
     * scroll thumb only when the names overflow the page.
     */
    private void drawListTab(Graphics graphics) {
        int k = missionPageSize;
        graphics.setColor(16777144);
        drawFrameRow(graphics, k, 10, 45, 200);
        drawSelectionBar(graphics, 45 + (listCursorRow - scrollOffset) * 35);
        int j = k;
        // Example: with 9 names and a page of 6, six rows are drawn and the thumb sits at 45 +
        // scrollOffset * 200 / 3.
        if(j >= attrNames.length) {
            j = attrNames.length;
        } else {
            drawScrollThumb(graphics, 45 + scrollOffset * 200 / (attrNames.length - missionPageSize));
        }

        for(int i = 0; i < j; i++) {
            graphics.drawString(attrNames[scrollOffset + i], 48, 62 - lineHeight / 2 + i * 35, 20);
            // Stat indices run one ahead of attrNames: name n pairs with getValue(n + 1).
            graphics.drawString((new StringBuffer()).append("").append(player.getValue(scrollOffset + i + 1)).toString(), 120, 62 - lineHeight / 2 + i * 35, 20);
        }

    }

    /**
     * Five slot rows, each one belt image height + 5 px apart. getEquipped() must hold at least five
     * entries. The cursor row is placed using playInfoImages[0]'s height only.
     */
    private void drawStatList(Graphics graphics) {
        graphics.setColor(16777144);
        for(int j = 0; j < 5; j++) {
            graphics.drawImage(playInfoImages[j], 20, 149 + j * (playInfoImages[j].getHeight() + 5), 20);

            graphics.drawString(equipSlotNames[j], 20 + playInfoImages[j].getWidth() + 15, 149 + playInfoImages[j].getHeight() / 2 - lineHeight / 2 + j * (playInfoImages[j].getHeight() + 5), 20);
        }


        for(int i = 0; i < 5; i++) {
            ((EquipItem)player.getEquipped().elementAt(i)).paintImage(graphics, 20, 149 + i * (playInfoImages[i].getHeight() + 5), 20);
        }

        graphics.drawImage(selectCursorImage, 20, 149 + optionIndex * (playInfoImages[0].getHeight() + 5), 20);
    }

    /**
     * Draws a 5x5 grid of cells 24 px apart. Anchor 3 centres each cell on gridX and gridY
     * plus the offsets.
     */
    private void drawGridTab(Graphics graphics) {
        drawBackdrop(graphics);
        drawTopBar(graphics);
        drawFramedPanel(graphics, frameImages, frameTileImage, 30, gridY - 40, 180, 170, 0);
        for(int j = 0; j < 5; j++) {
            for(int i = 0; i < 5; i++) {
                graphics.drawImage(frameImage, gridX + i * 24, gridY + j * 24, 3);
            }

        }

        switch(bagTab) {
            case 0: // '\0'
                // Cells fill row by row. Once the index passes the list size both loop counters
                // are set to 5, which ends both loops.
                int size = player.equipment.size();
                for(int row = 0; row < 5; row++) {
                    for(int col = 0; col < 5; col++) {
                        if(row * 5 + col < size) {
                            EquipItem equipItem;
                            if((equipItem = (EquipItem)player.equipment.elementAt(row * 5 + col)).visible > 0) {
                                equipItem.paintImage(graphics, gridX + col * frameImage.getWidth(), gridY + row * frameImage.getHeight(), 3);
                            }
                        } else {
                            row = 5;
                            col = 5;
                        }
                    }

                }

                if(cursorTab == 0) {
                    graphics.drawImage(selectCursorImage, gridX + cursorCol * frameImage.getWidth(), gridY + cursorRow * frameImage.getHeight(), 3);
                }
                break;

            case 1: // '\001'
                int size1 = player.items.size();
                for(int row = 0; row < 5; row++) {
                    for(int col = 0; col < 5; col++) {
                        if(row * 5 + col < size1) {
                            CooldownItem item;
                            if((item = (CooldownItem)player.items.elementAt(row * 5 + col)).count > 0) {
                                item.paintImage(graphics, gridX + col * frameImage.getWidth(), gridY + row * frameImage.getHeight(), 3);
                                drawNumber(graphics, gridX + col * frameImage.getWidth() + 12, gridY + row * frameImage.getHeight() + 8, item.count, smallDigitsImage, 10, 10);
                            }
                        } else {
                            row = 5;
                            col = 5;
                        }
                    }

                }

                if(cursorTab == 1) {
                    // Tab 1's cursor steps by the cursor image's size plus 2, while its items step
                    // by frameImage's size, so the two line up only when those sizes match.
                    graphics.drawImage(selectCursorImage, gridX + cursorCol * (selectCursorImage.getWidth() + 2), gridY + cursorRow * (selectCursorImage.getHeight() + 2), 3);
                }
                break;

            case 2: // '\002'
                int size2 = player.accessories.size();
                for(int row = 0; row < 5; row++) {
                    for(int col = 0; col < 5; col++) {
                        if(row * 5 + col < size2) {
                            TextItem textItem;
                            if((textItem = (TextItem)player.accessories.elementAt(row * 5 + col)).count > 0) {
                                textItem.paintImage(graphics, gridX + col * frameImage.getWidth(), gridY + row * frameImage.getHeight(), 3);
                                drawNumber(graphics, gridX + col * frameImage.getWidth() + 12, gridY + row * frameImage.getHeight() + 8, textItem.count, smallDigitsImage, 10, 10);
                            }
                        } else {
                            row = 5;
                            col = 5;
                        }
                    }

                }

                if(cursorTab == 2) {
                    graphics.drawImage(selectCursorImage, gridX + cursorCol * frameImage.getWidth(), gridY + cursorRow * frameImage.getHeight(), 3);
                }
                break;

            // This tab ignores gridX and gridY. It uses a fixed origin of (36, 82) and a
            // 39 px pitch, and its cursor follows the same layout.
            case 3: // '\003'
                int size3 = player.missions2.size();
                for(int row = 0; row < 5; row++) {
                    for(int col = 0; col < 5; col++) {
                        if(row * 5 + col < size3) {
                            TextItem textItem2;
                            if((textItem2 = (TextItem)player.missions2.elementAt(row * 5 + col)).count > 0) {
                                textItem2.paintImage(graphics, 36 + col * 39, 82 + row * 39, 3);
                                drawNumber(graphics, 36 + col * 39 + 14, 82 + row * 39 + 10, textItem2.count, smallDigitsImage, 10, 10);
                            }
                        } else {
                            row = 5;
                            col = 5;
                        }
                    }

                }

                if(cursorTab == 3) {
                    graphics.drawImage(selectCursorImage, 36 + cursorCol * 39, 82 + cursorRow * 39, 3);
                }
                break;
        }
        drawGridCursor(graphics);
    }

    /**
     * Four quick-item slots, with key labels above them, the item progress drawn in bound slots,
     * and the selection frame on cursorColumn.
     */
    private void drawQuickBar(Graphics graphics) {
        // Shift binds more loosely than +, so this is 120 - 2 * (width + 5). With 30 px slots that
        // gives 50, and the slots are centred at 50, 85, 120 and 155.
        int startX = 120 - (skillSlotImages[0].getWidth() + 5 << 2) / 2;
        for(int i = 0; i < 4; i++) {
            graphics.drawImage(skillSlotImages[0], startX + i * (skillSlotImages[0].getWidth() + 5), 244, 17);
            graphics.drawImage(skillKeyImages[i], startX + i * (skillSlotImages[0].getWidth() + 5), 244 - skillKeyImages[i].getHeight() + 2, 17);
            if(player.quickSlots[i] >= 0) {
                player.getItem(player.quickSlots[i]).paintProgress(graphics, startX + i * (skillSlotImages[0].getWidth() + 5), 249, 17);
            }
        }

        graphics.drawImage(skillSlotImages[1], startX + cursorColumn * (skillSlotImages[1].getWidth() + 3), 244, 17);
    }

    /**
     * Draws the detail page for the item under the grid cursor, at index cursorRow * 5 +
     * cursorCol. In subStates 28 and 30 the item comes from shopStock rather than the hero's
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
            item = (CooldownItem)shopStock.elementAt(cursorRow * 5 + cursorCol);
        }
        drawFrameRow(graphics, 1, 20, 50, 200);
        item.paintImage(graphics, 30, 67 - frameImage.getHeight() / 2, 20);
        graphics.drawString(item.getAttribute(0), 120, 67 - lineHeight / 2, 17);
        // Attribute 7 is the description, wrapped from sideMargin starting at y 98.
        drawWrappedText(graphics, item.getAttribute(7), sideMargin, 98);
        // The quick-bar picker is shown only for the hero's own items when sellMode is false.
        // sellMode alone also switches to the price line.
        if(!sellMode && subState != 28 && subState != 30) {
            drawFrameRow(graphics, 1, 20, 199, 200);
            graphics.setColor(16777215);
            graphics.drawString("\u9009\u62e9\u5feb\u6377\u952e", 120, 214 - lineHeight / 2, 17);
            drawQuickBar(graphics);
        } else {
            graphics.drawString((new StringBuffer()).append("\u4ef7\u683c\uff1a").append(item.getIntAttribute(3)).toString(), 15, 320 - 2 * frameImage.getHeight(), 20);
        }
        drawGridCursor(graphics);
        if(messageShown) {
            drawDialog(graphics, message);
            drawConfirmButton(graphics, 195);
        }
        // The popup is drawn last so that it covers the rest of the page.
        drawDetailPanel(graphics);
    }

    /**
     * Equipment detail. subState 23 shows the equipped slot at optionIndex, 27 and 29 show the
     * shop cell, and every other page shows the bag cell under the grid cursor. The name, level,
     * grade and four stats fill seven rows 35 px apart.
     */
    private void drawCharacterDetail(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        EquipItem equipItem;
        if (subState == 23) {
            equipItem = (EquipItem)player.getEquipped().elementAt(optionIndex);
        } else if (subState == 27 || subState == 29) {
            equipItem = (EquipItem)shopStock.elementAt(cursorRow * 5 + cursorCol);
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
        if (equipItem.getIntAttribute(5) == 0) {
            graphics.setColor(16777215);
            // The grade name starts right after the width of equipStatLabels[0] on the same line as the
            // grade label.
            graphics.drawString("白色", 30 + bodyFont.stringWidth(equipStatLabels[0]), 47 - lineHeight / 2 + 70, 20);
        } else if (equipItem.getIntAttribute(5) == 1) {
            graphics.setColor(255);
            graphics.drawString("蓝色", 30 + bodyFont.stringWidth(equipStatLabels[0]), 47 - lineHeight / 2 + 70, 20);
        } else if (equipItem.getIntAttribute(5) == 2) {
            graphics.setColor(11758591);
            graphics.drawString("紫色", 30 + bodyFont.stringWidth(equipStatLabels[0]), 47 - lineHeight / 2 + 70, 20);
        } else if (equipItem.getIntAttribute(5) == 3) {
            graphics.setColor(16711920);
            graphics.drawString("粉色", 30 + bodyFont.stringWidth(equipStatLabels[0]), 47 - lineHeight / 2 + 70, 20);
        }
        drawGridCursor(graphics);
        // The price line appears only while sellMode is set or in subStates 27 and 29.
        if (sellMode || subState == 27 || subState == 29) {
            graphics.drawString(new StringBuffer().append("价格：").append(equipItem.getIntAttribute(4)).toString(), 15, 320 - 2 * frameImage.getHeight(), 20);
        }
        if (messageShown) {
        	drawDialog(graphics, message);
			drawConfirmButton(graphics, 195);
        }
        drawDetailPanel(graphics);
    }

    /**
     * Accessory detail for the bag cell under the cursor. The price line reads 1, which is the
     * amount scene 43 credits on sale.
     */
    private void drawItemDetail(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        TextItem textItem = player.getAccessory(cursorRow * 5 + cursorCol);
        drawFrameRow(graphics, 1, 20, 30, 200);
        textItem.paintImage(graphics, 25, 47 - frameImage.getHeight() / 2, 20);
        graphics.drawString(textItem.getAttribute(0), 120, 47 - lineHeight / 2, 17);
        // Attribute 4 is the description, starting two lines below the header row.
        drawWrappedText(graphics, textItem.getAttribute(4), sideMargin, 65 + (lineHeight << 1));
        if (sellMode || subState == 43) {
            graphics.drawString("价格：1", 15, 320 - 2 * frameImage.getHeight(), 20);
        }
    }

    /**
     * Teleport prompt (scene 46), naming transferTarget[1].
     */
    private void drawBottomPanel(Graphics graphics) {
        drawDialogWithButtons(graphics, new StringBuffer().append("是否要传送到").append(transferTarget[1]).toString());
    }

    /**
     * Full-screen framed panel used as the background of most pages.
     */
    private void drawBackdrop(Graphics graphics) {
        graphics.setColor(16777215);
        drawFramedPanel(graphics, panelImages, panelTileImage, 0, 0, 240, 320, 0);
    }

    // Fills the panel with the tiled image (or a plain color, -1 for none) and draws a border
    // from the corner piece borderImages[0] and the edge piece borderImages[1].
    private static void drawFramedPanel(Graphics graphics, Image[] borderImages, Image tileImage, int x, int y, int width, int height, int color) {
        int offset = 0;
        int gridAdjust = 2;
        if (tileImage != null) {
            offset = tileImage.getWidth();
            // Columns are rounded up and rows rounded down, then two of each are dropped for the
            // border. For a 240 by 70 panel with 16 px tiles that leaves 13 columns and 2 rows.
            int cols = width / tileImage.getWidth();
            int rows = height / tileImage.getHeight();
            if (width % tileImage.getWidth() != 0) {
                cols++;
            }
            cols -= 2;
            rows -= 2;
            for (int col = 0; col < cols; col++) {
                for (int row = 0; row < rows; row++) {
                    graphics.drawImage(tileImage, x + tileImage.getWidth() + col * tileImage.getWidth(), y + tileImage.getHeight() + row * tileImage.getHeight(), 20);
                }
            }
        } else if (color != -1) {
            graphics.setColor(color);
            graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        } else {
            // With no tile and color -1 nothing is filled, and gridAdjust drops to 1, so each edge
            // gets one more piece.
            gridAdjust = 1;
        }
        // Top and bottom edges use the edge piece as is and rotated 180 degrees, starting offset
        // px in: the tile width, or 0 without a tile.
        for (int i = 0; i < width / borderImages[1].getWidth() - gridAdjust; i++) {
            graphics.drawRegion(borderImages[1], 0, 0, borderImages[1].getWidth(), borderImages[1].getHeight(), 0, x + offset + i * borderImages[1].getWidth(), y, 20);
            graphics.drawRegion(borderImages[1], 0, 0, borderImages[1].getWidth(), borderImages[1].getHeight(), 3, x + offset + i * borderImages[1].getWidth(), y + height - borderImages[1].getHeight(), 20);
        }
        // Left and right edges use the piece rotated 270 and 90 degrees. The edge width is also
        // used as the vertical step, so the piece is treated as square.
        for (int i = 0; i < height / borderImages[1].getWidth() - gridAdjust; i++) {
            graphics.drawRegion(borderImages[1], 0, 0, borderImages[1].getWidth(), borderImages[1].getHeight(), 6, x, y + offset + i * borderImages[1].getWidth(), 20);
            graphics.drawRegion(borderImages[1], 0, 0, borderImages[1].getWidth(), borderImages[1].getHeight(), 5, x + width - borderImages[1].getHeight(), y + offset + i * borderImages[1].getWidth(), 20);
        }
        // Corners are drawn last so they cover the edge ends: as is, rotated 90, rotated 270 and
        // rotated 180 degrees.
        graphics.drawRegion(borderImages[0], 0, 0, borderImages[0].getWidth(), borderImages[0].getHeight(), 0, x, y, 20);
        graphics.drawRegion(borderImages[0], 0, 0, borderImages[0].getWidth(), borderImages[0].getHeight(), 5, x + width - borderImages[0].getWidth(), y, 20);
        graphics.drawRegion(borderImages[0], 0, 0, borderImages[0].getWidth(), borderImages[0].getHeight(), 6, x, y + height - borderImages[0].getHeight(), 20);
        graphics.drawRegion(borderImages[0], 0, 0, borderImages[0].getWidth(), borderImages[0].getHeight(), 3, x + width - borderImages[0].getWidth(), y + height - borderImages[0].getHeight(), 20);
    }

    /**
     * Draws count framed rows, each 30 px tall and 35 px apart; this is the row pitch every list
     * page uses for its text.
     */
    private void drawFrameRow(Graphics graphics, int count, int x, int y, int width) {
        for (int index = 0; index < count; index++) {
            drawFramedPanel(graphics, frameImages, frameTileImage, x, y + index * 35, width, 30, 0);
        }
    }

    /**
     * Border-only frame over one list row, with no fill.
     */
    private void drawSelectionBar(Graphics graphics, int y) {
        drawFramedPanel(graphics, selectionLineImages, null, 10, y, 220, 30, -1);
    }

    /**
     * Track of 23 middle pieces from y 45, with a cap above and a flipped cap below. The caller
     * computes the thumb's y.
     */
    private void drawScrollThumb(Graphics graphics, int y) {
        graphics.drawImage(barBackgroundFrames[1], 218, 45 - barBackgroundFrames[1].getHeight(), 20);
        for (int i = 0; i < 23; i++) {
            graphics.drawImage(barBackgroundFrames[0], 218, 45 + i * barBackgroundFrames[0].getHeight(), 20);
        }
        graphics.drawRegion(barBackgroundFrames[1], 0, 0, barBackgroundFrames[1].getWidth(), barBackgroundFrames[1].getHeight(), 1, 218, 45 + 23 * barBackgroundFrames[0].getHeight(), 20);
        graphics.drawImage(scrollThumbImage, 218, y, 20);
    }

    /**
     * NPC quest list (scene 4). Rows start at y 53, each with an icon for the quest's track; names
     * are white for state 2 and grey otherwise, with a suffix for done or accepted quests.
     */
    private void drawQuestList(Graphics graphics) {
        drawBackdrop(graphics);
        drawTopBar(graphics);
        int visibleCount = missionPageSize;
        drawFrameRow(graphics, visibleCount, 10, 53, 220);
        // The bar's position is relative to the first visible row, so listCursorRow must stay within
        // scrollOffset..scrollOffset+page-1.
        drawSelectionBar(graphics, 53 + (listCursorRow - scrollOffset) * 35);
        if (visibleCount >= availableQuestIds.size() ) {
            visibleCount = availableQuestIds.size();
        } else {
            drawScrollThumb(graphics, 45 + scrollOffset * 200 / (availableQuestIds.size() - missionPageSize));
        }
        for (int i = 0; i < visibleCount; i++) {
            int parseInt = Integer.parseInt(availableQuestIds.elementAt(scrollOffset + i).toString());
            if ( currentMission.getMissionState( parseInt ) == 2 ) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(12961221);
            }
            // Mission value 11 is added to 1 to index missionIconFrames.
            graphics.drawImage(missionIconFrames[1 + currentMission.getMissionInt(parseInt, 11)], sideMargin, 70 - missionIconFrames[1].getHeight() / 2 + i * 35, 20);
            if (currentMission.isMissionDone(parseInt)) {
				graphics.setColor(16763904);
				graphics.drawString(new StringBuffer().append(currentMission.getMissionName(parseInt)).append("[完成]").toString(), 48, 70 - lineHeight / 2 + i * 35, 20);
			} else if (currentMission.isMissionIdle(parseInt)) {
				graphics.setColor(16763904);
				graphics.drawString(new StringBuffer().append(currentMission.getMissionName(parseInt)).append("[已接]").toString(), 48, 70 - lineHeight / 2 + i * 35, 20);
			} else {
				graphics.drawString(currentMission.getMissionName(parseInt), 48, 70 - lineHeight / 2 + i * 35, 20);
			}
        }
    }

    /**
     * NPC quest detail: the title, the description in the scroller above the reward bar, and the
     * reward icons and experience below the bar.
     */
    private void drawQuestDetail(Graphics graphics) {
        drawBackdrop(graphics);
        // With lineHeight 18 the reward bar sits at 280 - 36 - 30 = 214.
        int rewardY = 280 - (lineHeight << 1) - 30;
        graphics.drawImage(barImage, 120, rewardY, 17);
        drawTopBar(graphics);
        graphics.setColor(16777215);
        graphics.drawString(currentMission.getMissionName(questIndex), 120, 40, 17);
		scroller.layoutText(currentMission.getMissionString(questIndex, 6), 10, 40 + lineHeight, 220, rewardY - (lineHeight << 1) - 40);
		scroller.paint(graphics);
        graphics.drawString("任务奖励", 120, rewardY + 15 - lineHeight / 2, 17);
        drawQuestRewards(graphics, sideMargin, rewardY + 30, currentMission);
    }

    // Collects the reward items of the current quest; an id of -1 picks a random item.
    private Vector buildItemNames(WorldObject mission) {
        Vector rewards = mission.getMissionSubTexts(questIndex);
        Vector rewardTypes = mission.getMissionTexts(questIndex);
        Vector items = new Vector(0, 1);
        for (int i = 0; i < rewards.size(); i++) {
            Object placeholder = null;
            // Type 5 rewards come from itemList and type 7 from equipList; other types add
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
					// An id of -1 picks an entry through GameUtil.randomRange again on every call.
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

    /**
     * Reward icons are drawn in frames from x to the right, spaced by the frame width plus 2. The
     * experience line is right-aligned at x 230 (anchor 24 is TOP|RIGHT).
     */
    private void drawQuestRewards(Graphics graphics, int x, int y, WorldObject mission) {
        graphics.setColor(16777215);
        Vector items = buildItemNames(mission);
        for (int i = 0; i < items.size(); i++) {
            WorldObject reward = (WorldObject)items.elementAt(i);
            Object placeholder = null;
            if (reward.layer == 5) {
                CooldownItem cooldown = (CooldownItem)items.elementAt(i);
                graphics.drawImage(frameImage, x + i * ( frameImage.getWidth() + 2 ), y, 20);
                cooldown.paintImage(graphics, x + 4 + i * ( frameImage.getWidth() + 2 ), y + 4, 20);
            } else if (((WorldObject)items.elementAt(i)).layer == 7) {
                EquipItem equip = (EquipItem)items.elementAt(i);
				graphics.drawImage(frameImage, x + i * ( frameImage.getWidth() + 2 ), y, 20);
                equip.paintImage(graphics, x + 4 + i * ( frameImage.getWidth() + 2 ), y + 4, 20);
            }
        }
        mission.getMissionInt(questIndex, 4);
        // Mission value 3 is shown as the experience reward.
        long exp = mission.getMissionInt(questIndex, 3);
        graphics.drawString(new StringBuffer().append("经验 +").append(exp).toString(), 230, y + lineHeight, 24);
    }

    /**
     * Hero's mission detail (scenes 14 and 16). Unless the mission is done, mission value 14 picks
     * a progress line: 0 shows a remaining count, 3 the hits taken against value 15, and 4 the
     * best combo against value 16; other values show nothing.
     */
    private void drawTaskDetail(Graphics graphics) {
        drawBackdrop(graphics);
        int rewardY = 280 - (lineHeight << 1) - 30;
        graphics.drawImage(barImage, 120, rewardY, 17);
        graphics.setColor(16777215);
        graphics.drawString("任务奖励", 120, rewardY + 15 - lineHeight / 2, 17);
        graphics.drawString(player.getMissionName(questIndex), 120, 40, 17);
        scroller.layoutText(player.getMissionString(questIndex, 6), 10, 40 + lineHeight, 220, rewardY - (lineHeight << 1) - 40);
		scroller.paint(graphics);
        if (!player.isMissionDone(questIndex)) {
            int valueY = rewardY - lineHeight;
            String label = "";
            int value = 0;
            switch (player.getMissionInt(questIndex, 14)) {
                case 0: {
                    String prefix = "剩余";
                    // Case 0 reads currentMission in scene 13 and the hero in scene 14; in scene
                    // 16 the label stays empty and the value 0.
                    if (subState == 13) {
                        label = currentMission.getMissionTitle(questIndex);
                        value = currentMission.getMissionInt(questIndex, 9);
                    } else if (subState == 14) {
                        label = player.getMissionTitle(questIndex);
                        value = player.getMissionInt(questIndex, 9);
                    }
                    graphics.drawString(new StringBuffer().append(prefix).append(label).append(":").append(value).toString(), 10, valueY, 20);
                    break;
                }
                case 3: {
                    String prefix = new StringBuffer().append("被击数：").append(player.getHitsTaken()).append("/").toString();
                    int count = player.getMissionInt(questIndex, 15);
                    graphics.drawString(new StringBuffer().append(prefix).append(count).toString(), 10, valueY, 20);
                    break;
                }
                case 4: {
                    String prefix = new StringBuffer().append("连击数：").append(player.getMaxCombo()).append("/").toString();
                    int count = player.getMissionInt(questIndex, 16);
                    graphics.drawString(new StringBuffer().append(prefix).append(count).toString(), 10, valueY, 20);
                    break;
                }
            }
        }
        drawQuestRewards(graphics, sideMargin, rewardY + 30, player);
    }

    /**
     * Hero's mission list (scene 12) for the track in bagTab. Missions that are done or locked get
     * the done suffix, gold when done and grey when locked; the rest are white.
     */
    private void drawHeroList(Graphics graphics) {
        int visibleCount = missionPageSize;
		drawBackdrop(graphics);
		drawTopBar(graphics);
		drawFrameRow(graphics, visibleCount, 10, 79, 220);
		if (activeQuestIds.size() > 0) {
			drawSelectionBar(graphics, 79 + (listCursorRow - scrollOffset) * 35);
			if (visibleCount >= activeQuestIds.size()) {
				visibleCount = activeQuestIds.size();
			} else {
				drawScrollThumb(graphics, 45 + scrollOffset * 200 / (activeQuestIds.size() - missionPageSize));
			}
			for (int i = 0; i < visibleCount; i++) {
				int parseInt = Integer.parseInt(activeQuestIds.elementAt(scrollOffset + i).toString());
				graphics.drawImage(missionIconFrames[1 + bagTab], sideMargin, 96 - missionIconFrames[1].getHeight() / 2 + i * 35, 20);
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

    /**
     * Learnable skill detail (scene 6): icon and name, a row with level and price, and the
     * description with the required level from Weapon.levelTable. The message popup covers it when
     * set.
     */
    private void drawSkillDetail(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        if (subState == 6) {
            Weapon weapon = (Weapon)player.getUpgradableSkills().elementAt(itemCursor);
            drawFrameRow(graphics, 1, 20, 50, 200);
            graphics.drawRegion(iconSheet, 0, weapon.getType() * 22, 22, 22, 0, 30, 56, 20);
            graphics.drawString(SkillManager.skillTable[weapon.getType()][1], 120, 67 - lineHeight / 2, 17);
            drawFrameRow(graphics, 1, 20, 255, 200);
            graphics.setColor(16763904);
            graphics.drawString(new StringBuffer().append("Lv：").append(weapon.getDisplayLevel()).toString(), 40, 272 - lineHeight / 2, 17);
            graphics.drawString(new StringBuffer().append("金钱：").append(weapon.getPrice()).toString(), 130, 272 - lineHeight / 2, 17);
			scroller.layoutText( new StringBuffer().append(SkillManager.skillTable[weapon.getType()][2]).append("|需要玩家级别：").append( Weapon.levelTable[weapon.getType()][weapon.getLevel()]).toString(), sideMargin, 105, 240 - (sideMargin << 1), 177);
            scroller.paint( graphics );
        }
        if (messageShown) {
            drawDialog(graphics, message);
            drawConfirmButton(graphics, 195);
        }
    }

    /**
     * Learnable skills (scene 5), scrolled by itemPageStart. The thumb position is scaled to 180
     * px from y 65.
     */
    private void drawSkillList(Graphics graphics) {
        int visibleCount = rowsPerPage;
        drawBackdrop(graphics);
        drawTopBar(graphics);
        drawFrameRow(graphics, visibleCount, 10, 70, 200);
        // The bar's row within the page is detailCursor - itemPageStart.
        drawSelectionBar(graphics, 70 + (detailCursor - itemPageStart) * 35);
        graphics.setColor(13282439);
        if (player.getUpgradableSkills().size() <= rowsPerPage) {
            visibleCount = player.getUpgradableSkills().size();
        } else {
            drawScrollThumb(graphics, 65 + itemPageStart * 180 / (player.getUpgradableSkills().size() - rowsPerPage));
        }
        for (int i = 0; i < visibleCount; i++) {
			int iconIndex = ((Weapon)player.getUpgradableSkills().elementAt(itemPageStart + i)).getType();
            graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 30, 74 + i * 35, 20);
            graphics.drawString(SkillManager.skillTable[((Weapon)player.getUpgradableSkills().elementAt(itemPageStart + i)).getType()][1], 60, 87 - lineHeight / 2 + i * 35, 20);
        }
    }

    /**
     * Owned skills (scene 9 and tutorial step 10), laid out in the same way as drawSkillList.
     */
    private void drawSkillUpgradeList(Graphics graphics) {
    	int visibleCount = rowsPerPage;
        drawBackdrop(graphics);
        drawTopBar(graphics);
        drawFrameRow(graphics, visibleCount, 10, 70, 200);
        drawSelectionBar(graphics, 70 + (detailCursor - itemPageStart) * 35);
        graphics.setColor(13282439);
        if (player.getSkillList().size() <= rowsPerPage) {
            visibleCount = player.getSkillList().size();
        } else {
            drawScrollThumb(graphics, 65 + itemPageStart * 180 / (player.getSkillList().size() - rowsPerPage));
        }
        for (int i = 0; i < visibleCount; i++) {
            int iconIndex = ((Weapon)player.getSkillList().elementAt(itemPageStart + i)).getType();
			graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 30, 74 + i * 35, 20);
            graphics.drawString( SkillManager.skillTable[iconIndex][1], 60, 87 - lineHeight / 2 + i * 35, 20);
		}
    }

    /**
     * Skill hotkey page (scene 10 and the tutorial): the skill header, the four-slot bar and the
     * description. In any other scene only the scroller's previous text is painted.
     */
    private void drawSkillHotkeyMenu(Graphics graphics) {
        drawBackdrop(graphics);
        graphics.setColor(13282439);
        if (subState == 10 || subState == 45) {
            int iconIndex = ((Weapon)player.getSkillList().elementAt(detailCursor)).getType();
			drawFrameRow(graphics, 1, 20, 35, 200);
            graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, 0, 30, 36, 20);
            graphics.drawString(new StringBuffer().append("等级: ").append(((Weapon)player.getSkillList().elementAt(detailCursor)).getDisplayLevel()).toString(), 20,  85 + lineHeight + 5 - 20, 36);
            graphics.drawString(SkillManager.skillTable[((Weapon)player.getSkillList().elementAt(detailCursor)).getType()][1], 100, 67 - lineHeight / 2 - 20, 20);
            graphics.setColor(11119017);
            drawFrameRow(graphics, 1, 20, 199, 200);
            graphics.drawString("选择快捷键", 120, 214 - lineHeight / 2, 17);
            drawInventoryBar(graphics);
            scroller.layoutText( SkillManager.skillTable[((Weapon)player.getSkillList().elementAt(detailCursor)).getType()][2], 20, 75 + 2 * lineHeight + 5 - 20, 240 - ( sideMargin << 1 ), 121 );
        }
		scroller.paint( graphics );
    }

    /**
     * Same slot layout as drawQuickBar, with the equipped skill's icon in each slot.
     */
    private void drawInventoryBar(Graphics graphics) {
        int startX = 120 - ((frameImage.getWidth() + 5) << 2) / 2;
        for (int slot = 0; slot < 4; ++slot) {
            graphics.drawImage(frameImage, startX + slot * (frameImage.getWidth() + 5), 244, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(skillKeyImages[slot], startX + slot * (frameImage.getWidth() + 5), 244 - skillKeyImages[slot].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            if (player.skills.equipped[slot] != null) {
                int iconIndex = player.skills.equipped[slot].getIconIndex();
                graphics.drawRegion(iconSheet, 0, iconIndex * 22, 22, 22, Sprite.TRANS_NONE, startX - 10 + slot * (frameImage.getWidth() + 5), 245, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(skillSlotImages[1], startX + cursorColumn * (skillSlotImages[1].getWidth() + 3), 244, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * NPC talk panel along the bottom 70 px, with the face on the left and the current dialogue
     * page beside it. Only objects on layer 2 show it.
     */
    private void drawDialogPanel(Graphics graphics) {
        if (currentMission != null && ((WorldObject) currentMission).layer == 2) {
            drawFramedPanel(graphics, panelImages, panelTileImage, 0, 320 - 70, 240, 70, 0);
            graphics.drawImage(faceImage, 0, 320 - faceImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFFFFFF);
            drawWrappedText(graphics, dialogLines[dialogPage], 0 + faceImage.getWidth(), 320 - 70 + panelImages[1].getHeight());
        }
    }

    // Draws the text in fixed-width chunks and returns the number of lines.
    private static int drawWrappedText(Graphics graphics, String text, int x, int y) {
        // Example: x 15 and 16 px characters give (240 - 15 - 16) / 16 = 13 characters per line.
        // 26 characters make 26 / 13 + 1 = 3, minus 1 for the exact fit, so 2 lines; empty text
        // gives 0 lines.
        int charsPerLine = (240 - x - charWidth) / charWidth;
        int lines = text.length() / charsPerLine + 1;
        if (text.length() % charsPerLine == 0) {
            lines--;
        }
        int offset = 0;
        for (int line = 0; line < lines; line++) {
            int segLen = (text.length() - line * charsPerLine >= charsPerLine) ? charsPerLine : (text.length() - line * charsPerLine);
            graphics.drawSubstring(text, line * charsPerLine, segLen, x, y + line * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        return lines;
    }

    /**
     * Shop grid (scenes 7 and 8): 5 by 5 cells at a 39 px pitch from (36, 82), with shopStock
     * drawn in order and the cursor over cell cursorRow, cursorCol.
     */
    private void drawGridBoard(Graphics graphics) {
        fillBlack(graphics);
        drawBackdrop(graphics);
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 5; ++col) {
                graphics.drawImage(frameImage, 36 + col * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        int size = shopStock.size();
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 5; ++col) {
                if (row * 5 + col < size) {
                    WorldObject item = (WorldObject) shopStock.elementAt(row * 5 + col);
                    EquipItem equip = null;
                    CooldownItem cooldown = null;
                    // Only layer 7 entries (EquipItem) and layer 5 entries (CooldownItem) are
                    // drawn, and only while their visible or count is positive. Any other
                    // entry leaves its cell empty.
                    if (item.layer == 7) {
                        equip = (EquipItem) shopStock.elementAt(row * 5 + col);
                    } else if (item.layer == 5) {
                        cooldown = (CooldownItem) shopStock.elementAt(row * 5 + col);
                    }
                    if (equip != null && equip.visible > 0) {
                        equip.paintImage(graphics, 36 + col * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (cooldown != null && cooldown.count > 0) {
                        cooldown.paintImage(graphics, 36 + col * 39, 82 + row * 39, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    row = 5;
                    col = 5;
                }
            }
        }
        graphics.drawImage(selectCursorImage, 36 + cursorCol * 39, 82 + cursorRow * 39, Graphics.HCENTER | Graphics.VCENTER);
        drawGridCursor(graphics);
    }

    /**
     * Draws the coin box centred 8 px above the bottom edge, with the hero's coin total over it.
     */
    private void drawGridCursor(Graphics graphics) {
        graphics.drawImage(moneyBoxImage, 120, 320 - moneyBoxImage.getHeight() - 8, Graphics.TOP | Graphics.HCENTER);
        // The coin count starts half of digitsImage's width to the right of centre.
        drawNumber(graphics, 120 + 5 * digitsImage.getWidth() / 10, 320 - moneyBoxImage.getHeight() - 8 + moneyBoxImage.getHeight() / 2, player.getCoins(), digitsImage, 10, 10);
    }

    /**
     * Draws the image from row srcY down, bottom-aligned at 310 whatever y is passed. The HUD uses
     * it to show only the remaining part of a gauge.
     */
    private static void drawPartialImage(Graphics graphics, Image image, int x, int y, int srcY) {
        graphics.drawRegion(image, 0, srcY, image.getWidth(), image.getHeight() - srcY, Sprite.TRANS_NONE, x, 320 - 10, Graphics.LEFT | Graphics.BOTTOM);
    }

    private static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Soft-key captions: a button image at each bottom corner, 8 px above the edge, with its
     * MenuLabels text over it.
     */
    private void drawSoftKeyLabels(Graphics graphics) {
        graphics.setColor(0xFFFFB8);
        // A value of -1 hides the button; any other value indexes MenuLabels.label.
        if (leftSoftKey != -1) {
            graphics.drawImage(buttonImage, 10, 320 - buttonImage.getHeight() - 8, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(MenuLabels.label[leftSoftKey], 10 + buttonImage.getWidth() / 2 - charWidth, 320 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (rightSoftKey != -1) {
            graphics.drawImage(buttonImage, 230 - buttonImage.getWidth(), 320 - buttonImage.getHeight() - 8, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(MenuLabels.label[rightSoftKey], 230 - buttonImage.getWidth() + buttonImage.getWidth() / 2 - charWidth, 320 - buttonImage.getHeight() - 6 + buttonImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Revive prompt. One quarter image, drawn four times mirrored or rotated around the centre,
     * forms the frame. Scene 35 offers a coin revive with both soft keys; scene 36 has only the
     * confirm button.
     */
    private void drawCoinRevivePrompt(Graphics graphics) {
        String message = "没有复活硬币，按确定回城";
        graphics.drawImage(frameQuarterImage, 120, 160, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawRegion(frameQuarterImage, 0, 0, frameQuarterImage.getWidth(), frameQuarterImage.getHeight(), Sprite.TRANS_MIRROR, 120, 160, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawRegion(frameQuarterImage, 0, 0, frameQuarterImage.getWidth(), frameQuarterImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, 120, 160, Graphics.TOP | Graphics.RIGHT);
        graphics.drawRegion(frameQuarterImage, 0, 0, frameQuarterImage.getWidth(), frameQuarterImage.getHeight(), Sprite.TRANS_ROT180, 120, 160, Graphics.TOP | Graphics.LEFT);
        if (subState == 35) {
            drawCenteredText(graphics, "使用复活硬币复活");
            graphics.drawImage(arrowImages[0], 30 + arrowImages[0].getWidth(), 195 - arrowImages[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(arrowImages[1], 210 - 2 * arrowImages[1].getWidth(), 195 - arrowImages[0].getHeight() - 5, Graphics.TOP | Graphics.LEFT);
            return;
        }
        drawCenteredText(graphics, message);
        drawConfirmButton(graphics, 200);
    }

    /**
     * Greedy line breaking: end grows one character at a time, and when the text from start to end
     * becomes wider than maxWidth, that part is drawn and a new line starts. The remainder is
     * drawn last. Lines are bottom-anchored from y 140 and move down.
     */
    private void drawCenteredText(Graphics graphics, String text) {
        Font font = graphics.getFont();
        int height = graphics.getFont().getHeight();
        int maxWidth = (frameQuarterImage.getWidth() << 1) - 20;
        int length = text.length();
        graphics.setColor(0xFFFFFF);
        int y = 140;
        int start = 0;
        for (int end = 1; end < length; ++end) {
            String line = text.substring(start, end);
            if (font.stringWidth(line) > maxWidth) {
                graphics.drawString(line, 120, y, Graphics.HCENTER | Graphics.BOTTOM);
                y += height + 4;
                start = end;
            }
        }
        graphics.drawString(text.substring(start), 120, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Use or discard popup. With two labels and a 16 px tile it is 2 * 16 * 4 = 128 px tall,
     * starting at y 96 and filled grey; the chosen row is redrawn in blue.
     */
    private void drawDetailPanel(Graphics graphics) {
        if (actionPopupOpen) {
            int panelHeight = (menuLabels.length * panelTileImage.getWidth()) << 2;
            int y = (320 - panelHeight) / 2;
            drawFramedPanel(graphics, panelImages, panelTileImage, 60, y, 120, panelHeight, 0x898989);
            y += 10;
            graphics.setColor(255, 255, 255);
            for (int i = 0; i < menuLabels.length; ++i) {
                graphics.drawString(menuLabels[i], 120, y + lineSpacing * i, Graphics.TOP | Graphics.HCENTER);
            }
            graphics.setColor(0, 0, 255);
            graphics.drawString(menuLabels[actionMenuRow], 120, y + lineSpacing * actionMenuRow, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Pause menu (scene 17) over the bottom bar: an icon left of each label, with rows spaced by
     * the icon height plus 5.
     */
    private void drawMenuOptions(Graphics graphics) {
        drawBottomBar(graphics);
        drawFramedPanel(graphics, panelImages, panelTileImage, 75, 90, 90, 140, 0);
        graphics.setColor(0xFFFFFF);
        for (int i = 0; i < pauseMenuLabels.length; ++i) {
            graphics.drawImage(pauseMenuImages[i], 120 - pauseMenuImages[i].getWidth() - 5, 105 + i * (pauseMenuImages[i].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(pauseMenuLabels[i], 125, 105 + i * (pauseMenuImages[i].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0x00F4FF);
        // The selected item is redrawn in cyan over its white copy. pauseMenuImages needs at least as
        // many entries as pauseMenuLabels.
        graphics.drawString(pauseMenuLabels[pauseMenuCursor], 125, 105 + pauseMenuCursor * (pauseMenuImages[pauseMenuCursor].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * System menu (scene 32), with the panel sized from choiceCount and the tile size.
     */
    private void drawSelectionList(Graphics graphics) {
        // With six choices and a 16 px tile: 16 * 5 * 3 / 2 + 15 = 135, so the panel spans y 25 to
        // 295, and 192 px wide from x 24.
        int panelHeight = panelTileImage.getHeight() * (choiceCount - 1) * 3 / 2 + 15;
        int y = 160 - panelHeight;
        int panelWidth = panelTileImage.getWidth() << 2;
        int x = 120 - panelWidth * 3 / 2;
        drawFramedPanel(graphics, panelImages, panelTileImage, x, y, panelWidth * 3, panelHeight << 1, 0);
        for (int i = 0; i < choiceCount; ++i) {
            // Each icon is centred vertically in a row as tall as sysMenuCursorImage. The arrow is drawn
            // only on row sysMenuCursor.
            graphics.drawImage(sysMenuImages[i], 120, y + 25 + i * sysMenuCursorImage.getHeight() + sysMenuCursorImage.getHeight() / 2 - sysMenuImages[i].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            if (sysMenuCursor == i) {
                graphics.drawImage(sysMenuCursorImage, 120, y + 25 + i * sysMenuCursorImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Loading screen for stage 3 and scenes 34 and 40: the cover image and, on those screens, the
     * percentage.
     */
    private void drawTimerScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(coverImage, 0, 0, 0);
        if (stage == 3 || subState == 40 || subState == 34) {
            // The value shown is loadStep times 10. The percent sign follows it, shifted one
            // tenth of digitsImage's width for each digit.
            drawNumber(graphics, 120, 289 - digitsImage.getHeight() + 3, loadStep * 10, digitsImage, 10, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(percentImage, 120 + countDigits(loadStep * 10) * digitsImage.getWidth() / 10, 289 - digitsImage.getHeight() + 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void fillBlack(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Result screen (scene 19). Each value appears once resultAnimation reaches its frame, and all
     * appear once action 1 starts. The order is final score, score, hits taken, kills, best combo,
     * time, then difficulty.
     */
    private void drawStatsPanel(Graphics graphics) {
        fillBlack(graphics);
        drawBackdrop(graphics);
        resultAnimation.playAndDraw(graphics);
        if (resultAnimation.frameIndex > 0 || resultAnimation.actionIndex == 1) {
            drawNumber(graphics, 150, 60, player.getFinalScore(), scoreDigitsImage, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (resultAnimation.frameIndex >= 2 || resultAnimation.actionIndex == 1) {
            drawNumber(graphics, 150, 85, player.getScore(), scoreDigitsImage, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (resultAnimation.frameIndex >= 3 || resultAnimation.actionIndex == 1) {
            drawNumber(graphics, 150, 107, player.getHitsTaken(), scoreDigitsImage, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (resultAnimation.frameIndex >= 4 || resultAnimation.actionIndex == 1) {
            drawNumber(graphics, 150, 129, player.getKillCount(), scoreDigitsImage, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (resultAnimation.frameIndex >= 5 || resultAnimation.actionIndex == 1) {
            drawNumber(graphics, 150, 151, player.getMaxCombo(), scoreDigitsImage, 12, Graphics.TOP | Graphics.HCENTER);
        }
        if (resultAnimation.frameIndex >= 6 || resultAnimation.actionIndex == 1) {
            // scoreDigitsImage is cut into 12 equal cells. The last two cells are the separators after
            // the minutes and after the seconds. Seconds are not zero-padded, so 65 seconds reads
            // 1, separator, 5.
            int minutes = player.getTimeSeconds() / 60;
            int seconds = player.getTimeSeconds() % 60;
            drawNumber(graphics, 30, 190, minutes, scoreDigitsImage, 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(scoreDigitsImage, scoreDigitsImage.getWidth() - 2 * (scoreDigitsImage.getWidth() / 12), 0, scoreDigitsImage.getWidth() / 12, scoreDigitsImage.getHeight(), Sprite.TRANS_NONE, 30 + countDigits(minutes) * (scoreDigitsImage.getWidth() / 12), 190, Graphics.TOP | Graphics.LEFT);
            drawNumber(graphics, 30 + (countDigits(minutes) + 1) * (scoreDigitsImage.getWidth() / 12), 190, seconds, scoreDigitsImage, 12, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(scoreDigitsImage, scoreDigitsImage.getWidth() - scoreDigitsImage.getWidth() / 12, 0, scoreDigitsImage.getWidth() / 12, scoreDigitsImage.getHeight(), Sprite.TRANS_NONE, 30 + (countDigits(minutes) + countDigits(seconds) + 1) * (scoreDigitsImage.getWidth() / 12), 190, Graphics.TOP | Graphics.LEFT);
        }
        if (resultAnimation.frameIndex >= 7 || resultAnimation.actionIndex == 1) {
            // Entries of mapLevelImages from index 4 onward form a second set, picked by difficulty.
            graphics.drawImage(mapLevelImages[player.difficulty + 4], 30, 242, Graphics.TOP | Graphics.LEFT);
        }
        // Action 0 switches to action 1 on its last frame; action 1 also shows the rank marks.
        if (resultAnimation.actionIndex == 0 && resultAnimation.isLastFrame(0, resultAnimation.frameIndex)) {
            resultAnimation.setAction(1);
        }
        if (resultAnimation.actionIndex == 1) {
            // Rank 0 draws three marks, rank 1 two, and any other rank one mark in the middle.
            switch (player.getRank()) {
                case 0:
                    graphics.drawImage(rankMarkImage, 125, 193, 0);
                    graphics.drawImage(rankMarkImage, 140, 203, 0);
                    graphics.drawImage(rankMarkImage, 150, 213, 0);
                    break;
                case 1:
                    graphics.drawImage(rankMarkImage, 125, 193, 0);
                    graphics.drawImage(rankMarkImage, 145, 203, 0);
                    break;
                default:
                    graphics.drawImage(rankMarkImage, 134, 203, 0);
                    break;
            }
        }
    }

    /**
     * Quest reward popup (scene 24): rewardList entries in a row below the header, each with its
     * icon and name.
     */
    private void drawCardList(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        drawFramedPanel(graphics, panelImages, panelTileImage, 0, 90, 240, 140, 0);
        drawConfirmButton(graphics, 230);
        graphics.drawImage(missionFinishImages[1], 120, 93, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0xFFFFFF);
        for (int i = 0; i < rewardList.size(); ++i) {
            WorldObject item = (WorldObject) rewardList.elementAt(i);
            Object dummy = null;
            if (item.layer == 5) {
                CooldownItem cooldown = (CooldownItem) rewardList.elementAt(i);
                graphics.drawImage(frameImage, 15 + i * (frameImage.getWidth() + 2), 90 + missionFinishImages[1].getHeight() + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                cooldown.paintImage(graphics, 19 + i * (frameImage.getWidth() + 2), 90 + missionFinishImages[1].getHeight() + 4 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(cooldown.getAttribute(0), 15 + i * (frameImage.getWidth() + 2) + frameImage.getWidth() + 5, 90 + missionFinishImages[1].getHeight() + frameImage.getHeight() / 2 - lineHeight / 2 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
            } else if (((WorldObject) rewardList.elementAt(i)).layer == 7) {
                EquipItem equip = (EquipItem) rewardList.elementAt(i);
                graphics.drawImage(frameImage, 15 + i * (frameImage.getWidth() + 2), 90 + missionFinishImages[1].getHeight() + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                equip.paintImage(graphics, 19 + i * (frameImage.getWidth() + 2), 90 + missionFinishImages[1].getHeight() + 4 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(equip.getAttribute(1), 15 + i * (frameImage.getWidth() + 2) + frameImage.getWidth() + 5, 90 + missionFinishImages[1].getHeight() + frameImage.getHeight() / 2 - lineHeight / 2 + frameImage.getHeight() / 3, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Location banner at the top right, with the area name: fixed names for the town maps, and the
     * stage region and difficulty otherwise.
     */
    private void drawLocationHeader(Graphics graphics) {
        graphics.drawImage(mapNameImage, 240 - mapNameImage.getWidth(), 0, 0);
        graphics.setColor(0xFFFFFF);
        if (mapLoader.getMapName().equals("0_1.m")) {
            graphics.drawString("艾尔文防线", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (mapLoader.getMapName().equals("h_0.m")) {
            graphics.drawString("赫顿玛尔东区", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (mapLoader.getMapName().equals("h_1.m")) {
            graphics.drawString("赫顿玛尔西区", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (mapLoader.getMapName().equals("x_0.m")) {
            graphics.drawString("西海岸东区", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (mapLoader.getMapName().equals("x_1.m")) {
            graphics.drawString("西海岸西区", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else if (mapLoader.getMapName().equals("gt.m")) {
            graphics.drawString("根特", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawString(regionNames[player.stage] + "[" + difficultyNames[player.difficulty] + "]", 120, mapNameImage.getHeight() / 2 - lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        // hud is optional and is drawn only when set.
        if (hud != null) {
            hud.drawBoard(graphics);
        }
    }

    private void drawUnitCard(Graphics graphics) {
        graphics.drawImage(worldMapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // cardType 1 draws the card upright, 30 pixels lower. cardType 0 draws it rotated 180
        // degrees at the card origin. Any other value draws no card, but the overlays below still
        // appear. cardX, cardY, cardType, requiredLevelImages and worldMapNameImages are all indexed by
        // player.stage.
        if (cardType[player.stage] == 1) {
            graphics.drawImage(cardImage, cardX[player.stage], cardY[player.stage] + 30, Graphics.TOP | Graphics.LEFT);
        } else if (cardType[player.stage] == 0) {
            graphics.drawRegion(cardImage, 0, 0, cardImage.getWidth(), cardImage.getHeight(), Sprite.TRANS_ROT180, cardX[player.stage], cardY[player.stage], Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(mapLevelImages[player.difficulty], cardX[player.stage] + 7, cardY[player.stage] + 36, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(requiredLevelImages[player.stage], cardX[player.stage] + 40, cardY[player.stage] + 26, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(worldMapNameImages[player.stage], cardX[player.stage] + cardImage.getWidth() / 2, cardY[player.stage] + 39, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(mapLevelImages[player.difficulty + 4], cardX[player.stage] + cardImage.getWidth() / 2, cardY[player.stage] + 36 + mapLevelImages[player.difficulty + 4].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_MIRROR, cardX[player.stage] + arrowImage.getWidth() + 5, cardY[player.stage] + 36 + mapLevelImages[player.difficulty + 4].getHeight() + 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(arrowImage, cardX[player.stage] + cardImage.getWidth() - 2 * arrowImage.getWidth() - 5, cardY[player.stage] + 36 + mapLevelImages[player.difficulty + 4].getHeight() + 4, Graphics.TOP | Graphics.LEFT);
    }

    // Maps touch areas to the soft keys and the number keys 1, 3, 7 and 9.
    public final void pointerPressed(int x, int y) {
        if (x > 0 && x < leftButtonRight && y > softKeyTop && y < softKeyBottom) {
            keyPressed(-6);
        }
        if (x > rightButtonLeft && x < rightButtonRight && y > softKeyTop && y < softKeyBottom) {
            keyPressed(-7);
        }
        // The bottom bar is split into four slots of bottomBarSlotWidth starting at slotBarLeft.
        // From left to right they send 1, 3, 7 and 9.
        if (x > slotBarLeft && x < slotBarLeft + bottomBarSlotWidth && y > slotBarTop && y < 320) {
            keyPressed('1');
        }
        if (x > slotBarLeft + bottomBarSlotWidth && x < slotBarLeft + (bottomBarSlotWidth << 1) && y > slotBarTop && y < 320) {
            keyPressed('3');
        }
        if (x > slotBarLeft + (bottomBarSlotWidth << 1) && x < slotBarLeft + bottomBarSlotWidth * 3 && y > slotBarTop && y < 320) {
            keyPressed('7');
        }
        if (x > slotBarLeft + bottomBarSlotWidth * 3 && x < slotBarLeft + (bottomBarSlotWidth << 2) && y > slotBarTop && y < 320) {
            keyPressed('9');
        }
    }

    /**
     * Skill hotkey keys (scenes 10 and 11, and tutorial step 11). Confirm binds the owned skill at
     * detailCursor to slot cursorColumn, left and right move the slot with wrap, and the right
     * soft key returns to the owned-skill list.
     */
    private void handleItemKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(9);
                return;
            case -6:
            case 8:
            case 53:
                this.player.assignSkill(((Weapon) this.player.skills.getOwnedSkills().elementAt(this.detailCursor)).getType(), this.cursorColumn);
                return;
            case 2:
            case 52:
                if (this.cursorColumn > 0) {
                    this.cursorColumn--;
                    return;
                }

                // Left from slot 0 wraps to slot 3; right from 3 wraps to 0.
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

    /**
     * Learnable skill list (scene 5). Up and down move itemCursor, confirm opens the detail page
     * when the list is not empty, and the right soft key returns to the NPC menu.
     */
    private void handleItemListKey(int keyCode) {
        int size = player.getUpgradableSkills().size();
        switch (keyCode) {
            case -7:
                this.changeScene(3);
                return;
            case -6:
            case 8:
            case 53:
                if (player.getUpgradableSkills().size() > 0) {
                    this.changeScene(6);
                    return;
                }
                break;
            case 1:
            case 50:
                if (this.itemCursor > 0) {
                    --this.itemCursor;
                    // itemPageStart is the first visible entry of a window rowsPerPage entries
                    // tall. detailCursor tracks the row inside that window and stays between 0 and
                    // rowsPerPage - 1.
                    if (this.itemCursor < size - this.rowsPerPage && this.itemPageStart > 0) {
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
                    if (this.itemCursor >= this.rowsPerPage && this.itemPageStart < size - this.rowsPerPage) {
                        ++this.itemPageStart;
                    }

                    if (this.detailCursor < this.rowsPerPage - 1) {
                        ++this.detailCursor;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Learn confirm (scene 6). While a message is shown only FIRE closes it; otherwise the left
     * soft key learns the skill under itemCursor if money and level allow.
     */
    private void handleDiscardKey(int keyCode) {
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
                    if ((weapon = (Weapon) player.getUpgradableSkills().elementAt(this.itemCursor)).getPrice() > player.getCoins()) {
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

                    // Coins are charged and the skill removed from the learnable list before its
                    // level is written.
                    player.addCoins(-1 * weapon.getPrice());
                    player.getUpgradableSkills().removeElementAt(this.itemCursor);
                    // The row for this weapon type records the purchase: entry 0 is set to 1 and
                    // entry 1 to the weapon's level. rebuildSkills runs only after both are written.
                    player.skills.skillLevels[weapon.getType()][0] = 1;
                    player.skills.skillLevels[weapon.getType()][1] = weapon.getLevel();
                    // The list has shrunk, so all three cursors return to the top.
                    this.detailCursor = 0;
                    this.itemPageStart = 0;
                    this.itemCursor = 0;
                    player.skills.rebuildSkills();
                    this.changeScene(42);
            }
        }

    }

    /**
     * Owned skill list (scene 9 and tutorial step 10). Up and down wrap at both ends, confirm
     * opens the hotkey page when the list is not empty, and the right soft key returns to the
     * pause menu.
     */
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
                    // the bottom row. With size 7 and rowsPerPage 4, itemPageStart becomes 3,
                    // showing entries 3 to 6.
                    this.detailCursor = size - 1;
                    if (size > this.rowsPerPage) {
                        this.itemPageStart = size - this.rowsPerPage;
                    } else {
                        this.itemPageStart = 0;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.detailCursor < size - 1) {
                    ++this.detailCursor;
                    // Down scrolls once the cursor moves one row past the last visible row.
                    if (this.detailCursor - this.itemPageStart == this.rowsPerPage) {
                        ++this.itemPageStart;
                    }
                } else {
                    this.detailCursor = 0;
                    this.itemPageStart = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Repair page (scene 8). Only the right soft key does anything, returning to the NPC menu.
     */
    private void handleBackKey2(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(3);
            default:
        }
    }

    /**
     * Shop grid keys (scene 7). Arrows move the cursor, which wraps within 0 to 4 on both axes
     * after every key. Confirm opens the purchase page for a stocked cell (27 for equipment, 28
     * for items), and the right soft key returns to the NPC menu.
     */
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
                // Cells past the end of shopStock ignore the confirm key.
                if ((index = this.cursorRow * 5 + this.cursorCol) < this.shopStock.size()) {
                    WorldObject item;
                    if ((item = (WorldObject) this.shopStock.elementAt(index)).layer == 7) {
                        EquipItem equip = (EquipItem) this.shopStock.elementAt(index);
                        if (equip.visible > 0) {
                            this.changeScene(27);
                        }
                        break;
                    }

                    if (item.layer == 5) {
                        CooldownItem cooldown = (CooldownItem) this.shopStock.elementAt(index);
                        if (cooldown.count > 0) {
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

        this.cursorCol = GameUtil.wrapIndex(this.cursorCol, 5);
        this.cursorRow = GameUtil.wrapIndex(this.cursorRow, 5);
    }

    /**
     * Equipment purchase confirm (scene 29). The left soft key tries to add the shop entry to the
     * bag and then returns to the shop grid; the right soft key goes back to the detail page.
     */
    private void handleEnhanceSelectKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(27);
                return;
            case -6:
                int index = this.cursorRow * 5 + this.cursorCol;
                // The shopStock entry itself is passed to addToBag and also stays in the shop.
                WorldObject item = (EquipItem) this.shopStock.elementAt(index);
                if (player.addToBag(item, false)) {
                    // The cost is charged only when addToBag returns true. The scene changes to
                    // 7 either way.
                    player.subtractCoins(item.getIntAttribute(4));
                }

                this.changeScene(7);
            default:
        }
    }

    /**
     * Swap confirm (scene 31). The item equipped in the chosen item's slot is read first, then the
     * chosen item takes the slot and the old one goes into the bag cell under the cursor.
     */
    private void handleEnhanceSlotKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(21);
                return;
            case -6:
                EquipItem member = (EquipItem) player.getEquipped().elementAt(this.selectedEquip.slot);
                player.setEquipmentSlot(this.selectedEquip, this.selectedEquip.slot);
                player.equipment.setElementAt(member, this.cursorRow * 5 + this.cursorCol);
                this.changeScene(18);
            default:
        }
    }

    /**
     * Item purchase confirm (scene 30). It works like the equipment purchase, but the price is
     * attribute 3.
     */
    private void handleEnhanceArmorKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(28);
                return;
            case -6:
                int index = this.cursorRow * 5 + this.cursorCol;
                WorldObject item = (CooldownItem) this.shopStock.elementAt(index);
                if (player.addToBag(item, false)) {
                    player.subtractCoins(item.getIntAttribute(3));
                }

                this.changeScene(7);
            default:
        }
    }

    /**
     * Equipment shop detail (scene 27). Confirm goes to the purchase confirm when coins cover
     * attribute 4, and otherwise shows a shortage message that FIRE or 5 closes. The right soft
     * key returns to the grid when no message is showing.
     */
    private void equipSlot(int keyCode) {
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
                        WorldObject item = (EquipItem) this.shopStock.elementAt(index);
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

    /**
     * Item shop detail (scene 28), with the same flow as equipSlot, priced from attribute 3.
     */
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
                        WorldObject item = (CooldownItem) this.shopStock.elementAt(index);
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

    /**
     * Bag keys (scene 18 and tutorial steps 13 and 15). With cursorTab -1 the header has focus:
     * left and right cycle bagTab, and confirm moves focus into that tab's grid. With a tab
     * focused, arrows move the cursor and confirm opens the cell's detail page.
     */
    private void handleBagFocusKey(int keyCode) {
        if (this.cursorTab == -1) {
            System.out.println("focusInBag--------------------------:" + this.cursorTab);
            switch (keyCode) {
                case -7:
                    // With sellMode set, the back key clears the flag and goes to scene 3
                    // instead of 17.
                    if (!this.sellMode) {
                        this.changeScene(17);
                        return;
                    }

                    this.sellMode = false;
                    this.changeScene(3);
                    return;
                case 2:
                case 52:
                    if (this.bagTab == 0) {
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
                        this.setSoftKeys(2, 0);
                        this.cursorTab = this.bagTab;
                        return;
                    }
            }

        } else {
            System.out.println("focusInBag--------------------------:" + this.cursorTab);
            switch (keyCode) {
                case -7:
                    this.setSoftKeys(7, 0);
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
                                // No detail page opens while subState is 45.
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

    /**
     * Hero's mission detail (scene 14). Confirm opens the abandon prompt only for a mission that
     * is neither locked nor done.
     */
    private void handleNpcKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(12);
                break;
            case -6:
            case 8:
            case 53:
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

    /**
     * Abandon confirm (scene 16). Confirm removes the mission and returns to the list.
     */
    private void handleNpcSelectKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(14);
                break;
            case -6:
            case 8:
            case 53:
                player.removeMission(this.questIndex);
                this.changeScene(12);
                return;
            default:
                break;
        }

    }

    /**
     * Hero's mission list (scene 12), using the same wrap and scroll-window rules as the attribute
     * list.
     */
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
                if (this.listCursorRow > 0) {
                    --this.listCursorRow;
                    if (this.listCursorRow < this.scrollOffset) {
                        --this.scrollOffset;
                    }
                } else {
                    this.listCursorRow = this.activeQuestIds.size() - 1;
                    if (this.activeQuestIds.size() > this.missionPageSize) {
                        this.scrollOffset = this.activeQuestIds.size() - this.missionPageSize;
                    } else {
                        this.scrollOffset = 0;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.listCursorRow < this.activeQuestIds.size() - 1) {
                    ++this.listCursorRow;
                    if (this.listCursorRow - this.scrollOffset == this.missionPageSize) {
                        ++this.scrollOffset;
                    }
                } else {
                    this.listCursorRow = 0;
                    this.scrollOffset = 0;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Enhance confirm (scene 48) for the bag equipment under the cursor. changeScene(48) set its
     * enhanceShortfall just before.
     */
    private void handleEnhanceDialogKey(int keyCode) {
        EquipItem equip = player.getEquipment(this.cursorRow * 5 + this.cursorCol);
        int cost;
        // Only enhanceShortfall 0 allows an attempt. enhanceShortfall 1 and 2 are the "cannot enhance" states drawn by
        // paintEnhanceDialog, so they only react to 53 or FIRE, which closes the dialog.
        if (equip.enhanceShortfall == 0) {
            if (keyCode == -6) {
                CooldownItem carbon;
                if ((carbon = player.findItem("炉岩碳")) != null) {
                    // Both costs are taken before the roll, so they are spent whether the attempt
                    // succeeds or not. Each balance is clamped at 0 instead of going negative:
                    // count 10 with cost 4 leaves 6, and with cost 12 leaves 0. If no such carbon
                    // item is found, no carbon is charged but coins still are.
                    cost = equip.getEnhanceStoneCost();
                    if (carbon.count - cost > 0) {
                        carbon.count = carbon.count - cost;
                    } else {
                        carbon.count = 0;
                    }
                }

                cost = equip.getEnhanceCoinCost();
                if (this.player.getCoins() - cost > 0) {
                    this.player.setCoins(this.player.getCoins() - cost);
                } else {
                    this.player.setCoins(0);
                }

                // The higher the current level, the lower the chance of success
                switch (equip.getIntAttribute(12)) {
                    // Levels 0 to 2 always succeed. From 3 to 5 a miss gives enhanceResult 1, and
                    // from 6 upward a miss gives 2. At level 3, for example, the attempt succeeds
                    // when the roll is under 80.
                    case 0:
                    case 1:
                    case 2:
                        equip.enhanceResult = 0;
                        break;
                    case 3:
                        if (GameUtil.randomRange(0, 100) < 80) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 1;
                        }
                        break;
                    case 4:
                        if (GameUtil.randomRange(0, 100) < 60) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 1;
                        }
                        break;
                    case 5:
                        if (GameUtil.randomRange(0, 100) < 50) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 1;
                        }
                        break;
                    case 6:
                        if (GameUtil.randomRange(0, 100) < 45) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 7:
                        if (GameUtil.randomRange(0, 100) < 40) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 8:
                        if (GameUtil.randomRange(0, 100) < 35) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 9:
                        if (GameUtil.randomRange(0, 100) < 30) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 10:
                        if (GameUtil.randomRange(0, 100) < 25) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 11:
                        if (GameUtil.randomRange(0, 100) < 20) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 12:
                        if (GameUtil.randomRange(0, 100) < 15) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 13:
                        if (GameUtil.randomRange(0, 100) < 5) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    case 14:
                        if (GameUtil.randomRange(0, 100) <= 0) {
                            equip.enhanceResult = 0;
                        } else {
                            equip.enhanceResult = 2;
                        }
                        break;
                    default:
                        break;
                }

                // enhanceResult 0 raises attribute 12 by one, 2 sets visible to 0, and 1 leaves the
                // item as it was. A level outside 0 to 14 skips the roll, so enhanceResult keeps
                // whatever value the previous attempt left in it.
                if (equip.enhanceResult == 0) {
                    equip.setAttributeValue(12, equip.getIntAttribute(12) + 1);
                } else if (equip.enhanceResult == 2) {
                    equip.visible = 0;
                }
                this.changeScene(49);
            } else if (keyCode == -7) {
                this.changeScene(47);
            }
        } else if (equip.enhanceShortfall == 1 || equip.enhanceShortfall == 2) {
            if (keyCode == 53 || keyCode == 8) {
                this.changeScene(47);
            }
        }

    }

    /**
     * Enhance dialog: the carbon and coin costs on the first two lines, then either the prompt or
     * the reason it cannot proceed.
     */
    private void paintEnhanceDialog(Graphics graphics) {
        EquipItem equip = player.getEquipment(this.cursorRow * 5 + this.cursorCol);
        graphics.setColor(16777215);
        drawFramedPanel(graphics, this.panelImages, this.panelTileImage, 0, 70, 240, 180, 0);
        graphics.drawString("炉岩碳：" + equip.getEnhanceStoneCost(), 20, 90, 0);
        graphics.drawString("金币：" + equip.getEnhanceCoinCost(), 20, 90 + lineHeight, 0);
        // These branches mirror handleEnhanceDialogKey. Rarity 0 shows the prompt with the two
        // soft-key arrows, and enhanceShortfall 1 or 2 shows a reason plus a single confirm button.
        if (equip.enhanceShortfall == 0) {
            graphics.drawString("是否确定要强化？", 120, 90 + 2 * lineHeight, 17);
            graphics.drawImage(this.arrowImages[0], 0 + this.arrowImages[0].getWidth(), 250 - this.arrowImages[0].getHeight() - 5, 20);
            graphics.drawImage(this.arrowImages[1], 240 - 2 * this.arrowImages[1].getWidth(), 250 - this.arrowImages[0].getHeight() - 5, 20);
        } else if (equip.enhanceShortfall == 1) {
            graphics.drawString("金币不足无法强化", 120, 90 + 2 * lineHeight, 17);
            graphics.drawImage(this.buttonImage, 120, 220, 17);
            graphics.drawString("确定", 120, 220 + this.buttonImage.getHeight() / 2 - lineHeight / 2, 17);
        } else if (equip.enhanceShortfall == 2) {
            graphics.drawString("炉岩碳不足无法强化", 120, 90 + 2 * lineHeight, 17);
            graphics.drawImage(this.buttonImage, 120, 220, 17);
            graphics.drawString("确定", 120, 220 + this.buttonImage.getHeight() / 2 - lineHeight / 2, 17);
        }

    }

    private void paintEquipResult(Graphics graphics) {
        // An empty slot means the item was lost. Otherwise enhanceResult selects the message.
        if (player.getEquipment(this.cursorRow * 5 + this.cursorCol) != null) {
            EquipItem equip = player.getEquipment(this.cursorRow * 5 + this.cursorCol);
            if (equip.enhanceResult == 0) {
                this.drawDialog(graphics, "装备强化成功");
            } else if (equip.enhanceResult == 1) {
                this.drawDialog(graphics, "装备强化失败");
            }
        } else {
            this.drawDialog(graphics, "装备损坏");
        }

        this.drawConfirmButton(graphics, 195);
    }

    /**
     * Result page (scene 49). Any confirm key returns to the enhance grid.
     */
    private void handleEnhanceResultKey(int keyCode) {
        System.out.println("keyPressedNpcEnhanceResult");
        if (keyCode == 8 || keyCode == 53 || keyCode == -6) {
            this.changeScene(47);
        }

    }

    /**
     * Enhance grid (scene 47). Confirm on an equipment cell opens the enhance dialog, the right
     * soft key clears the soft keys and returns to play, and the cursor wraps after every key.
     */
    private void handleBagSlotKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.setSoftKeys(-1, -1);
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

    /**
     * Teleport prompt (scene 46). The left soft key sets the target map and runs
     * loadMapByFileName; the right soft key cancels.
     */
    private void handleScriptKey(int keyCode) {
        if (keyCode == -6) {
            // The map file name is the first transferTarget entry with ".m" appended.
            mapFile = this.transferTarget[0] + ".m";
            this.loadMapByFileName();
        } else if (keyCode == -7) {
            this.changeScene(0);
        }

    }

    /**
     * NPC quest list (scene 4), with the same wrap and scroll rules as the mission list but over
     * availableQuestIds. Confirm opens the detail page.
     */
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
                if (this.listCursorRow > 0) {
                    --this.listCursorRow;
                    if (this.listCursorRow < this.scrollOffset) {
                        --this.scrollOffset;
                    }
                } else {
                    this.listCursorRow = this.availableQuestIds.size() - 1;
                    if (this.availableQuestIds.size() > this.missionPageSize) {
                        this.scrollOffset = this.availableQuestIds.size() - this.missionPageSize;
                    } else {
                        this.scrollOffset = 0;
                    }
                }
                break;
            case 6:
            case 56:
                if (this.listCursorRow < this.availableQuestIds.size() - 1) {
                    ++this.listCursorRow;
                    if (this.listCursorRow - this.scrollOffset == this.missionPageSize) {
                        ++this.scrollOffset;
                    }
                } else {
                    this.listCursorRow = 0;
                    this.scrollOffset = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * NPC quest detail (scene 13). A done quest goes to the talk page for hand-in, a quest for
     * which isMissionIdle is true ignores confirm, and any other quest goes to the accept prompt.
     */
    private void handleQuestDetailKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(4);
                break;
            case -6:
            case 8:
            case 53: {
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
                                    this.player.addToBag(item, false);
                                }
                            }
                        } else if (type == 9) {
                            for (int i = 0; i < effectList.size(); i++) {
                                WorldObject item;
                                if (((WorldObject) (item = (WorldObject) effectList.elementAt(i))).worldIndex == targetId) {
                                    this.player.addToBag(item, false);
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

    /**
     * Reward popup (scene 24). FIRE or 5 returns to play.
     */
    private void handleConfirmReturnKey(int keyCode) {
        if (keyCode == 8 || keyCode == 53) {
            this.changeScene(0);
        }
    }

    /**
     * Accept prompt (scene 15). The left soft key adds the NPC's mission Vector itself to the
     * hero's list and marks it on both sides. The talk page then shows the acceptance text, unless
     * field 1 holds the not-found placeholder, in which case play resumes.
     */
    private void handleAcceptQuestKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.changeScene(13);
                break;
            case -6: {
                this.questIndex = this.getSelectedMissionId(this.availableQuestIds);
                Vector quest = (Vector) this.currentMission.missions.elementAt(this.questIndex);
                this.player.missions.addElement(quest);
                this.player.setMissionUncomplete(this.player.missions.size() - 1);
                System.out.println("mission name: " + quest.elementAt(0));
                this.currentMission.setMissionUncomplete(this.questIndex);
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

    /**
     * NPC menu (scene 3). Up and down wrap, and confirm runs the action named by the selected
     * label.
     */
    private void handleNpcMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:
                changeScene(0);
                return;
            case -6:
            case 8:
            case 53:
                if (menuItems.elementAt(menuCursor).equals("\u5546\u5e97")) {
                    // Fill the shop with 20 random entries: about 30% equipment, the rest items
                    shopStock.removeAllElements();
                    for (int i = 0; i < 20; i++) {
                        WorldObject entry;
                        if (GameUtil.randomRange(0, 100) < 30) {
                            // Each slot gets its own copy of the EquipItem held in equipList, so
                            // the rollStats below leaves the shared entry as it is.
                            entry = new EquipItem((EquipItem) equipList.elementAt(GameUtil.randomRange(0, equipList.size() - 1)));
                            ((EquipItem) entry).rollStats(player.getValue(0) + GameUtil.randomRange(-3, 3));
                        } else {
                            // The upper bound is itemList.size() - 2, and the shared itemList
                            // entry is added rather than a copy.
                            int index = GameUtil.randomRange(0, itemList.size() - 2);
                            entry = (CooldownItem) itemList.elementAt(index);
                        }
                        shopStock.addElement(entry);
                    }
                    changeScene(7);
                    return;
                }
                if (menuItems.elementAt(menuCursor).equals("\u51fa\u552e")) {
                    sellMode = true;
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

    /**
     * Talk page (scene 2). FIRE or 5 turns to the next dialogue page; after the last page it
     * completes a mission or moves on.
     */
    private void handleConfirmKey(int keyCode) {
        if (keyCode == 8 || keyCode == 53) {
            if (dialogPage < dialogLines.length - 1) {
                dialogPage++;
                return;
            }
            // targetMissionId is checked before matchingMissionId and listCursorRow, and -1 means "none", so at
            // most one of these completions runs per press.
            if (targetMissionId != -1) {
                int completingId = targetMissionId;
                player.setMissionComplete(completingId);
                // rewardList holds the rewards shown by scene 24; completeMission gets its own list
                // from a second call.
                rewardList = player.getDropItems(completingId);
                player.completeMission(completingId, player.getDropItems(completingId));
                changeScene(24);
                return;
            }
            if (matchingMissionId != -1) {
                int completingId = matchingMissionId;
                player.setMissionComplete(completingId);
                rewardList = player.getDropItems(completingId);
                player.completeMission(completingId, player.getDropItems(completingId));
                changeScene(24);
                return;
            }
            // With a quest selected, a done quest is handed in after matching its id in the hero's
            // list. If isMissionIdle is true play resumes; otherwise the page stays.
            if (listCursorRow != -1) {
                int chosen = getSelectedMissionId(availableQuestIds);
                if (currentMission.isMissionDone(chosen)) {
                    for (int i = 0; i < player.missions.size(); i++) {
                        if (currentMission.getMissionId(chosen) == player.getMissionId(i)) {
                            rewardList = buildItemNames(currentMission);
                            player.completeMission(i, buildItemNames(currentMission));
                            break;
                        }
                    }
                    changeScene(24);
                    return;
                }
                if (!currentMission.isMissionIdle(chosen)) {
                    return;
                }
            } else if (menuItems.size() > 0) {
                // With no quest selected, an NPC that has menu entries opens its menu; otherwise
                // play resumes.
                changeScene(3);
                return;
            }
            changeScene(0);
        }
    }

    /**
     * Hero page (scene 1). Up and down move optionIndex over the five equipped slots, left and
     * right switch between the two tabs, and the right soft key returns to the pause menu.
     */
    private void handleMissionKey(int keyCode) {
        if (cursorTab == -1) {
            switch (keyCode) {
                case -7:
                    cursorTab = -1;
                    changeScene(17);
                    return;
                case 1:
                case 50:
                    optionIndex--;
                    optionIndex = GameUtil.wrapIndex(optionIndex, 5);
                    break;
                case 2:
                case 52:
                    if (bagTab == 0) {
                        bagTab = heroTabNames.length - 1;
                        break;
                    }
                    bagTab--;
                    break;
                case 5:
                case 54:
                    if (bagTab == heroTabNames.length - 1) {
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
            // On tab 1, up and down also move listCursorRow through attrNames. scrollOffset keeps the
            // cursor in the window [scrollOffset, scrollOffset + missionPageSize). Example: 10
            // names and a page size of 4, wrapping up from row 0 gives row 9 with offset 6.
            if (bagTab == 1) {
                switch (keyCode) {
                    case -7:
                        cursorTab = -1;
                        break;
                    case 1:
                    case 50:
                        if (listCursorRow > 0) {
                            listCursorRow--;
                            if (listCursorRow < scrollOffset) {
                                scrollOffset--;
                            }
                            break;
                        }
                        listCursorRow = attrNames.length - 1;
                        if (attrNames.length > missionPageSize) {
                            scrollOffset = attrNames.length - missionPageSize;
                            break;
                        }
                        scrollOffset = 0;
                        break;
                    case 6:
                    case 56:
                        if (listCursorRow < attrNames.length - 1) {
                            listCursorRow++;
                            if (listCursorRow - scrollOffset == missionPageSize) {
                                scrollOffset++;
                            }
                            break;
                        }
                        listCursorRow = 0;
                        scrollOffset = 0;
                        break;
                    default:
                        break;
                }
                System.out.println("missionSelectionIndex: " + listCursorRow);
            }
        }
    }

    /**
     * World map (scene 33). Up and down step through unlockedStages, left and right step through
     * unlocked difficulties, the left soft key or FIRE enters the chosen stage, and the right soft
     * key leaves for the current map.
     */
    private void handleMapKey(int keyCode) {
        switch (keyCode) {
            case -7:
                clearMissionCache();
                releaseLoader();
                mapFile = mapLoader.getMapName();
                enterStage(3);
                return;
            case -6:
            case 8:
                mapFile = mapNames[player.stage];
                enterStage(3);
                player.resetCombat();
                hud = new BoardRenderer(resourceLoader.loadImages("/tip_map_green.dat"));
                // The third column of stageRequirements is already the 0-based hud.stage (0 to
                // 3), as in scene 50.
                hud.stage = player.stageRequirements[player.stage][2];
                return;
            case 1:
            case 50:
                // unlockedStages holds the unlocked stage ids as strings (set in scene 33). Stepping
                // through them wraps at both ends and resets difficulty to 0, which is assumed to
                // be open on every listed stage.
                if (pageIndex > 0) {
                    pageIndex--;
                } else {
                    pageIndex = unlockedStages.size() - 1;
                }
                player.stage = Integer.parseInt(unlockedStages.elementAt(pageIndex).toString());
                player.difficulty = 0;
                return;
            case 2:
            case 52:
                if (player.difficulty > 0) {
                    if (player.isDifficultyUnlocked(player.stage, player.difficulty - 1)) {
                        player.difficulty--;
                        return;
                    }
                    break;
                }
                // Left from difficulty 0 wraps to the highest unlocked level, trying 3, then 2,
                // then 1.
                if (player.isDifficultyUnlocked(player.stage, 3)) {
                    player.difficulty = 3;
                    return;
                }
                if (player.isDifficultyUnlocked(player.stage, 2)) {
                    player.difficulty = 2;
                    return;
                }
                if (player.isDifficultyUnlocked(player.stage, 1)) {
                    player.difficulty = 1;
                    return;
                }
                break;
            case 5:
            case 54:
                // Right tries the next level and otherwise wraps to 0 if that level is unlocked.
                if (player.difficulty < 3) {
                    if (player.isDifficultyUnlocked(player.stage, player.difficulty + 1)) {
                        player.difficulty++;
                        return;
                    }
                    if (player.isDifficultyUnlocked(player.stage, 0)) {
                        player.difficulty = 0;
                        return;
                    }
                    break;
                }
                if (player.isDifficultyUnlocked(player.stage, 0)) {
                    player.difficulty = 0;
                }
                break;
            case 6:
            case 56:
                if (pageIndex < unlockedStages.size() - 1) {
                    pageIndex++;
                } else {
                    pageIndex = 0;
                }
                player.stage = Integer.parseInt(unlockedStages.elementAt(pageIndex).toString());
                player.difficulty = 0;
                return;
            default:
                break;
        }
    }

    /**
     * System menu (scene 32). Rows: 0 resumes with music, 1 help, 2 sound, 3 returns to town, 4
     * saves, 5 asks about returning to the main menu, 6 goes to scene 44. The cursor wraps within
     * choiceCount.
     */
    private void handleCommandKey(int keyCode) {
        switch (keyCode) {
            case -7:
                changeScene(17);
                return;
            case -6:
            case 8:
            case 53:
                switch (sysMenuCursor) {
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
                        mapFile = "gt.m";
                        enterStage(3);
                        return;
                    case 4:
                        // The game is saved before moving to scene 41, and mainMenuIndex is reset so
                        // that scene starts at its first entry.
                        player.save();
                        mainMenuIndex = 0;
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
                if (sysMenuCursor > 0) {
                    sysMenuCursor--;
                    return;
                }
                // sysMenuCursor wraps within choiceCount entries.
                sysMenuCursor = choiceCount - 1;
                return;
            case 6:
            case 56:
                if (sysMenuCursor < choiceCount - 1) {
                    sysMenuCursor++;
                    return;
                }
                sysMenuCursor = 0;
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

    /**
     * Death prompts. In scene 35 the left soft key revives in place and the right soft key returns
     * to town; in scene 36 FIRE or 5 returns to town. Returning to town refills HP and loads gt.m.
     */
    private void handleSaveKey(int keyCode) {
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

    /**
     * Pause menu (scene 17). Up and down wrap over five rows, confirm opens the skills, hero page,
     * bag, missions or system menu, and the right soft key resumes with music.
     */
    private void handleCharacterKey(int keyCode) {
        if (keyCode == -7) {
            playSceneMusic();
            changeScene(0);
        } else if (keyCode != 6 && keyCode != 56) {
            if (keyCode == 1 || keyCode == 50) {
                if (pauseMenuCursor > 0) {
                    pauseMenuCursor--;
                } else {
                    pauseMenuCursor = characterIds.length - 1;
                }
            }
        } else if (pauseMenuCursor < characterIds.length - 1) {
            pauseMenuCursor++;
        } else {
            pauseMenuCursor = 0;
        }

        if (keyCode == 8 || keyCode == -6 || keyCode == 53) {
            switch (pauseMenuCursor) {
                case 0:
                    // The skill list cursors are reset after the scene change, since
                    // changeScene(9) does not touch them.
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

    /**
     * Play-scene keys (scene 0): the left soft key pauses, and FIRE or 5 on the town map talks to
     * an adjacent object.
     */
    private void checkCollision(int key) {
        // The pause key is ignored while Actor.exitCountdownRunning is set.
        if (key == -6 && !Actor.exitCountdownRunning) {
            System.out.println("KEY_PAUSE");
            changeScene(17);
        }
        if (player.isGtMap() && (key == 8 || key == 53)) {
            // Probe one step above, below, left and right of the player for an object
            player.posY = player.posY - player.getFrameDelay();
            WorldObject red = mapLoader.findCollision(player);
            player.posY = player.posY + player.getFrameDelay();
            if (red == null) {
                player.posY = player.posY + player.getFrameDelay();
                red = mapLoader.findCollision(player);
                player.posY = player.posY - player.getFrameDelay();
            }
            if (red == null) {
                player.posX = player.posX - player.getFrameDelay();
                red = mapLoader.findCollision(player);
                player.posX = player.posX + player.getFrameDelay();
            }
            if (red == null) {
                player.posX = player.posX + player.getFrameDelay();
                red = mapLoader.findCollision(player);
                player.posX = player.posX - player.getFrameDelay();
            }
            System.out.println("collideObject: " + red);
            // showMissionMenu does nothing for null or non-NPC objects beyond recording them.
            showMissionMenu(red);
        }
    }

    private void playSceneMusic() {
        // Music plays only when soundChoice is 0. Track 0 plays on the gt map and track 1 elsewhere,
        // and a loop count of -1 repeats the track indefinitely.
        if (soundChoice == 0) {
            if (player.isGtMap()) {
                playMusic(0, -1);
                return;
            }
            playMusic(1, -1);
        }
    }

    /**
     * Returns true when a player that is not closed (state 0) already exists, or when a new one
     * was created from "/<track>.mid". getResourceStream returns null until finishedFlag is
     * positive, so no player is created before then.
     */
    private boolean createPlayer(int trackIndex) {
        if (bgmPlayer != null && bgmPlayer.getState() != 0) {
            return true;
        }
        try {
            InputStream stream = getResourceStream(this.getClass(), "/" + trackIndex + ".mid");
            if (stream == null) {
                return false;
            }
            bgmPlayer = Manager.createPlayer(stream, "mapLoader/midi");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any current track is stopped first. An unrealized player (state 100) is realized and
     * prefetched, a realized one (200) only prefetched, and then it starts. Errors are swallowed.
     */
    private void playMusic(int trackIndex, int loopCount) {
        stopMusic();
        if (!createPlayer(trackIndex))
            return;
        try {
            bgmPlayer.setLoopCount(loopCount);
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

    /**
     * A started player (400) is stopped and closed and a prefetched one (300) closed; in any state
     * the reference is dropped. Returns true when a player was present and no exception occurred.
     */
    private boolean stopMusic() {
        try {
            if (bgmPlayer != null) {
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
        return false;
    }

    /**
     * Switches the top-level screen: clears the soft keys and Counter, then loads or frees what
     * the new stage needs.
     */
    private void enterStage(int stateId) {
        stage = stateId;
        setSoftKeys(-1, -1);
        Counter.resetCounter();
        switch (stage) {
            case 0:
                // Stage 0 loads the splash frames; run() advances logoTicks over them.
                logoFrames = resourceLoader.loadImages("/logo.dat");
                return;
            case 1:
                // Stage 1 (the main menu) drops the world and the hero, clears menu images left by
                // earlier screens, and loads the menu labels and arrows.
                mainMenuIndex = 0;
                clearMissionCache();
                releaseLoader();
                if (player != null) {
                    WorldObject hero = player;
                    hero.animation = null;
                    hero.image = null;
                }
                player = null;
                pauseMenuImages = null;
                sysMenuImages = null;
                anyKeyImage = null;
                menuIcons = resourceLoader.loadImages("/menuword.dat");
                menuArrowImages = resourceLoader.loadImages("/menuArrow.dat");
                return;
            case 2:
                boolean restored = false;
                if (mapLoader != null) {
                    // Entering play restarts the tutorial only for a new game whose first map is
                    // h_0.m: it loads script 0 at step 1 and sets newGameFlag. Later entries to
                    // t_0.m or h_0.m take the other branches, which only make the hero stand but
                    // still keep scene 45.
                    if (continueFlag && mapLoader.getMapName().equals("h_0.m") && !newGameFlag) {
                        Script.lines = new Vector(0, 1);
                        Script.lines = (Vector) Script.scripts.elementAt(0);
                        for (int i = 0; i < Script.lines.size(); i++) {
                            System.out.println("script list:" + Script.lines.elementAt(i));
                        }
                        Script.pageIndex = 0;
                        Script.stepIndex = 1;
                        System.out.println("当前脚本内容：" + Script.lines.elementAt(Script.stepIndex));
                        newGameFlag = true;
                        restored = true;
                    } else if (continueFlag && mapLoader.getMapName().equals("t_0.m")
                            && newGameFlag) {
                        if (player != null) {
                            player.setState(0);
                        }
                        restored = true;
                    } else if (continueFlag && mapLoader.getMapName().equals("h_0.m")
                            && newGameFlag) {
                        if (player != null) {
                            player.setState(0);
                        }
                        restored = true;
                    }
                }

                // Scene 45 runs the tutorial script; any other entry goes to normal play.
                if (restored == true) {
                    changeScene(45);
                } else {
                    changeScene(0);
                }
                playSceneMusic();
                return;
            case 3:
                // Stage 3 loads a map. Progress restarts, the cover image is loaded, music stops,
                // and the clock restarts so the run loop waits 400 ms before calling loadMap.
                loadStep = 0;
                loadTitleImages();
                stopMusic();
                lastTick = -1L;
                break;
            case 4:
                loadGameTitleImage();
                // Stage 4 loads the title image and the any-key prompt.
                anyKeyImage = loadImage("/anykey.png");
                return;
            case 5:
                setSoftKeys(-1, 0);
                return;
            case 6:
                infoPage = 0;
                setSoftKeys(7, 0);
                return;
            case 7:
                aboutImage = loadImage("/about.png");
                setSoftKeys(-1, 0);
                return;
            case 8:
                setSoftKeys(-1, 0);
                return;
            default:
                break;
        }
    }

    /**
     * Switches the page within stage 2: records subState, clears the soft keys, Counter and
     * KeyState, then prepares the page.
     */
    private void changeScene(int scene) {
        subState = scene;
        setSoftKeys(-1, -1);
        Counter.resetCounter();
        KeyState.reset();
        switch (subState) {
            case 0:
                // Returning to play frees the world map, loading and pause images.
                coverImage = null;
                worldMapImage = null;
                cardImage = null;
                mapLevelImages = null;
                worldMapNameImages = null;
                requiredLevelImages = null;
                pauseMenuImages = null;
                return;
            case 1:
                listCursorRow = 0;
                bagTab = 0;
                loadPlayInfoImages();
                setSoftKeys(-1, 0);
                return;
            case 2:
                // Talk page: the reward list is cleared, the NPC's face is loaded, and the
                // dialogue is paged and shown from its first page.
                rewardList = new Vector(0, 1);
                loadFaceImage();
                prepareTalkLines();
                dialogPage = 0;
                break;
            case 3:
                menuCursor = 0;
                listCursorRow = 0;
                return;
            case 4:
                setSoftKeys(2, 0);
                // Quest list: the NPC's mission states are synced with the hero's before the
                // offered list is built.
                syncMissionStates();
                collectUnfinishedMissions();
                listCursorRow = 0;
                scrollOffset = 0;
                return;
            case 5:
                detailCursor = 0;
                itemPageStart = 0;
                itemCursor = 0;
                loadSkillKeyImages();
                setSoftKeys(2, 0);
                return;
            case 6:
                setSoftKeys(11, 0);
                return;
            case 7:
                setSoftKeys(2, 0);
                return;
            case 8:
                setSoftKeys(2, 0);
                return;
            case 9:
                loadSkillKeyImages();
                setSoftKeys(2, 0);
                return;
            case 10:
                cursorColumn = 0;
                setSoftKeys(1, 0);
                return;
            case 11:
                setSoftKeys(-1, 0);
                return;
            case 12:
                // The mission list opens on track 1.
                bagTab = 1;
                filterMissionsByType(bagTab);
                if (activeQuestIds.size() > 0) {
                    setSoftKeys(2, 0);
                    return;
                }
                setSoftKeys(-1, 0);
                return;
            case 13:
                // The soft key offers hand-in (6), nothing, or accept (5), depending on the
                // quest's state.
                questIndex = getSelectedMissionId(availableQuestIds);
                if (currentMission.isMissionDone(questIndex)) {
                    setSoftKeys(6, 0);
                    return;
                }
                if (currentMission.isMissionIdle(questIndex)) {
                    setSoftKeys(-1, 0);
                    return;
                }
                setSoftKeys(5, 0);
                return;
            case 14:
                questIndex = getSelectedMissionId(activeQuestIds);
                if (!player.isMissionLocked(questIndex) && !player.isMissionDone(questIndex)) {
                    setSoftKeys(8, 0);
                    return;
                }
                setSoftKeys(-1, 0);
                return;
            case 17:
                stopMusic();
                listCursorRow = 0;
                loadPauseMenuImages();
                playInfoImages = null;
                return;
            case 18:
                if (cursorTab != -1) {
                    setSoftKeys(2, 0);
                    return;
                }
                setSoftKeys(7, 0);
                bagTab = 1;
                return;
            case 19:
                showTip = false;
                setSoftKeys(-1, 0);
                return;
            case 20:
                cursorColumn = 0;
                loadSkillKeyImages();
                if (sellMode) {
                    setSoftKeys(9, 0);
                    return;
                }
                // Only items whose active flag is set get the bind caption (12).
                if (player.getItem(cursorRow * 5 + cursorCol).active) {
                    setSoftKeys(12, 0);
                    return;
                }
                setSoftKeys(-1, 0);
                return;
            case 21:
                if (sellMode) {
                    setSoftKeys(9, 0);
                    return;
                }
                setSoftKeys(12, 0);
                return;
            case 22:
                if (sellMode) {
                    setSoftKeys(9, 0);
                    return;
                }
                setSoftKeys(-1, 0);
                return;
            case 23:
                if (optionIndex != 0) {
                    setSoftKeys(8, 0);
                    return;
                }
                setSoftKeys(-1, 0);
                return;
            case 24:
                loadMissionFinishData();
                refreshMissionStatus();
                return;
            case 25:
                setSoftKeys(9, 0);
                return;
            case 26:
                setSoftKeys(9, 0);
                return;
            case 27:
            case 28:
                setSoftKeys(10, 0);
                messageShown = false;
                return;
            case 32:
                stopMusic();
                loadSysMenuImages();
                return;
            case 33:
                releaseLoader();
                coverImage = null;
                // The world map opens on the first unlocked stage, so getUnlockedStages must not
                // be empty.
                unlockedStages = player.getUnlockedStages();
                player.stage = Integer.parseInt(unlockedStages.firstElement().toString());
                return;
            case 34:
                loadStep = 0;
                stopMusic();
                lastTick = -1L;
                loadTitleImages();
                return;
            case 35:
            case 36:
                // Both death prompts share the frame image.
                frameQuarterImage = loadImage("/overbg.png");
                return;
            case 37:
                infoPage = 0;
                setSoftKeys(7, 0);
                return;
            case 38:
                setSoftKeys(-1, 0);
                return;
            case 39:
                setSoftKeys(-1, 0);
                return;
            case 40:
                // Scene 40 starts the result loader. The exit image and world are released, and
                // the clock restarts so loading begins after 400 ms.
                showTip = false;
                loadStep = 0;
                stopMusic();
                exitMapImage = null;
                releaseLoader();
                lastTick = -1L;
                loadTitleImages();
                return;
            case 43:
                setSoftKeys(9, 0);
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
                    int moneyCost = equipItem.getEnhanceCoinCost();
                    int stoneCost = equipItem.getEnhanceStoneCost();
                    System.out.println("enhance request money: " + money);
                    // Money is checked before material, so enhanceShortfall 1 means too little money, 2
                    // means enough money but too little material, and 0 means both are enough.
                    if (money < moneyCost) {
                        equipItem.enhanceShortfall = 1;
                    } else if (stone < stoneCost) {
                        equipItem.enhanceShortfall = 2;
                    } else {
                        equipItem.enhanceShortfall = 0;
                    }
                    loadMissionFinishData();
                    return;
                }
            case 50:
                // The difficulty page always opens on difficulty 0.
                player.difficulty = 0;
                setSoftKeys(7, 0);
                return;
            default:
                break;
        }
    }

    /**
     * Stores the text as the map file name that loadMapByFileName and enterStage(3) read later.
     */
    private static void logMessage(String message) {
        mapFile = message;
    }

    /**
     * Takes the part of mapFile before the first '_' as its prefix. Dungeon prefixes g, w, tk and
     * gtw set the region and stage, then open the difficulty page; x places the hero and loads the
     * map at once. A name with no '_' keeps the whole name, which is how gt.m matches its own
     * check, and any other prefix does nothing.
     */
    private void loadMapByFileName() {
        String name = mapFile;
        String prefix = "";
        for (int i = 0; i < name.length() && name.charAt(i) != '_'; i++) {
            prefix = new StringBuffer().append(prefix).append(name.charAt(i)).toString();
        }
        System.out.println(new StringBuffer().append("mapFileName: ").append(prefix).toString());
        if (prefix.equals("g")) {
            regionTitle = "洛兰之森";
            player.stage = 0;
            changeScene(50);
            return;
        }
        if (prefix.equals("w")) {
            regionTitle = "万年雪山";
            player.stage = 2;
            changeScene(50);
            return;
        }
        if (prefix.equals("tk")) {
            regionTitle = "天空之城";
            player.stage = 1;
            changeScene(50);
            return;
        }
        if (prefix.equals("gtw")) {
            regionTitle = "根特外围";
            player.stage = 3;
            changeScene(50);
            return;
        }
        if (prefix.equals("x")) {
            regionTitle = "西海岸";
            player.posX = 120;
            player.posY = 210;
            enterStage(3);
            return;
        }
        if (prefix.equals("gt.m")) {
            regionTitle = "根特";
            player.posX = 120;
            player.posY = 210;
            enterStage(3);
        }
    }

    /**
     * Handles the hero touching an object. Layer -1 is a tutorial trigger: every such trigger is
     * removed and the script advances. Layer 4 is a portal whose attribute 0 names the target map
     * without ".m".
     */
    private void onActorCollide(WorldObject actor, WorldObject other) {
        if (actor == player) {
            switch (other.layer) {
                case -1:
                    player.setState(0);
                    mapLoader.removeObjectsByType(-1);
                    advanceScript();
                    break;
                case 4:
                    player.pendingAction = other.animIndex;
                    if (other.kind != 1) {
                        other.getImageHeight();
                    }
                    System.out.println(new StringBuffer().append(" actorCharactor.getFaceTo() ").append(player.depth).toString());
                    // In town, a portal whose target is another town map loads it directly; any
                    // other target goes through loadMapByFileName.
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
                    // Outside town, portals with animIndex 2, 5, 8 or 11 are ignored.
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
     * Horizontal movement; returns the object hit while moving, or null. With both keys held the
     * hero keeps moving the way it faces (depth 1 right, 2 left); with one key it turns that way
     * first. Nothing moves in state 6 or while canDefend is true.
     */
    private WorldObject findForwardTarget(PlayerHero hero) {
        WorldObject target = null;
        if (player.getState() == 6) {
            return null;
        }
        if (!player.canDefend()) {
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
     * Vertical movement; returns the object hit, or null. With both keys held the hero moves down
     * unless its direction is 3, in which case it moves up. With one key, down sets direction 4
     * and moves down, and up sets direction 3 and moves up.
     */
    private WorldObject findBackwardTarget(PlayerHero hero) {
        WorldObject target = null;
        if (player.getState() == 6) {
            return null;
        }
        if (!player.canDefend()) {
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
     * Updates every object on the current layer by a fixed 100 ms, whatever the real pass length.
     */
    private void tickMapObjects() {
        for (int i = 0; i < mapLoader.getCurrentLayer().size(); i++) {
            ((WorldObject) mapLoader.getCurrentLayer().elementAt(i)).update(100L);
        }
    }

    // Splits the text into pages of linesPerPage lines that fit beside the portrait
    private void showDialogText(String text) {
        dialogPage = 0;
        // Example: a 60 px portrait and 16 px characters give (240 - 60 - 16) / 16 = 10 characters
        // per line. 45 characters make 5 lines, which at two lines per page gives three pages of
        // 20, 20 and 5 characters.
        int charsPerLine = (240 - portraitImage.getWidth() - charWidth) / charWidth;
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
        for (int page = 0; page < pageCount; page++) {
            if (page == pageCount - 1) {
                dialogLines[page] = text.substring(page * charsPerLine * linesPerPage, text.length());
            } else {
                dialogLines[page] = text.substring(page * charsPerLine * linesPerPage, (page + 1) * charsPerLine * linesPerPage);
            }
            System.out.println(new StringBuffer().append("conversationText[").append(page).append("]: ").append(dialogLines[page]).toString());
        }
    }

    /**
     * Tutorial keys (scene 45) by step type, when the script phase is 0. Type 1 pages the
     * dialogue, 3 uses a skill, 6 grants starter gear, 10 and 11 walk through skill binding, 12
     * uses a quick slot, and 13 to 16 walk through the bag and equipping. Each accepted key
     * advances the script.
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
                            if (dialogPage < dialogLines.length - 1) {
                                dialogPage++;
                            } else {
                                // After the last page, another script line loads its own portrait;
                                // when there is none, the step ends.
                                if (Script.pageIndex < Script.pageCount - 1) {
                                    Script.pageIndex++;
                                    advanced = 1;
                                } else {
                                    advanced = 0;
                                }
                                if (advanced == 1) {
                                    // Each line loads its own speaker's portrait, which sizes the text.
                                    portraitImage = loadImage(new StringBuffer().append("/").append(Script.pageFields[Script.pageIndex][3].toString()).append(".png").toString());
                                    showDialogText(Script.getLine());
                                } else {
                                    System.out.println("对白结束");
                                    advanceScript();
                                }
                            }
                            KeyState.reset();
                            return;
                        }
                    case 3:
                        int[] skills = player.getSkillSlots();
                        // Keys 1, 3, 7 and 9 use skill slots 0 to 3, and only a filled slot
                        // advances the step.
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
                            // Grants a copy of itemList entry 2 and a copy of equipList entry 0.
                            player.addToBag(new CooldownItem((CooldownItem) itemList.elementAt(2)), false);
                            player.addToBag(new EquipItem((EquipItem) equipList.elementAt(0)), false);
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
                            setSoftKeys(-1, -1);
                            advanceScript();
                            return;
                        }
                        return;
                    case 11:
                        if (keyCode != -7) {
                            handleItemKey(keyCode);
                            if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
                                setSoftKeys(-1, -1);
                                advanceScript();
                                return;
                            }
                            return;
                        }
                        return;
                    case 12:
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
                            if ((keyCode == -6 || keyCode == 8 || keyCode == 53) && player.getItem((cursorRow * 5) + cursorCol) != null) {
                                setSoftKeys(-1, -1);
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
                                // Binds the selected bag cell to quick slot cursorColumn.
                                player.quickSlots[cursorColumn] = (cursorRow * 5) + cursorCol;
                                cursorColumn = GameUtil.wrapIndex(cursorColumn, 4);
                                setSoftKeys(-1, -1);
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
                                actionPopupOpen = false;
                                setSoftKeys(-1, -1);
                                advanceScript();
                                return;
                            }
                        }
                        return;
                    case 16:
                        if (keyCode != -7) {
                            handleSlotKey(keyCode);
                            if (keyCode == -6 || keyCode == 8 || keyCode == 53) {
                                // A copy of the item goes into its slot, and the bag entry is
                                // hidden.
                                player.setEquipmentSlot(new EquipItem(selectedEquip), selectedEquip.slot);
                                selectedEquip.visible = 0;
                                setSoftKeys(-1, -1);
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

    /**
     * Tutorial frame: the game screen, the page for the current step type, and then the blinking
     * hint.
     */
    private void renderHud(Graphics graphics) {
        drawGameScreen(graphics);
        drawLocationHeader(graphics);
        switch (Script.getPhase()) {
            case 0:
                switch (Script.getType()) {
                    case 1:
                        drawFramedPanel(graphics, panelImages, panelTileImage, 0, 250, 240, 70, 0);
                        graphics.drawImage(portraitImage, 0, 320 - portraitImage.getHeight(), 20);
                        graphics.setColor(16777215);
                        drawWrappedText(graphics, dialogLines[dialogPage], 0 + portraitImage.getWidth(), 250 + panelImages[1].getHeight());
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
                        // Steps 13 and 15 force the bag tab and grid focus on every frame.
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
        // is drawn centred (anchor 17 is TOP|HCENTER) only while hintBlink is set.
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
        if (hintBlink) {
            graphics.setColor(255, 255, 255);
            graphics.setFont(highlightFont);
            graphics.drawString(hintText, 120, 60, 17);
            graphics.setFont(bodyFont);
        }
    }

    /**
     * True when no object on the hero's current layer is solid according to Actor.isSolid; step 17
     * waits for this.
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
     * Runs one tutorial pass in scene 45 by step type. Type 2 waits for a key, 4 plays until the
     * named map is reached, 7 returns to play, 8 moves the hero only with the key the step names,
     * 17 plays until no solid objects remain, 18 waits for a portal and 19 scrolls the camera. The
     * layer is sorted at the end.
     */
    private void updateScript() {
        if (this.mapLoader == null) {
            return;
        }
        // A map-goal step (type 4) ticks the objects in checkBossKilled, as normal play does.
        if (Script.getType() != 4) {
            tickMapObjects();
        }
        switch (Script.getType()) {
            case 2:
                // The two bits tested are the ones KeyState sets for the named key. handleInput
                // runs so that the press also acts in the game.
                if (Script.waitsForKey("num5") && (KeyState.wasPressed(262144) || KeyState.wasPressed(512))) {
                    handleInput();
                    advanceScript();
                }
                if (Script.waitsForKey("star") && KeyState.wasPressed(16384)) {
                    handleInput();
                    advanceScript();
                }
                break;
            case 4:
                if (this.mapLoader.getMapName().equals(Script.getText())) {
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
                // Step 8: with no key held the hero stands. With the named direction held it takes
                // that direction and moves, and any object touched is handled.
                if (!KeyState.anyKeyPressed() && !player.canDefend()) {
                    if (player.getState() != 0) {
                        player.setState(0);
                    }
                    break;
                }
                if (!player.canDefend()) {
                    if (!Script.waitsForKey("num2") && !Script.waitsForKey("up")) {
                        if (Script.waitsForKey("num8")) {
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
                        if (Script.waitsForKey("num4")) {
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
                        if (Script.waitsForKey("num6") && (KeyState.isPressedNow(8) || KeyState.isPressedNow(1024))) {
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
                // Only a layer 4 object, a portal, advances the step.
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
                if (this.mapLoader != null) {
                    MapLoader loader = this.mapLoader;
                    int limit = 10;
                    MapLoader mapCopy = loader;
                    // params[0] picks the axis and sign (0 and 1 horizontal, any other value
                    // vertical, with 1 and 3 negative), params[1] holds the distance left and
                    // params[2] the step, or 10 when -1. Example: 25 left with step 10 scrolls 10,
                    // 10 and then 5 before advancing.
                    if (Script.params[2] != -1) {
                        limit = Script.params[2];
                    }
                    int sign = 1;
                    if (Script.params[0] == 0 || Script.params[0] == 1) {
                        if (Script.params[0] == 1) {
                            sign = -1;
                        }
                        if (Script.params[1] > limit) {
                            mapCopy.setScrollX(mapCopy.getScrollX() - (sign * limit));
                        } else {
                            mapCopy.setScrollX(mapCopy.getScrollX() - (Script.params[1] * sign));
                        }
                    } else {
                        if (Script.params[0] == 3) {
                            sign = -1;
                        }
                        if (Script.params[1] > limit) {
                            mapCopy.setScrollY(mapCopy.getScrollY() - (sign * limit));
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
        this.mapLoader.sortCurrentLayer();
    }

    /**
     * Moves to the next script line and prepares it. Types 2 and 8 read their step data and 19 its
     * scroll parameters; then type 1 loads the portrait and pages its text, 8 places the pointer,
     * 9 loads a map, and 10 to 16 set the soft keys and reset cursors.
     */
    private void advanceScript() {
        // At the last line the index stays where it is, and that step is prepared again.
        if (Script.stepIndex < ((Vector) Script.scripts.elementAt(0)).size() - 1) {
            Script.stepIndex++;
            System.out.println(new StringBuffer().append("当前脚本内容：").append(Script.lines.elementAt(Script.stepIndex)).toString());
        } else {
            System.out.println("脚本完成");
        }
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
                portraitImage = loadImage(new StringBuffer().append("/").append(Script.pageFields[Script.pageIndex][3].toString()).append(".png").toString());
                showDialogText(Script.getLine());
                return;
            case 8:
                if (Script.getPhase() == 0) {
                    tutorialPointer = new Animation();
                    tutorialPointer.loadAnimation("turotialPointer.dat");
                    tutorialPointerObject = new WorldObject(tutorialPointer, Script.position[0], Script.position[1], 1, -1);
                    mapLoader.addObject(tutorialPointerObject);
                    return;
                }
                return;
            case 9:
                mapFile = Script.getText();
                // A map step advances once more before loading, so the following line is ready
                // when the new map opens.
                advanceScript();
                enterStage(3);
                return;
            case 10:
                loadSkillKeyImages();
                setSoftKeys(2, -1);
                return;
            case 11:
                cursorColumn = 0;
                break;
            case 13:
                setSoftKeys(7, -1);
                return;
            case 14:
                cursorColumn = 0;
                loadSkillKeyImages();
                break;
            case 15:
                setSoftKeys(7, -1);
                return;
            case 16:
                break;
            default:
                return;
        }
        // Types 11, 14 and 16 end here with only the left caption (1).
        setSoftKeys(1, -1);
    }

    /**
     * Normal play during a map-goal step. Once Actor.bossKilled is set, one queued message is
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
        if (Actor.bossKilled) {
            // unlockNextDifficulty runs on every pass while the flag stays set.
            player.unlockNextDifficulty();
            if (Actor.messages.size() == 0) {
                player.checkKillMissions();
                player.checkComboMissions();
                Actor.bossKilled = false;
                System.out.println("BOSS KILLED");
                tickPeriodMs = 80;
                exitMapImage = loadImage("/exitmap.png");
                Actor.exitCountdownRunning = true;
                lastTick = -1;
            } else {
                Actor.messages.removeElementAt(0);
            }
        }
        if (mapLoader != null) {
            mapLoader.sortCurrentLayer();
        }
    }

    // Time since the first call after a reset
    private long getElapsedTime() {
        if (lastTick == -1) {
            long start;
            // Before finishedFlag is positive the time source returns 0, so this reads 0.
            lastTick = start = getTimeIfEnabled();
        }
        long now;
        return (now = getTimeIfEnabled()) - lastTick;
    }

    private void resetStartTime() {
        lastTick = -1;
    }

    /**
     * Normal play input for one pass: movement direction and walk state, the death prompts, attack
     * or pick-up, the skill and item keys, the map toggle and the bar toggle.
     */
    private void handleInput() {
        if (player.getState() != 6) {
            if (KeyState.anyKeyPressed() || player.canDefend()) {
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
                player.setState(0);
            }
        } else if (player.isDead()) {
            // In state 6, a dead hero gets scene 35 when hasActiveItem is true and scene 36
            // otherwise.
            if (player.hasActiveItem()) {
                changeScene(35);
            } else {
                changeScene(36);
            }
        }
        // On the town map the pass ends here, so the attack, skill, map and bar keys do nothing
        // there.
        if (player.isGtMap()) {
            return;
        }
        if (KeyState.wasPressed(262144) || KeyState.wasPressed(512)) {
            try {
                // Result 1 means the collect was handled and ends input for this frame. Result 2
                // opens the overlay message and blocks game input while showTip stays set. Any
                // exception here is swallowed, so the attack below still runs.
                int collected = player.tryCollect();
                if (collected == 1) {
                    return;
                }
                if (collected == 2) {
                    tipText = "\u5305\u88f9\u5df2\u6ee1";
                    showTip = true;
                    return;
                }
            } catch (Exception ex) {
                // No-op
            }
            // The attack depends on the current animation. Animations 2, 3 and 4, or 17, 18 and
            // 19, chain to hits 3, 4 and 5; 0, 1, 15 and 16 start with onAttack(2); any other uses
            // onHit(2).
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
            if (showSkillSlots) {
                player.onSkillSelect(0);
            } else {
                player.useQuickSlot(0);
            }
        } else if (KeyState.wasPressed(128)) {
            if (showSkillSlots) {
                player.onSkillSelect(1);
            } else {
                player.useQuickSlot(1);
            }
        } else if (KeyState.wasPressed(2048)) {
            if (showSkillSlots) {
                player.onSkillSelect(2);
            } else {
                player.useQuickSlot(2);
            }
        } else if (KeyState.wasPressed(8192)) {
            if (showSkillSlots) {
                player.onSkillSelect(3);
            } else {
                player.useQuickSlot(3);
            }
        } else if (KeyState.wasPressed(16)) {
            // hud must be set here; it is created whenever a dungeon is entered.
            hud.toggleFullMap();
        } else if (KeyState.wasPressed(16384)) {
            showSkillSlots = !showSkillSlots;
        } else if (KeyState.wasPressed(32768)) {
            showSkillSlots = !showSkillSlots;
        }
    }

    /**
     * Thread body. Before finishedFlag is positive it only runs the timed startup loop and returns
     * to the Midlet. Otherwise it plays the intro while its flags are set, then loops forever over
     * update, pacing and repaint.
     */
    public final void run() {
        if (finishedFlag <= 0) {
            while (elapsedTime < frameIntervalMs) {
                // Passes count only while the canvas is shown, so time spent hidden does not use
                // up the interval.
                if (isShown()) {
                    long currentTime = System.currentTimeMillis();
                    repaint();
                    serviceRepaints();
                    int drawTime;
                    // Each splash frame is padded to cameraX. For example, with a 100 ms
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
            // Example: with cameraX 64 and frameIntervalMs 2048 the loop ends after 32 shown
            // passes.
            finishedFlag++;
            try {
                ((Midlet) appMidlet).releaseScene();
                ((Midlet) appMidlet).restoreScene();
                return;
            } catch (Exception e2) {
                return;
            }
        }
        try {
            try {
                gameLogoImage = Image.createImage("/gameLogo.png");
                soundAskImages = new Image[4];
                for (int i = 0; i < soundAskImages.length; i++) {
                    soundAskImages[i] = Image.createImage("/soundAsk_" + i + ".png");
                }
                bgImage = Image.createImage("/bg.png");
                cardImages = new Image[6];
                for (int j = 0; j < 6; j++) {
                    cardImages[j] = Image.createImage("/logo" + j + ".png");
                }
                cardFrame = Image.createImage("/logo51.png");
                cardBack = Image.createImage("/logo52.png");
                // Track 999 is prepared for the intro animation, which starts it if sound is on.
                createPlayer(999);
            } catch (Exception e3) {
                System.out.println("there is a error when init");
            }
            // The logo is held for 2 s. Setting soundChoice to 1 stops the intro music below from being
            // started.
            if (showIntro) {
                repaint();
                serviceRepaints();
                System.out.println("G_Plus_showGameLogo");
                Thread.sleep(2000L);
                showIntro = false;
                soundChoice = 1;
            }
            // The sound prompt is redrawn every 200 ms until soundPromptOpen is cleared.
            while (soundPromptOpen) {
                repaint();
                serviceRepaints();
                Thread.sleep(200L);
            }
            // Each intro frame sleeps its table delay, then waits until at least animationDelay
            // has passed since the previous frame. After the last row the intro images and music
            // are freed and stage 4 begins.
            while (animationRunning) {
                if (animFrame == 0 && soundChoice == 0) {
                    playMusic(999, 1);
                }
                repaint();
                serviceRepaints();
                Thread.sleep(animationTable[animFrame][6]);
                animFrame++;
                long sinceLast;
                if (lastAnimationTime != 0L && (sinceLast = System.currentTimeMillis() - lastAnimationTime) < animationDelay) {
                    Thread.sleep(animationDelay - sinceLast);
                }
                lastAnimationTime = System.currentTimeMillis();
                if (animFrame >= animationTable.length) {
                    animationRunning = false;
                    gameLogoImage = null;
                    soundAskImages = null;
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
        while (true) {
            // On each pass Counter counts down and KeyState moves to the next frame before any
            // update reads them.
            Counter.decrementCounter();
            KeyState.nextFrame();
            // While the overlay is open, the loop only repaints and yields. Nothing is updated,
            // and the tickPeriodMs pacing below is skipped.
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
                    // frames, the scene changes once logoTicks reaches 6000, after 60 passes.
                    logoTicks += 100;
                    if (logoTicks / 2000 > logoFrames.length - 1) {
                        loadSounds();
                        enterStage(4);
                    }
                    break;
                }
                case 2: {
                    switch (subState) {
                        case 0: {
                            // Play pauses while a tip is shown.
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
                                // steps. If a step throws, loadStep is not advanced and the
                                // same step is retried on the next pass.
                                try {
                                    switch (loadStep) {
                                        case 0:
                                            worldMapImage = resourceLoader.loadImage("/worldMap.dat");
                                            ++loadStep;
                                            break;
                                        case 1:
                                            ++loadStep;
                                            break;
                                        case 2:
                                            cardImage = loadImage("/selectMapBG.png");
                                            ++loadStep;
                                            break;
                                        case 3:
                                            ++loadStep;
                                            break;
                                        case 4:
                                            mapLevelImages = resourceLoader.loadImages("/mapLevel.dat");
                                            ++loadStep;
                                            break;
                                        case 5:
                                            ++loadStep;
                                            break;
                                        case 6:
                                            worldMapNameImages = resourceLoader.loadImages("/worldmapname.dat");
                                            ++loadStep;
                                            break;
                                        case 7:
                                            ++loadStep;
                                            break;
                                        case 8:
                                            ++loadStep;
                                            break;
                                        case 9:
                                            ++loadStep;
                                            break;
                                        case 10:
                                            requiredLevelImages = resourceLoader.loadImages("/maprequestLevel.dat");
                                            changeScene(33);
                                            pageIndex = 0;
                                            player.difficulty = 0;
                                            loadStep = 0;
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
                                    switch (loadStep) {
                                        case 0:
                                            ++loadStep;
                                            break;
                                        case 1:
                                            resultAnimation = new Animation();
                                            ++loadStep;
                                            break;
                                        case 2:
                                            ++loadStep;
                                            break;
                                        case 3:
                                            // Ranks 0 to 2 share one image. Any other rank leaves
                                            // rankMarkImage as it was.
                                            switch (player.getRank()) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                    rankMarkImage = loadImage("/result_01.png");
                                                    break;
                                                case 3:
                                                    rankMarkImage = loadImage("/result_02.png");
                                                    break;
                                                case 4:
                                                    rankMarkImage = loadImage("/result_03.png");
                                                    break;
                                                case 5:
                                                    rankMarkImage = loadImage("/result_04.png");
                                                    break;
                                                case 6:
                                                    rankMarkImage = loadImage("/result_05.png");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            ++loadStep;
                                            break;
                                        case 4:
                                            ++loadStep;
                                            break;
                                        case 5:
                                            ++loadStep;
                                            break;
                                        case 6:
                                            ++loadStep;
                                            break;
                                        case 7:
                                            resultAnimation.loadAnimation("result.dat");
                                            ++loadStep;
                                            break;
                                        case 8:
                                            ++loadStep;
                                            break;
                                        case 9:
                                            mapLevelImages = resourceLoader.loadImages("/mapLevel.dat");
                                            ++loadStep;
                                            break;
                                        case 10:
                                            coverImage = null;
                                            changeScene(19);
                                            loadStep = 0;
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
                            hintBlink = !hintBlink;
                            updateScript();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case 3: {
                    // During the first 200 ms of a load the previous world and menu images are
                    // released; loading starts after 400 ms.
                    if (getElapsedTime() < 200L) {
                        releaseLoader();
                        titleImage = null;
                        menuIcons = null;
                        resultAnimation = null;
                        rankMarkImage = null;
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
            // Pads each pass to tickPeriodMs. For example, with tickPeriodMs 50 and 20 ms of work, the
            // thread sleeps 30 ms. No sleep happens when the work overran.
            if (currentTickTime - frameStart < tickPeriodMs) {
                try {
                    Thread.sleep(tickPeriodMs - (currentTickTime - frameStart));
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
            }
            // frameStart is taken after the sleep, so the next pass is measured from here.
            frameStart = System.currentTimeMillis();
            repaint();
            serviceRepaints();
        }
    }

    /**
     * On a repeat visit the objects on layers 3 and 11 are removed and the hero's combat state is
     * reset; a first visit only records the name.
     */
    private void markVisited(String id) {
        for (int i = 0; i < visitedMaps.size(); i++) {
            if (((String) visitedMaps.elementAt(i)).equals(id)) {
                mapLoader.removeObjectsByType(3);
                mapLoader.removeObjectsByType(11);
                player.resetCombat();
                return;
            }
        }
        visitedMaps.addElement(id);
    }

    /**
     * Each image that fails to load is left null, because loadImage returns null on IOException.
     * missionMarker and questionMarker must already exist before this is called.
     */
    private void loadUiImages() {
        gameStateFrames = resourceLoader.loadImages("/UI/GameStateUI.dat");
        smallDigitsImage = loadImage("/UI/no2.png");
        digitsImage = loadImage("/UI/no1.png");
        redNumberImage = loadImage("/numberred.png");
        bigDigitsImage = loadImage("/number05.png");
        scoreDigitsImage = loadImage("/number03.png");
        frameImage = loadImage("/icon_itemBlock.png");
        selectCursorImage = loadImage("/select01.png");
        panelImages = resourceLoader.loadImages("talkFrame.dat");
        panelTileImage = resourceLoader.loadImage("transBG.dat");
        resourceLoader.loadImages("npcMenu.dat");
        iconSheet = loadImage("/skillicon_big.png");
        skillSlotImages = new Image[2];
        for (int i = 0; i < skillSlotImages.length; i++) {
            skillSlotImages[i] = loadImage("/skillBlock" + i + ".png");
        }
        scrollThumbImage = loadImage("/gundongtiao02.png");
        barBackgroundFrames = resourceLoader.loadImages("/barBG.dat");
        mapNameImage = loadImage("/mapname.png");
        hitImage = loadImage("/hit.png");
        subTitleImages = resourceLoader.loadImages("/uiSubTitle.dat");
        topBarImages = resourceLoader.loadImages("/uiTitleFrame.dat");
        backAttackImage = loadImage("/back_attack.png");
        unhitImage = loadImage("/unhit.png");
        loadImage("/commontransBG.png");
        arrowImage = loadImage("/arrow.png");
        frameImages = resourceLoader.loadImages("/UISelectBG.dat");
        frameTileImage = loadImage("/gameUiSelectBgFrameBg.png");
        selectionLineImages = resourceLoader.loadImages("/ui_selectionLine.dat");
        missionMarker.loadAnimation("assignment.dat");
        questionMarker.loadAnimation("question.dat");
        buttonImage = loadImage("/button.png");
        barImage = loadImage("/select03.png");
        missionIconFrames = resourceLoader.loadImages("/missionImgIcon.dat");
        arrowImages = resourceLoader.loadImages("/button_conform.dat");
        moneyBoxImage = loadImage("/moneybox.png");
    }

    /**
     * Key labels above the four slots, loaded from skillkey00 to skillkey03.
     */
    private void loadSkillKeyImages() {
        skillKeyImages = new Image[4];
        for (int i = 0; i < skillKeyImages.length; i++) {
            skillKeyImages[i] = loadImage("/skillkey0" + i + ".png");
        }
    }

    private void loadMissionFinishData() {
        missionFinishImages = resourceLoader.loadImages("/missionFinish.dat");
    }

    /**
     * Frees the hero page and system menu icons, then loads the five pause menu icons.
     */
    private void loadPauseMenuImages() {
        playInfoImages = null;
        sysMenuImages = null;
        pauseMenuImages = new Image[5];
        for (int i = 0; i < 5; i++) {
            pauseMenuImages[i] = loadImage("/pausemenu0" + i + ".png");
        }
    }

    private void loadGameTitleImage() {
        titleImage = loadImage("/gameTitle.png");
    }

    private void loadPlayInfoImages() {
        playInfoImages = new Image[5];
        for (int i = 0; i < 5; i++) {
            playInfoImages[i] = loadImage("/playinfo_" + i + ".png");
        }
    }

    /**
     * Loading screen art: the title picture as the cover, and the percent sign.
     */
    private void loadTitleImages() {
        System.out.println("g_strMapToLoad: " + mapFile);
        coverImage = loadImage("/gameTitle.png");
        percentImage = loadImage("/percent.png");
    }

    /**
     * One icon per system menu row, plus the row cursor.
     */
    private void loadSysMenuImages() {
        sysMenuImages = new Image[choiceCount];
        for (int i = 0; i < choiceCount; i++) {
            sysMenuImages[i] = loadImage("/sys" + i + ".png");
        }
        sysMenuCursorImage = loadImage("/sysmenuSelection.png");
    }

    private void setSoftKeys(int left, int right) {
        leftSoftKey = left;
        rightSoftKey = right;
        try {
            // (-1, -1) means no soft keys. The button image is only loaded when a soft key is set. If
            // that load fails, the image stays null and is tried again on the next call.
            if ((leftSoftKey != -1 || rightSoftKey != -1) && buttonImage == null) {
                buttonImage = Image.createImage("/button.png");
            }
            return;
        } catch (IOException ioexception) {
            return;
        }
    }

    /**
     * Returns null, after printing the stack trace, when the image cannot be read.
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
     * Draws a number from a strip of frames equal cells, with digit d taken from x offset d times
     * the cell width. Anchor 20 writes left to right from x; any other anchor writes from the last
     * digit leftward. Example: 305 with 10 px cells and anchor 20 puts 3 at x, 0 at x + 10 and 5
     * at x + 20.
     */
    public static void drawNumber(Graphics g, int x, int y, long number, Image image, int frames,
            int anchor) {
        int digitCount = countDigits(number);
        int digitWidth = image.getWidth() / frames;
        int digitHeight = image.getHeight();
        for (int idx = 0; idx < digitCount; idx++) {
            int digit = (int) number % 10;
            number /= 10L;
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
     * Counts decimal digits: 0 to 9 give 1 and 305 gives 3. Negative values also give 1.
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
     * Chooses the NPC's line and pages it like showDialogText, measured against the face image. In
     * order of priority: a mission the NPC is the target of, then a matching mission, then the
     * selected quest's hand-in or accept text, and otherwise chatter.
     */
    private void prepareTalkLines() {
        String text = "";
        targetMissionId = -1;
        matchingMissionId = -1;
        targetMissionId = player.getMissionTargetIndex(currentMission);
        if (targetMissionId == -1) {
            matchingMissionId = player.findMatchingMission(currentMission);
        }
        if (targetMissionId != -1) {
            int missionId = targetMissionId;
            text = player.getMissionString(missionId, 2);
        } else if (matchingMissionId != -1) {
            int missionId = matchingMissionId;
            text = player.getMissionString(missionId, 2);
        } else if (listCursorRow != -1) {
            int missionId = getSelectedMissionId(availableQuestIds);
            if (currentMission.isMissionDone(missionId)) {
                text = currentMission.getMissionString(missionId, 2);
            } else if (currentMission.isMissionIdle(missionId)) {
                System.out.println("\u63a5\u53d7\u4efb\u52a1\u5bf9\u767d");
                text = currentMission.getMissionString(missionId, 1);
            }
        } else {
            // Chatter: 0 to 30 uses attribute 1, 31 to 60 attribute 6, and above 60 attribute 7.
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
        int charsPerRow = (240 - faceImage.getWidth() - charWidth) / charWidth;
        int total = (text.length() / charsPerRow) + 1;
        if (text.length() % charsPerRow == 0) {
            total--;
        }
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
                dialogLines[i] = text.substring(i * charsPerRow * linesPerPage, text.length());
            } else {
                dialogLines[i] = text.substring(i * charsPerRow * linesPerPage, (i + 1) * charsPerRow * linesPerPage);
            }
            System.out.println("conversationText[" + i + "]: " + dialogLines[i]);
        }
    }

    /**
     * Opens the talk page for an NPC (layer 2) and builds its menu from attribute flags: 2 shop, 3
     * sell, 4 repair, 5 learn, 8 teleport target, 9 enhance, plus a quest entry when it has
     * missions and a marker. Missions already in the hero's actions are removed. currentMission is
     * replaced even when the object is ignored.
     */
    private void showMissionMenu(WorldObject mission) {
        this.currentMission = mission;
        if (this.currentMission != null && this.currentMission.layer == 2) {
            this.menuItems.removeAllElements();
            if (this.currentMission.getIntAttribute(2) == 1) {
                this.menuItems.addElement("\u5546\u5e97");
            }
            if (this.currentMission.getIntAttribute(3) == 1) {
                this.menuItems.addElement("\u51fa\u552e");
            }
            if (this.currentMission.getIntAttribute(4) == 1) {
                this.menuItems.addElement("\u4fee\u7406");
            }
            if (this.currentMission.getIntAttribute(5) == 1) {
                this.menuItems.addElement("\u5b66\u4e60");
            }
            // The string "0" means no transfer target. Otherwise the text is split on commas, so
            // "12,34" gives "12" and "34". Text after a second comma is appended to transferTarget[1].
            if (!this.currentMission.getAttribute(8).equals("0")) {
                this.transferTarget[0] = "";
                this.transferTarget[1] = "";
                String target = this.currentMission.getAttribute(8);
                int part = 0;
                for (int i = 0; i < target.length(); i++) {
                    if (target.charAt(i) != ',') {
                        if (part == 0) {
                            this.transferTarget[0] = new StringBuffer().append((new StringBuffer()).append(this.transferTarget[0]).append(target.charAt(i)).toString()).toString();
                        } else {
                            this.transferTarget[1] = new StringBuffer().append((new StringBuffer()).append(this.transferTarget[1]).append(target.charAt(i)).toString()).toString();
                        }
                    } else {
                        part++;
                    }
                }
                System.out.println(new StringBuffer().append(new StringBuffer().append("str_NpcTransform_Place[0]: ").append(this.transferTarget[0]).toString()).append("_str_NpcTransform_Place[1]: ").append(this.transferTarget[1]).toString());
                this.menuItems.addElement("\u4f20\u9001");
            }
            if (this.currentMission.getIntAttribute(9) == 1) {
                this.menuItems.addElement("\u5f3a\u5316");
            }
            if (this.currentMission.missions.size() > 0) {
                collectUnfinishedMissions();
                if (this.currentMission.missionMark == 1 || this.currentMission.missionMark == 2) {
                    this.menuItems.addElement("\u4efb\u52a1");
                }
            }
            for (int i = 0; i < this.currentMission.missions.size(); i++) {
                for (int j = 0; j < this.player.actions.size(); j++) {
                    int doneId = Integer.parseInt(this.player.actions.elementAt(j).toString());
                    if (this.currentMission.getMissionId(i) == doneId) {
                        System.out.println(new StringBuffer().append("rebuild mission: ").append(this.currentMission.getMissionName(i)).toString());
                        // i-- keeps the scan on the entry that moved into the removed slot.
                        this.currentMission.removeMission(i--);
                        break;
                    }
                }
            }
            this.listCursorRow = -1;
            changeScene(2);
        }
    }

    /**
     * Builds the face path from the NPC's imagePath up to the first '.'; an imagePath of npc3.png
     * gives /npc3_face.png.
     */
    private void loadFaceImage() {
        String path = "";
        for (int i = 0; i < this.currentMission.imagePath.length() && this.currentMission.imagePath.charAt(i) != '.'; i++) {
            path = new StringBuffer().append((new StringBuffer()).append(path).append(this.currentMission.imagePath.charAt(i)).toString()).toString();
        }
        this.faceImage = loadImage(new StringBuffer().append((new StringBuffer()).append((new StringBuffer()).append("/").append(path).toString()).append("_face.png").toString()).toString());
    }

    /**
     * Collects indexes, as decimal strings, of missions whose prerequisite is met and whose id is
     * absent from player.actions. matchIndex reaches actions.size() only when no entry
     * matches.
     */
    private void collectUnfinishedMissions() {
        this.availableQuestIds.removeAllElements();
        for (int i = 0; i < this.currentMission.missions.size(); i++) {
            if (isMissionFinished(this.currentMission, i)) {
                int matchIndex = 0;
                for (int j = 0; j < this.player.actions.size() && Integer.parseInt(this.player.actions.elementAt(j).toString()) != this.currentMission.getMissionId(i); j++) {
                    matchIndex++;
                }
                if (matchIndex == this.player.actions.size()) {
                    this.availableQuestIds.addElement(Integer.toString(i));
                }
            }
        }
    }

    /**
     * Lists the hero's missions whose value 11 equals type, and resets the list cursor and scroll.
     */
    private void filterMissionsByType(int type) {
        this.activeQuestIds.removeAllElements();
        for (int i = 0; i < this.player.missions.size(); i++) {
            if (this.player.getMissionInt(i, 11) == type) {
                this.activeQuestIds.addElement(Integer.toString(i));
            }
        }
        this.listCursorRow = 0;
        this.scrollOffset = 0;
    }

    /**
     * Copies the hero's progress onto the NPC's mission list. A mission the hero holds is marked
     * complete or uncomplete to match, one for which isMissionIdle is true but the hero does not
     * hold has its state field reset, and missions whose ids are in actions are removed.
     */
    private void syncMissionStates() {
        for (int i = 0; i < this.currentMission.missions.size(); i++) {
            for (int j = 0; j < this.player.missions.size(); j++) {
                if (this.currentMission.getMissionId(i) == this.player.getMissionId(j)) {
                    if (this.player.isMissionDone(j)) {
                        this.currentMission.setMissionComplete(i);
                        System.out.println(new StringBuffer().append("Mission Complete").append(this.currentMission.getMissionName(i)).toString());
                    } else {
                        this.currentMission.setMissionUncomplete(i);
                    }
                }
            }
            if (this.currentMission.isMissionIdle(i)) {
                boolean found = false;
                for (int j = 0; j < this.player.missions.size(); j++) {
                    if (this.currentMission.getMissionId(i) == this.player.getMissionId(j)) {
                        found = true;
                    }
                }
                // Field 1 of a mission Vector holds its state as a decimal string; this writes
                // "2".
                if (!found && i < this.currentMission.missions.size()) {
                    ((Vector)this.currentMission.missions.elementAt(i)).setElementAt(Integer.toString(2), 1);
                } else if (!found) {
                    System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
                }
            }
        }
        for (int i = 0; i < this.currentMission.missions.size(); i++) {
            for (int j = 0; j < this.player.actions.size(); j++) {
                int doneId = Integer.parseInt(this.player.actions.elementAt(j).toString());
                if (this.currentMission.getMissionId(i) == doneId) {
                    System.out.println(new StringBuffer().append("Mission Finished").append(this.currentMission.getMissionName(i)).toString());
                    this.currentMission.removeMission(i);
                    // After a removal, the outer scan restarts at index 0 and the inner loop ends.
                    i = -1;
                    j = this.player.actions.size();
                }
            }
        }
    }

    /**
     * The id lists hold mission indices as strings. This parses the one at listCursorRow, which
     * must be a valid row.
     */
    private int getSelectedMissionId(Vector list) {
        return Integer.parseInt(list.elementAt(this.listCursorRow).toString());
    }

    /**
     * missionMark ends as 0 for nothing, 1 when a new mission is offered (animation 1), or 2 when the
     * player holds one of this object's missions in state 1. The value 2 overrides 1.
     */
    private void refreshMissionStatus() {
        Vector objects = this.player.getMap().getCurrentLayer();
        for (int i = 0; i < objects.size(); i++) {
            WorldObject npc = (WorldObject)objects.elementAt(i);
            if (npc.layer == 2) {
                boolean offered = false;
                int mismatches = 0;
                npc.missionMark = 0;
                for (int j = 0; j < npc.missions.size(); j++) {
                    if (isMissionFinished(npc, j)) {
                        mismatches = 0;
                        for (int k = 0; k < this.player.actions.size(); k++) {
                            if (Integer.parseInt(this.player.actions.elementAt(k).toString()) != npc.getMissionId(j)) {
                                mismatches++;
                            }
                        }
                        if (mismatches == this.player.actions.size()) {
                            offered = true;
                            npc.missionMark = 1;
                            npc.setAnimIndex(1);
                            break;
                        }
                    }
                }
                if (!offered) {
                    npc.setAnimIndex(0);
                }
                for (int j = 0; j < this.player.missions.size(); j++) {
                    if (this.player.getMissionState(j) == 1) {
                        for (int k = 0; k < npc.missions.size(); k++) {
                            if (this.player.getMissionId(j) == npc.getMissionId(k)) {
                                npc.missionMark = 2;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The name labels are rebuilt in npcList order, loading /<base>_name.png for each NPC.
        this.npcNameImages = new Image[this.npcList.size()];
        for (int i = 0; i < this.npcList.size(); i++) {
            String path = "";
            WorldObject npc = (WorldObject)this.npcList.elementAt(i);
            for (int j = 0; j < npc.imagePath.length() && npc.imagePath.charAt(j) != '.'; j++) {
                path = new StringBuffer().append((new StringBuffer()).append(path).append(npc.imagePath.charAt(j)).toString()).toString();
            }
            System.out.println(new StringBuffer().append((new StringBuffer()).append("npcTalkPath nameL: ").append(path).toString()).append("_name.png").toString());
            this.npcNameImages[i] = loadImage(new StringBuffer().append((new StringBuffer()).append("/").append(path).toString()).append("_name.png").toString());
        }
    }

    /**
     * Checks a mission's prerequisite in field 21. The not-found placeholder means there is none,
     * so it returns true; otherwise it returns true only when the hero's actions contain that id.
     */
    private boolean isMissionFinished(WorldObject mission, int missionIndex) {
        if (mission.getMissionString(missionIndex, 21).equals("\u672a\u627e\u5230\u5339\u914d\u9879")) {
            return true;
        }
        for (int j = 0; j < this.player.actions.size(); j++) {
            System.out.println(new StringBuffer().append((new StringBuffer()).append(new StringBuffer().append("getFinishedMissions ID: ").append(this.player.actions.elementAt(j)).toString()).append(" _ ").toString()).append(mission.getMissionInt(missionIndex, 21)).toString());
            if (Integer.parseInt(this.player.actions.elementAt(j).toString()) == Integer.parseInt(mission.getMissionString(missionIndex, 21))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from every NPC on the current layer the missions whose ids are in the hero's
     * actions; j-- rechecks the slot after each removal.
     */
    private void removeFinishedMissions() {
        Vector objects = this.player.getMap().getCurrentLayer();
        for (int i = 0; i < objects.size(); i++) {
            WorldObject mission = (WorldObject)objects.elementAt(i);
            if (mission.layer == 2) {
                for (int j = 0; j < mission.missions.size(); j++) {
                    for (int k = 0; k < this.player.actions.size(); k++) {
                        int doneId = Integer.parseInt(this.player.actions.elementAt(k).toString());
                        if (doneId == mission.getMissionId(j)) {
                            mission.removeMission(j--);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Forgets the visited maps and the tip map.
     */
    private void clearMissionCache() {
        this.visitedMaps.removeAllElements();
        this.hud = null;
        System.gc();
    }

    /**
     * Clears the current world, if any, and requests a collection; the mapLoader reference itself
     * is kept.
     */
    private void releaseLoader() {
        if (this.mapLoader != null) {
            this.mapLoader.clear();
        }
        System.gc();
    }

    /**
     * A call made while finishedFlag is 1 only advances it to 2. With subState 0, during the boss
     * kill (Actor.bossKilled) or the exit countdown (Actor.exitCountdownRunning), held keys are dropped and
     * the hero stands in place of switching to scene 32.
     */
    public final void hideNotify() {
        if (finishedFlag == 1) {
            finishedFlag++;
            return;
        }
        stopMusic();
        if (this.stage >= 0 && this.stage <= 9) {
            this.overlayOpen = true;
        }
        if (this.subState == 0) {
            if (Actor.bossKilled || Actor.exitCountdownRunning) {
                KeyState.reset();
                this.player.setState(0);
                return;
            }
            changeScene(32);
        }
    }

    /**
     * Nothing happens on show; overlayOpen stays set until FIRE is pressed.
     */
    public final void showNotify() {
    }

    // RC4 key schedule
    private void initRc4Key(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.keyBuffer[i] = (byte)i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Key bytes are signed, and & 255 (applied after both additions) keeps j within 0 to
            // 255.
            j = j + this.keyBuffer[i] + key[i % key.length] & 255;
            byte tmp = this.keyBuffer[i];
            this.keyBuffer[i] = this.keyBuffer[j];
            this.keyBuffer[j] = tmp;
        }
        // Resets the stream indices so that rc4Crypt starts a fresh keystream.
        this.decodeIndex = 0;
        this.decodeSwap = 0;
    }

    /**
     * Hash of the platform-default bytes of str, from the last byte to the first: start at 147,
     * then multiply by 147 and XOR in each byte, wrapping in int.
     */
    private static final int hashString(String str) {
        byte[] bytes = str.getBytes();
        int j = 147;
        try {
            int i = bytes.length;
            while (i > 0) {
                i--;
                j = j * 147 ^ bytes[i];
            }
            return j;
        } catch (Exception e) {
            return j;
        }
    }

    /**
     * Returns the current time once finishedFlag is positive, and 0 before that, which keeps every
     * elapsed-time reading at 0 until then.
     */
    private static long getTimeIfEnabled() {
        if (finishedFlag > 0) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    /**
     * Opens a resource once finishedFlag is positive and returns null before that. With no class
     * given, it adds a leading slash if missing and reads through the String class.
     */
    public static InputStream getResourceStream(Class clazz, String path) {
        if (finishedFlag > 0) {
            if (clazz != null) {
                return clazz.getResourceAsStream(path);
            }
            if (!path.startsWith("/")) {
                path = new StringBuffer().append("/").append(path).toString();
            }
            return "".getClass().getResourceAsStream(path);
        }
        return null;
    }

    /**
     * Reverses a per-character encoding: each char is reduced by one and XORed with its position
     * (0, 1, 2 ...), so the result has the same length as the input.
     */
    private static String decodeString(String encoded) {
        char[] chars = new char[encoded.length()];
        encoded.getChars(0, encoded.length(), chars, 0);
        int mask = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)((chars[i] - 1) ^ mask++);
        }
        return new String(chars);
    }

    // RC4 keystream applied to the data that follows the 8-byte header
    private void rc4Crypt(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        int i = this.decodeIndex;
        int j = this.decodeSwap;
        for (int k = 0; k < length; k++) {
            i = i + 1 & 255;
            j = j + this.keyBuffer[i] & 255;
            byte tmp = this.keyBuffer[i];
            this.keyBuffer[i] = this.keyBuffer[j];
            this.keyBuffer[j] = tmp;
            // Reads src from byte 8 and writes dst from byte 0, whatever srcOffset and dstOffset
            // hold; length bytes are processed.
            dst[k] = (byte)(src[k + 8] ^ this.keyBuffer[this.keyBuffer[i] + this.keyBuffer[j] & 255]);
        }
        this.decodeIndex = i;
        this.decodeSwap = j;
    }

    // SHA-1 initial state
    private final void resetSha1() {
        this.decodeOffset = 1732584193;
        this.decodeLength = -271733879;
        this.decodeStart = -1732584194;
        this.decodeEnd = 271733878;
        this.decodeMode = -1009589776;
        this.decodeTime = 0L;
        this.decodeState = 0;
        this.decodeBuffer = new byte[64];
        this.decodeTable = new int[80];
    }

    /**
     * Stores value big-endian in four bytes.
     */
    private static void writeInt32(byte[] dst, int offset, int value) {
        dst[offset] = (byte)(value >> 24);
        dst[offset + 1] = (byte)(value >>> 16);
        dst[offset + 2] = (byte)(value >>> 8);
        dst[offset + 3] = (byte)value;
    }

    /**
     * One SHA-1 compression over the 64 bytes at offset. The 16 big-endian words are expanded to
     * 80, four groups of 20 rounds mix them into the five state words, and the bit count grows by
     * 512.
     */
    private void sha1Transform(byte[] buffer, int offset) {
        int[] w = this.decodeTable;
        for (int i = 0; i < 16; i++) {
            w[i] = buffer[offset++] << 24 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 8 | buffer[offset++] & 255;
        }
        for (int i = 16; i < 80; i++) {
            int temp = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = temp << 1 | temp >>> 31;
        }
        int a = this.decodeOffset;
        int b = this.decodeLength;
        int c = this.decodeStart;
        int d = this.decodeEnd;
        int e = this.decodeMode;
        int i;
        for (i = 0; i < 20; i++) {
            int t = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[i] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        while (i < 40) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
            i++;
        }
        while (i < 60) {
            int t = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[i] + -1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
            i++;
        }
        while (i < 80) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + -899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
            i++;
        }
        this.decodeOffset += a;
        this.decodeLength += b;
        this.decodeStart += c;
        this.decodeEnd += d;
        this.decodeMode += e;
        this.decodeTime += 512L;
    }

    /**
     * Finishes the hash: appends 0x80, pads with zeros (using an extra block when the marker lands
     * past byte 55), adds the 64-bit bit length and returns the 20-byte state. The work buffers
     * are then dropped, so a later call only returns the same state.
     */
    private final byte[] sha1Digest() {
        byte[] digest = new byte[20];
        byte[] dst = digest;
        byte[] buffer;
        if ((buffer = this.decodeBuffer) != null) {
            int tick = this.decodeState;
            long totalBits = this.decodeTime + (tick << 3);
            buffer[tick++] = -128;
            if (tick > 56) {
                while (tick < 64) {
                    buffer[tick++] = 0;
                }
                this.sha1Transform(buffer, 0);
                tick = 0;
            }
            while (tick < 56) {
                buffer[tick++] = 0;
            }
            writeInt32(buffer, 56, (int)(totalBits >> 32));
            writeInt32(buffer, 60, (int)totalBits);
            this.sha1Transform(buffer, 0);
            this.decodeBuffer = null;
            this.decodeTable = null;
        }
        writeInt32(dst, 0, this.decodeOffset);
        writeInt32(dst, 4, this.decodeLength);
        writeInt32(dst, 8, this.decodeStart);
        writeInt32(dst, 12, this.decodeEnd);
        writeInt32(dst, 16, this.decodeMode);
        return digest;
    }

    /**
     * Adds length bytes. It first completes a partly filled block, then hashes whole 64-byte
     * blocks directly from data and buffers what is left.
     */
    private final void sha1Update(byte[] data, int offset, int length) {
        if (this.decodeState > 0) {
            int space = 64 - this.decodeState;
            if (length >= space) {
                System.arraycopy(data, offset, this.decodeBuffer, this.decodeState, space);
                this.sha1Transform(this.decodeBuffer, 0);
                this.decodeState = 0;
                offset += space;
                length -= space;
            }
        }
        while (length >= 64) {
            this.sha1Transform(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, this.decodeBuffer, this.decodeState, length);
        this.decodeState += length;
    }

    /**
     * Reads four bytes as a big-endian int.
     */
    private static int readInt32(byte[] buffer, int offset) {
        return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | buffer[offset + 3] & 255;
    }

    // Blob layout: version byte and 7 salt bytes, then an RC4 body whose last 20 bytes are a SHA-1 over the rest
    private byte[] decryptAssets() {
        try {
            byte[] key = new byte[16];
            // The 16-byte key is made of the bytes of two decoded 8-character strings.
            System.arraycopy(decodeString("d1hf36a5").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("e7g8=627").getBytes(), 0, key, 8, 8);
            byte[] data = assetData;
            byte[] decryptKey = key;
            int rawLen;
            // 36 bytes is the minimum: an 8-byte header, 8 bytes for the length and marker, and
            // the 20-byte digest.
            if ((rawLen = data.length) < 36 || data[0] != this.assetKeyVersion) {
                throw new IllegalArgumentException();
            }
            this.resetSha1();
            // The RC4 key is the SHA-1 of the seven salt bytes followed by the key.
            this.sha1Update(data, 1, 7);
            this.sha1Update(decryptKey, 0, decryptKey.length);
            this.initRc4Key(this.sha1Digest());
            byte[] decrypted = new byte[rawLen - 8];
            this.rc4Crypt(data, 8, decrypted, 0, rawLen - 8);
            this.resetSha1();
            // The check digest covers the header and every decrypted byte except the last 20, and
            // it must equal those 20.
            this.sha1Update(data, 0, 8);
            this.sha1Update(decrypted, 0, rawLen - 28);
            byte[] digest = this.sha1Digest();
            for (int i = 0; i < 20; i++) {
                if (digest[i] != decrypted[rawLen - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            // The decrypted body starts with the payload length and a marker that must be -1, and
            // the payload follows them.
            int payloadLen = readInt32(decrypted, 0);
            int marker = readInt32(decrypted, 4);
            byte[] payload = new byte[payloadLen];
            boolean magicOk = marker == -1;
            if (!magicOk) {
                throw new IllegalArgumentException();
            }
            // rawLen - 36 bytes are copied, so the declared length must be at least that.
            System.arraycopy(decrypted, 8, payload, 0, rawLen - 36);
            return payload;
        } catch (Exception e) {
            // Any failure, including a short, mislabelled or altered resource, gives null.
            return null;
        }
    }

    // The payload starts with check values stored as ints; the image data begins at offset 80
    private void loadAssets() {
        try {
            assetData = decryptAssets();
            int pos = 0;
            for (int i = 0; i < debugStrings.length; i++) {
                // Each of the 20 header ints becomes its decimal text; together they cover bytes 0
                // to 79.
                debugStrings[i] = new StringBuffer().append("").append((assetData[pos + 0] & 255) << 24 | (assetData[pos + 1] & 255) << 16 | (assetData[pos + 2] & 255) << 8 | assetData[pos + 3] & 255).toString();
                pos += 4;
            }
            this.loadedImage = Image.createImage(assetData, 80, assetData.length - 80);
            assetData = null;
            if (this.loadedImage == null) {
                // A missing image, or any exception above, ends the application.
                appMidlet.notifyDestroyed();
            }
        } catch (Exception e) {
            assetData = null;
            appMidlet.notifyDestroyed();
        }
    }

    /**
     * Startup canvas created with a MIDlet. It sets the startup loop to 64 ms passes until 2048 ms
     * have been counted, decrypts the resource and shows the canvas; the loop runs only after
     * startThread is called.
     */
    public Assets(MIDlet app) {
        super(false);
        this.cameraX = 64;
        this.frameIntervalMs = 2048L;
        elapsedTime = 0L;
        appMidlet = app;
        this.loadAssets();
        setFullScreenMode(true);
        Display.getDisplay(appMidlet).setCurrent(this);
    }

    /**
     * Starts run() on a new thread; the other constructor starts its own gameThread instead.
     */
    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Returns false only when checksum equals the hash of debugStrings entry 6, as paint left it,
     * minus elapsedTime. Both tamper checks therefore depend on loadAssets and the startup loop
     * having run.
     */
    public static boolean isKeyTampered() {
        if (checksum == hashString(debugStrings[6]) - elapsedTime) {
            return false;
        }
        return true;
    }

    /**
     * Same check as isKeyTampered, applied to entry 13 against expectedHash2.
     */
    public static boolean isRuntimeTampered() {
        if (expectedHash2 == hashString(debugStrings[13]) - elapsedTime) {
            return false;
        }
        return true;
    }

   /**
    * Key dispatch. Codes below 35, other than the two soft keys, become game actions; codes from
    * 35 up, such as the number keys, stay raw. The first switch handles the intro and closing
    * screens, then come the overlay gate and KeyState, and then the second switch routes by stage
    * and, in stage 2, by subState.
    */
   public final void keyPressed(int key) {
      int action = key;
      if (key != -6 && key != -7 && key < 35) {
         action = this.getGameAction(key);
      }

      switch(this.stage) {
      case 187988:
         // 选择是否开启声音
         if (soundPromptOpen) {
            // The left soft key turns sound on and the right soft key turns it off; either one
            // starts the intro animation.
            if (action == -6) {
               soundChoice = 0;
               animationRunning = true;
               soundPromptOpen = false;
               break;
            }

            if (action == -7) {
               soundChoice = 1;
               animationRunning = true;
               soundPromptOpen = false;
            }
         }
         break;
      case 851655:
         this.handleVisitPromptKey(action);
         break;
      case 851656:
         this.handleMoreGamesKey(action);
         break;
      case 851657:
         // Visit prompt: the left soft key ends the application and the right soft key returns to
         // the main menu.
         if (action == -6) {
            try {
               Midlet current = this.midlet;
            } catch (Exception e) {
            }
            this.midlet.notifyDestroyed();
            break;
         }

         if (action == -7) {
            this.enterStage(1);
         }
         break;
      default:
         break;
      }

      // The states in the first switch do not return, so their keys also reach the overlayOpen
      // check and KeyState.press below.
      if (key != -6 && key != -7 && key < 35) {
         key = this.getGameAction(key);
      }

      // While waiting, every key except FIRE is swallowed, including the one passed to
      // KeyState. FIRE resumes the game only when Actor.exitCountdownRunning is set.
      if (this.overlayOpen) {
         if (key == 8) {
            this.overlayOpen = false;
            if (Actor.exitCountdownRunning) {
               this.playSceneMusic();
               this.changeScene(0);
            }
         }
         return;
      }

      // KeyState records every key before the state handlers run, unless overlayOpen swallowed
      // it above.
      KeyState.press(key);
      switch(this.stage) {
      case 1:
         // 主菜单
         switch(key) {
         case 2:
         case 52:
            if (this.mainMenuIndex > 0) {
               this.mainMenuIndex--;
               break;
            }
            // The menu wraps at both ends. With 7 menu images, LEFT from index 0 goes to 6, and
            // RIGHT from 6 goes to 0.
            this.mainMenuIndex = this.menuIcons.length - 1;
            break;
         case 5:
         case 54:
            if (this.mainMenuIndex < this.menuIcons.length - 1) {
               this.mainMenuIndex++;
               break;
            }
            this.mainMenuIndex = 0;
            break;
         default:
            break;
         }

         // Menu entries: 0 new game, 1 continue, 2 help, 3 no action, 4 sound, 5 about, 6 exit
         // prompt.
         if (key == 8 || key == 53 || key == -6) {
            switch(this.mainMenuIndex) {
            case 0:
               // A stored record named dnfall leads first to the overwrite warning (stage 9).
               if (GameUtil.loadRecord("dnfall") != null) {
                  this.enterStage(9);
                  return;
               }

               // The new-game and intro flags are only set on the very first start. Later starts
               // keep whatever values dirty and continueFlag already hold.
               if (firstStart) {
                  this.dirty = true;
                  this.continueFlag = true;
                  this.newGameFlag = false;
                  firstStart = false;
               }

               this.clearMissionCache();
               logMessage("gt.m");
               this.enterStage(3);
               return;
            case 1:
               // Continue keeps dirty false, so loadMap loads the saved hero instead of deleting
               // the record.
               this.dirty = false;
               this.continueFlag = false;
               this.clearMissionCache();
               logMessage("gt.m");
               this.enterStage(3);
               return;
            case 2:
               this.enterStage(6);
               return;
            case 3:
               try {
                  Midlet current = this.midlet;
                  Thread.sleep(1L);
               } catch (Exception e) {
               }
               return;
            case 4:
               this.enterStage(5);
               return;
            case 5:
               this.enterStage(7);
               return;
            case 6:
               this.enterStage(851655);
               break;
            default:
               break;
            }
         }
         return;
      case 2:
         // While a tip is up only FIRE or 5 reach it, and they close it; other keys leave the
         // stage switch, so they are ignored.
         if (showTip) {
            if (key != 8 && key != 53) {
               break;
            }
            showTip = false;
            KeyState.reset();
            return;
         }

         switch(this.subState) {
         case 0:
            this.checkCollision(key);
            break;
         case 1:
            this.handleMissionKey(key);
            break;
         case 2:
            this.handleConfirmKey(key);
            break;
         case 3:
            this.handleNpcMenuKey(key);
            break;
         case 4:
            this.handleQuestListKey(key);
            break;
         case 5:
            this.handleItemListKey(key);
            break;
         case 6:
            this.handleDiscardKey(key);
            break;
         case 7:
            this.handleBagGridKey(key);
            break;
         case 8:
            this.handleBackKey2(key);
            break;
         case 9:
            this.handleItemSelectKey(key);
            break;
         case 10:
            this.handleItemKey(key);
            break;
         case 11:
            this.handleItemKey(key);
            break;
         case 12:
            this.handleMissionListKey(key);
            break;
         case 13:
            this.handleQuestDetailKey(key);
            break;
         case 14:
            this.handleNpcKey(key);
            break;
         case 15:
            this.handleAcceptQuestKey(key);
            break;
         case 16:
            this.handleNpcSelectKey(key);
            break;
         case 17:
            this.handleCharacterKey(key);
            break;
         case 18:
            this.handleBagFocusKey(key);
            break;
         case 19:
            // Result screen: the right soft key returns to town.
            if (key == -7) {
               this.clearMissionCache();
               logMessage("gt.m");
               this.enterStage(3);
            }
            break;
         case 20:
            this.handleGridKey(key);
            break;
         case 21:
            this.handleSlotKey(key);
            break;
         case 22:
            this.handleBuyKey(key);
            break;
         case 23:
            this.handleEquippedSlotKey(key);
            break;
         case 24:
            this.handleConfirmReturnKey(key);
            break;
         case 25:
            this.handleSellKey(key);
            break;
         case 26:
            this.handleInfoKey(key);
            break;
         case 27:
            this.equipSlot(key);
            break;
         case 28:
            this.dropSlot(key);
            break;
         case 29:
            this.handleEnhanceSelectKey(key);
            break;
         case 30:
            this.handleEnhanceArmorKey(key);
            break;
         case 31:
            this.handleEnhanceSlotKey(key);
            break;
         case 32:
            this.handleCommandKey(key);
            break;
         case 33:
            this.handleMapKey(key);
            break;
         case 35:
         case 36:
            this.handleSaveKey(key);
            break;
         case 37:
            this.handleScrollKey(key);
            break;
         case 38:
            this.handleSoundSettingKey(key);
            break;
         case 39:
            this.handleListKey(key);
            break;
         case 41:
            // The save-done page returns to the system menu on FIRE or 5.
            if (key != 8 && key != 53) {
               break;
            }
            this.changeScene(32);
            break;
         case 42:
            switch(key) {
            case -6:
            case 8:
            case 53:
               this.changeScene(5);
               break;
            default:
               break;
            }
            break;
         case 43:
            switch(key) {
            case -7:
               this.changeScene(22);
               break;
            default:
               break;
            }

            // Accessory sale: one coin is credited and the accessory cleared.
            if (key != 8 && key != 53 && key != -6) {
               break;
            }
            this.player.addCoins(1);
            PlayerHero.clearAccessory(this.selectedAccessory);
            this.changeScene(18);
            break;
         case 45:
            this.handleKeyPressed(key);
            break;
         case 46:
            this.handleScriptKey(key);
            break;
         case 47:
            this.handleBagSlotKey(key);
            break;
         case 48:
            this.handleEnhanceDialogKey(key);
            break;
         case 49:
            this.handleEnhanceResultKey(key);
            break;
         case 50:
            // 选择关卡难度
            switch(key) {
            case -7:
               this.changeScene(0);
               break;
            case -6:
               // Starting a dungeon: the hero is placed and its combat state reset, and a tip map
               // is chosen by region (blue for w_ maps, green otherwise) before loading.
               this.player.setPosX(120);
               this.player.setPosY(210);
               this.player.resetCombat();
               if (mapFile.indexOf("w_") != -1) {
                  this.hud = new BoardRenderer(this.resourceLoader.loadImages("/tip_map_blue.dat"));
               } else {
                  this.hud = new BoardRenderer(this.resourceLoader.loadImages("/tip_map_green.dat"));
               }

               this.hud.stage = this.player.stageRequirements[this.player.stage][2];
               this.enterStage(3);
               break;
            case 2:
            case 52:
               if (this.player.difficulty > 0) {
                  if (this.player.isDifficultyUnlocked(this.player.stage, this.player.difficulty - 1)) {
                     this.player.difficulty--;
                  }
                  break;
               }

               if (this.player.isDifficultyUnlocked(this.player.stage, 3)) {
                  this.player.difficulty = 3;
                  break;
               }

               if (this.player.isDifficultyUnlocked(this.player.stage, 2)) {
                  this.player.difficulty = 2;
                  break;
               }

               if (this.player.isDifficultyUnlocked(this.player.stage, 1)) {
                  this.player.difficulty = 1;
               }
               break;
            case 5:
            case 54:
               if (this.player.difficulty < 3) {
                  if (this.player.isDifficultyUnlocked(this.player.stage, this.player.difficulty + 1)) {
                     this.player.difficulty++;
                     break;
                  }

                  if (this.player.isDifficultyUnlocked(this.player.stage, 0)) {
                     this.player.difficulty = 0;
                  }
                  break;
               }

               if (this.player.isDifficultyUnlocked(this.player.stage, 0)) {
                  this.player.difficulty = 0;
               }
               break;
            default:
               break;
            }
            break;
         case 51:
            if (key == -6) {
               // Loading a map dropped the title image that the main menu draws behind its labels.
               this.loadGameTitleImage();
               this.enterStage(1);
               break;
            }

            if (key == -7) {
               this.changeScene(32);
            }
            break;
         default:
            break;
         }

         // Every stage-2 key that reaches this point also scrolls the shared text box unless the
         // popup is open.
         this.scrollContent(key);
         break;
      case 3:
         // Keys during loading only trigger a repaint.
         this.repaint();
         return;
      case 4:
         // The title screen accepts only the 5 key.
         if (key == 53) {
            this.enterStage(1);
         }
         return;
      case 5:
         this.handleSoundSettingKey(key);
         return;
      case 6:
         this.handleScrollKey(key);
         return;
      case 7:
         switch(key) {
         case -7:
            this.enterStage(1);
            break;
         default:
            break;
         }
         return;
      case 8:
         this.handleListKey(key);
         return;
      case 9:
         switch(key) {
         case -7:
            this.enterStage(1);
            break;
         case -6:
            // Confirmed overwrite: the same new-game flags as the first-start case, then the town
            // map loads.
            this.dirty = true;
            this.continueFlag = true;
            this.newGameFlag = false;
            this.clearMissionCache();
            mapFile = "gt.m";
            this.enterStage(3);
            return;
         default:
            break;
         }
         return;
      default:
         break;
      }
   }

   /**
    * Up and down scroll the shared text box unless the use or discard popup is open.
    */
   private void scrollContent(int key) {
      if (!this.actionPopupOpen) {
         switch(key) {
         case 1:
         case 50:
            this.scroller.scrollUp();
            return;
         case 6:
         case 56:
            this.scroller.scrollDown();
            break;
         default:
            break;
         }
      }
   }

   /**
    * Closing prompt: a black screen, the image at the top, three centred question lines, and yes
    * and no at the bottom corners.
    */
   private void drawVisitPrompt(Graphics g) {
      int lineHeight = Font.getDefaultFont().getHeight() + 2;
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      try {
         // The image is loaded once and cached in backBuffer. A failed load leaves it null.
         if (this.backBuffer == null) {
            this.backBuffer = Image.createImage("/last.png");
         }
      } catch (Exception e) {
      }

      g.drawImage(this.backBuffer, 120, 0, 17);
      g.drawString("您确定要访问", 120, 160 - (lineHeight << 1), 17);
      g.drawString("星光乐园并退", 120, 160 - lineHeight, 17);
      g.drawString("出游戏么？", 120, 160, 17);
      g.drawString("是", 0, 320 - Font.getDefaultFont().getHeight(), 0);
      g.drawString("否", 240 - Font.getDefaultFont().stringWidth("是"),
            320 - Font.getDefaultFont().getHeight(), 0);
   }

   /**
    * Closing screen: a centred image, three text lines, and exit and confirm labels at the bottom
    * corners.
    */
   private void drawMoreGames(Graphics g) {
      int lineHeight = Font.getDefaultFont().getHeight() + 2;
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      try {
         if (this.backBuffer == null) {
            this.backBuffer = Image.createImage("/last.png");
         }
      } catch (IOException e) {
      }

      g.drawImage(this.backBuffer, 120, 160, 3);
      g.setColor(16777215);
      g.drawString("更多精彩游戏", 120, 160 - (lineHeight << 1), 17);
      g.drawString("尽在星光乐园", 120, 160 - lineHeight, 17);
      g.drawString("starpark.example", 120, 160, 17);
      g.drawString("退出", 0, 320 - Font.getDefaultFont().getHeight(), 0);
      g.drawString("确认", 240 - Font.getDefaultFont().stringWidth("退出"),
            320 - Font.getDefaultFont().getHeight(), 0);
   }

   /**
    * Exit prompt (stage 851655): the right soft key returns to the menu, and the left soft key
    * preloads the image and shows the closing screen.
    */
   private void handleVisitPromptKey(int key) {
      if (key == -7) {
         this.enterStage(1);
         return;
      }

      if (key == -6) {
         try {
            this.backBuffer = Image.createImage("/last.png");
         } catch (IOException e) {
         }
         this.enterStage(851656);
      }
   }

   /**
    * Either soft key ends the application.
    */
   private void handleMoreGamesKey(int key) {
      if (key == -7) {
         try {
            Midlet current = this.midlet;
            this.midlet.notifyDestroyed();
            return;
         } catch (Exception e) {
            return;
         }
      }

      if (key == -6) {
         this.midlet.notifyDestroyed();
      }
   }

   /**
    * Returns stage; paint uses it to find the special screens.
    */
   private int getScreenState() {
      return this.stage;
   }

   /**
    * Left or right toggles sound. Turning it off stops music at once, and turning it on takes
    * effect the next time playSceneMusic runs. The right soft key returns to the main menu from
    * stage 5 and to the system menu from play.
    */
   private void handleSoundSettingKey(int key) {
      switch(key) {
      case -7:
         if (this.stage == 5) {
            this.enterStage(1);
            return;
         }
         this.changeScene(32);
         return;
      case 2:
      case 5:
      case 52:
      case 54:
         // 切换声音开关
         if (soundChoice == 0) {
            soundChoice = 1;
            this.stopMusic();
            return;
         }
         soundChoice = 0;
         break;
      default:
         break;
      }
   }

   /**
    * Help text page: up and down scroll it, and the right soft key returns to the help index
    * (stage 6 outside play, scene 37 in play).
    */
   private void handleListKey(int key) {
      switch(key) {
      case -7:
         if (this.stage != 2) {
            this.enterStage(6);
            return;
         }
         this.changeScene(37);
         return;
      case 1:
      case 50:
         this.scroller.scrollUp();
         return;
      case 6:
      case 56:
         this.scroller.scrollDown();
         break;
      default:
         break;
      }
   }

   /**
    * Help index: up and down wrap over the topics, confirm lays out the chosen text and opens the
    * text page, and the right soft key goes back.
    */
   private void handleScrollKey(int key) {
      switch(key) {
      case -7:
         if (this.stage == 6) {
            this.enterStage(1);
            return;
         }
         this.changeScene(32);
         return;
      case -6:
      case 8:
      case 53:
         // mainMenuIndex picks one of six help texts, all laid out in the same 210 by 230 area at (15,
         // 45).
         switch(this.infoPage) {
         case 0:
            this.scroller.layoutText(this.helpText, 15, 45, 210, 230);
            break;
         case 1:
            this.scroller.layoutText(this.questHelpText, 15, 45, 210, 230);
            break;
         case 2:
            this.scroller.layoutText(this.equipHelpText, 15, 45, 210, 230);
            break;
         case 3:
            this.scroller.layoutText(this.monsterHelpText, 15, 45, 210, 230);
            break;
         case 4:
            this.scroller.layoutText(this.skillHelpText, 15, 45, 210, 230);
            break;
         case 5:
            this.scroller.layoutText(this.petHelpText, 15, 45, 210, 230);
            break;
         default:
            break;
         }

         if (this.stage == 6) {
            this.enterStage(8);
            return;
         }
         this.changeScene(39);
         return;
      case 1:
      case 50:
         if (this.infoPage > 0) {
            this.infoPage--;
            return;
         }
         this.infoPage = this.helpTitles.length - 1;
         return;
      case 6:
      case 56:
         if (this.infoPage < this.helpTitles.length - 1) {
            this.infoPage++;
            return;
         }
         this.infoPage = 0;
         break;
      default:
         break;
      }
   }

   /**
    * Consumable detail (scene 20 and tutorial step 14). Without the popup, left and right pick the
    * quick slot, and confirm opens the popup, or the sale confirm in sell mode. With the popup
    * open, up and down pick a row and confirm uses or discards.
    */
   private void handleGridKey(int key) {
      if (this.actionPopupOpen) {
         switch(key) {
         case -7:
            this.actionPopupOpen = false;
            this.setSoftKeys(12, 0);
            return;
         case -6:
         case 8:
         case 53:
            if (this.actionMenuRow == 0) {
               // Bag cells are numbered row by row, 5 per row. For example, cursorCol 2 and cursorRow 1
               // give index 7.
               this.selectedItem = this.player.getItem(this.cursorRow * 5 + this.cursorCol);
               if (!this.sellMode) {
                  if (this.selectedItem.active) {
                     // Only usable consumables can be bound to the quick slot under cursorColumn.
                     this.player.quickSlots[this.cursorColumn] = this.cursorRow * 5 + this.cursorCol;
                  }
               } else {
                  this.changeScene(26);
               }
            } else if (this.actionMenuRow == 1) {
               // 丢弃时清除快捷栏中的引用
               for (int i = 0; i < 4; i++) {
                  if (this.player.quickSlots[i] == this.cursorRow * 5 + this.cursorCol) {
                     this.player.quickSlots[i] = -1;
                  }
               }
               // Discarding sets the count to 0 and leaves the entry in place.
               this.player.getItem(this.cursorRow * 5 + this.cursorCol).count = 0;
               this.changeScene(18);
            }
            this.actionPopupOpen = false;
            break;
         case 1:
         case 50:
            this.actionMenuRow--;
            this.actionMenuRow = GameUtil.wrapIndex(this.actionMenuRow, menuLabels.length);
            return;
         case 6:
         case 56:
            this.actionMenuRow++;
            this.actionMenuRow = GameUtil.wrapIndex(this.actionMenuRow, menuLabels.length);
            return;
         default:
            break;
         }
         return;
      }

      switch(key) {
      case -7:
         this.changeScene(18);
         break;
      case -6:
      case 8:
      case 53:
         if (this.leftSoftKey != -1) {
            this.selectedItem = this.player.getItem(this.cursorRow * 5 + this.cursorCol);
            if (!this.sellMode) {
               if (!this.actionPopupOpen) {
                  this.actionPopupOpen = true;
                  this.setSoftKeys(7, 0);
                  return;
               }
               if (this.selectedItem.active) {
                  this.player.quickSlots[this.cursorColumn] = this.cursorRow * 5 + this.cursorCol;
               }
               break;
            }
            this.changeScene(26);
         }
         break;
      case 2:
      case 52:
         this.cursorColumn--;
         break;
      case 5:
      case 54:
         this.cursorColumn++;
         break;
      default:
         break;
      }
      // cursorColumn is wrapped with 4, matching the four quickSlots entries cleared in the discard
      // loop.
      this.cursorColumn = GameUtil.wrapIndex(this.cursorColumn, 4);
   }

   /**
    * Equipment detail (scene 21 and tutorial step 16), with the same popup flow. Equipping needs
    * the item's attribute 2 to be no higher than the hero's attribute 0, and in sell mode confirm
    * goes to the sale prompt.
    */
   private void handleSlotKey(int key) {
      if (this.messageShown && (key == 8 || key == 53)) {
         this.messageShown = false;
         return;
      }

      if (this.actionPopupOpen) {
         switch(key) {
         case -7:
            this.actionPopupOpen = false;
            this.setSoftKeys(12, 0);
            return;
         case -6:
         case 8:
         case 53:
            if (this.actionMenuRow == 0) {
               if (!this.messageShown) {
                  this.selectedEquip = this.player.getEquipment(this.cursorRow * 5 + this.cursorCol);
                  if (!this.sellMode) {
                     if (this.selectedEquip.getIntAttribute(2) <= this.player.getIntAttribute(0)) {
                        // The item is equipped only when the target slot's current equipment has
                        // visible 0. The copy goes into the slot and the bag entry is zeroed. An
                        // occupied slot leads to sub-scene 31 instead.
                        if (((EquipItem) this.player.getEquipped().elementAt(this.selectedEquip.slot)).visible == 0) {
                           this.player.setEquipmentSlot(new EquipItem(this.selectedEquip), this.selectedEquip.slot);
                           this.selectedEquip.visible = 0;
                           this.changeScene(18);
                        } else {
                           this.changeScene(31);
                        }
                     } else {
                        this.message = "等级不够";
                        this.messageShown = true;
                     }
                     this.player.recalcStats();
                  } else {
                     this.changeScene(25);
                  }
               }
            } else if (this.actionMenuRow == 1) {
               // Discarding equipment only zeroes the bag entry's visible.
               this.player.getEquipment(this.cursorRow * 5 + this.cursorCol).visible = 0;
               this.changeScene(18);
            }
            this.actionPopupOpen = false;
            break;
         case 1:
         case 50:
            this.actionMenuRow--;
            this.actionMenuRow = GameUtil.wrapIndex(this.actionMenuRow, menuLabels.length);
            return;
         case 6:
         case 56:
            this.actionMenuRow++;
            this.actionMenuRow = GameUtil.wrapIndex(this.actionMenuRow, menuLabels.length);
            return;
         default:
            break;
         }
         return;
      }

      switch(key) {
      case -7:
         if (!this.messageShown) {
            this.changeScene(18);
            return;
         }
         break;
      case -6:
      case 8:
      case 53:
         if (!this.messageShown) {
            this.selectedEquip = this.player.getEquipment(this.cursorRow * 5 + this.cursorCol);
            if (!this.sellMode) {
               if (!this.actionPopupOpen) {
                  this.actionPopupOpen = true;
                  this.setSoftKeys(7, 0);
                  return;
               }
               if (this.selectedEquip.getIntAttribute(2) <= this.player.getIntAttribute(0)) {
                  if (((EquipItem) this.player.getEquipped().elementAt(this.selectedEquip.slot)).visible == 0) {
                     this.player.setEquipmentSlot(new EquipItem(this.selectedEquip), this.selectedEquip.slot);
                     this.selectedEquip.visible = 0;
                     this.changeScene(18);
                  } else {
                     this.changeScene(31);
                  }
               } else {
                  this.message = "等级不够";
                  this.messageShown = true;
               }
               this.player.recalcStats();
               return;
            }
            this.changeScene(25);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Accessory detail (scene 22): in sell mode confirm opens the sale prompt, and the right soft
    * key returns to the bag.
    */
   private void handleBuyKey(int key) {
      switch(key) {
      case -7:
         this.changeScene(18);
         return;
      case -6:
      case 53:
         if (this.sellMode) {
            this.selectedAccessory = this.player.getAccessory(this.cursorRow * 5 + this.cursorCol);
            this.changeScene(43);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Equipment sale confirm (scene 25); confirm is the left soft key or 5.
    */
   private void handleSellKey(int key) {
      switch(key) {
      case -7:
         this.changeScene(21);
         break;
      case -6:
      case 53:
         // Selling credits the equipment's stat 4 through addCoins before the item is removed. -7
         // returns to the equipment grid, sub-scene 21.
         this.player.addCoins(this.selectedEquip.getIntAttribute(4));
         PlayerHero.clearEquipmentSlot(this.selectedEquip);
         this.changeScene(18);
         return;
      default:
         break;
      }
   }

   /**
    * Consumable sale confirm (scene 26); confirm is the left soft key or 5.
    */
   private void handleInfoKey(int key) {
      switch(key) {
      case -7:
         this.changeScene(20);
         break;
      case -6:
      case 53:
         // Selling a consumable credits its stat 3 through addCoins before removal. -7 returns to
         // the consumable grid, sub-scene 20.
         this.player.addCoins(this.selectedItem.getIntAttribute(3));
         PlayerHero.clearItem(this.selectedItem);
         this.changeScene(18);
         return;
      default:
         break;
      }
   }

   /**
    * Equipped slot page (scene 23).
    */
   private void handleEquippedSlotKey(int key) {
      switch(key) {
      case -7:
         // Backing out sets cursorTab to 1 before returning to sub-scene 1.
         this.cursorTab = 1;
         this.changeScene(1);
         return;
      case -6:
      case 8:
      case 53:
         // Only leftSoftKey 8 moves equipment back to the bag.
         if (this.leftSoftKey == 8) {
            // The slot's equipment is handed to addToBag before its visible is zeroed, so
            // addToBag copies it while still visible. Stats are recalculated afterwards.
            this.player.addToBag((EquipItem) this.player.getEquipped().elementAt(this.optionIndex), false);
            ((EquipItem) this.player.getEquipped().elementAt(this.optionIndex)).visible = 0;
            this.changeScene(1);
            this.player.recalcStats();
         }
         break;
      default:
         break;
      }
   }
}
