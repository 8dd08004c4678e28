/*
 * Wraps one public list, banner, of My_annerHomeXXData items, null until assigned.
 */
package com.selrotra.tenement.bin;

import java.util.List;

public class SYBannerData {

    public List<My_annerHomeXXData> banner;
}
