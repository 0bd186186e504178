/*
 * Scheduled by QosStatistic to retry a throttled qosupdate2, with zero buffer time and no throttle
 * bypass.
 */
package prirono.streamapi;

public class QosUpdateTask implements Runnable {
  final QosStatistic owner;
  
  QosUpdateTask(QosStatistic qosStatistic) {
    owner = qosStatistic;
  }
  
  @Override
  public void run() {
    QosStatistic.sendQosUpdateFor(owner, 0, false);
  }
}
