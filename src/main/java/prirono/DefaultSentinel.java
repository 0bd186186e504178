/*
 * Stateless SentinelHolder; SentinelHolder.DEFAULT holds one instance of it.
 */
package prirono;

public class DefaultSentinel implements SentinelHolder {
	
	DefaultSentinel() {
	}

}
