/*
 * Binds the items of an AdaptableListResponse to cards in a RecyclerView, showing each item's
 * date, title, HTML summary and image when present. The item list is taken from the response once,
 * in the constructor, while the response's show-date flag is read again at every bind. Tapping a
 * card opens an AdaptableItemDialog for that item and then sends an open-item log request to the
 * API for the logged-in user, whose outcome is ignored.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.Components.AdaptableItemDialog;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Enums.AdaptableListActions;
import br.net.syvarex.proescol.Models.AdaptableListItem;
import br.net.syvarex.proescol.Models.AdaptableListResponse;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdaptableListAdapter extends RecyclerView.Adapter<AdaptableListAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept after construction because onBindViewHolder asks it, for every card, whether dates
     * should be shown.
     */
    private AdaptableListResponse adaptableResponse;
    private List<AdaptableListItem> items;

    public AdaptableListAdapter(Context context,AdaptableListResponse adaptableResponse) {
        this.context = context;
        this.adaptableResponse = adaptableResponse;
        // The list is stored as returned by getItems(); getItemCount and onBindViewHolder read
        // this same reference, so it must not be null.
        this.items = adaptableResponse.getItems();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_adaptable_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AdaptableListItem item = items.get(position);
        // The date row appears only when the response enables dates and this item has a start
        // date; otherwise it is set to GONE, so a recycled card never keeps an earlier item's
        // date.
        if(adaptableResponse.getShouldShowDate() && item.getPresentationInitDate() != null){
            holder.expirationTX.setVisibility(View.VISIBLE);
            // The pattern gives day/month/year followed by 24-hour hours and minutes, in the
            // device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            holder.expirationTX.setText(sdf.format(item.getPresentationInitDate()));
        }else{
            holder.expirationTX.setVisibility(View.GONE);
        }


        // A null title shows the placeholder " -- " instead of leaving a recycled card's previous
        // title in place.
        holder.titleTX.setText((item.getTitle() != null) ? item.getTitle() : " -- ");

        if(item.getResumedText() != null){
            holder.resumeTX.setVisibility(View.VISIBLE);
            // The summary is parsed as HTML, so tags in it become styling rather than literal
            // text.
            holder.resumeTX.setText(Html.fromHtml(item.getResumedText()));
        }else{
            holder.resumeTX.setVisibility(View.GONE);
        }

        // Both a null and an empty URL hide the image view, and Glide is only asked to load a
        // non-empty URL.
        if(item.getImageURL() != null && !"".equals(item.getImageURL())){
            holder.image.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(item.getImageURL())
                    .into(holder.image);
        }else{
            holder.image.setVisibility(View.GONE);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the log request is enqueued, and the request runs
                // asynchronously, so logging never delays the dialog.
                AdaptableItemDialog dialog = new AdaptableItemDialog(context,item);
                // getWindow() can return null, so the default window background is cleared only
                // when a window exists.
                if(dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                logOpenItem(item.getItemCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CardView root;
        private TextView expirationTX;
        private TextView resumeTX;
        private TextView titleTX;
        private ImageView image;

        public ViewHolder(View v) {
            super(v);

            root = (CardView) v.findViewById(R.id.root);
            expirationTX = (TextView) v.findViewById(R.id.expirationTX);
            resumeTX = (TextView) v.findViewById(R.id.resumeTX);
            titleTX = (TextView) v.findViewById(R.id.titleTX);
            image = (ImageView) v.findViewById(R.id.image);

        }
    }

    /**
     * Reads the current user from LoginUserDAO on each call and enqueues an asynchronous request
     * carrying the OPEN_ITEM action code, the user's code and the item code. Both callbacks are
     * empty, so a failed request is dropped without notice or retry. intValue() keeps only the low
     * 32 bits of the Long, so a code above Integer.MAX_VALUE wraps.
     */
    private void logOpenItem(Long itemCode){
        User user = new LoginUserDAO(context).find();
        Callback<BaseResult<Object>> responseCallback = new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                // não faz nada
            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                // não faz nada
            }
        };
        APIClient.init(context).getApiService().adaptableListLog(AdaptableListActions.OPEN_ITEM.code(),user.getCode(),itemCode.intValue()).enqueue(responseCallback);
    }
}
