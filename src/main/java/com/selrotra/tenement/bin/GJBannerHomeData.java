/*
 * Wraps one public list, androdi_figure, of GJBannerHomeXXData items, with no logic.
 */
package com.selrotra.tenement.bin;

import java.util.List;

public class GJBannerHomeData {


    public List<GJBannerHomeXXData> androdi_figure;
}
