/*
 * Binds a mixed list of online and offline songs into OnlineSongAdapter's view holder, casting
 * each by isOnline to read its user or artist and its duration. The row of the song that
 * AudioManger reports as current is highlighted and shows a tinted, animated equalizer instead of
 * the counts. A tap hands a copy of the whole list to the presenter. The menu tries
 * OfflineSongAdapter.queueAction first; otherwise it deletes the song from playlistId through
 * PlaylistSongDao and asks the presenter to reload.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.IPlaylistSongPresenter;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the songs of one playlist, online and offline mixed. A tap plays the song with the
 * whole playlist as the queue; the menu queues it or takes it out of the playlist.
 */
public class PlaylistSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.SongViewHolder> {
    private List<Song> songList;
    private Context context;
    private ISongClickPresenter songClickPresenter;
    /**
     * Used only by the delete menu item, to remove the song from this playlist.
     */
    private int playlistId;
    private IPlaylistSongPresenter playlistSongPresenter;
    /**
     * Built once from the thirdBackground color and reused to tint each equalizer animation.
     */
    private ColorStateList colorStatePlaying;

    public PlaylistSongAdapter(List<Song> songList, Context context, ISongClickPresenter songClickPresenter, int playlistId, IPlaylistSongPresenter playlistSongPresenter) {
        this.songList = songList;
        this.context = context;
        this.songClickPresenter = songClickPresenter;
        this.playlistId = playlistId;
        this.playlistSongPresenter = playlistSongPresenter;
        colorStatePlaying = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.thirdBackground));
    }

    @Override
    public OnlineSongAdapter.SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View songAdapterView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_song_online, viewGroup, false);
        return new OnlineSongAdapter.SongViewHolder(songAdapterView);
    }

    @Override
    public void onBindViewHolder(final OnlineSongAdapter.SongViewHolder holder, final int position) {
        final Song song = songList.get(position);
        holder.titleTextView.setText(song.getTitle());
        long duration;
        // isOnline decides the cast: a song reporting true must be an OnlineSong and any other an
        // OfflineSong, or a ClassCastException follows.
        if (song.isOnline()) {
            OnlineSong onlineSong = (OnlineSong) song;
            holder.userTextView.setText(onlineSong.getUsername());
            holder.likeCountTextView.setText(StringUtils.countConvertToString(onlineSong.getFavoriteCount()));
            holder.playCountTextView.setText(StringUtils.countConvertToString(onlineSong.getPlaybackCount()));
            duration = onlineSong.getDuration();
        } else {
            holder.userTextView.setText(((OfflineSong) song).getArtist());
            duration = ((OfflineSong) song).getDuration();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Song> songs = new ArrayList<>();
                songs.addAll(songList);
                songClickPresenter.onSongClick(songs, song);
                // Rebinds every row so the now-playing highlight moves to the tapped song.
                notifyDataSetChanged();
            }
        });
        // Each branch sets all three layouts because a recycled holder keeps whatever the last
        // bound song left visible.
        if (AudioManger.getInstance().getCurrentSongId() == song.getId()) {
            holder.itemView.setBackgroundResource(R.color.songItemSelectedBackground);
            holder.onlineFavoriteLayout.setVisibility(View.GONE);
            holder.onlinePlaycountLayout.setVisibility(View.GONE);
            holder.onlineNowPlayingLayout.setVisibility(View.VISIBLE);
            // The equalizer resource must inflate to an AnimationDrawable for this cast; it is
            // tinted and started so the current row animates.
            AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.ic_equalizer_white_36dp);
            DrawableCompat.setTintList(animation, colorStatePlaying);
            holder.stateImageView.setImageDrawable(animation);
            animation.start();
        } else {
            holder.itemView.setBackgroundResource(position % 2 == 1 ? R.color.songItemOddBackground : R.color.songItemBackground);
            holder.onlineFavoriteLayout.setVisibility(song.isOnline() ? View.VISIBLE : View.GONE);
            holder.onlinePlaycountLayout.setVisibility(song.isOnline() ? View.VISIBLE : View.GONE);
            holder.onlineNowPlayingLayout.setVisibility(View.GONE);
        }
        // Duration is in ms: 245000 gives time 245, ss 5 and mm 4, shown as "04:05"; at 100
        // minutes or more mm/10 gives two digits, so "100:00".
        int time = (int) (duration / 1000);
        int ss = time % 60;
        int mm = time / 60;
        holder.durationTextView.setText("" + mm / 10 + mm % 10 + ":" + ss / 10 + ss % 10);
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionMenu(v, song);
            }
        });
        Glide.with(context)
                .load(song.getAlbumArt())
                .placeholder(R.drawable.logo_art)
                .centerCrop()
                .into(holder.imageView);
    }

    public void openOptionMenu(View v, final Song song) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.playlist_song_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Play next and add to queue come from the helper shared with OfflineSongAdapter;
                // only other items reach the switch below.
                if (OfflineSongAdapter.queueAction(context, item.getItemId(), song)) {
                    return true;
                }
                switch (item.getItemId()) {
                    case R.id.delete:
                        // Only the database row is deleted here; loadSongs then has the presenter
                        // reload, and songList is not changed by this adapter.
                        PlaylistSongDao.getInstance(context).delete(playlistId, song);
                        Toast.makeText(context, "Removed from playlist: " + song.getTitle(), Toast.LENGTH_LONG).show();
                        playlistSongPresenter.loadSongs();
                        break;
                    default:
                        IxsaNiaPlayer.notYet();
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }
}
