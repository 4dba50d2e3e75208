/*
 * Represents a wildcard with exactly one upper bound and at most one lower bound, kept
 * canonicalized in single fields and handed back as arrays.
 */
package types;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class WildcardTypeImpl implements WildcardType, Serializable {

    public final Type lowerBound;
    public final Type upperBound;

    public WildcardTypeImpl(Type[] upperBounds, Type[] lowerBounds) {
        Types.checkArgument(lowerBounds.length <= 1);
        Types.checkArgument(upperBounds.length == 1);
        // A lower bound requires the upper bound to be Object, as in ? super T; otherwise the sole
        // upper bound is kept and lowerBound stays null, which marks that there is no lower bound.
        if (lowerBounds.length == 1) {
            lowerBounds[0].getClass();
            Types.checkNotPrimitive(lowerBounds[0]);
            Types.checkArgument(upperBounds[0] == Object.class);
            this.lowerBound = Types.canonicalize(lowerBounds[0]);
            this.upperBound = Object.class;
        } else {
            upperBounds[0].getClass();
            Types.checkNotPrimitive(upperBounds[0]);
            this.lowerBound = null;
            this.upperBound = Types.canonicalize(upperBounds[0]);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WildcardType && Types.typesEqual(
                this, (WildcardType) other);
    }

    @Override
    public Type[] getLowerBounds() {
        if (lowerBound != null) {
            return new Type[]{lowerBound};
        } else {
            return Types.EMPTY_TYPE_ARRAY;
        }
    }

    @Override
    public Type[] getUpperBounds() {
        return new Type[]{upperBound};
    }

    @Override
    public int hashCode() {
        // The 1 stands in the hash when there is no lower bound, so an unbounded wildcard hashes
        // to 1 ^ (31 + Object.class.hashCode()).
        return (lowerBound != null ? 31 + lowerBound.hashCode() : 1)
                ^ (31 + upperBound.hashCode());
    }

    @Override
    public String toString() {
        if (lowerBound != null) {
            return "? super " + Types.typeToString(lowerBound);
        } else if (upperBound == Object.class) {
            return "?";
        } else {
            return "? extends " + Types.typeToString(upperBound);
        }
    }
}
