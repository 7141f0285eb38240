/*
 * Builds a dialog of five spinners (sector, etapa, discipline, register type and read status) that
 * edits the pedagogical-records filters kept in AppPreferences. onCreate sorts the lists of the
 * given response in place and puts a code-less "any" entry at position 0 of each. It restores each
 * spinner from the saved codes and ties the register-type list to the chosen sector. Spinner
 * positions map one-to-one onto list indices, because the shown labels are copied from the lists
 * in order. Apply turns the chosen labels back into codes, saves them, notifies the FilterListener
 * and closes; cancel only closes.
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

import br.net.syvarex.proescol.Models.FilterValue;
import br.net.syvarex.proescol.Models.PedagogicalRecordsFiltersResponse;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.interfaces.FilterListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PedagogicalRecordsFiltersDialog extends Dialog{

    private Spinner sectorSP;
    private Spinner etapaSP;
    private Spinner disciplineSP;
    private Spinner registerSP;
    private Button applyFilterBTN;
    private Button cancelBTN;
    private Spinner readSP;

    private PedagogicalRecordsFiltersResponse filtersResponse;

    /**
     * Register types currently shown in registerSP, with the "All" entry at 0. It is replaced
     * together with the register adapter, and the apply handler looks up the chosen type's code
     * here, so the two must stay in step.
     */
    private List<FilterValue> types;
    /**
     * Skips the first sector callback, which the Spinner fires when it lays out its initial
     * selection, so the restored register list and its saved position are not rebuilt on opening.
     */
    private boolean firstSectorSelection = true;
    private Context context;
    private FilterListener listener;

    private AppPreferences appPreferences;

    /**
     * Labels of the code-less "any" entries: masculine for sector and types, feminine for etapa
     * and discipline. The sector listener and getAllTypes recognise "any" only by comparing
     * descriptions with these labels.
     */
    private String ANY_DESC_M;
    private String ANY_DESC_F;

    public PedagogicalRecordsFiltersDialog(Context context, PedagogicalRecordsFiltersResponse filtersResponse, FilterListener listener) {
        super(context);
        this.context = context;
        this.filtersResponse = filtersResponse;
        this.listener = listener;
        ANY_DESC_M = context.getString(R.string.all_male);
        ANY_DESC_F = context.getString(R.string.all_female);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pr_dialog_filters);
        initComponents();

        appPreferences = new AppPreferences(context);

        // Get the specific types related to the selected sector if there is some
        if(appPreferences.getPrFilterSectorIndex() != -1) {
            types = filtersResponse.getSectorFilter().get(appPreferences.getPrFilterSectorIndex()).getTypes();
        } else {
            types = new ArrayList<>();
        }

        // Both entries have a null code. getCodeFromValue returns that null and the apply handler
        // saves it as an empty filter. getCurrentFilterIndex skips null codes but falls back to
        // position 0, where these entries sit.
        FilterValue filterValue = new FilterValue();
        filterValue.setDescription(ANY_DESC_M);
        filterValue.setCode(null);
        FilterValue filterValue2 = new FilterValue();
        filterValue2.setDescription(ANY_DESC_F);
        filterValue2.setCode(null);

        // Sorting comes before the "any" entries are inserted, so those entries stay at position
        // 0. The lists belong to filtersResponse and are changed in place.
        filtersResponse.setSectorFilter(orderAlphabetically(filtersResponse.getSectorFilter()));
        filtersResponse.setDisciplineFilter(orderAlphabetically(filtersResponse.getDisciplineFilter()));
        filtersResponse.setEtapaFilter(orderAlphabetically(filtersResponse.getEtapaFilter()));

        // Add 'Any' to the spinners
        filtersResponse.getSectorFilter().add(0, filterValue);
        filtersResponse.getEtapaFilter().add(0, filterValue2);
        filtersResponse.getDisciplineFilter().add(0, filterValue2);

        // Add 'All' to the spinner
        types = getAllTypes();
        types.add(0, filterValue);

        // Set data on sector spinner
        ArrayAdapter sectorSPDataAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilterValues(filtersResponse.getSectorFilter()));
        sectorSPDataAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        sectorSP.setAdapter(sectorSPDataAdapter);

        // Current Filter Position must be previously set before the dialog opening
        sectorSP.setSelection(getCurrentFilterIndex(appPreferences.getPrFilterSector(), filtersResponse.getSectorFilter()));

        sectorSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedSector, long id) {
                if(!firstSectorSelection){

                    // When the 'any' sector is selected, the types return to all types (default)
                    if(filtersResponse.getSectorFilter().get(selectedSector).getDescription().equals(ANY_DESC_M)
                            || filtersResponse.getSectorFilter().get(selectedSector).getDescription().equals(ANY_DESC_F) ){
                        // Unlike the single-sector branch, this list is not sorted; it keeps the
                        // sectors' order and each sector's own order.
                        types = getAllTypes();

                    } else {
                        // A sector without types still gets a one-item spinner, holding only the
                        // "All" entry added below. A copy, so that entry stays out of the sector's
                        // own list.
                        if(filtersResponse.getSectorFilter().get(selectedSector).getTypes() != null && !(filtersResponse.getSectorFilter().get(selectedSector).getTypes()).isEmpty()) {
                            types = new ArrayList<>(filtersResponse.getSectorFilter().get(selectedSector).getTypes());
                        } else {
                            types = new ArrayList<>();
                        }
                        types = orderAlphabetically(types);
                    }

                    // Must add 'All' option
                    types.add(0, filterValue);

                    // Populate the registerSP spinner
                    ArrayAdapter registerSPDataAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilterValues(types));
                    registerSPDataAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
                    registerSP.setAdapter(registerSPDataAdapter);
                    registerSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            registerSP.setSelection(pos);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
                // Re-applies the position already chosen. Clearing the flag afterwards lets each
                // later sector change rebuild the type list.
                sectorSP.setSelection(selectedSector);
                firstSectorSelection = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // set data on etapa spinner
        ArrayAdapter etapaSPDataAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilterValues(filtersResponse.getEtapaFilter()));
        etapaSPDataAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        etapaSP.setAdapter(etapaSPDataAdapter);

        // Current Filter Position must be previously set before the dialog opening
        etapaSP.setSelection(getCurrentFilterIndex(appPreferences.getPrFilterEtapa(), filtersResponse.getEtapaFilter()));

        etapaSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Only re-selects the reported position; the chosen value is read when apply is
                // clicked.
                etapaSP.setSelection(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set data on discipline spinner
        ArrayAdapter disciplineSPDataAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilterValues(filtersResponse.getDisciplineFilter()));
        disciplineSPDataAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        disciplineSP.setAdapter(disciplineSPDataAdapter);

        // Current Filter Position must be previously set before the dialog opening
        disciplineSP.setSelection(getCurrentFilterIndex(appPreferences.getPrFilterDiscipline(), filtersResponse.getDisciplineFilter()));

        disciplineSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                disciplineSP.setSelection(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set data on register Type spinner
        ArrayAdapter registerSPDataAdapter = new ArrayAdapter<>(context, R.layout.pr_filters_spinner_item, getValuesFromFilterValues(types));
        registerSPDataAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        registerSP.setAdapter(registerSPDataAdapter);

        // Current Filter Position must be previously set before the dialog opening
        if(appPreferences.getPrFilterSectorIndex() != -1) {
            registerSP.setSelection(getCurrentFilterIndex(appPreferences.getPrFilterType(), types));
        }else{
            registerSP.setSelection(0);
        }

        registerSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                registerSP.setSelection(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /* Setting Read Status, read, unread or both */
        List<String> readStatus = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.readStatus)));
        // The masculine "all" label at 0 stands for an empty saved status.
        readStatus.add(0, context.getString(R.string.all_male));

        ArrayAdapter dataAdapter = new ArrayAdapter(context, R.layout.pr_filters_spinner_item, readStatus);
        dataAdapter.setDropDownViewResource(R.layout.pr_filters_spinner_item);
        readSP.setAdapter(dataAdapter);

        // A saved "true" maps to the didRead label and "false" to didntRead. For an empty status
        // the spinner opens at position 0, the "all" entry.
        String readStatusSelected = "";
        if (appPreferences.getPrFilterReadStatus().equals("true")) {
            readStatusSelected = context.getString(R.string.didRead);

        } else if (appPreferences.getPrFilterReadStatus().equals("false")) {
            readStatusSelected = context.getString(R.string.didntRead);

        }
        int locationToSpinner;

        if (appPreferences.getPrFilterReadStatus() != null
                && !"".equals(appPreferences.getPrFilterReadStatus())) {
            locationToSpinner = 0;

            for(int i = 0; i < readStatus.size(); i++) {
                String valueSpinner = readStatus.get(i);

                if ( valueSpinner != null && valueSpinner.equals(readStatusSelected)) {
                    locationToSpinner = i;
                    break;
                }
            }
        } else {
            locationToSpinner = 0;
        }
        readSP.setSelection(locationToSpinner);

        readSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                readSP.setSelection(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        applyFilterBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get all codes to save
                Long discipline = getCodeFromValue( (String) disciplineSP.getSelectedItem(), filtersResponse.getDisciplineFilter());
                Long etapa = getCodeFromValue( (String) etapaSP.getSelectedItem(), filtersResponse.getEtapaFilter());
                Long sector = getCodeFromValue( (String) sectorSP.getSelectedItem(), filtersResponse.getSectorFilter());
                Long register = getCodeFromValue( (String) registerSP.getSelectedItem(), types);
                // Among the sectors alone, without the "any" entry at 0, as onCreate reads it.
                Integer sectorIndex = sectorSP.getSelectedItemPosition() - 1;

                // Saved as "true", "false" or "" for "all", the same strings onCreate maps back to
                // labels.
                String readStatusFilter = "";
                if (((String) readSP.getSelectedItem()).equals(context.getString(R.string.didRead))) {
                    readStatusFilter = "true";

                } else if (((String) readSP.getSelectedItem()).equals(context.getString(R.string.didntRead))) {
                    readStatusFilter = "false";

                }

                // Save Filters
                appPreferences.setPrFilterDiscipline(discipline != null ? discipline.toString() : "");
                appPreferences.setPrFilterEtapa(etapa != null ? etapa.toString() : "");
                // The index is kept only for a real sector; "any" stores -1, which makes onCreate
                // open the register spinner at "All". Example: a sector at spinner position 3 is
                // saved as index 2.
                appPreferences.setPrFilterSectorIndex(sector != null ? sectorIndex : -1);
                appPreferences.setPrFilterSector(sector != null ? sector.toString() : "");
                appPreferences.setPrFilterType(register != null ? register.toString() : "");
                appPreferences.setPrFilterReadStatus(readStatusFilter);

                // Notify the listener
                listener.receiveFiltersChange();

                dismiss();
            }
        });

        // Closes without writing any preference, so the saved filters stay as they were.
        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



    }

    /*
    * Get a list of the values extracted from FilterValue entity
    * */
    private List<String> getValuesFromFilterValues(List<FilterValue> collection) {
        // Keeps the list order, so label i is the description of item i; this is what lets spinner
        // positions index the FilterValue lists.
        List<String> names = new ArrayList<>();
        for(FilterValue item : collection){
            names.add(item.getDescription());
        }
        return names;
    }

    /*
    * Get the List of Types of all sector
    *
    * */
    private List<FilterValue> getAllTypes(){
        // Sectors with a null or empty type list add nothing. If the first collected entry carries
        // an "any" label it is dropped, because the caller inserts its own "All" entry at 0.
        List<FilterValue> all = new ArrayList<>();

        for(FilterValue sector : filtersResponse.getSectorFilter()){
            if(sector.getTypes() != null && !sector.getTypes().isEmpty()) {
                all.addAll(sector.getTypes());
            }
        }

        if (!all.isEmpty()
                && (all.get(0) != null && all.get(0).getDescription().equals(ANY_DESC_F)
                || all.get(0).getDescription().equals(ANY_DESC_M))) {
            all.remove(0);

        }

        return all;
    }

    /*
    * Find a FilterValue entity in a collection of object by its description
    * */
    private Long getCodeFromValue(String description, List<FilterValue> filterValues){

        // The first matching description wins, so two entries with the same label resolve to the
        // earlier one's code. The result is null when no label matches, and also for the "any"
        // entries.
        for(FilterValue item : filterValues){
            if(item.getDescription().equals(description)){
                return item.getCode();
            }
        }

        return null;
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void initComponents(){
        sectorSP = (Spinner) findViewById(R.id.sectorSP);
        registerSP = (Spinner) findViewById(R.id.registerSP);
        etapaSP = (Spinner) findViewById(R.id.etapaSP);
        disciplineSP = (Spinner) findViewById(R.id.disciplineSP);
        applyFilterBTN = (Button) findViewById(R.id.applyFilterBTN);
        cancelBTN = (Button) findViewById(R.id.cancelBTN);
        readSP = (Spinner) findViewById(R.id.readSP);
    }

    /*
    * Find an object position into a list of FilterValue by its code.
    * */
    private Integer getCurrentFilterIndex(String filterCode, List<FilterValue> values) {

        // Compares code.toString() with the saved string. Example: saved "12" in [any(null), A(7),
        // B(12)] gives 2. An empty or unknown code falls through to the final return of 0, the
        // "any"/"All" position.
        for(int i = 0 ; i < values.size() ; i++){
            FilterValue value = values.get(i);
            if(value.getCode() != null && value.getCode().toString().equals(filterCode)){
                return i;
            }
        }

        // Case not found
        return 0;
    }


    /**
     * To order alphabetically the list of values by description.
     */
    private List<FilterValue> orderAlphabetically(List<FilterValue> filters) {
        // Sorts in place with String.compareTo, which orders by UTF-16 code units, so uppercase
        // precedes lowercase and accented letters follow 'z'. The returned list is the same
        // instance, and every description must be non-null.
        Collections.sort(filters, new Comparator<FilterValue>() {
            @Override
            public int compare(FilterValue b1, FilterValue b2) {
                return b1.getDescription().compareTo(b2.getDescription());
            }
        });

        return filters;
    }


}
