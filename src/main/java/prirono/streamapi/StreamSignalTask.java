/*
 * When run, installs the given listener as the owner's stream player streamSignalListener, which
 * gotStreamSignal then calls; with a null listener later signals are only logged.
 */
package prirono.streamapi;

import prirono.osa2.listeners.StreamSignalListener;

public class StreamSignalTask implements Runnable {
  final Player owner;
  private final StreamSignalListener callBack;
  
  StreamSignalTask(Player player, StreamSignalListener streamSignalListener) {
    owner = player;
    callBack = streamSignalListener;
  }
  
  @Override
  public void run() {
    Player.getStreamPlayer(owner).logToSystem("setStreamSignalListener called", 15,
        "stmplw");
    Player.getStreamPlayer(owner).streamSignalListener = callBack;
  }
}
