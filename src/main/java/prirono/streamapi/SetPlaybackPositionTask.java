/*
 * Deferred task that logs and then asks the player's implementation to play from the given
 * on-demand position, passing the byte value 4 with it.
 */
package prirono.streamapi;

public class SetPlaybackPositionTask implements Runnable {

    final Player owner;

    @Override
    public void run() {
        
        Player.impl(owner).log("playOndemandTimePosition(" + position + ") called", 15, "stmplw") ;
        Player.impl(owner).playFrom((byte)4, position) ;
        
    }

    SetPlaybackPositionTask(Player player, long position) {
        
        this.owner = player;
        this.position = position;
        
    }

    private final long position;
    
}
