package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game board: pages of items, each item a button labelled with a string id that is also
 * its action, and pages of text. A page may link its items to other pages and have a parent.
 */
public class HudPanel {
    public static int margin = 8;
    public static int padding = 6;
    public static int textHeight;
    public static int textTop;

    /** One page: the highlighted item (value), the item last picked, links and labels. */
    public static class Page {
        public int value;
        public int selectedIndex;
        int[] links;
        int titleId = -1;
        int itemCount;
        int parent = -1;
        int leftLabel = -1;
        int rightLabel = -1;

        public void reset() {
            value = 0;
            selectedIndex = 0;
        }
    }

    public static class Item {
        public int action;
    }

    public Page[] pages;
    /** The same pages, read for the highlighted item. */
    public Page[] slots;
    public Item[] items;
    public Rect[] itemPositions;
    /** The button image of an item. */
    public Image itemImage;
    public Rect area = new Rect();
    private GameState game;
    private int page;
    private int background;
    private int scrollOffset;
    private int itemGap;

    public HudPanel(GameState game) {
        this.game = game;
    }

    /** Room for the items of a page and for the pages. */
    public void setup(int maxItems, int pageCount) {
        pages = new Page[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = new Page();
        }
        slots = pages;
        items = new Item[maxItems];
        itemPositions = new Rect[maxItems];
        for (int i = 0; i < maxItems; i++) {
            items[i] = new Item();
            itemPositions[i] = new Rect();
        }
        itemImage = Image.createImage(GameState.screenWidth * 2 / 3, GameState.barHeight);
    }

    /** Layout id of the panel; a non-zero one fills the screen behind the page. */
    public void setBackground(int layout) {
        background = layout;
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    /** Gap between items. */
    public void setPadding(int gap) {
        itemGap = gap;
    }

    public void setArea(Rect area) {
        this.area = area;
    }

    /** Builds page p, which becomes the page shown. */
    public void setupPage(int p, int[] labels, int[] links, int titleId, int unused, int itemCount, int unused2, int parent,
            int leftLabel, int rightLabel) {
        page = p;
        pages[p].links = links;
        pages[p].titleId = titleId;
        pages[p].itemCount = itemCount;
        pages[p].parent = parent;
        pages[p].leftLabel = leftLabel;
        pages[p].rightLabel = rightLabel;
    }

    /** Items of page p, labelled and acting by the ids, stacked in the middle of the screen. */
    public void setLabels(int p, int[] labels, int count) {
        int step = GameState.barHeight + itemGap;
        int y = ((GameState.screenHeight - count * step) >> 1) - scrollOffset;
        for (int i = 0; i < count; i++) {
            items[i].action = labels[i];
            itemPositions[i].x = (GameState.screenWidth - itemImage.getWidth()) >> 1;
            itemPositions[i].y = y + i * step;
        }
    }

    public int selected() {
        return slots[page].value;
    }

    public void moveUp(int p) {
        if (slots[p].value > 0) {
            slots[p].value--;
        }
    }

    public void moveDown(int p) {
        if (slots[p].value < pages[p].itemCount - 1) {
            slots[p].value++;
        }
    }

    public boolean hasLink(int p, int item) {
        return pages[p].links != null && pages[p].links[item] >= 0;
    }

    public int linkTarget(int p, int item) {
        return pages[p].links[item];
    }

    public boolean hasParent(int p) {
        return pages[p].parent >= 0;
    }

    public int parentPage(int p) {
        return pages[p].parent;
    }

    /** Paints the page shown: its items with the highlight, or its title and text. */
    public void paint(Graphics g) {
        Page p = pages[page];
        if (background != 0) {
            g.setColor(GameState.backgroundColor);
            g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
        FontRenderer font = Assets2.instance.font;
        font.setFont(Assets2.FONT_LARGE);
        for (int i = 0; i < p.itemCount; i++) {
            Rect r = itemPositions[i];
            g.setColor(i == p.value ? GameState.panelColor : GameState.borderColor);
            g.fillRect(r.x, r.y, itemImage.getWidth(), GameState.barHeight);
            g.setColor(0x000000);
            g.drawRect(r.x, r.y, itemImage.getWidth(), GameState.barHeight);
            font.drawString(g, Assets.strings.get(items[i].action), GameState.screenWidth >> 1, r.y + ((GameState.barHeight - font.getHeight()) >> 1),
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (p.titleId >= 0) {
            font.drawString(g, Assets.strings.get(p.titleId), GameState.screenWidth >> 1, area.y + margin, Graphics.TOP | Graphics.HCENTER);
            font.setFont(Assets2.FONT_SMALL);
            Assets.textBox.paint(g, margin << 1, area.y + GameState.barHeight, false);
            g.setColor(GameState.panelColor);
            g.fillRect(GameState.screenWidth - 60, 60, 60, GameState.barHeight << 1);
            g.fillRect(GameState.screenWidth - 60, 572, 60, GameState.barHeight << 1);
        } else if (p.itemCount == 0) {
            Assets.textBox.paint(g, margin, textTop, Graphics.TOP | Graphics.HCENTER);
        }
        game.drawSoftKeyLabels(p.leftLabel, p.rightLabel, g, true);
    }
}
