/*
 * Computes the standard reflected CRC-32 of a byte range. The 256-entry lookup table is built on
 * the first call and reused on later calls.
 */
package unnamed;

final class Crc32Util {
    private static int[] crcTable;

    static int crc32(byte[] data, int offset, int length) {
        int end = length;
        int start = offset;
        byte[] buf = data;
        int crc = -1;
        if(crcTable == null){
            crcTable = new int[256];
            for(int n = 0; n < 256; ++n){
                int c = n;
                for(int k = 0; k < 8; ++k){
                    if((c & 1) == 1){
                        c = 0xEDB88320 ^ (c >>> 1);
                    }else{
                        c >>>= 1;
                    }
                }
                crcTable[n] = c;
            }
        }
        // The loop covers offset through offset+length-1. The local named end holds the length,
        // not an end index.
        for(int pos = start; pos < end + start; ++pos){
            crc = crcTable[(crc ^ buf[pos]) & 0xFF] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
