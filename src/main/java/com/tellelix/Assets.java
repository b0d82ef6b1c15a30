package com.tellelix;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen game canvas that runs its own thread (it is the thread's Runnable). It holds the UI
 * images, fonts, menu state and help texts, and several static lists shared by every instance.
 */
public final class Assets extends GameCanvas implements MenuLabels, Runnable {
    private Image backBuffer;
    private int stage = 0;
    private long lastTick;
    private String statusText;
    private static String mapFile;
    private static int choice;
    private MapLoader audio;
    private PlayerHero player;
    private Vector messages;
    private Thread gameThread;
    private Midlet midlet;
    private Image[] animFrames;
    private int animTick2;
    private long frameStart;
    private long currentTickTime;
    private int currentState;
    public static int bossExitTimer;
    public static Vector itemList;
    public static Image backAttackImage;
    public static Image cursorImage;
    private Image[] itemIcons;
    private Image[] missionIcons;
    public static Vector equipList;
    private Vector carriedItems;
    public static Vector effectList;
    private Image aboutImage;
    private Image[] gameStateFrames;
    private Image badgeImage2;
    private static Image cursorImage2;
    public static Image backgroundImage2;
    private Image[] panelImages;
    private Image backgroundImage3;
    private Image iconImage;
    private Image barImage;
    private Image frameImage;
    private Image buttonImage2;
    private Image[] barBackgroundFrames;
    private Image[] cloudImages;
    private Image[] bossImages;
    private Image[] missionIconFrames;
    private Image[] arrowImages;
    private Image[] itemImages;
    public static Image hitImage;
    private Image arrowImage2;
    private Image cursorImage3;
    private Image panelImage;
    private Image iconSheet;
    private Image buttonImage3;
    private Image bgImage2;
    private Image cardImage;
    private Image[] digitImages;
    private Image[] mapRequestLevelData;
    private Image[] figureImages;
    private Image arrowImage3;
    private Image[] gemImages;
    public static Image redNumberImage;
    private Image coverImage;
    private Image coinImage;
    private Image[] choiceIcons;
    private Image arrowImage4;
    private Image[] menuIcons;
    private Image anyKeyImage;
    private Image[] arrowImages2;
    private Image unusedTitleImage;
    private Image badgeImage;
    private Image arrowImage;
    private Animation heroSprite;
    private Image closeImage;
    private PngLoader resourceLoader;
    private static Font bodyFont;
    private static Font highlightFont;
    private static int charWidth;
    private static int lineHeight;
    private static int lineSpacing;
    private WorldObject currentMission;
    private int subState;
    private int menuCursor;
    private Vector menuItems;
    private int cursorX;
    private int cursorY;
    private Image buttonImage;
    private int detailY;
    private int cursorRow2;
    private int missionPageSize;
    private int scrollOffset;
    private int itemPageStart;
    private int itemCursor;
    private int columnCount;
    private int detailCursor;
    private int cursorColumn;
    private int questIndex;
    private int characterCursor;
    private String[] dialogLines;
    private int linesPerPage;
    private int chapterIndex;
    private Vector availableQuestIds;
    private Vector activeQuestIds;
    private boolean dirty;
    private int optionIndex;
    private int cursorCol;
    private int cursorRow;
    private int cursorTab;
    private int[] cardX;
    private int[] cardY;
    private int[] cardType;
    private String[] mapNames;
    private String[] regionNames;
    private String[] optionLabels;
    private Vector shopItems;
    private int pageIndex;
    private BoardRenderer hud;
    private Vector cardList;
    private boolean confirmFlag;
    private EquipItem pendingBuilding;
    private CooldownItem battleInfo;
    private TextItem itemDetail;
    private Vector shopItems2;
    private String message;
    private boolean messageShown;
    private int commandIndex;
    private int helpIndex;
    private String[] helpTitles;
    private int infoPage;
    private String helpText;
    private String optionTwo;
    private String equipHelpText;
    private String monsterHelpText;
    private String optionFive;
    private String optionSix;
    private boolean continueFlag;
    private Image backgroundImage;
    private Animation dialogPainter;
    private WorldObject activeMenu;
    private boolean menuToggle;
    private boolean newGameFlag;
    private String[] coordText;
    private String dialogTitle;
    private Animation assignmentData;
    private Animation healIndicator;
    private Vector effectQueue;
    public static boolean showTip;
    public static String tipText;
    private String[] bagTabNames;
    private String[] scriptFiles;
    private int bagTab;
    private Image[] titleFrameFrames;
    private Image[] armorImages;
    private Image[] beltImages;
    private String[] colorNames;
    private String[] attrNames;
    private String[] equipSlotNames;
    private int bagIndex;
    private int dialogLine;
    private Image[] frameImages;
    private Image frameCorner;
    private Image[] iconRow;
    private boolean keepWaiting;
    private static String[] menuLabels;
    private int listRow;
    private int[] characterIds;
    private String[] menuItems2;
    private int choiceCount;
    private int barWidth;
    private int buttonBottom;
    private int leftButtonRight;
    private int buyCount;
    private int panelX;
    private int buttonTop;
    private int battleCount;
    private int bottomBarSlotWidth;
    private static boolean hasSave;
    private static boolean showIntro;
    private static boolean autoSave;
    private static boolean animationRunning;
    private Image gameLogoImage;
    private Image cardFrame;
    private Image cardBack;
    private Image bgImage;
    private Image[] cardImages;
    private Image[] creditImages;
    private static int animFrame;
    private long lastAnimationTime;
    private static int animationDelay;
    private int[] cardOffsets;
    private int[] slotYs;
    private int[] cardIds;
    private int[][] animationTable;
    private ScrollableText scroller;
    private int leftTarget;
    private int prevScroll;
    private Player bgmPlayer;
    private String hintText;
    private static boolean loaded;
    private Image[] extraImages;
    private boolean overlayOpen;
    private static String[] debugStrings;
    private static byte[] assetData;
    private int frameTimer = 0;
    private int cameraX;
    private long frameIntervalMs;
    private static long elapsedTime;
    private static MIDlet appMidlet;
    private Image loadedImage;
    private byte assetKeyVersion = 2;
    private final byte[] keyBuffer = new byte[256];
    private int decodeIndex;
    private int decodeSwap;
    private int decodeOffset;
    private int decodeLength;
    private int decodeStart;
    private int decodeEnd;
    private int decodeMode;
    private long decodeTime;
    private int decodeState;
    private byte[] decodeBuffer;
    private int[] decodeTable;
    private static int finishedFlag;
    private static int checksum = -2006249187;
    private static long expectedHash2 = 19545L;


    static {
        debugStrings = new String[20];
        assetData = new byte[3771];
        finishedFlag = 0;
        mapFile = "0_1.m";
        choice = 0;
        bossExitTimer = 80;
        // Vector(0, 1) starts with no capacity and grows by one slot each time it fills.
        itemList = new Vector(0, 1);
        backAttackImage = null;
        cursorImage = null;
        equipList = new Vector(0, 1);
        effectList = new Vector(0, 1);
        cursorImage2 = null;
        backgroundImage2 = null;
        hitImage = null;
        redNumberImage = null;
        // In MIDP constants this is the system face, plain style, SIZE_SMALL (8); highlightFont
        // uses SIZE_LARGE (16).
        bodyFont = Font.getFont(0, 0, 8);
        highlightFont = Font.getFont(0, 0, 16);
        // Measured on one full-width CJK glyph, so it gives the horizontal space one Chinese
        // character takes in bodyFont.
        charWidth = bodyFont.stringWidth("好");
        // lineHeight adds 2 pixels to the font height and lineSpacing adds 4, so lineSpacing is
        // always 2 pixels larger than lineHeight.
        lineHeight = bodyFont.getHeight() + 2;
        bodyFont.getHeight();
        lineSpacing = bodyFont.getHeight() + 4;
        showTip = false;
        tipText = "";
        menuLabels = new String[]{"装备", "丢掉"};
        hasSave = true;
        showIntro = true;
        autoSave = true;
        animationRunning = false;
        animFrame = 0;
        animationDelay = 40;
        loaded = false;
        // The data is read from the jar root; "".getClass() only supplies a class loader, so the
        // path must stay absolute. InputStream.read(byte[]) reads at most assetData.length (3771)
        // bytes. Any exception is ignored so that static initialization itself never throws.
        try {
            InputStream resourceAsStream;
            (resourceAsStream = "".getClass().getResourceAsStream("/_sara")).read(assetData);
            resourceAsStream.close();
        } catch (Exception e) {}
    }

    private void computeRowCount() {
        // Integer division truncates. With a 16-pixel font, lineHeight is 18 and (280 - 18 - 55) /
        // 30 = 207 / 30 = 6. The 280 here is a literal, so changing barWidth does not change this
        // count.
        columnCount = (280 - lineHeight - 55) / 30;
        // The mission list shows as many rows per page as this count.
        missionPageSize = columnCount;
    }

    Assets(Midlet midlet) {
        // false keeps key events enabled, so the canvas still receives keyPressed and keyReleased
        // callbacks as well as polled key states.
        super(false);
        backBuffer = null;
        stage = 0;
        lastTick = -1L;
        statusText = "";
        audio = null;
        player = null;
        messages = new Vector(0, 1);
        // The thread is only created here. It is started at the end of the constructor, after
        // every field is set and the UI images are loaded, so run() never sees a half-built
        // object.
        gameThread = new Thread(this);
        this.midlet = null;
        animFrames = null;
        animTick2 = 0;
        frameStart = 0L;
        currentTickTime = 0L;
        currentState = 0;
        itemIcons = null;
        missionIcons = null;
        carriedItems = new Vector(0, 1);
        aboutImage = null;
        gameStateFrames = null;
        badgeImage2 = null;
        panelImages = null;
        backgroundImage3 = null;
        iconImage = null;
        barImage = null;
        frameImage = null;
        buttonImage2 = null;
        barBackgroundFrames = null;
        cloudImages = null;
        bossImages = null;
        missionIconFrames = null;
        arrowImages = null;
        itemImages = null;
        arrowImage2 = null;
        cursorImage3 = null;
        panelImage = null;
        iconSheet = null;
        buttonImage3 = null;
        bgImage2 = null;
        cardImage = null;
        digitImages = null;
        mapRequestLevelData = null;
        figureImages = null;
        arrowImage3 = null;
        gemImages = null;
        coverImage = null;
        coinImage = null;
        choiceIcons = null;
        arrowImage4 = null;
        menuIcons = null;
        anyKeyImage = null;
        arrowImages2 = null;
        unusedTitleImage = null;
        badgeImage = null;
        arrowImage = null;
        heroSprite = new Animation();
        closeImage = null;
        resourceLoader = new PngLoader();
        currentMission = null;
        subState = 0;
        menuCursor = 0;
        menuItems = new Vector(0, 1);
        cursorX = -1;
        cursorY = -1;
        buttonImage = null;
        detailY = 15;
        cursorRow2 = 0;
        missionPageSize = 0;
        scrollOffset = 0;
        itemPageStart = 0;
        itemCursor = 0;
        columnCount = 0;
        detailCursor = 0;
        cursorColumn = 0;
        questIndex = 0;
        characterCursor = 0;
        dialogLines = null;
        linesPerPage = 2;
        chapterIndex = 0;
        availableQuestIds = new Vector(0, 1);
        activeQuestIds = new Vector(0, 1);
        dirty = false;
        optionIndex = 0;
        cursorTab = -1;
        // cardX, cardY and cardType are parallel arrays of nine entries; an entry at one index in
        // each describes the same card, so all three must keep the same length. The last two
        // entries have type 1, the others 0.
        cardX = new int[]{41, 124, 144, 155, 116, 99, 144, 92, 106};
        cardY = new int[]{81, 134, 133, 135, 173, 220, 206, 136, 145};
        cardType = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1};
        // mapNames, regionNames and optionLabels each have four entries, matched by index.
        mapNames = new String[]{"1_1.m", "4_2.m", "2_5.m", "3_7.m"};
        regionNames = new String[]{"洛兰之森", "天空之城", "万年雪山", "根特外围"};
        optionLabels = new String[]{"普通级", "冒险级", "勇士级", "王者级"};
        final String[] levelLabels = {"1至5级", "10至15级", "15至20级", "20至30级"};
        shopItems = new Vector(0, 1);
        pageIndex = 0;
        cardList = new Vector(0, 1);
        confirmFlag = false;
        pendingBuilding = null;
        battleInfo = null;
        itemDetail = null;
        shopItems2 = new Vector(0, 1);
        message = "";
        messageShown = false;
        commandIndex = 0;
        helpIndex = 0;
        // Six titles, in the same order as the six texts assigned below: controls, quests, items,
        // monsters, skills and pets. choiceCount is also 6.
        helpTitles = new String[]{"基本操作", "任务说明", "物品装备", "怪物说明", "技能说明", "宠物说明"};
        infoPage = 0;
        helpText = "";
        // Entries inside each help text are separated by '|'. Keep that separator when editing,
        // because the texts contain no other line breaks.
        helpText = "2，4，6，8: 上，左，右，下|左软键: 调出菜单|5/中间键：攻击、拾取、确认等操作。|1，3，7，9键：触发技能和使用物品。|0键：切换小地图|*键：切换屏幕下方物品和技能快捷键";
        optionTwo = "1：任务领取与完成：在城镇中，人物头上出现叹号时，表示该人物有可领取的任务。出现问号时，表示该人物有可交付的任务。|2：任务说明：跟有任务的人物对话后，选择“任务”，领取或交付任务。|3：关卡说明：分为普通级、冒险级、勇士级、王者级四个级别难度，只有完成上一级别难度才可开启下一级别难度。";
        equipHelpText = "1：装备：增加人物各项属性。不同颜色，不同等级的装备，属性值各不相同。|2：食物：玩家在战斗中可以食用，增加玩家各项属性值，如回复生命值，增加攻击力等。|3：物品获得：怪物死后掉落，玩家可以拾取，或者完成任务后，获得奖励物品。";
        monsterHelpText = "1：没有光环的怪物为普通怪物，带有深红色光环的是BOSS级怪物。|2：BOSS级怪物出现在红色传送门内。";
        optionFive = "1.技能需要玩家根据个人等级找米内特学习。|2.每个技能攻击范围和攻击力不同，冷却时间不同。|3.技能分为连续技和终结技，连续技可以连接下一次攻击，终结技可将怪物击倒，但有些怪物是无法被击倒的。|4.人物等级满级别为30级，将不再获得经验值。";
        optionSix = "宠物可以帮助玩家捡拾怪物掉落的物品";
        continueFlag = false;
        backgroundImage = null;
        dialogPainter = null;
        activeMenu = null;
        menuToggle = true;
        newGameFlag = false;
        coordText = new String[]{"0", "0"};
        dialogTitle = "";
        assignmentData = new Animation();
        healIndicator = new Animation();
        effectQueue = new Vector(0, 1);
        bagTabNames = new String[]{"装备", "道具", "任务"};
        final String[] trackNames = {"主线 ", "支线"};
        scriptFiles = new String[]{"人物", "属性"};
        bagTab = 0;
        titleFrameFrames = null;
        armorImages = null;
        beltImages = null;
        colorNames = new String[]{"品级：", "力量：", "智力：", "敏捷：", "体力："};
        attrNames = new String[]{"生命", "法力", "体力", "智力", "力量", "敏捷", "防御", "暴击", "躲闪"};
        equipSlotNames = new String[]{"武器", "上衣", "腰带", "下装", "鞋"};
        bagIndex = 72;
        dialogLine = 124;
        frameImages = null;
        frameCorner = null;
        iconRow = null;
        keepWaiting = false;
        listRow = 0;
        characterIds = new int[]{16, 26, 50, 74, 84};
        final int[] barHeights = {51, 28, 18, 28, 51};
        menuItems2 = new String[]{"技能", "个人", "背包", "任务", "系统"};
        choiceCount = 6;
        barWidth = 280;
        buttonBottom = 320;
        leftButtonRight = 50;
        buyCount = 190;
        panelX = 240;
        buttonTop = 130;
        battleCount = 330;
        bottomBarSlotWidth = 25;
        cardFrame = null;
        cardBack = null;
        bgImage = null;
        lastAnimationTime = 0L;
        cardOffsets = new int[]{35, 88, 140};
        // Seven row offsets; slotYs[6] is the value used in the first and last rows of
        // animationTable.
        slotYs = new int[]{16, 14, 5, 1, -3, -2, 2};
        final int[] offsets = {16, 12, 2, -8, -12};
        // Four ids that animationTable cycles through in order 0, 1, 2, 3.
        cardIds = new int[]{18, 15, -2, 0};

        // Each row holds three (value, offset) pairs, then a hold time at index 6 in the same
        // units as animationDelay. The rows built from animationDelay wait 40; the first row holds
        // 500 and the last 1000. Two rows carry an extra eighth element (2 and 1). The int values
        // from slotYs, cardIds and animationDelay are copied into the table when it is built, so
        // later changes to those fields do not reach it.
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
        // This depends on bodyFont, which the static initializer has already set before any
        // constructor runs.
        scroller = new ScrollableText(bodyFont);
        leftTarget = -1;
        prevScroll = -1;
        bgmPlayer = null;
        hintText = "";
        extraImages = null;
        overlayOpen = false;
        // The midlet is stored only here, after it was set to null above. Nothing in the
        // constructor before this line can reach it.
        this.midlet = midlet;
        // Full-screen mode is switched on before images are loaded and the thread starts, so the
        // first frame is drawn full screen.
        this.setFullScreenMode(true);
        columnCount = 7;
        missionPageSize = 7;
        this.computeRowCount();
        this.loadUiImages();
        this.enterStage(187988);
        this.gameThread.start();
        choiceCount = 6;
    }

    /**
     * Frees the animation frames: each element is cleared, then the array itself, and then a
     * collection is requested. System.gc() is only a hint. animFrames must be non-null on entry,
     * so a second call without reloading throws NullPointerException.
     */
    private void loadSounds() {
        for(int i = 0; i < this.animFrames.length; ++i) {
            this.animFrames[i] = null;
        }

        this.animFrames = null;
        System.gc();
    }
}
