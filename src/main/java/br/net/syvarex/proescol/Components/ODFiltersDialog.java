/*
 * Lets the user pick three filters for the diary list (agenda type, discipline and read status)
 * and saves the choice in AppPreferences. onCreate prepends an "all" entry with a null code to the
 * type and discipline lists held by filtersResponse, fills one spinner per filter and preselects
 * each from the saved values. Nothing is stored while the spinners change; only the apply button
 * turns the selected labels back into codes or "true"/"false", writes them as strings, with empty
 * meaning no filter, and then calls FilterListener.receiveFiltersChange so the caller can reload
 * with the new values.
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

import br.net.syvarex.proescol.Models.ODFilter;
import br.net.syvarex.proescol.Models.ODFilterResponse;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.interfaces.FilterListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ODFiltersDialog extends Dialog {

    private Context context;
    private Spinner typeSP, disciplineSP, readSP;
    private Button applyFilterBTN, cancelBTN;
    /**
     * Type and discipline choices; onCreate inserts the "all" entries into these lists in place,
     * so the caller's object changes too.
     */
    private ODFilterResponse filtersResponse;
    private List<ODFilter> disciplines;
    private List<ODFilter> types;
    /**
     * Labels for the "all" entries, read once from resources in the constructor; the _M one heads
     * the type and read-status lists, the _F one the discipline list.
     */
    private String ANY_DESC_M;
    private String ANY_DESC_F;
    private FilterListener listener;
    private AppPreferences appPreferences;
    private boolean firstSectorSelection = true;


    public ODFiltersDialog(Context context, ODFilterResponse filtersResponse, FilterListener listener) {
        super(context);
        this.context = context;
        this.filtersResponse = filtersResponse;
        this.listener = listener;

        this.ANY_DESC_M = this.context.getString(R.string.all_male);
        this.ANY_DESC_F = this.context.getString(R.string.all_female);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_od_filters);

        initComponents();
        appPreferences = new AppPreferences(context);

        // Null lists are replaced by empty ones so the insertions below can't throw; each list
        // then holds at least its "all" entry.
        if(filtersResponse.getDisciplines() == null){
            filtersResponse.setDisciplines(new ArrayList<ODFilter>());
        }

        if(filtersResponse.getTypeAgenda() == null){
            filtersResponse.setTypeAgenda(new ArrayList<ODFilter>());
        }

        //insert any on the top of list
        ODFilter anyFilterDesc_M = new ODFilter();
        anyFilterDesc_M.setDescription(ANY_DESC_M);
        // A null code marks "no filter": getCurrentFilterIndex never matches it, and on apply it
        // is saved as an empty string.
        anyFilterDesc_M.setCode(null);

        ODFilter anyFilterDesc_F = new ODFilter();
        anyFilterDesc_F.setDescription(ANY_DESC_F);
        anyFilterDesc_F.setCode(null);

        filtersResponse.getDisciplines().add(0, anyFilterDesc_F);
        filtersResponse.getTypeAgenda().add(0, anyFilterDesc_M);


        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilters(filtersResponse.getTypeAgenda()));
        typeAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        typeSP.setAdapter(typeAdapter);

        // The saved code is matched against each entry's code text; with no match, including an
        // empty saved value, index 0 selects the "all" entry.
        int idx =  getCurrentFilterIndex(appPreferences.getODFilterType(),filtersResponse.getTypeAgenda());
        typeSP.setSelection(idx);

        typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                             @Override
                                             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                 // The choice is read only when apply is pressed;
                                                 // this handler keeps no state of its own.
                                                 typeSP.setSelection(position);
                                             }

                                             @Override
                                             public void onNothingSelected(AdapterView<?> parent) {

                                             }
                                         });

        ArrayAdapter<String> disciplinaAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilters(filtersResponse.getDisciplines()));
        disciplinaAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        disciplineSP.setAdapter(disciplinaAdapter);
        disciplineSP.setSelection(getCurrentFilterIndex(appPreferences.getOdFilterDiscipline(), filtersResponse.getDisciplines()));
        disciplineSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                disciplineSP.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Read-status options come from a string array, with the "all" label put first at index 0.
        List<String> status = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.readStatus)));
        status.add(0, context.getString(R.string.all_male));

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, status);
        statusAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        readSP.setAdapter(statusAdapter);
        String statusS = "";
        // Saved "true" and "false" are turned back into the didRead and didntRead labels, the
        // reverse of the mapping done on apply.
        if(appPreferences.getOdFilterReadStatus().equals("true")){
            statusS = context.getString(R.string.didRead);
        }else if(appPreferences.getOdFilterReadStatus().equals("false")){
            statusS = context.getString(R.string.didntRead);
        }

        int idxStatus = 0;
        // The label is then searched for by text, so a saved status is preselected only if the
        // readStatus array holds a string equal to that label; otherwise index 0, the "all" entry,
        // stays.
        if(appPreferences.getOdFilterReadStatus() != null && !"".equals(appPreferences.getOdFilterReadStatus())) {
            for (int i = 0; i < status.size(); i++) {
                String auxStatus = status.get(i);
                if (auxStatus != null && auxStatus.equals(statusS)) {
                    idxStatus = i;
                    break;
                }
            }
        }
        readSP.setSelection(idxStatus);
        readSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                readSP.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        applyFilterBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinners hold only description strings, so the codes are recovered by
                // looking each description up again in its filter list.
                Long discipline_code = getCodeFromValue( (String)disciplineSP.getSelectedItem(), filtersResponse.getDisciplines());
                Long type_code =  getCodeFromValue( (String)typeSP.getSelectedItem(), filtersResponse.getTypeAgenda());
                // Maps the didRead label to "true", didntRead to "false", and any other label,
                // such as the "all" entry, to "".
                String status = ((String)readSP.getSelectedItem()).equals(context.getString(R.string.didRead)) ? "true": (((String)readSP.getSelectedItem()).equals(context.getString(R.string.didntRead)) ? "false" : "");
                // A null code, from the "all" entry, is stored as an empty string, which
                // getCurrentFilterIndex later maps back to index 0.
                appPreferences.setODFilterDiscipline(discipline_code != null ? discipline_code.toString(): "");
                appPreferences.setODFilterType(type_code != null ? type_code.toString(): "");
                appPreferences.setOdFilterReadStatus(status);
                // Preferences are written before the listener is called, so the listener reads the
                // new values.
                listener.receiveFiltersChange();
                dismiss();
            }
        });

        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Descriptions are kept in list order, so spinner position i matches filters.get(i).
     */
    private List<String> getValuesFromFilters(List<ODFilter> filters) {
        List<String> filtersString = new ArrayList<>();
        for (ODFilter filter : filters) {
            filtersString.add(filter.getDescription());
        }

        return filtersString;
    }

    /**
     * Returns the code of the first entry whose description equals the given one, or null when
     * none does; with duplicate descriptions the first entry wins. Each entry's description must
     * be non-null.
     */
    private Long getCodeFromValue(String description, List<ODFilter> list){
        for(ODFilter filter: list){
            if(filter.getDescription().equals(description)){
                return filter.getCode();
            }
        }

        return null;
    }

    private void initComponents() {
        typeSP = (Spinner) findViewById(R.id.typeSP);
        disciplineSP = (Spinner) findViewById(R.id.disciplineSP);
        applyFilterBTN = (Button) findViewById(R.id.applyFilterBTN);
        cancelBTN = (Button) findViewById(R.id.cancelBTN);
        readSP = (Spinner) findViewById(R.id.readSP);
    }

    /**
     * Finds the position of the entry whose code, as text, equals code, skipping entries with a
     * null code. For saved "12" and entries [all(null), 5, 12] it returns 2; when nothing matches,
     * including a null or empty code, it returns 0.
     */
    private Integer getCurrentFilterIndex(String code, List<ODFilter> filters) {

        int i = 0;
        for (; i < filters.size(); i++) {
            if(filters.get(i).getCode() != null &&
                    filters.get(i).getCode().toString().equals(code)){
                return i;
            }
        }
        return 0;
    }
}
