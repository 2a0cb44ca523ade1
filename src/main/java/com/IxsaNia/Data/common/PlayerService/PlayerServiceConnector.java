/*
 * Starts I3DMusicPlayerService so it outlives its binding, then binds to it and hands its Output
 * to commands. connectPlayer and onServiceConnected share the command list and the output under
 * one lock: a command either finds the output and runs at once, or joins the list that
 * onServiceConnected drains right after setting the output, so no command is lost or run twice.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and binds I3DMusicPlayerService. Commands given before the service is bound wait in a
 * queue and run on the main thread as soon as its Output arrives; later ones run at once.
 */
public class PlayerServiceConnector {

    private Context context;
    private Output output;
    private final List<OutputCommand> commands = new ArrayList<>();

    /**
     * After onServiceDisconnected the output is null again, and new commands queue until the
     * system reconnects.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            List<OutputCommand> waiting;
            synchronized (commands) {
                output = ((I3DMusicPlayerService.PlayerBinder) service).getService();
                // Commands are copied and run outside the lock, so one that calls connectPlayer
                // again cannot block on it.
                waiting = new ArrayList<>(commands);
                commands.clear();
            }
            for (OutputCommand command : waiting) {
                command.connected(output);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            output = null;
        }
    };

    public PlayerServiceConnector(Context context) {
        this.context = context;
        Intent intent = new Intent(context, I3DMusicPlayerService.class);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void connectPlayer(OutputCommand command) {
        Output bound;
        synchronized (commands) {
            bound = output;
            if (bound == null) {
                commands.add(command);
            }
        }
        if (bound != null) {
            command.connected(bound);
        }
    }

    public void releasePlayer() {
        context.unbindService(serviceConnection);
        output = null;
    }
}
