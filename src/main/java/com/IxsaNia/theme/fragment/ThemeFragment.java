/*
 * Lists visualization themes in one RecyclerView, in one of two modes held in mode. NEW_THEME
 * shows the packs from the theme server, and INSTALLED_THEME shows the installed presets copied
 * into Pack objects. onViewCreated binds the views and registers the fragment with ThemesProvider
 * and a progress callback with PackManager, then loads the current mode. Server replies reach
 * setPacks through ThemesProvider on the main thread, and preset changes reach notifiDatachanged.
 * Both modes share the packs list behind ThemeAdapter, and onDestroyView drops both registrations.
 */
package com.IxsaNia.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.Visualization.VisualizationPresetManager;
import com.IxsaNia.Data.common.VisualizationPack.Pack;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.fragment.MainFragment;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes screen: the theme server's packs (a tap downloads one, which becomes the current
 * visualization) or the installed presets (a tap makes one current again).
 */
public class ThemeFragment extends MainFragment {
    private Button newThemesButton;
    private Button installedThemesButton;
    private ProgressBar downloadProgress;
    private RecyclerView themesRecycleView;
    private TextView noThemeText;
    private ThemeAdapter themeAdapter;
    /**
     * Backing list of ThemeAdapter; showPacks refills it in place, so the adapter always reads
     * this same list object.
     */
    private List<Pack> packs = new ArrayList<>();
    private VisualizationPresetManager presetManager;
    private PackManager packManager;
    /**
     * Starts as NEW_THEME, so the first load asks the theme server. It belongs to the fragment
     * instance, so a recreated view reloads the last chosen mode.
     */
    private int mode = Constants.LoadVisualizerThemesMode.NEW_THEME;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        // initialConfiguration must run before initialListener and loadThemes, which read the
        // packManager, presetManager and themeAdapter it sets.
        initialConfiguration();
        initialListener();
        loadThemes(mode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ThemesProvider checks its reference when a posted result runs, so clearing it drops
        // replies that arrive after the view is gone. Clearing the progress callback keeps
        // downloads from reaching the old progress bar.
        ThemesProvider.getInstance().setThemeFragment(null);
        packManager.setUpdateDownloadingProgress(null);
    }

    private void initialView(View view) {
        newThemesButton = view.findViewById(R.id.newThemesButton);
        installedThemesButton = view.findViewById(R.id.installedThemesButton);
        downloadProgress = view.findViewById(R.id.downloadProgress);
        themesRecycleView = view.findViewById(R.id.themesRecycleView);
        noThemeText = view.findViewById(R.id.noThemeText);
    }

    private void initialConfiguration() {
        presetManager = IxsaNiaPlayer.getInstance().getVisualizationPresetManager();
        packManager = presetManager.getPackManager();
        themesRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        themeAdapter = new ThemeAdapter();
        themesRecycleView.setAdapter(themeAdapter);
        ThemesProvider.getInstance().setThemeFragment(this);
    }

    private void initialListener() {
        newThemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadThemes(Constants.LoadVisualizerThemesMode.NEW_THEME);
            }
        });
        installedThemesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadThemes(Constants.LoadVisualizerThemesMode.INSTALLED_THEME);
            }
        });
        packManager.setUpdateDownloadingProgress(new PackManager.updateDownloadingProgress() {
            @Override
            public void onDownloadingProgress(int percent) {
                downloadProgress.setProgress(percent);
                // The bar shows only below 100: a percent of 40 shows it at 40, and 100 hides it.
                downloadProgress.setVisibility(percent < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * NEW_THEME asks the theme server (the list comes back through ThemesProvider);
     * INSTALLED_THEME lists the installed presets.
     */
    public void loadThemes(int mode) {
        this.mode = mode;
        // The button of the mode already shown is disabled, so only the other mode can be picked.
        newThemesButton.setEnabled(mode != Constants.LoadVisualizerThemesMode.NEW_THEME);
        installedThemesButton.setEnabled(mode != Constants.LoadVisualizerThemesMode.INSTALLED_THEME);
        // Stays empty in NEW_THEME mode, so the old rows are cleared and noThemeText shows until
        // the server's list comes in through setPacks.
        List<Pack> installed = new ArrayList<>();
        if (mode == Constants.LoadVisualizerThemesMode.INSTALLED_THEME) {
            for (VisualizationPreset preset : presetManager.getPresets()) {
                // Each preset becomes a Pack with the same id. One adapter then serves both modes,
                // and taps and state labels can find the preset again by id.
                Pack pack = new Pack();
                pack.setId(preset.getId());
                pack.setName(preset.getName());
                pack.setCategory(preset.getCategory());
                pack.setPreview_thumb_url(preset.getPreview_thumb_image());
                installed.add(pack);
            }
        }
        showPacks(installed);
        if (mode == Constants.LoadVisualizerThemesMode.NEW_THEME) {
            packManager.loadPack();
        }
    }

    /**
     * The theme server's packs, shown unless the installed presets are listed meanwhile.
     */
    public void setPacks(List<Pack> packs) {
        // A reply that arrives after the user switched to the installed list is dropped, since
        // showing it would replace that list.
        if (mode == Constants.LoadVisualizerThemesMode.NEW_THEME) {
            showPacks(packs);
        }
    }

    private void showPacks(List<Pack> packs) {
        // The contents are copied rather than the reference replaced, because the adapter reads
        // this.packs.
        this.packs.clear();
        this.packs.addAll(packs);
        themeAdapter.notifyDataSetChanged();
        noThemeText.setVisibility(packs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifiDatachanged() {
        // In INSTALLED_THEME mode the rows themselves come from the presets, so they are rebuilt.
        // In NEW_THEME mode only the current/installed labels depend on presets, so a rebind is
        // enough.
        if (mode == Constants.LoadVisualizerThemesMode.INSTALLED_THEME) {
            loadThemes(mode);
        } else {
            themeAdapter.notifyDataSetChanged();
        }
    }

    private void onThemeClick(Pack pack) {
        if (mode == Constants.LoadVisualizerThemesMode.NEW_THEME) {
            // In NEW_THEME mode a tap only starts the pack's download.
            packManager.downloadPack(pack.getId());
            return;
        }
        // Every preset is checked without stopping at the first match, so with duplicate ids the
        // last one stays current; saveData stores the choice.
        for (VisualizationPreset preset : presetManager.getPresets()) {
            if (preset.getId() == pack.getId()) {
                presetManager.setCurrentPreset(preset);
                presetManager.saveData();
            }
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            // Final so the click listener set below acts on the pack bound to this row at bind
            // time.
            final Pack pack = packs.get(position);
            holder.themeName.setText(pack.getName());
            holder.themeCategory.setText(pack.getCategory());
            Glide.with(getContext()).load(pack.getPreview_thumb_url()).into(holder.themePreview);
            // The current label wins over installed. A pack with id 7 shows current when the
            // current preset is 7, installed when 7 is only among the presets, and nothing
            // otherwise.
            VisualizationPreset current = presetManager.getCurrentPreset();
            if (current != null && current.getId() == pack.getId()) {
                holder.themeState.setText(R.string.theme_current);
            } else {
                // Cleared first because holders are reused and would otherwise keep the label of
                // the pack shown before.
                holder.themeState.setText("");
                for (VisualizationPreset preset : presetManager.getPresets()) {
                    if (preset.getId() == pack.getId()) {
                        holder.themeState.setText(R.string.theme_installed);
                    }
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThemeClick(pack);
                }
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }

    /**
     * Holds the row's four views, looked up once when the row is made, so binding does no lookups.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView themePreview;
        TextView themeName;
        TextView themeCategory;
        TextView themeState;

        ThemeViewHolder(View itemView) {
            super(itemView);
            themePreview = itemView.findViewById(R.id.themePreview);
            themeName = itemView.findViewById(R.id.themeName);
            themeCategory = itemView.findViewById(R.id.themeCategory);
            themeState = itemView.findViewById(R.id.themeState);
        }
    }
}
