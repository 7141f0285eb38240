/*
 * Drives the online diary module (module 22) through Robolectric against a server-backed fixture:
 * a list whose first child is a month calendar, followed by a counter row and one row per entry.
 * Tests move the date range with the calendar's page arrow, day taps, the left and right arrows
 * and the date-type spinner. They open an entry's dialog, toggle its read mark, apply filters and
 * switch student. Expected ranges are worked out from today with Calendar helpers, and assertRange
 * checks the range kept in AppPreferences, the counter text and the row count against the entries
 * whose day offsets in ANA fall inside the range. The fields hold the current screen, its list and
 * its preferences, and are replaced whenever show is called.
 */
package br.net.syvarex.proescol;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.ODDescAdapter;
import br.net.syvarex.proescol.Adapters.OnlineDiariesAdapter;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wide and tall enough that the calendar and every entry row are laid out, since shown() reads
 * only attached rows.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class OnlineDiaryTest extends ServerBackedTest {

    /** Days from today of Ana's agendas in the seed, one per agenda. */
    private static final int[] ANA = {-7, -1, 0, 0, 2, 9};

    /**
     * Set by open and kept so a second screen can be built from the same logged-in activity.
     */
    private MainActivity main;
    private ScreensActivity screen;
    private RecyclerView list;
    private AppPreferences prefs;

    private void open() {
        // Leaves spinners with Robolectric's default behaviour until filter turns on the
        // device-like mode.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        main = loginAs("maria", "maria123");
        // Module 22 is the online diary module.
        show(openModule(main, 22));
        idle(1000);
    }

    private void show(ScreensActivity activity) {
        screen = activity;
        list = activity.findViewById(R.id.rpRecycler);
        // A fresh preferences object on the shown activity, read by assertRange and the filter
        // checks.
        prefs = new AppPreferences(activity);
    }

    @Test
    public void diaryOfTheWeekWithMarkedDatesAndAnEntrysItemsAndAttachments() {
        open();
        // The default range is the week from Sunday to Saturday that contains today.
        Calendar sunday = weekOf(day(0));
        assertRange(ymd(sunday), ymd(plus(sunday, 6)), "Registros na semana: ");
        // "*" marks the read icon: the Português test is already read, the Frações entry is not.
        assertTrue(shown().containsAll(List.of("Frações", "Prova de Português*")));
        assertTrue(marked(day(0)));
        // ANA has no offset of +1, so tomorrow carries no dot.
        assertFalse(marked(day(1)));

        containing(list, "Frações").performClick();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of(new SimpleDateFormat("EEE, dd/MM/yyyy").format(day(0).getTime()) + " 07:30 - 08:20",
                "Tarefa: 5º ano A - Matemática", "Prof. Carlos Mendes", "Tarefa de casa", "Exercícios 1 a 10 da página 42",
                "Conteúdos:", "• Frações", "• Números decimais", "PDF", "Lista de exercícios", "Link", "Vídeo explicativo",
                "Material", "Trazer régua e compasso", "Fechar", "Lido"), texts(dialog.getWindow().getDecorView()));
        // Opening the dialog marks the entry as visualized on the server.
        assertTrue(server.agenda(1000, 7001).getVisualized());

        TextView attachment = dialog.findViewById(R.id.descTX);
        assertEquals("Lista de exercícios", attachment.getText().toString());
        // Opening an attachment starts an external view of its file and records a read keyed as
        // agenda/entry/attachment.
        attachment.performClick();
        idle(500);
        assertEquals("https://escola.example/anexos/lista1.pdf", shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(Set.of("1000/7001/1"), server.attachmentReads());
    }

    @Test
    public void arrowsCalendarAndDateTypeMoveTheRange() {
        open();
        // The calendar's next page shows the month after the one holding the week's Saturday; the
        // tap selects its first day and the range becomes that day's week, which may begin in the
        // month before.
        Calendar first = firstOfNextMonth(plus(weekOf(day(0)), 6));
        ((ViewGroup) calendar().getChildAt(0)).getChildAt(2).performClick();
        idle(500);
        Calendar start = weekOf(first);
        assertRange(ymd(start), ymd(plus(start, 6)), "Registros na semana: ");

        Calendar eighth = plus(first, 7);
        dayView(list, CalendarDay.from(eighth)).performClick();
        idle(500);
        start = weekOf(eighth);
        assertRange(ymd(start), ymd(plus(start, 6)), "Registros na semana: ");
        // In week mode each arrow moves the range by seven days; two steps left after one right
        // leave it a week before where it started.
        screen.findViewById(R.id.rightTypeDate).performClick();
        idle(500);
        assertRange(ymd(plus(start, 7)), ymd(plus(start, 13)), "Registros na semana: ");
        screen.findViewById(R.id.leftTypeDate).performClick();
        idle(500);
        screen.findViewById(R.id.leftTypeDate).performClick();
        idle(500);
        start = plus(start, -7);
        assertRange(ymd(start), ymd(plus(start, 6)), "Registros na semana: ");

        ((Spinner) screen.findViewById(R.id.dateTypeSp)).setSelection(3);
        idle(500);
        start.set(Calendar.DAY_OF_MONTH, 1);
        assertRange(ymd(start), ymd(lastOfMonth(start)), "Registros no mês: ");
        screen.findViewById(R.id.rightTypeDate).performClick();
        idle(500);
        start.add(Calendar.MONTH, 1);
        assertRange(ymd(start), ymd(lastOfMonth(start)), "Registros no mês: ");

        ((Spinner) screen.findViewById(R.id.dateTypeSp)).setSelection(0);
        idle(500);
        assertRange(ymd(day(0)), ymd(day(0)), "Registros de hoje: ");
        screen.findViewById(R.id.rightTypeDate).performClick();
        idle(500);
        // The arrow turns the spinner to "Dia" and, away from today, the counter shows the date
        // itself.
        assertEquals("Dia", ((Spinner) screen.findViewById(R.id.dateTypeSp)).getSelectedItem());
        assertRange(ymd(day(1)), ymd(day(1)), "Registros em " + new SimpleDateFormat("dd/MM/yyyy").format(day(1).getTime()) + ": ");
        screen.findViewById(R.id.leftTypeDate).performClick();
        idle(500);
        assertRange(ymd(day(0)), ymd(day(0)), "Registros em " + new SimpleDateFormat("dd/MM/yyyy").format(day(0).getTime()) + ": ");
        ((ViewGroup) calendar().getChildAt(0)).getChildAt(2).performClick();
        idle(500);
        // In day mode the calendar's next page selects the first day of the next month as the
        // single-day range.
        first = firstOfNextMonth(day(0));
        assertRange(ymd(first), ymd(first), "Registros em " + new SimpleDateFormat("dd/MM/yyyy").format(first.getTime()) + ": ");
    }

    @Test
    public void aLateDecemberWeekTurnsThePageForwardToJanuary() {
        open();
        Calendar last = Calendar.getInstance();
        last.set(calendar().getCurrentDate().getYear(), Calendar.DECEMBER, 31);
        // A December whose last week ends in January.
        while (last.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) last.add(Calendar.YEAR, 1);
        while (calendar().getCurrentDate().getYear() < last.get(Calendar.YEAR) || calendar().getCurrentDate().getMonth() < Calendar.DECEMBER) {
            ((ViewGroup) calendar().getChildAt(0)).getChildAt(2).performClick();
            idle(500);
        }
        // The week of 31 December reaches into January, so tapping it turns the calendar to
        // January of the next year before the reload answers.
        dayView(list, CalendarDay.from(last)).performClick();
        // The page the tap turns to, before the reload's answer is drawn.
        assertEquals(last.get(Calendar.YEAR) + 1, calendar().getCurrentDate().getYear());
        assertEquals(Calendar.JANUARY, calendar().getCurrentDate().getMonth());
        idle(500);
        Calendar start = weekOf(last);
        assertRange(ymd(start), ymd(plus(start, 6)), "Registros na semana: ");
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnClassTopicsAndAttachments() {
        open();
        OnlineDiariesAdapter diaries = (OnlineDiariesAdapter) list.getAdapter();
        // A single holder bound twice, as a recycled row would be, checks that the second bind
        // shows the class description even though the entry at content index 0 was given an empty
        // one.
        RecyclerView.ViewHolder card = diaries.createViewHolder(list, OnlineDiariesAdapter.ITEM_TYPE);
        diaries.content.get(0).getAgenda().setDescClass("");
        diaries.bindViewHolder(card, 2);
        diaries.bindViewHolder(card, 3);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.classDescTX).getVisibility());

        // Entries from agendas 7001 and 7003 bound one after the other into the same row: only the
        // second entry's single topic and single attachment must remain.
        ODDescAdapter items = new ODDescAdapter(screen, List.of(server.agenda(1000, 7001).getItens().get(0),
                server.agenda(1000, 7003).getItens().get(0)), null, 7001L);
        ODDescAdapter.ViewHolder row = items.createViewHolder(list, 1);
        items.bindViewHolder(row, 0);
        items.bindViewHolder(row, 1);
        ViewGroup topics = row.itemView.findViewById(R.id.topicsValueLL);
        assertEquals(1, topics.getChildCount());
        assertEquals("• Leitura", ((TextView) topics.getChildAt(0)).getText().toString());
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.attachmentsLL)).getChildCount());
    }

    @Test
    public void filtersAreKeptAsStringsUntilTheStudentChanges() {
        open();
        filter("Todos", "Português", "Lido");
        assertEquals(List.of("", "2", "true"), List.of(prefs.getODFilterType(), prefs.getOdFilterDiscipline(), prefs.getOdFilterReadStatus()));
        assertEquals(List.of("Registros com filtro: 1", "Prova de Português*"), shown());
        assertEquals("1", ((TextView) screen.findViewById(R.id.filterCountTX)).getText().toString());

        // Choosing other values replaces the earlier ones, with an empty string for each cleared
        // filter.
        filter("Tarefa", "Todas", "Todos");
        assertEquals(List.of("1", "", ""), List.of(prefs.getODFilterType(), prefs.getOdFilterDiscipline(), prefs.getOdFilterReadStatus()));
        assertEquals(List.of("Registros com filtro: 1", "Frações"), shown());

        screen.findViewById(R.id.userCustomSpinner).performClick();
        RecyclerView users = screen.findViewById(R.id.usersDrawerRecycler);
        View pedro = containing(users, "Pedro Souza");
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point, one pixel inside Pedro's row, make a tap
        // delivered through the list's touch dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            users.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pedro.getLeft() + 1, pedro.getTop() + 1, 0));
        }
        idle(500);
        // Changing the student clears every stored filter and hides the filter count.
        assertEquals(List.of("", "", ""), List.of(prefs.getODFilterType(), prefs.getOdFilterDiscipline(), prefs.getOdFilterReadStatus()));
        assertEquals(View.GONE, screen.findViewById(R.id.filterCountTX).getVisibility());
        assertTrue(shown().contains("Prova de equações"));
        assertFalse(shown().contains("Frações"));
    }

    @Test
    public void readButtonTogglesTheReadMarkBothWays() {
        open();
        // First pass marks the entry read, second marks it unread again; the button label, the
        // list's "*" and the server's flag must follow each time.
        for (boolean read : new boolean[]{true, false}) {
            containing(list, "Frações").performClick();
            idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(read ? "Lido" : "Não lido", ((TextView) dialog.findViewById(R.id.readBTN)).getText().toString());
            dialog.findViewById(R.id.readBTN).performClick();
            idle(500);
            assertFalse(dialog.isShowing());
            assertTrue(shown().contains(read ? "Frações*" : "Frações"));
            assertEquals(read, server.agenda(1000, 7001).getRead());
        }
    }

    @Test
    public void theCachedDiaryIsShownBeforeTheAnswer() {
        open();
        ((Spinner) screen.findViewById(R.id.dateTypeSp)).setSelection(3);
        idle(500);
        List<String> month = shown();

        // A second screen created and started but not yet resumed, so only cached data can be on
        // it.
        ActivityController<ScreensActivity> again = Robolectric.buildActivity(ScreensActivity.class,
                new Intent(main, ScreensActivity.class).putExtra("EXTRA_FRAGMENT", 22L)).create().start();
        // A device draws the screen before the network answers: lay it out before the answer is run.
        View content = again.get().findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(7200, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1440, 7200);
        show(again.get());
        // The cached rows are the month's entries, while the counter uses the week wording with
        // their number.
        assertEquals("Registros na semana: " + (month.size() - 1), shown().get(0));
        assertEquals(month.subList(1, month.size()), shown().subList(1, shown().size()));

        again.resume().visible();
        idle(500);
        // Once resumed and answered, the screen returns to the current week's range.
        assertRange(ymd(weekOf(day(0))), ymd(plus(weekOf(day(0)), 6)), "Registros na semana: ");
    }

    private void filter(String type, String discipline, String read) {
        // Robolectric would call a spinner's listener on every setSelection; a device does so only on a change.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            screen.findViewById(R.id.filterBTN).performClick();
            idle(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            int[] ids = {R.id.typeSP, R.id.disciplineSP, R.id.readSP};
            String[] choices = {type, discipline, read};
            for (int i = 0; i < ids.length; i++) {
                Spinner spinner = dialog.findViewById(ids[i]);
                // Selects by item text, so the same helper works whatever order a spinner lists
                // its choices in.
                for (int j = 0; j < spinner.getCount(); j++) if (choices[i].equals(spinner.getItemAtPosition(j))) spinner.setSelection(j);
                idle(100);
            }
            dialog.findViewById(R.id.applyFilterBTN).performClick();
            idle(500);
            // Reopens the dialog to check that every choice was kept, then cancels it without
            // changes.
            screen.findViewById(R.id.filterBTN).performClick();
            idle(500);
            dialog = ShadowDialog.getLatestDialog();
            for (int i = 0; i < ids.length; i++) assertEquals(choices[i], ((Spinner) dialog.findViewById(ids[i])).getSelectedItem());
            dialog.findViewById(R.id.cancelBTN).performClick();
            idle(100);
        } finally {
            // Cleared even when an assertion fails, so later tests get the default spinner
            // behaviour.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void assertRange(String from, String to, String counter) {
        // Dates are compared as "yyyy/MM/dd" strings, the format ymd produces and the preferences
        // hold.
        assertEquals(from + "-" + to, prefs.getODFilterDateInit() + "-" + prefs.getODFilterDateEnd());
        assertEquals(counter + count(from, to), shown().get(0));
        // One row per counted entry plus the counter row.
        assertEquals(count(from, to) + 1, shown().size());
    }

    /** The counter, then each entry's title, with "*" where the read mark shows. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        // Starts at 1 because child 0 is the calendar; the counter row has no readIMG and is read
        // as plain text.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View read = row.findViewById(R.id.readIMG);
            shown.add(read == null ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.titleTX)).getText() + (read.getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return shown;
    }

    private MaterialCalendarView calendar() {
        // The calendar is the list's first child, so this works only while that row is attached.
        return (MaterialCalendarView) list.getChildAt(0);
    }

    private boolean marked(Calendar day) {
        CharSequence text = dayView(calendar(), CalendarDay.from(day)).getText();
        // A day counts as marked when its text carries at least one DotSpan.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    private static TextView dayView(View view, CalendarDay day) {
        // Finds the day cell by its class's simple name and asks its date by reflection; only
        // visible cells count, so cells of neighbouring months can be skipped.
        if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
            try {
                java.lang.reflect.Method date = view.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (day.equals(date.invoke(view))) return (TextView) view;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Depth-first search of the view tree; the first visible cell with the date wins, and null
        // means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = dayView(((ViewGroup) view).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    /** The child of the given view that shows this text. */
    private static View containing(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A TextView must match the text exactly; any other view matches when the text appears
            // among its descendants' texts.
            if (child instanceof TextView ? text.equals(((TextView) child).getText().toString()) : texts(child).contains(text)) return child;
        }
        throw new AssertionError("Not shown: " + text);
    }

    private static int count(String from, String to) {
        int n = 0;
        // The zero-padded "yyyy/MM/dd" strings order like dates, so string comparison checks the
        // range; a range of today alone counts offsets 0 and 0, giving 2.
        for (int offset : ANA) if (ymd(day(offset)).compareTo(from) >= 0 && ymd(day(offset)).compareTo(to) <= 0) n++;
        return n;
    }

    private static Calendar day(int offset) {
        return plus(Calendar.getInstance(), offset);
    }

    private static Calendar weekOf(Calendar day) {
        // Steps back to Sunday: a Wednesday (DAY_OF_WEEK 4) moves by 1 - 4 = -3 days; a Sunday
        // stays put.
        return plus(day, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
    }

    private static Calendar plus(Calendar from, int days) {
        // Works on a clone so the caller's Calendar is never changed.
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static Calendar firstOfNextMonth(Calendar from) {
        // From the 17th, plus(-16) gives the 1st, then the month moves forward by one.
        Calendar c = plus(from, 1 - from.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.MONTH, 1);
        return c;
    }

    private static Calendar lastOfMonth(Calendar from) {
        // Adds the days left in the month: 10 February of a leap year gives 29 - 10 = 19 days,
        // landing on the 29th.
        return plus(from, from.getActualMaximum(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH));
    }

    private static String ymd(Calendar c) {
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    @Test
    public void weekArrowsAcrossTheYearMoveTheCalendarRangeByAMonth() throws Exception {
        open();
        do {
            ((ViewGroup) calendar().getChildAt(0)).getChildAt(2).performClick();
            idle(500);
        } while (calendar().getCurrentDate().getMonth() != Calendar.DECEMBER);
        // Holds the next year followed by "-", the prefix of the expected query dates; its first
        // four characters are the year alone.
        String next = (calendar().getCurrentDate().getYear() + 1) + "-";
        List<HttpUrl> sent = new ArrayList<>();
        // Records each request's URL before passing it on, so the last diary request's query can
        // be read.
        Interceptor seen = chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        };
        // Presses the week arrow until the stored range ends in the next year; the recorder is set
        // again before each press.
        while (!prefs.getODFilterDateEnd().startsWith(next.substring(0, 4))) {
            AppCalls.next(screen, "/DiarioOnLine/", seen);
            screen.findViewById(R.id.rightTypeDate).performClick();
            idle(500);
        }
        // The last request's calendar end date is in February of the next year while the calendar
        // shows January.
        assertEquals(next + "02-14", sent.get(sent.size() - 1).queryParameter("DataFinCalendario"));
        assertEquals(Calendar.JANUARY, calendar().getCurrentDate().getMonth());
        AppCalls.next(screen, "/DiarioOnLine/", seen);
        screen.findViewById(R.id.leftTypeDate).performClick();
        idle(500);
        // One week back, the end date sent moves back by one month to January.
        assertEquals(next + "01-14", sent.get(sent.size() - 1).queryParameter("DataFinCalendario"));
    }
}
