/*
 * Hosts a single module screen, chosen by a fragment code from the launching intent, under a
 * toolbar that holds a title, search, a filter button, an unread-messages badge and a drop-down
 * list for switching the logged user. onCreate reads the extras and picks the logged user,
 * possibly switching it in the database to match the student in the passed content. It then builds
 * the user list, sets which toolbar controls show for the module, and installs the fragment
 * through the inherited changeFragment. Choosing another user in the drop-down swaps the logged
 * flags through UserDAO and notifies the current fragment. Fragments call back in to update the
 * title, the filter badge and the unread count.
 */
package br.net.syvarex.proescol.mActivities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.UsersDrawerAdapter;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Models.FinantialMapping;
import br.net.syvarex.proescol.Models.GradesMapping;
import br.net.syvarex.proescol.Models.ItemMenu;
import br.net.syvarex.proescol.Models.LinkWebView;
import br.net.syvarex.proescol.Models.LinkWebViewHeaderDinamico;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.Models.ODMapping;
import br.net.syvarex.proescol.Models.PRMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.fragments.FinantialFragment;
import br.net.syvarex.proescol.fragments.GradesFragment;
import br.net.syvarex.proescol.fragments.OnlineDiaryFragment;
import br.net.syvarex.proescol.fragments.PedagogicalRecordsFragment;
import br.net.syvarex.proescol.fragments.WebViewFragment;
import br.net.syvarex.proescol.interfaces.FilterListener;
import br.net.syvarex.proescol.listener.RecyclerItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreensActivity extends BaseActivity {

    /**
     * Optional content from the CONTENT extra. When present, it chooses the fragment overload, and
     * in getLoggedUser it can force which user is logged.
     */
    private ScreenMapping mapping;

    @BindView(R.id.screenTitleTX)
    TextView screenTitleTX;

    @BindView(R.id.filterBTN)
    ImageButton filterBTN;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.profileIMG)
    ImageView profileIMG;

    @BindView(R.id.messagesCountTX)
    TextView messagesCountTX;

    @BindView(R.id.messagesRL)
    RelativeLayout messagesRL;

    @BindView(R.id.userCustomSpinner)
    RelativeLayout userCustomSpinner;

    @BindView(R.id.userOptionsDropDownRL)
    RelativeLayout userOptionsDropDownRL;

    @BindView(R.id.clickAreaIMGNull)
    ImageView clickAreaIMGNull;

    @BindView(R.id.usersDrawerRecycler)
    RecyclerView usersDrawerRecycler;

    @BindView(R.id.filterCountTX)
    TextView filterCountTX;

    /**
     * Module code from the EXTRA_FRAGMENT extra. It decides the fragment, which toolbar controls
     * appear, and whether the responsible user is dropped from the user list.
     */
    private Long fragmentCode;

    private LinkWebView infoWebView;

    private LinearLayoutManager usersDrawerLayoutManager;
    private UsersDrawerAdapter usersDrawerAdapter;
    /**
     * Kept as a field so configUsersDrawer can remove this exact listener before adding it again,
     * which keeps one click from being dispatched twice after a rebuild.
     */
    private RecyclerView.OnItemTouchListener onItemTouchUsersDrawer;

    private User loggedUser;
    /**
     * Users shown in the drop-down. The click handler indexes this list by adapter position, so it
     * must stay in the same order as the adapter items built from it.
     */
    private List<User> drawUsers;
    private Boolean isReponingQuestionnaire = false;
    /**
     * Stays empty unless assigned before the title is set at the end of onCreate; empty or null
     * falls back to the module title from Modules.
     */
    private String screenTitle = "";

    private boolean usersDrawerIsOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screens);
        ButterKnife.bind(this);

        // The extras bundle is read without its own null check, so the launching intent must carry
        // extras.
        fragmentCode = getIntent().getExtras().get("EXTRA_FRAGMENT") != null ?  (Long) getIntent().getExtras().get("EXTRA_FRAGMENT") : null;
        mapping = getIntent().getExtras().get("CONTENT") != null ? (ScreenMapping) getIntent().getExtras().get("CONTENT") : null;
        isReponingQuestionnaire = getIntent().getExtras().getBoolean("IS_REOPENING", false);

        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_back_actionbar);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.defaultText), PorterDuff.Mode.SRC_ATOP);
        // The search icon is reached through appcompat's internal search_button id so it can be
        // tinted like the back arrow.
        Drawable searchIcon = ((ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_button)).getDrawable();
        searchIcon.setColorFilter(ContextCompat.getColor(this, R.color.snackBarErrorText), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // configUsers must run first because it sets loggedUser, whose photo configureLoggedUser
        // then loads.
        configUsers();
        configureLoggedUser();

        userCustomSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usersDrawerIsOpen){
                    closeUsersVerticalDrawer();
                } else {
                    openUsersVerticalDrawer();
                }
            }
        });

        // Created before configUsersDrawer runs below, so the listener that method attaches is
        // never null.
        onItemTouchUsersDrawer = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                final User selectedUser = drawUsers.get(position);

                // Picking the already-logged user only closes the drop-down.
                if(!selectedUser.getCode().equals(loggedUser.getCode())){
                    final UserDAO dao = new UserDAO(ScreensActivity.this);
                    // The new user is flagged first and the old one cleared next. The photo,
                    // drop-down contents and current fragment are then refreshed in that order so
                    // the fragment sees the new logged user.
                    dao.updateLogged(selectedUser, true);
                    dao.updateLogged(loggedUser, false);
                    loggedUser = selectedUser;
                    configureLoggedUser();
                    closeUsersVerticalDrawer();
                    configUsersDrawer();
                    triggerLoggedUserChanged();

                } else {
                    closeUsersVerticalDrawer();
                }
            }
        });

        filterBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four fragment types get the filter request, three through the FilterListener
                // interface and FinantialFragment directly; any other fragment ignores the tap.
                if(currentFragment instanceof  PedagogicalRecordsFragment){
                    ((FilterListener)currentFragment).filterDialogRequested();
                } else if(currentFragment instanceof GradesFragment) {
                    ((FilterListener)currentFragment).filterDialogRequested();
                } else if(currentFragment instanceof OnlineDiaryFragment) {
                    ((FilterListener)currentFragment).filterDialogRequested();
                } else if(currentFragment instanceof FinantialFragment){
                    ((FinantialFragment)currentFragment).filterDialogRequested();
                }
            }
        });

        configUsersDrawer();
        // Modules without the user spinner also lose the filter button, and only the notifications
        // module shows the unread-messages badge.
        if(!Modules.shouldShowUserSpinner(fragmentCode)){
            filterBTN.setVisibility(View.GONE);
            userCustomSpinner.setVisibility(View.GONE);
            if(fragmentCode.equals(Modules.NOTIFICATIONS.code())){
                messagesRL.setVisibility(View.VISIBLE);
                refreshUnreadQtd();
            } else{
                messagesRL.setVisibility(View.INVISIBLE);
            }
        } else {

            // INVISIBLE, not GONE, so the electronic-form screen keeps the button's space in the
            // toolbar.
            if(fragmentCode.equals(Modules.WEB_VIEW_FORMULARIO_ELETRONICO.code())){
                filterBTN.setVisibility(View.INVISIBLE);
            } else {
                filterBTN.setVisibility(View.VISIBLE);
            }

            // On the electronic-form web view, the spinner shows only when its header asks for a
            // student code.
            if(fragmentCode.equals(Modules.WEB_VIEW_FORMULARIO_ELETRONICO.code()) && !shouldShowUserSpinerInWebView()){
                userCustomSpinner.setVisibility(View.INVISIBLE);
            } else {
                userCustomSpinner.setVisibility(View.VISIBLE);
            }
        }
        if(mapping != null){
            changeFragment(getCorrectFragment(fragmentCode, mapping, isReponingQuestionnaire));
        } else {
            changeFragment(getCorrectFragment(fragmentCode));
        }
        screenTitleTX.setText(screenTitle != null && !screenTitle.isEmpty() ? screenTitle : Modules.getCorrectScreenTitle(fragmentCode, ScreensActivity.this));
    }

    /**
     * Loads the module record for the electronic form. Returns true only when it has a LinkWebView
     * whose dynamic header's getCodAluno is TRUE; a null value counts as false.
     */
    private boolean shouldShowUserSpinerInWebView(){

       Module module = new Module();
       module.setCode(Modules.WEB_VIEW_FORMULARIO_ELETRONICO.code());

        LinkWebView webView = new ModuleDAO(this).findById(module).getLinkWebView();
        if(webView != null){
            LinkWebViewHeaderDinamico headerDinamico  = webView.getHeaderDinamico();
            if(headerDinamico.getCodAluno() != null && headerDinamico.getCodAluno()){
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * clickAreaIMGNull becomes a visible tap catcher, so a tap outside the panel closes it.
     */
    private void openUsersVerticalDrawer(){
        clickAreaIMGNull.setVisibility(View.VISIBLE);
        clickAreaIMGNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeUsersVerticalDrawer();
            }
        });
        // translationY sets an absolute offset, not a step, so opening places the panel at plus
        // its height and closing at minus its height, each over 600 ms.
        userOptionsDropDownRL.animate()
                .translationY(userOptionsDropDownRL.getHeight())
                .setDuration(600)
                .setInterpolator(new AccelerateInterpolator(0.4f))
                .start();
        // The flag flips as soon as the animation starts, not when it ends, so a quick second tap
        // reverses it.
        usersDrawerIsOpen = true;
    }

    private void closeUsersVerticalDrawer(){
        clickAreaIMGNull.setVisibility(View.GONE);
        userOptionsDropDownRL.animate()
                .translationY(-userOptionsDropDownRL.getHeight())
                .setDuration(600)
                .setInterpolator(new AccelerateInterpolator(0.4f))
                .start();
        usersDrawerIsOpen = false;
    }

    /**
     * Rebuilds the drop-down list. For the financial statement and online diary modules, drawUsers
     * stays as configUsers left it, responsible included; any other module reloads all users
     * without the responsible. A new layout manager and adapter are created on every call.
     */
    private void configUsersDrawer(){
        UserDAO dao = new UserDAO(this);
        if(fragmentCode.compareTo(Modules.EXTRATO_FINANCEIRO.code()) == 0 || fragmentCode.compareTo(Modules.DIARIO_ONLINE.code()) == 0){

        } else {
            drawUsers = removeResponsable(dao.findAll());
            if(usersDrawerAdapter != null) usersDrawerAdapter.notifyDataSetChanged();
        }

        usersDrawerRecycler.setHasFixedSize(true);
        usersDrawerLayoutManager = new LinearLayoutManager(this);
        usersDrawerRecycler.setLayoutManager(usersDrawerLayoutManager);
        // The adapter gets ItemMenu copies in drawUsers order, which keeps adapter positions
        // aligned with drawUsers indexes.
        usersDrawerAdapter = new UsersDrawerAdapter(getApplicationContext(), parseUserMenuItems(drawUsers));
        usersDrawerRecycler.setAdapter(usersDrawerAdapter);
        usersDrawerRecycler.removeOnItemTouchListener(onItemTouchUsersDrawer);
        usersDrawerRecycler.addOnItemTouchListener(onItemTouchUsersDrawer);
    }

    /**
     * Maps each user, in order, to a menu item holding code, a null second field, name and photo
     * URL; an empty list gives an empty result.
     */
    private List<ItemMenu> parseUserMenuItems(@NonNull List<User> users) {
        List<ItemMenu> itemMenus = new ArrayList<>();
        for(User user : users){
            itemMenus.add(new ItemMenu(user.getCode(), null, user.getName(), user.getProfilePhotoURL()));
        }
        return itemMenus;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no logged user the photo model is null, and Glide leaves the person placeholder in
     * place. dontAnimate drops the crossfade when the image changes.
     */
    private void configureLoggedUser(){
        String photo = loggedUser != null ? loggedUser.getProfilePhotoURL() : null;
        Glide.with(this).load(photo)
                .placeholder(R.drawable.ic_person)
                .dontAnimate()
                .centerCrop()
                .into(profileIMG);
    }

    /**
     * Tells whichever of the five supported fragment types is showing that the logged user
     * changed; other fragments are left untouched.
     */
    private void triggerLoggedUserChanged(){
        if(currentFragment instanceof  PedagogicalRecordsFragment){
            ((PedagogicalRecordsFragment)currentFragment).loggedUserHasChanged();
        } else if(currentFragment instanceof GradesFragment) {
            ((GradesFragment)currentFragment).loggedUserHasChanged();
        } else if(currentFragment instanceof OnlineDiaryFragment) {
            ((OnlineDiaryFragment)currentFragment).loggedUserHasChanged();
        } else if(currentFragment instanceof FinantialFragment) {
            ((FinantialFragment)currentFragment).loggedUserHasChanged();
        } else if(currentFragment instanceof WebViewFragment){
            ((WebViewFragment)currentFragment).loggedUserHasChanged();
        }
    }

    /**
     * Caps the label, so 150 shows "99+" and 7 shows "7". count must not be null because it is
     * unboxed for the comparison.
     */
    public void setFilterCountBadge(Integer count){
        filterCountTX.setVisibility(View.VISIBLE);
        filterCountTX.setText(count > 99 ? "99+" : count.toString());
    }
    public void hideFilterCountBadge(){
        filterCountTX.setVisibility(View.GONE);
    }

    /**
     * Removes, in place, every user whose code matches the responsible user's and returns the same
     * list; with no responsible found, the list is unchanged.
     */
    private List<User> removeResponsable(List <User> users){

        User responsable = new UserDAO(getBaseContext()).findResponsable();

        if(responsable != null) {
            Iterator<User> i = users.iterator();
            while (i.hasNext()) {
                User user = i.next();

                if(user.getCode().equals(responsable.getCode())){
                    i.remove();
                }
            }
        }
        return users;
    }

    /**
     * Fills drawUsers and loggedUser. If the logged user turns out to be the responsible one
     * outside the financial statement and online diary modules, the first listed user becomes
     * logged instead.
     */
    private void configUsers(){
        UserDAO dao = new UserDAO(this);
        drawUsers = dao.findAll();
        if(fragmentCode.compareTo(Modules.EXTRATO_FINANCEIRO.code()) == 0 || fragmentCode.compareTo(Modules.DIARIO_ONLINE.code()) == 0){

        } else {
            drawUsers = removeResponsable(drawUsers);
            // On the first call from onCreate no adapter exists yet, so this notify is skipped.
            if(usersDrawerAdapter != null) usersDrawerAdapter.notifyDataSetChanged();
        }

        loggedUser = getLoggedUser();

        User responsable = dao.findResponsable();

        // loggedUser is dereferenced here, so getLoggedUser must return a user. Example: users R,
        // A, B with R responsible and logged on the grades screen leave drawUsers as A, B; then A
        // becomes logged and the list shrinks to B.
        if (responsable != null
                && loggedUser.getCode().equals(responsable.getCode())
                && fragmentCode.compareTo(Modules.EXTRATO_FINANCEIRO.code()) != 0
                && fragmentCode.compareTo(Modules.DIARIO_ONLINE.code()) != 0
                && drawUsers.size() >=1) {
            dao.updateLogged(loggedUser, false);
            dao.updateLogged(drawUsers.get(0), true);
            loggedUser = drawUsers.get(0);
            drawUsers.remove(0);
        }
    }

    /**
     * Each of the four branches pairs a module code with its content type, looks up that content's
     * student code, and makes the matching user the logged one in the database if it is not
     * already. Example: a grades mapping for student 12 while user 5 is logged clears 5's flag,
     * sets 12's and returns user 12. Without a matching mapping, the stored logged user is
     * returned.
     */
    private User getLoggedUser(){
        UserDAO dao = new UserDAO(this);
        if(mapping !=null && fragmentCode.compareTo(Modules.BOLETIM.code()) == 0 && mapping.getContent() instanceof GradesMapping){

            User targetUser = dao.findByCode(((GradesMapping)mapping.getContent()).getStudentCode());
            User logged = dao.findLogged();
            // Codes are compared by value, so flags are rewritten only when the target differs
            // from the current logged user.
            if(targetUser.getCode().compareTo(logged.getCode()) != 0){
                dao.updateLogged(logged, false);
                dao.updateLogged(targetUser, true);
            }
            return targetUser;
        }

        if(mapping !=null && fragmentCode.compareTo(Modules.EXTRATO_FINANCEIRO.code()) == 0 && mapping.getContent() instanceof FinantialMapping){

            User targetUser = dao.findByCode(((FinantialMapping)mapping.getContent()).getStudentCode());
            User logged = dao.findLogged();
            if(targetUser.getCode().compareTo(logged.getCode()) != 0){
                dao.updateLogged(logged, false);
                dao.updateLogged(targetUser, true);
            }
            return targetUser;
        }
        if(mapping !=null && fragmentCode.compareTo(Modules.DIARIO_ONLINE.code()) == 0 && mapping.getContent() instanceof ODMapping){

            User targetUser = dao.findByCode(((ODMapping)mapping.getContent()).getStudentCode());
            User logged = dao.findLogged();
            if(targetUser.getCode().compareTo(logged.getCode()) != 0){
                dao.updateLogged(logged, false);
                dao.updateLogged(targetUser, true);
            }
            return targetUser;
        }
        if(mapping !=null && fragmentCode.compareTo(Modules.REGISTROS_PEDAGOGICOS.code()) == 0 && mapping.getContent() instanceof PRMapping){

            User targetUser = dao.findByCode(((PRMapping)mapping.getContent()).getStudentCode());
            User logged = dao.findLogged();
            if(targetUser.getCode().compareTo(logged.getCode()) != 0){
                dao.updateLogged(logged, false);
                dao.updateLogged(targetUser, true);
            }
            return targetUser;
        }
        return dao.findLogged();
    }

    /**
     * Keeps the badge container visible but hides the number.
     */
    public void clearUnreadQtd(){
        messagesRL.setVisibility(View.VISIBLE);
        messagesCountTX.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the count from preferences; zero hides the number, and anything above 99 shows "99+".
     */
    public void refreshUnreadQtd(){
        messagesRL.setVisibility(View.VISIBLE);
        if(getAppPreferences().getQtdUnreadNotifications() > 0){
            messagesCountTX.setVisibility(View.VISIBLE);
            messagesCountTX.setText(appPref.getQtdUnreadNotifications() > 99 ? "99+" : getAppPreferences().getQtdUnreadNotifications().toString());
        } else{
            messagesCountTX.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passing false stops the spinner from opening the drop-down, which lets a fragment lock user
     * switching; true enables it again.
     */
    public void blockReleaseClickUsersDrawer(boolean clickable){
        userCustomSpinner.setClickable(clickable);
    }

    public void changeTitle(final String title){
        screenTitleTX.setText(title);
    }

    /**
     * Returns whatever the title view shows now, whether that is the module title or one set
     * through changeTitle.
     */
    public String captureTitle(){
        return screenTitleTX.getText().toString();
    }
}
