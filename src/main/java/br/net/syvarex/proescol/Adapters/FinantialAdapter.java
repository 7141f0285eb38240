/*
 * Shows financial records as cards with a part/year label, activity, situation, due date, amount
 * and a coloured marker, all in one row layout. Depending on the record, a card either opens a
 * bill link in an external app when tapped, shows the amount paid, or shows neither. When the
 * adapter is built with a ScreenMapping, the first bind of the record whose id equals the
 * mapping's event id starts a fade-out and fade-in on that card, and shouldAnimate is then cleared
 * so later binds skip the check.
 */
package br.net.syvarex.proescol.Adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.FinantialMapping;
import br.net.syvarex.proescol.Models.FinantialRecord;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FinantialAdapter extends RecyclerView.Adapter<FinantialAdapter.ViewHolder> {

    private Context context;
    private static final int TYPE_ITEM = 1;
    private final List<FinantialRecord> records;
    /**
     * Appended as given after the part number on every card; string concatenation turns a null
     * year into the text "null".
     */
    private Integer year;
    private ScreenMapping<FinantialMapping> mapping;

    /**
     * One-shot flag: it starts true and animateMappedItem sets it to false, so no card runs the
     * mapped animation again, even when it is bound again later.
     */
    private boolean shouldAnimate = true;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView barcode;
        TextView nameTX;
        TextView partTX;
        TextView activityTX;
        TextView expirationTX;
        TextView valueTX;
        TextView situationTX;
        TextView payedValueLabelTX;
        TextView payedValueTX;
        View targe;
        CardView root;
        int holderId;

        public ViewHolder(View itemView,int ViewType) {
            super(itemView);

            barcode = (ImageView) itemView.findViewById(R.id.barcode);
            nameTX = (TextView) itemView.findViewById(R.id.titleTX);
            partTX = (TextView) itemView.findViewById(R.id.partTX);
            expirationTX = (TextView) itemView.findViewById(R.id.expirationTX);
            activityTX = (TextView) itemView.findViewById(R.id.activityTX);
            valueTX = (TextView) itemView.findViewById(R.id.valueTX);
            situationTX = (TextView) itemView.findViewById(R.id.situationTX);
            payedValueLabelTX = (TextView) itemView.findViewById(R.id.payedValueLabelTX);
            payedValueTX = (TextView) itemView.findViewById(R.id.payedValueTX);

            targe = itemView.findViewById(br.net.syvarex.portinari.R.id.targe);

            root = (CardView) itemView.findViewById(R.id.root);
            holderId = 1;
        }

    }

    /**
     * This constructor leaves mapping null, so no card is ever animated.
     */
    public FinantialAdapter(Context context, List<FinantialRecord> ListFinantialItem, Integer year) {
        this.records = ListFinantialItem;
        this.context = context;
        this.year = year;
    }

    public FinantialAdapter(Context context, List<FinantialRecord> ListFinantialItem, Integer year, ScreenMapping<FinantialMapping> mapping) {
        this.records = ListFinantialItem;
        this.context = context;
        this.year = year;
        this.mapping = mapping;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finantial_record, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        FinantialRecord item = records.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // format configuration
        Locale locale = Locale.getDefault();
        // The amount format uses the device locale and always has exactly two decimals: 1234.5
        // becomes "1.234,50" under a Brazilian Portuguese locale and "1,234.50" under a US locale.
        NumberFormat numberFormat = NumberFormat.getInstance(locale);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);


        if(item.getName() != null && !"".equals(item.getName())){
            holder.nameTX.setVisibility(View.VISIBLE);
            holder.nameTX.setText(item.getName());
        }else{
            holder.nameTX.setVisibility(View.GONE);
        }

        NumberFormat nff = NumberFormat.getInstance(locale);
        // A minimum of two integer digits pads single-digit parts, so part 3 becomes "03/" in
        // front of the year; parts of three or more digits are left unchanged.
        nff.setMinimumIntegerDigits(2);


        String partStr = "";
        // A null part leaves the label showing the year alone.
        partStr = (item.getPart() != null) ? nff.format(item.getPart())+"/" : "";


        holder.partTX.setText(partStr+year);
        holder.activityTX.setText((item.getActivity() != null) ? item.getActivity() : "");
        holder.situationTX.setText((item.getSituationDesc() != null) ? item.getSituationDesc() : "");
        holder.expirationTX.setText((item.getExpiration() != null) ? sdf.format(item.getExpiration()) : "");
        // The "R$ " prefix is always written, so a null value leaves "R$ " on its own.
        holder.valueTX.setText("R$ "+((item.getValue() != null) ? numberFormat.format(item.getValue()) : ""));

        // a recycled holder must not keep the bill link of a previous item
        holder.root.setOnClickListener(null);

        // Three cases: a non-empty bill link wins over a payment value and shows the barcode and
        // enables the tap; otherwise a payment value shows the paid amount; otherwise the barcode
        // and both paid-amount views are hidden.
        if((item.getBillLink() != null && !"".equals(item.getBillLink())) || item.getPaymentValue() != null){
            if(item.getBillLink() != null && !"".equals(item.getBillLink())){

                holder.payedValueLabelTX.setVisibility(View.GONE);
                holder.payedValueTX.setVisibility(View.GONE);

                holder.barcode.setVisibility(View.VISIBLE);
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW lets the system choose the app that opens the bill URI,
                        // started from the adapter's context.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getBillLink()));
                        context.startActivity(intent);
                    }
                });
            }else{
                holder.barcode.setVisibility(View.GONE);

                holder.payedValueLabelTX.setVisibility(View.VISIBLE);
                holder.payedValueTX.setVisibility(View.VISIBLE);
                holder.payedValueTX.setText("R$ "+((item.getPaymentValue() != null) ? numberFormat.format(item.getPaymentValue()) : ""));
            }
        }else{
            holder.payedValueLabelTX.setVisibility(View.GONE);
            holder.payedValueTX.setVisibility(View.GONE);
            holder.barcode.setVisibility(View.GONE);
        }


        // Expects the marker's background to be a GradientDrawable. getColor() must be a string
        // Color.parseColor accepts, such as "#RRGGBB". Mutated, so the colour stays this card's.
        GradientDrawable background = (GradientDrawable)holder.targe.getBackground().mutate() ;
        background.setColor(Color.parseColor(item.getColor()));

        holder.targe.setBackground(background);

        // Checked only while the one-shot flag is still set, so after the first matching bind no
        // further comparisons take place.
        if(mapping != null && shouldAnimate){
            if(mapping.getContent().getFinantialEventId().equals(item.getFinantialId())){
                animateMappedItem(holder.root);
            }
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Fades the card's alpha from 1 to 0 over 700 ms with an accelerate-decelerate curve, and the
     * end listener then starts a second 700 ms fade back to 1.
     */
    private void animateMappedItem(View view){

        final View card = view;

        card.animate().alpha(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(700).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //  Do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.animate().alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(700).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //  Do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //  Do nothing
            }
        }).start();

        // The flag is cleared as soon as the fade is started, not when it ends, so a bind arriving
        // during the fade does not start a second one.
        shouldAnimate = false;
    }

}
