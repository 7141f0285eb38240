/*
 * Feeds a RecyclerView whose position 0 is a month calendar, position 1 a line counting the
 * records, and each later position one Diary card taken from content. The calendar both shows and
 * drives the date filter. Taps and page turns write an init and an end date into AppPreferences as
 * "yyyy/MM/dd" strings, changeSelectedDates turns that range into highlighted days, and the
 * listener, which must be an OnlineDiaryFragment, is told to reload. The loaded result comes back
 * through swap, which replaces the diaries and the days marked as having data. The header has to
 * be bound first: swap and changeSelectedDates both work on the calendar that configCalendarView
 * captures while binding it.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Components.CalendarSelectionDecorator;
import br.net.syvarex.proescol.Components.PRCalendarDecorator;
import br.net.syvarex.proescol.Enums.ODFilters;
import br.net.syvarex.proescol.Models.Diary;
import br.net.syvarex.proescol.Models.ODItem;
import br.net.syvarex.proescol.Models.ODMapping;
import br.net.syvarex.proescol.Models.PRDateWithData;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.fragments.OnlineDiaryFragment;
import br.net.syvarex.proescol.interfaces.DescriptionDialogListener;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineDiariesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the filter state shared by the calendar, the counter row and the reload: the date
     * type, the init and end dates, and the type and discipline filters.
     */
    private AppPreferences appPreferences;
    private static final String TAG = "OnlineDiariesAdapter";
    /**
     * View types that double as fixed positions: getItemViewType maps position 0 to HEADER_TYPE, 1
     * to COUNTER_TYPE and the rest to ITEM_TYPE, so diary n sits at adapter position n + 2.
     */
    public static final int HEADER_TYPE = 0, ITEM_TYPE = 1, COUNTER_TYPE = 2;
    /**
     * Navigation directions read from and written back to the fragment; getVisibleDateFilter
     * shifts its window by one month for ARROW_LEFT or ARROW_RIGHT and then sets the direction
     * back to NOT_FROM_ARROW.
     */
    public static final int ARROW_LEFT = 1, ARROW_RIGHT = 2, NOT_FROM_ARROW = 3;
    private boolean firstTimeOnMonthChanged = true;
    /**
     * One-shot flag: when a mapping is present, the next onMonthChanged call only clears it and
     * returns without touching the filter; swap sets it from its argument.
     */
    private boolean shouldSetMappedDate = true;
    private Context context;
    /**
     * changeSelectedDates removes the instance held here before it creates and attaches a new one,
     * so this field must keep pointing at the instance that was added to the calendar.
     */
    private CalendarSelectionDecorator selectionDecorator;
    private PRCalendarDecorator dateWithDataDecorator;
    /**
     * Days from the stored init date to the stored end date, inclusive, as rebuilt by
     * changeSelectedDates.
     */
    private List<CalendarDay> selectedDates;
    /**
     * Mutated in place: swap and swapFromRead clear it and copy the new diaries into the same list
     * object, so it stays the list the caller passed to the constructor.
     */
    public List<Diary> content;
    /**
     * Days that carry data, drawn by PRCalendarDecorator; swap keeps the list it receives by
     * reference and clears that same list on the next swap.
     */
    private List<PRDateWithData> datesWithData;
    private DescriptionDialogListener mListener;
    /**
     * Null until the header is bound; configCalendarView stores it as its last step, and swap,
     * changeSelectedDates and getVisibleDateFilter all work on it.
     */
    private MaterialCalendarView calendarView;
    private ScreenMapping<ODMapping> mapping;
    /**
     * Cleared just before each programmatic page turn, so the month-changed callback that the turn
     * fires returns at once instead of rewriting the filter and reloading; that callback sets it
     * back to true.
     */
    private boolean shouldExecuteMonthChanged = true;

    /**
     * The data decorator starts from the given list, while the selection decorator starts with no
     * days; the stored range is highlighted only once changeSelectedDates runs.
     */
    public OnlineDiariesAdapter(List<Diary> content, Context context, DescriptionDialogListener mListener, List<PRDateWithData> datesWithData, ScreenMapping<ODMapping> mapping){
        this.content = content;
        this.mapping = mapping;
        if(datesWithData != null)
            this.datesWithData = datesWithData;
        else
            this.datesWithData = new ArrayList<>();
        this.context = context;
        this.mListener = mListener;
        appPreferences = new AppPreferences(context);
        // The field is reset to an empty list here, while the decorator below is built from the
        // datesWithData parameter, so the decorated days and this field differ until the first
        // swap.
        this.datesWithData = new ArrayList<>();
        dateWithDataDecorator = new PRCalendarDecorator(datesWithData, context);
        selectedDates = new ArrayList<>();
        selectionDecorator = new CalendarSelectionDecorator(context, new ArrayList<CalendarDay>());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the card layout for diaries, the counter layout for position 1 and the calendar
        // layout for anything else, which is position 0.
        if(viewType == ITEM_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_diary,parent, false);
            return new ViewHolder(view, viewType);
        } else if(viewType == COUNTER_TYPE){
            return new CounterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_counter_calendar ,parent,false));
        }
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_layout,parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A diary card: each optional text is hidden with GONE when it is null or empty, so the
        // card shrinks, while the attachment and read icons use INVISIBLE and keep their space.
        if(holder.getItemViewType() == ITEM_TYPE){
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Skips the header and counter rows: adapter position 2 shows content.get(0).
            final Diary diary = content.get(position - 2);

            // Weekday abbreviation of the default locale, then day and month, so a Diary dated the
            // 5th of March shows as "<weekday> - 05/03".
            SimpleDateFormat format = new SimpleDateFormat("EEE - dd/MM");
            //Classe
            if(diary.getAgenda().getDescClass() != null && !"".equals(diary.getAgenda().getDescClass())){
                viewHolder.classDescTX.setVisibility(View.VISIBLE);
                viewHolder.classDescTX.setText(diary.getAgenda().getDescClass());
            } else
                viewHolder.classDescTX.setVisibility(View.GONE);
            //Disciplina
            if(diary.getAgenda().getmClass() != null && diary.getAgenda().getmClass().getDiscplineName() != null && !"".equals(diary.getAgenda().getmClass().getDiscplineName())){
                viewHolder.disciplineDescTX.setVisibility(View.VISIBLE);
                viewHolder.disciplineDescTX.setText(diary.getAgenda().getmClass().getDiscplineName());
            } else
                viewHolder.disciplineDescTX.setVisibility(View.GONE);

            //Tipo de diario
            if(diary.getAgenda().getTitle() != null && !"".equals(diary.getAgenda().getTitle())){
                viewHolder.titleTX.setVisibility(View.VISIBLE);
                viewHolder.titleTX.setText(diary.getAgenda().getTitle());
            } else
                viewHolder.titleTX.setVisibility(View.GONE);

            //Possui anexo
            if(hasAttachment(diary))
                viewHolder.attachmentIMG.setVisibility(View.VISIBLE);
            else
                viewHolder.attachmentIMG.setVisibility(View.INVISIBLE);

            //Horario

            viewHolder.time.setTextColor(Color.parseColor(diary.getAgenda().getHeaderFontColor()));
            // Shows the start hour alone, or "start - end" when a final hour is present, so
            // "08:00" and "09:30" give "08:00 - 09:30"; without a start hour the time view is
            // hidden even if an end hour exists.
            if(diary.getInitHour() != null && !"".equals(diary.getInitHour())) {
                viewHolder.time.setVisibility(View.VISIBLE);
                String hour = diary.getInitHour();
                if(diary.getFinalHour() != null && !"".equals(diary.getFinalHour())){
                    hour = hour + " - " + diary.getFinalHour();
                }
                viewHolder.time.setText(hour);
            }else
                viewHolder.time.setVisibility(View.GONE);

            //Dia do evento
            viewHolder.date.setTextColor(Color.parseColor(diary.getAgenda().getHeaderFontColor()));
            if(diary.getDate() != null ) {
                viewHolder.date.setVisibility(View.VISIBLE);
                viewHolder.date.setText(format.format(diary.getDate()));
            }else
                viewHolder.date.setVisibility(View.GONE);

            //Icone de lido
            if(diary.getAgenda() != null){
                if(diary.getAgenda().getRead()){
                    viewHolder.readIMG.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.readIMG.setVisibility(View.INVISIBLE);
                }
            }


            //Informacoes do Card
            //Fundo do card
            viewHolder.card.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Each bind fetches the drawable from the context and recolours it; Color.parseColor
            // throws IllegalArgumentException for a colour string it cannot read, so the agenda
            // colours must be in a form such as "#RRGGBB".
            GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.card_radius);
            shape.setColor(Color.parseColor(diary.getAgenda().getCardBackgroundColor()));
            viewHolder.card.setBackground(shape);

            //Cor do Header card
            GradientDrawable shapeHeader = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
            shapeHeader.setColor(Color.parseColor(diary.getAgenda().getHeaderBackgroundColor()));
            viewHolder.header.setBackground(shapeHeader);

            //Clique para solicitar a descricao
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                // The click hands the listener the Diary captured in this bind, and each bind
                // installs a new listener, so a recycled card reports the diary it now shows.
                @Override
                public void onClick(View view) {
                    mListener.descriptionRequested(diary);
                }
            });
        } else if(getItemViewType(position) == HEADER_TYPE){
            // Binding the header reinstalls the listeners and decorators and then aligns the
            // selection and the shown month with the stored filter, so each rebind of the header
            // repeats that work.
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            configCalendarView(viewHolder.calendar);
            prepareCalendar(viewHolder.calendar);
        } else if(getItemViewType(position) == COUNTER_TYPE){
            final CounterViewHolder viewHolder = (CounterViewHolder) holder;
            String dateType = appPreferences.getODFilterDateType();
            String message = "";
            // Counts diaries only: getItemCount() - 2 equals content.size(), which is 0 when the
            // list is empty.
            Integer count = getItemCount() - 2;
            // An active type or discipline filter wins over the date type and gives one generic
            // "with filter" message; otherwise the wording follows the stored date type, and a
            // type matching no branch leaves the text empty.
            if(hasFilters()){
                message = context.getString(R.string.recordCountWithFilter_) + " " + count;
            } else if(dateType.equals(context.getString(R.string.date_type_day))){
                // Converts the stored init date from "yyyy/MM/dd" to "dd/MM/yyyy" for display; if
                // parsing fails, the error is logged and the message carries an empty date before
                // the count.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

                String date = "";
                try {
                    date = dateFormat.format(format.parseObject(appPreferences.getODFilterDateInit()));
                } catch (ParseException e) {
                    Log.e(getClass().getSimpleName(), e.getMessage());;
                }
                message = context.getString(R.string.recordCountOnDay) + " " + date + ": " + count;
            } else if(dateType.equals(context.getString(R.string.date_type_week))){
                message = context.getString(R.string.recordCountOnWeek_) + " " + count;
            } else if(dateType.equals(context.getString(R.string.date_type_month))){
                message = context.getString(R.string.recordCountOnMonth_) + " " + count;
            } else if(dateType.equals(context.getString(R.string.date_type_today))){
                message = context.getString(R.string.recordCountToday_) + " " + count;
            }
            viewHolder.text.setText(message);
        }
    }

    @Override
    public int getItemCount() {
        // Always two fixed rows plus one per diary; both branches give content.size() + 2, so an
        // empty list still shows the calendar and the counter.
        return content.size() != 0 ? 2 + content.size() : 2;
    }

    /**
     * True when either the type filter or the discipline filter preference holds a non-empty
     * string.
     */
    private boolean hasFilters(){
        return !"".equals(appPreferences.getODFilterType()) || !"".equals(appPreferences.getOdFilterDiscipline()) ? true : false;
    }

    //Clean items and insert new ones
    public void swap(List<Diary> content, List<PRDateWithData> datesData, Boolean shouldSetMappedDate) {
        // Nothing happens until the header has been bound. The incoming content must not be the
        // adapter's own list, because that list is cleared before the copy. When content is null,
        // both the diaries and the data days end up empty and datesData is ignored.
        if(calendarView == null)
            return;
        this.content.clear();
        this.shouldSetMappedDate = shouldSetMappedDate;
        this.datesWithData.clear();
        if (content != null) {
            this.content.addAll(content);
            // datesData is kept by reference, so the caller's list becomes the one that the next
            // swap clears.
            this.datesWithData = datesData != null ? datesData : new ArrayList<PRDateWithData>();
        }
        notifyDataSetChanged();
        // removeDecorators drops every decorator, the selection one included; after a swap the
        // selection highlight comes back only when changeSelectedDates runs or the header is bound
        // again.
        calendarView.removeDecorators();
        calendarView.invalidateDecorators();
        notifyDataSetChanged();
        // A new data decorator is built from the replaced list, so the calendar marks the days of
        // the new result.
        this.dateWithDataDecorator = new PRCalendarDecorator(datesWithData, context);
        calendarView.addDecorator(dateWithDataDecorator);
        calendarView.invalidateDecorators();
        calendarView.addDecorator(new PRCalendarDecorator(datesWithData, context));
    }

    /**
     * Replaces only the diaries and leaves the calendar, its decorators and the data days as they
     * are; content again must not be the adapter's own list.
     */
    public void swapFromRead(List<Diary> content) {
        this.content.clear();
        if (content != null) {
            this.content.addAll(content);
        }
        notifyDataSetChanged();
    }
    //Seleciona no calendario as datas entre a data inicial e final
    private void selectCorrectDates(MaterialCalendarView calendarView, Calendar initCalendar, Calendar endCalendar){
        Calendar firstDayCalendar = initCalendar;
        Calendar finalDayCalendar = endCalendar;
        Boolean found = false;
        while (found == false){
            if(firstDayCalendar.getTime().before(finalDayCalendar.getTime()) || firstDayCalendar.getTime().equals(finalDayCalendar.getTime())){
                calendarView.setDateSelected(firstDayCalendar, true);
                firstDayCalendar.add(Calendar.DAY_OF_MONTH,1);
            } else{
                found = true;
            }
        }
    }

    //Ativa componentes para a navegacao do calendario, como clique no dia e troca da setas
    private void configCalendarView(MaterialCalendarView calendarView) {
        // Single selection mode, but the widget's own selection is cleared on each tap; the
        // highlighted range comes from the selection decorator instead.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        calendarView.setTopbarVisible(true);
        calendarView.setLeftArrowMask(null);
        calendarView.setRightArrowMask(null);
        final MaterialCalendarView calendar = calendarView;
        // A header can be bound again without a swap, so the decorators of its last bind are
        // dropped before they are added, or a stale range would stay highlighted.
        calendarView.removeDecorators();
        // The selection decorator goes first, then the data decorator; both are the instances held
        // in fields, so changeSelectedDates and swap can later remove or replace them.
        calendarView.addDecorator(selectionDecorator);
        calendarView.addDecorator(dateWithDataDecorator);

        calendarView.state().edit()
                .setMaximumDate(CalendarDay.from(2100, 12, 31))
                .setMinimumDate(CalendarDay.from(1990, 1, 1))
                .commit();

        // A tap turns the tapped day into a stored range according to the current date type,
        // redraws the highlight, moves the page to the month of the stored end date and asks the
        // listener to reload.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                //Popula as preferencias com o range de data necessario
                String filterType = appPreferences.getODFilterDateType();
                calendar.clearSelection();
                // With the "today" type, tapping today again does nothing at all, not even a
                // reload; tapping another day switches the type to "day" through the listener and
                // stores that single day as both ends.
                if(filterType.equals(context.getString(R.string.date_type_today))){
                    Calendar now = Calendar.getInstance();
                    now.setTime(new Date());
                    Calendar dateInMonth = Calendar.getInstance();
                    dateInMonth.set(date.getYear(),date.getMonth(),date.getDay());

                    // Day, month and year are compared one by one, so the time of day carried by
                    // Calendar.getInstance() plays no part.
                    if(dateInMonth.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH) || dateInMonth.get(Calendar.MONTH) != now.get(Calendar.MONTH) || dateInMonth.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                        mListener.dateTypeHasChanged(context.getString(R.string.date_type_day));
                        appPreferences.setODFilterDateInit(dateInMonth.getTime());
                        appPreferences.setODFilterDateEnd(dateInMonth.getTime());
                        changeSelectedDates();
                    } else
                        return;

                } else if(filterType.equals(context.getString(R.string.date_type_day))){
                    appPreferences.setODFilterDateInit(date.getDate());
                    appPreferences.setODFilterDateEnd(date.getDate());
                    changeSelectedDates();
                } else if(filterType.equals(context.getString(R.string.date_type_week))){
                    Calendar initDay = Calendar.getInstance();
                    Calendar endDay = Calendar.getInstance();

                    initDay.setTime(date.getDate());
                    // Week: the range runs from the DAY_OF_WEEK minimum to its maximum,
                    // Calendar.SUNDAY to Calendar.SATURDAY, within the tapped day's week as
                    // Calendar resolves it, so a week that crosses a month end spans two months.
                    initDay.set(Calendar.DAY_OF_WEEK, initDay.getActualMinimum(Calendar.DAY_OF_WEEK));
                    appPreferences.setODFilterDateInit(initDay.getTime());
                    endDay.setTime(date.getDate());
                    endDay.set(Calendar.DAY_OF_WEEK, endDay.getActualMaximum(Calendar.DAY_OF_WEEK));
                    appPreferences.setODFilterDateEnd(endDay.getTime());
                    changeSelectedDates();
                } else if(filterType.equals(context.getString(R.string.date_type_month))){
                    // Month: first to last actual day of the tapped day's month, so a 30-day month
                    // gives days 1 to 30 and a leap-year February gives days 1 to 29.
                    Calendar day1 = Calendar.getInstance();
                    day1.setTime(date.getDate());
                    day1.set(Calendar.DAY_OF_MONTH, day1.getActualMinimum(Calendar.DAY_OF_MONTH));
                    Calendar lastDay = Calendar.getInstance();
                    lastDay.setTime(date.getDate());
                    lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
                    appPreferences.setODFilterDateInit(day1.getTime());
                    appPreferences.setODFilterDateEnd(lastDay.getTime());
                    changeSelectedDates();
                }
                // Turns the calendar page until the month of the stored end date is shown, one
                // page per month of difference. Months are counted with their years, so December
                // to January of the next year is one page.
                try {
                    Integer currentMonth = calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    Calendar lastCalendar = Calendar.getInstance();
                    lastCalendar.setTime(dateFormat.parse(appPreferences.getODFilterDateEnd()));
                    Integer lastMonth = lastCalendar.get(Calendar.YEAR) * 12 + lastCalendar.get(Calendar.MONTH);

                    // A page showing year Y, month 10, and a stored end in year Y+1, month 1, give
                    // currentMonth 12Y+10 and lastMonth 12Y+13, so the loop below calls goToNext
                    // three times.
                    if(currentMonth > lastMonth){
                        for(int loop = 0; loop < currentMonth - lastMonth; loop++){
                            // Set before each turn, not once, because the month-changed callback
                            // of each turn consumes it and resets it.
                            shouldExecuteMonthChanged = false;
                            calendar.goToPrevious();
                        }
                    } else {
                        if(lastMonth > currentMonth){
                            for(int loop = 0; loop < lastMonth - currentMonth; loop++){
                                shouldExecuteMonthChanged = false;
                                calendar.goToNext();
                            }
                        }
                    }
                } catch (ParseException e) {
                    Log.e("PRAdapter", e.getMessage());
                }

                // Runs after the range is stored and the page has moved, so the listener reads the
                // new filter.
                mListener.dateHasChanged();
            }
        });
        // A page change made by the user or the arrows rewrites the range from the newly shown
        // month and reloads through the fragment; turns made by this adapter are filtered out
        // below.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // mListener must be an OnlineDiaryFragment here, or these casts throw
                // ClassCastException. The arrows' flag is only cleared: the page turns after an
                // arrow are flagged through shouldExecuteMonthChanged like every programmatic turn.
                // The other checks each consume their own one-shot flag before returning.
                if(((OnlineDiaryFragment) mListener).isNavigationButtonClicked()){
                    ((OnlineDiaryFragment) mListener).denyNavButtonClicked();
                }
                // If both flags are pending, only shouldSetMappedDate is consumed on this event,
                // so shouldExecuteMonthChanged stays false and the next month change is skipped
                // too.
                if(mapping != null && shouldSetMappedDate){
                    shouldSetMappedDate = false;
                    return;
                } else {
                    if(!shouldExecuteMonthChanged){
                        shouldExecuteMonthChanged = true;
                        return;
                    }
                }
                String filterType = appPreferences.getODFilterDateType();
                widget.clearSelection();
                // For the "today" and "day" types, a page change stores the 1st of the newly shown
                // month as a single-day range; the stored type itself is not changed.
                if (filterType.equals(context.getString(R.string.date_type_today))) {
                    Calendar initDay = Calendar.getInstance();
                    initDay.setTime(date.getDate());
                    initDay.set(Calendar.DAY_OF_MONTH, 1);
                    appPreferences.setODFilterDateInit(initDay.getTime());
                    appPreferences.setODFilterDateEnd(initDay.getTime());
                    changeSelectedDates();
                } else if (filterType.equals(context.getString(R.string.date_type_day))) {
                    Calendar initDay = Calendar.getInstance();
                    initDay.setTime(date.getDate());
                    initDay.set(Calendar.DAY_OF_MONTH, 1);
                    appPreferences.setODFilterDateInit(initDay.getTime());
                    appPreferences.setODFilterDateEnd(initDay.getTime());
                    changeSelectedDates();
                } else if(filterType.equals(context.getString(R.string.date_type_week))){
                    Calendar init = Calendar.getInstance();
                    init.setTime(date.getDate());

                    // Week: the week, Sunday to Saturday as Calendar resolves it, that holds the
                    // 1st of the shown month; when the 1st falls mid-week the range starts in the
                    // previous month.
                    init.set(Calendar.DAY_OF_WEEK, init.getActualMinimum(Calendar.DAY_OF_WEEK));

                    Calendar end = Calendar.getInstance();
                    end.setTime(init.getTime());

                    end.set(Calendar.DAY_OF_WEEK, end.getActualMaximum(Calendar.DAY_OF_WEEK));

                    appPreferences.setODFilterDateInit(init.getTime());
                    appPreferences.setODFilterDateEnd(end.getTime());

                    changeSelectedDates();

                } else if (filterType.equals(context.getString(R.string.date_type_month))){
                    // Month: day 1 to the last actual day of the shown month; the end copies the
                    // init first, so both lie in the same month.
                    Calendar initDay = Calendar.getInstance();
                    initDay.setTime(date.getDate());

                    initDay.set(Calendar.DAY_OF_MONTH, 1);

                    Calendar endDay = Calendar.getInstance();
                    endDay.setTime(initDay.getTime());

                    endDay.set(Calendar.DAY_OF_MONTH, endDay.getActualMaximum(Calendar.DAY_OF_MONTH));

                    appPreferences.setODFilterDateInit(initDay.getTime());
                    appPreferences.setODFilterDateEnd(endDay.getTime());

                    changeSelectedDates();
                }
                ((OnlineDiaryFragment) mListener).getOnlineDiaries();
            }
        });
        // Stored last, after the listeners are set; until this runs, swap returns early and
        // changeSelectedDates has no calendar to work on.
        this.calendarView = calendarView;
    }

    /**
     * Applies the stored filter again to a freshly bound calendar: redraws the highlight, then
     * turns the page to the month of the stored end date.
     */
    private void prepareCalendar(MaterialCalendarView calendar) {
        String filterType = appPreferences.getODFilterDateType();
        calendar.clearSelection();
        // Except for "today", a stored date that fails to parse makes its branch log the error and
        // skip changeSelectedDates, so the previous highlight is not redrawn.
        if(filterType.equals(context.getString(R.string.date_type_today))){
            changeSelectedDates();
        } else if(filterType.equals(context.getString(R.string.date_type_day))){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateFormat.parse(appPreferences.getODFilterDateEnd()));
                changeSelectedDates();
            } catch (ParseException e) {
                Log.e("PRAdapter", e.getMessage());
            }
        } else if(filterType.equals(context.getString(R.string.date_type_week))){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                Calendar firstCalendar = Calendar.getInstance();
                firstCalendar.setTime(dateFormat.parse(appPreferences.getODFilterDateInit()));
                Calendar lastCalendar = Calendar.getInstance();
                lastCalendar.setTime(dateFormat.parse(appPreferences.getODFilterDateEnd()));
                changeSelectedDates();
            } catch (ParseException e) {
                Log.e("PRAdapter", e.getMessage());
            }
        } else if(filterType.equals(context.getString(R.string.date_type_month))){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                Calendar firstCalendar = Calendar.getInstance();
                firstCalendar.setTime(dateFormat.parse(appPreferences.getODFilterDateInit()));
                Calendar lastCalendar = Calendar.getInstance();
                lastCalendar.setTime(dateFormat.parse(appPreferences.getODFilterDateEnd()));
                changeSelectedDates();
            } catch (ParseException e) {
                Log.e("PRAdapter", e.getMessage());
            }
        }
        // Turns pages in two passes: whole years first, 12 pages per year of difference, then the
        // month difference. A page at year Y, month 10, and an end at year Y+1, month 2, give 12
        // pages forward, then 8 back, a net of 4, which equals (12(Y+1)+2) - (12Y+10). Both months
        // are read before any turn, which holds because the year pass keeps the month.
        try {
            Integer currentMonth = calendar.getCurrentDate().getMonth();
            Integer currentYear = calendar.getCurrentDate().getYear();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTime(dateFormat.parse(appPreferences.getODFilterDateEnd()));
            Integer lastMonth = lastCalendar.get(Calendar.MONTH);
            Integer lastYear = lastCalendar.get(Calendar.YEAR);

            if(lastYear > currentYear){
                for(int loop = 1; loop <= (lastYear - currentYear) * 12; loop++){
                    // As in the tap listener, each programmatic turn first clears
                    // shouldExecuteMonthChanged, so the callback it triggers neither rewrites the
                    // filter nor reloads.
                    shouldExecuteMonthChanged = false;
                    calendar.goToNext();
                }
            } else {
                if(lastYear < currentYear){
                    for(int loop = 1; loop <= (currentYear - lastYear) * 12; loop++){
                        shouldExecuteMonthChanged = false;
                        calendar.goToPrevious();
                    }
                }
            }

            if(currentMonth > lastMonth){
                for(int loop = 0; loop < currentMonth - lastMonth; loop++){
                    shouldExecuteMonthChanged = false;
                    calendar.goToPrevious();
                }
            } else {
                if(lastMonth > currentMonth){
                    for(int loop = 0; loop < lastMonth - currentMonth; loop++){
                        shouldExecuteMonthChanged = false;
                        calendar.goToNext();
                    }
                }
            }
        } catch (ParseException e) {
            Log.e("PRAdapter", e.getMessage());
        }
    }

    /**
     * Builds a date window keyed by the ODFilters descriptions, with dates formatted "yyyy-MM-dd";
     * if the calendar was never bound, the map is empty.
     */
    public Map<String, String> getVisibleDateFilter(){
        Map<String, String> map = new HashMap<>();
        String filterType = appPreferences.getODFilterDateType();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if(calendarView != null) {
            Calendar initCalendar = Calendar.getInstance();
            calendarView.getCurrentDate().copyTo(initCalendar);
            // After an arrow press, the window is built for the neighbouring month rather than the
            // page now shown; the January and December branches reach the same month that a plain
            // Calendar.add of one month would.
            if(((OnlineDiaryFragment)mListener).getNavDirection() == ARROW_LEFT){
                if(initCalendar.get(Calendar.MONTH) == Calendar.JANUARY){
                    initCalendar.add(Calendar.YEAR, -1);
                    initCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                } else {
                    initCalendar.add(Calendar.MONTH, -1);
                }
            } else if(((OnlineDiaryFragment)mListener).getNavDirection() == ARROW_RIGHT){
                if(initCalendar.get(Calendar.MONTH) == Calendar.DECEMBER){
                    initCalendar.add(Calendar.YEAR, 1);
                    initCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    initCalendar.add(Calendar.MONTH, 1);
                }
            }
            // Start: back to the Sunday of the week that holds the date (the DAY_OF_WEEK minimum),
            // then 14 more days back, so a Wednesday the 1st gives a start 17 days earlier.
            initCalendar.set(Calendar.DAY_OF_WEEK, initCalendar.getActualMinimum(Calendar.DAY_OF_WEEK));
            initCalendar.add(Calendar.DAY_OF_MONTH, -14);
            map.put(ODFilters.CALENDAR_INIT_VISIBLE_DATE.description(), format.format(initCalendar.getTime()));
            Calendar endCalendar = Calendar.getInstance();
            calendarView.getCurrentDate().copyTo(endCalendar);
            if(((OnlineDiaryFragment)mListener).getNavDirection() == ARROW_LEFT){
                if(endCalendar.get(Calendar.MONTH) == Calendar.JANUARY){
                    endCalendar.add(Calendar.YEAR, -1);
                    endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                } else {
                    endCalendar.add(Calendar.MONTH, -1);
                }
            } else if(((OnlineDiaryFragment)mListener).getNavDirection() == ARROW_RIGHT){
                if(endCalendar.get(Calendar.MONTH) == Calendar.DECEMBER){
                    endCalendar.add(Calendar.YEAR, 1);
                    endCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    endCalendar.add(Calendar.MONTH, 1);
                }
            }
            // End: the last day of the chosen month plus 14 days, so a 31-day month ends on day 14
            // of the following month.
            endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Calendar finalEndCalendar = Calendar.getInstance();
            finalEndCalendar.setTime(endCalendar.getTime());
            finalEndCalendar.add(Calendar.DAY_OF_MONTH, 14);

            // Right after this entry, the fragment's direction is set back to NOT_FROM_ARROW, so
            // only the first call after an arrow press is shifted and later calls use the shown
            // page.
            map.put(ODFilters.CALENDAR_END_VISIBLE_DATE.description(), format.format(finalEndCalendar.getTime()));

            ((OnlineDiaryFragment) mListener).setNavDirection(NOT_FROM_ARROW);
        }
        return map;
    }

    /**
     * True as soon as one agenda item has a non-empty attachment list; a null agenda, null items
     * or an empty item list give false.
     */
    private boolean hasAttachment(Diary diary) {
        if(diary.getAgenda() != null && diary.getAgenda().getItens() != null && !diary.getAgenda().getItens().isEmpty()) {
            for (ODItem item : diary.getAgenda().getItens()) {
                if(item.getAttachments() != null && item.getAttachments().size() > 0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the calendar widget of the position-0 row; the widget is configured on each bind, not
     * here.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        MaterialCalendarView calendar;

        public HeaderViewHolder(View view) {
            super(view);
            calendar = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        }
    }

    /**
     * Card views for one Diary, looked up once when the view is inflated and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout cardContentRL;
        RelativeLayout root;
        TextView classDescTX;
        TextView disciplineDescTX;
        TextView date;
        TextView time;
        TextView titleTX;
        View header;
        RelativeLayout card;
        ImageView attachmentIMG;
        ImageView readIMG;
        int holderId;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            cardContentRL = (RelativeLayout) itemView.findViewById(R.id.cardContentRL);
            root = (RelativeLayout)itemView.findViewById(R.id.root);
            classDescTX = (TextView)itemView.findViewById(R.id.classDescTX);
            disciplineDescTX = (TextView)itemView.findViewById(R.id.disciplineDescTX);
            date = (TextView)itemView.findViewById(R.id.date);
            time = (TextView)itemView.findViewById(R.id.time);
            titleTX = (TextView)itemView.findViewById(R.id.titleTX);
            card = (RelativeLayout) itemView.findViewById(R.id.rl);
            attachmentIMG = (ImageView) itemView.findViewById(R.id.attachmentIMG);
            header = itemView.findViewById(R.id.header);
            readIMG = (ImageView) itemView.findViewById(R.id.readIMG);
            holderId = ITEM_TYPE;

        }
    }
    /**
     * Holds the single text view of the position-1 counter row.
     */
    public class CounterViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public CounterViewHolder(View view){
            super(view);
            text = (TextView) view.findViewById(R.id.text);
        }
    }

    /**
     * Must run only after the header is bound. The old decorator is removed before the new one is
     * made, because the calendar holds that instance and would otherwise keep drawing the old
     * range next to the new one.
     */
    public void changeSelectedDates(){
        selectedDates = getSelectedDates();
        calendarView.removeDecorator(selectionDecorator);
        selectionDecorator = new CalendarSelectionDecorator(context, selectedDates);
        selectionDecorator.setSelectedDates(selectedDates);
        calendarView.addDecorator(selectionDecorator);
        calendarView.invalidateDecorators();
    }

    //Cria array com as datas entre a data inicial e final
    private List<CalendarDay> getSelectedDates(){
        // Lists each day from the stored init date to the stored end date, inclusive. An end
        // before the init, or either date failing to parse, gives an empty list. An init on the
        // 28th of a 30-day month and an end on the 2nd of the next month give five days.
        List<CalendarDay> result = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();

        Date endDate = null;
        Date initDate = null;
        try {
            endDate = dateFormat.parse(appPreferences.getODFilterDateEnd());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            initDate = dateFormat.parse(appPreferences.getODFilterDateInit());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(initDate != null && endDate != null){
            cal.setTime(initDate);
            boolean found = false;
            while (found == false){
                // Both dates are parsed from the same pattern with no time part, so stepping one
                // day at a time from midnight lands exactly on the end date, and compareTo
                // includes that last day.
                if(cal.getTime().before(endDate) || cal.getTime().compareTo(endDate) == 0){
                    result.add(CalendarDay.from(cal));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                } else{
                    found = true;
                }
            }
        }
        return result;
    }

    /**
     * Position alone decides the type, so the header and the counter exist even with no diaries,
     * and item positions are offset by two.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        } else if(position == 1) {
            return COUNTER_TYPE;
        }
        return ITEM_TYPE;
    }
}
