package com.IxsaNia.UI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;

/**
 * Start-up screen and language, kept in AppPreferents. Spinner positions are the
 * Constants.StartupMode and Constants.LocaleKey values. MainActivity reads both in onCreate, so a
 * new language recreates the activity.
 */
public class SettingsFragment extends MainFragment {

    private AppCompatSpinner startupModeSpinner;
    private AppCompatSpinner languageSpinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
    }

    private void initialView(View view) {
        startupModeSpinner = view.findViewById(R.id.startupModeSpinner);
        languageSpinner = view.findViewById(R.id.languageSpinner);
    }

    private void initialConfiguration() {
        AppPreferents appPreferents = AppPreferents.getInstance(getContext());
        startupModeSpinner.setSelection(appPreferents.getStartUpMode());
        languageSpinner.setSelection(getLocaleKey(appPreferents.getLocaleCode()));
    }

    private void initialListener() {
        startupModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferents.getInstance(getContext()).setStartUpMode(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferents appPreferents = AppPreferents.getInstance(getContext());
                // The spinner also reports the stored choice once it is laid out; only a new one
                // restarts the screen.
                if (position == getLocaleKey(appPreferents.getLocaleCode())) {
                    return;
                }
                // AUTO stores null, so MainActivity keeps the system locale.
                appPreferents.setLocaleCode(position == Constants.LocaleKey.AUTO ? null : Constants.localeCodes[position - 1]);
                getActivity().recreate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The LocaleKey of a stored code: k for localeCodes[k - 1], AUTO for none.
     */
    private int getLocaleKey(String localeCode) {
        for (int i = 0; i < Constants.localeCodes.length; i++) {
            if (Constants.localeCodes[i].equals(localeCode)) {
                return i + 1;
            }
        }
        return Constants.LocaleKey.AUTO;
    }
}
