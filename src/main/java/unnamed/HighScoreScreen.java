/*
 * Runs the name entry screen for a new score and keeps two per-mode high score tables that are
 * persisted in save slot 1. The constructor loads both tables from the slot. setScore arms the
 * screen, and update polls the typed text each tick, calling addEntry once hasKeyInput reports no
 * pending input. addEntry inserts the score, sorts the row descending and writes the slot back
 * through saveEntries. drawKeypad paints the score, name field and on-screen keypad and records
 * the key positions that pointerPressed hit-tests. drawMenu separately renders either a local
 * table or mainGame.scoreTable, depending on state and game mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HighScoreScreen extends BaseScreen {

	/**
	 * Supplies drawSoftKeyLabels and the scoreTable that drawMenu lists in states 6 and 8.
	 */
	GameState mainGame;
	public static int maxEntries = 10;
	int slotCount = 2;

	/**
	 * Indexed [gameMode][rank], with null meaning an empty slot; addEntry re-sorts a row into
	 * descending score order after each insert.
	 */
	private ScoreEntry[][] entries;
	/**
	 * Score being entered, set by setScore and drawn above the name field.
	 */
	public int score = 0;

	private Assets2 assets;
	/**
	 * Current name text, refreshed from readText on every update; drawKeypad and pointerPressed
	 * read its length, so it must be non-null before either runs.
	 */
	public String name;

	/**
	 * Index 0 is the keypad background and indices 1 to 12 are the key images, in the same order
	 * as keyOffsetX.
	 */
	private Sprite[] sprites;

	/**
	 * Start of the current cursor blink cycle, in milliseconds.
	 */
	private long lastTick;
	/**
	 * Remembers an over-long name length so update can call setName once, when the text drops back
	 * to maxNameLength or below.
	 */
	int lastNameLength = 0;

	public static int maxNameLength = 5;

	
	/**
	 * Key origins relative to the keypad sprite: five keys in the first row, four in the second
	 * and three in the third; pointerPressed maps indices 0 to 11 to '1' to '9', '*', '0' and '#'.
	 */
	private int[] keyOffsetX = { 18, 82, 147, 211, 273, 
								 17, 100, 184, 268,  
								 43, 142, 221  };
	private int[] keyOffsetY = { 8, 8, 8, 8, 8, 
								 68, 68, 68,  68,
								 132, 130, 131 };

	/**
	 * Absolute key positions, refilled by each drawKeypad call; pointerPressed hit-tests against
	 * the last painted layout, so these are all zero until the first paint.
	 */
	private int[] keyPosX = new int[12];
	private int[] keyPosY = new int[12];

	int viewWidth = 160;
	/**
	 * drawKeypad uses viewHeight, minus 2, as the keypad's top edge.
	 */
	int viewHeight = 320;

	public boolean pressed = false;

	/**
	 * Character of the touched key, or -1000 while no key has been resolved for the current press.
	 */
	int pendingKey = 0;
	/**
	 * Index of the held key, which drawKeypad hides while keyHeld is set; -100 when a press missed
	 * every key.
	 */
	int selectedKey = 0;
	
	boolean keyHeld = false;
	
	public HighScoreScreen(Assets2 assets, GameState mainGame) {
		super(assets);

		this.assets = assets;
		entries = new ScoreEntry[2][maxEntries];

		this.mainGame = mainGame;

		// entries must be allocated first. loadEntries also overwrites GameState.stage and
		// GameState.score from the saved slot.
		loadEntries();
		
		if (sprites == null)
			sprites = Assets.loadSprites(35840);

		Assets.finishLoading();
	}

	/**
	 * Restarts the blink cycle with the cursor visible and clears the name field for the new
	 * score.
	 */
	public void setScore(int score) {
		lastTick = System.currentTimeMillis();
		blink = true;
		this.score = score;
		setName("");
	}
	
	public void update() {
		if (isActive()) {

			// Polled every tick, but only while isActive() holds.
			name = readText();
	
			// Text longer than maxNameLength is only recorded here; when it later shrinks back,
			// setName gets the shortened text and lastNameLength returns to 0, so that call
			// happens once per overflow.
			if (name.length() > maxNameLength)
				lastNameLength = name.length();
			else {
				if (lastNameLength > name.length()) {
					lastNameLength = 0;
					setName(name);
				}
			}
			
			// The empty check must come first so that charAt(0) never sees an empty string; a name
			// starting with a space is rejected by clearing the field, and any other name is
			// trimmed and recorded for the current game mode.
			if (!hasKeyInput()) {
				name = readCommitted();
	
				System.out.println(name);
	
				if (name.equals("")  || " ".equals(""+name.charAt(0)))
					setName("");
				else {
					addEntry(name.trim(), score, GameState.gameMode);
				}
			}
			// The cursor shows for the first 500 ms after lastTick and hides until 1000 ms, and
			// then lastTick restarts. Example: with lastTick at 0 it is visible up to 500, hidden
			// from 501 to 1000, and visible again from about 1001.
			if (System.currentTimeMillis() - lastTick > 500 && blink) {
				blink = false;
			} else if (System.currentTimeMillis() - lastTick > 1000) {
				lastTick = System.currentTimeMillis();
				blink = true;
			}
		}
	}

	public void paint(Graphics g) {
		drawKeypad(g);
	}

	/**
	 * True when the mode's row has an empty slot, or when the score beats the last slot, which
	 * addEntry's descending sort leaves as the lowest. Example: a full row ending in 40 accepts 41
	 * but not 40. The last slot is non-null whenever the first loop found no null.
	 */
	public boolean canInsert(int score, int gameMode) {
		boolean insert = false;

		for (int i = 0; i < maxEntries; i++) {
			if (entries[gameMode][i] == null) {
				insert = true;
				break;
			}
		}

		if (!insert) {
			if (score > entries[gameMode][entries[gameMode].length - 1].entryScore)
				insert = true;
		}
		return insert;
	}

	/**
	 * Fills the first empty slot; if the row is full, it overwrites the last slot only when the
	 * new score is higher. Both paths set GameState.screenState to 7 and save, even for a full row
	 * whose lowest score was not beaten. The re-sort then moves a replaced last entry up to its
	 * rank.
	 */
	public void addEntry(String name, int score, int gameMode) {
		boolean save = false;

		for (int i = 0; i < entries[gameMode].length; i++) {
			if (entries[gameMode][i] != null) {
				if (i == entries[gameMode].length - 1) {
					if (entries[gameMode][i].entryScore < score) {
						entries[gameMode][i].entryName = name;
						entries[gameMode][i].entryScore = score;
					}
					
					GameState.screenState = 7;
					save = true;
				}
			} else {
				entries[gameMode][i] = new ScoreEntry();
				entries[gameMode][i].entryName = name;
				entries[gameMode][i].entryScore = score;
				
				GameState.screenState = 7;
				save = true;
				break;
			}
		}


		sortEntries(false, gameMode);

		if (save)
			saveEntries();
	}

	
	/**
	 * States 5 and 7 show this screen's table for GameState.gameMode, state 5 only when
	 * assets.game.getMode() is 1 and state 7 only when it is 2. States 6 and 8 show
	 * mainGame.scoreTable under the same pairing.
	 */
	public void drawMenu(Graphics g, int state) {
		
		int centerX = GameState.screenWidth >> 1;
		int centerY = GameState.screenHeight >> 1;
	
	
		g.setColor(0xF6F7F7);
		
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.fillRect(0, 0, GameState.screenWidth,
				GameState.screenHeight);
	
		assets.font.setFont(Assets2.FONT_SMALL);
		int smallFont = assets.font.getHeight();
	
		assets.font.setFont(Assets2.FONT_LARGE);
		int largeFont = assets.font.getHeight();
		
		
		int recordCount = maxEntries;
		
		// Rows plus caption, heading and a two-line gap. Example: with large 20, small 10 and 10
		// rows this gives 200 + 20 + 10 + 40 = 270, so on a 320-pixel screen menuTop is 25 and
		// menuItemY is 25 + 10 + 20 + 40 = 95.
		int menuHeight = recordCount *  largeFont + (largeFont) + (smallFont) + (largeFont << 1);
		
		// Column widths come from sample strings measured in the large font, so names and
		// five-digit scores fit their columns.
		int columnGap =  assets.font.stringWidth("               ");
		int nameColumnWidth = assets.font.stringWidth("rowan");
		int scoreColumnWidth =  assets.font.stringWidth("99999");
		int menuWidth = columnGap + nameColumnWidth + scoreColumnWidth;
	
		int menuTop = (GameState.screenHeight - menuHeight) >> 1;
		
		int menuItemY = menuTop + smallFont + (largeFont) + (largeFont << 1);
		int menuItemX = (GameState.screenWidth - menuWidth) >> 1;
		
		String caption = null;
		
		// Caption string 21 or 22 follows the game mode; the arrows are drawn only in state 5.
		if ((state == 5 && assets.game.getMode() == 1)
				|| (state == 7 && assets.game.getMode() == 2)) {
	
			int captionId;
	
			if (GameState.gameMode == 0)
				captionId = 21;
			else
				captionId = 22;
	
			if (state == 5 && assets.game.getMode() == 1) {
				g.drawImage(ImageAssets.leftArrow, ImageAssets.leftArrow.getWidth(), menuTop, Graphics.TOP | Graphics.LEFT);
				g.drawImage(ImageAssets.rightArrow,
						GameState.screenWidth - (ImageAssets.rightArrow.getWidth() << 1), menuTop, Graphics.TOP | Graphics.LEFT);
				caption = Assets2.strings.get(captionId);
			} else
				caption = Assets2.strings.get(captionId);
		} else if ((state == 6 && assets.game.getMode() == 1)
				|| (state == 8 && assets.game.getMode() == 2)) {
			int captionId = 53;
			
			caption = Assets2.strings.get(captionId);
		}
	
		assets.font.setFont(Assets2.FONT_SMALL);
		assets.font.drawString(g, caption, GameState.screenWidth >> 1, menuTop, Graphics.TOP | Graphics.HCENTER);
	
		g.setColor(0x000000);
		g.drawRect(menuItemX, menuTop + smallFont, menuWidth, 1);
		
		assets.font.setFont(Assets2.FONT_LARGE);
		
		String title = Assets2.strings.get(39);
		String scoreHeader = Assets2.strings.get(46);
	
		int titleWidth = assets.font.stringWidth(title);
		int scoreWidth = assets.font.stringWidth(scoreHeader);
		
		int titleLeft = menuItemX + ((nameColumnWidth - titleWidth) >> 1);
		int scoreLeft = menuItemX + nameColumnWidth + columnGap + ((scoreColumnWidth - scoreWidth) >> 1);
		
		assets.font.drawString(g, title, titleLeft, menuTop + smallFont + largeFont, Graphics.TOP | Graphics.LEFT);
		assets.font.drawString(g, scoreHeader, scoreLeft, menuTop + smallFont + largeFont, Graphics.TOP | Graphics.LEFT);
	
		// The table is drawn only when its source has something to show: a filled first slot for
		// states 5 and 7, or a non-zero entryCount for states 6 and 8. This branch always returns,
		// so the empty-table code below runs only otherwise.
		if ((!((state == 5 || state == 7) && entries[GameState.gameMode][0] == null))
				&& (!((state == 6 || state == 8) && mainGame.scoreTable.entryCount == 0))) {
			int y = menuItemY;
			
			if ((state == 5 && assets.game.getMode() == 1)
					|| (state == 7 && assets.game.getMode() == 2)) {
				// Names are centered under the heading and scores are right-aligned to menuWidth;
				// row i sits at y + largeFont * i, so a null slot leaves a blank row.
				for (int i = 0; i < entries[GameState.gameMode].length; i++) {
					if (entries[GameState.gameMode][i] != null) {
							
						assets.font.setFont(Assets2.FONT_LARGE);
					
						assets.font.drawString(g, entries[GameState.gameMode][i].entryName, titleLeft
								+ (titleWidth >> 1), y + largeFont * i, Graphics.TOP | Graphics.HCENTER);
						
						int left = 0;
					
						left = menuItemX + menuWidth
								- assets.font.stringWidth("" + entries[GameState.gameMode][i].entryScore);
						assets.font.drawString(g, "" + entries[GameState.gameMode][i].entryScore, left, y
								+ largeFont * i, Graphics.TOP | Graphics.LEFT);
					}
				}
				
				if (state == 7) {
					
					if (GameState.gameMode == 0)
						mainGame.drawSoftKeyLabels(6, 25, g, false);
					else
						mainGame.drawSoftKeyLabels(-1, 25, g, false);
				} else if (state == 5) {
					mainGame.drawSoftKeyLabels(-1, 1, g, false);
				}
			} else if ((state == 6 && assets.game.getMode() == 1)
					|| (state == 8 && assets.game.getMode() == 2)) {
				// The remote scores are listed only when Settings.confirmText is "YES"; otherwise
				// a full-screen panel shows that text with soft keys 52 and 25.
				if (Settings.confirmText.equalsIgnoreCase("YES")) {
				for (int i = 0; i < mainGame.scoreTable.entries.length; i++) {
					// Only the first entryCount slots are listed, and names here are left-aligned
					// rather than centered.
					if (mainGame.scoreTable.entries[i] != null && i < mainGame.scoreTable.entryCount) {
						
						assets.font.setFont(Assets2.FONT_LARGE);
								
						assets.font.drawString(g, mainGame.scoreTable.entries[i].entryName, menuItemX, y + largeFont * i,
								Graphics.TOP | Graphics.LEFT);
						int left = 0;
							
						left = menuItemX
								+ menuWidth
								- assets.font.stringWidth(""
										+ mainGame.scoreTable.entries[i].entryScore);
						assets.font.drawString(g, "" + mainGame.scoreTable.entries[i].entryScore, left, y + largeFont
								* i, Graphics.TOP | Graphics.LEFT);
						}
					}
				if (state == 8)
					mainGame.drawSoftKeyLabels(25, -1, g, false);
				else if (state == 6)
					mainGame.drawSoftKeyLabels(-1, 1, g, false);
				}
				else {
					g.setColor(0xF7DBB6);
					g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
									
					assets.font.setFont(Assets2.FONT_LARGE);
					
					assets.font.drawString(g, Settings.confirmText,
							GameState.screenWidth >> 1,
							GameState.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
					
					mainGame.drawSoftKeyLabels(52, 25, g, false);
				}
			}
			return;
		}
		
		// By operator precedence this reads (YES and state 6 or 8) or state 5 or state 7, so an
		// empty local table always shows message 44, while an empty remote table shows it only
		// after YES.
		if (Settings.confirmText.equalsIgnoreCase("YES")
				&& ((state == 6) || (state == 8))
				||state == 5||state == 7) {
				
			assets.font.setFont(Assets2.FONT_LARGE);
			int txtHeight = assets.font.getHeight();
			
			assets.font.drawString(g, Assets2.strings.get(44), centerX, centerY - txtHeight,
					Graphics.HCENTER | Graphics.TOP);
			
			if (state != 5 && state != 6)
				mainGame.drawSoftKeyLabels(-1, 25, g, false);
			else
				mainGame.drawSoftKeyLabels(-1, 1, g, false);
			
		} else {
			
			g.setColor(0xF7DBB6);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
							
			assets.font.setFont(Assets2.FONT_LARGE);
			
			assets.font.drawString(g, Settings.confirmText,
					GameState.screenWidth >> 1,
					GameState.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			
			if (state != 5 && state != 6)
				mainGame.drawSoftKeyLabels(52, 25, g, false);
			else
				mainGame.drawSoftKeyLabels(-1, 1, g, false);
		} 
	}

	/**
	 * Fills the rectangle in the background color, then outlines it in black; when round is set,
	 * both passes use 25-pixel corner arcs.
	 */
	public void drawButton(Graphics g, int x, int y, int w, int h,
			int background, boolean round) {
		
		g.setColor(background);
		
		
		if (round)
			DrawUtil.fillRoundRect(g, x, y, w, h, 25, 25);
		else
			DrawUtil.fillRect(g, x, y, w, h);

		g.setColor(0x000000);

		if (round) {
			DrawUtil.drawRoundRect(g, x, y, w, h, 25, 25);
		} else {
			DrawUtil.drawRect(g, x, y, w, h);
		}
	}
	
	public void drawKeypad(Graphics g) {
		
		
		int transY = viewHeight; 
		// Subtraction binds before the shift, so the keypad sprite is centered horizontally; its
		// top sits 2 pixels above viewHeight, which is y 318 with the default 320.
		int transX = GameState.screenWidth - sprites[0].getWidth(0) >> 1;
		
		transY -= 2;
		
		int[] keyX = { transX + keyOffsetX[0], transX + keyOffsetX[1], 
				       transX + keyOffsetX[2], transX + keyOffsetX[3], 
				       transX + keyOffsetX[4],
				       transX + keyOffsetX[5], transX + keyOffsetX[6], 
				       transX + keyOffsetX[7], transX + keyOffsetX[8], 
				       transX + keyOffsetX[9], transX + keyOffsetX[10], 
				       transX + keyOffsetX[11]  };
		
		int[] keyY = { transY + keyOffsetY[0], transY + keyOffsetY[1],
				       transY + keyOffsetY[2], transY + keyOffsetY[3], 
				       transY + keyOffsetY[4],
					   transY + keyOffsetY[5], transY + keyOffsetY[6], 
					   transY + keyOffsetY[7], transY + keyOffsetY[8], 
					   transY + keyOffsetY[9], transY + keyOffsetY[10], 
					   transY + keyOffsetY[11]  };

		for (int i = 0; i <= 11; i++) {
			keyPosX[i] = keyX[i];
			keyPosY[i] = keyY[i];
		}

		// Graphics.setColor ignores the top byte, so this is the same light fill that drawMenu
		// uses.
		g.setColor(0x0FF6F7F7);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

		// Panel height is two large lines, four small lines and six paddings, matching the rows
		// stacked below.
		int elementsHeight = 0;
		elementsHeight += GameState.spacingLarge << 1;
		elementsHeight += GameState.spacingSmall;
		elementsHeight += GameState.spacingSmall;
		elementsHeight += GameState.spacingSmall << 1;
		
		elementsHeight += 6 * HudPanel.padding;

		int backgroundHeight = elementsHeight;
		int backgroundY = 100;
		String txtGameOver = Assets2.strings.get(40);
		String valueScore = score + "";
		String txtNameEntry = Assets2.strings.get(41);
		String valueName = name;
		String txtKeypad = Assets2.strings.get(35);
		String boxName = "XXXXX";

		// Rows stack downward from backgroundY: caption, score, name prompt, name value and keypad
		// hint, separated by padding multiples.
		int columnY = backgroundY + HudPanel.padding;
		int rowY = columnY + GameState.spacingLarge;
		int fieldY = rowY + GameState.spacingSmall + (HudPanel.padding<<1);
		int valueY = fieldY + GameState.spacingLarge + (HudPanel.padding<<1);
		int labelY = valueY + (GameState.spacingSmall << 1) + (HudPanel.padding);;
		
		assets.font.setFont(Assets2.FONT_LARGE);
		// The name starts at the left edge of a centered five-character box, so typed text grows
		// rightward and the cursor follows its measured width.
		int boxLeft = GameState.screenWidth - assets.font.stringWidth(boxName) >> 1;
		
		drawButton(g, (HudPanel.padding), backgroundY - (HudPanel.padding << 1), 
			   		  GameState.screenWidth - (HudPanel.padding << 1), 
			   		  backgroundHeight + (HudPanel.padding<<1) + HudPanel.padding, 0x0FF6F7F7, true);
		
		
		drawButton(g, HudPanel.padding, columnY - HudPanel.padding, 
		   		  GameState.screenWidth - (HudPanel.padding << 1), GameState.spacingLarge + (HudPanel.padding<<1) + GameState.spacingSmall , 0x0FF6F7F7, false);
	
		drawButton(g, HudPanel.padding, valueY - HudPanel.padding, 
		  		  GameState.screenWidth - (HudPanel.padding << 1), 
		  		  GameState.spacingSmall  + (HudPanel.padding << 1), 0x0FF6F7F7, false);
		
		assets.font.setFont(Assets2.FONT_SMALL);
		assets.font.drawString(g, txtGameOver, GameState.screenWidth >> 1, columnY, Graphics.TOP | Graphics.HCENTER);
		assets.font.setFont(Assets2.FONT_LARGE);
		assets.font.drawString(g, valueScore, GameState.screenWidth >> 1, rowY, Graphics.TOP | Graphics.HCENTER);
		assets.font.setFont(Assets2.FONT_SMALL);
		assets.font.drawString(g, txtNameEntry, GameState.screenWidth >> 1, fieldY, Graphics.TOP | Graphics.HCENTER);
		assets.font.setFont(Assets2.FONT_LARGE);
		assets.font.drawString(g, valueName, boxLeft, valueY, Graphics.TOP | Graphics.LEFT);
		assets.font.drawString(g, txtKeypad, GameState.screenWidth >> 1, labelY, Graphics.TOP
							| Graphics.HCENTER);
		if (blink) {
			// text cursor after the entered name
			g.setColor(0x000000);
			DrawUtil.fillRect(g, boxLeft + assets.font.stringWidth(name), valueY, 2, GameState.spacingSmall);	
		}
		
		sprites[0].draw(g, transX, transY, 0);

		// While a key is held its sprite is skipped, so only the background image shows at that
		// spot.
		for (int i = 0; i < keyPosX.length; i++) {
			if (!keyHeld || i!=selectedKey)
				sprites[1 + i].draw(g, keyPosX[i] - 1, keyPosY[i] + 1, 0);
		}

		// Left soft key label 5 appears only once a name has been typed.
		if (name.length() > 0){
			mainGame.drawSoftKeyLabels(5, 25, g, false);
		} else {
			mainGame.drawSoftKeyLabels(-1, 25, g, false);
		}
	}

	/**
	 * Exchange sort over one mode's row, descending unless ascending is set. Pairs involving a
	 * null are never swapped, so empty slots keep their indices and the non-null entries are
	 * ordered among their own positions.
	 */
	public void sortEntries(boolean ascending, int gameMode) {

		if (!ascending) {
			for (int i = 0; i < entries[gameMode].length; i++) {

				for (int j = i + 1; j < entries[gameMode].length; j++) {
					if (entries[gameMode][i] != null
							&& entries[gameMode][j] != null) {
						if (entries[gameMode][i].entryScore < entries[gameMode][j].entryScore) {
							ScoreEntry tc = entries[gameMode][i];
							entries[gameMode][i] = entries[gameMode][j];
							entries[gameMode][j] = tc;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < entries[gameMode].length; i++) {

				for (int j = i + 1; j < entries[gameMode].length; j++) {
					if (entries[gameMode][i] != null
							&& entries[gameMode][j] != null) {
						if (entries[gameMode][i].entryScore > entries[gameMode][j].entryScore) {
							ScoreEntry tc = entries[gameMode][i];
							entries[gameMode][i] = entries[gameMode][j];
							entries[gameMode][j] = tc;
						}
					}
				}
			}
		}

	}

	/**
	 * Both edges are inclusive, so a key 10 pixels wide at left 0 accepts x from 0 through 10.
	 */
	public boolean containsPoint(int x, int y, int left, int top, int w, int h) {
		if (((x >= left) && (x <= (left + w))) && ((y >= top) && (y <= (top + h)))) {
			return true;
		}
		return false;
	}

	/**
	 * Ends the hold, so drawKeypad draws every key again; assets.keyCodes[0] keeps whatever
	 * pointerPressed set.
	 */
	public void pointerReleased(int x, int y) {
		keyHeld = false;
		pressed = false;
	}

	/**
	 * Turns a touch into a phone keypad character in assets.keyCodes[0]; no key is accepted while
	 * the name is already longer than maxNameLength.
	 */
	public void pointerPressed(int x, int y) {
		pressed = true;
		keyHeld = true;
		pendingKey = -1000;
		
		if (name.length() > maxNameLength) {
			keyHeld = false;
		} else {
			// Each miss writes NO_KEY and sets selectedKey to -100, but the loop breaks on the
			// first hit, so the result is the hit key if there is one and NO_KEY otherwise. Key
			// bounds come from the key sprites' own sizes at the last painted positions.
			for (int i = 0; i < keyPosX.length; i++) {
				if (containsPoint(x, y, keyPosX[i], keyPosY[i], sprites[1 + i]
						.getWidth(0), sprites[1 + i].getHeight(0))) {

					switch (i) {
					case 0:
						pendingKey = '1';
						break;
					case 1:
						pendingKey = '2';
						break;
					case 2:
						pendingKey = '3';
						break;
					case 3:
						pendingKey = '4';
						break;
					case 4:
						pendingKey = '5';
						break;
					case 5:
						pendingKey = '6';
						break;
					case 6:
						pendingKey = '7';
						break;
					case 7:
						pendingKey = '8';
						break;
					case 8:
						pendingKey = '9';
						break;
					case 9:
						pendingKey = '*';
						break;
					case 10:
						pendingKey = '0';
						break;
					case 11:
						pendingKey = '#';
						break;
					default:
						pendingKey = Painter.NO_KEY;
					}
				
					if (pendingKey != Painter.NO_KEY) {
						assets.keyCodes[0] = pendingKey;
						selectedKey = i;
						break;
					} else {
						assets.keyCodes[0] = Painter.NO_KEY;
						selectedKey = -100;
					}
				} else {
					assets.keyCodes[0] = Painter.NO_KEY;
					selectedKey = -100;
				}
			}
		}
	}

	/**
	 * Reads slot 1 through DrawUtil's shared cursor, so readPos must be reset first. The field
	 * order must match saveEntries exactly: level, total score, then maxEntries name and score
	 * pairs for mode 0 and then for mode 1.
	 */
	public void loadEntries() {
		int slot = 1;
		
		DrawUtil.readPos = 0;
		
		DrawUtil.loadData = assets.loadSlot(slot);
		
		if (DrawUtil.loadData != null) {
		
			GameState.stage =  DrawUtil.readLevel();
			GameState.score = DrawUtil.readScore();
			
			System.out.println("loadgame.level..."+GameState.stage);
			System.out.println("loadgame.score..."+GameState.score);
		
			for (int j = 0; j < 2; j++) {
				for (int i = 0; i < entries[j].length; i++) {
					String name = DrawUtil.readName();
					int score  = DrawUtil.readScore();
					// An empty name marks an empty slot, and its score is still read to keep the
					// cursor aligned. Only null slots are filled, so a load never overwrites
					// entries already present.
					if (!name.equals("") && entries[j][i] == null) {
						entries[j][i] = new ScoreEntry();
						entries[j][i].entryName = name;
						entries[j][i].entryScore = score;
				
						System.out.println("loadgame.level..." + j + " " + i + " " + entries[j][i].entryName + " " + entries[j][i].entryScore);
					}
				}
			}
		} else {
			// Without saved data, existing entries are reset in place rather than removed.
			System.out.println("Unable to load");
			for (int j = 0; j < 2; j++) {
				for (int i = 0; i < entries[GameState.gameMode].length; i++) {
					if (entries[j][i] != null) {
						entries[j][i].reset();
					}
				}
			}
		}
	}

	/**
	 * True when a stage beyond 0 is set or either mode's first slot is filled.
	 */
	public boolean hasSavedData() {
		boolean hasSavedData= false;
		
		if (GameState.stage > 0) {
			hasSavedData = true;
		}
		for (int j = 0; j < 2; j++) {
			if (entries[j][0] != null) {
				hasSavedData= true;
			}
		}
		
		return hasSavedData;
	}
	
	/**
	 * Clears the in-memory progress and both tables; nothing is written here, so the slot keeps
	 * its old contents until saveEntries runs.
	 */
	public void clearEntries() {
		GameState.stage = 0;
		GameState.score = 0;
		
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < entries[GameState.gameMode].length; i++) {
				if (entries[j][i] != null) {
					entries[j][i].reset();
				}
			}
		}
		
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < entries[j].length; i++) {
				if (entries[j][i] != null) 
				entries[j][i] = null;
			}
		}
	}
	
	/**
	 * Starts a fresh 512-byte buffer at position 0 and writes the layout that loadEntries reads.
	 * Empty slots are written as an empty name with score 0, so every slot keeps its place, and
	 * the whole buffer is stored in slot 1.
	 */
	public void saveEntries() {
		int slot = 1;
		DrawUtil.writePos = 0;
		DrawUtil.writeBuffer = new byte[512];
		
		DrawUtil.writeLevel(GameState.stage);
		
		DrawUtil.writeScore(GameState.score);
		
		System.out.println("savegame.level..."+GameState.stage);
		System.out.println("savegame.score..."+GameState.score);
		
		for (int j = 0; j < 2; j++) {
			for (int i = 0; i < entries[j].length; i++) {
				if (entries[j][i] != null) {
					DrawUtil.writeName(entries[j][i].entryName);
					DrawUtil.writeScore(entries[j][i].entryScore);
					System.out.println("loadgame.level..." + j + " " + i + " " + entries[j][i].entryName + " " + entries[j][i].entryScore);
				} else {
					DrawUtil.writeName("");
					DrawUtil.writeScore(0);
				}
			}
		}
		assets.store(slot, DrawUtil.writeBuffer);
	}

}
