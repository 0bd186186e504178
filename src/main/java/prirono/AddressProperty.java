package prirono;

import prirono.collections.util.CircularList;

/**
 * A named property of an address.
 */
public class AddressProperty {
	
	/**
	 * Every constructed property is appended here.
	 */
	private final static CircularList propertyRegistry = new CircularList();
	private static AddressProperty[] allProperties;
	
	public final String name;

	public final int id;

	/**
	 * Static fields start up in textual order. propertyRegistry is declared above these constants
	 * so it exists when their constructors append to it.
	 */
	public static final AddressProperty SERVER_ID = new AddressProperty("*SERVERID*", 67);
	public static final AddressProperty LOCATION = new ObjectFilter("*LOCATION*", 71);
	public static final AddressProperty PRIORITY = new PriorityProperty("priority", 10);
	public static final AddressProperty PNET = new ResponseFilter("pnet", 39);
	public static final AddressProperty FILTER = new SelectiveFilter("filter", 148);
	public static final AddressProperty AUTHORIZATION = new RejectingFilter("authorization", 146);
	public static final AddressProperty PARAMS_SERVER = new ParamsProperty("paramsServer", 20);
	public static final AddressProperty PARAMS_CLIENT = new ParamsProperty("paramsClient", 18);
	public static final AddressProperty SYMMETRIC = new OgMatcher("symmetric", 22);
	public static final AddressProperty ALLOW_EMPTY_POST = new AllowEmptyPostProperty("allowEmptyPost", 18);
	public static final AddressProperty DEBUG = new BooleanPolicy("DEBUG", 14, null, null);
	public static final AddressProperty IN_SOCKET_CORE = new InSocketCoreProperty("inSocketCore", 34);

	AddressProperty(String name, int id) {
		this.name = name;
		this.id = id;
		// Bits 0x78 of id must hold exactly one of 8, 16, 32 or 64, and at least one of bits 0x6
		// must be set. E.g. 67 = 64+2+1 passes both checks.
		int access = id & 0x78;
		if (access != 64 && access != 8 && access != 16 && access != 32) Assert.checkAt(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
		if ((id & 0x6)==0) Assert.checkAt(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
		// Properties may only be created while allProperties is still null.
		if (allProperties != null) Assert.checkAt(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
		propertyRegistry.append(this);
		allProperties=null;
	}

	/** returns a String representation of the given value, by calling its toString. */
	public final String toText(Object value) {
		// value must not be null.
		return value.toString();
	}

	/** returns true iff the value of the given type is valid. By default all strings are valid. */
	public boolean isValid(Object value) {
		return (value instanceof String);
	}

	/** @return true iff this property can be used with the given connection method */
	public boolean appliesTo(final ConnectionMethod method) {
		// Applies to every connection method unless a subclass restricts it.
		return true;
	}
	
	@Override
	public final String toString() {
		return "address property '" + name + "'";
	}
	
}
