/*
 * Runnable that logs an attribute change and then sets that key and value on the system that owns
 * the given player.
 */
package prirono.streamapi;

public class SetOpenAttributeTask implements Runnable {

    final Player owner;
    private final String key;
    private final String value;

    SetOpenAttributeTask(final Player owner, final String key, final String value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
    }

    @Override
    public void run() {
      Player.systemOf(owner).log("Setting open attribute " + key + " to " + value, 15, "stmplw");
      Player.systemOf(owner).setAttribute(key, value);
    }
  }
