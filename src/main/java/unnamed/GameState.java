package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game: the full-screen canvas, the state the screens share, the frame loop and the screen
 * switch. Screen 1 and 3 are the stage briefing, screen 2 the game screen.
 */
public class GameState extends Canvas implements EventListener, Runnable {
    public static short screenWidth = 360;
    public static short screenHeight = 640;
    public static byte barHeight = 40;
    public static int lineHeight;
    public static int spacingLarge;
    public static int spacingSmall;

    /** State of the game screen, 1 to 13 (loading, board, play, results, name entry, tables...). */
    public static int screenState = 1;
    /** Loading step of the game screen, 1 to 7; 0 before the first. */
    public static int loadStep;
    /** Why the stage loads: 1 next stage, 2 restart from the board. */
    public static int loadPhase;
    public static int pauseState;
    public static boolean restoring;
    public static boolean finalRound;

    /** 0 campaign, 1 endless. */
    public static int gameMode;
    /** Campaign stage, 0 to 8. */
    public static byte stage;
    /** Endless tier, 0 to 2. */
    public static int level;
    public static int difficulty;
    public static boolean specialStage;
    public static int score;
    public static int soundLabel = 10;
    public static int menuCursor;
    public static boolean swapSoftKeys;

    public static int panelColor = 0xF7DBB6;
    public static int backgroundColor = 0xF6F7F7;
    public static int borderColor = 0xF6F7F7;
    public static FrameTimer timer = new FrameTimer();

    public HighScoreScreen highScoreScreen;
    public ScoreTable scoreTable = new ScoreTable();
    public ScoreBoard scoreBoard = new ScoreBoard(scoreTable);

    private MIDlet midlet;
    StageScreen briefing;
    GameScreen game;
    BaseScreen current;
    private int currentId;
    private Thread loop;
    /** Where each key (by code) and the touch went down: screen * 100 + state. A release goes nowhere else. */
    private Hashtable keysDown = new Hashtable();
    private int touchedAt;

    public GameState(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** The screen in front: 1 or 3 the briefing, 2 the game screen. */
    public int getMode() {
        return currentId;
    }

    /** Builds the screens at the first show, when the canvas has its size, and starts the loop. */
    protected void showNotify() {
        if (loop != null) {
            return;
        }
        screenWidth = (short) getWidth();
        screenHeight = (short) getHeight();
        Assets2.instance = new Assets2();
        Assets2.instance.game = this;
        Assets.strings = new StringTable("/strings.txt");
        lineHeight = Assets2.FONT_LARGE.getHeight();
        spacingLarge = Assets2.FONT_LARGE.getHeight();
        spacingSmall = Assets2.FONT_SMALL.getHeight();
        AppConfig.submitTarget = midlet.getAppProperty("Score-Target");
        BaseScreen.sharedData = this;
        BaseScreen.listener = this;
        highScoreScreen = new HighScoreScreen(Assets2.instance, this);
        briefing = new StageScreen();
        game = new GameScreen();
        // The game moves a step a frame, so it is paced like a phone: about sixteen frames a second.
        game.settings.delay = 60;
        setFullScreenMode(ScreenSettings.fullScreen);
        handleEvent(1, true);
        loop = new Thread(this);
        loop.start();
    }

    public synchronized void handleEvent(int event, boolean value) {
        if (current != null) {
            current.setActive(false);
        }
        currentId = event;
        if (event == 2) {
            // After the last stage's briefing the game comes back to its result.
            restoring = finalRound;
            if (restoring) {
                screenState = 5;
            } else {
                screenState = 1;
                loadStep = 0;
            }
            current = game;
        } else {
            current = briefing;
        }
        current.setReady(false);
    }

    public void run() {
        timer.reset();
        while (true) {
            BaseScreen screen;
            synchronized (this) {
                Assets2.frameTime = timer.tick();
                screen = current;
                if (screen == game) {
                    if (screenState == 1) {
                        loadStep++;
                        game.update();
                        if (loadStep >= 7) {
                            game.refreshStatus();
                            screenState = 9;
                            game.layoutSoftKeys();
                        }
                    } else {
                        game.updatePlay();
                    }
                } else {
                    screen.update();
                }
            }
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(screen.settings.delay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        if (current != null) {
            current.paint(g);
        }
    }

    /** The game's key index of a key code: digits 16 to 25, '#' 3, soft keys 27 and 29, else the game action. */
    private int keyIndex(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return keyCode - '0' + 16;
        }
        if (keyCode == '#') {
            return 3;
        }
        if (keyCode == -6) {
            return 27;
        }
        if (keyCode == -7) {
            return 29;
        }
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        if (current != null) {
            keysDown.put(new Integer(keyCode), new Integer(currentId * 100 + screenState));
            current.onKeyPressed(keyIndex(keyCode));
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        if (current != null && new Integer(currentId * 100 + screenState).equals(keysDown.remove(new Integer(keyCode)))) {
            current.onKeyReleased(keyIndex(keyCode));
        }
    }

    /** Touches go to the screen in front, and in name entry to the keypad too. */
    protected synchronized void pointerPressed(int x, int y) {
        if (current != null) {
            touchedAt = currentId * 100 + screenState;
            // The keypad first: a touch off its keys clears the typed key, which a soft key then sets.
            if (current == game && screenState == 6) {
                highScoreScreen.pointerPressed(x, y);
            }
            current.pointerPressed(x, y);
        }
    }

    protected synchronized void pointerReleased(int x, int y) {
        if (current != null && touchedAt == currentId * 100 + screenState) {
            current.pointerReleased(x, y);
            if (current == game && screenState == 6) {
                highScoreScreen.pointerReleased(x, y);
            }
        }
    }

    /** The soft-key labels: string ids for the left and right key, -1 for none, on a bar if filled. */
    public void drawSoftKeyLabels(int left, int right, Graphics g, boolean filled) {
        int y = screenHeight - barHeight;
        if (filled) {
            fillPanel(g, 0, y, screenWidth, barHeight, panelColor);
        }
        FontRenderer font = Assets2.instance.font;
        font.setFont(Assets2.FONT_SMALL);
        int textY = y + ((barHeight - font.getHeight()) >> 1);
        if (left >= 0) {
            font.drawString(g, Assets.strings.get(left), HudPanel.margin, textY, Graphics.TOP | Graphics.LEFT);
        }
        if (right >= 0) {
            font.drawString(g, Assets.strings.get(right), screenWidth - HudPanel.margin, textY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public void fillPanel(Graphics g, int x, int y, int w, int h, int colour) {
        g.setColor(colour);
        g.fillRect(x, y, w, h);
        g.setColor(0x000000);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
