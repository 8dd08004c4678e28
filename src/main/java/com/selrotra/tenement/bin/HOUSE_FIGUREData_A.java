package com.selrotra.tenement.bin;

import com.selrotra.tenement.Tool.AutoRollLayout;

/**
 * One photo of HOUSE_BODY's datas.house_info.house_figure[], filled by Gson; shown by the
 * house page's AutoRollLayout.
 */
public class HOUSE_FIGUREData_A implements AutoRollLayout.IShowItem {

    public String imageurl;

    @Override
    public String getImageUrl() {
        return imageurl;
    }
}
