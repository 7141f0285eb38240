package br.net.syvarex.proescol.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Adapters.NotificationsAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Enums.IntentFilters;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Enums.NotificationsFilters;
import br.net.syvarex.proescol.Enums.ScreenIds;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.NotificationItem;
import br.net.syvarex.proescol.Models.NotificationsMapping;
import br.net.syvarex.proescol.Models.NotificationsResponse;
import br.net.syvarex.proescol.Models.QuestionaryConclusionResponse;
import br.net.syvarex.proescol.Models.QuestionsMapping;
import br.net.syvarex.proescol.Models.ReadNotificationResponse;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsListFragment extends BaseFragment {

    public static final String SUPER_VIEW_PAGE = "SUPER_VIEW_PAGE";
    public static final String GROUP_CODE = "GROUP_CODE";
    public static final String NOTIFICATION_SELECTED_CODE = "NOTIFICATION_SELECTED_CODE";

    @BindView(br.net.syvarex.proescol.R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;

    private AppPreferences appPreferences;
    private NotificationsAdapter adapter;

    private String filter;
    private ScreenMapping mapping;
    private Integer groupCode;
    private Long notificationCodeSelected;

    private List<NotificationItem> notifications = new ArrayList<>();

    private NotificationBroadCastReceiver newNotificationReceiver;
    private IntentFilter newNotificationIntentFilter;

    private RedirectToContentReceiver redirectToContentReceiver;
    private IntentFilter redirectToContentIntentFilter;

    private Integer openedQuestionaryIndex = null;
    private NotificationItem openedQuestionaryNotificationItem = null;

    public NotificationsListFragment() {
    }

    public static NotificationsListFragment newInstance(String filter, ScreenMapping mapping, Integer groupCode) {

        Long notificationCodeSelected = new Integer(0).longValue();
        if (mapping != null &&
                mapping.getContent() instanceof NotificationsMapping) {
            notificationCodeSelected = ((NotificationsMapping) mapping.getContent()).getNotificationCode();
        }

        NotificationsListFragment notificationsListFragment = new NotificationsListFragment();

        Bundle args = new Bundle();
        args.putString("filter", filter);
        args.putSerializable("mapping", mapping);

        if (groupCode != null) {
            args.putInt(NotificationsListFragment.GROUP_CODE, groupCode);
        }

        if (notificationCodeSelected != 0) {
            args.putLong(NotificationsListFragment.NOTIFICATION_SELECTED_CODE, notificationCodeSelected);
        }

        notificationsListFragment.setArguments(args);

        return notificationsListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(br.net.syvarex.proescol.R.layout.fragment_notifications_list, container, false);

        ButterKnife.bind(this, view);

        appPreferences = new AppPreferences(getBaseActivity());

        filter = (String) getArguments().get("filter");
        mapping = (ScreenMapping) getArguments().get("mapping");
        groupCode = getArguments().getInt(NotificationsListFragment.GROUP_CODE, -1);
        notificationCodeSelected = getArguments().getLong(NotificationsListFragment.NOTIFICATION_SELECTED_CODE, 0);

        getNotifications();

        newNotificationReceiver = new NotificationBroadCastReceiver();
        redirectToContentReceiver = new RedirectToContentReceiver();

        // intent filters used when the receivers are registered in onResume
        newNotificationIntentFilter = new IntentFilter(IntentFilters.NEW_NOTIFICATION.desc());
        redirectToContentIntentFilter = new IntentFilter(IntentFilters.REDIRECT_TO_CONTENT.desc());

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getBaseActivity() == null) {
            return;
        }

        if (isVisibleToUser) {

            if (filter != null &&
                    !filter.equals("") &&
                    (
                     (filter.equals(NotificationsFilters.READ_LIST.description()) && appPreferences.shouldReloadReadNotifications()) ||
                     (filter.equals(NotificationsFilters.UNREAD_LIST.description()) && appPreferences.shouldReloadUnreadNotifications()) ||
                     (filter.equals(NotificationsFilters.EXPIRED_LIST.description()) && appPreferences.shouldReloadExpiredNotifications())
                    )) {
                getNotifications();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (appPreferences.isSelectedQuestionaryFinished() &&
                adapter != null &&
                filter.equals(NotificationsFilters.UNREAD_LIST.description()) &&
                getUserVisibleHint()) {
            adapter.removeFromList(openedQuestionaryIndex);
            appPreferences.setSelectedQuestionaryFinished(false);

            appPreferences.setShouldReloadReadNotifications(true);
        } else {
            if (getUserVisibleHint()) {
                appPreferences.setSelectedQuestionaryFinished(false);
            }
        }

        getBaseActivity().getAppPreferences().setNotificationListActive(true);

        registerAppReceiver(redirectToContentReceiver, redirectToContentIntentFilter);
        registerAppReceiver(newNotificationReceiver, newNotificationIntentFilter);

        if (getUserVisibleHint() &&
                ((filter.equals(NotificationsFilters.READ_LIST.description()) && appPreferences.shouldReloadReadNotifications()) ||
                 (filter.equals(NotificationsFilters.UNREAD_LIST.description()) && appPreferences.shouldReloadUnreadNotifications()) ||
                 (filter.equals(NotificationsFilters.EXPIRED_LIST.description()) && appPreferences.shouldReloadExpiredNotifications())
                )) {
            getNotifications();
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getBaseActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getBaseActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        appPreferences.setNotificationListActive(false);
        getBaseActivity().unregisterReceiver(newNotificationReceiver);
        getBaseActivity().unregisterReceiver(redirectToContentReceiver);
    }

    private Map<String, String> getFilters() {

        Map<String, String> filters = new HashMap<>();

        for (NotificationsFilters nf : NotificationsFilters.values()) {
            if (nf.description().equals(NotificationsFilters.READ_LIST.description())) {
                if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                    filters.put(nf.description(), "true");
                } else {
                    filters.put(nf.description(), "false");
                }
            } else if (nf.description().equals(NotificationsFilters.EXPIRED_LIST.description())) {
                if (filter.equals(NotificationsFilters.EXPIRED_LIST.description())) {
                    filters.put(nf.description(), "true");
                } else {
                    filters.put(nf.description(), "false");
                }
            } else if (nf.description().equals(NotificationsFilters.UNREAD_LIST.description())) {
                if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                    filters.put(nf.description(), "true");
                } else {
                    filters.put(nf.description(), "false");
                }
            }
        }

        if (groupCode != null &&
                groupCode >= 0) {
            filters.put("CodSetor", groupCode.toString());

        } else if (mapping != null &&
                mapping.getContent() instanceof NotificationsMapping &&
                ((NotificationsMapping) mapping.getContent()).getCodSetor() != null &&
                ((NotificationsMapping) mapping.getContent()).getCodSetor() != 0) {

            filters.put("CodSetor", ((NotificationsMapping) mapping.getContent()).getCodSetor().toString());
        }

        return filters;
    }

    private void getNotifications() {
        progressBar.setVisibility(View.VISIBLE);

        User user = new LoginUserDAO(getBaseActivity()).find();

        Long id = null;

        if (user != null) {
            id = user.getCode();
        }

        if (id == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        APIClient.init(getBaseActivity())
                .getApiService()
                .getNotifications(id, getFilters())
                .enqueue(new Callback<BaseResult<NotificationsResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResult<NotificationsResponse>> call, Response<BaseResult<NotificationsResponse>> response) {

                        if (getBaseActivity() == null) {
                            return;
                        }

                        if (response.isSuccessful() &&
                                response.code() == 200) {
                            if (response.body().getError() != null) {
                                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                            } else {

                                if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                                    notifications = response.body().getData().get(0).getRead();
                                } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                                    notifications = response.body().getData().get(0).getUnreads();
                                } else if (filter.equals(NotificationsFilters.EXPIRED_LIST.description())) {
                                    notifications = response.body().getData().get(0).getExpireds();
                                }

                                identifyFolterIndex();

                                NotificationsMapping mapping = null;

                                if (NotificationsListFragment.this.mapping != null &&
                                        NotificationsListFragment.this.mapping.getContent() != null &&
                                        NotificationsListFragment.this.mapping.getContent() instanceof NotificationsMapping) {
                                    mapping = (NotificationsMapping) NotificationsListFragment.this.mapping.getContent();
                                }

                                adapter = new NotificationsAdapter(getBaseActivity(), notifications, NotificationsListFragment.this, filter, mapping);

                                recycler.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
                                recycler.setAdapter(adapter);

                                if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                                    getBaseActivity().getAppPreferences().setShouldReloadReadNotifications(false);
                                } else if (filter.equals(NotificationsFilters.EXPIRED_LIST.description())) {
                                    getBaseActivity().getAppPreferences().setShouldReloadExpiredNotifications(false);
                                } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                                    getBaseActivity().getAppPreferences().setShouldReloadUnreadNotifications(false);
                                }

                                if (NotificationsListFragment.this.mapping != null &&
                                        NotificationsListFragment.this.mapping.getContent() instanceof QuestionsMapping &&
                                        NotificationsListFragment.this.mapping.getScreenId().equals(ScreenIds.ANSWERS.description())) {

                                    Integer index = null;

                                    for (int i = 0; i < notifications.size(); i++) {
                                        if (notifications.get(i).getScreenMapping() != null &&
                                                !"".equals(notifications.get(i).getScreenMapping())) {
                                            ScreenMapping screenMapping = new Gson().fromJson(notifications.get(i).getScreenMapping(), new TypeToken<ScreenMapping<QuestionsMapping>>() {}.getType());

                                            if (screenMapping.getScreenId().equals(ScreenIds.ANSWERS.description()) &&
                                                    screenMapping.getContent() instanceof QuestionsMapping &&
                                                    ((QuestionsMapping) screenMapping.getContent()).getSeqCode().equals(((QuestionsMapping) NotificationsListFragment.this.mapping.getContent()).getSeqCode())) {
                                                index = i;
                                                break;
                                            }
                                        }
                                    }

                                    if (index != null) {

                                        setOpenedQuestionary(index);

                                        Intent intent = new Intent(getBaseActivity(), ScreensActivity.class);
                                        intent.putExtra("EXTRA_FRAGMENT", Modules.ANSWERS.code());
                                        intent.putExtra("CONTENT", NotificationsListFragment.this.mapping);

                                        startActivity(intent);
                                    } else {
                                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(br.net.syvarex.proescol.R.string.questionnairenotificationerror));
                                    }

                                } else if (NotificationsListFragment.this.mapping != null &&
                                        NotificationsListFragment.this.mapping.getContent() instanceof ScreenMapping &&
                                        NotificationsListFragment.this.mapping.getScreenId().equals(ScreenIds.NOTIFICATIONS.description())) {

                                    scrollToMappedEvent();
                                }
                            }
                        } else {
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<BaseResult<NotificationsResponse>> call, Throwable t) {
                        if (getBaseActivity() == null) {
                            return;
                        }
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    // switches the parent pager to the tab that holds the selected notification
    private void identifyFolterIndex() {
        FragmentActivity mainActivity = getParentFragment().getActivity();

        ViewPager viewPager = (ViewPager) mainActivity.findViewById(mainActivity.getResources().getIdentifier("viewPager", "id", mainActivity.getPackageName()));

        for (NotificationItem item : notifications) {
            if (item.getCode().equals(notificationCodeSelected)) {
                if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                    viewPager.setCurrentItem(0);
                } else if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                    viewPager.setCurrentItem(1);
                } else if (filter.equals(NotificationsFilters.EXPIRED_LIST.description())) {
                    viewPager.setCurrentItem(2);
                }
            }
        }
    }

    private void scrollToMappedEvent() {
        if (adapter == null ||
                !(mapping.getContent() instanceof NotificationsMapping)) {
            return;
        }

        int position = 0;
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getCode().equals(((NotificationsMapping) mapping.getContent()).getNotificationCode())) {
                position = i;
                break;
            }
        }

        recycler.scrollToPosition(position);
    }

    public void changeReadAnswers(final NotificationItem notificationItem, final boolean markAsRead) {
        APIClient.init(getBaseActivity())
                .getApiService()
                .putConclusionStatus(notificationItem.getSeqCode().longValue(), markAsRead ? "true" : "false")
                .enqueue(new Callback<BaseResult<QuestionaryConclusionResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResult<QuestionaryConclusionResponse>> call, Response<BaseResult<QuestionaryConclusionResponse>> response) {
                        if (getBaseActivity() == null) {
                            return;
                        }

                        AppPreferences appPreferences = new AppPreferences(getBaseActivity());

                        if (markAsRead) {
                            appPreferences.setShouldReloadReadNotifications(true);
                        } else {
                            appPreferences.setShouldReloadUnreadNotifications(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<QuestionaryConclusionResponse>> call, Throwable t) {

                    }
                });
    }

    public void changeRead(final NotificationItem notificationItem, final boolean markAsRead) {
        APIClient.init(getBaseActivity())
                .getApiService()
                .putNotificationReadStatus(notificationItem.getSeqCode(), markAsRead)
                .enqueue(new Callback<BaseResult<ReadNotificationResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResult<ReadNotificationResponse>> call, Response<BaseResult<ReadNotificationResponse>> response) {

                        if (getBaseActivity() == null) {
                            return;
                        }

                        AppPreferences appPreferences = new AppPreferences(getBaseActivity());

                        if (markAsRead) {
                            appPreferences.setShouldReloadReadNotifications(true);
                        } else {
                            appPreferences.setShouldReloadUnreadNotifications(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult<ReadNotificationResponse>> call, Throwable t) {

                    }
                });
    }

    private class RedirectToContentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null &&
                    intent.getExtras().getSerializable("redirectToContentFilter") != null) {

                mapping = (ScreenMapping) intent.getExtras().getSerializable("redirectToContentFilter");

                getNotifications();
            }
        }
    }

    private class NotificationBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (NotificationsListFragment.this.filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                getNotifications();
            }
        }
    }

    private void sendDeleteStatus(final Integer seqCode) {
        APIClient.init(getBaseActivity())
                .getApiService()
                .putNotificationDeleteStatus(seqCode)
                .enqueue(new Callback<BaseResult<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {

                        if (getBaseActivity() == null) {
                            return;
                        }

                        Log.i(getClass().getSimpleName(), "Recado Deletado");
                    }

                    @Override
                    public void onFailure(Call<BaseResult<Object>> call, Throwable t) {

                        if (getBaseActivity() == null) {
                            return;
                        }

                        Log.i(getClass().getSimpleName(), "Erro no delete do recado");
                    }
                });
    }

    private boolean undoDeleteClicked = false;

    public void showDeleteSnack(final int seqCode) {

        Snackbar snackbar = Snackbar.make(coordinatorRoot, getString(br.net.syvarex.proescol.R.string.notification_deleted), Snackbar.LENGTH_LONG)
                .setAction(getString(br.net.syvarex.proescol.R.string.undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.undoDelete();
                        undoDeleteClicked = true;
                    }
                })
                .setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (!undoDeleteClicked) {
                            sendDeleteStatus(seqCode);

                            if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                                appPreferences.setQtdUnreadNotifications(appPreferences.getQtdUnreadNotifications() - 1);

                                if (getBaseActivity() != null) {
                                    ((ScreensActivity) getBaseActivity()).refreshUnreadQtd();
                                }
                            }
                        } else {
                            undoDeleteClicked = false;
                        }
                    }
                });

        View snackbarView = snackbar.getView();
        TextView snackText = (TextView) snackbarView.findViewById(br.net.syvarex.proescol.R.id.snackbar_text);
        snackText.setTextColor(Color.WHITE);

        snackbar.show();
    }

    public void setOpenedQuestionary(int openedQuestionaryIndex) {

        this.openedQuestionaryIndex = openedQuestionaryIndex;
        this.openedQuestionaryNotificationItem = notifications.get(openedQuestionaryIndex);
    }
}
