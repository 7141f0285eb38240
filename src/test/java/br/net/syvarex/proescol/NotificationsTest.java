/*
 * Drives the notifications module through Robolectric against a server-backed fixture, checking
 * both what the screens show and what the fixture records (reading, exclusion and conclusion
 * dates, saved answers). Tests log in, open module 101 and read the three pager tabs: unread, read
 * and expired. Helpers stand in for device timing and touch: frames advances the clock in 16 ms
 * steps, and open and back drive the lifecycle callbacks in device order, so the screen underneath
 * pauses, stops and later restarts as it would on a phone. Cards are found by their title text,
 * and questionnaire screens are stepped with the next button.
 */
package br.net.syvarex.proescol;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.NotificationsAdapter;
import br.net.syvarex.proescol.Enums.NotificationsFilters;
import br.net.syvarex.proescol.Models.Answer;
import br.net.syvarex.proescol.Models.NotificationItem;
import br.net.syvarex.proescol.Models.NotificationsMapping;
import br.net.syvarex.proescol.Models.QuestionConcept;
import br.net.syvarex.proescol.Models.QuestionsMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.mActivities.GalleryVisualizerActivity;
import br.net.syvarex.proescol.mActivities.MainActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;
import br.net.syvarex.proescol.scrollgalleryview.VideoPlayerActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, the gallery viewer and questionnaires. A tall screen shows every card. */
@Config(qualifiers = "h3000dp")
public class NotificationsTest extends ServerBackedTest {

    /**
     * The questionnaire's title, used in several tabs and at times more than once in the same
     * list.
     */
    private static final String SURVEY = "Pesquisa de satisfação";

    /** Lets time pass frame by frame, so animations and the snackbar's timer run. */
    private static void frames(int millis) {
        // One step per 16 ms frame, rounding up: frames(500) runs 32 steps (0, 16, …, 496), so 512
        // ms pass; frames(0) runs none.
        for (int i = 0; i < millis; i += 16) idle(16);
    }

    private static ScreensActivity notifications() {
        // Module 101 is the notifications module; the one-second idle lets the first list loads
        // finish before a test reads the tabs.
        ScreensActivity screen = openModule(loginAs("maria", "maria123"), 101);
        idle(1000);
        return screen;
    }

    /** Selects a tab and returns its list page. */
    private static View tab(Activity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        // Waits out the page change so the selected fragment's view is laid out before it is read.
        frames(500);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static List<String> titles(View page) {
        // Only attached rows are read, so this relies on the tall h3000dp configuration to keep
        // every card laid out; rows without a titleTX are skipped.
        RecyclerView recycler = page.findViewById(R.id.recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.titleTX);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static View card(View page, String title) {
        RecyclerView recycler = page.findViewById(R.id.recycler);
        // The loop has no bound: when no card has the title, getChildAt returns null past the end
        // and findViewById throws, failing the test there.
        for (int i = 0; ; i++) {
            View card = recycler.getChildAt(i);
            TextView titleTX = card.findViewById(R.id.titleTX);
            if (titleTX != null && titleTX.getText().toString().equals(title)) return card;
        }
    }

    private static boolean shown(View root, int id) {
        // isShown is true only if the view and all its ancestors are visible, so a card hidden as
        // a whole also counts as not shown.
        return root.findViewById(id).isShown();
    }

    private static void delete(View card) {
        card.findViewById(R.id.moreIMGBTN).performClick();
        idle(100);
        // The card's overflow button opens a popup list; its first entry is the one tapped here,
        // and the following steps treat that tap as a delete.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(100);
    }

    private static Instrumentation android() {
        return InstrumentationRegistry.getInstrumentation();
    }

    /** Taps a button that opens another screen; the current one pauses and stops as on a device. */
    private static <T extends Activity> T open(Activity from, View button, Class<T> type) {
        // The click posts the start of the new activity; pausing the old screen before fetching
        // the new one and stopping it only after the new one has loaded follows Android's order
        // when one activity covers another.
        button.performClick();
        idle(100);
        android().callActivityOnPause(from);
        T to = next(from, type);
        idle(1000);
        android().callActivityOnStop(from);
        return to;
    }

    /** Leaves a screen (Back or its own finish()) and returns to the one below. */
    private static void back(Activity from, Activity to) {
        // Resumes the lower screen before stopping and destroying the top one, so code that
        // reloads lists in onRestart or onResume sees the top screen still alive.
        android().callActivityOnPause(from);
        android().callActivityOnRestart(to);
        android().callActivityOnStart(to);
        android().callActivityOnResume(to);
        idle(1000);
        android().callActivityOnStop(from);
        android().callActivityOnDestroy(from);
    }

    private static void next(Activity answers) {
        // The same button advances to the next question and, on the last one, concludes the
        // questionnaire.
        answers.findViewById(R.id.nextBTN).performClick();
        idle(500);
    }

    private static View option(Activity answers, int group, int index) {
        // index is the child's position in the group: a RadioButton inside answerRG, a CheckBox
        // inside checkBoxesLL.
        return ((ViewGroup) answers.findViewById(group)).getChildAt(index);
    }

    private static List<Long> chosen(Answer answer) {
        List<Long> codes = new ArrayList<>();
        // Codes are kept in the answer's own order, so the result can be compared with lists such
        // as [30112].
        for (QuestionConcept c : answer.getAnswers()) codes.add(c.getCode());
        return codes;
    }

    @Test
    public void tabsListTheServersNotificationsOfEveryKindAndSearchFilters() {
        ScreensActivity screen = notifications();
        assertEquals("Avisos", text(screen, R.id.screenTitleTX));
        // Opening the list leaves no unseen notifications counted for this user.
        assertEquals(0, (int) screen.getAppPreferences().getQtdUnreadNotifications());

        View unread = tab(screen, 0);
        // The unread order is the order the fixture returns; the survey card sits among the
        // ordinary ones.
        assertEquals(asList("Festa junina", "Apresentação de teatro", "Mostra de ciências", SURVEY,
                "Avaliação das atividades", "Reunião de pais"), titles(unread));
        View images = card(unread, "Festa junina");
        assertEquals("Fotos do evento", text(images, R.id.topMessageTX));
        // The Festa junina card has six pictures (the gallery test sees six): four thumbnails are
        // shown and the overflow label counts the other two as "2+".
        assertTrue(shown(images, R.id.galleryImage4IMG));
        assertEquals("2+", text(images, R.id.moreQtdTX));
        assertTrue(shown(card(unread, "Apresentação de teatro"), R.id.videoThumbnailIMG));
        // Tapping this card's gallery area starts an external view of its YouTube link instead of
        // the in-app gallery.
        card(unread, "Mostra de ciências").findViewById(R.id.galleryRL).performClick();
        assertEquals("https://www.youtube.com/watch?v=mostra2024ab", shadowOf(screen).getNextStartedActivity().getDataString());
        View plain = card(unread, "Reunião de pais");
        assertEquals("Reunião de pais e mestres na sexta-feira, às 19h, no auditório.", text(plain, R.id.messageTX));
        // A plain unread card offers only the left "Lido" toggle, while a survey offers only the
        // right "Responder" button.
        assertEquals("Lido", text(plain, R.id.leftButton));
        assertFalse(shown(plain, R.id.rightButton));
        View survey = card(unread, SURVEY);
        assertEquals("Responder", text(survey, R.id.rightButton));
        assertFalse(shown(survey, R.id.leftButton));

        View read = tab(screen, 1);
        assertEquals(asList("Calendário escolar", "Novo parquinho", SURVEY), titles(read));
        View link = card(read, "Calendário escolar");
        assertEquals("Não lido", text(link, R.id.leftButton));
        link.findViewById(R.id.rightButton).performClick();
        assertEquals("https://escola.example/calendario", shadowOf(screen).getNextStartedActivity().getDataString());
        // An answered survey in the read tab offers "Reabrir" instead.
        assertEquals("Reabrir", text(card(read, SURVEY), R.id.rightButton));

        View expired = tab(screen, 2);
        assertEquals(asList("Inscrições do coral", "Rematrícula"), titles(expired));
        assertEquals("Expirado", text(card(expired, "Rematrícula"), R.id.expirationTX));
        // Expired cards have no read toggle.
        assertFalse(shown(card(expired, "Rematrícula"), R.id.leftButton));

        unread = tab(screen, 0);
        EditText search = unread.findViewById(R.id.searchEDTX);
        // The search ignores case and also looks at the message body: "AUDITÓRIO" matches only the
        // word "auditório" in the meeting's message, not any title.
        search.setText("AUDITÓRIO");
        idle(600);
        assertEquals(asList("Reunião de pais"), titles(unread));
        // Clearing the search brings back all six unread cards.
        search.setText("");
        idle(600);
        assertEquals(6, titles(unread).size());
    }

    @Test
    public void aCardExpiringLaterTodayCountsItsHours() {
        ScreensActivity screen = notifications();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        RecyclerView recycler = tab(screen, 0).findViewById(R.id.recycler);
        NotificationItem meeting = server.notification(10);
        // Sets the expiry to the last millisecond of today, so the label counts hours rather than
        // days.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        meeting.setExpirationDate(end.getTime());
        // An adapter built directly around notification 10 alone, using the unread filter and the
        // first tab's fragment.
        NotificationsAdapter adapter = new NotificationsAdapter(screen, new ArrayList<>(asList(meeting)),
                ((FragmentPagerAdapter) pager.getAdapter()).getItem(0), NotificationsFilters.UNREAD_LIST.description(), null);
        // Creating the holder and binding it both use position 1, so the holder's view type
        // matches the row it binds.
        NotificationsAdapter.ViewHolder card = adapter.createViewHolder(recycler, adapter.getItemViewType(1));
        // Whole hours left, truncated: at 14:20 the gap is 9 h 39 min, so the label reads "Expira
        // em 9 horas"; a count of 1 or 0 takes the singular "hora".
        long hours = (end.getTimeInMillis() - System.currentTimeMillis()) / 3600000;
        adapter.bindViewHolder(card, 1);
        assertEquals("Expira em " + hours + (hours > 1 ? " horas" : " hora"), text(card.itemView, R.id.expirationTX));
    }

    @Test
    public void readTogglesGoToTheServerAndTheOtherTabReloads() {
        ScreensActivity screen = notifications();
        AppPreferences preferences = screen.getAppPreferences();
        View unread = tab(screen, 0);
        // "Lido" is sent to the server at once; the card leaves the unread list and a preference
        // asks the read tab to reload.
        card(unread, "Reunião de pais").findViewById(R.id.leftButton).performClick();
        idle(500);
        assertNotNull(server.notification(10).getReadingDate());
        assertFalse(titles(unread).contains("Reunião de pais"));
        assertTrue(preferences.shouldReloadReadNotifications());

        View read = tab(screen, 1);
        // The reload triggered by that flag appends the newly read card at the end, and reading
        // the tab clears the flag.
        assertEquals(asList("Calendário escolar", "Novo parquinho", SURVEY, "Reunião de pais"), titles(read));
        assertFalse(preferences.shouldReloadReadNotifications());
        // "Não lido" clears the server's reading date and returns the card to the unread tab.
        card(read, "Calendário escolar").findViewById(R.id.leftButton).performClick();
        idle(500);
        assertNull(server.notification(4).getReadingDate());
        assertTrue(titles(tab(screen, 0)).contains("Calendário escolar"));

        // Reopening an answered questionnaire makes it unread and opens it at its first question.
        read = tab(screen, 1);
        // The right button of an answered survey reopens it: the server clears both its conclusion
        // and its reading date.
        ScreensActivity answers = open(screen, card(read, SURVEY).findViewById(R.id.rightButton), ScreensActivity.class);
        assertNull(server.notification(9).getPEConclusionDate());
        assertNull(server.notification(9).getReadingDate());
        assertFalse(titles(read).contains(SURVEY));
        assertEquals("1/4", text(answers, R.id.progressTX));
        // The earlier answer is preselected on the first question.
        assertTrue(((RadioButton) option(answers, R.id.answerRG, 1)).isChecked());
    }

    @Test
    public void aGroupsScreenListsItsNotificationsAndDeletesFollowTheUnreadCount() {
        MainActivity main = loginAs("maria", "maria123");
        // The mapped card's highlight keeps animating; frames then run only as time passes.
        ShadowChoreographer.setPaused(true);
        // A screen mapping, as a notification tap would deliver, opening the notifications of one
        // group with one card to highlight.
        main.redirectIfNeeded(new Gson().<ScreenMapping>fromJson("{\"idTela\":7,\"content\":{\"codRecado\":510,\"codSetor\":2}}",
                new TypeToken<ScreenMapping<NotificationsMapping>>() {}.getType()));
        ScreensActivity screen = next(main, ScreensActivity.class);
        frames(1000);
        assertEquals("Coordenação", text(screen, R.id.screenTitleTX));
        // The unseen ones of the other groups: Secretaria's three.
        assertEquals(3, (int) screen.getAppPreferences().getQtdUnreadNotifications());
        assertEquals(asList(SURVEY), titles(tab(screen, 1)));
        assertEquals(asList(), titles(tab(screen, 2)));
        View unread = tab(screen, 0);
        assertEquals(asList(SURVEY, "Avaliação das atividades", "Reunião de pais"), titles(unread));

        // The card leaves the list at once, but nothing is sent yet.
        delete(card(unread, "Reunião de pais"));
        assertEquals(asList(SURVEY, "Avaliação das atividades"), titles(unread));
        // Undo on the snackbar puts the card back, and once its time has passed the server still
        // has no exclusion date.
        screen.findViewById(R.id.snackbar_action).performClick();
        frames(4000);
        assertEquals(3, titles(unread).size());
        assertNull(server.notification(10).getExclusionDate());

        delete(card(unread, "Reunião de pais"));
        // Without undo, the delete reaches the server only after the snackbar's time runs out.
        frames(4000);
        assertNotNull(server.notification(10).getExclusionDate());
        assertEquals(asList(SURVEY, "Avaliação das atividades"), titles(unread));
        // After the deletion the screen's message badge is visible and shows 2.
        assertTrue(shown(screen.getWindow().getDecorView(), R.id.messagesCountTX));
        assertEquals("2", text(screen, R.id.messagesCountTX));
    }

    @Test
    public void theGalleryOpensOnTheTappedPictureAndPagesThroughTheCard() {
        ScreensActivity screen = notifications();
        View images = card(tab(screen, 0), "Festa junina");
        // Opens the gallery twice, from the third thumbnail (index 2) and the first (index 0),
        // checking the gallery starts on the tapped picture each time.
        for (int picture : new int[]{2, 0}) {
            images.findViewById(picture == 2 ? R.id.galleryImage3IMG : R.id.galleryImage1IMG).performClick();
            idle(100);
            GalleryVisualizerActivity gallery = next(screen, GalleryVisualizerActivity.class);
            idle(500);
            // The intent carries every picture of the card, not only the thumbnails shown: the
            // sixth URL is at index 5.
            assertEquals("https://escola.example/galeria/festa6.jpg", gallery.getIntent().getStringArrayListExtra("IMAGE_LIST").get(5));
            ViewPager pager = (ViewPager) ((ViewGroup) gallery.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
            assertEquals(6, pager.getAdapter().getCount());
            assertEquals(picture, pager.getCurrentItem());
            // Pages forward by one to check the viewer moves through the card's pictures.
            pager.setCurrentItem(picture + 1);
            idle(1000);
            assertEquals(picture + 1, pager.getCurrentItem());
        }

        card(tab(screen, 0), "Apresentação de teatro").findViewById(R.id.videoThumbnailIMG).performClick();
        idle(100);
        VideoPlayerActivity player = next(screen, VideoPlayerActivity.class);
        // The video thumbnail starts the player with the video's URL as an extra.
        assertEquals("https://escola.example/videos/teatro.mp4", player.getIntent().getStringExtra("url"));
    }

    @Test
    public void aQuestionnaireIsAnsweredQuestionByQuestionAndConcluded() {
        ScreensActivity screen = notifications();
        ScreensActivity answers = open(screen, card(tab(screen, 0), SURVEY).findViewById(R.id.rightButton), ScreensActivity.class);
        assertEquals("1/4", text(answers, R.id.progressTX));
        assertEquals("Estrutura da escola", text(answers, R.id.askTitleTX));
        assertEquals("Como você avalia a estrutura da escola?", text(answers, R.id.askBodyTX));
        // Pressing next with no option chosen shows the single-answer validation message and stays
        // on question 1.
        next(answers);
        assertEquals(answers.getString(R.string.unique_answer_validation_error), text(answers, R.id.snackbar_text));
        assertEquals("1/4", text(answers, R.id.progressTX));
        option(answers, R.id.answerRG, 1).performClick();
        next(answers);
        assertEquals("Quais espaços sua família mais usa?", text(answers, R.id.askBodyTX));
        option(answers, R.id.checkBoxesLL, 1).performClick();
        next(answers);
        assertEquals("3/4", text(answers, R.id.progressTX));
        assertEquals("Comentários", text(answers, R.id.askTitleTX));
        // Going back from question 3 keeps the checkbox chosen on question 2.
        answers.findViewById(R.id.previousBTN).performClick();
        idle(500);
        assertTrue(((CheckBox) option(answers, R.id.checkBoxesLL, 1)).isChecked());
        next(answers);
        next(answers);
        // Back on question 4 of 4, the next button reads "Concluir".
        assertEquals("Concluir", text(answers, R.id.nextBTN));

        // An empty mandatory text that may be passed by is refused when concluding.
        next(answers);
        // The conclusion is refused while the mandatory text is empty, but the answers to the
        // first two questions are already saved on the server.
        assertNull(server.notification(7).getPEConclusionDate());
        assertEquals(2, server.answers(7).size());
        assertTrue(shown(answers.getWindow().getDecorView(), R.id.openAnswerEDTX));
        assertEquals("Deixe um comentário para a coordenação.", text(answers, R.id.askBodyTX));
        ((EditText) answers.findViewById(R.id.openAnswerEDTX)).setText("Mais passeios");
        // With the text filled in, the conclusion succeeds and a confirmation dialog appears.
        next(answers);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Suas respostas foram registradas.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog finishes the questionnaire screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(answers.isFinishing());
        assertNotNull(server.notification(7).getPEConclusionDate());
        assertNotNull(server.notification(7).getReadingDate());
        // Expected choices: option 1 of question 3011 has code 30112 and option 1 of question 3012
        // has code 30122; 3014 carries the free text.
        for (Answer answer : server.answers(7)) {
            if (answer.getQuestionCode() == 3014) assertEquals("Mais passeios", answer.getAnswers().get(0).getOpenAnswer());
            else assertEquals(answer.getQuestionCode() == 3011 ? asList(30112L) : asList(30122L), chosen(answer));
        }

        back(answers, screen);
        List<String> unread = asList("Festa junina", "Apresentação de teatro", "Mostra de ciências", "Avaliação das atividades", "Reunião de pais");
        assertEquals(unread, titles(tab(screen, 0)));
        // A pause and resume must not bring the answered survey back into the unread list.
        android().callActivityOnPause(screen);
        android().callActivityOnResume(screen);
        idle(500);
        assertEquals(unread, titles(tab(screen, 0)));
        // The read tab now lists the survey twice: the earlier answered one and this one.
        assertEquals(asList("Calendário escolar", "Novo parquinho", SURVEY, SURVEY), titles(tab(screen, 1)));
    }

    @Test
    public void answersAreKeptWhenLeavingAndTheQuestionnaireResumesAfterThem() {
        ScreensActivity screen = notifications();
        ScreensActivity answers = open(screen, card(tab(screen, 0), SURVEY).findViewById(R.id.rightButton), ScreensActivity.class);
        option(answers, R.id.answerRG, 1).performClick();
        next(answers);
        option(answers, R.id.checkBoxesLL, 1).performClick();
        // Leaving mid-way keeps what was saved by each next press; the checkbox ticked without
        // pressing next is also kept, making two answers without a conclusion.
        back(answers, screen);
        assertEquals(2, server.answers(7).size());
        assertNull(server.notification(7).getPEConclusionDate());

        answers = open(screen, card(tab(screen, 0), SURVEY).findViewById(R.id.rightButton), ScreensActivity.class);
        // Reopening resumes at the first question after the saved answers, 3 of 4.
        assertEquals("3/4", text(answers, R.id.progressTX));
        answers.findViewById(R.id.previousBTN).performClick();
        idle(500);
        assertTrue(((CheckBox) option(answers, R.id.checkBoxesLL, 1)).isChecked());
        // Only the saved choice is restored; the other box stays unticked.
        assertFalse(((CheckBox) option(answers, R.id.checkBoxesLL, 0)).isChecked());
        answers.findViewById(R.id.previousBTN).performClick();
        idle(500);
        assertEquals("1/4", text(answers, R.id.progressTX));
        assertTrue(((RadioButton) option(answers, R.id.answerRG, 1)).isChecked());
    }

    @Test
    public void aQuestionnaireMappingOpensTheQuestionnaireFromTheLists() {
        MainActivity main = loginAs("maria", "maria123");
        // A questionnaire mapping passed to the notifications screen through the CONTENT extra.
        ScreenMapping mapping = new Gson().fromJson("{\"idTela\":5,\"content\":{\"CodAplicacaoPE\":301,\"CodSequencial\":7}}",
                new TypeToken<ScreenMapping<QuestionsMapping>>() {}.getType());
        ScreensActivity screen = Robolectric.buildActivity(ScreensActivity.class,
                new Intent(main, ScreensActivity.class).putExtra("EXTRA_FRAGMENT", 101L).putExtra("CONTENT", mapping)).setup().get();
        frames(1000);
        Intent answers = shadowOf(screen).getNextStartedActivity();
        // The notifications screen starts another screen for the questionnaire (fragment 888)
        // while still loading its own six unread cards.
        assertEquals(888L, answers.getLongExtra("EXTRA_FRAGMENT", 0));
        assertEquals(6, titles(tab(screen, 0)).size());
    }

    @Test
    public void aFailedSendOrConclusionLeavesTheButtonsToTryAgain() throws Exception {
        ScreensActivity screen = notifications();
        ScreensActivity answers = open(screen, card(tab(screen, 0), SURVEY).findViewById(R.id.rightButton), ScreensActivity.class);
        option(answers, R.id.answerRG, 1).performClick();
        next(answers);
        next(answers);
        next(answers);
        ((EditText) answers.findViewById(R.id.openAnswerEDTX)).setText("Mais passeios");
        // Sends the answers with the next press while the answer request is set to come back with
        // status 0.
        AppCalls.next(answers, "/Pesquisa/Resposta", AppCalls.status(0));
        next(answers);
        AppCalls.next(answers, "/Pesquisa/Conclusao/", AppCalls.status(500));
        // Another press after the failed send, this time with the conclusion request set to fail
        // with status 500; the questionnaire stays unconcluded.
        next(answers);
        assertNull(server.notification(7).getPEConclusionDate());
        // The buttons still work after both failures, and a last press concludes the
        // questionnaire.
        next(answers);
        assertNotNull(server.notification(7).getPEConclusionDate());
    }
}
