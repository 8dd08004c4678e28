/*
 * Declares one callback through which a host receives the currently selected BaseFragment.
 */
package com.selrotra.tenement.fragment;

public interface BackHandledInterface {

    public abstract void setSelectedFragment(BaseFragment selectedFragment);

}
