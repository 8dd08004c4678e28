package com.selrotra.tenement.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Types of the month-by-month date picker: a picked day and a picked range of days
 * (see Interface/DatePickerController).
 */
public class SimpleMonthAdapter {

    /**
     * One day of the calendar. month is 0-based, as in java.util.Calendar.
     */
    public static class CalendarDay {
        private int year;
        private int month;
        private int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        /**
         * The start of this day in the default time zone.
         */
        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }
    }

    /**
     * A range: its first and last selected item (last stays null until the range is closed).
     */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
