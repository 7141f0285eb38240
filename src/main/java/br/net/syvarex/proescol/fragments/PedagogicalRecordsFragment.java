/*
 * Shows a student's pedagogical records for a date range in a RecyclerView. The range, its
 * granularity (today, day, week or month) and the extra filters live in AppPreferences, and the
 * request query is rebuilt from them before each load. onCreateView seeds the range with
 * initialDateConfig, draws the records cached by the DAOs, wires the date-type spinner and the two
 * arrow buttons, and starts getPedagogicalRecords. Arrow taps and spinner changes rewrite the
 * stored start and end strings, then call sendDateHasChangedToAdapter followed by
 * getPedagogicalRecords. A successful response replaces both local tables and is swapped into the
 * adapter, which reports date, filter, read-state and description events back through the listener
 * methods. When the fragment is built with a ScreenMapping, the first loaded list scrolls to the
 * mapped record and opens its description dialog.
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
import br.net.syvarex.proescol.Adapters.PedagogicalRecordsAdapter;
import br.net.syvarex.proescol.Components.PedagogicalRecordsDescDialog;
import br.net.syvarex.proescol.Components.PedagogicalRecordsFiltersDialog;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.PRDateWithDataDAO;
import br.net.syvarex.proescol.DAO.PedagogicalRecordsDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.PedagogicalRecordsFilters;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.PRDateWithData;
import br.net.syvarex.proescol.Models.PRMapping;
import br.net.syvarex.proescol.Models.PedagogicalRecord;
import br.net.syvarex.proescol.Models.PedagogicalRecordsFiltersResponse;
import br.net.syvarex.proescol.Models.PedagogicalRecordsResponse;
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
 * The fragment itself is the FilterListener and DescriptionDialogListener passed to the adapter
 * and to both dialogs, so their callbacks arrive in the overriding methods below.
 */
public class PedagogicalRecordsFragment extends BaseFragment implements FilterListener, DescriptionDialogListener {
    private static final String TAG = "PRFragment";
    /**
     * Holds the filter dialog from the latest successful filter request. receiveFiltersChange
     * dismisses it, so it has to be assigned before that callback can run.
     */
    private PedagogicalRecordsFiltersDialog dialog;
    /**
     * Holds the description dialog from the latest descriptionRequested call. didReadChanged
     * dismisses this instance before it sends the read toggle.
     */
    private PedagogicalRecordsDescDialog descDialog;

    @BindView(R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.rpRecycler)
    RecyclerView rpRecycler;

    /**
     * Stores the date type, the start and end strings in yyyy/MM/dd form, and the discipline,
     * etapa, sector, type and read-status filters. It is created at the top of onCreateView
     * because every later setup step reads it.
     */
    private AppPreferences appPreferences;

    @BindView(R.id.dateTypeSp)
    Spinner dateTypeSp;

    @BindView(R.id.leftTypeDate)
    ImageView leftTypeDate;

    @BindView(R.id.rightTypeDate)
    ImageView rightTypeDate;

    private PedagogicalRecordsAdapter adapter;
    /**
     * Replaced in onCreateView by the records cached from the last persisted response, and again
     * in persistResponse.
     */
    private List<PedagogicalRecord> prList = new ArrayList<>();
    private List<PRDateWithData> datesWithDataList = new ArrayList<>();
    /**
     * The query map sent with the records request. prepareMapFilters clears it and fills it again
     * before each load, so no entry survives from one request to the next.
     */
    private Map<String ,String> prFilters = new HashMap<>();

    /**
     * Non-null only when the fragment was built by newInstance with a mapping. It switches the
     * start-up range to that single day and drives the one-time jump to the mapped record.
     */
    private ScreenMapping<PRMapping> mapping;

    private LinearLayoutManager layoutManager;
    /**
     * The first spinner selection callback only flips this to false and does nothing else. This
     * keeps the selection made during setup from overwriting the range that initialDateConfig
     * stored.
     */
    private boolean firstTime = true;
    /**
     * Set by prepareMapFilters. It is true when the query holds any filter beyond the two dates
     * and the total points entry.
     */
    private boolean shouldBadgeAppear = false;

    // Variables state on navigation button clicked
    private boolean isNavButtonClicked = false;
    // ARROW_LEFT: previous, ARROW_RIGHT: next
    private int navDirection = PedagogicalRecordsAdapter.NOT_FROM_ARROW;
    /**
     * Cleared once the first non-null response has been swapped in while a mapping exists, so the
     * scroll and the dialog for the mapped record happen a single time.
     */
    private boolean shouldOpenMappedAgenda = true;

    private boolean isFilterDialogAlreadyRequested = false;

    /**
     * Read by prepareMapFilters both to add the total points parameter and to raise the badge
     * threshold by one.
     */
    private boolean flagLoadTotalPoints = true;

    public PedagogicalRecordsFragment(){ }

    public static PedagogicalRecordsFragment newInstance(){
        return new PedagogicalRecordsFragment();
    }

    /**
     * Packs the mapping under the "content" key. onCreateView reads it back before
     * initialDateConfig, so the day range can be taken from the mapped content.
     */
    @SuppressWarnings("unchecked")
    public static PedagogicalRecordsFragment newInstance(ScreenMapping<PRMapping> mapping) {
        PedagogicalRecordsFragment self = new PedagogicalRecordsFragment();
        Bundle args = new Bundle();
        args.putSerializable("content", mapping);
        self.setArguments(args);

        return self;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pedagogical_records, container, false);
        ButterKnife.bind(this, rootView);

        appPreferences = new AppPreferences(getBaseActivity());
        // The cached records and dates from the last persisted response fill the list straight
        // away while the network request is still running.
        prList = new PedagogicalRecordsDAO(getBaseActivity()).findAll();
        datesWithDataList = new PRDateWithDataDAO(getBaseActivity()).findAll();

        // The mapping has to be read before initialDateConfig, which picks a single day or a week
        // range depending on whether it is present.
        if (getArguments() != null) {
             mapping = getArguments().get("content") != null ? (ScreenMapping<PRMapping>) getArguments().get("content") : null ;
        }

        initialDateConfig();

        // The order matters. Filters are built first. The adapter must exist before
        // getPedagogicalRecords reads its visible date filter. The spinner receives its adapter in
        // configSpinnerListener before configDateTypeSpinner selects the stored date type.
        prepareMapFilters();
        configureRecycler(prList, datesWithDataList);
        configSpinnerListener();
        configDateTypeSpinner();
        getPedagogicalRecords();

        return rootView;
    }

    /**
     * Builds a vertical list with a new adapter over the given records, the dates that have
     * records, and the mapping, replacing any adapter from an earlier call.
     */
    private void configureRecycler(List<PedagogicalRecord> list, List<PRDateWithData> datesWithDataList) {
        rpRecycler.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rpRecycler.setLayoutManager(layoutManager);
        rpRecycler.setHasFixedSize(true);

        adapter = new PedagogicalRecordsAdapter(list, getBaseActivity(), this, datesWithDataList, mapping);
        rpRecycler.setAdapter(adapter);
        // Views of item type 0 are kept out of the recycled pool, so each such row is created anew
        // instead of reusing an old one.
        rpRecycler.getRecycledViewPool().setMaxRecycledViews(0, 0);

        // With nothing cached there is nothing to wait for on screen, so the progress bar is
        // hidden. The records request shows it again while it runs.
        if(list == null || list.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads records for the stored range and filters. The query is rebuilt and merged with the
     * adapter's visible date filter, then sent with the enterprise code of the login record and
     * the enrollment code of the logged user. The callback persists the result and swaps it into
     * the adapter.
     */
    public void getPedagogicalRecords() {
        progressBar.setVisibility(View.VISIBLE);

        prepareMapFilters();

        // Added after prepareMapFilters, so for any key both supply, the adapter's value wins. The
        // badge decision was already made, so these entries are not counted toward it.
        prFilters.putAll(adapter.getVisibleDateFilter());

        UserDAO userDAO = new UserDAO(getBaseActivity());
        // Both lookups expect a stored login record and a logged user. Their Long codes are turned
        // into strings for the API call.
        Long enterpriseCode = new LoginUserDAO(getBaseActivity()).find().getCode();
        Long enrollmentCode = userDAO.findLogged().getEnrollmentCode();

        Call<BaseResult<PedagogicalRecordsResponse>> call = APIClient.init(getBaseActivity()).getApiService().getPedagogicalRecords(enterpriseCode.toString(), enrollmentCode.toString(), prFilters);

        // Set back to true right before the call. prepareMapFilters has already run with the
        // earlier value, so this affects the next rebuild of the query.
        flagLoadTotalPoints = true;

        call.enqueue(new Callback<BaseResult<PedagogicalRecordsResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<PedagogicalRecordsResponse>> call, Response<BaseResult<PedagogicalRecordsResponse>> response) {
                // The fragment may have been detached while the call was in flight. Without an
                // activity, no view, DAO or snackbar is touched.
                if (getBaseActivity() == null) return;
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getError() != null) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                    } else {
                        // Only the first element of the response's data list is used.
                        PedagogicalRecordsResponse responseData = response.body().getData().get(0);
                        // An unauthorized response is still persisted, so the cache matches what
                        // the server sent, but the list itself is cleared through a null swap.
                        if (!responseData.isAuthorizedToSee()){
                            persistResponse(responseData);
                            changeRecyclerData(null);
                            // The swap binds the counter row again at the next layout, so the
                            // message is set once that layout has run.
                            rpRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    unauthorizedUser();
                                }
                            });
                        } else {
                            persistResponse(responseData);
                            if (responseData != null)
                                changeRecyclerData(responseData);
                            else
                                changeRecyclerData(null);

                            // The badge shows the number of returned records, and only when
                            // prepareMapFilters found an extra filter in the query; otherwise any
                            // earlier badge is hidden.
                            if (shouldBadgeAppear)
                                ((ScreensActivity) getActivity()).setFilterCountBadge(responseData.getRecords().size());
                            else
                                ((ScreensActivity) getActivity()).hideFilterCountBadge();
                        }
                    }
                } else {
                    // Unsuccessful answers are passed whole to the error helper instead of reading
                    // the body.
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                }
                // Reached after every answer handled here, including error bodies and unauthorized
                // results, so the progress bar does not stay visible.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResult<PedagogicalRecordsResponse>> call, Throwable t) {
                if (getBaseActivity() == null) return;

                // The snackbar appears only while this fragment is the activity's current one. The
                // progress bar is hidden either way.
                if (getBaseActivity().currentFragment instanceof PedagogicalRecordsFragment) {
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                }

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces both local tables with the response instead of merging into them, so the cache that
     * onCreateView reads mirrors the last persisted answer. The in-memory lists point to the same
     * response lists.
     */
    private void persistResponse(PedagogicalRecordsResponse response){
        if (getBaseActivity() != null) {
            PedagogicalRecordsDAO recordsDAO = new PedagogicalRecordsDAO(getBaseActivity());
            recordsDAO.removeAll();
            recordsDAO.insertAll(response.getRecords());
            prList = response.getRecords();

            PRDateWithDataDAO dao = new PRDateWithDataDAO(getBaseActivity());
            dao.removeAll();
            dao.insertAll(response.getDatesWithRecords());
            datesWithDataList = response.getDatesWithRecords();
        }
    }

    /**
     * Rebuilds prFilters from the stored preferences. Dates are stored as yyyy/MM/dd and sent as
     * yyyy-MM-dd, so the same day goes out with its slashes replaced by dashes.
     */
    private void prepareMapFilters(){
        prFilters.clear();
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dateToBeSentFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both date puts share one try block. A parse failure on the start therefore also skips
        // the end, and the error is only logged.
        try {
            prFilters.put(PedagogicalRecordsFilters.INIT_DATE.description(), dateToBeSentFormat.format(currentDateFormat.parse(appPreferences.getPrFilterDateInit())));
            prFilters.put(PedagogicalRecordsFilters.END_DATE.description(), dateToBeSentFormat.format(currentDateFormat.parse(appPreferences.getPrFilterDateEnd())));
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }

        // Empty strings count as unset, which is the value clearFilters writes, so cleared filters
        // drop out of the query entirely.
        if (appPreferences.getPrFilterDiscipline() != null && !"".equals(appPreferences.getPrFilterDiscipline()))
            prFilters.put(PedagogicalRecordsFilters.DISCIPLINE.description(), appPreferences.getPrFilterDiscipline());

        if (appPreferences.getPrFilterEtapa() != null && !"".equals(appPreferences.getPrFilterEtapa()))
            prFilters.put(PedagogicalRecordsFilters.ETAPA.description(), appPreferences.getPrFilterEtapa());

        if (appPreferences.getPrFilterSector() != null && !"".equals(appPreferences.getPrFilterSector()))
            prFilters.put(PedagogicalRecordsFilters.SECTOR.description(), appPreferences.getPrFilterSector());

        if (appPreferences.getPrFilterType() != null && !"".equals(appPreferences.getPrFilterType()))
            prFilters.put(PedagogicalRecordsFilters.TYPE.description(), appPreferences.getPrFilterType());

        if (appPreferences.getPrFilterReadStatus() != null && !"".equals(appPreferences.getPrFilterReadStatus()))
            prFilters.put(PedagogicalRecordsFilters.READ_STATUS.description(), appPreferences.getPrFilterReadStatus());

        if (flagLoadTotalPoints)
            prFilters.put(PedagogicalRecordsFilters.TOTAL_POINTS.description(), "true");

        // With the total points flag on, the base size is 3: two dates plus total points. Adding a
        // discipline makes 4, which is above 3, so the badge is turned on. With no extra filter
        // the size stays 3 and the badge is turned off. With the flag off the base would be 2.
        if (prFilters.size() > (flagLoadTotalPoints ? 1 : 0) + 2) { // Considering two always present dates and one potential TOTAL_POINTS filter
            shouldBadgeAppear = true;
        } else {
            shouldBadgeAppear = false;
        }

    }

    /**
     * Reads the same string array that the spinner adapter shows, so a spinner position is a
     * direct index into this list.
     */
    private List<String> getDateTypeOptions(){
        return Arrays.asList(getResources().getStringArray(R.array.dateTypeSpinnerOptions));
    }

    /**
     * Selects the stored date type in the spinner and wires the two arrows. Each arrow shifts the
     * stored range by one unit of the current type, stores the new start and end strings, and
     * reloads.
     */
    private void configDateTypeSpinner(){
        int index = getCurrentDateTypeIndex(appPreferences.getPrFilterDateType());
        dateTypeSp.setSelection(index);

        rightTypeDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Marks that the coming range change came from an arrow. Inside this class it is
                // only cleared by denyNavButtonClicked.
                isNavButtonClicked = true;
                String currentDateType = appPreferences.getPrFilterDateType();
                // For month steps the direction is set before any date is parsed. Week steps
                // further down set it only when the end date moves into another month.
                if (currentDateType.equals(getString(R.string.date_type_month))){
                    navDirection = PedagogicalRecordsAdapter.ARROW_RIGHT;
                }
                // The today type moves one day from the start and switches the spinner to the day
                // type. The stored date type itself is then written by the spinner's selection
                // listener when the selection changes.
                if (currentDateType.equals(getString(R.string.date_type_today))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateInitCalendar = Calendar.getInstance();
                        dateInitCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));
                        dateInitCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        Date dateInit = dateInitCalendar.getTime();

                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateInit));
                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit));

                        setCorrectOptionDateTypeSpinner(getString(R.string.date_type_day));
                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (currentDateType.equals(getString(R.string.date_type_day))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateEndCalendar = Calendar.getInstance();
                        dateEndCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateEnd()));
                        dateEndCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        Date date = dateEndCalendar.getTime();

                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(date));
                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(date));

                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (currentDateType.equals(getString(R.string.date_type_week))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateInitCalendar = Calendar.getInstance();
                        dateInitCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));
                        dateInitCalendar.add(Calendar.DAY_OF_MONTH, 7);

                        Calendar dateEndCalendar = Calendar.getInstance();
                        dateEndCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateEnd()));
                        // For example, an end on the 28th of a 30-day month moves to the 5th of
                        // the next month. The year-times-twelve-plus-month number grows by one, so
                        // navDirection becomes ARROW_RIGHT.
                        int beforeAddSevenDaysMonth = dateEndCalendar.get(Calendar.YEAR) * 12 + dateEndCalendar.get(Calendar.MONTH);
                        dateEndCalendar.add(Calendar.DAY_OF_MONTH, 7);
                        // Months are counted with their year, so a week that crosses from
                        // December into January also sets navDirection.
                        if (beforeAddSevenDaysMonth < dateEndCalendar.get(Calendar.YEAR) * 12 + dateEndCalendar.get(Calendar.MONTH)) {
                            navDirection = PedagogicalRecordsAdapter.ARROW_RIGHT;
                        }

                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInitCalendar.getTime()));
                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEndCalendar.getTime()));
                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (currentDateType.equals(getString(R.string.date_type_month))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateInitCalendar = Calendar.getInstance();
                        dateInitCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));
                        Integer atualMonthIndex = dateInitCalendar.get(Calendar.MONTH);
                        Integer newSelectedMonth = 0;

                        /*
                        *   NewMonthIndex = 0 ( Jan ) -> Next 1 ( Feb )
                        *   NewMonthIndex = 1 ( Feb ) -> Next 2 ( Mar )
                        *       ( ... )
                        *   NewMonthIndex = 11 ( Dez ) -> 0 ( Jan )
                        * */

                        if (atualMonthIndex == Calendar.DECEMBER){
                            dateInitCalendar.add(Calendar.YEAR, 1);
                            dateInitCalendar.set(Calendar.MONTH, Calendar.JANUARY); // Start at zero
                        } else {
                            newSelectedMonth = atualMonthIndex + 1;
                            dateInitCalendar.set(Calendar.MONTH, newSelectedMonth);
                        }

                        // For May (index 4), the start becomes the 1st of June (index 5), and the
                        // end takes June's actual maximum of 30 with month 5, giving the 30th.
                        // From December, newSelectedMonth stays 0, so the end lands on the 31st of
                        // January in the new year.
                        dateInitCalendar.set(Calendar.DAY_OF_MONTH, dateInitCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        // The end calendar starts from the current time, and its year, day and
                        // month are overwritten from the start. Only those three fields come from
                        // the stored dates.
                        Calendar dateEndCalendar = Calendar.getInstance();
                        dateEndCalendar.set(Calendar.YEAR, dateInitCalendar.get(Calendar.YEAR));
                        dateEndCalendar.set(Calendar.DAY_OF_MONTH, dateInitCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        dateEndCalendar.set(Calendar.MONTH, newSelectedMonth);

                        Date dateEnd = dateEndCalendar.getTime();
                        Date dateInit = dateInitCalendar.getTime();
                        // The millisecond value is passed to format, which SimpleDateFormat
                        // accepts as a Number and renders as that instant.
                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit.getTime()));
                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEnd.getTime()));

                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();

                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });

        // Mirrors the right arrow with negative steps. The same preference updates, the adapter
        // notice and the reload follow in the same order.
        leftTypeDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same flag as the right arrow, so either arrow marks the next reload as
                // arrow-driven.
                isNavButtonClicked = true;
                String currentDateType = appPreferences.getPrFilterDateType();

                if (currentDateType.equals(getString(R.string.date_type_month))){
                    navDirection = PedagogicalRecordsAdapter.ARROW_LEFT;
                }

                // The today type moves one day back from the start and hands the spinner over to
                // the day type, just as the right arrow does going forward.
                if (currentDateType.equals(getString(R.string.date_type_today))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateInitCalendar = Calendar.getInstance();
                        dateInitCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));
                        dateInitCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        Date dateInit = dateInitCalendar.getTime();

                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateInit));
                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit));

                        setCorrectOptionDateTypeSpinner(getString(R.string.date_type_day));
                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (currentDateType.equals(getString(R.string.date_type_day))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateEndCalendar = Calendar.getInstance();
                        dateEndCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateEnd()));
                        dateEndCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        Date date = dateEndCalendar.getTime();

                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(date));
                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(date));

                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (currentDateType.equals(getString(R.string.date_type_week))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateInitCalendar = Calendar.getInstance();
                        dateInitCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));
                        dateInitCalendar.add(Calendar.DAY_OF_MONTH, -7);

                        Calendar dateEndCalendar = Calendar.getInstance();
                        dateEndCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateEnd()));
                        // For example, an end on the 3rd moved back seven days lands in the
                        // previous month. The number drops by one, so navDirection becomes
                        // ARROW_LEFT.
                        int beforeSubsSevenDaysMonth = dateEndCalendar.get(Calendar.YEAR) * 12 + dateEndCalendar.get(Calendar.MONTH);
                        dateEndCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        // Months are counted with their year, so a week going back from January
                        // into December also sets navDirection.
                        if (dateEndCalendar.get(Calendar.YEAR) * 12 + dateEndCalendar.get(Calendar.MONTH) < beforeSubsSevenDaysMonth) {
                            navDirection = PedagogicalRecordsAdapter.ARROW_LEFT;
                        }

                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInitCalendar.getTime()));
                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEndCalendar.getTime()));

                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (currentDateType.equals(getString(R.string.date_type_month))) {
                    try {
                        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar dateInitCalendar = Calendar.getInstance();
                        dateInitCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));

                        Integer atualMonthIndex = dateInitCalendar.get(Calendar.MONTH);
                        Integer newSelectedMonth = 0;

                        /*
                        *   NewMonthIndex = 1 ( Feb ) -> Next 0 ( Jan )
                        *   NewMonthIndex = 2 ( Mar ) -> Next 1 ( Feb )
                        *       ( ... )
                        *   NewMonthIndex = 11 ( Dez ) -> 10 ( Nov )
                        *   NewMonthIndex = 0 ( Jan ) -> 11 ( Dez ) / Year-1
                        * */
                        if (atualMonthIndex == Calendar.JANUARY){
                            dateInitCalendar.add(Calendar.YEAR, -1);
                            dateInitCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                            newSelectedMonth = Calendar.DECEMBER;
                        } else {
                            newSelectedMonth = atualMonthIndex - 1;
                            dateInitCalendar.set(Calendar.MONTH, newSelectedMonth);
                        }
                        dateInitCalendar.set(Calendar.DAY_OF_MONTH, dateInitCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));

                         Calendar dateEndCalendar = Calendar.getInstance();
                        dateEndCalendar.set(Calendar.YEAR, dateInitCalendar.get(Calendar.YEAR));
                        dateEndCalendar.set(Calendar.DAY_OF_MONTH, dateInitCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        dateEndCalendar.set(Calendar.MONTH, newSelectedMonth);

                        Date dateEnd = dateEndCalendar.getTime();
                        Date dateInit = dateInitCalendar.getTime();
                        appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit.getTime()));
                        appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEnd.getTime()));

                        sendDateHasChangedToAdapter();
                        getPedagogicalRecords();
                    } catch (ParseException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Selects the option whose text equals dateType. If several options match, the last one wins.
     * If none matches, the selection is left unchanged.
     */
    private void setCorrectOptionDateTypeSpinner(String dateType){
        List<String> dateTypeOptions = Arrays.asList(getResources().getStringArray(R.array.dateTypeSpinnerOptions));

        Integer renderPosition = null;

        for(int i = 0; i < dateTypeOptions.size(); i++) {
            if(dateTypeOptions.get(i).equals(dateType)) {
                renderPosition = i;
            }
        }

        if(renderPosition != null) {
            dateTypeSp.setSelection(renderPosition);
        }
    }

    /**
     * Gives the spinner its adapter and tints its background, then handles selections. Each type
     * rebuilds the stored range around the current start date and reloads.
     */
    private void configSpinnerListener(){
        ArrayAdapter<String> dateTypeSpAdapter = new ArrayAdapter<String>(getBaseActivity(), R.layout.pr_date_type_spinner_item, getDateTypeOptions());
        dateTypeSpAdapter.setDropDownViewResource(R.layout.pr_date_type_drop_down_spinner_item);
        dateTypeSp.getBackground().setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.defaultText), PorterDuff.Mode.SRC_ATOP);
        dateTypeSp.setAdapter(dateTypeSpAdapter);

        dateTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(!firstTime){
                    // The position indexes the same option array the adapter shows. The chosen
                    // text is stored as the date type before the range is rebuilt.
                    String dateType = getDateTypeOptions().get(position);
                    appPreferences.setPrFilterDateType(dateType);
                    if(dateType != null && !"".equals(dateType)) {

                        // Verify if today type is selected. If true, set init and end with day today.
                        if (dateType.equals(getString(R.string.date_type_today))) {
                            appPreferences.setPrFilterDateInit(new Date());
                            appPreferences.setPrFilterDateEnd(new Date());

                            sendDateHasChangedToAdapter();
                            getPedagogicalRecords();
                        } else if (dateType.equals(getString(R.string.date_type_day))) {
                            // The day type keeps the start and copies it into the end, collapsing
                            // any wider range to its first day.
                            appPreferences.setPrFilterDateEndStr(appPreferences.getPrFilterDateInit());
                            SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");

                            sendDateHasChangedToAdapter();
                            getPedagogicalRecords();
                        } else if (dateType.equals(getString(R.string.date_type_week))) {
                            try {
                                SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                Calendar weekCalendar = Calendar.getInstance();
                                weekCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));

                                Calendar dateInit = (Calendar) weekCalendar.clone();
                                // Moves back to the first day of the locale's week. With SUNDAY
                                // (1) as the first day, a Wednesday (4) moves by 1 - 4 = -3 days,
                                // and the end adds 6 more to reach Saturday.
                                dateInit.add(Calendar.DAY_OF_WEEK, dateInit.getFirstDayOfWeek() - dateInit.get(Calendar.DAY_OF_WEEK));

                                Calendar dateEnd = (Calendar) dateInit.clone();
                                dateEnd.add(Calendar.DAY_OF_YEAR, 6);

                                appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit.getTime()));
                                appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEnd.getTime()));

                                sendDateHasChangedToAdapter();
                                getPedagogicalRecords();
                            } catch (ParseException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        } else if (dateType.equals(getString(R.string.date_type_month))) {
                            try {
                                SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                Calendar monthCalendar = Calendar.getInstance();
                                monthCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));

                                // Spans the month of the stored start, from the 1st to that
                                // month's actual maximum, for example the 30th in a 30-day month.
                                monthCalendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                                Date dateInit = monthCalendar.getTime();

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(dateInit);
                                calendar.set(Calendar.DAY_OF_MONTH, monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                Date dateEnd = calendar.getTime();

                                appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit.getTime()));
                                appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEnd.getTime()));

                                sendDateHasChangedToAdapter();
                                getPedagogicalRecords();
                            } catch (ParseException e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }

                    }
                } else {
                    // Only the first callback lands here. Every later selection runs the branch
                    // above.
                    firstTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Swaps a response into the adapter and tells it whether a mapped record is still waiting to
     * be opened. For the first non-null response with a mapping, it looks for the record whose
     * code equals the mapped code, scrolls to it and opens its description. When no record
     * matches, it scrolls to position 0 and opens nothing.
     */
    private void changeRecyclerData(PedagogicalRecordsResponse response){
        adapter.swap(response, (mapping != null && shouldOpenMappedAgenda));
        if (mapping != null && shouldOpenMappedAgenda && response != null) {
            PedagogicalRecord tappedRecord = null;
            int scrollPosition = 0;
            for(int i = 0; i < response.getRecords().size(); i++) {
                PedagogicalRecord record = response.getRecords().get(i);
                if (record.getCode().compareTo(mapping.getContent().getRecordCode()) == 0) {
                    tappedRecord = record;
                    scrollPosition = i;
                    break;
                }
            }
            layoutManager.scrollToPosition(scrollPosition);
            if (tappedRecord != null)
                descriptionRequested(tappedRecord);

            // A null response never reaches this line, so the flag stays set and a later loaded
            // response can still open the mapped record.
            shouldOpenMappedAgenda = false;
        }
    }

    @Override
    public void receiveFiltersChange() {
        dialog.dismiss();
        getPedagogicalRecords();
    }

    @Override
    public void filterDialogRequested(){
        // Blocks repeat taps while a filter request or its dialog is open. The flag is cleared
        // when the dialog is dismissed or the request fails or is refused, also in its body.
        if (isFilterDialogAlreadyRequested) return;
        // Nothing is requested while the fragment is not attached to an activity.
        if(isAdded()) {

            isFilterDialogAlreadyRequested = true;

            UserDAO userDAO = new UserDAO(getBaseActivity());
            User user = userDAO.findLogged();
            Call<BaseResult<PedagogicalRecordsFiltersResponse>> call = APIClient.init(getBaseActivity()).getApiService().getPedagogicalRecordsFilters(user.getEnrollmentCode().toString());

            progressBar.setVisibility(View.VISIBLE);
            call.enqueue(new Callback<BaseResult<PedagogicalRecordsFiltersResponse>>() {
                @Override
                public void onResponse(Call<BaseResult<PedagogicalRecordsFiltersResponse>> call, Response<BaseResult<PedagogicalRecordsFiltersResponse>> response) {
                    if (getBaseActivity() == null) return;
                    // A successful answer that carries an error is reported and allows new
                    // requests. Only an error-free success builds and shows the dialog.
                    if (response.isSuccessful() && response.body().getError() != null) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        isFilterDialogAlreadyRequested = false;
                    } else if (response.isSuccessful()) {
                        PedagogicalRecordsFiltersResponse pedagogicalRecordsFiltersResponse = response.body().getData().get(0);

                        // The fragment is passed as the listener, so choosing filters comes back
                        // through receiveFiltersChange.
                        dialog = new PedagogicalRecordsFiltersDialog(getBaseActivity(), pedagogicalRecordsFiltersResponse, PedagogicalRecordsFragment.this);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                isFilterDialogAlreadyRequested = false;
                            }
                        });

                    } else {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                        isFilterDialogAlreadyRequested = false;
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<BaseResult<PedagogicalRecordsFiltersResponse>> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                    isFilterDialogAlreadyRequested = false;
                }
            });
        }
    }

    @Override
    public void loggedUserHasChanged() {
        clearFilters(true);
        getPedagogicalRecords();
    }

    @Override
    public void didReadChanged(final Long agendaRecordCode) {
        if (isAdded()) {
            descDialog.dismiss();

            // The responsible user's code is sent here, whereas the records and filter requests
            // use the logged user's enrollment code.
            String responsibleCode = new UserDAO(getBaseActivity()).findResponsable().getCode().toString();
            final String agendaCode = agendaRecordCode.toString();

            PedagogicalRecordsDAO agendaRecordsDAO = new PedagogicalRecordsDAO(getBaseActivity());
            final PedagogicalRecord record = agendaRecordsDAO.findByCode(agendaRecordCode);
            // Captured before the call, so the callback applies the same inverse that was sent.
            final Boolean read = record.getRead();
            String readYesNo = null;

            if (!read){
                readYesNo = "true";
            } else {
                readYesNo = "false";
            }

            record.setCode(agendaRecordCode);

            progressBar.setVisibility(View.VISIBLE);
            // The progress bar stays visible until either callback hides it.
            APIClient.init(getBaseActivity()).getApiService().putReadPedagogicalRecord(responsibleCode, agendaCode, readYesNo)
                    .enqueue(new Callback<BaseResult<Object>>() {
                        @Override
                        public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                            if (response.isSuccessful() && response.code() == 200){
                                if (getBaseActivity() != null) {
                                    if (response.body().getError() != null) {
                                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                                    } else {
                                        // The local row and the adapter item are both updated, so
                                        // the list and the cache agree without another records
                                        // request.
                                        PedagogicalRecordsDAO dao = new PedagogicalRecordsDAO(getBaseActivity());
                                        dao.updateRead(record, !read);
                                        adapter.changeRead(record, !read);

                                    }
                                }
                            } else {
                                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void dateTypeHasChanged(String type) {
        setCorrectOptionDateTypeSpinner(type);
    }

    @Override
    public void dateHasChanged() {
        getPedagogicalRecords();
    }

    @Override
    public void descriptionRequested(Object object) {
        PedagogicalRecord record = (PedagogicalRecord) object;
        descDialog = new PedagogicalRecordsDescDialog(getBaseActivity(), record, this);
        descDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        descDialog.show();
    }

    /**
     * Asks the adapter to refresh its selected dates, but only when the first visible row has view
     * type 0, the type kept out of the recycled pool in configureRecycler. Without a layout
     * manager or an adapter, nothing is done.
     */
    private void sendDateHasChangedToAdapter(){
        if (layoutManager != null && adapter != null) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
            int itemViewType = layoutManager.getItemViewType(firstView);
            if (itemViewType == 0)
                adapter.changeSelectedDates();
        }
    }

    /**
     * Returns the index of the first option equal to type, or 0 when none matches, so an unknown
     * stored type selects the first option.
     */
    private Integer getCurrentDateTypeIndex(String type){
        Integer currentIndex = 0;
        List<String> options = getDateTypeOptions();

        for(int i = 0; i < options.size(); i++){
            if (options.get(i).equals(type)) {
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    /**
     * Seeds the stored range before the first load. With a mapping, it sets the day type with
     * start and end both on the mapped day, in Date and in yyyy/MM/dd string form. Without one, it
     * sets the week type spanning the locale's week around today, computed the same way as the
     * spinner's week branch.
     */
    private void initialDateConfig() {
        if (mapping != null){
            appPreferences.setPrFilterDateType(getString(R.string.date_type_day));
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            appPreferences.setPrFilterDateInit(mapping.getContent().getDay());
            appPreferences.setPrFilterDateEnd(mapping.getContent().getDay());

            String currentDate = currentDateFormat.format(mapping.getContent().getDay());
            appPreferences.setPrFilterDateInitStr(currentDate);
            appPreferences.setPrFilterDateEndStr(currentDate);
        } else {
            try {
                appPreferences.setPrFilterDateType(getString(R.string.date_type_week));
                appPreferences.setPrFilterDateInit(new Date());
                appPreferences.setPrFilterDateEnd(new Date());

                SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                Calendar weekCalendar = Calendar.getInstance();
                weekCalendar.setTime(currentDateFormat.parse(appPreferences.getPrFilterDateInit()));

                Calendar dateInit = (Calendar) weekCalendar.clone();
                dateInit.add(Calendar.DAY_OF_WEEK, dateInit.getFirstDayOfWeek() - dateInit.get(Calendar.DAY_OF_WEEK));

                Calendar dateEnd = (Calendar) dateInit.clone();
                dateEnd.add(Calendar.DAY_OF_YEAR, 6);


                appPreferences.setPrFilterDateInitStr(currentDateFormat.format(dateInit.getTime()));
                appPreferences.setPrFilterDateEndStr(currentDateFormat.format(dateEnd.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearFilters(false);
    }

    /**
     * Empty strings are the unset values that prepareMapFilters skips. The sector index is reset
     * to -1, and the stored dates are not touched.
     */
    private void clearFilters(boolean preserveDateType) {
        if (!preserveDateType)
            appPreferences.setPrFilterDateType(getString(R.string.date_type_week));
        appPreferences.setPrFilterDiscipline("");
        appPreferences.setPrFilterEtapa("");
        appPreferences.setPrFilterSector("");
        appPreferences.setPrFilterSectorIndex(-1);
        appPreferences.setPrFilterType("");
        appPreferences.setPrFilterReadStatus("");
    }

    /**
     * Exposes the arrow state set by the click listeners. Inside this class only
     * denyNavButtonClicked clears the flag and only setNavDirection or an arrow changes the
     * direction, so whoever reads them must reset them.
     */
    public boolean isNavigationButtonClicked() {
        return isNavButtonClicked;
    }

    public void denyNavButtonClicked() {
        this.isNavButtonClicked = false;
    }

    public int getNavDirection() {
        return navDirection;
    }

    public void setNavDirection(int navDirection) {
        this.navDirection = navDirection;
    }

    /**
     * Writes the not-authorized text into the adapter's counter. It runs from a Runnable posted
     * after the null swap of an unauthorized response.
     */
    private void unauthorizedUser() {
        adapter.setCounterText(getString(R.string.notAuthorizedToSee));
    }

}
