package com.selrotra.tenement.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments. It keeps the host activity in mActivity and, once started, tells a
 * host that implements BackHandledInterface that this fragment is the current one, so that the
 * host can hand the back key to onBackPressed().
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * The back key, as passed on by the host. True means the fragment handled it; false leaves it
     * to the host.
     */
    public abstract boolean onBackPressed();
}
