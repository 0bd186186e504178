package prirono.build;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.ByteCodec;
import prirono.util.xml.XmlNode;

/**
 * BuildStamps are derived from the {@link BuildFlags} class, and can also be
 * read from and written to xml.
 */
public final class BuildStamp {

	public final long when;
	/**
	 * The branch name from which this build was produced.
	 */
	public final String branch;

	/**
	 * Who built this.
	 */
	public final String who;

	public final String jarname, recipe, version, vWindowsDll, vUnixDll;

	/** The XML node name this stamp appears under */
	public final static String NODE_NAME = "octoBuildStamp";

	/** Constructor that constructs the stamp based on the build stamp being baked into this build */
	public BuildStamp() {
		when = BuildFlags.WHEN;
		branch = BuildFlags.BRANCH;
		who = BuildFlags.WHO;
		jarname = BuildFlags.JARNAME;
		recipe = BuildFlags.RECIPE;
		version = BuildFlags.VERSION;
		vWindowsDll = BuildFlags.VWINDOWSDLL;
		vUnixDll = BuildFlags.VUNIXDLL;
	}

	/**
	 * Missing keys give null fields. WHEN is kept only when stored as a Long, otherwise 0, which
	 * toXml then omits.
	 */
	public BuildStamp(final MapCollection map) {
		final Object obj = map.get("WHEN");
		when = (obj instanceof Long) ? ((Long) obj).longValue() : 0;
		branch = get(map, "BRANCH");
		who = get(map, "WHO");
		jarname = get(map, "JARNAME");
		recipe = get(map, "RECIPE");
		version = get(map, "VERSION");
		vWindowsDll = get(map, "VWINDOWSDLL");
		vUnixDll = get(map, "VUNIXDLL");
	}

	/** Retrieves a key from the map, falling back to the lower-case key. */
	private static String get(final MapCollection map, final String key) {
		// The upper-case key wins; with both "BRANCH" and "branch" present, the former is used.
		Object o = map.get(key);
		if (o == null)
			o = map.get(key.toLowerCase());
		return (o == null) ? null : o.toString();
	}

	/**
	 * Null fields and a zero time are not written.
	 */
	public XmlNode toXml() {
		final HashMap map = new HashMap();
		if (when != 0)
			map.put("WHEN", ByteCodec.valueOf(when));
		if (branch != null)
			map.put("BRANCH", branch);
		if (who != null)
			map.put("WHO", who);
		if (jarname != null)
			map.put("JARNAME", jarname);
		if (recipe != null)
			map.put("RECIPE", recipe);
		if (version != null)
			map.put("VERSION", version);
		if (vWindowsDll != null)
			map.put("VWINDOWSDLL", vWindowsDll);
		if (vUnixDll != null)
			map.put("VUNIXDLL", vUnixDll);
		return new XmlNode(NODE_NAME, map);
	}

	@Override
	public String toString() {
		return toXml().toString();
	}

	/**
	 * Prints the stamp compiled into this build as xml.
	 */
	public static void main(final String args[]) {
		System.out.println(new BuildStamp());
	}
}
