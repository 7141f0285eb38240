/*
 * Tests the grades screen, module 9, against the test server. It covers the phase title and class,
 * the discipline column, the header and content tables paged by the previous and next arrows, the
 * partial-grades dialog a tap on a grade opens, the enrollment filter kept in AppPreferences, and
 * switching students. Helpers find views on the screens field, idle a second after each click, and
 * read the dialog Robolectric recorded last. Two tests rebuild the app's Retrofit through AppCalls
 * before opening the screen: one delays every answer, the other refuses the filters call.
 */
package br.net.syvarex.proescol;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GradesTest extends ServerBackedTest {

    /**
     * Set by openGrades or by a test that opens the screen itself; every helper reads from it.
     */
    private ScreensActivity screens;

    private ScreensActivity openGrades() {
        screens = openModule(loginAs("maria", "maria123"), 9);
        idle(1000);
        return screens;
    }

    private String text(int id) {
        return ((TextView) screens.findViewById(id)).getText().toString();
    }

    /**
     * Reads one row of the header or content table as the texts of its cells.
     */
    private List<String> row(int table, int index) {
        return texts(((ViewGroup) screens.findViewById(table)).getChildAt(index));
    }

    /**
     * Rows follow the disciplines and columns follow the header's periods, so cell(1, 1) is
     * Português in B2 of the open semester.
     */
    private TextView cell(int row, int column) {
        return (TextView) ((ViewGroup) ((ViewGroup) screens.findViewById(R.id.contentTable)).getChildAt(row)).getChildAt(column);
    }

    private void click(int id) {
        screens.findViewById(id).performClick();
        idle(1000);
    }

    /**
     * Returns the dialog the tap opened, taken as the latest one recorded.
     */
    private Dialog tapGrade(int row, int column) {
        cell(row, column).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opening this dialog is what stores the current enrollment in the preferences; before it
     * opens, the stored value is empty.
     */
    private Spinner filterDialogSpinner() {
        click(R.id.filterBTN);
        return ShadowDialog.getLatestDialog().findViewById(R.id.enrollmentSP);
    }

    /**
     * getRootView reaches the dialog window from the spinner, so the apply button is found without
     * holding the Dialog.
     */
    private void applyFilter(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getRootView().findViewById(R.id.applyFilterBTN).performClick();
        idle(1000);
    }

    /**
     * The resource id the arrow's drawable was created from, which tells the enabled icon from the
     * disabled one.
     */
    private int drawable(int id) {
        return shadowOf(((ImageButton) screens.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void parentReadsGradesPagesOpensPartialsFiltersAndSwitchesStudent() {
        openGrades();
        assertEquals("1º Semestre", text(R.id.phaseTX));
        assertEquals("5º ano A - Ensino Fundamental", text(R.id.phaseDescTX));
        assertEquals(List.of("Matemática", "Português", "Ciências"), texts(screens.findViewById(R.id.disciplinesLL)));
        assertEquals(List.of("B1", "B2"), row(R.id.headerTable, 0));
        assertEquals(List.of("8,5", "•••"), row(R.id.contentTable, 0));
        assertEquals(List.of("7,0", "6,0"), row(R.id.contentTable, 1));
        // Text colour follows the grade: 8,5 is blue and 6,0 is red, the same red the partials
        // test expects on a 6,0 partial.
        assertEquals(Color.parseColor("#1565C0"), cell(0, 0).getCurrentTextColor());
        assertEquals(Color.parseColor("#C62828"), cell(1, 1).getCurrentTextColor());

        click(R.id.nextBTN);
        assertEquals("2º Semestre", text(R.id.phaseTX));
        assertEquals(List.of("B3", "B4"), row(R.id.headerTable, 0));
        // In the second semester the third discipline shows "-" in both periods.
        assertEquals(List.of("-", "-"), row(R.id.contentTable, 2));
        click(R.id.previousBTN);

        Dialog dialog = tapGrade(0, 0);
        assertEquals("Matemática", ((TextView) dialog.findViewById(R.id.partialGradesTX)).getText().toString());
        assertEquals(List.of("Avaliação", "Valor", "Nota", "Aprov.", "Peso"), texts(((ViewGroup) dialog.findViewById(R.id.tableview)).getChildAt(0)));
        // The percentage is Nota over Valor: 8,0 out of 10,0 gives 80,0%. Numbers use a decimal
        // comma.
        assertEquals(List.of("Prova", "10,0", "8,0", "80,0%", "2"), texts(((ViewGroup) dialog.findViewById(R.id.tableview)).getChildAt(1)));
        assertEquals(List.of("Trabalho", "10,0", "9,5", "95,0%", "1"), texts(((ViewGroup) dialog.findViewById(R.id.tableview)).getChildAt(2)));
        dialog.findViewById(R.id.okBTN).performClick();

        // Position 0 is the other enrollment, which has no grades. The message names the student
        // and the table is hidden.
        applyFilter(filterDialogSpinner(), 0);
        assertEquals("Ana não possui notas disponíveis.", text(R.id.userHasNoAccesTX));
        assertFalse(screens.findViewById(R.id.contentTable).isShown());

        // The second student has two disciplines and a single period column, so the first row
        // holds only 6,75, and the no-grades message is gone.
        switchStudent(screens, 1);
        assertEquals("9º ano B - Ensino Fundamental", text(R.id.phaseDescTX));
        assertEquals(List.of("Matemática", "História"), texts(screens.findViewById(R.id.disciplinesLL)));
        assertEquals(List.of("6,75"), row(R.id.contentTable, 0));
        assertFalse(screens.findViewById(R.id.userHasNoAccesTX).isShown());
    }

    @Test
    public void arrowsStopAtTheGroupEndsAndPageWithoutACall() {
        openGrades();
        // Any call made while paging would then count as unlogged, which the check of
        // shouldShowErrorUnloggin at the end rules out.
        server.forgetTokens();
        // On the first semester, previous changes nothing and already shows the disabled icon.
        click(R.id.previousBTN);
        assertEquals("1º Semestre", text(R.id.phaseTX));
        assertEquals(R.drawable.ic_previous_disabled, drawable(R.id.previousBTN));
        assertEquals(R.drawable.ic_next, drawable(R.id.nextBTN));

        click(R.id.nextBTN);
        // The second tap lands on the last semester's bound: the page stays and next shows the
        // disabled icon.
        click(R.id.nextBTN);
        assertEquals("2º Semestre", text(R.id.phaseTX));
        assertEquals(List.of("B3", "B4"), row(R.id.headerTable, 0));
        assertEquals(R.drawable.ic_previous, drawable(R.id.previousBTN));
        assertEquals(R.drawable.ic_next_disabled, drawable(R.id.nextBTN));

        click(R.id.previousBTN);
        assertEquals(List.of("8,5", "•••"), row(R.id.contentTable, 0));
        assertFalse(new AppPreferences(screens).shouldShowErrorUnloggin());
    }

    @Test
    public void enrollmentFilterIsKeptInPreferences() {
        AppPreferences preferences = new AppPreferences(openGrades());
        // The stored filter is empty until the dialog opens; opening it stores the current
        // enrollment, 5101, without applying it.
        assertEquals("", preferences.getGradesEnrollmentFilter());
        Spinner spinner = filterDialogSpinner();
        assertEquals("5101", preferences.getGradesEnrollmentFilter());
        assertEquals("5º ano A - Ensino Fundamental", spinner.getSelectedItem());
        applyFilter(spinner, 0);
        assertEquals("5100", preferences.getGradesEnrollmentFilter());

        spinner = filterDialogSpinner();
        assertEquals("4º ano A - Ensino Fundamental", spinner.getSelectedItem());
        // Position 1 is the enrollment with grades, so applying it brings the table back.
        applyFilter(spinner, 1);
        assertEquals("5101", preferences.getGradesEnrollmentFilter());
        assertEquals(List.of("8,5", "•••"), row(R.id.contentTable, 0));
        assertFalse(screens.findViewById(R.id.userHasNoAccesTX).isShown());

        switchStudent(screens, 1);
        // A student switch clears the filter, and opening the dialog then stores the new student's
        // current enrollment, 5201.
        assertEquals("", preferences.getGradesEnrollmentFilter());
        assertEquals("9º ano B - Ensino Fundamental", filterDialogSpinner().getSelectedItem());
        assertEquals("5201", preferences.getGradesEnrollmentFilter());
    }

    @Test
    public void partialsShowHearnessAndWeightOnlyWhenTheFirstPartialEnablesThem() {
        openGrades();
        // Headers follow the flags of the first partial, and here neither is on, so the table has
        // three columns.
        Dialog dialog = tapGrade(1, 1);
        assertEquals("Português", ((TextView) dialog.findViewById(R.id.partialGradesTX)).getText().toString());
        ViewGroup table = dialog.findViewById(R.id.tableview);
        assertEquals(List.of("Avaliação", "Valor", "Nota"), texts(table.getChildAt(0)));
        assertEquals(List.of("Redação", "10,0", "6,0"), texts(table.getChildAt(1)));
        assertEquals(Color.parseColor("#C62828"), ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(2)).getCurrentTextColor());

        switchStudent(screens, 1);
        table = tapGrade(0, 0).findViewById(R.id.tableview);
        // For the second student only hearness is on, so Aprov. shows without Peso. The value
        // reads 10,00 with two decimals.
        assertEquals(List.of("Avaliação", "Valor", "Nota", "Aprov."), texts(table.getChildAt(0)));
        assertEquals(List.of("Prova", "10,00", "6,75", "67,5%"), texts(table.getChildAt(1)));
    }

    @Test
    public void aFilterRequestDuringALoadOpensTheDialogOnceTheLoadEnds() throws Exception {
        MainActivity main = loginAs("maria", "maria123");
        // Every answer now reaches the main looper 200 ms late, so the filter tap below lands
        // while the first load is still pending.
        AppCalls.late(main);
        screens = openModule(main, 9);
        // Tapped before any idle: the dialog must wait and open once the load ends.
        screens.findViewById(R.id.filterBTN).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Spinner spinner = dialog.findViewById(R.id.enrollmentSP);
        spinner.setSelection(0);
        dialog.findViewById(R.id.applyFilterBTN).performClick();
        // Applying starts a reload, and this tap during that reload must open a new dialog after
        // it rather than reuse the old one.
        screens.findViewById(R.id.filterBTN).performClick();
        idle(1000);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedFiltersCallReleasesTheStudentDropDown() throws Exception {
        MainActivity main = loginAs("maria", "maria123");
        // The next call whose path contains /CursosBoletim/ gets a 500 with an empty body.
        AppCalls.next(main, "/CursosBoletim/", AppCalls.status(500));
        screens = openModule(main, 9);
        idle(1000);
        // After the failure the student drop-down must be clickable again rather than stay locked.
        assertTrue(screens.findViewById(R.id.userCustomSpinner).isClickable());
    }
}
