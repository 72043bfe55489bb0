package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a width and shown a page of lines at a time, in the font it was wrapped with.
 */
public class TextBox {
    public Rect bounds = new Rect();
    /** True while lines after the shown page remain. */
    public boolean hasMore;
    private Vector lines = new Vector();
    private FontRenderer renderer;
    private Font font;
    private int top;
    private int visibleLines;

    /** Wraps the text to the width; every line is shown. */
    public void layout(FontRenderer renderer, String text, int width) {
        this.renderer = renderer;
        font = renderer.font;
        lines.removeAllElements();
        int start = 0;
        int lineEnd = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == ' ' || text.charAt(i) == '\n') {
                if (renderer.stringWidth(text.substring(start, i)) > width && lineEnd > start) {
                    lines.addElement(text.substring(start, lineEnd));
                    start = lineEnd + 1;
                }
                if (i == text.length() || text.charAt(i) == '\n') {
                    lines.addElement(text.substring(start, i));
                    start = i + 1;
                }
                lineEnd = i;
            }
        }
        bounds.width = width;
        bounds.height = getHeight();
        top = 0;
        visibleLines = lines.size();
        hasMore = false;
    }

    public int getHeight() {
        return lines.size() * font.getHeight();
    }

    /** Wraps the text into the box at x, y, showing the given number of lines at a time. */
    public void setText(String text, int x, int y, int width, int height, int lineCount) {
        layout(Assets2.instance.font, text, width);
        bounds.x = x;
        bounds.y = y;
        bounds.height = height;
        visibleLines = lineCount;
        hasMore = lines.size() > visibleLines;
    }

    /**
     * Wraps a string of the table beside the help page's 60 pixel wide scroll buttons, showing
     * the given number of lines.
     */
    public void configure(int textId, int lineCount) {
        Assets2.instance.font.setFont(Assets2.FONT_SMALL);
        layout(Assets2.instance.font, Assets.strings.get(textId), GameState.screenWidth - 60 - (HudPanel.margin << 2));
        visibleLines = lineCount;
        hasMore = lines.size() > visibleLines;
    }

    public void setVisibleHeight(int height) {
        bounds.height = height;
    }

    /** Shows the page before (up) or after the one shown. */
    public void scroll(boolean up) {
        if (up) {
            top = Math.max(0, top - visibleLines);
        } else if (hasMore) {
            top += visibleLines;
        }
        hasMore = top + visibleLines < lines.size();
    }

    public void paint(Graphics g, int x, int y, boolean centred) {
        paint(g, x, y, centred ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT);
    }

    /** Paints the shown lines from x, y; with HCENTER each line is centred in the width. */
    public void paint(Graphics g, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x += bounds.width >> 1;
        }
        renderer.setFont(font);
        for (int i = top; i < top + visibleLines && i < lines.size(); i++) {
            renderer.drawString(g, (String) lines.elementAt(i), x, y, anchor);
            y += font.getHeight();
        }
    }
}
