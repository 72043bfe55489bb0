/*
 * Shows a per-stage sequence of picture entries with text over a centred background.
 * setReady(false) loads the images and entries chosen by GameState.stage, then sizes each entry's
 * label and sets its position. Key presses call advance, which hides earlier entries and shows the
 * current one; past the last entry it zeroes the menu indices and sends event 2 to the listener.
 * paint draws each visible entry as a rounded box holding its label, with its image above at one
 * edge. setActive(false) drops the images and entries, so setReady(false) has to run again before
 * the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageScreen extends BaseScreen {
    /**
     * Entry count for the current stage; every loop uses it rather than items.length.
     */
    public byte itemCount;
    public MenuEntry[] items;
    public int padding;
    public int itemWidth;
    public int itemX;
    /**
     * Loaded in loadStage and nulled in setActive(false); imageFor selects among these five by an
     * entry's image index.
     */
    public Image frameImage;
    public Image cardImage;
    public Image cardAltImage;
    public Image cardSmallImage;
    public Image iconImage;
    public Image backgroundImage;
    /**
     * Index of the entry being shown: 0 after loadStage, and itemCount or more once the sequence
     * has ended.
     */
    public int stepIndex;
    /**
     * Its font is switched to FONT_LARGE before any label is laid out or drawn.
     */
    public Assets2 assets = Assets2.instance;

    /**
     * The horizontal layout is computed here once, from the screen width at construction.
     */
    public StageScreen() {
        settings.delay  = 70;
        settings.fastMode   = true;
        initLayout();
    }

    private void initLayout() {
        padding                = HudPanel.padding;
        // Leaves two paddings on each side of the entries.
        itemWidth = GameState.screenWidth - (padding << 2);
        // Minus binds tighter than the shift, so this is half the leftover width; a 240-pixel
        // screen with padding 10 gives itemWidth 200 and itemX 20.
        itemX  = GameState.screenWidth - itemWidth >> 1;
    }

    // Sizes the entry's label and centres the entry vertically on the screen.
    private void layoutItem(MenuEntry m, int i) {
        int height               = 0;
        m.bounds.width   = itemWidth;
        m.bounds.x = itemX;
        // Both branches add the image height to the label height; only an index past the last
        // entry keeps height 0.
        if (this.items.length - 1 > i) {
            height               = imageFor(m.imageIndex) .getHeight();
            layoutLabel(m);
            height               += m.bounds.height;
        } else if (this.items.length - 1 == i) {
            height               = imageFor(m.imageIndex).getHeight();
            layoutLabel(m);
            height               += m.bounds.height;
        }
        // With screen height 320, font height 16, image 100 and label 40, y is (320 - 16 - 140) >>
        // 1 = 82.
        m.bounds.y = GameState.screenHeight - assets.font.getHeight() - height >> 1;
    }

    /**
     * Maps image indexes 0 to 4 to the stage's images; any other index, or an image not loaded for
     * this stage, gives null.
     */
    private Image imageFor(int index) {
        Image image     = null;

        switch (index) {
        case 4:
            image = this.iconImage;
            break;

        case 1:
            image = this.cardImage;
            break;
        case 2:
            image = this.cardAltImage;
            break;
        case 3:
            image = this.cardSmallImage;
            break;
        case 0:
            image = this.frameImage;
        }
        return image;
    }

    /**
     * The label is laid out with the large font to itemWidth, and its height becomes the entry's
     * bounds height, which layoutItem then adds to the image height.
     */
    private void layoutLabel(MenuEntry m) {
        String label             = Assets.strings.get(m.textId);
        assets.font.setFont(Assets2.FONT_LARGE);
        m.label.layout(assets.font, label, itemWidth);
        m.bounds.height = m.label.getHeight();
    }

    /**
     * Only false loads the stage; true does nothing.
     */
    public final void setReady(boolean ready) {
        if (!ready) {
            loadStage();
        }
    }

    /**
     * Each image is fetched only while its field is null, so images already loaded are kept, but
     * the entries are rebuilt each time. A stage outside 0 to 8 leaves items and itemCount as they
     * were.
     */
    private void loadStage() {
        if (this.backgroundImage == null) {
            this.backgroundImage = Assets.getImage(4101);
        }
        // Restarts the sequence at the first entry.
        this.stepIndex         = 0;
        assets.font.setFont(Assets2.FONT_LARGE);

        switch (GameState.stage) {
        case 8:
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            this.itemCount = 3;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(126, (byte) 1, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(127, (byte) 0, false, false);
            this.items[2]                    = new MenuEntry();
            this.items[2].init(129, (byte) 0, true, false);
            break;

        case 7:
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            this.itemCount = 2;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(124, (byte) 0, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(125, (byte) 1, false, false);
            break;

        case 6:
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            this.itemCount = 2;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(122, (byte) 1, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(123, (byte) 0, false, false);
            break;

        case 5:
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            this.itemCount = 2;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(118, (byte) 0, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(119, (byte) 1, false, false);
            break;

        case 4:
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            this.itemCount = 3;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(115, (byte) 1, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(116, (byte) 0, false, false);
            this.items[2]                    = new MenuEntry();
            this.items[2].init(117, (byte) 1, true, false);
            break;

        case 3:
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            this.itemCount = 2;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(113, (byte) 1, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(114, (byte) 0, false, false);
            break;

        // Seven entries here; this is the only stage that loads iconImage, used by the entries
        // with image index 4.
        case 2:
            if (this.cardSmallImage == null) {
                this.cardSmallImage = Assets.getImage(26624);
            }
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            if (iconImage == null) {
                iconImage = Assets.getImage(26628);
            }
            if (cardImage == null) {
                cardImage = Assets.getImage(26627);
            }
            this.itemCount = 7;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(105, (byte) 3, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(106, (byte) 0, false, false);
            this.items[2]                    = new MenuEntry();
            this.items[2].init(107, (byte) 3, true, false);
            this.items[3]                    = new MenuEntry();
            this.items[3].init(108, (byte) 4, false, false);
            this.items[4]                    = new MenuEntry();
            this.items[4].init(109, (byte) 1, true, false);
            this.items[5]                    = new MenuEntry();
            this.items[5].init(110, (byte) 0, false, false);
            this.items[6]                    = new MenuEntry();
            this.items[6].init(111, (byte) 4, true, false);
            break;

        case 1:
            if (this.cardSmallImage == null) {
                this.cardSmallImage = Assets.getImage(26624);
            }
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            this.itemCount = 3;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(102, (byte) 3, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(103, (byte) 0, false, false);
            this.items[2]                    = new MenuEntry();
            this.items[2].init(104, (byte) 3, true, false);
            break;

        case 0:
            if (frameImage == null) {
                frameImage = Assets.getImage(26626);
            }
            if (cardAltImage == null) {
                cardSmallImage = Assets.getImage(26624);
            }
            this.itemCount = 2;
            this.items      = new MenuEntry[this.itemCount];
            this.items[0]                    = new MenuEntry();
            this.items[0].init(100, (byte) 3, true, true);
            this.items[1]                    = new MenuEntry();
            this.items[1].init(101, (byte) 0, false, false);
            break;
        default:
            break;
        }

        // Layout comes after finishLoading and reads the heights of the images fetched above.
        Assets.finishLoading();
        for (byte i = 0; i < this.itemCount; i++) {
            layoutItem(this.items[i], i);
        }
    }

    // Shows the next entry; after the last one, leaves for screen 2.
    private void advance() {
        // With itemCount 3, stepping from 0 to 1 hides entry 0 and shows entry 1; stepping from 2
        // to 3 ends the sequence.
        this.stepIndex++;
        if (this.stepIndex < this.itemCount) {
            for (byte i = 0; i < this.stepIndex; i++) {
                this.items[i].visible = false;
            }
            this.items[this.stepIndex].visible = true;
        } else {
            Session.menuIndex             = 0;
            GameState.menuCursor             = 0;
            notifyListener(2, true);
        }
    }

    /**
     * Codes 27, 21 and 8 each advance one entry. Code 29 leaves at once, but only while an entry
     * remains after the current one; on the last entry it does nothing. Other codes are ignored.
     */
    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
        case 29:
            if (this.stepIndex < this.itemCount - 1) {
                Session.menuIndex         = 0;
                GameState.menuCursor         = 0;
                notifyListener(2, true);
            }
            break;
        case 27:
            advance();
            break;
        case 21:
            advance();
            break;
        case 8:
            advance();
        }
    }

    public final void onKeyReleased(int keyCode) {
    }

    /**
     * Only deactivation does work. itemCount keeps its value while items becomes null.
     */
    public final void setActive(boolean active) {
        if (!active) {
            if (backgroundImage != null) {
                backgroundImage = null;
            }
            if (cardSmallImage != null) {
                cardSmallImage = null;
            }
            if (cardAltImage != null) {
                cardAltImage = null;
            }
            if (frameImage != null) {
                frameImage = null;
            }
            if (cardImage != null) {
                cardImage = null;
            }
            if (iconImage != null) {
                iconImage = null;
            }
            for (byte i = 0; i < this.itemCount; i++) {
                if (this.items[i] != null) {
                    this.items[i].release();
                    this.items[i] = null;
                }
            }
            this.items = null;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        // The anchor centres the background on the screen.
        Painter.drawImage(graphics, backgroundImage, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        assets.font.setFont(Assets2.FONT_LARGE);
        for (byte i = 0; i < this.itemCount; i++) {
            if (this.items[i].visible) {
                // The label is drawn h below bounds.y, which leaves the image the space above it.
                int h           = imageFor(this.items[i].imageIndex) .getHeight();
                // The box reaches half a padding beyond each side of the label and starts
                // HudPanel.margin above it; with x 20, width 200 and padding 10, it spans x 15
                // with width 210.
                drawBox(graphics, this.items[i].bounds.x - (this.padding >> 1), this.items[i].bounds.y + h - HudPanel.margin, this.items[i].bounds.width + this.padding, this.items[i].bounds.height + HudPanel.margin, -1723291);
                this.items[i].label.paint(graphics, this.items[i].bounds.x, this.items[i].bounds.y + h, Graphics.TOP | Graphics.HCENTER);
                int y       = this.items[i].bounds.y - 2;

                // The icon sits at the left or right edge above the label.
                if (this.items[i].iconOnLeft) {
                    Painter.drawImage(graphics, imageFor(this.items[i].imageIndex), this.items[i].bounds.x, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    Painter.drawImage(graphics, imageFor(this.items[i].imageIndex), this.items[i].bounds.x + this.items[i].bounds.width, y, Graphics.TOP | Graphics.RIGHT);
                }
            }
        }
        // Same test as the code 29 branch in onKeyPressed: 4 while entries remain, -1 on the last
        // one.
        if (this.stepIndex < this.itemCount - 1) {
            ((GameState) getSharedData()).drawSoftKeyLabels(42, 4, graphics, false);
        } else {
            ((GameState) getSharedData()).drawSoftKeyLabels(42, -1, graphics, false);
        }
    }

    // Rounded box with a shadow and an outline.
    private static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
        // The shadow is offset 2 pixels down and drawn first, so the filled box and its outline
        // cover all but its bottom edge; each shape uses corner arcs of 10.
        g.setColor(-16777216);
        Painter.fillRoundRect(g, x, y + 2, w, h, 10, 10);
        g.setColor(color);
        Painter.fillRoundRect(g, x, y, w, h, 10, 10);
        g.setColor(-16777216);
        Painter.drawRoundRect(g, x, y, w, h, 10, 10);
    }

}
