/*
 * Fills a RecyclerView with one text row per Cell, showing each cell's description in the
 * discipline row layout. The list is stored by reference, so changes to it appear only after the
 * owner notifies the adapter.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.Cell;
import br.net.syvarex.proescol.R;

import java.util.List;

public class DisciplinesTableAdapter extends RecyclerView.Adapter<DisciplinesTableAdapter.ViewHolder> {

    private Context context;
    /**
     * The only view type used; getItemViewType returns it for every position.
     */
    private static final int TYPE_ITEM = 1;
    private List<Cell> cells;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView disciplineTX;
        int holderId;

        public ViewHolder(View itemView,int ViewType) {

            super(itemView);

            disciplineTX = (TextView) itemView.findViewById(R.id.disciplineTX);
            holderId = 1;
        }

    }

    public DisciplinesTableAdapter(Context context,List<Cell> cells) {
        this.cells = cells;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grades_discipline, parent, false);
        // Every view type inflates the same discipline row layout.
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(DisciplinesTableAdapter.ViewHolder holder, int position) {
        final Cell cell =  cells.get(position);
        // The description is shown as given, so a null description leaves the row blank.
        holder.disciplineTX.setText(cell.getDescription());
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
