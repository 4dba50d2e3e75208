/*
 * Finds pattern centers in the binary image p5.b_2 from three horizontal run lengths supplied by a
 * caller. handlePossibleCenter estimates the center column from those runs, confirms it with a
 * vertical scan in crossCheckVertical, then either averages it with a close stored center or
 * stores it as new. Stored centers build up in possibleCenters, and each new one is passed to the
 * result callback. A scan is accepted only when every run is within half of the expected
 * moduleSize.
 */
package app.qrcode;

import j5.p_2;

import java.util.ArrayList;

public final class FinderPatternFinder {
    public final p5.b_2 image;
    public final ArrayList possibleCenters;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    public final int[] crossCheckStates;
    public final p_2 resultPointCallback;

    public FinderPatternFinder(p5.b_2 image, int startX, int startY, int width, int height, float moduleSize, p_2 resultPointCallback) {
        this.image = image;
        this.possibleCenters = new ArrayList(5);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.crossCheckStates = new int[3];
        this.resultPointCallback = resultPointCallback;
    }

    /**
     * Scans column centerJ from row startI, counting set pixels through startI into state 1 and
     * the unset runs above and below into states 0 and 2. Any run over maxCount, or a set run
     * reaching the top or bottom edge, gives NaN; the unset runs may end at an edge. Otherwise the
     * vertical total must be close to the horizontal total and each run must pass
     * isNearModuleSize, and the result is the center row.
     */
    private float crossCheckVertical(int startI, int centerJ, int[] stateCount, int originalStateCountTotal) {
        // No run may be longer than twice the middle run of the horizontal scan.
        int maxCount = stateCount[1] * 2;
        p5.b_2 image = this.image;
        int maxI = image.H;
        int[] crossCheckStates = this.crossCheckStates;
        crossCheckStates[0] = 0;
        crossCheckStates[1] = 0;
        crossCheckStates[2] = 0;

        int i;
        for(i = startI; i >= 0 && image.b(centerJ, i) && crossCheckStates[1] <= maxCount; --i) {
            ++crossCheckStates[1];
        }

        if (i >= 0 && crossCheckStates[1] <= maxCount) {
            while(i >= 0 && !image.b(centerJ, i) && crossCheckStates[0] <= maxCount) {
                ++crossCheckStates[0];
                --i;
            }

            if (crossCheckStates[0] > maxCount) {
                return Float.NaN;
            } else {
                for(i = startI + 1; i < maxI && image.b(centerJ, i) && crossCheckStates[1] <= maxCount; ++i) {
                    ++crossCheckStates[1];
                }

                if (i != maxI && crossCheckStates[1] <= maxCount) {
                    while(i < maxI && !image.b(centerJ, i) && crossCheckStates[2] <= maxCount) {
                        ++crossCheckStates[2];
                        ++i;
                    }

                    if (crossCheckStates[2] > maxCount) {
                        return Float.NaN;
                    } else {
                        int stateTotal = crossCheckStates[0] + crossCheckStates[1] + crossCheckStates[2];
                        // Rejects a vertical total that differs from the horizontal one by 40% or
                        // more. Example: with a horizontal total of 15, a vertical total of 21
                        // gives 30, not below 30, and fails, while 20 gives 25 and passes.
                        if (5 * Math.abs(stateTotal - originalStateCountTotal) >= 2 * originalStateCountTotal) {
                            return Float.NaN;
                        } else {
                            // i is now the row just past the lower unset run, the end position
                            // centerFromEnd expects.
                            return isNearModuleSize(crossCheckStates) ? centerFromEnd(crossCheckStates, i) : Float.NaN;
                        }
                    }
                } else {
                    return Float.NaN;
                }
            }
        } else {
            return Float.NaN;
        }
    }
    /**
     * True only when each of the three runs differs from moduleSize by less than half of it; with
     * moduleSize 4, runs of 3, 4 and 5 pass, while a run of 2 or 6 fails.
     */
    public boolean isNearModuleSize(int[] stateCount) {
        float maxVariance = this.moduleSize / 2.0F;

        for(int i = 0; i < 3; ++i) {
            if (Math.abs(this.moduleSize - (float)stateCount[i]) >= maxVariance) {
                return false;
            }
        }

        return true;
    }




    /**
     * Center of the middle run, counting back from end, the index just past the last run. Example:
     * runs 3, 4, 3 ending at 20 give 20 - 3 - 2 = 15, the middle of the run covering 13 to 16.
     */
    private float centerFromEnd(int[] stateCount, int end) {
        return (float)(end - stateCount[2]) - (float)stateCount[1] / 2.0F;
    }

    public PatternCenter handlePossibleCenter(int i, int j, int[] stateCount) {
        int stateTotal = stateCount[0] + stateCount[1] + stateCount[2];
        // j is taken as the end of the horizontal runs; the column is truncated to int for the
        // vertical scan.
        float centerJ = this.centerFromEnd(stateCount, j);
        float centerI = crossCheckVertical(i, (int)centerJ, stateCount, stateTotal);
        if (!Float.isNaN(centerI)) {
            // Mean of the three horizontal runs, used both as this candidate's size and as the
            // distance within which a stored center counts as the same one.
            float estimatedModuleSize = (float)(stateCount[0] + stateCount[1] + stateCount[2]) / 3.0F;

            for (PatternCenter center : (ArrayList<PatternCenter>) this.possibleCenters) {
                if (Math.abs(centerI - center.b) <= estimatedModuleSize && Math.abs(centerJ - center.a) <= estimatedModuleSize) {
                    float moduleSizeDiff = Math.abs(estimatedModuleSize - center.estimatedModuleSize);
                    // A match needs a stored center within one module on both axes and sizes that
                    // differ by at most 1 or by at most the stored size; the averaged center is
                    // returned and the stored list is left unchanged.
                    if (moduleSizeDiff <= 1.0F || moduleSizeDiff <= center.estimatedModuleSize) {
                        // Seen before: average the stored center with the new estimate.
                        return new PatternCenter((center.a + centerJ) / 2.0F, (center.b + centerI) / 2.0F,
                                (center.estimatedModuleSize + estimatedModuleSize) / 2.0F);
                    }
                }
            }

            // No match: store and report the new center. null is returned both here and on a
            // failed check, so only a repeat sighting returns a center.
            PatternCenter center = new PatternCenter(centerJ, centerI, estimatedModuleSize);
            this.possibleCenters.add(center);
            if (this.resultPointCallback != null) {
                this.resultPointCallback.a(center);
            }

            return null;
        } else {
            return null;
        }
    }
}
