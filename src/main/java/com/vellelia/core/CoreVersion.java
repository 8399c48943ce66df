package com.vellelia.core;

import com.badlogic.gdx.utils.GdxRuntimeException;

/** Version of the Core kernel. */
public class CoreVersion {
	/** CORE_VERSION */
    public static final String CORE_VERSION = "1.0.0.123";
    
    /** CORE_MAJOR */
    public static final int CORE_MAJOR;
    /** CORE_MINOR */
    public static final int CORE_MINOR;
    /** CORE_REVISION */
    public static final int CORE_REVISION;
    /** CORE_BUILD */
    public static final int CORE_BUILD;

    static {
    	// split takes a regex, so the dot is escaped. Missing parts default to 0; a non-numeric
    	// part throws GdxRuntimeException and class initialization fails.
    	try {
            String[] ss = CORE_VERSION.split("\\.");
            CORE_MAJOR = ss.length<1? 0: Integer.valueOf(ss[0]);
            CORE_MINOR = ss.length<2? 0: Integer.valueOf(ss[1]);
            CORE_REVISION = ss.length<3? 0: Integer.valueOf(ss[2]);
            CORE_BUILD = ss.length<4? 0: Integer.valueOf(ss[3]);
    	} catch (Throwable err) {
            throw new GdxRuntimeException("Invalid version "+CORE_VERSION, err);
    	}
    }

    /** Returns true if the actual version is newer than the specified */
    public static boolean isHigher(int major, int minor, int revision) {
    	// Strictly higher is tested as higher-or-equal against revision + 1: at 1.0.0, isHigher(1,
    	// 0, 0) checks 0 >= 1 and returns false.
    	return isHigherEqual(major, minor, revision+1);
    }
    /** Returns true if the actual version is newer or equal to the specified */
    public static boolean isHigherEqual(int major, int minor, int revision) {
    	// Major, then minor, then revision decide; CORE_BUILD never takes part.
    	if(CORE_MAJOR!=major) return CORE_MAJOR>major;
    	if(CORE_MINOR!=minor) return CORE_MINOR>minor;
    	return CORE_REVISION>=revision;
    }

    /** Returns true if the actual version is older than the specified */
    public static boolean isLower(int major, int minor, int revision) {
    	// Mirror of isHigher: at 1.0.0, isLower(1, 0, 0) checks 0 <= -1 and returns false.
    	return isLowerEqual(major, minor, revision-1);
    }
    /** Returns true if the actual version is older or equal to the specified */
    public static boolean isLowerEqual(int major, int minor, int revision) {
    	if(CORE_MAJOR!=major) return CORE_MAJOR<major;
    	if(CORE_MINOR!=minor) return CORE_MINOR<minor;
    	return CORE_REVISION<=revision;
    }
}
