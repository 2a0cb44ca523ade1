/*
 * Builds the drawer menu from two parallel resource-id arrays, one row per title id. Position 4
 * gets its own view type, and onCreateViewHolder picks the layout from that type. onBindViewHolder
 * sets the title for every row, then the icon and a click listener for all other rows; the
 * listener reports the row index to the presenter.
 */
package com.IxsaNia.UI.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxsaNia.UI.presenter.INavigationDrawerPresenter;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

/**
 * Drawer rows: an icon and a title each; row 4 is the divider, which shows its title alone and
 * takes no tap.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationViewHolder> {
    /**
     * getItemViewType and onBindViewHolder both test this index, so moving the divider means
     * changing only this value.
     */
    private static final int DIVIDER_POSITION = 4;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;

    private int[] titleIds;
    private int[] iconIds;
    private INavigationDrawerPresenter navigationDrawerPresenter;

    public NavigationDrawerAdapter(int[] titleIds, int[] iconIds, INavigationDrawerPresenter navigationDrawerPresenter) {
        this.titleIds = titleIds;
        this.iconIds = iconIds;
        this.navigationDrawerPresenter = navigationDrawerPresenter;
    }

    @Override
    public int getItemViewType(int position) {
        return position == DIVIDER_POSITION ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = viewType == TYPE_DIVIDER ? R.layout.item_navigation_divider : R.layout.item_navigation;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new NavigationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, final int position) {
        // The title is set before the divider check, so the divider row still shows text; iconIds
        // needs an entry at every other position below titleIds.length.
        holder.title.setText(titleIds[position]);
        if (position == DIVIDER_POSITION) {
            // Returning here leaves the divider row with no icon and no click listener.
            return;
        }
        holder.icon.setImageResource(iconIds[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index captured at bind time; the arrays are assigned only in the
                // constructor, so it matches the tapped row.
                navigationDrawerPresenter.onNavigationItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows titleIds alone; with 6 titles the rows are 0 to 5 and row 4 is the
        // divider.
        return titleIds.length;
    }

    public static class NavigationViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.navigationIcon);
            title = (TextView) itemView.findViewById(R.id.navigationTitle);
        }
    }
}
