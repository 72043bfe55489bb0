package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameScreen extends Screen {

	Assets2 assets;
	GameState gameData;
	int animationFrame;
	public static HudPanel board;
	int scrollPosition;
	int scrollSpeed;
	public static int levelProgress;

	// background tiles
	ResourceHandle[] bgTiles;
	int bgCount;
	Sprite[] bgImages;
	int enemyWidth;
	int enemyHeight;
	int laneIndex;

	// lane sprites, one set per lane
	Sprite[][] fgImages;

	// sprites of mode 3
	Sprite[] lvlImages;
	int laneCount;
	Obstacle[] obstacles;
	int obstacleCount;
	int[] laneWidths;
	int[] laneHeights;

	public int bulletWidth;
	public int bulletHeight;

	// player
	Sprite[] playerSprites;
	Animator playerAnimator;
	Actor player;

	int collisionCounter;
	int landerCooldown;
	int playerLives;
	boolean isShooting;
	boolean scrollDown;
	boolean blinkInvulnerable;
	boolean wasReversePhase;
	boolean blinkGoingUp;
	SlotList freeSlots;
	Rect gridArea;

	// menu frames and their sizes
	Sprite[] menuSprites;
	Animator defaultAnimator;
	Sprite[] bulletSprites;
	Animator bulletAnimator;
	Sprite[] explosionSprites;
	Animator explosionAnimator;

	byte mode;
	Image panelImage;
	Image iconImage;
	Image borderImage;
	boolean levelComplete;
	int baseY;
	int scrollStep;
	Sprite[] cursorImages;
	Actor[] enemies;
	public int[] menuFrameWidths;
	public int[] menuFrameHeights;
	int spawnInterval;
	int spawnOffset;
	int spawnCount;
	Spawnable cursor;
	Rect hitRect;
	Sprite[] shotSprites;
	Animator shotAnimator;
	Sprite[] itemImages;
	int shotCount;
	int itemIndex;
	int itemTimer;
	Spawnable[] leftObjects;
	Spawnable[] rightObjects;
	SlotList enemySlots;
	SlotList bulletSlots;
	boolean bossActive;

	// side areas left and right of the track
	Rect areaRect;
	Rect hitRectC;

	int bossX;
	int bossY;
	Image lifeIcon;
	Image scoreIcon;
	Image bombIcon;
	byte playerType;
	int score;
	int hiScore;
	int bonus;
	int comboCount;
	int hitCount;
	int killCount;
	int bombCount;

	Vector fruits;

	int elapsedTime;
	int bossTimer;
	int warnTimer;
	int itemCollectTimer;
	int flashTimer;
	int shakeTimer;
	int shakeOffset;
	int respawnTimer;
	int invulnerableTimer;
	Image pauseImage;
	int pauseX;
	int pauseY;
	boolean showPause;
	int blinkTimer;

	boolean leftEnabled = true;
	Sprite[] leftSprites;
	Animator leftAnimator;
	EffectState leftEffect;
	boolean rightEnabled = true;
	Sprite[] rightSprites;
	Animator rightAnimator;
	EffectState rightEffect;

	int effectX;
	int effectY;
	int effectWidth;
	int effectHeight;
	int effectTimer;
	boolean effectActive;
	Image buttonImage;
	Image buttonPressedImage;
	Image arrowLeftImage;
	Image arrowRightImage;

	public static Random random = new Random();

	int[] counters = new int[5];

	public static XorShiftRandom random2 = new XorShiftRandom();

	public static int screenIndex;

	Image digitsImage;
	Image labelImage;
	Image titleImage;
	Image starImage;
	Image medalImage;
	int medalCount;
	Rect textArea = new Rect();

	// layout and colours
	int panelMargin = 7;
	int panelTop = 32;
	int textColor = 16777215;
	int backgroundColor = 0;
	int highlightColor = 3394560;
	int rowHeight = 24;
	int rowGap = 3;
	int columnMargin = 7;
	int columnWidth = 42;
	int columnTop = 32;
	int iconGap = 2;
	int iconMargin = 7;
	int iconWidth = 52;
	int iconHeight = 44;
	int badgeGap = 2;
	int badgeWidth = 34;
	int badgeHeight = 27;
	int bonusTime = 5000;
	int bonusStep = 100;
	int barX = 46;
	int barY = 113;
	int barWidth = 131;
	int barHeight = 113;
	int warnTime = 4000;

	boolean showResult;
	int selection;
	int resultTimer;
	String message;
	Image messageImage;
	int messageX;
	int messageY;
	int messageWidth;
	int messageHeight;
	int scrollTextX;
	int scrollTextWidth;
	int lineCount;
	int lineIndex;
	int pageIndex;
	int pageCount;
	int displayedScore;
	int targetScore;
	int scoreStep;
	String[] messageLines;

	/**
	 * Takes the shared Assets2 instance and the context as GameState, and sets full screen, layout
	 * 7 and screen index -1.
	 */
	public GameScreen() {
		this.assets = Assets2.instance;
		ScreenSettings.fullScreen = true;
		this.gameData = (GameState) getContext();
		ScreenSettings.layoutId = 7;
		screenIndex = -1;
	}

	public void onEnter(boolean startTransition) {
		this.isShooting = false;
		this.scrollDown = false;
		this.blinkInvulnerable = false;
		this.wasReversePhase = false;
		this.blinkGoingUp = false;
		this.selection = 0;

		// The flags above are cleared on every path. Without a transition, a restore keeps the
		// existing board and only re-lays out the soft keys, while a fresh entry builds a new
		// board and resets level progress.
		if (!startTransition) {
			if (GameState.restoring) {
				this.layoutSoftKeys();
				return;
			}

			board = new HudPanel(this.gameData);
			board.setup(7, 4);

			this.setMode(0, true);
			levelProgress = 0;
			return;
		}

		// back from the pause menu
		if (GameState.pauseState == 3) {
			GameState.pauseState = 2;
			this.layoutSoftKeys();
			this.setMode(0, true);
		}
	}

	public void onFocus(boolean focused) {
	}

	// runs one loading step per call, chosen by GameState.loadStep
	public void update() {
		if (GameState.loadStep == 1) {
			restart();
			return;
		}

		if (GameState.loadStep == 2) {
			setModeFromLevel();
			return;
		}

		if (GameState.loadStep == 3) {
			loadLevelFrames();
			return;
		}

		if (GameState.loadStep == 4) {
			loadMenuFrames();
			return;
		}

		if (GameState.loadStep == 5) {
			loadStageAssets(this.playerType);
			return;
		}

		if (GameState.loadStep == 6) {
			loadGameAssets();
			return;
		}

		if (GameState.loadStep == 7) {
			// The last step starts a level only in game mode 0; every other game mode resets the
			// game instead.
			if (GameState.gameMode == 0) {
				startLevel();
				return;
			}
			resetGame();
		}
	}

	public void releaseAll() {
		// Releases the level frames, menu frames, stage assets, game assets and level assets, in
		// that order.
		releaseFrames();
		releaseMenuFrames();
		unloadStageAssets();
		unloadGameAssets();
		unloadLevelAssets();
	}

	/**
	 * Picks the mode and player type from the level in game mode 0 and from the stage otherwise.
	 * Values outside the listed cases leave mode, playerType and specialStage as they were, and
	 * mode 3 is never chosen here.
	 */
	public void setModeFromLevel() {
		if (GameState.gameMode == 0) {
			switch (GameState.level) {
				case 0:
					GameState.specialStage = false;
					this.mode = 0;
					this.playerType = 2;
					break;

				case 1:
					GameState.specialStage = false;
					this.mode = 0;
					this.playerType = 1;
					break;

				case 2:
					GameState.specialStage = false;
					this.mode = 0;
					this.playerType = 1;
					break;

				case 3:
					GameState.specialStage = false;
					this.mode = 1;
					this.playerType = 1;
					break;

				case 4:
					GameState.specialStage = false;
					this.mode = 1;
					this.playerType = 0;
					break;

				case 5:
					GameState.specialStage = false;
					this.mode = 1;
					this.playerType = 0;
					break;

				case 6:
					// Level 6 is the only case that sets specialStage.
					GameState.specialStage = true;
					this.mode = 2;
					this.playerType = 0;
					break;

				case 7:
					GameState.specialStage = false;
					this.mode = 2;
					this.playerType = 0;
					break;

				case 8:
					GameState.specialStage = false;
					this.mode = 2;
					this.playerType = 2;
					break;

			}

			return;
		}

		switch (GameState.stage) {
			case 0:
				GameState.specialStage = false;
				this.mode = 0;
				this.playerType = 2;
				break;

			case 1:
				GameState.specialStage = false;
				this.mode = 1;
				this.playerType = 0;
				break;

			case 2:
				GameState.specialStage = false;
				this.mode = 2;
				this.playerType = 1;
				break;
		}
	}

	public void loadMenuFrames() {
		if (GameState.gameMode == 0) {
			switch (GameState.level) {
				case 0:
				case 1:
				case 2:
					// Sprites load only when none are held, so a different level's set needs
					// releaseMenuFrames to run first. The arrays hold nine entries, but only
					// entries 0 to 7 are filled and entry 8 stays 0.
					if (menuSprites == null) {

						menuFrameWidths = new int[9];
						menuFrameHeights = new int[9];
						menuSprites = Assets.loadSprites(0x2401);
						menuFrameWidths[0] = menuSprites[0].width;
						menuFrameHeights[0] = menuSprites[0].height;

						menuFrameWidths[1] = menuSprites[1].width;
						menuFrameHeights[1] = menuSprites[1].height;

						menuFrameWidths[2] = menuSprites[2].width;
						menuFrameHeights[2] = menuSprites[2].height;

						menuFrameWidths[3] = menuSprites[3].width;
						menuFrameHeights[3] = menuSprites[3].height;

						menuFrameWidths[4] = menuSprites[4].width;
						menuFrameHeights[4] = menuSprites[4].height;

						// Entries 4 and 5 share the size of the same sprite. This set must have at
						// least 11 frames, because entry 7 reads frame 10.
						menuFrameWidths[5] = menuSprites[4].width;
						menuFrameHeights[5] = menuSprites[4].height;

						menuFrameWidths[6] = menuSprites[9].width;
						menuFrameHeights[6] = menuSprites[9].height;

						menuFrameWidths[7] = menuSprites[10].width;
						menuFrameHeights[7] = menuSprites[10].height;

						defaultAnimator = Assets.loadAnimator(0x2400);
						defaultAnimator.setFrames(menuSprites);
					}

					return;

				case 3:
				case 4:
				case 5:
					if (menuSprites == null) {

						menuFrameWidths = new int[9];
						menuFrameHeights = new int[9];
						menuSprites = Assets.loadSprites(0x3C01);

						menuFrameWidths[0] = menuSprites[0].width;
						menuFrameHeights[0] = menuSprites[0].height;

						menuFrameWidths[1] = menuSprites[1].width;
						menuFrameHeights[1] = menuSprites[1].height;

						menuFrameWidths[2] = menuSprites[2].width;
						menuFrameHeights[2] = menuSprites[2].height;

						menuFrameWidths[3] = menuSprites[3].width;
						menuFrameHeights[3] = menuSprites[3].height;

						// This set skips frames 4, 5 and 7, and it needs at least 10 frames
						// because entry 7 reads frame 9.
						menuFrameWidths[4] = menuSprites[6].width;
						menuFrameHeights[4] = menuSprites[6].height;

						menuFrameWidths[5] = menuSprites[6].width;
						menuFrameHeights[5] = menuSprites[6].height;

						menuFrameWidths[6] = menuSprites[8].width;
						menuFrameHeights[6] = menuSprites[8].height;

						menuFrameWidths[7] = menuSprites[9].width;
						menuFrameHeights[7] = menuSprites[9].height;

						defaultAnimator = Assets.loadAnimator(0x3C00);
						defaultAnimator.setFrames(menuSprites);
					}

					return;

				case 6:
				case 7:
				case 8:
					if (menuSprites == null) {

						menuFrameWidths = new int[9];
						menuFrameHeights = new int[9];
						menuSprites = Assets.loadSprites(0x3C01);

						menuFrameWidths[0] = menuSprites[0].width;
						menuFrameHeights[0] = menuSprites[0].height;

						menuFrameWidths[1] = menuSprites[1].width;
						menuFrameHeights[1] = menuSprites[1].height;

						menuFrameWidths[2] = menuSprites[2].width;
						menuFrameHeights[2] = menuSprites[2].height;

						menuFrameWidths[3] = menuSprites[3].width;
						menuFrameHeights[3] = menuSprites[3].height;

						menuFrameWidths[4] = menuSprites[6].width;
						menuFrameHeights[4] = menuSprites[6].height;

						menuFrameWidths[5] = menuSprites[6].width;
						menuFrameHeights[5] = menuSprites[6].height;

						menuFrameWidths[6] = menuSprites[8].width;
						menuFrameHeights[6] = menuSprites[8].height;

						menuFrameWidths[7] = menuSprites[9].width;
						menuFrameHeights[7] = menuSprites[9].height;

						defaultAnimator = Assets.loadAnimator(0x3C00);
						defaultAnimator.setFrames(menuSprites);
					}

					break;
			}

			return;
		}

		// Outside game mode 0, stage 0 uses the same set as levels 0 to 2, and stages 1 and 2 use
		// the same set as levels 3 to 8.
		switch (GameState.stage) {
			case 0:
				if (menuSprites == null) {

					menuFrameWidths = new int[9];
					menuFrameHeights = new int[9];
					menuSprites = Assets.loadSprites(0x2401);
					menuFrameWidths[0] = menuSprites[0].width;
					menuFrameHeights[0] = menuSprites[0].height;

					menuFrameWidths[1] = menuSprites[1].width;
					menuFrameHeights[1] = menuSprites[1].height;

					menuFrameWidths[2] = menuSprites[2].width;
					menuFrameHeights[2] = menuSprites[2].height;

					menuFrameWidths[3] = menuSprites[3].width;
					menuFrameHeights[3] = menuSprites[3].height;

					menuFrameWidths[4] = menuSprites[4].width;
					menuFrameHeights[4] = menuSprites[4].height;

					menuFrameWidths[5] = menuSprites[4].width;
					menuFrameHeights[5] = menuSprites[4].height;

					menuFrameWidths[6] = menuSprites[9].width;
					menuFrameHeights[6] = menuSprites[9].height;

					menuFrameWidths[7] = menuSprites[10].width;
					menuFrameHeights[7] = menuSprites[10].height;

					defaultAnimator = Assets.loadAnimator(0x2400);
					defaultAnimator.setFrames(menuSprites);
				}

				break;

			case 1:
				if (menuSprites == null) {

					menuFrameWidths = new int[9];
					menuFrameHeights = new int[9];
					menuSprites = Assets.loadSprites(0x3C01);

					menuFrameWidths[0] = menuSprites[0].width;
					menuFrameHeights[0] = menuSprites[0].height;

					menuFrameWidths[1] = menuSprites[1].width;
					menuFrameHeights[1] = menuSprites[1].height;

					menuFrameWidths[2] = menuSprites[2].width;
					menuFrameHeights[2] = menuSprites[2].height;

					menuFrameWidths[3] = menuSprites[3].width;
					menuFrameHeights[3] = menuSprites[3].height;

					menuFrameWidths[4] = menuSprites[6].width;
					menuFrameHeights[4] = menuSprites[6].height;

					menuFrameWidths[5] = menuSprites[6].width;
					menuFrameHeights[5] = menuSprites[6].height;

					menuFrameWidths[6] = menuSprites[8].width;
					menuFrameHeights[6] = menuSprites[8].height;

					menuFrameWidths[7] = menuSprites[9].width;
					menuFrameHeights[7] = menuSprites[9].height;

					defaultAnimator = Assets.loadAnimator(0x3C00);
					defaultAnimator.setFrames(menuSprites);
				}

				return;

			case 2:
				if (menuSprites == null) {

					menuFrameWidths = new int[9];
					menuFrameHeights = new int[9];
					menuSprites = Assets.loadSprites(0x3C01);

					menuFrameWidths[0] = menuSprites[0].width;
					menuFrameHeights[0] = menuSprites[0].height;

					menuFrameWidths[1] = menuSprites[1].width;
					menuFrameHeights[1] = menuSprites[1].height;

					menuFrameWidths[2] = menuSprites[2].width;
					menuFrameHeights[2] = menuSprites[2].height;

					menuFrameWidths[3] = menuSprites[3].width;
					menuFrameHeights[3] = menuSprites[3].height;

					menuFrameWidths[4] = menuSprites[6].width;
					menuFrameHeights[4] = menuSprites[6].height;

					menuFrameWidths[5] = menuSprites[6].width;
					menuFrameHeights[5] = menuSprites[6].height;

					menuFrameWidths[6] = menuSprites[8].width;
					menuFrameHeights[6] = menuSprites[8].height;

					menuFrameWidths[7] = menuSprites[9].width;
					menuFrameHeights[7] = menuSprites[9].height;

					defaultAnimator = Assets.loadAnimator(0x3C00);
					defaultAnimator.setFrames(menuSprites);
				}

				break;
		}

	}

	public void releaseMenuFrames() {
		if (this.defaultAnimator != null) {
			this.defaultAnimator = null;
		}

		if (menuSprites != null) {
			// Entries are cleared before the field is dropped, so any other holder of this array
			// sees nulls as well.
			for (int i = 0; i < menuSprites.length; ++i) {
				menuSprites[i] = null;
			}

			menuSprites = null;
		}
	}

	// loads the background, lane and item sprites for the current mode
	public void loadLevelFrames() {

		switch (this.mode) {
			case 0:

				this.bgImages = Assets.loadSprites(0x2800);
				// The size of the first background frame becomes the tile size that layoutBlocks
				// uses for stacking and column widths.
				enemyWidth = bgImages[0].width;
				enemyHeight = bgImages[0].height;

				// The lane array is reused when it exists, and laneCount is taken from its length,
				// so laneCount matches the lanes loaded here only when the array was null or
				// already of the same size.
				if (this.fgImages == null) {
					this.fgImages = new Sprite[8][];
				}

				this.fgImages[0] = Assets.loadSprites(0x7800);
				this.fgImages[1] = Assets.loadSprites(0x7801);
				this.fgImages[2] = Assets.loadSprites(0x7802);
				this.fgImages[3] = Assets.loadSprites(0x7803);
				this.fgImages[4] = Assets.loadSprites(0x7804);
				this.fgImages[5] = Assets.loadSprites(0x7805);
				this.fgImages[6] = Assets.loadSprites(0x7806);
				this.fgImages[7] = Assets.loadSprites(0x7807);
				// Lane sizes come from frame 0 of each lane's sprite set.
				laneCount = this.fgImages.length;
				laneWidths = new int[laneCount];
				laneHeights = new int[laneCount];

				for (int i = 0; i < laneCount; ++i) {
					laneWidths[i] = this.fgImages[i][0].width;
					laneHeights[i] = this.fgImages[i][0].height;
				}

				this.itemImages = Assets.loadSprites(0x6000);
				this.shotCount = this.itemImages.length;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				// Only mode 0 recolours the shared sprites with a palette; the other modes load
				// the same set as it is.
				Assets2.sharedSprites = Assets.loadRecoloredSprites(0x1001, Assets.loadPalette(0x1007));

				break;

			case 1:

				this.bgImages = Assets.loadSprites(0x3400);
				enemyWidth = bgImages[0].width;
				enemyHeight = bgImages[0].height;

				if (this.fgImages == null) {
					this.fgImages = new Sprite[4][];
				}

				this.fgImages[0] = Assets.loadSprites(0x7C02);
				this.fgImages[1] = Assets.loadSprites(0x7C03);
				this.fgImages[2] = Assets.loadSprites(0x7C04);
				this.fgImages[3] = Assets.loadSprites(0x7C05);
				laneCount = this.fgImages.length;
				laneWidths = new int[laneCount];
				laneHeights = new int[laneCount];

				for (int i = 0; i < laneCount; ++i) {
					laneWidths[i] = this.fgImages[i][0].width;
					laneHeights[i] = this.fgImages[i][0].height;
				}

				this.cursorImages = Assets.loadSprites(0x4800);
				this.itemImages = Assets.loadSprites(0x4000);
				this.shotCount = this.itemImages.length;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadSprites(0x1001);

				break;

			case 2:

				this.bgImages = Assets.loadSprites(0x5400);
				enemyWidth = bgImages[0].width;
				enemyHeight = bgImages[0].height;

				if (this.fgImages == null) {
					this.fgImages = new Sprite[4][];
				}

				this.fgImages[0] = Assets.loadSprites(0x7C02);
				this.fgImages[1] = Assets.loadSprites(0x7C03);
				this.fgImages[2] = Assets.loadSprites(0x7C04);
				this.fgImages[3] = Assets.loadSprites(0x7C05);
				laneCount = this.fgImages.length;
				laneWidths = new int[laneCount];
				laneHeights = new int[laneCount];

				for (int i = 0; i < laneCount; ++i) {
					laneWidths[i] = this.fgImages[i][0].width;
					laneHeights[i] = this.fgImages[i][0].height;
				}

				this.cursorImages = Assets.loadSprites(0x5000);
				this.itemImages = Assets.loadSprites(0x4000);
				this.shotCount = this.itemImages.length;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadSprites(0x1001);

				break;

			case 3:

				this.lvlImages = Assets.loadSprites(0x6C00);
				this.laneCount = this.lvlImages.length;
				enemyWidth = lvlImages[0].width;
				enemyHeight = lvlImages[0].height;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadSprites(0x1001);

				break;
		}

		// Runs after every mode so the sprites dropped above can be reclaimed before the next
		// loading step.
		Assets.collectGarbage();
	}

	public void releaseFrames() {

		if (this.bgImages != null) {
			for (int i = 0; i < this.bgImages.length; ++i) {
				this.bgImages[i] = null;
			}

			this.bgImages = null;
		}

		if (this.lvlImages != null) {
			for (int i = 0; i < this.lvlImages.length; ++i) {
				this.lvlImages[i] = null;
			}

			this.lvlImages = null;
		}

		if (this.fgImages != null) {
			for (int i = 0; i < fgImages.length; ++i) {
				for (int j = 0; j < fgImages[i].length; ++j) {
					this.fgImages[i][j] = null;
				}
				this.fgImages[i] = null;
			}

			this.fgImages = null;
		}

		if (this.itemImages != null) {
			for (int i = 0; i < itemImages.length; ++i) {
				itemImages[i] = null;
			}

			itemImages = null;
		}

		if (cursorImages != null) {
			for (int i = 0; i < cursorImages.length; ++i) {
				cursorImages[i] = null;
			}

			cursorImages = null;
		}
	}

	// stacks the background tiles upwards from the bottom of the screen and sizes the side areas
	public void layoutBlocks() {
		switch (this.mode) {
			case 0:
			case 1:
			case 2:
				// The count covers the whole screen plus spare rows above it: a 320 pixel screen
				// with 64 pixel tiles gives 5 + 2 = 7 tiles, and a 300 pixel screen gives 4 + 3 =
				// 7, the extra one covering the partial row. A tile height of zero fails here with
				// a division by zero.
				if (GameState.screenHeight % enemyHeight == 0) {
					bgCount = (GameState.screenHeight / enemyHeight) + 2;
				} else {
					bgCount = (GameState.screenHeight / enemyHeight) + 3;
				}

				this.bgTiles = new ResourceHandle[bgCount];
				for (int i = 0; i < bgCount; ++i) {
					this.bgTiles[i] = new ResourceHandle();
					this.bgTiles[i].frame = 0;
					// Tiles are centred horizontally, so a 240 pixel screen with a 186 pixel tile
					// puts them at x = 120 - 93 = 27.
					this.bgTiles[i].bounds.x = (GameState.screenWidth >> 1) - (enemyWidth >> 1);
					// Tile 0 sits flush with the bottom edge and each later tile is one tile
					// height higher, so the last tiles start above the top of the screen at
					// negative y.
					this.bgTiles[i].bounds.y = GameState.screenHeight - enemyHeight - (i * enemyHeight);
					this.bgTiles[i].bounds.width = enemyWidth;
					this.bgTiles[i].bounds.height = enemyHeight;
				}

				if (this.mode == 1) {
					// the tiles of mode 1 have a 13 pixel border on each side
					this.gridArea = new Rect();
					// With the 27 pixel tile x and 186 pixel tile above, the grid starts at x = 40
					// and each of the four columns is (186 - 26) / 4 = 40 pixels wide.
					this.gridArea.x = this.bgTiles[0].bounds.x + 13;
					this.gridArea.y = 0;
					this.gridArea.width = (enemyWidth - 26) / 4;
					this.gridArea.height = GameState.screenHeight;

					// areaRect and hitRectC must already exist, because only gridArea is allocated
					// here. The left side area ends where the grid starts, and the right one
					// mirrors it, so with a 40 pixel side area on a 240 pixel screen it starts at
					// x = 200.
					this.areaRect.x = 0;
					this.areaRect.y = 0;
					this.areaRect.width = this.gridArea.x;
					this.areaRect.height = GameState.screenHeight;

					this.hitRectC.x = GameState.screenWidth - this.areaRect.width;
					this.hitRectC.y = 0;
					this.hitRectC.width = this.areaRect.width;
					this.hitRectC.height = GameState.screenHeight;
					return;
				}

				// Modes 0 and 2 use the full tile width with no border, so a 186 pixel tile gives
				// four 46 pixel columns starting at the tile's left edge.
				this.gridArea = new Rect();
				this.gridArea.x = this.bgTiles[0].bounds.x;
				this.gridArea.y = 0;
				this.gridArea.width = enemyWidth / 4;
				this.gridArea.height = GameState.screenHeight;

				this.areaRect.x = 0;
				this.areaRect.y = 0;
				this.areaRect.width = this.gridArea.x;
				this.areaRect.height = GameState.screenHeight;

				this.hitRectC.x = GameState.screenWidth - this.areaRect.width;
				this.hitRectC.y = 0;
				this.hitRectC.width = this.areaRect.width;
				this.hitRectC.height = GameState.screenHeight;

				break;

			case 3:

				if (GameState.screenHeight % enemyHeight == 0) {
					bgCount = (GameState.screenHeight / enemyHeight) + 2;
				} else {
					bgCount = (GameState.screenHeight / enemyHeight) + 3;
				}

				this.bgTiles = new ResourceHandle[bgCount];
				for (int i = 0; i < bgCount; ++i) {
					this.bgTiles[i] = new ResourceHandle();
					this.bgTiles[i].frame = 0;
					this.bgTiles[i].bounds.x = (GameState.screenWidth >> 1) - (enemyWidth >> 1);
					this.bgTiles[i].bounds.y = GameState.screenHeight - enemyHeight - (i * enemyHeight);
					this.bgTiles[i].bounds.width = enemyWidth;
					this.bgTiles[i].bounds.height = enemyHeight;
				}

				// Mode 3 uses fixed 15 pixel side areas and leaves gridArea untouched.
				this.areaRect.x = 0;
				this.areaRect.y = 0;
				this.areaRect.width = 15;
				this.areaRect.height = GameState.screenHeight;

				this.hitRectC.x = GameState.screenWidth - this.areaRect.width;
				this.hitRectC.y = 0;
				this.hitRectC.width = this.areaRect.width;
				this.hitRectC.height = GameState.screenHeight;

				return;

		}

	}

	public void releaseBlocks() {
		if (this.bgTiles != null) {
			for (int i = 0; i < this.bgTiles.length; ++i) {
				// Each tile is released before its reference is dropped.
				this.bgTiles[i].release();
				this.bgTiles[i] = null;
			}

			this.bgTiles = null;
		}

		if (this.gridArea != null) {
			this.gridArea = null;
		}
	}

	// once the scroll passes the next interval, places the object at a random screen side
	public void spawnBall() {
		if (this.cursor.active == false) {
			// spawnCount grows by one per call at most, so after a long scroll that passes several
			// intervals, the object spawns once and the skipped intervals are caught up only after
			// it resets. A spawnInterval of zero fails here with a division by zero.
			if (baseY / spawnInterval > spawnCount) {

				spawnCount++;

				// With an interval of 200, a count of 3 after the increment and an offset of 2,
				// the object is placed at y = 600 + 40 = 640.
				this.cursor.bounds.y = (spawnInterval * spawnCount) + (spawnOffset * 20);
				this.cursor.active = true;
				this.cursor.side = (byte) GameScreen.randomRange(0, 1);

				// Side 0 puts the object flush against the right edge and any other side puts it
				// at x = 0. cursorImages is only loaded by modes 1 and 2, so this needs one of
				// those modes.
				if (this.cursor.side == 0) {
					this.cursor.bounds.x = GameState.screenWidth - this.cursorImages[0].width;
				} else {
					this.cursor.bounds.x = 0;
				}

				this.cursor.bounds.width = this.cursorImages[0].width;
				this.cursor.bounds.height = this.cursorImages[0].height;

			}
		} else {
			// The object frees its slot only once the scroll has moved more than a full screen
			// height past it.
			if (baseY - this.cursor.bounds.y > GameState.screenHeight) {
				this.cursor.reset();
			}
		}
	}
}
