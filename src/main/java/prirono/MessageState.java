/*
 * Read-only view of a message: length, state flags, reason and body.
 */
package prirono;

public interface MessageState {
  public int getLength();

  public boolean isFinished();

  public boolean isReusable();

  public boolean isClosed();

  public String getReason();

  public Object getBody();
}
