/*
 * Logs the user's initialize call and then starts playback on the pusher's session.
 */
package prirono.streamapi;

public class PusherInitializeTask implements Runnable
{
  final StreamPusher pusher;

  PusherInitializeTask(final StreamPusher pusher)
  {
    this.pusher = pusher;
  }

  public void run()
  {
    StreamPusher.sessionOf(pusher).log("User called initialize. ", 0x0f, "stmpush");
    StreamPusher.sessionOf(pusher).startPlayback();
  }
}
