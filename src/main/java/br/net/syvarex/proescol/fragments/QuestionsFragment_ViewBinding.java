/*
 * Wires a QuestionsFragment's views to its fields: the progress bars and counter text, the
 * question title and body, the open-answer field, the radio group, the checkbox container and the
 * previous/next buttons. The constructor performs all lookups in the given layout root. unbind()
 * nulls the same eleven fields and may run only once.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QuestionsFragment_ViewBinding implements Unbinder {
  private QuestionsFragment target;

  @UiThread
  public QuestionsFragment_ViewBinding(QuestionsFragment target, View source) {
    this.target = target;

    // Every field uses a required lookup. The layout passed as source must therefore contain all
    // eleven ids with matching view classes, or binding stops with an error naming the field.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.progressTX = Utils.findRequiredViewAsType(source, R.id.progressTX, "field 'progressTX'", TextView.class);
    target.askTitleTX = Utils.findRequiredViewAsType(source, R.id.askTitleTX, "field 'askTitleTX'", TextView.class);
    target.askBodyTX = Utils.findRequiredViewAsType(source, R.id.askBodyTX, "field 'askBodyTX'", TextView.class);
    target.openAnswerEDTX = Utils.findRequiredViewAsType(source, R.id.openAnswerEDTX, "field 'openAnswerEDTX'", EditText.class);
    target.answerRG = Utils.findRequiredViewAsType(source, R.id.answerRG, "field 'answerRG'", RadioGroup.class);
    target.previousBTN = Utils.findRequiredViewAsType(source, R.id.previousBTN, "field 'previousBTN'", Button.class);
    target.nextBTN = Utils.findRequiredViewAsType(source, R.id.nextBTN, "field 'nextBTN'", Button.class);
    target.centerProgressBar = Utils.findRequiredViewAsType(source, R.id.centerProgressBar, "field 'centerProgressBar'", ProgressBar.class);
    // coordinatorRoot is resolved from br.net.syvarex.portinari.R, not this package's R.
    target.coordinatorRoot = Utils.findRequiredViewAsType(source, br.net.syvarex.portinari.R.id.coordinatorRoot, "field 'coordinatorRoot'", CoordinatorLayout.class);
    target.checkBoxesLL = Utils.findRequiredViewAsType(source, R.id.checkBoxesLL, "field 'checkBoxesLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first means a repeated unbind() throws instead of nulling the
    // fields a second time.
    this.target = null;

    // The fields cleared here match those assigned in the constructor, so the fragment no longer
    // holds references into the old view tree.
    target.progress = null;
    target.progressTX = null;
    target.askTitleTX = null;
    target.askBodyTX = null;
    target.openAnswerEDTX = null;
    target.answerRG = null;
    target.previousBTN = null;
    target.nextBTN = null;
    target.centerProgressBar = null;
    target.coordinatorRoot = null;
    target.checkBoxesLL = null;
  }
}
