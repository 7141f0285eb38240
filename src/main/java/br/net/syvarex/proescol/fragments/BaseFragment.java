/*
 * Gives subclasses their host activity cast to BaseActivity, or null once detached.
 */
package br.net.syvarex.proescol.fragments;

import android.support.v4.app.Fragment;

import br.net.syvarex.proescol.mActivities.BaseActivity;

public class BaseFragment extends Fragment {
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
