/*
 * Compares CandidatePattern objects with Float.compare on estimatedModuleSize; any other element
 * type fails with ClassCastException, and NaN sorts after every number.
 */
package app.qrcode;

import java.io.Serializable;
import java.util.Comparator;

// Orders candidates by ascending estimated module size.
public final class ModuleSizeComparator implements Serializable, Comparator {
    @Override
    public int compare(Object center1, Object center2) {
        CandidatePattern first = (CandidatePattern)center1;
        CandidatePattern second = (CandidatePattern)center2;
        return Float.compare(first.estimatedModuleSize, second.estimatedModuleSize);
    }
}
