package prirono;

/** This is something that a buffer can be written to
 */
public interface BufferConsumer {
  /**
   * Receives a buffer together with the connection that requested the write.
   */
  public void write(prirono.util.OctoBuffer buffer, Connection requester);
}
