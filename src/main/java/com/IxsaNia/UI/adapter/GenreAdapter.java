/*
 * Shows a fixed list of genres in a RecyclerView; the row count is the length of the genre-name
 * array. Each bound row builds a Genre from the name and URL code at the same index of two
 * constant arrays, and its click listener passes that Genre to the presenter.
 */
package com.IxsaNia.UI.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxsaNia.UI.online_provider.models.Genre;
import com.IxsaNia.UI.presenter.IOnlineGenresPresenter;
import com.IxsaNia.soundclound.api_v2.ISoundCloundV2Constants;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

/**
 * The genre list: row i is GENRES_STRING[i], and a tap opens the chart of GENRES_URLCODE[i].
 */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {
    private IOnlineGenresPresenter genresPresenter;

    public GenreAdapter(IOnlineGenresPresenter genresPresenter) {
        this.genresPresenter = genresPresenter;
    }

    /**
     * Clears the presenter reference; listeners already bound read this field at tap time, so they
     * see the null as well.
     */
    public void releaseData() {
        genresPresenter = null;
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_genre, viewGroup, false);
        return new GenreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        // Both arrays are read at the same index, so GENRES_URLCODE must be at least as long as
        // GENRES_STRING, which alone sets getItemCount.
        final Genre genre = new Genre(ISoundCloundV2Constants.GENRES_STRING[position],
                ISoundCloundV2Constants.GENRES_URLCODE[position]);
        holder.name.setText(genre.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genresPresenter.onGenreClick(genre);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ISoundCloundV2Constants.GENRES_STRING.length;
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public GenreViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.genreName);
        }
    }
}
