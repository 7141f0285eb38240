/*
 * Lets the user choose one enrollment from a spinner and stores its code as the grades filter in
 * AppPreferences. Enrollments are sorted by description, the spinner shows those descriptions, and
 * a selection maps back to an enrollment by matching its label. When the dialog opens, the entry
 * whose code matches the stored filter string is preselected. Apply saves the code, or an empty
 * string when no enrollment matches, then calls the FilterListener; cancel closes without saving.
 */
package br.net.syvarex.proescol.Components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import br.net.syvarex.proescol.Models.Enrollment;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.interfaces.FilterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GradesFiltersDialog extends Dialog {
    private Context context;
    private Spinner enrollmentSP;
    private Button applyFilterBTN;
    private Button cancelBTN;
    private FilterListener listener;
    private List<Enrollment> enrollments;
    private List<String> enrollmentDescs = new ArrayList<>();
    private Enrollment currentEnrollment;
    private AppPreferences appPreferences;
    private boolean firstSectorSelection = true;
    private String ANY_DESC = "Todas";

    public GradesFiltersDialog(Context context, List<Enrollment> enrollments, FilterListener listener) {
        super(context);
        this.context = context;
        // Collections.sort reorders the caller's list in place before it is copied, so the list
        // passed in also ends up sorted.
        this.enrollments = new ArrayList<>(orderAlphabetically(enrollments));
        this.listener = listener;
        this.currentEnrollment = currentEnrollment;
        appPreferences = new AppPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_grades_filters);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initComponents();
        // Must run before the adapter is built, because the adapter is given enrollmentDescs and
        // shows its entries in order.
        getSpinnerContent();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, enrollmentDescs);

        adapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);

        // attaching data adapter to spinner
        enrollmentSP.setAdapter(adapter);
        // Positions in enrollmentDescs and in enrollments match because both come from the same
        // sorted list.
        enrollmentSP.setSelection(getCurrentFilterIndex(appPreferences.getGradesEnrollmentFilter(), enrollments));

        enrollmentSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                enrollmentSP.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        this.applyFilterBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long enrollmentValue = getCodeFromEnrollment((String)enrollmentSP.getSelectedItem(), enrollments);
                // The code is stored as text. A missing code is stored as an empty string, which
                // getCurrentFilterIndex never matches, so the first entry is preselected next
                // time.
                appPreferences.setGradesEnrollmentFilter(enrollmentValue != null ? enrollmentValue.toString() : "");
                listener.receiveFiltersChange();
                GradesFiltersDialog.this.dismiss();
            }
        });

        this.cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradesFiltersDialog.this.dismiss();
            }
        });
    }

    /**
     * Initializes structural components.
     */
    private void initComponents() {
        enrollmentSP = findViewById(R.id.enrollmentSP);
        applyFilterBTN = findViewById(R.id.applyFilterBTN);
        cancelBTN = findViewById(R.id.cancelBTN);
    }

    /**
     * Gets information from enrollments to display inside spinners.
     */
    private void getSpinnerContent() {
        // Sorts again and appends one description per enrollment, keeping the list and the labels
        // in the same order.
        List<Enrollment> lstEnrollment = orderAlphabetically(enrollments);
        enrollments = lstEnrollment;

        for (Enrollment item : lstEnrollment)
            enrollmentDescs.add(item.getEnrrolmentDesc());
    }

    /**
     * Compares each code's text with the stored filter, so a stored 42 matches code 42. Entries
     * with a null code are skipped, and no match gives index 0.
     */
    private Integer getCurrentFilterIndex(String currentFilter, List<Enrollment> list){

        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getEnrollmentCode() != null && list.get(i).getEnrollmentCode().toString().equals(currentFilter))
                return i;

        return 0;
    }

    /**
     * Returns the code of the first enrollment with that description, so among duplicate
     * descriptions the earlier one wins; returns null when none matches.
     */
    private Long getCodeFromEnrollment(String desc, List<Enrollment> list){

        for (Enrollment item : list) {
            if (desc.equals(item.getEnrrolmentDesc()))
                return item.getEnrollmentCode();
        }

        return null;
    }

    /**
     * Sorts in place by description with String.compareTo, which is case-sensitive, and returns
     * the same list.
     */
    private List<Enrollment> orderAlphabetically(List<Enrollment> items){

        Collections.sort(items, new Comparator<Enrollment>() {
            @Override
            public int compare(Enrollment i1, Enrollment i2) {
                return i1.getEnrrolmentDesc().compareTo(i2.getEnrrolmentDesc());
            }
        });

        return items;
    }
}
