package prirono;

/* 
 * Provides a shared default instance.
 */
public interface SentinelHolder {
	/**
	 * One shared DefaultSentinel, created when this interface is first initialized.
	 */
	SentinelHolder DEFAULT = new DefaultSentinel();
}
