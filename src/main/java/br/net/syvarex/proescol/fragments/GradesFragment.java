/*
 * Shows one enrollment's grades as a table, with disciplines in a fixed left column and the phases
 * of one phase group as columns, and lets the user step between phase groups by their order.
 * onCreateView starts the chain: getFilters loads the enrollments, chooses one (from the "content"
 * mapping argument, the logged user's enrollment or the latest year), then getGrades loads the
 * grades, picks the starting phase group and calls configTable. The shared state currentResponse,
 * currentPhaseGroupOrder and currentPhaseGroupIndex drives the header, the cells, phase lookup and
 * the nav buttons, and every phase-group list comes from the first discipline only. Filter-dialog
 * requests made while a call runs are held and replayed by callSettled. Network callbacks do
 * nothing once this fragment is no longer the activity's current fragment.
 */
package br.net.syvarex.proescol.fragments;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.net.syvarex.proescol.Components.GradesDescDialog;
import br.net.syvarex.proescol.Components.GradesFiltersDialog;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.Cell;
import br.net.syvarex.proescol.Models.Enrollment;
import br.net.syvarex.proescol.Models.GradeDiscipline;
import br.net.syvarex.proescol.Models.GradesMapping;
import br.net.syvarex.proescol.Models.GradesResponse;
import br.net.syvarex.proescol.Models.MainPhaseGroup;
import br.net.syvarex.proescol.Models.Phase;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.interfaces.FilterListener;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also takes the FilterListener callbacks: receiveFiltersChange reloads grades for the enrollment
 * saved in preferences, filterDialogRequested opens the enrollment picker, and
 * loggedUserHasChanged restarts from the filters call.
 */
public class GradesFragment extends BaseFragment implements FilterListener {

    @BindView(R.id.phaseTX)
    TextView phaseTX;
    @BindView(R.id.phaseDescTX)
    TextView phaseDescTX;
    @BindView(R.id.previousBTN)
    ImageButton previousBTN;
    @BindView(R.id.nextBTN)
    ImageButton nextBTN;
    @BindView(R.id.verticalSV)
    ScrollView verticalSV;
    @BindView(R.id.horizontalView)
    HorizontalScrollView horizontalView;
    @BindView(R.id.headerTable)
    TableLayout headerTable;
    @BindView(R.id.contentTable)
    TableLayout contentTable;
    @BindView(br.net.syvarex.portinari.R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.discplineHeader)
    TextView discplineHeader;
    @BindView(R.id.disciplinesSV)
    ScrollView disciplinesSV;
    @BindView(R.id.disciplinesLL)
    LinearLayout disciplinesLL;
    @BindView(R.id.userHasNoAccesTX)
    TextView userHasNoAccesTX;
    @BindView(br.net.syvarex.portinari.R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;

    private AppPreferences appPreferences;

    /**
     * Sizes in dp, turned into pixels with TypedValue.applyDimension when views are built. At
     * density 2.0, cellWidth 50 becomes 100 px. Header cells share cellWidth with grade cells so
     * the columns line up.
     */
    private static final int cellWidth = 50, cellHeight = 40, headerHeight = 30, disciplineWidth = 140, disciplineHeight = 40;
    /**
     * Last scroll offsets seen on the grade table and on the discipline column. The scroll
     * listener compares against them to tell which view moved.
     */
    private int tableCurrentY = 0;
    private int disciplinesCurrentY = 0;
    private GradesFiltersDialog dialog;
    /**
     * When true, the next grades response goes through setInitialCurrentGroupPhase. It starts true
     * and is set back to true after a filter change or a logged-user change.
     */
    private boolean isFirst = true;
    /**
     * Chooses setCurrentGroupPhaseForNavNext over setCurrentGroupPhaseNavPrev for a response that
     * is not the first, and is cleared after use.
     */
    private boolean isNext = false;
    /**
     * Starts true, so a dialog request that comes before the first filters call settles is
     * deferred, not handled at once.
     */
    private boolean isGetFiltersRunning = true;
    /**
     * Records that a dialog request came in while a call was running, so callSettled can replay
     * it.
     */
    private boolean isFilterDialogRequestWhileCall = false;
    /**
     * Set when the no-grades message replaces the table. The next good grades response checks it
     * to restore the views.
     */
    private boolean isUnauthorizedUser = false;
    /**
     * Taken from the "content" argument. When present, its enrollment code and main phase code
     * choose the first enrollment and phase group shown.
     */
    private ScreenMapping<GradesMapping> mapping = null;
    private boolean shouldUseMappingObj = true;  // quando true, usa os dados do mapping para a seleção inicial

    //listas
    private List<MainPhaseGroup> possiblePhaseGroups;
    /**
     * Enrollments from the filters call. getEnrollmentObj and getCorrectDefaultEnrollment iterate
     * over it, and the filter dialog gets it, or an empty list if it is still null.
     */
    private List<Enrollment> possibleEnrollments;

    //model atual que representa o que esta na tela
    private GradesResponse currentResponse;
    /**
     * The enrollment whose grades are shown. While it is null, getGrades returns without a
     * request.
     */
    private Enrollment currentEnrollment;
    /**
     * Position in possiblePhaseGroups of the group shown. configNavIcons uses it in its bounds
     * checks.
     */
    private int currentPhaseGroupIndex = 0;
    /**
     * Order value of the group shown. getColumnHeaders, getCells and getPhase keep only the group
     * with this order, so it decides what the table holds. The value 0 makes the
     * setCurrentGroupPhase* methods accept every group.
     */
    private int currentPhaseGroupOrder = 0;
    /**
     * Stops a second dialog from opening while one is already up. It is cleared when the dialog is
     * dismissed or by callSettled.
     */
    private boolean filterDialogAlreadyRequest = false;


    public static GradesFragment newInstance(){
        GradesFragment fragment = new GradesFragment();
        return fragment;
    }

    /**
     * Stores the mapping under "content", the key onCreateView reads back. Without arguments,
     * mapping stays null and defaults are used.
     */
    public static GradesFragment newInstance(ScreenMapping<GradesFragment>mapping){
        GradesFragment fragment = new GradesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content",mapping);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_grades,container,false);
        ButterKnife.bind(this,view);

        appPreferences = new AppPreferences(getBaseActivity());

        // With no arguments bundle, mapping keeps its null initial value.
        if(getArguments() != null){
            if(getArguments().get("content") != null){
                mapping = (ScreenMapping<GradesMapping>) getArguments().get("content");
            }else{
                mapping = null;
            }
        }

        //cor icons nav
        Drawable drawablePrevious = previousBTN.getDrawable();
        // The button drawables get the primary color here. configNavIcons swaps them for enabled
        // or disabled icons once groups are known.
        drawablePrevious.setColorFilter(ContextCompat.getColor(getBaseActivity(),R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        previousBTN.setImageDrawable(drawablePrevious);

        Drawable drawableNext = nextBTN.getDrawable();
        drawableNext.setColorFilter(ContextCompat.getColor(getBaseActivity(),R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        nextBTN.setImageDrawable(drawableNext);

        // Only the filters call is made here. The grades call follows from its success callback
        // once an enrollment is chosen.
        getFilters();

        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(possiblePhaseGroups != null){
                    // Moves only when the index is not on the last list entry. The target is the
                    // group with the smallest order greater than the current one, whatever its
                    // list position. With orders [1, 3, 2] and current order 1, i=1 gives
                    // difference 2, i=2 gives difference 1, so index 2 with order 2 wins. A tie
                    // keeps the earlier index because the test is strict.
                    if((possiblePhaseGroups.size()-1) > currentPhaseGroupIndex){

                        // If no group has a greater order, nextIndex and nextOrder keep their
                        // current values and the same group is redrawn.
                        Integer smallestDifference = null;
                        Integer nextOrder = currentPhaseGroupOrder;
                        Integer nextIndex = currentPhaseGroupIndex;

                        for (int i = 0; i < possiblePhaseGroups.size(); i++) {
                            if(possiblePhaseGroups.get(i).getOrder() > currentPhaseGroupOrder){
                                if(smallestDifference == null || (possiblePhaseGroups.get(i).getOrder()-currentPhaseGroupOrder < smallestDifference)){
                                    smallestDifference = possiblePhaseGroups.get(i).getOrder()-currentPhaseGroupOrder;
                                    nextIndex = i;
                                    nextOrder = possiblePhaseGroups.get(i).getOrder();
                                }
                            }
                        }

                        currentPhaseGroupIndex = nextIndex;
                        currentPhaseGroupOrder = nextOrder;
                        // The label is set before configTable because the header and cell builders
                        // read the order just stored. No new request is made: the table is rebuilt
                        // from the cached currentResponse.
                        setCurrentGroupPhase(currentResponse);
                        configTable(getColumnHeaders(currentResponse),getDisciplines(currentResponse),getCells(currentResponse));

                    }
                    // Runs even when no move took place, so the icons follow the current order.
                    configNavIcons();
                }
            }
        });

        previousBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(possiblePhaseGroups != null) {
                    // In effect this requires currentPhaseGroupIndex of at least 1. The search is
                    // ordered by value: the chosen group has the largest order below the current
                    // one. Scanning runs from the end of the list, and the strict comparison keeps
                    // the higher index on a tie.
                    if((possiblePhaseGroups.size() >= (currentPhaseGroupIndex-1)) && ((currentPhaseGroupIndex-1) >= 0) ) {

                        Integer smallestDifference = null;
                        Integer previousOrder = currentPhaseGroupOrder;
                        Integer previousIndex = currentPhaseGroupIndex;

                        // With orders [1, 3, 2] and current order 3, i=2 gives difference 1 and
                        // i=0 gives difference 2, so index 2 with order 2 is chosen.
                        for (int i = possiblePhaseGroups.size()-1; i >= 0; i--) {
                            if (possiblePhaseGroups.get(i).getOrder() < currentPhaseGroupOrder) {
                                if (smallestDifference == null || (currentPhaseGroupOrder - possiblePhaseGroups.get(i).getOrder() < smallestDifference)) {
                                    smallestDifference = currentPhaseGroupOrder - possiblePhaseGroups.get(i).getOrder();
                                    previousOrder = possiblePhaseGroups.get(i).getOrder();
                                    previousIndex = i;
                                }
                            }

                        }
                        currentPhaseGroupOrder = previousOrder;
                        currentPhaseGroupIndex = previousIndex;
                        setCurrentGroupPhase(currentResponse);
                        configTable(getColumnHeaders(currentResponse), getDisciplines(currentResponse), getCells(currentResponse));
                    }
                    configNavIcons();
                }
            }

        });

    return view;
    }

    private void configNavIcons(){
        boolean enableNext = false;
        boolean enablePrevious = false;

        // Next is enabled when any group has an order greater than currentPhaseGroupOrder. List
        // position does not count, only order values.
        if((possiblePhaseGroups != null) && (possiblePhaseGroups.size() >= (currentPhaseGroupIndex + 1))){
            for(int i= 0;i < possiblePhaseGroups.size();i++){
                if(possiblePhaseGroups.get(i).getOrder() > currentPhaseGroupOrder){
                    enableNext = true;
                }
            }
        }

        if(!enableNext){
            Drawable drawableDisableNext = ContextCompat.getDrawable(getBaseActivity(),R.drawable.ic_next_disabled);
            drawableDisableNext.setColorFilter(ContextCompat.getColor(getBaseActivity(),R.color.disabledBtFilter), PorterDuff.Mode.SRC_IN);
            nextBTN.setImageDrawable(drawableDisableNext);
        }else{
            Drawable drawableEnableNext = ContextCompat.getDrawable(getBaseActivity(),R.drawable.ic_next);
            drawableEnableNext.setColorFilter(ContextCompat.getColor(getBaseActivity(),R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            nextBTN.setImageDrawable(drawableEnableNext);
        }

        // total is the number of list entries after the current index, so total < size-1 holds
        // only when the index is above 0. With 4 groups and index 0, total is 3 and 3 < 3 fails,
        // so previous stays disabled.
        int total = (possiblePhaseGroups == null) ? 0 : (possiblePhaseGroups.size() - 1) - currentPhaseGroupIndex;

        // Past the index check, previous also needs some group whose order is below the current
        // one.
        if((possiblePhaseGroups != null) && (total < possiblePhaseGroups.size() - 1)) {
            for(int i = possiblePhaseGroups.size()-1;i >= 0;i--){
                if(possiblePhaseGroups.get(i).getOrder() < currentPhaseGroupOrder){
                    enablePrevious = true;
                }
            }
        }

        if(!enablePrevious){
            Drawable drawableDisablePrevious = ContextCompat.getDrawable(getBaseActivity(), R.drawable.ic_previous_disabled);
            drawableDisablePrevious.setColorFilter(ContextCompat.getColor(getBaseActivity(),R.color.disabledBtFilter), PorterDuff.Mode.SRC_IN);
            previousBTN.setImageDrawable(drawableDisablePrevious);
        }else{
            Drawable drawableEnablePrevious = ContextCompat.getDrawable(getBaseActivity(), R.drawable.ic_previous);
            drawableEnablePrevious.setColorFilter(ContextCompat.getColor(getBaseActivity(),R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            previousBTN.setImageDrawable(drawableEnablePrevious);
        }
    }

    private void getGrades(){

       // Nothing is shown and no flag changes until an enrollment is chosen.
       if(currentEnrollment == null){
           return;
       }

        ((ScreensActivity)getBaseActivity()).blockReleaseClickUsersDrawer(false);
        progressBar.setVisibility(View.VISIBLE);
        // Any filter-dialog request made from here until callSettled is deferred.
        isGetFiltersRunning = true;

        User currentUser = new LoginUserDAO(getBaseActivity()).find();
        new UserDAO(getBaseActivity()).findLogged();

        // The request uses the code of the user from LoginUserDAO together with the chosen
        // enrollment's code. Both are turned into strings with toString, so null codes are not
        // allowed here.
        APIClient.init(getBaseActivity()).getApiService().getGrades(currentUser.getCode().toString(),currentEnrollment.getEnrollmentCode().toString()).enqueue(new Callback<BaseResult<GradesResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<GradesResponse>> call, Response<BaseResult<GradesResponse>> response) {
                // The callback may arrive after the user has left. Views and state are touched
                // only while this fragment is still the activity's current fragment.
                if((getBaseActivity() != null) && (getBaseActivity().currentFragment instanceof GradesFragment)) {
                    if (response.isSuccessful() && response.code() == 200) {

                        if (response.body().getError() != null) {
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        } else {
                            if(isUnauthorizedUser){
                                authorizedUser();
                            }

                            // Only the first element of the data list is used as the response.
                            currentResponse = response.body().getData().get(0);
                            // Chooses how the phase group is picked. The first load of an
                            // enrollment uses the mapping or the server's default phase code.
                            // Later loads walk orders up or down from the current one.
                            if (isFirst) {
                                setInitialCurrentGroupPhase(currentResponse);
                                isFirst = false;
                            }else if(isNext){
                                setCurrentGroupPhaseForNavNext(currentResponse);
                                isNext = false;
                            } else {
                                setCurrentGroupPhaseNavPrev(currentResponse);
                            }
                            // When the response has no disciplines the table gives way to the message.
                            if (currentResponse.getGradeDisciplines() != null && currentResponse.getGradeDisciplines().size() > 0) {
                                // configTable reads currentPhaseGroupOrder, so the group selection
                                // above has to run first.
                                configTable(getColumnHeaders(currentResponse), getDisciplines(currentResponse), getCells(currentResponse));
                            } else {
                                unathorizedUser();
                            }

                            // The group list is replaced after the table is built, and
                            // configNavIcons then compares the current order against the new list.
                            possiblePhaseGroups = getPhaseGroups(currentResponse);
                            configNavIcons();
                        }
                    } else {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                    }

                    ((ScreensActivity) getBaseActivity()).blockReleaseClickUsersDrawer(true);
                    progressBar.setVisibility(View.GONE);
                    // Runs on success, on server error and on error body alike, so a deferred
                    // dialog request is never left waiting on this call.
                    callSettled();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<GradesResponse>> call, Throwable t) {
                if((getBaseActivity() != null) && (getBaseActivity().currentFragment instanceof GradesFragment)) {
                    ((ScreensActivity) getBaseActivity()).blockReleaseClickUsersDrawer(true);
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                    progressBar.setVisibility(View.GONE);
                    callSettled();
                }
            }
        });
    }

    private void getFilters(){

        ((ScreensActivity) getBaseActivity()).blockReleaseClickUsersDrawer(false);
        // Two users are read: the one from LoginUserDAO and the logged one from UserDAO. Their
        // codes are sent together.
        User currentUser = new LoginUserDAO(getBaseActivity()).find();
        User loggedUser = new UserDAO(getBaseActivity()).findLogged();

        APIClient.init(getBaseActivity()).getApiService().getGradesFilters(currentUser.getCode().toString(),loggedUser.getCode().toString()).enqueue(new Callback<BaseResult<Enrollment>>() {
            @Override
            public void onResponse(Call<BaseResult<Enrollment>> call, Response<BaseResult<Enrollment>> response) {
                if((getBaseActivity() != null) && (getBaseActivity().currentFragment instanceof GradesFragment)) {
                    if (response.isSuccessful() && response.code() == 200) {
                        ((ScreensActivity) getBaseActivity()).blockReleaseClickUsersDrawer(true);

                        if (response.body().getError() != null) {
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        } else {
                            possibleEnrollments = response.body().getData();
                            if ((possibleEnrollments != null) && !possibleEnrollments.isEmpty()) {
                                // The mapping's enrollment is used only once shouldUseMappingObj,
                                // the mapping and its content all allow it. Otherwise, and also
                                // when the mapping's code is not in the list,
                                // getCorrectDefaultEnrollment decides.
                                if ((mapping != null) && shouldUseMappingObj && (mapping.getContent() != null)) {
                                    currentEnrollment = getEnrollmentObj(mapping.getContent().getEnrollmentCode().toString());
                                } else {
                                    currentEnrollment = getCorrectDefaultEnrollment();
                                }
                                getGrades();
                            } else {
                                // An empty or null enrollment list leads straight to the no-grades
                                // message, and getGrades is not called.
                                unathorizedUser();
                            }
                        }
                    }else {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                        ((ScreensActivity) getBaseActivity()).blockReleaseClickUsersDrawer(true);
                    }
                    callSettled();
                }
            }

            @Override
            public void onFailure(Call<BaseResult<Enrollment>> call, Throwable t) {
                if((getBaseActivity() != null) && (getBaseActivity().currentFragment instanceof GradesFragment)) {
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                    // Unlike the grades failure path, this one hides the progress bar before
                    // releasing the drawer.
                    progressBar.setVisibility(View.GONE);
                    callSettled();
                    ((ScreensActivity) getBaseActivity()).blockReleaseClickUsersDrawer(true);
                }
            }
        });

    }

    /**
     * Rebuilds both tables from scratch: the old header, rows and discipline labels are removed
     * first, so repeated calls while navigating do not stack rows. The progress bar shows while
     * building and is hidden at the end.
     */
    private void configTable(final List<String> headers,final List<Cell> disciplines,final List<Cell> cells){
        progressBar.setVisibility(View.VISIBLE);

        headerTable.removeAllViews();
        contentTable.removeAllViews();

        headerTable.setStretchAllColumns(true);
        contentTable.setStretchAllColumns(true);


        // Discipline names live in their own LinearLayout beside the table. This keeps them fixed
        // while the grade columns scroll sideways, and the two stay in step vertically through the
        // scroll listener below.
        if (disciplinesLL.getChildCount() > 0)
            disciplinesLL.removeAllViews();

        setTableHeader(headers);


        disciplinesSV.setHorizontalScrollBarEnabled(false);
        disciplinesSV.setVerticalScrollBarEnabled(false);

        horizontalView.setHorizontalScrollBarEnabled(true);
        horizontalView.setVerticalScrollBarEnabled(true);
        verticalSV.setVerticalScrollBarEnabled(true);
        verticalSV.setHorizontalScrollBarEnabled(true);


        // The listener fires on any scroll in the view tree. If the discipline column's Y differs
        // from the cached value, it moved, so the grade table follows. Otherwise, if the table's Y
        // changed, the column follows. Caching the new Y before mirroring means the mirrored
        // scroll is seen as no change next time, so the two views do not keep pushing each other.
        disciplinesSV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if(disciplinesSV.getScrollY() != disciplinesCurrentY){
                    disciplinesCurrentY = disciplinesSV.getScrollY();
                    verticalSV.scrollTo(disciplinesSV.getScrollX(),disciplinesSV.getScrollY());
                }else if(verticalSV.getScrollY() != tableCurrentY){
                    tableCurrentY = verticalSV.getScrollY();
                    disciplinesSV.scrollTo(verticalSV.getScrollX(), verticalSV.getScrollY());
                }
            }
        });

        for (int i = 0; i < disciplines.size();i++){
            TableRow tableRow = new TableRow(getBaseActivity());
            tableRow.setGravity(Gravity.TOP);

            TextView discipline = new TextView(getBaseActivity());
                   discipline.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, disciplineHeight, getResources().getDisplayMetrics())));
                   discipline.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, disciplineWidth, getResources().getDisplayMetrics())));
                   discipline.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.black));
                   discipline.setText(disciplines.get(i).getDescription());
                   discipline.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                   discipline.setPadding(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics())),0,0,0);

            // Resolves the theme's selectableItemBackground to a drawable resource id to give a
            // touch ripple. The TypedArray is recycled once read.
            int[] attrs = new int[] { R.attr.selectableItemBackground };
            TypedArray typedArray = getBaseActivity().obtainStyledAttributes(attrs);
            int backgroundSelected = typedArray.getResourceId(0, 0);
            discipline.setBackgroundResource(backgroundSelected);
            typedArray.recycle();

            discipline.setClickable(true);

            disciplinesLL.addView(discipline);

            // Only cells with this discipline's code, sorted by column order, so each row's cells
            // line up under the header built from the first discipline.
            List<Cell> finalCells = getCorrectValueCells(disciplines.get(i),cells);

            // Captured as final so the click listener built inside the loop can pass the name to
            // the dialog.
            final String discName = disciplines.get(i).getDescription();


            for(int j = 0;j < finalCells.size();j++){
                final Cell cell = finalCells.get(j);

                TextView cellTV = new TextView(getBaseActivity());
                cellTV.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellHeight, getResources().getDisplayMetrics())));
                cellTV.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidth, getResources().getDisplayMetrics())));

                // cor do efeito ripple
                int[] attributes = new int[] { R.attr.selectableItemBackground };
                TypedArray typedArr = getBaseActivity().obtainStyledAttributes(attributes);
                int backgroundColor = typedArr.getResourceId(0, 0);
                cellTV.setBackgroundResource(backgroundColor);
                typedArr.recycle();

                cellTV.setClickable(true);

                // A non-empty color string from the server is used as given. Color.parseColor
                // throws IllegalArgumentException on a string it cannot read. Empty or null falls
                // back to black.
                if((cell.getColor() != null) && !"".equals(cell.getColor())) {
                    cellTV.setTextColor(Color.parseColor(cell.getColor()));
                }else{
                    cellTV.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.black));
                }
                cellTV.setGravity(Gravity.CENTER);
                cellTV.setPadding(0, 0, 0, 5);

                if((cell.getDescription() != null) && !"".equals(cell.getDescription())){
                    cellTV.setText(cell.getDescription());
                }else{
                    cellTV.setText("");
                    if(((getPhase(cell)) != null) && (getPhase(cell).getPartialPhases() != null) && !getPhase(cell).getPartialPhases().isEmpty()){
                        cellTV.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.black));
                        cellTV.setText("•••");
                    }
                }

                // Only cells whose phase has partial phases get a click listener. The dialog gets
                // the phase, the discipline name and the course of the response shown.
                if ((getPhase(cell) != null) &&
                        (getPhase(cell).getPartialPhases() != null) &&
                        !getPhase(cell).getPartialPhases().isEmpty()) {

                    final Phase phase = getPhase(cell);
                    cellTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new GradesDescDialog(getBaseActivity(), phase,discName,currentResponse.getCourse()).show();
                        }
                    });

                }
                tableRow.addView(cellTV);
            }
            // A discipline with no cells for this group still gets its name in the left column,
            // but no row is added to the table.
            if(tableRow.getChildCount() > 0) {
                contentTable.addView(tableRow);
            }
        }

        discplineHeader.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Header labels are the abbreviations of the phases in the first discipline's group with the
     * current order. If several groups share that order, the last one in the list is used. Without
     * a match the list is empty and the header row has no cells.
     */
    private List<String> getColumnHeaders(GradesResponse response){
        List<String> headers = new ArrayList<>();
        if(response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()){
            GradeDiscipline discipline = response.getGradeDisciplines().get(0);
            if(discipline.getPhaseGroups() != null && !discipline.getPhaseGroups().isEmpty()){
                MainPhaseGroup phaseGroup = null;
                for(MainPhaseGroup mainPhaseGroup : discipline.getPhaseGroups()){
                    if(mainPhaseGroup.getOrder() == currentPhaseGroupOrder){
                        phaseGroup = mainPhaseGroup;
                    }
                }

                if((phaseGroup != null) && (phaseGroup.getPhases() != null) && !phaseGroup.getPhases().isEmpty()){
                    for(Phase phase : phaseGroup.getPhases()){
                        headers.add(phase.getAbreviation());
                    }
                }
            }
        }

        return headers;
    }

    /**
     * Flattens every discipline's phases in the group with the current order into Cell objects.
     * Each cell carries the phase, group and discipline codes, so getCorrectValueCells can split
     * them back by discipline and getPhase can find the source Phase.
     */
    private List<Cell> getCells(GradesResponse response){
        List<Cell> cells = new ArrayList<>();
        if(response.getGradeDisciplines()!= null && !response.getGradeDisciplines().isEmpty()){
            for(GradeDiscipline discipline : response.getGradeDisciplines()){

                Long disciplineCode = discipline.getCode();

                if(discipline.getPhaseGroups() != null && !discipline.getPhaseGroups().isEmpty()){
                    for(MainPhaseGroup phaseGroup : discipline.getPhaseGroups()){

                        Long phaseGroupCode = phaseGroup.getCode();
                        if((phaseGroup.getOrder() == currentPhaseGroupOrder) && (phaseGroup.getPhases() != null) && !phaseGroup.getPhases().isEmpty()){
                            for(Phase phase : phaseGroup.getPhases()){

                                Long phaseCode = phase.getCode();
                                Integer phaseOrder = phase.getOrder();
                                // The grade becomes the cell's description through String.valueOf.
                                // configTable shows it as the cell text.
                                String phaseGrade = String.valueOf(phase.getGrade());

                                cells.add(new Cell(phaseCode,phaseOrder,phaseGroupCode,disciplineCode,phaseGrade,phase.getColor()));

                            }
                        }

                    }
                }

            }
        }

        return cells;
    }

    /**
     * Uses Cell only to carry each discipline's code and name, in response order. That order is
     * the row order of the table.
     */
    private List<Cell> getDisciplines(GradesResponse response){
        List<Cell> disciplines = new ArrayList<>();
        if(response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()){
            for(GradeDiscipline discipline : response.getGradeDisciplines()){
                Cell cell = new Cell();
                    cell.setDiscplineCode(discipline.getCode());
                    cell.setDescription(discipline.getDescription());
                disciplines.add(cell);
            }
        }
        return disciplines;
    }

    /**
     * Builds the single header row in headerTable. Each label gets the same width as the grade
     * cells beneath it, with headerHeight and bold text.
     */
    private void setTableHeader(List<String> headersValue){
        TableRow tableRow = new TableRow(getBaseActivity());
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRow.setLayoutParams(params);

        for (int i = 0; i < headersValue.size();i++) {
            TextView cellTV = new TextView(getBaseActivity());
                     cellTV.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerHeight, getResources().getDisplayMetrics())));
                     cellTV.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidth, getResources().getDisplayMetrics())));
                     cellTV.setTypeface(Typeface.DEFAULT_BOLD);
                     cellTV.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.black));
                     cellTV.setText(headersValue.get(i));
                     cellTV.setGravity(Gravity.CENTER);
            tableRow.addView(cellTV);
        }

        headerTable.addView(tableRow);
    }

    /**
     * Matches on the discipline code with equals, so each cell needs a non-null discipline code.
     * The result is sorted ascending by column order. Collections.sort is stable, so equal orders
     * keep their input order.
     */
    private List<Cell> getCorrectValueCells(Cell discipline,List<Cell> cells){
        List<Cell> correctCells = new ArrayList<>();
        if((cells != null) && !cells.isEmpty()){
            for(Cell cell : cells){
                if(cell.getDiscplineCode().equals(discipline.getDiscplineCode())){
                    correctCells.add(cell);
                }
            }
        }

        Collections.sort(correctCells, new Comparator<Cell>() {
            @Override
            public int compare(Cell o1, Cell o2) {
                return o1.getColumnOrder().compareTo(o2.getColumnOrder());
            }
        });

        return correctCells;
    }

    /**
     * Copies the first discipline's groups in list order. Navigation indexes into this list, and
     * the other disciplines are assumed to share it.
     */
    private List<MainPhaseGroup> getPhaseGroups(GradesResponse response){
        List<MainPhaseGroup> phaseGroups = new ArrayList<>();
        if(response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()){
            GradeDiscipline discipline = response.getGradeDisciplines().get(0);
            if((discipline.getPhaseGroups() != null) && !discipline.getPhaseGroups().isEmpty()){
                for(MainPhaseGroup phaseGroup : discipline.getPhaseGroups()){
                    phaseGroups.add(phaseGroup);
                }
            }
        }
        return phaseGroups;
    }

    /**
     * Walks currentResponse by discipline code, then by group code and current order, then by
     * phase code, and returns the first match. It returns null when any level has no match.
     * configTable calls it several times per cell.
     */
    private Phase getPhase(Cell cell){
        if(currentResponse.getGradeDisciplines() != null && !currentResponse.getGradeDisciplines().isEmpty()){
            for (GradeDiscipline discipline : currentResponse.getGradeDisciplines()) {
                if((discipline.getCode().equals(cell.getDiscplineCode()) && (discipline.getPhaseGroups() != null) && !discipline.getPhaseGroups().isEmpty())){
                    for (MainPhaseGroup phaseGroup : discipline.getPhaseGroups()) {
                        if (phaseGroup.getCode().equals(cell.getPhaseGroupCode()) && (phaseGroup.getOrder() == currentPhaseGroupOrder)) {
                            if ((phaseGroup.getPhases() != null) && !phaseGroup.getPhases().isEmpty()) {
                                for (Phase phase : phaseGroup.getPhases()) {
                                    if (phase.getCode().equals(cell.getColumnCode())) {
                                        Log.i("pegou", "pegou");
                                       return phase;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Drops groups with order at or below the current one. Each group accepted raises the running
     * order. With current order 2 and orders [1, 2, 3, 4], 3 is taken and then 4, ending at order
     * 4. With order 0 every group is accepted and the last one wins. currentPhaseGroupIndex is
     * left as it was.
     */
    private void setCurrentGroupPhaseNavPrev(GradesResponse response){
        if(response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()){
            GradeDiscipline discipline = response.getGradeDisciplines().get(0);
            if((discipline.getPhaseGroups() != null) && !discipline.getPhaseGroups().isEmpty()){
                for(MainPhaseGroup phaseGroup : discipline.getPhaseGroups()){

                    if(currentPhaseGroupOrder != 0 && (phaseGroup.getOrder() <= currentPhaseGroupOrder)) continue;

                    currentPhaseGroupOrder = phaseGroup.getOrder();
                    phaseTX.setText(phaseGroup.getDescription());
                }
            }
        }

        // The enrollment description is set once after the loop, even when no group was accepted.
        phaseDescTX.setText(currentEnrollment.getEnrrolmentDesc());
    }

    /**
     * Picks the first group to show and sets its index, order and labels. Without a mapping, or
     * when it is turned off, the first group whose code equals the response's default phase code
     * wins and the method returns. With a mapping, a group matching the mapping's main phase code
     * returns at once. A match on the default code is taken but the scan goes on, so a later
     * mapping match still replaces it.
     */
    private void setInitialCurrentGroupPhase(GradesResponse response) {

        if(currentEnrollment == null) return;

        if (response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()) {
            GradeDiscipline discipline = response.getGradeDisciplines().get(0);
            int index = 0;
            if ((discipline.getPhaseGroups() != null) && !discipline.getPhaseGroups().isEmpty()) {
                for (MainPhaseGroup phaseGroup : discipline.getPhaseGroups()) {
                   if(mapping == null || (!shouldUseMappingObj)){
                       if(phaseGroup.getCode().compareTo(response.getDefaultPhaseCode()) == 0){
                           currentPhaseGroupIndex = index;
                           currentPhaseGroupOrder = phaseGroup.getOrder();
                           phaseTX.setText(phaseGroup.getDescription());
                           phaseDescTX.setText(currentEnrollment.getEnrrolmentDesc());
                           return;
                       }
                   }else{
                       if(phaseGroup.getCode().compareTo(mapping.getContent().getMainPhaseCode()) == 0){
                           currentPhaseGroupIndex = index;
                           currentPhaseGroupOrder = phaseGroup.getOrder();
                           phaseTX.setText(phaseGroup.getDescription());
                           phaseDescTX.setText(currentEnrollment.getEnrrolmentDesc());
                           return;
                       }else if(phaseGroup.getCode().compareTo(response.getDefaultPhaseCode()) == 0){
                           currentPhaseGroupIndex = index;
                           currentPhaseGroupOrder = phaseGroup.getOrder();
                           phaseTX.setText(phaseGroup.getDescription());
                           phaseDescTX.setText(currentEnrollment.getEnrrolmentDesc());
                       }
                   }
                    // The index counts every group visited, matched or not, so it stays equal to
                    // the group's position in the list.
                    index++;
                }
            }
        }
    }

    /**
     * The mirror of setCurrentGroupPhaseNavPrev: it drops groups with order at or above the
     * current one, and each group accepted lowers the running order. With current order 3 and
     * orders [1, 2, 3, 4], only 1 is taken. With order 0 every group is accepted and the last one
     * wins.
     */
    private void setCurrentGroupPhaseForNavNext(GradesResponse response){
        if(response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()){
            GradeDiscipline discipline = response.getGradeDisciplines().get(0);
            if((discipline.getPhaseGroups() != null) && !discipline.getPhaseGroups().isEmpty()){
                for(MainPhaseGroup phaseGroup : discipline.getPhaseGroups()){

                    if(currentPhaseGroupOrder != 0 && (phaseGroup.getOrder() >= currentPhaseGroupOrder)) continue;

                    currentPhaseGroupOrder = phaseGroup.getOrder();
                    phaseTX.setText(phaseGroup.getDescription());
                    phaseDescTX.setText(currentEnrollment.getEnrrolmentDesc());
                }
            }
        }
    }

    /**
     * Only refreshes the labels for the group with the current order and changes no state. With
     * order 0, every group passes and the last one's description stays.
     */
    private void setCurrentGroupPhase(GradesResponse response){
        if(response.getGradeDisciplines() != null && !response.getGradeDisciplines().isEmpty()){
            GradeDiscipline discipline = response.getGradeDisciplines().get(0);
            if((discipline.getPhaseGroups() != null) && !discipline.getPhaseGroups().isEmpty()){
                for(MainPhaseGroup phaseGroup : discipline.getPhaseGroups()){

                    if(currentPhaseGroupOrder != 0 && (currentPhaseGroupOrder != phaseGroup.getOrder())) continue;

                    phaseTX.setText(phaseGroup.getDescription());
                    phaseDescTX.setText(currentEnrollment.getEnrrolmentDesc());
                }
            }
        }
    }

    /**
     * Long.valueOf throws NumberFormatException on an empty or non-numeric code. A code not found
     * in the list falls back to getCorrectDefaultEnrollment.
     */
    private Enrollment getEnrollmentObj(String enrollmentCode){
        for(Enrollment enrollment : possibleEnrollments){
            if(enrollment.getEnrollmentCode().equals(Long.valueOf(enrollmentCode))){
                return enrollment;
            }
        }

        return getCorrectDefaultEnrollment();
    }

    @Override
    public void receiveFiltersChange() {
        // The enrollment code comes from preferences. isFirst is set so the new response picks its
        // group through the initial rules, not by navigation.
        currentEnrollment = getEnrollmentObj(appPreferences.getGradesEnrollmentFilter());
        isFirst = true;
        this.getGrades();
    }

    /**
     * Ends a filters or grades call. A dialog request that came in during the call is replayed
     * now. Both flags are cleared first because filterDialogRequested only opens the dialog when
     * they are false.
     */
    private void callSettled() {
        isGetFiltersRunning = false;
        if (isFilterDialogRequestWhileCall) {
            isFilterDialogRequestWhileCall = false;
            filterDialogAlreadyRequest = false;
            filterDialogRequested();
        }
    }

    @Override
    public void filterDialogRequested() {
        if (isAdded()){
            // Deferred while a call runs. The filters and grades callbacks call back in once the
            // call settles.
            if (isGetFiltersRunning){
                isFilterDialogRequestWhileCall = true;
                filterDialogAlreadyRequest = true;
            } else {
                if (!filterDialogAlreadyRequest && !isFilterDialogRequestWhileCall) {
                    filterDialogAlreadyRequest = true;
                    // Before the dialog opens, an empty saved filter is seeded with the shown
                    // enrollment's code, or with the logged user's enrollment code when none is
                    // chosen yet.
                    if (appPreferences.getGradesEnrollmentFilter() == null || "".equals(appPreferences.getGradesEnrollmentFilter())) {
                        if (currentEnrollment == null) {
                            appPreferences.setGradesEnrollmentFilter(new UserDAO(getBaseActivity()).findLogged().getEnrollmentCode().toString());
                        } else {
                            appPreferences.setGradesEnrollmentFilter(currentEnrollment.getEnrollmentCode().toString());
                        }
                    }

                    if(possibleEnrollments == null){
                        possibleEnrollments = new ArrayList<>();
                    }

                        dialog = new GradesFiltersDialog(getBaseActivity(), possibleEnrollments, this);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Clearing the flag on dismiss lets the next request open a new
                                // dialog.
                                filterDialogAlreadyRequest = false;

                            }
                        });

                }
            }
        }
    }

    @Override
    public void loggedUserHasChanged() {
        // Starting over for a new user: the chosen enrollment and saved filter are cleared, so
        // getFilters picks a default again and isFirst reapplies the initial group rules.
        progressBar.setVisibility(View.VISIBLE);
        currentEnrollment = null;
        appPreferences.setGradesEnrollmentFilter("");
        isFirst = true;
        this.getFilters();
    }

    /**
     * Returns the logged user's enrollment as soon as it is met. Otherwise it returns the one with
     * the highest year, and on a tie the first one met. With years [2019, 2021, 2020] and no code
     * match, 2021 is returned. An empty list gives null.
     */
    private Enrollment getCorrectDefaultEnrollment() {
        User loggedUser = new UserDAO(getBaseActivity()).findLogged();

        Enrollment maxYearEnrollment = null;

        for (Enrollment enrollment : possibleEnrollments) {
            if (maxYearEnrollment == null || enrollment.getYear() > maxYearEnrollment.getYear()) {
                maxYearEnrollment = enrollment;
            }

            if (enrollment.getEnrollmentCode().equals(loggedUser.getEnrollmentCode())) {
                return enrollment;
            }
        }

        return maxYearEnrollment;
    }

    @Override
    public void onDestroy() {
        // The saved enrollment filter is cleared so a later instance starts from the default
        // choice.
        clearFilters();
        super.onDestroy();
    }

    private void clearFilters(){
        if(appPreferences != null){
            appPreferences.setGradesEnrollmentFilter("");
        }
    }

    /**
     * Hides the phase labels, nav buttons, tables, discipline column and progress bar, and shows
     * only the message. The flag makes the next good grades response call authorizedUser.
     */
    private void unathorizedUser(){
        isUnauthorizedUser = true;
        phaseTX.setVisibility(View.GONE);
        phaseDescTX.setVisibility(View.GONE);
        previousBTN.setVisibility(View.GONE);
        nextBTN.setVisibility(View.GONE);
        verticalSV.setVisibility(View.GONE);
        disciplinesLL.setVisibility(View.GONE);
        horizontalView.setVisibility(View.GONE);
        headerTable.setVisibility(View.GONE);
        contentTable.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        disciplinesSV.setVisibility(View.GONE);
        discplineHeader.setVisibility(View.GONE);
        userHasNoAccesTX.setVisibility(View.VISIBLE);

        String userName = new UserDAO(getBaseActivity()).findLogged().getName();
        // Uses only the text before the first space of the logged user's name, so "First Last"
        // becomes "First" followed by the dontHaveGrades string. A name without spaces is used
        // whole.
        userName = (userName.contains(" ") ? userName.substring(0, userName.indexOf(" ")) : userName) + " " + getBaseActivity().getString(R.string.dontHaveGrades);

        userHasNoAccesTX.setText(userName);
    }

    /**
     * Undoes unathorizedUser. The progress bar is made visible here too, and configTable and the
     * grades callback hide it again.
     */
    private void authorizedUser(){
        isUnauthorizedUser = false;
        phaseTX.setVisibility(View.VISIBLE);
        phaseDescTX.setVisibility(View.VISIBLE);
        previousBTN.setVisibility(View.VISIBLE);
        nextBTN.setVisibility(View.VISIBLE);
        verticalSV.setVisibility(View.VISIBLE);
        disciplinesLL.setVisibility(View.VISIBLE);
        horizontalView.setVisibility(View.VISIBLE);
        headerTable.setVisibility(View.VISIBLE);
        contentTable.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        disciplinesSV.setVisibility(View.VISIBLE);
        discplineHeader.setVisibility(View.VISIBLE);
        userHasNoAccesTX.setVisibility(View.GONE);
    }

}
