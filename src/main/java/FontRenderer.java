/*
 * Draws one line of bitmap text from a glyph sheet read out of a resource. Each character is
 * mapped to a glyph index, the widths are summed, and the glyph pixels are copied row by row into
 * an 8-row ARGB buffer maxWidth wide, which drawRGB then blits. The buffer and the per-character
 * arrays are reused on every call, and text that is too long or too wide is silently not drawn.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class FontRenderer{

	public int maxWidth;
	public int maxChars;
	public int[] pixelBuffer;
	public byte[] glyphData;
	public short[] charIndices;
	public byte[] charWidths;
	public int pixelCount;

	/**
	 * Start column of each glyph in the sheet; a glyph's width is the next entry minus its own.
	 * The last entry, 259, is the sheet's row stride, and 8 rows * 259 = 2072 bytes is exactly the
	 * buffer read in the constructor.
	 */
	public static final short[] glyphOffsets = {
		0, 2, 2, 10, 16, 16, 16, 16,
		16, 16, 20, 26, 28, 33, 35, 39,
		44, 47, 52, 57, 62, 67, 72, 77,
		82, 87, 89, 89, 94, 94, 94, 94,
		94, 99, 104, 109, 114, 119, 124, 129,
		134, 136, 141, 146, 151, 157, 163, 168,
		173, 178, 183, 188, 193, 198, 204, 210,
		216, 221, 226, 226, 226, 226, 226, 232,
		237, 242, 247, 252, 254, 259
	};

	public FontRenderer(String resource, int maxWidth){
		this.maxWidth = maxWidth;
		// At most one character per 3 pixels of width, which bounds charIndices and charWidths.
		maxChars = this.maxWidth / 3;
		pixelCount = 8 * this.maxWidth;
		pixelBuffer = new int[pixelCount];
		charIndices = new short[maxChars];
		charWidths = new byte[maxChars];
		charWidths[0] = 0;
		byte[] data = new byte[2072];
		try{
			InputStream in =
				getClass().getResourceAsStream(resource);
			int total = 0;
			int read;
			// Reads until the 2072-byte buffer is full or the stream ends; any exception leaves
			// the remaining bytes zero.
			do{
				read = in.read(data, total, data.length - total);
				total += read;
			}while(read != -1 && total < data.length);
			in.close();
		}catch(Exception e){}
		glyphData = data;
	}

	/**
	 * Indices above 93 are folded onto the extra glyph slots 63..68, and any other index becomes
	 * glyph 0.
	 */
	public final short remapChar(short c){
		switch(c){
		case 166: return 63;
		case 181: return 64;
		case 187: return 65;
		case 253: return 66;
		case 271: return 67;
		case 317: return 68;
		default:  return 0;
		}
	}

	public final void drawText(Graphics g, int color, String text,
			int x, int y, int flags){
		if(text == null || text == ""){
			return;
		}
		int length = text.length();
		int col = 0;
		if(length > maxChars){
			return;
		}
		int totalWidth = 0;
		for(int i = 0; i < length; i++){
			// Index 0 is '!', so a space becomes -1 and is drawn as a 3-pixel gap.
			charIndices[i] =
				(short)(text.charAt(i) - '!');
			if(charIndices[i] == -1){
				charWidths[i] = 3;
				totalWidth += 3;
			}else{
				if(charIndices[i] > 93){
					charIndices[i] = remapChar(charIndices[i]);
				}
				charWidths[i] =
					(byte)(glyphOffsets[charIndices[i] + 1]
						- glyphOffsets[charIndices[i]]);
				totalWidth += charWidths[i] + 1;
			}
		}
		// Removes the 1-pixel gap counted after the last glyph.
		totalWidth--;
		if(totalWidth > maxWidth){
			return;
		}
		// Anchor bits as in Graphics: 1 (HCENTER) centres, 8 (RIGHT) right-aligns, and 0x20
		// (BOTTOM) lifts the text by its 8-pixel height.
		if((flags & 1) != 0){
			x -= totalWidth >> 1;
		}else if((flags & 8) != 0){
			x -= totalWidth;
		}
		if((flags & 0x20) != 0){
			y -= 8;
		}
		for(int i = 0; i < length; i++){
			if(charIndices[i] == -1){
				for(int row = col;
					row < pixelCount; row += maxWidth){
					pixelBuffer[row] = 0;
					pixelBuffer[row + 1] = 0;
					pixelBuffer[row + 2] = 0;
				}
				col += 3;
			}else{
				int row = col;
				int srcOffset = glyphOffsets[charIndices[i]];
				while(row < pixelCount){
					int rowEnd = row + charWidths[i];
					int dst = row;
					int src = srcOffset;
					while(dst < rowEnd){
						// Sheet byte 1 takes the caller's colour and 2 a fixed outline colour;
						// anything else writes 0, which drawRGB treats as transparent because
						// alpha processing is on.
						if(glyphData[src] == 1){
							pixelBuffer[dst] = color;
						}else if(glyphData[src] == 2){
							pixelBuffer[dst] = -13426176;
						}else{
							pixelBuffer[dst] = 0x000000;
						}
						dst++;
						src++;
					}
					row += maxWidth;
					srcOffset += 259;
				}
				col += charWidths[i];
				for(int row2 = col;
					row2 < pixelCount; row2 += maxWidth){
					pixelBuffer[row2] = 0;
				}
				col++;
			}
		}
		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();
		// The translation is cleared and added back into the coordinates, so the blit still lands
		// at x, y in the caller's translated space; the translation is then restored.
		g.translate(-translateX, -translateY);
		g.drawRGB(pixelBuffer, 0,
			maxWidth, x + translateX, y + translateY,
			totalWidth, 8, true);
		g.translate(translateX, translateY);
	} // drawText

} // FontRenderer
