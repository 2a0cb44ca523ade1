/*
 * Turns playback broadcasts into player commands: the custom toggle, next, back, exit and
 * change-song actions, hardware media buttons and headset plug events. Each command is wrapped in
 * an OutputCommand and handed to connectPlayer on the application's player, whose connected
 * callback receives the Output to act on. The exit action also calls killRAM. When the app is in
 * the background it then shuts down the service and the process; in the foreground it only
 * switches the service off.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.IxsaNia.Data.common.IxsaNiaPlayer;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
        // The custom actions are matched case-insensitively, while the two system actions further
        // down are matched exactly.
        String action = intent.getAction();
        // Casts the application context, so this receiver only works when the application class is
        // IxsaNiaPlayer.
        final IxsaNiaPlayer player = (IxsaNiaPlayer) context.getApplicationContext();
        if(player !=null) {
            if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_TOGGLE_NOTIFI")) {
                // The command runs when connectPlayer supplies an Output, which need not happen
                // before onReceive returns.
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.toggleInNotif();
                    }
                });
            } else if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_TOGGLE")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.toggle();
                    }
                });

            } else if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_NEXT")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.next();
                    }
                });
            } else if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_BACK")) {
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        output.back();
                    }
                });
            } else if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_EXIT")) {
                // killRAM runs before the branch, so it happens in both the background and the
                // foreground case.
                player.killRAM();
                // The background check decides between ending the whole process and only switching
                // the service off.
                if (IxsaNiaPlayer.getInstance().isOnBackground()) {
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            // The order matters: playback pauses, the player is released, the
                            // service is stopped and the app is released, and only then does the
                            // process exit.
                            try {
                                output.pause();
                                player.getPlayer().releasePlayer();
                                Intent i = new Intent(player, I3DMusicPlayerService.class);
                                player.stopService(i);
                                player.Release();
                                System.exit(0);
                            } catch (Exception e) {
                                // A failure in any of the shutdown steps still ends the process.
                                System.exit(0);
                            }
                        }
                    });
                } else {
                    // In the foreground the Output is cast to the service class, so this path
                    // relies on connectPlayer handing back the service itself.
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            ((I3DMusicPlayerService) output).off();
                        }
                    });
                }
            } else if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_LIBS")) {
                // the library action needs no handling here
            } else if (action.equalsIgnoreCase("com.RenleBex.Studio.App.i3DOnlineMusicPlayer.I3DMusicPlayerService.ACTION_CHANGE_SONG")) {
                // The callback is empty, so this action has no effect beyond the connectPlayer
                // call.
                player.getPlayer().connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                    }
                });

            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                // The key event is taken from the intent extras; a single key press is delivered
                // as a down event and then an up event.
                KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // Only the down event is acted on, so one press triggers one command rather than
                // two.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return;
                switch (keyEvent.getKeyCode()) {
                    // Play/pause and the headset's hook key use the same toggle as the
                    // notification toggle action.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.toggleInNotif();
                            }
                        });
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.next();
                            }
                        });
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.back();
                            }
                        });
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.play();
                            }
                        });
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.pause();
                            }
                        });
                        break;
                    // Any other key code, for example a fast-forward key, skips to the next track.
                    default:
                        player.getPlayer().connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                output.next();
                            }
                        });
                        break;
                }
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing state extra reads as 0 and is therefore treated as an unplug.
                int headSetState = intent.getIntExtra("state", 0);

                // State 0 means the headset was unplugged, which pauses playback; any other value,
                // such as 1 on plugging in, resumes it.
                if (headSetState == 0) {
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.pause();
                        }
                    });

                } else {
                    player.getPlayer().connectPlayer(new OutputCommand() {
                        @Override
                        public void connected(Output output) {
                            output.play();
                        }
                    });

                }
            }

        }



    }

}
