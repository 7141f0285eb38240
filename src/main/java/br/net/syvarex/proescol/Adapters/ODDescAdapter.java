/*
 * Binds a list of ODItem entries into RecyclerView rows. Each row shows the item type, a bulleted
 * list of discipline-tree node titles, the agenda description, and attachments grouped under their
 * type. Because holders are recycled, the topic and attachment containers are cleared and rebuilt
 * on every bind. Tapping an attachment opens its URL with an ACTION_VIEW intent. When a user code
 * is known, the tap also reports the read to the API with the user code, agendaCode and attachment
 * code. The divider line is hidden on the last row only.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.Models.ODAttachment;
import br.net.syvarex.proescol.Models.ODCPNodesObj;
import br.net.syvarex.proescol.Models.ODItem;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ODDescAdapter extends RecyclerView.Adapter<ODDescAdapter.ViewHolder>{
    /**
     * Read directly by the adapter: the row count and the last-row check both use its size, so any
     * change to it needs a notify call on the adapter.
     */
    private final List<ODItem> content;
    private Context context;
    private User user;
    /**
     * Sent with every attachment read report. The constructor marks it NonNull.
     */
    private Long agendaCode;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public ODDescAdapter(Context context, List<ODItem> content, User user, @NonNull Long agendaCode){
        this.content = content;
        this.context = context;
        this.user = user;
        this.agendaCode = agendaCode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, since getItemViewType always returns TYPE_ITEM.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_desc_od, parent, false);
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getType() and getItemAgenda() are dereferenced without checks, so every item must carry
        // both.
        final ODItem item = content.get(position);
        holder.itemTypeTX.setText(item.getType().getDescription());

        // A recycled holder still holds the previous row's topic views, so without this clear they
        // would pile up across binds.
        holder.topicsValueLL.removeAllViews();
        // The section is shown whenever the tree is non-empty. Nodes with a null node or a null or
        // empty title are skipped, so the section can be visible yet hold no entries.
        if(item.getDiscplineTree()!=null && item.getDiscplineTree().size()>0) {
            holder.topicsLL.setVisibility(View.VISIBLE);
            for (ODCPNodesObj discplineTree : item.getDiscplineTree()) {
                if (discplineTree.getNode()!= null && discplineTree.getNode().getTitle()!= null && !"".equals(discplineTree.getNode().getTitle())) {
                    // One TextView is created in code per node, in black, with a bullet character
                    // and a space before the title.
                    TextView textView = new TextView(this.context);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    String bullets = "\u2022";
                    textView.setText(bullets + " " + discplineTree.getNode().getTitle());
                    holder.topicsValueLL.addView(textView);
                }
            }
        }else{
            holder.topicsLL.setVisibility(View.GONE);
        }

        holder.titleTX.setText(item.getItemAgenda().getDescription());

        // Cleared for the same reason as the topics: recycled holders keep their old attachment
        // groups.
        holder.attachmentsLL.removeAllViews();
        if(item.getAttachments()!=null && item.getAttachments().size()>0){
            holder.attachmentsLL.setVisibility(View.VISIBLE);
            // attachments grouped by type, keeping the order of first appearance
            Map<String, List<ODAttachment>> fileMap = new LinkedHashMap<String, List<ODAttachment>>();

            // Groups attachments by type, keeping the order in which each type first appears. For
            // example, types A, B, A give group A with the first and third attachments, then group
            // B with the second.
            for (final ODAttachment attachment : item.getAttachments()) {
                if(!fileMap.containsKey(attachment.getType())){
                    fileMap.put(attachment.getType(), new ArrayList<ODAttachment>());
                }
                fileMap.get(attachment.getType()).add(attachment);
            }

            for (Map.Entry<String, List<ODAttachment>> entry : fileMap.entrySet()) {
                // The view is inflated with attachmentsLL as its parent so it gets layout params,
                // but it is only attached by the addView after its items are filled.
                View view = LayoutInflater.from(context).inflate(R.layout.item_attachment_group_list, holder.attachmentsLL, false);

                TextView titleTX = (TextView) view.findViewById(R.id.titleTX);
                LinearLayout attachementsLL = (LinearLayout) view.findViewById(R.id.attachementsAreaLL);

                titleTX.setText(entry.getKey());
                for (final ODAttachment odAttachment : entry.getValue()) {
                    View attachmentItem = LayoutInflater.from(context).inflate(R.layout.item_attachment_list, attachementsLL, false);
                    TextView descTX = (TextView) attachmentItem.findViewById(R.id.descTX);
                    // The description is wrapped in u tags and parsed as HTML, so it renders
                    // underlined. Any markup in the description itself is interpreted too.
                    descTX.setText(Html.fromHtml("<u>"+odAttachment.getDecription()+"</u>"));
                    descTX.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer is launched before the report is sent.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(odAttachment.getUrl()));
                            context.startActivity(intent);
                            // Reporting needs both a user and its code. The call is
                            // fire-and-forget: both callbacks only log, with no retry or UI
                            // feedback.
                            if(user!=null && user.getCode()!=null) {
                                APIClient.init(context).getApiService().putAttachmentReadStatus(user.getCode(), agendaCode, odAttachment.getCode()).enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        Log.i("EST", "EST");
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        Log.i("EST", "EST");
                                    } });
                            }

                        }
                    });

                    attachementsLL.addView(attachmentItem);
                }

                holder.attachmentsLL.addView(view);
            }

        }else{
            holder.attachmentsLL.setVisibility(View.GONE);
        }
        // Both branches are needed because a recycled holder keeps the visibility set for its
        // previous position.
        if(position==content.size()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        // No extra header row is counted, which matches getItemViewType never returning
        // TYPE_HEADER.
        return content.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created. holderId is
     * set to 1 regardless of the view type passed in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemTypeTX;
        TextView topicsLabelTX;
        LinearLayout topicsLL;
        LinearLayout topicsValueLL;
        TextView titleTX;
        LinearLayout attachmentsLL;
        RelativeLayout root;
        View line;
        int holderId;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            itemTypeTX = (TextView) itemView.findViewById(R.id.itemTypeTX);
            topicsLabelTX = (TextView) itemView.findViewById(R.id.topicsLabelTX);
            topicsLL = (LinearLayout) itemView.findViewById(R.id.topicsLL);
            topicsValueLL = (LinearLayout) itemView.findViewById(R.id.topicsValueLL);
            titleTX = (TextView) itemView.findViewById(R.id.titleTX);
            attachmentsLL = (LinearLayout) itemView.findViewById(R.id.attachmentsLL);
            line =  itemView.findViewById(R.id.line);
            holderId = 1;
        }
    }
}
