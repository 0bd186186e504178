/*
 * Forwards each progress value to its stream session. A value of 1000 clears the pending-notify
 * flag and any other value sets it, so finishPending later sends 1000.
 */
package prirono.streamapi;

import prirono.ValueListener;

public class StreamStatusCallback implements ValueListener {
  final StreamSession owner;

    StreamStatusCallback(final StreamSession owner) {
      this.owner = owner;
    }

    @Override
    public void onValue(final int progress) {
      if (progress == 1000) {
        StreamSession.setNeedsNotify(owner, false);
      } else {
        StreamSession.setNeedsNotify(owner, true);
      }
      StreamSession.forwardProgress(owner, progress);
    }
  }
