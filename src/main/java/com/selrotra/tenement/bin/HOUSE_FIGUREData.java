package com.selrotra.tenement.bin;

/**
 * One element of HOUSE_INFO.house_figure (the older twin of HOUSE_FIGUREData_A): a photo of the
 * house as URL_PIC_GET lists it; figure_id names it to URL_PIC_DEL.
 */
public class HOUSE_FIGUREData {

    public String figure_id;
    public String imageurl;
}
