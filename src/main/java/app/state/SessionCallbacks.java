/*
 * Base for session callbacks. Subclasses supply the current entry, a transition flag and entry
 * resolution. Start, stop and restore do nothing by default, and saveState returns null. Listeners
 * are kept in a copy-on-write list.
 */
package app.state;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SessionCallbacks {

    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public abstract NavEntry getCurrentEntry();

    public abstract boolean isTransitioning();

    public abstract NavEntry resolveEntry(NavEntry entry, Bundle bundle, DropDownFragment dropDownFragment);

    public void onStart() {
    }

    public void onStop() {
    }

    public Bundle saveState() {
        return null;
    }

    public void onRestoreState(Bundle bundle) {
    }
}
