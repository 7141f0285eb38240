package br.net.syvarex.proescol.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.net.syvarex.proescol.Adapters.NotificationsViewPagerAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Enums.NotificationsFilters;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.MessageGroup;
import br.net.syvarex.proescol.Models.NotificationsMapping;
import br.net.syvarex.proescol.Models.NotificationsResponse;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows unread, read and expired notifications in three tabs, optionally limited to one group
 * code. A null group code means no group filter.
 */
public class NotificationsFragment extends BaseFragment {
    public static final String GROUP_CODE = "GROUP_CODE";
    public static final String GROUP_DESCRIPTION = "GROUP_DESCRIPTION";

    private ScreenMapping mapping;
    private NotificationsResponse notificationsResponse;

    private Integer groupCode = null;

    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;

    public static NotificationsFragment newInstance(ScreenMapping mapping) {
        NotificationsFragment fragment = new NotificationsFragment();

        // Colocar esse mapping no sharedpreferences pra manter na persistência?!
        Bundle args = new Bundle();
        args.putSerializable("mapping", mapping);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both values are stored as Serializable. The code is read back with getInt, so a null code is
     * never stored under GROUP_CODE here.
     */
    public static NotificationsFragment newInstance(Integer groupCode, String groupDescription) {
        NotificationsFragment fragment = new NotificationsFragment();

        Bundle args = new Bundle();
        args.putSerializable(GROUP_CODE, groupCode);
        args.putSerializable(GROUP_DESCRIPTION, groupDescription);

        fragment.setArguments(args);

        return fragment;
    }

    public static NotificationsFragment newInstance() { return new NotificationsFragment(); }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, v);

        String groupDescription = null;
        // A "mapping" argument takes precedence, and the GROUP_CODE arguments are then ignored.
        // The group description is only taken from the GROUP_CODE path.
        if (getArguments() != null && getArguments().get("mapping") != null) {
            mapping = (ScreenMapping)getArguments().get("mapping");
            if (mapping != null && mapping.getContent() instanceof NotificationsMapping &&
                    ((NotificationsMapping)mapping.getContent()).getCodSetor() != null) {

                groupCode = ((NotificationsMapping)mapping.getContent()).getCodSetor().intValue();
            }
        } else {
            if (getArguments() != null && getArguments().get(GROUP_CODE) != null) {
                groupCode = getArguments().getInt(GROUP_CODE);
                groupDescription = getArguments().getString(GROUP_DESCRIPTION);
            }
        }

        // This title can be replaced later by the group description from the server response.
        if (groupDescription != null)
            ((ScreensActivity)getBaseActivity()).changeTitle(groupDescription);
        else
            ((ScreensActivity)getBaseActivity()).changeTitle(Modules.getCorrectScreenTitle(Modules.NOTIFICATIONS.code(),
                    getBaseActivity().getBaseContext()));

        ((ScreensActivity)getBaseActivity()).clearUnreadQtd();
        // The tabs are only built inside this request's callback, so the pager stays empty until
        // the call succeeds or fails.
        refreshNotSeenTotal();

        return v;
    }

    private void refreshNotSeenTotal() {
        LoginUserDAO dao = new LoginUserDAO(getBaseActivity());
        User user = dao.find();

        Call<BaseResult<List<MessageGroup>>> call = APIClient.init(getBaseActivity()).getApiService().getNotificationGroups(user.getCode());
        call.enqueue(new Callback<BaseResult<List<MessageGroup>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<MessageGroup>>> call, Response<BaseResult<List<MessageGroup>>> response) {
                // The response can arrive after the fragment has been detached, so UI work is
                // skipped then.
                if (getBaseActivity() == null)
                    return;

                if (response.body() != null && response.body().getData() != null &&
                        !response.body().getData().isEmpty()) {

                    // Only the first inner list of the response data is used.
                    List<MessageGroup> notifications = response.body().getData().get(0);
                    int notSeenTotal = 0;
                    // Soma os não lidos dos outros grupos e usa a descrição do grupo atual como título
                    if (groupCode != null && groupCode != 0) {
                        for (MessageGroup group : notifications) {
                            if (groupCode != group.getIdCode())
                                notSeenTotal += group.getMessageNotSeenCount();
                            else
                                ((ScreensActivity)getBaseActivity()).changeTitle(group.getGroupDescription());
                        }
                    }
                    ((ScreensActivity)getBaseActivity()).getAppPreferences().setQtdUnreadNotifications(notSeenTotal);
                }

                // The tabs are built even when the body or its data is empty.
                setupViewPager();
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onFailure(Call<BaseResult<List<MessageGroup>>> call, Throwable t) {
                // On failure the stored unread total is left unchanged.
                if (getBaseActivity() == null)
                    return;

                // Mantem o total atual e SetupTab
                setupViewPager();
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }

    /**
     * Tab order is unread, read, expired. Every tab gets the same mapping and group code.
     */
    private void setupViewPager() {
        NotificationsViewPagerAdapter adapter = new NotificationsViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(NotificationsListFragment.newInstance(NotificationsFilters.UNREAD_LIST.description(), mapping, groupCode),
                            getString(R.string.didntRead_plural));
        adapter.addFragment(NotificationsListFragment.newInstance(NotificationsFilters.READ_LIST.description(), mapping, groupCode),
                            getString(R.string.didRead_plural));
        adapter.addFragment(NotificationsListFragment.newInstance(NotificationsFilters.EXPIRED_LIST.description(), mapping, groupCode),
                            getString(R.string.expired_plural));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This flag is set each time the fragment is destroyed, even when the fragment is not
        // being closed by the user.
        getBaseActivity().getAppPreferences().setCameFromNotificationsScreen(true);
    }
}
