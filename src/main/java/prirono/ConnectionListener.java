/*
 * Callbacks for when a connection is made and for events carrying ShortIntValues.
 */
package prirono;

public interface ConnectionListener {
  public void onConnected();

  public void onEvent(ShortIntValues values);

}
