/*
 * Holds the build's configuration as public static final constants: flags that switch features and
 * target variants on or off, plus the strings and timestamp that identify the build. BuildStamp's
 * no-argument constructor copies the identifying values (WHEN, BRANCH, WHO, JARNAME, RECIPE,
 * VERSION and the two library version strings) into an instance that can be written out as xml.
 * Nearly every field is a compile-time constant, so its value is inlined into each class that
 * reads it, and a changed value reaches other classes only when they are recompiled.
 */
package prirono.build;

/**
 * All members are static and the class holds nothing but its constants; code that branches on a
 * false boolean here, as in if (BuildFlags.X), has that branch dropped at compile time.
 */
public final class BuildFlags {

	public static final boolean	BUILT_AS_SUA_WITH_PM								= false;
	public static final boolean	BUILT_AS_SUA_WITH_PM_ON_DISK						= false;
	public static final boolean	BUILT_AS_STANDALONE_SUA								= false;
	public static final boolean	BUILT_AS_STANDALONE_PM								= false;
	/**
	 * Initialised to null, so unlike the other String fields this one is not a constant
	 * expression: it is read from this class at run time instead of being inlined, and readers
	 * must be ready for null.
	 */
	public static final String	BUILT_AS_SUA_WITH_PM_PMS							= null																			;
	public static final boolean	ENABLE_SMOOTH_API									= false;
	public static final boolean	BUILT_AS_OSA										= true;
	/**
	 * These two strings are copied into BuildStamp.vWindowsDll and vUnixDll and written under the
	 * VWINDOWSDLL and VUNIXDLL keys.
	 */
	public static final String	VWINDOWSDLL											= "1503190@head"																;
	public static final String	VUNIXDLL											= "1503190@head"																;
	public static final boolean	INTERNAL_PROFILING									= false;
	public static final boolean	EXTRA_LOGON_BYTES									= true;
	public static final boolean	OSMT_ADDED_FUNCTIONS								= true;
	public static final boolean	BUILT_AS_CLIENT										= false;
	public static final boolean	IS_SIMULATOR										= false;
	public static final boolean	DESKTOP_FLASH_PLATFORM								= false;
	public static final boolean	DONT_RESTART_SUA									= false;
	public static final boolean	SIMPLE_CLIENT										= false;
	public static final boolean	AUDITOR												= false;
	public static final boolean	J2C_BOOTSTRAP										= false;
	public static final boolean	HUGIN_ALLOWED										= false;
	public static final boolean	PROCESS_SHARED_WITH_USER							= false;
	public static final boolean	SWF													= false;
	public static final boolean	OCTOMALLOC										= false;
	public static final boolean	OPH										= false																;
	public static final boolean	PROCESS_WAITFOR_BROKEN
			=
			false																												;

	public static final String	JARNAME												= "android-sdk"																	;
	public static final boolean	MAYDEBUG				= false																										;
	public static final boolean	OCTOJ2C
			= false																													;
	public static final boolean	IS_BUILT												= true													;
	public static final boolean	IS_BUILT_BUILD_ENGINE								= false													;
	public static final boolean	IS_BUILDING									= false																								;
	/**
	 * Built by concatenating a literal with BRANCH; since BRANCH is itself a constant, the whole
	 * expression is still a compile-time constant. Naming BRANCH through the class is what lets
	 * this initializer use a field declared further down, where a bare simple name would be an
	 * illegal forward reference.
	 */
	public static final String	VERSION
			= "1505140@"
					+
					BuildFlags.BRANCH
			;
	/**
	 * Feeds both VERSION above and BuildStamp.branch, so changing it alters both.
	 */
	public static final String	BRANCH														=												"v328"															;

	public static final boolean	SIMPLE_LOG											= true																															;

	public static final String	RECIPE												= "android-sdk (dalvik,osa)"																	;
	/**
	 * Mirrors JARNAME, so the two always hold the same string.
	 */
	public static final String	RECIPESHORTNAME										= JARNAME																					;

	public static final boolean	DALVIK_VM											= true																															;
	public static final boolean	SUPPORT_KURT										= true													;
	public static final boolean	JAVAREGEX											= true																															;
	public static final boolean	CUSTOM_REDMINE_9560									= false																															;
	public static final boolean	STB_LINUX													= false															;
	public static final boolean	LOG_FIRST_ERROR_TO_DISK								= false																															;
	public static final boolean	SUPPORT_OCTOTIME									= false																															;
	public static final boolean	SERVER_FEATURES									= false																															;
	public static final boolean	DEBUG_PROXY_EXAMINER								= false																															;
	public static final boolean	ALLOW_VERSION_MISMATCH								= false																															;
	public static final boolean	ALLOW_LARGE_OCTOBUFFERS								= false																															;
	public static final boolean	NO_SYSV_IPC													= false															;
	public static final boolean	HAS_DNS														= true															;
	public static final boolean	HAS_UNIX_DOMAIN_SOCKETS										= false																															;
	public static final boolean	RANDOM_SEED_USING_MAC_ADDRESS								= false																															;
	public static final boolean	LOTS_OF_COUNTERS								= false																															;
	/**
	 * WHEN and WHO are copied by BuildStamp, whose toXml writes WHEN only when it is non-zero.
	 */
	public static final long		WHEN = 1431618106606L;
	public static final String	WHO = "builder/buildbot@builds.example";
	public static final boolean	SUPPORT_PROXY_EXAMINER								= false																															;
	public static final boolean	SERVER_LOG_TO_SERVER_ONLY								= false																															;
	public static final boolean	SUPPORT_INTERCOM2								= false																															;
	public static final boolean	SUPPORT_CONNECT = true;
	public static final boolean	SUPPORT_LISTEN = true;
	public static final boolean	SUPPORT_SOCKETS = true;
	public static final boolean	SUPPRESS_UDP = false;
	public static final boolean	HAS_THREADS										= true;
	public static final boolean	HAS_SIGNATURES										= true;
	public static final boolean	HAS_FILE_SYSTEM										= true;
	public static final boolean	HAS_SECURE_RANDOM										=
		false;
	public static final boolean	NO_LAUNCHER										=
		false;
	public static final boolean	USE_SSL										=
		false;
	public static final boolean	USE_OS_CRYPTO										=
		false;
	public static final boolean	SUPPORT_UDP										=
		true;
	public static final boolean	SUPPORT_DATAGRAMS										=
		true;
	public static final boolean	SUPPORT_DUMMY_MEDIAPLAYER										=
		true;
	public static final boolean	SUPPORT_SEND_STRING										=
		false;
	public static final boolean	SUPPORT_SOCKET_SUSPEND																	=
		false;
	public static final boolean	GRID_MMULT_SMALL_TABLE_SIZE																	=
		false;
	/**
	 * The target flags from here down are all false in this configuration, so any code guarded by
	 * one of them is compiled out.
	 */
	public static final boolean	OCTOJ2C_ANDROID																	=
		false;
	public static final boolean	OCTOJ2C_ARMV7A																	=
		false;
	public static final boolean	OCTOJ2C_ARMV5TE																	=
		false;
	public static final boolean	OCTOJ2C_ARMV6																	=
		false;
	public static final boolean	OCTOJ2C_MIPSEL																	=
		false;
	public static final boolean	OCTOJ2C_LINUX																	=
		false;
	public static final boolean	OCTOJ2C_IPHONE																	=
		false;
	public static final boolean	OCTOJ2C_WINRT																	=
		false;
	public static final boolean	OCTOJ2C_OSX																	=
		false;
	public static final boolean	OCTOJ2C_SWF																	=
		false;
	public static final boolean	OCTOJ2C_PP																	=
		false;
	public static final boolean	OCTOJ2C_UNIX																	=
		false;
	public static final boolean	OCTOJ2C_NACL																	=
		false;
	public static final boolean	OCTOJ2C_I386																	=
		false;
	public static final boolean	OCTOJ2C_UCLIBC																	=
		false;
	public static final boolean	OCTOJ2C_WIN32																	=
		false;
	public static final boolean	OCTOJ2C_SH4																	=
		false;

	public static final boolean	DISABLE_LOGLOG												= false;
	public static final boolean	DISABLE_HTTPLOG												= false;

	/**
	 * Lets other classes read the jar name without inlining it: a caller of this method gets
	 * whatever value BuildFlags was compiled with, whereas a direct reference to JARNAME is copied
	 * into the caller at its own compile time.
	 */
	public static final String getJarName(){
		return JARNAME;
	}

}
