import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
	A bitmap font: one row of glyph cells in a recoloured sheet, for the 84 characters from '!'
	on. Lower case letters are drawn with the capitals.
*/

public class TextFont {

	// Fonts by colour and size, made by Widget.getFont and kept until Widget.clearCaches
	static Hashtable cache = new Hashtable();

	public int height;			// Cell height

	private Image sheet;		// Null when the sheet failed to load: nothing is drawn
	private int cellWidth;
	private int spacing;		// Added after each glyph
	private byte[] widths;		// Width of each glyph

	TextFont(Image sheet, int cellWidth, int cellHeight, int spacing, byte[] widths) {

		this.sheet = sheet;
		this.cellWidth = cellWidth;
		this.height = cellHeight;
		this.spacing = spacing;
		this.widths = widths;
	}

	public static void reset() {

		cache.clear();
	}

	// Glyph of a character, or -1 for a space or one the sheet lacks
	private int glyph(char c) {

		if (c >= 'a' && c <= 'z') c -= 32;

		return c > ' ' && c - '!' < widths.length ? c - '!' : -1;
	}

	private int charWidth(char c) {

		int glyph = glyph(c);

		return (glyph < 0 ? cellWidth / 2 : widths[glyph]) + spacing;
	}

	// Width of the first length characters (-1: all)
	public int stringWidth(String text, int length) {

		if (length < 0) length = text.length();

		int width = 0;

		for (int i = 0; i < length; i++)
			width += charWidth(text.charAt(i));

		return width;
	}

	/**
	 * Draws the first length characters (-1: all) with their top at y, starting at x (align 0)
	 * or centred on it (align 2), inside the current clip.
	 */
	public void drawText(Graphics g, int x, int y, String text, int length, int align) {

		if (length < 0) length = text.length();
		if (2 == align) x -= stringWidth(text, length) / 2;

		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

		for (int i = 0; i < length; i++) {

			char c = text.charAt(i);
			int glyph = glyph(c);

			if (glyph >= 0 && null != sheet) {

				g.setClip(clipX, clipY, clipWidth, clipHeight);
				g.clipRect(x, y, widths[glyph], height);
				g.drawImage(sheet, x - glyph * cellWidth, y, 0);
			}

			x += charWidth(c);
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
