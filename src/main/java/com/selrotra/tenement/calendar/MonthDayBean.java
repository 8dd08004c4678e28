/*
 * Plain holder for the calendar reply, with every value kept as a string and only getters, so
 * objects are filled from the reply and never changed here.
 */
package com.selrotra.tenement.calendar;

import java.util.ArrayList;

/**
 * 房源日历（HOUSE_CALENDAR 的整个回复，由 Gson 解析）：
 * <pre>
 * {"code":200,"datas":[
 *   {"month":"2025-06","days":[{"date":"2025-06-18","price":"300","state":"1"}, ...]},
 *   ...]}
 * </pre>
 * month：年-月（yyyy-MM），按时间先后排列；days：该月的日子（可以只从今天起），
 * date 为 yyyy-MM-dd，price 为当晚价格（元），state 为 "1" 可预订，其他值（如 "0" 已订出或不出租）不能选。
 */
public class MonthDayBean {

    /**
     * Field names must match the reply's keys because values are mapped by name; a key missing
     * from the reply leaves its field null.
     */
    private ArrayList<MonthBean> datas;

    public ArrayList<MonthBean> getDatas() {
        return datas;
    }

    public static class MonthBean {
        private String month;
        private ArrayList<Day> days;

        public String getMonth() {
            return month;
        }

        public ArrayList<Day> getDays() {
            return days;
        }
    }

    public static class Day {
        private String date;
        private String price;
        private String state;

        public String getDate() {
            return date;
        }

        public String getPrice() {
            return price;
        }

        public String getState() {
            return state;
        }
    }
}
