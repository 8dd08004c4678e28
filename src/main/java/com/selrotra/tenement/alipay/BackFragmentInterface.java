/*
 * Contract by which an implementer is handed the currently selected BaseFragment.
 */
package com.selrotra.tenement.alipay;

import com.selrotra.tenement.fragment.BaseFragment;

public abstract interface BackFragmentInterface
{
  public abstract void setSelectedFragment(BaseFragment fragment);
}
