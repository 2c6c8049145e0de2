// Stand-in for the fragment library's DialogFragment: hands on to the platform's own DialogFragment.
package b.e.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Routes the platform's onCreateView and onCreateDialog to a0 and m1, which subclasses override;
 * unlike the library's DialogFragment, it extends the platform's DialogFragment and makes both
 * callbacks final.
 */
public class c_2 extends DialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a0(inflater, container, savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return m1(savedInstanceState);
    }

    /** onCreateView */
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog m1(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** getArguments */
    public Bundle l() {
        return getArguments();
    }

    /** getDialog */
    public Dialog k1() {
        return getDialog();
    }

    /** getString */
    public String D(int resId) {
        return getString(resId);
    }

    /** getActivity */
    public Activity g() {
        return getActivity();
    }

    /** startActivity */
    public void f1(Intent intent) {
        startActivity(intent);
    }

    /** dismiss */
    public void i1() {
        dismiss();
    }

    /** setArguments */
    public void X0(Bundle arguments) {
        setArguments(arguments);
    }

    /** show */
    public void o1(i manager, String tag) {
        show(manager.manager, tag);
    }

    /** isAdded */
    public boolean I() {
        return isAdded();
    }
}
