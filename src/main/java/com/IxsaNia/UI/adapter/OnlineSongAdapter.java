/*
 * Binds a list of online songs into RecyclerView cards showing title, uploader, like and play
 * counts, duration and artwork, and highlights the one whose id matches AudioManger's current song
 * with an animated equalizer. Tapping a card hands a copy of the whole list and the tapped song to
 * the click presenter. A long press switches the adapter into multi-select, where taps toggle each
 * song's selected flag and the running numberSelected count is reported to MainActivity. The
 * selection lives on the song objects themselves, so setCheckAll, setMutilSelect and
 * getListSeletedSongs work by scanning onlineSongList. A per-row popup menu queues songs through
 * AudioManger or passes them to the presenter's playlist action.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.ISongClickPresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.MyToast;
import com.IxsaNia.UI.ulti.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OnlineSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.SongViewHolder> implements SectionIndexer {
    /**
     * The tint lists are static, so every adapter instance shares one pair. They are built from
     * the first constructing context and rebuilt only after releaseData clears them.
     */
    private static ColorStateList colorStateNotPlaying;
    private static ColorStateList colorStatePlaying;
    private List<OnlineSong> onlineSongList;
    private MainActivity activity;
    private ISongClickPresenter songClickPresenter;
    /**
     * When true, rows show a checkbox instead of the menu button, and card taps toggle selection
     * instead of playing.
     */
    private boolean mutilSelect = false;
    /**
     * Count of selected songs, kept by hand alongside each song's flag rather than recounted; each
     * toggle adds or subtracts one.
     */
    public int numberSelected;


    public OnlineSongAdapter(List<OnlineSong> onlineSongList, MainActivity activity, ISongClickPresenter songClickPresenter) {
        this.onlineSongList = onlineSongList;
        this.activity = activity;

        this.songClickPresenter = songClickPresenter;
        // Either list being null, as after releaseData, rebuilds both.
        if (colorStateNotPlaying == null || colorStatePlaying == null) {
            initializeColorStateLists(activity);
        }
    }

    /**
     * Drops the references to the activity, presenter and list, and clears the shared static tints
     * so the next constructed adapter rebuilds them. Call it only once the adapter is no longer in
     * use, since getItemCount and onBindViewHolder read onlineSongList directly.
     */
    public void releaseData() {
        this.activity = null;
        this.songClickPresenter = null;

        OnlineSongAdapter.colorStatePlaying = null;
        OnlineSongAdapter.colorStateNotPlaying = null;

        this.onlineSongList = null;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View songAdapterView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_song_online, viewGroup, false);

        return new SongViewHolder(songAdapterView);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        // The listeners below capture this song and holder, so each rebind replaces the listeners
        // a recycled row had before.
        final OnlineSong song = onlineSongList.get(position);

        holder.titleTextView.setText(song.getTitle());
        holder.userTextView.setText(song.getUsername());
        holder.likeCountTextView.setText(StringUtils.countConvertToString(song.getFavoriteCount()));
        holder.playCountTextView.setText(StringUtils.countConvertToString(song.getPlaybackCount()));
        holder.songCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In multi-select a tap flips the song's flag and moves the count by one. The
                // second argument is true only when every item is selected, e.g. 5 of 5.
                if (mutilSelect) {

                    song.setSelected(!song.isSelected());
                    if (song.isSelected()) {
                        numberSelected++;
                    } else {
                        numberSelected--;
                    }

                    activity.setMutilSelectedQuantity(numberSelected, numberSelected == getItemCount());
                    // The tap landed on the card, not the checkbox, so the checkbox is synced to
                    // the flag by hand.
                    holder.checkBox.setChecked(song.isSelected());
                } else {
                    // Copying into a List<Song> widens the element type for the presenter; addAll
                    // compiles only because OnlineSong is a Song subtype.
                    List<Song> songs = new ArrayList<>();
                    songs.addAll(onlineSongList);

                    OnlineSongAdapter.this.songClickPresenter.onSongClick(songs, song);
                    // Rebinds every row so each re-reads the current song id and the now-playing
                    // highlight can move.
                    OnlineSongAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // A tap on the checkbox already toggles its checked state, so only the model flag and the
        // count are updated here.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                song.setSelected(!song.isSelected());
                if (song.isSelected()) {
                    numberSelected++;
                } else {
                    numberSelected--;
                }
                activity.setMutilSelectedQuantity(numberSelected, numberSelected == getItemCount());

            }
        });
        holder.songCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first long press enters multi-select with this song as the only selection.
                // The count is set to 1, not incremented. Every long press is consumed, so the
                // card's click does not fire when the finger lifts.
                if (!mutilSelect) {
                    mutilSelect = true;
                    numberSelected = 1;
                    activity.mutilSelectMode();
                    activity.setMutilSelectedQuantity(numberSelected, (numberSelected == getItemCount()));
                    song.setSelected(true);
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        // Visibility is set in both branches because recycled holders keep whatever their last
        // bind left.
        if (mutilSelect) {
            holder.checkBox.setChecked(song.isSelected());
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.menubutton.setVisibility(View.GONE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
            holder.menubutton.setVisibility(View.VISIBLE);
        }
        // Only a song whose id equals the one AudioManger reports as current gets the now-playing
        // look.
        boolean isPlaying = AudioManger.getInstance().getCurrentSongId() == song.getId();

        if (isPlaying) {
            holder.songCardView.setBackgroundResource(R.color.songItemSelectedBackground);
            holder.onlineFavoriteLayout.setVisibility(View.GONE);
            holder.onlinePlaycountLayout.setVisibility(View.GONE);
            holder.onlineNowPlayingLayout.setVisibility(View.VISIBLE);
            // The equalizer drawable is fetched, tinted with the playing colour and started on
            // each bind of the playing row.
            AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(activity, R.drawable.ic_equalizer_white_36dp);
            DrawableCompat.setTintList(animation, colorStatePlaying);
            holder.stateImageView.setImageDrawable(animation);
            holder.stateImageView.setVisibility(View.VISIBLE);
            animation.start();
        } else {

            // Odd positions (1, 3, 5…) get the alternate background so non-playing rows are
            // striped.
            if (position % 2 == 1) {

                holder.songCardView.setBackgroundResource(R.color.songItemOddBackground);
            } else {

                holder.songCardView.setBackgroundResource(R.color.songItemBackground);
            }
            holder.onlineFavoriteLayout.setVisibility(View.VISIBLE);
            holder.onlinePlaycountLayout.setVisibility(View.VISIBLE);
            holder.onlineNowPlayingLayout.setVisibility(View.GONE);
        }
        // Duration is in milliseconds, and the cast applies before the division. The leading ""
        // makes each + concatenate, padding both parts to two digits: 185000 gives 185 s, mm 3, ss
        // 5 and "03:05". Minutes of 100 or more print all their digits, e.g. 125 gives "125".
        int time = (int) song.getDuration() / 1000;
        int ss = time % 60;
        int mm = (time / 60);
        holder.durationTextView.setText("" + mm / 10 + mm % 10 + ":" + ss / 10 + ss % 10);
        holder.menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position captured when this row was bound.
                openOptionMenu(v, position, song);

            }
        });
        // Glide shows the logo placeholder until the artwork URL loads, then crops the image to
        // fill the view.
        Glide.with(activity)
                .load(song.getArtworkUrl())
                .placeholder(R.drawable.logo_art)
                .centerCrop()
                .into(holder.imageView);

    }

    /**
     * Builds the row's popup menu. Each action reaches AudioManger or the presenter at tap time,
     * and returning true marks every item as handled.
     */
    public void openOptionMenu(View v, final int position, final Song song) {

        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.normal_song_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_playnext:
                        // addPlayNext reports success; on failure only an error message is shown.
                        boolean complete = AudioManger.getInstance().addPlayNext(song);
                        if (complete) {

                            Toast.makeText(activity, "Playnext: " + song.getTitle(), Toast.LENGTH_LONG).show();
                        } else {
                            MyToast.showMessage("Sorry, we got some error, please try again", activity);
                        }
                        break;
                    case R.id.menu_addtoqueue:
                        // The confirmation toast is shown before the song is queued.
                        Toast.makeText(activity, "Added to queue: " + song.getTitle(), Toast.LENGTH_LONG).show();
                        AudioManger.getInstance().addToQueue(song);
                        break;
                    case R.id.menu_add_playlist:
                        // Reads the song at the position captured when the row was bound, not the
                        // song parameter.
                        songClickPresenter.addToPlaylist(onlineSongList.get(position));
                        break;
                    default:
                        // Menu ids not handled above go to the player's notYet handler.
                        IxsaNiaPlayer.notYet();
                }
                return true;
            }
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        return onlineSongList.size();
    }

    @Override
    public Object[] getSections() {
        // Every song is its own section, so a section index and a list position coincide.
        Song[] songArr = new Song[onlineSongList.size()];
        for (int i = 0; i < onlineSongList.size(); i++) {
            songArr[i] = onlineSongList.get(i);
        }
        return songArr;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps into 0..size-1: with 10 songs, section 12 maps to 9 and -3 maps to 0.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        } else if (sectionIndex >= onlineSongList.size()) {
            sectionIndex = onlineSongList.size() - 1;
        }

        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Same clamp in reverse. On an empty list any position of zero or more yields -1.
        if (position < 0) {
            position = 0;
        } else if (position >= onlineSongList.size()) {
            position = onlineSongList.size() - 1;
        }

        return position;
    }

    /**
     * Both tints are resolved from the given context's resources using getColor(int), which takes
     * no theme.
     */
    private static void initializeColorStateLists(Context ctx) {
        colorStateNotPlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.media_item_icon_not_playing));
        colorStatePlaying = ColorStateList.valueOf(ctx.getResources().getColor(
                R.color.thirdBackground));
    }

    /**
     * Each child view is looked up once per inflated row, so binds only set values.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView userTextView;
        TextView durationTextView;
        TextView likeCountTextView;
        TextView playCountTextView;
        AppCompatImageButton menubutton;
        private CardView songCardView;
        LinearLayout onlinePlaycountLayout;
        LinearLayout onlineFavoriteLayout;
        LinearLayout onlineNowPlayingLayout;
        ImageView stateImageView;
        AppCompatCheckBox checkBox;

        public SongViewHolder(View itemView) {
            super(itemView);
            songCardView = (CardView) itemView.findViewById(R.id.songLayout);
            imageView = (ImageView) itemView.findViewById(R.id.icon_music);
            titleTextView = (TextView) itemView.findViewById(R.id.songTitle);
            userTextView = (TextView) itemView.findViewById(R.id.uploadUser);
            durationTextView = (TextView) itemView.findViewById(R.id.songDuration);
            likeCountTextView = (TextView) itemView.findViewById(R.id.favoriteText);
            playCountTextView = (TextView)itemView.findViewById(R.id.playCountText);
            menubutton = (AppCompatImageButton) itemView.findViewById(R.id.button);
            onlinePlaycountLayout = (LinearLayout) itemView.findViewById(R.id.playCountLayout);
            onlineFavoriteLayout = (LinearLayout) itemView.findViewById(R.id.favoriteLayout);
            onlineNowPlayingLayout = (LinearLayout) itemView.findViewById(R.id.nowPlaying);
            stateImageView = (ImageView) itemView.findViewById(R.id.iconState);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public boolean isMutilSelect() {
        return mutilSelect;
    }

    /**
     * Turning multi-select off clears every song's flag but leaves numberSelected and the shown
     * rows as they are. A refresh is needed before the checkboxes hide.
     */
    public void setMutilSelect(boolean mutilSelect) {
        this.mutilSelect = mutilSelect;
        if (!mutilSelect) {
            for (Song song : onlineSongList) {
                song.setSelected(false);
            }
        }
    }
    /**
     * Returns a new list of the flagged songs in list order; it is empty when nothing is selected.
     */
    public List<Song> getListSeletedSongs() {
        List<Song> songs = new ArrayList<>();
        for (Song song : onlineSongList) {
            if (song.isSelected()) {
                songs.add(song);
            }
        }
        return songs;
    }
    /**
     * Sets every flag and rebinds all rows. It then sets the count to the item count or to zero
     * and reports it through the one-argument setMutilSelectedQuantity.
     */
    public void setCheckAll(boolean isCheckAll){
        for (Song song : onlineSongList) {
            song.setSelected(isCheckAll);

        }
        notifyDataSetChanged();
        if (isCheckAll){
            numberSelected = getItemCount();
            activity.setMutilSelectedQuantity(numberSelected);
        }else{
            numberSelected=0;
            activity.setMutilSelectedQuantity(numberSelected);
        }

    }

    public int getNumberSelected() {
        return numberSelected;
    }

    /**
     * Sets the count without touching any song's flag, so callers must keep the two in step.
     */
    public void setNumberSelected(int numberSelected) {
        this.numberSelected = numberSelected;
    }


}
