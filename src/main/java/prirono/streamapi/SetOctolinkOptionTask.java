/*
 * Logs the option through the static Log2 logger rather than through the session, then sets the
 * key and value on the pusher's session when the task runs.
 */
package prirono.streamapi;

import prirono.Log2;

public class SetOctolinkOptionTask implements Runnable
{
  final StreamPusher pusher;
  private final String key;
  private final String value;

  SetOctolinkOptionTask(final StreamPusher pusher, final String key, final String value)
  {
    this.pusher = pusher;
    this.key = key;
    this.value = value;
  }

  public void run()
  {
    Log2.log("Setting octolink option " + key + " to " + value, 0x0f, "stmpush");
    StreamPusher.sessionOf(pusher).setOption(key, value);
  }
}
