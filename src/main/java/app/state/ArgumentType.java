/*
 * Base for argument types that read a value from a Bundle by name, write one, and parse one from a
 * string. toString returns the name that typeName gives. The nullable flag is fixed at
 * construction. The eleven shared ArgumentKind constants each pair an id from 0 to 10 with a
 * nullable flag; ids 0, 1, 4, 6, 8 and 10 are nullable, the rest are not.
 */
package app.state;

import android.os.Bundle;

public abstract class ArgumentType {
    public static final ArgumentKind TYPE_TWO = new ArgumentKind(2, false);
    public static final ArgumentKind TYPE_THREE = new ArgumentKind(3, false);
    public static final ArgumentKind TYPE_FOUR = new ArgumentKind(4, true);
    public static final ArgumentKind TYPE_FIVE = new ArgumentKind(5, false);
    public static final ArgumentKind TYPE_SIX = new ArgumentKind(6, true);
    public static final ArgumentKind TYPE_SEVEN = new ArgumentKind(7, false);
    public static final ArgumentKind TYPE_EIGHT = new ArgumentKind(8, true);
    public static final ArgumentKind TYPE_NINE = new ArgumentKind(9, false);
    public static final ArgumentKind TYPE_TEN = new ArgumentKind(10, true);
    public static final ArgumentKind TYPE_ZERO = new ArgumentKind(0, true);
    public static final ArgumentKind TYPE_ONE = new ArgumentKind(1, true);
    public final boolean nullable;

    public ArgumentType(boolean nullable) {
        this.nullable = nullable;
    }

    public abstract Object getValue(String name, Bundle bundle);

    public abstract void putValue(Bundle bundle, String name, Object obj);

    public abstract Object parseValue(String str);

    public abstract String typeName();

    @Override
    public final String toString() {
        return typeName();
    }
}
