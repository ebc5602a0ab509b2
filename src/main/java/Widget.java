import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/*
	The screen engine: a screen and its items are Widgets, built from the layouts in a resource
	file. It also holds the string table, the fonts and the record store cursor.
*/

public class Widget {

	///////////////////////////////////////////////////////////////////////////
	//	Attributes
	///////////////////////////////////////////////////////////////////////////

	// The open screens, bottom first; the last one takes the events
	public static Vector screens = new Vector();

	// Screen members
	public Vector allWidgets = new Vector();	// The items of the screen
	public int focusColor = 0xFF00FF;		// Background colour, 0xFF00FF for none
	public boolean takesEvents;			// Set while the screen takes events

	// Item members
	public int labelId = -1;	// Id of the item, also the action a button fires
	public int textId = -1;		// 0..200 takes the text from the string table
	public String label;		// The text
	public int x, y, width, height;
	public int innerY;			// Top of the button bar
	public int flags;			// 0x2000 focused, 0x4000 disabled, 0x8000 skipped by the focus
	public int fillColor = 0xFF00FF;	// 0xFF00FF: not drawn
	public int borderColor = 0xFF00FF;
	private char kind;			// Layout kind: B button, O centred button, L label, C centred label

	// String table (the engine)
	private Hashtable strings;

	// Font sheets: small (0) and big (1); path, cell width, cell height, spacing, glyph widths
	private static String[] fontSheets = new String[2];
	private static int[][] fontCells = new int[2][];
	private static byte[][] fontWidths = new byte[2][];

	// Record store and its cursor
	private static RecordStore store;
	private static int storeRecord;
	private static int storeOffset;

	///////////////////////////////////////////////////////////////////////////
	//	Construction
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Builds the screen from the layout [name] of the resource file. Each layout line is
	 * "kind id textId x y width height fill border text", colours in hex or "-" for none.
	 * parent and the flag are not used by screens.
	 */
	Widget(Widget parent, String file, String name, boolean modal) {

		Enumeration lines = readSection(file, name).elements();

		while (lines.hasMoreElements()) {

			String line = (String) lines.nextElement();
			Widget item = new Widget();
			String[] field = new String[9];
			int at = 0;

			for (int i = 0; i < 9; i++) {
				int end = line.indexOf(' ', at);
				if (end < 0) end = line.length();
				field[i] = line.substring(at, end);
				at = end + 1;
			}

			item.kind = field[0].charAt(0);
			item.labelId = Integer.parseInt(field[1]);
			item.textId = Integer.parseInt(field[2]);
			item.x = Integer.parseInt(field[3]);
			item.y = item.innerY = Integer.parseInt(field[4]);
			item.width = Integer.parseInt(field[5]);
			item.height = Integer.parseInt(field[6]);
			if (!field[7].equals("-")) item.fillColor = Integer.parseInt(field[7], 16);
			if (!field[8].equals("-")) item.borderColor = Integer.parseInt(field[8], 16);
			if (at < line.length()) item.label = line.substring(at);

			// Labels never take the focus
			if (item.kind == 'L' || item.kind == 'C') item.flags = 0x8000;

			allWidgets.addElement(item);
		}
	}

	// The string table: section [name] of the file, one "id text" a line
	Widget(String file, String name) {

		strings = new Hashtable();
		Enumeration lines = readSection(file, name).elements();

		while (lines.hasMoreElements()) {

			String line = (String) lines.nextElement();
			int space = line.indexOf(' ');
			strings.put(new Integer(line.substring(0, space)), line.substring(space + 1));
		}
	}

	// An item
	private Widget() {
	}

	// Returns the non-empty lines of section [name], without comments
	private static Vector readSection(String file, String name) {

		Vector lines = new Vector();

		try {

			InputStream instream = file.getClass().getResourceAsStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;

			while ((count = instream.read(buffer)) > 0)
				bytes.write(buffer, 0, count);

			instream.close();

			String text = new String(bytes.toByteArray(), "UTF-8");
			boolean inSection = false;
			int start = 0;

			while (start < text.length()) {

				int end = text.indexOf('\n', start);
				if (end < 0) end = text.length();
				String line = text.substring(start, end).trim();
				start = end + 1;

				if (line.startsWith("["))
					inSection = line.equals("[" + name + "]");
				else if (inSection && line.length() > 0 && !line.startsWith("#"))
					lines.addElement(line);
			}

		} catch (Exception ex) {

			System.err.print("Error reading " + file + ": " + ex + "\n");
		}

		return lines;
	}

	// Clears the static state: the open screens, the fonts made and the store
	public static void reset() {

		screens.removeAllElements();
		clearCaches();
		closeStore();
	}

	///////////////////////////////////////////////////////////////////////////
	//	Strings
	///////////////////////////////////////////////////////////////////////////

	// Returns string id of the table, or "" when it has none
	public String getString(int id) {

		String text = (String) strings.get(new Integer(id));

		return null == text ? "" : text;
	}

	/**
	 * Fills a template: each %s takes the next of the first nStrings strings, each %d the next of
	 * the first nInts numbers.
	 */
	public static String formatText(String fmt, int nStrings, String[] strings, int nInts, int[] ints) {

		StringBuffer text = new StringBuffer();
		int cString = 0, cInt = 0;

		for (int i = 0; i < fmt.length(); i++) {

			char c = fmt.charAt(i);

			if ('%' == c && i + 1 < fmt.length() && 's' == fmt.charAt(i + 1)) {
				if (cString < nStrings) text.append(strings[cString++]);
				i++;
			} else if ('%' == c && i + 1 < fmt.length() && 'd' == fmt.charAt(i + 1)) {
				if (cInt < nInts) text.append(ints[cInt++]);
				i++;
			} else text.append(c);
		}

		return text.toString();
	}

	///////////////////////////////////////////////////////////////////////////
	//	Items
	///////////////////////////////////////////////////////////////////////////

	// Returns the item with this id, or null
	public Widget findItem(int id) {

		for (int i = 0; i < allWidgets.size(); i++) {

			Widget item = (Widget) allWidgets.elementAt(i);
			if (item.labelId == id) return item;
		}

		return null;
	}

	public void setText(String text) {

		label = text;
	}

	// Returns the id of the focused item, or -1
	public int getFocusedItem() {

		for (int i = 0; i < allWidgets.size(); i++) {

			Widget item = (Widget) allWidgets.elementAt(i);
			if ((item.flags & 0x2000) != 0) return item.labelId;
		}

		return -1;
	}

	public void setFocusedItem(int id) {

		for (int i = 0; i < allWidgets.size(); i++) {

			Widget item = (Widget) allWidgets.elementAt(i);
			item.flags &= ~0x2000;
			if (item.labelId == id) item.flags |= 0x2000;
		}
	}

	// Moves the focus to the next (1) or the previous (-1) item that takes it
	private void moveFocus(int step) {

		int count = allWidgets.size();
		int at = -1;

		for (int i = 0; i < count; i++)
			if ((((Widget) allWidgets.elementAt(i)).flags & 0x2000) != 0) at = i;

		if (at < 0 && step < 0) at = count;

		for (int i = 1; i <= count; i++) {

			Widget item = (Widget) allWidgets.elementAt(((at + step * i) % count + count) % count);

			if ((item.flags & 0x8000) == 0) {
				setFocusedItem(item.labelId);
				return;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//	Screens
	///////////////////////////////////////////////////////////////////////////

	// The screen on top, or null
	public static Widget getCurrentScreen() {

		synchronized (screens) {
			return screens.isEmpty() ? null : (Widget) screens.lastElement();
		}
	}

	// Brings a screen to the top
	public static void show(Widget screen) {

		synchronized (screens) {
			screens.removeElement(screen);
			screens.addElement(screen);
		}

		Basketball.repaintCanvas();
	}

	// Makes a new screen take the events, with the focus on its first item that takes it
	public void activate() {

		takesEvents = true;

		if (getFocusedItem() < 0) moveFocus(1);

		Basketball.repaintCanvas();
	}

	// Closes the screen: off the stack, its callbacks cancelled
	public void pauseGame() {

		screens.removeElement(this);
		GameCanvas.cancelCallback(this);
		takesEvents = false;
	}

	// Hands an event to a screen, null for the one on top
	public static void postEvent(Widget screen, int type, int action, int data) {

		if (null == screen) screen = getCurrentScreen();

		if (null != screen) screen.handleEvent(type, action, data);
	}

	/**
	 * UP and DOWN move the focus; FIRE and the OK command fire the focused item as event 265.
	 * Returns 1 when the event is used.
	 */
	public int handleEvent(int type, int action, int data) {

		if (513 == type && (Canvas.UP == action || Canvas.DOWN == action)) {

			moveFocus(Canvas.UP == action ? -1 : 1);
			Basketball.repaintCanvas();
			return 1;
		}

		if ((513 == type && Canvas.FIRE == action) || 518 == type) {

			int id = getFocusedItem();
			if (id >= 0) return handleEvent(265, id, 0);
		}

		return 0;
	}

	///////////////////////////////////////////////////////////////////////////
	//	Painting
	///////////////////////////////////////////////////////////////////////////

	// Fills the screen with its background colour
	public void paint(Graphics g) {

		if (0xFF00FF != focusColor) fillRect(g, 0, 0, 176, 182, focusColor, 0);
	}

	// Paints the open screens bottom to top, each with its items
	public static void paintScreen(Graphics g) {

		Widget[] stack;

		synchronized (screens) {
			stack = new Widget[screens.size()];
			screens.copyInto(stack);
		}

		if (0 == stack.length) return;

		TextFont font = getFont(0xFFFFFF, false);

		for (int i = 0; i < stack.length; i++) {

			stack[i].paint(g);

			for (int cItem = 0; cItem < stack[i].allWidgets.size(); cItem++) {

				Widget item = (Widget) stack[i].allWidgets.elementAt(cItem);

				g.setClip(0, 0, 176, 182);

				// A new screen is on the stack a moment before Basketball.gameScreen names it, which
				// drawHud reads: its buttons are drawn from then on
				if (('B' == item.kind || 'O' == item.kind) && null != Basketball.gameScreen)
					Basketball.drawHud(g, item);

				if (0xFF00FF != item.fillColor)
					fillRect(g, item.x, item.y, item.width, item.height, item.fillColor, 0);

				if (0xFF00FF != item.borderColor) {
					g.setClip(0, 0, 176, 182);
					g.setColor(item.borderColor);
					g.drawRect(item.x, item.y, item.width - 1, item.height - 1);
				}

				if (null == item.label) continue;

				// Centred text is centred in the item's width; one line is centred in its height
				boolean centred = 'C' == item.kind || 'O' == item.kind;

				g.setClip(0, 0, 176, 182);
				drawLines(
					g,
					font,
					centred ? item.x + item.width / 2 : item.x,
					item.height > 0 ? item.y + (item.height - font.height) / 2 : item.y,
					item.width,
					item.label,
					centred ? 2 : 0);
			}
		}
	}

	// Draws text from y down, broken at spaces into lines no wider than width
	private static void drawLines(Graphics g, TextFont font, int x, int y, int width, String text, int align) {

		int start = 0;

		while (start < text.length()) {

			int end = text.length();
			int space;

			while (font.stringWidth(text.substring(start, end), -1) > width
				&& (space = text.lastIndexOf(' ', end - 1)) > start)
				end = space;

			font.drawText(g, x, y, text.substring(start, end), -1, align);
			start = end + 1;
			y += font.height + 1;
		}
	}

	/**
	 * Fills a rectangle in colour. anchor 0 is the only one used: x, y is the top left corner. The
	 * clip is left at the rectangle.
	 */
	public static void fillRect(Graphics g, int x, int y, int w, int h, int colour, int anchor) {

		g.setClip(x, y, w, h);
		g.setColor(colour);
		g.fillRect(x, y, w, h);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Fonts
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the small and the big font sheet: a PNG with an indexed palette whose entry 1 is the
	 * ink, one row of glyph cells, the extra space after each glyph and the glyph widths.
	 */
	public static void loadFonts(
		String smallSheet, int smallWidth, int smallHeight, int smallSpacing, byte[] smallWidths,
		String bigSheet, int bigWidth, int bigHeight, int bigSpacing, byte[] bigWidths) {

		fontSheets[0] = smallSheet;
		fontCells[0] = new int[] {smallWidth, smallHeight, smallSpacing};
		fontWidths[0] = smallWidths;

		fontSheets[1] = bigSheet;
		fontCells[1] = new int[] {bigWidth, bigHeight, bigSpacing};
		fontWidths[1] = bigWidths;
	}

	// Returns the small or big font in a colour, made once and kept until clearCaches
	public static TextFont getFont(int colour, boolean big) {

		Integer key = new Integer(big ? ~colour : colour);
		TextFont font = (TextFont) TextFont.cache.get(key);

		if (null == font) {

			int sheet = big ? 1 : 0;
			byte[] palette = {1, (byte) (colour >> 16), (byte) (colour >> 8), (byte) colour};

			font = new TextFont(
				new PngImage(fontSheets[sheet], palette, 1).toImage(),
				fontCells[sheet][0],
				fontCells[sheet][1],
				fontCells[sheet][2],
				fontWidths[sheet]);

			TextFont.cache.put(key, font);
		}

		return font;
	}

	public static void clearCaches() {

		TextFont.reset();
	}

	///////////////////////////////////////////////////////////////////////////
	//	Record store
	///////////////////////////////////////////////////////////////////////////

	// Opens the record store, creating it if asked; false when that fails
	public static boolean openStore(String name, boolean create) {

		try {
			store = RecordStore.openRecordStore(name, create);
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public static void closeStore() {

		try {
			if (null != store) store.closeRecordStore();
		} catch (Exception ex) {}

		store = null;
	}

	// Puts the cursor at offset in record (0 is the first)
	public static void selectRecord(int record, int offset) {

		storeRecord = record;
		storeOffset = offset;
	}

	// Reads len bytes at the cursor and moves it on; fails where the record doesn't hold them
	public static void readRecord(byte[] data, int len) throws Exception {

		System.arraycopy(store.getRecord(storeRecord + 1), storeOffset, data, 0, len);
		storeOffset += len;
	}

	// Writes len bytes at the cursor and moves it on, keeping the rest of the record
	public static void writeRecord(byte[] data, int len) throws Exception {

		boolean exists = store.getNumRecords() > storeRecord;
		byte[] record = exists ? store.getRecord(storeRecord + 1) : null;

		if (null == record || record.length < storeOffset + len) {

			byte[] grown = new byte[storeOffset + len];
			if (null != record) System.arraycopy(record, 0, grown, 0, record.length);
			record = grown;
		}

		System.arraycopy(data, 0, record, storeOffset, len);

		if (exists) store.setRecord(storeRecord + 1, record, 0, record.length);
		else store.addRecord(record, 0, record.length);

		storeOffset += len;
	}
}
