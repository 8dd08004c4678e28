package com.selrotra.tenement.alipay;

public abstract interface BackFragmentInterface
{
  public abstract void setSelectedFragment(BaseFragment fragment);
}
