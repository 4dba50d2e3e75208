/*
 * Decodes a Data Matrix symbol from a binarised image into a Result. With the PURE_BARCODE hint it
 * measures the module size from the top-left dark run and samples module centres directly.
 * Otherwise it gets four corners from PreCheckinCallback's rectangle detector and reorders them by
 * the counts from transitionsBetween. It then estimates a fourth corner, derives an even grid size
 * and samples through a perspective transform. Both paths feed the shared Decoder and copy byte
 * segments and error-correction level into the result metadata.
 */
package datamatrix;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.ChecksumException;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import corners.RectangleDetector;

import decoder.Decoder;

import detector.PreCheckinCallback;

import java.util.List;
import java.util.Map;

import matrix.BitMatrix;
import matrix.DecodedBitStreamParser;
import matrix.PerspectiveTransform;

import util.GridSampler;

public final class DataMatrixReader implements Reader {
    /**
     * Shared zero-length array used as the result points of a pure-barcode decode, since that path
     * locates no corners.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    /**
     * One Decoder instance is reused across every call; reset leaves it untouched.
     */
    public final Decoder decoder = new Decoder(1);


    @Override
    public final Result decode(BinaryBitmap image, Map hints) throws ChecksumException, FormatException, NotFoundException {
        DecodedBitStreamParser decoderResult;
        ResultPoint[] points;
        // The hint is tested only for presence; its mapped value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix matrix = image.getBlackMatrix();
            int[] leftTopBlack = matrix.getTopLeftOnBit();
            int[] rightBottomBlack = matrix.getBottomRightOnBit();
            // Either corner lookup returning null ends the search with NotFoundException.
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.INSTANCE;
            }
            // Walk right along the first dark row to measure the module size
            int width = matrix.width;
            int right = leftTopBlack[0];
            int row = leftTopBlack[1];
            while (right < width && matrix.get(right, row)) {
                right++;
            }
            // Reaching width means the dark run touched the right image edge, so its length cannot
            // serve as a module size.
            if (right == width) {
                throw NotFoundException.INSTANCE;
            }
            int left = leftTopBlack[0];
            // Example: the top-left dark pixel is at (10,20) and the first light pixel in that row
            // is at x=14, giving moduleSize 4. With bottom-right at (49,59), the grid is
            // (49-10+1)/4 = 10 by (59-20+1)/4 = 10, and integer division drops any remainder.
            int moduleSize = right - left;
            if (moduleSize == 0) {
                throw NotFoundException.INSTANCE;
            }
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int matrixWidth = (rightBottomBlack[0] - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.INSTANCE;
            }
            // Sample each module at its centre
            int nudge = moduleSize / 2;
            // With moduleSize 4 the nudge is 2, so samples from left 10 fall at x = 12, 16, 20 and
            // so on, and likewise down the rows.
            int sampleTop = top + nudge;
            int sampleLeft = left + nudge;
            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            for (int iy = 0; iy < matrixHeight; iy++) {
                int iOffset = iy * moduleSize + sampleTop;
                for (int ix = 0; ix < matrixWidth; ix++) {
                    if (matrix.get(ix * moduleSize + sampleLeft, iOffset)) {
                        bits.set(ix, iy);
                    }
                }
            }
            decoderResult = decoder.decode(bits);
            points = EMPTY_POINTS;
        } else {
            BitMatrix matrix = image.getBlackMatrix();
            PreCheckinCallback detector = new PreCheckinCallback(matrix);
            // Corners from detect are remapped: index 3 becomes C and index 2 becomes D, so the
            // array must hold at least four points.
            ResultPoint[] cornerPoints = ((RectangleDetector) detector.rectangleDetector).detect();
            ResultPoint pointA = cornerPoints[0];
            ResultPoint pointB = cornerPoints[1];
            ResultPoint pointC = cornerPoints[3];
            ResultPoint pointD = cornerPoints[2];
            int transitionsAB = detector.transitionsBetween(pointA, pointB);
            int transitionsBC = detector.transitionsBetween(pointB, pointC);
            int transitionsCD = detector.transitionsBetween(pointC, pointD);
            int transitionsDA = detector.transitionsBetween(pointD, pointA);
            // Rotate the corners so that the side with the fewest transitions comes first
            ResultPoint[] corners = {pointD, pointA, pointB, pointC};
            // Each test compares the running minimum with the next side, and corners then starts
            // from the side with the smallest count so far. When AB is not above CD, transitionsCD
            // takes that minimum, so the DA test compares against it.
            if (transitionsAB > transitionsBC) {
                corners[0] = pointA;
                corners[1] = pointB;
                corners[2] = pointC;
                corners[3] = pointD;
                transitionsAB = transitionsBC;
            }
            if (transitionsAB > transitionsCD) {
                corners[0] = pointB;
                corners[1] = pointC;
                corners[2] = pointD;
                corners[3] = pointA;
            } else {
                transitionsCD = transitionsAB;
            }
            if (transitionsCD > transitionsDA) {
                corners[0] = pointC;
                corners[1] = pointD;
                corners[2] = pointA;
                corners[3] = pointB;
            }
            ResultPoint pointA2 = corners[0];
            ResultPoint pointB2 = corners[1];
            ResultPoint pointC2 = corners[2];
            ResultPoint pointD2 = corners[3];
            // Java reads x + 1 << 2 as (x + 1) << 2, so 3 transitions give a shift of 16. Every
            // similar shift below groups the same way.
            int shift = detector.transitionsBetween(pointA2, pointD2) + 1 << 2;
            ResultPoint shiftedB2 = PreCheckinCallback.shiftPoint(pointB2, pointC2, shift);
            ResultPoint shiftedC2 = PreCheckinCallback.shiftPoint(pointC2, pointB2, shift);
            // The second and third corners are moved toward each other before counting. A2 stays
            // first if the shifted B2 side has fewer transitions; otherwise the order rotates by
            // one.
            if (detector.transitionsBetween(shiftedB2, pointA2) < detector.transitionsBetween(shiftedC2, pointD2)) {
                corners[0] = pointA2;
                corners[1] = pointB2;
                corners[2] = pointC2;
                corners[3] = pointD2;
            } else {
                corners[0] = pointB2;
                corners[1] = pointC2;
                corners[2] = pointD2;
                corners[3] = pointA2;
            }
            ResultPoint pointA3 = corners[0];
            ResultPoint pointB3 = corners[1];
            ResultPoint pointC3 = corners[2];
            ResultPoint pointD3 = corners[3];
            int transitionsAD = detector.transitionsBetween(pointA3, pointD3);
            ResultPoint shiftedA = PreCheckinCallback.shiftPoint(pointA3, pointB3, detector.transitionsBetween(pointB3, pointD3) + 1 << 2);
            ResultPoint shiftedC = PreCheckinCallback.shiftPoint(pointC3, pointB3, transitionsAD + 1 << 2);
            int transitionsFromA = detector.transitionsBetween(shiftedA, pointD3);
            int transitionsFromC = detector.transitionsBetween(shiftedC, pointD3);
            // Two estimates of the fourth corner, one from each neighbouring side
            float stepsA = transitionsFromA + 1;
            // Each estimate offsets D3 by the B3-to-C3 (or B3-to-A3) vector, divided by one more
            // than the count from the shifted point. Example: vector (40,0) with 3 transitions
            // lands 10 pixels right of D3.
            ResultPoint fourthCorner = new ResultPoint((pointC3.x - pointB3.x) / stepsA + pointD3.x, (pointC3.y - pointB3.y) / stepsA + pointD3.y);
            float stepsC = transitionsFromC + 1;
            ResultPoint candidate = new ResultPoint((pointA3.x - pointB3.x) / stepsC + pointD3.x, (pointA3.y - pointB3.y) / stepsC + pointD3.y);
            // Prefer the valid estimate that crosses more transitions
            if (!detector.isValid(fourthCorner)) {
                if (!detector.isValid(candidate)) {
                    fourthCorner = null;
                } else {
                    fourthCorner = candidate;
                }
            } else if (detector.isValid(candidate)) {
                int fromShiftedA = detector.transitionsBetween(shiftedA, fourthCorner);
                int firstSum = detector.transitionsBetween(shiftedC, fourthCorner) + fromShiftedA;
                int candidateFromShiftedA = detector.transitionsBetween(shiftedA, candidate);
                // On equal sums the second estimate wins.
                if (firstSum <= detector.transitionsBetween(shiftedC, candidate) + candidateFromShiftedA) {
                    fourthCorner = candidate;
                }
            }
            corners[3] = fourthCorner;
            // Neither estimate passing isValid leaves no fourth corner, so nothing can be sampled.
            if (fourthCorner == null) {
                throw NotFoundException.INSTANCE;
            }
            ResultPoint pointA4 = corners[0];
            ResultPoint pointB4 = corners[1];
            ResultPoint pointC4 = corners[2];
            int transitionsToCorner = detector.transitionsBetween(pointA4, fourthCorner) + 1;
            ResultPoint shiftedA4 = PreCheckinCallback.shiftPoint(pointA4, pointB4, detector.transitionsBetween(pointC4, fourthCorner) + 1 << 2);
            ResultPoint shiftedC4 = PreCheckinCallback.shiftPoint(pointC4, pointB4, transitionsToCorner << 2);
            int widthTransitions = detector.transitionsBetween(shiftedA4, fourthCorner);
            int dimensionWidth = widthTransitions + 1;
            int heightTransitions = detector.transitionsBetween(shiftedC4, fourthCorner);
            int dimensionHeight = heightTransitions + 1;
            // Sizes are rounded up to even: 9 transitions give 10, while 10 transitions give 11,
            // which becomes 12.
            int evenWidth = (dimensionWidth & 1) == 1 ? widthTransitions + 2 : dimensionWidth;
            int evenHeight = (dimensionHeight & 1) == 1 ? heightTransitions + 2 : dimensionHeight;
            // Push the corners away from the centre, then shift them along the edges
            ResultPoint[] expanded = new ResultPoint[4];
            // The centre is the plain average of the four corners and is the reference each
            // moveAway call uses.
            float centerX = (pointA4.x + pointB4.x + pointC4.x + fourthCorner.x) / 4.0F;
            float centerY = (pointA4.y + pointB4.y + pointC4.y + fourthCorner.y) / 4.0F;
            ResultPoint movedA = PreCheckinCallback.moveAway(pointA4, centerX, centerY);
            ResultPoint movedB = PreCheckinCallback.moveAway(pointB4, centerX, centerY);
            ResultPoint movedC = PreCheckinCallback.moveAway(pointC4, centerX, centerY);
            ResultPoint movedD = PreCheckinCallback.moveAway(fourthCorner, centerX, centerY);
            // The even sizes, times four, become the shift distances along each edge; an even
            // height of 12 gives 48.
            int heightShift = evenHeight << 2;
            ResultPoint shiftedMovedA = PreCheckinCallback.shiftPoint(movedA, movedB, heightShift);
            int widthShift = evenWidth << 2;
            expanded[0] = PreCheckinCallback.shiftPoint(shiftedMovedA, movedD, widthShift);
            // Each remaining corner is shifted first toward one neighbour by heightShift, then
            // toward the other by widthShift, mirroring expanded[0].
            expanded[1] = PreCheckinCallback.shiftPoint(PreCheckinCallback.shiftPoint(movedB, movedA, heightShift), movedC, widthShift);
            expanded[2] = PreCheckinCallback.shiftPoint(PreCheckinCallback.shiftPoint(movedC, movedD, heightShift), movedB, widthShift);
            expanded[3] = PreCheckinCallback.shiftPoint(PreCheckinCallback.shiftPoint(movedD, movedC, heightShift), movedA, widthShift);
            ResultPoint pointA5 = expanded[0];
            ResultPoint pointB5 = expanded[1];
            ResultPoint pointC5 = expanded[2];
            ResultPoint pointD5 = expanded[3];
            // The grid size is measured again on the expanded corners and rounded to even in the
            // same way as above.
            int columnTransitions = detector.transitionsBetween(pointA5, pointD5);
            int columns = columnTransitions + 1;
            int rowTransitions = detector.transitionsBetween(pointC5, pointD5);
            int rows = rowTransitions + 1;
            if ((columns & 1) == 1) {
                columns = columnTransitions + 2;
            }
            if ((rows & 1) == 1) {
                rows = rowTransitions + 2;
            }
            // Nearly square symbols are sampled as square
            if (columns * 4 < rows * 7 && rows * 4 < columns * 7) {
                columns = Math.max(columns, rows);
                rows = columns;
            }
            // Module centres run from 0.5 to size minus 0.5. The grid's top-left, top-right,
            // bottom-right and bottom-left map to A5, D5, C5 and B5 in that order.
            float maxX = columns - 0.5F;
            float maxY = rows - 0.5F;
            BitMatrix bits = GridSampler.sampleGrid(matrix, columns, rows,
                    PerspectiveTransform.quadrilateralToQuadrilateral(0.5F, 0.5F, maxX, 0.5F, maxX, maxY, 0.5F, maxY, pointA5.x, pointA5.y, pointD5.x, pointD5.y, pointC5.x, pointC5.y,
                    pointB5.x, pointB5.y));
            // Points are reported in A, B, C, D order, not in the order used for sampling.
            points = new ResultPoint[]{pointA5, pointB5, pointC5, pointD5};
            decoderResult = decoder.decode(bits);
        }
        Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.byteSegments;
        // Metadata is added only when the decoder supplies it, so callers must expect either key
        // to be absent.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }


    @Override
    public void reset() {
        // do nothing
    }
}
