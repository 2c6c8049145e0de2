// Stand-in for the fragment library's Fragment: hands on to the platform's own Fragment.
package b.e.a;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Routes the platform's onCreate, onCreateView and onActivityCreated to W, a0 and Q; the library's
 * Fragment lets subclasses override those callbacks directly.
 */
public class d extends Fragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        W(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a0(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        Q(savedInstanceState);
    }

    /** onCreate */
    public void W(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** onCreateView */
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onActivityCreated */
    public void Q(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** setRetainInstance */
    public void Y0(boolean retain) {
        setRetainInstance(retain);
    }

    /** getResources */
    public Resources y() {
        return getResources();
    }

    /** getView */
    public View E() {
        return getView();
    }
}
