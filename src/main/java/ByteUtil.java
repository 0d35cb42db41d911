public final class ByteUtil{
	
	/**
	 * Reads a 32-bit big-endian integer from the given byte array.
	 */
	public static final int readInt(int offset, byte[] data){
		// & 0xFF removes byte sign extension. Bytes 00 00 0B B8 read as 3000.
		return ((data[offset] & 0xFF) << 24) +
			((data[offset + 1] & 0xFF) << 16) + 
			((data[offset + 2] & 0xFF) << 8) +
			(data[offset + 3] & 0xFF);
	}

	/**
	 * Writes a 32-bit big-endian integer into the given byte array.
	 */
	public static final int writeInt(int value, int offset, byte[] data){
		data[offset] = (byte)((value & 0xFF000000) >> 24);
		data[offset + 1] = (byte)((value & 0x00FF0000) >> 16);
		data[offset + 2] = (byte)((value & 0x0000FF00) >> 8);
		data[offset + 3] = (byte)(value & 0x000000FF);
		// Returns the next offset so writes can be chained.
		return offset + 4;
	}
	
} // ByteUtil
