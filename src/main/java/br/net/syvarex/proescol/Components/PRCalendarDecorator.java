/*
 * Marks calendar days that have data with a small dot: the calendar view asks shouldDecorate about
 * each day, and decorate adds the dot span to the days that matched.
 */
package br.net.syvarex.proescol.Components;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import br.net.syvarex.proescol.Models.PRDateWithData;
import br.net.syvarex.proescol.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PRCalendarDecorator implements DayViewDecorator {
    private Context context;
    private List<PRDateWithData> list;

    public PRCalendarDecorator(List<PRDateWithData> dates, Context context) {
        this.context = context;
        // A null list becomes an empty one, so shouldDecorate can loop without a null check.
        if(dates != null){
            this.list = dates;
        }else{
            this.list = new ArrayList<>();
        }

    }

    @Override
    public boolean shouldDecorate(final CalendarDay day) {

        // Day of month, month and year are compared, so an entry marks only its own day. Null
        // entries and null dates are skipped.
        for(PRDateWithData date: list){
            if(date != null && date.getDate() != null){
                // The date is split in the device's default time zone; Calendar.MONTH counts from
                // 0, and getMonth is compared with it directly.
                Calendar instance = Calendar.getInstance();
                instance.setTime(date.getDate());
                if(day.getDay() == instance.get(Calendar.DAY_OF_MONTH) && day.getMonth() == instance.get(Calendar.MONTH) && day.getYear() == instance.get(Calendar.YEAR)){
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(4f, ContextCompat.getColor(context, R.color.dayWithDataMarker)));
    }

    /**
     * Unlike the constructor, this stores null as given, so callers must pass a list.
     */
    public void setDatesList(List<PRDateWithData> list){
        this.list = list;
    }
}
