/*
 * Runnable that, when run, asks its stream session to schedule or start a new channel session.
 */
package prirono.streamapi;

public class NewSessionTask implements Runnable {
  final StreamSession stream;

  @Override
  public void run() {
    stream.scheduleNewSession();
  }

  NewSessionTask(final StreamSession stream) {
    this.stream = stream;
  }
}
