/*
 * Clears pending state flags on the owner and rebuilds the state they were waiting for.
 */
package prirono.streamapi;

public class PendingStateCheckTask implements Runnable {

    final StreamController owner;

    @Override
    public void run() {
        
        // The single | makes both trackers clear even when the first reports true; then one build
        // call covers either flag, and the same holds for the next line.
        if (StreamController.waitingForToPlaying(owner).clearIfSet() | StreamController.waitingForToBuffering(owner).clearIfSet()) StreamController.buildStartPlaying(owner);
        if (StreamController.goToPlayingWaitingProbes(owner).clearIfSet() | StreamController.goToBufferingWaitingProbes(owner).clearIfSet()) StreamController.buildChangeJump(owner);
        
    }

    PendingStateCheckTask(StreamController streamController) {
        
        this.owner = streamController;
        
    }

}
