/*
 * Immutable record of one status: its key, optional text and detail, and a level whose readable
 * name comes from ClientStatuses.levelName.
 */
package prirono.client;

public final class StatusEntry {
	public final String text;
	public final int level;
	public final String key;

	/** Optional detail for the status */
	public final String detail;

	public StatusEntry(final String key, final String text, final int level, final String detail) {
		this.text = text;
		this.level = level;
		this.key = key;
		this.detail = detail;
	}

	public String getLevelName() {
		return ClientStatuses.levelName(level);
	}
}
