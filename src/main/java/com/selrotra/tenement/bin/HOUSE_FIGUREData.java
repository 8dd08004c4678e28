package com.selrotra.tenement.bin;

/**
 * One element of HOUSE_INFO.house_figure (the older twin of HOUSE_FIGUREData_A).
 */
public class HOUSE_FIGUREData {

    public String imageurl;
}
