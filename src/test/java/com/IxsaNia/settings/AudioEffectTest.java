/*
 * Tests the equalizer preset screen opened from the navigation drawer: choosing a built-in preset,
 * saving a named one, refusing an empty name, and removing the selected saved preset. Band levels
 * are read back from EqualizerStub.latest(), and the stub's PRESET_NAMES and PRESET_LEVELS give
 * the expected counts and values. setUp launches the activity for every test, and a second
 * AppHost.launch() inside a test checks what a new start restores.
 */
package com.IxsaNia.settings;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.IxsaNia.Data.common.AudioEffect.AEPreset;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.stub.AppHost;
import com.IxsaNia.stub.EqualizerStub;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        activity = AppHost.launch();
    }

    @Test
    public void choosingAPresetSetsTheBandLevels() throws Exception {
        Spinner spinner = openScreen();
        // Before anything is saved, the spinner lists exactly the stub's built-in presets.
        assertEquals(EqualizerStub.PRESET_NAMES.length, spinner.getCount());
        choose(spinner, 2);
        assertLevels(EqualizerStub.PRESET_LEVELS[2]);
    }

    @Test
    public void aSavedPresetHasARemoveButtonAndIsStillChosenAfterARestart() throws Exception {
        Spinner spinner = openScreen();
        choose(spinner, 1);
        AlertDialog dialog = save("Mine");
        assertFalse(dialog.isShowing());
        // The test expects the saved preset at position 4, the first place after the built-in
        // ones, with an id of at least 8.
        AEPreset mine = (AEPreset) spinner.getItemAtPosition(4);
        assertEquals("Mine", mine.name);
        assertTrue(mine.id >= 8);
        // Only a saved preset's row gets a remove button with a listener; built-in row 1 has none.
        assertTrue(removeButton(spinner, 4).hasOnClickListeners());
        assertFalse(removeButton(spinner, 1).hasOnClickListeners());

        // After a new launch, the saved preset must still be selected, with the band levels of
        // built-in preset 1 it was saved from.
        activity = AppHost.launch();
        spinner = openScreen();
        assertEquals("Mine", ((AEPreset) spinner.getSelectedItem()).name);
        assertLevels(EqualizerStub.PRESET_LEVELS[1]);
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Spinner spinner = openScreen();
        AlertDialog dialog = save("");
        assertEquals("Please enter preset name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(EqualizerStub.PRESET_NAMES.length, spinner.getCount());
    }

    @Test
    public void removingTheChosenPresetGoesBackToTheFirst() throws Exception {
        Spinner spinner = openScreen();
        choose(spinner, 2);
        save("Mine");
        // Saving selects the new preset.
        assertEquals(4, spinner.getSelectedItemPosition());
        removeButton(spinner, 4).performClick();
        AppHost.idle();
        // Removal brings the count back to the built-in presets, selects position 0 and applies
        // its levels.
        assertEquals(EqualizerStub.PRESET_NAMES.length, spinner.getCount());
        assertEquals(0, spinner.getSelectedItemPosition());
        assertLevels(EqualizerStub.PRESET_LEVELS[0]);

        activity = AppHost.launch();
        assertEquals(EqualizerStub.PRESET_NAMES.length, openScreen().getCount());
    }

    /**
     * Scrolls the drawer so item 5 is bound, clicks it, then polls until the preset spinner exists
     * and has items.
     */
    private Spinner openScreen() throws Exception {
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        drawer.scrollToPosition(5);
        AppHost.idle();
        drawer.findViewHolderForAdapterPosition(5).itemView.performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner spinner = (Spinner) activity.findViewById(R.id.presetSpinner);
                return spinner != null && spinner.getCount() > 0;
            }
        }, 5000);
        return (Spinner) activity.findViewById(R.id.presetSpinner);
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        AppHost.idle();
    }

    /**
     * Clicks save, fills the name field of the latest AlertDialog and presses the positive button.
     * The dialog is returned so callers can check whether it stayed open.
     */
    private AlertDialog save(String name) {
        activity.findViewById(R.id.savePresetButton).performClick();
        AppHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.playlistNameEditText)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        return dialog;
    }

    /**
     * Builds a fresh drop-down view for the position with no view to recycle, so the listener
     * check reflects what the adapter gives that row.
     */
    private static View removeButton(Spinner spinner, int position) {
        return spinner.getAdapter().getDropDownView(position, null, spinner).findViewById(R.id.spinner_remove);
    }

    /**
     * Compares each band of the equalizer created last with the expected level.
     */
    private static void assertLevels(short[] levels) {
        for (short band = 0; band < levels.length; band++) {
            assertEquals(levels[band], EqualizerStub.latest().getBandLevel(band));
        }
    }
}
