/*
 * Deferred task that logs and then stores the given metadata listener on the player's
 * implementation, replacing any earlier one; a null listener is stored as given.
 */
package prirono.streamapi;

import prirono.osa2.listeners.UMetaDataListener;

public class SetMetaDataListenerTask implements Runnable {

    final Player owner;

    @Override
    public void run() {
        
        Player.impl(owner).log("setUMetaDataListener called", 15, "stmplw");
        Player.impl(owner).umetaDataListener = listener;
        
    }

    SetMetaDataListenerTask(Player player, UMetaDataListener uMetaDataListener) {
        
        this.owner = player;
        this.listener = uMetaDataListener;
        
    }

    private final UMetaDataListener listener;
    
}
