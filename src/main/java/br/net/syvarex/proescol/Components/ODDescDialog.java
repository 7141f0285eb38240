/*
 * Shows one diary entry in a dialog: onCreate inflates the layout, looks up the views, then fills
 * them from the entry's agenda (colours, a header with date and hours, a title, the professor and
 * a list of items) and wires the two buttons. The read button hands the agenda code to the
 * DescriptionDialogListener and closes the dialog, leaving any change of read state to that
 * listener. As the last step of onCreate, visualized sends a request saying the logged-in user has
 * seen the agenda, without waiting for or using the reply. The views exist only after
 * setContentView, so iniComponents must run before any of them is touched.
 */
package br.net.syvarex.proescol.Components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Adapters.ODDescAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.Diary;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.interfaces.DescriptionDialogListener;

import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ODDescDialog extends Dialog{

    private Context context;
    /**
     * Entry being displayed; its agenda supplies the colours, title parts, item list and the code
     * sent by both the read button and visualized.
     */
    private Diary diary;
    private ODDescAdapter adapter;
    private RecyclerView recycler;
    private TextView titleTX;
    private TextView headerTX;
    private TextView professorTX;
    private LinearLayoutManager layoutManager;
    private RelativeLayout root;
    private Button readBTN, cancelBTN;
    /**
     * Receives the agenda code when the read button is pressed; the dialog itself never changes
     * the read flag.
     */
    private DescriptionDialogListener listener;

    public ODDescDialog(Context context, Diary diary, DescriptionDialogListener listener){
        super(context);
        this.context = context;
        this.diary = diary;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_od_desc);

        iniComponents();

        // Pattern gives a short weekday name followed by day/month/year, in the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd/MM/yyyy");
        // Color.parseColor throws IllegalArgumentException on a colour string it can't parse;
        // SRC_OVER paints the card colour over the root background.
        root.getBackground().setColorFilter(Color.parseColor(diary.getAgenda().getCardBackgroundColor()), PorterDuff.Mode.SRC_OVER);
        // The cast requires the header's background in the layout to be a GradientDrawable (a
        // shape drawable), or a ClassCastException is thrown here.
        GradientDrawable headDrawable = (GradientDrawable) headerTX.getBackground();
        headDrawable.setColor(Color.parseColor(diary.getAgenda().getHeaderBackgroundColor()));
        headerTX.setBackground(headDrawable);

        String headerText = sdf.format(diary.getDate());
        // Hours are appended only when present and non-empty; with start 08:00 and end 09:30 the
        // header becomes the formatted date followed by " 08:00 - 09:30".
        if(diary.getInitHour() != null & !"".equals(diary.getInitHour())) {
            headerText =  headerText +" "+ diary.getInitHour();
        }
        if(diary.getFinalHour() != null & !"".equals(diary.getFinalHour())){
            headerText = headerText + " - " + diary.getFinalHour();
        }
        headerTX.setText(headerText);

        String title = diary.getAgenda().getTypeAgenda()+":";
        if(diary.getAgenda().getDescClass() != null && !"".equals(diary.getAgenda().getDescClass())){
            title = title + " " + diary.getAgenda().getDescClass();
        }

        //add masterclass vars to title header
        if(diary.getAgenda() != null && diary.getAgenda().getmClass() != null){

            //adding discipline/class name
            if(diary.getAgenda().getmClass().getDiscplineName() != null &&
                    !"".equals(diary.getAgenda().getmClass().getDiscplineName())) {
                // The title still ends in its colon only when no class description was added, so
                // "Test:" becomes "Test: Math" while "Test: 7A" becomes "Test: 7A - Math".
                if (title.lastIndexOf(":") != title.length() - 1) {
                    title = title + " - ";
                }else {
                    title = title + " ";
                }
                title = title + diary.getAgenda().getmClass().getDiscplineName();
            }


            //adding professor name
            if(diary.getAgenda().getmClass().getProfessorName() != null &&
                    !"".equals(diary.getAgenda().getmClass().getProfessorName())){
                professorTX.setText(diary.getAgenda().getmClass().getProfessorName());
                professorTX.setVisibility(View.VISIBLE);
            }else{
                professorTX.setVisibility(View.GONE);
            }
        }else{
            professorTX.setVisibility(View.GONE);
        }

        titleTX.setText(title);

        // The logged-in user is read from local storage and handed to the item adapter together
        // with the agenda code.
        User user = new LoginUserDAO(context).find();

        adapter = new ODDescAdapter(context, diary.getAgenda().getItens(), user, diary.getAgenda().getCode());

        layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);

        // The label offers the opposite of the current state: an agenda already read shows the
        // didntRead text.
        if(diary.getAgenda().getRead()){
            readBTN.setText(context.getString(R.string.didntRead));
        }else{
            readBTN.setText(context.getString(R.string.didRead));
        }

        // Both buttons receive the one Drawable object taken from readBTN, tinted with the header
        // colour.
        Drawable makeReadBackground = readBTN.getBackground();
        makeReadBackground.setColorFilter(Color.parseColor(diary.getAgenda().getHeaderBackgroundColor()), PorterDuff.Mode.SRC_OVER);
        readBTN.setBackground(makeReadBackground);
        cancelBTN.setBackground(makeReadBackground);


        readBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it gets the code while the dialog is
                // still showing.
                listener.didReadChanged(diary.getAgenda().getCode());
                dismiss();
            }
        });

        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every onCreate, after all views have been filled.
        visualized();

    }

    private void iniComponents(){
        readBTN = (Button) findViewById(R.id.readBTN);
        cancelBTN = (Button) findViewById(R.id.cancelBTN);
        titleTX = (TextView) findViewById(R.id.titleTX);
        headerTX = (TextView) findViewById(R.id.headerTX);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        root = (RelativeLayout) findViewById(R.id.root);
        professorTX = (TextView) findViewById(R.id.professorTX);
    }

    /**
     * Sends the logged-in user's code and the agenda code to the visualize endpoint; enqueue runs
     * the call asynchronously and both callbacks are empty, so success or failure leaves the
     * dialog unchanged. Both codes must be non-null, since toString is called on them.
     */
    private void visualized() {
        String codeStudent = (new LoginUserDAO(context)).find().getCode().toString();
        String codeItem = diary.getAgenda().getCode().toString();
        APIClient apiClient = APIClient.init(context);
        Call<BaseResult<Object>> call = apiClient.getApiService().putVisualizeAgendaOnlineDiary(codeStudent,codeItem);
        call.enqueue(new Callback<BaseResult<Object>>() {

            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {}

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {}
        });
    }
}
