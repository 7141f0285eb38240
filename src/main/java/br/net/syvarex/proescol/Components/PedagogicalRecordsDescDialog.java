/*
 * Shows one pedagogical record in a dialog: each optional field (date, sector, record, discipline,
 * points, observation, etapa) is shown only when its value is non-null, and its view is set to
 * GONE otherwise. A record whose code is null or 0 counts as new and gets only a cancel button,
 * widened to fill the row. Otherwise the read button passes the record code to the
 * DescriptionDialogListener, which decides what to do with it. initComponents must run after
 * setContentView, since it looks the views up in the inflated layout.
 */
package br.net.syvarex.proescol.Components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.PedagogicalRecord;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.interfaces.DescriptionDialogListener;

import java.text.SimpleDateFormat;

public class PedagogicalRecordsDescDialog extends Dialog{

    private Context context;
    private PedagogicalRecord record;
    private TextView dateValueTX;
    private TextView sectorValueTX;
    private TextView recordValueTX;
    private TextView disciplineValueTX;
    private TextView weightValueTX;
    private TextView observationTX;
    private TextView etapaValueTX;
    private TextView titleTX;
    private Button readBTN, cancelBTN;
    private DescriptionDialogListener listener;
    private AppPreferences appPreferences;
    private TextView weightLabel;

    /**
     * Containers for each field, hidden as a whole when the field's value is null.
     */
    private LinearLayout fieldsDate;
    private LinearLayout fieldsSector;
    private LinearLayout fieldsRecord;
    private LinearLayout fieldsDiscipline;
    private LinearLayout fieldsWeight;
    private LinearLayout fieldsEtapa;

    public PedagogicalRecordsDescDialog(Context context, PedagogicalRecord record, DescriptionDialogListener listener){
        super(context);
        this.context = context;
        this.record = record;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed before the layout is set; it chooses below between the one-button and
        // two-button layouts.
        boolean newRecord = record.getCode() == null || record.getCode().intValue() == 0;

        setContentView(R.layout.pr_desc_dialog);

        initComponents();
        appPreferences = new AppPreferences(context);

        // The cast requires the title background to be a GradientDrawable; it is recoloured with
        // colorPrimary.
        GradientDrawable headDrawable = (GradientDrawable) titleTX.getBackground();
        headDrawable.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        titleTX.setBackground(headDrawable);

        // Only null hides a row; an empty string still shows the row with a blank value.
        if(record.getDate() != null) {
            fieldsDate.setVisibility(View.VISIBLE);
            // Date only, in day/month/year order, with no weekday or time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            dateValueTX.setText(sdf.format(record.getDate()));
        }else{
            fieldsDate.setVisibility(View.GONE);
        }

        if(record.getSector() != null) {
            fieldsSector.setVisibility(View.VISIBLE);
            sectorValueTX.setText(record.getSector());
        }else{
            fieldsSector.setVisibility(View.GONE);
        }

        if(record.getRecord() != null) {
            fieldsRecord.setVisibility(View.VISIBLE);
            recordValueTX.setText(record.getRecord());
        }else{
            fieldsRecord.setVisibility(View.GONE);
        }

        if(record.getDiscipline() != null) {
            fieldsDiscipline.setVisibility(View.VISIBLE);
            disciplineValueTX.setText(record.getDiscipline());
        }else{
            fieldsDiscipline.setVisibility(View.GONE);
        }

        if(record.getPoints() != null) {
            fieldsWeight.setVisibility(View.VISIBLE);
            // Points are shown in their toString form, with no number formatting.
            weightValueTX.setText(record.getPoints().toString());
        }else{
            fieldsWeight.setVisibility(View.GONE);
        }

        if(record.getObservation() != null) {
            observationTX.setVisibility(View.VISIBLE);
            observationTX.setText(record.getObservation());
        }else{
            observationTX.setVisibility(View.GONE);
        }

        if(record.getEtapa() != null) {
            fieldsEtapa.setVisibility(View.VISIBLE);
            etapaValueTX.setText(record.getEtapa());
        }else{
            fieldsEtapa.setVisibility(View.GONE);
        }

        // The label offers the opposite of the current state: a record already read shows the
        // didntRead text.
        readBTN.setVisibility(View.VISIBLE);
        if(record.getRead()){
            readBTN.setText(context.getString(R.string.didntRead));
        }else{
            readBTN.setText(context.getString(R.string.didRead));
        }

        // records without a code can't be marked as read, so only the cancel button is shown
        if(newRecord){
            readBTN.setVisibility(View.GONE);
            // Cancel takes the width value declared by its parent LinearLayout, so with
            // MATCH_PARENT it fills the row left by the hidden read button.
            cancelBTN.getLayoutParams().width = ((LinearLayout)cancelBTN.getParent()).getLayoutParams().width;
        }else{
            readBTN.setVisibility(View.VISIBLE);
            // Both buttons then use the read button's declared width.
            cancelBTN.getLayoutParams().width = readBTN.getLayoutParams().width;
            readBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is passed on but the dialog stays open; only cancel dismisses it.
                    listener.didReadChanged(record.getCode());
                }
            });
        }
        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initComponents(){
        dateValueTX = (TextView) findViewById(R.id.dateValueTX);
        sectorValueTX = (TextView) findViewById(R.id.sectorValueTX);
        recordValueTX = (TextView) findViewById(R.id.recordValueTX);
        disciplineValueTX = (TextView) findViewById(R.id.disciplineValueTX);
        weightValueTX = (TextView) findViewById(R.id.weightValueTX);
        observationTX = (TextView) findViewById(R.id.observationTX);
        etapaValueTX = (TextView) findViewById(R.id.etapaValueTX);
        readBTN = (Button) findViewById(R.id.readBTN);
        cancelBTN = (Button) findViewById(R.id.cancelBTN);
        weightLabel = (TextView) findViewById(R.id.weightLabel);

        fieldsDate = (LinearLayout) findViewById(R.id.fieldsDate);
        fieldsSector = (LinearLayout) findViewById(R.id.fieldsSector);
        fieldsRecord = (LinearLayout) findViewById(R.id.fieldsRecord);
        fieldsDiscipline = (LinearLayout) findViewById(R.id.fieldsDiscipline);
        fieldsWeight = (LinearLayout) findViewById(R.id.fieldsWeight);
        fieldsEtapa = (LinearLayout) findViewById(R.id.fieldsEtapa);

        titleTX = (TextView) findViewById(R.id.titleTX);
    }
}
