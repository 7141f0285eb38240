/*
 * Loads a questionnaire from a remote API, walks the user through its questions one at a time
 * across question groups, and posts the collected answers. getQuestionary fetches the groups,
 * picks a starting question (resuming after the last answered one unless the questionnaire is
 * being reopened) and calls configScreenForQuestion. configScreenForQuestion rebuilds the input
 * widgets for the question's type and rewires the previous and next buttons. Button clicks copy
 * the on-screen input into the answers list through addAnswer, then move the cursor with
 * goToNextQuestion or goToPrevious. On the last question, sendAnswers posts getAnswersToSend and
 * then sendConclusionStatus, which either ends the activity or jumps back to an unanswered
 * question. currentGroup, currentGroupIndex, currentQuestion, currentQuestionIndex and the 1-based
 * countOrder must always move together, and onPause posts answers in the background until the
 * conclusion succeeds.
 */
package br.net.syvarex.proescol.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.Enums.QuestionTypes;
import br.net.syvarex.proescol.Models.Answer;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.Question;
import br.net.syvarex.proescol.Models.QuestionConcept;
import br.net.syvarex.proescol.Models.QuestionGroup;
import br.net.syvarex.proescol.Models.QuestionaryConclusionResponse;
import br.net.syvarex.proescol.Models.QuestionaryResponse;
import br.net.syvarex.proescol.Models.QuestionsMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.Utils.GeneralUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One questionnaire screen; the newInstance factories must be used so that the mapping is in the
 * arguments before onCreateView reads it and starts the load.
 */
public class QuestionsFragment extends BaseFragment {

    /**
     * Every validation message and every network error in the callbacks is shown as a snackbar
     * anchored to this root.
     */
    @BindView(br.net.syvarex.portinari.R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;

    /**
     * Shows the description of the current group, while askBodyTX shows the current question's
     * body text.
     */
    @BindView(R.id.askTitleTX)
    TextView askTitleTX;

    @BindView(R.id.askBodyTX)
    TextView askBodyTX;

    /**
     * Its click listener and tint are replaced by preparePreviousButton on every render, and it is
     * cleared while answers are being sent.
     */
    @BindView(R.id.previousBTN)
    Button previousBTN;

    /**
     * Holds one RadioButton per concept of a unique question; each button's view id is the
     * concept's position, which optionsUnique maps back to the concept.
     */
    @BindView(R.id.answerRG)
    RadioGroup answerRG;

    /**
     * Holds one CheckBox per concept of a multiple question; each box's view id is the concept's
     * position, looked up in answersMultiple.
     */
    @BindView(R.id.checkBoxesLL)
    LinearLayout checkBoxesLL;

    /**
     * Its label and listener are set by prepareNextButton; sendAnswers removes the listener while
     * a request is running.
     */
    @BindView(R.id.nextBTN)
    Button nextBTN;

    /**
     * Shows the integer percentage of countOrder over numberOfQuestions, and progressTX shows the
     * same position as "countOrder/total".
     */
    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.progressTX)
    TextView progressTX;

    /**
     * Hidden after the questionnaire load finishes either way, shown again by sendAnswers and
     * hidden when the send or conclusion request ends.
     */
    @BindView(R.id.centerProgressBar)
    ProgressBar centerProgressBar;

    /**
     * The free-text input for open questions; it is emptied and hidden by clearFields before each
     * render.
     */
    @BindView(R.id.openAnswerEDTX)
    EditText openAnswerEDTX;

    /**
     * Filled by the load response and null until then, so every navigation and payload method
     * depends on the load having succeeded first.
     */
    private List<QuestionGroup> groups;
    /**
     * Stays null until the load succeeds, which is how synchronizeAnswers knows there is nothing
     * to capture or post.
     */
    private Question currentQuestion;
    /**
     * The total question count across all groups, summed once after the load; it is the divisor
     * for the progress bar and the value countOrder must reach for the last question.
     */
    private Integer numberOfQuestions = 0;
    /**
     * The 1-based position of the current question in the flattened questionnaire, counted across
     * group boundaries; it starts at 1 for the first question of the first group.
     */
    private Integer countOrder = 1;

    /**
     * Maps radio button ids (0, 1, 2...) to the concepts of the current unique question; it is
     * rebuilt for each unique question shown.
     */
    private Map<Integer, QuestionConcept> optionsUnique;
    /**
     * Maps checkbox ids to the concepts of the current multiple question; configScreenForQuestion
     * nulls it on every render and rebuilds it only for multiple questions.
     */
    private Map<Integer, QuestionConcept> answersMultiple;

    private ScreenMapping<QuestionsMapping> mapping;
    /**
     * Answers recorded locally in this session; addAnswer keeps at most one entry per question
     * code and appends the newest one at the end.
     */
    private List<Answer> answers = new ArrayList<>();

    private QuestionGroup currentGroup;
    /**
     * Index of currentGroup in groups, while currentQuestionIndex is the index of currentQuestion
     * inside currentGroup.
     */
    private Integer currentGroupIndex;
    private Integer currentQuestionIndex;
    /**
     * Set only after the server accepts the conclusion, so that onPause stops re-posting answers
     * once the questionnaire is closed.
     */
    private boolean answersHasBeenSent = false;
    /**
     * When true, the load skips the resume scan and the screen opens on the very first question.
     */
    private boolean isReopeningQuestionnaire = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // Reads the mapping stored under the "content" key by newInstance; it supplies the
            // application and sequence codes for every request below.
            mapping = (ScreenMapping<QuestionsMapping>) getArguments().get("content");
            // The flag defaults to false, which is what the one-argument newInstance relies on,
            // since it never writes this key.
            isReopeningQuestionnaire = getArguments().getBoolean("isReopeningQuestionnaire", false);
        }
        // A new load starts each time the view is created, and nothing is drawn until its callback
        // arrives.
        getQuestionary();
        return view;
    }

    public static QuestionsFragment newInstance(ScreenMapping<QuestionsMapping> mapping) {
        // Stores only the mapping, so the resulting fragment resumes after the last answered
        // question.
        QuestionsFragment f = new QuestionsFragment();
        Bundle b = new Bundle();
        b.putSerializable("content", mapping);
        f.setArguments(b);
        return f;
    }

    public static QuestionsFragment newInstance(ScreenMapping<QuestionsMapping> mapping, boolean isReopeningQuestionnaire) {
        // Same as the one-argument factory, but also stores the reopening flag, which decides
        // whether the resume scan runs.
        QuestionsFragment f = new QuestionsFragment();
        Bundle b = new Bundle();
        b.putSerializable("content", mapping);
        b.putBoolean("isReopeningQuestionnaire", isReopeningQuestionnaire);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the visible input and posts every answer when the screen leaves the foreground,
        // unless the questionnaire was already concluded.
        if (!answersHasBeenSent) {
            synchronizeAnswers();
        }
    }

    private void getQuestionary() {
        // Requests the questionnaire for the application and sequence codes in the mapping; the
        // callback runs later, after the fragment may have been detached.
        APIClient.init(getBaseActivity()).getApiService().getQuestionary(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode()).enqueue(new Callback<BaseResult<QuestionaryResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<QuestionaryResponse>> call, Response<BaseResult<QuestionaryResponse>> response) {
                // A detached fragment has no activity to show results in, so the response is
                // dropped.
                if (getBaseActivity() == null) return;
                // Only HTTP 200 is treated as a normal body; any other status is shown through the
                // response-based snackbar at the else branch.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getError() != null) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                    } else {
                        // Only the first element of the returned data is used, and the cursor
                        // starts on the first question of the first group as position 1.
                        groups = response.body().getData().get(0).getQuestionGroups();
                        currentGroup = groups.get(0);
                        currentGroupIndex = 0;
                        currentQuestion = currentGroup.getQuestions().get(0);
                        currentQuestionIndex = 0;
                        boolean needToRedirect = false;
                        // The total is summed before the resume scan, so countOrder can be
                        // compared against it later.
                        for (QuestionGroup q : groups) {
                            numberOfQuestions += q.getQuestions().size();
                        }
                        // Resume right after the last question that already has an answer
                        if (!isReopeningQuestionnaire) {
                            // A running 1-based count of questions visited in the flattened order,
                            // copied into countOrder whenever a question counts as answered.
                            int countQuestion = 0;
                            for (int i = 0; i < groups.size(); i++) {
                                QuestionGroup group = groups.get(i);
                                for (int j = 0; j < group.getQuestions().size(); j++) {
                                    Question question = group.getQuestions().get(j);
                                    countQuestion++;
                                    // Unique and multiple questions count as answered when any of
                                    // their concepts is marked; the scan does not stop on them, so
                                    // a later answered question replaces an earlier one.
                                    if (question.getType().equals(QuestionTypes.MULTIPLE.description()) || question.getType().equals(QuestionTypes.UNIQUE.description())) {
                                        boolean hasMarkedConcept = false;
                                        for (QuestionConcept questionConcept : question.getConcepts()) {
                                            if (questionConcept.getMarked()) {
                                                hasMarkedConcept = true;
                                                break;
                                            }
                                        }
                                        // Unanswered choice questions leave the cursor where the
                                        // previous hit put it.
                                        if (!hasMarkedConcept) {
                                            continue;
                                        }
                                        currentQuestion = question;
                                        currentQuestionIndex = j;
                                        currentGroup = group;
                                        currentGroupIndex = i;
                                        countOrder = countQuestion;
                                        needToRedirect = true;
                                    } else if (question.getType().equals(QuestionTypes.OPEN.description()) && question.getConcepts() != null && !question.getConcepts().isEmpty()) {
                                        if (question.getConcepts().get(0).getOpenAnswer() != null && !"".equals(question.getConcepts().get(0).getOpenAnswer())) {
                                            currentQuestion = question;
                                            currentQuestionIndex = j;
                                            currentGroup = group;
                                            currentGroupIndex = i;
                                            countOrder = countQuestion;
                                            needToRedirect = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Moves one step past the last answered question: to the next question
                            // in the same group, or else to the first question of the next group.
                            // For example, with groups of sizes 3 and 2 and the last answer on
                            // group 0 index 2 (countOrder 3), the cursor lands on group 1 index 0
                            // with countOrder 4. If the last answer is the final question, neither
                            // branch runs, so the screen stays there and the next button reads
                            // finish.
                            if ((currentGroup.getQuestions().size() - 1) > currentQuestionIndex && needToRedirect) {
                                currentQuestionIndex++;
                                currentQuestion = currentGroup.getQuestions().get(currentQuestionIndex);
                                countOrder++;
                            } else if ((groups.size() - 1) > currentGroupIndex && needToRedirect) {
                                currentGroupIndex++;
                                currentGroup = groups.get(currentGroupIndex);
                                currentQuestionIndex = 0;
                                currentQuestion = currentGroup.getQuestions().get(currentQuestionIndex);
                                countOrder++;
                            }
                        }
                        // Draws the chosen question, whether it was resumed or is the first one.
                        configScreenForQuestion();
                    }
                } else {
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                }
                // The spinner is hidden on every success-status outcome, including a body that
                // carries an error message.
                centerProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResult<QuestionaryResponse>> call, Throwable t) {
                if (getBaseActivity() == null) return;
                // Network failure leaves groups null, so the navigation buttons never get
                // listeners.
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                centerProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void clearFields() {
        // Removes the previous question's widgets and text so that views from one type never
        // remain under another.
        answerRG.setVisibility(View.GONE);
        answerRG.removeAllViews();
        openAnswerEDTX.setText("");
        openAnswerEDTX.setVisibility(View.GONE);
        checkBoxesLL.removeAllViews();
        checkBoxesLL.setVisibility(View.GONE);
    }

    private void configScreenForQuestion() {
        clearFields();
        askTitleTX.setText(currentGroup.getDescription());
        askBodyTX.setText(currentQuestion.getQuestionBody());
        // Integer percentage of the position; for example countOrder 3 of 8 questions gives 300 /
        // 8 = 37.
        progress.setProgress((countOrder * 100) / (numberOfQuestions));
        // Shows the position as text, such as "3/8".
        progressTX.setText(Integer.valueOf(countOrder).toString() + "/" + numberOfQuestions.toString());
        // The answer already stored in answers for this question, if any; when present it takes
        // priority over the server's marked flags returned by getPreviousAnswers.
        Answer currentAnswer = null;
        // Cleared on every render so that a map left over from an earlier multiple question cannot
        // be read for another type.
        answersMultiple = null;
        if (currentQuestion.getType().equals(QuestionTypes.MULTIPLE.description())) {
            checkBoxesLL.setVisibility(View.VISIBLE);
            answersMultiple = new HashMap<>();
            for (Answer ans : answers) {
                if (ans.getQuestionCode().compareTo(currentQuestion.getCode()) == 0) {
                    currentAnswer = ans;
                    break;
                }
            }
            int id = 0;
            // Each concept gets a checkbox whose id equals its position, and the same id is used
            // as the key in answersMultiple.
            for (QuestionConcept p : currentQuestion.getConcepts()) {
                List<QuestionConcept> previousAnswers = getPreviousAnswers();
                CheckBox checkBox = new CheckBox(getBaseActivity());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkBox.setButtonTintList(ContextCompat.getColorStateList(getBaseActivity(), R.color.colorPrimary));
                }
                checkBox.setText(p.getDescription());
                checkBox.setChecked(false);
                checkBox.setId(id);
                // With a local answer, a box is checked from the concept's own marked flag when
                // its code appears in that answer; a local answer with an empty list leaves every
                // box unchecked.
                if (currentAnswer != null && currentAnswer.getAnswers() != null && !currentAnswer.getAnswers().isEmpty()) {
                    for (QuestionConcept ans : currentAnswer.getAnswers()) {
                        if (ans.getCode().compareTo(p.getCode()) == 0) {
                            checkBox.setChecked(p.getMarked());
                        }
                    }
                } else if (currentAnswer == null && previousAnswers != null && !previousAnswers.isEmpty()) {
                    for (QuestionConcept ans : previousAnswers) {
                        if (p.getCode().compareTo(ans.getCode()) == 0) {
                            checkBox.setChecked(ans.getMarked());
                        }
                    }
                }
                // This mapping is what the button handlers use to turn a checked box back into its
                // concept.
                answersMultiple.put(id, p);
                checkBoxesLL.addView(checkBox);
                id++;
            }
        } else if (currentQuestion.getType().equals(QuestionTypes.OPEN.description())) {
            List<QuestionConcept> previousAnswers = getPreviousAnswers();
            for (Answer ans : answers) {
                if (ans.getQuestionCode().compareTo(currentQuestion.getCode()) == 0) {
                    currentAnswer = ans;
                    break;
                }
            }
            // Local text wins; otherwise the text of the first server-marked concept is used, so
            // unmarked server text is not shown here.
            if (currentAnswer != null && currentAnswer.getAnswers() != null && !currentAnswer.getAnswers().isEmpty()) {
                openAnswerEDTX.setText(currentAnswer.getAnswers().get(0).getOpenAnswer());
            } else if (currentAnswer == null && previousAnswers != null && !previousAnswers.isEmpty()) {
                openAnswerEDTX.setText(previousAnswers.get(0).getOpenAnswer());
            }
            // A local answer with a null or empty list leaves the field empty, because neither
            // branch above fills it.
            openAnswerEDTX.setVisibility(View.VISIBLE);
        } else if (currentQuestion.getType().equals(QuestionTypes.UNIQUE.description())) {
            List<QuestionConcept> previousAnswers = getPreviousAnswers();
            answerRG.setVisibility(View.VISIBLE);
            int id = 0;
            // Radio ids restart at 0 for each unique question, so optionsUnique always matches the
            // buttons currently shown.
            optionsUnique = new HashMap<>();
            for (Answer ans : answers) {
                if (ans.getQuestionCode().compareTo(currentQuestion.getCode()) == 0) {
                    currentAnswer = ans;
                    break;
                }
            }
            for (QuestionConcept q : currentQuestion.getConcepts()) {
                RadioButton radioButton = new RadioButton(getBaseActivity());
                radioButton.setId(id);
                optionsUnique.put(id, q);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButton.setButtonTintList(ContextCompat.getColorStateList(getBaseActivity(), R.color.colorPrimary));
                }
                radioButton.setText(q.getDescription());
                // With a non-empty local answer, the radio whose concept code matches is checked.
                if (currentAnswer != null && currentAnswer.getAnswers() != null && !currentAnswer.getAnswers().isEmpty()) {
                    for (QuestionConcept ans : currentAnswer.getAnswers()) {
                        if (ans.getCode().compareTo(q.getCode()) == 0) {
                            radioButton.setChecked(true);
                        }
                    }
                } else if (currentAnswer == null) {
                    if (previousAnswers != null && !previousAnswers.isEmpty()) {
                        for (QuestionConcept ans : previousAnswers) {
                            if (q.getCode().compareTo(ans.getCode()) == 0) {
                                radioButton.setChecked(true);
                            }
                        }
                    } else {
                        answerRG.clearCheck();
                    }
                } else {
                    // A local answer that was recorded with no concepts, meaning a skip, clears
                    // any selection.
                    answerRG.clearCheck();
                }
                answerRG.addView(radioButton);
                id++;
            }
        }
        // Both buttons are rewired after every render, because their state depends on countOrder
        // and on whether this is the last question.
        preparePreviousButton();
        prepareNextButton();
    }

    /**
     * Collects the concepts of the current question that the server sent as marked.
     */
    private List<QuestionConcept> getPreviousAnswers() {
        List<QuestionConcept> preAnsw = new ArrayList<>();
        boolean hasPrevious = false;
        for (QuestionConcept c : currentQuestion.getConcepts()) {
            if (c.getMarked()) {
                hasPrevious = true;
                preAnsw.add(c);
            }
        }
        // Returns null rather than an empty list when nothing is marked, so every caller checks
        // both null and empty.
        return hasPrevious ? preAnsw : null;
    }

    private void preparePreviousButton() {
        // The previous button is active only after the first question; on position 1 it is greyed
        // out and has no listener.
        if (countOrder > 1) {
            Drawable bgDrawable = previousBTN.getBackground();
            // The tint is drawn over the existing background with SRC_OVER, primary colour when
            // active and graylight when inactive.
            bgDrawable.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_OVER);
            previousBTN.setBackground(bgDrawable);
            previousBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back stores the current input without any mandatory check, so a
                    // required question can be left empty when moving backwards.
                    if (currentQuestion.getType().equals(QuestionTypes.UNIQUE.description())) {
                        List<QuestionConcept> options = null;
                        // -1 means no radio is checked, and the answer is then stored with a null
                        // concept list.
                        if (answerRG.getCheckedRadioButtonId() != -1) {
                            QuestionConcept opt = optionsUnique.get(answerRG.getCheckedRadioButtonId());
                            options = new ArrayList<>();
                            options.add(opt);
                        }
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), options);
                        addAnswer(newAnswwer);
                    } else if (currentQuestion.getType().equals(QuestionTypes.OPEN.description())) {
                        List<QuestionConcept> options = null;
                        // Text is kept when non-empty, or kept as empty text when the question is
                        // optional; a mandatory question with empty text is stored with a null
                        // list.
                        if ((openAnswerEDTX.getText() != null && (!GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString()))) || (GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString()) && !currentQuestion.isMandatory())) {
                            QuestionConcept op = new QuestionConcept();
                            op.setOpenAnswer(openAnswerEDTX.getText().toString());
                            options = new ArrayList<>();
                            options.add(op);
                        }
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), options);
                        addAnswer(newAnswwer);
                    } else if (currentQuestion.getType().equals(QuestionTypes.MULTIPLE.description())) {
                        // Only checked boxes are collected, so clearing every box stores an empty
                        // list for this question.
                        List<QuestionConcept> checkedAnswers = new ArrayList<>();
                        for (int i = 0; i < checkBoxesLL.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) checkBoxesLL.getChildAt(i);
                            if (checkBox.isChecked()) {
                                QuestionConcept selectedItem = answersMultiple.get(checkBox.getId());
                                selectedItem.setMarked(checkBox.isChecked());
                                checkedAnswers.add(selectedItem);
                            }
                        }
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), checkedAnswers);
                        addAnswer(newAnswwer);
                    }
                    // Called after the answer is stored, so configScreenForQuestion finds it on
                    // the next render; an ORDER question stores nothing and only moves back.
                    goToPrevious();
                }
            });
        } else {
            Drawable bgDrawable = previousBTN.getBackground();
            bgDrawable.setColorFilter(ContextCompat.getColor(getBaseActivity(), R.color.graylight), PorterDuff.Mode.SRC_OVER);
            previousBTN.setBackground(bgDrawable);
            // Removing the listener is what disables the button on the first question.
            previousBTN.setOnClickListener(null);
        }
    }

    private void prepareNextButton() {
        nextBTN.setVisibility(View.VISIBLE);

        // This is true only on the last question (countOrder equals numberOfQuestions). There
        // the button reads finish and sends instead of advancing.
        boolean isLastQuestion = !shouldNotSendAnswers();
        if (isLastQuestion) {
            // Both labels come from string resources, so the wording varies by locale.
            nextBTN.setText(getString(R.string.finish));
        } else {
            nextBTN.setText(getString(R.string.next_female));
        }

        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentQuestion.getType().equals(QuestionTypes.UNIQUE.description())) {
                    // Aqui nós verificamos se é necessário setar o aviso de preenchimento obrigatório
                    if (answerRG.getCheckedRadioButtonId() == -1 && currentQuestion.isMandatory() && !currentQuestion.getCouldPassWithoutAnswer()) {
                        // Mandatory, unchecked and not allowed to pass: the error is shown and
                        // nothing is stored or moved.
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.unique_answer_validation_error));
                        return;
                    } else if (answerRG.getCheckedRadioButtonId() == -1 && currentQuestion.isMandatory() && currentQuestion.getCouldPassWithoutAnswer()) {
                        // Mandatory but allowed to pass without an answer: the question is stored
                        // with a null list, exactly like the optional case below.
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), null);
                        addAnswer(newAnswwer);
                        if (shouldNotSendAnswers()) {
                            goToNextQuestion();
                        } else {
                            sendAnswers();
                        }
                    } else if (answerRG.getCheckedRadioButtonId() == -1 && !currentQuestion.isMandatory()) {
                        // Optional and unchecked: a null list is stored so that an earlier choice
                        // for this question is replaced.
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), null);
                        addAnswer(newAnswwer);
                        if (shouldNotSendAnswers()) {
                            goToNextQuestion();
                        } else {
                            sendAnswers();
                        }
                    } else {
                        // The checked id is the concept's position from configScreenForQuestion,
                        // and marking it in place also sets the flag on the question's own concept
                        // object.
                        QuestionConcept opt = optionsUnique.get(answerRG.getCheckedRadioButtonId());
                        opt.setMarked(true);
                        List<QuestionConcept> options = new ArrayList<>();
                        options.add(opt);
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), options);
                        addAnswer(newAnswwer);
                        if (shouldNotSendAnswers()) {
                            goToNextQuestion();
                        } else {
                            sendAnswers();
                        }
                    }
                } else if (currentQuestion.getType().equals(QuestionTypes.OPEN.description())) {
                    // Aqui nós verificamos se é necessário setar o aviso de preenchimento obrigatório
                    if ((openAnswerEDTX.getText() != null && (!GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString()))) || (GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString()) && !currentQuestion.isMandatory())) {
                        // Text is kept when non-empty, or kept as empty text when optional;
                        // marking it true is what getAnswersToSend and later renders look at.
                        QuestionConcept op = new QuestionConcept();
                        op.setOpenAnswer(openAnswerEDTX.getText().toString());
                        op.setMarked(true);
                        List<QuestionConcept> options = new ArrayList<>();
                        options.add(op);
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), options);
                        addAnswer(newAnswwer);
                        if (shouldNotSendAnswers()) {
                            goToNextQuestion();
                        } else {
                            sendAnswers();
                        }
                    } else if (currentQuestion.isMandatory() && (openAnswerEDTX.getText() == null || GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString())) && !currentQuestion.getCouldPassWithoutAnswer()) {
                        // Mandatory, empty and not allowed to pass: only the error is shown.
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.open_question_validation_error));
                        return;
                    } else {
                        // The only case left is mandatory, empty and allowed to pass, which stores
                        // a null list.
                        Answer newAwnwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), null);
                        addAnswer(newAwnwer);
                        if (shouldNotSendAnswers()) {
                            goToNextQuestion();
                        } else {
                            sendAnswers();
                        }
                    }
                } else if (currentQuestion.getType().equals(QuestionTypes.MULTIPLE.description())) {
                    // Each checked box's concept is marked and collected; hasAnyAnswer decides
                    // whether a mandatory question may continue.
                    List<QuestionConcept> checkedAnswers = new ArrayList<>();
                    boolean hasAnyAnswer = false;
                    for (int i = 0; i < checkBoxesLL.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) checkBoxesLL.getChildAt(i);
                        if (checkBox.isChecked()) {
                            QuestionConcept selectedItem = answersMultiple.get(checkBox.getId());
                            selectedItem.setMarked(checkBox.isChecked());
                            checkedAnswers.add(selectedItem);
                            hasAnyAnswer = true;
                        }
                    }
                    if (currentQuestion.isMandatory() && !hasAnyAnswer && !currentQuestion.getCouldPassWithoutAnswer()) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.multiple_answer_validation_error));
                        return;
                    } else {
                        // An empty list is still stored here, which overwrites an earlier
                        // selection for this question.
                        Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), checkedAnswers);
                        addAnswer(newAnswwer);
                        if (shouldNotSendAnswers()) {
                            goToNextQuestion();
                        } else {
                            sendAnswers();
                        }
                    }
                } else if (currentQuestion.getType().equals(QuestionTypes.ORDER.description())) {
                    // TODO UNSUPPORTED BY NOW!
                    if (shouldNotSendAnswers()) {
                        goToNextQuestion();
                    } else {
                        sendAnswers();
                    }
                }
            }
        });
    }

    /**
     * Applies the same validation and recording as the next button but never navigates; it runs
     * from synchronizeAnswers during onPause.
     */
    private void treatCurrentAnswer() {
        if (currentQuestion.getType().equals(QuestionTypes.UNIQUE.description())) {
            if (answerRG.getCheckedRadioButtonId() == -1 && currentQuestion.isMandatory() && !currentQuestion.getCouldPassWithoutAnswer()) {
                // On a failed mandatory check nothing is stored, so any earlier answer for this
                // question is kept and posted unchanged.
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.unique_answer_validation_error));
                return;
            } else if (answerRG.getCheckedRadioButtonId() == -1 && currentQuestion.isMandatory() && currentQuestion.getCouldPassWithoutAnswer()) {
                Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), null);
                addAnswer(newAnswwer);
            } else if (answerRG.getCheckedRadioButtonId() == -1 && !currentQuestion.isMandatory()) {
                Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), null);
                addAnswer(newAnswwer);
            } else {
                // Marks the chosen concept in place and stores it as the only concept of the
                // answer.
                QuestionConcept opt = optionsUnique.get(answerRG.getCheckedRadioButtonId());
                opt.setMarked(true);
                List<QuestionConcept> options = new ArrayList<>();
                options.add(opt);
                Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), options);
                addAnswer(newAnswwer);
            }
        } else if (currentQuestion.getType().equals(QuestionTypes.OPEN.description())) {
            // Aqui nós verificamos se é necessário setar o aviso de preenchimento obrigatório
            if ((openAnswerEDTX.getText() != null && (!GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString()))) || (GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString()) && !currentQuestion.isMandatory())) {
                QuestionConcept op = new QuestionConcept();
                op.setOpenAnswer(openAnswerEDTX.getText().toString());
                op.setMarked(true);
                List<QuestionConcept> options = new ArrayList<>();
                options.add(op);
                Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), options);
                addAnswer(newAnswwer);
            } else if (currentQuestion.isMandatory() && (openAnswerEDTX.getText() == null || GeneralUtils.editTextIsEmpty(openAnswerEDTX.getText().toString())) && !currentQuestion.getCouldPassWithoutAnswer()) {
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.open_question_validation_error));
                return;
            } else {
                Answer newAwnwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), null);
                addAnswer(newAwnwer);
            }
        } else if (currentQuestion.getType().equals(QuestionTypes.MULTIPLE.description())) {
            // Unchecked boxes are not reset here, so a concept marked earlier keeps its flag on
            // the question object.
            List<QuestionConcept> checkedAnswers = new ArrayList<>();
            boolean hasAnyAnswer = false;
            for (int i = 0; i < checkBoxesLL.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) checkBoxesLL.getChildAt(i);
                if (checkBox.isChecked()) {
                    QuestionConcept selectedItem = answersMultiple.get(checkBox.getId());
                    selectedItem.setMarked(checkBox.isChecked());
                    checkedAnswers.add(selectedItem);
                    hasAnyAnswer = true;
                }
            }
            if (currentQuestion.isMandatory() && !hasAnyAnswer && !currentQuestion.getCouldPassWithoutAnswer()) {
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.multiple_answer_validation_error));
                return;
            } else {
                Answer newAnswwer = new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), currentQuestion.getCode(), currentQuestion.getType(), checkedAnswers);
                addAnswer(newAnswwer);
            }
        } else if (currentQuestion.getType().equals(QuestionTypes.ORDER.description())) {
            // TODO UNSUPPORTED BY NOW!
        }
    }

    private boolean shouldNotSendAnswers() {
        // Compares int values because the fields are boxed Integers, and == on two Integer objects
        // compares references once values leave the small cached range. For example countOrder 5
        // and 5 questions gives false, so the answers are sent.
        return countOrder.intValue() != numberOfQuestions.intValue();
    }

    private void addAnswer(Answer answ) {
        // Removes every stored answer with the same question code before appending, so each code
        // appears at most once and the newest answer is always last.
        Iterator<Answer> answerIterator = answers.iterator();
        while (answerIterator.hasNext()) {
            Answer a = answerIterator.next();
            if (a.getQuestionCode().compareTo(answ.getQuestionCode()) == 0) {
                answerIterator.remove();
            }
        }
        answers.add(answ);
    }

    private void goToNextQuestion() {
        // Moves within the group when possible, otherwise to index 0 of the next group; on the
        // last question of the last group neither branch runs and the screen stays put.
        if (currentQuestionIndex < (currentGroup.getQuestions().size() - 1)) {
            currentQuestionIndex++;
            currentQuestion = currentGroup.getQuestions().get(currentQuestionIndex);
            // countOrder moves by one in both branches, keeping it equal to the flattened 1-based
            // position.
            countOrder++;
            configScreenForQuestion();
        } else if (currentQuestionIndex >= (currentGroup.getQuestions().size() - 1) && (currentGroupIndex < (groups.size() - 1))) {
            currentGroupIndex++;
            currentGroup = groups.get(currentGroupIndex);
            currentQuestionIndex = 0;
            currentQuestion = currentGroup.getQuestions().get(currentQuestionIndex);
            countOrder++;
            configScreenForQuestion();
        }
    }

    private void goToPrevious() {
        // Mirror of goToNextQuestion: steps back within the group, or to the last question of the
        // previous group.
        if (currentQuestionIndex > 0) {
            currentQuestionIndex--;
            currentQuestion = currentGroup.getQuestions().get(currentQuestionIndex);
            countOrder--;
            configScreenForQuestion();
        } else if (currentQuestionIndex <= 0 && (currentGroupIndex > 0)) {
            currentGroupIndex--;
            currentGroup = groups.get(currentGroupIndex);
            currentQuestionIndex = (currentGroup.getQuestions().size() - 1);
            currentQuestion = currentGroup.getQuestions().get(currentQuestionIndex);
            countOrder--;
            configScreenForQuestion();
        }
    }

    private void sendConclusionStatus() {
        // Asks the server to conclude the questionnaire, passing the sequence code and the text
        // "true".
        APIClient.init(getBaseActivity()).getApiService().putConclusionStatus(mapping.getContent().getSeqCode(), true + "").enqueue(new Callback<BaseResult<QuestionaryConclusionResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<QuestionaryConclusionResponse>> call, Response<BaseResult<QuestionaryConclusionResponse>> response) {
                if (getBaseActivity() == null) return;
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getError() != null) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        // sendAnswers removed both listeners, so every error path here wires them
                        // again to let the user retry.
                        prepareNextButton();
                        preparePreviousButton();
                    } else {
                        // A true result means the server accepted the questionnaire as complete.
                        if (response.body().getData().get(0).getResult()) {
                            String title = response.body().getData().get(0).getConclusionTitle();
                            String body = response.body().getData().get(0).getConclusionMessage();
                            // Missing or empty server texts fall back to the app's own finished
                            // title and message.
                            if (title == null || "".equals(title)) {
                                title = getString(R.string.questionary_finished);
                            }
                            if (body == null || "".equals(body)) {
                                body = getString(R.string.questionary_finished_body_message);
                            }
                            // Set before the dialog so that a pause while it is open does not post
                            // answers again.
                            answersHasBeenSent = true;
                            // Flags the notification lists for reload once this screen has closed
                            // the questionnaire.
                            getBaseActivity().getAppPreferences().setShouldReloadUnreadNotifications(true);
                            getBaseActivity().getAppPreferences().setShouldReloadReadNotifications(true);

                            new AlertDialog.Builder(getBaseActivity())
                                    .setTitle(title)
                                    .setMessage(body)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming records the questionnaire as finished in
                                            // the preferences and closes the whole activity, not
                                            // just this fragment.
                                            getBaseActivity().getAppPreferences().setSelectedQuestionaryFinished(true);
                                            getBaseActivity().finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // Redirecionar para a questão marcada como obrigatória.
                            Question mandatoryQuestion = response.body().getData().get(0).getNotAnsweredQuestions().get(0);
                            // This moves the group, question index, current question and
                            // countOrder.
                            redirectToCorrectQuestion(mandatoryQuestion);
                            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(R.string.mandatory_question_return_validation));
                        }
                    }
                } else {
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                    prepareNextButton();
                    preparePreviousButton();
                }
                // Reached on all three HTTP 200 outcomes; for non-200 statuses the else branch
                // above has already restored the buttons.
                centerProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResult<QuestionaryConclusionResponse>> call, Throwable t) {
                if (getBaseActivity() == null) return;
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                centerProgressBar.setVisibility(View.GONE);
                prepareNextButton();
                preparePreviousButton();
            }
        });
    }

    private void sendAnswers() {
        // The spinner and the removed listeners keep the user from starting a second send or
        // moving the cursor while the request is running.
        centerProgressBar.setVisibility(View.VISIBLE);
        previousBTN.setOnClickListener(null);
        nextBTN.setOnClickListener(null);
        Log.i(getClass().getSimpleName(), "Sending Answers");
        Gson g = new Gson();
        // getAnswersToSend changes state, so this logging call is not side-effect free. It trims
        // stored multiple-choice answers to their marked concepts. It can also copy a server-side
        // open answer into answers.
        Log.i(getClass().getSimpleName(), g.toJson(getAnswersToSend()));
        // getAnswersToSend is built again here after the logging call above has already run it
        // once.
        APIClient.init(getBaseActivity()).getApiService().putQuestionaryAnswer(getAnswersToSend()).enqueue(new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                if (getBaseActivity() == null) return;
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getError() != null) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                        centerProgressBar.setVisibility(View.GONE);
                        prepareNextButton();
                        preparePreviousButton();
                    } else {
                        // The conclusion request runs only after the server has accepted the
                        // answers, and the spinner stays visible until its callback.
                        sendConclusionStatus();
                    }
                } else {
                    if (getBaseActivity() != null) {
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                        // The spinner is hidden and both buttons are rewired so that sending can
                        // be retried from the same question.
                        centerProgressBar.setVisibility(View.GONE);
                        prepareNextButton();
                        preparePreviousButton();
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                if (getBaseActivity() == null) return;
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                // Same recovery as an error response: the user stays on the last question with
                // working buttons.
                centerProgressBar.setVisibility(View.GONE);
                prepareNextButton();
                preparePreviousButton();
            }
        });
    }

    private void synchronizeAnswers() {
        // A null question means the load never succeeded, so there are no groups to build a
        // payload from.
        if (currentQuestion != null) {
            // Captures what is on screen first, so the post includes the current question's input.
            treatCurrentAnswer();
            // Nothing is posted when no answer was ever recorded.
            if (answers == null || answers.isEmpty()) return;
            Log.i(getClass().getSimpleName(), "Sincronizando Respostas do Qestionário");
            Gson g = new Gson();
            Log.i(getClass().getSimpleName(), g.toJson(getAnswersToSend()));
            // Fire-and-forget: the result of the sync is ignored
            APIClient.init(getBaseActivity()).getApiService().putQuestionaryAnswer(getAnswersToSend()).enqueue(new Callback<BaseResult<Object>>() {
                @Override
                public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                }

                @Override
                public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Finds a question by code in the flattened questionnaire and moves the whole cursor to it.
     */
    private void redirectToCorrectQuestion(Question question) {
        boolean hasReachedTheMandatoryQuestion = false;
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            QuestionGroup group = groups.get(i);
            for (int j = 0; j < group.getQuestions().size(); j++) {
                Question q = group.getQuestions().get(j);
                // position counts questions across groups; for example, with groups of sizes 3 and
                // 2 and the target at group 1 index 1, it reaches 5, which becomes countOrder.
                position++;
                if (q.getCode().compareTo(question.getCode()) == 0) {
                    currentGroup = group;
                    currentGroupIndex = i;
                    currentQuestion = q;
                    currentQuestionIndex = j;
                    countOrder = position;
                    hasReachedTheMandatoryQuestion = true;
                    break;
                }
            }
            // The break only leaves the inner loop, so this flag stops the outer loop and renders
            // the found question.
            if (hasReachedTheMandatoryQuestion) {
                configScreenForQuestion();
                return;
            }
        }
    }

    /**
     * This builds the payload in questionnaire order. Every multiple question gets an entry,
     * null-answered if not stored locally. Unique questions need at least one concept. Open
     * questions need concepts, and are included only if answered locally or on the server. Order
     * questions are never included.
     */
    private List<Answer> getAnswersToSend() {
        List<Answer> toSend = new ArrayList<>();
        for (QuestionGroup group : groups) {
            for (Question question : group.getQuestions()) {
                if (question.getType().equals(QuestionTypes.MULTIPLE.description())) {
                    Answer answer = null;
                    // Collects only the marked concepts of the stored answer for this question.
                    List<QuestionConcept> cParamMarkedTrue = new ArrayList<>();
                    for (Answer s : answers) {
                        if (question.getCode().compareTo(s.getQuestionCode()) == 0) {
                            for (QuestionConcept concept : s.getAnswers()) {
                                if (concept.getMarked()) {
                                    cParamMarkedTrue.add(concept);
                                }
                            }
                            // The stored answer's list is replaced in place, so unmarked concepts
                            // are dropped from answers itself and not only from this payload.
                            s.setAnswers(cParamMarkedTrue);
                            answer = s;
                            break;
                        }
                    }
                    // MULTIPLA ESCOLHA, QUE NÃO FORAM RESPONDIDAS
                    if (answer == null) {
                        // Unanswered multiple questions are still sent, with a null concept list.
                        toSend.add(new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), question.getCode(), question.getType(), null));
                        // MULTIPLA ESCOLHA, QUE FORAM RESPONDIDAS
                    } else {
                        toSend.add(answer);
                    }
                } else if (question.getType().equals(QuestionTypes.UNIQUE.description())) {
                    // Only runs when the question has at least one concept
                    for (QuestionConcept concept : question.getConcepts()) {
                        // Looks up the local answer; without one, the question's full concept list
                        // as sent by the server is posted, marked and unmarked alike.
                        Answer answ = null;
                        for (Answer a : answers) {
                            if (question.getCode().compareTo(a.getQuestionCode()) == 0) {
                                answ = a;
                                break;
                            }
                        }
                        if (answ != null) {
                            toSend.add(answ);
                        } else {
                            toSend.add(new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), question.getCode(), question.getType(), question.getConcepts()));
                        }
                        // The break makes the loop body run at most once; the loop only serves to
                        // skip questions with no concepts.
                        break;
                    }
                } else if (question.getType().equals(QuestionTypes.OPEN.description()) && question.getConcepts() != null && !question.getConcepts().isEmpty()) {
                    Answer actualAnswer = null;
                    // No break here, but addAnswer keeps one answer per code, so at most one match
                    // is found.
                    for (Answer s : answers) {
                        if (question.getCode().compareTo(s.getQuestionCode()) == 0) {
                            if (s.getAnswers() != null && !s.getAnswers().isEmpty()) {
                                // The first concept of a local open answer is marked before the
                                // answer is posted.
                                s.getAnswers().get(0).setMarked(true); // "Marca" essa resposta
                            }
                            actualAnswer = s;
                        }
                    }
                    if (actualAnswer != null) {
                        toSend.add(actualAnswer);
                    } else {
                        // With no local answer, the server's open text is posted only when
                        // non-empty; otherwise the question is left out.
                        String openAwnserValue = question.getConcepts().get(0).getOpenAnswer();
                        if (openAwnserValue != null && !"".equals(openAwnserValue)) {
                            // This stores the server's open answer in answers, at their end, and
                            // sends it with this call.
                            addAnswer(new Answer(mapping.getContent().getCodePEApplication(), mapping.getContent().getSeqCode(), question.getCode(), question.getType(), question.getConcepts()));
                            // addAnswer appends at the end, so the last element is the answer just
                            // stored.
                            toSend.add(answers.get(answers.size() - 1));
                        }
                    }
                }
            }
        }
        // Returns entries in group and question order, with at most one entry per question.
        return toSend;
    }
}
