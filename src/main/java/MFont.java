/*
 * Renders text with a bitmap font loaded from a resource with the .mf extension, which holds a
 * header of metrics, a table of glyph boundaries and an embedded PNG image of all glyphs. The
 * constructor parses the header, can rewrite the PNG palette to the requested fill and stroke
 * colours, then decodes the image. The measuring and drawing methods look glyphs up in the shared
 * offset table. Each glyph is drawn by clipping the Graphics to one glyph cell and drawing the
 * whole image shifted so that glyph lands at the pen; the caller's clip is restored afterwards.
 * wrap and the width methods measure with the same glyph advance, width less border, that drawing
 * moves by.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MFont {

	/**
	 * Decoded glyph image. Each draw clips to one glyph cell and draws this whole image, offset so
	 * the wanted glyph falls at the pen.
	 */
	private Image font;
	/**
	 * Cell height in pixels. When lines is non-zero it is also the row height of the glyph image.
	 */
	private int height;
	/**
	 * Rows from the top of a cell to the baseline. BASELINE layout raises y by this, and a string
	 * with no descender reports baseline + 1 as its height.
	 */
	private int baseline;
	/**
	 * Extra pixels between lines in multi-line measuring and drawing. It starts at 1 and only
	 * setLeading changes it.
	 */
	private int leading;
	/**
	 * Pen advance for a space, which has no glyph in the image.
	 */
	private int space;
	/**
	 * Pixels taken off each glyph's advance, so neighbouring cells overlap by this much.
	 */
	private int border;
	/**
	 * Non-zero when the glyph image is laid out in rows 128 pixels wide rather than one strip, so
	 * glyph positions wrap from row to row.
	 */
	private int lines;
	/**
	 * Glyph boundary table: the glyph for code c spans offset[c-33] to offset[c-32], so 95 entries
	 * bound codes 33..126. An emea font adds 11 entries, bounding glyphs 127..130 and seven accent
	 * glyphs at offset[98..105].
	 */
	private short[] offset;
	/**
	 * When false, characters mapped to the extra glyphs 127..130 are drawn as '.', and there are
	 * no accent entries.
	 */
	private boolean emea;
	/**
	 * Characters that reach below the baseline; a string containing any of them is measured as a
	 * full cell tall.
	 */
	private static final String DECENDERS = "gjpqy,;_|\u00e7\u00a1\u00bf";

	/**
	 * Passes -1 as the stroke colour, which fails the non-negative test in updatePalette, so only
	 * the fill colour is replaced.
	 */
	public MFont(String aFile, int aHexColor) {
		this(aFile, aHexColor, -1);
	}

	/**
	 * The read calls must follow the file layout byte for byte. Any failure, including a missing
	 * resource that leaves in null, is rethrown as a RuntimeException naming the file.
	 */
	public MFont(String aFile, int aHexColor, int aHexStrokeColor) {
		try {
			InputStream in = this.getClass().getResourceAsStream("/" + aFile
					+ ".mf");
			// The first three header bytes are not used.
			in.read();
			in.read();
			in.read();
			lines = in.read();
			height = in.read();
			emea = false;
			// A height byte above 100 also encodes the emea flag: 112, for example, gives height
			// 12 with the extra glyphs present.
			if (height - 100 > 0) {
				height -= 100;
				emea = true;
			}
			baseline = in.read();
			leading = 1;
			space = in.read();
			border = in.read();
			// Each entry is a big-endian 16-bit pixel position: 106 entries for an emea font, 95
			// otherwise.
			offset = new short[95 + (emea ? 11 : 0)];
			for (int i = 0; i < 95 + (emea ? 11 : 0); i++) {
				int hi = in.read();
				int lo = in.read();
				offset[i] = (short) (((hi & 0xff) << 8) | (lo & 0xff));
			}

			int lengthHi = in.read();
			int lengthLo = in.read();
			int imageLength = ((lengthHi & 0xff) << 8) | (lengthLo & 0xff);
			int paletteHi = in.read();
			int paletteLo = in.read();
			// Byte position of the PLTE chunk within the PNG data; updatePalette needs it to
			// rewrite that chunk's CRC.
			int palleteChunk = ((paletteHi & 0xff) << 8) | (paletteLo & 0xff);
			int aabbccHi = in.read();
			int aabbccLo = in.read();
			// Byte position of the fill colour's RGB palette entry. The marker 0xFFFF becomes -1,
			// and the font is then not recoloured.
			int aabbccOffset = (aabbccHi == 0xff && aabbccLo == 0xff) ? -1
					: (((aabbccHi & 0xff) << 8) | (aabbccLo & 0xff));
			int ddeeffHi = in.read();
			int ddeeffLo = in.read();
			// Byte position of the stroke colour's palette entry; 0 disables stroke recolouring.
			int ddeeffOffset = ((ddeeffHi & 0xff) << 8) | (ddeeffLo & 0xff);
			DataInputStream din = new DataInputStream(in);
			byte[] imageData = new byte[imageLength];
			// readFully throws if the stream ends before imageLength bytes, and the catch below
			// turns that into a RuntimeException.
			din.readFully(imageData);
			din.close();

			// The palette has to be patched before createImage decodes the bytes.
			if (aabbccOffset > 0)
				updatePalette(imageData, palleteChunk, aabbccOffset,
						aHexColor, ddeeffOffset, aHexStrokeColor);

			font = Image.createImage(imageData, 0, imageLength);
		} catch (Exception e) {
			throw new RuntimeException("MFont: " + aFile + " - " + e);
		}
	}

	/**
	 * Returns 0 for null.
	 */
	public int stringWidth(String aString) {
		if (aString == null) {
			return 0;
		}
		char[] array = aString.toCharArray();
		return substringWidth(array, 0, array.length);
	}

	/**
	 * substring runs first, so an offset or len outside the string throws here.
	 */
	public int substringWidth(String aString, int offset, int len) {
		return substringWidth(aString.substring(offset, offset + len)
				.toCharArray(), 0, len);
	}

	/**
	 * Adds charWidth less border for every character in the range, spaces and glyphless characters
	 * included. For example, glyphs 6, 5 and 6 wide with border 1 give 14.
	 */
	public int substringWidth(char[] aCharArray, int offset, int len) {
		int width = 0;
		int stop = offset + len;
		for (int i = offset; i < stop; i++) {
			width += charWidth(aCharArray[i]) - border;

		}
		return width;
	}

	/**
	 * Returns the advance before border is taken off. A space gives space, other codes below 33
	 * and codes of 256 or above give 0, and accented letters are measured on the base glyph that
	 * drawSubstring draws.
	 */
	public int charWidth(char aChar) {
		if (aChar <= ' ' || aChar >= 256) {
			return aChar == ' ' ? space : 0;
		}

		char ch = aChar;
		// Latin-1 letters above 126 fold onto the glyph that drawSubstring draws for them, a base
		// glyph or one of the extra glyphs 127..130. Anything unlisted is drawn as '.'.
		if (ch >= 127) {
			switch (ch) {
			case 161:
				ch = 129;
				break;
			case 191:
				ch = 130;
				break;
			case 192: case 193: case 194: case 195: case 196:
				ch = 65;
				break;
			case 200:
				ch = 69;
				break;
			case 201: case 202:
				ch = 69;
				break;
			case 204:
				ch = 69;
				break;
			case 205: case 206:
				ch = 73;
				break;
			case 209:
				ch = 78;
				break;
			case 210: case 211: case 212: case 213: case 214:
				ch = 79;
				break;
			case 217: case 218: case 219: case 220:
				ch = 85;
				break;
			case 223:
				ch = 127;
				break;
			case 224: case 225: case 226: case 227: case 228:
				ch = 97;
				break;
			case 231:
				ch = 128;
				break;
			case 232:
				ch = 99;
				break;
			case 233: case 234:
				ch = 101;
				break;
			case 236:
				ch = 101;
				break;
			case 237: case 238:
				ch = 105;
				break;
			case 239:
				ch = 100;
				break;
			case 241:
				ch = 110;
				break;
			case 242:
				ch = 110;
				break;
			case 243: case 244: case 245: case 246:
				ch = 111;
				break;
			case 248:
				ch = 114;
				break;
			case 249: case 250: case 251: case 252:
				ch = 117;
				break;
			case 352:
				ch = 83;
				break;
			case 353:
				ch = 115;
				break;
			case 381:
				ch = 90;
				break;
			case 382:
				ch = 122;
				break;
			default:
				ch = 46;
			}
			// Only an emea font has the extra glyphs 127..130; other fonts use '.'.
			if (ch >= 127 && !emea) {
				ch = 46;
			}
		}
		// Neighbouring boundaries give the width: '!' (33) is offset[1] - offset[0].
		return (offset[ch - 32] - offset[ch - 33]);
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Throws NullPointerException for null, unlike stringWidth.
	 */
	public int getHeight(String aString) {
		char[] array = aString.toCharArray();
		return getHeight(array, 0, aString.length());
	}

	public int getHeight(String aString, int offset, int len) {
		return getHeight(aString.substring(offset, offset + len)
				.toCharArray(), 0, len);
	}

	/**
	 * Returns the full height as soon as a descender appears; otherwise, and for an empty range,
	 * it returns baseline + 1.
	 */
	public int getHeight(char[] aCharArray, int offset, int len) {
		int stop = offset + len;
		for (int i = offset; i < stop; i++) {
			char ch = aCharArray[i];
			if (DECENDERS.indexOf(ch) != -1) {
				return height;
			}
		}
		return baseline + 1;
	}

	/**
	 * Each string takes one cell plus leading: three lines with height 10 and leading 1 give 33,
	 * the same total that the Vector form of drawString returns.
	 */
	public int getHeight(Vector aStringList) {
		return (height + leading) * aStringList.size();
	}

	public int getBaseline() {
		return baseline;
	}

	public int spaceWidth() {
		return space;
	}

	public int getLeading() {
		return leading;
	}

	public void setLeading(int aLeading) {
		leading = aLeading;
	}

	public int drawString(Graphics src, String aString, int x, int y, int layout) {
		return drawSubstring(src, aString, 0, aString.length(), x, y, layout);
	}

	/**
	 * Steps y by height + leading per string. A line is skipped when it lies wholly above 0 or
	 * starts at or below aHeight, but it still advances y. Returns the height of all lines.
	 */
	public int drawString(Graphics src, Vector aStringList, int x, int y,
			int aHeight, int layout) {
		int yPos = y;
		int lineHeight = height + leading;
		Enumeration e = aStringList.elements();
		while (e.hasMoreElements()) {
			String str = (String) e.nextElement();
			if (yPos + lineHeight >= 0 && yPos < aHeight) {
				drawSubstring(src, str.toCharArray(), 0, str.length(), x, yPos,
						layout);
			}
			yPos += lineHeight;
		}
		return (yPos - y);
	}

	/**
	 * Copies the range into a new array that starts at index 0; out-of-range arguments throw from
	 * substring.
	 */
	public int drawSubstring(Graphics src, String aString, int offset, int len,
			int x, int y, int layout) {
		return drawSubstring(src, aString.substring(offset, offset + len).toCharArray(),
				0, len, x, y, layout);
	}

	/**
	 * Each glyph resets the clip to the caller's saved clip and then narrows it to the glyph cell,
	 * so no glyph draws beyond the caller's clip. Returns the total advance.
	 */
	public int drawSubstring(Graphics src, char[] aCharArray, int offset,
			int len, int x, int y, int layout) {
		final int clipX = src.getClipX();
		final int clipY = src.getClipY();
		final int clipW = src.getClipWidth();
		final int clipH = src.getClipHeight();
		// HCENTER and RIGHT shift x by the measured width, while LEFT or no horizontal flag leaves
		// it as is. Centring uses integer division, so a width of 15 moves x left by 7.
		if ((layout & Graphics.HCENTER) != 0) {
			x -= substringWidth(aCharArray, offset, len) / 2;
		} else if ((layout & Graphics.RIGHT) != 0) {
			x -= substringWidth(aCharArray, offset, len);
		}
		// BOTTOM uses the height of this particular string, so text without descenders sits
		// baseline + 1 rows above y.
		if ((layout & Graphics.BOTTOM) != 0) {
			y -= getHeight(aCharArray, offset, len);
		} else if ((layout & Graphics.BASELINE) != 0) {
			y -= baseline;
		}

		int width = 0;
		final int stop = offset + len;
		for (int i = offset; i < stop; i++) {
			final char aChar = aCharArray[i];
			char ch = aChar;
			int xClip, xAccentClip, xWidth, xAccentWidth, yLine, yAccentLine, accent, accentOffset;
			accent = -1;
			accentOffset = 0;
			// A space advances by the full space width, with no border taken off.
			if (ch == ' ') {
				x += space;
				width += space;
			} else if (ch > ' ' && ch < 256) {
				if (ch >= 127) {
					// Maps each accented letter to a base glyph, an accent index into the seven
					// accent glyphs, and a horizontal nudge for the accent. The base glyphs match
					// charWidth's mapping, so measured and drawn widths agree.
					switch (ch) {
					case 161:
						ch = 129;
						break;
					case 191:
						ch = 130;
						break;
					case 192:
						ch = 65;
						accent = 0;
						accentOffset = 1;
						break;
					case 193:
						ch = 65;
						accent = 1;
						accentOffset = 1;
						break;
					case 194:
						ch = 65;
						accent = 2;
						accentOffset = 1;
						break;
					case 195:
						ch = 65;
						accent = 3;
						accentOffset = 1;
						break;
					case 196:
						ch = 65;
						accent = 6;
						accentOffset = 1;
						break;
					case 200:
						ch = 69;
						accent = 4;
						accentOffset = 1;
						break;
					case 201:
						ch = 69;
						accent = 1;
						accentOffset = 1;
						break;
					case 202:
						ch = 69;
						accent = 2;
						accentOffset = 1;
						break;
					case 204:
						ch = 69;
						accent = 4;
						accentOffset = 1;
						break;
					case 205:
						ch = 73;
						accent = 1;
						accentOffset = 0;
						break;
					case 206:
						ch = 73;
						accent = 2;
						accentOffset = -1;
						break;
					case 209:
						ch = 78;
						accent = 1;
						accentOffset = 1;
						break;
					case 210:
						ch = 79;
						accent = 4;
						accentOffset = 1;
						break;
					case 211:
						ch = 79;
						accent = 1;
						accentOffset = 1;
						break;
					case 212:
						ch = 79;
						accent = 2;
						accentOffset = 1;
						break;
					case 213:
						ch = 79;
						accent = 3;
						accentOffset = 1;
						break;
					case 214:
						ch = 79;
						accent = 6;
						accentOffset = 1;
						break;
					case 217:
						ch = 85;
						accent = 0;
						accentOffset = 1;
						break;
					case 218:
						ch = 85;
						accent = 1;
						accentOffset = 1;
						break;
					case 219:
						ch = 85;
						accent = 2;
						accentOffset = 1;
						break;
					case 220:
						ch = 85;
						accent = 6;
						accentOffset = 1;
						break;
					case 223:
						ch = 127;
						break;
					case 224:
						ch = 97;
						accent = 0;
						accentOffset = 1;
						break;
					case 225:
						ch = 97;
						accent = 1;
						accentOffset = 1;
						break;
					case 226:
						ch = 97;
						accent = 2;
						accentOffset = 1;
						break;
					case 227:
						ch = 97;
						accent = 3;
						accentOffset = 1;
						break;
					case 228:
						ch = 97;
						accent = 6;
						accentOffset = 1;
						break;
					case 231:
						ch = 128;
						break;
					case 232:
						ch = 99;
						accent = 4;
						accentOffset = 1;
						break;
					case 233:
						ch = 101;
						accent = 1;
						accentOffset = 1;
						break;
					case 234:
						ch = 101;
						accent = 2;
						accentOffset = 1;
						break;
					case 236:
						ch = 101;
						accent = 4;
						accentOffset = 1;
						break;
					case 237:
						ch = 105;
						accent = 1;
						accentOffset = 0;
						break;
					case 238:
						ch = 105;
						accent = 2;
						accentOffset = -1;
						break;
					case 239:
						ch = 100;
						accent = 1;
						accentOffset = 1;
						break;
					case 241:
						ch = 110;
						accent = 1;
						accentOffset = 1;
						break;
					case 242:
						ch = 110;
						accent = 4;
						accentOffset = 1;
						break;
					case 243:
						ch = 111;
						accent = 1;
						accentOffset = 1;
						break;
					case 244:
						ch = 111;
						accent = 2;
						accentOffset = 1;
						break;
					case 245:
						ch = 111;
						accent = 3;
						accentOffset = 1;
						break;
					case 246:
						ch = 111;
						accent = 6;
						accentOffset = 1;
						break;
					case 248:
						ch = 114;
						accent = 5;
						accentOffset = 1;
						break;
					case 249:
						ch = 117;
						accent = 5;
						accentOffset = 1;
						break;
					case 250:
						ch = 117;
						accent = 1;
						accentOffset = 1;
						break;
					case 251:
						ch = 117;
						accent = 2;
						accentOffset = 1;
						break;
					case 252:
						ch = 117;
						accent = 6;
						accentOffset = 1;
						break;
					case 352:
						ch = 83;
						accent = 4;
						accentOffset = 1;
						break;
					case 353:
						ch = 115;
						accent = 4;
						accentOffset = 1;
						break;
					case 381:
						ch = 90;
						accent = 4;
						accentOffset = 1;
						break;
					case 382:
						ch = 122;
						accent = 4;
						accentOffset = 1;
						break;
					default:
						ch = 46;
					}
					// Only an emea font has the extra glyphs 127..130; other fonts use '.'.
					if (ch >= 127 && !emea) {
						ch = 46;
					}
				}
				xClip = this.offset[ch - 33];
				xWidth = this.offset[ch - 33 + 1] - xClip;
				// Accent k is bounded by offset[98 + k] and offset[99 + k]; a non-emea font gets 0
				// for both values.
				xAccentClip = emea ? this.offset[98 + accent] : 0;
				xAccentWidth = emea ? this.offset[98 + accent + 1] - xAccentClip : 0;
				yLine = yAccentLine = 0;
				// In a multi-row image, each full 128 pixels of position moves one row down: 250
				// becomes column 122 on row 1.
				if (lines != 0) {
					while (xClip >= 128) {
						xClip -= 128;
						yLine++;
					}
					while (xAccentClip >= 128) {
						xAccentClip -= 128;
						yAccentLine++;
					}
				}
				src.setClip(clipX, clipY, clipW, clipH);
				// An accented i is clipped one row lower, so the top row of its cell, where the
				// accent goes, is not drawn.
				if (ch == 'i' && accent >= 0) {
					src.clipRect(x, y+1, xWidth, height-1);
				}
				else
					src.clipRect(x, y, xWidth, height);
				// Drawing the image at x - xClip, raised by yLine rows, puts the glyph at (x, y)
				// inside the clip.
				src.drawImage(font, x - xClip, y - (yLine * height),
						Graphics.TOP | Graphics.LEFT);
				// A glyph that runs past column 128 continues at the start of the next row. With
				// xClip 122 and width 10, its last 4 columns come from row yLine + 1 and are drawn
				// at x + 6.
				if (lines != 0 && xClip + xWidth > 128) {
					src.drawImage(font, x + (128 - xClip), y
							- ((yLine + 1) * height), Graphics.TOP
							| Graphics.LEFT);
				}
				// The accent gets its own clip starting one pixel above the cell. The clip is
				// widened by accentOffset, and the accent is drawn accentOffset pixels to the
				// right, or to the left when that value is negative.
				if (accent >= 0) {
					src.setClip(clipX, clipY, clipW, clipH);
					// Accent 6 gets one extra pixel of clip width.
					xAccentWidth = accent == 6 ? xAccentWidth + 1
							: xAccentWidth;

					if (ch == 'i' && accent >= 0) {
						if (ch == '\u00ef')
							src.clipRect(x + 2, y - 1, xAccentWidth
									+ accentOffset, height);
						else
							src.clipRect(x - 1, y - 1, xAccentWidth
									+ accentOffset, height);
					}
					else
						src.clipRect(x, y - 1, xAccentWidth + accentOffset,
								height);

					src.drawImage(font, x - xAccentClip + accentOffset, y
							- (yAccentLine * height) - 1, Graphics.TOP
							| Graphics.LEFT);
				}

				// Only the base glyph's width, less border, moves the pen; the accent adds
				// nothing.
				x += xWidth - border;
				width += xWidth - border;
			}
		}
		// Restores the caller's clip, which the per-glyph clipping changed.
		src.setClip(clipX, clipY, clipW, clipH);
		return width;
	}

	/**
	 * Adds slope pixels per character, matching drawSubstringSlope, which moves y once per
	 * character.
	 */
	public int getHeightSlope(String aString, int slope) {
		int strLength = aString.length();
		return (getHeight(aString, 0, strLength) + (slope * strLength));
	}

	public int drawStringSlope(Graphics src, String aString, int x, int y,
			int layout, int slope) {
		return drawSubstringSlope(src, aString, 0, aString.length(), x, y,
				layout, slope);
	}

	/**
	 * Only glyphs 33..126 are drawn, without accents, and y moves by slope after every character,
	 * including spaces and undrawn ones. The layout anchors use the flat width and height.
	 */
	public int drawSubstringSlope(Graphics src, String aString, int offset,
			int len, int x, int y, int layout, int slope) {
		final int clipX = src.getClipX();
		final int clipY = src.getClipY();
		final int clipW = src.getClipWidth();
		final int clipH = src.getClipHeight();
		if ((layout & Graphics.HCENTER) != 0) {
			x -= substringWidth(aString, offset, len) / 2;
		} else if ((layout & Graphics.RIGHT) != 0) {
			x -= substringWidth(aString, offset, len);
		}
		if ((layout & Graphics.BOTTOM) != 0) {
			y -= getHeight(aString, offset, len);
		} else if ((layout & Graphics.BASELINE) != 0) {
			y -= baseline;
		}

		int width = 0;
		char[] array = aString.substring(offset, offset + len).toCharArray();
		for (int i = 0; i < len; i++) {
			char ch = array[i];
			if (ch == ' ') {
				x += space;
				width += space;
			} else if (ch > ' ' && ch < 127) {
				int xClip = this.offset[ch - 33];
				int xWidth = this.offset[ch - 33 + 1] - xClip;
				int yLine = 0;
				if (lines != 0) {
					while (xClip >= 128) {
						xClip -= 128;
						yLine++;
					}
				}

				src.setClip(clipX, clipY, clipW, clipH);
				src.clipRect(x, y, xWidth, height);
				src.drawImage(font, x - xClip, y - (yLine * height),
						Graphics.TOP | Graphics.LEFT);
				if (lines != 0 && xClip + xWidth > 128) {
					src.drawImage(font, x + (128 - xClip), y
							- ((yLine + 1) * height), Graphics.TOP
							| Graphics.LEFT);
				}

				x += xWidth - border;
				width += xWidth - border;
			}

			// The first glyph sits at the anchored y and the n-th at y + (n-1)*slope.
			y += slope;
		}

		src.setClip(clipX, clipY, clipW, clipH);
		return width;
	}

	/**
	 * Draws downwards, treating offset entries as rows of the glyph image. Each clip is the cell
	 * height wide and one glyph tall. Only codes 33..126 are drawn, and the 128-pixel row layout
	 * is not applied. The local height is the running total and shadows the field.
	 */
	public int drawStringVRight(Graphics src, String aString, int x, int y) {
		final int clipX = src.getClipX();
		final int clipY = src.getClipY();
		final int clipW = src.getClipWidth();
		final int clipH = src.getClipHeight();

		char[] array = aString.toCharArray();
		int len = array.length;
		int height = 0;
		for (int i = 0; i < len; i++) {
			char ch = array[i];
			if (ch == ' ') {
				y += space;
				height += space;
			} else if (ch > ' ' && ch < 127) {
				// Drawing at y - yClip puts the glyph's top row at the pen.
				int yClip = offset[ch - 33];
				int yWidth = offset[ch - 33 + 1] - yClip;

				src.setClip(clipX, clipY, clipW, clipH);
				src.clipRect(x, y, this.height, yWidth);
				src.drawImage(font, x, y - yClip, Graphics.TOP
						| Graphics.LEFT);

				y += yWidth - border;
				height += yWidth - border;
			}
		}

		src.setClip(clipX, clipY, clipW, clipH);
		return height;
	}

	/**
	 * Draws upwards from y, for an image whose glyph boundaries are counted up from its bottom
	 * edge. Returns how far y moved.
	 */
	public int drawStringVLeft(Graphics src, String aString, int x, int y) {
		final int clipX = src.getClipX();
		final int clipY = src.getClipY();
		final int clipW = src.getClipWidth();
		final int clipH = src.getClipHeight();

		int fontImgHeight = font.getHeight();

		char[] array = aString.toCharArray();
		int len = array.length;
		int height = 0;
		for (int i = 0; i < len; i++) {
			char ch = array[i];
			if (ch == ' ') {
				y -= space;
				height += space;
			} else if (ch > ' ' && ch < 127) {
				// Glyph c occupies image rows fontImgHeight - offset[c-32] to fontImgHeight -
				// offset[c-33]. Drawing at y - yClip puts its lower end at y, and the clip covers
				// the yWidth rows just above y.
				int yClip = fontImgHeight - offset[ch - 33];
				int yWidth = offset[ch - 33 + 1] - offset[ch - 33];

				src.setClip(clipX, clipY, clipW, clipH);
				src.clipRect(x, y - yWidth, this.height, yWidth);
				src.drawImage(font, x, y - yClip, Graphics.TOP
						| Graphics.LEFT);

				y -= yWidth - border;
				height += yWidth - border;
			}
		}

		src.setClip(clipX, clipY, clipW, clipH);
		return height;
	}

	/**
	 * Splits text into lines no wider than aWidth, measured as charWidth less border. A line
	 * breaks at a newline, at the last space before the limit, or mid-word when it has no space.
	 * Null or empty input gives an empty Vector.
	 */
	public Vector wrap(String aString, int aWidth) {
		Vector result = new Vector();
		int strLength = (aString == null) ? 0 : aString.length();
		int charStart, charEnd, subStringLen;
		if (strLength == 0) {
			return result;
		}
		char[] array = aString.toCharArray();
		// Short text with no newline that fits is returned whole, without scanning.
		if (strLength < 64 && aString.indexOf(10) == -1) {
			if (substringWidth(array, 0, strLength) <= aWidth) {
				result.addElement(aString);
				return result;
			}
		}
		for (charStart = charEnd = 0;;) {
			char c;
			int lineWidth;
			for (lineWidth = 0, subStringLen = 1;;) {
				// Reaching the end emits the remaining characters as the last line.
				if ((charStart + subStringLen - 1) >= strLength) {
					if (charStart < strLength) {
						result.addElement(new String(array, charStart,
								strLength - charStart));
					}
					return result;
				}
				c = array[charStart + subStringLen - 1];
				lineWidth += charWidth(c) - border;
				// A newline at the start of a line gives an empty string, so blank lines are kept.
				if (c == '\n') {
					charEnd = charStart + subStringLen - 1;
					// skip the spaces that follow the line break
					for (charEnd++; charEnd < strLength; charEnd++) {
						if (array[charEnd] != ' ') {
							break;
						}
					}
					result.addElement(new String(array, charStart,
							subStringLen - 1));
					break;
				} else if (lineWidth < aWidth) {
					// The line grows only while its width stays below aWidth; reaching aWidth
					// exactly ends it.
					subStringLen++;
					continue;
				}
				// break the line at the last space, if there is one
				for (charEnd = (charStart + subStringLen - 1); charEnd > charStart; charEnd--) {
					if (array[charEnd] == ' ') {
						break;
					}
				}
				// The backward search starts at the character that ended the line and stops at
				// charStart + 1. With 4-pixel advances and aWidth 20, "aaaa bbbb" reaches 20 at
				// the space, emits "aaaa" and starts the next line at the first b.
				if (array[charEnd] == ' ') {
					result.addElement(new String(array, charStart, charEnd
							- charStart));
					// Only the single space at the break is dropped; any further spaces begin the
					// next line.
					charEnd++;
					break;
				}
				// With no space to break at, the line is cut before the character that made it too
				// wide, but keeps at least one character.
				charEnd = charStart + Math.max(subStringLen - 1, 1);
				result.addElement(new String(array, charStart, charEnd
						- charStart));
				break;
			}
			// charEnd is always past charStart here, so every pass makes progress and the loop
			// ends.
			charStart = charEnd;
		}
	}

	/**
	 * Overwrites RGB palette entries in the PNG bytes and rewrites the PLTE chunk's CRC to match.
	 * A fill of 0xFF8800, for example, writes bytes FF, 88, 00; bits above the low 24 are ignored.
	 */
	private void updatePalette(byte[] pngBytes, int palleteChunk,
			int aabbccOffset, int aHexColor, int ddeeffOffset,
			int aHexStrokeColor) {
		// PLTE
		int chunkLength = ((pngBytes[palleteChunk] & 0xff) << 24)
				| ((pngBytes[palleteChunk + 1] & 0xff) << 16)
				| ((pngBytes[palleteChunk + 2] & 0xff) << 8)
				| (pngBytes[palleteChunk + 3] & 0xff);

		pngBytes[aabbccOffset] = (byte) (aHexColor >> 16);
		pngBytes[aabbccOffset + 1] = (byte) (aHexColor >> 8);
		pngBytes[aabbccOffset + 2] = (byte) (aHexColor);

		// A negative stroke colour, such as the -1 passed by the short constructor, leaves the
		// stroke entry unchanged.
		if (ddeeffOffset > 0 && aHexStrokeColor >= 0) {
			pngBytes[ddeeffOffset] = (byte) (aHexStrokeColor >> 16);
			pngBytes[ddeeffOffset + 1] = (byte) (aHexStrokeColor >> 8);
			pngBytes[ddeeffOffset + 2] = (byte) (aHexStrokeColor);
		}

		// CRC
		int crc = crc(pngBytes, palleteChunk + 4, chunkLength + 4);
		// A chunk is a 4-byte length, a 4-byte type, the data and then the CRC. The CRC covers the
		// type and data, chunkLength + 4 bytes after the length, and is stored right after the
		// data, big-endian.
		int crcPos = palleteChunk + 8 + chunkLength;
		pngBytes[crcPos] = (byte) (crc >> 24);
		pngBytes[crcPos + 1] = (byte) (crc >> 16);
		pngBytes[crcPos + 2] = (byte) (crc >> 8);
		pngBytes[crcPos + 3] = (byte) (crc);
	}

	/* Table of CRCs of all 8-bit messages. */
	private static final int[] CRC_TABLE = new int[256];

	/* Make the table for a fast CRC. */
	static {
		// Builds the reflected CRC-32 table with polynomial 0xEDB88320, the one PNG uses. Each
		// entry is its index shifted through eight bit steps.
		for (int index = 0; index < 256; index++) {
			int value = index;
			for (int bit = 0; bit < 8; bit++) {
				if ((value & 1) != 0) {
					value = 0xedb88320 ^ (value >>> 1);
				} else {
					value >>>= 1;
				}
				CRC_TABLE[index] = value;
			}
		}
	}

	/*
	 * Computes the CRC-32 of buf[offset..offset+len-1].
	 */
	private int crc(byte[] buf, int offset, int len) {
		// Starting from all ones and inverting the result gives, with the table, the CRC-32 used
		// in PNG chunk checks.
		int crcValue = 0xffffffff;
		while (--len >= 0) {
			crcValue = CRC_TABLE[(crcValue ^ buf[offset++]) & 0xff]
					^ (crcValue >>> 8);
		}
		return ~crcValue;
	}
}
