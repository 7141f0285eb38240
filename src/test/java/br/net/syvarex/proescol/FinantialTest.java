/*
 * Exercises the financial statement screen, module 20, against the test server. It covers the
 * header of student, year and situation, the cards with their coloured tags, the bills a tap
 * opens, the filter dialog whose choices persist in AppPreferences, the records cached in
 * FinantialRecordDAO, and switching students. Helpers read the screen through the recycler and the
 * parent of the header's name view. filter applies one dialog selection and idles a full second so
 * the reload has answered before the next assert. Years and due dates are computed from today, so
 * the expected texts move with the calendar.
 */
package br.net.syvarex.proescol;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.net.syvarex.proescol.DAO.FinantialRecordDAO;
import br.net.syvarex.proescol.Models.FinantialRecord;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every card of the statement is laid out. */
@Config(qualifiers = "w400dp-h1600dp")
public class FinantialTest extends ServerBackedTest {

    /**
     * The current and previous years as text, the two entries the year spinner lists in that
     * order.
     */
    private static final String YEAR = String.valueOf(Year.now().getValue()), LAST_YEAR = String.valueOf(Year.now().getValue() - 1);
    /**
     * Set when a test opens the screen; every helper reads its views from it.
     */
    private ScreensActivity screens;

    private void openStatement() {
        screens = openModule(loginAs("maria", "maria123"), 20);
        // Idles a full second rather than the 100 ms used for taps, so the loading calls have
        // answered.
        idle(1000);
    }

    private RecyclerView list() {
        return screens.findViewById(R.id.recycler);
    }

    /**
     * The index counts laid-out children of the recycler only. The tall screen qualifier keeps
     * every card of the statement laid out.
     */
    private List<String> card(int index) {
        return texts(list().getChildAt(index));
    }

    /**
     * The year and situation are siblings of the student name, so the texts under its parent give
     * name, year and situation in layout order.
     */
    private List<String> header() {
        return texts((View) screens.findViewById(R.id.studentNameTX).getParent());
    }

    /**
     * Collects the adapter's entries in position order. These are the positions filter passes to
     * setSelection.
     */
    private static List<Object> items(Dialog dialog, int spinner) {
        Spinner view = dialog.findViewById(spinner);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) items.add(view.getItemAtPosition(i));
        return items;
    }

    /**
     * Reads the solid colour of the tag's GradientDrawable. The tests expect #2E7D32 on the paid
     * card, #C62828 on the overdue card and #F9A825 on the third.
     */
    private int colour(int index) {
        return ((GradientDrawable) list().getChildAt(index).findViewById(R.id.targe).getBackground()).getColor().getDefaultColor();
    }

    private static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Maps a null from findAll to an empty list, so a filter that caches nothing compares equal to
     * List.of().
     */
    private List<String> cached() {
        List<String> ids = new ArrayList<>();
        List<FinantialRecord> records = new FinantialRecordDAO(screens).findAll();
        if (records != null) for (FinantialRecord r : records) ids.add(r.getFinantialId());
        return ids;
    }

    private Dialog filterDialog() {
        screens.findViewById(R.id.filterBTN).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Year position 0 is this year and 1 is last year. Situation positions are 0 Todas, 1 Em
     * aberto, 2 Pago and 3 Vencido, as the spinner lists them.
     */
    private void filter(Dialog dialog, int year, int situation) {
        ((Spinner) dialog.findViewById(R.id.yearSP)).setSelection(year);
        ((Spinner) dialog.findViewById(R.id.situationSP)).setSelection(situation);
        dialog.findViewById(R.id.applyFilterBTN).performClick();
        idle(1000);
    }

    @Test
    public void parentReadsTheStatementOpensABillFiltersAndSwitchesStudent() {
        openStatement();
        assertEquals(List.of("Ana Souza", YEAR, "Todas"), header());
        assertEquals(3, list().getChildCount());
        // Only the paid card adds "Valor pago:" and the amount paid. The overdue card ends at its
        // status and does not show a barcode either.
        assertEquals(List.of("Ana Souza", "Mensalidade", "01/" + YEAR, day(-40), "R$ 850.00", "Pago", "Valor pago:", "R$ 850.00"), card(0));
        assertEquals(List.of("Ana Souza", "Mensalidade", "02/" + YEAR, day(-10), "R$ 850.00", "Vencido"), card(1));
        assertEquals(List.of(Color.parseColor("#2E7D32"), Color.parseColor("#C62828"), Color.parseColor("#F9A825")), List.of(colour(0), colour(1), colour(2)));
        assertFalse(list().getChildAt(0).findViewById(R.id.barcode).isShown());
        assertEquals(List.of("F-1001-01", "F-1001-02", "F-1001-03"), cached());
        // The cached payment date is day(-42), two days before that bill's due date of day(-40).
        assertEquals(day(-42), new SimpleDateFormat("dd/MM/yyyy").format(new FinantialRecordDAO(screens).findAll().get(0).getPaymentDate()));

        // Tapping the paid card starts no activity. The overdue card opens its bill link, which
        // ends in its financial id.
        list().getChildAt(0).performClick();
        assertNull(shadowOf(screens).getNextStartedActivity());
        list().getChildAt(1).performClick();
        Intent bill = shadowOf(screens).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bill.getAction());
        assertEquals("https://boletos.escola.example/F-1001-02", bill.getDataString());

        // This year with Pago leaves one card, and the cache is rewritten to hold only that
        // record, so the DAO mirrors the filtered list.
        filter(filterDialog(), 0, 2);
        assertEquals(List.of("Ana Souza", YEAR, "Pago"), header());
        assertEquals(1, list().getChildCount());
        assertEquals(List.of("F-1001-01"), cached());

        // Position 2 of the switcher is the second student. Switching resets the situation to
        // Todas but keeps the year.
        switchStudent(screens, 2);
        assertEquals(List.of("Pedro Souza", YEAR, "Todas"), header());
        assertEquals(2, list().getChildCount());
        assertEquals("R$ 990.00", card(1).get(4));
        assertEquals(List.of(Color.parseColor("#2E7D32"), Color.parseColor("#F9A825")), List.of(colour(0), colour(1)));
    }

    @Test
    public void filtersAreKeptInPreferencesAndMinusOneMeansAll() {
        openStatement();
        AppPreferences preferences = new AppPreferences(screens);
        // A first load stores this year, -1 and "Todas". A situation of -1 stands for no situation
        // filter.
        assertEquals(List.of(Integer.valueOf(YEAR), -1L, "Todas"), List.of(preferences.getFinYear(), preferences.getFinSituation(), preferences.getFinSituationDesc()));

        Dialog dialog = filterDialog();
        assertEquals(List.of(YEAR, LAST_YEAR), items(dialog, R.id.yearSP));
        assertEquals(List.of("Todas", "Em aberto", "Pago", "Vencido"), items(dialog, R.id.situationSP));
        // Last year with Vencido matches nothing: there are no cards, no cached records, and the
        // count reads "0".
        filter(dialog, 1, 3);
        assertEquals(List.of(Integer.valueOf(LAST_YEAR), 3L, "Vencido"), List.of(preferences.getFinYear(), preferences.getFinSituation(), preferences.getFinSituationDesc()));
        assertEquals(0, list().getChildCount());
        assertEquals(List.of(), cached());
        assertEquals("0", ((TextView) screens.findViewById(R.id.filterCountTX)).getText().toString());

        dialog = filterDialog();
        // Reopening the dialog preselects the stored filter.
        assertEquals(LAST_YEAR, ((Spinner) dialog.findViewById(R.id.yearSP)).getSelectedItem());
        assertEquals("Vencido", ((Spinner) dialog.findViewById(R.id.situationSP)).getSelectedItem());
        // Choosing Todas writes -1 back. The year stays last year, whose one record is a paid
        // school-material bill.
        filter(dialog, 1, 0);
        assertEquals(List.of(-1L, "Todas"), List.of(preferences.getFinSituation(), preferences.getFinSituationDesc()));
        assertEquals(List.of("Ana Souza", "Material escolar", "01/" + LAST_YEAR, day(-300), "R$ 420.50", "Pago", "Valor pago:", "R$ 420.50"), card(0));

        switchStudent(screens, 0);
        assertEquals(List.of("Todos", YEAR, "Todas"), header());
        assertEquals(List.of(Integer.valueOf(YEAR), -1L), List.of(preferences.getFinYear(), preferences.getFinSituation()));
        assertEquals(List.of("F-1001-01", "F-1002-01", "F-1001-02", "F-1001-03", "F-1002-02"), cached());
        assertEquals(5, list().getChildCount());
    }

    @Test
    public void withoutADefaultYearTheLargestYearIsShownAndLoaded() throws Exception {
        MainActivity main = loginAs("maria", "maria123");
        // Removes AnoDefault from the first entry of the next /Anos/ answer, so the screen must
        // pick a year itself. The header still shows this year, the larger of the two listed.
        AppCalls.next(main, "/Anos/", AppCalls.edited(body -> body.getAsJsonArray("Dados").get(0).getAsJsonObject().remove("AnoDefault")));
        screens = openModule(main, 20);
        idle(1000);
        assertEquals(List.of("Ana Souza", YEAR, "Todas"), header());
    }
}
