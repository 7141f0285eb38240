/*
 * Shows the logged user's online diary entries, filtered by a date range and by optional type,
 * discipline and read-status values kept in AppPreferences. On creation it shows the diaries and
 * dates-with-data cached in local DAOs. It then writes the starting date range into the
 * preferences, binds the recycler adapter and the date-type spinner, and calls the API. The arrow
 * buttons and the spinner rewrite the preference start and end strings in "yyyy/MM/dd" form and
 * call getOnlineDiaries. That method rebuilds odFilters from the preferences and the adapter's
 * visible range. A successful response replaces both local tables and swaps the adapter data. The
 * adapter and the dialogs call back into the listener methods, for example to refresh the list.
 */
package br.net.syvarex.proescol.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Adapters.OnlineDiariesAdapter;
import br.net.syvarex.proescol.Components.ODDescDialog;
import br.net.syvarex.proescol.Components.ODFiltersDialog;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.DiaryDAO;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ODAgendaDAO;
import br.net.syvarex.proescol.DAO.ODDateWithDataDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.ODFilters;
import br.net.syvarex.proescol.Enums.PedagogicalRecordsFilters;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.Diary;
import br.net.syvarex.proescol.Models.ODAgenda;
import br.net.syvarex.proescol.Models.ODDay;
import br.net.syvarex.proescol.Models.ODFilterResponse;
import br.net.syvarex.proescol.Models.ODMapping;
import br.net.syvarex.proescol.Models.ODTime;
import br.net.syvarex.proescol.Models.OnlineDiaryResponse;
import br.net.syvarex.proescol.Models.PRDateWithData;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.interfaces.DescriptionDialogListener;
import br.net.syvarex.proescol.interfaces.FilterListener;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter, the filter dialog and the description dialog all receive this fragment as their
 * listener. They reach it through the FilterListener and DescriptionDialogListener callbacks
 * below.
 */
public class OnlineDiaryFragment extends BaseFragment implements FilterListener, DescriptionDialogListener {

    private static final String TAG = "OnlineDiaryFragment";

    /**
     * ButterKnife fills these view fields in onCreateView, so they are null before the view is
     * created.
     */
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.rpRecycler) RecyclerView rpRecycler;
    @BindView(R.id.coordinatorRoot) CoordinatorLayout coordinatorRoot;
    @BindView(R.id.dateTypeSp) Spinner dateTypeSp;
    @BindView(R.id.leftTypeDate) ImageView leftTypeDate;
    @BindView(R.id.rightTypeDate) ImageView rightTypeDate;

    /**
     * Starts as the locally cached diaries. persistResponse replaces it with the parsed server
     * response, and it then drives the badge count and the lookup of the mapped agenda.
     */
    private List<Diary> content;
    private OnlineDiariesAdapter adapter;
    /**
     * A new dialog is built each time the filter options arrive. receiveFiltersChange dismisses
     * the most recent one.
     */
    private ODFiltersDialog dialog;
    private List<PRDateWithData> datesWithDataList = new ArrayList<PRDateWithData>();
    private LinearLayoutManager layoutManager;
    private ODDescDialog descDialog;
    /**
     * Query map sent with every diary request. prepareMapFilters clears and refills it on each
     * fetch, and getOnlineDiaries then adds the visible-range keys.
     */
    private Map<String, String> odFilters = new HashMap<>();
    /**
     * Lets the spinner's first selection callback only clear this flag, so the initial selection
     * neither rewrites the date range nor starts a second fetch.
     */
    private boolean firstTime = true;
    private AppPreferences appPreferences;
    /**
     * Set only when the fragment is created with arguments. It fixes the day to show and the
     * agenda code to open once the data arrives.
     */
    private ScreenMapping<ODMapping> mapping;
    /**
     * True when prepareMapFilters finds more keys than the two dates, meaning a user filter is
     * active.
     */
    private boolean shouldBadgeAppear = false;
    /**
     * Set by either arrow and never cleared inside this class except through denyNavButtonClicked.
     */
    private boolean isNavButtonClicked = false;
    /**
     * Set to ARROW_RIGHT by forward and ARROW_LEFT by backward navigation that changes month.
     */
    private int navDirection = OnlineDiariesAdapter.NOT_FROM_ARROW;
    /**
     * One-shot flag: the mapped agenda is scrolled to and opened only on the first data swap.
     */
    private boolean shouldOpenMappedAgenda = true;
    /**
     * Blocks repeated taps from starting several filter-option requests while one is in flight.
     */
    private boolean isFilterDialogAlreadyRequested = false;

    /**
     * Crete a new instance of this fragment
     */
    public static OnlineDiaryFragment newInstance() {
        // Without arguments mapping stays null, so initialDateConfig starts on the current week.
        return new OnlineDiaryFragment();
    }

    public static OnlineDiaryFragment newInstance(ScreenMapping<ODMapping> mapping) {
        OnlineDiaryFragment fragment = new OnlineDiaryFragment();

        Bundle args = new Bundle();
        // Stored as a Serializable under "content"; onCreateView reads it back with an unchecked
        // cast.
        args.putSerializable("content", mapping);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the steps below matters. Preferences must exist before the dates are
        // configured. The date range must be written before the filters are built. The adapter
        // must exist before getOnlineDiaries, which reads its visible date filter.
        View view = inflater.inflate(R.layout.fragment_online_diary, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            this.mapping = getArguments().get("content") != null ? (ScreenMapping<ODMapping>) getArguments().get("content") : null;
        }

        appPreferences = new AppPreferences(getBaseActivity());
        // Cached data is shown at once, before the network call replaces it.
        content = new DiaryDAO(getBaseActivity()).findAll();
        datesWithDataList = new ODDateWithDataDAO(getBaseActivity()).findAll();

        // Writes the date type and range that prepareMapFilters and configDateTypeSpinner read
        // next.
        initialDateConfig();
        prepareMapFilters();
        configureRecycler(content, datesWithDataList);
        // Sets the spinner's adapter, which must be in place before configDateTypeSpinner selects
        // an index in it.
        configSpinnerListener();
        configDateTypeSpinner();

        getOnlineDiaries();

        return view;
    }

    /**
     * Setup recycler that will populate the fragment
     * @param content
     */
    private void configureRecycler(List<Diary> content, List<PRDateWithData> datesWithDataList) {
        // A vertical linear list. A new adapter is built on each call, and null lists are replaced
        // by empty ones so the adapter never receives null here.
        rpRecycler.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rpRecycler.setLayoutManager(layoutManager);
        rpRecycler.setHasFixedSize(true);

        adapter = new OnlineDiariesAdapter(
                content != null ? content : new ArrayList<Diary>(),
                getBaseActivity(),
                this,
                datesWithDataList != null ? datesWithDataList : new ArrayList<PRDateWithData>(),
                mapping
        );

        rpRecycler.setAdapter(adapter);
        // Keeps no recycled views of view type 0, so each of those rows is inflated again rather
        // than reused from the pool.
        rpRecycler.getRecycledViewPool().setMaxRecycledViews(0, 0);

        if (content == null || content.isEmpty()) {
            // With nothing cached there is nothing to wait on visually; getOnlineDiaries shows the
            // bar again when it starts its request.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Method for parsing response from endpoint for processing
     * @param response - Response from endpoint
     * @return List of Diary objects to populate recycler
     */
    private List<Diary> parseToDiary(OnlineDiaryResponse response) {
        // Flattens the day, time and agenda tree into one Diary per agenda. Each Diary copies its
        // day's date and its time slot's start and end hours. For example, one day with a slot of
        // 3 agendas and a second day with two slots of 1 agenda each gives 5 diaries, in response
        // order. A null response, or a null list at any level, contributes nothing, so the result
        // is never null.
        List<Diary> diaries = new ArrayList<>();

        if (response != null && response.getDays() != null) {
            for (ODDay day : response.getDays()) {
                Date date = day.getDate();

                if (day.getTimes() != null) {
                    for (ODTime time : day.getTimes()) {
                        String initHour = time.getInitalHour();
                        String finalHour = time.getFinalHour();

                        if (time.getAgendas() != null) {
                            for (ODAgenda agenda : time.getAgendas()) {
                                Diary diary = new Diary();
                                diary.setDate(date);
                                diary.setInitHour(initHour);
                                diary.setFinalHour(finalHour);
                                diary.setAgenda(agenda);

                                diaries.add(diary);
                            }
                        }
                    }
                }
            }
        }

        return diaries;
    }

    /**
     * Method to get online diaries and populate fragment
     */
    public void getOnlineDiaries() {
        // Reads odFilters, mapping and the adapter's visible range. It sends one request only when
        // both the logged user and the login user exist.
        progressBar.setVisibility(View.VISIBLE);
        // Clears odFilters and refills it from preferences, so any keys left over from the
        // previous call are dropped.
        prepareMapFilters();

        Map<String,String> dateRangeVisibleFilters = adapter.getVisibleDateFilter();

        // When the adapter reports a visible range, its keys are sent as is. Otherwise a range is
        // derived from the mapped day, or from today when there is no mapping.
        if (adapter != null  && dateRangeVisibleFilters.size() != 0) {
            odFilters.putAll(dateRangeVisibleFilters);
        } else {
            // INIT DATE
            Calendar cx = Calendar.getInstance();
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

            if (mapping != null) {
                cx.setTime(mapping.getContent().getDay());
            }

            // Start of the fallback range: the 1st of the month, moved back two weeks, then set to
            // the minimum day-of-week value within that week.
            cx.set(Calendar.DAY_OF_MONTH, cx.getActualMinimum(Calendar.DAY_OF_MONTH));
            cx.add(Calendar.WEEK_OF_MONTH, -2);
            cx.set(Calendar.DAY_OF_WEEK, cx.getActualMinimum(Calendar.DAY_OF_WEEK));

            odFilters.put(PedagogicalRecordsFilters.CALENDAR_INIT_VISIBLE_DATE.description(), sd.format(cx.getTime()));

            // FINAL DATE
            Calendar cl = Calendar.getInstance();

            if (mapping != null) {
                cl.setTime(mapping.getContent().getDay());
            }

            // End of the fallback range: the last day of the month, moved forward two weeks, then
            // set to the maximum day-of-week value within that week.
            cl.set(Calendar.DAY_OF_MONTH, cl.getActualMaximum(Calendar.DAY_OF_MONTH));
            cl.add(Calendar.WEEK_OF_MONTH, 2);
            cl.set(Calendar.DAY_OF_WEEK, cl.getActualMaximum(Calendar.DAY_OF_WEEK));

            odFilters.put(PedagogicalRecordsFilters.CALENDAR_END_VISIBLE_DATE.description(), sd.format(cl.getTime()));
        }

        // Two separate users are read. The login user's code goes first in the call and the logged
        // user's code second. If either is missing, no request is sent.
        User cloggedUser = new UserDAO(getBaseActivity()).findLogged();
        User cloginUser = new LoginUserDAO(getBaseActivity()).find();
        final Long ccodClogedUser = cloggedUser != null ? cloggedUser.getCode() : null;
        final Long ccodLoginUser =cloginUser != null ? cloginUser.getCode() : null;
        
        if (ccodClogedUser != null && ccodLoginUser != null) {
            // The start and end values are looked up under PedagogicalRecordsFilters keys and
            // passed as separate arguments, besides the whole odFilters map.
            APIClient.init(getBaseActivity()).getApiService().getOnlineDiaries(ccodLoginUser.toString(), ccodClogedUser.toString(), odFilters.get(PedagogicalRecordsFilters.INIT_DATE.description()), odFilters.get(PedagogicalRecordsFilters.END_DATE.description()), odFilters).enqueue(new Callback<BaseResult<OnlineDiaryResponse>>() {
                @Override
                public void onResponse(Call<BaseResult<OnlineDiaryResponse>> call, Response<BaseResult<OnlineDiaryResponse>> response) {

                    // The callback can arrive after the fragment has left its activity; in that
                    // case every view update is skipped.
                    if (getBaseActivity() == null) return;

                    if ((response.isSuccessful() && response.code() == 200)) {
                        if (response.body().getError() == null) {
                            // Only the first element of the data list is used. persistResponse
                            // runs before the swap because it is what replaces content with the
                            // new diaries.
                            OnlineDiaryResponse responseContent = response.body().getData().get(0);
                            persistResponse(responseContent);

                            if (responseContent != null) {
                                changeRecyclerData(content);
                            } else {
                                changeRecyclerData(null);
                            }

                            // The badge shows the number of diaries returned, and only while a
                            // non-date filter is active.
                            if (shouldBadgeAppear) {
                                ((ScreensActivity) getActivity()).setFilterCountBadge(content.size());
                            } else {
                                ((ScreensActivity) getActivity()).hideFilterCountBadge();
                            }
                        } else {
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        }
                    } else {
                        // Covers both unsuccessful responses and successful ones whose status code
                        // is not 200.
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                    }

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<BaseResult<OnlineDiaryResponse>> call, Throwable t) {

                    if (getBaseActivity() == null) return;

                    // The list is emptied and the error shown only when this fragment type is the
                    // activity's current fragment.
                    if (getBaseActivity().currentFragment instanceof OnlineDiaryFragment) {
                        changeRecyclerData(null);
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                    }

                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Method for persisting online diaries response to repository
     * @param response - Response from endpoint containing diaries list
     */
    private void persistResponse(OnlineDiaryResponse response) {
        // Replaces both local tables wholesale: each is emptied first and then refilled. With a
        // null response the diary table ends empty, because parseToDiary returns an empty list.
        // The dates table also ends empty, because nothing is inserted into it.
        if (getBaseActivity() == null) return;

        List<Diary> diaries = parseToDiary(response);

        DiaryDAO diaryDAO = new DiaryDAO(getBaseActivity());
        diaryDAO.removeAll();
        diaryDAO.insertAll(diaries);

        // changeRecyclerData reads this field, so it must be set before the swap.
        content = diaries;

        ODDateWithDataDAO odDateWithDataDAO = new ODDateWithDataDAO(getBaseActivity());
        odDateWithDataDAO.removeAll();
        if (response != null) {
            odDateWithDataDAO.insertAll(response.getDatesWithData());
        }
    }

    /**
     * Map needed filters to request online diary
     */
    private void prepareMapFilters() {
        // Preferences hold dates with slashes ("yyyy/MM/dd"), while the request needs dashes
        // ("yyyy-MM-dd"). Each date is parsed with the first format and reformatted with the
        // second.
        odFilters.clear();
        SimpleDateFormat sdInit = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdEnd = new SimpleDateFormat("yyyy-MM-dd");


        // If the start date fails to parse, neither date key is added. If only the end date fails,
        // the start key is kept. The error is only logged.
        try {
            odFilters.put(ODFilters.INIT_DATE.description(), sdEnd.format(sdInit.parse(appPreferences.getODFilterDateInit())));
            odFilters.put(ODFilters.END_DATE.description(), sdEnd.format(sdInit.parse(appPreferences.getODFilterDateEnd())));
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }

        // An empty preference string means no filter, so the key is left out of the request
        // entirely.
        if (!"".equals(appPreferences.getODFilterType())) {
            odFilters.put(ODFilters.TYPE.description(), appPreferences.getODFilterType());
        }

        if (!"".equals(appPreferences.getOdFilterDiscipline())) {
            odFilters.put(ODFilters.DISCIPLINE.description(), appPreferences.getOdFilterDiscipline());
        }

        // The read status is the only preference that is also checked for null.
        if (appPreferences.getOdFilterReadStatus() != null && !"".equals(appPreferences.getOdFilterReadStatus())) {
            odFilters.put(ODFilters.READ_STATUS.description(), appPreferences.getOdFilterReadStatus());
        }

        // The two date keys are always expected, so a count above 2 means a user filter. For
        // example, the two dates plus a discipline make 3 keys, so the badge appears.
        if (odFilters.size() > 2) {
            shouldBadgeAppear = true;
        } else {
            shouldBadgeAppear = false;
        }
    }

    /**
     * Get Online Diary date type options
     * @return - List of strings containing possible options
     */
    private List<String> getDateTypeOptions() {
        // These labels are also the values stored as the date type in preferences, and the
        // navigation code compares them with the R.string.date_type_* strings.
        return Arrays.asList(getResources().getStringArray(R.array.dateTypeSpinnerOptions));
    }

    /**
     * Method for configure date type spinner
     */
    private void configDateTypeSpinner() {
        // Selects the stored type, or index 0 if it is not found, then wires both arrows. Each
        // arrow shifts the stored range by one unit of the current type and refetches.
        dateTypeSp.setSelection(getCurrentDateTypeIndex(appPreferences.getODFilterDateType()));

        rightTypeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In month mode the direction is recorded before any date work, even if parsing
                // then fails.
                isNavButtonClicked =  true;
                final String dateType = appPreferences.getODFilterDateType();

                if (dateType.equals(getString(R.string.date_type_month))) {
                    navDirection = OnlineDiariesAdapter.ARROW_RIGHT;
                }

                // Moving from "today" steps one day forward from the start date and switches the
                // mode to a single day.
                if (dateType.equals(getString(R.string.date_type_today))) {
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cx = Calendar.getInstance();

                        // Both ends become the same new day, so the range stays one day long.
                        cx.setTime(sd.parse(appPreferences.getODFilterDateInit()));
                        cx.add(Calendar.DAY_OF_MONTH, 1);

                        Date finalDate = cx.getTime();

                        appPreferences.setODFilterDateEndStr(sd.format(finalDate));
                        appPreferences.setODFilterDateInitStr(sd.format(finalDate));

                        setCorrectOptionDateTypeSpinner(getString(R.string.date_type_day));
                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (dateType.equals(getString(R.string.date_type_day))) {
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cx = Calendar.getInstance();

                        cx.setTime(sd.parse(appPreferences.getODFilterDateEnd()));
                        cx.add(Calendar.DAY_OF_MONTH, 1);

                        Date finalDate = cx.getTime();

                        appPreferences.setODFilterDateInitStr(sd.format(finalDate));
                        appPreferences.setODFilterDateEndStr(sd.format(finalDate));

                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (dateType.equals(getString(R.string.date_type_week))) {

                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cx = Calendar.getInstance();

                        // Both ends move 7 days forward, which keeps the week's length.
                        cx.setTime(sd.parse(appPreferences.getODFilterDateInit()));
                        cx.add(Calendar.DAY_OF_MONTH, 7);

                        Calendar cl = Calendar.getInstance();

                        cl.setTime(sd.parse(appPreferences.getODFilterDateEnd()));
                        // navDirection is set to 2 only when the end date's month, counted with
                        // its year, grows after the 7-day step.
                        final int monthEndBeforeRight = cl.get(Calendar.YEAR) * 12 + cl.get(Calendar.MONTH);
                        cl.add(Calendar.DAY_OF_MONTH, 7);

                        // For example, an end date on the 28th of a 30-day month moves to the 5th
                        // of the next month, and its index grows by one. A December end moving
                        // into January goes from Y*12+11 to (Y+1)*12+0, which is still larger.
                        if (monthEndBeforeRight < cl.get(Calendar.YEAR) * 12 + cl.get(Calendar.MONTH)) {
                            navDirection = OnlineDiariesAdapter.ARROW_RIGHT;
                        }

                        Date initDate = cx.getTime();
                        Date finalDate = cl.getTime();

                        appPreferences.setODFilterDateInitStr(sd.format(initDate));
                        appPreferences.setODFilterDateEndStr(sd.format(finalDate));

                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (dateType.equals(getString(R.string.date_type_month))) {
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Date currentDate = sd.parse(appPreferences.getODFilterDateInit());
                        Calendar initCalendar = Calendar.getInstance();

                        initCalendar.setTime(currentDate);
                        // Calendar months run from 0 for January to 11 for December.
                        Integer month = initCalendar.get(Calendar.MONTH);
                        // December rolls over to January of the next year; any other month just
                        // adds one. The start is then the 1st of that month.
                        if (month == Calendar.DECEMBER) {
                            initCalendar.add(Calendar.YEAR, 1);
                            initCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                            month = Calendar.JANUARY;
                        } else {
                            initCalendar.set(Calendar.MONTH, month + 1);
                            month = month + 1;
                        }

                        // The new start is the 1st of the target month.
                        initCalendar.set(Calendar.DAY_OF_MONTH, initCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));

                        // The end calendar starts from the current time. It takes the target year,
                        // that month's day count as its day of month, and the target month. For a
                        // 30-day month the range runs from the 1st to the 30th.
                        Calendar finalCalendar = Calendar.getInstance();
                        finalCalendar.set(Calendar.YEAR, initCalendar.get(Calendar.YEAR));
                        finalCalendar.set(Calendar.DAY_OF_MONTH, initCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        finalCalendar.set(Calendar.MONTH, month);

                        Date finalDate = finalCalendar.getTime();
                        Date initDate = initCalendar.getTime();

                        // format receives the epoch milliseconds, which DateFormat accepts as a
                        // Number.
                        appPreferences.setODFilterDateInitStr(sd.format(initDate.getTime()));
                        appPreferences.setODFilterDateEndStr(sd.format(finalDate.getTime()));

                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();

                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });

        leftTypeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the right arrow. Every step moves backwards, and month mode records
                // ARROW_LEFT.
                isNavButtonClicked =  true;
                final String dateType = appPreferences.getODFilterDateType();

                if (dateType.equals(getString(R.string.date_type_month))) {
                    navDirection = OnlineDiariesAdapter.ARROW_LEFT;
                }

                // Moving back from "today" steps one day back and switches the mode to a single
                // day.
                if (dateType.equals(getString(R.string.date_type_today))) {
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cx = Calendar.getInstance();

                        cx.setTime(sd.parse(appPreferences.getODFilterDateInit()));
                        cx.add(Calendar.DAY_OF_MONTH, -1);

                        Date finalDate = cx.getTime();

                        appPreferences.setODFilterDateEndStr(sd.format(finalDate));
                        appPreferences.setODFilterDateInitStr(sd.format(finalDate));

                        setCorrectOptionDateTypeSpinner(getString(R.string.date_type_day));
                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (dateType.equals(getString(R.string.date_type_day))) {
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cx = Calendar.getInstance();

                        cx.setTime(sd.parse(appPreferences.getODFilterDateEnd()));
                        cx.add(Calendar.DAY_OF_MONTH, -1);

                        Date finalDate = cx.getTime();

                        appPreferences.setODFilterDateInitStr(sd.format(finalDate));
                        appPreferences.setODFilterDateEndStr(sd.format(finalDate));

                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (dateType.equals(getString(R.string.date_type_week))) {

                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cx = Calendar.getInstance();

                        // Both ends move 7 days back.
                        cx.setTime(sd.parse(appPreferences.getODFilterDateInit()));
                        cx.add(Calendar.DAY_OF_MONTH, -7);

                        Calendar cl = Calendar.getInstance();

                        cl.setTime(sd.parse(appPreferences.getODFilterDateEnd()));
                        // navDirection is set to 1 only when the end date's month, counted with
                        // its year, shrinks after the 7-day step back.
                        final int monthEndBeforeLeft = cl.get(Calendar.YEAR) * 12 + cl.get(Calendar.MONTH);
                        cl.add(Calendar.DAY_OF_MONTH, -7);

                        // For example, an end date on the 3rd moves back into the previous month,
                        // and its index drops by one. A January end moving into December goes from
                        // (Y+1)*12+0 to Y*12+11.
                        if (cl.get(Calendar.YEAR) * 12 + cl.get(Calendar.MONTH) < monthEndBeforeLeft) {
                            navDirection = OnlineDiariesAdapter.ARROW_LEFT;
                        }

                        Date initDate = cx.getTime();
                        Date finalDate = cl.getTime();

                        appPreferences.setODFilterDateInitStr(sd.format(initDate));
                        appPreferences.setODFilterDateEndStr(sd.format(finalDate));

                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (dateType.equals(getString(R.string.date_type_month))) {
                    try {
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                        Date currentDate = sd.parse(appPreferences.getODFilterDateInit());
                        Calendar initCalendar = Calendar.getInstance();

                        initCalendar.setTime(currentDate);
                        Integer month = initCalendar.get(Calendar.MONTH);
                        // January rolls back to December of the previous year; any other month
                        // subtracts one.
                        if (month == Calendar.JANUARY) {
                            initCalendar.add(Calendar.YEAR, -1);
                            initCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                            month = Calendar.DECEMBER;
                        } else {
                            initCalendar.set(Calendar.MONTH, month - 1);
                            month = month - 1;
                        }

                        // The new start is the 1st of the previous month.
                        initCalendar.set(Calendar.DAY_OF_MONTH, initCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));

                        // The end is built in the same way as in the right-arrow month branch: the
                        // current time, with the target year, the month's day count and the target
                        // month.
                        Calendar finalCalendar = Calendar.getInstance();
                        finalCalendar.set(Calendar.YEAR, initCalendar.get(Calendar.YEAR));
                        finalCalendar.set(Calendar.DAY_OF_MONTH, initCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        finalCalendar.set(Calendar.MONTH, month);

                        Date finalDate = finalCalendar.getTime();
                        Date initDate = initCalendar.getTime();

                        appPreferences.setODFilterDateInitStr(sd.format(initDate.getTime()));
                        appPreferences.setODFilterDateEndStr(sd.format(finalDate.getTime()));

                        sendDateHasChangedToAdapter();
                        getOnlineDiaries();

                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Method to set the right date type on spinner on user action.
     * @param optionText The date type name
     */
    private void setCorrectOptionDateTypeSpinner(String optionText) {
        // A linear search by label. If several labels match, the last one wins. If none matches,
        // the current selection is left unchanged.
        List<String> options = Arrays.asList(getResources().getStringArray(R.array.dateTypeSpinnerOptions));

        Integer index = null;
        for (int i = 0;i < options.size(); i++) {
            if (options.get(i).equals(optionText))
                index = i;
        }

        if (index != null) {
            dateTypeSp.setSelection(index);
        }
    }

    /**
     * Configure listener for spinner
     */
    private void configSpinnerListener() {
        // Labels come from the same array that getDateTypeOptions reads. The spinner background is
        // tinted with the default text color through SRC_ATOP.
        ArrayAdapter dateTypeSpinnerAdapter = new ArrayAdapter(getBaseActivity(), R.layout.pr_date_type_spinner_item, getDateTypeOptions());

        dateTypeSpinnerAdapter.setDropDownViewResource(R.layout.pr_date_type_drop_down_spinner_item);

        dateTypeSp.getBackground().setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.defaultText), PorterDuff.Mode.SRC_ATOP);

        dateTypeSp.setAdapter(dateTypeSpinnerAdapter);
        dateTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback only clears firstTime. Every later callback stores the chosen
                // label and recomputes the range for it.
                if (!firstTime) {
                    String selected = getDateTypeOptions().get(position);
                    // The label is stored before the branches so that the arrows step by the newly
                    // chosen unit.
                    appPreferences.setODFilterDateType(selected);
                    if (selected != null && !"".equals(selected)) {

                        if (selected.equals(getString(R.string.date_type_today))) {

                            // "Today" resets both ends to the current date, whatever range was
                            // shown before.
                            appPreferences.setODFilterDateInit(new Date());
                            appPreferences.setODFilterDateEnd(new Date());

                            sendDateHasChangedToAdapter();
                            getOnlineDiaries();
                        } else if (selected.equals(getString(R.string.date_type_day))) {
                            // "Day" collapses the range to its start date.
                            appPreferences.setODFilterDateEndStr(appPreferences.getODFilterDateInit());

                            SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");

                            sendDateHasChangedToAdapter();
                            getOnlineDiaries();
                        } else if (selected.equals(getString(R.string.date_type_week))) {
                            try {
                                SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                                Calendar cx = Calendar.getInstance();
                                cx.setTime(sd.parse(appPreferences.getODFilterDateInit()));

                                Calendar initDate = (Calendar) cx.clone();
                                // Moves back to the calendar's first day of the week. For example,
                                // with Sunday (1) as first day and a Wednesday (4) start, the
                                // offset is -3. The end is then 6 days later, so the range covers
                                // Sunday to Saturday.
                                int initDayOfWeek = initDate.getFirstDayOfWeek() - initDate.get(Calendar.DAY_OF_WEEK);

                                initDate.add(Calendar.DAY_OF_WEEK, initDayOfWeek);

                                Calendar finalDate = (Calendar) initDate.clone();
                                int finalDateOfWeek = 6;

                                finalDate.add(Calendar.DAY_OF_YEAR, finalDateOfWeek);

                                appPreferences.setODFilterDateInitStr(sd.format(initDate.getTime()));
                                appPreferences.setODFilterDateEndStr(sd.format(finalDate.getTime()));

                                sendDateHasChangedToAdapter();
                                getOnlineDiaries();
                            } catch (ParseException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        } else if (selected.equals(getString(R.string.date_type_month))) {
                            try {
                                SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
                                Calendar initCalendar = Calendar.getInstance();
                                initCalendar.setTime(sd.parse(appPreferences.getODFilterDateInit()));
                                // "Month" widens the range to the whole month of the current start
                                // date. For a 31-day month it becomes the 1st to the 31st.
                                initCalendar.set(Calendar.DAY_OF_MONTH, initCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));

                                Date initDate = initCalendar.getTime();

                                Calendar finalCalendar = Calendar.getInstance();
                                finalCalendar.setTime(initDate);
                                finalCalendar.set(Calendar.DAY_OF_MONTH, initCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                                Date finalDate = finalCalendar.getTime();

                                appPreferences.setODFilterDateInitStr(sd.format(initDate.getTime()));
                                appPreferences.setODFilterDateEndStr(sd.format(finalDate.getTime()));

                                sendDateHasChangedToAdapter();
                                getOnlineDiaries();
                            } catch (ParseException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }
                } else {
                    firstTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Method to change content of recycler on user action
     * @param content The new contente that will popula content
     */
    private void changeRecyclerData(List<Diary> content) {
        // The dates-with-data list is read again from the DAO, which persistResponse has just
        // refilled. The third argument is true only on the first swap when a mapping exists.
        adapter.swap(content, new ODDateWithDataDAO(getBaseActivity()).findAll(),
                mapping != null && shouldOpenMappedAgenda);
        if (mapping != null && shouldOpenMappedAgenda) {
            int openViewPosition = 0;
            Diary diary = null;
            // Finds the first diary whose agenda code compares equal to the mapped agenda code. If
            // none matches, the list scrolls to position 0 and no dialog opens.
            for (int i = 0; content != null && i < content.size(); i++) {
                Diary _diary = content.get(i);
                if (_diary.getAgenda().getCode().compareTo(mapping.getContent().getSeqAgenda()) == 0) {
                    diary = _diary;
                    openViewPosition = i;
                    break;
                }
            }
            layoutManager.scrollToPosition(openViewPosition);

            if (diary != null) {
                descriptionRequested(diary);
            }

            // Cleared after the first attempt, whether or not the agenda was found, so later
            // refreshes do not scroll or reopen it.
            shouldOpenMappedAgenda = false;
        }
    }

    /**
     * Method to receive filters changes from ODFilterDialog
     */
    @Override
    public void receiveFiltersChange() {
        // The refetch rebuilds the filters from preferences, so it uses whatever filter values are
        // stored there at this moment.
        dialog.dismiss();
        getOnlineDiaries();
    }

    /**
     * Method to show ODFilterDialog on user action
     */
    @Override
    public void filterDialogRequested() {
        // Ignored while a previous request for the filter options is still pending.
        if (isFilterDialogAlreadyRequested) return;

        if (isAdded()) {
            isFilterDialogAlreadyRequested = true;
            progressBar.setVisibility(View.VISIBLE);
            // The options are requested for the logged user's code, and the dialog is built from
            // the first element of the response data.
            User user = new UserDAO(getBaseActivity()).findLogged();
            APIClient.init(getBaseActivity()).getApiService().getOnlineDiaryFilters(user.getCode().toString()).enqueue(new Callback<BaseResult<ODFilterResponse>>() {
                @Override
                public void onResponse(Call<BaseResult<ODFilterResponse>> call, Response<BaseResult<ODFilterResponse>> response) {
                    if (getBaseActivity() == null) return;

                    if (response.isSuccessful()) {
                        ODFilterResponse content = response.body().getData().get(0);
                        dialog = new ODFiltersDialog(getBaseActivity(), content, OnlineDiaryFragment.this);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clears the guard again when the dialog closes.
                                isFilterDialogAlreadyRequested = false;
                            }
                        });
                    } else {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                    }

                    progressBar.setVisibility(View.GONE);
                    // The guard is also cleared once the response is handled. It therefore blocks
                    // taps only while the request is in flight, not while the dialog is open.
                    isFilterDialogAlreadyRequested = false;
                }

                @Override
                public void onFailure(Call<BaseResult<ODFilterResponse>> call, Throwable t) {
                    if (getBaseActivity() == null) return;

                    progressBar.setVisibility(View.GONE);
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                    isFilterDialogAlreadyRequested = false;
                }
            });
        }
    }

    /**
     * Method that will receive changes in the logged user
     */
    @Override
    public void loggedUserHasChanged() {
        // true keeps the current date type and range but drops the type, discipline and
        // read-status filters before refetching.
        clearFilters(true);
        getOnlineDiaries();
    }

    /**
     * Method to update state of agenda on endpoint and on local repository
     *
     * @param entityCode - Code of Agenda
     */
    @Override
    public void didReadChanged(final Long entityCode) {
        if (isAdded()) {
            // The read state is flipped locally first. The adapter is refreshed from the DAO, and
            // the server then receives the new state as "true" or "false".
            String userCode = new LoginUserDAO(getBaseActivity()).find().getCode().toString();
            ODAgenda agenda = new ODAgendaDAO(getBaseActivity()).findByCode(entityCode);
            Boolean read = agenda.getRead();
            // The string sent is the negation of the stored value, matching the value written
            // locally on the next line.
            String didReadStatus = !read ? "true" : "false";
            new ODAgendaDAO(getBaseActivity()).updateRead(agenda, !read);
            adapter.swapFromRead(new DiaryDAO(getBaseActivity()).findAll());

            APIClient.init(getBaseActivity()).getApiService().putReadAgendaOnlineDiary(userCode, entityCode.toString(), didReadStatus).enqueue(new Callback<BaseResult<Object>>() {
                @Override
                public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {

                    if (getBaseActivity() == null) return;

                    if ((response.isSuccessful() && response.code() == 200)) {
                        // A 200 response can still carry an error in its body; only that message
                        // is shown.
                        if (response.body().getError() != null) {
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        }

                    } else {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                    }

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                    if (getBaseActivity() == null) return;

                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Method to handle date type changes
     * @param typeText
     */
    @Override
    public void dateTypeHasChanged(String typeText) {
        // Called when the adapter changes the date type; the spinner is moved to the matching
        // label.
        setCorrectOptionDateTypeSpinner(typeText);
    }

    /**
     * Method to receive date changes
     */
    @Override
    public void dateHasChanged() {
        // Called when the adapter changes the dates; the list is refetched with the new range.
        getOnlineDiaries();
    }

    /**
     * Method trigger by click on item of recycler view.
     * Show a dialog containing extra information about the clicket item.
     * @param what The item clicked
     */
    @Override
    public void descriptionRequested(Object what) {
        // Expects a Diary; any other object fails the cast. changeRecyclerData also calls this to
        // open the mapped agenda.
        Diary diary = (Diary) what;

        descDialog = new ODDescDialog(getBaseActivity(), diary, this);
        descDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        descDialog.show();
    }

    private void sendDateHasChangedToAdapter() {
        // The adapter's selected dates are refreshed only when the first visible row has view type
        // 0.
        final View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (layoutManager.getItemViewType(view) == 0)
            adapter.changeSelectedDates();
    }

    private Integer getCurrentDateTypeIndex(String dateType) {
        List<String> options = getDateTypeOptions();

        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equals(dateType)) {
                return i;
            }
        }

        // An unknown or empty stored type falls back to the first option.
        return 0;
    }

    private void initialDateConfig() {
        // A mapped screen starts in day mode on the mapped day, with both ends set to that day in
        // Date and string form.
        if (mapping != null) {
            appPreferences.setODFilterDateType(getString(R.string.date_type_day));

            SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");

            appPreferences.setODFilterDateInit(mapping.getContent().getDay());
            appPreferences.setODFilterDateEnd(mapping.getContent().getDay());

            String initDate = sd.format(mapping.getContent().getDay());

            appPreferences.setODFilterDateInitStr(initDate);
            appPreferences.setODFilterDateEndStr(initDate);

            return;
        }

        // Without a mapping the range is the week containing today. It is computed as in the
        // spinner's week branch, after a round trip through the stored start string.
        try {
            appPreferences.setODFilterDateType(getString(R.string.date_type_week));
            appPreferences.setODFilterDateInit(new Date());
            appPreferences.setODFilterDateEnd(new Date());

            SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
            Calendar cx = Calendar.getInstance();
            cx.setTime(sd.parse(appPreferences.getODFilterDateInit()));

            Calendar initDate = (Calendar) cx.clone();
            int initDayOfWeek = initDate.getFirstDayOfWeek() - initDate.get(Calendar.DAY_OF_WEEK);

            initDate.add(Calendar.DAY_OF_WEEK, initDayOfWeek);

            Calendar finalDate = (Calendar) initDate.clone();
            int finalDateOfWeek = 6;

            finalDate.add(Calendar.DAY_OF_YEAR, finalDateOfWeek);

            appPreferences.setODFilterDateInitStr(sd.format(initDate.getTime()));
            appPreferences.setODFilterDateEndStr(sd.format(finalDate.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the filters and the date type to week, so the next instance does not inherit this
        // screen's choices.
        clearFilters(false);
    }

    private void clearFilters(boolean loggedUserChanged) {
        // Returns early when onCreateView never ran, because preferences are created there.
        if (appPreferences == null) return;

        // When the user changes, the date type is kept; only the content filters are emptied.
        if (!loggedUserChanged) {
            appPreferences.setODFilterDateType(getString(R.string.date_type_week));
        }

        appPreferences.setODFilterType("");
        appPreferences.setODFilterDiscipline("");
        appPreferences.setOdFilterReadStatus("");
    }

    /**
     * Stays true after any arrow tap until denyNavButtonClicked is called.
     */
    public boolean isNavigationButtonClicked() {
        return isNavButtonClicked;
    }

    /**
     * Returns NOT_FROM_ARROW until an arrow sets a direction. In week mode it changes only when
     * the end date crosses into another month.
     */
    public int getNavDirection() {
        return navDirection;
    }

    public void setNavDirection(int navDirection) {
        this.navDirection = navDirection;
    }

    public void denyNavButtonClicked() {
        this.isNavButtonClicked = false;
    }
}
