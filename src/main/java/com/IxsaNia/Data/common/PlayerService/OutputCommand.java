package com.IxsaNia.Data.common.PlayerService;

/**
 * A command run by PlayerServiceConnector.connectPlayer once the player's Output is bound.
 */
public interface OutputCommand {
    void connected(Output output);
}
