import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/*
	PNG Picture loading class
	Loads a PNG resource and can replace palette entries before the image is created
*/

public class PngImage {
	
	private static boolean crcTableReady = false;
	private static int [] crcTable = new int [256];

	protected byte[] pngData = null;
	protected int pngLength = 0;
	protected int paletteOffset = 0, paletteLength = 0;
	protected int headerOffset = 0, headerLength = 0;

	// Load a PNG image and replace palette colors.
	// paletteList holds 4 bytes per entry: palette index, red, green, blue;
	// pastOffsets is the number of entries.
	PngImage(String resourceName, byte[] paletteList, int pastOffsets) {
	
		// The first pass walks the chunks to find the total length and the chunk offsets. The
		// second pass reads exactly that many bytes into pngData.
		try {

			// Open the resource for reading
			InputStream instream = resourceName.getClass().getResourceAsStream(resourceName);
			DataInputStream inputData = new DataInputStream(instream);
			
			pngLength = 8;	// Size of PNG header
			
			// Skip 8-byte PNG header
			inputData.skipBytes(8);
			
			// Begin chunk reading
			int cuType;
			
			do {
			
				int cChunkSize = inputData.readInt();	// Get length
				
				// Get the chunk type
				cuType = inputData.readInt();
				
				// Set PLTE offset
				if (0x504c5445 == cuType) {
	
					// The chunk's 4-byte length and 4-byte type come before its data, so the data
					// starts 8 bytes in.
					paletteOffset = pngLength + 8;
					paletteLength = cChunkSize;
				}

				// Set IDAT offset
				if (0x49444154 == cuType) {
	
					headerOffset = pngLength + 8;
					headerLength = cChunkSize;
				}
				
				// Skip this chunk's data
				pngLength += (cChunkSize + 12);
				// Each chunk takes its data size plus 12 bytes. A 13-byte IHDR at offset 8 puts
				// the next chunk at 33.
				inputData.skipBytes(cChunkSize + 4);	// Skip data and CRC
			
			} while (0x49454e44 != cuType);	// Loop until the IEND chunk
	
			inputData.close();
			
			// Now we know how much to read
			pngData = new byte [pngLength];
			InputStream bgInput = resourceName.getClass().getResourceAsStream(resourceName);
			DataInputStream bgData = new DataInputStream(bgInput);
			// Read the file
			bgData.readFully(pngData, 0, pngLength);
			bgData.close();
			
		} catch (IOException ex) {
	
			String errString = "ERROR while reading PNG " + resourceName + ":" + ex + "\n";
	
			System.err.print(errString);
	
		} catch (Exception ex) {
			
			String errString = "Error reading file: " + resourceName + "\n" + ex + "\n" + ex.getMessage() + "\n";
			
			System.err.print(errString);
		}
		
		// The PNG CRC covers the chunk type and data, so it is recomputed starting at the type, 4
		// bytes before the data. Without this, palette edits leave a mismatched CRC.
		if (0 != paletteOffset) {
			
			if (null != paletteList) {
				
				// Each palette entry is 3 bytes. In a 48-byte palette, index 15 fits and index 16
				// is rejected. The first bad index stops all remaining replacements.
				for (int cuNum = 0; cuNum < pastOffsets; cuNum++)
					if ((paletteList[cuNum * 4] & 0xFF) * 3 + 3 > paletteLength) {
						
						System.err.print("\nWarning: Tried setting non-existent palette entry in " + resourceName + "\n");
						break;
					
					} else {
						
						int cuOffset = (paletteList[cuNum * 4] & 0xFF) * 3 + paletteOffset;
	
						pngData[cuOffset] = paletteList[cuNum * 4 + 1];
						pngData[cuOffset + 1] = paletteList[cuNum * 4 + 2];
						pngData[cuOffset + 2] = paletteList[cuNum * 4 + 3];
					}
			}
			
			// Update the PLTE chunk's CRC
			int crc = computeCrc(pngData, paletteOffset - 4, 4 + paletteLength);
			// Stored big-endian right after the chunk data, where PNG keeps the chunk CRC.
			pngData[paletteOffset + paletteLength] = (byte)((crc >> 24) & 0xFF);
			pngData[paletteOffset + paletteLength + 1] = (byte)((crc >> 16) & 0xFF);
			pngData[paletteOffset + paletteLength + 2] = (byte)((crc >> 8) & 0xFF);
			pngData[paletteOffset + paletteLength + 3] = (byte)(crc & 0xFF);
		}
	}

	public static void flushCache() {
		
	}
	
	// Return image as an Image object
	public Image toImage() {

		// Null when loading failed. Each call creates a new Image.
		if (null == pngData) return null;
		else
			return Image.createImage(pngData, 0, pngLength);
	}
	
	/**
	 * CRC-32 table built from the reflected polynomial 0xEDB88320.
	 */
	private static void buildCrcTable() {
		
		int c;
	
		for(int n = 0; n < 256; n++) {
			
			c = n;
			
			for(int k = 0; k < 8; k++)
				if((c & 1) == 1) {
					
					c = 0xEDB88320 ^ (c >>> 1);
				} else {
					
					c = c >>> 1;
				}
			
			crcTable[n] = c;
		}

		crcTableReady = true;
	}
	
	// Calculate CRC
	private static int computeCrc(byte[] data, int offset, int length) {
		
		// The table is built on the first call only.
		if (!crcTableReady) buildCrcTable();
		
		// Starts at all ones and XORs the result with all ones, as CRC-32 requires.
		int c = 0xFFFFFFFF;
		int n = offset;
		
		for(; n < offset + length; n++)
			c = crcTable[(c ^ data[n]) & 0xFF] ^ (c >>> 8);
		
		return c ^ 0xFFFFFFFF;
	}
}
