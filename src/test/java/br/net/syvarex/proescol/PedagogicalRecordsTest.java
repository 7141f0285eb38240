/*
 * Robolectric tests that drive the pedagogical records screen against a seeded server and compare
 * what it shows with figures worked out from DAYS and POINTS. Each test calls open() first, which
 * sets the shared fields main, screen and list that every helper reads. The helpers reach views by
 * adapter position: position 0 is cast to the calendar and position 1 to the counter text. The
 * helpers that act (tap, select, click) wait with idle afterwards so the next assertion sees the
 * answers. Expected dates come from today and the default locale's first day of the week, so no
 * date is fixed.
 */
package br.net.syvarex.proescol;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.PedagogicalRecordsAdapter;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tall window lets the header and several record rows be bound at once, so row() rarely has to
 * scroll.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class PedagogicalRecordsTest extends ServerBackedTest {

    // Ana's records in the seed: 8001, the one without a code, 8002, 8003, 8004, 8005.
    private static final int[] DAYS = {0, 0, -1, -3, -10, 4};
    /**
     * Parallel to DAYS: entry i is the points of the record dated DAYS[i] days from today, so
     * today's first record adds 2 and yesterday's subtracts 1.
     */
    private static final double[] POINTS = {2, 0, -1, 0, 3, 0};
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The first day of the current week in the default locale, since value 1 of the localized
     * day-of-week field is that locale's first day; with a Sunday-first locale and today a
     * Wednesday, this is three days back.
     */
    private static final LocalDate WEEK = TODAY.with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1);

    private MainActivity main;
    private ScreensActivity screen;
    private RecyclerView list;

    /** Logs Maria in and opens the module; answers reach the main looper a moment later, as Retrofit hands them on a device. */
    private void open() throws Exception {
        main = loginAs("maria", "maria123");
        AppCalls.late(main);
        screen = openModule(main, 18);
        idle(1000);
        list = screen.findViewById(R.id.rpRecycler);
    }

    /**
     * Returns the item view bound at this adapter position, scrolling and waiting for layout when
     * no holder is bound yet; if it still isn't bound, the second lookup returns null and the
     * dereference throws.
     */
    private View row(int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            idle(100);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String counter() {
        // The item view at position 1 is itself the TextView holding the counter line.
        return ((TextView) row(1)).getText().toString();
    }

    /**
     * Counts the DAYS entries whose date lies in the inclusive range from..to; for a single day
     * that is today, the two zero offsets give 2.
     */
    private static int count(LocalDate from, LocalDate to) {
        int n = 0;
        for (int day : DAYS) if (!TODAY.plusDays(day).isBefore(from) && !TODAY.plusDays(day).isAfter(to)) n++;
        return n;
    }

    private static String date(LocalDate day) {
        // Day and month are two digits, zero-padded and separated by slashes, as the screen prints
        // them.
        return day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The day cells of the month the calendar shows. */
    private List<TextView> days() {
        // Child 1 of the calendar is taken as the month pager; child 0 is the header whose child 2
        // the tests click to go to the next month.
        ViewGroup pager = (ViewGroup) ((MaterialCalendarView) row(0)).getChildAt(1);
        List<TextView> days = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // Only the page whose left edge equals the pager's scroll offset is on screen, so the
            // condition skips every cell of the neighbouring pages.
            for (int j = 0; page.getLeft() == pager.getScrollX() && j < page.getChildCount(); j++) {
                if (page.getChildAt(j) instanceof CheckedTextView) days.add((TextView) page.getChildAt(j));
            }
        }
        return days;
    }

    private Set<Integer> dots() {
        Set<Integer> marked = new TreeSet<>();
        for (TextView day : days()) {
            // A cell counts as marked when its text is Spanned and carries at least one DotSpan;
            // the TreeSet keeps the day numbers sorted and unique, so the comparison with the
            // expected set ignores order.
            if (day.getText() instanceof Spanned && ((Spanned) day.getText()).getSpans(0, day.length(), DotSpan.class).length > 0) marked.add(Integer.parseInt(day.getText().toString()));
        }
        return marked;
    }

    /** The shown cell of this day of the month. */
    private TextView day(int dayOfMonth) {
        // Hidden cells are skipped, so a number that appears twice on the page resolves to the
        // visible cell.
        for (TextView day : days()) if (day.getVisibility() == View.VISIBLE && day.getText().toString().equals(String.valueOf(dayOfMonth))) return day;
        throw new AssertionError("No day " + dayOfMonth);
    }

    private boolean highlighted(int dayOfMonth) throws Exception {
        // getDeclaredField looks only at the cell's own runtime class; the test reads a non-null
        // custom background as highlighted.
        Field background = day(dayOfMonth).getClass().getDeclaredField("customBackground");
        background.setAccessible(true);
        return background.get(day(dayOfMonth)) != null;
    }

    private Dialog tap(int position) {
        row(position).performClick();
        idle(500);
        // Returns the most recent dialog from any source, so when the click opens nothing, the
        // tests receive the earlier dialog and compare against it.
        return ShadowDialog.getLatestDialog();
    }

    private void select(int id, int position) {
        ((Spinner) (id == R.id.dateTypeSp ? screen.findViewById(id) : ShadowDialog.getLatestDialog().findViewById(id))).setSelection(position);
        idle(1000);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void weekLoadsOverTheCacheWithDaysMarkedTotalAndReadMarkSent() throws Exception {
        open();
        double total = 0;
        Set<Integer> marked = new TreeSet<>();
        for (int i = 0; i < DAYS.length; i++) {
            LocalDate day = TODAY.plusDays(DAYS[i]);
            // The total covers only records inside the shown week; if yesterday falls in the week,
            // 2 from today plus -1 gives 1.0.
            if (!day.isBefore(WEEK) && !day.isAfter(WEEK.plusDays(6))) total += POINTS[i];
            // Dots are expected only for records in the month that holds the week's last day,
            // which is the month the calendar shows.
            if (day.getMonth() == WEEK.plusDays(6).getMonth()) marked.add(day.getDayOfMonth());
        }
        assertEquals("Registros na semana: " + count(WEEK, WEEK.plusDays(6)), counter());
        assertEquals("Total de pontos: ", text(2, R.id.textTotalPointsLabel));
        // String.valueOf on a double always prints a decimal part, so 2 points is expected as
        // "2.0".
        assertEquals(String.valueOf(total), text(2, R.id.textTotalPoints));
        assertEquals(marked, dots());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        // Position 3 is the first record, the one dated today that is checked against server
        // record 8001 below.
        Dialog dialog = tap(3);
        assertEquals(date(TODAY), ((TextView) dialog.findViewById(R.id.dateValueTX)).getText().toString());
        assertEquals("Participou ativamente da aula.", ((TextView) dialog.findViewById(R.id.observationTX)).getText().toString());
        assertEquals("Lido", ((TextView) dialog.findViewById(R.id.readBTN)).getText().toString());
        dialog.findViewById(R.id.readBTN).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        // Clicking the read button closes the dialog and stores the read flag on the server.
        assertTrue(server.record(1000, 8001).getRead());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.didReadIMG).getVisibility());

        screen.finish();
        // No idle comes before the next assertions, so they see what the screen shows before the
        // late answers arrive: the first record at position 2, already marked read.
        screen = openModule(main, 18);
        list = screen.findViewById(R.id.rpRecycler);
        assertEquals("Registros na semana: " + count(WEEK, WEEK.plusDays(6)), counter());
        assertEquals(date(TODAY), text(2, R.id.dateValue));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.didReadIMG).getVisibility());
        assertEquals(marked, dots());
        // Once the answers arrive, the totals row takes position 2 again.
        idle(1000);
        assertEquals("Total de pontos: ", text(2, R.id.textTotalPointsLabel));
    }

    private String selected(Dialog dialog, int id) {
        return (String) ((Spinner) dialog.findViewById(id)).getSelectedItem();
    }

    @Test
    public void filtersAreSavedPreselectedAndDroppedWhenTheStudentChanges() throws Exception {
        open();
        click(R.id.filterBTN);
        // Each filter spinner is set after the previous one has settled, because select waits
        // after every change.
        select(R.id.sectorSP, 1);
        select(R.id.registerSP, 2);
        select(R.id.etapaSP, 1);
        select(R.id.disciplineSP, 2);
        select(R.id.readSP, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.applyFilterBTN).performClick();
        idle(1000);
        assertEquals("Registros com filtro: 1", counter());
        assertEquals(date(TODAY), text(3, R.id.dateValue));
        assertEquals("Elogio", text(3, R.id.recordValue));
        assertEquals("1", ((TextView) screen.findViewById(R.id.filterCountTX)).getText().toString());

        click(R.id.filterBTN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog preselects each saved choice by its label.
        assertEquals("Coordenação pedagógica", selected(dialog, R.id.sectorSP));
        assertEquals("Elogio", selected(dialog, R.id.registerSP));
        assertEquals("1º Semestre", selected(dialog, R.id.etapaSP));
        assertEquals("Matemática", selected(dialog, R.id.disciplineSP));
        assertEquals("Não lido", selected(dialog, R.id.readSP));
        dialog.findViewById(R.id.cancelBTN).performClick();
        idle(500);

        switchStudent(screen, 1);
        // For a student without permission, the list holds only the calendar and the counter,
        // which is why the item count is 2.
        assertEquals("Você não tem permissão para ver estes registros.", counter());
        assertEquals(2, list.getAdapter().getItemCount());
        switchStudent(screen, 0);
        // Back on the first student the counter is the plain week count, so the saved filters were
        // dropped by the switch.
        assertEquals("Registros na semana: " + count(WEEK, WEEK.plusDays(6)), counter());
    }

    @Test
    public void readToggleOnlyForRecordsWithACode() throws Exception {
        open();
        // Position 4 is the record without a code; it shows no read mark and its dialog offers no
        // read button.
        assertEquals(View.GONE, row(4).findViewById(R.id.didReadIMG).getVisibility());
        Dialog dialog = tap(4);
        assertEquals(View.GONE, dialog.findViewById(R.id.readBTN).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fieldsSector).getVisibility());
        for (int id : new int[]{R.id.fieldsDiscipline, R.id.fieldsEtapa, R.id.fieldsWeight}) assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        dialog.findViewById(R.id.cancelBTN).performClick();
        idle(500);

        tap(3).findViewById(R.id.readBTN).performClick();
        idle(1000);
        dialog = tap(3);
        // After the first click marked the record read, the same button is labelled as the reverse
        // action and clears the flag.
        assertEquals("Não lido", ((TextView) dialog.findViewById(R.id.readBTN)).getText().toString());
        dialog.findViewById(R.id.readBTN).performClick();
        idle(1000);
        assertFalse(server.record(1000, 8001).getRead());
        assertEquals(View.GONE, row(3).findViewById(R.id.didReadIMG).getVisibility());
    }

    private String onDay(LocalDate day) {
        return "Registros em " + date(day) + ": " + count(day, day);
    }

    @Test
    public void dateTypesArrowsAndCalendarSetTheRange() throws Exception {
        open();
        // Choosing the day type starts from the first day of the current range, which is WEEK.
        select(R.id.dateTypeSp, 1);
        assertEquals(onDay(WEEK), counter());
        click(R.id.rightTypeDate);
        assertEquals(onDay(WEEK.plusDays(1)), counter());
        click(R.id.leftTypeDate);
        click(R.id.leftTypeDate);
        assertEquals(onDay(WEEK.minusDays(1)), counter());
        ((ViewGroup) ((MaterialCalendarView) row(0)).getChildAt(0)).getChildAt(2).performClick();
        idle(1000);
        assertEquals(onDay(WEEK.minusDays(1).plusMonths(1).withDayOfMonth(1)), counter());

        select(R.id.dateTypeSp, 0);
        // Two DAYS entries are zero, hence two records today.
        assertEquals("Registros de hoje: 2", counter());
        // An arrow pressed while on today switches the spinner to the day type and moves to
        // tomorrow.
        click(R.id.rightTypeDate);
        assertEquals("Dia", ((Spinner) screen.findViewById(R.id.dateTypeSp)).getSelectedItem());
        assertEquals(onDay(TODAY.plusDays(1)), counter());

        LocalDate month = TODAY.plusDays(1).withDayOfMonth(1);
        select(R.id.dateTypeSp, 3);
        assertEquals("Registros no mês: " + count(month, month.plusMonths(1).minusDays(1)), counter());
        for (int i = 0; i < 12; i++) click(R.id.rightTypeDate);
        MaterialCalendarView calendar = (MaterialCalendarView) row(0);
        assertEquals(month.getYear() + 1, calendar.getCurrentDate().getYear());
        // The calendar's month is compared as month value minus one, so it is zero-based here.
        assertEquals(month.getMonthValue() - 1, calendar.getCurrentDate().getMonth());
        // Every seeded record lies within ten days of today, so a month a year ahead has none.
        assertEquals("Registros no mês: 0", counter());
        for (int i = 0; i < 12; i++) click(R.id.leftTypeDate);
        assertEquals("Registros no mês: " + count(month, month.plusMonths(1).minusDays(1)), counter());

        select(R.id.dateTypeSp, 2);
        LocalDate week = month.with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1);
        assertEquals("Registros na semana: " + count(week, week.plusDays(6)), counter());
        // Clicking tomorrow's cell in week mode moves the range to the week that contains
        // tomorrow.
        for (TextView day : days()) if (day.getText().toString().equals(String.valueOf(TODAY.plusDays(1).getDayOfMonth()))) day.performClick();
        idle(1000);
        week = TODAY.plusDays(1).with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1);
        assertEquals("Registros na semana: " + count(week, week.plusDays(6)), counter());
    }

    @Test
    public void aRefusedFilterRequestLetsTheNextOneOpenTheDialog() throws Exception {
        open();
        Dialog before = ShadowDialog.getLatestDialog();
        AppCalls.next(main, "/FiltrosRegistroPedagogico/", AppCalls.status(500));
        click(R.id.filterBTN);
        // A request answered with status 500 opens no dialog, so the latest dialog is still the
        // one from before.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Refused inside a successful answer, as the server does for an enrollment it doesn't know.
        AppCalls.next(main, "/FiltrosRegistroPedagogico/", AppCalls.edited(body -> {
            body.remove("Dados");
            body.add("Erro", new JsonParser().parse("{\"Mensagem\": \"Matrícula não encontrada.\"}"));
        }));
        click(R.id.filterBTN);
        assertEquals(before, ShadowDialog.getLatestDialog());
        click(R.id.filterBTN);
        // The third request gets the normal answer, so neither refusal left the button unable to
        // open the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewRangeOnARecycledHeaderIsTheOnlyHighlightAndALateDecemberWeekTurnsToJanuary() throws Exception {
        open();
        day(8).performClick();
        idle(1000);
        // The header bound again without a swap, as when it comes back from the recycled pool.
        ((PedagogicalRecordsAdapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        idle(10);
        day(22).performClick();
        // What the calendar shows until the reloads' answers arrive.
        idle(100);
        // Only the newly chosen day is highlighted; the highlight from the first range is gone.
        assertTrue(highlighted(22));
        assertFalse(highlighted(8));
        idle(1000);

        LocalDate last = LocalDate.of(((MaterialCalendarView) row(0)).getCurrentDate().getYear(), 12, 31);
        // A December whose last week ends in January.
        while (last.with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7).equals(last)) last = last.plusYears(1);
        // Clicks the next-month arrow until the calendar shows December (zero-based 11) of that
        // year, fetching row 0 again after each reload.
        for (MaterialCalendarView calendar = (MaterialCalendarView) row(0); calendar.getCurrentDate().getYear() < last.getYear()
                || calendar.getCurrentDate().getMonth() < 11; calendar = (MaterialCalendarView) row(0)) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
            idle(1000);
        }
        day(31).performClick();
        idle(100);
        // Choosing December 31 in week mode moves the calendar to January of the next year.
        assertEquals(last.getYear() + 1, ((MaterialCalendarView) row(0)).getCurrentDate().getYear());
        assertEquals(0, ((MaterialCalendarView) row(0)).getCurrentDate().getMonth());
    }

    @Test
    public void aSectorChosenAgainListsItsTypesOnceAndItsIndexIsSaved() throws Exception {
        open();
        click(R.id.filterBTN);
        select(R.id.sectorSP, 1);
        select(R.id.sectorSP, 2);
        select(R.id.sectorSP, 1);
        Spinner types = ShadowDialog.getLatestDialog().findViewById(R.id.registerSP);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < types.getCount(); i++) shown.add(types.getItemAtPosition(i));
        assertEquals(Arrays.asList("Todos", "Advertência", "Elogio"), shown);

        select(R.id.sectorSP, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.applyFilterBTN).performClick();
        idle(1000);
        // The sector at spinner position 2 is saved as index 1.
        assertEquals(1, (int) new AppPreferences(screen).getPrFilterSectorIndex());
    }
}
