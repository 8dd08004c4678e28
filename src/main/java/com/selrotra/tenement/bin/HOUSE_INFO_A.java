/*
 * Wraps one public list, house_figure, of HOUSE_FIGUREData_A items, with no logic.
 */
package com.selrotra.tenement.bin;

import java.util.List;

public class HOUSE_INFO_A {


    public List<HOUSE_FIGUREData_A> house_figure;
}
