/*
 * Shows the financial records of the selected user, or unfiltered by student when that user is the
 * responsible one, and lets the filters be changed through a dialog. Creating the view starts a
 * two-step request chain. The filters call refreshes the stored situations and years, resets the
 * filter preferences and picks a year. The records call then sends the chosen filters and fills
 * the list. AppPreferences holds the state shared by these steps and the filters dialog, and a
 * year or situation of -1 means no filter.
 */
package br.net.syvarex.proescol.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Adapters.FinantialAdapter;
import br.net.syvarex.proescol.Components.FinantialFiltersDialog;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.FinantialRecordDAO;
import br.net.syvarex.proescol.DAO.FinantialSituationDAO;
import br.net.syvarex.proescol.DAO.FinantialYearDAO;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.FinantialFilterKey;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.FinantialFiltersResponse;
import br.net.syvarex.proescol.Models.FinantialMapping;
import br.net.syvarex.proescol.Models.FinantialRecord;
import br.net.syvarex.proescol.Models.FinantialYear;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.interfaces.FilterListener;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinantialFragment extends BaseFragment implements FilterListener {

    @BindView(br.net.syvarex.proescol.R.id.studentNameTX)
    TextView studentNameTX;

    @BindView(br.net.syvarex.proescol.R.id.yearTX)
    TextView yearTX;

    @BindView(br.net.syvarex.proescol.R.id.situationTX)
    TextView situationTX;

    @BindView(br.net.syvarex.proescol.R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(br.net.syvarex.proescol.R.id.noDataTX)
    TextView noDataTX;

    private User loggedUser;
    private AppPreferences appPreferences;
    /**
     * Last record list fetched; setRecycler and scrollToMappedEvent both read it, so it must be
     * set before either runs.
     */
    private List<FinantialRecord> content;
    private LinearLayoutManager layoutManager;
    private FinantialAdapter adapter;
    /**
     * Default year from the last filters response; when it is null, clearFilters resets the year
     * to -1.
     */
    private Integer defaultYear;
    /**
     * Baselines for the filter badge: the situation description and year right after a reset,
     * compared with the current preferences in receiveFiltersChange.
     */
    private String initalSituationFilterDesc;
    private Integer initalYearFilterDesc;
    /**
     * Set in receiveFiltersChange; decides whether the record count badge is shown or hidden after
     * records load.
     */
    private boolean shouldBadgeAppear = false;
    /**
     * Optional target read from the arguments; when present the list is built with it and scrolled
     * to the mapped record.
     */
    private ScreenMapping<FinantialMapping> mapping;
    private FinantialFiltersDialog dialog;
    /**
     * Blocks a second filter dialog while one is open; the dialog's dismiss listener clears it
     * again.
     */
    private boolean isFilterDialogAlreadyRequested = false;



    public static FinantialFragment newInstance() {
        return new FinantialFragment();
    }

    /**
     * Stores the mapping under the content key, which onCreateView reads back.
     */
    public static FinantialFragment newInstance(ScreenMapping mapping) {
        FinantialFragment fragment = new FinantialFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", mapping);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(br.net.syvarex.proescol.R.layout.fragment_finantial, container, false);
        ButterKnife.bind(this, view);
        appPreferences = new AppPreferences(getBaseActivity());
        // loggedUser comes from UserDAO and drives the name label and the student filter; each
        // request separately reads the LoginUserDAO user for the code sent as its first argument.
        loggedUser = new UserDAO(getBaseActivity()).findLogged();

        studentNameTX.setText(loggedUser.getName());

        if(this.getArguments() != null){
            // The stored Serializable is cast unchecked; a missing key leaves mapping null.
            this.mapping = this.getArguments().get("content") != null ? (ScreenMapping<FinantialMapping>) this.getArguments().get("content") : null;
        }

        // The view is returned before the request completes; the progress bar stays visible until
        // a callback hides it.
        getFinantialFilters();
        return view;
    }

    private void getFinantialFilters() {
        progressBar.setVisibility(View.VISIBLE);

        User logged = new LoginUserDAO(getBaseActivity()).find();
        User principal = new UserDAO(getBaseActivity()).findResponsable();
        // A student code is sent only when the selected user differs from the responsible one;
        // matching codes give null, and the name label later switches to the all_male string.
        final String studentCode = loggedUser.getCode().compareTo(principal.getCode()) != 0 ? loggedUser.getCode().toString() : null;

        APIClient.init(getBaseActivity()).getApiService().getFinantialFilters(logged.getCode().toString(), studentCode).enqueue(new Callback<BaseResult<FinantialFiltersResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<FinantialFiltersResponse>> call, Response<BaseResult<FinantialFiltersResponse>> response) {
                // Returns early when getBaseActivity yields null, so nothing below touches views
                // or DAOs in that case.
                if (getBaseActivity() == null) {
                    return;
                }
                if(response.isSuccessful() && response.code() == 200) {

                    // A 200 response can still carry an application error in its body; that
                    // message is shown and the chain stops here.
                    if(response.body().getError() != null) {

                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        progressBar.setVisibility(View.GONE);

                    } else {

                        // Only the first data element is read, so the response must contain at
                        // least one.
                        FinantialFiltersResponse content = response.body().getData().get(0);

                        FinantialSituationDAO situationDAO = new FinantialSituationDAO(getBaseActivity());
                        // Stored situations and years are wiped before the fresh lists are
                        // inserted, so entries the server dropped do not linger.
                        situationDAO.removeAll();
                        situationDAO.insertAll(content.getSituations());

                        FinantialYearDAO yearDAO = new FinantialYearDAO(getBaseActivity());
                        yearDAO.removeAll();
                        yearDAO.insertAll(content.getFinantialYears());

                        defaultYear = content.getDefaultYear();

                        // Must follow the defaultYear assignment, because clearFilters reads
                        // defaultYear to reset the year preference.
                        clearFilters();

                        if (studentCode == null) {
                            studentNameTX.setText(getString(br.net.syvarex.proescol.R.string.all_male));
                        } else {
                            studentNameTX.setText(loggedUser.getName());
                        }

                        // Uses the default year if given, otherwise the largest listed year.
                        // Example: with no default and years 3, 8, 5, the loop keeps 8 and stores
                        // it.
                        if (content.getDefaultYear() != null) {
                            appPreferences.setFinYear(content.getDefaultYear());
                        } else if (content.getFinantialYears() != null && !content.getFinantialYears().isEmpty()) {
                            FinantialYear yearBigger = null;
                            for (FinantialYear item : content.getFinantialYears() ) {
                                if (yearBigger == null || yearBigger.getYear() < item.getYear()) {
                                    yearBigger = item;
                                }
                            }
                            appPreferences.setFinYear(yearBigger.getYear());
                            // In the no-default case clearFilters left the baseline at -1, so it
                            // moves to the chosen year; otherwise the badge would treat this year
                            // as a user change.
                            initalYearFilterDesc = appPreferences.getFinYear();
                        }

                        // With neither a default year nor any listed year there is nothing to
                        // query, so the no-data label is shown and the records call is skipped.
                        if(content.getDefaultYear() == null && !(content.getFinantialYears() != null && !content.getFinantialYears().isEmpty())) {
                            noDataTX.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            yearTX.setText(String.valueOf(appPreferences.getFinYear()));
                            situationTX.setText(appPreferences.getFinSituationDesc());

                            getFinantialRecords();
                        }
                    }
                } else {
                    // An unsuccessful or non-200 response ends the chain with an error snackbar
                    // and hides the spinner.
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseResult<FinantialFiltersResponse>> call, Throwable t) {
                if (getBaseActivity() == null) {
                    return;
                }
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the query from the current preferences and refreshes the list; appPreferences and
     * loggedUser must already be set.
     */
    private void getFinantialRecords() {
        User logged = new LoginUserDAO(getBaseActivity()).find();
        Map<String, String> filters = new HashMap<>();
        User principal = new UserDAO(getBaseActivity()).findResponsable();

        // Same student rule as the filters call: the key is added only when the selected user is
        // not the responsible one.
        if (loggedUser.getCode().compareTo(principal.getCode()) != 0) {
            filters.put(FinantialFilterKey.STUDENT_CODE.getKey(), loggedUser.getCode().toString());
        }

        // -1 means no filter, so that key is left out. Example: year 7 and situation -1 send only
        // the year key, plus the student key if set.
        if (appPreferences.getFinYear() != -1)
            filters.put(FinantialFilterKey.YEAR.getKey(), String.valueOf(appPreferences.getFinYear()));

        if (appPreferences.getFinSituation() != -1)
            filters.put(FinantialFilterKey.SITUATION.getKey(), appPreferences.getFinSituation().toString());

        APIClient.init(getBaseActivity()).getApiService().getFinantialRecords(logged.getCode().toString(), filters).enqueue(new Callback<BaseResult<FinantialRecord>>() {
            @Override
            public void onResponse(Call<BaseResult<FinantialRecord>> call, Response<BaseResult<FinantialRecord>> response) {
                if (getBaseActivity() == null) {
                    return;
                }
                if(response.isSuccessful() && response.code() == 200) {

                    if(response.body().getError() != null) {

                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());

                    } else {

                        content = response.body().getData();

                        FinantialRecordDAO finantialRecordDAO = new FinantialRecordDAO(getBaseActivity());
                        // The locally stored records are replaced wholesale by the response.
                        finantialRecordDAO.removeAll();
                        finantialRecordDAO.insertAll(content);

                        setRecycler();

                        // Scrolling runs after setRecycler so the adapter exists.
                        if(mapping != null) scrollToMappedEvent();

                        // The badge shows the returned record count only when the filters differ
                        // from their baselines; both calls need the host activity to be a
                        // ScreensActivity.
                        if(shouldBadgeAppear){
                            ((ScreensActivity) getActivity()).setFilterCountBadge(content.size());
                        } else {
                            ((ScreensActivity)getActivity()).hideFilterCountBadge();
                        }
                    }
                } else {
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                }
                // Reached after both success and error paths, so the spinner is hidden once per
                // completed response.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResult<FinantialRecord>> call, Throwable t) {
                if (getBaseActivity() == null) {
                    return;
                }
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a new adapter on every load with the current year preference, and passes the mapping
     * when one was given.
     */
    private void setRecycler(){

        if(mapping != null){
            adapter = new FinantialAdapter(getBaseActivity(), content, appPreferences.getFinYear(), mapping);
        } else {
            adapter = new FinantialAdapter(getBaseActivity(), content, appPreferences.getFinYear());
        }

        layoutManager = new LinearLayoutManager(getBaseActivity());
        recycler.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycler.setAdapter(adapter);

    }

    /**
     * Resets the shared preferences to all situations (-1 with the all_female description) and to
     * the default year or -1, then stores these values as the badge baselines.
     */
    private void clearFilters() {
        appPreferences.setFinSituation(-1L);
        appPreferences.setFinSituationDesc(getString(br.net.syvarex.proescol.R.string.all_female));
        appPreferences.setFinYear((defaultYear != null) ? defaultYear : -1);
        initalSituationFilterDesc = appPreferences.getFinSituationDesc();
        initalYearFilterDesc = appPreferences.getFinYear();
    }

    /**
     * Re-reads the selected user and reruns the whole chain, which also resets the filters.
     */
    @Override
    public void loggedUserHasChanged() {
        loggedUser = new UserDAO(getBaseActivity()).findLogged();
        getFinantialFilters();
    }

    /**
     * Reads the new choices from appPreferences, so they must be stored there before this callback
     * runs.
     */
    @Override
    public void receiveFiltersChange() {
        yearTX.setText(String.valueOf(appPreferences.getFinYear()));
        situationTX.setText(appPreferences.getFinSituationDesc());

        // Example: with baseline year 8, choosing year 5 makes the years unequal and the badge
        // appears; going back to 8 with the baseline description hides it.
        shouldBadgeAppear = (!appPreferences.getFinYear().equals(initalYearFilterDesc) || !appPreferences.getFinSituationDesc().equals(initalSituationFilterDesc) );

        getFinantialRecords();
    }

    @Override
    public void filterDialogRequested() {

        // Ignores repeated requests while a dialog is open, and does nothing when the fragment is
        // not attached.
        if(isFilterDialogAlreadyRequested)return;

        if(isAdded()) {

            isFilterDialogAlreadyRequested = true;

            // The flag is set before the dialog shows, and the dismiss listener clears it however
            // the dialog closes.
            dialog = new FinantialFiltersDialog(getBaseActivity(), this, defaultYear);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isFilterDialogAlreadyRequested = false;
                }
            });
        }
    }

    /**
     * Searches in order for the record whose financial id equals the mapped event id; with no
     * match the list scrolls to position 0. Example: ids 10, 42, 7 and mapped id 42 give position
     * 1.
     */
    private void scrollToMappedEvent(){
        if(adapter != null){
            int position = 0;
            for(int i = 0; i < content.size(); i++){
                if(content.get(i).getFinantialId().equals(mapping.getContent().getFinantialEventId())){
                    position = i;
                    break;
                }
            }
            recycler.scrollToPosition(position);
        }
    }
}
