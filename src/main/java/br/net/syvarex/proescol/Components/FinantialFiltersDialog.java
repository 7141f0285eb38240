/*
 * Lets the user pick a financial year and a financial situation from two spinners, and saves the
 * choice as filters in AppPreferences. onCreate loads both lists through the DAOs and inserts an
 * extra situation at index 0 that stands for every situation. It then builds the spinner labels
 * from the lists and preselects the entries that match the stored preferences. Spinner items are
 * only labels, so the lookup helpers map a selection back to a list item by comparing text. Apply
 * writes the year, the situation code and the situation label, then calls the FilterListener;
 * cancel closes without writing anything.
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

import br.net.syvarex.proescol.DAO.FinantialSituationDAO;
import br.net.syvarex.proescol.DAO.FinantialYearDAO;
import br.net.syvarex.proescol.Models.FinantialSituation;
import br.net.syvarex.proescol.Models.FinantialYear;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.interfaces.FilterListener;

import java.util.ArrayList;
import java.util.List;

public class FinantialFiltersDialog extends Dialog {
    private Context context;
    private Spinner yearSP;
    private Spinner situationSP;
    private Button applyFilterBTN;
    private Button cancelBTN;
    private FilterListener listener;
    private List<FinantialSituation> situations;
    private List<FinantialYear> years;
    private AppPreferences appPreferences;

    /**
     * Year to preselect when the stored year preference is -1; when it is null,
     * getCurrentYearIndex falls back to index 0.
     */
    private Integer defaultYear;
    /**
     * Localized catch-all labels, read once in the constructor; the feminine one becomes the
     * description of the inserted situation entry.
     */
    private String ANY_DESC_M;
    private String ANY_DESC_F;

    public FinantialFiltersDialog(Context context, FilterListener listener, Integer defaultYear) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.defaultYear = defaultYear;
        ANY_DESC_M = context.getString(R.string.all_male);
        ANY_DESC_F = context.getString(R.string.all_female);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initComponents, because findViewById only finds views once
        // the content view exists.
        setContentView(R.layout.dialog_finantial_filters);
        initComponents();

        appPreferences = new AppPreferences(context);
        // Both lists are kept in fields because the label builders and the lookup helpers below
        // all read them, so they must be filled before any adapter is created.
        years = (new FinantialYearDAO(context)).findAll();
        situations = (new FinantialSituationDAO(context)).findAll();

        // The entry at index 0 has a null code and stands for all situations: getCodeFromSituation
        // returns that null, the apply handler stores it as -1, and getCurrentSituationIndex falls
        // back to this index.
        FinantialSituation situation = new FinantialSituation();
        situation.setDescription(ANY_DESC_F);
        situation.setCode(null);
        situations.add(0, situation);

        //Spinner with the years
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromYears());
        adapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        // attaching data adapter to spinner
        yearSP.setAdapter(adapter);

        // The stored year decides the initial selection; getCurrentYearIndex handles the -1 marker
        // and years that are not in the list.
        yearSP.setSelection(getCurrentYearIndex(appPreferences.getFinYear()));

        yearSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Re-applies the position the user picked; the chosen value itself is read only
                // when apply is pressed.
                yearSP.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        //Spinner with the situations
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromSituations());

        adapter1.setDropDownViewResource(R.layout.pr_filters_spinner_item);

        // attaching data adapter to spinner
        situationSP.setAdapter(adapter1);

        // Preselects the stored situation code; a code that matches no loaded situation lands on
        // the inserted all-situations entry at index 0.
        situationSP.setSelection(getCurrentSituationIndex(appPreferences.getFinSituation()));

        situationSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                situationSP.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                }
        });

        this.applyFilterBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both selections are labels, so they are turned back into codes by matching their
                // text against the loaded lists.
                Long situation = getCodeFromSituation((String)situationSP.getSelectedItem());
                Integer year = getCodeFromYear((String)yearSP.getSelectedItem());

                // -1 is the stored marker for no restriction, and it replaces the null code of the
                // inserted entry.
                appPreferences.setFinSituation(situation != null ? situation : -1);
                // The label is stored alongside the code and falls back to the catch-all label
                // when the selection is null or empty.
                appPreferences.setFinSituationDesc(!"".equals(situationSP.getSelectedItem()) && situationSP.getSelectedItem() != null ? (String)situationSP.getSelectedItem() : context.getString(R.string.all_female));
                appPreferences.setFinYear(year != null ? year : -1);

                // The listener is notified only after all three preferences are written, so it
                // reads the new values.
                listener.receiveFiltersChange();

                FinantialFiltersDialog.this.dismiss();
            }
        });

        this.cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without touching AppPreferences keeps the previous filters.
                FinantialFiltersDialog.this.dismiss();
            }
        });
    }

    /**
     * Builds one label per year in list order, so adapter positions match indexes in years; a year
     * of -1 becomes the catch-all label.
     */
    private List<String> getValuesFromYears(){

        List<String> result = new ArrayList<>();

        for (FinantialYear year : years) {
            if (year.getYear() != -1)
                result.add(String.valueOf(year.getYear()));
            else
                result.add(String.valueOf(context.getString(R.string.all_male)));
        }

        return result;
    }

    private List<String> getValuesFromSituations(){

        List<String> result = new ArrayList<>();

        for (FinantialSituation item : situations) {
            result.add(item.getDescription());
        }

        return result;
    }

    /**
     * Returns the code of the first situation whose description equals the label: null for the
     * inserted all-situations entry, and -1 when no description matches.
     */
    private Long getCodeFromSituation(String desc){

        for (FinantialSituation item : situations) {
            if (item.getDescription().equals(desc))
                return item.getCode();
        }

        return -1L;
    }

    /**
     * Turns a year label back into a year. The catch-all label fails to parse and yields -1; a
     * numeric label yields the matching loaded year, or -1 when no loaded year equals it.
     */
    private Integer getCodeFromYear(String year){

        Integer value;
        try {
            value = Integer.valueOf(year);
        } catch (NumberFormatException e) {
            // The "all" entry has no numeric year
            return -1;
        }

        for (FinantialYear item : years) {
            if (item.getYear().compareTo(value) == 0)
                return item.getYear();
        }

        return -1;
    }

    /**
     * Initializes structural components.
     */
    private void initComponents() {
        yearSP = findViewById(R.id.yearSP);
        situationSP = findViewById(R.id.situationSP);
        applyFilterBTN = findViewById(R.id.applyFilterBTN);
        cancelBTN = findViewById(R.id.cancelBTN);
    }

    /**
     * Finds the spinner index for the stored year. A stored -1 means no year was saved, so the
     * index of defaultYear is searched instead; with no match, or a null defaultYear, index 0 is
     * used.
     */
    private Integer getCurrentYearIndex(Integer year){

        for (int i = 0; i < years.size(); i++) {

            FinantialYear item = years.get(i);

            if (year != -1){
                if (item.getYear().compareTo(year) == 0)
                    return i;
            }
            else{
                if (defaultYear != null && item.getYear().compareTo(defaultYear) == 0)
                    return i;
            }
        }

        return 0;
    }

    /**
     * Returns the index of the first situation whose code equals the stored one, skipping the
     * null-coded entry; otherwise it returns 0, the inserted all-situations entry.
     */
    private Integer getCurrentSituationIndex(Long situation) {

        if (!situation.equals(context.getString(R.string.all_female))){

            for (int i = 0; i < situations.size(); i++) {

                FinantialSituation item = situations.get(i);

                if (item.getCode() != null){
                    if (item.getCode().compareTo(situation) == 0)
                        return i;
                }
            }
        }

        return 0;
    }

}
