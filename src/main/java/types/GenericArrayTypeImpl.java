/*
 * Represents an array type with a reflective component type, stored in canonical form, and hands
 * equality and naming to Types.
 */
package types;

import java.io.Serializable;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GenericArrayTypeImpl implements GenericArrayType, Serializable {

    public final Type componentType;

    public GenericArrayTypeImpl(Type componentType) {
        this.componentType = Types.canonicalize(componentType);
    }

    @Override
    public boolean equals(Object o) {
        // Any GenericArrayType implementation can compare equal, while hashCode uses only the
        // component's hash.
        return o instanceof GenericArrayType && Types.typesEqual(
                this, (GenericArrayType) o);
    }

    @Override
    public Type getGenericComponentType() {
        return componentType;
    }

    @Override
    public int hashCode() {
        return componentType.hashCode();
    }

    @Override
    public String toString() {
        // A component printed as List<String> gives List<String>[].
        return Types.typeToString(componentType) + "[]";
    }
}
