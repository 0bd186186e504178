/*
 * Runnable that logs a fixed message, which leaves out the secret, and then passes the validation
 * method and secret to the player's system.
 */
package prirono.streamapi;

public class SetValidationTask implements Runnable {

    final Player owner;
    private final String method;
    private final String secret;

    SetValidationTask(final Player owner, final String method, final String secret) {
      this.owner = owner;
      this.method = method;
      this.secret = secret;
    }

    @Override
    public void run() {
      Player.systemOf(owner).log("Setting player validation method and secret. ", 15, "stmplw");
      Player.systemOf(owner).setValidation(method, secret);
    }
  }
