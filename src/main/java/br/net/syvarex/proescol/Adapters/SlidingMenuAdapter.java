/*
 * Renders a navigation menu as a header row at position 0 followed by one row per ItemMenu.
 * getItemViewType reports the header type for position 0 only, and onCreateViewHolder inflates the
 * header or item layout to match. onBindViewHolder then shifts positions down by one to index into
 * the menu list. Item icons are tinted with the primary color, and the header gets no per-bind
 * data.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.ItemMenu;
import br.net.syvarex.proescol.R;

import java.util.List;

public class SlidingMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ItemMenu> listMenuItem;
    private Context context;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public SlidingMenuAdapter(Context context, List<ItemMenu> listMenuItem) {
        this.listMenuItem = listMenuItem;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This branch choice must agree with getItemViewType, because onBindViewHolder casts the
        // holder according to the holder's view type.
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_sliding_menu, parent, false);
            return new HeaderViewHolder(headerView, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sliding_menu, parent, false);
            return new ViewHolder(itemView, viewType);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to fill in; only item rows are bound.
        if (holder.getItemViewType() == TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        } else {
            // The header occupies position 0. With 3 menu items, getItemCount is 4, and positions
            // 1 to 3 map to list indices 0 to 2.
            ItemMenu item = listMenuItem.get(position - 1);

            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.textView.setText(item.getTitle());
            Drawable drawable = ContextCompat.getDrawable(context, item.getIcon());
            // SRC_IN keeps the icon's alpha shape and replaces its colors with colorPrimary.
            drawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            itemHolder.imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row.
        return listMenuItem.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the header's logo ImageView. It is looked up once and never changed by the adapter.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        int holderId;

        public HeaderViewHolder(View itemView, int ViewType) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.logoIMG);

            holderId = 1;
        }
    }


    /**
     * Holds the label and icon views of one menu item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;
        int holderId;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.rowText);
            imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
            holderId = 1;
        }
    }
}
