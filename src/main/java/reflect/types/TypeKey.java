/*
 * Wraps a type so it can serve as a hash key. The constructor rejects null and normalizes the type
 * once through Types.canonicalize. It caches that type's hash, and equals compares through
 * Types.typesEqual rather than by identity.
 */
package reflect.types;

import f5.Types;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Holds a canonicalized type; two keys are equal when their types are structurally equal.
 */
public final class TypeKey {

    public final Type rawType;
    /**
     * Computed once from the canonical type, so hashCode never recomputes it.
     */
    public final int hash;

    public TypeKey(Type type) {
        Objects.requireNonNull(type);

        this.rawType = Types.canonicalize(type);
        Types.checkNotPrimitive(rawType);
        this.hash = rawType.hashCode();
    }

    @Override public final boolean equals(Object obj) {
        return obj instanceof TypeKey && Types.typesEqual(rawType, ((TypeKey) obj).rawType);
    }

    @Override public final int hashCode() { return hash; }

    @Override public final String toString() { return Types.typeToString(rawType); }
}
