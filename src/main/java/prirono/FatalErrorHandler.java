/*
 * Handles an error in a SyncTSComponent: it reports the error to the current thread, then demotes
 * and pauses the owner. If the owner is not yet shut down, it records state 40025 and wakes the
 * owner; if it is already shut down, it logs and shuts the owner down at once.
 */
package prirono;

public class FatalErrorHandler implements ErrorListener {
  final SyncTSComponent owner;
  @Override
  public void onError(Throwable t) {
    OctoThread.current().reportError(t);
    owner.isPrimary = false;
    owner.pausedFlag = true;
    if (!SyncTSComponent.isShutdown(owner)) {
      SyncTSComponent.hasState(owner, 40025);
      SyncTSComponent.setWake(owner, true);
    } else {
      Log2.log(
        "This is the second RuntimeException; we will exit immediately", 
        138, "syncts"
      );
      SyncTSComponent.shutdownInternal(owner);
    }
  }

  FatalErrorHandler(SyncTSComponent owner) {
    this.owner = owner;
  }

}
