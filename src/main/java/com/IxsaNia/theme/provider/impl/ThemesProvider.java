package com.IxsaNia.theme.provider.impl;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.VisualizationPack.Pack;
import com.IxsaNia.theme.fragment.ThemeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands what the theme server and the preset manager report, from any thread, to the shown
 * ThemeFragment on the main thread.
 */
public class ThemesProvider {
    private static ThemesProvider instance;
    private ThemeFragment themeFragment;

    public static ThemesProvider getInstance() {
        if (instance == null) {
            instance = new ThemesProvider();
        }
        return instance;
    }

    public void setThemeFragment(ThemeFragment themeFragment) {
        this.themeFragment = themeFragment;
    }

    public void loadThemeFromPack(List<Pack> packs) {
        final List<Pack> list = new ArrayList<>(packs);
        IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (themeFragment != null) {
                    themeFragment.setPacks(list);
                }
            }
        });
    }

    /**
     * The installed presets or the current one changed.
     */
    public void notifyPresetChanged() {
        IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (themeFragment != null) {
                    themeFragment.notifiDatachanged();
                }
            }
        });
    }
}
