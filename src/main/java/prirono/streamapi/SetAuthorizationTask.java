/*
 * Holds a user and password for a deferred task that logs the call and then applies them to the
 * player's implementation when it runs.
 */
package prirono.streamapi;

public class SetAuthorizationTask implements Runnable {

    final Player owner;

    @Override
    public void run() {
        
        Player.impl(owner).log("setAuthorization called", 15, "stmplw") ;
        Player.impl(owner).setAuthorization(user, password) ;
        
    }

    SetAuthorizationTask(Player player, String user, String password) {
        
        this.owner = player;
        this.user = user;
        this.password = password;
        
    }

    private final String user;
    
    private final String password;

}
