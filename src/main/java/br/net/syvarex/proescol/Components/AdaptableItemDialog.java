/*
 * Shows one AdaptableListItem in a dialog with an optional image, a title, scrollable full text, a
 * validity line, a button that opens an external link, and a cancel button. onCreate sets the
 * layout, binds the annotated fields with ButterKnife, and then fills each view or hides it when
 * its data is missing. Opening the link starts an ACTION_VIEW intent and then logs an OPEN_CONTENT
 * action to the API with the stored login's user code and the item code.
 */
package br.net.syvarex.proescol.Components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Enums.AdaptableListActions;
import br.net.syvarex.proescol.Models.AdaptableListItem;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdaptableItemDialog extends Dialog {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.titleTX)
    TextView titleTX;
    @BindView(R.id.completeText)
    TextView completeText;
    @BindView(R.id.expirationTX)
    TextView expirationTX;
    @BindView(R.id.seeContentBTN)
    Button seeContentBTN;
    @BindView(R.id.cancelBTN)
    Button cancelBTN;

    /**
     * Fixed at construction. It is read both in onCreate and when the link button logs the open.
     */
    private AdaptableListItem item;

    public AdaptableItemDialog(@NonNull Context context, @NonNull AdaptableListItem item) {
        super(context);
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_adaptable_list);
        // Must follow setContentView, because binding searches the window's views and the fields
        // stay null until this runs.
        ButterKnife.bind(this);
        // The image is hidden when the URL is null or empty; otherwise it is loaded without
        // animation.
        if(item.getImageURL()!=null && !"".equals(item.getImageURL())){
            Glide.with(getContext()).load(item.getImageURL()).dontAnimate().into(image);
        }else{
            image.setVisibility(View.GONE);
        }

        titleTX.setText(item.getTitle()!=null?item.getTitle():" -- ");
        completeText.setText(item.getCompleteText());
        // Lets the TextView scroll long text within its own bounds.
        completeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        completeText.setVerticalScrollBarEnabled(true);

        // The button appears only when there is a non-empty link. Its label is the item's button
        // text, or the see string when that text is null or empty.
        if(item.getExternalLinkURL()!=null && !"".equals(item.getExternalLinkURL())) {
            seeContentBTN.setText( item.getContentButtonText() != null && !item.getContentButtonText().isEmpty() ? item.getContentButtonText() : getContext().getString(R.string.see));
            seeContentBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getExternalLinkURL()));
                    getContext().startActivity(intent);
                    logOpenContent();
                }
            });
        }else{
            seeContentBTN.setVisibility(View.GONE);
        }


        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no start date, the line is hidden. A start date after now gives "Válido a partir
        // de" plus that date. Otherwise, an end date gives "Válido até" plus the end date, and no
        // end date hides the line. For example, a start date of tomorrow shows the from-text with
        // tomorrow as dd/MM/yyyy.
        if(item.getPresentationInitDate()!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if(item.getPresentationInitDate().after(new Date())) {
                expirationTX.setText("Válido a partir de " + sdf.format(item.getPresentationInitDate()));
            }else{
                if(item.getPresentationEndDate()!=null){
                    expirationTX.setText("Válido até " + sdf.format(item.getPresentationEndDate()));
                }else{
                    expirationTX.setVisibility(View.GONE);
                }
            }
        }else{
            expirationTX.setVisibility(View.GONE);
        }
    }

    /**
     * find() is dereferenced, so a stored login must exist when the link is opened. The item code
     * is narrowed with intValue. Both callbacks only log.
     */
    private void logOpenContent() {
        LoginUserDAO loginUserDAO = new LoginUserDAO(getContext());
        User user = loginUserDAO.find();
        APIClient.init(getContext()).getApiService().adaptableListLog(AdaptableListActions.OPEN_CONTENT.code(),
                user.getCode(), item.getItemCode().intValue()).enqueue(new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                Log.i(AdaptableItemDialog.class.getSimpleName(), "FUNFOU!!!");
            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                Log.i(AdaptableItemDialog.class.getSimpleName(), "error : " + t.getMessage());
            }
        });
    }
}
