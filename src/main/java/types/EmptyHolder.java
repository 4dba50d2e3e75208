/*
 * Provides one shared EMPTY instance of a field-less, cloneable holder.
 */
package types;

public final class EmptyHolder implements Cloneable {

    public static final EmptyHolder EMPTY;

    static {
        EMPTY = new EmptyHolder();
    }

    public EmptyHolder() {
    }

    @Override
    public Object clone() {
        try {
            // The class implements Cloneable, so the catch only rewraps the checked exception.
            return (EmptyHolder) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            throw new AssertionError(cloneNotSupportedException);
        }
    }
}
