package br.net.syvarex.proescol.Components;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import br.net.syvarex.proescol.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

/**
 * Draws the selection background on every day contained in selectedDates.
 */
public class CalendarSelectionDecorator implements DayViewDecorator {
    private Context context;
    private List<CalendarDay> selectedDates;

    /**
     * The list is kept by reference, so later changes to it change which days match.
     */
    public CalendarSelectionDecorator(Context context, List<CalendarDay> selectedDates){
        this.context = context;
        this.selectedDates = selectedDates;
    }

    /**
     * Determine if this decorator should decorate a particular day.
     *
     * @param day {@linkplain CalendarDay} to possibly decorate
     * @return true if this decorator should decorate the day, false otherwise
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        for (CalendarDay selectedDate : selectedDates) {
            // Neither before nor after means the same day. The whole list is scanned for each day
            // checked.
            if(!selectedDate.isBefore(day) && !selectedDate.isAfter(day)){
                return true;
            }
        }
        return false;
    }

    /**
     * Apply the selection background to a day
     *
     * @param view View to decorate
     */
    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.custom_selector_calendar));
    }

    /**
     * The new list is used only when the calendar re-evaluates its decorators.
     */
    public void setSelectedDates(List<CalendarDay> selectedDates) {
        this.selectedDates = selectedDates;
    }
}
