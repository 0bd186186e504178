/*
 * Keeps a set of named statuses, each a StatusEntry with a level, plus a separate map of plain
 * key/value strings. Both maps can be filled from the 'statuses' child of an xml node, extended
 * through setValue and putStatus, and merged from another set, with later keys replacing earlier
 * ones. Readers then ask for the lowest level present or for the entries below a level.
 */
package prirono.client;

import prirono.Assert;
import prirono.collections.util.CircularList;
import prirono.collections.util.HashMap;
import prirono.collections.util.ListIterator;
import prirono.collections.util.MMapIterator;
import prirono.util.AttributeParser;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class ClientStatuses implements ProtocolConstants {
	/**
	 * values maps data keys to strings; entries maps status keys to StatusEntry, one entry per
	 * key.
	 */
	private final HashMap values = new HashMap();
	private final HashMap entries = new HashMap();

	/**
	 * Reads 'data' children into values and 'status' children into entries; a status without a
	 * level gets Integer.MAX_VALUE, which levelName shows as unknown. A missing key or value
	 * attribute throws ProtocolException, and a missing 'statuses' child leaves both maps empty.
	 */
	public ClientStatuses(final XmlNodeView node) throws ProtocolException {
		this();
		final XmlNodeView nodes = node.getOptionalChild("statuses", null);
		if (nodes != null) {
			ListIterator op = nodes.getChildrenNamed("data").listIterator();
			while (op.hasNext()) {
				final XmlNode no = (XmlNode)op.next();
				values.put(no.getRequiredAttribute("key"), no.getRequiredAttribute("value"));
			}
			op = nodes.getChildrenNamed("status").listIterator();
			while (op.hasNext()) {
				final XmlNode no = (XmlNode)op.next();
				setStatus(no.getRequiredAttribute("key"), no.getAttribute("text", null), AttributeParser.getInt(no, "level", Integer.MAX_VALUE));
			}
		}
	}

	public static boolean hasStatuses(final XmlNodeView node) {
		return node.hasChild("statuses");
	}

	/**
	 * Scans every entry for the smallest level, and lower numbers are the worse states in
	 * levelName; with no entries it returns Integer.MAX_VALUE.
	 */
	public int lowestLevel() {
		int l = Integer.MAX_VALUE;
		for (final MMapIterator op = entries.iterator(); op.hasNext();) {
			final StatusEntry stat = (StatusEntry)op.nextValue();
			l = Math.min(l, stat.level);
		}
		return l;
	}
	/**
	 * Collects entries whose level is strictly below the given one; for example, entriesBelow(2)
	 * returns the error and trouble entries (levels 0 and 1) but not the starting ones.
	 */
	public StatusEntry[] entriesBelow(final int level) {
		final CircularList accu = new CircularList();
		for (final MMapIterator op = entries.iterator(); op.hasNext();) {
			final StatusEntry stat = (StatusEntry)op.nextValue();
			if (stat.level < level) {
				accu.append(stat);
			}
		}
		final StatusEntry[] ret = new StatusEntry[accu.size()];
		accu.keys(ret);
		return ret;
	}
	public StatusEntry getEntry(final String key) {
		return (StatusEntry)entries.get(key);
	}

	/**
	 * Sets a named value in the status set.
	 */
	public void setValue(final String key, final String text) {
		values.put(key, text);
	}

	/** Merges the statuses in 'other' into this set. */
	public void merge(final ClientStatuses other) {
		values.putAll(other.values);
		entries.putAll(other.entries);
	}

	/**
	 * Returns a string describing the level, such as "starting", "ok", etc.
	 */
	public static String levelName(final int level) {
		String text;
		switch (level) {
			case 0 :
				text = "error";
				break;
			case 1 :
				text = "trouble";
				break;
			case 2 :
				text = "starting";
				break;
			case 3 :
				text = "ready";
				break;
			case 4 :
				text = "ok";
				break;
			case Integer.MAX_VALUE :
				text = "unknown";
				break;
			default :
				text = "unknown";
				break;
		}
		return text;

	}

	/**
	 * Stores a status identified by 'key' without detail and returns its text.
	 */
	public String setStatus(final String key, final String message, final int level) {
		return putStatus(key, message, level, null);
	}

	/**
	 * Stores a status identified by 'key' and returns its text. Levels 0
	 * (error) and 1 (trouble) require a text.
	 */
	public String putStatus(final String key, final String message, final int level, final String detail) {
		if (message == null && (level == 0 || level == 1))
			Assert.expect(false, "prirono.client.streamui.pm.StreamUIStatus.java(StreamUIStatus.java:214)");
		// Replaces any earlier entry under the same key.
		entries.put(key, new StatusEntry(key, message, level, detail));
		return message;
	}

	public ClientStatuses() {
	}
}
