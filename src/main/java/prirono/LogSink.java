/*
 * Receiver for log messages, reports and events, plus a flush operation.
 */
package prirono;

public interface LogSink {
	void log(Object message, String place, int level, String computeLazy);
	void report(LogReport report);
	void reportEvent(LogEvent event);
	void flush();
}
