/*
 * A result point extended with an estimated module size and a count; ModuleSizeComparator sorts
 * these by the size.
 */
package app.qrcode;

import j5.o_2;

public final class CandidatePattern extends o_2 {
    public final int count;
    public final float estimatedModuleSize;

    public CandidatePattern(float posX, float posY, float estimatedModuleSize, int count) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }
}
