/*
 * Deferred task that logs and then, when run, stores the given stream configuration listener on
 * the player's implementation, replacing any listener set before.
 */
package prirono.streamapi;

import prirono.osa2.listeners.StreamConfigurationListener;

public class SetStreamConfigListenerTask implements Runnable {

    final Player owner;

    @Override
    public void run() {
        
        Player.impl(owner).log("setStreamConfigurationListener called", 15, "stmplw");
        Player.impl(owner).streamConfigurationListener = listener;
        
    }

    SetStreamConfigListenerTask(Player player, StreamConfigurationListener streamConfigurationListener) {
        
        this.owner = player;
        this.listener = streamConfigurationListener;
        
    }

    private final StreamConfigurationListener listener;
    
}
