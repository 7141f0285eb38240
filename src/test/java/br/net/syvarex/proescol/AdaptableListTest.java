/*
 * Drives the module screens 103 and 104, each of which opens an AdaptableListFragment of cards,
 * against the test server. It checks the cards, the item dialog a tap opens, the content button,
 * and the entries the server's list log gains for each action. Each test logs in, opens a module
 * and lets the looper run, then taps rows through openItem and reads the dialog Robolectric
 * recorded last. Expected dates come from day(), so they match only while the served dates are
 * offsets from the same day.
 */
package br.net.syvarex.proescol;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.net.syvarex.proescol.fragments.AdaptableListFragment;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdaptableListTest extends ServerBackedTest {

    /**
     * Formats today moved by offset days as dd/MM/yyyy, the pattern the cards and dialogs show;
     * day(0) is today and day(-30) is thirty days back.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Scrolls first so the holder at that position is bound. findViewHolderForAdapterPosition
     * returns null for an unbound position, and the click would then throw NullPointerException.
     */
    private static Dialog openItem(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        idle(100);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void partnersListOpensItemAndContentAndLogsEachAction() {
        ScreensActivity screen = openModule(loginAs("maria", "maria123"), 103);
        idle(100);
        assertTrue(screen.currentFragment instanceof AdaptableListFragment);
        assertEquals("Parceiros", text(screen.getWindow().getDecorView(), R.id.screenTitleTX));
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        View card = recycler.getChildAt(0);
        assertEquals("Livraria Central", text(card, R.id.titleTX));
        assertEquals(day(-30) + " 00:00", text(card, R.id.expirationTX));
        assertEquals("10% de desconto em livros", text(card, R.id.resumeTX));
        // Opening the list alone logs one entry, and it ends in the module code 103.
        assertEquals(List.of("1/1000/103"), server.listLog());

        // Opening item 0 logs a second entry ending in 1031.
        Dialog dialog = openItem(recycler, 0);
        assertTrue(dialog.isShowing());
        assertEquals("Livraria Central", text(dialog.getWindow().getDecorView(), R.id.titleTX));
        assertEquals("Apresente a carteirinha da escola e ganhe 10% de desconto.", text(dialog.getWindow().getDecorView(), R.id.completeText));
        // The card shows a date thirty days back with a time, but the dialog shows a date sixty
        // days ahead after "Válido até", so one item carries two dates.
        assertEquals("Válido até " + day(60), text(dialog.getWindow().getDecorView(), R.id.expirationTX));
        assertTrue(dialog.findViewById(R.id.image).isShown());
        assertEquals(List.of("1/1000/103", "2/1000/1031"), server.listLog());

        TextView content = dialog.findViewById(R.id.seeContentBTN);
        assertEquals("Visitar site", content.getText().toString());
        // The button starts an ACTION_VIEW intent for the item's link and logs a third entry with
        // the same item code, so listing, opening and visiting each log once.
        content.performClick();
        idle(100);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://livraria.example", browser.getDataString());
        assertEquals(List.of("1/1000/103", "2/1000/1031", "3/1000/1031"), server.listLog());
    }

    @Test
    public void itemDialogFollowsDatesLinkAndImageOfEachItem() {
        MainActivity main = loginAs("maria", "maria123");
        ScreensActivity screen = openModule(main, 103);
        idle(100);
        Dialog dialog = openItem((RecyclerView) screen.findViewById(R.id.recycler), 1);
        // Item 1 uses the other wording, "Válido a partir de", with a date five days ahead.
        assertEquals("Válido a partir de " + day(5), text(dialog.getWindow().getDecorView(), R.id.expirationTX));
        dialog.findViewById(R.id.cancelBTN).performClick();
        idle(100);
        assertFalse(dialog.isShowing());

        // Reuses the same main activity, so the entries for module 104 follow those for 103 in one
        // log.
        screen = openModule(main, 104);
        idle(100);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // In module 104 the first card hides its expiration field.
        assertFalse(recycler.getChildAt(0).findViewById(R.id.expirationTX).isShown());
        dialog = openItem(recycler, 2);
        assertEquals("Calendário de provas", text(dialog.getWindow().getDecorView(), R.id.titleTX));
        assertFalse(dialog.findViewById(R.id.expirationTX).isShown());
        // Item 2 has neither a date nor an image, and its button falls back to R.string.see
        // instead of a label of its own.
        assertFalse(dialog.findViewById(R.id.image).isShown());
        assertEquals(screen.getString(R.string.see), text(dialog.getWindow().getDecorView(), R.id.seeContentBTN));
        // Four entries: the list and item 1 of 103, then the list and item 2 of 104. Cancelling
        // the dialog logs nothing.
        assertEquals(List.of("1/1000/103", "2/1000/1032", "1/1000/104", "2/1000/1043"), server.listLog());
    }

    @Test
    public void aListAnsweredWithoutDataShowsNoItems() throws Exception {
        MainActivity main = loginAs("maria", "maria123");
        // Empties the Dados array of the next answer whose path contains /Lista/ and leaves the
        // rest of the envelope as served.
        AppCalls.next(main, "/Lista/", AppCalls.edited(body -> body.add("Dados", new JsonArray())));
        ScreensActivity screen = openModule(main, 103);
        idle(100);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler)).getChildCount());
        assertFalse(screen.findViewById(R.id.progressBar).isShown());
        // With no data nothing is logged, not even the list entry the other tests see on opening.
        assertTrue(server.listLog().isEmpty());
    }
}
