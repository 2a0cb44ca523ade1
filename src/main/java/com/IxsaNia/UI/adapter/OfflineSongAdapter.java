/*
 * Binds OfflineSong rows into OnlineSongAdapter's view holder and hides the online-only play-count
 * and favorite parts. A flag switches rows between two modes. In normal mode a tap sends a copy of
 * the list and the song to the presenter. In multi-select mode, entered by long press, taps flip
 * each song's selected flag and a counter that is reported to MainActivity. Menu items go first
 * through the static queueAction, which PlaylistSongAdapter also calls, then fall back to adding
 * the song to a playlist.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.MyToast;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for offline song rows, on the online row layout: a tap plays, a long press starts
 * multi-select, the menu button offers play next, add to queue and add to playlist.
 */
public class OfflineSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.SongViewHolder> {
    private List<OfflineSong> songList;
    private MainActivity activity;
    private ISongClickPresenter songClickPresenter;
    /**
     * Every row reads this at bind time, so a change shows only after the list is rebound.
     */
    private boolean mutilSelect = false;
    /**
     * Kept by toggleSelected and setCheckAll instead of being counted from the list; the
     * long-press handler resets it to 0 when multi-select starts.
     */
    private int numberSelected;

    public OfflineSongAdapter(List<OfflineSong> songList, MainActivity activity, ISongClickPresenter songClickPresenter) {
        this.songList = songList;
        this.activity = activity;
        this.songClickPresenter = songClickPresenter;
    }

    @Override
    public OnlineSongAdapter.SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OnlineSongAdapter.SongViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_song_online, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final OnlineSongAdapter.SongViewHolder holder, int position) {
        final OfflineSong song = songList.get(position);
        holder.titleTextView.setText(song.getTitle());
        holder.userTextView.setText(song.getArtist());
        // getDuration is in milliseconds; integer division drops the fraction of a second.
        int time = song.getDuration() / 1000;
        // Builds mm:ss digit by digit: 245000 ms gives time 245, time/600 is 0, time/60%10 is 4,
        // time%60/10 is 0 and time%10 is 5, so "04:05"; from 100 minutes on, the first part grows
        // to three digits.
        holder.durationTextView.setText("" + time / 600 + time / 60 % 10 + ":" + time % 60 / 10 + time % 10);
        holder.onlinePlaycountLayout.setVisibility(View.GONE);
        holder.onlineFavoriteLayout.setVisibility(View.GONE);
        // The check box and menu button are shown by mode, and the box is set from the model on
        // each bind so a recycled row does not keep another song's tick.
        holder.checkBox.setVisibility(mutilSelect ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(song.isSelected());
        holder.menubutton.setVisibility(mutilSelect ? View.GONE : View.VISIBLE);
        // The row whose id matches the player's current song is highlighted; other rows alternate
        // between two backgrounds by odd and even position.
        if (AudioManger.getInstance().getCurrentSongId() == song.getId()) {
            holder.itemView.setBackgroundResource(R.color.songItemSelectedBackground);
        } else {
            holder.itemView.setBackgroundResource(position % 2 == 1 ? R.color.songItemOddBackground : R.color.songItemBackground);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mutilSelect) {
                    toggleSelected(song);
                    // Updates only this box instead of rebinding the whole list.
                    holder.checkBox.setChecked(song.isSelected());
                } else {
                    // Passes a new ArrayList copy of the rows, then rebinds so the highlight can
                    // move to the newly current song.
                    songClickPresenter.onSongClick(new ArrayList<Song>(songList), song);
                    notifyDataSetChanged();
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled its own check mark; this keeps the model flag and
                // the counter in step with it.
                toggleSelected(song);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Order matters: setMutilSelect clears all flags, the counter is zeroed, the
                // activity switches mode, and then the pressed song becomes the first selection,
                // so the count is 1.
                if (!mutilSelect) {
                    setMutilSelect(true);
                    numberSelected = 0;
                    activity.mutilSelectMode();
                    toggleSelected(song);
                    notifyDataSetChanged();
                }
                // Returning true marks the long press as handled, so no click follows it,
                // including when already in multi-select.
                return true;
            }
        });
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu(v, song);
            }
        });
        Glide.with(activity).load(song.getAlbumArt()).placeholder(R.drawable.logo_art).centerCrop().into(holder.imageView);
    }

    private void toggleSelected(Song song) {
        song.setSelected(!song.isSelected());
        numberSelected += song.isSelected() ? 1 : -1;
        // The second argument is true only when the count equals the row count, e.g. 5 of 5.
        activity.setMutilSelectedQuantity(numberSelected, numberSelected == getItemCount());
    }

    private void openOptionMenu(View v, final Song song) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.normal_song_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Play next and add to queue are handled by the shared helper; only other items
                // reach the switch below.
                if (queueAction(activity, item.getItemId(), song)) {
                    return true;
                }
                switch (item.getItemId()) {
                    case R.id.menu_add_playlist:
                        songClickPresenter.addToPlaylist(song);
                        break;
                    default:
                        IxsaNiaPlayer.notYet();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The "play next" and "add to queue" items of a song row's menu; false for any other item.
     */
    static boolean queueAction(Context context, int itemId, Song song) {
        switch (itemId) {
            case R.id.menu_playnext:
                // The boolean from addPlayNext picks between a confirmation toast and an error
                // message.
                if (AudioManger.getInstance().addPlayNext(song)) {
                    Toast.makeText(context, "Playnext: " + song.getTitle(), Toast.LENGTH_LONG).show();
                } else {
                    MyToast.showMessage("Sorry, we got some error, please try again", context);
                }
                return true;
            case R.id.menu_addtoqueue:
                Toast.makeText(context, "Added to queue: " + song.getTitle(), Toast.LENGTH_LONG).show();
                AudioManger.getInstance().addToQueue(song);
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public boolean isMutilSelect() {
        return mutilSelect;
    }

    /**
     * Either way every selection flag is cleared.
     */
    public void setMutilSelect(boolean mutilSelect) {
        this.mutilSelect = mutilSelect;
        for (Song song : songList) {
            song.setSelected(false);
        }
    }

    /**
     * Returns the selected songs in list order, or an empty list when none are selected.
     */
    public List<Song> getListSeletedSongs() {
        List<Song> songs = new ArrayList<>();
        for (Song song : songList) {
            if (song.isSelected()) {
                songs.add(song);
            }
        }
        return songs;
    }

    public void setCheckAll(boolean isCheckAll) {
        for (Song song : songList) {
            song.setSelected(isCheckAll);
        }
        notifyDataSetChanged();
        // The count is set outright to all rows or zero instead of being toggled, and is reported
        // with the one-argument form of setMutilSelectedQuantity.
        numberSelected = isCheckAll ? getItemCount() : 0;
        activity.setMutilSelectedQuantity(numberSelected);
    }
}
