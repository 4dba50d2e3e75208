/*
 * Holds a fixed table of 30 symbol versions, each pairing a symbol size, a data region size and an
 * error-correction block layout. The total codeword count of each version is derived once, at
 * construction. Versions 1 to 24 are square, with rows equal to columns; versions 25 to 30 are
 * rectangular. The table is built in a static initializer, so it is complete before any caller
 * reads VERSIONS, and VERSIONS[i] holds the entry whose versionNumber is i + 1.
 */
package qrcode;

import codeword.ECB;

import errorcorrection.ECBlocks;

public final class Version {
    /**
     * Look up by versionNumber minus one; for example, VERSIONS[9] is version 10 with a 32 by 32
     * symbol.
     */
    public static final Version[] VERSIONS;
    public final int versionNumber;
    public final int symbolSizeRows;
    public final int symbolSizeColumns;
    /**
     * Data region sizes are stored as given, not derived from the symbol size: from version 10 on,
     * the listed region is smaller than the symbol, e.g. 14 by 14 inside 32 by 32.
     */
    public final int dataRegionSizeRows;
    public final int dataRegionSizeColumns;
    public final ECBlocks ecBlocks;
    public final int totalCodewords;

    static {
        VERSIONS = new Version[30];
        VERSIONS[0] = new Version(1, 10, 10, 8, 8, new ECBlocks(5, new ECB(1, 3, 5)));
        VERSIONS[1] = new Version(2, 12, 12, 10, 10, new ECBlocks(7, new ECB(1, 5, 5)));
        VERSIONS[2] = new Version(3, 14, 14, 12, 12, new ECBlocks(10, new ECB(1, 8, 5)));
        VERSIONS[3] = new Version(4, 16, 16, 14, 14, new ECBlocks(12, new ECB(1, 12, 5)));
        VERSIONS[4] = new Version(5, 18, 18, 16, 16, new ECBlocks(14, new ECB(1, 18, 5)));
        VERSIONS[5] = new Version(6, 20, 20, 18, 18, new ECBlocks(18, new ECB(1, 22, 5)));
        VERSIONS[6] = new Version(7, 22, 22, 20, 20, new ECBlocks(20, new ECB(1, 30, 5)));
        VERSIONS[7] = new Version(8, 24, 24, 22, 22, new ECBlocks(24, new ECB(1, 36, 5)));
        VERSIONS[8] = new Version(9, 26, 26, 24, 24, new ECBlocks(28, new ECB(1, 44, 5)));
        VERSIONS[9] = new Version(10, 32, 32, 14, 14, new ECBlocks(36, new ECB(1, 62, 5)));
        VERSIONS[10] = new Version(11, 36, 36, 16, 16, new ECBlocks(42, new ECB(1, 86, 5)));
        VERSIONS[11] = new Version(12, 40, 40, 18, 18, new ECBlocks(48, new ECB(1, 114, 5)));
        VERSIONS[12] = new Version(13, 44, 44, 20, 20, new ECBlocks(56, new ECB(1, 144, 5)));
        VERSIONS[13] = new Version(14, 48, 48, 22, 22, new ECBlocks(68, new ECB(1, 174, 5)));
        VERSIONS[14] = new Version(15, 52, 52, 24, 24, new ECBlocks(42, new ECB(2, 102, 5)));
        VERSIONS[15] = new Version(16, 64, 64, 14, 14, new ECBlocks(56, new ECB(2, 140, 5)));
        VERSIONS[16] = new Version(17, 72, 72, 16, 16, new ECBlocks(36, new ECB(4, 92, 5)));
        VERSIONS[17] = new Version(18, 80, 80, 18, 18, new ECBlocks(48, new ECB(4, 114, 5)));
        VERSIONS[18] = new Version(19, 88, 88, 20, 20, new ECBlocks(56, new ECB(4, 144, 5)));
        VERSIONS[19] = new Version(20, 96, 96, 22, 22, new ECBlocks(68, new ECB(4, 174, 5)));
        VERSIONS[20] = new Version(21, 104, 104, 24, 24, new ECBlocks(56, new ECB(6, 136, 5)));
        VERSIONS[21] = new Version(22, 120, 120, 18, 18, new ECBlocks(68, new ECB(6, 175, 5)));
        VERSIONS[22] = new Version(23, 132, 132, 20, 20, new ECBlocks(62, new ECB(8, 163, 5)));
        // Version 24 is the only entry with two block groups; its ECBlocks starts empty and its
        // ecCodewords and blocks fields are set by hand.
        ECB[] blocks24 = {new ECB(8, 156, 5), new ECB(2, 155, 5)};
        ECBlocks ecBlocks24 = new ECBlocks();
        ecBlocks24.ecCodewords = 62;
        ecBlocks24.blocks = blocks24;
        VERSIONS[23] = new Version(24, 144, 144, 22, 22, ecBlocks24);
        VERSIONS[24] = new Version(25, 8, 18, 6, 16, new ECBlocks(7, new ECB(1, 5, 5)));
        VERSIONS[25] = new Version(26, 8, 32, 6, 14, new ECBlocks(11, new ECB(1, 10, 5)));
        VERSIONS[26] = new Version(27, 12, 26, 10, 24, new ECBlocks(14, new ECB(1, 16, 5)));
        VERSIONS[27] = new Version(28, 12, 36, 10, 16, new ECBlocks(18, new ECB(1, 22, 5)));
        VERSIONS[28] = new Version(29, 16, 36, 14, 16, new ECBlocks(24, new ECB(1, 32, 5)));
        VERSIONS[29] = new Version(30, 16, 48, 14, 22, new ECBlocks(28, new ECB(1, 49, 5)));
    }

    public Version(int versionNumber, int symbolSizeRows, int symbolSizeColumns, int dataRegionSizeRows, int dataRegionSizeColumns, ECBlocks ecBlocks) {
        this.versionNumber = versionNumber;
        this.symbolSizeRows = symbolSizeRows;
        this.symbolSizeColumns = symbolSizeColumns;
        this.dataRegionSizeRows = dataRegionSizeRows;
        this.dataRegionSizeColumns = dataRegionSizeColumns;
        this.ecBlocks = ecBlocks;
        // Each block group adds its count times the sum of its data codewords and the shared
        // ecCodewords, and the groups are summed. For example, a group with count 2, 10 data
        // codewords and ecCodewords 7 adds 2 * (10 + 7) = 34.
        int ecCodewords = ecBlocks.ecCodewords;
        ECB[] blocks = (ECB[]) ecBlocks.blocks;
        int total = 0;
        for (ECB ecb : blocks) {
            total += ecb.count * (ecb.dataCodewords + ecCodewords);
        }
        this.totalCodewords = total;
    }

    @Override
    public final String toString() {
        // Prints only the number, so version 24 renders as "24".
        return String.valueOf(this.versionNumber);
    }
}
