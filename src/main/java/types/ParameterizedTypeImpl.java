/*
 * Represents a generic type made of a raw type, type arguments and an optional owner, validating
 * and canonicalizing each part on construction and handing equality and string form to Types.
 */
package types;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType, Serializable {

    public final Type ownerType;
    public final Type rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Type ownerType, Type rawType, Type... typeArguments) {
        if (rawType instanceof Class) {
            Class<?> rawTypeAsClass = (Class<?>) rawType;
            // A non-static nested raw class needs an owner; a null owner is accepted only for
            // static nested or top-level classes.
            boolean isStaticOrTopLevelClass = Modifier.isStatic(rawTypeAsClass.getModifiers())
                    || rawTypeAsClass.getEnclosingClass() == null;
            Types.checkArgument(ownerType != null || isStaticOrTopLevelClass);
        }
        this.ownerType = ownerType == null ? null : Types.canonicalize(ownerType);
        this.rawType = Types.canonicalize(rawType);
        // The array is cloned before being canonicalized in place, so the caller's array stays
        // unchanged, and getActualTypeArguments clones again so callers cannot alter this
        // instance.
        this.typeArguments = typeArguments.clone();
        for (int t = 0, length = this.typeArguments.length; t < length; t++) {
            // getClass() throws NullPointerException for a null argument before the primitive
            // check runs.
            this.typeArguments[t].getClass();
            Types.checkNotPrimitive(this.typeArguments[t]);
            this.typeArguments[t] = Types.canonicalize(this.typeArguments[t]);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParameterizedType && Types.typesEqual(
                this, (ParameterizedType) other);
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments.clone();
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public int hashCode() {
        // A null owner contributes 0, so top-level types hash from raw type and arguments only.
        return Arrays.hashCode(typeArguments) ^ rawType.hashCode()
                ^ (ownerType != null ? ownerType.hashCode() : 0);
    }

    @Override
    public String toString() {
        int length = typeArguments.length;
        if (length == 0) {
            return Types.typeToString(rawType);
        }
        // Capacity reserves about 30 characters per argument plus the raw type; Map with String
        // and Integer is built as the raw name, "<", the first argument, then ", " before each
        // later one.
        StringBuilder stringBuilder = new StringBuilder(30 * (length + 1));
        stringBuilder.append(Types.typeToString(rawType)).append("<").append(Types.typeToString(typeArguments[0]));
        for (int i = 1; i < length; i++) {
            stringBuilder.append(", ").append(Types.typeToString(typeArguments[i]));
        }
        return stringBuilder.append(">").toString();
    }
}
