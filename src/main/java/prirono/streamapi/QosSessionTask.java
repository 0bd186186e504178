/*
 * When run, sets status 5 on whatever StreamSession.getSuperClass returns for the owning session.
 */
package prirono.streamapi;

public class QosSessionTask implements Runnable {
  final StreamSession owner;
  
  QosSessionTask(StreamSession streamSession) {
    owner = streamSession;
  }
  
  @Override
  public void run() {
    StreamSession.getSuperClass(owner).setStatus((byte) 5);
  }
}
