/*
 * Shows rows from three parallel string lists read by position, with names setting the row count.
 * Each bound row gets two listeners: one on the whole row and one on its button. Both report the
 * holder's current adapter position to the same OnRowClickListener.
 */
package com.IxsaNia.UI.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import java.util.List;

/**
 * Rows of the offline artists, albums, folders and file browser: a name, a detail line and, where
 * actions holds a label, a button.
 */
public class OfflineListAdapter extends RecyclerView.Adapter<OfflineListAdapter.RowViewHolder> {

    /**
     * Both callbacks get the adapter position at tap time; onRowAction comes only from the row's
     * button.
     */
    public interface OnRowClickListener {
        void onRowClick(int position);

        void onRowAction(int position);
    }

    private List<String> names;
    /**
     * Must hold at least names.size() entries, since it is read at the same position as names; the
     * same holds for actions when it is not null.
     */
    private List<String> details;
    private List<String> actions;
    private OnRowClickListener listener;

    /**
     * actions may be null (no buttons); a null entry leaves that row without one.
     */
    public OfflineListAdapter(List<String> names, List<String> details, List<String> actions, OnRowClickListener listener) {
        this.names = names;
        this.details = details;
        this.actions = actions;
        this.listener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offline_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, int position) {
        holder.nameTextView.setText(names.get(position));
        holder.detailTextView.setText(details.get(position));
        // With actions null, no list lookup happens and every row hides its button.
        String action = actions == null ? null : actions.get(position);
        // Visibility is set on every bind because a recycled holder keeps the state of the row it
        // showed before.
        holder.actionButton.setVisibility(action == null ? View.GONE : View.VISIBLE);
        holder.actionButton.setText(action);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getAdapterPosition instead of the bound position, so a tap reports where
                // the row is now; it can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                listener.onRowClick(holder.getAdapterPosition());
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowAction(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView detailTextView;
        Button actionButton;

        public RowViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.rowName);
            detailTextView = (TextView) itemView.findViewById(R.id.rowDetail);
            actionButton = (Button) itemView.findViewById(R.id.rowAction);
        }
    }
}
