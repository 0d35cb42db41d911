/*
 * Runs a car-combat arena game on a fixed 176x208 canvas. A thread paces frames to 100 ms and
 * calls updateState, which passes at most one queued key to the handler for the current
 * renderState; the thread then repaints and waits for paint. gotoState builds each screen by
 * filling shared list fields (menuItems, itemEnabled, itemPrices, shopImages) and choosing the
 * renderState that updateState and paint switch on. stepRace advances a race in two substeps, and
 * paint projects walls, cars and smoke through worldToScreen from the camera that updateCamera
 * keeps behind the player. Loading steps wait until paint has shown and dropped loadingImage.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Serves both as the displayed Canvas and as the Runnable body of gameThread. paint and keyPressed
 * run on the display's thread, while updateState and the handlers it calls run on gameThread;
 * keyPending and pendingKey carry keys between the two.
 */
public final class RaceCanvas extends Canvas implements Runnable
{
    // Ekran genislik/yukseklik
    public final static int SCREEN_WIDTH = 176;

    /**
     * Much of the drawing code writes 88 and 176 (centre x, width) as literals.
     * Changing these constants alone does not resize the layout.
     */
    public final static int SCREEN_HEIGHT = 208;

    /**
     * Colours carry an opaque top byte. Graphics.setColor uses only the low 24 bits.
     */
    public final static int WHITE = 0xFFFFFFFF;

    public final static int BLACK = 0xFF000000;

    public final static int GREEN = 0xFF00FF00;

    public final static int RED = 0xFFFF0000;

    public final static int YELLOW = 0xFFFFFF00;

    public final static int ORANGE = 0xFFDD8800;

    public final static int GREY = 0xFF777777;

    // keysDown dizisindeki yon indeksleri
    private static final int KEYI_UPLEFT = 0;

    private static final int KEYI_UP = 1;

    private static final int KEYI_UPRIGHT = 2;

    private static final int KEYI_LEFT = 3;

    private static final int KEYI_RIGHT = 4;

    private static final int KEYI_DOWNLEFT = 5;

    private static final int KEYI_DOWN = 6;

    private static final int KEYI_DOWNRIGHT = 7;

    // Ekran (oyun) durumlari
    private static final byte STATE_SPLASH = -1;

    /**
     * In this state run() calls initGame, but only after paint has drawn loadingImage and set it
     * to null.
     */
    private static final byte STATE_INIT = 0;

    private static final byte STATE_MAIN_MENU = 1;

    /**
     * gotoState builds the six cars on entry. run() then calls startRace once the loading image
     * has been painted.
     */
    private static final byte STATE_IN_RACE_INIT = 2;

    /**
     * gotoState holds screenState here while it prepares the next screen. None of the screenState
     * switches or run() checks matches this value, so they do nothing meanwhile.
     */
    private static final byte STATE_CLEAR_SCREEN = 3;

    private static final byte STATE_ABOUT = 4;

    private static final byte STATE_SETTINGS = 5;

    private static final byte STATE_QUALITY = 6;

    private static final byte STATE_HIGHSCORES = 9;

    private static final byte STATE_INSTRUCTIONS = 10;

    private static final byte STATE_NEW_NAME_MENU = 11;

    private static final byte STATE_SEASON_STATS = 12;

    private static final byte STATE_SAVE_MENU = 13;

    private static final byte STATE_LOAD_MENU = 14;

    private static final byte STATE_DELETE_MENU = 15;

    private static final byte STATE_SHOP = 16;

    private static final byte STATE_JUNK_YARD = 17;

    private static final byte STATE_BOUGHT = 18;

    private static final byte STATE_SHOP_O_TIRE = 19;

    private static final byte STATE_SHOP_O_MOTOR = 20;

    private static final byte STATE_SHOP_O_ARMOR = 21;

    private static final byte STATE_SHOP_O_WEAPON = 22;

    private static final byte STATE_TRACK = 23;

    private static final byte STATE_RACES = 24;

    private static final byte STATE_TYPE = 25;

    private static final byte STATE_DIFFICULTY = 26;

    private static final byte STATE_CAR = 27;

    private static final byte STATE_BUY_CAR = 28;

    private static final byte STATE_NEW_NAME_MENU2 = 29;

    /**
     * The only state in which keyPressed and keyReleased update keysDown. run() moves on to
     * STATE_RESULTS from here once finishTimer passes 20.
     */
    private static final byte STATE_IN_GAME = 30;

    private static final byte STATE_INGAME_MENU = 31;

    /**
     * stepRace enters this state when the player sinks before the race ends. Rendering stays on
     * the race view, and FIRE then moves to STATE_SIM_RACE.
     */
    private static final byte STATE_PLAYER_DEAD = 32;

    /**
     * In this state run() calls simulateRace, and stepRace checks it so that it finishes without
     * switching screens.
     */
    private static final byte STATE_SIM_RACE = 33;

    private static final byte STATE_RESULTS = 34;

    private static final byte STATE_SEASON_WON = 35;

    private static final byte STATE_HIT_HELP = 36;

    private static final byte STATE_CONTROLS = 37;

    private static final byte STATE_QUALITY_HELP = 38;

    private static final byte STATE_TEST_DRIVE = 39;

    // Cizim durumlari
    private static final byte RENDER_SPLASH_WAIT = -2;

    /**
     * renderState starts with this value.
     */
    private static final byte RENDER_SPLASH = -1;

    private static final byte RENDER_GAME = 0;

    private static final byte RENDER_LOADING = 1;

    private static final byte RENDER_LIST_BOX = 2;

    private static final byte RENDER_PART_BOX = 3;

    private static final byte RENDER_CAR_BOX = 4;

    private static final byte RENDER_TRACK_BOX = 5;

    private static final byte RENDER_INFO_PAGE = 6;

    private static final byte RENDER_TEXT_INPUT = 7;

    // Sinif Degiskenleri
    public byte quality;

    /**
     * Set at the start of every paint. The draw helpers use it, so they only work while paint is
     * running.
     */
    public Graphics graphics;

    public AutoCombMIDlet midlet;

    public FontRenderer font;

    public Thread gameThread;

    /**
     * Set by the EXIT menu row. run() leaves its loop at the next check and then destroys the
     * MIDlet.
     */
    public boolean quitRequested = false;

    /**
     * Also ends the run() loop. run() clears it and returns without destroying the MIDlet.
     */
    public boolean restartRequested = false;

    public Random random;

    public byte screenState = -1;

    /**
     * Selects how a screen is drawn and which key handler updateState uses. Several screenStates
     * share one render state; for example, every info page uses RENDER_INFO_PAGE.
     */
    public byte renderState = -1;

    /**
     * Counts paints since the last gotoState, which zeroes it. It times the splash, the five-frame
     * slide-in and the background redraw during the first five frames.
     */
    public int frameCounter = 0;

    /**
     * Start countdown in frames. stepRace is not called until the countdown reaches 30, and paint
     * shows 3, 2 and 1 for ten frames each.
     */
    public int stateTimer = 0;

    /**
     * Picked at random by gotoState. 0 slides the new screen in from the right, 1 from the left, 2
     * from below and 3 from above.
     */
    public byte slideDirection = 0;

    // Oyun Dongusu Degiskenleri
    public volatile boolean keyPending = false;

    public int pendingKey;

    /**
     * Set by readInput to -1 for the left-side keys and +1 for the right-side keys; holding both
     * sides cancels to 0. The value is passed to the player on every race step.
     */
    public int turnInput = 0;

    /**
     * Set to +1 for the up-side keys and -1 for the down-side keys, with the same cancelling rule.
     */
    public int driveInput = 0;

    /**
     * Either 0 or 1, flipped by KEY_NUM0. A value of 1 turns the camera target round by 180
     * degrees and reverses the ground scroll in paint.
     */
    public int lookBehind = 0;

    /**
     * Held-key flags indexed by the KEYI_ constants. They are allocated in initGame and cleared
     * whenever gotoState enters STATE_IN_GAME.
     */
    public boolean[] keysDown;

    /**
     * Six cars, with slot 0 holding the player when they are built. STATE_RESULTS sorts this array
     * by points in place, so code that runs after results must use player rather than cars[0].
     * Team races count slots 0-2 and slots 3-5 as the two sides.
     */
    public Boat[] cars;

    public PlayerBoat player;

    /**
     * Squared camera distances, refilled every race frame. Each entry is zeroed as its car is
     * drawn, so the farthest-first loop picks every car exactly once.
     */
    public int[] carDistances;

    /**
     * Shared output of worldToScreen (x, y above the screen bottom, and depth) and of
     * TrigLookup.intersectLines. Each call overwrites it, so callers copy the values out before
     * the next projection.
     */
    public int[] scratch = new int[] { 0, 0, 0 };

    /**
     * Null outside a season. It is set by NEW SEASON and by LOAD SEASON, and cleared after the
     * season is won or when a new season is abandoned at car choice.
     */
    public SaveData season = null;

    /**
     * Four [x, y] slots, allocated in startRace, that the collision code fills with edge
     * intersections. Because of this size, at most four contacts are gathered per test.
     */
    public int[][] contactPoints;

    /**
     * Toggled by FIRE during a race; startRace turns it on.
     */
    public boolean showRadar;

    /**
     * Camera position in world units and heading in degrees 0-359, all set by updateCamera.
     */
    public int cameraX, cameraY, cameraHeading;

    /**
     * Easing state for updateCamera: the heading to reach, the per-frame turn being applied, and
     * half the remaining gap.
     */
    public int targetHeading, headingSpeed, headingStep;

    /**
     * Fixed camera tilt of 10 degrees. TrigLookup results are used with >> 10 throughout, so they
     * are on a scale of 1024.
     */
    public static final int tiltCos = TrigLookup.cos(10);

    public static final int tiltSin = TrigLookup.sin(10);

    /**
     * Indexed [scale 0-5][view 0-6][0 plain, 1 mirrored]. Scale s is (8 - s)/8 of full size and
     * matches the index that scaleBucket returns.
     */
    public Image[][][] carImages;

    /**
     * Indexed [0][view 0-7][plain, mirrored]. Only scale row 0 is built, so drawCar needs the
     * player's projected depth to stay in scaleBucket 0.
     */
    public Image[][][] playerImages;

    /**
     * Three dust puff sizes, each as [plain, mirrored]. drawCar uses the plain puff on one side of
     * the car and the mirrored one on the other.
     */
    public Image[][] dustImages;

    /**
     * Half of each car view's width (the X offsets) and height (the Y offsets). drawCar uses them
     * to skip off-screen views and to centre views vertically on the projected point.
     */
    public byte[][] carOffsetX;

    public byte[][] carOffsetY;

    public byte[][] playerOffsetX;

    public byte[][] playerOffsetY;

    /**
     * Menu images are loaded on demand by loadBackground and cleared by releaseMenuImages. The
     * constructor also loads splashImage, backgroundImage and loadingImage.
     */
    public Image splashImage, menuBoxImage, singleBoxImage, boxTopImage,
            boxMiddleImage, boxTopFlipped, loadingImage, trackBackground,
            backgroundImage, leftArrowImage, rightArrowImage, topArrowImage,
            bottomArrowImage;

    /**
     * Item pictures for the current shop or track screen, followed by the overlay images. paint
     * reads the not-available overlay at index itemCount and the owned check mark at itemCount +
     * 1.
     */
    public Image[] shopImages;

    /**
     * Race images built by loadTrackImages: ground strips, smoke at each scale, team markers at
     * each scale, and the digits 0-9.
     */
    public Image[] groundImages, smokeImages, markerImages, digitImages;

    /**
     * Ground scroll accumulator, kept in 0-4999. paint picks ground frame roadOffset / 100, modulo
     * the number of frames.
     */
    public short roadOffset = 0;

    /**
     * Path of the loaded backgroundImage. loadBackground compares it by reference.
     */
    public String backgroundPath;

    public String screenTitle;

    /**
     * menuItems holds the list rows or the info-page lines. itemNames holds the titles of the
     * side-scrolling items.
     */
    public String[] menuItems, itemNames;

    /**
     * itemEnabled marks the list rows the cursor can stop on. itemAffordable marks the items the
     * current money covers.
     */
    public boolean[] itemEnabled, itemAffordable;

    /**
     * Item prices as signed amounts: a negative price is a cost, and buying adds it to
     * season.money. It is null on screens without prices, which hides the cost labels.
     */
    public int[] itemPrices;

    /**
     * Row count of menuItems and item count of itemNames. nextEnabled, prevEnabled and the draw
     * loops use these counts, not the array lengths.
     */
    public byte menuCount, itemCount;

    /**
     * Cursor in menuItems, which is also the letter cursor on the name screen, and cursor in
     * itemNames.
     */
    public byte menuSelection, itemSelection;

    /**
     * Pixel offset of the list text. A move sets it to ±10 and updateState eases it back to 0,
     * which animates the scroll.
     */
    public byte menuScroll = 0;

    /**
     * Index of the item already fitted, or -1 for none. That item shows the check mark and cannot
     * be bought again.
     */
    public byte ownedItem;

    /**
     * Horizontal slide of the item pictures. handleSideKey sets it and updateState eases it to 0
     * by 30 pixels a frame.
     */
    public short itemScroll = 0;

    /**
     * Set when a season final is survived. handleSelect then goes to STATE_SEASON_WON instead of
     * the season menu.
     */
    public boolean seasonEndPending = false;

    /**
     * Counts race frames after the finish. run() switches to results once it passes 20, and paint
     * shows END OF RACE while it is non-zero.
     */
    public int finishTimer;

    /**
     * 0 for a single race and 1 for a season race.
     */
    public byte seasonMode;

    /**
     * 0 is death match, 1 team death match, 2 sudden death and 3 one against all, in the row order
     * of STATE_TYPE.
     */
    public byte raceType;

    /**
     * Track 0-2. It selects the ground, mist, sky and wall colours, and the background file number
     * trackIndex + 1.
     */
    public byte trackIndex;

    /**
     * 0-2 from the hardness menu. Every single-race enemy stat is 35 + 20 * difficulty, so 35, 55
     * or 75.
     */
    public byte difficulty;

    /**
     * Car number 1-3 chosen for a single race. It picks the stat row, the sprite sheet and the
     * background.
     */
    public byte singleRaceCar;

    /**
     * Season race 0-9 from STATE_RACES; race 9 is the one-against-all final. Prizes and enemy
     * stats grow with it.
     */
    public byte matchIndex;

    /**
     * Alternates between 0 and 1 on each shaking frame, so the shake flips side.
     */
    public byte shakeParity = 0;

    /**
     * True until the first paint, which fills the whole canvas black once.
     */
    public boolean needsClear = true;

    /**
     * Set once by stepRace when the rule for the race type sees an end. While it is false, the
     * survival bonus can still be paid.
     */
    public boolean raceFinished = false;

    /**
     * Frames of continuous dust; drawCar advances it.
     */
    public int dustTimer;

    /**
     * Frames left of the fading puff after the dust stops.
     */
    public int dustCooldown;

    /**
     * Loads the three images needed before the game is initialised and makes this canvas current.
     * One try covers all the loads, so a failure stops the remaining ones and leaves their fields
     * null. The game thread is started separately through startThread.
     */
    public RaceCanvas(AutoCombMIDlet midlet)
    {
        setFullScreenMode(true);
        this.midlet = midlet;
        try{ 
        	splashImage=Image.createImage("/kitlesel.png"); 
        	backgroundImage=Image.createImage("/bgmain.png");
        	loadingImage=Image.createImage("/bgload.png");
        	}
        catch(Exception e){}
        midlet.display.setCurrent(this);
    }

    //==========================================================================
    
    
    public final void initGame()
    {
        // Opening Scores without create throws when the store does not exist, so on first run the
        // catch writes ten "AAA" entries with score 0. insertHighScore and getHighScoreLine rely
        // on ten records existing.
        try
        {
            RecordStore rs = RecordStore.openRecordStore("Scores", false);
            rs.closeRecordStore();
        } catch(Exception exc)
        {
            String[] scoreNames = new String[10];
            int[] scores = new int[10];
            for(int i = 0; i < 10; i++)
            {
                scoreNames[i] = "AAA";
                scores[i] = 0;
            }
            saveHighScores(scoreNames, scores);
        }

        // Sets quality before any track images are built.
        loadSettings();

        // Must exist before the gotoState call below, which draws slideDirection from it.
        random = new Random(System.currentTimeMillis());

        font = new FontRenderer("/font.dat", SCREEN_WIDTH);

        keysDown = new boolean[8];
        // Leaving STATE_INIT here means run() calls initGame only once.
        gotoState(STATE_MAIN_MENU);
    }

    public final void startRace()
    {
        // Both image sets are dropped before loadTrackImages so their memory can be reclaimed. The
        // cars themselves were already built by gotoState(STATE_IN_RACE_INIT).
        releaseMenuImages();
        releaseGameImages();
        // Fresh race counters. stateTimer at 0 restarts the thirty-frame countdown.
        finishTimer = 0;
        stateTimer = 0;
        dustCooldown = 0;
        dustTimer = 0;
        showRadar = true;
        raceFinished = false;
        // One squared distance per car for the draw order, and four contact slots for the
        // collision routines.
        carDistances = new int[6];
        contactPoints = new int[4][2];
        // The camera starts with heading 0 and no turning speed. updateCamera then turns it toward
        // the player's angle.
        cameraHeading = 0;
        headingSpeed = 0;
        targetHeading = 0;
        loadTrackImages();
        // Switches rendering to the race and clears keysDown.
        gotoState(STATE_IN_GAME);
    }

    
    
    public final void simulateRace()
    {
        // Reached from STATE_SIM_RACE after the dead player presses FIRE. The rest of the race is
        // computed without drawing, and then results are shown. stepRace skips input because the
        // player is sunk, and it sees STATE_SIM_RACE so it does not change screen.
        releaseMenuImages();
        releaseGameImages();

        // Zaman asimi durumunda
        for (int timeout = 0; !stepRace() && timeout < 5000; timeout++);

        // Results follow whether the loop ended with a finish or at its 5000-step limit. Either
        // way, STATE_RESULTS ranks the points reached so far.
        gotoState(STATE_RESULTS);
    }

    /**
     * Builds a 100-row ground strip, renderWidth pixels wide, from a tileable texture. Each row
     * samples the texture's lowest (blue) byte as a grey level at a texture row that advances
     * fastest at the top and slowest at the bottom. The grey is blurred sideways and then used to
     * blend baseColor with mistColor, with the mist strongest at the top row. texV picks the
     * texture row where the strip starts, so calls with different texV give shifted frames.
     */
    public final Image loadShadedStrip(String sourceImagePath, int texV,
            int baseColor, int mistColor, int renderWidth)
    {
        int sw = 0, sh = 0;
        Image baseImage = null;
        try
        {
            Image sourceImage = Image.createImage(sourceImagePath);
            sw = sourceImage.getWidth();
            sh = sourceImage.getHeight();

            // getRGB icin degistirilebilir kopya
            baseImage = Image.createImage(sw, sh);
            baseImage.getGraphics().drawImage(sourceImage, 0, 0, Graphics.TOP
                    | Graphics.LEFT);
        } catch(Exception exc)
        {
        }

        // Kaynaktaki ham piksel arabellegi
        int[] sourceBuffer = new int[sw * sh];
        // Projeksiyon sonrasi doygunluk seviyeleri
        short[] maskBuffer = new short[renderWidth * 100];
        baseImage.getRGB(sourceBuffer, 0, sw, 0, 0, sw, sh);
        Image textureImage = null;

        // Perspektif uretimi | 3d projeksiyon
        int currentU = texV * 70;
        // Yol boyunca ilerle
        for(int i = 0; i < 100; i++)
        {
            // Perspektif etkisi
            int opacityStep = 70 - (i >> 1);
            // Each output row i advances currentU by 70 - i/2, in units of 1/70 of a texel row.
            // Row 0 steps a full texel and row 99 about 0.3, so the texture stretches toward the
            // bottom of the strip.
            for(int k = 0; k < renderWidth; k++)
            {
                // currentU / 70 is the texel row and currentU % 70 the fraction toward the next
                // row. Rows wrap with % sh and columns tile with % sw. Example: currentU 105 mixes
                // rows 1 and 2 at 35/70 each.
                int v = sourceBuffer[currentU / 70 % sh * sw + k % sw] & 0xff;
                int v1 = sourceBuffer[(currentU / 70 + 1) % sh * sw + k % sw] & 0xff;
                maskBuffer[i * renderWidth + k] = (short)(((70 - currentU % 70) * v
                        + currentU % 70 * v1) / 70);
            }
            currentU += opacityStep;
        }

        // Perspektifte doygunluk seviyesi uygula
        int[] destBuffer = new int[renderWidth * 100];

        // Base colour channels, 0-255 each.
        int c1 = (baseColor & 0xff0000) >> 16;
        int c2 = (baseColor & 0xff00) >> 8;
        int c3 = baseColor & 0xff;

        // Mist channels are premultiplied by 255 so that both terms of the blend share the / 255
        // below.
        int c4 = ((mistColor & 0xff0000) >> 16) * 255;
        int c5 = ((mistColor & 0xff00) >> 8) * 255;
        int c6 = (mistColor & 0xff) * 255;
        for(int i = 0; i < 100; i++)
        {
            // The same per-row factor as above: 70 at row 0, down to 21 at row 99. It sets the
            // blur: the centre tap gets opacity and the side taps share 70 - opacity, so every
            // kernel sums to 70.
            int opacity = 70 - (i >> 1);
            int row = i * renderWidth;
            for(int k = 0; k < renderWidth; k++)
            {
                int currentK = maskBuffer[row + k] * opacity;
                // Only rows 96-99, where opacity is 22 or less, use the five-tap kernel. Example,
                // row 96: weights of 22 at the centre and at both neighbours, plus 2 at distance
                // two, giving 3*22 + 2*2 = 70. Columns wrap with % renderWidth so the strip stays
                // tileable.
                if((70 - opacity) / 2 > opacity)
                {
                    currentK += maskBuffer[row + (k + 1) % renderWidth] * opacity;
                    currentK += maskBuffer[row + (k + renderWidth - 1) % renderWidth] * opacity;
                    currentK += maskBuffer[row + (k + 2) % renderWidth]
                            * (70 - 3 * opacity) >> 1;
                    currentK += maskBuffer[row + (k + renderWidth - 2) % renderWidth]
                            * (70 - 3 * opacity) >> 1;
                } else
                {
                    // At row 0 the side weight is 0, so the top row is unblurred. At row 50 the
                    // centre weight is 45 and each side gets half of 25, rounded down.
                    currentK += maskBuffer[row + (k + 1) % renderWidth]
                            * (70 - opacity) >> 1;
                    currentK += maskBuffer[row + (k + renderWidth - 1) % renderWidth]
                            * (70 - opacity) >> 1;
                }
                // Divides out the weights that sum to 70, giving a grey level of 0-255.
                currentK /= 70;

                // The base weight i + 28 and the mist weight 100 - i always add up to 128, which
                // >> 7 divides out, while currentK / 255 scales the base colour by the grey.
                // Example: row 0 takes 100/128 of the mist and row 99 takes 1/128.
                int R = (currentK * c1 * (i + 28) + (100 - i) * c4) / 255 >> 7;
                int G = (currentK * c2 * (i + 28) + (100 - i) * c5) / 255 >> 7;
                int B = (currentK * c3 * (i + 28) + (100 - i) * c6) / 255 >> 7;
                destBuffer[row + k] = 0xff000000 | R << 16 | G << 8 | B;
            }
        }
        try
        {
            textureImage = Image.createImage(renderWidth, 100);
        } catch(Exception exc)
        { }

        Graphics scopedGraphics = textureImage.getGraphics();
        scopedGraphics.drawRGB(destBuffer, 0, renderWidth, 0, 0, renderWidth,
                100, false);

        return textureImage;
    }

    /**
     * Menu imajlarinin kaynaklarini serbest birakir.
     */
    public final void releaseMenuImages()
    {
        // Drops the references so the images can be reclaimed. loadBackground reloads any menu
        // image whose field is null.
        boxTopImage = null;
        boxMiddleImage = null;
        boxTopFlipped = null;
        singleBoxImage = null;
        menuBoxImage = null;
        leftArrowImage = null;
        rightArrowImage = null;
        topArrowImage = null;
        bottomArrowImage = null;
        backgroundImage = null;
        shopImages = null;
    }

    /**
     * Yaris imajlarinin kaynaklarini serbest birakir.
     */
    public final void releaseGameImages()
    {
        // Called before either image set is loaded and when a race is left. Drawing a race after
        // this needs loadTrackImages again.
        carImages = null;
        playerImages = null;
        trackBackground = null;
        groundImages = null;
        digitImages = null;
        smokeImages = null;
        markerImages = null;
        dustImages = null; 
    }

    /**
     * Ayarlara gore yaris ekrani grafiklerini yukler.
     */
    public final void loadTrackImages()
    {
        // Every step is inside one try, so the first failed load skips everything after it and
        // leaves those arrays null or partly filled.
        try
        { 

            // 1. Parcalar seti, high (en iyi)
            // 2. Parcalar seti, limited (sinirli)
            if(quality == 1)
            {
                // Parkur zemini olusturur... 5 adet zemin goruntusu gerekir
                groundImages = new Image[5];
                // texV values of 25, 20, 15, 10 and 5 give five frames whose textures start five
                // rows apart. paint cycles through them by roadOffset to suggest motion.
                for(int u = 0; u < 5; u++)
                {
                	groundImages[u] = loadShadedStrip("/ground.png", 25 - u * 5, SeasonTables.groundColors[trackIndex], SeasonTables.mistColors[trackIndex], SCREEN_WIDTH);
                	// Image.createImage(Image) returns an immutable copy of the mutable strip.
                	groundImages[u] = Image.createImage(groundImages[u]);
                }
            } else
            {
                // Parkur zemini olusturur... 3 adet zemin goruntusu gerekir
                groundImages = new Image[3];
                // Low quality builds three half-width frames, and paint tiles each of them three
                // times at 88-pixel spacing.
                for(int u = 0; u < 3; u++)
                {
                	groundImages[u] = loadShadedStrip("/ground2.png", 15 - u * 5, SeasonTables.groundColors[trackIndex], SeasonTables.mistColors[trackIndex], SCREEN_WIDTH / 2);
                	groundImages[u] = Image.createImage(groundImages[u]);
                }
            }
            // Dusman arabasi goruntusunu (sprite) yap.
            carImages = new Image[6][7][2];
            carOffsetX = new byte[6][7];
            carOffsetY = new byte[6][7];
            
            carImages[0][6][0] = Image.createImage("/carc.png");
            
            // Arabanin yonleri icin 7 sprite
            for( int u = 0; u < 7; u++)
            {
            	// The whole sheet is parked in slot [0][6][0], and view 6 is cropped last. Every
            	// crop therefore reads the full sheet before that slot is overwritten.
            	// carFrameStarts[u] and carFrameStarts[u + 1] bound view u across the sheet, so
            	// that table needs eight entries; carFrameHeights[u] is the crop height.
            	carImages[0][u][0] = cropImage(carImages[0][6][0], SeasonTables.carFrameStarts[u], 0, SeasonTables.carFrameStarts[u + 1]  - SeasonTables.carFrameStarts[u], SeasonTables.carFrameHeights[u]);
            	// Half the width and height of each view, used by drawCar for clipping and
            	// vertical centring.
            	carOffsetX[0][u] = (byte) (carImages[0][u][0].getWidth() / 2);
            	carOffsetY[0][u] = (byte) (carImages[0][u][0].getHeight() / 2);
            }
            
            // Yakindan, uzaktan gorulusu icin arabalari boyutlandir
            for( int size = 1; size < 6; size++ )
            {
            	for( int u = 0; u < 7; u++ )
            	{
	                // Scale level s is (8 - s) / 8 of the nearest size, tinted s/16 toward
	                // mistColors so far cars fade into it. Example: a 64-pixel view becomes 56 at
	                // level 1 and 24 at level 5. Level 0 matches scaleBucket 0.
	                carImages[size][u][0] = tintScaleImage(carImages[0][u][0], carImages[0][u][0].getWidth() * (8 - size) / 8, carImages[0][u][0].getHeight() * (8 - size) / 8, size, SeasonTables.mistColors[trackIndex]);                
	                // Offsets come from each scaled view. drawCar reads slot 1 for view angles of
	                // 180 and above, so views 0 and 6 share one image for both sides.
	                carOffsetX[size][u] = (byte) (carImages[size][u][0].getWidth() / 2);
	                carOffsetY[size][u] = (byte) (carImages[size][u][0].getHeight() / 2);
	                // ilk ve son sprite aynalanmaz
	                if( u != 0 && u != 6 ) carImages[size][u][1] = Image.createImage(carImages[size][u][0], 0, 0, carImages[size][u][0].getWidth(), carImages[size][u][0].getHeight(), Sprite.TRANS_MIRROR);
	                else carImages[size][u][1] = carImages[size][u][0];
            	}
            }
            
            // Arabalarin aynalanmis versiyonlarini olustur
            for( int u = 0; u < 7; u++)
            {
            	// ilk ve son sprite aynalanmaz
            	if( u != 0 && u != 6 ) carImages[0][u][1] = Image.createImage(carImages[0][u][0], 0, 0, carImages[0][u][0].getWidth(), carImages[0][u][0].getHeight(), Sprite.TRANS_MIRROR);
            	else carImages[0][u][1] = carImages[0][u][0];
            }
            
            // Oyuncu arabasi goruntusunu (sprite) yap.
            playerImages = new Image[1][8][2];
            playerOffsetX = new byte[1][8];
            playerOffsetY = new byte[1][8];
            
            // Seasonda sahip olunan arabayi goster
            byte playerCar;
            // The player's car number comes from the season in season mode and from the
            // single-race choice otherwise. It picks both the sprite file and the row of the frame
            // tables.
            if(seasonMode == 1)
            	playerCar = season.car;
            // Single race ekraninda secilen arabayi goster
            else playerCar = singleRaceCar;
            // Oyuncunun arabasini yukle
            playerImages[0][7][0] = Image.createImage("/p" + playerCar + ".png");
           
            // Arabanin 8 yonu icin sprite
            for( int u = 0; u < 8; u++)
            {
            	// This uses the same slot order as the enemy sheet: the full player sheet waits in
            	// [0][7][0] and view 7 is cut last. playerFrameStarts[playerCar - 1] needs nine x
            	// positions for eight views, so playerCar must be 1 to 3.
            	playerImages[0][u][0] = cropImage(playerImages[0][7][0], SeasonTables.playerFrameStarts[playerCar - 1][u], 0, SeasonTables.playerFrameStarts[playerCar - 1][u + 1] - SeasonTables.playerFrameStarts[playerCar - 1][u], SeasonTables.playerFrameHeights[playerCar - 1][u]);
            	
            	// Orta noktayi hesapla
            	playerOffsetX[0][u] = (byte) (playerImages[0][u][0].getWidth() / 2);
            	playerOffsetY[0][u] = (byte) (playerImages[0][u][0].getHeight() / 2);
            	
            	// ilk ve son sprite aynalanmaz
            	if( u != 0 && u != 7 ) playerImages[0][u][1] = Image.createImage(playerImages[0][u][0], 0, 0, playerImages[0][u][0].getWidth(), playerImages[0][u][0].getHeight(), Sprite.TRANS_MIRROR);
            	else playerImages[0][u][1] = playerImages[0][u][0];
            }
            
            
            // Pistin arka plan goruntusu
            trackBackground = Image.createImage("/bggame" + (trackIndex + 1) + ".png");
            // Low quality keeps only an 88-wide, 35-high slice of the track background, which
            // paint tiles three times. Track 1 takes its slice from a different x than the other
            // tracks.
            if(quality == 0)
            {
                if(trackIndex == 1)
                {
                    trackBackground = cropImage(trackBackground, 18, 0, 88, 35);
                } else
                {
                    trackBackground = cropImage(trackBackground, 488, 0, 88, 35);
                }
            }

            // Takim macinda takim arkadaslari icin isaret goruntusu
            if(raceType == 1)
            {
                // Team markers exist only in team races, the only case in which drawCar is called
                // with marker set. Their scales follow the cars.
                markerImages = new Image[6];
                markerImages[0] = Image.createImage("/tf.png");
                for(int marker = 1; marker < 6; marker++)
                    markerImages[marker] = tintScaleImage(markerImages[0],
                            markerImages[0].getWidth() * (8 - marker) / 8,
                            markerImages[0].getHeight() * (8 - marker) / 8, marker,
                            SeasonTables.mistColors[trackIndex]);

            }

            // Duman efekti
            smokeImages = new Image[6];
            smokeImages[0] = Image.createImage("/smoke.png");

            smokeImages[0] = cropImage(smokeImages[0], 0, 0, smokeImages[0]
                    .getWidth(), smokeImages[0].getHeight());

            // Smoke gets the same five smaller, mist-tinted scales as the cars, so drawParticle
            // can index it by scaleBucket.
            for (int smoke = 1; smoke < 6; smoke++)
                smokeImages[smoke] = tintScaleImage(smokeImages[0],
                        smokeImages[0].getWidth() * (8 - smoke) / 8,
                        smokeImages[0].getHeight() * (8 - smoke) / 8, smoke,
                        SeasonTables.mistColors[trackIndex]);

            // Rakamlar
            digitImages = new Image[10];
            // The digit sheet waits in slot 9, and digit 9 is cut last, the same order used for
            // the car sheets. Each digit is 16 pixels wide, matching the 16-pixel steps paint uses
            // for the score.
            digitImages[9] = Image.createImage("/digits.png");

            for (int digit = 0; digit < 10; digit++)
            {
                digitImages[digit] = cropImage(digitImages[9], digit * 16, 0,
                        16, digitImages[9].getHeight());
            }

            // Toz bulutu goruntuleri
            dustImages = new Image[3][2];
            // The dust sheet waits in slot 2 and holds three puffs, at x 0, 28 and 64. Slot 2 is
            // cut last.
            dustImages[2][0] = Image.createImage("/dust.png");

            dustImages[0][0] = cropImage(dustImages[2][0], 0, 0, 28, 8);
            dustImages[1][0] = cropImage(dustImages[2][0], 28, 0, 36, 10);
            dustImages[2][0] = cropImage(dustImages[2][0], 64, 0, 38, 13);

            // Mirrored copies of each puff, for the other side of the car.
            dustImages[0][1] = Image.createImage(dustImages[0][0], 0, 0,
                    dustImages[0][0].getWidth(), dustImages[0][0].getHeight(),
                    Sprite.TRANS_MIRROR);
            dustImages[1][1] = Image.createImage(dustImages[1][0], 0, 0,
                    dustImages[1][0].getWidth(), dustImages[1][0].getHeight(),
                    Sprite.TRANS_MIRROR);
            dustImages[2][1] = Image.createImage(dustImages[2][0], 0, 0,
                    dustImages[2][0].getWidth(), dustImages[2][0].getHeight(),
                    Sprite.TRANS_MIRROR);
        } catch(Exception exc)
        { }
    }

    // Menu imajlarini ve arka plani yukler
    public final void loadBackground(String filePath)
    {
        // Each menu image is loaded only while its field is null, so repeated calls on screen
        // changes reuse it. The flipped box top and the right and bottom arrows are derived from
        // their loaded sources, which are loaded before them. One try covers all the loads, so a
        // failed load skips the rest.
        try
        {
        	if(boxTopImage == null )
        		boxTopImage = Image.createImage("/boxTop.png");
            if(boxMiddleImage == null)
                boxMiddleImage = Image.createImage("/boxMiddle.png");
        	if(boxTopFlipped == null)
        		boxTopFlipped = Image.createImage(boxTopImage, 0, 0,
                boxTopImage.getWidth(), boxTopImage.getHeight(),
                Sprite.TRANS_ROT180);
            if( singleBoxImage == null )
            	singleBoxImage = Image.createImage("/singleBox.png");
        	if(menuBoxImage == null)
        		menuBoxImage = Image.createImage("/menuBox.png");
        	if(leftArrowImage == null)
        		leftArrowImage = Image.createImage("/leftArrow.png");
        	if(rightArrowImage == null)
        		rightArrowImage = Image.createImage(leftArrowImage, 0, 0,leftArrowImage.getWidth(), leftArrowImage.getHeight(),
                Sprite.TRANS_MIRROR);
        	if(topArrowImage == null)
        		topArrowImage = Image.createImage("/topArrow.png");
        	if(bottomArrowImage == null)
        		bottomArrowImage = Image.createImage(topArrowImage, 0, 0,
                topArrowImage.getWidth(), topArrowImage.getHeight(),
                Sprite.TRANS_ROT180);

            // arkaplan resmini yeniden yukle
            if( filePath == null )
            {
            	backgroundImage = null;
            	backgroundPath = "";
            }
            else if(backgroundPath != filePath )
            {
            	// The old image is released before the new one is decoded, so it can be reclaimed
            	// first.
            	backgroundImage = null;
            	backgroundImage = Image.createImage(filePath);
            	backgroundPath = filePath;
            }
        }
        catch(Exception e){}
    }

    /**
     * Belli bir resmin istenen kismini keser
     * 
     * @param sourceImage
     *            Kaynak imaj
     * @param startX
     *            x koordinatindan basla
     * @param startY
     *            y koordinatindan basla
     * @param imageWidth
     *            yeni resmin genisligi
     * @param imageHeight
     *            yeni resmin yuksekligi
     * @return Kesilen resim
     */
    public final Image cropImage(Image sourceImage, int startX, int startY,
            int imageWidth, int imageHeight)
    {
        // Sinira gore kesim
        if(startX + imageWidth > sourceImage.getWidth())
            imageWidth = sourceImage.getWidth() - startX;        
        // Both checks shrink a crop that runs past the right or bottom edge. Example: startX 90
        // with width 20 on a 100-wide source becomes width 10. The start point itself must lie
        // inside the source.
        if(startY + imageHeight > sourceImage.getHeight())
            imageHeight = sourceImage.getHeight() - startY;

        // Transform 0 copies the region unchanged.
        return Image.createImage(sourceImage, startX, startY, imageWidth,
                imageHeight, 0);
    }

    /**
     * Bir resmi yeniden boyutlandirir ve renklerini verilen renge dogru
     * karistirir.
     * 
     * @param sourceImage
     *            Kaynak imaj
     * @param imgWidth
     *            Yeni resmin genisligi
     * @param imgHeight
     *            Yeni resmin yuksekligi
     * @param intensity
     *            Etki duzeyi (16'da bir)
     * @param baseColor
     *            Karistirilacak RGB renk (8 bit/kanal)
     * @return Degistirilmis (boyutlandirilmis) resim
     */
    public final Image tintScaleImage(Image sourceImage, int imgWidth,
            int imgHeight, int intensity, int baseColor)
    {
        // Nearest-neighbour resampling: destination pixel (i, j) copies source pixel (i * w /
        // imgWidth, j * h / imgHeight).
        int w = sourceImage.getWidth(), h = sourceImage.getHeight();
        int[] sourcePixels = new int[w * h];
        sourceImage.getRGB(sourcePixels, 0, w, 0, 0, w, h);
        int[] destPixels = new int[imgWidth * imgHeight];
       
        int pixelIndex = 0, resizePixelRef = 0, imgRatio = 0;
        int i, j, k, l, r, b, g, baseR, baseG, baseB;

        // Boyutlandirma
        for(j = 0, k = 0; j < imgHeight; j++, k += imgWidth)
        {
            // Example: when shrinking 64 rows to 56, output row 55 reads source row 55 * 64 / 56 =
            // 62.
            pixelIndex = j * h / imgHeight;
            pixelIndex *= w;
            for(i = 0, l = k; i < imgWidth; i++, l++)
            {
                resizePixelRef = i * w / imgWidth;
                destPixels[l] = sourcePixels[pixelIndex + resizePixelRef];
            }
        }        
        baseR = (baseColor & 0xFF0000) >> 16;
        baseG = (baseColor & 0x00FF00) >> 8;
        baseB = baseColor & 0x0000FF;

        // renkleri hedef renge dogru kaydir
        for(k = 0; k < (imgWidth * imgHeight); k++)
        {
            // Each channel moves toward the base by (base - channel) * intensity / 16, added
            // straight into the packed pixel. For intensity 16 or less the result stays between
            // the old value and the base, so no carry or borrow reaches the next channel or the
            // alpha byte. Example: intensity 5, red 100 and base 200 give 100 + 31 = 131.
            r = ((destPixels[k] & 0xFF0000) >> 16);

            g = ((destPixels[k] & 0x00FF00) >> 8);

            b = (destPixels[k] & 0x0000FF);
            imgRatio = baseR - r;            
            destPixels[k] += ((imgRatio * intensity) >> 4) << 16;
            
            imgRatio = baseG - g;
            destPixels[k] += ((imgRatio * intensity) >> 4) << 8;
            
            imgRatio = baseB - b;
            destPixels[k] += ((imgRatio * intensity) >> 4);
        }

        // With processAlpha true, each pixel keeps its alpha, so transparent areas of the source
        // stay transparent after scaling.
        Image result = Image.createRGBImage(destPixels, imgWidth, imgHeight,
                true);

        return result;
    }
    
    //== OYUN ANA FONKSIYONLARI =================================================
    public final void startThread()
    {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void run()
    {
        // MIDlet baslangic animasyonu
        long now;
        // The splash loop only repaints. paint advances the splash and sets screenState to
        // STATE_INIT at frame 60, which ends the loop.
        while(screenState == STATE_SPLASH)
        {
            now = System.currentTimeMillis();
            repaint();
            serviceRepaints();

            // Kare suresini bekle
            now = System.currentTimeMillis() - now;
            try
            {
                // If a frame took over 100 ms the argument is negative, so sleep throws
                // IllegalArgumentException and the catch just continues.
                Thread.sleep(100L - now);
            } catch(Exception exc)
            { }
        }

        // After the splash the loading image is shown before initGame runs, and the splash image
        // is no longer needed.
        screenState = STATE_INIT;        
        renderState = RENDER_LOADING;
        frameCounter = 0;
        splashImage = null;
        
        while(!quitRequested && !restartRequested)
        {
            // Frame start time for the 100 ms pacing. Each heavy step below waits until paint has
            // drawn loadingImage and set it to null, so the loading picture is on screen while the
            // work runs; gotoState reloads the image on entering STATE_IN_RACE_INIT or
            // STATE_SIM_RACE.
            now = System.currentTimeMillis();

            // Ekran state islemlerini yap
            if( screenState == STATE_INIT && loadingImage == null )
				initGame();
			else if( screenState == STATE_IN_RACE_INIT && loadingImage == null )
				startRace();
			else if( screenState == STATE_SIM_RACE && loadingImage == null )
				simulateRace();

            // updateState runs first, and serviceRepaints then blocks until paint has returned, so
            // the update and the painting of one frame do not overlap.
            updateState();
            repaint();
            serviceRepaints();

            // Kare suresini bekle
            long elapsedTime = System.currentTimeMillis() - now;
            // Sleeps only for whatever remains of the 100 ms.
            if(elapsedTime < 100L)
                try
                {
                    Thread.sleep(100L - elapsedTime);
                } catch(Exception exc)
                {
                    gameThread = null;
                }

            // Yaris bitti
            if( screenState == STATE_IN_GAME && finishTimer > 20)
            {
                gotoState(STATE_RESULTS);
                try
                {
                    Thread.sleep(1000L);
                } catch(Exception exc)
                {
                }
            }
        }
        
        gameThread = null;
        // A quit destroys the MIDlet. A restart only clears its flag and lets the thread end.
        if( quitRequested )
		{
			quitRequested = false;            
			midlet.destroyApp(true);
			return;
		}
		if( restartRequested )
		{
			restartRequested = false;
		}
    }

    /**
     * Stores i big-endian in b[idx..idx+3]. The cast to byte keeps only the low eight bits, so the
     * sign-extending >> on the top byte does not matter.
     */
    public final void writeInt(int i, int idx, byte[] b)
    {
        b[idx] = (byte) ((i & 0xff000000) >> 24);
        b[idx + 1] = (byte) ((i & 0x00ff0000) >> 16);
        b[idx + 2] = (byte) ((i & 0x0000ff00) >> 8);
        b[idx + 3] = (byte) ((i & 0x000000ff));
    }

    public final int readInt(int idx, byte[] b) 
    {
        // & 0xff undoes the sign extension of each byte, and the four shifted parts do not
        // overlap, so + acts as |. Example: bytes FF FF FF FF give -1, the value writeInt stored.
        return ((b[idx      ] & 0xff) << 24)
             + ((b[idx +  1] & 0xff) << 16)
             + ((b[idx +  2] & 0xff) << 8)
             + (b[idx +  3] & 0xff);
    }

    /**
     * Ayarlari kaydeder.
     */
    public final void saveSettings()
    {
        // Deleting the store first makes the setting record 1 of a fresh store, which loadSettings
        // reads directly.
        try
        {
            RecordStore.deleteRecordStore("Settings");
        } catch(Exception exc)
        { }
        try
        {
            RecordStore rs = RecordStore.openRecordStore("Settings", true);
            byte[] qInt = new byte[1];
            qInt[0] = quality;
            rs.addRecord(qInt, 0, 1);
            rs.closeRecordStore();
        } catch(Exception exc)
        { }
    }

    /**
     * Ayarlari yukler; ayar dosyasi yoksa yuksek kalite kullanilir.
     */
    public final void loadSettings()
    {
        // A missing store or record throws, which selects high quality.
        try
        {
            RecordStore rs = RecordStore.openRecordStore("Settings", false);
            quality = rs.getRecord(1)[0];
            rs.closeRecordStore();
        } catch(Exception exc)
        {
            quality = 1;
        }
    }

	/**
	 * Switches to a new screen. It resets the shared list fields, loads the background and the
	 * images the screen needs, fills in its rows, prices and flags, and picks the renderState.
	 * Some cases also create cars, pay prizes or write scores. Its callers (the key handlers,
	 * stepRace and initGame) all run on the game thread.
	 */
	public final void gotoState(byte newScreenState)
    {
        screenState = STATE_CLEAR_SCREEN;
        
        // Restarts the slide-in and the background redraw of the first frames.
        frameCounter = 0;
        // & 3 keeps the value in 0-3 even for the single negative value Math.abs can return.
        slideDirection = (byte)(Math.abs(random.nextInt()) & 3);
        // listBox'lar icin
        menuSelection = 0; menuItems = null;
        itemEnabled = null; itemSelection = 0; itemNames = null; itemAffordable = null; shopImages = null; itemPrices = null;
        ownedItem = -1;

        switch(newScreenState)
        {
            case STATE_MAIN_MENU:
            	loadBackground("/bgmain.png");
                screenTitle = "MAIN MENU";
                menuCount = 10;
                menuItems = new String[] {
                    "SINGLE RACE",
                    "CONTINUE SEASON",
                    "NEW SEASON",
                    "LOAD SEASON",
                    "DELETE SEASON",
                    "SETTINGS",
                    "HIGH SCORES",
                    "HELP",
                    "ABOUT",
                    "EXIT" };
                
                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                // CONTINUE SEASON
                if(season == null) itemEnabled[1] = false;
                // LOAD and DELETE stay enabled only if a SeasonName store exists; opening it
                // without create throws otherwise.
                try
                {
                    RecordStore rs;
                    rs = RecordStore.openRecordStore("SeasonName", false);
                    rs.closeRecordStore();
                }
                catch(Exception e)
                {
                	// LOAD SEASON, DELETE SEASON
                	itemEnabled[3] = false;
                	itemEnabled[4] = false;
                }
                renderState = RENDER_LIST_BOX;
            break;

            case STATE_IN_RACE_INIT:
            {
                // Arabalari olustur. 0: Oyuncu
                cars = new Boat[6];
                if(seasonMode == 1)
                {
                    // Season races cycle through types 0, 1 and 2 by matchIndex; for example,
                    // matchIndex 4 gives 1 (team). The final, race 9, is type 3.
                    if(matchIndex == 9)
                        raceType = 3;
                    else
                        raceType = (byte) (matchIndex % 3);

                    // With season.testDrive 1, the player gets +35 on the first two stats and +25
                    // on the others. STATE_RESULTS then neither scores nor pays the race, and
                    // resets the flag to 0. Stats are passed in the order weapon, armor, speed and
                    // turn.
                    if(season.testDrive == 1)
                        cars[0] = new PlayerBoat(this, -2560, 0, 0,
                                season.computeWeapon() + 35, season.computeArmor() + 35, 
                                season.computeSpeed() + 25, season.computeTurn() + 25,
                                (byte) 0);
                    else
                        cars[0] = new PlayerBoat(this, -2560, 0, 0,
                                season.computeWeapon(), season.computeArmor(), 
                                season.computeSpeed(), season.computeTurn(),
                                (byte) 0);

                    // Dusman arabalari cember uzerine 60 derece aralikla yerlestirilir.
                    for(int i = 1; i < 6; i++)
                    {
                        // For i = 1..5 this gives 240, 300, 0, 60 and 120 degrees on a circle of
                        // 5/2 of TrigLookup's scale. The 180-degree slot is left free; it would
                        // fall at x -2560, where the player starts. Each heading (angle + 180) %
                        // 360 faces back through the centre.
                        int angle = (i * 360 / 6 + 180) % 360;  
                        // The final uses fixed enemy stats. Other races raise the stats with
                        // matchIndex; for example, matchIndex 3 gives 40, 40, 47 and 54.
                        if(matchIndex == 9)
                            cars[i] = new EnemyBoat(this, TrigLookup.cos(angle) * 5 >> 1,
                                                   TrigLookup.sin(angle) * 5 >> 1,
                                                   (angle + 180) % 360, 
                                                   55, 30, 75, 30,
                                                   (byte) i);
                        else
                            cars[i] = new EnemyBoat(this, TrigLookup.cos(angle) * 5 >> 1,
                                                   TrigLookup.sin(angle) * 5 >> 1,
                                                   (angle + 180) % 360,
                                                   25 + 5 * matchIndex,
                                                   25 + 5 * matchIndex,
                                                   35 + 4 * matchIndex,
                                                   45 + 3 * matchIndex, (byte) i);
                    }
                } else
                {
                    // A single race uses the chosen car's base stats with the same +35/+25 bonus
                    // as a test drive. singleRaceCar is 1-3, so the tables are read at 0-2.
                    cars[0] = new PlayerBoat(this, -2560, 0, 0, 
                            SeasonTables.weaponBase[singleRaceCar - 1] + 35,
                            SeasonTables.armorBase[singleRaceCar - 1] + 35,
                            SeasonTables.speedBase[singleRaceCar - 1] + 25, 
                            SeasonTables.turnBase[singleRaceCar - 1] + 25,
                            (byte) 0);
                    
                    // Dusman arabalari pozisyonlari
                    for(int i = 1; i < 6; i++)
                    {
                        int angle = (i * 360 / 6 + 180) % 360;
                        cars[i] = new EnemyBoat(this, TrigLookup.cos(angle) * 5 >> 1,
                              TrigLookup.sin(angle) * 5 >> 1, (angle + 180) % 360,
                              35 + 20 * difficulty, 35 + 20 * difficulty, 35 + 20
                                    * difficulty, 35 + 20 * difficulty, (byte) i);
                    }
                }
                // player keeps its reference even after STATE_RESULTS reorders cars.
                player = (PlayerBoat) cars[0]; 
                renderState = RENDER_LOADING;
				// A fresh loading image makes run() wait for one painted frame before startRace.
				try{ loadingImage=Image.createImage("/bgload.png");}
				catch(Exception e){}
            }
            break;

            case STATE_ABOUT:
            {
                loadBackground("/bgmain.png");
                screenTitle = "ABOUT";
                // paint draws exactly menuCount rows, so menuCount must not exceed the length of
                // menuItems.
                menuCount = 10;
                
                menuItems = new String[] { 
                    "AUTOCOMB V1.0",
                    "",
                    "A PRODUCT OF",
                    "SAMPLE SOFTWARE",
                    "",
                    "DEVELOPED BY:",
                    "ALEX EXAMPLE",
                    "",
                    "GRAPHICS BY:",
                    "JORDAN SAMPLE" };

                renderState = RENDER_INFO_PAGE;
            }
            break;

            case STATE_SETTINGS:
            {
                loadBackground("/bgmain.png");
                screenTitle = "SETTINGS";
                menuCount = 2;
                
                menuItems = new String[] { "DISPLAY QUALITY", "BACK" };
                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                renderState = RENDER_LIST_BOX;                
            }
            break;

            case STATE_QUALITY:
            {
                loadBackground("/bgmain.png");
                screenTitle = "DISPLAY QUALITY";
                menuCount = 3;

                menuItems = new String[] { "HIGH", "LOW", "BACK" };
                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                renderState = RENDER_LIST_BOX;
            }
            break;

            case STATE_HIGHSCORES:
            {
                loadBackground("/bgmain.png");
                screenTitle = "HIGH SCORES";
                menuCount = 10;
                
                menuItems = new String[10];
                // Score records are numbered from 1.
                for(byte i = 0; i < menuCount; i++)
                    menuItems[i] = getHighScoreLine(i + 1);

                renderState = RENDER_INFO_PAGE;
            }
            break;

            case STATE_INSTRUCTIONS:
            {
                loadBackground("/bgmain.png");
                screenTitle = "HELP";
                menuCount = 8;
                
                menuItems = new String[] { 
                    "YOUR MISSION IS",
                    "TO GET THE HIGHEST",
                    "POINT BY CRASHING THE",
                    "CARS. YOU CAN GET",
                    "POINTS BY ROTATING",
                    "THE CARS, KILLING",
                    "THE CARS OR BY",
                    "HITTING THEM HARD." };
                  
                renderState = RENDER_INFO_PAGE;
            }
            break;

            // The name is typed into season.seasonName, so season must already exist; NEW SEASON
            // creates it before coming here.
            case STATE_NEW_NAME_MENU:
                loadBackground("/bgmain.png");
                screenTitle = "NEW NAME";
                renderState = RENDER_TEXT_INPUT;
            break;

            case STATE_SEASON_STATS:
                loadBackground("/bgcar" + season.car + ".png");
                screenTitle = "SEASON MENU";
                menuCount = 6;
                
                menuItems = new String[] { 
                    "GO TO RACE",
                    "BUY CAR",
                    "MODIFY CAR",
                    "SAVE SEASON",
                    "NEW NAME",
                    "BACK" };
                
                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                renderState = RENDER_LIST_BOX;
            break;

            case STATE_SAVE_MENU:
                loadBackground("/bgcar" + season.car + ".png");
                screenTitle = "NOTICE";
                // The season is saved on entry; this page only confirms it.
                season.save();
                menuCount = 1;
                menuItems = new String[] { "SEASON SAVED" };
                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_LOAD_MENU:
                loadBackground("/bgmain.png");
                screenTitle = "NOTICE";
                if(season == null) 
                {
                	// LOAD SEASON works without a current season by creating an empty one to load
                	// into.
                	season = new SaveData();
                }
                season.load();                
                menuCount = 1;
                menuItems = new String[] { "SEASON LOADED" };
                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_DELETE_MENU:
                loadBackground("/bgmain.png");
                try
                {
                    // Only the SeasonName store is deleted. Afterwards the main menu disables LOAD
                    // and DELETE.
                    RecordStore.deleteRecordStore("SeasonName");
                } catch(Exception exc)
                {
                }
                screenTitle = "NOTICE";
                menuCount = 1;
                menuItems = new String[] { "SEASON DELETED" };
                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_SHOP:
                loadBackground(null);                
                try
                {
                    // The item pictures come first, then the not-available overlay at index
                    // itemCount (3) and the check mark at itemCount + 1 (4), where paint looks for
                    // them.
                    shopImages = new Image[5];
                    shopImages[0] = Image.createImage("/carSelect1.png");
                    shopImages[1] = Image.createImage("/carSelect2.png");
                    shopImages[2] = Image.createImage("/carSelect3.png");
                    shopImages[3] = Image.createImage("/na.png");
                    shopImages[4] = Image.createImage("/check.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "BUYING CAR";
                menuCount = 2;
                itemCount = 3;
                
                menuItems = new String[] { "BUY", "BACK" };
                
                itemNames = new String[] {"EXECUTOR","INTRUDER","BLOODYMARY"};
                
                // season.car holds the car number 1 to 3, so this gives the owned slot.
                ownedItem = (byte)(season.car - 1);
                itemEnabled = new boolean[menuCount]; itemAffordable = new boolean[itemCount]; itemPrices = new int[itemCount];
                // All three cars cost the same. The base -30000 is offset by 15000 times
                // TrigLookup.sign of season.car, and half the price of each fitted part is
                // credited back. A negative price is a cost; buying adds it to money.
                itemPrices[0] = -30000 + TrigLookup.sign(season.car) * 15000 + (SeasonTables.motorPrices[season.motor] >> 1) + (SeasonTables.tirePrices[season.tires] >> 1) + (SeasonTables.armorPrices[season.armor] >> 1) + (SeasonTables.weaponPrices[season.weapon] >> 1);
                itemPrices[1] = -30000 + TrigLookup.sign(season.car) * 15000 + (SeasonTables.motorPrices[season.motor] >> 1) + (SeasonTables.tirePrices[season.tires] >> 1) + (SeasonTables.armorPrices[season.armor] >> 1) + (SeasonTables.weaponPrices[season.weapon] >> 1);
                itemPrices[2] = -30000 + TrigLookup.sign(season.car) * 15000 + (SeasonTables.motorPrices[season.motor] >> 1) + (SeasonTables.tirePrices[season.tires] >> 1) + (SeasonTables.armorPrices[season.armor] >> 1) + (SeasonTables.weaponPrices[season.weapon] >> 1);

                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                // An item is affordable when its cost, -price, does not exceed season.money.
                // Example: a price of -20000 with 15000 money is not affordable.
                for(byte i = 0; i < itemCount; i++) {
                	if(-itemPrices[i] > season.money) itemAffordable[i] = false;
                	else itemAffordable[i] = true;
                }

                renderState = RENDER_CAR_BOX;
            break;

            case STATE_JUNK_YARD:
                loadBackground("/bgcar" + season.car + ".png");
                screenTitle = "JUNK YARD";
                menuCount = 5;
                
                menuItems = new String[] { "TIRES", "MOTOR", "ARMOR", "WEAPON", "BACK" };

                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                renderState = RENDER_LIST_BOX;
            break;

            case STATE_BOUGHT:
                loadBackground("/bgcar" + season.car + ".png");
                screenTitle = "NOTICE";

                menuCount = 1;
                menuItems = new String[] { "ITEM BOUGHT" };
                
                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_SHOP_O_TIRE:
            {
                loadBackground(null);
                
                try
                {
                    shopImages = new Image[5];
                    shopImages[0] = Image.createImage("/tire1.png");
                    shopImages[1] = Image.createImage("/tire2.png");
                    shopImages[2] = Image.createImage("/tire3.png");
                    shopImages[3] = Image.createImage("/na.png");
                    shopImages[4] = Image.createImage("/check.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "BUYING TIRES";
                menuCount = 2;
                itemCount = 3;

                // A tires value of 0 gives ownedItem -1, which matches no item, so all three tyres
                // can be bought.
                ownedItem = (byte)(season.tires - 1);

                menuItems = new String[] { "BUY", "BACK" };
                itemNames = new String[] {"SPORTS", "EXTRA PERFORMANCE", "STEEL RADIAL"};
                itemEnabled = new boolean[menuCount]; itemAffordable = new boolean[itemCount]; itemPrices = new int[itemCount];
                
                // A part costs its full price minus half the fitted part's price; with
                // grade 0, index 0 of the table is read. Example: fitting part 3 over part 1 costs
                // tirePrices[3] - tirePrices[1] / 2.
                itemPrices[0] = - SeasonTables.tirePrices[1] + (SeasonTables.tirePrices[season.tires] >> 1);
                itemPrices[1] = - SeasonTables.tirePrices[2] + (SeasonTables.tirePrices[season.tires] >> 1);
                itemPrices[2] = - SeasonTables.tirePrices[3] + (SeasonTables.tirePrices[season.tires] >> 1);
                
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                for(byte i = 0; i < itemCount; i++) {
                	if(-itemPrices[i] > season.money) itemAffordable[i] = false;
                	else itemAffordable[i] = true;
                }

                renderState = RENDER_PART_BOX;
            }
            break;

            case STATE_SHOP_O_MOTOR:
            {
                loadBackground(null);
                try
                {
                    shopImages = new Image[5];
                    shopImages[0] = Image.createImage("/motor1.png");
                    shopImages[1] = Image.createImage("/motor2.png");
                    shopImages[2] = Image.createImage("/motor3.png");
                    shopImages[3] = Image.createImage("/na.png");
                    shopImages[4] = Image.createImage("/check.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "BUYING MOTOR";
                menuCount = 2;
                itemCount = 3;
                
                ownedItem = (byte)(season.motor - 1);
                
                menuItems = new String[] { "BUY", "BACK" };
                itemNames = new String[] {"V6 3200CC", "V8 4600CC TURBO", "V8 5200CC GTI"};
                itemEnabled = new boolean[menuCount]; itemAffordable = new boolean[itemCount]; itemPrices = new int[itemCount];

                // Same price rule as for the tyres: the full table price of the new motor minus
                // half the price of the fitted one.
                itemPrices[0] = - SeasonTables.motorPrices[1] + (SeasonTables.motorPrices[season.motor] >> 1);
                itemPrices[1] = - SeasonTables.motorPrices[2] + (SeasonTables.motorPrices[season.motor] >> 1);
                itemPrices[2] = - SeasonTables.motorPrices[3] + (SeasonTables.motorPrices[season.motor] >> 1);
                
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                for(byte i = 0; i < itemCount; i++) {
                	if(-itemPrices[i] > season.money) itemAffordable[i] = false;
                	else itemAffordable[i] = true;
                }

                renderState = RENDER_PART_BOX;
            }
            break;

            case STATE_SHOP_O_ARMOR:
            {
                loadBackground(null);
                try
                {
                    shopImages = new Image[5];
                    shopImages[0] = Image.createImage("/armor1.png");
                    shopImages[1] = Image.createImage("/armor2.png");
                    shopImages[2] = Image.createImage("/armor3.png");
                    shopImages[3] = Image.createImage("/na.png");
                    shopImages[4] = Image.createImage("/check.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "BUYING ARMOR";
                menuCount = 2;
                itemCount = 3;
                
                ownedItem = (byte)(season.armor - 1);
                
                menuItems = new String[] { "BUY", "BACK" };
                
                itemNames = new String[] {"RUSTY METAL", "STEEL", "TITANIUM"};
                itemEnabled = new boolean[menuCount]; itemAffordable = new boolean[itemCount]; itemPrices = new int[itemCount];

                itemPrices[0] = - SeasonTables.armorPrices[1] + (SeasonTables.armorPrices[season.armor] >> 1);
                itemPrices[1] = - SeasonTables.armorPrices[2] + (SeasonTables.armorPrices[season.armor] >> 1);
                itemPrices[2] = - SeasonTables.armorPrices[3] + (SeasonTables.armorPrices[season.armor] >> 1);
                
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                for(byte i = 0; i < itemCount; i++) {
                	if(-itemPrices[i] > season.money) itemAffordable[i] = false;
                	else itemAffordable[i] = true;
                }

                renderState = RENDER_PART_BOX;
            }
            break;

            case STATE_SHOP_O_WEAPON:
            {
                loadBackground(null);
                try
                {
                    shopImages = new Image[5];
                    shopImages[0] = Image.createImage("/weapon1.png");
                    shopImages[1] = Image.createImage("/weapon2.png");
                    shopImages[2] = Image.createImage("/weapon3.png");
                    shopImages[3] = Image.createImage("/na.png");
                    shopImages[4] = Image.createImage("/check.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "BUYING WEAPONS";
                menuCount = 2;
                itemCount = 3;
                
                ownedItem = (byte)(season.weapon - 1);
                
                menuItems = new String[] { "BUY", "BACK" };
                
                itemNames = new String[] {"STEEL BUMPERS", "STEEL SPIKES", "TITANIUM SPIKES"};
                itemEnabled = new boolean[menuCount]; itemAffordable = new boolean[itemCount]; itemPrices = new int[itemCount];

                itemPrices[0] = - SeasonTables.weaponPrices[1] + (SeasonTables.weaponPrices[season.weapon] >> 1);
                itemPrices[1] = - SeasonTables.weaponPrices[2] + (SeasonTables.weaponPrices[season.weapon] >> 1);
                itemPrices[2] = - SeasonTables.weaponPrices[3] + (SeasonTables.weaponPrices[season.weapon] >> 1);
                
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                for(byte i = 0; i < itemCount; i++) {
                	if(-itemPrices[i] > season.money) itemAffordable[i] = false;
                	else itemAffordable[i] = true;
                }

                renderState = RENDER_PART_BOX;
            }
            break;

            case STATE_TRACK:
                loadBackground("/bgcar" + singleRaceCar + ".png");
                try
                {
                    // The maps sheet holds three 100x80 track pictures side by side. Slot 0 holds
                    // the sheet, so it is cut last.
                    shopImages = new Image[3];
                    shopImages[0] = Image.createImage("/maps.png");

                    shopImages[1] = cropImage(shopImages[0], 100, 0, 100, 80);
                    shopImages[2] = cropImage(shopImages[0], 200, 0, 100, 80);
                    shopImages[0] = cropImage(shopImages[0], 0, 0, 100, 80);
                } catch(Exception exc)
                {
                }
                screenTitle = "CHOOSE TRACK";
                menuCount = 2;
                itemCount = 3;
                
                menuItems = new String[] {"RACE!", "BACK"};
                
                itemNames = new String[] {"HAVOC ARENA", "SANDS OF DOOM", "CARNAGE"};
                itemEnabled = new boolean[menuCount];
                itemAffordable = new boolean[itemCount];
                
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                // Every track is selectable. itemPrices stays null, which hides the price labels.
                for(byte i = 0; i < itemCount; i++) itemAffordable[i] = true;
                
                renderState = RENDER_TRACK_BOX;
            break;

            case STATE_RACES:
                loadBackground("/bgcar" + season.car + ".png");

                try
                {
                    shopImages = new Image[11];
                    shopImages[0] = Image.createImage("/maps.png");
                    shopImages[1] = cropImage(shopImages[0], 100, 0, 100, 80);
                    shopImages[2] = cropImage(shopImages[0], 200, 0, 100, 80);
                    shopImages[0] = cropImage(shopImages[0], 0, 0, 100, 80);
                    
                    // Races 3-9 reuse the map of track i % 3, matching trackIndex = itemSelection
                    // % 3 when the race starts. Slot 10 is the not-available overlay, at
                    // itemCount.
                    for(int i = 3; i < 10; i++)
                        shopImages[i] = shopImages[i % 3];
                    
                    shopImages[10] = Image.createImage("/na.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "CHOOSE TRACK";
                menuCount = 2;
                itemCount = 10;

                menuItems = new String[] { "RACE!", "BACK" };
                itemNames = new String[] {"DEATH MATCH", "TEAM DEATH MATCH", "SUDDEN DEATH", "DEATH MATCH", 
                            "TEAM DEATH MATCH", "SUDDEN DEATH", "DEATH MATCH", "TEAM DEATH MATCH", "SUDDEN DEATH",
                            "ONE AGAINST ALL"};
                itemEnabled = new boolean[menuCount];
                itemAffordable = new boolean[itemCount];
                itemPrices = new int[itemCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                for(byte i = 0; i < itemCount; i++) {
                	// Race 0 is free, race 9 costs 100000, and any other race i costs 1000 + 2000
                	// i; for example, race 4 costs 9000. A won race pays three times this entry
                	// (see STATE_RESULTS).
                	if( i == 0 ) itemPrices[i] = 0;
                	else if(i == 9) itemPrices[i] = -100000;
                	else itemPrices[i] = -1000 - i * 2000;
                	if(-itemPrices[i] > season.money) itemAffordable[i] = false;
                	else itemAffordable[i] = true;
                }
                renderState = RENDER_TRACK_BOX;
            break;

            case STATE_TYPE:
                loadBackground("/bgmain.png");
                screenTitle = "RACE TYPE";
                menuCount = 5;
                
                menuItems = new String[] { 
                    "DEATH MATCH",
                    "TEAM DEATH MATCH",
                    "SUDDEN DEATH",
                    "ALL AGAINST ONE",
                    "BACK" };

                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                renderState = RENDER_LIST_BOX;
            break;

            case STATE_DIFFICULTY:
                loadBackground("/bgmain.png");
                screenTitle = "HARDNESS";
                menuCount = 4;
                
                menuItems = new String[] { "EASY", "NORMAL", "HARD", "BACK" };
                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                
                renderState = RENDER_LIST_BOX;
            break;

            case STATE_CAR:
            case STATE_BUY_CAR:
            {
                // Used both for a single race (STATE_CAR) and for the first car of a new season
                // (STATE_BUY_CAR). Neither sets prices or an owned item, so only the not-available
                // overlay image is loaded.
                loadBackground(null);
                
                try
                {
                    shopImages = new Image[4];
                    shopImages[0] = Image.createImage("/carSelect1.png");
                    shopImages[1] = Image.createImage("/carSelect2.png");
                    shopImages[2] = Image.createImage("/carSelect3.png");
                    shopImages[3] = Image.createImage("/na.png");
                } catch(Exception exc)
                {
                }
                screenTitle = "SELECT CAR";
                menuCount = 2;
                itemCount = 3;

                menuItems = new String[] { "SELECT", "BACK" };
                itemNames = new String[] {"EXECUTOR", "INTRUDER", "BLOODYMARY"};
                
                itemEnabled = new boolean[menuCount];
                itemAffordable = new boolean[itemCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                for(byte i = 0; i < itemCount; i++) itemAffordable[i] = true;
                renderState = RENDER_CAR_BOX;
            }
            break;

            case STATE_NEW_NAME_MENU2:
            {
                loadBackground("/bgcar" + season.car + ".png");
                screenTitle = "NEW NAME";
                renderState = RENDER_TEXT_INPUT;
            }
            break;

            case STATE_IN_GAME:
                // keyReleased only clears flags during STATE_IN_GAME, so flags left over from
                // before a menu are cleared on every entry.
                renderState = RENDER_GAME;
                // Oyun tuslarina basimi sifirla
                for(byte i = 0; i < 8; i++) keysDown[i] = false;
            break;

            case STATE_INGAME_MENU:
                // The game menu shows the background of the car in use.
                if(seasonMode == 1)                
                    loadBackground("/bgcar" + season.car + ".png");
                else
                    loadBackground("/bgcar" + singleRaceCar + ".png");
                
                screenTitle = "GAME MENU";
                menuCount = 2;
                
                menuItems = new String[] { "CONTINUE", "END RACE" };
                itemEnabled = new boolean[menuCount];
                for(byte i = 0; i < menuCount; i++) itemEnabled[i] = true;
                renderState = RENDER_LIST_BOX;
            break;

            case STATE_PLAYER_DEAD:
				renderState = RENDER_GAME;
			break; 

            case STATE_SIM_RACE:
                // run() calls simulateRace once the loading image has been painted. The race
                // images are released because nothing is drawn meanwhile.
                renderState = RENDER_LOADING;
                releaseGameImages();
				try{ loadingImage=Image.createImage("/bgload.png");}
				catch(Exception e){}
            break;

            case STATE_RESULTS:
                // The race images are no longer needed on the results page.
                releaseGameImages();

                // Single races and test drives are neither counted nor scored.
                if(seasonMode == 0 || season.testDrive == 1)
                {
                    loadBackground("/bgcar" + (seasonMode == 1 ? season.car : singleRaceCar) + ".png");
                } else
                {
                    loadBackground("/bgcar" + season.car + ".png");
                    // scoredRaces counts scored season races, and the season score is points /
                    // scoredRaces. Example: 1200 over 3 races is 400. Ordinary races add points *
                    // (matchIndex + 1); a survived final adds 10000.
                    season.scoredRaces++;

                    if(raceType != 3)
                    {
                        // Toplam skor
                        season.points += player.points * (matchIndex + 1);
                    } else
                        // Challenge match
                    if(!player.sunk)
                        season.points += 10000;

                }
                screenTitle = "RESULTS";

                if(raceType != 3)
                {
                    // One row per car, ranked by points.
                    menuCount = 6;
                    
                    // The names follow the build order of cars, where slot 0 is the player. In a
                    // season the season name replaces PLAYER.
                    menuItems = new String[] { 
                        "PLAYER ", "ZEK ", "DUMA ", "SONICA ", "BAINE ", "LIETTE "};
                    
                    if(seasonMode == 1)
                        menuItems[0] = season.seasonName + " ";
                    
                    // Points are appended before sorting, so each row stays paired with its car
                    // during the swaps below.
                    for(byte i = 0; i < 6; i++)
                        menuItems[i] += cars[i].points;
                    
                    // Puana gore sirala
                    for(int i = 0; i < 5; i++)
                        for(int j = i + 1; j < 6; j++)
                        {
                            if(cars[i].points < cars[j].points)
                            {
                                String tmpStr;
                                tmpStr = menuItems[i];
                                menuItems[i] = menuItems[j];
                                menuItems[j] = tmpStr;
                                
                                Boat tmpObj;
                                tmpObj = cars[i];
                                cars[i] = cars[j];
                                cars[j] = tmpObj;
                            }
                        }

                    // The prize is 3 * (1000 + 2000 * matchIndex) for first, half of that for
                    // second and a quarter for third, with nothing below third. Example:
                    // matchIndex 2 pays 15000, 7500 or 3750. The shift applies after the
                    // multiplication.
                    if(seasonMode == 1 && season.testDrive == 0 && matchIndex != 9)
                    {
                        if(player == cars[0])
                            season.money += 3 * (1000 + matchIndex * 2000);
                        else if(player == cars[1])
                            season.money += 3 * (1000 + matchIndex * 2000) >> 1;
                        else if(player == cars[2])
                            season.money += 3 * (1000 + matchIndex * 2000) >> 2;
                    } else if(seasonMode == 1 && season.testDrive == 1)
                    {
                        // Ends the test drive, so the next race is scored and paid.
                        season.testDrive = 0;
                    }
                        
                    // Prefixes each row with its rank, e.g. "1. ZEK 120".
                    for(byte i = 0; i < 6; i++)
                        menuItems[i] = (i + 1) + ". " + menuItems[i];
                } else
                {
                    // A one-against-all race shows only whether the player survived.
                    menuCount = 2;
                    if(player.sunk)
                        menuItems = new String[] { "YOU FAILED", "TO SURVIVE..."};
                    else
                    {
                        // A survived final ends the season; handleSelect then goes to
                        // STATE_SEASON_WON.
                        if(seasonMode == 1) 
                            seasonEndPending = true;
                        
                        menuItems = new String[] { "CONGRATULATIONS!", "YOU KILLED EVERYONE!" };
                    }
                }
                
                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_SEASON_WON:
            {
                loadBackground("/bgcar" + season.car + ".png");
                
                // The listed score is the season average, points / scoredRaces.
                int pos = insertHighScore(season.seasonName, season.points
                        / season.scoredRaces);
                screenTitle = "END OF SEASON";
                menuCount = 6;
                
                menuItems = new String[] { 
                    "CONGRATULATIONS!", 
                    "YOU WON THE SEASON!", 
                    "YOUR SCORE IS:", 
                    "" + season.points / season.scoredRaces,
                    "", "" };
                
                // insertHighScore returns 0 when the score did not enter the table, and a 1-based
                // rank otherwise.
                if(pos == 0)
                {
                    menuItems[4] = "YOU'RE NOT LISTED";
                    menuItems[5] = "IN HIGH SCORES...";
                } else
                {
                    menuItems[4] = "YOU BECAME " + pos + ".";
                    menuItems[5] = "IN HIGH SCORES!";
                }

                // Ends the season, so the main menu then disables CONTINUE SEASON.
                season = null;
                renderState = RENDER_INFO_PAGE;
            }
            break;

            case STATE_HIT_HELP:
                // The help pages chain on FIRE: STATE_INSTRUCTIONS, STATE_HIT_HELP,
                // STATE_CONTROLS, STATE_QUALITY_HELP, then the main menu.
                loadBackground("/bgmain.png");
                screenTitle = "HELP";
                menuCount = 8;
                
                menuItems = new String[] { 
                    "YOU GIVE MORE DAMAGE",
                    "WHEN YOU HIT THE CARS",
                    "WITH YOUR CAR'S FRONT.",
                    "IN SUDDEN DEATH MODE",
                    "THE DAMAGE IS 4 TIMES",
                    "MORE IN FRONTAL HITS.",
                    "ALWAYS TRY TO HIT THE",
                    "CARS FROM THEIR BACK." };

                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_CONTROLS:
                loadBackground("/bgmain.png");
                screenTitle = "HELP";
                menuCount = 13;
                
                menuItems = new String[] { 
                    "YOU CAN MOVE WITH",
                    "THE GAME BUTTONS,",
                    "LOOK BEHIND WITH 0",
                    "BUTTON, OPEN/CLOSE",
                    "THE RADAR WITH FIRE",
                    "BUTTON. YOU CAN USE",
                    "1, 3, 7 AND 9 BUTTONS",
                    "FOR MOVEMENT",
                    "COMBINATIONS. WHILE",
                    "IN GAME, YOU CAN",
                    "SWITCH TO INGAME",
                    "MENU BY PRESSING THE",
                    "MENU BUTTONS."};

                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_QUALITY_HELP:
                loadBackground("/bgmain.png");
                screenTitle = "HELP";
                menuCount = 5;
                
                menuItems = new String[] { 
                    "IF YOU HAVE MEMORY",
                    "OR SPEED PROBLEMS,",
                    "YOU CAN SET DISPLAY",
                    "QUALITY IN SETTINGS",
                    "TO LOW." };

                renderState = RENDER_INFO_PAGE;
            break;

            case STATE_TEST_DRIVE:
                // FIRE on this page starts season race 0 on track 0 with the test-drive bonus.
                loadBackground("/bgcar" + season.car + ".png");
                screenTitle = "TEST DRIVE";
                menuCount = 2;
                
                menuItems = new String[] { "LET'S SEE ITS", "PERFORMANCE" };

                renderState = RENDER_INFO_PAGE;
            break;

            default:
            break;
        }
        
        // Yeni durum en son ayarlanir; boylece hazirlik sirasinda
        // eski durum islenmez
        screenState = newScreenState;
    }
    
    /**
     * Places score in the ten-entry table, which is kept in descending order, and returns its
     * 1-based rank. It returns 0 when the score does not beat the tenth entry or when a store
     * fails. An equal score goes below the existing entry.
     */
    public final int insertHighScore(String seasonName, int score)
    {
        int i = 0;
        try
        {
            // A large starting bound lets the first test pass. The loop then reads record i
            // (1-based) into min and stops at the first record the score beats. Example: with
            // records 900, 700, 500 and score 600, it stops with i at 3.
            int min = 268435455;
            RecordStore rs;
            rs = RecordStore.openRecordStore("Scores", false);
            // Skorun gectigi ilk kaydi bul
            for(; score <= min && i < 10; i++, min = readInt(0, rs.getRecord(i)))
                ;
            rs.closeRecordStore();

            // The loop also stops when i reaches 10. A score not above record 10 is not listed.
            if(score <= min)
                return 0;

            // Converts the 1-based record number to an array slot; in the example, slot 2.
            i--;

            int[] allScores = new int[10];
            String[] allNames = new String[10];

            rs = RecordStore.openRecordStore("Scores", false);
            for(int j = 0; j < 10; j++)
                allScores[j] = readInt(0, rs.getRecord(j + 1));
            rs.closeRecordStore();

            rs = RecordStore.openRecordStore("Names", false);
            for(int j = 0; j < 10; j++)
            {
                // An empty name is an empty record, which getRecord() answers with null.
                byte[] nBytes = rs.getRecord(j + 1);
                allNames[j] = nBytes == null ? "" : new String(nBytes);
            }
            rs.closeRecordStore();

            // Entries from the slot downward move one place down, and the tenth drops out.
            for(int j = 9; j > i; j--)
            {
                allScores[j] = allScores[j - 1];
                allNames[j] = allNames[j - 1];
            }
            allScores[i] = score;
            allNames[i] = seasonName;

            saveHighScores(allNames, allScores);
            // The rank is slot + 1, which is 3 in the example.
            return i + 1;
        } catch(Exception exc)
        {
            return 0;
        }
    }

    public final String getHighScoreLine(int index)
    {
        // Builds "name score" for the 1-based record index from the two stores.
        byte[] score = null;
        String name = null;
        try
        {
            RecordStore rs = RecordStore.openRecordStore("Scores", false);
            score = rs.getRecord(index);
            rs.closeRecordStore();

            rs = RecordStore.openRecordStore("Names", false);
            byte[] nBytes = rs.getRecord(index);
            name = nBytes == null ? "" : new String(nBytes);
            rs.closeRecordStore();
        } catch(Exception exc)
        { }
        return name + " " + readInt(0, score);
    }

    public final void saveHighScores(String[] names, int[] scores)
    {
        // Both stores are deleted and rebuilt, so the records are numbered 1-10 in table order, as
        // the readers address them.
        byte [] temp = new byte[4];
    	   try
        {
            RecordStore.deleteRecordStore("Scores");
            RecordStore.deleteRecordStore("Names");
        } catch(Exception exc)
        {
        }

        try
        {

            RecordStore rs = RecordStore.openRecordStore("Names", true);
            for(int i = 0; i < 10; i++)
            {
                // An empty name becomes a zero-length record, which the readers turn back into "".
                byte[] nBytes = names[i].getBytes();
                rs.addRecord(nBytes, 0, nBytes.length);
            }
            rs.closeRecordStore();

   
            rs = RecordStore.openRecordStore("Scores", true);
            
            for(int i = 0; i < 10; i++)
            {
                // One 4-byte big-endian buffer is reused for every score.
                writeInt(scores[i], 0, temp);
                rs.addRecord(temp, 0, 4);
            }
            
            rs.closeRecordStore();

        } catch(Exception exc)
        { }
    }

    //== OYUN DONGUSU FONKSIYONLARI ===========================================
    
    public final void updateState()
    {
        // Handles at most one queued key per frame, with the handler chosen by renderState, then
        // runs that renderState's per-frame animation.
        switch( renderState )
        {
            case RENDER_GAME:
				// During a race the queued key is a menu, look-behind or radar key; steering comes
				// from keysDown.
				if( keyPending )
				{
					handleGameKey(pendingKey);
					keyPending = false;
				}

				// Geri sayim bitince yarisi ilerlet
				if( stateTimer < 30 ) stateTimer++;
				else if( stepRace() ) finishTimer++;
				
				// Kamerayi guncelle
				updateCamera();
			break;

        	// The loading work is done by run(), not here.
        	case RENDER_LOADING:
        	return;
        	
            case RENDER_LIST_BOX:
                // List keys go to handleMenuKey. The scroll then eases by 3 per frame, e.g. 10, 7,
                // 4, 1, 0.
                if(keyPending)
                {
                    handleMenuKey(pendingKey);
                    keyPending = false;
                }

                // Kaydirmayi yavasca sifira getir
                if(Math.abs(menuScroll) > 3)
                    menuScroll -= TrigLookup.sign(menuScroll) * 3;
                else                
                    menuScroll = 0;
                
            return;
            case RENDER_PART_BOX:
            case RENDER_CAR_BOX:
            case RENDER_TRACK_BOX:
                // Side boxes ease menuScroll by 5 and itemScroll by 30 per frame; for example, a
                // 114-pixel track slide runs 114, 84, 54, 24, 0.
                if(keyPending)
                {
                    handleSideKey(pendingKey);
                    keyPending = false;
                }

                // Kaydirmayi yavasca sifira getir
                if(Math.abs(menuScroll) > 5)
                    menuScroll -= TrigLookup.sign(menuScroll) * 5;
                else
                    menuScroll = 0;
                
                if(Math.abs(itemScroll) > 30)
                    itemScroll -= TrigLookup.sign(itemScroll) * 30;
                else                
                    itemScroll = 0;
                
            return;
            case RENDER_INFO_PAGE:
                // Info pages react only to FIRE, which handleSelect handles.
                if(keyPending)
                {
                    handleSelect(pendingKey);
                    keyPending = false;
                }
            break;
            case RENDER_TEXT_INPUT:
                if(keyPending)
                {
                    handleNameKey(pendingKey);
                    keyPending = false;
                }
            break;
            default:
            break;
        }
    }

    /**
     * Advances the race one step and returns whether it has finished. Input, smoke, effects and
     * enemy AI run once, followed by two substeps of steering, the fifteen car pairs, walls and
     * movement, and then the end rule for raceType. In STATE_SIM_RACE it returns before touching
     * screens. Otherwise it switches to STATE_PLAYER_DEAD when the player sinks, and re-enters
     * STATE_IN_GAME on every step after the finish.
     */
    public final boolean stepRace()
    {
        // A sunk player gets no new input.
        if(!player.sunk)
            readInput();

        // Partikul animasyonlari
        for(int i = 0; i < 6; i++) cars[i].updateSplashes();
        
        player.decayEffects();

        // Dusman arabalari yapay zekasi
        for(int i = 1; i < 6; i++)
            if(!cars[i].sunk)
                ((EnemyBoat) cars[i]).think();

        // Fizik iki alt adimda hesaplanir
        for(int substep = 0; substep < 2; substep++)
        {
            for(int i = 0; i < 6; i++) cars[i].steer();

            // Every pair i < j is tested once, fifteen pairs in all.
            for(int i = 0; i < 5; i++)
                for(int j = i + 1; j < 6; j++)
                    resolveCollision(cars[i], cars[j]);

            // Walls are handled after the pairs and before motion is recalculated and applied, so
            // both kinds of contact affect the same move.
            for(int i = 0; i < 6; i++)
            {
                collideWithWalls(cars[i]);
                cars[i].recalcMotion();
                cars[i].move();
            }
        }

        // Araba olum kontrolu
        int alive = 0;
        // The check stops once raceFinished is set, so the survival bonus is paid only once.
        if(!raceFinished)
            switch(raceType) 
            {
                // Death match and sudden death end when at most one car is afloat. The survivor,
                // if there is one, gets 100 points.
                case 0:
                case 2:
                for(int i = 0; i < 6; i++)
                    if(!cars[i].sunk)
                        alive++;
                // Tek araba kaldiysa yarisi bitir
                if(alive < 2)
                {
                    raceFinished = true;
                    // Hayatta kalana bonus
                    for(int i = 0; i < 6; i++)
                        if(!cars[i].sunk)
                            cars[i].addPoints(100);

                }
                break;

                // Team race, slots 0-2 against slots 3-5. When one side is gone, each car of the
                // other side that is afloat gets 100 points.
                case 1:
                    for(int i = 0; i < 3; i++)
                        if(!cars[i].sunk)
                            alive++;

                    if(alive == 0)
                    {
                        raceFinished = true;
                        for(int i = 3; i < 6; i++)
                            if(!cars[i].sunk)
                                cars[i].addPoints(100);
                    } else
                    {
                        alive = 0;
                        for(int i = 3; i < 6; i++)
                            if(!cars[i].sunk)
                                alive++;
                        if(alive == 0)
                        {
                            raceFinished = true;
                            for(int i = 0; i < 3; i++)
                                if(!cars[i].sunk)
                                    cars[i].addPoints(100);
                        }
                    }
                break;

                case 3:
                    // One against all ends when the player sinks or when all five enemies have
                    // sunk. No bonus is added here.
                    if(player.sunk)
                    {
                        raceFinished = true;
                        break;
                    }
                    for(int i = 1; i < 6; i++)
                        if(!cars[i].sunk)
                            alive++;

                    if(alive == 0)
                    {
                        raceFinished = true;                        
                    }
                break;

                default:
                break;
            }
        
        // In simulation the loop in simulateRace handles the end itself.
        if(screenState == STATE_SIM_RACE)
            return raceFinished;

        // The first step with the player sunk switches to the dead screen once. The screenState
        // check prevents repeated gotoState calls, which would reset frameCounter every frame.
        if(!raceFinished && player.sunk && screenState != STATE_PLAYER_DEAD)
            // oyuncu oldu
            gotoState(STATE_PLAYER_DEAD);
        else if(raceFinished)
            gotoState(STATE_IN_GAME);

        // After the finish, each step re-enters STATE_IN_GAME, also from the dead screen, because
        // run() moves on to results only from STATE_IN_GAME.
        return raceFinished;
    }

    /**
     * Pushes a car off the square arena walls at ±2970. Once a car's rear point is within 120
     * units of a wall, each of its four edges (corner i to corner i + 1) is tested against that
     * wall line. All contacts are averaged, and one impact carrying the wall's push is applied at
     * that point.
     */
    public final void collideWithWalls(Boat obj)
    {
        int contacts = 0;
        int totalForceX = 0, totalForceY = 0;

        if(obj.rearX >= 2850)
        {
            for(int i = 0; i < 4; i++)
                if(intersectSegments(obj.cornersX[i], obj.cornersY[i],
                        obj.cornersX[i + 1 & 3] - obj.cornersX[i],
                        obj.cornersY[i + 1 & 3] - obj.cornersY[i], 2970,
                        -4000, 0, 8000, contactPoints[contacts]))
                {
                    contacts++;
                    // The push points inward and is at least 15: (-3 * |speed * cos(heading)| -
                    // 30720) >> 11. For example, a car at rest gets -15, and |speed * cos| of 2048
                    // gives -18.
                    totalForceX = Math.abs(obj.speed * TrigLookup.cos(obj.heading))
                            * -3 - 30720 >> 11;
                }
        } else if(obj.rearX <= -2850)
        {
            for(int i = 0; i < 4; i++)
                if(intersectSegments(obj.cornersX[i], obj.cornersY[i],
                        obj.cornersX[i + 1 & 3] - obj.cornersX[i],
                        obj.cornersY[i + 1 & 3] - obj.cornersY[i], -2970,
                        -4000, 0, 8000, contactPoints[contacts]))
                {
                    contacts++;
                    totalForceX = Math.abs(obj.speed * TrigLookup.cos(obj.heading))
                            * 3 + 30720 >> 11;
                }
        }

        if(obj.rearY >= 2850)
        {
            for(int i = 0; i < 4; i++)
                if(intersectSegments(obj.cornersX[i], obj.cornersY[i],
                        obj.cornersX[i + 1 & 3] - obj.cornersX[i],
                        obj.cornersY[i + 1 & 3] - obj.cornersY[i], -4000,
                        2970, 8000, 0, contactPoints[contacts]))
                {
                    contacts++;
                    totalForceY = Math.abs(obj.speed * TrigLookup.sin(obj.heading))
                            * -3 - 30720 >> 11;
                    // Stops at four contacts because contactPoints has four slots.
                    if(contacts == 4)
                        break;
                }
        } else if(obj.rearY <= -2850)
        {
            for(int i = 0; i < 4; i++)
                if(intersectSegments(obj.cornersX[i], obj.cornersY[i],
                        obj.cornersX[i + 1 & 3] - obj.cornersX[i],
                        obj.cornersY[i + 1 & 3] - obj.cornersY[i], -4000,
                        -2970, 8000, 0, contactPoints[contacts]))
                {
                    contacts++;
                    totalForceY = Math.abs(obj.speed * TrigLookup.sin(obj.heading))
                            * 3 + 30720 >> 11;
                    if(contacts == 4)
                        break;
                }
        }

        if(contacts == 0)
            return;

        // Several contacts are averaged into slot 0.
        if(contacts > 1)
        {
            for(int i = 1; i < contacts; i++)
            {
                contactPoints[0][0] += contactPoints[i][0];
                contactPoints[0][1] += contactPoints[i][1];
            }
            contactPoints[0][0] /= contacts;
            contactPoints[0][1] /= contacts;
        }

        // Duvar itme kuvvetinin yonu ve buyuklugu
        int impactAngle = TrigLookup.normalizeAngle(TrigLookup.atan2(totalForceX,
                totalForceY));
        // Projecting the force onto its own direction gives its length; for example, a push of
        // (-15, 0) gives 15.
        int impactSpeed = Math.abs(totalForceX * TrigLookup.cos(impactAngle)
                + totalForceY * TrigLookup.sin(impactAngle)) >> 10;

        // The contact becomes an offset from the car's screenX/screenY point, and its length is
        // the lever arm passed to applyImpact. A wall passes no partner car and no spin term.
        contactPoints[0][0] -= obj.screenX;
        contactPoints[0][1] -= obj.screenY;
        int impactRadius = TrigLookup.isqrt(contactPoints[0][0]
                * contactPoints[0][0] + contactPoints[0][1] * contactPoints[0][1]);
        obj.applyImpact(contactPoints[0][0], contactPoints[0][1],
                impactSpeed, impactAngle, impactRadius, 0, null);
    }
    
    /**
     * Used when both cars are already spinning. It pushes them apart by 10 along the line between
     * their rear points, without using the contact geometry.
     */
    public final void knockBack(Boat a, Boat b)
    {
        int impactAngle = TrigLookup.normalizeAngle(TrigLookup.atan2(a.rearX
                - b.rearX, a.rearY - b.rearY));
        a.applyForce(impactAngle, 10);
        b.applyForce((impactAngle + 180) % 360, 10);
    }

    /**
     * Full car-to-car contact. It finds the touching edges and their average point, derives a push
     * direction from the relative velocity and the faces hit, and applies impacts of equal
     * magnitude to both cars.
     */
    public final void resolveCollision(Boat a, Boat b)
    {
        int sepX = a.rearX - b.rearX;
        int sepY = a.rearY - b.rearY;
        // Pairs farther apart than this squared distance are skipped before any edge test.
        if(sepX * sepX + sepY * sepY > 140836)
            return;
        
        int contacts = 0;
        // Two spinning cars are only pushed apart, and only once any pair of their edges meets.
        if(a.motionTimer != 0 && b.motionTimer != 0)
        {
            // Iki araba da savrulurken sadece temas olup olmadigina bak
            for(int i = 0; i < 4; i++)
            {
                for(int j = 0; j < 4; j++)
                {
                    if(intersectSegments(a.cornersX[i], a.cornersY[i],
                            a.cornersX[i + 1 & 3] - a.cornersX[i],
                            a.cornersY[i + 1 & 3] - a.cornersY[i],
                            b.cornersX[j], b.cornersY[j],
                            b.cornersX[j + 1 & 3] - b.cornersX[j],
                            b.cornersY[j + 1 & 3] - b.cornersY[j],
                            contactPoints[contacts]))
                    {
                        contacts = 1;
                        break;
                    }
                }
                if(contacts == 1)
                    break;
            }
            if(contacts == 1)
                knockBack(a, b);
            return;
        }

        // Relative velocity of a against b, with the 1024 scale of TrigLookup shifted back out.
        int totalForceX = a.speed * TrigLookup.cos(a.heading) - b.speed
                * TrigLookup.cos(b.heading) >> 10;

        int totalForceY = a.speed * TrigLookup.sin(a.heading) - b.speed
                * TrigLookup.sin(b.heading) >> 10;

        // carpisma acisini bul
        int impactAngle = TrigLookup.normalizeAngle(TrigLookup.atan2(totalForceX,
                totalForceY));
        // angle1 is the direction of that velocity in a's frame, and angle2 the opposite direction
        // in b's frame. Within 5 degrees of a multiple of 90, three edges are tested starting at
        // corner ((angle + 10) % 360) / 90; otherwise two edges are tested starting at corner
        // angle / 90. Example: angle1 88 gives three edges at corner 1, and angle1 40 gives two at
        // corner 0.
        int angle1 = TrigLookup.normalizeAngle(impactAngle - a.angle);
        int angle2 = TrigLookup.normalizeAngle(impactAngle + 180 - b.angle);
        int a1 = angle1 % 90;
        int b1 = angle2 % 90;
        int aVertexCount, bVertexCount;
        int aVertex, bVertex; 
        if(a1 < 5 || a1 > 85)
        {
            aVertexCount = 3;
            aVertex = ((angle1 + 10) % 360) / 90;
        } else
        {
            aVertexCount = 2;
            aVertex = angle1 / 90;
        }

        if(b1 < 5 || b1 > 85)
        {
            bVertexCount = 3;
            bVertex = ((angle2 + 10) % 360) / 90;
        } else
        {
            bVertexCount = 2;
            bVertex = angle2 / 90;
        }

        // iki araba da yan yana carpisiyor
        if(aVertexCount == 3 && bVertexCount == 3)
        {
            if(intersectSegments(a.cornersX[aVertex], a.cornersY[aVertex],
                    a.cornersX[aVertex + 1 & 3]
                            - a.cornersX[aVertex], a.cornersY[aVertex + 1 & 3]
                            - a.cornersY[aVertex],
                    b.cornersX[bVertex + 3 & 3], b.cornersY[bVertex + 3 & 3],
                    b.cornersX[bVertex] - b.cornersX[bVertex + 3 & 3],
                    b.cornersY[bVertex] - b.cornersY[bVertex + 3 & 3],
                    contactPoints[0]))
                contacts++;
            if(intersectSegments(a.cornersX[aVertex], a.cornersY[aVertex],
                    a.cornersX[aVertex + 1 & 3]
                            - a.cornersX[aVertex], a.cornersY[aVertex + 1 & 3]
                            - a.cornersY[aVertex],
                    b.cornersX[bVertex + 1 & 3],
                    b.cornersY[bVertex + 1 & 3],
                    b.cornersX[bVertex + 2 & 3]
                            - b.cornersX[bVertex + 1 & 3], b.cornersY[bVertex + 2 & 3]
                            - b.cornersY[bVertex + 1 & 3],
                    contactPoints[contacts]))
                contacts++;
            if(intersectSegments(a.cornersX[aVertex + 3 & 3],
                    a.cornersY[aVertex + 3 & 3], a.cornersX[aVertex]
                            - a.cornersX[aVertex + 3 & 3], a.cornersY[aVertex]
                            - a.cornersY[aVertex + 3 & 3], b.cornersX[bVertex],
                    b.cornersY[bVertex], 
                    b.cornersX[bVertex + 1 & 3] - b.cornersX[bVertex],
                    b.cornersY[bVertex + 1 & 3]
                            - b.cornersY[bVertex], contactPoints[contacts]))
                contacts++;
            if(intersectSegments(a.cornersX[aVertex + 1 & 3],
                    a.cornersY[aVertex + 1 & 3],
                    a.cornersX[aVertex + 2 & 3]
                            - a.cornersX[aVertex + 1 & 3],
                    a.cornersY[aVertex + 2 & 3]
                            - a.cornersY[aVertex + 1 & 3],
                    b.cornersX[bVertex], b.cornersY[bVertex],
                    b.cornersX[bVertex + 1 & 3] - b.cornersX[bVertex],
                    b.cornersY[bVertex + 1 & 3]
                            - b.cornersY[bVertex], contactPoints[contacts]))
                contacts++;

            // angle1 -1 marks a side-on hit, which is later pushed straight along impactAngle.
            if(contacts == 1)
            {
                angle1 = -1;
            }
            // Two or more contacts are reduced to the midpoint of the first two.
            if(contacts >= 2)
            {
                contactPoints[0][0] = contactPoints[0][0] + contactPoints[1][0] >> 1;
                contactPoints[0][1] = contactPoints[0][1] + contactPoints[1][1] >> 1;
                contacts = 1;
                angle1 = -1;
            }
        } else
        {
            // For three edges the start moves back one corner, so the edges on both sides of the
            // facing one are included. Up to nine edge pairs are tested, stopping at four hits.
            if(aVertexCount == 3)
                aVertex = (aVertex + 3) & 3;
            if(bVertexCount == 3)
                bVertex = (bVertex + 3) & 3;
            for(int j = 0; j < aVertexCount; j++)
            {
                for(int k = 0; k < bVertexCount; k++)
                {
                    if(intersectSegments(a.cornersX[aVertex + j & 3],
                            a.cornersY[aVertex + j & 3],
                            a.cornersX[aVertex + j + 1 & 3]
                                    - a.cornersX[aVertex + j & 3],
                            a.cornersY[aVertex + j + 1 & 3]
                                    - a.cornersY[aVertex + j & 3],
                            b.cornersX[bVertex + k & 3],
                            b.cornersY[bVertex + k & 3],
                            b.cornersX[bVertex + k + 1 & 3]
                                    - b.cornersX[bVertex + k & 3],
                            b.cornersY[bVertex + k + 1 & 3]
                                    - b.cornersY[bVertex + k & 3],
                            contactPoints[contacts]))
                    {
                        if(++contacts == 4)
                        {
                            break;
                        }
                    }
                }
                if(contacts == 4)
                    break;
            }

        }
        
        if(contacts == 0) return;
        if(contacts > 1)
        {
            for(int j = 1; j < contacts; j++)
            {
                contactPoints[0][0] += contactPoints[j][0];
                contactPoints[0][1] += contactPoints[j][1];
            }
            contactPoints[0][0] /= contacts;
            contactPoints[0][1] /= contacts;
        }
        // b's offset is taken first because slot 0 is overwritten with a's offset next.
        contactPoints[1][0] = contactPoints[0][0] - b.screenX;
        contactPoints[1][1] = contactPoints[0][1] - b.screenY;

        contactPoints[0][0] = contactPoints[0][0] - a.screenX;
        contactPoints[0][1] = contactPoints[0][1] - a.screenY;

        int aRadius, bRadius;

        aRadius = TrigLookup.isqrt(contactPoints[0][0] * contactPoints[0][0] + contactPoints[0][1] * contactPoints[0][1]);
        bRadius = TrigLookup.isqrt(contactPoints[1][0] * contactPoints[1][0] + contactPoints[1][1] * contactPoints[1][1]);

        // A contact exactly at either car's reference point gives no lever arm, and the collision
        // is dropped.
        if(aRadius == 0 || bRadius == 0)
            return;

        int aFaceOffset, bFaceOffset, dd1 = 0, dd2 = 0, aBias = 0, bBias = 0;
        int impactMagnitude;

        if(angle1 != -1)
        {
            // The angle of the contact around each car's rear point, relative to its heading. dd
            // is the angle within its quarter, and aBias/bBias is the nearest multiple of 90.
            // Example: 130 gives dd 40 and bias 90; 140 gives dd 50 and bias 180.
            angle1 = TrigLookup.normalizeAngle(TrigLookup.atan2(contactPoints[0][0]
                    + a.screenX - a.rearX, contactPoints[0][1] + a.screenY
                    - a.rearY)
                    - a.angle);
            angle2 = TrigLookup.normalizeAngle(TrigLookup.atan2(contactPoints[1][0]
                    + b.screenX - b.rearX, contactPoints[1][1] + b.screenY
                    - b.rearY)
                    - b.angle);
            dd1 = angle1 % 90;
            dd2 = angle2 % 90;

            if(dd1 < 45)
                aBias = angle1 - dd1;
            else
                aBias = (angle1 - dd1 + 90) % 360;
            if(dd2 < 45)
                bBias = angle2 - dd2;
            else
                bBias = (angle2 - dd2 + 90) % 360;
        }

        // Unless both contacts lie 36-53 degrees into their quarters, the push is mirrored about a
        // face. The face comes from the car whose contact lies farther from the 45-degree mark.
        if(angle1 != -1 && (dd1 / 18 != 2 || dd2 % 90 / 18 != 2))
        {
            // Koseye daha yakin olan arabanin kenarina gore yansit
            if(Math.abs(dd1 - 45) < Math.abs(dd2 - 45))
            {
                // The mirror is 2 * face - impactAngle, with 540 or 360 added to keep it positive.
                // In both branches aFaceOffset ends up as the mirrored direction and bFaceOffset
                // as its opposite. Example: face 0 and impactAngle 30 give aFaceOffset 330.
                bFaceOffset = (540 + (bBias + b.angle << 1) - impactAngle) % 360;
                aFaceOffset = (bFaceOffset + 180) % 360;
            } else
            {
                aFaceOffset = (360 + (aBias + a.angle << 1) - impactAngle) % 360;
                bFaceOffset = (aFaceOffset + 180) % 360;
            }
        } else
        {
            // Side-on hits and mid-quarter hits push straight along the relative velocity.
            aFaceOffset = impactAngle;
            bFaceOffset = (impactAngle + 180) % 360;
        }

        // The relative speed along aFaceOffset, plus 10 so that even a grazing contact pushes.
        impactMagnitude = Math.abs(totalForceX * TrigLookup.cos(aFaceOffset)
                + totalForceY * TrigLookup.sin(aFaceOffset) >> 10) + 10;

        // Each car gets the other car's direction, and a spin term made from the other's lever arm
        // and angular velocity.
        a.applyImpact(contactPoints[0][0], contactPoints[0][1],
                impactMagnitude, bFaceOffset, aRadius, -bRadius
                        * b.angularVelocity, b);

        b.applyImpact(contactPoints[1][0], contactPoints[1][1],
                impactMagnitude, aFaceOffset, bRadius, -aRadius
                        * a.angularVelocity, a);
    }

    /**
     * Tests segment A, from (ra_x0, ra_y0) along (ra_dx, ra_dy), against segment B given the same
     * way. On a hit it writes the point into point[0..1] and returns true. Parallel segments (det
     * 0) never count, even when they overlap.
     */
    public final boolean intersectSegments(int ra_x0, int ra_y0,
            int ra_dx, int ra_dy, int rb_x0, int rb_y0,
            int rb_dx, int rb_dy, int[] point)
    {
        final int det = ra_dx * rb_dy - ra_dy * rb_dx;
        if(det == 0)
            return false;

        final int rab_x = ra_x0 - rb_x0;
        final int rab_y = ra_y0 - rb_y0;

        // 1024 tabanli sabit noktali parametreler
        final int t1 = (rb_dx * rab_y - rb_dy * rab_x << 10) / det;
        // t1 and t2 are the positions along A and along B in steps of 1/1024; both must lie in
        // 0-1024 for the segments to meet. Example: A (0,0)+(10,0) and B (5,-5)+(0,10) give det
        // 100, t1 = t2 = 512, and the point (5, 0).
        if(t1 < 0 || t1 > 1024)
            return false;

        final int t2 = (ra_dx * rab_y - ra_dy * rab_x << 10) / det;
        if(t2 < 0 || t2 > 1024)
            return false;

        point[0] = ra_x0 + (t1 * ra_dx >> 10);
        point[1] = ra_y0 + (t1 * ra_dy >> 10);

        return true;
    }
    
    /**
     * Turns the eight held-key flags into drive and turn values of -1, 0 or +1, with opposite keys
     * cancelling. Example: KEY_NUM1 together with RIGHT gives drive +1 and turn 0.
     */
    public final void readInput()
    {
        turnInput = 0;
        driveInput = 0;

        if(keysDown[KEYI_UPLEFT] || keysDown[KEYI_UP]
                || keysDown[KEYI_UPRIGHT])
            driveInput++;
        if(keysDown[KEYI_DOWNLEFT] || keysDown[KEYI_DOWN]
                || keysDown[KEYI_DOWNRIGHT])
            driveInput--;
        if(keysDown[KEYI_UPLEFT] || keysDown[KEYI_LEFT]
                || keysDown[KEYI_DOWNLEFT])
            turnInput--;
        if(keysDown[KEYI_UPRIGHT] || keysDown[KEYI_RIGHT]
                || keysDown[KEYI_DOWNRIGHT])
            turnInput++;

        player.setDriveDirection(driveInput);
        player.setTurnRate(turnInput);
    }

    /**
     * Turns the camera heading toward the player's angle, or its reverse when looking behind, with
     * eased speed. It then places the camera 512 world units behind the player's rear point along
     * that heading.
     */
    public final void updateCamera()
    {
        targetHeading = player.angle;

        if(lookBehind == 1)
            targetHeading = (targetHeading + 180) % 360;

        if(cameraHeading != targetHeading)
        {
        	int deltaAngle = targetHeading - cameraHeading;
            // Takes the short way round; for example, a gap of 350 becomes -10.
            if(Math.abs(deltaAngle) > 180)
                deltaAngle -= TrigLookup.sign(deltaAngle) * 360;

            // Aims at half the remaining gap each frame, and at least one degree.
            headingStep = deltaAngle / 2;
            if(headingStep == 0)
                headingStep = TrigLookup.sign(deltaAngle);

            // The speed changes by at most 4 per frame toward that aim, and the camera snaps to
            // the target once the gap is smaller than the speed. Example: turning from 0 toward a
            // target of 40 moves the camera to 4, then to 12.
            if(headingSpeed != headingStep)
                headingSpeed += TrigLookup.sign(headingStep - headingSpeed) << 2;

            if(Math.abs(deltaAngle) < Math.abs(headingSpeed))
                cameraHeading = targetHeading;
            else
                cameraHeading += headingSpeed;

        } else
        {
            headingSpeed = 0;
        }
        cameraHeading = TrigLookup.normalizeAngle(cameraHeading);

        // Kamera oyuncunun arkasinda durur
        int heading = (cameraHeading + 180) % 360;
        
        cameraX = player.rearX + (TrigLookup.cos(heading) >> 1);
        cameraY = player.rearY + (TrigLookup.sin(heading) >> 1);

    }

    /**
     * Projects a ground point for the current camera. It returns false when the point lies behind
     * the camera plane; otherwise it fills screenPos with x from the left, y above the screen
     * bottom, and depth.
     */
    public final boolean worldToScreen(int worldX, int worldY, int[] screenPos)
    {
        worldX -= cameraX;
        worldY -= cameraY;
        int angle = 0;

        // Rotating by 90 - cameraHeading puts the camera's heading along +screenY, the forward
        // axis.
        int screenX = worldX * TrigLookup.cos((450 - cameraHeading) % 360) - worldY
                * TrigLookup.sin((450 - cameraHeading) % 360) >> 10;
        int screenY = worldY * TrigLookup.cos((450 - cameraHeading) % 360) + worldX
                * TrigLookup.sin((450 - cameraHeading) % 360) >> 10;

        // Kamera egimi
        int depth = screenY * tiltCos - -260 * tiltSin >> 10;
        // Height grows with depth, which lifts far points toward the horizon; the tilt uses a
        // fixed vertical offset of -260.
        int height = -260 * tiltCos + depth * tiltSin >> 10;

        if(depth <= 0)
            return false;
        // A perspective divide with focal length 176 around centre 88. Example: x 100 at depth 880
        // lands 20 pixels right of centre.
        screenPos[0] = screenX * 176 / depth + 88;
        screenPos[1] = height * 176 / depth + 88;
        screenPos[2] = depth;

        return true;
    }

    /**
     * @param zPos
     *            Derinlik; kucuk deger yakindir
     * @return Girilen z degeri icin olcek indexini dondurur.
     */
    public final byte scaleBucket(int zPos)
    {
        // Example: depth 700 gives bucket 2, whose images are 6/8 of full size.
        if(zPos < 590) return 0;
        if(zPos < 681) return 1;
        if(zPos < 807) return 2;
        if(zPos < 990) return 3;
        if(zPos < 1283) return 4;

        return 5;
    }

    /**
     * Draws one car, plus the player's dust and the team marker when asked. isPlayer true means
     * the 8-view player set; false means the 7-view enemy set.
     */
    public final void drawCar(int carX, int carY, int carAngle, Image[][][] images,
            byte[][] offsetsX, byte[][] offsetsY, boolean marker, boolean isPlayer)
    {
        // Kameranin arkasindaysa cizme
        if((player.rearX - cameraX) * (carX - cameraX) + (player.rearY - cameraY) * (carY - cameraY) < 0)
            return;

        // The test above keeps only cars on the player's side of the camera, by the sign of the
        // dot product. After this projection, scratch holds x, y from the screen bottom, and
        // depth.
        if(!worldToScreen(carX, carY, scratch))
            return;

        int x = scratch[0], y = scratch[1], angle;
        // The x range is wider than the screen so that large sprites partly on screen pass. The
        // exact test by half width comes later.
        if(x < -122 || x >= 298)                    
            return;

        if(y < 0) return;
        
        // Clamping to 99 keeps the sprite's base no higher than screen row 109, just under the
        // ground's top at row 108.
        if(y > 99) 
            y = 99;
        // The view angle is the car's heading relative to the camera, plus a skew of 20 * (x - 88)
        // / (40 + y) so that cars off to the side turn further. Example: x 148 and y 20 add 20
        // degrees.
        angle = TrigLookup.normalizeAngle(carAngle - cameraHeading + 20 * (x - 88) / (40 + y));

        if(isPlayer)
        {
            // Dust state advances here, once per paint, and only while the player's car passes the
            // checks above. Dust starts when driveDirection is 1 below velocityX 50000 with no
            // cooldown. After 30 frames it continues only while that holds. When it stops, a
            // 3-frame cooldown shows the fading puff.
            if(dustTimer > 0)
            {
                if(dustTimer < 30)
                {
                    if(player.driveDirection == 1)
                        dustTimer++;
                    else
                    {
                        dustTimer = 0;
                        dustCooldown = 3;
                    }
                } else
                {
                    if(player.velocityX < 50000 && player.driveDirection == 1)
                        dustTimer++;
                    else
                    {
                        dustTimer = 0;
                        dustCooldown = 3;
                    }
                }
            } else if(dustCooldown == 0 && player.velocityX < 50000
                    && player.driveDirection == 1)
                dustTimer++;
            else if(dustCooldown > 0)
                dustCooldown--;
        }

        // Angles 0-179 use the plain images. Angles 180-359 use the mirrored ones, with the angle
        // reflected as 360 - angle.
        if(angle < 180)
        {
            int spriteIndex;
            // Enemy views step every 30 degrees: (angle + 15) / 30 maps 0-14 to view 0 and 165-179
            // to view 6. The player's eight views split more finely near 0: 0-2 is view 0, 3-14 is
            // view 1, and after that 1 + (angle + 15) / 30. Example: angle 100 is enemy view 3 and
            // player view 4.
            if(isPlayer)
            {
                if(angle < 3) spriteIndex = 0;
                else if(angle < 15) spriteIndex = 1;
                else
                    spriteIndex = 1 + (angle + 15) / 30;
            } else
            {
                spriteIndex = (angle + 15) / 30;
            }

            byte zIndex = scaleBucket(scratch[2]);

            // Skips the car if it lies fully beyond either screen edge.
            if(x + offsetsX[zIndex][spriteIndex] < 0
                    || x - offsetsX[zIndex][spriteIndex] >= SCREEN_WIDTH)
                return;

            // BOTTOM anchoring with half the height added centres the sprite vertically on the
            // projected point.
            graphics.drawImage(images[zIndex][spriteIndex][0], x, 
                    SCREEN_HEIGHT - y + offsetsY[zIndex][spriteIndex],
                               Graphics.BOTTOM | Graphics.HCENTER);

            // Dust is drawn only for the player, and only for views 0 and 1.
            if(isPlayer && spriteIndex < 2 && (dustTimer > 0 || dustCooldown > 0))
            {
                int carRow;
                if(seasonMode == 1)
                    carRow = season.car - 1;
                else
                    carRow = singleRaceCar - 1;

                int dustImg;
                // While fading, cooldown 3 or 2 shows puff 1 and cooldown 1 shows puff 0. While
                // driving, timer 1 shows puff 0, and after that puffs 1 and 2 alternate every two
                // frames (timer 2-3 gives 1, timer 4-5 gives 2).
                if(dustCooldown > 0)
                    dustImg = dustCooldown >> 1;
                else
                {
                    if(dustTimer < 2) dustImg = 0;
                    else
                        dustImg = ((dustTimer >> 1) - 1 & 1) + 1;
                }

                // The plain puff is anchored by its right edge and the mirrored one by its left
                // edge, one on each side of the car, using offsets per car and per view.
                graphics.drawImage(
                        dustImages[dustImg][0],
                        x + SeasonTables.dustOffsetX[carRow][spriteIndex][0],
                        SCREEN_HEIGHT - y + offsetsY[zIndex][spriteIndex]
                                         + SeasonTables.dustOffsetY[carRow][spriteIndex][0],
                                         Graphics.BOTTOM | Graphics.RIGHT);

                graphics.drawImage(
                        dustImages[dustImg][1],
                        x + SeasonTables.dustOffsetX[carRow][spriteIndex][1],
                        SCREEN_HEIGHT - y + offsetsY[zIndex][spriteIndex]
                                         + SeasonTables.dustOffsetY[carRow][spriteIndex][1],
                                         Graphics.BOTTOM | Graphics.LEFT);
            }

            if(marker)
            {
                // The marker's bottom meets the car's top edge.
                graphics.drawImage(markerImages[zIndex], x, 
                        SCREEN_HEIGHT - y - offsetsY[zIndex][spriteIndex],
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else
        {
            int spriteIndex;
            if(isPlayer)
            {
                if(angle < 3) spriteIndex = 0;
                else if(angle < 15) spriteIndex = 1;
                else
                    spriteIndex = 1 + (360 - angle + 15) / 30;
            } else
            {
                spriteIndex = (360 - angle + 15) / 30;
            }

            byte zIndex = scaleBucket(scratch[2]);
            if(x + offsetsX[zIndex][spriteIndex] < 0
                    || x - offsetsX[zIndex][spriteIndex] >= SCREEN_WIDTH)
                return;

            graphics.drawImage(images[zIndex][spriteIndex][1], x, 
                    SCREEN_HEIGHT - y + offsetsY[zIndex][spriteIndex],
                               Graphics.BOTTOM | Graphics.HCENTER);

            if(isPlayer && spriteIndex < 2 && (dustTimer > 0 || dustCooldown > 0))
            {
                int carRow;
                if(seasonMode == 1)
                    carRow = season.car - 1;
                else
                    carRow = singleRaceCar - 1;

                int dustImg;
                if(dustCooldown > 0)
                    dustImg = dustCooldown >> 1;
                else
                {
                    if(dustTimer < 2) dustImg = 0;
                    else
                        dustImg = ((dustTimer >> 1) - 1 & 1) + 1;
                }    

                // For a mirrored view the offsets are subtracted, and the plain and mirrored puffs
                // and their anchors swap sides.
                graphics.drawImage(
                        dustImages[dustImg][1],
                        x - SeasonTables.dustOffsetX[carRow][spriteIndex][0],
                        SCREEN_HEIGHT - y + offsetsY[zIndex][spriteIndex]
                                         + SeasonTables.dustOffsetY[carRow][spriteIndex][0],
                                         Graphics.BOTTOM | Graphics.LEFT);

                graphics.drawImage(
                        dustImages[dustImg][0],
                        x - SeasonTables.dustOffsetX[carRow][spriteIndex][1],
                        SCREEN_HEIGHT - y + offsetsY[zIndex][spriteIndex]
                                         + SeasonTables.dustOffsetY[carRow][spriteIndex][1],
                                         Graphics.BOTTOM | Graphics.RIGHT);
            }

            if(marker)
            {
                graphics.drawImage(markerImages[zIndex], x, 
                        SCREEN_HEIGHT - y - offsetsY[zIndex][spriteIndex],
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    public final void drawParticle(Splash particle)
    {
        // A negative dot product of camera-to-player and camera-to-point means the point is behind
        // the camera. drawCar and drawWall use the same test.
        if((player.rearX - cameraX) * (particle.posX - cameraX) + (player.rearY - cameraY) * (particle.posY - cameraY) < 0)
            return;

        if(!worldToScreen(particle.posX, particle.posY, scratch))
            return;
        
        int x = scratch[0], y = scratch[1];

        // Ekran sinirlari disindaysa cizme
        if(x < -40 || x >= 216)                    
            return;
        
        if(y < 0) return;
        if(y > 99) y = 99;

        byte zIndex = scaleBucket(scratch[2]);

        // A depth of 0 would divide by zero. spread / depth lifts the smoke, more for nearer
        // particles.
        if(scratch[2] == 0) scratch[2] = 1;
        
        graphics.drawImage(smokeImages[zIndex], x, SCREEN_HEIGHT - y - particle.spread / scratch[2], Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws one arena wall as a filled quadrilateral from its two ground points up to heights of
     * 50000 / depth. Before that it skips walls by facing and clips any end behind the camera to a
     * side of the view.
     */
    public final void drawWall(int x1, int y1, int x2, int y2, short angle,
            int color)
    {
        int a1, a2, wallHeight1, wallHeight2;
        boolean behind1, behind2;
        int screenX1, screenY1, screenX2, screenY2;

        // Kameraya bakan duvarlari ciz
        short relativeAngle = (short)((360 + cameraHeading - angle) % 360);
        // A wall is skipped while the camera heading lies within 45 degrees of the wall's angle.
        // Example: wall 270 with heading 300 gives 30, so the wall is skipped.
        if((relativeAngle < 45) || (relativeAngle > 315))
            return;

        a1 = (player.rearX - cameraX) * (x1 - cameraX) + (player.rearY - cameraY) * (y1 - cameraY);
        
        a2 = (player.rearX - cameraX) * (x2 - cameraX) + (player.rearY - cameraY) * (y2 - cameraY);
        
        behind1 = a1 < 0;

        behind2 = a2 < 0;

        if(behind1 && behind2)
            return;

        // Kamera arkasinda kalan ucu gorus sinirinda kes
        if(behind2)
        {
            // An end behind the camera is moved to where the wall crosses a ray from the camera.
            // The ray is at heading + 310 for the second end and heading + 50 for the first, i.e.
            // 50 degrees to either side.
            TrigLookup.intersectLines(x1, y1, x2 - x1, y2 - y1, cameraX, cameraY,
                            TrigLookup.cos((cameraHeading + 310) % 360),
                            TrigLookup.sin((cameraHeading + 310) % 360),
                            scratch);
            x2 = scratch[0]; y2 = scratch[1];
        }

        if(behind1)
        {
            TrigLookup.intersectLines(x1, y1, x2 - x1, y2 - y1, cameraX, cameraY,
                            TrigLookup.cos((cameraHeading + 50) % 360),
                            TrigLookup.sin((cameraHeading + 50) % 360),
                            scratch);
            x1 = scratch[0]; y1 = scratch[1];
        }

        // Ekrana projeksiyon (duvar)
        if(!worldToScreen(x1, y1, scratch)) return;
        screenX1 = scratch[0]; screenY1 = scratch[1];

        if(scratch[2] == 0) scratch[2] = 1;
        // Wall height in pixels falls with depth; for example, depth 500 gives 100.
        wallHeight1 = 50000 / scratch[2];

        if(!worldToScreen(x2, y2, scratch)) return;
        screenX2 = scratch[0]; screenY2 = scratch[1];

        if(scratch[2] == 0) scratch[2] = 1;
        wallHeight2 = 50000 / scratch[2];

        // The bases are clamped to 99, the same limit as for sprites.
        if(screenY1 > 99)
            screenY1 = 99;
        if(screenY2 > 99)
            screenY2 = 99;

        graphics.setColor(color);
        
        // Two triangles make up the quadrilateral between the base line and the top line.
        graphics.fillTriangle(screenX1,   SCREEN_HEIGHT - screenY1,
                              screenX1,   SCREEN_HEIGHT - screenY1 - wallHeight1,
                              screenX2,   SCREEN_HEIGHT - screenY2);

        graphics.fillTriangle(screenX1,   SCREEN_HEIGHT - screenY1 - wallHeight1, 
                              screenX2,   SCREEN_HEIGHT - screenY2 - wallHeight2,
                              screenX2,   SCREEN_HEIGHT - screenY2);
    }
    
  //==========================================================================  
    
    public final int nextEnabled(int start)
    {
        // Steps forward, wrapping, until it reaches an enabled row. At least one row of
        // itemEnabled[0..menuCount-1] must be enabled, or the loop never ends.
        do 
            start = (start + 1) % menuCount;
        while(!itemEnabled[start]);
        return start;
    }

    public final int prevEnabled(int start)
    {
        // Adding menuCount - 1 instead of subtracting 1 keeps the modulo non-negative.
        do 
            start = (start + menuCount - 1) % menuCount;
        while(!itemEnabled[start]);
        return start;
    }

    
    public final int slideOffsetX()
    {
    	// The offset shrinks to 0 over five frames; for example, direction 0 at frame 2 gives 176
    	// - 70 = 106. Directions 2 and 3 leave x at 0.
    	int frame = (frameCounter > 5 ? 5 : frameCounter), ret = 0;        
    	if( slideDirection == 0 )
			ret = SCREEN_WIDTH - SCREEN_WIDTH * frame / 5;
    	else if( slideDirection == 1 )
    		ret = SCREEN_WIDTH * frame / 5 - SCREEN_WIDTH;
    	return ret;
    }
    
    public final int slideOffsetY()
    {
    	// The vertical counterpart, for directions 2 and 3.
    	int frame = (frameCounter > 5 ? 5 : frameCounter), ret = 0;        
    	if( slideDirection == 2 )
			ret = SCREEN_HEIGHT - SCREEN_HEIGHT * frame / 5;
    	else if( slideDirection == 3 )
    		ret = SCREEN_HEIGHT * frame / 5 - SCREEN_HEIGHT;
    	return ret;
    }
    
    public final void drawBackground()
    {
        int offsetX = slideOffsetX(), offsetY = slideOffsetY();
    	// Without a background image, the sliding screen area is filled black.
    	if( backgroundImage == null )
    	{
            graphics.setColor(BLACK);
			graphics.fillRect(offsetX, offsetY, SCREEN_WIDTH, SCREEN_HEIGHT);
    	}
    	else
    	{
            graphics.drawImage(backgroundImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
    	}
    }
    
    public final void drawMenuItems()
    {
        // Shows the previous enabled row, the selection and the next enabled row inside a 19-pixel
        // window at y 179, all shifted by menuScroll.
        int offsetX = slideOffsetX(), offsetY = slideOffsetY();
        graphics.drawImage(menuBoxImage, 88 + offsetX, 176 + offsetY, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(topArrowImage, 88 + offsetX, 169 + offsetY, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(bottomArrowImage, 88 + offsetX, 202 + offsetY, Graphics.TOP | Graphics.HCENTER);
        
        graphics.clipRect(0, 179 + offsetY, SCREEN_WIDTH, 19);    

        font.drawText(graphics, ORANGE, menuItems[prevEnabled(menuSelection)], 88 + offsetX, 175 + menuScroll + offsetY, Graphics.TOP | Graphics.HCENTER);            
        font.drawText(graphics, WHITE, menuItems[menuSelection], 88 + offsetX, 185 + menuScroll + offsetY, Graphics.TOP | Graphics.HCENTER);
        font.drawText(graphics, ORANGE, menuItems[nextEnabled(menuSelection)], 88 + offsetX, 195 + menuScroll + offsetY, Graphics.TOP | Graphics.HCENTER);
        // A scroll of +10 after a move down draws the rows 10 pixels lower, so the row two above
        // the selection also shows. A scroll of -10 likewise adds the row two below.
        if( menuScroll < 0 )
        	font.drawText(graphics, ORANGE, menuItems[nextEnabled(nextEnabled(menuSelection))], 88 + offsetX, 205 + menuScroll + offsetY, Graphics.TOP | Graphics.HCENTER);
        else if( menuScroll > 0 )
        	font.drawText(graphics, ORANGE, menuItems[prevEnabled(prevEnabled(menuSelection))], 88 + offsetX, 165 + menuScroll + offsetY, Graphics.TOP | Graphics.HCENTER);
        
        // Restores the full-screen clip for later drawing.
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
    
    public final void drawLabelBox(int y, String text, int color)
    {
        int offsetX = slideOffsetX(), offsetY = slideOffsetY();
        graphics.drawImage(singleBoxImage, 88 + offsetX, y + offsetY, Graphics.TOP | Graphics.HCENTER);
        font.drawText(graphics, color, text, 88 + offsetX, y + 2 + offsetY, Graphics.TOP | Graphics.HCENTER);
    }
    
    public final void drawBox(int y, int height)
    {
        int offsetX = slideOffsetX(), offsetY = slideOffsetY();
    	// A box of height rows: the top cap at y, height middle images 10 pixels apart starting at
    	// y + 5, and the flipped cap at y + 5 + 10 * height. Example: height 4 puts the caps at y
    	// and y + 45.
    	graphics.drawImage(boxTopImage, 88 + offsetX, y + offsetY, Graphics.TOP | Graphics.HCENTER);
    	graphics.drawImage(boxTopFlipped, 88 + offsetX, y + height * 10 + 5 + offsetY, Graphics.TOP | Graphics.HCENTER);
    	for( int i = 0; i < height; i++ )
    		graphics.drawImage(boxMiddleImage, 88 + offsetX, y + 5 + i * 10 + offsetY, Graphics.TOP | Graphics.HCENTER);
    }
   
    
    //==========================================================================
    public final void paint(Graphics graphics)
    {
    	// Each paint counts one frame. frameCounter drives the splash and slide timing.
    	frameCounter++;
    	this.graphics = graphics;
    	// The whole canvas, which can be larger than 176x208, is cleared only once. Later frames
    	// draw only inside the fixed area.
    	if( needsClear )
    	{
    		needsClear = false;
    		graphics.setColor(BLACK);
    		graphics.fillRect(0, 0, getWidth(), getHeight());
    	}
    	
    	graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    	switch(renderState)
    	{ 
    		case RENDER_SPLASH:
    			graphics.setColor(BLACK);
    			graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    			// Splash timeline by frame: 3-37 show the splash image, 38-42 are black, and 43-57
    			// show the menu background. At frame 50 it waits for a key, and at frame 60 it
    			// ends the splash loop in run().
    			if( frameCounter > 2 && frameCounter < 38 )
    			{
    				graphics.drawImage(splashImage, 88, 104 - splashImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    				return;
    			}
    			if( frameCounter > 42 && frameCounter < 58 )
    				graphics.drawImage(backgroundImage, 88, 0, Graphics.TOP | Graphics.HCENTER);
    			// The wait starts after frame 50's image is drawn. keyPressed resumes at 50, so
    			// the next paint is frame 51.
    			if( frameCounter == 50 )
    			{
    				// tusa basilmasini bekle
    				renderState = RENDER_SPLASH_WAIT;
    				return;
    			}
    			if( frameCounter == 60 )
    			{
    				screenState = STATE_INIT;
    				return;
    			}
    		break;

    		case RENDER_GAME: {
			// The clip rectangle used during a shake; the defaults cover the whole screen.
			int clipX = 0, clipY = 0, clipW = SCREEN_WIDTH, clipH = SCREEN_HEIGHT;
			// Darbe sonrasi ekran sallanmasi
			if( player.shake > 0 )
			{
				int shakeX, shakeY;
				// The shake moves the picture by player.shake along relativeAngle, on the opposite
				// side every other frame. The clip drops the strip pushed off screen; the gap is
				// painted black at the end of this case.
				if(shakeParity == 0) 
				{
					shakeX = player.shake * TrigLookup.sin((player.relativeAngle + 180) % 360) >> 10;
					shakeY = player.shake * TrigLookup.cos((player.relativeAngle + 180) % 360) >> 10;
				}
				else 
				{    
					shakeX = player.shake * TrigLookup.sin(player.relativeAngle) >> 10; 
					shakeY = player.shake * TrigLookup.cos(player.relativeAngle) >> 10;			   
				}
				shakeParity = (byte)(shakeParity + 1 & 1);
				// Example: shakeX -3 clips the left 3 columns of the moved picture and keeps a
				// width of 173.
				if( shakeX < 0 )
				{
					clipX = -shakeX;
					clipW = SCREEN_WIDTH + shakeX;
				}
				else
				{    
					clipW = SCREEN_WIDTH - shakeX;    
				}

				if( shakeY < 0 )
				{
					clipY = -shakeY;
					clipH = SCREEN_HEIGHT + shakeY;
				}
				else
				{ 
					clipH = SCREEN_HEIGHT - shakeY;
				}
				graphics.translate(shakeX, shakeY);
				graphics.setClip(clipX, clipY, clipW, clipH);
			}
			else
			{
				// Resetting the parity makes each new shake start on the same side.
				shakeParity = 0;
			}
			// gokyuzu
			graphics.setColor(SeasonTables.skyColors[trackIndex]);
			// The sky covers rows 0-107, and the ground strips start at row 108.
			graphics.fillRect(0, 0, SCREEN_WIDTH, 108);
			// zemin dokusunu hiza gore kaydir
			roadOffset = (short)((roadOffset + ((-lookBehind * 2 + 1) * player.velocityX >> 10) + 5000) % 5000);
			if( quality == 1 )
			{
				// The ground scrolls one full 176-pixel width per 90 degrees of heading, and the
				// background scrolls 704 pixels per 360 degrees. Each is drawn twice, the second
				// copy one width to the left, to cover the screen.
				graphics.drawImage(groundImages[roadOffset / 100 % 5], cameraHeading * 176 / 90 % 176, 108, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(groundImages[roadOffset / 100 % 5], cameraHeading * 176 / 90 % 176 - 176, 108, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(trackBackground, cameraHeading * 704 / 360 % 704, 103, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(trackBackground, cameraHeading * 704 / 360 % 704 - 704, 103, Graphics.BOTTOM | Graphics.LEFT);
			}
			else
			{
				// Low quality scrolls 88-pixel tiles the same way and draws three copies.
				graphics.drawImage(groundImages[roadOffset / 100 % 3], cameraHeading * 176 / 90 % 88, 108, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(groundImages[roadOffset / 100 % 3], cameraHeading * 176 / 90 % 88 - 88, 108, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(groundImages[roadOffset / 100 % 3], cameraHeading * 176 / 90 % 88 + 88, 108, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(trackBackground, cameraHeading * 176 / 90 % 88, 103, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(trackBackground, cameraHeading * 176 / 90 % 88 + 88, 103, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(trackBackground, cameraHeading * 176 / 90 % 88 - 88, 103, Graphics.BOTTOM | Graphics.LEFT);
			}
			
			// Arena duvarlari
			drawWall(-3000, 3000, 3000, 3000, (short)270, SeasonTables.wallColors[trackIndex][0]);
			// The four walls sit at ±3000 and carry the angles 270, 180, 90 and 0 used by
			// drawWall's facing test.
			drawWall(3000, 3000, 3000, -3000, (short)180, SeasonTables.wallColors[trackIndex][1]);
			drawWall(3000, -3000, -3000, -3000, (short)90, SeasonTables.wallColors[trackIndex][2]);
			drawWall(-3000, -3000, -3000, 3000, (short)0, SeasonTables.wallColors[trackIndex][3]);
			
			// Squared camera distances, for the back-to-front drawing order.
			for(int i = 0; i < 6; i++)
			{
				int dx = cameraX - cars[i].rearX;
				int dy = cameraY - cars[i].rearY;
				carDistances[i] = dx * dx + dy * dy;
			}
			
			// Arabalari uzaktan yakina dogru ciz
			int maxi = 0;
			// Six passes each draw the farthest remaining car and zero its distance, so nearer
			// cars are painted over farther ones.
			for(int i = 0; i < 6; i++)
			{
				int maxDist = 0;
				for(int j = 0; j < 6; j++)
					if(carDistances[j] > maxDist)
					{
						maxi = j;
						maxDist = carDistances[j];
					}

				// The player is drawn from its own eight-view set.
				if(cars[maxi] == player)
				{
					drawCar(player.rearX, player.rearY, player.angle, playerImages, playerOffsetX, playerOffsetY, false, true);
				} else
				{
					// In team races, slots 1 and 2 are the player's teammates and get the marker.
					if(raceType == 1 && maxi < 3) drawCar(cars[maxi].rearX, cars[maxi].rearY, cars[maxi].angle, carImages, carOffsetX, carOffsetY, true, false);
					else drawCar(cars[maxi].rearX, cars[maxi].rearY, cars[maxi].angle, carImages, carOffsetX, carOffsetY, false, false);
				}             
				// Olmus arabanin duman partiklerini cizer                
				if(cars[maxi].sunk)
				{
					// A sunk car's smoke is kept in a three-slot ring starting at splashHead.
					for(int j = 0; j < cars[maxi].splashCount; j++)
					{
						drawParticle(cars[maxi].splashes[(cars[maxi].splashHead + j) % 3]);
					}
				}
				carDistances[maxi] = 0;
			} 
			// Bonus mesajlari             
			if( player.hitLevel != 0 )
			{
				// hitLevel values 1-7 select a bonus or status message; 0 shows none.
				switch(player.hitLevel)
				{
					case 1:
						font.drawText(graphics, WHITE, "90 DEGREE BONUS: 10 POINTS!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					case 2:
						font.drawText(graphics, WHITE, "180 DEGREE BONUS: 20 POINTS!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					case 3:
						font.drawText(graphics, WHITE, "270 DEGREE BONUS: 30 POINTS!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					case 4:
						font.drawText(graphics, WHITE, "360 DEGREE BONUS: 40 POINTS!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					case 5:
						font.drawText(graphics, WHITE, "KILL BONUS: 50 POINTS!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					case 6:
						font.drawText(graphics, WHITE, "YOU ARE DEAD!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					case 7:
						font.drawText(graphics, WHITE, "SURVIVAL BONUS: 100 POINTS!", 88, 40, Graphics.TOP | Graphics.HCENTER);
					break;

					default:
					break;
				}
			}
			// Shown while player.bonusTimer runs, one line below the hitLevel message.
			if(player.bonusTimer > 0) font.drawText(graphics, WHITE, "HARD HIT BONUS: 25 POINTS!", 88, 51, Graphics.TOP | Graphics.HCENTER);            
			
			if(showRadar)
			{
				// radar cercevesi
				graphics.setColor(0xFF00BB00);
				// A two-pixel frame around a 40x40 black field at (134, 166). The player's dot at
				// (154, 186) sits near the field's centre.
				graphics.drawRect(132, 164, 43, 43);

				graphics.setColor(0xFF006600);
				graphics.drawRect(133, 165, 41, 41);

				graphics.setColor(BLACK);
				graphics.fillRect(134, 166, 40, 40);
				graphics.clipRect(134, 166, 40, 40);

				// Rotating by 90 - player.angle turns the player's heading to screen up. With the
				// 1024 scale, >> 16 maps 64 world units to one pixel, so the field shows about
				// 1280 units each way, and the clip hides cars farther out.
				int radarCos = TrigLookup.cos((-player.angle + 450) % 360);
				int radarSin = TrigLookup.sin((-player.angle + 450) % 360);

				// oyuncu radarin ortasinda
				graphics.setColor(WHITE);
				graphics.fillRect(154, 186, 2, 2);

				if(raceType == 1)
				{
					// takim arkadaslari
					for(int i = 1; i < 3; i++)
					{
						// Sunk cars stay on the radar in grey.
						if( cars[i].sunk ) graphics.setColor(GREY);
						else graphics.setColor(GREEN);
						int dx = cars[i].rearX - player.rearX;
						int dy = cars[i].rearY - player.rearY;
						graphics.fillRect(154 + (dx * radarCos - dy * radarSin >> 16), 186 - (dy * radarCos + dx * radarSin >> 16), 2, 2);
					}

					// rakipler
					for(int i = 3; i < 6; i++)
					{
						if( cars[i].sunk ) graphics.setColor(GREY);
						else graphics.setColor(RED);
						int dx = cars[i].rearX - player.rearX;
						int dy = cars[i].rearY - player.rearY;
						graphics.fillRect(154 + (dx * radarCos - dy * radarSin >> 16), 186 - (dy * radarCos + dx * radarSin >> 16), 2, 2);
					}
				} else
				{
					graphics.setColor(RED);
					for(int i = 1; i < 6; i++)
					{
						if( cars[i].sunk ) graphics.setColor(GREY);
						else graphics.setColor(RED);
						int dx = cars[i].rearX - player.rearX;
						int dy = cars[i].rearY - player.rearY;
						graphics.fillRect(154 + (dx * radarCos - dy * radarSin >> 16), 186 - (dy * radarCos + dx * radarSin >> 16), 2, 2);
					}
				}
				// Restores the clip narrowed for the radar.
				graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			}
			font.drawText(graphics, WHITE, "ARMOR: " + player.health, 174, 12, Graphics.TOP | Graphics.RIGHT);
			font.drawText(graphics, WHITE, "SPEED: " + player.speed, 174, 0, Graphics.TOP | Graphics.RIGHT);

			// oyuncu puani
			if(player.points == 0)
				graphics.drawImage(digitImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
			else
			{
				int digitCount = 0;
				for(int v = player.points; v != 0; v /= 10)
					digitCount++;
				
				int v = player.points;
				for(int digitX = (digitCount - 1) * 16; digitX >= 0; digitX -= 16)
				{
					graphics.drawImage(digitImages[v % 10], digitX, 0, Graphics.TOP | Graphics.LEFT);
					v /= 10;
				}
			}
			
			if( screenState == STATE_PLAYER_DEAD )
				font.drawText(graphics, WHITE, "PRESS FIRE TO QUIT", 88, 52, Graphics.TOP | Graphics.HCENTER );
			
			if(finishTimer != 0)
				font.drawText(graphics, WHITE, "END OF RACE", 88, 64, Graphics.TOP | Graphics.HCENTER );

			// baslangic geri sayimi
			if(stateTimer < 30)
			{
				if(stateTimer < 10)
					graphics.drawImage( digitImages[3], 88, 40, Graphics.TOP | Graphics.HCENTER );                    
				else
				if(stateTimer < 20)
					graphics.drawImage( digitImages[2], 88, 40, Graphics.TOP | Graphics.HCENTER );                    
				else
					graphics.drawImage( digitImages[1], 88, 40, Graphics.TOP | Graphics.HCENTER );                    
			}

			// ekran sallanmasini duzelt, bos kalan kenarlari boya
			if(player.shake > 0)
			{
				// Undoes the shake translation, then paints black over the strip that the shifted
				// picture left uncovered.
				graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
				graphics.setClip(0, 0, SCREEN_WIDTH + 1, SCREEN_HEIGHT + 1);

				graphics.setColor(BLACK);
				// clipX > 0 means the picture moved left, uncovering the right strip from clipW.
				// Otherwise it moved right, uncovering a left strip of width shakeX.
				if(clipX > 0)
					graphics.fillRect(clipW, 0, clipX + 1, SCREEN_HEIGHT);
				else
					graphics.fillRect(0, 0, SCREEN_WIDTH - clipW, SCREEN_HEIGHT);

				if(clipY > 0)
				{
					graphics.fillRect(0, clipH, SCREEN_WIDTH, clipY + 1);
					return;
				}
				graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT - clipH);
			}
    		}
    		break;
    		case RENDER_LOADING:
    			// The loading image is drawn once and then nulled, which tells run() that the
    			// loading picture is on screen.
    			if( loadingImage != null )
    			{
    				graphics.setColor(BLACK);
    				graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    				graphics.drawImage(loadingImage, 88, 82, Graphics.TOP | Graphics.HCENTER);
    				loadingImage = null;
    				return;
    			}
    		break;
			case RENDER_LIST_BOX:
				// The background is drawn only during the five slide-in frames. Later frames
				// redraw just the boxes over the still picture.
				if( frameCounter < 6 )
					drawBackground();
					
				drawLabelBox(0, screenTitle, WHITE);
				
				drawMenuItems();
						
				if(screenState == STATE_SEASON_STATS)
				{
					drawLabelBox(40, "HELLO " + season.seasonName, WHITE);
					
					// A season with no scored race shows 0 instead of dividing by zero.
					if(season.scoredRaces == 0)
						drawLabelBox(60, "SCORE: 0", WHITE);
					else drawLabelBox(60, "SCORE: " + (season.points / season.scoredRaces), WHITE);
					drawLabelBox(75, "CASH: " + season.money, WHITE);
					return;
				}
			break;
		
			case RENDER_PART_BOX:
			{
	            // After the slide-in, only the lower area from row 128 down is refilled, under the
	            // stat bars.
	            if(frameCounter < 6)
		            drawBackground();
	            else graphics.fillRect(0, 128, SCREEN_WIDTH, 80);                    
	            
				drawLabelBox(0, screenTitle, WHITE);
				
				drawMenuItems();

				drawBox(30, 4);
				
				int offsetX = slideOffsetX(), offsetY = slideOffsetY();
				// Clips to the picture box. Items stand 45 pixels apart at x 43, 88 and 133,
				// matching the 45-pixel itemScroll step, and a fourth item at 178 or -2 fills in
				// during a slide.
				graphics.clipRect(31 + offsetX, 35 + offsetY, 114, 40);
				
                graphics.drawImage(shopImages[itemSelection], 88 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
                // The owned item gets the check mark; other items get the not-available overlay
                // when unaffordable.
                if( ownedItem == itemSelection )
                	graphics.drawImage(shopImages[itemCount + 1], 88 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
                else if(!itemAffordable[itemSelection])
                	graphics.drawImage(shopImages[itemCount], 88 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
                	
            	// + itemCount - 1 keeps the index non-negative when wrapping to the left.
            	graphics.drawImage(shopImages[(itemSelection + itemCount - 1) % itemCount], 43 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
            	if( ownedItem == (itemSelection + itemCount - 1) % itemCount )
            		graphics.drawImage(shopImages[itemCount + 1], 43 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
            	else if(!itemAffordable[(itemSelection + itemCount - 1) % itemCount])
                	graphics.drawImage(shopImages[itemCount], 43 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);

                graphics.drawImage(shopImages[(itemSelection + 1) % itemCount], 133 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
                if( ownedItem == (itemSelection + 1) % itemCount )
                	graphics.drawImage(shopImages[itemCount + 1], 133 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
                else if(!itemAffordable[(itemSelection + 1) % itemCount])
                	graphics.drawImage(shopImages[itemCount], 133 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
            	
	            if( itemScroll < 0 )
	            {
	            	graphics.drawImage(shopImages[(itemSelection + 2) % itemCount], 178 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
	                if( ownedItem == (itemSelection + 2) % itemCount )
	                	graphics.drawImage(shopImages[itemCount + 1], 178 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
	                else if(!itemAffordable[(itemSelection + 2) % itemCount])
	                	graphics.drawImage(shopImages[itemCount], 178 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
	            }
	            else if(itemScroll > 0)
	            {
	            	graphics.drawImage(shopImages[(itemSelection + itemCount - 2) % itemCount], -2 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
	            	if( ownedItem == (itemSelection + itemCount - 2) % itemCount )
	            		graphics.drawImage(shopImages[itemCount + 1], -2 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
	            	else if(!itemAffordable[(itemSelection + itemCount - 2) % itemCount])
	            		graphics.drawImage(shopImages[itemCount], -2 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
	            }
	                    
	            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	            
	            drawLabelBox(15, itemNames[itemSelection], WHITE);
	            
	            // Prices, and the cash line with them, are shown only on screens that set
	            // itemPrices.
	            if(itemPrices != null)
                {
                    if(itemPrices[itemSelection] < 0)
                        drawLabelBox(86, "COST: " + itemPrices[itemSelection], RED);
                    else
                        drawLabelBox(86, "COST: " + itemPrices[itemSelection], GREEN);

                    drawLabelBox(97, "CASH: " + season.money, WHITE);	                
                }
	            graphics.drawImage(leftArrowImage, 21 + offsetX, 45 + offsetY, Graphics.TOP | Graphics.LEFT);
	            graphics.drawImage(rightArrowImage, 149 + offsetX, 45 + offsetY, Graphics.TOP | Graphics.LEFT);
	            
	            font.drawText(graphics, WHITE, "SPEED", 32 + offsetX, 130 + offsetY, Graphics.TOP | Graphics.LEFT);
	            font.drawText(graphics, WHITE, "TURN", 32 + offsetX, 140 + offsetY, Graphics.TOP | Graphics.LEFT);
	            font.drawText(graphics, WHITE, "ARMOR", 32 + offsetX, 150 + offsetY, Graphics.TOP | Graphics.LEFT);
	            font.drawText(graphics, WHITE, "WEAPON", 32 + offsetX, 160 + offsetY, Graphics.TOP | Graphics.LEFT);
	
	            graphics.setColor(WHITE);
	
	            graphics.drawRect(67 + offsetX, 132 + offsetY, 75, 3);
	            graphics.drawRect(67 + offsetX, 142 + offsetY, 75, 3);
	            graphics.drawRect(67 + offsetX, 152 + offsetY, 75, 3);
	            graphics.drawRect(67 + offsetX, 162 + offsetY, 75, 3);
	
	            graphics.setColor(YELLOW);
	            
	            // Each yellow bar is as many pixels long as its stat, inside a 75-wide frame.
	            graphics.fillRect(68 + offsetX, 133 + offsetY, season.computeSpeed(), 2);
	            graphics.fillRect(68 + offsetX, 143 + offsetY, season.computeTurn(), 2);
	            graphics.fillRect(68 + offsetX, 153 + offsetY, season.computeArmor(), 2);
	            graphics.fillRect(68 + offsetX, 163 + offsetY, season.computeWeapon(), 2);
	            
	            // secilen parcanin etkisini goster
	            if(screenState == STATE_SHOP_O_MOTOR )
	            {
	            	// The difference between the selected part's bonus (row itemSelection + 1) and
	            	// the fitted part's bonus. Green extends the bar; red marks the amount that
	            	// would be lost. Example: speed 40 with d -6 draws red from 34, 6 pixels wide.
	            	int d = SeasonTables.motorBonus[itemSelection + 1] - SeasonTables.motorBonus[season.motor];
	
	            	if(d > 0)
	            	{
	            		graphics.setColor(GREEN);
	            		graphics.fillRect(68 + offsetX + season.computeSpeed(), 133 + offsetY, d, 2);
	            	} else
	            	{ 
	            		graphics.setColor(RED);
	            		graphics.fillRect(68 + offsetX + season.computeSpeed() + d, 133 + offsetY, -d, 2);
	            	}
	            }
	
	            if(screenState == STATE_SHOP_O_TIRE)
	            {
	            	int d = SeasonTables.tireBonus[itemSelection + 1] - SeasonTables.tireBonus[season.tires];
	
	            	if(d > 0)
	            	{
	            		graphics.setColor(GREEN);
	            		graphics.fillRect(68 + offsetX + season.computeTurn(), 143 + offsetY, d, 2);
	            	} else
	            	{ 
	            		graphics.setColor(RED);
	            		graphics.fillRect(68 + offsetX + season.computeTurn() + d, 143 + offsetY, -d, 2);
	            	}
	            }
	
	            if(screenState == STATE_SHOP_O_ARMOR)
	            {
	            	int d = SeasonTables.armorBonus[itemSelection + 1] - SeasonTables.armorBonus[season.armor];
	
	            	if(d > 0)
	            	{
	            		graphics.setColor(GREEN);
	            		graphics.fillRect(68 + offsetX + season.computeArmor(), 153 + offsetY, d, 2);
	            	} else
	            	{ 
	            		graphics.setColor(RED);
	            		graphics.fillRect(68 + offsetX + season.computeArmor() + d, 153 + offsetY, -d, 2);
	            	}
	            }
	
	            if(screenState == STATE_SHOP_O_WEAPON)
	            {
	            	int d = SeasonTables.weaponBonus[itemSelection + 1] - SeasonTables.weaponBonus[season.weapon];
	
	            	if(d > 0)
	            	{
	            		graphics.setColor(GREEN);
	            		graphics.fillRect(68 + offsetX + season.computeWeapon(), 163 + offsetY, d, 2);
	            	} else
	            	{ 
	            		graphics.setColor(RED);
	            		graphics.fillRect(68 + offsetX + season.computeWeapon() + d, 163 + offsetY, -d, 2);
	            	}
	            	return;
	            } 
			}
			break;
			case RENDER_CAR_BOX:
			{
	            if(frameCounter < 6)
		            drawBackground();
	            else graphics.fillRect(0, 128, SCREEN_WIDTH, 80);

				drawMenuItems();

				int offsetX = slideOffsetX(), offsetY = slideOffsetY();
				// Car pictures fill the screen width. During a slide the neighbouring picture is
				// drawn one screen width away, matching the 176-pixel itemScroll step.
				graphics.drawImage(shopImages[itemSelection], itemScroll + offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
				if( ownedItem == itemSelection )
					graphics.drawImage(shopImages[itemCount + 1], 88 + itemScroll + offsetX, offsetY + 30, Graphics.TOP | Graphics.HCENTER);
				else if(!itemAffordable[itemSelection])
					graphics.drawImage(shopImages[itemCount], 88 + itemScroll + offsetX, offsetY + 30, Graphics.TOP | Graphics.HCENTER);

				if( itemScroll < 0 )
				{
					graphics.drawImage(shopImages[(itemSelection + 1) % itemCount], SCREEN_WIDTH + itemScroll + offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
					if( ownedItem == (itemSelection + 1) % itemCount )
						graphics.drawImage(shopImages[itemCount + 1], 264 + itemScroll + offsetX, offsetY + 30, Graphics.TOP | Graphics.HCENTER);
					else if(!itemAffordable[(itemSelection + 1) % itemCount])
						graphics.drawImage(shopImages[itemCount], 264 + itemScroll + offsetX, offsetY + 30, Graphics.TOP | Graphics.HCENTER);
				}
				if( itemScroll > 0 )
				{
					graphics.drawImage(shopImages[(itemSelection + itemCount - 1) % itemCount], -SCREEN_WIDTH + itemScroll + offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
					if( ownedItem == (itemSelection + itemCount - 1) % itemCount )
						graphics.drawImage(shopImages[itemCount + 1], -88 + itemScroll + offsetX, offsetY + 30, Graphics.TOP | Graphics.HCENTER);
					else if(!itemAffordable[(itemSelection + itemCount - 1) % itemCount])
						graphics.drawImage(shopImages[itemCount], -88 + itemScroll + offsetX, offsetY + 30, Graphics.TOP | Graphics.HCENTER);
				}

				drawLabelBox(0, screenTitle, WHITE);

				if(itemPrices != null)
				{
					if(itemPrices[itemSelection] < 0)
						drawLabelBox(106, "COST: " + itemPrices[itemSelection], RED);
					else
						drawLabelBox(106, "COST: " + itemPrices[itemSelection], GREEN);

					drawLabelBox(117, "CASH: " + season.money, WHITE);
				}
				graphics.drawImage(leftArrowImage, 24 + offsetX, 145 + offsetY, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(rightArrowImage, 146 + offsetX, 145 + offsetY, Graphics.TOP | Graphics.LEFT);

				font.drawText(graphics, WHITE, "SPEED", 32 + offsetX, 130 + offsetY, Graphics.TOP | Graphics.LEFT);
				font.drawText(graphics, WHITE, "TURN", 32 + offsetX, 140 + offsetY, Graphics.TOP | Graphics.LEFT);
				font.drawText(graphics, WHITE, "ARMOR", 32 + offsetX, 150 + offsetY, Graphics.TOP | Graphics.LEFT);
				font.drawText(graphics, WHITE, "WEAPON", 32 + offsetX, 160 + offsetY, Graphics.TOP | Graphics.LEFT);

				graphics.setColor(WHITE);

				graphics.drawRect(67 + offsetX, 132 + offsetY, 75, 3);
				graphics.drawRect(67 + offsetX, 142 + offsetY, 75, 3);
				graphics.drawRect(67 + offsetX, 152 + offsetY, 75, 3);
				graphics.drawRect(67 + offsetX, 162 + offsetY, 75, 3);

				graphics.setColor(YELLOW);
				// In the season shop, the bars show the current stats plus the difference to the
				// candidate car's base stats, which leave out fitted parts. The single-race and
				// first-car screens show base stats only.
				if(screenState != STATE_BUY_CAR && screenState != STATE_CAR)
				{
					// sezonda: mevcut arabaya gore fark
					int dSpeed = SeasonTables.speedBase[itemSelection] - season.computeSpeed();
					int dTurn = SeasonTables.turnBase[itemSelection] - season.computeTurn();
					int dArmor = SeasonTables.armorBase[itemSelection] - season.computeArmor();
					int dWeapon = SeasonTables.weaponBase[itemSelection] - season.computeWeapon();

					graphics.fillRect(68 + offsetX, 133 + offsetY, season.computeSpeed(), 2);
					graphics.fillRect(68 + offsetX, 143 + offsetY, season.computeTurn(), 2);
					graphics.fillRect(68 + offsetX, 153 + offsetY, season.computeArmor(), 2);
					graphics.fillRect(68 + offsetX, 163 + offsetY, season.computeWeapon(), 2);

					if(dSpeed > 0)
					{
						graphics.setColor(GREEN);
						graphics.fillRect(68 + offsetX + season.computeSpeed(), 133 + offsetY, dSpeed, 2);
					} else if(dSpeed < 0)
					{
						graphics.setColor(RED);
						graphics.fillRect(68 + offsetX + season.computeSpeed() + dSpeed, 133 + offsetY, -dSpeed, 2);
					}
					if(dTurn > 0)
					{
						graphics.setColor(GREEN);
						graphics.fillRect(68 + offsetX + season.computeTurn(), 143 + offsetY, dTurn, 2);
					} else if(dTurn < 0)
					{
						graphics.setColor(RED);
						graphics.fillRect(68 + offsetX + season.computeTurn() + dTurn, 143 + offsetY, -dTurn, 2);
					}
					if(dArmor > 0)
					{
						graphics.setColor(GREEN);
						graphics.fillRect(68 + offsetX + season.computeArmor(), 153 + offsetY, dArmor, 2);
					} else if(dArmor < 0)
					{
						graphics.setColor(RED);
						graphics.fillRect(68 + offsetX + season.computeArmor() + dArmor, 153 + offsetY, -dArmor, 2);
					}
					if(dWeapon > 0)
					{
						graphics.setColor(GREEN);
						graphics.fillRect(68 + offsetX + season.computeWeapon(), 163 + offsetY, dWeapon, 2);
					} else if(dWeapon < 0)
					{
						graphics.setColor(RED);
						graphics.fillRect(68 + offsetX + season.computeWeapon() + dWeapon, 163 + offsetY, -dWeapon, 2);
					}
					return;
				}
				graphics.fillRect(68 + offsetX, 133 + offsetY, SeasonTables.speedBase[itemSelection], 2);
				graphics.fillRect(68 + offsetX, 143 + offsetY, SeasonTables.turnBase[itemSelection], 2);
				graphics.fillRect(68 + offsetX, 153 + offsetY, SeasonTables.armorBase[itemSelection], 2);
				graphics.fillRect(68 + offsetX, 163 + offsetY, SeasonTables.weaponBase[itemSelection], 2);
				return;
			}
			case RENDER_TRACK_BOX:
			{
	            if(frameCounter < 6)
		            drawBackground();

				drawLabelBox(0, screenTitle, WHITE);

				drawMenuItems();

				drawLabelBox(15, itemNames[itemSelection], WHITE);

				drawBox(30, 8);

				int offsetX = slideOffsetX(), offsetY = slideOffsetY();
				// Maps stand 114 pixels apart, the itemScroll step for this box, so the neighbours
				// are drawn at 202 and -26 while sliding.
				graphics.clipRect(31 + offsetX, 35 + offsetY, 114, 80);

				graphics.drawImage(shopImages[itemSelection], 88 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
				if(!itemAffordable[itemSelection])
					graphics.drawImage(shopImages[itemCount], 88 + itemScroll + offsetX, 55 + offsetY, Graphics.TOP | Graphics.HCENTER);

				if( itemScroll < 0 )
				{
					graphics.drawImage(shopImages[(itemSelection + 1) % itemCount], 202 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
					if(!itemAffordable[(itemSelection + 1) % itemCount])
						graphics.drawImage(shopImages[itemCount], 202 + itemScroll + offsetX, 55 + offsetY, Graphics.TOP | Graphics.HCENTER);
				}
				else if( itemScroll > 0 )
				{
					graphics.drawImage(shopImages[(itemSelection + itemCount - 1) % itemCount], -26 + itemScroll + offsetX, 35 + offsetY, Graphics.TOP | Graphics.HCENTER);
					if(!itemAffordable[(itemSelection + itemCount - 1) % itemCount])
						graphics.drawImage(shopImages[itemCount], -26 + itemScroll + offsetX, 55 + offsetY, Graphics.TOP | Graphics.HCENTER);
				}

				graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				graphics.drawImage(leftArrowImage, 21 + offsetX, 65 + offsetY, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(rightArrowImage, 149 + offsetX, 65 + offsetY, Graphics.TOP | Graphics.LEFT);

				if(itemPrices != null)
				{
					drawLabelBox(123, "ENTRY: " + itemPrices[itemSelection], RED);
					if(itemSelection == 9)
					{
						drawLabelBox(134, "THE BIGGEST CHALLENGE", WHITE);
						drawLabelBox(145, "SURVIVAL PRIZE:", WHITE);
						drawLabelBox(156, "WINNING THE SEASON", WHITE);
						return;
					}
					// ilk yaris ucretsiz ama odulu 1000 girise gore hesaplanir
					itemPrices[0] = -1000;
					// The prizes match the payout in STATE_RESULTS. Example: race 4, with entry
					// -9000, shows 27000, 13500 and 6750.
					drawLabelBox(134, "1. PRIZE: " + itemPrices[itemSelection] * -3, GREEN);
					drawLabelBox(145, "2. PRIZE: " + itemPrices[itemSelection] * -3 / 2, GREEN);
					drawLabelBox(156, "3. PRIZE: " + itemPrices[itemSelection] * -3 / 4, GREEN);
					// Race 0 goes back to its free entry, so the buy step charges nothing.
					itemPrices[0] = 0;
					return;
				}
			}
			break;
			case RENDER_INFO_PAGE:
			{
	            if(frameCounter < 6)
                    drawBackground();
	            
	            drawLabelBox(0, screenTitle, WHITE);

				// The box is centred on row 104, with n lines of 10 pixels starting at 104 - 5n.
				// Example: 2 lines put the box at 89 and the text at 95 and 105.
				drawBox(104 - menuCount * 5 - 5, menuCount);
				int offsetX = slideOffsetX(), offsetY = slideOffsetY();
				
	            for(int i = 0; i < menuCount; i++)
	            	font.drawText(graphics, WHITE, menuItems[i], 88 + offsetX, 104 - menuCount * 5 + i * 10 + 1 + offsetY, Graphics.TOP | Graphics.HCENTER);
			}
			break;
			case RENDER_TEXT_INPUT:
			{
	            if(frameCounter < 6)
                    drawBackground();
	            
	            drawLabelBox(0, screenTitle, WHITE);

				drawBox(74, 6);
				int offsetX = slideOffsetX(), offsetY = slideOffsetY();
				
				// The underscore marks the typing position.
				font.drawText(graphics, WHITE, season.seasonName + "_", 88 + offsetX, 80 + offsetY, Graphics.TOP | Graphics.HCENTER);
				String chStr;
	
				// 28 cells in a 7-column grid: A-Z, then <- and END. Cell i sits at column i % 7
				// and row i / 7; for example, END is at x 122, y 120.
				for(int i = 0; i < 28; i++)
				{
					chStr = String.valueOf((char) (i + 65));
					 
					if(i == 26)
						chStr = "<-";
					else if(i == 27)
						chStr = "END";
	
					int clr;
					if(menuSelection == i)
						clr = WHITE;
					else
						clr = ORANGE;

					font.drawText(graphics, clr, chStr, 88 + (i % 7 - 3) * 14 - 8 + offsetX, 90 + i / 7 * 10 + offsetY, Graphics.TOP | Graphics.LEFT);
				}            
			}
			break;
			default:
			break;
	    }
    }

    //---------------------------------------------------------------------------

    public final void keyPressed(int keyCode)
    {
        // During a race, key codes -6 and -7 are queued for handleGameKey, while the digit
        // diagonals and the four directions only set keysDown. Any other key, for example FIRE,
        // falls through to the queue below.
        if(screenState == STATE_IN_GAME)
        {
            switch(keyCode)
            {
                case -7:
                case -6:
                    pendingKey = keyCode;
                    keyPending = true;
                    return;

                case KEY_NUM1:
                    keysDown[KEYI_UPLEFT] = true;
                    return;
                
                case KEY_NUM3:
                    keysDown[KEYI_UPRIGHT] = true;
                    return;
                
                case KEY_NUM7:
                    keysDown[KEYI_DOWNLEFT] = true;
                    return;
                
                case KEY_NUM9:
                    keysDown[KEYI_DOWNRIGHT] = true;
                    return;
                
                default:
                    switch(getGameAction(keyCode))
                    {
                        case UP:
                            keysDown[KEYI_UP] = true;
                            return;
                        
                        case LEFT:
                            keysDown[KEYI_LEFT] = true;
                            return;
                            
                        case RIGHT:
                            keysDown[KEYI_RIGHT] = true;
                            return;
                            
                        case DOWN:
                            keysDown[KEYI_DOWN] = true;
                            return;

                        default:
                        break;
                    }
                break;
            }
        }
        
        if( renderState == RENDER_SPLASH_WAIT )
        {
        	// Resumes the splash at frame 50 after the wait.
        	renderState = RENDER_SPLASH;
        	frameCounter = 50;
        }
        // Outside the splash every press is queued for updateState. During the splash only the
        // wait above reacts to keys.
        if( screenState != STATE_SPLASH )
        {	
			pendingKey = keyCode;
			keyPending = true;  
        }
    }

    public final void handleSelect(int key)
    {
        int action;
        switch(key) 
        {
            // Key codes -6 and -7 count as FIRE here, as in the other handlers.
            case -7:case -6:
                action = FIRE;
            break;
            
            default:
                action = getGameAction(key);
            break;
        }
        // Info pages move on only with FIRE; other keys are ignored.
        if( action == FIRE )
        {
        	switch(screenState)
			{
				case STATE_ABOUT:
					gotoState(STATE_MAIN_MENU);
				return;

				case STATE_HIGHSCORES:
					gotoState(STATE_MAIN_MENU);
				return;
	
				case STATE_INSTRUCTIONS:
					// yardim 2. ekran
					gotoState(STATE_HIT_HELP);
				return;
	
				case STATE_SAVE_MENU:
					gotoState(STATE_SEASON_STATS);
				return;

				case STATE_LOAD_MENU:
					gotoState(STATE_SEASON_STATS);
				return;
	
				case STATE_DELETE_MENU:
					gotoState(STATE_MAIN_MENU);
				return;
	
				case STATE_BOUGHT:
					gotoState(STATE_SEASON_STATS);
				return;
	
				case STATE_RESULTS:
					if(seasonMode == 0)
					{
						gotoState(STATE_MAIN_MENU);
						return;
					}
					// A survived season final leads to the end-of-season page, which writes the
					// high score.
					if(seasonEndPending)
					{
						// Sezon bitti
						gotoState(STATE_SEASON_WON);
						seasonEndPending = false;
						return;
					}
					gotoState(STATE_SEASON_STATS);
				return;
				
				case STATE_SEASON_WON:
					gotoState(STATE_HIGHSCORES);
				return;
				
				case STATE_HIT_HELP:
					gotoState(STATE_CONTROLS);
				return;
	
				case STATE_CONTROLS:
					gotoState(STATE_QUALITY_HELP);
				return;

				case STATE_QUALITY_HELP:
					gotoState(STATE_MAIN_MENU);
				return;
				
				case STATE_TEST_DRIVE:
					// The test drive is season race 0 on track 0, so its type comes out of
					// matchIndex as 0.
					seasonMode = 1;
					trackIndex = 0;
					matchIndex = 0;
					gotoState(STATE_IN_RACE_INIT);
				return;

				default:
				break;
			}
        }
    }

    public final void handleNameKey(int key)
    {    
        int action;
        switch(key) 
        {
            case -7:case -6:
                action = FIRE;
            break;
            default:
                action = getGameAction(key);
            break;
        }

        // Moves the cursor on the 7-wide letter grid: up and down by a row of 7, left and right by
        // one. At the ends the cursor clamps instead of wrapping; for example, DOWN from 25 goes
        // to 27.
        switch(action)
        {
            case UP:
                menuSelection -= 7;
            break;

            case LEFT:
                menuSelection -= 1;
            break;

            case RIGHT:
                menuSelection += 1;
            break;

            case DOWN:
                menuSelection += 7;
            break;

            case FIRE:
	                // "<-" removes the last letter. With an empty name it does nothing.
	                if(menuSelection == 26 && season.seasonName.length() > 0)
	                {
	                    // son harfi sil
	                    byte[] bytes = season.seasonName.getBytes();
	                    bytes[season.seasonName.length() - 1] = 0;
	                    season.seasonName = new String(bytes, 0, season.seasonName.length() - 1);
	                } else if(menuSelection == 27)
	                {
	                    // An empty name is stored as NONAME.
	                    if(season.seasonName.length() == 0)
		                    season.seasonName = "NONAME";
	                    
	                    // A first name continues to car choice, while a rename returns to the
	                    // season menu.
	                    if(screenState == STATE_NEW_NAME_MENU)
	                    	gotoState(STATE_BUY_CAR);
	                    else
	                    	gotoState(STATE_SEASON_STATS);
	                } else
	                {
	                    // Letters are appended up to a length of eight; cell i is the character
	                    // 'A' + i.
	                    if(season.seasonName.length() < 8 && menuSelection < 26)
	                        season.seasonName += (char) (65 + menuSelection);
	                }
            break;

            default:
            break;
        }

        if(menuSelection < 0)
        	menuSelection = 0;
        else if(menuSelection > 27)
        	menuSelection = 27;
    }

    public final void handleMenuKey(int key)
    {    
        int action;
        switch(key) 
        {
            case -7:case -6:
                action = FIRE;
            break;
            default:
                action = getGameAction(key);
            break;
        }
        switch(action)
        {
            case UP	:case LEFT	:
	                // A move is accepted only once the previous scroll has eased past ±4, so fast
	                // presses wait about two frames. The new selection then starts 10 pixels off
	                // and slides in.
	                if(menuScroll > -4)
	                {
	                    do 
	                    {
		                    menuSelection--;
		                    // Wraps from the top row to the bottom row.
		                    if(menuSelection < 0)          
		                        menuSelection += menuCount;
	                    } while(!itemEnabled[menuSelection]);
	                    menuScroll -= 10;
	                }
            break;            
            case DOWN:case RIGHT:
	                if(menuScroll < 4)
	                {
	                    do 
	                    {
		                    menuSelection++;
		                    menuSelection %= menuCount;
	                    } while(!itemEnabled[menuSelection]);                    
	                    menuScroll += 10;
	                }
            break;

            case FIRE:
	                switch(screenState)
	                {
	                    // ANA MENU
	                    case STATE_MAIN_MENU:
	                        switch(menuSelection)
	                        {
	                            case 0:// SINGLE RACE
	                                gotoState(STATE_DIFFICULTY);
	                            break;
	
	                            case 1:// CONTINUE SEASON
	                                gotoState(STATE_SEASON_STATS);
	                            break;
	
	                            case 2:// NEW SEASON
	                                season = new SaveData();
                                	gotoState(STATE_NEW_NAME_MENU);
	                            break;
	
	                            case 3:// LOAD SEASON
	                                gotoState(STATE_LOAD_MENU);
	                            break;
	
	                            case 4:// DELETE SEASON
	                                gotoState(STATE_DELETE_MENU);
	                            break;
	
	                            case 5:// SETTINGS
	                                gotoState(STATE_SETTINGS);
	                            break;
	
	                            case 6:// HIGHSCORES
	                                gotoState(STATE_HIGHSCORES);
	                            break;
	
	                            case 7:// HELP
	                                gotoState(STATE_INSTRUCTIONS);
	                            break;
	
	                            case 8: // ABOUT
	                                gotoState(STATE_ABOUT);
	                            break;
	
	                            case 9:
	                                // EXIT
	                            	quitRequested = true;
	                            break;

	                            default:
	                            break;
	                        }
	                    break;

	                    case STATE_SETTINGS:
	                        switch(menuSelection)
	                        {
	                            case 0:
	                                // DISPLAY QUALITY
	                                gotoState(STATE_QUALITY);
	                            break;
	
	                            case 1:// BACK
	                                gotoState(STATE_MAIN_MENU);
	                            break;

	                            default:
	                            break;
	                        }
	                    break;
	
	                    case STATE_QUALITY:
	                        // Row 2 is BACK and leaves quality unchanged. A new value applies from
	                        // the next race's image load.
	                        if(menuSelection != 2)
	                        {
	                            quality = (byte) (1 - menuSelection);
	                            saveSettings();
	                        }
	                        
	                        gotoState(STATE_SETTINGS);
	                    break;
	                    
	                    case STATE_SEASON_STATS:
	                        switch(menuSelection)
	                        {
	                            case 0: // GO TO RACE
	                                gotoState(STATE_RACES);
	                            break;
	                            case 1:// BUY CAR
	                            	gotoState(STATE_SHOP);
	                            break;
	                            case 2: // MODIFY CAR
	                                gotoState(STATE_JUNK_YARD);
	                            break;
	                            case 3:// SAVE SEASON
	                                gotoState(STATE_SAVE_MENU);
	                            break;
	                            case 4: // NEW NAME
	                                gotoState(STATE_NEW_NAME_MENU2);
	                            break;
	                            case 5:// BACK
	                                gotoState(STATE_MAIN_MENU);
	                            break;
	                            default:
	                            break;
	                        }
	                    break;

	                    case STATE_SHOP:
	                        if(menuSelection == 0)
	                        {
	                            // Buying needs enough money and an item other than the one owned;
	                            // otherwise FIRE on BUY does nothing.
	                            if(itemAffordable[itemSelection] && ownedItem != itemSelection)
                                {
	                                season.money += itemPrices[itemSelection];
	                                // Only the car number changes; the fitted part values in
	                                // season are left as they were.
	                                season.car = (byte)(itemSelection + 1);
	                                gotoState(STATE_BOUGHT);
                                }    
	                        } else
	                            gotoState(STATE_SEASON_STATS);
	                    break;

	                    case STATE_JUNK_YARD:
	                        switch(menuSelection)
	                        {
	                            case 0: // TIRES
	                                gotoState(STATE_SHOP_O_TIRE);
	                            break;
	                            case 1: // MOTOR
	                                gotoState(STATE_SHOP_O_MOTOR);
	                            break;
	                            case 2: // ARMOR
	                                gotoState(STATE_SHOP_O_ARMOR);
	                            break;
	                            case 3: // WEAPON
	                                gotoState(STATE_SHOP_O_WEAPON);
	                            break;
	                            case 4: // BACK
	                                gotoState(STATE_SEASON_STATS);
	                            break;
	                            default:
	                            break;
	                        }
	                    break;

	                    case STATE_SHOP_O_TIRE:
	                        if(menuSelection == 0)
	                        {
	                            if(itemAffordable[itemSelection] && ownedItem != itemSelection)
                                {
	                                season.money += itemPrices[itemSelection];
	                                season.tires = (byte)(itemSelection + 1);
	                                gotoState(STATE_BOUGHT);
                                }
	                        } else
	                            gotoState(STATE_JUNK_YARD);
	                    break;

	                    case STATE_SHOP_O_MOTOR:
	                        if(menuSelection == 0)
	                        {
	                            if(itemAffordable[itemSelection] && ownedItem != itemSelection)
                                {
	                                season.money += itemPrices[itemSelection];
	                                season.motor = (byte)(itemSelection + 1);
	                                gotoState(STATE_BOUGHT);
                                }
	                        } else
	                            gotoState(STATE_JUNK_YARD);
	                    break;

	                    case STATE_SHOP_O_ARMOR:
	                        if(menuSelection == 0)
	                        {
	                            if(itemAffordable[itemSelection] && ownedItem != itemSelection)
                                {
	                                season.money += itemPrices[itemSelection];
	                                season.armor = (byte)(itemSelection + 1);
	                                gotoState(STATE_BOUGHT);
                                }
	                        } else
	                            gotoState(STATE_JUNK_YARD);
	                    break;

	                    case STATE_SHOP_O_WEAPON:
	                        if(menuSelection == 0)
	                        {
	                            if(itemAffordable[itemSelection] && ownedItem != itemSelection)
                                {
	                                season.money += itemPrices[itemSelection];
	                                season.weapon = (byte)(itemSelection + 1);
	                                gotoState(STATE_BOUGHT);
                                }
	                        } else
	                            gotoState(STATE_JUNK_YARD);
	                    break;

	                    case STATE_TRACK:
	                        if(menuSelection == 0)
	                        {
	                            seasonMode = 0;
	                            trackIndex = itemSelection;
	                            gotoState(STATE_IN_RACE_INIT);
	                        } else
	                            gotoState(STATE_MAIN_MENU);
	                    break;

	                    case STATE_RACES:
	                        if(menuSelection == 0)
	                        {
	                            // The entry fee is paid before the race, and trackIndex cycles
	                            // through the three tracks.
	                            if(itemAffordable[itemSelection])
	                            {
	                                season.money += itemPrices[itemSelection];
	                                seasonMode = 1;
	                                trackIndex = (byte)(itemSelection % 3);
	                                matchIndex = itemSelection;
	                                gotoState(STATE_IN_RACE_INIT);
	                            }
	                        } else
	                            gotoState(STATE_SEASON_STATS);
	                    break;

	                    case STATE_TYPE:
	                        if(menuSelection != 4)
	                        {
	                            // raceType takes the row index, which is why the rows follow the
	                            // raceType numbering.
	                            raceType = menuSelection;
	                            gotoState(STATE_CAR);
	                        }
	                        else
	                            gotoState(STATE_MAIN_MENU);
	                    break;

	                    case STATE_DIFFICULTY:
	                        if(menuSelection != 3)
	                        {
	                            difficulty = menuSelection;
	                            gotoState(STATE_TYPE);
	                        }
	                        else
	                            gotoState(STATE_MAIN_MENU);
	                    break;

	                    case STATE_CAR:
	                        if(menuSelection == 0)
                            {
	                            singleRaceCar = (byte)(itemSelection + 1);
	                            gotoState(STATE_TRACK);
                            }
	                        else
                            {
	                            gotoState(STATE_MAIN_MENU);
                            }
	                    break;

	                    case STATE_BUY_CAR:
	                        if(menuSelection == 0)
	                        {
	                            // The first car of a new season is free and is tried at once in a
	                            // test drive. BACK abandons the new season.
	                            season.car = (byte)(itemSelection + 1);
	                            gotoState(STATE_TEST_DRIVE);
	                        } else
	                        {
	                            season = null;
	                            gotoState(STATE_MAIN_MENU);
	                        }
	                    break;

	                    // OYUN ICI MENU
	                    case STATE_INGAME_MENU:                        
	                        if(menuSelection == 0)
	                        {
	                        	// Continuing drops the menu images loaded for the game menu; the
	                        	// race images are still in place.
	                        	releaseMenuImages();
	                            gotoState(STATE_IN_GAME);
	                        } else
	                        {
	                            // Ending a single race leaves at once. Ending a season race sinks
	                            // the player, so the race plays on through the dead screen to a
	                            // scored finish.
	                            if(seasonMode == 0)
	                            {
	                            	releaseGameImages();
	                            	gotoState(STATE_MAIN_MENU);
	                            }
	                            else
	                            {
	                            	releaseMenuImages();
	                            	player.sunk = true;
	                            	gotoState(STATE_IN_GAME);
	                            }
	                        }
	                    break;

	                    default:
	                    break;
	                }
            break;

            default:
            break;
        }
    }

    public final void handleSideKey(int key)
    {
        int action;
        switch(key) 
        {
            case -7:case -6:
                action = FIRE;
            break;
            default:
                action = getGameAction(key);
            break;
        }
        // UP, DOWN and FIRE go to the list handler with the original key. LEFT and RIGHT change
        // the item and start a slide of one item spacing: 114 for tracks, 176 for cars and 45 for
        // parts.
        switch( action )
        {
            case UP:
            	handleMenuKey(key);
            break;
            
            case LEFT:
	            	// A further LEFT waits until the slide has eased past -20.
	            	if(itemScroll > -20)
	            	{
	            		itemSelection = (byte)((itemSelection + itemCount - 1) % itemCount);
	            		
	            		if( renderState == RENDER_TRACK_BOX )
	            			itemScroll -= 114;
	            		else if( renderState == RENDER_CAR_BOX )
	            			itemScroll -= SCREEN_WIDTH;
	            		else
	            			itemScroll -= 45;
	            	}
            break;

            case RIGHT:
	            	if(itemScroll < 20)
	            	{
	            		itemSelection = (byte)((itemSelection + 1) % itemCount);
	            		
	            		if( renderState == RENDER_TRACK_BOX )
	            			itemScroll += 114;
	            		else if( renderState == RENDER_CAR_BOX )
	            			itemScroll += SCREEN_WIDTH;
	            		else
	            			itemScroll += 45;
	            	}
            break;
            
            case DOWN:
            	handleMenuKey(key);
           	break;
            
            case FIRE:
            	handleMenuKey(key);
            break;

            default:
            break;
        }
    }

    public final void handleGameKey(int key)
    {
        // oyuncu olduyse ates tusu yarisi sonuna kadar simule eder
        if(screenState == STATE_PLAYER_DEAD
                && (key == -6 || key == -7 || getGameAction(key) == FIRE))
        {
        	// FIRE from a dead player runs the rest of the race off screen.
        	gotoState(STATE_SIM_RACE);
        	return;
        }

        switch(key) 
        {
            case -7:case -6:
            	// Key codes -6 and -7 open the game menu.
            	gotoState(STATE_INGAME_MENU);
            break;

            case KEY_NUM0: // arkaya bak
                // & 1 keeps lookBehind at 0 or 1.
                lookBehind = lookBehind + 1 & 1;
            break;
            
            default:
                if(getGameAction(key) == FIRE) // radar ac/kapa
                    showRadar = !showRadar;
            break;
        }
    }
    
    
    public final void keyReleased(int keyCode) 
    {
        // Key releases are tracked only during a race; flags left over from other states are
        // cleared on entering STATE_IN_GAME.
        if(screenState == STATE_IN_GAME)
        {
            switch(keyCode)
            {
                case KEY_NUM1:
                    keysDown[KEYI_UPLEFT] = false;
                    return;

                case KEY_NUM3:
                    keysDown[KEYI_UPRIGHT] = false;
                    return;

                case KEY_NUM7:
                    keysDown[KEYI_DOWNLEFT] = false;
                    return;

                case KEY_NUM9:
                    keysDown[KEYI_DOWNRIGHT] = false;
                    return;

                default:
                    switch(getGameAction(keyCode))
                    {
                        case UP:
                            keysDown[KEYI_UP] = false;
                            return;

                        case LEFT:
                            keysDown[KEYI_LEFT] = false;
                            return;

                        case RIGHT:
                            keysDown[KEYI_RIGHT] = false;
                            return;

                        case DOWN:
                            keysDown[KEYI_DOWN] = false;
                            return;

                        default:
                        break;
                    }
                break;
            }
        }
    }
}
