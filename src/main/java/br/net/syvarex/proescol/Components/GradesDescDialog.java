/*
 * Shows a dialog with a table of the partial evaluations of one phase for a discipline. setupTable
 * clears the TableLayout, adds a header row through setupHeaders and then adds one row per partial
 * phase. Both take their column list from getHeaders, so header cells and value cells line up by
 * position. Numbers pass through formatNumberSTR, whose decimal count comes from the course. The
 * OK button only closes the dialog.
 */
package br.net.syvarex.proescol.Components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.Enrollment;
import br.net.syvarex.proescol.Models.GradesCourse;
import br.net.syvarex.proescol.Models.PartialPhase;
import br.net.syvarex.proescol.Models.Phase;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GradesDescDialog extends Dialog {

    private Context context;
    private TableLayout table;
    private Button okBTN;
    private Phase phase;
    private GradesCourse course;
    private Integer decimalCases;
    private AppPreferences appPreferences;
    private HorizontalScrollView horizontalView;
    private ScrollView scrollLayout;
    private TextView partialGradesTX;
    private String disciplineName;

    public GradesDescDialog(Context context, Phase phase, String disciplineName, GradesCourse course) {
        super(context);
        this.context = context;
        this.phase = phase;
        this.disciplineName = disciplineName;
        this.course = course;
        // Decimal places for values and grades. A missing course gives -1, which makes
        // formatNumberSTR fall back to at most two decimals.
        decimalCases = course != null ? this.course.getPartialDecimalCases() : -1;
        appPreferences = new AppPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_grade_desc);
        // Replaces the default window background with a transparent color, so only the layout's
        // own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initComponents();
        // The title text is the discipline name passed to the constructor.
        partialGradesTX.setText(disciplineName);
        setupTable();

        this.okBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradesDescDialog.this.dismiss();
            }
        });
    }

    private void setupTable(){

        // Clearing first means a repeated call rebuilds the table instead of appending rows to it.
        table.removeAllViews();
        // Stretching lets columns grow to fill the table width beyond the widths set on the cells.
        table.setStretchAllColumns(true);

        setupHeaders();

        // Adds one table row per partial phase, in the order the phase returns them.
        for (PartialPhase pp : phase.getPartialPhases()){

            TableRow row = new TableRow(context);

            // Uses the same column list as the header row, so cell i sits under header i, and
            // column 0 holds the partial phase's description.
            List<String> headers = getHeaders();

            // Loops headers.size() + 1 times: one description column plus one column per header.
            for (int i = 0; i < headers.size() + 1; i++){

                if (i == 0){
                    TextView textCell = new TextView(context);
                    // Heights and widths are given in dp and converted to pixels for the current
                    // screen density.
                    textCell.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics())));
                    textCell.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics())));
                    textCell.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textCell.setText(pp.getDescription());
                    textCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    row.addView(textCell);
                }
                else{
                    String header = headers.get(i - 1);

                    TextView textCell = new TextView(context);
                    textCell.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics())));

                    // The hearness column gets 55dp and the numeric columns 40dp, the same widths
                    // the header row uses.
                    if (header.equals(context.getString(R.string.hearnessAbrevation)))
                        textCell.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics())));
                    else
                        textCell.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics())));

                    textCell.setTextColor(ContextCompat.getColor(context, R.color.black));
                    textCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                    // Columns are recognized by comparing the header text with the localized
                    // strings, so getHeaders and this chain must use the same resources. A null
                    // field leaves the cell empty.
                    if (header.equals(context.getString(R.string.weight))){
                        if (pp.getWeight() != null)          {
                            // Weight passes null decimals, so it uses the 0.## pattern: 2.0 shows
                            // as 2 and 1.5 as 1.5.
                            textCell.setText(formatNumberSTR(pp.getWeight(), null));
                        }
                        else
                            textCell.setText("");
                    }
                    else if (header.equals(context.getString(R.string.grade))){
                        if (pp.getGrade() != null)  {
                            // The grade text takes the color string carried by the partial phase;
                            // Color.parseColor throws IllegalArgumentException when it cannot
                            // parse that string.
                            textCell.setTextColor(Color.parseColor(pp.getColor()));
                            textCell.setText(formatNumberSTR(pp.getGrade(), decimalCases));
                        }
                        else
                            textCell.setText("");
                    }
                    else if (header.equals(context.getString(R.string.value))) {
                        if (pp.getValue() != null)
                            textCell.setText(formatNumberSTR(pp.getValue(), decimalCases));
                        else
                            textCell.setText("");
                    }
                    else if (header.equals(context.getString(R.string.hearnessAbrevation))){
                        if (pp.getHearness() != null) {
                            textCell.setTextColor(Color.parseColor(pp.getColor()));
                            // Hearness gets one decimal in the French locale plus a percent sign,
                            // so 92.5 becomes 92,5%.
                            textCell.setText(formatNumberSTR(pp.getHearness(), 1) + "%");
                        }
                        else
                            textCell.setText("");
                    }

                    row.addView(textCell);
                }
            }

            table.addView(row);
        }
    }

    /**
     * Builds the header row: a bold evaluation label over the description column, then one cell
     * per getHeaders entry. The first header cell is 110dp wide, while the description cells in
     * data rows are 60dp.
     */
    private void setupHeaders(){

        List<String> headers = getHeaders();
        TableRow rowHeaders = new TableRow(context);

        for (int i = 0; i < headers.size() + 1; i++){

            if (i == 0){
                TextView headerCell = new TextView(context);
                headerCell.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics())));
                headerCell.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics())));
                headerCell.setTextColor(ContextCompat.getColor(context, R.color.black));
                headerCell.setTypeface(Typeface.DEFAULT_BOLD);
                headerCell.setText(context.getString(R.string.evaluation));
                headerCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                rowHeaders.addView(headerCell);
            }
            else{
                String header = headers.get(i - 1);

                TextView headerCell = new TextView(context);
                headerCell.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics())));

                if (header.equals(context.getString(R.string.hearnessAbrevation)))
                    headerCell.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics())));
                else
                    headerCell.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics())));

                headerCell.setTextColor(ContextCompat.getColor(context, R.color.black));
                headerCell.setText(header);
                headerCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                rowHeaders.addView(headerCell);
            }
        }

        table.addView(rowHeaders);
    }

    /**
     * Initializes structural components.
     */
    private void initComponents() {
        table = findViewById(R.id.tableview);
        okBTN = findViewById(R.id.okBTN);
        horizontalView = findViewById(R.id.horizontalView);
        scrollLayout = findViewById(R.id.scrollLayout);
        partialGradesTX = findViewById(R.id.partialGradesTX);
    }

    /**
     * Column names come from the first partial phase only, so the phase must have at least one
     * partial phase, and its flags decide the optional columns for every row. The order is value,
     * grade, then hearness and weight when their flags are set.
     */
    private List<String> getHeaders(){

        List<String> result = new ArrayList<>();
        PartialPhase pp = phase.getPartialPhases().get(0);

        result.add(context.getString(R.string.value));
        result.add(context.getString(R.string.grade));

        if (pp.getShouldSeeHarnessing())
            result.add(context.getString(R.string.hearnessAbrevation));

        if (pp.getShouldSeeWeight())
            result.add(context.getString(R.string.weight));

        return result;
    }

    /**
     * Sorts the given list in place by enrollment description, comparing strings
     * lexicographically, and returns the same list.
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

    /**
     * A positive decimal count formats the number in the French locale with exactly that many
     * places, so 7.456 with 2 gives 7,46. Any other count, including null, 0 and the -1 of a
     * missing course, uses the 0.## pattern in the default locale: it prints up to two decimals
     * and drops trailing zeros, so 8.0 gives 8.
     */
    private String formatNumberSTR(Double number, Integer decimalPlaces){

        String output;
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');

        if (decimalPlaces != null && decimalPlaces > 0) {
            output = String.format(Locale.FRANCE, "%." + decimalPlaces + "f", number);
        }
        else{
            df = new DecimalFormat("0.##");
            output = df.format(number);
        }

        return output;
    }

    /**
     * Prints one decimal when hearness is false and two when it is true, both in the French
     * locale: 3.14159 gives 3,1 or 3,14.
     */
    private String formatNumberSTR(Double number, boolean hearness){

        String output;
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');

        if (!hearness)
            output = String.format(Locale.FRANCE, "%.1f", number);
        else
            output = String.format(Locale.FRANCE, "%.2f", number);

        return output;
    }
}
