// Stand-in for the fragment library's fragment manager: hands on to the platform's FragmentManager.
package b.e.a;

import android.app.FragmentManager;

public class i {
    final FragmentManager manager;

    i(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public n a() {
        return new n(manager.beginTransaction());
    }
}
