/*
 * When run, has the owner's stream player store an app validation token for the stored app id as
 * pull parameters.
 */
package prirono.streamapi;

public class AppValidationTask implements Runnable {
  private final String appId;
  final Player owner;
  
  AppValidationTask(Player player, String appId) {
    owner = player;
    this.appId = appId;
  }
  
  @Override
  public void run() {
    Player.getStreamPlayer(owner).logToSystem("Setting app validation. ", 15, "stmplw");
    Player.getStreamPlayer(owner).doAppValidation(appId);
  }
}
