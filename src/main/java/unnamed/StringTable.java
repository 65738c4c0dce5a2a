package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class StringTable {
    // ---------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------

    private static int 		stringCount;  				// number of in-memory strings
    private static byte[][] stringData;  				// raw byte data for lazily-loaded strings
    private static String[] strings;  					// fully loaded string array
    /**
     * A value of -1 is not a valid index, so the cache can never match straight after load.
     */
    private static int 		cachedIndex;  				// cache index, set to -1 by load
    private static String 	cachedString;  				// cache: last decoded lazy string

    // ---------------------------------------------------------------
    // Load — parses the /t resource
    // file layout:
    //   entry count (u8), then one u16 offset from file start per entry
    //   in-memory string count (u8)
    //   length mode (u8)  1=u8 length prefix, else u16
    //   lazy count + 1 (u8)
    //   at the selected entry's offset:
    //     in-memory strings (length prefix, UTF-8 bytes)
    //     lazy count * u16 offsets
    //     lazy count * (u16 size, size bytes data)
    // ---------------------------------------------------------------

    public static final void load(int targetIndex) {
        try {
            int targetOffset = 0;
            DataInputStream stream 	= new DataInputStream(StringTable.class.getResourceAsStream("/t"));

            int entryCount 			= stream.readUnsignedByte();

            for (int i = 0; i < entryCount; i++) {
                int entryOffset 	= stream.readUnsignedShort();
                if (i == targetIndex) targetOffset = entryOffset;
            }

            stringCount 			= stream.readUnsignedByte();
            int encodingMode 		= stream.readUnsignedByte();
            // The stored byte is lazy count plus one, so a byte of 1 means no lazy strings.
            int lazyCount			= stream.readUnsignedByte() - 1;
            stringData 				= new byte[lazyCount + 1][];

            int[] 		lazyOffsets = new int[lazyCount + 1];

            strings 				= new String[stringCount];
            cachedIndex 			= -1;

            // After the header has been read the stream is 4 + 2*entryCount bytes in; for example
            // 3 entries put it at 10, so skipping offset-10 reaches the entry.
            stream.skipBytes(targetOffset - (4 + (entryCount << 1)));
            for(int i = 0; i < stringCount; i++) {
                int length;
                if (encodingMode == 1) {
                    length = stream.readUnsignedByte();
                } else {
                    length = stream.readUnsignedShort();
                }
                byte[] data = new byte[length];
                stream.readFully(data);
                strings[i] = new String(data,"UTF-8");
            }

            // The lazy offsets are read only to move the stream forward; the data blocks follow
            // straight after them.
            for (int i = 0; i < (lazyCount); i++) {
                lazyOffsets[i] = stream.readUnsignedShort();
            }

            for(int i = 0; i < (lazyCount); i++) {
                int dataLength 		= stream.readUnsignedShort();
                stringData[i] 		= new byte[dataLength];
                stream.readFully(stringData[i]);
            }

        } catch(Exception e) {}
    }

    // ---------------------------------------------------------------
    // Access
    // ---------------------------------------------------------------

    public static final String getString(int index) {
        // Indexes at or above stringCount are lazy; for example with 40 in-memory strings, index
        // 42 decodes stringData[2].
        if (index >= stringCount) {
            if (cachedIndex == index) return cachedString;
            try {
                // The cache compares only cachedIndex, which this assignment never changes, so a
                // lazy string is decoded again on every call.
                return cachedString = new String(stringData[index - stringCount],"UTF-8");
            } catch (Exception e) {}
            // Reached only when decoding throws, including an index past the lazy data.
            return "txterror";
        }
        return strings[index];
    }
}
