// Stand-in for the fragment library's activity: hands on to the platform's own Activity.
package b.e.a;

import android.app.Activity;

public class e extends Activity {

    /** The fragment manager of this activity. */
    public i k() {
        return new i(getFragmentManager());
    }
}
