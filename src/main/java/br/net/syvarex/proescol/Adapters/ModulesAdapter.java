/*
 * Lists the app's modules as rows with a name and an icon, sorted by their order value when the
 * adapter is built. Each module's code is compared with the Modules enum codes to choose a fixed
 * icon. swap replaces the list and refreshes every row without the sort the constructor applies,
 * so a caller needing that order has to sort the list first. Position 0 reports a separate view
 * type, but every type inflates the same module layout.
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

import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ModulesAdapter extends RecyclerView.Adapter<ModulesAdapter.ViewHolder> {

    private Context context;

    /**
     * Returned by getItemViewType for position 0 only; onCreateViewHolder inflates item_module
     * whatever the type, so the first row has the same layout as the others.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Can be null; getItemCount then returns 0, so no row is bound.
     */
    private List<Module> modules;

    public ModulesAdapter(Context context, List<Module> modules) {
        if(modules != null){
            if(!modules.isEmpty()){
                // Sorts the caller's own list in place, in ascending order of getOrder(); orders
                // 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so modules with equal orders
                // keep the order they came in. A null or empty list is not sorted.
                Collections.sort(modules, new Comparator<Module>() {
                    @Override
                    public int compare(Module o1, Module o2) {
                        if(o1.getOrder() == o2.getOrder())
                            return 0;
                        return o1.getOrder() < o2.getOrder() ? -1 : 1;
                    }
                });
            }
        }
        this.modules = modules;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView moduleNameTX;
        ImageView moduleIMG;
        RelativeLayout root;
        int holderId;

        public ViewHolder(View v, int viewType){
            super(v);

            moduleNameTX = (TextView) v.findViewById(R.id.moduleNameTX);
            moduleIMG = (ImageView) v.findViewById(R.id.moduleIMG);
            root = (RelativeLayout) v.findViewById(R.id.root);
            holderId = 1;
        }
    }

    @Override
    public ModulesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module, parent, false);
        return new ModulesAdapter.ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ModulesAdapter.ViewHolder holder, int position) {
        Module module = modules.get(position);

        holder.moduleNameTX.setText(module.getDescription());

        // Codes that match no branch below show no icon.
        if(module.getCode().equals(Modules.REGISTROS_PEDAGOGICOS.code())) {
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_reg_ped));
        }else if(module.getCode().equals(Modules.BOLETIM.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_boletim));
        }else if (module.getCode().equals(Modules.EXTRATO_FINANCEIRO.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_financeiro));
        }else if (module.getCode().equals(Modules.DIARIO_ONLINE.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context,R.drawable.ic_diario_online));
        }else if (module.getCode().equals(Modules.CONTACT_US.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context,R.drawable.ic_contact_us));
        }else if (module.getCode().equals(Modules.PARTNERS.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context,R.drawable.ic_partners));
        }else if(module.getCode().equals(Modules.NOTIFICATIONS.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context,R.drawable.ic_notifications_module));
        }else if(module.getCode().equals(Modules.ATTACHMENTS.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context,R.drawable.ic_downloads));
        }else if(module.getCode().equals(Modules.WEB_VIEW_FORMULARIO_ELETRONICO.code())){
            holder.moduleIMG.setImageDrawable(ContextCompat.getDrawable(this.context,R.drawable.ic_formulario_eletronico));
        }else{
            // Setting the image to null removes any icon left on a recycled row by the module it
            // showed before.
            holder.moduleIMG.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return modules != null ? modules.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    public void swap(List<Module> modules){
        // The new list replaces the old one by reference and is not sorted; a null list shows no
        // rows.
        this.modules = modules;
        // notifyDataSetChanged tells the RecyclerView that every item may have changed, so all
        // visible rows are bound again.
        notifyDataSetChanged();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
