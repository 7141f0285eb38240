package br.net.syvarex.proescol.mActivities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Enums.ScreenIds;
import br.net.syvarex.proescol.Models.ExternalLinkMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.fragments.AboutFragment;
import br.net.syvarex.proescol.fragments.AdaptableListFragment;
import br.net.syvarex.proescol.fragments.ContactUsFragment;
import br.net.syvarex.proescol.fragments.FinantialFragment;
import br.net.syvarex.proescol.fragments.GradesFragment;
import br.net.syvarex.proescol.fragments.NotificationsFragment;
import br.net.syvarex.proescol.fragments.OnlineDiaryFragment;
import br.net.syvarex.proescol.fragments.PedagogicalRecordsFragment;
import br.net.syvarex.proescol.fragments.QuestionsFragment;
import br.net.syvarex.proescol.fragments.WebViewFragment;

/**
 * Base of every activity: hosts one fragment at a time in R.id.container and maps screen codes
 * (Modules codes and the screen codes below) to their fragments.
 */
public class BaseActivity extends AppCompatActivity {

    /** Screen codes of the menu entries; they sit apart from every Modules code. */
    public static final Long ABOUT_SCREEN = 1001L;
    public static final Long CONTACT_US_SCREEN = 1002L;

    public Fragment currentFragment;

    protected AppPreferences appPref;

    public AppPreferences getAppPreferences() {
        if (appPref == null) appPref = new AppPreferences(this);
        return appPref;
    }

    /**
     * The first fragment is the root; each later one goes on the back stack, so Back returns to
     * the one before.
     */
    public void changeFragment(Fragment fragment) {
        boolean addToBackStack = currentFragment != null;
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Replaces the current fragment without a back stack entry, even after the state was saved
     * (for callbacks that may arrive then).
     */
    public void changeFragmentAllowingStateLoss(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Fragment for a Modules code or screen code; null for an unknown code.
     */
    public Fragment getCorrectFragment(Long code) {
        if (code.equals(Modules.BOLETIM.code())) return GradesFragment.newInstance();
        if (code.equals(Modules.REGISTROS_PEDAGOGICOS.code())) return PedagogicalRecordsFragment.newInstance();
        if (code.equals(Modules.DIARIO_ONLINE.code())) return OnlineDiaryFragment.newInstance();
        if (code.equals(Modules.EXTRATO_FINANCEIRO.code())) return FinantialFragment.newInstance();
        if (code.equals(Modules.NOTIFICATIONS.code())) return NotificationsFragment.newInstance();
        if (code.equals(Modules.CONTACT_US.code()) || code.equals(CONTACT_US_SCREEN)) return ContactUsFragment.newInstance();
        if (code.equals(ABOUT_SCREEN)) return AboutFragment.newInstance();
        if (code.equals(Modules.WEB_VIEW_FORMULARIO_ELETRONICO.code())) return WebViewFragment.newInstance();
        // Adaptable lists: the module code is the list id.
        if (code.equals(Modules.PARTNERS.code()) || code.equals(Modules.ATTACHMENTS.code())) return AdaptableListFragment.newInstance(code.intValue());
        return null;
    }

    /**
     * Fragment for a code opened with a push or notification mapping; codes that take no mapping
     * fall back to getCorrectFragment(code).
     */
    @SuppressWarnings("unchecked")
    public Fragment getCorrectFragment(Long code, ScreenMapping mapping, Boolean isAnsweringQuestionnaire) {
        if (code.equals(Modules.BOLETIM.code())) return GradesFragment.newInstance(mapping);
        if (code.equals(Modules.REGISTROS_PEDAGOGICOS.code())) return PedagogicalRecordsFragment.newInstance(mapping);
        if (code.equals(Modules.DIARIO_ONLINE.code())) return OnlineDiaryFragment.newInstance(mapping);
        if (code.equals(Modules.EXTRATO_FINANCEIRO.code())) return FinantialFragment.newInstance(mapping);
        if (code.equals(Modules.NOTIFICATIONS.code())) return NotificationsFragment.newInstance(mapping);
        if (code.equals(Modules.ANSWERS.code())) return QuestionsFragment.newInstance(mapping, isAnsweringQuestionnaire);
        return getCorrectFragment(code);
    }

    /**
     * Opens the screen a push's mapping names (its screenId, typed per screen by FCMService); an
     * external link opens in the browser. Unknown screen ids open nothing.
     */
    public void redirectIfNeeded(ScreenMapping mapping) {
        Integer screenId = mapping.getScreenId();
        Long code = null;
        if (ScreenIds.GRADES.description().equals(screenId)) code = Modules.BOLETIM.code();
        else if (ScreenIds.PEDAGOGICAL_RECORDS.description().equals(screenId)) code = Modules.REGISTROS_PEDAGOGICOS.code();
        else if (ScreenIds.ONLINE_DIARY.description().equals(screenId)) code = Modules.DIARIO_ONLINE.code();
        else if (ScreenIds.FINANTIAL.description().equals(screenId)) code = Modules.EXTRATO_FINANCEIRO.code();
        else if (ScreenIds.NOTIFICATIONS.description().equals(screenId)) code = Modules.NOTIFICATIONS.code();
        else if (ScreenIds.ANSWERS.description().equals(screenId)) code = Modules.ANSWERS.code();
        else if (ScreenIds.EXTERNAL_LINK.description().equals(screenId)) {
            String link = ((ExternalLinkMapping) mapping.getContent()).getLink();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        if (code == null) return;

        Intent intent = new Intent(this, ScreensActivity.class);
        intent.putExtra("EXTRA_FRAGMENT", code);
        intent.putExtra("CONTENT", mapping);
        startActivity(intent);
    }
}
