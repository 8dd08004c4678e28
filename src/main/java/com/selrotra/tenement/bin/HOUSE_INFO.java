/*
 * Wraps one public list, house_figure, of HOUSE_FIGUREData items, with no logic.
 */
package com.selrotra.tenement.bin;

import java.util.List;

public class HOUSE_INFO {

    public List<HOUSE_FIGUREData> house_figure;
}
