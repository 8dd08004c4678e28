/*
 * Callback contract for a date picker: reports a chosen single day or a day range, and supplies a
 * maximum year.
 */
package com.selrotra.tenement.Interface;

import com.selrotra.tenement.utils.SimpleMonthAdapter;

public interface DatePickerController {

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

    int getMaxYear();
}
