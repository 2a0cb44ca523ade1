/*
 * Robolectric tests that open AudioPickerActivity with ACTION_VIEW on file and media-store Uris.
 * They check the shown file name, the toasts and the play queue after play, enqueue, play next and
 * cancel. Without storage permission, the picker hands over to PermissionRequestActivity, which
 * reopens it on the same Uri after the grant.
 */
package com.IxsaNia.offline;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.IxsaNia.UI.activity.AudioPickerActivity;
import com.IxsaNia.UI.activity.PermissionRequestActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.stub.AppHost;
import com.RenleBex.Studio.App.i3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPickerTest {

    @Test
    public void pickerShowsTheFileAndPlaysEnqueuesPlaysNextOrCancels() throws Exception {
        // Clearing the shared AudioManger instance starts this test with an empty queue, which the
        // disabled buttons and the queue indexes below rely on.
        AudioManger.instance = null;
        AppHost.setUp();
        Activity picker = open(Uri.fromFile(file("Music", "Morning Light")));
        assertEquals("Morning Light.wav", fileName(picker));
        // nothing queued yet: only play is offered
        assertFalse(picker.findViewById(R.id.enqueue).isEnabled() || picker.findViewById(R.id.playNext).isEnabled());
        click(picker, R.id.play);
        assertEquals("Playing: Morning Light", ShadowToast.getTextOfLatestToast());
        OfflineTabsTest.waitPlaying("Morning Light");

        // a content Uri of the media store
        picker = open(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2));
        assertEquals("River Song.wav", fileName(picker));
        click(picker, R.id.enqueue);
        assertEquals("Added to queue: River Song", ShadowToast.getTextOfLatestToast());

        // Morning Light plays at index 0 and River Song was enqueued at index 1. Play next puts
        // Night Drive before it, moving River Song to index 2.
        click(open(Uri.fromFile(file("Music", "Night Drive"))), R.id.playNext);
        assertEquals("Playnext: Night Drive", ShadowToast.getTextOfLatestToast());
        List<Song> queue = AudioManger.getInstance().getCurrentSongList();
        assertEquals("Night Drive", queue.get(1).getTitle());
        assertEquals("River Song", queue.get(2).getTitle());

        // Cancel shows no toast and leaves the queue at its three songs.
        int toasts = ShadowToast.shownToastCount();
        click(open(Uri.fromFile(file("Download", "City Lights"))), R.id.cancel);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(3, queue.size());
    }

    @Test
    public void withoutStorageItAsksAndOpensTheFileAfterTheGrant() throws Exception {
        AppHost.setUp(false);
        Uri uri = Uri.fromFile(file("Music", "River Song"));
        Activity picker = open(uri);
        // Without storage access, the picker finishes at once and starts the permission screen
        // instead.
        assertTrue(picker.isFinishing());
        Intent request = shadowOf(picker).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());

        PermissionRequestActivity permission = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        AppHost.grantPermissions();
        permission.onRequestPermissionsResult(0, PermissionRequestActivity.NEEDED_PERMISSIONS,
                new int[PermissionRequestActivity.NEEDED_PERMISSIONS.length]);
        // After the grant the process is killed, as the shadow records, and the picker is started
        // again with the original Uri.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent callback = shadowOf(permission).getNextStartedActivity();
        assertEquals(uri, callback.getData());
        assertEquals("River Song.wav", fileName(Robolectric.buildActivity(AudioPickerActivity.class, callback).setup().get()));
    }

    /**
     * Builds the path under external storage that these tests use for a song title, adding .wav.
     */
    static File file(String folder, String title) {
        return new File(new File(Environment.getExternalStorageDirectory(), folder), title + ".wav");
    }

    private static Activity open(Uri uri) {
        return Robolectric.buildActivity(AudioPickerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    private static String fileName(Activity picker) {
        return ((TextView) picker.findViewById(R.id.filepath)).getText().toString();
    }

    private static void click(Activity picker, int button) {
        picker.findViewById(button).performClick();
        AppHost.idle();
        // Each button ends the picker, so every click also checks that it finishes.
        assertTrue(picker.isFinishing());
    }
}
