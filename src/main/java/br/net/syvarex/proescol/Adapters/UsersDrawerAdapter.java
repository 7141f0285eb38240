/*
 * Lists users from ItemMenu entries in a drawer, each row showing a title and a photo loaded with
 * Glide. The row whose object code matches the logged-in user's code is highlighted. The logged
 * user is fetched through UserDAO on every bind. swap replaces the whole list and redraws all
 * rows.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.ItemMenu;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class UsersDrawerAdapter extends RecyclerView.Adapter<UsersDrawerAdapter.ViewHolder> {
    /**
     * Not final, because swap replaces it.
     */
    private List<ItemMenu> listMenuItem;
    private Context context;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public UsersDrawerAdapter(Context context, List<ItemMenu> listMenuItem) {
        this.listMenuItem = listMenuItem;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout serves every view type, so position 0 is inflated and bound like any
            // other row even though getItemViewType reports it as TYPE_HEADER.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_users_drawer, parent, false);
            return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemMenu item = listMenuItem.get(position);
        // A new DAO lookup runs on each bind. currentUser is dereferenced without a check, so a
        // logged user must exist while the drawer is shown.
        UserDAO userDAO = new UserDAO(context);
        User currentUser = userDAO.findLogged();

        holder.textView.setText(item.getTitle());
        // Clearing first cancels any load still pending on this recycled ImageView, so an earlier
        // row's photo cannot land in this one. ic_person shows while the new photo loads.
        Glide.clear(holder.imageView);
        Glide.with(context).load(item.getPhotoUrl()).centerCrop().dontAnimate().placeholder(R.drawable.ic_person).into(holder.imageView);
        // Both branches set the background, since a recycled row may still carry the previous
        // row's highlight.
        if(currentUser.getCode().equals(item.getObjCode())) {
            holder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.darknesModuleIconBackgroud));
        }else{
            holder.root.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return listMenuItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Every row is rebound, with no per-item diffing.
     */
    public void swap(List<ItemMenu> listMenuItem){
        this.listMenuItem = listMenuItem;
        notifyDataSetChanged();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView;
        public RelativeLayout root;
        int holderId;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.rowText);
            imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
            root = (RelativeLayout) itemView.findViewById((R.id.root));
            holderId = 1;
        }
    }
}
