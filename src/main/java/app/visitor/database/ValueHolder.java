/*
 * Wraps one int that is fixed at construction and never changes.
 */
package app.visitor.database;

public final class ValueHolder {
    public final int value;
    public ValueHolder(int value) {
        this.value = value;
    }
}
