/*
 * Shows a scrollable list of pedagogical records beneath a month calendar, a record counter row
 * and, when the response asks for it, a total-points row. Positions 0 and 1 hold the calendar and
 * counter, position 2 holds the totals when showTotalPoints is set, and records follow at an
 * offset of getQtdItensExtra. Taps and month changes on the calendar write a date range for the
 * stored filter type into AppPreferences as yyyy/MM/dd strings. They then redraw the highlighted
 * days through changeSelectedDates and notify the listener, which the code also casts to
 * PedagogicalRecordsFragment to reload records. calendarView is assigned only when the header is
 * bound, so swap, changeSelectedDates and setDatesWithData need that bind to have happened first.
 * The flags shouldSetMappedDate, shouldExecuteMonthChanged and cameFromSwiping let the month
 * listener ignore month changes the adapter causes itself.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import br.net.syvarex.proescol.DAO.PedagogicalRecordsDAO;
import br.net.syvarex.proescol.Enums.PedagogicalRecordsFilters;
import br.net.syvarex.proescol.Models.PRDateWithData;
import br.net.syvarex.proescol.Models.PRMapping;
import br.net.syvarex.proescol.Models.PedagogicalRecord;
import br.net.syvarex.proescol.Models.PedagogicalRecordsResponse;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.fragments.PedagogicalRecordsFragment;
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

public class PedagogicalRecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Days that PRCalendarDecorator marks as having records; swap assigns the response's own list
     * object here rather than copying it.
     */
    private List<PRDateWithData> datesWithData;
    /**
     * Records in display order; swap and swapFromRead clear and refill this list in place instead
     * of replacing it, so a list passed to the constructor is changed by them.
     */
    public List<PedagogicalRecord> content;
    private Context context;
    /**
     * While true and a mapping is present, the next month-change event is consumed without
     * touching the filter; swap sets it from its caller's argument.
     */
    private boolean shouldSetMappedDate = true;
    /**
     * Cleared just before each programmatic goToNext or goToPrevious; the month listener skips one
     * event while it is false and sets it back to true, so each step is swallowed on its own.
     */
    private boolean shouldExecuteMonthChanged = true;
    /**
     * Starts true, is set true after each handled month change and false at the end of each
     * prepareCalendar. In today mode it decides whether a rebind resets the range to now and
     * whether a tap on another day leaves today mode.
     */
    private boolean cameFromSwiping = true;
    /**
     * View types returned by getItemViewType; COUNTER_TYPE's value, 2, also equals the number of
     * fixed rows above the records.
     */
    public static final int HEADER_TYPE = 0;
    public static final int ITEM_TYPE = 1;
    public static final int COUNTER_TYPE = 2;
    public static final int TOTAL_POINTS_TYPE = 3;
    /**
     * Navigation directions compared with the fragment's getNavDirection in getVisibleDateFilter;
     * NOT_FROM_ARROW is written back after each use there.
     */
    public static final int ARROW_LEFT = 1;
    public static final int ARROW_RIGHT = 2;
    public static final int NOT_FROM_ARROW = 3;
    private AppPreferences appPreferences;
    /**
     * Every day from the stored filter start to the stored end, both included, rebuilt by
     * changeSelectedDates.
     */
    private   List<CalendarDay> selectedDates;

    /**
     * Replaced, not updated, by changeSelectedDates; the old instance is removed from the calendar
     * first so highlights do not stack.
     */
    private CalendarSelectionDecorator selectionDecorator;
    /**
     * Rebuilt from datesWithData in swap and added back to the calendar there.
     */
    private PRCalendarDecorator dateWithDataDecorator;

    /**
     * Captured when the counter row is bound; setCounterText writes through it and has nothing to
     * write to before that bind.
     */
    private TextView counterTX;
    private ScreenMapping<PRMapping> mapping;
    /**
     * Set from the last swap response; totalPoints and totalPointsLabel change only when the
     * response carries a non-empty label, and a null response resets all three.
     */
    private Boolean showTotalPoints = false;
    private String totalPointsLabel = "";
    private Double totalPoints = 0.0;

    /**
     * Holds the label and value views of the total-points row, filled from totalPointsLabel and
     * totalPoints.
     */
    public class TotalPointsViewHolder extends RecyclerView.ViewHolder {
        TextView textTotalPointsLabel;
        TextView textTotalPoints;

        public TotalPointsViewHolder(View v) {
            super(v);
            textTotalPointsLabel = (TextView) v.findViewById(R.id.textTotalPointsLabel);
            textTotalPoints = (TextView) v.findViewById(R.id.textTotalPoints);

        }
    }

    /**
     * Holds every view of one record row; onBindViewHolder sets text, color and visibility on each
     * bind because a holder is reused for other records.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        View corner;
        RelativeLayout rootRL;
        TextView dateLabel;
        TextView sectorLabel;
        TextView recordLabel;
        TextView disciplineLabel;
        TextView etapaLabel;
        TextView dateValue;
        TextView sectorValue;
        TextView recordValue;
        TextView disciplineValue;
        TextView etapaValue;
        ImageView hasObservationIMG;
        ImageView didReadIMG;
        TextView weightLabel;
        TextView weightValue;
        int holderId;

        public ViewHolder(View v, int holderId) {
            super(v);


            corner = v.findViewById(R.id.corner);

            rootRL = (RelativeLayout) v.findViewById(R.id.rootRL);

            dateValue = (TextView) v.findViewById(R.id.dateValue);

            sectorValue = (TextView) v.findViewById(R.id.sectorValue);

            recordValue = (TextView) v.findViewById(R.id.recordValue);

            disciplineValue = (TextView) v.findViewById(R.id.disciplineValue);

            dateLabel = (TextView) v.findViewById(R.id.dateLabel);

            sectorLabel = (TextView) v.findViewById(R.id.sectorLabel);

            recordLabel = (TextView) v.findViewById(R.id.recordLabel);

            disciplineLabel = (TextView) v.findViewById(R.id.disciplineLabel);


            weightLabel = (TextView) v.findViewById(R.id.weightLabel);

            weightValue = (TextView) v.findViewById(R.id.weightValue);

            didReadIMG = (ImageView) v.findViewById(R.id.didReadIMG);

            etapaLabel = (TextView) v.findViewById(R.id.etapaLabel);

            etapaValue = (TextView) v.findViewById(R.id.etapaValue);

            hasObservationIMG = (ImageView) v.findViewById(R.id.hasObservationIMG);

            this.holderId = 1;

        }
    }

    /**
     * Holds the calendar widget; binding it runs configCalendarView and then prepareCalendar.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        MaterialCalendarView calendar;

        public HeaderViewHolder(View v) {
            super(v);

            calendar = (MaterialCalendarView) v.findViewById(R.id.calendarView);

        }
    }

    /**
     * Holds the counter row's text view, which is also kept in counterTX.
     */
    public class CounterViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public CounterViewHolder(View v) {
            super(v);

            text = (TextView) v.findViewById(R.id.text);

        }
    }

    /**
     * Counts the rows above the records: header and counter, plus the totals row when shown, so 2
     * or 3. onBindViewHolder subtracts it from a position to get a record index, and the counter
     * row subtracts it from getItemCount to get the record count.
     */
    public int getQtdItensExtra() {
        if (showTotalPoints) {
            return COUNTER_TYPE + 1;
        } else {
            return COUNTER_TYPE;
        }
    }

    /**
     * The calendar from the latest header bind; null until then, which is how getVisibleDateFilter
     * decides to fall back to configPreviewDateCalendar.
     */
    private MaterialCalendarView calendarView;
    /**
     * Receives row clicks and date changes; the month listener, getVisibleDateFilter and others
     * cast it to PedagogicalRecordsFragment, so the listener has to be that fragment.
     */
    private DescriptionDialogListener descListener;

    /**
     * Picks the layout by view type; any type other than item, totals or counter gets the calendar
     * header, which covers HEADER_TYPE.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pedagogical_records, parent, false);
            return new ViewHolder(v, viewType);
        } else if (viewType == TOTAL_POINTS_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.total_points_pedagogical_records, parent, false);
            return new TotalPointsViewHolder(v);
        } else if (viewType == COUNTER_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_counter_calendar, parent, false);
            return new CounterViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_layout, parent, false);
            return new HeaderViewHolder(v);
        }

    }

    /**
     * Branches on view type. The item branch reads the holder's own type, the others call
     * getItemViewType with the position, which gives the same answer for a holder bound at that
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder.getItemViewType() == ITEM_TYPE) {
            ViewHolder h = (ViewHolder) holder;


            // With totals hidden, position 2 maps to content index 0; with totals shown, position
            // 3 does.
            final PedagogicalRecord record = content.get(position - getQtdItensExtra());

            // Uses the device's default locale and time zone, so the shown day follows the phone's
            // settings.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            // A null or zero code hides the read check icon further down, even for a read record.
            Boolean hasNoCode = (record.getCode() == null || record.getCode() == 0) ? true : false;


            // Modifica a cor do TextView caso a nota já tenha sido lida
            if (record.getRead()) {
                h.dateValue.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.sectorValue.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.recordValue.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.disciplineValue.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.dateLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.sectorLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.recordLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.disciplineLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.weightLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                h.etapaLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
            } else {
                // etapaValue and weightValue are not colored in this block; they get their colors
                // below, only when their rows are shown.
                h.dateValue.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.sectorValue.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.recordValue.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.disciplineValue.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.dateLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.sectorLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.recordLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.disciplineLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.weightLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                h.etapaLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            }

            // Each optional field hides both label and value when its data is missing; the else
            // branches matter because a reused holder would otherwise keep the previous record's
            // rows visible.
            if (record.getDate() != null) {
                h.dateValue.setVisibility(View.VISIBLE);
                h.dateLabel.setVisibility(View.VISIBLE);
                h.dateValue.setText(df.format(record.getDate()));
            } else {
                h.dateValue.setVisibility(View.GONE);
                h.dateLabel.setVisibility(View.GONE);
            }

            if (record.getSector() != null) {
                h.sectorValue.setVisibility(View.VISIBLE);
                h.sectorLabel.setVisibility(View.VISIBLE);
                h.sectorValue.setText(record.getSector());
            }else{
                h.sectorValue.setVisibility(View.GONE);
                h.sectorLabel.setVisibility(View.GONE);
            }

            if (record.getRecord() != null) {
                h.recordValue.setVisibility(View.VISIBLE);
                h.recordLabel.setVisibility(View.VISIBLE);
                h.recordValue.setText(record.getRecord());
            }else{
                h.recordValue.setVisibility(View.GONE);
                h.recordLabel.setVisibility(View.GONE);
            }

            if (record.getDiscipline() != null) {
                h.disciplineValue.setVisibility(View.VISIBLE);
                h.disciplineLabel.setVisibility(View.VISIBLE);
                h.disciplineValue.setText(record.getDiscipline());
            }else{
                h.disciplineValue.setVisibility(View.GONE);
                h.disciplineLabel.setVisibility(View.GONE);
            }

            // Unlike the fields above, an empty etapa string is treated as missing too.
            if (record.getEtapa() != null && !"".equals(record.getEtapa())) {
                h.etapaLabel.setVisibility(View.VISIBLE);
                h.etapaValue.setVisibility(View.VISIBLE);
                if (record.getRead()) {
                    h.etapaValue.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                    h.etapaLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                } else {
                    h.etapaValue.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                    h.etapaLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                }
                h.etapaValue.setText(record.getEtapa());
            } else {
                h.etapaLabel.setVisibility(View.GONE);
                h.etapaValue.setVisibility(View.GONE);
            }


            if (record.getPoints() == null) {
                h.weightValue.setVisibility(View.GONE);
                h.weightLabel.setVisibility(View.GONE);
            } else {
                h.weightValue.setVisibility(View.VISIBLE);
                h.weightLabel.setVisibility(View.VISIBLE);
                if (record.getRead()) {
                    h.weightValue.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                    h.weightLabel.setTextColor(ContextCompat.getColor(this.context, R.color.graylight));
                } else {
                    h.weightValue.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                    h.weightLabel.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                }
                // The value is shown through its own toString, with no formatting applied.
                h.weightValue.setText(record.getPoints().toString());

            }

            // An empty observation counts as none. A read record gets the disabled speech icon; an
            // unread one gets the filled icon tinted with colorPrimary through SRC_IN.
            if (record.getObservation() != null && !"".equals(record.getObservation())) {
                if (record.getRead()) {
                    h.hasObservationIMG.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_speech_disabled));
                } else {
                    Drawable icon = ContextCompat.getDrawable(this.context, R.drawable.ic_speech_filled);
                    icon.setColorFilter(ContextCompat.getColor(this.context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    h.hasObservationIMG.setImageDrawable(icon);
                }
                h.hasObservationIMG.setVisibility(View.VISIBLE);
            } else {
                h.hasObservationIMG.setVisibility(View.GONE);
            }


            // Read records get the disabled corner and, only when they have a code, the read
            // check; unread records always hide the check.
            if (record.getRead()) {
                if (hasNoCode) {
                    h.didReadIMG.setVisibility(View.GONE);
                } else {
                    h.didReadIMG.setVisibility(View.VISIBLE);
                }
                h.corner.setBackground(ContextCompat.getDrawable(this.context, R.drawable.corner_card_disabled));
            } else {
                h.didReadIMG.setVisibility(View.GONE);
                h.corner.setBackground(ContextCompat.getDrawable(this.context, R.drawable.corner_card));
            }

            // The click handler captures this bind's record, so a reused holder reports the record
            // it was most recently bound to.
            h.rootRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descListener.descriptionRequested(record);
                }
            });

        } else if (getItemViewType(position) == TOTAL_POINTS_TYPE) {

            TotalPointsViewHolder h = (TotalPointsViewHolder) holder;
            // totalPoints prints through Double.toString, so 12.5 shows as "12.5" and a whole 10
            // shows as "10.0"; the label already ends with ": " from swap.
            h.textTotalPoints.setText(totalPoints.toString());
            h.textTotalPointsLabel.setText(totalPointsLabel);
        } else if (getItemViewType(position) == HEADER_TYPE) {
            HeaderViewHolder h = (HeaderViewHolder) holder;
            // configCalendarView must run first: it assigns calendarView and registers the month
            // listener that prepareCalendar's month steps and changeSelectedDates rely on.
            this.configCalendarView(h.calendar);
            this.prepareCalendar(h.calendar);
        } else if (getItemViewType(position) == COUNTER_TYPE) {
            CounterViewHolder v = (CounterViewHolder) holder;
            // Kept so setCounterText can later overwrite this row's text.
            this.counterTX = v.text;

            String type = appPreferences.getPrFilterDateType();
            // The number of records; with 4 records and totals shown, getItemCount is 7 and val is
            // 4.
            int val = (getItemCount() - getQtdItensExtra());
            String content = "";

            // Any active non-date filter takes precedence over the date type in the wording.
            if (hasFilters()) {
                content = this.context.getString(R.string.recordCountWithFilter_) + " " + val ;
            } else {

                if (type.equals(context.getString(R.string.date_type_day))) {

                    String dateStr = "";

                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat dfIn = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        // The stored start is yyyy/MM/dd and is shown as dd/MM/yyyy; if it cannot
                        // be parsed dateStr stays empty and the text ends with ": " and the count.
                        dateStr = df.format(dfIn.parseObject(appPreferences.getPrFilterDateInit()));
                    } catch (ParseException e) {
                        Log.e(this.getClass().getSimpleName(),e.getMessage());
                    }

                    content = this.context.getString(R.string.recordCountOnDay) + " " + dateStr +": "+ val;
                } else if (type.equals(context.getString(R.string.date_type_week))) {
                    content = this.context.getString(R.string.recordCountOnWeek_) + " " + val;
                } else if (type.equals(context.getString(R.string.date_type_month))) {
                    content = this.context.getString(R.string.recordCountOnMonth_) + " " + val;
                } else if (type.equals(context.getString(R.string.date_type_today))) {
                    content = this.context.getString(R.string.recordCountToday_) + " " + val;
                }
            }

            // If the stored type matches none of the four strings, content stays empty and the row
            // is blank.
            v.text.setText(content);

        }


    }

    /**
     * Null lists become empty ones; the date-with-data decorator is built from the datesWithData
     * argument, and the selection decorator starts with no days.
     */
    public PedagogicalRecordsAdapter(List<PedagogicalRecord> content, Context context, DescriptionDialogListener listener, List<PRDateWithData> datesWithData, ScreenMapping<PRMapping> mapping) {
        if (content != null) {
            this.content = content;
        } else {
            this.content = new ArrayList<PedagogicalRecord>();
        }
        this.mapping = mapping;
        if (datesWithData != null) {
            this.datesWithData = datesWithData;
        } else {
            this.datesWithData = new ArrayList<PRDateWithData>();
        }

        this.context = context;
        this.descListener = listener;

        this.appPreferences = new AppPreferences(context);

        selectedDates = new ArrayList<>();
        selectionDecorator = new CalendarSelectionDecorator(context, new ArrayList<CalendarDay>());
        dateWithDataDecorator = new PRCalendarDecorator(datesWithData,this.context);

    }

    /**
     * Fixed rows plus records; with no records only the header, counter and possibly totals rows
     * exist, so the calendar stays on screen.
     */
    @Override
    public int getItemCount() {
        if (this.content.size() == 0) {
            return getQtdItensExtra();
        } else {
            return this.content.size() + getQtdItensExtra();
        }
    }

    /**
     * Position 2 is a record row when totals are hidden; every position from 3 on always is.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TYPE;
        } else if (position == 1) {
            return COUNTER_TYPE;
        } else if (position == 2 && showTotalPoints) {
            return TOTAL_POINTS_TYPE;

        } else {
            return ITEM_TYPE;
        }

    }


    /**
     * Any non-empty discipline, etapa, type or sector preference, or a sector index other than -1,
     * counts as an active filter.
     */
    private boolean hasFilters() {
        return !"".equals(this.appPreferences.getPrFilterDiscipline()) || !"".equals(this.appPreferences.getPrFilterEtapa()) || !"".equals(this.appPreferences.getPrFilterType())
                || !"".equals(this.appPreferences.getPrFilterSector()) || this.appPreferences.getPrFilterSectorIndex() != -1;
    }

    /**
     * Replaces records, marked days and totals from a response. showTotalPoints comes from the
     * response each time, while the totals keep their previous values unless it carries a
     * non-empty label. All calendar decorators are dropped and only the date-with-data one is
     * added back; the selection decorator returns when the header is rebound through
     * configCalendarView. calendarView must already be set.
     */
    public void swap(PedagogicalRecordsResponse records, Boolean setInitialMappedDate) {
        this.content.clear();
        this.datesWithData.clear();
        this.shouldSetMappedDate = setInitialMappedDate;

        if (records != null) {
            if (records.getRecords() != null) {
                this.content.addAll(records.getRecords());
            }

            if (records.getDatesWithRecords() != null) {
                this.datesWithData = records.getDatesWithRecords();
            } else {
                this.datesWithData = new ArrayList<PRDateWithData>();
            }
            showTotalPoints = records.getShowTotalPoints();
            if (records.getTotalPointsLabel() != null && !"".equals(records.getTotalPointsLabel())) {
                totalPoints = records.getTotalPoints();
                // ": " is appended here, so the bound totals row reads as the label followed by
                // the value.
                totalPointsLabel = records.getTotalPointsLabel() + ": ";
            }

        } else {
            totalPoints = 0.0;
            totalPointsLabel = "";
            showTotalPoints = false;
        }
        calendarView.removeDecorators();
        calendarView.invalidateDecorators();
        this.notifyDataSetChanged();
        dateWithDataDecorator = new PRCalendarDecorator(datesWithData,this.context);
        calendarView.addDecorator(dateWithDataDecorator);
    }

    /**
     * Replaces only the records; calendar marks and totals are left as they are.
     */
    public void swapFromRead(List<PedagogicalRecord> records) {

        this.content.clear();
        if (records != null) {
            this.content.addAll(records);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Reloads every record stored locally through PedagogicalRecordsDAO.findAll and shows them
     * through swapFromRead.
     */
    public void changeRead(PedagogicalRecord record, Boolean shouldDelete) {

        PedagogicalRecordsDAO dao = new PedagogicalRecordsDAO(this.context);

        List<PedagogicalRecord> newList;

        newList = dao.findAll();
        this.swapFromRead(newList);
    }

    /**
     * Selects each day from calendarInit through calendarEnd, both included, on the widget;
     * calendarInit is advanced in place, so the caller's Calendar ends one day past calendarEnd.
     */
    private void selectCorrectDates(MaterialCalendarView calendar, Calendar calendarInit, Calendar calendarEnd) {

        Boolean loop = false;

        while (!loop) {
            if (calendarInit.getTime().before(calendarEnd.getTime()) || calendarInit.getTime().equals(calendarEnd.getTime())) {
                calendar.setDateSelected(calendarInit, true);
                calendarInit.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                loop = true;
            }
        }
    }

    /**
     * Builds the inclusive list of days from the stored start to the stored end, so equal dates
     * give one day and a full week gives seven. If either string fails to parse, or the start is
     * after the end, the list is empty.
     */
    private List<CalendarDay> getSelectedDates() {
        List<CalendarDay> selectedDates = new ArrayList<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

        Calendar calendar = Calendar.getInstance();
        Date dateEnd = null;
        Date dateInit = null;
        try {
            dateEnd = df.parse(appPreferences.getPrFilterDateEnd());
            dateInit = df.parse(appPreferences.getPrFilterDateInit());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dateInit != null && dateEnd != null) {
            calendar.setTime(dateInit);
            Boolean loop = false;

            while (!loop) {
                if (calendar.getTime().before(dateEnd) || calendar.getTime().compareTo(dateEnd) == 0) {
                    selectedDates.add(CalendarDay.from(calendar));
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                } else {
                    loop = true;
                }
            }
        }

        return selectedDates;
    }

    /**
     * Resets the widget and registers both listeners each time the header is bound, then remembers
     * it in calendarView. The date listener turns a tap into a range for the stored type; the
     * month listener does the same for month changes the adapter did not cause.
     */
    private void configCalendarView(MaterialCalendarView calendar) {

        final MaterialCalendarView calendarFull = calendar;

        calendar.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

        calendar.setTopbarVisible(true);

        calendar.setLeftArrowMask(null);

        calendar.setRightArrowMask(null);

        // A header can be bound again without a swap, so the decorators of its last bind are
        // dropped before they are added, or a stale range would stay highlighted.
        calendar.removeDecorators();

        // The selection decorator is added before the date-with-data one.
        calendar.addDecorator(selectionDecorator);

        // Verifica datas em que existem registros
        calendar.addDecorator(dateWithDataDecorator);

        // Limits the months the calendar can show to this range through the widget's state editor.
        calendar.state().edit()
                .setMaximumDate(CalendarDay.from(2100, 12, 31))
                .setMinimumDate(CalendarDay.from(1990, 1, 1))
                .commit();

        calendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                    String dateType = appPreferences.getPrFilterDateType();

                    // The widget's own selection is cleared, so the highlighted days come only
                    // from selectionDecorator through changeSelectedDates.
                    calendarFull.clearSelection();

                    // In "today" mode, a tap on another day switches the filter to "day" on that
                    // date. Tapping today itself returns early, with no month alignment and no
                    // dateHasChanged.
                    if (dateType.equals(context.getString(R.string.date_type_today)) && !cameFromSwiping) {
                        // Verifica se a data escolhida não é o dia de hoje
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        Calendar calDate = Calendar.getInstance();
                        // The tapped day is copied into a Calendar so its day, month and year
                        // fields can be compared with those of the current time.
                        calDate.set(date.getYear(), date.getMonth(), date.getDay());

                        if (!(calDate.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && calDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && calDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR))) {
                            // The listener is told the type is now day, and the tapped day becomes
                            // both start and end of the range.
                            descListener.dateTypeHasChanged(context.getString(R.string.date_type_day));
                            appPreferences.setPrFilterDateInit(calDate.getTime());
                            appPreferences.setPrFilterDateEnd(calDate.getTime());
                        } else {
                            return;
                        }
                        changeSelectedDates();

                    } else if (dateType.equals(context.getString(R.string.date_type_day))) {

                        // In day mode the tapped day becomes both start and end.
                        appPreferences.setPrFilterDateInit(date.getDate());
                        appPreferences.setPrFilterDateEnd(date.getDate());
                        changeSelectedDates();


                    } else if (dateType.equals(context.getString(R.string.date_type_week))) {

                        // Sets DAY_OF_WEEK to its minimum and maximum, Calendar.SUNDAY and
                        // Calendar.SATURDAY, within the tapped day's week; which dates those are
                        // follows the Calendar's default first day of the week.
                        Calendar firstDayOfWeek = Calendar.getInstance();
                        Calendar lastDayOfWeek = Calendar.getInstance();

                        firstDayOfWeek.setTime(date.getDate());
                        firstDayOfWeek.set(Calendar.DAY_OF_WEEK, firstDayOfWeek.getActualMinimum(Calendar.DAY_OF_WEEK));

                        appPreferences.setPrFilterDateInit(firstDayOfWeek.getTime());

                        lastDayOfWeek.setTime(date.getDate());
                        lastDayOfWeek.set(Calendar.DAY_OF_WEEK, lastDayOfWeek.getActualMaximum(Calendar.DAY_OF_WEEK));

                        appPreferences.setPrFilterDateEnd(lastDayOfWeek.getTime());


                        changeSelectedDates();
                    } else if (dateType.equals(context.getString(R.string.date_type_month))) {

                        // The range runs from day 1 to the month's last day, such as day 1 to day
                        // 28 for a 28-day February.
                        Calendar minMonth = Calendar.getInstance();
                        minMonth.setTime(date.getDate());
                        minMonth.set(Calendar.DAY_OF_MONTH, minMonth.getActualMinimum(Calendar.DAY_OF_MONTH));

                        Calendar maxMonth = Calendar.getInstance();
                        maxMonth.setTime(date.getDate());
                        maxMonth.set(Calendar.DAY_OF_MONTH, maxMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

                        appPreferences.setPrFilterDateInit(minMonth.getTime());

                        appPreferences.setPrFilterDateEnd(maxMonth.getTime());

                        changeSelectedDates();
                    }

                // Aligns the shown month with the stored end date rather than the start; a shown
                // index of N with an end index of N-2 runs goToPrevious twice.
                try {

                    // Months are counted with their years, so December to January of the next
                    // year is one step; each step clears shouldExecuteMonthChanged first so the
                    // resulting month events do not rewrite the filter.
                    Integer dataMonth =  calendarFull.getCurrentDate().getYear() * 12 + calendarFull.getCurrentDate().getMonth();

                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                    Calendar strDate = Calendar.getInstance();
                    strDate.setTime(df.parse(appPreferences.getPrFilterDateEnd()));
                    Integer strMonth =  strDate.get(Calendar.YEAR) * 12 + strDate.get(Calendar.MONTH);

                    if (dataMonth > strMonth) {
                        for (int i = 0; i < (dataMonth - strMonth); i++) {
                            shouldExecuteMonthChanged=false;
                            calendarFull.goToPrevious();

                        }
                    } else if (strMonth > dataMonth ) {
                        for (int i = 0; i < (strMonth - dataMonth); i++) {
                            shouldExecuteMonthChanged=false;
                            calendarFull.goToNext();
                        }
                    }
                } catch (ParseException e) {
                    Log.e("PRAdapter",e.getMessage());
                }


                // Called once the range is stored and the view aligned, also when the stored type
                // matched no branch above.
                descListener.dateHasChanged();
            }
        });

        // Handles both swipes and programmatic steps. The arrow flag is only cleared here: the
        // steps an arrow causes come from prepareCalendar, which suppresses them itself. Then the
        // first event after a mapped open and suppressed steps are skipped; any other change
        // rewrites the filter and reloads.
        calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                // The cast to the fragment means this listener only works when descListener is
                // PedagogicalRecordsFragment.
                if ( ((PedagogicalRecordsFragment)descListener).isNavigationButtonClicked()) {
                    // The month an arrow shows is skipped below, through shouldExecuteMonthChanged.
                    ((PedagogicalRecordsFragment)descListener).denyNavButtonClicked();
                }


                if (mapping != null && shouldSetMappedDate) { //Verifica se não veio com mapeamento de exercício
                    //Quando abre a tela com mapeamento, seta a data do mapeamento, mas não deve atualizar para hoje.
                    shouldSetMappedDate = false;

                } else if (!shouldExecuteMonthChanged) {
                    // Verifica se o evento deve ser executado
                    shouldExecuteMonthChanged = true;

                } else {

                    String type = appPreferences.getPrFilterDateType();

                    widget.clearSelection();

                    // In today and day modes a month change picks day 1 of the new month as a
                    // one-day range; the stored type itself is not changed.
                    if (type.equals(context.getString(R.string.date_type_today))) {
                        Calendar day = Calendar.getInstance();
                        day.setTime(date.getDate());
                        day.set(Calendar.DAY_OF_MONTH, 1);
                        appPreferences.setPrFilterDateInit(day.getTime());
                        appPreferences.setPrFilterDateEnd(day.getTime());
                        changeSelectedDates();

                    } else if (type.equals(context.getString(R.string.date_type_day))) {

                        Calendar day = Calendar.getInstance();
                        day.setTime(date.getDate());
                        day.set(Calendar.DAY_OF_MONTH, 1);

                        appPreferences.setPrFilterDateInit(day.getTime());
                        appPreferences.setPrFilterDateEnd(day.getTime());
                        changeSelectedDates();

                    } else if (type.equals(context.getString(R.string.date_type_week))) {
                        // The week is the one containing the event's date; maxWeek starts from
                        // minWeek so both ends fall in the same week.
                        Calendar minWeek = Calendar.getInstance();
                        minWeek.setTime(date.getDate());
                        minWeek.set(Calendar.DAY_OF_WEEK, minWeek.getActualMinimum(Calendar.DAY_OF_WEEK));

                        Calendar maxWeek = Calendar.getInstance();
                        maxWeek.setTime(minWeek.getTime());
                        maxWeek.set(Calendar.DAY_OF_WEEK, maxWeek.getActualMaximum(Calendar.DAY_OF_WEEK));


                        appPreferences.setPrFilterDateInit(minWeek.getTime());
                        appPreferences.setPrFilterDateEnd(maxWeek.getTime());
                        changeSelectedDates();

                    } else if (type.equals(context.getString(R.string.date_type_month))) {
                        // The whole month of the event's date, from day 1 to its last day.
                        Calendar minMonth = Calendar.getInstance();
                        minMonth.setTime(date.getDate());
                        minMonth.set(Calendar.DAY_OF_MONTH, 1);

                        Calendar maxMonth = Calendar.getInstance();
                        maxMonth.setTime(minMonth.getTime());
                        maxMonth.set(Calendar.DAY_OF_MONTH, maxMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

                        appPreferences.setPrFilterDateInit(minMonth.getTime());

                        appPreferences.setPrFilterDateEnd(maxMonth.getTime());

                        changeSelectedDates();

                    }

                    // Set before the reload so that, in today mode, the next prepareCalendar keeps
                    // this range instead of resetting it to now.
                    cameFromSwiping = true;

                    // Recarrega os registros no PedagogicalRecordsFragment
                    ((PedagogicalRecordsFragment)descListener).getPedagogicalRecords();
                }

            }
        });

        this.calendarView = calendar;
    }

    /**
     * Re-highlights the stored range and moves the calendar to the month of the stored end date.
     * Only today mode writes a range, and only when cameFromSwiping is false; the other modes
     * parse the stored dates first, so a parse failure skips changeSelectedDates for that bind.
     */
    private void prepareCalendar(final MaterialCalendarView calendar) {

        final MaterialCalendarView calendarFull = calendar;

        String type = appPreferences.getPrFilterDateType();

        calendarFull.clearSelection();


        if (type.equals(context.getString(R.string.date_type_today))) {
            if (!cameFromSwiping) {
                appPreferences.setPrFilterDateEnd(new Date());
                appPreferences.setPrFilterDateInit(new Date());
                changeSelectedDates();
            }

        } else if (type.equals(context.getString(R.string.date_type_day))) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                Calendar dateInit = Calendar.getInstance();

                dateInit.setTime(df.parse(appPreferences.getPrFilterDateEnd()));

                changeSelectedDates();

            } catch (ParseException e) {
                Log.e("PRAdapter",e.getMessage());
            }
        } else if (type.equals(context.getString(R.string.date_type_week))) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                Calendar dateInit = Calendar.getInstance();
                Calendar dateEnd = Calendar.getInstance();

                dateInit.setTime(df.parse(appPreferences.getPrFilterDateInit()));
                dateEnd.setTime(df.parse(appPreferences.getPrFilterDateEnd()));

                changeSelectedDates();

            } catch (ParseException e) {
                Log.e("PRAdapter",e.getMessage());
            }
        } else if (type.equals(context.getString(R.string.date_type_month))) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

                Calendar dateInit = Calendar.getInstance();
                Calendar dateEnd = Calendar.getInstance();

                dateInit.setTime(df.parse(appPreferences.getPrFilterDateInit()));
                dateEnd.setTime(df.parse(appPreferences.getPrFilterDateEnd()));

                changeSelectedDates();

            } catch (ParseException e) {
                Log.e("PRAdapter",e.getMessage());
            }

        }

        // Coloca na data que foi setada no filtro
        try {

            // Steps whole years first, twelve calls per year, then by the month difference
            // computed before any step. A view at month 10 of one year and an end at month 1 of
            // the next gives 12 steps forward, then 9 back, landing on month 1. Each step clears
            // shouldExecuteMonthChanged so the listener ignores it.
            Integer dataMonth =  calendarFull.getCurrentDate().getMonth();
            Integer dataYear =  calendarFull.getCurrentDate().getYear();

            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

            Calendar strDate = Calendar.getInstance();
            strDate.setTime(df.parse(appPreferences.getPrFilterDateEnd()));

            Integer strMonth =  strDate.get(Calendar.MONTH);
            Integer strYear =  strDate.get(Calendar.YEAR);


            if (strYear > dataYear) {

                for (int i = 1; i <= (strYear - dataYear) * 12; i++) {
                    shouldExecuteMonthChanged=false;
                    calendarFull.goToNext();
                }
            } else if (strYear < dataYear) {
                for (int i = 1; i <= (dataYear - strYear) * 12; i++) {
                    shouldExecuteMonthChanged=false;
                    calendarFull.goToPrevious();

                }
            }


            if (dataMonth > strMonth) {
                for (int i = 0; i < (dataMonth - strMonth); i++) {
                    shouldExecuteMonthChanged=false;
                    calendarFull.goToPrevious();

                }
            } else if (strMonth > dataMonth ) {
                for (int i = 0; i < (strMonth - dataMonth); i++) {
                    shouldExecuteMonthChanged=false;
                    calendarFull.goToNext();
                }
            }


        } catch (ParseException e) {
            Log.e("PRAdapter",e.getMessage());


        }

        // Cleared after every header bind, so later today-mode taps on other days switch to day
        // mode and a later rebind in today mode resets the range to now, until a handled month
        // change sets it again.
        this.cameFromSwiping = false;

    }

    /**
     * Builds a request range, as yyyy-MM-dd strings under the filter-description keys, around the
     * widget's current month shifted one month in the fragment's arrow direction. The start is the
     * DAY_OF_WEEK minimum of that date's week minus 7 days; the end is the DAY_OF_WEEK maximum of
     * the week holding the month's last day. The direction is reset to NOT_FROM_ARROW, so a second
     * call does not shift again. Before any header bind, configPreviewDateCalendar supplies the
     * range.
     */
    public Map<String,String> getVisibleDateFilter() {

        Map<String,String> dateRange = new HashMap<>();
        //Config intervalo de data a ser pesquisado de acordo com algum padrão de filtro de data
        appPreferences.getPrFilterDateType();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if (calendarView != null) {
            Calendar calFirst = Calendar.getInstance();
            calendarView.getCurrentDate().copyTo(calFirst);
            if (((PedagogicalRecordsFragment) descListener).getNavDirection() == ARROW_LEFT) {
                // Moving back from January lands on December of the previous year; moving forward
                // from December, below, lands on January of the next.
                if (calFirst.get(Calendar.MONTH) == Calendar.JANUARY) {
                    calFirst.add(Calendar.YEAR, -1);
                    calFirst.set(Calendar.MONTH, Calendar.DECEMBER);
                } else {
                    calFirst.add(Calendar.MONTH, -1);
                }
            } else  if (((PedagogicalRecordsFragment) descListener).getNavDirection() == ARROW_RIGHT) {
                if (calFirst.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    calFirst.add(Calendar.YEAR, 1);
                    calFirst.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    calFirst.add(Calendar.MONTH, 1);
                }
            }

            calFirst.set(Calendar.DAY_OF_WEEK, calFirst.getActualMinimum(Calendar.DAY_OF_WEEK));
            calFirst.add(Calendar.DATE, -7);
            dateRange.put(PedagogicalRecordsFilters.CALENDAR_INIT_VISIBLE_DATE.description(), df.format(calFirst.getTime()));
            Calendar calLast = Calendar.getInstance();
            calendarView.getCurrentDate().copyTo(calLast);
            if (((PedagogicalRecordsFragment) descListener).getNavDirection() == ARROW_LEFT) {
                if (calLast.get(Calendar.MONTH) == Calendar.JANUARY) {
                    calLast.add(Calendar.YEAR, -1);
                    calLast.set(Calendar.MONTH, Calendar.DECEMBER);
                } else {
                    calLast.add(Calendar.MONTH, -1);
                }
            } else if (((PedagogicalRecordsFragment) descListener).getNavDirection() == ARROW_RIGHT) {
                if (calLast.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    calLast.add(Calendar.YEAR, 1);
                    calLast.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    calLast.add(Calendar.MONTH, 1);
                }
            }

            // calLast gets the month's last day; calLastDayOfWeek then moves within that day's
            // week to the DAY_OF_WEEK maximum, which can fall in the next month.
            calLast.set(Calendar.DAY_OF_MONTH, calLast.getActualMaximum(Calendar.DAY_OF_MONTH));

            Calendar calLastDayOfWeek = Calendar.getInstance();
            calLastDayOfWeek.setTime(calLast.getTime());
            calLastDayOfWeek.set(Calendar.DAY_OF_WEEK, calLast.getActualMaximum(Calendar.DAY_OF_WEEK));


            dateRange.put(PedagogicalRecordsFilters.CALENDAR_END_VISIBLE_DATE.description(), df.format(calLastDayOfWeek.getTime()));

            ((PedagogicalRecordsFragment)descListener).setNavDirection(NOT_FROM_ARROW);

        }else{
            dateRange = configPreviewDateCalendar();
        }

        return dateRange;
    }

    /**
     * Range used before the header exists: from day 1 of the previous month to the current month's
     * last day moved one month forward. Adding a month keeps the day number when the next month
     * has it and otherwise clamps, so the 31st of a month followed by a 30-day month becomes the
     * 30th.
     */
    private Map<String,String> configPreviewDateCalendar(){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Map<String,String> list= new HashMap<>();
        Calendar calFirst = Calendar.getInstance();
        Calendar calLast = Calendar.getInstance();

        calFirst.set(Calendar.DAY_OF_MONTH, 1);

        calLast.set(Calendar.DAY_OF_MONTH, calLast.getActualMaximum(Calendar.DAY_OF_MONTH));

        calFirst.add(Calendar.MONTH, -1);
        calLast.add(Calendar.MONTH, 1);

        list.put(PedagogicalRecordsFilters.CALENDAR_INIT_VISIBLE_DATE.description(), df.format(calFirst.getTime()));
        list.put(PedagogicalRecordsFilters.CALENDAR_END_VISIBLE_DATE.description(), df.format(calLast.getTime()));

        return list;
    }

    /**
     * Needs the counter row to have been bound, since counterTX is only assigned there.
     */
    public void setCounterText(String text) {

        this.counterTX.setText(text);

    }

    /**
     * Recomputes the highlighted days from the stored range and swaps in a new decorator;
     * invalidateDecorators makes the widget redraw with it. Needs calendarView to be set.
     */
    public void changeSelectedDates() {
        this.selectedDates = getSelectedDates();
        calendarView.removeDecorator(selectionDecorator);
        selectionDecorator = new CalendarSelectionDecorator(context, this.selectedDates);
        selectionDecorator.setSelectedDates(this.selectedDates);
        calendarView.addDecorator(this.selectionDecorator);
        calendarView.invalidateDecorators();
    }

    /**
     * Clears the widget's selection and selects each given day; a null list just leaves it
     * cleared. Needs calendarView to be set.
     */
    public void setDatesWithData(List<PRDateWithData> datesWithData) {
        calendarView.clearSelection();
        if (datesWithData != null) {
            for (PRDateWithData date : datesWithData) {
                calendarView.setDateSelected(date.getDate(), true);
            }
        }
    }


}
