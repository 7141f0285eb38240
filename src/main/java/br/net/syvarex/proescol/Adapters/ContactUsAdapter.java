/*
 * Shows a list of ItemMenu entries, each as a row with a title and a drawable icon, and forwards a
 * tap to the hosting fragment together with the entry's object code. The fragment passed to the
 * constructor has to be a ContactUsFragment, because the click handler casts it to that type.
 * Every position uses the same view type and row layout.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.ItemMenu;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.fragments.ContactUsFragment;

import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static final int TYPE_ITEM = 1;
    private final List<ItemMenu> listMenuItem;
    /**
     * Held as a plain Fragment but cast to ContactUsFragment when a row is tapped, so any other
     * fragment type throws ClassCastException on the first click.
     */
    private Fragment fragment;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        RelativeLayout root;
        int holderId;

        public ViewHolder(View itemView,int ViewType) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.rowText);
            imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            holderId = 1;
        }

    }

    public ContactUsAdapter(Context context,List<ItemMenu> ListMenuItem, Fragment fragment) {
        this.listMenuItem = ListMenuItem;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows share one layout and one holder class.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_us, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemMenu item =  listMenuItem.get(position);
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder=(ViewHolder)holder;
        viewHolder.textView.setText(item.getTitle());
        // getIcon() has to be a drawable resource id, which is resolved against the context given
        // to the constructor.
        Drawable icon = ContextCompat.getDrawable(this.context, item.getIcon());
        viewHolder.imageView.setImageDrawable(icon);
        // The listener is replaced at every bind, so a recycled row reports the object code of the
        // item bound to it now.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactUsFragment)fragment).recyclerItemClick(item.getObjCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listMenuItem.size();
    }
}
