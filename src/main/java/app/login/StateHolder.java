/*
 * Plain mutable holder with position starting at -1 and three flags.
 */
package app.login;

public final class StateHolder {
    public int position;
    public boolean active, loading, done;

    public StateHolder() {
        position = -1;
    }

    public StateHolder(int ignored) {}
}
