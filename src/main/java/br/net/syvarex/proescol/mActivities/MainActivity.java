/*
 * Runs the home screen: it hosts MainFragment, a toolbar with a left sliding menu, a drop-down
 * list of stored users for switching the logged one, and an unread-notification badge. onCreate
 * binds the views, builds the toolbar and drawers, loads the logged user and may redirect to
 * content. onResume reloads users from the local database, registers the notification receiver,
 * and may call getUserInfo. That call's reply updates the badge count, stored users, modules and
 * privacy-policy URL. The fields loggedUser and users and the drawer flags are shared by the click
 * handlers, the drawer callbacks and the network callbacks.
 */
package br.net.syvarex.proescol.mActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.SlidingMenuAdapter;
import br.net.syvarex.proescol.Adapters.UsersDrawerAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.IntentFilters;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.FCMToken;
import br.net.syvarex.proescol.Models.ItemMenu;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.GeneralUtils;
import br.net.syvarex.proescol.fragments.MainFragment;
import br.net.syvarex.proescol.listener.RecyclerItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.userCustomSpinner)
    RelativeLayout userCustomSpinner;

    @BindView(R.id.messagesRL)
    RelativeLayout messagesRL;

    @BindView(R.id.messagesCountTX)
    TextView messagesCountTX;

    @BindView(R.id.profileIMG)
    CircleImageView profileIMG;

    @BindView(R.id.titleTX)
    TextView nameTX;

    @BindView(R.id.slidingRecycler)
    RecyclerView slidingRecycler;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.userOptionsDropDownRL)
    RelativeLayout userOptionsDropDownRL;

    @BindView(R.id.usersDrawerRecycler)
    RecyclerView usersDrawerRecycler;

    @BindView(R.id.clickAreaIMGNull)
    ImageView clickAreaIMGNull;

    /**
     * True only between openUsersVerticalDrawer and closeUsersVerticalDrawer; the spinner click
     * and the drawer slide callback read it to pick their action.
     */
    private boolean usersDrawerIsOpen = false;
    /**
     * Set only when a slide of the left drawer has just closed the user drop-down, and cleared
     * when that drawer closes.
     */
    private boolean isNavigationDrawerOpen = false;
    /**
     * Read by network callbacks and configureLoggedUser so no view or image work starts after
     * onDestroy.
     */
    private boolean isDestroyed = false;

    /**
     * Kept as one instance so configUsersDrawer can remove it before adding it again, which leaves
     * exactly one handler on the recycler.
     */
    private RecyclerView.OnItemTouchListener onItemTouchUsersDrawer;

    private SlidingMenuAdapter slidingMenuAdapter;
    private UsersDrawerAdapter usersDrawerAdapter;

    private LinearLayoutManager slidingMenuLayoutManager;
    private LinearLayoutManager usersDrawerLayoutManager;

    private ActionBarDrawerToggle mDrawerToggle;

    private User loggedUser;
    private List<User> users;

    private NotificationBroadCastReceiver receiver;
    private IntentFilter intentFilter;

    /**
     * True only for the onResume that directly follows a redirect, so that resume skips the server
     * refresh.
     */
    private boolean wasRedirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setToolbar();

        // May be null when no user is marked logged; configureLoggedUser then shows a placeholder
        // image and " -- ".
        loggedUser = new UserDAO(this).findLogged();

        receiver = new NotificationBroadCastReceiver();
        intentFilter = new IntentFilter(IntentFilters.NEW_NOTIFICATION.desc());

        userCustomSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(usersDrawerIsOpen) closeUsersVerticalDrawer();
                else openUsersVerticalDrawer();
            }
        });

        // Row positions index straight into users, because parseUserMenuItems keeps the list
        // order. Picking another user marks it logged, unmarks the old one, then redraws the
        // header and rebuilds the list. Picking the current user only closes the list.
        onItemTouchUsersDrawer = new RecyclerItemClickListener(MainActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                User user = users.get(position);
                if(!user.getCode().equals(loggedUser.getCode())){
                    UserDAO dao = new UserDAO(MainActivity.this);
                    dao.updateLogged(user, true);
                    dao.updateLogged(loggedUser, false);
                    loggedUser = user;
                    configureLoggedUser();
                    closeUsersVerticalDrawer();
                    configUsersDrawer();
                } else {
                    closeUsersVerticalDrawer();
                }
            }
        });

        messagesRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(usersDrawerIsOpen) closeUsersVerticalDrawer();

                Intent intent = new Intent(MainActivity.this, ScreensActivity.class);
                // Opens the notifications module in ScreensActivity, closing the user list first
                // so it is not left open behind the new screen.
                intent.putExtra("EXTRA_FRAGMENT", Modules.NOTIFICATIONS.code());
                startActivity(intent);
            }
        });

        configUsersDrawer();

        // Restores the flag after recreation, so a redirect done before a rotation still
        // suppresses the refresh in the resume that follows.
        if(savedInstanceState != null){
            wasRedirected = savedInstanceState.getBoolean("wasRedirected");
        }

        // A ScreenMapping under "redirectToContent" triggers redirectIfNeeded, on the first creation
        // only. wasRedirected then holds back the server refresh in the next onResume.
        if(savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().get("redirectToContent") != null){
            ScreenMapping screenMapping = (ScreenMapping)getIntent().getExtras().get("redirectToContent");
            if(screenMapping != null){
                redirectIfNeeded(screenMapping);
                wasRedirected = true;
            }
        }

        getAppPreferences().setNotificationListActive(false);
        refreshUnreadQtd();

        // MainFragment must be current for refreshModules to push new modules into it.
        changeFragment(MainFragment.newInstance());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate can restore it after the activity is recreated.
        outState.putBoolean("wasRedirected", wasRedirected);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Everything is reloaded from the database on each resume, so changes made while the
        // screen was paused are shown.
        loggedUser = new UserDAO(this).findLogged();
        configureLoggedUser();
        configUsersDrawer();
        refreshUnreadQtd();

        // Paired with unregisterReceiver in onPause, so notification broadcasts are counted only
        // while this screen is in front.
        registerReceiver(receiver, intentFilter);

        // A server fetch happens when the screen was not reached from the splash, the intent has
        // extras and no redirect just ran. It also happens whenever no privacy-policy URL is
        // stored. Otherwise the came-from flags are cleared. For example, a successful getUserInfo
        // sets cameFromSplashScreen, so the next resume (with a URL stored) takes the else branch
        // and resets it.
        if((!getAppPreferences().cameFromSplashScreen() && getIntent().getExtras() != null && !wasRedirected) ||
                getAppPreferences().getPrivacyPolicyUrl() == null || "".equals(getAppPreferences().getPrivacyPolicyUrl())) {
            Log.i("MAIN", "CHAMOU GETUSERINFO!!!");
            getUserInfo();
        } else {
            refreshUnreadQtd();
            getAppPreferences().setCameFromNotificationsScreen(false);
            getAppPreferences().setCameFromSplashScreen(false);
        }

        // checkPlayServices may show a dialog or finish the activity; the token is sent only when
        // the services are present and the stored flag says it has not been sent.
        if(checkPlayServices() && ! new AppPreferences(this).getFcmTokenSent()) {
            sendFcmToken();
        }

        // Cleared here so only the first resume after a redirect is affected.
        wasRedirected = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Asks the server for the login user's data. It returns without a request when LoginUserDAO
     * has no user or the user has no code.
     */
    private void getUserInfo(){
        User user = new LoginUserDAO(this).find();
        Long userCode = null;
        if(user != null) userCode = user.getCode();
        if(userCode == null) return;

        APIClient.init(this).getApiService().getUserInfo(userCode).enqueue(new Callback<BaseResult<LoginResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<LoginResponse>> call, Response<BaseResult<LoginResponse>> response) {
                // The reply is applied only on HTTP 200, no error in the body, and an activity
                // that still exists; the first element of data carries all fields used.
                if(response.isSuccessful() && response.code() == 200 && response.body().getError() == null && ! isDestroyed){
                    // Setting this makes the next onResume skip another fetch, as long as a
                    // privacy-policy URL is stored.
                    getAppPreferences().setCameFromSplashScreen(true);
                    Log.i(MainActivity.class.getSimpleName(), response.body().getData().get(0).getNotSeenNotifications().toString());
                    getAppPreferences().setQtdUnreadNotifications(response.body().getData().get(0).getNotSeenNotifications());
                    refreshUnreadQtd();

                    refreshUserDrawer(response.body().getData().get(0));
                    refreshModules(response.body().getData().get(0));

                    String privacyPolicyUrl = response.body().getData().get(0).getPrivacyPolicyUrl();
                    // An empty URL in the reply leaves any stored URL in place; while none is
                    // stored, every resume calls getUserInfo again.
                    if(privacyPolicyUrl != null && !"".equals(privacyPolicyUrl)) getAppPreferences().setPrivacyPolicyUrl(privacyPolicyUrl);
                }
            }

            @Override
            public void onFailure(Call<BaseResult<LoginResponse>> call, Throwable t) {
                Log.e(MainActivity.class.getSimpleName(), "getUserInfo Failed");
            }
        });
    }

    /**
     * Replaces every stored module with the server's list (remove first, then insert), then
     * updates the fragment on screen if it is MainFragment.
     */
    private void refreshModules(LoginResponse response){
        List<Module> newModules = GeneralUtils.extractModules(response.getModules().getModules());

        ModuleDAO dao = new ModuleDAO(MainActivity.this);
        dao.removeAll();
        dao.insertAll(newModules);

        if(currentFragment instanceof MainFragment) ((MainFragment)currentFragment).swapModules(newModules);
    }

    /**
     * UserDAO applies the reply to the stored users; the list and logged user are then re-read, so
     * the drop-down and header match the database.
     */
    private void refreshUserDrawer(LoginResponse response){
        UserDAO userDao = new UserDAO(this);
        userDao.handleAPIResponse(response);
        users = userDao.findAll();
        loggedUser = userDao.findLogged();
        usersDrawerAdapter.swap(parseUserMenuItems(users));
        configureLoggedUser();
    }

    /**
     * Public so the notification receiver can call it. A count above 99 shows "99+" (150 gives
     * "99+"), 1 to 99 shows the number, and 0 hides the text but keeps its space.
     */
    public void refreshUnreadQtd(){
        messagesRL.setVisibility(View.VISIBLE);
        if(getAppPreferences().getQtdUnreadNotifications() > 0){
            messagesCountTX.setVisibility(View.VISIBLE);
            messagesCountTX.setText(getAppPreferences().getQtdUnreadNotifications() > 99 ? "99+" : getAppPreferences().getQtdUnreadNotifications().toString());
        } else
            messagesCountTX.setVisibility(View.INVISIBLE);
    }
    /**
     * Builds the five fixed entries of the left menu; the click handler in setToolbar picks
     * actions by adapter position, so entry order matters.
     */
    private List<ItemMenu> fillMenuList(Context context) {
        List<ItemMenu> menuItems = new ArrayList<>();

        menuItems.add(new ItemMenu(null, R.drawable.ic_settings, getString(R.string.edit_profile), null));
        menuItems.add(new ItemMenu(null, R.drawable.ic_contact_us_menu, getString(R.string.contact_us), null));
        menuItems.add(new ItemMenu(null, R.drawable.ic_about, getString(R.string.about), null));
        menuItems.add(new ItemMenu(null, R.drawable.ic_privacy, getString(R.string.privacy), null));
        menuItems.add(new ItemMenu(null, R.drawable.ic_menu_exit, getString(R.string.exit), null));

        return menuItems;
    }

    private void setToolbar() {

        setSupportActionBar(toolbar);

        // The title is cleared because the user's name is shown in nameTX instead.
        getSupportActionBar().show();
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);

        slidingRecycler.setHasFixedSize(true);
        slidingMenuLayoutManager = new LinearLayoutManager(this);
        slidingRecycler.setLayoutManager(slidingMenuLayoutManager);

        slidingMenuAdapter = new SlidingMenuAdapter(getApplicationContext(), fillMenuList(getApplicationContext()));
        slidingRecycler.setAdapter(slidingMenuAdapter);
        slidingRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each listed position opens a screen or the logout dialog; any other position
                // only closes the drawers.
                switch(position){
                    case 1:
                        startActivity(new Intent(MainActivity.this, EditProfileActivity.class));
                        break;
                    case 2:
                        Intent contectUsIntent = new Intent(MainActivity.this, ScreensActivity.class);
                        contectUsIntent.putExtra("EXTRA_FRAGMENT", BaseActivity.CONTACT_US_SCREEN);
                        startActivity(contectUsIntent);
                        break;
                    case 3:
                        Intent aboutIntent = new Intent(MainActivity.this, ScreensActivity.class);
                        aboutIntent.putExtra("EXTRA_FRAGMENT", BaseActivity.ABOUT_SCREEN);
                        startActivity(aboutIntent);
                        break;
                    case 4:
                        startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                        break;
                    case 5:
                        // On confirm, stored users, modules and login data are erased, the FCM
                        // token is removed from the server, and the sent flag is cleared so the
                        // next login sends it again. The initial screen is then started and this
                        // activity finished.
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.atention)
                                .setMessage(R.string.logout_warning)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {


                                        new UserDAO(getApplicationContext()).removeAll();
                                        new ModuleDAO(getApplicationContext()).removeAll();
                                        new LoginUserDAO(getApplicationContext()).removeAll();

                                        GeneralUtils.removeFcmFromServerToken(getApplicationContext());
                                        getAppPreferences().setFcmTokenSent(false);

                                        startActivity(new Intent(getApplicationContext(), InitialActivity.class));
                                        finish();
                                    }
                                })
                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
                // Runs after every tap, including while the logout dialog is showing.
                drawerLayout.closeDrawers();
            }
        }));

        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isNavigationDrawerOpen = false;
            }

            // The first slide event while the user drop-down is open closes that list instead of
            // animating the toggle; later events go to the default handling.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if(!isNavigationDrawerOpen && usersDrawerIsOpen){
                    closeUsersVerticalDrawer();
                    isNavigationDrawerOpen = true;
                } else {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            }
        };

        drawerLayout.addDrawerListener(mDrawerToggle);
        // Syncs the toggle icon with the drawer's current open state.
        mDrawerToggle.syncState();
    }

    private void openUsersVerticalDrawer(){
        // The left drawer and the user list are never shown together.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT)) drawerLayout.closeDrawers();
        // Shows a catch-all overlay whose tap closes the list, so a tap outside the list dismisses
        // it.
        clickAreaIMGNull.setVisibility(View.VISIBLE);
        clickAreaIMGNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeUsersVerticalDrawer();
            }
        });

        // translationY is an absolute offset: with a 300 px panel, opening moves it to +300 and
        // closing to -300, each over 600 ms.
        userOptionsDropDownRL.animate().translationY(userOptionsDropDownRL.getHeight()).setDuration(600)
                .setInterpolator(new AccelerateInterpolator(0.4f)).start();
        usersDrawerIsOpen = true;
    }

    private void closeUsersVerticalDrawer(){
        // Hides the overlay at once while the panel is still animating away.
        clickAreaIMGNull.setVisibility(View.GONE);

        userOptionsDropDownRL.animate().translationY(-userOptionsDropDownRL.getHeight()).setDuration(600)
                .setInterpolator(new AccelerateInterpolator(0.4f)).start();
        usersDrawerIsOpen = false;
    }

    /**
     * Re-reads users and builds a new adapter and layout manager on every call, so the list always
     * mirrors the database.
     */
    private void configUsersDrawer(){
        users = new UserDAO(this).findAll();

        usersDrawerRecycler.setHasFixedSize(true);
        usersDrawerLayoutManager = new LinearLayoutManager(this);
        usersDrawerRecycler.setLayoutManager(usersDrawerLayoutManager);

        usersDrawerAdapter = new UsersDrawerAdapter(getApplicationContext(), parseUserMenuItems(users));
        usersDrawerRecycler.setAdapter(usersDrawerAdapter);
        usersDrawerRecycler.removeOnItemTouchListener(onItemTouchUsersDrawer);
        usersDrawerRecycler.addOnItemTouchListener(onItemTouchUsersDrawer);
    }

    /**
     * A null list gives an empty menu. Each item carries the user's code, name and photo URL, with
     * no icon, in the same order as users.
     */
    private List<ItemMenu> parseUserMenuItems(List<User> users){
        List<ItemMenu> menuItems = new ArrayList<>();
        if(users != null){
            for(User user : users) menuItems.add(new ItemMenu(user.getCode(), null, user.getName(), user.getProfilePhotoURL()));
        }
        return menuItems;
    }

    private void configureLoggedUser(){
        // Skips Glide and view updates once the activity is destroyed, since a late network reply
        // can still call here.
        if(isDestroyed) return;
        // With no logged user an empty URL is loaded, so Glide shows the ic_person placeholder.
        String url = loggedUser != null ? loggedUser.getProfilePhotoURL() : "";

        Glide.with(this).load(url)
                .placeholder(R.drawable.ic_person)
                .centerCrop()
                .dontAnimate()
                .into(profileIMG);

        nameTX.setText(loggedUser != null ? loggedUser.getAbbreviatedName() : " -- ");
    }

    /**************************FCM Regions**********************************************************/

    private void sendFcmToken() {

        User user = new LoginUserDAO(getApplicationContext()).find();
        final AppPreferences appPreferences = new AppPreferences( getApplicationContext());
        final String fcmToken = appPreferences.getFcmToken();

        // Sending stops when there is no login user, no token, or the flag already says sent; each
        // of these exits clears the flag.
        if(user == null || fcmToken.equals("") || appPreferences.getFcmTokenSent()){
            appPreferences.setFcmTokenSent(false);
            return;
        }

        // A device id is generated once and stored, so later sends reuse the same one.
        if("".equals(appPreferences.getCellphoneId()) || appPreferences.getCellphoneId() == null){
            appPreferences.setCellphoneId(UUID.randomUUID().toString());
        }

        FCMToken fcm = new FCMToken(user.getCode(), fcmToken);
        fcm.setDeviceId(appPreferences.getCellphoneId());

        APIClient.init(getApplicationContext()).getApiService().postFcmToken(fcm)
                .enqueue(new Callback<BaseResult<Object>>() {

                    @Override
                    public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                        // The flag is set only for HTTP 200 with no error in the body; every other
                        // outcome, including onFailure, leaves it false, so a later onResume tries
                        // again.
                        if(response.isSuccessful() && response.code() == 200) {
                            if (response.body().getError() != null) {
                                appPreferences.setFcmTokenSent(false);
                            } else {
                                Log.i("MainActivity", "Token enviado.");
                                Log.i("MainActivity", "DeviceID: " + appPreferences.getCellphoneId());
                                appPreferences.setFcmTokenSent(true);
                            }
                        } else
                            appPreferences.setFcmTokenSent(false);
                    }

                    @Override
                    public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                        appPreferences.setFcmTokenSent(false);
                    }
                });
    }

    /**
     * Returns true only when Play Services report SUCCESS. A fixable problem shows the library's
     * error dialog with request code 9000; any other problem finishes this activity. In both cases
     * it returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            } else {
                Log.i(getClass().getSimpleName(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /***************** INTERNAL SUPPORT CLASS *****************/
    private class NotificationBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast adds one to the stored unread count and redraws the badge.
            getAppPreferences().setQtdUnreadNotifications(getAppPreferences().getQtdUnreadNotifications() + 1);
            refreshUnreadQtd();
        }
    }
}
