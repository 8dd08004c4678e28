/*
 * Serializable holder of an int code and a datas block whose area_list holds area_id and area_name
 * string pairs.
 */
package com.selrotra.tenement.bin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Province implements Serializable {

    public int code = 0;

    /**
     * Initialised to empty objects, so a freshly built Province never yields null datas or
     * area_list.
     */
    public Data datas = new Data();



    public class Data implements Serializable {

        public List<ProvinceInfo> area_list = new ArrayList<>();
    }


    public class ProvinceInfo implements Serializable {

        public String area_id = "";

        public String area_name = "";
    }
}
