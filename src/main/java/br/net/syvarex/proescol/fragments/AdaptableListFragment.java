/*
 * Loads one list for the signed-in user from the API and shows it in a RecyclerView, then logs
 * that the list was opened. newInstance stores the list id in the argument bundle. onCreateView
 * binds the views, reads the id back, loads the stored user and starts the request. The
 * asynchronous callback builds the adapter from the first element of the response data. Only after
 * that does it send an open-list log call carrying the same id and user code, and it ignores that
 * call's result.
 */
package br.net.syvarex.proescol.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Adapters.AdaptableListAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Enums.AdaptableListActions;
import br.net.syvarex.proescol.Models.AdaptableListResponse;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.ErrorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdaptableListFragment extends BaseFragment {
    @BindView(R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(br.net.syvarex.proescol.R.id.recycler)
    RecyclerView recycler;
    /**
     * getList is called last because the request reads listId and loginUser, and its callback
     * touches the bound views.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(br.net.syvarex.proescol.R.layout.fragment_adaptable_list, container, false);
        ButterKnife.bind(this, view);
        // With no argument bundle the id becomes -1. A bundle that lacks the key gives 0, because
        // getInt returns 0 for a missing int.
        listId = getArguments() != null ? getArguments().getInt("listId") : -1;
        loginUser = new LoginUserDAO(getBaseActivity()).find();
        getList();
        return view;
    }
    /**
     * Bundle key written by newInstance. onCreateView reads the same literal.
     */
    private static final String LIST_ID = "listId";
    public static AdaptableListFragment newInstance(int listId) {
        Bundle args = new Bundle();
        args.putInt(LIST_ID, listId);
        AdaptableListFragment subscribeListFragment = new AdaptableListFragment();
        subscribeListFragment.setArguments(args);
        return subscribeListFragment;
    }
    /**
     * listId is set once in onCreateView. response holds the element being shown, and loginUser
     * comes from the local DAO and may be null.
     */
    private Integer listId;
    private AdaptableListResponse response;
    private User loginUser;
    private void getList() {
        // With no user or no user code, no request is made and progressBar is not changed.
        if (loginUser == null || loginUser.getCode() == null) return;
        progressBar.setVisibility(View.VISIBLE);
        // The call is enqueued, and Retrofit on Android delivers the callbacks on the main thread.
        // By then the fragment may have left its activity, so each callback checks getBaseActivity
        // first.
        APIClient.init(getBaseActivity()).getApiService().getAdaptableList(listId.longValue(), loginUser.getCode()).enqueue(new Callback<BaseResult<AdaptableListResponse>>() {
            @Override public void onResponse(Call<BaseResult<AdaptableListResponse>> call, Response<BaseResult<AdaptableListResponse>> response) {
                if (getBaseActivity() == null) return;
                // A successful response with a code other than 200 and no error body shows
                // nothing, but the progress bar is still hidden below. So does one without data,
                // which leaves the list empty.
                if (response.isSuccessful() && response.code() == 200 && response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    // Only the first data element is used, and any further elements are ignored.
                    AdaptableListFragment.this.response = response.body().getData().get(0);
                    recycler.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
                    recycler.setAdapter(new AdaptableListAdapter(getBaseActivity(), AdaptableListFragment.this.response));
                    // The open-list log is sent only after a non-empty list is shown, so failed or
                    // empty loads are never logged.
                    logOpenList();
                } else if (response.errorBody() != null)
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                progressBar.setVisibility(View.GONE);
            }
            // This covers network or conversion failures: a generic snackbar is shown and the
            // progress bar is hidden.
            @Override public void onFailure(Call<BaseResult<AdaptableListResponse>> call, Throwable t) {
                if (getBaseActivity() == null) return;
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    private void logOpenList() {
        // Both callbacks are empty, so neither success nor failure of the log call changes the
        // screen.
        APIClient.init(getBaseActivity()).getApiService().adaptableListLog(AdaptableListActions.OPEN_LIST.code(), loginUser.getCode(), listId).enqueue(new Callback<BaseResult<Object>>() {
            @Override public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
            }
            @Override public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
            }
        });
    }
    @BindView(br.net.syvarex.proescol.R.id.progress)
    ContentLoadingProgressBar progress;
}
