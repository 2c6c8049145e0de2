// Stand-in for the fragment library's transaction: hands on to the platform's FragmentTransaction.
package b.e.a;

import android.app.FragmentTransaction;

public class n {
    private final FragmentTransaction transaction;

    n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container with this id. */
    public void b(int containerId, d fragment) {
        transaction.add(containerId, fragment);
    }

    /** Runs the runnable once the transaction is committed. */
    public void g(Runnable runnable) {
        transaction.runOnCommit(runnable);
    }

    /** Commits the transaction. */
    public void d() {
        transaction.commit();
    }
}
