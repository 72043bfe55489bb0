/*
 * Runs one game screen: a staged loader, a scrolling playfield with side pipes, item rows, enemies
 * and pickups, and the pause menu, result prompts and high-score states around it. update()
 * performs the loading step named by GameState.loadStep and ends in startLevel for gameMode 0 or
 * resetGame otherwise, which build the tiles, side pieces, item rows, player and enemies.
 * updatePlay advances one frame while screenState is 3, moving and colliding everything and
 * checking the level goal. Key handlers and layoutSoftKeys move GameState.screenState between
 * states, and paint draws whichever view the state selects.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Screen {

	/**
	 * Shared game object fetched in the constructor through getSharedData. The screen uses it for
	 * the high-score screen, the score board, panel filling and the soft-key labels, so it must be
	 * set before any key handler or paint call reaches those states.
	 */
	GameState gameData;
	int animationFrame;
	/**
	 * Pause-menu panel, built by onEnter when no restore is pending. showPage configures its pages
	 * and items, and onItemSelected reads their actions and links. The field is static, so every
	 * GameScreen shares the one board and a new onEnter replaces it for all of them.
	 */
	public static HudPanel board;
	int scrollPosition;
	int shieldPickupInterval;
	/**
	 * Campaign progress in percent, 0 to 100, written by updateBarLevels and drawn as a bar by
	 * paintHud. Being static it survives screen instances, so onEnter and resetLevelProgress zero
	 * it explicitly before a new stage.
	 */
	public static int levelProgress;
    /**
     * The refill in removeTile keeps each higher index stacked directly above the one below it.
     */

	// background tiles
	ResourceHandle[] bgTiles;
	/**
	 * Number of background tiles in the column. layoutBlocks sets it to screenHeight / tileHeight
	 * plus 2 when the height divides evenly and plus 3 otherwise, so the stack always reaches past
	 * both screen edges while it scrolls; e.g. height 320 with 100 px tiles gives 3 + 3 = 6 tiles.
	 */
	int bgCount;
	Sprite[] bgImages;
	/**
	 * Size of frame 0 of bgImages, or of altImages[0] in RACING. Every tile's bounds use it, and
	 * removeTile gives the recycled tile the same size.
	 */
	int tileWidth;
	int tileHeight;
	int laneIndex;

	// lane sprites, one set per lane
	Sprite[][] fgImages;

	// sprites of mode 3
	Sprite[] altImages;
	/**
	 * Number of lane sprite sets: 8 in HORIZONTAL, 4 in VERTICAL and HORIZONTAL2, and the length
	 * of altImages in RACING. initLayout and spawnLeftPipe/spawnRightPipe draw random side piece
	 * types below this bound.
	 */
	int laneCount;
	int obstacleCount;
	/**
	 * Width and height of frame 0 of each lane set, indexed by side piece type. Side pieces take
	 * their size from these, and the item code uses columnWidths[0] as the inner edge of the left
	 * column.
	 */
	int[] columnWidths;
	int[] pieceHeights;

	/**
	 * Enemy bullet size, copied from enemyBulletImage by loadGameAssets; each bullet an enemy
	 * fires in updateEnemies takes this size for its collision box.
	 */
	public int bulletWidth;
	public int bulletHeight;

	// player
	Sprite[] playerSprites;
	Animator playerAnimator;

	int collisionCounter;
	int landerCooldown;
	int playerLives;
	boolean isShooting;
	boolean scrollDown;
	boolean blinkInvulnerable;
	boolean wasReversePhase;
	boolean blinkGoingUp;
	/**
	 * Pool of free enemy columns, numbered 1 to 4. A column spawn removes one entry and an enemy
	 * that leaves the screen or finishes its death effect adds its column back, so two column
	 * enemies never start in the same column.
	 */
	SlotList freeSlots;
	/**
	 * Strip divided into four equal enemy columns. layoutBlocks sets its x and width; spawn code
	 * centres each enemy in column c at x + (c - 1) * width.
	 */
	Rect gridArea;

	// enemy frames and their sizes
	Sprite[] enemySprites;
	/**
	 * Animator built from enemySprites by loadEnemyFrames and bound to each enemy's body sprite
	 * the first time it spawns.
	 */
	Animator enemyAnimator;
	Sprite[] bulletSprites;
	/**
	 * Animator over bulletFrames, made by loadGameAssets. Besides enemy death effects it is bound
	 * to the player's effect sprite, which plays the player's death.
	 */
	Animator bulletAnimator;
	Sprite[] explosionSprites;
	/**
	 * Animator over explosionFrames. Enemy types 1 and 10 use it as their death effect, and stage
	 * 8 probe kills always use it on frame 2.
	 */
	Animator explosionAnimator;

	/**
	 * One of the four mode constants, set by setModeFromLevel. It chooses which sprites
	 * loadLevelFrames loads and how layoutBlocks, initLayout, the refill methods, scrollPipes and
	 * paintWorld behave.
	 */
	byte mode;
	Image panelImage;
	Image iconImage;
	Image borderImage;
	boolean levelComplete;
	/**
	 * Distance scrolled so far: updatePlayer adds player.speedY to it every frame. Stage goals,
	 * pickup timing, cursor spawning, the endless level-ups and the distance shown by paintHud all
	 * compare against it, and both level starts zero it.
	 */
	int baseY;
	int scrollStep;
	Sprite[] cursorImages;
	/**
	 * Width and height per enemy type 0 to 8, copied from chosen enemy frames by loadEnemyFrames.
	 * Spawn code sizes and centres enemies from these tables rather than from the sprites.
	 */
	public int[] enemyFrameWidths;
	public int[] enemyFrameHeights;
	/**
	 * Scroll distance between cursor spawns, set by initLayout to 100 background tile heights
	 * outside RACING. spawnOffset is one tile height and spawnCount counts the intervals already
	 * used.
	 */
	int spawnInterval;
	int spawnOffset;
	int spawnCount;
	Rect hitRect;
	Sprite[] shotSprites;
	Animator shotAnimator;
	Sprite[] itemImages;
	/**
	 * Number of item frames. Both item pools start with the kinds 0 to itemKindCount - 1, and each
	 * item's kind indexes itemImages directly.
	 */
	int itemKindCount;
	int itemIndex;
	int itemTimer;
	SlotList enemySlots;
	SlotList bulletSlots;
	boolean bossActive;

	// side areas left and right of the track
	Rect leftArea;
	/**
	 * rightArea is recreated by startLevel and resetGame, leftArea by initResources, and
	 * layoutBlocks sizes both. Player and enemy movement is clamped between leftArea's right edge
	 * and rightArea.x.
	 */
	Rect rightArea;

	int bossX;
	int bossY;
	Image lifeIcon;
	Image scoreIcon;
	Image bombIcon;
	/**
	 * Ship type for the level, set by setModeFromLevel to 0, 1 or 2. Type 2 has an animated body
	 * and three cannons in fireBullet; types 0 and 1 draw a static body with an icon on top.
	 */
	byte playerType;
	int score;
	int hiScore;
	int bonus;
	int shieldPickupsSpawned;
	/**
	 * Count of destroyed enemies of types 0, 6 and 7. storeResult charges 75 points for each of
	 * these together with damageCount.
	 */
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
	boolean rightEnabled = true;
	Sprite[] rightSprites;
	Animator rightAnimator;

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

	/**
	 * Result tally rows shown by paintMessage. The campaign fills five: stage score, time, items,
	 * penalty and total; the endless tally fills four, starting at the time score.
	 */
	int[] counters = new int[5];

	public static XorShiftRandom xorShiftRandom = new XorShiftRandom();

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
	/**
	 * Tally total written by storeResult. The key handlers of states 4 and 5 offer it to the
	 * high-score table, and state 5 carries it into the next campaign stage as GameState.score.
	 */
	int totalScore;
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
	 * Takes the shared asset instance and the game data, and sets the screen to full screen with
	 * layout 7 before any loading step runs.
	 */
	public GameScreen() {
		this.assets = Assets2.instance;
		ScreenSettings.fullScreen = true;
		this.gameData = (GameState) getSharedData();
		ScreenSettings.layoutId = 7;
		screenIndex = -1;
	}

	/**
	 * Called when the screen is entered. It always clears the held-input flags first, so no key
	 * state leaks from a previous visit.
	 */
	public void onEnter(boolean startTransition) {
		this.isShooting = false;
		this.scrollDown = false;
		this.blinkInvulnerable = false;
		this.wasReversePhase = false;
		this.blinkGoingUp = false;

		// Without a transition the screen either restores, only rebuilding the soft keys, or
		// starts fresh with a zero total, a new board on page 0 and an empty progress bar.
		if (!startTransition) {
			if (GameState.restoring) {
				this.layoutSoftKeys();
				return;
			}
			this.totalScore = 0;

			board = new HudPanel(this.gameData);
			board.setup(7, 4);

			this.showPage(0, true);
			levelProgress = 0;
			return;
		}

		// back from the pause menu
		if (GameState.pauseState == 3) {
			// Returning from the pause menu turns pauseState 3 into 2 and rebuilds page 0 with a
			// reset selection; other pauseState values leave the screen as it is.
			GameState.pauseState = 2;
			this.layoutSoftKeys();
			this.showPage(0, true);
		}
	}

	public void onFocus(boolean focused) {
	}

	// runs one loading step per call, chosen by GameState.loadStep
	public void update() {
		// Steps must run in this order: mode and playerType from step 2 choose the frames of steps
		// 3 and 5, and step 7 reads bodyFrames, bulletAnimator, background and lane sizes loaded
		// before it. None of the steps changes loadStep, and values of 0 or above 7 do nothing.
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
			loadEnemyFrames();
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

		// The last step builds the level: startLevel for the campaign (gameMode 0) with
		// stage-based settings, resetGame for every other mode with fixed starting settings.
		if (GameState.loadStep == 7) {
			if (GameState.gameMode == 0) {
				startLevel();
				return;
			}
			resetGame();
		}
	}

	/**
	 * Drops every loaded sprite group and image. The laid-out objects such as tiles, pieces, items
	 * and enemies are released separately by releaseObjects, and releaseResources calls both.
	 */
	public void releaseAll() {
		releaseFrames();
		releaseEnemyFrames();
		unloadStageAssets();
		unloadGameAssets();
		unloadArrowAssets();
	}

	/**
	 * Campaign mode picks mode and ship type from GameState.stage 0 to 8; other modes pick them
	 * from GameState.level 0 to 2. Values outside those ranges leave mode, playerType and
	 * specialStage unchanged. Only stage 6 sets specialStage, which makes updateBarLevels count
	 * attackerKills.
	 */
	public void setModeFromLevel() {
		if (GameState.gameMode == 0) {
			switch (GameState.stage) {
				case 0:
					GameState.specialStage = false;
					this.mode = HORIZONTAL;
					this.playerType = 2;
					break;

				case 1:
					GameState.specialStage = false;
					this.mode = HORIZONTAL;
					this.playerType = 1;
					break;

				case 2:
					GameState.specialStage = false;
					this.mode = HORIZONTAL;
					this.playerType = 1;
					break;

				case 3:
					GameState.specialStage = false;
					this.mode = VERTICAL;
					this.playerType = 1;
					break;

				case 4:
					GameState.specialStage = false;
					this.mode = VERTICAL;
					this.playerType = 0;
					break;

				case 5:
					GameState.specialStage = false;
					this.mode = VERTICAL;
					this.playerType = 0;
					break;

				case 6:
					GameState.specialStage = true;
					this.mode = HORIZONTAL2;
					this.playerType = 0;
					break;

				case 7:
					GameState.specialStage = false;
					this.mode = HORIZONTAL2;
					this.playerType = 0;
					break;

				case 8:
					GameState.specialStage = false;
					this.mode = HORIZONTAL2;
					this.playerType = 2;
					break;

			}

			return;
		}

		switch (GameState.level) {
			case 0:
				GameState.specialStage = false;
				this.mode = HORIZONTAL;
				this.playerType = 2;
				break;

			case 1:
				GameState.specialStage = false;
				this.mode = VERTICAL;
				this.playerType = 0;
				break;

			case 2:
				GameState.specialStage = false;
				this.mode = HORIZONTAL2;
				this.playerType = 1;
				break;
		}
	}

	/**
	 * Fills the per-type size tables from a fixed choice of frames, so a type's size may come from
	 * another frame index: type 5 reuses frame 4 or 6. Stages 0-2 and level 0 use one sprite list,
	 * all other stages and levels the other.
	 */
	public void loadEnemyFrames() {
		if (GameState.gameMode == 0) {
			switch (GameState.stage) {
				case 0:
				case 1:
				case 2:
					// Sprites load only when none are held, so a different level's set needs
					// releaseEnemyFrames to run first. The arrays hold nine entries, but only
					// entries 0 to 7 are filled and entry 8 stays 0.
					if (enemySprites == null) {

						enemyFrameWidths = new int[9];
						enemyFrameHeights = new int[9];
						enemySprites = Assets.loadSprites(0x2401);
						enemyFrameWidths[0] = enemySprites[0].width;
						enemyFrameHeights[0] = enemySprites[0].height;

						enemyFrameWidths[1] = enemySprites[1].width;
						enemyFrameHeights[1] = enemySprites[1].height;

						enemyFrameWidths[2] = enemySprites[2].width;
						enemyFrameHeights[2] = enemySprites[2].height;

						enemyFrameWidths[3] = enemySprites[3].width;
						enemyFrameHeights[3] = enemySprites[3].height;

						enemyFrameWidths[4] = enemySprites[4].width;
						enemyFrameHeights[4] = enemySprites[4].height;

						enemyFrameWidths[5] = enemySprites[4].width;
						enemyFrameHeights[5] = enemySprites[4].height;

						enemyFrameWidths[6] = enemySprites[9].width;
						enemyFrameHeights[6] = enemySprites[9].height;

						enemyFrameWidths[7] = enemySprites[10].width;
						enemyFrameHeights[7] = enemySprites[10].height;

						enemyAnimator = Assets.loadAnimator(0x2400);
						enemyAnimator.setFrames(enemySprites);
					}

					return;

				// Stages 3 to 8 and levels 1 and 2 load the same sprite list and map types 4 to 7
				// to frames 6, 6, 8 and 9.
				case 3:
				case 4:
				case 5:
					if (enemySprites == null) {

						enemyFrameWidths = new int[9];
						enemyFrameHeights = new int[9];
						enemySprites = Assets.loadSprites(0x3C01);

						enemyFrameWidths[0] = enemySprites[0].width;
						enemyFrameHeights[0] = enemySprites[0].height;

						enemyFrameWidths[1] = enemySprites[1].width;
						enemyFrameHeights[1] = enemySprites[1].height;

						enemyFrameWidths[2] = enemySprites[2].width;
						enemyFrameHeights[2] = enemySprites[2].height;

						enemyFrameWidths[3] = enemySprites[3].width;
						enemyFrameHeights[3] = enemySprites[3].height;

						enemyFrameWidths[4] = enemySprites[6].width;
						enemyFrameHeights[4] = enemySprites[6].height;

						enemyFrameWidths[5] = enemySprites[6].width;
						enemyFrameHeights[5] = enemySprites[6].height;

						enemyFrameWidths[6] = enemySprites[8].width;
						enemyFrameHeights[6] = enemySprites[8].height;

						enemyFrameWidths[7] = enemySprites[9].width;
						enemyFrameHeights[7] = enemySprites[9].height;

						enemyAnimator = Assets.loadAnimator(0x3C00);
						enemyAnimator.setFrames(enemySprites);
					}

					return;

				case 6:
				case 7:
				case 8:
					if (enemySprites == null) {

						enemyFrameWidths = new int[9];
						enemyFrameHeights = new int[9];
						enemySprites = Assets.loadSprites(0x3C01);

						enemyFrameWidths[0] = enemySprites[0].width;
						enemyFrameHeights[0] = enemySprites[0].height;

						enemyFrameWidths[1] = enemySprites[1].width;
						enemyFrameHeights[1] = enemySprites[1].height;

						enemyFrameWidths[2] = enemySprites[2].width;
						enemyFrameHeights[2] = enemySprites[2].height;

						enemyFrameWidths[3] = enemySprites[3].width;
						enemyFrameHeights[3] = enemySprites[3].height;

						enemyFrameWidths[4] = enemySprites[6].width;
						enemyFrameHeights[4] = enemySprites[6].height;

						enemyFrameWidths[5] = enemySprites[6].width;
						enemyFrameHeights[5] = enemySprites[6].height;

						enemyFrameWidths[6] = enemySprites[8].width;
						enemyFrameHeights[6] = enemySprites[8].height;

						enemyFrameWidths[7] = enemySprites[9].width;
						enemyFrameHeights[7] = enemySprites[9].height;

						enemyAnimator = Assets.loadAnimator(0x3C00);
						enemyAnimator.setFrames(enemySprites);
					}

					break;
			}

			return;
		}

		// Outside the campaign the choice follows GameState.level: level 0 matches stages 0-2,
		// levels 1 and 2 match stages 3-8.
		switch (GameState.level) {
			case 0:
				if (enemySprites == null) {

					enemyFrameWidths = new int[9];
					enemyFrameHeights = new int[9];
					enemySprites = Assets.loadSprites(0x2401);
					enemyFrameWidths[0] = enemySprites[0].width;
					enemyFrameHeights[0] = enemySprites[0].height;

					enemyFrameWidths[1] = enemySprites[1].width;
					enemyFrameHeights[1] = enemySprites[1].height;

					enemyFrameWidths[2] = enemySprites[2].width;
					enemyFrameHeights[2] = enemySprites[2].height;

					enemyFrameWidths[3] = enemySprites[3].width;
					enemyFrameHeights[3] = enemySprites[3].height;

					enemyFrameWidths[4] = enemySprites[4].width;
					enemyFrameHeights[4] = enemySprites[4].height;

					enemyFrameWidths[5] = enemySprites[4].width;
					enemyFrameHeights[5] = enemySprites[4].height;

					enemyFrameWidths[6] = enemySprites[9].width;
					enemyFrameHeights[6] = enemySprites[9].height;

					enemyFrameWidths[7] = enemySprites[10].width;
					enemyFrameHeights[7] = enemySprites[10].height;

					enemyAnimator = Assets.loadAnimator(0x2400);
					enemyAnimator.setFrames(enemySprites);
				}

				break;

			case 1:
				if (enemySprites == null) {

					enemyFrameWidths = new int[9];
					enemyFrameHeights = new int[9];
					enemySprites = Assets.loadSprites(0x3C01);

					enemyFrameWidths[0] = enemySprites[0].width;
					enemyFrameHeights[0] = enemySprites[0].height;

					enemyFrameWidths[1] = enemySprites[1].width;
					enemyFrameHeights[1] = enemySprites[1].height;

					enemyFrameWidths[2] = enemySprites[2].width;
					enemyFrameHeights[2] = enemySprites[2].height;

					enemyFrameWidths[3] = enemySprites[3].width;
					enemyFrameHeights[3] = enemySprites[3].height;

					enemyFrameWidths[4] = enemySprites[6].width;
					enemyFrameHeights[4] = enemySprites[6].height;

					enemyFrameWidths[5] = enemySprites[6].width;
					enemyFrameHeights[5] = enemySprites[6].height;

					enemyFrameWidths[6] = enemySprites[8].width;
					enemyFrameHeights[6] = enemySprites[8].height;

					enemyFrameWidths[7] = enemySprites[9].width;
					enemyFrameHeights[7] = enemySprites[9].height;

					enemyAnimator = Assets.loadAnimator(0x3C00);
					enemyAnimator.setFrames(enemySprites);
				}

				return;

			case 2:
				if (enemySprites == null) {

					enemyFrameWidths = new int[9];
					enemyFrameHeights = new int[9];
					enemySprites = Assets.loadSprites(0x3C01);

					enemyFrameWidths[0] = enemySprites[0].width;
					enemyFrameHeights[0] = enemySprites[0].height;

					enemyFrameWidths[1] = enemySprites[1].width;
					enemyFrameHeights[1] = enemySprites[1].height;

					enemyFrameWidths[2] = enemySprites[2].width;
					enemyFrameHeights[2] = enemySprites[2].height;

					enemyFrameWidths[3] = enemySprites[3].width;
					enemyFrameHeights[3] = enemySprites[3].height;

					enemyFrameWidths[4] = enemySprites[6].width;
					enemyFrameHeights[4] = enemySprites[6].height;

					enemyFrameWidths[5] = enemySprites[6].width;
					enemyFrameHeights[5] = enemySprites[6].height;

					enemyFrameWidths[6] = enemySprites[8].width;
					enemyFrameHeights[6] = enemySprites[8].height;

					enemyFrameWidths[7] = enemySprites[9].width;
					enemyFrameHeights[7] = enemySprites[9].height;

					enemyAnimator = Assets.loadAnimator(0x3C00);
					enemyAnimator.setFrames(enemySprites);
				}

				break;
		}

	}

	/**
	 * Clears the animator, each sprite entry and the array, so the null check in loadEnemyFrames
	 * loads a fresh set on its next call.
	 */
	public void releaseEnemyFrames() {
		if (this.enemyAnimator != null) {
			this.enemyAnimator = null;
		}

		if (enemySprites != null) {
			for (int i = 0; i < enemySprites.length; ++i) {
				enemySprites[i] = null;
			}

			enemySprites = null;
		}
	}

	// loads the background, lane and item sprites for the current mode
	public void loadLevelFrames() {

		switch (this.mode) {
			case HORIZONTAL:

				this.bgImages = Assets.loadSprites(0x2800);
				tileWidth = bgImages[0].width;
				tileHeight = bgImages[0].height;

				// The array is allocated only when null, so releaseFrames must run before a mode
				// with a different lane count loads; HORIZONTAL writes all eight slots.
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
				// laneCount follows the array length, which is why the lane count and the number
				// of loads above must agree.
				laneCount = this.fgImages.length;
				columnWidths = new int[laneCount];
				pieceHeights = new int[laneCount];

				for (int i = 0; i < laneCount; ++i) {
					columnWidths[i] = this.fgImages[i][0].width;
					pieceHeights[i] = this.fgImages[i][0].height;
				}

				this.itemImages = Assets.loadSprites(0x6000);
				this.itemKindCount = this.itemImages.length;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				// sharedSprites is replaced on each call. In HORIZONTAL it is loaded recoloured
				// with a palette; the other modes load the same id without one.
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadRecoloredSprites(0x1001, Assets.loadPalette(0x1007));

				break;

			case VERTICAL:

				this.bgImages = Assets.loadSprites(0x3400);
				tileWidth = bgImages[0].width;
				tileHeight = bgImages[0].height;

				if (this.fgImages == null) {
					this.fgImages = new Sprite[4][];
				}

				this.fgImages[0] = Assets.loadSprites(0x7C02);
				this.fgImages[1] = Assets.loadSprites(0x7C03);
				this.fgImages[2] = Assets.loadSprites(0x7C04);
				this.fgImages[3] = Assets.loadSprites(0x7C05);
				laneCount = this.fgImages.length;
				columnWidths = new int[laneCount];
				pieceHeights = new int[laneCount];

				for (int i = 0; i < laneCount; ++i) {
					columnWidths[i] = this.fgImages[i][0].width;
					pieceHeights[i] = this.fgImages[i][0].height;
				}

				// VERTICAL and HORIZONTAL2 load the same lanes and items but different cursor
				// frames and backgrounds; cursorImages[0] sizes and draws the cursor.
				this.cursorImages = Assets.loadSprites(0x4800);
				this.itemImages = Assets.loadSprites(0x4000);
				this.itemKindCount = this.itemImages.length;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadSprites(0x1001);

				break;

			case HORIZONTAL2:

				this.bgImages = Assets.loadSprites(0x5400);
				tileWidth = bgImages[0].width;
				tileHeight = bgImages[0].height;

				if (this.fgImages == null) {
					this.fgImages = new Sprite[4][];
				}

				this.fgImages[0] = Assets.loadSprites(0x7C02);
				this.fgImages[1] = Assets.loadSprites(0x7C03);
				this.fgImages[2] = Assets.loadSprites(0x7C04);
				this.fgImages[3] = Assets.loadSprites(0x7C05);
				laneCount = this.fgImages.length;
				columnWidths = new int[laneCount];
				pieceHeights = new int[laneCount];

				for (int i = 0; i < laneCount; ++i) {
					columnWidths[i] = this.fgImages[i][0].width;
					pieceHeights[i] = this.fgImages[i][0].height;
				}

				this.cursorImages = Assets.loadSprites(0x5000);
				this.itemImages = Assets.loadSprites(0x4000);
				this.itemKindCount = this.itemImages.length;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadSprites(0x1001);

				break;

			case RACING:

				// RACING draws tiles, side pieces and items from this one list: index 0 sizes the
				// tiles, index 1 is every side piece, and item kinds 0 and 1 use indexes 2 and 3.
				this.altImages = Assets.loadSprites(0x6C00);
				this.laneCount = this.altImages.length;
				tileWidth = altImages[0].width;
				tileHeight = altImages[0].height;

				GameState.backgroundColor = 267843575;
				GameState.borderColor = 267843575;
				if (Assets2.sharedSprites != null) {
					Assets2.sharedSprites = null;
				}

				Assets2.sharedSprites = Assets.loadSprites(0x1001);

				break;
		}

		// finishLoading runs once after the chosen mode's loads, whichever branch ran.
		Assets.finishLoading();
	}

	/**
	 * Clears background, RACING, lane, item and cursor frames. Each group is skipped when null, so
	 * this can run before anything was loaded.
	 */
	public void releaseFrames() {

		if (this.bgImages != null) {
			for (int i = 0; i < this.bgImages.length; ++i) {
				this.bgImages[i] = null;
			}

			this.bgImages = null;
		}

		if (this.altImages != null) {
			for (int i = 0; i < this.altImages.length; ++i) {
				this.altImages[i] = null;
			}

			this.altImages = null;
		}

		if (this.fgImages != null) {
			for (int i = 0; i < fgImages.length; ++i) {
				// Every lane slot must hold an array here, because each row is walked before it is
				// dropped.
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
		// All four modes stack tiles the same way; they differ in how the enemy grid and the side
		// areas are derived.
		switch (this.mode) {
			case HORIZONTAL:
			case VERTICAL:
			case HORIZONTAL2:
				// e.g. height 320 with 64 px tiles: 320 % 64 == 0 gives 5 + 2 = 7 tiles; height
				// 330 gives 5 + 3 = 8.
				if (GameState.screenHeight % tileHeight == 0) {
					bgCount = (GameState.screenHeight / tileHeight) + 2;
				} else {
					bgCount = (GameState.screenHeight / tileHeight) + 3;
				}

				this.bgTiles = new ResourceHandle[bgCount];
				for (int i = 0; i < bgCount; ++i) {
					this.bgTiles[i] = new ResourceHandle();
					this.bgTiles[i].type = 0;
					// Tiles are centred horizontally and tile i sits i tile heights above the
					// bottom tile; e.g. width 240 and a 200 px tile give x 20, and tile 2 of 100
					// px tiles on 320 starts at 320 - 100 - 200 = 20.
					this.bgTiles[i].bounds.x = (GameState.screenWidth >> 1) - (tileWidth >> 1);
					this.bgTiles[i].bounds.y = GameState.screenHeight - tileHeight - (i * tileHeight);
					this.bgTiles[i].bounds.width = tileWidth;
					this.bgTiles[i].bounds.height = tileHeight;
				}

				if (this.mode == VERTICAL) {
					// the tiles of mode 1 have a 13 pixel border on each side
					this.gridArea = new Rect();
					this.gridArea.x = this.bgTiles[0].bounds.x + 13;
					this.gridArea.y = 0;
					// Inside the 13 px borders the remaining width is split into four enemy
					// columns; e.g. a 226 px tile gives (226 - 26) / 4 = 50 px columns.
					this.gridArea.width = (tileWidth - 26) / 4;
					this.gridArea.height = GameState.screenHeight;

					// leftArea and rightArea must already exist, because only gridArea is allocated
					// here. The left side area ends where the grid starts, and the right one
					// mirrors it, so with a 40 pixel side area on a 240 pixel screen it starts at
					// x = 200.
					this.leftArea.x = 0;
					this.leftArea.y = 0;
					this.leftArea.width = this.gridArea.x;
					this.leftArea.height = GameState.screenHeight;

					this.rightArea.x = GameState.screenWidth - this.leftArea.width;
					this.rightArea.y = 0;
					this.rightArea.width = this.leftArea.width;
					this.rightArea.height = GameState.screenHeight;
					return;
				}

				// HORIZONTAL and HORIZONTAL2 use the whole tile width for the four columns and the
				// tile's left edge as the inner edge of the left area.
				this.gridArea = new Rect();
				this.gridArea.x = this.bgTiles[0].bounds.x;
				this.gridArea.y = 0;
				this.gridArea.width = tileWidth / 4;
				this.gridArea.height = GameState.screenHeight;

				this.leftArea.x = 0;
				this.leftArea.y = 0;
				this.leftArea.width = this.gridArea.x;
				this.leftArea.height = GameState.screenHeight;

				this.rightArea.x = GameState.screenWidth - this.leftArea.width;
				this.rightArea.y = 0;
				this.rightArea.width = this.leftArea.width;
				this.rightArea.height = GameState.screenHeight;

				break;

			// RACING allocates no gridArea and uses fixed 15 px side areas on both edges.
			case RACING:

				if (GameState.screenHeight % tileHeight == 0) {
					bgCount = (GameState.screenHeight / tileHeight) + 2;
				} else {
					bgCount = (GameState.screenHeight / tileHeight) + 3;
				}

				this.bgTiles = new ResourceHandle[bgCount];
				for (int i = 0; i < bgCount; ++i) {
					this.bgTiles[i] = new ResourceHandle();
					this.bgTiles[i].type = 0;
					this.bgTiles[i].bounds.x = (GameState.screenWidth >> 1) - (tileWidth >> 1);
					this.bgTiles[i].bounds.y = GameState.screenHeight - tileHeight - (i * tileHeight);
					this.bgTiles[i].bounds.width = tileWidth;
					this.bgTiles[i].bounds.height = tileHeight;
				}

				this.leftArea.x = 0;
				this.leftArea.y = 0;
				this.leftArea.width = 15;
				this.leftArea.height = GameState.screenHeight;

				this.rightArea.x = GameState.screenWidth - this.leftArea.width;
				this.rightArea.y = 0;
				this.rightArea.width = this.leftArea.width;
				this.rightArea.height = GameState.screenHeight;

				return;

		}

	}

	/**
	 * Releases each tile handle and drops gridArea; layoutBlocks rebuilds both at the next level
	 * start.
	 */
	public void releaseBlocks() {
		if (this.bgTiles != null) {
			for (int i = 0; i < this.bgTiles.length; ++i) {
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
	public void spawnCursor() {
		if (this.cursor.active == false) {
			// baseY / spawnInterval counts whole intervals scrolled; e.g. interval 6400 and baseY
			// 13000 give 2, so with spawnCount 1 one cursor spawns and spawnCount becomes 2. Only
			// one spawns per call, and none while the cursor is active.
			if (baseY / spawnInterval > spawnCount) {

				spawnCount++;

				// bounds.y counts in scroll distance here, and paintWorld draws it at baseY -
				// bounds.y. The spawnOffset * 20 term puts it 20 tile heights past the interval
				// mark, so it first appears above the screen.
				this.cursor.bounds.y = (spawnInterval * spawnCount) + (spawnOffset * 20);
				this.cursor.active = true;
				this.cursor.kind = (byte) GameScreen.randomRange(0, 1);

				// Kind 0 is set flush with the right screen edge and kind 1 with the left edge;
				// the refill methods compare each column only against the cursor kind on its side.
				if (this.cursor.kind == 0) {
					this.cursor.bounds.x = GameState.screenWidth - this.cursorImages[0].width;
				} else {
					this.cursor.bounds.x = 0;
				}

				this.cursor.bounds.width = this.cursorImages[0].width;
				this.cursor.bounds.height = this.cursorImages[0].height;

			}
		} else {
			// The drawn y is baseY - bounds.y, so once that exceeds screenHeight the cursor has
			// scrolled off the bottom and is reset.
			if (baseY - this.cursor.bounds.y > GameState.screenHeight) {
				this.cursor.reset();
			}
		}
	}


    /**
     * Values of mode. RACING is the only one drawing everything from altImages and using no item
     * pools or right item column.
     */
    private static final byte HORIZONTAL   = 0;
    private static final byte VERTICAL  = 1;
    private static final byte HORIZONTAL2  = 2;
    private static final byte RACING    = 3;
    /**
     * Height of an item row, set by initLayout: the screen height in the three lane modes and a
     * quarter of it in RACING.
     */
    int cellSize;

    /**
     * Stacked pairs of left and right side pieces, index 0 at the bottom. scrollPipes moves them
     * and spawnLeftPipe or spawnRightPipe recycles a piece that leaves the screen.
     */
    ResourceHolder[] sidePieces;
    int sidePieceCount;

    /**
     * Single roaming object. In the vertical modes its bounds.y holds scroll distance; in
     * HORIZONTAL it holds screen y, copied from the type 7 side piece it replaced.
     */
    Boss cursor;
    int itemRowCount;

    // When set, each row of items takes half a cell.
    boolean halfCellRows;

    // Counts the items placed in RACING mode, alternating them between the left and right half.
    int racingItemCount;

    /**
     * Kinds not on screen in each column. Refills draw from these and scrollPipes returns a kind
     * when its item scrolls away, so one column never shows the same kind twice at once.
     */
    SlotList leftPool;
    SlotList rightPool;

    Boss[] leftItems;
    Boss[] rightItems;

    /**
     * Scratch rect holding the cursor's screen-space bounds for the overlap tests of the vertical
     * modes, where the cursor itself stores distance.
     */
    Rect cursorRect;


    /**
     * Replaces the left item at offset, which scrollPipes has just reset after it left the screen:
     * later items shift down a slot and the top slot gets a new item stacked one row above the
     * next-highest. Kind, x and the safe flag depend on mode.
     */
    public void refillLeftColumn(int offset) {
        switch (mode)
        {

            case HORIZONTAL:
                {
                    // Drops the item at offset by copying each later item's fields one slot down,
                    // so every slot keeps its own Boss and bounds object. Assigning the array
                    // references instead would leave two slots sharing one object. The last slot
                    // is then rewritten below. Needs itemRowCount of at least 2, because slot
                    // itemRowCount - 2 is read for stacking.
                    for (int index = offset; index < itemRowCount - 1; index++)
                    {
                        leftItems[index].active  = leftItems[index + 1].active;
                        leftItems[index].safe   = leftItems[index + 1].safe;
                        leftItems[index].kind   = leftItems[index + 1].kind;
                        leftItems[index].bounds.x      = leftItems[index + 1].bounds.x;
                        leftItems[index].bounds.y      = leftItems[index + 1].bounds.y;
                        leftItems[index].bounds.width  = leftItems[index + 1].bounds.width;
                        leftItems[index].bounds.height = leftItems[index + 1].bounds.height;
                    }
                    byte kind = -1;
                    // scrollPipes returns the outgoing kind to leftPool before calling, so the
                    // pool holds at least that one kind here.
                    int rand = randomRange(0, leftPool.size() - 1);
                    kind = leftPool.take(rand);
                    leftItems[itemRowCount - 1].kind = kind;
                    // removeAt uses the same index as take, so the drawn kind leaves the pool
                    // until its item scrolls away.
                    leftPool.removeAt(rand);

                    leftItems[itemRowCount - 1].active = true;
                    leftItems[itemRowCount - 1].bounds.width  = itemImages[leftItems[itemRowCount - 1].kind].width;
                    leftItems[itemRowCount - 1].bounds.height = itemImages[leftItems[itemRowCount - 1].kind].height;
                    if (leftItems[itemRowCount - 1].kind == 1)
                    {
                        // Kind 1 sits at a fixed x of 14. The other kinds are right-aligned to the
                        // edge of leftArea.
                        leftItems[itemRowCount - 1].bounds.x = 14;
                    }
                    else
                    {
                        leftItems[itemRowCount - 1].bounds.x = leftArea.x + leftArea.width - itemImages[leftItems[itemRowCount - 1].kind].width;
                    }

                    if (halfCellRows)
                    {
                        // Stacking uses new y = previous y - gap - cellSize + centring offset,
                        // where gap centres the previous item in its half cell; e.g. cellSize 320,
                        // previous y 100 and height 40 give gap 60, and a 40 px item lands at 100
                        // - 60 - 320 + 60 = -220.
                        int gap = ((cellSize >> 1) - leftItems[itemRowCount - 2].bounds.height) >> 1;
                        leftItems[itemRowCount - 1].bounds.y = leftItems[itemRowCount - 2].bounds.y - gap - (cellSize >> 1) - (cellSize >> 1) +
                            (((cellSize >> 1) - leftItems[itemRowCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        // e.g. cellSize 320 and a previous 40 px item at y 100: gap 140, so a new
                        // 40 px item lands at 100 - 140 - 320 + 140 = -220.
                        int gap = (cellSize - leftItems[itemRowCount - 2].bounds.height) >> 1;
                        leftItems[itemRowCount - 1].bounds.y = leftItems[itemRowCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - leftItems[itemRowCount - 1].bounds.height) >> 1);
                    }



                    // In HORIZONTAL the cursor's bounds are already in screen space and compared
                    // directly. A new item under a kind 0 cursor gets safe false and paintItems
                    // skips it; without a matching active cursor the flag keeps whatever the slot
                    // held.
                    if (cursor.active && cursor.kind == 0)
                    {
                        if (overlaps(leftItems[itemRowCount - 1].bounds, cursor.bounds))
                        {
                            leftItems[itemRowCount - 1].safe = false;
                        }
                        else
                        {
                            leftItems[itemRowCount - 1].safe = true;
                        }
                    }
                }
                break;
            case VERTICAL:
            case HORIZONTAL2:
                {
                    for (int index = offset; index < itemRowCount - 1; index++)
                    {
                        leftItems[index].active  = leftItems[index + 1].active;
                        leftItems[index].safe   = leftItems[index + 1].safe;
                        leftItems[index].kind   = leftItems[index + 1].kind;
                        leftItems[index].bounds.x      = leftItems[index + 1].bounds.x;
                        leftItems[index].bounds.y      = leftItems[index + 1].bounds.y;
                        leftItems[index].bounds.width  = leftItems[index + 1].bounds.width;
                        leftItems[index].bounds.height = leftItems[index + 1].bounds.height;
                    }
                    byte kind = -1;
                    int rand = randomRange(0, leftPool.size() - 1);
                    kind = leftPool.take(rand);

                    leftItems[itemRowCount - 1].kind = kind;
                    leftPool.removeAt(rand);

                    leftItems[itemRowCount - 1].active = true;
                    leftItems[itemRowCount - 1].bounds.width  = itemImages[leftItems[itemRowCount - 1].kind].width;
                    leftItems[itemRowCount - 1].bounds.height = itemImages[leftItems[itemRowCount - 1].kind].height;
                    // Kinds 0 and 3 are pulled 5 to 10 px further left of the column edge; other
                    // kinds sit flush against columnWidths[0].
                    if (leftItems[itemRowCount - 1].kind  == 0 || leftItems[itemRowCount - 1].kind  == 3)
                    {
                        leftItems[itemRowCount - 1].bounds.x = columnWidths[0] - itemImages[leftItems[itemRowCount - 1].kind].width - randomRange(5, 10);
                    }
                    else
                    {
                        leftItems[itemRowCount - 1].bounds.x = columnWidths[0] - itemImages[leftItems[itemRowCount - 1].kind].width;
                    }

                    if (halfCellRows)
                    {
                        int gap = ((cellSize >> 1) - leftItems[itemRowCount - 2].bounds.height) >> 1;
                        leftItems[itemRowCount - 1].bounds.y = leftItems[itemRowCount - 2].bounds.y - gap - (cellSize >> 1) - (cellSize >> 1) +
                            (((cellSize >> 1) - leftItems[itemRowCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - leftItems[itemRowCount - 2].bounds.height) >> 1;
                        leftItems[itemRowCount - 1].bounds.y = leftItems[itemRowCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - leftItems[itemRowCount - 1].bounds.height) >> 1);
                    }

                    // Here the cursor stores distance, so cursorRect converts it to screen y as
                    // baseY - bounds.y before the test. A kind 1 cursor sits on the left screen
                    // edge in these modes, so it marks left items.
                    if (cursor.active && cursor.kind == 1)
                    {
                        
                        cursorRect.x      = cursor.bounds.x;
                        cursorRect.y      = baseY - cursor.bounds.y;
                        cursorRect.width  = cursor.bounds.width;
                        cursorRect.height = cursor.bounds.height;

                        if (overlaps(leftItems[itemRowCount - 1].bounds, cursorRect))
                        {
                            leftItems[itemRowCount - 1].safe = false;
                        }
                        else
                        {
                            leftItems[itemRowCount - 1].safe = true;
                        }
                    }

                }
                break;
            case RACING:
                {
                    for (int index = offset; index < itemRowCount - 1; index++)
                    {
                        leftItems[index].active  = leftItems[index + 1].active;
                        leftItems[index].safe   = leftItems[index + 1].safe;
                        leftItems[index].kind   = leftItems[index + 1].kind;
                        leftItems[index].bounds.x      = leftItems[index + 1].bounds.x;
                        leftItems[index].bounds.y      = leftItems[index + 1].bounds.y;
                        leftItems[index].bounds.width  = leftItems[index + 1].bounds.width;
                        leftItems[index].bounds.height = leftItems[index + 1].bounds.height;
                    }
                    // RACING has no pools: each item is kind 0 or 1 at random, and its size comes
                    // from altImages at kind + 2.
                    byte kind = (byte) randomRange(0, 1);
                    leftItems[itemRowCount - 1].kind = kind;

                    leftItems[itemRowCount - 1].active = true;
                    leftItems[itemRowCount - 1].bounds.width  = altImages[leftItems[itemRowCount - 1].kind + 2].width;
                    leftItems[itemRowCount - 1].bounds.height = altImages[leftItems[itemRowCount - 1].kind + 2].height;
                    racingItemCount++;
                    // racingItemCount is incremented before the test, so the side alternates with every
                    // refill regardless of which slot is being replaced.
                    if ( racingItemCount % 2 == 0)
                    {
                        // Even counts land in the left half from x 10 and odd counts in the right
                        // half; e.g. width 240 gives 10 to 120 or 130 to 240 minus the item width.
                        leftItems[itemRowCount - 1].bounds.x = randomRange(10, GameState.screenWidth >> 1);
                    }
                    else
                    {
                        leftItems[itemRowCount - 1].bounds.x = randomRange((GameState.screenWidth >> 1) + 10, GameState.screenWidth - leftItems[itemRowCount - 1].bounds.width);
                    }
                    // RACING always uses half-cell stacking, whatever the value of halfCellRows.
                    int gap = ((cellSize >> 1) - leftItems[itemRowCount - 2].bounds.height) >> 1;
                    leftItems[itemRowCount - 1].bounds.y = leftItems[itemRowCount - 2].bounds.y - gap - (cellSize >> 1) - (cellSize >> 1) +
                        (((cellSize >> 1) - leftItems[itemRowCount - 1].bounds.height) >> 1);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of refillLeftColumn for the right column, drawing from rightPool. Has no RACING case.
     */
    public void refillRightColumn(int offset)
    {
        switch (mode)
        {
            case HORIZONTAL:
                {
                    for (int index = offset; index < itemRowCount - 1; index++)
                    {
                        rightItems[index].active  = rightItems[index + 1].active;
                        rightItems[index].safe   = rightItems[index + 1].safe;
                        rightItems[index].kind   = rightItems[index + 1].kind;
                        rightItems[index].bounds.x      = rightItems[index + 1].bounds.x;
                        rightItems[index].bounds.y      = rightItems[index + 1].bounds.y;
                        rightItems[index].bounds.width  = rightItems[index + 1].bounds.width;
                        rightItems[index].bounds.height = rightItems[index + 1].bounds.height;
                    }
                    byte kind = -1;
                    int rand = randomRange(0, rightPool.size() - 1);
                    kind = rightPool.take(rand);
                    rightItems[itemRowCount - 1].kind = kind;
                    rightPool.removeAt(rand);

                    rightItems[itemRowCount - 1].active = true;
                    rightItems[itemRowCount - 1].bounds.width  = itemImages[rightItems[itemRowCount - 1].kind].width;
                    rightItems[itemRowCount - 1].bounds.height = itemImages[rightItems[itemRowCount - 1].kind].height;

                    // Kind 1 is placed 14 px in from the right edge, where paintItems draws it at
                    // screenWidth - 14 with flag 2; other kinds start at the width of rightArea in
                    // from the edge.
                    if (rightItems[itemRowCount - 1].kind == 1)
                    {
                        rightItems[itemRowCount - 1].bounds.x = GameState.screenWidth - 14;
                    }
                    else
                    {
                        rightItems[itemRowCount - 1].bounds.x = GameState.screenWidth - rightArea.width;
                    }

                    if (halfCellRows)
                    {
                        // e.g. cellSize 320 and a previous 40 px item at y 260: gap 60, so a new
                        // 40 px item lands at 260 - 60 - 320 + 60 = -60.
                        int gap = ((cellSize >> 1) - rightItems[itemRowCount - 2].bounds.height) >> 1;
                        rightItems[itemRowCount - 1].bounds.y = rightItems[itemRowCount - 2].bounds.y - gap - cellSize + (((cellSize >> 1) - rightItems[itemRowCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - rightItems[itemRowCount - 2].bounds.height) >> 1;
                        rightItems[itemRowCount - 1].bounds.y = rightItems[itemRowCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - rightItems[itemRowCount - 1].bounds.height) >> 1);
                    }

                    
                    // On this side a live cursor of kind 1 marks the new item, which is the
                    // opposite kind from the left column in HORIZONTAL.
                    if (cursor.active && cursor.kind == 1)
                    {
                        if (overlaps(rightItems[itemRowCount - 1].bounds, cursor.bounds))
                        {
                            rightItems[itemRowCount - 1].safe = false;
                        }
                        else
                        {
                            rightItems[itemRowCount - 1].safe = true;
                        }
                    }
                }
                break;
            case VERTICAL:
            case HORIZONTAL2:
                {
                    for (int index = offset; index < itemRowCount - 1; index++)
                    {
                        rightItems[index].active  = rightItems[index + 1].active;
                        rightItems[index].safe   = rightItems[index + 1].safe;
                        rightItems[index].kind   = rightItems[index + 1].kind;
                        rightItems[index].bounds.x      = rightItems[index + 1].bounds.x;
                        rightItems[index].bounds.y      = rightItems[index + 1].bounds.y;
                        rightItems[index].bounds.width  = rightItems[index + 1].bounds.width;
                        rightItems[index].bounds.height = rightItems[index + 1].bounds.height;
                    }
                    byte kind = -1;
                    int rand = randomRange(0, rightPool.size() - 1);
                    kind = rightPool.take(rand);
                    rightItems[itemRowCount - 1].kind = kind;
                    rightPool.removeAt(rand);

                    rightItems[itemRowCount - 1].active = true;
                    rightItems[itemRowCount - 1].bounds.width  = itemImages[rightItems[itemRowCount - 1].kind].width;
                    rightItems[itemRowCount - 1].bounds.height = itemImages[rightItems[itemRowCount - 1].kind].height;

                    // Kinds 0 and 3 are pushed 5 to 10 px right of the column edge, mirroring the
                    // left column's inward pull.
                    if (rightItems[itemRowCount - 1].kind == 0 || rightItems[itemRowCount - 1].kind == 3)
                    {
                        rightItems[itemRowCount - 1].bounds.x = GameState.screenWidth - columnWidths[0] + randomRange(5, 10);
                    }
                    else
                    {
                        rightItems[itemRowCount - 1].bounds.x = GameState.screenWidth - columnWidths[0];
                    }

                    if (halfCellRows)
                    {
                        int gap = ((cellSize >> 1) - rightItems[itemRowCount - 2].bounds.height) >> 1;
                        rightItems[itemRowCount - 1].bounds.y = rightItems[itemRowCount - 2].bounds.y - gap - cellSize +
                            (((cellSize >> 1) - rightItems[itemRowCount - 1].bounds.height) >> 1);
                    }
                    else
                    {
                        int gap = (cellSize - rightItems[itemRowCount - 2].bounds.height) >> 1;
                        rightItems[itemRowCount - 1].bounds.y = rightItems[itemRowCount - 2].bounds.y - gap - cellSize +
                            ((cellSize - rightItems[itemRowCount - 1].bounds.height) >> 1);
                    }

                    // In these modes a kind 0 cursor sits on the right screen edge, so it is the
                    // one that marks right items.
                    if (cursor.active && cursor.kind == 0)
                    {
                        cursorRect.x      = cursor.bounds.x;
                        cursorRect.y      = baseY - cursor.bounds.y;
                        cursorRect.width  = cursor.bounds.width;
                        cursorRect.height = cursor.bounds.height;
                        
                        if (overlaps(rightItems[itemRowCount - 1].bounds, cursorRect))
                        {
                            rightItems[itemRowCount - 1].safe = false;
                        }
                        else
                        {
                            rightItems[itemRowCount - 1].safe = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }








    /**
     * Builds sidePieces and the item rows for the current mode. It needs the frames from
     * loadLevelFrames and runs after layoutBlocks in both level starts, since scrolling and
     * painting read everything it creates.
     */
    public void initLayout() {
        if (mode == RACING)
        {
            // Same count rule as the tiles, using the height of the RACING side piece frame
            // altImages[1].
            if (GameState.screenHeight % altImages[1].height == 0)
            {
                sidePieceCount = GameState.screenHeight / altImages[1].height + 2;
            }
            else
            {
                sidePieceCount = GameState.screenHeight / altImages[1].height + 3;
            }
            sidePieces = new ResourceHolder[sidePieceCount];
            for (int index = 0; index < sidePieceCount; index++)
            {
                // RACING side pieces use altImages[1] on both sides, stacked upward from the
                // bottom: piece 0 at screenHeight - height, each next one a full height higher.
                int i = 1;
                int j = 1;

                sidePieces[index] = new ResourceHolder();

                
            

                sidePieces[index].left.type = 1;
                sidePieces[index].left.type = i;
                sidePieces[index].left.bounds.x = 0;
                if (index == 0)
                {
                    sidePieces[index].left.bounds.y = GameState.screenHeight - altImages[i].height;
                }
                else
                {
                    sidePieces[index].left.bounds.y = sidePieces[index - 1].left.bounds.y - altImages[i].height;
                }
                sidePieces[index].left.bounds.width  = altImages[i].width;
                sidePieces[index].left.bounds.height = altImages[i].height;

                sidePieces[index].right.type = 1;
                sidePieces[index].right.type = j;
                // Right pieces sit flush with the right screen edge.
                sidePieces[index].right.bounds.x = GameState.screenWidth - altImages[i].width;
                if (index == 0)
                {
                    sidePieces[index].right.bounds.y = GameState.screenHeight - altImages[i].height;
                }
                else
                {
                    sidePieces[index].right.bounds.y = sidePieces[index - 1].right.bounds.y - altImages[i].height;
                }
                sidePieces[index].right.bounds.width = altImages[i].width;
                sidePieces[index].right.bounds.height = altImages[i].height;
            }
        }
        else
        {
            // spawnOffset is one background tile height and spawnInterval a hundred of them;
            // spawnCursor and the HORIZONTAL pipe spawns compare baseY against these.
            spawnOffset = bgImages[0].height;
            spawnInterval = spawnOffset * 100;

            // The remainder test uses the background tile height while the count divides by the
            // lane 0 piece height; e.g. height 320 with 64 px tiles and 80 px pieces gives 4 + 2 =
            // 6 pieces.
            if (GameState.screenHeight % bgImages[0].height == 0)
            {
                sidePieceCount = (GameState.screenHeight / pieceHeights[0]) + 2;
            }
            else
            {
                sidePieceCount = (GameState.screenHeight / pieceHeights[0]) + 3;
            }

        
            sidePieces = new ResourceHolder[sidePieceCount];

        
            for (int index = 0; index < sidePieceCount; index++)
            {

                sidePieces[index] = new ResourceHolder();

            

                // effect[].firstbuffer is on the left side.
                // effect[].secondbuffer is always on the right side.
                int maxLane = laneCount - 1;
                if (mode == HORIZONTAL)
                {
                    maxLane = laneCount - 2;
                }
                else
                {
                    maxLane = laneCount - 1;
                }
                // The lanes run from 0 to maxLane: HORIZONTAL leaves out the last lane, the other modes
                // use them all. The left lane differs from the previous row's left lane, and the
                // right lane differs from the previous row's right lane and from the left lane.
                // The loops depend on maxLane being at least 1, so HORIZONTAL needs laneCount of at
                // least 3 and the other modes at least 2.
                int i = randomRange(0, maxLane);
                if (index > 0)
                {
                    while(i == sidePieces[index - 1].left.type)
                    {
                        i = randomRange(0, maxLane);
                    }
                }
                
                int j = randomRange(0, maxLane);
                if (index > 0)
                {
                    while (j == sidePieces[index - 1].right.type)
                    {
                        j = randomRange(0, maxLane);
                    }
                }
                
                // The right lane is redrawn until it differs from the left lane and, after the
                // first row, from the previous right lane; the previous-row test is repeated
                // because a redraw for i == j could land on it again.
                while (i == j || (index > 0 && j == sidePieces[index - 1].right.type))
                {
                    j = randomRange(0, maxLane);
                }
                


                sidePieces[index].left.type = 1;
                // Only the second assignment matters: type ends up as the lane index chosen above.
                sidePieces[index].left.type = i;
                sidePieces[index].left.bounds.x = 0;
                if (index == 0)
                {
                    // Each piece is stacked on the previous one by its own lane height, so the
                    // column has no gaps even with mixed heights; e.g. a 60 px piece above one at
                    // y 260 starts at 200.
                    sidePieces[index].left.bounds.y = GameState.screenHeight - pieceHeights[i];
                }
                else
                {
                    sidePieces[index].left.bounds.y = sidePieces[index - 1].left.bounds.y - pieceHeights[i];
                }
                sidePieces[index].left.bounds.width  = columnWidths[i];
                sidePieces[index].left.bounds.height = pieceHeights[i];

                sidePieces[index].right.type = 1;
                sidePieces[index].right.type = j;
                // Right pieces are right-aligned by their own width; e.g. screen 240 and a 40 px
                // piece give x 200.
                sidePieces[index].right.bounds.x = GameState.screenWidth - columnWidths[j];
                if (index == 0)
                {
                    sidePieces[index].right.bounds.y = GameState.screenHeight - pieceHeights[j];
                }
                else
                {
                    sidePieces[index].right.bounds.y = sidePieces[index - 1].right.bounds.y - pieceHeights[j];
                }
                sidePieces[index].right.bounds.width = columnWidths[j];
                sidePieces[index].right.bounds.height = pieceHeights[j];
            }
        }

    

        switch (mode)
        {

            case HORIZONTAL:
                {
                    cellSize = GameState.screenHeight;
                    halfCellRows = true;
                    // cellSize equals GameState.screenHeight here, so the remainder is always 0 and
                    // itemRowCount is always 2. The refill methods need exactly that minimum.
                    itemRowCount = GameState.screenHeight / cellSize;
                    if (GameState.screenHeight % cellSize == 0)
                    {
                        itemRowCount = GameState.screenHeight / cellSize + 1;
                    }
                    else
                    {
                        itemRowCount = GameState.screenHeight / cellSize + 2;
                    }
                    leftItems = new Boss[itemRowCount];
                    rightItems = new Boss[itemRowCount];

                    // Pools are built fresh so every kind starts available in each column.
                    leftPool = new SlotList(itemKindCount);
                    rightPool   = new SlotList(itemKindCount);
                    byte kind= -1;
                    // The counter is a byte, so itemKindCount must stay at most 127 or the counter
                    // wraps before it reaches it. Both pools start with the kinds 0 to itemKindCount -
                    // 1. Each row draws one kind from each pool, so itemKindCount must be at least
                    // itemRowCount.
                    for (byte i = 0; i < itemKindCount; i++)
                    {
                        kind = i;
                        leftPool.addSlot(kind);
                        rightPool.addSlot(kind);
                    }
                    for (int index = 0; index < itemRowCount; index++)
                    {
                        leftItems[index] = new Boss();
                        int rand = randomRange(0, leftPool.size() - 1);
                        kind = leftPool.take(rand);
                        leftItems[index].kind = kind;
                        leftPool.removeAt(rand);

                        leftItems[index].active = true;
                        leftItems[index].safe  = true;

                        leftItems[index].bounds.width  = itemImages[leftItems[index].kind].width;
                        leftItems[index].bounds.height = itemImages[leftItems[index].kind].height;
                        // The first left items all sit flush at columnWidths[0] minus their width,
                        // while refills in HORIZONTAL use x 14 for kind 1 and the leftArea edge
                        // for other kinds.
                        leftItems[index].bounds.x = columnWidths[0] - itemImages[leftItems[index].kind].width;
                        if (halfCellRows)
                        {
                            // Row index starts at cellSize - (index + 1) * cellSize, so row 0
                            // starts at 0 and each further row one cell higher. Left items take
                            // the lower half; e.g. cellSize 320, a 40 px item in row 1: 320 - 640
                            // + 160 + 60 = -100.
                            leftItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (cellSize >> 1)
                                + (((cellSize >> 1) - leftItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            // In full-cell mode the rows count upward from the bottom of the
                            // screen instead. Row index spans GameState.screenHeight - (index + 1) *
                            // cellSize plus one cell.
                            leftItems[index].bounds.y = GameState.screenHeight
                                - (index + 1) * cellSize
                                + ((cellSize - leftItems[index].bounds.height) >> 1);
                        }

                        // Right item of the row, differing in kind from the left one where the pool allows.
                        rightItems[index] = new Boss();
                        rand = randomRange(0, rightPool.size() - 1);
                        kind = rightPool.take(rand);
                        // With more than one kind left in rightPool, the right item is redrawn until
                        // its kind differs from the left item of the same row. With a single kind
                        // left, that kind is used even if it matches. rand is updated on every
                        // redraw so the removeAt below removes the kind that was actually taken.
                        if(rightPool.size() > 1)
                        while (kind == leftItems[index].kind)
                        {
                            rand = randomRange(0, rightPool.size() - 1);
                            kind = rightPool.take(rand);
                        }

                        rightItems[index].kind = kind;
                        rightPool.removeAt(rand);

                        rightItems[index].active = true;
                        rightItems[index].safe = true;

                        rightItems[index].bounds.width = itemImages[rightItems[index].kind].width;
                        rightItems[index].bounds.height = itemImages[rightItems[index].kind].height;
                        // The first right items start at screenWidth - columnWidths[0] whatever
                        // their kind.
                        rightItems[index].bounds.x = GameState.screenWidth - columnWidths[0];
                        if (halfCellRows)
                        {
                            // Right items take the upper half of the row; e.g. cellSize 320 and a
                            // 40 px item in row 1: 320 - 640 + 60 = -260.
                            rightItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (((cellSize >> 1) - rightItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            rightItems[index].bounds.y = GameState.screenHeight
                                - (index + 1) * cellSize
                                + ((cellSize - rightItems[index].bounds.height) >> 1);
                        }
                    }
                }
                break;
            case VERTICAL:
            case HORIZONTAL2:
                {
                    cellSize = GameState.screenHeight;
                    // Half rows are used only when the screen is taller than item frame 4, so
                    // these modes need at least five item kinds.
                    if (cellSize > itemImages[4].height)
                    {
                        halfCellRows = true;
                    }
                    else
                    {
                        halfCellRows = false;
                    }
                    itemRowCount = GameState.screenHeight / cellSize;
                    if (GameState.screenHeight % cellSize == 0)
                    {
                        itemRowCount = GameState.screenHeight / cellSize + 1;
                    }
                    else
                    {
                        itemRowCount = GameState.screenHeight / cellSize + 2;
                    }
                    leftItems = new Boss[itemRowCount];
                    rightItems = new Boss[itemRowCount];
                    

                    leftPool = new SlotList(itemKindCount);
                    rightPool = new SlotList(itemKindCount);
                    byte kind= -1;
                    for (byte i = 0; i < itemKindCount; i++)
                    {
                        kind = i;
                        leftPool.addSlot(kind);
                        rightPool.addSlot(kind);
                    }
                    for (int index = 0; index < itemRowCount; index++)
                    {
                        leftItems[index] = new Boss();
                        int rand = randomRange(0, leftPool.size() - 1);
                        kind = leftPool.take(rand);
                        leftItems[index].kind = kind;
                        leftPool.removeAt(rand);

                        leftItems[index].active = true;
                        leftItems[index].safe  = true;

                        leftItems[index].bounds.width  = itemImages[leftItems[index].kind].width;
                        leftItems[index].bounds.height = itemImages[leftItems[index].kind].height;
                        if (leftItems[index].kind == 0 || leftItems[index].kind == 3)
                        {
                            // Same inward pull for kinds 0 and 3 as in refillLeftColumn, so first
                            // items and refills line up.
                            leftItems[index].bounds.x = columnWidths[0] - itemImages[leftItems[index].kind].width - randomRange(5, 10);
                        }
                        else
                        {
                            leftItems[index].bounds.x = columnWidths[0] - itemImages[leftItems[index].kind].width;
                        }
                        if (halfCellRows)
                        {
                            leftItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (cellSize >> 1)
                                + (((cellSize >> 1) - leftItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            leftItems[index].bounds.y = GameState.screenHeight
                                - (index + 1) * cellSize
                                + ((cellSize - leftItems[index].bounds.height) >> 1);
                        }

                        // Right item of the row, differing in kind from the left one where the pool allows.
                        rightItems[index] = new Boss();
                        rand = randomRange(0, rightPool.size() - 1);
                        kind = rightPool.take(rand);
                        if (rightPool.size() > 1)
                        while (kind == leftItems[index].kind)
                        {
                            rand = randomRange(0, rightPool.size() - 1);
                            kind = rightPool.take(rand);
                        }

                        rightItems[index].kind = kind;
                        rightPool.removeAt(rand);

                        rightItems[index].active = true;
                        rightItems[index].safe = true;

                        rightItems[index].bounds.width = itemImages[rightItems[index].kind].width;
                        rightItems[index].bounds.height = itemImages[rightItems[index].kind].height;
                        if (rightItems[index].kind == 0 || rightItems[index].kind == 3)
                        {
                            rightItems[index].bounds.x = GameState.screenWidth - columnWidths[0] + randomRange(5, 10);
                        }
                        else
                        {
                            rightItems[index].bounds.x = GameState.screenWidth - columnWidths[0];
                        }
                        if (halfCellRows)
                        {
                            rightItems[index].bounds.y = cellSize
                                - (index + 1) * cellSize
                                + (((cellSize >> 1) - rightItems[index].bounds.height) >> 1);
                        }
                        else
                        {
                            rightItems[index].bounds.y = GameState.screenHeight
                                - (index + 1) * cellSize
                                + ((cellSize - rightItems[index].bounds.height) >> 1);
                        }
                    }
                }
                break;
            case RACING:
                {
                    // Quarter-screen cells. Example: height 320 gives cellSize 80 and itemRowCount
                    // 320/80 + 1 = 5, and height 322 gives cellSize 80 and 4 + 2 = 6.
                    cellSize = GameState.screenHeight >> 2;
                    itemRowCount = GameState.screenHeight / cellSize;
                    if (GameState.screenHeight % cellSize == 0)
                    {
                        itemRowCount = GameState.screenHeight / cellSize + 1;
                    }
                    else
                    {
                        itemRowCount = GameState.screenHeight / cellSize + 2;
                    }
                    leftItems = new Boss[itemRowCount];
                    for (int index = 0; index < itemRowCount; index++)
                    {
                        leftItems[index] = new Boss();
                        byte kind = (byte) randomRange(0, 1);
                        leftItems[index].kind = kind;

                        leftItems[index].active = true;
                        leftItems[index].safe = true;

                        leftItems[index].bounds.width = altImages[leftItems[index].kind + 2].width;
                        leftItems[index].bounds.height = altImages[leftItems[index].kind + 2].height;

                   
                        // First items alternate halves by row index, while refills alternate by
                        // racingItemCount.
                        if (index % 2 == 0)
                        {
                            leftItems[index].bounds.x = randomRange(10, GameState.screenWidth >> 1);
                        }
                        else
                        {
                            leftItems[index].bounds.x = randomRange((GameState.screenWidth >> 1) + 10, GameState.screenWidth - leftItems[index].bounds.width);
                        }
                        // Each item sits in the lower half of its quarter-screen row; e.g.
                        // cellSize 80 and a 20 px item in row 0: 80 - 80 + 40 + 10 = 50.
                        leftItems[index].bounds.y = cellSize
                            - (index + 1) * cellSize
                            + (cellSize >> 1)
                            + (((cellSize >> 1) - leftItems[index].bounds.height) >> 1);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Releases every side piece and item and empties both pools. Null arrays are skipped, so this
     * may run before initLayout and in RACING, where rightItems and the pools are never made.
     */
    public void releaseLayout()
    {

        if (sidePieces != null) {
            for (int index = 0; index < sidePieces.length; index++) {
                sidePieces[index].release();
                sidePieces[index] = null;
            }
            sidePieces = null;
        }

        if (leftItems != null) {
            for (int index = 0; index < leftItems.length; index++) {
                leftItems[index].release();
                leftItems[index] = null;
            }
            leftItems = null;
        }

        if (rightItems != null) {
            for (int index = 0; index < rightItems.length; index++) {
                rightItems[index].release();
                rightItems[index] = null;
            }
            rightItems = null;
        }

        if (leftPool != null) {
            leftPool.removeAllElements();
            leftPool = null;
        }

        if (rightPool != null) {
            rightPool.removeAllElements();
            rightPool = null;
        }

    }



   int      frameTotal;
   Sprite[] bodyFrames;
   Animator bodyAnimator;
   /**
    * The ship is an Enemy object too, so it shares bounds, hp, shield, ammo, a bullet list and the
    * body sprite and effect pair.
    */
   Enemy    player;
   int      shipBottomGap;
   int      bonusCount;
   /**
    * Doubles as the speed of player bullets and the cap that updatePlayer accelerates
    * player.speedY towards; the endless level-ups raise it.
    */
   int      bulletSpeed;
   /**
    * Held-key flags set by onKeyPressed and cleared by onKeyReleased; updatePlayer reads them
    * every frame.
    */
   boolean  leftHeld;
   boolean  rightHeld;
   boolean  bonusActive;
   boolean  flagD;
   boolean  fireHeld;
   Image    playerBulletImage;
   /**
    * Set while a type 2 ship plays a firing frame; it blocks another shot and the steering frame
    * changes until updatePlayer sees that animation end.
    */
   boolean  loaded;
   Enemy[]  enemies;
   Rect     hitRectB;
   int      enemyStep;
   int      enemyGap;
   int      coinCount;
   int      type4Kills;
   int      gemCount;
   int      damageCount;
   int      bombKills;
   int      crownCount;
   Vector   pickups;
   int      ammoPickupsSpawned;
   int      bonusPickups;
   int      ammoPickupInterval;
   int      difficultyLevel;
   /**
    * One and a half screen heights, added to baseY in spawnPickups so pickups come due that much
    * earlier than the distance alone would give.
    */
   int      distanceOffset;
   /**
    * Hits the player has taken this level; each costs 50 of the 5000 time points in storeResult.
    */
   int      hitsTaken;
   int      dropCount;
   int      enemyCount;
   boolean  pickupsEnabled;
   /**
    * Kills of types 2, 3, 4, 5 and 8; stage 6 ends at 15 of these and updateBarLevels shows its
    * progress from them.
    */
   int      attackerKills;
   boolean  leftArrowVisible = true;
   Sprite[] arrowSprites;
   boolean  rightArrowVisible = true;
   boolean  fireCooldown;
   int      shotsFired;
   /**
    * Scratch rect for stage 8 hits; only its x and y are ever set in this code.
    */
   Rect     probeRect = new Rect();
   int      fireCooldownTimer;
   int      accelTimer;

   /**
    * Drops the per-level objects made by startLevel or resetGame and releases each enemy, then the
    * tiles and layout. leftArea is not dropped; initResources replaces it.
    */
   public void releaseObjects()
   {
      if (cursor != null) 
         cursor = null; 
      if (cursorRect != null)  
         cursorRect  = null; 
      if (hitRectB != null)  
         hitRectB  = null; 
      if (rightArea != null) 
         rightArea = null; 
      if (freeSlots != null) 
      {
         freeSlots.removeAllElements();
         freeSlots = null;
      }

      if (pickups != null) 
      {
         pickups.removeAllElements();
         pickups = null;
      }

      if (enemies != null) 
      {
         for (int i = 0; i < enemies.length; i++) 
         {
            enemies[i].release();
            enemies[i] = null;
         }
         enemies = null;
      }
      releaseBlocks();
      releaseLayout();
   }

   /**
    * Starts a fresh game at chapter 0 with four enemies. Player stats here ignore GameState.stage;
    * only GameState.difficulty changes the bullet speed.
    */
   public void resetGame()
   {
      GameState.level = 0;
      fireCooldown = false;
      baseY = 0;
      spawnCount = 0;
      accelTimer = 0;
      hitsTaken = 0;
      leftHeld = false;
      rightHeld = false;
      flagD = false;
      bonusActive = false;
      fireHeld = false;
      loaded = false;
      bonusCount = 0;
      fireCooldownTimer = 0;
      hitCount = 0;
      coinCount = 0;
      type4Kills = 0;
      gemCount = 0;
      damageCount = 0;
      bombKills = 0;
      crownCount = 0;
      attackerKills = 0;
      dropCount = 0;
      ammoPickupsSpawned = 0;
      shieldPickupsSpawned = 0;
      bonusPickups = 0;
      ammoPickupInterval = 0;
      shieldPickupInterval = 0; 
      difficultyLevel = 0;
      racingItemCount = 0;

      // cursor, cursorRect, hitRectB and rightArea are new for each game; layoutBlocks sizes
      // rightArea and scrolling reads the cursor from the first frame.
      cursor       = new Boss();
      cursor.reset();

      cursorRect         = new Rect();
      hitRectB         = new Rect();
      rightArea         = new Rect();

      // e.g. height 320 gives 480, so the first timed pickup comes due 480 units sooner.
      distanceOffset = GameState.screenHeight + (GameState.screenHeight>>1);
      frameTotal       = 0;
      pickupsEnabled    = true;
      enemyCount         = 2;
      pickups = new Vector(5, 5);

      // layoutBlocks needs leftArea from initResources and the rightArea made above, and
      // initLayout needs the tiles it makes.
      layoutBlocks();
      initLayout();

      // Player bullet config
      if (GameState.difficulty == 0) 
      {
         bulletSpeed = 9;
      } 
      else 
      {
         bulletSpeed = 7;
      }

      // Player setup
      fireCooldown  = false;
      // shipBottomGap must be set before the player's y is computed from it below.
      shipBottomGap = 125;

      player                   = new Enemy();
      player.type     = playerType;
      player.direction   = 4;
      player.state  = 0;

      // Centres the ship horizontally and stands it shipBottomGap pixels above the bottom, e.g.
      // screenWidth 240 and a 40 px frame give x = 100.
      player.bounds.x        = (GameState.screenWidth>>1) - (bodyFrames[0].width>>1);
      player.bounds.y        = GameState.screenHeight - shipBottomGap - bodyFrames[0].height;
      player.bounds.width         = bodyFrames[0].width;
      player.bounds.height        = bodyFrames[0].height;

      player.speedX          = 3;
      player.speedY          = 2;

      player.active          = true;
      player.effect.setAnimData(bulletAnimator);
      player.canShoot       = true;
      // Endless ships always start with 5 hit points and 12 shots and can fire, whatever their
      // type.
      player.hp        = 5;
      player.fireDelay        = 5;
      player.ammo    = 12;
      player.bullets      = new Vector(5,5);

      // Only type 2 has an animated body; it starts on frame 0, the straight frame updatePlayer
      // uses for direction 4.
      if (player.type == 2)
      {
         PathSprite sprite = null;
         if (player.sprite.getAnimData() == null) 
            player.sprite.setAnimData(bodyAnimator);

         sprite = player.sprite;
         sprite.setFrame(0);
         sprite.setKeyframe(0);
         sprite.setPosX(player.bounds.x);
         sprite.setPosY(player.bounds.y);
      }

      // Integer division; 5 hit points give 18.
      enemyStep = 93 / player.hp;
      enemyGap    = 14;

      // Columns 1 to 4 start free.
      freeSlots = new SlotList(4);
      freeSlots.addSlot((byte) 1);
      freeSlots.addSlot((byte) 2);
      freeSlots.addSlot((byte) 3);
      freeSlots.addSlot((byte) 4);

      GameState.level = 0;
      // Endless mode always allocates four enemy slots; spawnEnemies fills those that are idle
      // while columns are free.
      enemies = new Enemy[4];
      for (int i = 0; i < 4; i++)
         enemies[i] = new Enemy();

      spawnEnemies();
   }

   /**
    * Starts a level whose ship stats, scroll speed and enemy count all come from GameState.stage.
    */
   public void startLevel()
   {
      shotsFired = 0;

      levelComplete = false;
      fireCooldown = false;
      baseY = 0;
      spawnCount = 0;
      accelTimer = 0;
      hitsTaken = 0;
      leftHeld = false;
      rightHeld = false;
      flagD = false;
      bonusActive = false;
      fireHeld = false;
      loaded = false;
      bonusCount = 0;
      fireCooldownTimer = 0;
      hitCount = 0;
      coinCount = 0;
      type4Kills = 0;
      gemCount = 0;
      damageCount = 0;
      bombKills = 0;
      crownCount = 0;
      attackerKills = 0;
      dropCount = 0;
      ammoPickupsSpawned = 0;
      shieldPickupsSpawned = 0;
      bonusPickups = 0;
      ammoPickupInterval = 0;
      shieldPickupInterval = 0; 
      difficultyLevel = 0;
      racingItemCount = 0;

      // Pickups start off; each stage above 0 turns them on with its own intervals, and stage 0
      // has none.
      pickupsEnabled = false;

      cursor       = new Boss();
      cursor.reset();

      cursorRect         = new Rect();
      hitRectB         = new Rect();
      rightArea         = new Rect();
      distanceOffset = GameState.screenHeight + (GameState.screenHeight>>1);
      frameTotal       = 0;

      switch (GameState.stage)
      {
         case 0:
            leftArrowVisible = true;
            rightArrowVisible = true;
            pickupsEnabled = false;
            enemyCount = 2;
            break;
         case 1: 
            pickupsEnabled = true;
            // Each endless ship type sets its own scroll speed, and enemyCount sets how many enemies the
            // level has (3 or 4).
            shieldPickupInterval = 4000;
            enemyCount = 3;
            break;
         case 2:
            pickupsEnabled = true;
            shieldPickupInterval = 3000;
            ammoPickupInterval = 2200;
            enemyCount = 3;
            break;
         case 3: 
            pickupsEnabled = true;
            shieldPickupInterval = 3000;
            ammoPickupInterval = 2200;
            enemyCount = 3;
            break;
         case 4:
            pickupsEnabled = true;
            shieldPickupInterval = 3000;
            ammoPickupInterval = 2200;
            enemyCount = 4;
            break;
         case 5:
            pickupsEnabled = true;
            shieldPickupInterval = 2300;
            ammoPickupInterval = 2200;
            enemyCount = 4;
            break;
         case 6:
            pickupsEnabled = true;
            shieldPickupInterval = 3000;
            ammoPickupInterval = 2200;
            enemyCount = 3;
            break;
         case 7:
            pickupsEnabled = true;
            shieldPickupInterval = 2000;
            // Stage 7 sets no ammo interval, but spawnPickups checks only the shield interval for
            // stages 1 and 7, so the zero is never divided by.
            ammoPickupInterval = 0; 
            enemyCount = 3;
            break;
         case 8: 
            pickupsEnabled = true;
            shieldPickupInterval = 3000;
            ammoPickupInterval = 2200;
            enemyCount = 3;
            break;
         default:
            break;
      }

      // Outside endless mode pickups is not recreated and keeps whatever it held before,
      // which is null after releaseObjects.
      if (pickupsEnabled)
      {
         // The list is only made when pickups are on; spawnPickups and spawnDropFor add to it.
         pickups = new Vector(5, 5);
      }

      layoutBlocks();
      initLayout();

      // setupPlayerShip needs bodyFrames and bulletAnimator; enemyStep then divides by the hp it
      // sets, so each stage case must give hp above zero.
      setupPlayerShip();
      resetLevelProgress();

      enemyStep = 93 / player.hp;
      enemyGap    = 14;

      freeSlots = new SlotList(4);
      freeSlots.addSlot((byte) 1);
      freeSlots.addSlot((byte) 2);
      freeSlots.addSlot((byte) 3);
      freeSlots.addSlot((byte) 4);

      // enemyCount doubles as the enemy count here. It must stay at most 4, the number of free columns.
      enemies = new Enemy[enemyCount];
      // The array has exactly enemyCount slots, so later changes to enemyCount do not change how
      // many enemies a campaign level runs.
      for (int i = 0; i < enemyCount; i++)
         enemies[i] = new Enemy();

      spawnStageEnemies();
   }

   /**
    * Sets up the player ship: bullet speed, health, fire delay, ammo and
    * shooting flag depending on the selected ship type.
    */
   public void setupPlayerShip()
   {
      fireCooldown  = false;
      shipBottomGap = 125;

      player                   = new Enemy();
      player.type     = playerType;
      player.direction   = 4;
      player.state  = 0;

      player.bounds.x        = (GameState.screenWidth>>1) - (bodyFrames[0].width>>1);
      player.bounds.y        = GameState.screenHeight - shipBottomGap - bodyFrames[0].height;
      player.bounds.width         = bodyFrames[0].width;
      player.bounds.height        = bodyFrames[0].height;

      player.speedX          = 3;
      player.speedY          = 2;

      player.active          = true;
      player.effect.setAnimData(bulletAnimator);

      // Stages 0, 1 and 7 start unable to shoot; stages 2-6 and 8 start with ammo, and only stage
      // 8 has a fire delay.
      switch (GameState.stage)
      {
         case 0:
            player.canShoot  = false;
            bulletSpeed   = 9;
            player.hp           = 5;
            break;

         case 1:
            player.canShoot  = false;
            bulletSpeed   = 11;
            player.hp           = 1;
            player.fireDelay           = 5;
            break;

         case 2:
            player.fireDelay           = 0;
            player.ammo           = 10;
            player.canShoot  = true;
            bulletSpeed   = 9;
            player.hp           = 5;
            break;

         case 3:
            player.fireDelay           = 0;
            player.ammo           = 6;
            player.canShoot       = true;
            bulletSpeed           = 9;
            player.hp                  = 5;
            break;

         case 4:
         case 5:
         case 6:
            player.fireDelay           = 0;
            player.ammo           = 6;
            player.canShoot       = true;
            bulletSpeed           = 7;
            player.hp                  = 3;
            break;

         case 7:
            player.fireDelay           = 0;
            player.ammo           = 0;
            player.canShoot       = false;
            bulletSpeed           = 9;
            player.hp                  = 3;
            break;

         case 8:
            player.fireDelay           = 2;
            player.ammo           = 6;
            player.canShoot  = true;
            bulletSpeed   = 7;
            player.hp           = 3;
            break;

         default:
            break;
      }

      // Only shooting ships get a bullet list here; the bullet code checks player.bullets for null
      // before walking it.
      if (player.canShoot)
         player.bullets = new Vector(5,5);

      if (player.type == 2)
      {
         PathSprite sprite = null;
         if (player.sprite.getAnimData() == null)
            player.sprite.setAnimData(bodyAnimator);

         sprite = player.sprite;
         sprite.setFrame(0);
         sprite.setKeyframe(0);
         sprite.setPosX(player.bounds.x);
         sprite.setPosY(player.bounds.y);
         // On stage 0 the hint arrows are placed beside the ship once here; updatePlay keeps them
         // following it.
         if (GameState.stage == 0)
         {
            leftArrowSprite.setFrame(0);
            leftArrowSprite.setKeyframe(1);
            rightArrowSprite.setFrame(0);
            rightArrowSprite.setKeyframe(1);
            // leftArrowSprite sits left of the ship and rightArrowSprite to its right.
            leftArrowSprite.setPosX((player.bounds.x - arrowSprites[0].width));
            leftArrowSprite.setPosY((player.bounds.y + (player.bounds.height - arrowSprites[0].height >> 1)));
            rightArrowSprite.setPosX((player.bounds.x + player.bounds.width));
            rightArrowSprite.setPosY((player.bounds.y + (player.bounds.height - arrowSprites[0].height >> 1)));
         }
      }
   }

   /**
    * Fires one bullet while ammo remains and no shot is loaded yet; once
    * the ammo is used up, shooting is switched off.
    * For ship body type 2 the bullet leaves from the cannon matching the
    * current body animation.
    */
   public void fireBullet()
   {
      if (player.ammo > 0)
      {
         if (!loaded)
         {
            shotsFired++;
            player.ammo--;
            if (player.type == 2)
            {
               // loaded stays set until updatePlayer sees the firing frame finish, so a type 2
               // ship fires at most once per firing animation.
               loaded = true;
               Bullet bullet = new Bullet();
               bullet.bounds.width = playerBulletImage.getWidth();
               bullet.bounds.height = playerBulletImage.getHeight();
               bullet.speed = (byte)bulletSpeed;

               // The cannon offset follows the steering frame: 16 px for frame 0, 12 for frame 1
               // and 15 for frame 2, plus half the bullet width, and firing frames 3, 4, 5 replace
               // them. e.g. ship x 100, a 6 px bullet on frame 0: x 119.
               if (player.sprite.getFrame() == 0)
               {
                  player.sprite.setFrame(3);
                  player.sprite.setKeyframe(0);
                  bullet.bounds.y  = player.bounds.y - bullet.bounds.height;
                  bullet.bounds.x  = player.bounds.x + 16
                                 + (playerBulletImage.getWidth() >> 1);
               }
               else if (player.sprite.getFrame() == 1)
               {
                  player.sprite.setFrame(4);
                  player.sprite.setKeyframe(0);
                  bullet.bounds.x  = player.bounds.x + 12
                                 + (playerBulletImage.getWidth() >> 1);
                  bullet.bounds.y  = player.bounds.y - bullet.bounds.height;
               }
               else if (player.sprite.getFrame() == 2)
               {
                  player.sprite.setFrame(5);
                  player.sprite.setKeyframe(0);
                  bullet.bounds.x  = player.bounds.x + 15
                                 + (playerBulletImage.getWidth() >> 1);
                  bullet.bounds.y = player.bounds.y - bullet.bounds.height;
               }

               player.bullets.addElement(bullet);
               return;
            }
            Bullet bullet = new Bullet();
            bullet.bounds.width = playerBulletImage.getWidth();
            bullet.bounds.height = playerBulletImage.getHeight();
            // Other types fire from the ship centre, shifted by half the difference of icon and
            // bullet widths, and 5 px above the icon; e.g. x 100, width 40, icon 20, bullet 6: 100
            // + 20 + 7 = 127.
            bullet.bounds.x  = player.bounds.x + (player.bounds.width >> 1)
                           + ((iconImage.getWidth() - playerBulletImage.getWidth()) >> 1); // center in ship
            bullet.bounds.y  = player.bounds.y - iconImage.getHeight() - bullet.bounds.height - 5;
            bullet.speed = (byte)bulletSpeed;
            player.bullets.addElement(bullet);
            return;
         }
      }
      else
      {
         // A shot attempt with no ammo turns shooting off; catching an ammo pickup turns it back
         // on.
         player.canShoot = false;
         loaded = false;
      }
   }

   /**
    * Moves the player's bullets up and tests them against a probe point
    * offset from each active enemy's position. Bullets that leave the top
    * of the screen are removed.
    */
   public void updateBulletsAgainstProbe()
   {
      if (player.bullets != null) 
      {
         // Walks from the end so removeElementAt(i) cannot skip the next bullet.
         for (int i = player.bullets.size() - 1; i >= 0; i--) 
         {
            Bullet b = (Bullet)player.bullets.elementAt(i);
            b.bounds.y -= b.speed;

            if (b.bounds.y >= 0) 
            {
               for (int j = enemies.length - 1; j >= 0; j--) 
               {
                  if (!enemies[j].active 
                      || enemies[j].state != 0)
                     continue;

                  // The probe sits 50 px right of and 46 px below the enemy's corner; only its
                  // position follows the enemy.
                  probeRect.x = (enemies[j].bounds.x + 50);
                  probeRect.y = enemies[j].bounds.y + 46;

                  if (overlaps(b.bounds, probeRect))
                  {
                     // The break below stops testing this bullet against further enemies once it
                     // has been removed.
                     player.bullets.removeElementAt(i);
                     enemies[j].hp--;
                     if (enemies[j].hp <= 0) 
                     {
                        enemies[j].deathCause = 2;

                        recordKill(enemies[j].type);

                        enemies[j].state = 2;
                        enemies[j].speedX = 0;
                        enemies[j].speedY = 0;

                        // Set up the enemy's death/destroy animation.
                        PathSprite effect = null;

                        Object anim = enemies[j].effect.getAnimData();

                        if (anim == null || anim != explosionAnimator)
                           enemies[j].effect.setAnimData(explosionAnimator);

                        effect = enemies[j].effect;

                        // Probe kills always show explosion frame 2 at the enemy's position.
                        effect.setFrame(2);
                        effect.setKeyframe(0);
                        effect.setPosX(enemies[j].bounds.x);
                        effect.setPosY(enemies[j].bounds.y);
                     } 
                     else
                     {
                        enemies[j].state = 1;
                     }
                     break;
                  }
               }
            }
            else
            {
               player.bullets.removeElementAt(i);
            }
         }
      }
   }

   /**
    * Moves the player's bullets up and tests them against the bounds of
    * each active enemy. A hit removes the bullet and costs the enemy one
    * hit point; at zero the enemy starts its destroy animation.
    */
   public void updateBulletCollisions()
   {
      if (player.bullets != null) {
         for (int i = player.bullets.size() - 1; i >= 0; i--) {
            Bullet b = (Bullet)player.bullets.elementAt(i);
            // Bullets move up by their speed each frame, set from bulletSpeed when fired.
            b.bounds.y -= b.speed;

            if (b.bounds.y >= 0) 
            {
               for (int j = enemies.length - 1; j >= 0; j--) 
               {
                  if (!enemies[j].active 
                      || enemies[j].state != 0)
                     continue;

                  if (overlaps(b.bounds, enemies[j].bounds))
                  {
                     player.bullets.removeElementAt(i);
                     enemies[j].hp--;
                     if (enemies[j].hp <= 0) 
                     {
                        enemies[j].deathCause = 2;

                        recordKill(enemies[j].type);

                        enemies[j].state = 2;
                        enemies[j].speedX = 0;
                        enemies[j].speedY = 0;

                        // Set up the enemy's death/destroy animation.
                        PathSprite effect = null;

                        Object anim = enemies[j].effect.getAnimData();

                        // Types 1 and 10 explode with explosionAnimator, type 10 on frame 1; all
                        // other types use bulletAnimator on frame 0.
                        if (enemies[j].type == 1
                            || enemies[j].type == 10) 
                        {
                           if (anim == null || anim != explosionAnimator)
                              enemies[j].effect.setAnimData(explosionAnimator);
                        } 
                        else 
                        {
                           if (anim == null || anim != bulletAnimator)
                              enemies[j].effect.setAnimData(bulletAnimator);
                        }

                        effect = enemies[j].effect;
                        if (enemies[j].type == 10)
                        {
                           effect.setFrame(1);
                        }
                        else
                        {
                           effect.setFrame(0);
                        }
                        effect.setKeyframe(0);
                        effect.setPosX(enemies[j].bounds.x);
                        effect.setPosY(enemies[j].bounds.y);
                     } 
                     else
                     {
                        // A surviving enemy enters state 1, which bullets skip until updateEnemies
                        // returns it to state 0 after 200 ms.
                        enemies[j].state = 1;
                     }
                     break;
                  }
               }
            }
            else
            {
               player.bullets.removeElementAt(i);
            }
         }
      }
   }

   /**
    * Updates the kill counters for the type of a destroyed enemy.
    */
   public void recordKill(byte type)
   {
      // Types 0, 6 and 7 raise hitCount and type 1 damageCount, both penalised in storeResult;
      // types 2-5 and 8 raise their own counter and attackerKills. Bullet kills and body contacts
      // both call this.
      switch (type)
      {
         case 0:
         case 6:
         case 7:
            hitCount++;
            return;
         case 1:
            damageCount++;
            return;
         case 2:
            bombKills++;
            attackerKills++;
            return;
         case 3:
            coinCount++;
            attackerKills++;
            return;
         case 4:
            type4Kills++;
            attackerKills++;
            return;
         case 5:
            gemCount++;
            attackerKills++;
            return;
         case 8:
            attackerKills++;
            crownCount++;
            return;
         default:
            return;
      }
   }

   /**
    * Updates hitCount for types 0, 6 and 7 and damageCount for type 1.
    */
   public void recordShot(byte type)
   {
      switch (type)
      {
         case 0:
         case 6:
         case 7:
            hitCount++;
            return;
         case 1:
            damageCount++;
            break;
         default:
            break;
      }
   }

   /**
    * Configures movement, speed, hit points and fire delay of enemies[slot]
    * for the given enemy type in the current chapter.
    */
   public void configureEnemy(int type, int slot)
   {
      // Direction 1 and 2 drift sideways at speedX and bounce in updateEnemies; direction 3 has no
      // sideways move there. Types without a case are left as they are.
      switch (GameState.level)
      {
      case 0:
      {
         switch (type)
         {
            case 0:
            case 6:
               enemies[slot].direction    = 3;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            case 4:
               enemies[slot].direction    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 2;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               // variant picks the drop in spawnDropFor: 1 a shield pickup, 2 an ammo pickup, 3 a
               // bonus pickup.
               enemies[slot].variant    = 1;
               break;

            case 7:
               enemies[slot].direction    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            default:
               break;
         }
         break;
      }

      case 1:
      {
         switch (type)
         {
            case 0:
            case 7:
               enemies[slot].direction    = 3;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            case 1:
               enemies[slot].direction    = 3;
               enemies[slot].speedY    = 3;
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 2;
               enemies[slot].fireDelay    = 2;
               break;

            case 4:
               enemies[slot].direction    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 2;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               enemies[slot].variant    = 1;
               break;

            case 5:
               enemies[slot].direction    = 3;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               // Shooting enemies get their own bullet list and 15 shots; updateEnemies fires them
               // every 700 ms.
               enemies[slot].canShoot    = true;
               enemies[slot].bullets    = new Vector(5, 5);
               enemies[slot].ammo    = 15;
               enemies[slot].variant   = 2;
               break;

            case 6:
               enemies[slot].direction    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               break;

            default:
               break;
         }
         break;
      }

      case 2:
      {
         switch (type)
         {
            case 1:
               enemies[slot].direction    = 3;
               enemies[slot].speedY    = 3;
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 2;
               enemies[slot].fireDelay    = 2;
               break;

            case 3:
            {
               // randomRange(1, 3) picks direction 1, 2 or 3; only the sideways directions get
               // speedX 2.
               int moveType = randomRange(1, 3);
               enemies[slot].direction = (byte)moveType;
               enemies[slot].speedY = randomRange(3, 4);
               enemies[slot].speedX = 0;
               if (enemies[slot].direction != 3)
                  enemies[slot].speedX = 2;
               else
                  enemies[slot].speedX = 0;
               enemies[slot].fireDelay    = 1;
               enemies[slot].hp    = 1;
               break;
            }

            case 4:
            {
               int moveType = randomRange(1, 3);
               enemies[slot].direction  = (byte)moveType;
               enemies[slot].speedY  = randomRange(3, 4);
               enemies[slot].speedX  = 2;
               enemies[slot].hp  = 1;
               enemies[slot].fireDelay  = 1;
               break;
            }

            case 5:
               enemies[slot].direction    = 1;
               enemies[slot].speedY    = randomRange(3, 4);
               enemies[slot].speedX    = 0;
               enemies[slot].hp    = 1;
               enemies[slot].fireDelay    = 1;
               enemies[slot].canShoot    = true;
               enemies[slot].bullets    = new Vector(5, 5);
               enemies[slot].ammo    = 15;
               break;

            default:
               break;
         }
         break;
      }

      default:
         break;
      }
   }

   /**
    * Activates every inactive enemy: picks a random type from the current
    * chapter's pool, takes a random free column, places the enemy above the
    * screen and configures it.
    */
   public void spawnEnemies()
   {
      if (!freeSlots.isEmpty())
      {
         for (int i = 0; i < enemies.length; i++)
         {
            if (!enemies[i].active)
            {
               enemies[i].active = true;
               enemies[i].state = 0;

               switch (GameState.level)
               {
                  case 0:
                  {
                     // Pools may repeat types to weight them: level 2 draws 4 and 5 twice as often
                     // as 1 and 3.
                     byte[] pool = {0, 6, 4, 7};
                     enemies[i].type = pool[randomRange(0, pool.length - 1)];
                     break;
                  }
                  case 1:
                  {
                     byte[] pool = {0, 4, 1, 6, 7, 5};
                     enemies[i].type = pool[randomRange(0, pool.length - 1)];
                     break;
                  }
                  case 2:
                  {
                     byte[] pool = {4, 1, 5, 4, 5, 3};
                     enemies[i].type = pool[randomRange(0, pool.length - 1)];
                     break;
                  }

                  default:
                     break;
               }

               // Pick a random column from the free slots
               int slotIdx = randomRange(0, freeSlots.size() - 1);
               // Column numbers run 1 to 4, hence column - 1 in the x formula. E.g. leftArea.x 10,
               // column width 50, column 3 and a 30 px enemy give 10 + 100 + (25 - 15) = 120.
               enemies[i].column = freeSlots.take(slotIdx);
               freeSlots.removeAt(slotIdx);

               // Centre in the column and place above the screen
               enemies[i].bounds.x = gridArea.x
                                  + ((enemies[i].column - 1) * gridArea.width)
                                  + ((gridArea.width >> 1) - (enemyFrameWidths[enemies[i].type] >> 1));
               // Enemies start above the screen, staggered by slot: -(h + i * h / 2); e.g. h 320
               // gives -320, -480, -640 and -800.
               enemies[i].bounds.y  = -(GameState.screenHeight + (i*(GameState.screenHeight>>1)));
               enemies[i].bounds.width  = enemyFrameWidths[enemies[i].type];
               enemies[i].bounds.height = enemyFrameHeights[enemies[i].type];

               configureEnemy(enemies[i].type, i);

               // Set up the enemy body sprite.
               PathSprite sprite = null;
               // The animator is bound only once per enemy object; later spawns reuse it and just
               // reset frame and position.
               if (enemies[i].sprite.getAnimData() == null)
                  enemies[i].sprite.setAnimData(enemyAnimator);

               sprite = enemies[i].sprite;
               sprite.setFrame(enemies[i].type);
               sprite.setKeyframe(0);
               sprite.setPosX(enemies[i].bounds.x);
               sprite.setPosY(enemies[i].bounds.y);
            }
         }
      }
   }

    Sprite[] bulletFrames;
    Sprite[] explosionFrames;
    Image enemyBulletImage;
    Sprite[] pickupFrames;
    Animator pickupAnimator;
    Image backgroundImage;
    Image pieceImageA;
    Image backgroundOverlay;
    Image hudImage;
    Animator leftArrowAnimator;
    PathSprite leftArrowSprite;
    Sprite[] rightArrowSprites;
    Animator rightArrowAnimator;
    PathSprite rightArrowSprite;
    Image digitImage;
    Image badgeIconA;
    Image badgeIconB;
    Image bottomBar;
    Image bottomBadge;
    Image hpIcon;
    Image shieldIcon;
    Image ammoIcon;


    // ───────────────────────────────────────────────
    // ENEMIES
    // ───────────────────────────────────────────────

    /**
     * Activates every idle enemy while free columns are left: picks a kind
     * from the current stage's pool, places it, sets up its movement and
     * binds its animation.
     */
    public void spawnStageEnemies() {
        if (!freeSlots.isEmpty()) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active) {
                    enemies[i].active = true;
                    // frameCounter restarts with each spawn of the slot.
                    enemies[i].frameCounter = 0;

                    // Pick a random kind based on current stage
                    switch (GameState.stage) {
                        // Each stage's pool lists the kinds it may spawn; repeats weight them, as
                        // in stage 4 where kind 5 is three of seven entries.
                        case 0: {
                            byte source[] = {
                                0, 6, 7
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }

                        case 1: {
                            byte source[] = {
                                0, 1, 6, 7
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }

                        case 2: {
                            byte source[] = {
                                4, 5
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }

                        case 3: {
                            byte source[] = {
                                0, 6, 7, 1, 5
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }

                        case 4: {
                            byte source[] = {
                                0, 5, 6, 5, 7, 5, 3
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }

                        // Stages 5, 6 and 8 share one pool.
                        case 5:
                        case 6:
                        case 8: {
                            byte source[] = {
                                1, 5, 3
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }

                        case 7: {
                            byte source[] = {
                                0, 6, 5, 1, 7, 5, 3
                            };
                            int r = randomRange(0, source.length - 1);
                            enemies[i].type = source[r];
                            break;
                        }
                    }

                    // Spawn position — kinds 10 and 9 are centred, all others pick a random free column
                    if (enemies[i].type == 10) {
                        // Kind 10: centered horizontally, 1/8 from top
                        enemies[i].bounds.x = (GameState.screenWidth - enemyFrameWidths[0]) >> 1;
                        enemies[i].bounds.y          = GameState.screenHeight >> 3;
                        enemies[i].bounds.width      = enemyFrameWidths[0];
                        enemies[i].bounds.height     = enemyFrameHeights[0];
                    } else if (enemies[i].type == 9) {
                        // Kind 9: centered horizontally, flush at top
                        enemies[i].bounds.x = (GameState.screenWidth - enemyFrameWidths[0]) >> 1;
                        enemies[i].bounds.y          = 0;
                        enemies[i].bounds.width      = enemyFrameWidths[0];
                        enemies[i].bounds.height     = enemyFrameHeights[0];
                    } else {
                        // Other kinds: random free column, starting above the
                        //      screen and staggered by enemy index.
                        int slot = randomRange(0, freeSlots.size() - 1);
                        // The column is removed from freeSlots so no other enemy starts in it
                        // until this one gives it back.
                        enemies[i].column = freeSlots.take(slot);
                        freeSlots.removeAt(slot);
                        enemies[i].bounds.x      = (gridArea.x + (enemies[i].column - 1) * gridArea.width) + (
                            (gridArea.width >> 1) - (
                                enemyFrameWidths[enemies[i].type] >> 1
                            )
                        );
                        enemies[i].bounds.y      = -(
                            GameState.screenHeight + (i * (GameState.screenHeight >> 1))
                        );
                        enemies[i].bounds.width  = enemyFrameWidths[enemies[i].type];
                        enemies[i].bounds.height = enemyFrameHeights[enemies[i].type];
                    }

                    // Configure motion, fire pattern and speeds
                    configureStageEnemy(enemies[i].type, i);

                    // Animation — bind animation data, set position, start at frame 0, flip mode 0
                    // An animation already bound to this slot is kept. The default is only set
                    // when none is bound.
                    if (enemies[i].sprite.getAnimData() == null) {
                        enemies[i].sprite.setAnimData(enemyAnimator);
                    }
                    if (enemies[i].type != 10 && enemies[i].type != 9) {
                        enemies[i].sprite.setFrame(enemies[i].type);
                    } else {
                        enemies[i].sprite.setFrame(0);
                    }
                    enemies[i].sprite.setKeyframe(0);
                    enemies[i].sprite.setPosX(enemies[i].bounds.x);
                    enemies[i].sprite.setPosY(enemies[i].bounds.y);
                    enemies[i].sprite.setFlipMode(0);
                }
            }
        }
    }

    /**
     * Per-stage tables: sets motion, fire delay, fire pattern and speeds
     * of the enemy at enemyIndex according to its kind.
     */
    public void configureStageEnemy(int kind, int enemyIndex) {
        // Each stage sets direction, fire delay, pattern and speeds per kind; kinds with no case
        // for the stage keep the values they already had.
        switch (GameState.stage) {
            case 0: {
                switch (kind) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[enemyIndex].direction   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        break;
                }
                return;
            }
            case 1: {
                switch (kind) {
                    case 0:
                    case 7:
                        enemies[enemyIndex].direction   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                    case 1:
                        enemies[enemyIndex].direction=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 6:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 2;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                }
                return;
            }
            case 2: {
                switch (kind) {
                    case 4:
                        enemies[enemyIndex].direction = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 2;
                        enemies[enemyIndex].speedX = 1; enemies[enemyIndex].speedY = 1;
                        enemies[enemyIndex].variant = 3;
                        return;
                    case 5:
                        enemies[enemyIndex].direction   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                }
                return;
            }
            case 3: {
                switch (kind) {
                    case 0:
                    case 6:
                        enemies[enemyIndex].direction   = 3;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                    case 1:
                        enemies[enemyIndex].direction=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 5:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                    case 7:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 2;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                }
                return;
            }
            case 4: {
                switch (kind) {
                    case 0:
                    case 6:
                        enemies[enemyIndex].direction = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        return;
                    case 3:        // random motion per spawn
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].direction   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        // pattern is 2 for sideways directions and 0 for straight down.
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 5:
                        enemies[enemyIndex].direction = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                    case 7:
                        enemies[enemyIndex].direction = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        return;
                }
                return;
            }
            case 5:
            case 6: {
                switch (kind) {
                    case 1:
                        enemies[enemyIndex].direction=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 3:        // random motion per spawn
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].direction   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 5:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                }
                return;
            }
            case 7: {
                switch (kind) {
                    case 0:
                        enemies[enemyIndex].direction = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 1;
                        enemies[enemyIndex].speedY = 1;
                        return;
                    case 1:
                        enemies[enemyIndex].direction=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 3:
                        // Stages 7 and 8 fix kind 3 at direction 1, so the pattern test always
                        // yields 2.
                        enemies[enemyIndex].direction = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    case 5:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                    case 6:
                    case 7:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        return;
                }
                return;
            }
            case 8: {
                switch (kind) {
                    case 1:
                        enemies[enemyIndex].direction=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=2; enemies[enemyIndex].speedY=2;
                        return;
                    case 3:
                        enemies[enemyIndex].direction = 1;
                        enemies[enemyIndex].fireDelay = randomRange(3, 4);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    case 5:
                        enemies[enemyIndex].direction   = 1;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 4);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].speedX  = 1;
                        enemies[enemyIndex].speedY  = 1;
                        enemies[enemyIndex].variant = 2;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                }
                return;
            }
            // Stages outside 0 to 8 use faster sideways speeds and set no speedY.
            default: {
                switch (kind) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[enemyIndex].direction = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 5);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 2;
                        return;
                    case 1:
                        enemies[enemyIndex].direction=3; enemies[enemyIndex].fireDelay=3;
                        enemies[enemyIndex].pattern=0; enemies[enemyIndex].speedX=4;
                        return;
                    case 2:
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].direction   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(5, 7);
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2
                            : 0;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 3:
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].direction   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 5);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2 : 0;
                        enemies[enemyIndex].speedX  = 2;
                        return;
                    }
                    case 4:
                        enemies[enemyIndex].direction = 3;
                        enemies[enemyIndex].fireDelay = randomRange(3, 5);
                        enemies[enemyIndex].pattern = 0;
                        enemies[enemyIndex].speedX = 2;
                        return;
                    case 5:
                    {
                        int r = randomRange(1, 3);
                        enemies[enemyIndex].direction   = (byte) r;
                        enemies[enemyIndex].fireDelay   = randomRange(3, 5);
                        enemies[enemyIndex].pattern   = 0;
                        enemies[enemyIndex].pattern   = enemies[enemyIndex].direction != 3
                            ? 2
                            : 0;
                        enemies[enemyIndex].speedX  = 2;
                        enemies[enemyIndex].canShoot = true;
                        enemies[enemyIndex].bullets   = new Vector(5, 5);
                        enemies[enemyIndex].ammo   = 15;
                        return;
                    }
                }
                return;
            }
        }
    }

    // ───────────────────────────────────────────────
    // ASSET LOADING
    // ───────────────────────────────────────────────

    public void loadArrowAssets()
    {
            // Each part loads only when null, the frames before the animator that uses them, and
            // each PathSprite starts on frame 0, keyframe 0. loadGameAssets calls this only for
            // campaign stage 0.
            if(arrowSprites==null)
                    arrowSprites = Assets.loadSprites(29698);
            if(leftArrowAnimator==null)
            {
                    leftArrowAnimator = Assets.loadAnimator(29696);
                    leftArrowAnimator.setFrames(arrowSprites);
            }
            if(leftArrowSprite==null)
            {
                    leftArrowSprite = new PathSprite();
                    leftArrowSprite.setAnimData(leftArrowAnimator);
                    leftArrowSprite.setFrame(0);
                    leftArrowSprite.setKeyframe(0);
            }
            if(rightArrowSprites==null)
                    rightArrowSprites = Assets.loadSprites(29699);
            if(rightArrowAnimator==null)
            {
                    rightArrowAnimator = Assets.loadAnimator(29697);
                    rightArrowAnimator.setFrames(rightArrowSprites);
            }
            if(rightArrowSprite==null)
            {
                    rightArrowSprite = new PathSprite();
                    rightArrowSprite.setAnimData(rightArrowAnimator);
                    rightArrowSprite.setFrame(0);
                    rightArrowSprite.setKeyframe(0);
            }
    }

    /**
     * Only the frame and animation fields are cleared. leftArrowSprite and rightArrowSprite stay set, so
     * the next load reuses them without binding them again.
     */
    public void unloadArrowAssets()
    {
            if(arrowSprites!=null)
            {
                    arrowSprites = null;
            }
            if(leftArrowAnimator!=null)
            {
                    leftArrowAnimator = null;
            }
            if(rightArrowSprites!=null)
            {
                    rightArrowSprites = null;
            }
            if(rightArrowAnimator!=null)
            {
                    rightArrowAnimator = null;
            }
    }

    /** Loads the enemy sprites and images for the given stage type (0-2). */
    public void loadStageAssets(byte stage)
    {
            // The argument is playerType from loading step 5. Types 0 and 1 get a bullet image,
            // the ship icon and a static body set; type 2 gets an animated body with bodyAnimator
            // and no icon, as its drawing uses only the sprite.
            switch(stage)
            {
                    case 0:
                            if(playerBulletImage==null)      playerBulletImage      = Assets.getImage(8200);
                            if(iconImage==null)    iconImage    = Assets.getImage(8201);
                            if(bodyFrames==null)   bodyFrames   = Assets.loadSprites(22528);
                            break;

                    case 1:
                            if(bodyFrames==null) bodyFrames = Assets.loadSprites(17408);
                            if(playerBulletImage==null)    playerBulletImage    = Assets.getImage(8200);
                            if(iconImage==null)  iconImage  = Assets.getImage(8201);
                            break;

                    case 2:
                            if(bodyFrames==null) bodyFrames = Assets.loadSprites(25601);
                            if(bodyAnimator==null) { bodyAnimator = Assets.loadAnimator(25600); bodyAnimator.setFrames(bodyFrames); }
                            if(playerBulletImage==null) playerBulletImage = Assets.getImage(8200);
                            break;
            }
            Assets.finishLoading();
    }

    /** Frees per-stage enemy sprites and images. */
    public void unloadStageAssets()
    {
            // Clears the ship body, its animator, the bullet image and the icon so the next
            // stage's ship type loads its own.
            if(bodyFrames!=null)   bodyFrames   = null;
            if(bodyAnimator!=null) bodyAnimator = null;
            if(playerBulletImage!=null)      playerBulletImage      = null;
            if(iconImage!=null)    iconImage    = null;
    }

    /** Loads all in-game HUD and sprite assets; which images are loaded
     *  depends on the game mode and the stage.
     */
    public void loadGameAssets()
    {
            if(bottomBar==null)       bottomBar       = Assets.getImage(32770);
            if(bottomBadge==null)     bottomBadge     = Assets.getImage(32772);
            if(hpIcon==null)    hpIcon    = Assets.getImage(32769);
            if(shieldIcon==null)    shieldIcon    = Assets.getImage(32771);
            if(ammoIcon==null)      ammoIcon      = Assets.getImage(32773);
            if(titleImage==null)      titleImage      = Assets.getImage(8203);
            // The pickup frames must be loaded before the animation that uses them.
            if(pickupFrames==null)      pickupFrames      = Assets.loadSprites(19457);
            if(pickupAnimator==null) { pickupAnimator = Assets.loadAnimator(19456); pickupAnimator.setFrames(pickupFrames); }

            // Bullet and explosion frames load together with their animators as pairs.
            if(bulletFrames==null)
            {
                    bulletFrames   = Assets.loadSprites(12291);
                    bulletAnimator = Assets.loadAnimator(12289);
                    bulletAnimator.setFrames(bulletFrames);
            }
            if(explosionFrames==null)
            {
                    explosionFrames        = Assets.loadSprites(12290);
                    explosionAnimator = Assets.loadAnimator(12288);
                    explosionAnimator.setFrames(explosionFrames);
            }

            if(GameState.gameMode == 0)
            {
                    if(enemyBulletImage == null) enemyBulletImage = Assets.getImage(8193);
            }
            else
            {
                    if(enemyBulletImage==null) enemyBulletImage = Assets.getImage(8193);
            }
            // enemyBulletImage must be non-null here; its size is copied into the bullet dimensions on
            // every call.
            bulletWidth  = enemyBulletImage.getWidth();
            bulletHeight = enemyBulletImage.getHeight();

            if(backgroundImage==null) backgroundImage = Assets.getImage(8197);

            // The campaign loads the piece, digit and badge images only from stage 2 on; other
            // modes load the piece and digit images always.
            if(GameState.gameMode == 0)
            {
                    if(GameState.stage > 1)
                    {
                            if(pieceImageA==null) pieceImageA = Assets.getImage(8195);
                            if(digitImage==null)  digitImage  = Assets.getImage(8196);
                            if(badgeIconA==null)  badgeIconA  = Assets.getImage(8198);
                            if(badgeIconB==null)  badgeIconB  = Assets.getImage(8194);
                    }
            }
            else
            {
                    if(pieceImageA==null) pieceImageA = Assets.getImage(8195);
                    if(digitImage==null)  digitImage  = Assets.getImage(8196);
            }

            if(backgroundOverlay==null) backgroundOverlay = Assets.getImage(8199);
            if(hudImage==null)          hudImage          = Assets.getImage(8202);

            if(GameState.gameMode==0 && GameState.stage==0) loadArrowAssets();
            Assets.finishLoading();
    }

    /**
     * Frees the HUD/sprite assets loaded by {@link #loadGameAssets()}.
     */
    public void unloadGameAssets()
    {
            // Clears the title, the bullet and explosion frame groups, background and panel images
            // and the pickup frames; the HUD icons and enemyBulletImage stay loaded.
            if(titleImage!=null) titleImage = null;

            if(explosionAnimator!=null) bulletAnimator = null;
            if(bulletFrames!=null) { for(int i=0;i<bulletFrames.length;i++) bulletFrames[i]=null; bulletFrames=null; }
            if(explosionAnimator!=null) explosionAnimator = null;
            if(explosionFrames!=null)  { for(int i=0;i<explosionFrames.length;i++)  explosionFrames[i]=null;  explosionFrames=null;  }

            if(backgroundImage!=null) backgroundImage = null;
            if(pieceImageA!=null) pieceImageA = null;
            if(backgroundOverlay!=null) backgroundOverlay = null;
            if(digitImage!=null) digitImage = null;
            if(badgeIconA!=null) badgeIconA = null;
            if(badgeIconB!=null) badgeIconB = null;

            if(pickupAnimator!=null) pickupAnimator = null;
            if(pickupFrames!=null)  { for(int i=0;i<pickupFrames.length;i++) pickupFrames[i]=null; pickupFrames=null; }
    }

    /** Calls releaseResources() and then initResources(). */
    public void restart()
    {
            // Loading step 1. The level is reset first, so setModeFromLevel in the endless modes
            // starts from level 0.
            GameState.level = 0;
            releaseResources();
            initResources();
    }


   /**
    * Tally parts kept by storeResult for paintMessage through counters.
    */
   int baseScore;
   int timeScore;
   int itemScore;
   int penaltyScore;
   /**
    * Flips on each timed spawn so pickups alternate between halves of the track.
    */
   boolean pickupOnLeft;

   /**
    * Runs one frame, and only while GameState.screenState is 3. It moves the player, enemies and
    * pickups, handles catches or death, scrolls the pipes, spawns, and in gameType 1 raises the
    * level.
    */
   public void updatePlay()
   {
      if(GameState.screenState == 3)
      {
         // A dying player (state 2) is not moved; updatePlayer also runs the player's bullets, so
         // they stop during the death animation.
         if(player.active)
         {
            if(player.state != 2)
            {
               updatePlayer();
            }
         }
         if(GameState.gameMode == 0)
         {
            if(GameState.stage == 0)
            {
               // The hint arrows follow the ship until the first left or right press hides them in
               // onKeyPressed.
               if(leftArrowVisible)
               {
                  leftArrowSprite.advance(Assets2.frameTime);
                  leftArrowSprite.setPosX(player.bounds.x - arrowSprites[0].width);
                  leftArrowSprite.setPosY(player.bounds.y + ((player.bounds.height - arrowSprites[0].height) >> 1));
               }
               if(rightArrowVisible)
               {
                  rightArrowSprite.advance(Assets2.frameTime);
                  rightArrowSprite.setPosX(player.bounds.x + player.bounds.width);
                  rightArrowSprite.setPosY(player.bounds.y + ((player.bounds.height - arrowSprites[0].height) >> 1));
               }
            }
            updateEnemies();
         }
         else
         {
            updateEnemies();
         }
         if(pickupsEnabled)
         {
            spawnPickups();

            if(pickups != null)
            {
               for(int i = pickups.size() - 1; i >= 0; i--)
               {
                  Pickup pickup = (Pickup) pickups.elementAt(i);

                  if(!pickup.active)
                  {
                  }
                  else
                  {
                     // Pickups move with the scroll speed only.
                     pickup.box.y += player.speedY;
                     if(overlaps(player.bounds, pickup.box))
                     {
                        switch(pickup.kind)
                        {
                           case 1:
                           {
                              // A caught pickup is deactivated and switched to its collected frame
                              // but stays in the list; inactive pickups are skipped here and never
                              // removed.
                              pickup.active = false;
                              pickup.anim.setFrame(1);
                              pickup.anim.setKeyframe(0);
                              // Shield +2, capped at 5; e.g. shield 4 becomes 5.
                              player.shield += 2;
                              if(player.shield > 5)
                              {
                                 player.shield = 5;
                              }
                              continue;
                           }
                           case 2:
                           {
                              pickup.active = false;
                              pickup.anim.setFrame(3);
                              pickup.anim.setKeyframe(0);
                              // Ammo +6, capped at 24, and shooting is turned back on.
                              player.ammo += 6;
                              if(player.ammo >= 24)
                              {
                                 player.ammo = 24;
                              }
                              player.canShoot = true;
                              continue;
                           }
                           case 3:
                           {
                              bonusPickups++;
                              pickup.active = false;
                              pickup.anim.setFrame(2);
                              pickup.anim.setKeyframe(0);

                              // Each bonus adds 100 to dropCount and counts towards stage 2's goal
                              // of 9.
                              dropCount += 100;
                              continue;
                           }
                        }
                     }
                     else if(pickup.box.y >= GameState.screenHeight)
                     {
                        // Uncaught pickups are removed once their top reaches the bottom edge.
                        pickups.removeElementAt(i);
                     }
                  }
               }
            }
         }
         if(player.active)
         {
            // Contacts are checked only in state 0, so the 1800 ms hit state gives the player time
            // free of contact damage; RACING has no enemy contacts.
            if(player.state == 0 && mode != RACING)
            {
               handleEnemyContacts();
            }
            else if(player.state == 2)
            {
               if(player.effect.getKeyframeIndex() == 0)
               {
                  assets.playSound((byte) 3);
               }
               player.effect.advance(Assets2.frameTime);
               // When the death effect has shown its last keyframe with no repeats left, the
               // game-over prompt (state 11) is set up with the tally.
               if(player.effect.getKeyframeIndex() == player.effect.getFrameCount() - 1 && player.effect.getRepeatCount() == 0)
               {
                  GameState.screenState = 11;
                  layoutSoftKeys();
                  finishLevel();
                  storeResult();
                  player.reset();
               }
            }
         }
         // Tiles and pipes scroll by the same speed that moves enemies and pickups.
         scrollTiles(player.speedY);
         scrollPipes(player.speedY);
         // In HORIZONTAL the pipe spawns place the cursor, so it only needs expiring here; the
         // other lane modes spawn it by distance.
         if(mode != RACING)
         {
            if(mode != HORIZONTAL)
            {
               spawnCursor();
            }
            else if(cursor.active)
            {
               if(cursor.bounds.y >= GameState.screenHeight)
               {
                  cursor.reset();
               }
            }
         }
         if(GameState.gameMode == 0)
         {
            updateBarLevels();
            checkWinCondition();
         }
         else
         {
            // raise the level once enough distance has been covered
            switch(GameState.level)
            {
               case 0:
               {
                  // Past 8000 units level 1 starts and past 24000 level 2, each with more enemies,
                  // a higher top speed and pickups. Setting the spawned counters to the intervals
                  // already passed keeps a backlog of pickups from appearing at once.
                  if(baseY > 8000)
                  {
                     GameState.level = 1;
                     enemyCount = 3;
                     if(GameState.difficulty == 0)
                     {
                        bulletSpeed = 12;
                     }
                     else
                     {
                        bulletSpeed = 9;
                     }
                     pickupsEnabled = true;
                     shieldPickupInterval = 1400;
                     ammoPickupInterval = 1100;
                     shieldPickupsSpawned = baseY / shieldPickupInterval;
                     ammoPickupsSpawned = baseY / ammoPickupInterval;
                     return;
                  }
                  break;
               }
               case 1:
               {
                  if(baseY > 24000)
                  {
                     GameState.level = 2;
                     enemyCount = 4;
                     if(GameState.difficulty == 0)
                     {
                           bulletSpeed = 13;
                     }
                     else
                     {
                           bulletSpeed = 11;
                     }
                     pickupsEnabled = true;
                     shieldPickupInterval = 1100;
                     ammoPickupInterval = 900;
                     shieldPickupsSpawned = baseY / shieldPickupInterval;
                     ammoPickupsSpawned = baseY / ammoPickupInterval;
                  }
                  break;
               }
            }
         }
      }
   }

   public void storeResult()
   {
      // Tally: time is 5000 minus 50 per hit, items are 400 per crown, 100 per coin, bomb and type
      // 4 kill and 150 per gem, penalty is -75 per hitCount and damageCount kill. e.g. 3 hits, 2
      // coins, 1 gem, 4 penalty kills: 4850 + 350 - 300 = 4900.
      if(GameState.gameMode == 0)
      {
         baseScore = GameState.score;
         timeScore = 5000 - 50 * hitsTaken;
         itemScore = crownCount * 400 + coinCount * 100 + bombKills * 100 + type4Kills * 100 + gemCount * 150;
         penaltyScore = (hitCount + damageCount) * -75;

         totalScore = baseScore + timeScore + itemScore + penaltyScore;

         counters[0] = baseScore;
         counters[1] = timeScore;
         counters[2] = itemScore;
         counters[3] = penaltyScore;
         counters[4] = totalScore;
      }
      else
      {
         // The endless tally has no stage score, so each row moves up one counter.
         timeScore = 5000 - 50 * hitsTaken;
         itemScore = crownCount * 400 + coinCount * 100 + bombKills * 100 + type4Kills * 100 + gemCount * 150;
         penaltyScore = (hitCount + damageCount) * -75;

         totalScore = timeScore + itemScore + penaltyScore;

         counters[0] = timeScore;
         counters[1] = itemScore;
         counters[2] = penaltyScore;
         counters[3] = totalScore;
      }
   }

   /**
    * Axis-aligned overlap test. Touching edges do not count horizontally, but self's bottom may
    * equal other's top; e.g. self y 0 height 10 overlaps other y 10 vertically.
    */
   boolean overlaps(Rect self, Rect other)
   {
      if(self.x + self.width > other.x && self.x < other.x + other.width && self.y + self.height >= other.y && self.y < other.y + other.height)
      {
         return true;
      }
      return false;
   }

   /**
    * Per enemy: move and bounce, recycle off-screen, fire, push apart, run death effects, end the
    * hit state and move its bullets. Respawns happen inside the loop as soon as a slot frees.
    */
   public void updateEnemies()
   {
      for(int i = enemies.length - 1; i >= 0; i--)
      {
         if(!enemies[i].active)
         {
            continue;
         }
         if(enemies[i].state != 2)
         {
            // Enemies fall at their own speedY plus the scroll speed.
            enemies[i].bounds.y += enemies[i].speedY + player.speedY;
            // Direction 1 moves left and direction 2 moves right. An enemy that hits the inner
            // edge of leftArea or rightArea.x is pinned there and reverses.
            if(enemies[i].direction == 1)
            {
               enemies[i].bounds.x -= enemies[i].speedX;
               if(enemies[i].bounds.x < leftArea.x + leftArea.width)
               {
                  enemies[i].bounds.x = leftArea.x + leftArea.width;
                  enemies[i].direction = 2;
               }
            }
            else if(enemies[i].direction == 2)
            {
               enemies[i].bounds.x += enemies[i].speedX;

               if(enemies[i].bounds.x + enemies[i].bounds.width > rightArea.x)
               {
                  enemies[i].bounds.x = rightArea.x - enemies[i].bounds.width;
                  enemies[i].direction = 1;
               }
            }

            enemies[i].sprite.advance(Assets2.frameTime);
            enemies[i].sprite.setPosX(enemies[i].bounds.x);
            enemies[i].sprite.setPosY(enemies[i].bounds.y);

            // An enemy whose top reaches the bottom edge gives back its column and a replacement
            // is spawned at once.
            if(enemies[i].bounds.y >= GameState.screenHeight)
            {
               freeSlots.addSlot(enemies[i].column);
               enemies[i].reset();
               // The body sprite is moved off-screen so a stale frame is not drawn at the old
               // spot.
               enemies[i].sprite.setPosX(-100);
               enemies[i].sprite.setPosY(-GameState.screenHeight);

               if(GameState.gameMode == 0)
               {
                  spawnStageEnemies();
               }
               else
               {
                  spawnEnemies();
               }
            }
            else
            {
               // visible turns on once any part of the enemy is on screen; firing only happens
               // while visible.
               if(!enemies[i].visible && enemies[i].bounds.y + enemies[i].bounds.height >= 0)
               {
                  enemies[i].visible = true;
               }

               if(enemies[i].visible)
               {
                  // A type 5 enemy returns to its normal frame after firing frame 8 has played
                  // through.
                  if(enemies[i].type == 5 && enemies[i].sprite.getFrame() == 8 && enemies[i].sprite.getKeyframeIndex() == enemies[i].sprite.getFrameCount() - 1 && enemies[i].sprite.getRepeatCount() == 0)
                  {
                     enemies[i].sprite.setFrame(enemies[i].type);
                     enemies[i].sprite.setKeyframe(0);
                     enemies[i].sprite.setFlipMode(0);
                  }

                  if(enemies[i].canShoot && enemies[i].state == 0)
                  {
                     enemies[i].fireTimer += Assets2.frameTime;
                     // Fires every 700 ms of frame time; e.g. 50 ms frames fire every 14th frame.
                     // An enemy out of ammo stops shooting.
                     if(enemies[i].fireTimer >= 700)
                     {
                        enemies[i].fireTimer = 0;
                        if(enemies[i].ammo > 0)
                        {
                           if(enemies[i].type == 5)
                           {
                              // Type 5 shows frame 9 while firing in HORIZONTAL and frame 8
                              // otherwise.
                              if(mode == HORIZONTAL)
                              {
                                 enemies[i].sprite.setFrame(9);
                              }
                              else
                              {
                                 enemies[i].sprite.setFrame(8);
                              }
                              enemies[i].sprite.setKeyframe(0);
                              enemies[i].sprite.setFlipMode(0);
                           }
                           enemies[i].ammo--;

                           Bullet bullet = new Bullet();
                           bullet.bounds.width = bulletWidth;
                           bullet.bounds.height = bulletHeight;
                           // The bullet leaves 7 px in from the enemy's left edge, just below it.
                           bullet.bounds.x = enemies[i].bounds.x + 7;
                           bullet.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height;
                           bullet.speed = 6;

                           enemies[i].bullets.addElement(bullet);
                        }
                        else
                        {
                           enemies[i].canShoot = false;
                        }
                     }
                  }
               }

               resolveEnemyOverlap(i);
            }
         }
         else if(enemies[i].state == 2)
         {
            // Dying enemies keep falling with the scroll while their effect plays.
            enemies[i].bounds.y += enemies[i].speedY + player.speedY;

            enemies[i].effect.advance(Assets2.frameTime);
            enemies[i].effect.setPosY(enemies[i].bounds.y);

            enemies[i].sprite.advance(Assets2.frameTime);
            enemies[i].sprite.setPosX(enemies[i].bounds.x);
            enemies[i].sprite.setPosY(enemies[i].bounds.y);

            if(enemies[i].type != 5)
            {
               if(enemies[i].effect.getKeyframeIndex() == enemies[i].effect.getFrameCount() - 1 && enemies[i].effect.getRepeatCount() == 0)
               {
                  // Only bullet kills (deathCause 2) drop a pickup; contact kills (1) and
                  // collision kills (3) do not.
                  if(enemies[i].deathCause == 2)
                  {
                     spawnDropFor(i);
                  }
                  freeSlots.addSlot(enemies[i].column);
                  enemies[i].reset();
                  enemies[i].effect.setPosX(-100);
                  enemies[i].effect.setPosY(-GameState.screenHeight);

                  if(GameState.gameMode == 0)
                  {
                     spawnStageEnemies();
                  }
                  else
                  {
                     spawnEnemies();
                  }
               }
            }
            else
            {
               // this type only goes away once all of its bullets are gone
               if(enemies[i].bullets.size() <= 0 && enemies[i].effect.getKeyframeIndex() == enemies[i].effect.getFrameCount() - 1 && enemies[i].effect.getRepeatCount() == 0)
               {
                  if(enemies[i].deathCause == 2)
                  {
                     spawnDropFor(i);
                  }
                  freeSlots.addSlot(enemies[i].column);
                  enemies[i].reset();
                  enemies[i].effect.setPosX(-100);
                  enemies[i].effect.setPosY(-GameState.screenHeight);
      
                  if(GameState.gameMode == 0)
                  {
                     spawnStageEnemies();
                  }
                  else
                  {
                     spawnEnemies();
                  }
               }
            }
         }
         // The hit timer runs for every enemy in state 1, so a hit enemy recovers after 200 ms.
         if(enemies[i].state == 1)
         {
            enemies[i].hitTimer += Assets2.frameTime;
            if(enemies[i].hitTimer >= 200)
            {
               enemies[i].hitTimer = 0;
               enemies[i].state = 0;
            }
         }
         if(enemies[i].bullets != null)
         {
            for(int j = enemies[i].bullets.size() - 1; j >= 0; j--)
            {
               Bullet bullet = (Bullet) enemies[i].bullets.elementAt(j);

               // Enemy bullets move at their speed plus the scroll speed.
               bullet.bounds.y += bullet.speed + player.speedY;
               if(bullet.bounds.y > GameState.screenHeight)
               {
                  enemies[i].bullets.removeElementAt(j);
               }
               else if(player.active && player.state == 0 && overlaps(bullet.bounds, player.bounds))
               {
                  hitsTaken++;

                  enemies[i].bullets.removeElementAt(j);
                  // The shield absorbs hits before health does. Each hit also raises hitsTaken,
                  // which lowers timeScore in computeScore.
                  if(player.shield > 0)
                  {
                     player.shield--;
                  }
                  else
                  {
                     player.hp--;
                  }
                  if(player.hp <= 0)
                  {
                     player.state = 2;
                     player.speedX = 0;
                     player.speedY = 0;

                     if(player.effect.getAnimData() == null)
                     {
                        player.effect.setAnimData(bulletAnimator);
                     }

                     player.effect.setFrame(0);
                     player.effect.setKeyframe(0);
                     player.effect.setPosX(player.bounds.x);
                     player.effect.setPosY(player.bounds.y);
                     player.effect.setFlipMode(0);

                     // The bullet is gone, so the loop moves on without the hit-state code.
                     continue;
                  }
                  // A survived hit puts the player in state 1 and drops speedY to 2, so the scroll
                  // slows and builds up again.
                  player.state = 1;
                  player.speedY = 2;
               }
            }
         }
      }
   }

   /**
    * Emits at most one pickup per call. Kind 1 comes every shieldPickupInterval units of distance and kind
    * 2 every ammoPickupInterval units. Kind 1 is checked first, so a kind 2 that falls due on the same
    * frame spawns on a later call.
    */
   public void spawnPickups()
   {
      int kind = -1;

      switch(GameState.gameMode)
      {
         case 0:
         {
            switch(GameState.stage)
            {
               case 1:
               case 7:
               {
                  // (baseY + distanceOffset) / interval counts pickups due; e.g. interval 3000,
                  // offset 480, baseY 2600: 3080 / 3000 = 1 > 0 spawns the first.
                  if((baseY + distanceOffset) / shieldPickupInterval > shieldPickupsSpawned)
                  {
                     // alternate drops between the left and right half of the track
                     if(pickupOnLeft)
                     {
                        pickupOnLeft = false;
                     }
                     else
                     {
                        pickupOnLeft = true;
                     }
                     shieldPickupsSpawned++;

                     kind = 1;
                     // These breaks leave the stage switch only; the spawn below still runs.
                     break;
                  }
                  break;
               }
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 8:
               {
                  if((baseY + distanceOffset) / shieldPickupInterval > shieldPickupsSpawned)
                  {
                     if(pickupOnLeft)
                     {
                        pickupOnLeft = false;
                     }
                     else
                     {
                        pickupOnLeft = true;
                     }
                     shieldPickupsSpawned++;

                     kind = 1;
                     break;
                  }
                  if((baseY + distanceOffset) / ammoPickupInterval > ammoPickupsSpawned)
                  {
                     if(pickupOnLeft)
                     {
                        pickupOnLeft = false;
                     }
                     else
                     {
                        pickupOnLeft = true;
                     }
                     ammoPickupsSpawned++;

                     kind = 2;
                     break;
                  }
                  break;
               }
            }
            break;
         }
         case 1:
         {
            // In gameType 1, nothing spawns until level 1. That is the level where shieldPickupInterval and
            // ammoPickupInterval are set.
            if(GameState.level > 0)
            {
               if((baseY + distanceOffset) / shieldPickupInterval > shieldPickupsSpawned)
               {
                  if(pickupOnLeft)
                  {
                     pickupOnLeft = false;
                  }
                  else
                  {
                     pickupOnLeft = true;
                  }
                  shieldPickupsSpawned++;

                  kind = 1;
                  break;
               }
               if((baseY + distanceOffset) / ammoPickupInterval > ammoPickupsSpawned)
               {
                  if(pickupOnLeft)
                  {
                     pickupOnLeft = false;
                  }
                  else
                  {
                     pickupOnLeft = true;
                  }
                  ammoPickupsSpawned++;

                  kind = 2;
               }
            }
            break;
         }
      }

      if(kind != -1)
      {
         // The pickup object is made before the kind switch but only added when a kind was chosen.
         Pickup pickup = new Pickup();

         if(pickup.anim.getAnimData() == null)
         {
            pickup.anim.setAnimData(pickupAnimator);
         }
         switch(kind)
         {
            case 1:
            {
               pickup.kind = 1;
               pickup.box.width = pickupFrames[1].width;
               pickup.box.height = pickupFrames[1].height;

               if(pickupOnLeft)
               {
                  // The left half runs from leftArea.width + 10 to mid-screen. The right half runs
                  // from mid-screen + 10 to 20 short of rightArea.x.
                  pickup.box.x = randomRange(leftArea.width + 10, GameState.screenWidth >> 1);
               }
               else
               {
                  pickup.box.x = randomRange((GameState.screenWidth >> 1) + 10, rightArea.x - 20);
               }

               // New pickups start half a screen above the top.
               pickup.box.y = -(GameState.screenHeight >> 1);
               pickups.addElement(pickup);
               return;
            }
            case 2:
            {
               pickup.kind = 2;
               pickup.box.width = pickupFrames[3].width;
               pickup.box.height = pickupFrames[3].height;

               if(pickupOnLeft)
               {
                  pickup.box.x = randomRange(leftArea.width + 10, GameState.screenWidth >> 1);
               }
               else
               {
                  pickup.box.x = randomRange((GameState.screenWidth >> 1) + 10, rightArea.x - 20);
               }

               pickup.box.y = -(GameState.screenHeight >> 1);
               pickups.addElement(pickup);
               return;
            }
            case 3:
            {
               pickup.kind = 3;
               pickup.box.width = pickupFrames[2].width;
               pickup.box.height = pickupFrames[2].height;

               if(pickupOnLeft)
               {
                  pickup.box.x = randomRange(leftArea.width + 10, GameState.screenWidth >> 1);
               }
               else
               {
                  pickup.box.x = randomRange((GameState.screenWidth >> 1) + 10, rightArea.x - 20);
               }

               pickup.box.y = -(GameState.screenHeight >> 1);
               pickups.addElement(pickup);
               return;
            }
         }
      }
   }

   /**
    * Drops a pickup at the dead enemy's position, its kind chosen by the enemy's variant; variants
    * outside 1 to 3 drop nothing.
    */
   public void spawnDropFor(int i)
   {
      Pickup pickup = new Pickup();

      if(pickup.anim.getAnimData() == null)
      {
         pickup.anim.setAnimData(pickupAnimator);
      }

      switch(enemies[i].variant)
      {
         case 1:
         {
            pickup.kind = 1;
            pickup.box.width = pickupFrames[1].width;
            pickup.box.height = pickupFrames[1].height;

            // Centres the pickup horizontally on the enemy, then clamps it between leftArea.width
            // and rightArea.x. For example, an enemy at x 100 with width 30 and a pickup 10 wide
            // gives x 110.
            pickup.box.x = enemies[i].bounds.x + ((enemies[i].bounds.width - pickup.box.width) >> 1);
            if(pickup.box.x + pickup.box.width > rightArea.x)
            {
               pickup.box.x = rightArea.x - pickup.box.width;
            }
            else if(pickup.box.x < leftArea.width)
            {
               pickup.box.x = leftArea.width;
            }

            // y sits one and a half enemy heights above the enemy's top; e.g. y 200 and height 40
            // give 200 - 40 - 20 = 140.
            pickup.box.y = enemies[i].bounds.y - enemies[i].bounds.height - (enemies[i].bounds.height >> 1);

            pickups.addElement(pickup);
            return;
         }
         case 2:
         {
            pickup.kind = 2;
            pickup.box.width = pickupFrames[3].width;
            pickup.box.height = pickupFrames[3].height;

            pickup.box.x = enemies[i].bounds.x + ((enemies[i].bounds.width - pickup.box.width) >> 1);
            if(pickup.box.x + pickup.box.width > rightArea.x)
            {
               pickup.box.x = rightArea.x - pickup.box.width;
            }
            else if(pickup.box.x < leftArea.width)
            {
               pickup.box.x = leftArea.width;
            }

            pickup.box.y = enemies[i].bounds.y - enemies[i].bounds.height - (enemies[i].bounds.height >> 1);

            pickups.addElement(pickup);
            return;
         }
         case 3:
         {
            pickup.kind = 3;
            pickup.box.width = pickupFrames[2].width;
            pickup.box.height = pickupFrames[2].height;

            pickup.box.x = enemies[i].bounds.x + ((enemies[i].bounds.width - pickup.box.width) >> 1);
            if(pickup.box.x + pickup.box.width > rightArea.x)
            {
               pickup.box.x = rightArea.x - pickup.box.width;
            }
            else if(pickup.box.x < leftArea.width)
            {
               pickup.box.x = leftArea.width;
            }

            pickup.box.y = enemies[i].bounds.y - enemies[i].bounds.height - (enemies[i].bounds.height >> 1);

            pickups.addElement(pickup);
            return;
         }
      }
   }

   /**
    * Moves the ship, accelerates the scroll, runs bullet collisions, fires and times the hit
    * state, in that order.
    */
   public void updatePlayer()
   {
      if(player.state != 2)
      {
         if(player.type == 2)
         {
            // Type 2 steps one direction per frame through 4, the centre: leftHeld goes 2 → 4 → 1 and
            // rightHeld goes 1 → 4 → 2. While loaded is set, the sprite frame is left alone.
            if(leftHeld)
            {
               if(player.direction == 2)
               {
                  player.direction = 4;
                  if(!loaded)
                  {
                     player.sprite.setFrame(0);

                     player.sprite.setKeyframe(0);
                  }
               }
               else if(player.direction == 4)
               {
                  player.direction = 1;
                  if(!loaded)
                  {
                     player.sprite.setFrame(1);

                     player.sprite.setKeyframe(0);
                  }
               }
            }
            else if(rightHeld)
            {
               if(player.direction == 1)
               {
                  player.direction = 4;
                  if(!loaded)
                  {
                     player.sprite.setFrame(0);

                     player.sprite.setKeyframe(0);
                  }
               }
               else if(player.direction == 4)
               {
                  player.direction = 2;
                  if(!loaded)
                  {
                     player.sprite.setFrame(2);

                     player.sprite.setKeyframe(0);
                  }
               }
            }
            else
            {
               player.direction = 4;
               if(!loaded && player.sprite.getFrame() != 0)
               {
                  player.sprite.setFrame(0);

                  player.sprite.setKeyframe(0);
               }
            }

            // Movement is clamped between leftArea's right edge and rightArea.x.
            if(player.direction == 1)
            {
               player.bounds.x -= player.speedX;
               if(player.bounds.x < leftArea.x + leftArea.width)
               {
                  player.bounds.x = leftArea.x + leftArea.width;
               }
            }
            else if(player.direction == 2)
            {
               player.bounds.x += player.speedX;
               if(player.bounds.x + player.bounds.width > rightArea.x)
               {
                  player.bounds.x = rightArea.x - player.bounds.width;
               }
            }

            player.sprite.advance(Assets2.frameTime);
            player.sprite.setPosX(player.bounds.x);
            player.sprite.setPosY(player.bounds.y);

            // Firing frames 3 to 8 return to the steering frame of the current direction once
            // played through, which also clears loaded.
            if((player.sprite.getFrame() == 3 || player.sprite.getFrame() == 4 || player.sprite.getFrame() == 5 || player.sprite.getFrame() == 6 || player.sprite.getFrame() == 7 || player.sprite.getFrame() == 8) && player.sprite.getKeyframeIndex() == player.sprite.getFrameCount() - 1 && player.sprite.getRepeatCount() == 0)
            {
               if(player.direction == 4)
               {
                  player.sprite.setFrame(0);

                  player.sprite.setKeyframe(0);
               }
               else if(player.direction == 1)
               {
                  player.sprite.setFrame(1);

                  player.sprite.setKeyframe(0);
               }
               else if(player.direction == 2)
               {
                  player.sprite.setFrame(2);

                  player.sprite.setKeyframe(0);
               }

               loaded = false;
            }
         }
         else
         {
            if(leftHeld)
            {
               player.direction = 1;
            }
            else if(rightHeld)
            {
               player.direction = 2;
            }
            else
            {
               player.direction = 4;
            }

            if(player.direction == 1)
            {
               player.bounds.x -= player.speedX;
               if(player.bounds.x < leftArea.x + leftArea.width)
               {
                  player.bounds.x = leftArea.x + leftArea.width;
               }
            }
            else if(player.direction == 2)
            {
               player.bounds.x += player.speedX;
               if(player.bounds.x + player.bounds.width > rightArea.x)
               {
                  player.bounds.x = rightArea.x - player.bounds.width;
               }
            }
         }
         // speed up by one step every 200 ms until the current maximum is reached
         if(player.speedY < bulletSpeed)
         {
            accelTimer += Assets2.frameTime;
            if(accelTimer >= 200)
            {
               player.speedY++;
               accelTimer = 0;
            }
         }
         // Distance grows only while the player is not dying.
         baseY += player.speedY;
      }

      // Stage 8 tests bullets against the probe point; all other stages and modes test whole enemy
      // bounds.
      if(GameState.gameMode == 0)
      {
         if(GameState.stage == 8)
         {
            updateBulletsAgainstProbe();
         }
         else
         {
            updateBulletCollisions();
         }
      }
      else
      {
         updateBulletCollisions();
      }

      if(player.state == 0)
      {
         // One shot per press. While fireCooldown is set, no further shot fires until 200 ms have
         // passed.
         if(fireHeld && player.canShoot && !fireCooldown)
         {
            fireBullet();
            fireCooldown = true;
         }
         if(fireCooldown)
         {
            fireCooldownTimer += Assets2.frameTime;
            if(fireCooldownTimer >= 200)
            {
               fireCooldownTimer = 0;
               fireCooldown = false;
               // The return skips nothing else, as no code follows for state 0.
               return;
            }
         }
      }
      else if(player.state == 1)
      {
         // In state 1 the ship blinks in paintActors and returns to state 0 after 1800 ms.
         player.hitTimer += Assets2.frameTime;

         if(player.hitTimer >= 1800)
         {
            player.hitTimer = 0;
            player.state = 0;
         }
      }
   }
   


    /**
     * currentPage holds the board page now shown and previousPage the one before it.
     */
    int currentPage;
    int previousPage;
    public static int frameCount;

    /**
     * Most levels finish once baseY is strictly greater than their distance. Level 2 finishes when
     * bonusPickups reaches 9 and level 6 after 15 attackerKills. Levels outside 0..8 never finish here.
     * layoutSoftKeys() runs once after the checks, whenever state is 13.
     */
    public void checkWinCondition() {
        // These goals match the table in updateBarLevels, so changing one needs the other.
        switch (GameState.stage) {
            case 0:
                if (this.baseY > 7500) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 1:
                if (this.baseY > 10000) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 2:
                if (bonusPickups >= 9) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 3:
                if (this.baseY > 12500) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 4:
                if (this.baseY > 12500) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 5:
                if (this.baseY > 12500) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 6:
                if (attackerKills >= 15) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 7:
                if (this.baseY > 12500) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
            case 8:
                if (this.baseY > 15000) {
                    GameState.screenState = 13;
                    finishLevel();
                    storeResult();
                }
                break;
        }
        if (GameState.screenState == 13) {
            layoutSoftKeys();
        }
    }

    /**
     * This checks every active, solid enemy not in state 2 against the player. A touch damages the
     * player and kills that enemy with deathCause 1, so each enemy hits at most once. Several
     * enemies may hit in one frame, and hitsTaken counts every hit.
     */
    public void handleEnemyContacts() {
        for (int j = this.enemies.length - 1; j >= 0; j--) {

            if (this.enemies[j].active && this.enemies[j].state != 2 && this.enemies[j].solid && overlaps(this.player.bounds, this.enemies[j].bounds)) {
                this.hitsTaken++;

                // the shield absorbs the hit first, the rest goes to health
                if (this.player.shield > 0) {
                    // Damage is the enemy's shield value. The shield absorbs it first and any
                    // excess, left as a negative shield, comes off hp; e.g. shield 1 and damage 3
                    // leave shield -2 and take hp 5 to 3.
                    this.player.shield -= this.enemies[j].shield;
                    if (this.player.shield < 0) {
                        this.player.hp += this.player.shield;
                    }
                } else {
                    this.player.hp -= this.enemies[j].shield;
                }

                if (this.player.hp <= 0) {
                    this.player.state = 2;
                    this.player.frame = 0;
                    this.player.speedX = this.player.speedY = 0;
                    this.player.effect.setPosX(this.player.bounds.x);
                    this.player.effect.setPosY(this.player.bounds.y);
                    this.player.effect.setFrame(0);
                } else {
                    this.player.state = 1;
                    this.player.frame = 2;
                }

                this.enemies[j].deathCause = 1;
                recordKill(this.enemies[j].type);
                this.enemies[j].state = 2;
                this.enemies[j].hp = 0;
                this.enemies[j].speedX = this.enemies[j].speedY = 0;
                this.enemies[j].frame = 0;
                Animator effectAnim = this.enemies[j].effect.getAnimData();
                // Type 1 explodes with explosionAnimator; the others use bulletAnimator.
                if (this.enemies[j].type == 1) {
                    if (effectAnim == null || effectAnim != this.explosionAnimator) {
                        this.enemies[j].effect.setAnimData(this.explosionAnimator);
                    }
                } else if (effectAnim == null || effectAnim != this.bulletAnimator) {
                    this.enemies[j].effect.setAnimData(this.bulletAnimator);
                }
                this.enemies[j].effect.setPosX(this.enemies[j].bounds.x);
                this.enemies[j].effect.setPosY(this.enemies[j].bounds.y);
                this.enemies[j].effect.setFrame(0);
            }

        }
    }

    /**
     * Pushes enemy i out of each live enemy it overlaps, turning directions so they separate, and
     * costs each of them a hit point; a hit point of zero kills with deathCause 3.
     */
    public void resolveEnemyOverlap(int i) {
        for (int j = this.enemies.length - 1; j >= 0; j--) {
            if (j == i || this.enemies[j].state == 2) {
                continue;
            }
            if (overlaps(this.enemies[i].bounds, this.enemies[j].bounds)) {
                switch (this.enemies[i].direction) {
                    case 1:
                        // Head-on: i goes to the right side of j and both turn away from each
                        // other.
                        if (this.enemies[j].direction == 2) {
                            this.enemies[i].direction = 2;
                            this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                            this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);
                            this.enemies[j].direction = 1;

                        } else if (this.enemies[j].direction == 1) {
                            // Both moving left: the one further right is placed against the
                            // other's right edge and turns right.
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[i].direction = 2;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                                this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);

                            } else {
                                this.enemies[j].direction = 2;
                                this.enemies[j].bounds.x = this.enemies[i].bounds.x + this.enemies[i].bounds.width;
                                this.enemies[j].sprite.setPosX(this.enemies[j].bounds.x);
                            }
                        } else if (this.enemies[j].direction == 3) {
                            // j falls straight: i is put on whichever side of j it already is.
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[i].direction = 2;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                                this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);

                            } else {
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                                this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);
                            }
                        }
                        this.enemies[i].hp--;
                        this.enemies[j].hp--;
                        break;
                    case 2:
                        if (this.enemies[j].direction == 1) {
                            this.enemies[i].direction = 1;
                            this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                            this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);
                            this.enemies[j].direction = 2;

                        } else if (this.enemies[j].direction == 3) {
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x + this.enemies[j].bounds.width;
                                this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);

                            } else {
                                this.enemies[i].direction = 1;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                                this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);
                            }
                        } else if (this.enemies[j].direction == 2) {
                            if (this.enemies[j].bounds.x < this.enemies[i].bounds.x) {
                                this.enemies[j].direction = 1;
                                this.enemies[j].bounds.x = this.enemies[i].bounds.x - this.enemies[j].bounds.width;
                                this.enemies[j].sprite.setPosX(this.enemies[j].bounds.x);

                            } else {
                                this.enemies[i].direction = 1;
                                this.enemies[i].bounds.x = this.enemies[j].bounds.x - this.enemies[i].bounds.width;
                                this.enemies[i].sprite.setPosX(this.enemies[i].bounds.x);

                            }
                        }
                        this.enemies[i].hp--;
                        this.enemies[j].hp--;
                        break;
                    // A straight-falling i only trades damage; j is moved when its own turn in
                    // updateEnemies comes.
                    case 3:
                        this.enemies[i].hp--;
                        this.enemies[j].hp--;
                        break;
                }

                // Collision deaths use deathCause 3, which spawns no drop.
                if (this.enemies[i].hp <= 0) {
                    this.enemies[i].deathCause = 3;
                    this.enemies[i].state = 2;
                    this.enemies[i].speedX = this.enemies[i].speedY = 0;
                    this.enemies[i].frame = 0;
                    Animator effectAnim = this.enemies[i].effect.getAnimData();
                    if (this.enemies[i].type == 1) {
                        if (effectAnim == null || effectAnim != this.explosionAnimator) {
                            this.enemies[i].effect.setAnimData(this.explosionAnimator);
                        }
                    } else if (effectAnim == null || effectAnim != this.bulletAnimator) {
                        this.enemies[i].effect.setAnimData(this.bulletAnimator);
                    }
                    this.enemies[i].effect.setPosX(this.enemies[i].bounds.x);
                    this.enemies[i].effect.setPosY(this.enemies[i].bounds.y);
                    this.enemies[i].effect.setFrame(0);
                } else {
                    this.enemies[i].state = 1;
                }

                if (this.enemies[j].hp <= 0) {
                    this.enemies[j].deathCause = 3;
                    this.enemies[j].state = 2;
                    this.enemies[j].speedX = this.enemies[j].speedY = 0;
                    this.enemies[j].frame = 0;
                    Animator effectAnim = this.enemies[j].effect.getAnimData();
                    if (this.enemies[j].type == 1) {
                        if (effectAnim == null || effectAnim != this.explosionAnimator) {
                            this.enemies[j].effect.setAnimData(this.explosionAnimator);
                        }
                    } else if (effectAnim == null || effectAnim != this.bulletAnimator) {
                        this.enemies[j].effect.setAnimData(this.bulletAnimator);
                    }
                    this.enemies[j].effect.setPosX(this.enemies[j].bounds.x);
                    this.enemies[j].effect.setPosY(this.enemies[j].bounds.y);
                    this.enemies[j].effect.setFrame(0);
                } else {
                    this.enemies[j].state = 1;
                }
            }
        }
    }

    /**
     * This moves the background tile column by delta. A tile is recycled once its top reaches
     * screenHeight. The loop runs from the highest index down because removeTile(i) shifts higher
     * entries into i. Those entries have already moved this frame, and the refill is placed
     * against a tile that has moved.
     */
    public void scrollTiles(int delta) {
        for (int i = this.bgCount - 1; i >= 0; i--) {
            this.bgTiles[i].bounds.y += delta;
            if (this.bgTiles[i].bounds.y >= GameState.screenHeight) {
                removeTile(i);
            }
        }

    }

    /**
     * This scrolls both piece columns and the side items by delta. The loop runs backwards for the
     * same reason as in scrollTiles: a recycled piece is replaced by the next one, which has
     * already moved.
     */
    public void scrollPipes(int delta) {
        int j;
        for (j = this.sidePieceCount - 1; j >= 0; j--) {
            this.sidePieces[j].left.bounds.y += delta;

            // In HORIZONTAL the cursor rides the type 7 piece that replaced a pipe, so its y is
            // copied after each move.
            if (this.mode == HORIZONTAL && this.cursor.active) {
                if (this.sidePieces[j].left.type == 7) {
                    this.cursor.bounds.y = this.sidePieces[j].left.bounds.y;
                }
            }

            if (this.sidePieces[j].left.bounds.y >= GameState.screenHeight) {
                spawnLeftPipe(j);
            }

            this.sidePieces[j].right.bounds.y += delta;

            if (this.mode == HORIZONTAL && this.cursor.active) {
                if (this.sidePieces[j].right.type == 7) {
                    this.cursor.bounds.y = this.sidePieces[j].right.bounds.y;
                }
            }

            // Right pieces recycle only once strictly below the bottom; left pieces already at the
            // edge.
            if (this.sidePieces[j].right.bounds.y > GameState.screenHeight) {
                spawnRightPipe(j);
            }
        }

        if (mode == RACING) {
            for (j = this.itemRowCount - 1; j >= 0; j--) {
                if (this.leftItems[j].active) {
                    this.leftItems[j].bounds.y += delta;
                    if (this.leftItems[j].bounds.y > GameState.screenHeight) {
                        this.leftItems[j].reset();
                        refillLeftColumn(j);
                    }
                }
            }
        } else {
            for (j = this.itemRowCount - 1; j >= 0; j--) {

                if (this.leftItems[j].active) {
                    this.leftItems[j].bounds.y += delta;

                    if (this.leftItems[j].bounds.y > GameState.screenHeight) {
                        // The kind returns to the pool before the refill, so it can be drawn again
                        // at once.
                        this.leftPool.addSlot(this.leftItems[j].kind);
                        this.leftItems[j].reset();
                        refillLeftColumn(j);
                    }
                    // Right items are moved inside the left item's active check of the same row.
                    if (this.rightItems[j].active) {
                        this.rightItems[j].bounds.y += delta;

                        if (this.rightItems[j].bounds.y > GameState.screenHeight) {
                            this.rightPool.addSlot(this.rightItems[j].kind);
                            this.rightItems[j].reset();
                            refillRightColumn(j);

                        }

                    }
                }
            }
        }

    }

    /**
     * This drops left piece i with the same shift-and-refill scheme as removeTile. The new last
     * piece keeps the former last piece's x and is stacked above it. Mode 3 always uses type 1
     * sized from altImages. Other non-zero modes draw randomRange(0, laneCount - 1). Mode 0 draws
     * randomRange(0, laneCount - 2) unless the cursor claims the slot as type 7. sidePieceCount must
     * be at least 2.
     */
    public void spawnLeftPipe(int i) {
        for (int j = i; j < this.sidePieceCount - 1; j++) {
            this.sidePieces[j].left.type = this.sidePieces[j + 1].left.type;
            this.sidePieces[j].left.bounds.x = this.sidePieces[j + 1].left.bounds.x;
            this.sidePieces[j].left.bounds.y = this.sidePieces[j + 1].left.bounds.y;
            this.sidePieces[j].left.bounds.width = this.sidePieces[j + 1].left.bounds.width;
            this.sidePieces[j].left.bounds.height = this.sidePieces[j + 1].left.bounds.height;
        }

        if (this.mode == RACING) {
            int type = 1;
            this.sidePieces[this.sidePieceCount - 1].left.type = 1;
            this.sidePieces[this.sidePieceCount - 1].left.bounds.x = this.sidePieces[this.sidePieceCount - 2].left.bounds.x;
            this.sidePieces[this.sidePieceCount - 1].left.bounds.width = this.altImages[type].width;
            this.sidePieces[this.sidePieceCount - 1].left.bounds.height = this.altImages[type].height;
            this.sidePieces[this.sidePieceCount - 1].left.bounds.y = this.sidePieces[this.sidePieceCount - 2].left.bounds.y - this.sidePieces[this.sidePieceCount - 1].left.bounds.height;
        } else if (this.mode != HORIZONTAL) {
            int type = randomRange(0, this.laneCount - 1);
            this.sidePieces[this.sidePieceCount - 1].left.type = type;
            this.sidePieces[this.sidePieceCount - 1].left.bounds.x = this.sidePieces[this.sidePieceCount - 2].left.bounds.x;
            this.sidePieces[this.sidePieceCount - 1].left.bounds.width = this.columnWidths[type];
            this.sidePieces[this.sidePieceCount - 1].left.bounds.height = this.pieceHeights[type];
            this.sidePieces[this.sidePieceCount - 1].left.bounds.y = this.sidePieces[this.sidePieceCount - 2].left.bounds.y - this.pieceHeights[type];
        } else {
            int type = randomRange(0, this.laneCount - 2);
            boolean replaced = false;
            // once enough distance is covered, the cursor may take the place of this piece
            if (!this.cursor.active && this.baseY / this.spawnInterval > this.spawnCount) {
                this.spawnCount++;
                this.cursor.kind = (byte) randomRange(0, 1);
                if (this.cursor.kind == 0) {
                    replaced = true;
                    this.cursor.active = true;
                    type = 7;
                    this.sidePieces[this.sidePieceCount - 1].left.type = type;
                    this.sidePieces[this.sidePieceCount - 1].left.bounds.x = this.sidePieces[this.sidePieceCount - 2].left.bounds.x;
                    this.sidePieces[this.sidePieceCount - 1].left.bounds.y = this.sidePieces[this.sidePieceCount - 2].left.bounds.y - this.pieceHeights[type];
                    this.sidePieces[this.sidePieceCount - 1].left.bounds.width = this.columnWidths[type];
                    this.sidePieces[this.sidePieceCount - 1].left.bounds.height = this.pieceHeights[type];
                    this.cursor.bounds.x = this.sidePieces[this.sidePieceCount - 1].left.bounds.x;
                    this.cursor.bounds.y = this.sidePieces[this.sidePieceCount - 1].left.bounds.y;
                    this.cursor.bounds.width = this.columnWidths[type];
                    this.cursor.bounds.height = this.pieceHeights[type];
                } else {
                    this.spawnCount--;
                    this.cursor.reset();
                }

            }

            if (!replaced) {
                this.sidePieces[this.sidePieceCount - 1].left.type = type;
                this.sidePieces[this.sidePieceCount - 1].left.bounds.x = this.sidePieces[this.sidePieceCount - 2].left.bounds.x;
                this.sidePieces[this.sidePieceCount - 1].left.bounds.width = this.columnWidths[type];
                this.sidePieces[this.sidePieceCount - 1].left.bounds.height = this.pieceHeights[type];
                this.sidePieces[this.sidePieceCount - 1].left.bounds.y = this.sidePieces[this.sidePieceCount - 2].left.bounds.y - this.pieceHeights[type];
            }
        }
    }

    /**
     * This is the right-column counterpart of spawnLeftPipe. New pieces are aligned to the right
     * screen edge rather than copying the previous x; screenWidth 480 and width 64 give x 416.
     */
    public void spawnRightPipe(int i) {
        for (int j = i; j < this.sidePieceCount - 1; j++) {
            this.sidePieces[j].right.type = this.sidePieces[j + 1].right.type;
            this.sidePieces[j].right.bounds.x = this.sidePieces[j + 1].right.bounds.x;
            this.sidePieces[j].right.bounds.y = this.sidePieces[j + 1].right.bounds.y;
            this.sidePieces[j].right.bounds.width = this.sidePieces[j + 1].right.bounds.width;
            this.sidePieces[j].right.bounds.height = this.sidePieces[j + 1].right.bounds.height;
        }

        if (this.mode == RACING) {
            int type = 1;
            this.sidePieces[this.sidePieceCount - 1].right.type = 1;
            this.sidePieces[this.sidePieceCount - 1].right.bounds.x = GameState.screenWidth - this.altImages[type].width;
            this.sidePieces[this.sidePieceCount - 1].right.bounds.width = this.altImages[type].width;
            this.sidePieces[this.sidePieceCount - 1].right.bounds.height = this.altImages[type].height;
            this.sidePieces[this.sidePieceCount - 1].right.bounds.y = this.sidePieces[this.sidePieceCount - 2].right.bounds.y - this.altImages[type].height;
        } else if (this.mode != HORIZONTAL) {
            int type = randomRange(0, this.laneCount - 1);
            this.sidePieces[this.sidePieceCount - 1].right.type = type;
            this.sidePieces[this.sidePieceCount - 1].right.bounds.x = GameState.screenWidth - this.columnWidths[type];
            this.sidePieces[this.sidePieceCount - 1].right.bounds.width = this.columnWidths[type];
            this.sidePieces[this.sidePieceCount - 1].right.bounds.height = this.pieceHeights[type];
            this.sidePieces[this.sidePieceCount - 1].right.bounds.y = this.sidePieces[this.sidePieceCount - 2].right.bounds.y - this.pieceHeights[type];
        } else {
            int type = randomRange(0, this.laneCount - 2);
            boolean replaced = false;
            // once enough distance is covered, the cursor may take the place of this piece
            if (!this.cursor.active && this.baseY / this.spawnInterval > this.spawnCount) {
                this.spawnCount++;
                this.cursor.kind = (byte) randomRange(0, 1);
                // This is the same due check as in spawnLeftPipe, but here only tag 1 claims the
                // piece. So a due cursor lands in the left column on tag 0 and in the right column
                // on tag 1, whichever column recycles first.
                if (this.cursor.kind == 1) {
                    replaced = true;
                    this.cursor.active = true;
                    type = 7;
                    this.sidePieces[this.sidePieceCount - 1].right.type = type;
                    this.sidePieces[this.sidePieceCount - 1].right.bounds.x = GameState.screenWidth - this.columnWidths[type];
                    this.sidePieces[this.sidePieceCount - 1].right.bounds.width = this.columnWidths[type];
                    this.sidePieces[this.sidePieceCount - 1].right.bounds.height = this.pieceHeights[type];
                    this.sidePieces[this.sidePieceCount - 1].right.bounds.y = this.sidePieces[this.sidePieceCount - 2].right.bounds.y - this.pieceHeights[type];
                    this.cursor.bounds.x = this.sidePieces[this.sidePieceCount - 1].right.bounds.x;
                    this.cursor.bounds.y = this.sidePieces[this.sidePieceCount - 1].right.bounds.y;
                    this.cursor.bounds.width = this.columnWidths[type];
                    this.cursor.bounds.height = this.pieceHeights[type];
                } else {
                    this.spawnCount--;
                    this.cursor.reset();
                }
            }

            if (!replaced) {
                this.sidePieces[this.sidePieceCount - 1].right.type = type;
                this.sidePieces[this.sidePieceCount - 1].right.bounds.x = GameState.screenWidth - this.columnWidths[type];
                this.sidePieces[this.sidePieceCount - 1].right.bounds.width = this.columnWidths[type];
                this.sidePieces[this.sidePieceCount - 1].right.bounds.height = this.pieceHeights[type];
                this.sidePieces[this.sidePieceCount - 1].right.bounds.y = this.sidePieces[this.sidePieceCount - 2].right.bounds.y - this.pieceHeights[type];
            }
        }
    }

    public void removeTile(int i) {
        for (int j = i; j < this.bgCount - 1; j++) {
            this.bgTiles[j].type = this.bgTiles[j + 1].type;
            this.bgTiles[j].bounds.x = this.bgTiles[j + 1].bounds.x;
            this.bgTiles[j].bounds.y = this.bgTiles[j + 1].bounds.y;
            this.bgTiles[j].bounds.width = this.bgTiles[j + 1].bounds.width;
            this.bgTiles[j].bounds.height = this.bgTiles[j + 1].bounds.height;
        }
        // Every background tile is type 0.
        this.bgTiles[this.bgCount - 1].type = 0;
        this.bgTiles[this.bgCount - 1].bounds.width = this.tileWidth;
        this.bgTiles[this.bgCount - 1].bounds.height = this.tileHeight;
        // This reads slot bgCount - 2, which after the shift holds the former last tile, so the
        // new tile sits directly on top of it. For example, a former last tile at y -300 with
        // tileHeight 100 gives the new tile y -400.
        this.bgTiles[this.bgCount - 1].bounds.y = this.bgTiles[this.bgCount - 2].bounds.y - this.bgTiles[this.bgCount - 1].bounds.height;
        this.bgTiles[this.bgCount - 1].bounds.x = this.bgTiles[this.bgCount - 2].bounds.x;

    }

    /**
     * Builds one board page and its matching soft keys. page -1 means a full reset to page 0.
     */
    public void showPage(int page, boolean reset) {

        if (page == -1) {
            this.previousPage = 0;
            page = 0;
            this.currentPage = 0;
            reset = true;
        }

        // The old page must move into previousPage before currentPage is overwritten.
        this.previousPage = this.currentPage;
        this.currentPage = page;

        board.setBackground(7);
        board.setScrollOffset(0);

        if (reset) {
            board.pages[page].reset();
        }

        board.setPadding(5);
        int itemCount;
        int[] labels;
        int[] remap;

        // Every branch sets softKeyBar.visibleKeys before clearSoftKeys() and then fills exactly that
        // many buttons with setButton, leaving softKeyIndex equal to it.
        switch (page) {
            case 0:
                // Item labels are string ids; the third one is the current sound toggle label.
                labels = new int[]{23, 24, GameState.soundLabel, 16, 25};
                remap = new int[5];
                remap[0] = -1;
                remap[1] = 1;
                remap[3] = 2;
                remap[4] = 3;

                itemCount = labels.length;
                board.setupPage(page, labels, remap, -1, -1, itemCount, -1, -1, -1, -1);
                board.setLabels(page, labels, itemCount);
                softKeyBar.visibleKeys = itemCount;
                clearSoftKeys();
                for (int j = 0; j < itemCount; j++) {
                    // One touch key per board item at its laid-out position, each with key code
                    // 27.
                    setSoftKey(j, board.itemPositions[j].x, board.itemPositions[j].y, board.itemImage.getWidth(), GameState.barHeight, 27);
                }
                this.softKeyIndex = itemCount;
                break;

            case 1:
                // Pages 1 and 3 are text pages: the text is laid out to the screen width minus two
                // margins and centred above the bar, with bar keys 27 on the left and 29 on the
                // right.
                Assets.textBox.layout(this.assets.font, Assets.strings.get(47), GameState.screenWidth - (HudPanel.margin << 1));
                HudPanel.textHeight = Assets.textBox.getHeight();
                HudPanel.textTop = (GameState.screenHeight - GameState.barHeight - HudPanel.textHeight) >> 1;

                board.setupPage(page, null, null, -1, -1, 0, -1, 0, 2, 3);
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                this.softKeyIndex = 0;
                setSoftKey(this.softKeyIndex, 0, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 27);
                this.softKeyIndex++;
                setSoftKey(this.softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 29);
                this.softKeyIndex++;
                break;

            case 3:
                Assets.textBox.layout(this.assets.font, Assets.strings.get(48), GameState.screenWidth - (HudPanel.margin << 1));
                HudPanel.textHeight = Assets.textBox.getHeight();
                HudPanel.textTop = (GameState.screenHeight - GameState.barHeight - HudPanel.textHeight) >> 1;

                board.setupPage(page, null, null, -1, -1, 0, -1, 0, 2, 3);
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                this.softKeyIndex = 0;
                setSoftKey(this.softKeyIndex, 0, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 27);
                this.softKeyIndex++;
                setSoftKey(this.softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 29);
                this.softKeyIndex++;
                break;

            case 2:
                Rect area = new Rect();
                area.x = 0;
                area.y = 0;
                area.width = GameState.screenWidth;
                // Page 2's area stops four bar heights above the bottom; e.g. height 640 and bar
                // 40 give 480 px and (480 - 80) / 20 = 20 lines with a 20 px line height.
                area.height = GameState.screenHeight - (GameState.barHeight << 2);

                board.setArea(area);
                // number of text lines that fit into the area
                itemCount = (board.area.height - (GameState.barHeight << 1)) / GameState.lineHeight;
                this.assets.textBox.configure(27, itemCount);
                board.setupPage(page, null, null, 16, -1, 0, -1, 0, -1, 1);
                softKeyBar.visibleKeys = 3;
                clearSoftKeys();
                this.softKeyIndex = 0;
                setSoftKey(this.softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - GameState.barHeight, 80, GameState.barHeight, 29);
                this.softKeyIndex++;
                // Two side keys with codes 1 and 6, which onKeyReleased treats as scroll up and
                // down on this page.
                setSoftKey(this.softKeyIndex, GameState.screenWidth - 60, 60, 60, GameState.barHeight << 1, 1);
                this.softKeyIndex++;
                setSoftKey(this.softKeyIndex, GameState.screenWidth - 60, 572, 60, GameState.barHeight << 1, 6);
                this.softKeyIndex++;

                break;

        }
    }

    /**
     * This handles a pick on the current page (currentPage), then follows the item's link to another
     * page if it has one.
     */
    public void onItemSelected(int id) {
        boolean resumed = false;

        board.pages[this.currentPage].selectedIndex = id;

        switch (this.currentPage) {

            case 0:
                // Actions -1 and -2 are skipped.
                if (board.items[id].action != -1 && board.items[id].action != -2) {
                    switch (board.items[id].action) {
                        case 10:
                            // soundLabel switches between 10 and 11, and showPage reads it when it
                            // rebuilds page 0.
                            GameState.soundLabel = 11;
                            Assets.soundOn = false;
                            this.assets.updateSound();
                        break;
                        case 11:
                            GameState.soundLabel = 10;
                            Assets.soundOn = true;
                            this.assets.updateSound();
                            this.assets.playSound((byte) 1);
                            break;
                        case 23:
                            // Starting the game changes state, so resumed keeps the page link
                            // below from rebuilding the menu.
                            resumed = true;
                            GameState.timer.reset();
                            GameState.screenState = 3;
                            layoutSoftKeys();
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 1:
                // Page 1 confirms a restart: back to loading with loadPhase 2 and the loader from
                // step 0.
                GameState.screenState = 1;
                GameState.loadPhase = 2;
                GameState.loadStep = 0;
                break;

            case 3:
                // Page 3 confirms quitting: the campaign restarts at stage 0 with zero points and
                // the listener is told 1.
                resetLevel();
                Progress.points = 0;
                GameState.score = 0;
                notifyListener(1, true);
                break;

        }
        if (!resumed && board.hasLink(this.currentPage, id)) {
            int target = board.linkTarget(this.currentPage, id);
            boolean newPage = target != this.currentPage;
            showPage(target, newPage);
        }
    }

    /**
     * Back key: only pages with a parent react.
     */
    void showParentPage() {
        if (board.hasParent(this.currentPage)) {
            showPage(board.parentPage(this.currentPage), false);
        }
    }


    Assets2 assets;
    boolean upHeld;
    boolean downHeld;
    String statusText;
    Image statusIcon;

    // Key Events
    protected void onKeyPressed(int index, int arg) {
        // States 2 (menu) and 1 (loading) are handled apart; presses in state 1 are ignored.
        if (GameState.screenState != 2) {
            if (GameState.screenState != 1) {
                // Key 3 with promptEnabled jumps straight to the state 13 prompt from any other
                // state.
                if (index == 3 && Session.promptEnabled) {
                    GameState.screenState = 13;
                    layoutSoftKeys();
                    return;
                }
                switch (GameState.screenState) {
                    case 3:
                        switch (index) {
                            case 1:
                            case 18:
                                upHeld = true;
                                return;
                            case 2:
                            case 20:
                                // Left and right exclude each other; pressing one clears the other
                                // and fire.
                                leftHeld = true;
                                rightHeld = false;
                                fireHeld = false;
                                if (GameState.gameMode == 0 && GameState.stage == 0) {
                                    leftArrowVisible = false;
                                    return;
                                }
                                return;
                            case 5:
                            case 22:
                                rightHeld = true;
                                leftHeld = false;
                                fireHeld = false;
                                if (GameState.gameMode == 0 && GameState.stage == 0) {
                                    rightArrowVisible = false;
                                    return;
                                }
                                return;
                            case 6:
                            case 24:
                                downHeld = true;
                                return;
                            case 21:
                                // Fire only registers while the ship can shoot.
                                if (player.canShoot) {
                                    fireHeld = true;
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    case 6:
                        switch (index) {
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                notifyListener(1, true);
                                return;
                            default: {
                                // digit keys become their character codes, the pound key too
                                if (index == 16) {
                                    // Keys 16 to 25 become '0' to '9' (48 to 57), and key 3
                                    // becomes '#' (35) with a delete request for the name entry.
                                    index = 48;
                                }
                                if (index == 17) {
                                    index = 49;
                                }
                                if (index == 18) {
                                    index = 50;
                                }
                                if (index == 19) {
                                    index = 51;
                                }
                                if (index == 20) {
                                    index = 52;
                                }
                                if (index == 21) {
                                    index = 53;
                                }
                                if (index == 22) {
                                    index = 54;
                                }
                                if (index == 23) {
                                    index = 55;
                                }
                                if (index == 24) {
                                    index = 56;
                                }
                                if (index == 25) {
                                    index = 57;
                                }
                                if (index == 3) {
                                    index = 35;
                                    gameData.highScoreScreen.textInput.pendingDelete = true;
                                }
                                gameData.highScoreScreen.typeKey(index);
                                return;
                            }
                        }
                    default:
                        break;
                }
                return;
            }
        } else {
            switch (index) {
                case 21:
                    if (currentPage != 1 && currentPage != 3) {
                        // While a panel is open, currentPage picks the board slot that receives the
                        // key argument. Fire writes it only when currentPage is neither 1 nor 3, while
                        // key 27 writes it for every slot.
                        board.slots[currentPage].value = arg;
                        return;
                    }
                    break;
                case 27:
                    board.slots[currentPage].value = arg;
                    break;
                default:
                    break;
            }
        }
    }

    protected void onKeyReleased(int index, int arg) {
        if (GameState.screenState != 2) {
            if (GameState.screenState != 1) {
                if (index == 3 && Session.promptEnabled) {
                    GameState.screenState = 13;
                    layoutSoftKeys();
                    return;
                }
                switch (GameState.screenState) {
                    case 3:
                        switch (index) {
                            case 1:
                            case 18:
                                upHeld = false;
                                return;
                            case 2:
                            case 20:
                                leftHeld = false;
                                return;
                            case 5:
                            case 22:
                                rightHeld = false;
                                return;
                            case 6:
                            case 24:
                                downHeld = false;
                                return;
                            case 21:
                                fireHeld = false;
                                break;
                            case 27:
                                // Key 27 in play opens the pause menu (state 2) on page 0.
                                GameState.screenState = 2;
                                layoutSoftKeys();
                                showPage(0, true);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 4:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                // Nothing happens when canEnter refuses. A positive totalScore is
                                // applied and leads to state 6. A totalScore of 0 or below skips
                                // applySelection and goes straight to state 7.
                                if (gameData.highScoreScreen.canInsert(totalScore, GameState.gameMode)) {
                                    if (totalScore > 0) {
                                        gameData.highScoreScreen.setScore(totalScore);
                                        GameState.screenState = 6;
                                        layoutSoftKeys();
                                        return;
                                    }
                                    GameState.screenState = 7;
                                    layoutSoftKeys();
                                    return;
                                }
                                return;
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                notifyListener(1, true);
                                break;
                            default:
                                break;
                        }
                        return;
                    case 5:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                // Campaign: a stage below 8 carries totalScore into the next stage
                                // and reloads from step 0 with loadPhase 1; after stage 8 the
                                // total goes to the high-score table.
                                if (GameState.gameMode == 0) {
                                    if (GameState.stage < 8) {
                                        GameState.score = totalScore;
                                        GameState.stage++;
                                        gameData.highScoreScreen.saveEntries();
                                        GameState.gameMode = 0;
                                        GameState.screenState = 1;
                                        GameState.loadStep = 0;
                                        GameState.loadPhase = 1;
                                        return;
                                    }
                                    GameState.finalRound = false;
                                    if (gameData.highScoreScreen.canInsert(totalScore, GameState.gameMode)) {
                                        if (totalScore > 0) {
                                            gameData.highScoreScreen.setScore(totalScore);
                                            GameState.screenState = 6;
                                            layoutSoftKeys();
                                            return;
                                        }
                                    }
                                    GameState.screenState = 7;
                                    layoutSoftKeys();
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    case 7:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                if (GameState.gameMode == 0) {
                                    GameState.screenState = 10;
                                    layoutSoftKeys();
                                    break;
                                }
                                return;
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                notifyListener(1, true);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 8:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                // State 8 compares confirmText with "YES" ignoring case; otherwise
                                // the score is submitted when a submit target is set.
                                if (Settings.confirmText.equalsIgnoreCase("YES")) {
                                    Session.menuIndex = 0;
                                    GameState.menuCursor = 0;
                                    notifyListener(1, true);
                                    return;
                                }
                                gameData.scoreBoard.open();
                                if (AppConfig.submitTarget != null && AppConfig.submitTarget.length() > 0) {
                                    gameData.scoreBoard.submit(gameData.highScoreScreen.name, new StringBuffer().append(gameData.highScoreScreen.score).toString());
                                }
                                gameData.scoreBoard.close();
                                return;
                            case 29:
                                if (!Settings.confirmText.equalsIgnoreCase("YES")) {
                                    Session.menuIndex = 0;
                                    GameState.menuCursor = 0;
                                    notifyListener(1, true);
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    case 9:
                        switch (index) {
                            case 4:
                            case 29:
                                // In state 9, keys 4 and 29 resume only while text remains; fire
                                // keys page through and resume at the end.
                                if (assets.textBox.hasMore) {
                                    GameState.screenState = 3;
                                    layoutSoftKeys();
                                    break;
                                }
                                return;
                            case 8:
                            case 21:
                            case 27:
                                if (assets.textBox.hasMore) {
                                    assets.textBox.scroll(false);
                                    return;
                                }
                                GameState.screenState = 3;
                                layoutSoftKeys();
                                return;
                            default:
                                break;
                        }
                        return;
                    case 10:
                        switch (index) {
                            case 27:
                                gameData.scoreBoard.open();
                                if (AppConfig.submitTarget != null && AppConfig.submitTarget.length() > 0) {
                                    gameData.scoreBoard.submit(gameData.highScoreScreen.name, new StringBuffer().append(gameData.highScoreScreen.score).toString());
                                }
                                gameData.scoreBoard.close();
                                GameState.screenState = 8;
                                layoutSoftKeys();
                                break;
                            case 29:
                                Session.menuIndex = 0;
                                GameState.menuCursor = 0;
                                notifyListener(1, true);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 11:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                // State 11 moves to 12 on fire and to 4 on key 29; state 12
                                // restarts the loader on 27 or goes back on 29.
                                GameState.screenState = 12;
                                layoutSoftKeys();
                                return;
                            case 29:
                                GameState.screenState = 4;
                                layoutSoftKeys();
                                break;
                            default:
                                break;
                        }
                        return;
                    case 12:
                        switch (index) {
                            case 27:
                                GameState.screenState = 1;
                                GameState.loadStep = 0;
                                break;
                            case 29:
                                GameState.screenState = 11;
                                layoutSoftKeys();
                                return;
                            default:
                                break;
                        }
                        return;
                    case 13:
                        switch (index) {
                            case 8:
                            case 21:
                            case 27:
                                if (GameState.gameMode == 0) {
                                    // After stage 8 the final round is saved and the listener is
                                    // told 3; earlier stages move to the stage result (state 5).
                                    if (GameState.stage == 8) {
                                        GameState.finalRound = true;
                                        gameData.highScoreScreen.saveEntries();
                                        notifyListener(3, true);
                                        return;
                                    }
                                    GameState.screenState = 5;
                                    layoutSoftKeys();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
            }
        } else {
            switch (index) {
                case 1:
                case 18:
                    // With currentPage 2, up and down scroll the text box instead of calling
                    // board.moveUp or board.moveDown.
                    if (currentPage == 2) {
                        assets.textBox.scroll(true);
                        return;
                    }
                    board.moveUp(currentPage);
                    return;
                case 6:
                case 24:
                    if (currentPage == 2) {
                        assets.textBox.scroll(false);
                        return;
                    }
                    board.moveDown(currentPage);
                    return;
                case 21:
                    if (currentPage != 1 && currentPage != 3) {
                        onItemSelected(arg);
                        return;
                    }
                    break;
                case 27:
                    onItemSelected(arg);
                    return;
                case 29:
                    showParentPage();
                    break;
                default:
                    break;
            }
        }
    }

    // Auxiliary
    public void layoutSoftKeys() {
        // Each state gets its bar keys: 27 on the left, 29 on the right, 80 or 130 px wide. State
        // 3 adds fixed touch keys for fire (21), left (2) and right (5).
        byte softKeyMenuHeight = GameState.barHeight;
        switch (GameState.screenState) {
            case 2:
                clearSoftKeys();
                return;
            case 3:
                softKeyBar.visibleKeys = 4;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, 130, 538, 97, 70, 21);
                softKeyIndex++;
                setSoftKey(softKeyIndex, 27, 538, 73, 70, 2);
                softKeyIndex++;
                setSoftKey(softKeyIndex, 260, 538, 73, 70, 5);
                softKeyIndex++;
                return;
            case 4:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 130, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 5:
                softKeyBar.visibleKeys = 1;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                return;
            case 6:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 130, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 29);
                softKeyIndex++;
                break;
            case 7:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 130, GameState.screenHeight - softKeyMenuHeight, 130, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 8:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 9:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 10:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 11:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 12:
                softKeyBar.visibleKeys = 2;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                setSoftKey(softKeyIndex, GameState.screenWidth - 80, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 29);
                softKeyIndex++;
                return;
            case 13:
                softKeyBar.visibleKeys = 1;
                clearSoftKeys();
                softKeyIndex = 0;
                setSoftKey(softKeyIndex, 0, GameState.screenHeight - softKeyMenuHeight, 80, softKeyMenuHeight, 27);
                softKeyIndex++;
                return;
            default:
                break;
        }
    }

    public void paintTransition(Graphics g) {
        if (GameState.screenState == 6) {
            gameData.highScoreScreen.update();
            // highScoreScreen.update may move the state from 6 to 7. The soft keys are then laid out again
            // here so they match the new state.
            if (GameState.screenState == 7) {
                layoutSoftKeys();
            }
        }
    }

    public void paintItems(Graphics g) {
        switch (mode) {
            case HORIZONTAL:
                // Lists are drawn from the last index down, so lower indexes end up on top.
                // leftItems and rightItems both need at least itemRowCount entries, and kind
                // indexes itemImages directly.
                for (int i = itemRowCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].safe) {
                        switch (leftItems[i].kind) {
                            case 0:
                                // Kind 0 on the left is drawn at x + width with flag 2 and kind 1
                                // at x 14; other kinds are not drawn in HORIZONTAL.
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].bounds.x + leftItems[i].bounds.width, leftItems[i].bounds.y, 2);
                                break;
                            case 1:
                                itemImages[leftItems[i].kind].draw(g, 14, leftItems[i].bounds.y, 0);
                                break;
                            default:
                                break;
                        }
                    }
                    if (rightItems[i].active && rightItems[i].safe) {
                        switch (rightItems[i].kind) {
                            case 0:
                                itemImages[rightItems[i].kind].draw(g, rightItems[i].bounds.x, rightItems[i].bounds.y, 0);
                                break;
                            case 1:
                                itemImages[rightItems[i].kind].draw(g, GameState.screenWidth - 14, rightItems[i].bounds.y, 2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case VERTICAL:
                for (int i = itemRowCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].safe) {
                        switch (leftItems[i].kind) {
                            case 0:
                            case 4:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].bounds.x, leftItems[i].bounds.y, 0);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].bounds.x + leftItems[i].bounds.width, leftItems[i].bounds.y, 2);
                                break;
                            default:
                                break;
                        }
                    }
                    if (rightItems[i].active && rightItems[i].safe) {
                        itemImages[rightItems[i].kind].draw(g, rightItems[i].bounds.x, rightItems[i].bounds.y, 0);
                    }
                }
                return;
            case HORIZONTAL2:
                for (int i = itemRowCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].safe) {
                        switch (leftItems[i].kind) {
                            case 0:
                            case 4:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].bounds.x, leftItems[i].bounds.y, 0);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                itemImages[leftItems[i].kind].draw(g, leftItems[i].bounds.x + leftItems[i].bounds.width, leftItems[i].bounds.y, 2);
                                break;
                            default:
                                break;
                        }
                    }
                    if (rightItems[i].active && rightItems[i].safe) {
                        itemImages[rightItems[i].kind].draw(g, rightItems[i].bounds.x, rightItems[i].bounds.y, 0);
                    }
                }
                return;
            default:
                break;
        }
    }

    public void paintWorld(Graphics g) {
        switch (mode) {
            case HORIZONTAL:
                // HORIZONTAL and RACING first fill the screen with RGB 9, 11, 13; the other two
                // modes draw no fill.
                g.setColor(9, 11, 13);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                for (int i = bgCount - 1; i >= 0; i--) {
                    bgImages[bgTiles[i].type].draw(g, bgTiles[i].bounds.x, bgTiles[i].bounds.y, 0);
                }
                for (int i = sidePieceCount - 1; i >= 0; i--) {
                    fgImages[sidePieces[i].left.type][0].draw(g, sidePieces[i].left.bounds.x + sidePieces[i].left.bounds.width, sidePieces[i].left.bounds.y, 2);
                    fgImages[sidePieces[i].right.type][0].draw(g, sidePieces[i].right.bounds.x, sidePieces[i].right.bounds.y, 0);
                }
                return;
            case VERTICAL:
                // Mode 1 draws sidePieces before background tiles, so tiles cover sidePieces. Modes 0
                // and 2 draw tiles first.
                for (int i = sidePieceCount - 1; i >= 0; i--) {
                    fgImages[sidePieces[i].left.type][0].draw(g, sidePieces[i].left.bounds.x, sidePieces[i].left.bounds.y, 0);
                    fgImages[sidePieces[i].right.type][0].draw(g, sidePieces[i].right.bounds.x + sidePieces[i].right.bounds.width, sidePieces[i].right.bounds.y, 2);
                }
                for (int i = bgCount - 1; i >= 0; i--) {
                    bgImages[bgTiles[i].type].draw(g, bgTiles[i].bounds.x, bgTiles[i].bounds.y, 0);
                }
                // The cursor is drawn only in the vertical modes; in HORIZONTAL it shows as a type
                // 7 side piece.
                if (cursor.active) {
                    switch (cursor.kind) {
                        case 0:
                            // cursor.bounds.y counts upward from baseY, so with baseY 500 and
                            // rect.y 120 the sprite is drawn at y 380. Kinds other than 0 and 1
                            // are not drawn.
                            cursorImages[0].draw(g, cursor.bounds.x, baseY - cursor.bounds.y, 0);
                            return;
                        case 1:
                            cursorImages[0].draw(g, cursor.bounds.x + cursor.bounds.width, baseY - cursor.bounds.y, 2);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case HORIZONTAL2:
                for (int i = bgCount - 1; i >= 0; i--) {
                    bgImages[bgTiles[i].type].draw(g, bgTiles[i].bounds.x, bgTiles[i].bounds.y, 0);
                }
                for (int i = sidePieceCount - 1; i >= 0; i--) {
                    fgImages[sidePieces[i].left.type][0].draw(g, sidePieces[i].left.bounds.x, sidePieces[i].left.bounds.y, 0);
                    fgImages[sidePieces[i].right.type][0].draw(g, sidePieces[i].right.bounds.x + sidePieces[i].right.bounds.width, sidePieces[i].right.bounds.y, 2);
                }
                if (cursor.active) {
                    switch (cursor.kind) {
                        case 0:
                            cursorImages[0].draw(g, cursor.bounds.x, baseY - cursor.bounds.y, 0);
                            return;
                        case 1:
                            cursorImages[0].draw(g, cursor.bounds.x + cursor.bounds.width, baseY - cursor.bounds.y, 2);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case RACING:
                g.setColor(9, 11, 13);
                g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                for (int i = bgCount - 1; i >= 0; i--) {
                    altImages[bgTiles[i].type].draw(g, bgTiles[i].bounds.x, bgTiles[i].bounds.y, 0);
                }
                for (int i = sidePieceCount - 1; i >= 0; i--) {
                    altImages[sidePieces[i].left.type].draw(g, sidePieces[i].left.bounds.x, sidePieces[i].left.bounds.y, 0);
                    altImages[sidePieces[i].right.type].draw(g, sidePieces[i].right.bounds.x + sidePieces[i].right.bounds.width, sidePieces[i].right.bounds.y, 2);
                }
                for (int i = itemRowCount - 1; i >= 0; i--) {
                    if (leftItems[i].active && leftItems[i].safe) {
                        // Item kinds are offset by 2 into altImages, the same array tiles and
                        // sidePieces index by type here. Right items are not drawn in mode 3.
                        altImages[leftItems[i].kind + 2].draw(g, leftItems[i].bounds.x, leftItems[i].bounds.y, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void paintMarkers(Graphics g) {
        // With no bullet list nothing is drawn. With the TOP|LEFT anchor each marker's top-left
        // corner sits at the bullet position.
        if (player.bullets != null) {
            for (int i = player.bullets.size() - 1; i >= 0; i--) {
                Bullet bullet = (Bullet) player.bullets.elementAt(i);
                g.drawImage(playerBulletImage, bullet.bounds.x, bullet.bounds.y, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
    }

    // Auxiliary
    public void paintStatusBar(Graphics g) {
        // Text panel with the status icon beside it; the second soft-key label is shown only while
        // more text remains.
        gameData.fillPanel(g, 0, assets.textBox.bounds.y - HudPanel.margin, GameState.screenWidth, assets.textBox.bounds.height + (HudPanel.margin << 1), GameState.panelColor);
        assets.font.setFont(Assets2.FONT_LARGE);
        if (assets.textBox.hasMore) {
            gameData.drawSoftKeyLabels(42, 4, g, true);
        } else {
            gameData.drawSoftKeyLabels(42, -1, g, true);
        }
        g.drawImage(statusIcon, 1, assets.textBox.bounds.y, Graphics.TOP | Graphics.LEFT);
        assets.textBox.paint(g, assets.textBox.bounds.x, assets.textBox.bounds.y, false);
    }

    // Get Icon
    public Image getIcon(int arg) {
        // Icon images by index 0 to 4; any other index falls back to the image of index 0.
        Image i;
        switch (arg) {
            case 0:
                i = Assets.getImage(26626);
                break;
            case 1:
                i = Assets.getImage(26627);
                break;
            case 2:
                i = Assets.getImage(26625);
                break;
            case 3:
                i = Assets.getImage(26624);
                break;
            case 4:
                i = Assets.getImage(26628);
                break;
            default:
                i = Assets.getImage(26626);
                break;
        }
        return i;
    }

    // Refresh Status
    public void refreshStatus() {
        // Stage 3 uses string 68 and stage 6 string 72, skipping 67 and 71; only stage 7 uses icon
        // 1.
        int res_String_id = 64;
        int res_Icon_id = 0;
        if (GameState.gameMode == 0) {
            switch (GameState.stage) {
                case 0:
                    res_String_id = 64;
                    res_Icon_id = 0;
                    break;
                case 1:
                    res_String_id = 65;
                    res_Icon_id = 0;
                    break;
                case 2:
                    res_String_id = 66;
                    res_Icon_id = 0;
                    break;
                case 3:
                    res_String_id = 68;
                    res_Icon_id = 0;
                    break;
                case 4:
                    res_String_id = 69;
                    res_Icon_id = 0;
                    break;
                case 5:
                    res_String_id = 70;
                    res_Icon_id = 0;
                    break;
                case 6:
                    res_String_id = 72;
                    res_Icon_id = 0;
                    break;
                case 7:
                    res_String_id = 73;
                    res_Icon_id = 1;
                    break;
                case 8:
                    res_String_id = 74;
                    res_Icon_id = 0;
                    break;
                default:
                    break;
            }
        } else {
            res_String_id = 60;
            res_Icon_id = 0;
        }
        // Load image
        statusIcon = getIcon(res_Icon_id);
        statusText = Assets2.strings.get(res_String_id);
        assets.font.setFont(Assets2.FONT_LARGE);
        // Text box sits beside the icon, above the soft keys
        int iconHeight = statusIcon.getHeight();
        // e.g. width 240, icon 40 and margin 6: width 240 - 40 - 12 - 6 = 182 and x 40 + 6 + 3 =
        // 49.
        int statusTextWidth = GameState.screenWidth - statusIcon.getWidth() - (HudPanel.margin << 1) - HudPanel.margin;
        int statusTextStartX = statusIcon.getWidth() + HudPanel.margin + (HudPanel.margin >> 1);
        int statusTextStartY = GameState.screenHeight - GameState.barHeight - iconHeight - (HudPanel.margin << 1);
        // e.g. a 40 px icon and 20 px lines give 2 lines.
        int lineCount = iconHeight / GameState.lineHeight;
        assets.textBox.setText(statusText, statusTextStartX, statusTextStartY, statusTextWidth, iconHeight, lineCount);
        assets.textBox.setVisibleHeight(lineCount * GameState.lineHeight);
    }


	/** Releases the previous stage: its assets, then its objects. */
	public void releaseResources() {
		releaseAll();
		releaseObjects();
	}

	/** Makes the side area that layoutBlocks sizes. */
	public void initResources() {
		leftArea = new Rect();
	}

	/** The campaign stage starts with an empty progress bar. */
	public void resetLevelProgress() {
		levelProgress = 0;
	}

	/** Leaving the game starts the campaign again from its first stage. */
	public void resetLevel() {
		GameState.stage = 0;
	}

	/** Lays out the box of the results and prompts, centred on the screen. */
	public void finishLevel() {
		// e.g. width 240: a box 226 wide at x 7 and 192 high, which on a 320 px screen sits at y
		// 64.
		messageWidth = GameState.screenWidth - (panelMargin << 1);
		messageHeight = rowHeight * 8;
		messageX = panelMargin;
		messageY = (GameState.screenHeight - messageHeight) >> 1;
	}

	/** The campaign stage's progress toward its goal (checkWinCondition), in percent. */
	public void updateBarLevels() {
		int[] goals = { 7500, 10000, 9, 12500, 12500, 12500, 15, 12500, 15000 };
		// done counts bonus pickups on stage 2, attackerKills when specialStage, otherwise
		// distance; e.g. stage 3 at baseY 5000: 5000 * 100 / 12500 = 40 percent.
		int done = GameState.stage == 2 ? bonusPickups : GameState.specialStage ? attackerKills : baseY;
		levelProgress = Math.min(100, done * 100 / goals[GameState.stage]);
	}

	public void paint(Graphics g) {
		int state = GameState.screenState;
		// The loading bar is (screenWidth / 2) * loadStep / 7 wide; e.g. 240 px at step 3: 120 * 3
		// / 7 = 51 px.
		if (state == 1) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			g.setColor(textColor);
			g.setFont(Assets2.FONT_LARGE);
			g.drawString(Assets.strings.get(7), GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
			g.fillRect(GameState.screenWidth >> 2, (GameState.screenHeight >> 1) + rowGap, (GameState.screenWidth >> 1) * GameState.loadStep / 7, rowGap << 1);
			return;
		}
		if (state == 2) {
			board.paint(g);
			return;
		}
		if (state == 6) {
			paintTransition(g);
			gameData.highScoreScreen.paint(g);
			return;
		}
		if (state == 7 || state == 8) {
			gameData.highScoreScreen.drawMenu(g, state);
			return;
		}
		// All other states draw the playfield, then a state-specific panel on top.
		paintWorld(g);
		// RACING draws its items inside paintWorld.
		if (mode != RACING) {
			paintItems(g);
		}
		paintActors(g);
		paintMarkers(g);
		paintHud(g);
		switch (state) {
			case 3:
				gameData.drawSoftKeyLabels(19, -1, g, false);
				break;
			case 9:
				paintStatusBar(g);
				break;
			case 4:
				paintMessage(g, 15, false);
				gameData.drawSoftKeyLabels(2, 3, g, true);
				break;
			case 5:
				paintMessage(g, 14, true);
				gameData.drawSoftKeyLabels(42, -1, g, true);
				break;
			case 10:
				paintMessage(g, 17, false);
				gameData.drawSoftKeyLabels(2, 3, g, true);
				break;
			case 11:
				paintMessage(g, 12, true);
				gameData.drawSoftKeyLabels(52, 42, g, true);
				break;
			case 12:
				paintMessage(g, 18, false);
				gameData.drawSoftKeyLabels(2, 3, g, true);
				break;
			case 13:
				paintMessage(g, 13, true);
				gameData.drawSoftKeyLabels(42, -1, g, true);
				break;
		}
	}

	/** Enemies, their shots and explosions, pickups, the player and the stage-0 hint arrows. */
	void paintActors(Graphics g) {
		for (int i = enemies.length - 1; i >= 0; i--) {
			Enemy e = enemies[i];
			if (e.active) {
				if (e.state == 2) {
					e.effect.paint(g);
				} else {
					e.sprite.paint(g);
				}
			}
			// Enemy bullets are drawn even for inactive enemies, so shots outlive their shooter.
			for (int j = e.bullets == null ? -1 : e.bullets.size() - 1; j >= 0; j--) {
				Bullet b = (Bullet) e.bullets.elementAt(j);
				g.drawImage(enemyBulletImage, b.bounds.x, b.bounds.y, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (int i = pickups == null ? -1 : pickups.size() - 1; i >= 0; i--) {
			Pickup pickup = (Pickup) pickups.elementAt(i);
			if (pickup.active) {
				// the frames the pickups are sized from: kind 1 shield, 2 ammo, 3 bonus
				pickupFrames[pickup.kind == 1 ? 1 : pickup.kind == 2 ? 3 : 2].draw(g, pickup.box.x, pickup.box.y, 0);
			}
		}
		if (player.state == 2) {
			player.effect.paint(g);
		} else if (player.active && (player.state == 0 || player.hitTimer / 100 % 2 == 0)) {
			if (player.type == 2) {
				player.sprite.paint(g);
			} else {
				bodyFrames[0].draw(g, player.bounds.x, player.bounds.y, 0);
				g.drawImage(iconImage, player.bounds.x + (player.bounds.width >> 1), player.bounds.y, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		if (GameState.gameMode == 0 && GameState.stage == 0 && player.active) {
			if (leftArrowVisible) {
				leftArrowSprite.paint(g);
			}
			if (rightArrowVisible) {
				rightArrowSprite.paint(g);
			}
		}
	}

	/** Hit points, shield and ammo with their icons, and the stage's progress or the distance. */
	void paintHud(Graphics g) {
		g.setFont(Assets2.FONT_SMALL);
		int y = iconGap;
		int x = iconGap;
		Image[] icons = { hpIcon, shieldIcon, ammoIcon };
		int[] values = { player.hp, player.shield, player.ammo };
		for (int i = 0; i < icons.length; i++) {
			g.drawImage(icons[i], x, y, Graphics.TOP | Graphics.LEFT);
			// e.g. iconGap 2 and a 20 px icon: icon at 2, text at 24, next icon at 66.
			x += icons[i].getWidth() + iconGap;
			g.setColor(textColor);
			g.drawString("" + values[i], x, y, Graphics.TOP | Graphics.LEFT);
			x += columnWidth;
		}
		if (GameState.gameMode == 0) {
			g.setColor(textColor);
			g.drawRect(GameState.screenWidth - barWidth - iconMargin, y, barWidth, rowGap << 2);
			g.setColor(highlightColor);
			// Fill is (barWidth - 1) * levelProgress / 100; e.g. 130 * 40 / 100 = 52 px.
			g.fillRect(GameState.screenWidth - barWidth - iconMargin + 1, y + 1, (barWidth - 1) * levelProgress / 100, (rowGap << 2) - 1);
		} else {
			g.setColor(textColor);
			g.drawString("" + baseY, GameState.screenWidth - iconMargin, y, Graphics.TOP | Graphics.RIGHT);
		}
	}

	/** The box of a result or prompt: its title and, for results, the tally of computeScore. */
	void paintMessage(Graphics g, int titleId, boolean tally) {
		gameData.fillPanel(g, messageX, messageY, messageWidth, messageHeight, GameState.backgroundColor);
		FontRenderer font = assets.font;
		font.setFont(Assets2.FONT_LARGE);
		font.drawString(g, Assets.strings.get(titleId), GameState.screenWidth >> 1, messageY + panelMargin, Graphics.TOP | Graphics.HCENTER);
		if (tally) {
			// the campaign tally has the stage score first; the endless one starts at the time
			int rows = GameState.gameMode == 0 ? 5 : 4;
			font.setFont(Assets2.FONT_SMALL);
			for (int i = 0; i < rows; i++) {
				// e.g. messageY 64, panelTop 32 and rowHeight 24 put the first row at 120.
				int rowY = messageY + panelTop + (i + 1) * rowHeight;
				// Labels end at string 58: five rows use 54 to 58, four use 55 to 58, so both
				// tallies share the last four labels.
				font.drawString(g, Assets.strings.get(59 - rows + i), messageX + columnMargin, rowY, Graphics.TOP | Graphics.LEFT);
				font.drawString(g, "" + counters[i], messageX + messageWidth - columnMargin, rowY, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}
}
