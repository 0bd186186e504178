/*
 * Flushes the log and then ends the process with exit status 0, so buffered log output is written
 * first.
 */
package prirono;

public class LogShutdownHandler implements ThrowingTask {
	LogShutdownHandler() {
	}
	
	@Override
	public void execute() {
		Log2.flush();
		ProcessExit.exit(0);
	}
}
