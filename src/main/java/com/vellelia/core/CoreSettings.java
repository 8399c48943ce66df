package com.vellelia.core;

import java.util.Date;
import java.util.GregorianCalendar;

/** Core configuration. */
public class CoreSettings {

	/**
	 * MUI_DEFAULT and MUI_EN share the value 0, so the default interface language is the English
	 * one and the two cannot be told apart after loading.
	 */
	public static final int MUI_DEFAULT = 0;
	public static final int MUI_EN = 0;
	public static final int MUI_RU = 1;

    /** Multi-Language Interface (MUI) */
    public static int m_mui = MUI_DEFAULT;
    /** true - settings need to be saved, false - not */
    public static volatile boolean m_isNeedToSave = true;

    /** Cloud operation: none */
    public static final int CLOUDLOAD_NONE = 0;
    /** Cloud operation: begin */
    public static final int CLOUDLOAD_BEGIN = 1;
    /** Cloud operation: done */
    public static final int CLOUDLOAD_DONE = 2;
    /** Cloud operation: failed */
    public static final int CLOUDLOAD_FAILED = 3;
    
    /** Amount of actions */
    protected static long m_actionCount = 0;

    /** true - need to start cloud saving, false - not */
    public static volatile boolean m_isCloudSavingStart = false;
    /** true - need to cloud save, false - not */
    public static volatile boolean m_isNeedToCloudSave = false;
    /** Current stage of cloud saving */
    public static volatile int m_CloudLoadState  = 0;
    
    /** Amount of runs */
    protected static long m_runCount = 0;

    /** true - play music, false - not */
    public static boolean m_isMusicEnabled = true;
    /** true - play sound, false - not */
    public static boolean m_isSoundEnabled = true;

    /** shadow method */
    static int m_shadowMethod = 0;
    /**
     * Shadow OFF
     */
    static final int SHADOW_NONE = 0;
    /**
     * Shadow ON. Shadow map +. Lightmap +
     */
    static final int SHADOW_SHADOWMAP_LIGHTMAP = 2;
    /**
     * Shadow ON. Shadow map +. Lightmap -
     */
    static final int SHADOW_SHADOWMAP = 1;
    /** true - was bug with shadow method, false - not*/
    static boolean m_isShadowMethodCrashed = false;
    /** true - bright contrast adjustment (may cause graphic bug with background), false - not*/
    static boolean m_isBrightContrastAdjustment = true;
    /** true - always use Frame Buffer, false - not */
    static boolean m_isForcedUseOfFrameBuffer = false;
    /** Resolution scale */
    static float m_resolutionScale = 1;
    /** true - use FXAA mehtod, false - not */
    static boolean m_isUseFXAA = false;
    /** true - use multi thread, false - not */
    static boolean m_isUseMultiThread = false;

    /** Settings state */
    public static volatile int m_state = -1;
    /**
     * State of settings is unknown
     */
    public static final int SETTING_STATE_UNKNOWN = -1;
    /**
     * Settings initialized by default
     */
    public static final int SETTING_STATE_INITIALIZED = 0;
    /**
     * Settings loaded from local storage
     */
    public static final int SETTING_STATE_LOADED_LOCAL = 1;
    /**
     * Settings loaded from local and may be cloud storage
     */
    public static final int SETTING_STATE_LOADED_CLOUD = 2;

    /** Install date of game */
    protected static TimeStamp m_install = new TimeStamp();
    /** Last settings load date */
    protected static TimeStamp m_lastLoad = new TimeStamp();
    /** Last settings save date */
    protected static TimeStamp m_lastSave = new TimeStamp();
    /** Last day increment */
    protected static TimeStamp m_dayInc = new TimeStamp();

    /** Id of runs with launched day */
    protected static int m_runCountDay0 = 0;
    /** Now time */
    protected static TimeStamp m_now = new TimeStamp();

    /** Amount of days between (local/device) */
    protected static Secure.SecureInt m_day = new Secure.SecureInt(
        -4); // Unknown = -4

    /** Amount of days in row */
    protected static Secure.SecureInt m_dayInRow = new Secure.SecureInt(
        -4); // Unknown = -4

    /** First session in milliseconds */
    protected static volatile long m_firstSessionMills = 0;
    
    /** Core class for user settings customization */
    private static CustomSettings m_customizer = null;
    
    /** static lock. Use it for synchronized */
    protected static final Object m_lock = new Object();

    /**
     * Settings saver
     */
    protected static ISettingsSaver m_saver = null;

	/**
	 * Action happened
	 * @param isNeedToSave - true if need to save
	 * @param isNeedToCloudSave - true if need to save on cloud
	 */
    public static void actionHappened(boolean isNeedToSave, boolean isNeedToCloudSave)
    {
    	// Each call adds to both flags, so a call with false keeps a save request left by an
    	// earlier call until save runs.
    	m_actionCount++;
    	m_isNeedToSave |= isNeedToSave;
    	m_isNeedToCloudSave |= isNeedToCloudSave;
    }

    /**
     * The difference between the dates in days.
     * @param dayOfYear1 - Day of the year of the first date.
     * @param day1 - Day of month of the first date.
     * @param month1 - Number of the month of the first date.
     * @param year1 - The year of the first date.
     * @param dayOfYear2 - Day of the year of the second date.
     * @param day2 - Day of month of the second date.
     * @param month2 - Number of the month of the second date.
     * @param year2 - The year of the second date.
     * @return amount of days between the dates
     */
    public static int daysBetween(short dayOfYear1, int day1, int month1, int year1, short dayOfYear2, int day2, int month2, int year2) {
    	// Within one year the day-of-year difference is used and the day and month arguments are
    	// ignored; the result is non-negative either way.
    	if(year1 == year2)
    		return Math.abs(dayOfYear1 - dayOfYear2);
      
        // The Date(int, int, int) constructor reads the year as years since 1900 and the month
        // from 0, hence month - 1; the month arguments here are taken as 1-based.
        Date date1 = new Date(year1, month1 - 1, day1);
        Date date2 = new Date(year2, month2 - 1, day2);

        // Put the later date first
        if(year1 < year2)
        {
        	Date tmp = date1;
        	date1 = date2;
        	date2 = tmp;
        }
        
        // The millisecond difference is divided as a double and rounded, so a span one
        // daylight-saving hour short still counts whole days. After the swap it is never negative.
        return (int) Math.round((date1.getTime() - date2.getTime()) / 86400000.0);
     }

    /**
     * Date stamp
     */
    public static class TimeStamp {
        /** Day of the year */
        public short m_dayOfYear = 0;
        /** Day of the month */
        public int m_day = 0;
        /** Month */
        public int m_month = 0;
        /** Year */
        public int m_year = 0;
        /** Milliseconds */
        public long m_millis = 0;

        /**
         * Calendar days between this stamp and another one
         * @param now - other stamp
         * @return amount of calendar days
         */
        public int calendarDaysBetween(TimeStamp now) {
        	// Same year: only the day-of-year difference counts, and day and month are not looked
        	// at.
        	if(m_year == now.m_year)
        		return Math.abs(m_dayOfYear - now.m_dayOfYear);
          
            Date date1 = new Date(m_year, m_month - 1, m_day);
            Date date2 = new Date(now.m_year, now.m_month - 1, now.m_day);

            // Math.abs takes the place of the swap in the static version; as there, the
            // division keeps the partial day, so rounding absorbs a daylight-saving hour.
            return Math.abs(Math.round((date1.getTime() - date2.getTime()) / 86400000f));
         }

        /**
         * Days between this stamp and another one, by milliseconds
         * @param now - other stamp
         * @return rounded amount of days
         */
        public float daysBetween(TimeStamp now) {
            // Floating-point division, so the result rounds to the nearest day: 36 hours gives 2.
            // It is positive when this stamp is later than the argument and negative otherwise;
            // Math.round rounds halves up, so -36 hours gives -1.
            return Math.round((m_millis - now.m_millis) / (24.0 * 60 * 60 * 1000));
        }

        /**
         * Hours between this stamp and another one, by milliseconds
         * @param now - other stamp
         * @return rounded amount of hours
         */
        public float hoursBetween(TimeStamp now) {
            // Same rounding as daysBetween: 90 minutes gives 2, and -90 minutes gives -1.
            return Math.round((m_millis - now.m_millis) / (60.0 * 60 * 1000));
        }

        /**
         * Copies all five fields; TimeStamp holds only primitives, so the two stamps stay
         * independent afterwards.
         */
        public void set(TimeStamp src)
        {
        	this.m_dayOfYear = src.m_dayOfYear;
        	this.m_day = src.m_day;
        	this.m_month = src.m_month;
        	this.m_year = src.m_year;
    		this.m_millis = src.m_millis;
        }
    }

    /**
     * Texture name by setting
     * @param name - setting name
     * @return texture name
     */
    public static String getTextureNameBySetting(String name) {
    	// With no customizer set, a default CustomSettings is created on first use and kept;
    	// setCustomizer replaces it at any time. The four shadow getters below follow the same
    	// rule.
    	if(m_customizer == null) {
    		m_customizer = new CustomSettings();
    	}
        return m_customizer.getTextureNameBySetting(name);
    }

    /**
     * Initialize
     */
    public static void init() {
        // Runs only while the state is unknown (-1); later calls, including after settings were
        // loaded, change nothing.
        if (m_state < 0) {
            m_state = SETTING_STATE_INITIALIZED;
            m_runCount = 0;
            m_actionCount = 0;

            // Adds to the -4 unknown start values of the two day counters; initTimeStamp later
            // tests m_day with isZero().
            m_day.add(4);
            m_dayInRow.add(5);
            // A stored "MUI" value read by readCoreParams replaces this system language.
            m_mui = CoreGame.m_systemLanguageID;
            m_CloudLoadState = CLOUDLOAD_NONE;
            m_isNeedToCloudSave = false;
            // Fresh defaults are marked for saving so they reach storage.
            m_isNeedToSave = true;
        }

    }

    /**
     * Initiate Time Stamp
     */
    public static void initTimeStamp() {
        // m_millis holds epoch milliseconds, which daysBetween and hoursBetween use; the year
        // comes from getYear, counted from 1900.
        Date d = new Date();
        m_now.m_dayOfYear = (short) new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate()).get(GregorianCalendar.DAY_OF_YEAR);
        m_now.m_day = d.getDate();
        m_now.m_month = d.getMonth() + 1;
        m_now.m_year = d.getYear();
        m_now.m_millis = d.getTime();

        // A run count of 0, or an install day still at its field default of 0, is taken as a first
        // run: install and last load both get the current stamp.
        if (m_runCount == 0 || m_install.m_day == 0) {
            m_install.set(m_now);
            m_lastLoad.set(m_now);

            // The day counters are seeded only while m_day is zero; the day-increment stamp is set
            // to now and the analytics user property is sent right after.
            if (m_day.isZero()) {
                m_day.inc();
                m_dayInRow.setOne();
                m_dayInc.set(m_now);
                CoreAnalytic.sendAnalyticUserProperty();

            }
        }
    }

    /**
     * @param msg - message to print
     */
    private static void log(String msg) {
        System.out.println("Warlock CoreSetting: " + msg);
    }

    /**
     * Read params
     * 
     * @param ini - MyProperties
     */
    public static void readCoreParams(MyProperties ini) {
        // Every key falls back to the current value, so a missing key keeps whatever init or an
        // earlier read set.
        m_mui = ini.getInteger("MUI", m_mui);
        m_shadowMethod = ini.getInteger("Shadow.Method", m_shadowMethod);
        m_isBrightContrastAdjustment = ini.getBoolean("BrightContrast.Adjustment", m_isBrightContrastAdjustment);
        m_isForcedUseOfFrameBuffer = ini.getBoolean("ForcedUseOfFrameBuffer", m_isForcedUseOfFrameBuffer);
        m_resolutionScale = ini.getFloat("ResolutionScale", m_resolutionScale);
        m_isUseFXAA = ini.getBoolean("UseFXAA", m_isUseFXAA);
        m_isUseMultiThread = ini.getBoolean("UseMultiThread", m_isUseMultiThread);
        m_isSoundEnabled = ini.getBoolean("SoundEnabled", m_isSoundEnabled);
        m_isMusicEnabled = ini.getBoolean("MusicEnabled", m_isMusicEnabled);

        // "Count.Run" is read as stored; writeCoreParams stores the in-memory count plus one.
        m_runCount = ini.getLong("Count.Run", m_runCount);
        m_runCountDay0 = ini.getInteger("Count.Day0.Run", m_runCountDay0);
        m_actionCount = ini.getLong("Count.Action", m_actionCount);
        m_firstSessionMills = ini.getLong("Count.FirstSession", m_firstSessionMills);
        m_day.set(ini.getInteger("Count.Day", m_day.get()));
        m_dayInRow.set(ini.getInteger("Count.DayInRow", m_dayInRow.get()));

        m_install.m_dayOfYear = ini.getShort("Install.DayOfYear", m_install.m_dayOfYear);
        m_install.m_day = ini.getInteger("Install.Day", m_install.m_day);
        m_install.m_month = ini.getInteger("Install.Month", m_install.m_month);
        m_install.m_year = ini.getInteger("Install.Year", m_install.m_year);
        m_install.m_millis = ini.getLong("Install.TimeInMills", m_install.m_millis);

        m_lastLoad.m_dayOfYear = ini.getShort("LastLoad.DayOfYear", m_lastLoad.m_dayOfYear);
        m_lastLoad.m_day = ini.getInteger("LastLoad.Day", m_lastLoad.m_day);
        m_lastLoad.m_month = ini.getInteger("LastLoad.Month", m_lastLoad.m_month);
        m_lastLoad.m_year = ini.getInteger("LastLoad.Year", m_lastLoad.m_year);
        m_lastLoad.m_millis = ini.getLong("LastLoad.TimeInMills", m_lastLoad.m_millis);
        
        m_lastSave.m_dayOfYear = ini.getShort("LastSave.DayOfYear", m_lastSave.m_dayOfYear);
        m_lastSave.m_day = ini.getInteger("LastSave.Day", m_lastSave.m_day);
        m_lastSave.m_month = ini.getInteger("LastSave.Month", m_lastSave.m_month);
        m_lastSave.m_year = ini.getInteger("LastSave.Year", m_lastSave.m_year);
        m_lastSave.m_millis = ini.getLong("LastSave.TimeInMills", m_lastSave.m_millis);
        
        m_dayInc.m_dayOfYear = ini.getShort("DayInc.DayOfYear", m_dayInc.m_dayOfYear);
        m_dayInc.m_day = ini.getInteger("DayInc.Day", m_dayInc.m_day);
        m_dayInc.m_month = ini.getInteger("DayInc.Month", m_dayInc.m_month);
        m_dayInc.m_year = ini.getInteger("DayInc.Year", m_dayInc.m_year);
        m_dayInc.m_millis = ini.getLong("DayInc.TimeInMills", m_dayInc.m_millis);

    }

	/**
	 * Save configuration
	 */
	public static void save() {
		// Without a saver nothing is written and both flags stay set, so a later call can still
		// save.
		if (m_saver != null) {
			m_saver.save("");
			// Both flags are cleared only after the saver returns; if save throws, they stay set.
			if(m_isNeedToCloudSave) {
				m_isNeedToCloudSave = false;
			}
			m_isNeedToSave = false;
		}
	}

    /**
     * Set customizer
     * @param customizer - settings customizer
     */
    public static void setCustomizer(CustomSettings customizer) {
        m_customizer = customizer;
    }

	/**
	 * Settings saver
	 * 
	 * @param saver - settings saver
	 */
	public static void setSaver(ISettingsSaver saver) {
		m_saver = saver;
	}

    /**
     * shadow map size
     * @return shadow map size
     */
    public static int shadowMapSizeBySetting() {
    	if(m_customizer == null) {
    		m_customizer = new CustomSettings();
    	}
        return m_customizer.shadowMapSizeBySetting();
    }

    /**
     * shadow map world size
     * @return shadow map world size
     */
    public static int shadowMapWorldSizeBySetting() {
    	if(m_customizer == null) {
    		m_customizer = new CustomSettings();
    	}
        return m_customizer.shadowMapWorldSizeBySetting();
    }

    /**
     * shadow method
     * @return shadow method
     */
    public static int shadowMethodBySetting() {
    	if(m_customizer == null) {
    		m_customizer = new CustomSettings();
    	}
        return m_customizer.shadowMethodBySetting();
    }

    /**
     * shadow camera size
     * @return shadow camera size
     */
    public static int shadowOrthoCamSizeBySetting() {
    	if(m_customizer == null) {
    		m_customizer = new CustomSettings();
    	}
        return m_customizer.shadowOrthoCamSizeBySetting();
    }

    /**
     * Write params
     * 
     * @param ini - MyProperties
     */
    public static void writeCoreParams(MyProperties ini) {
        ini.putInteger("MUI", m_mui);
        ini.putInteger("Shadow.Method", m_shadowMethod);
        ini.putBoolean("BrightContrast.Adjustment", m_isBrightContrastAdjustment);
        ini.putBoolean("ForcedUseOfFrameBuffer", m_isForcedUseOfFrameBuffer);
        ini.putFloat("ResolutionScale", m_resolutionScale);
        ini.putBoolean("UseFXAA", m_isUseFXAA);
        ini.putBoolean("UseMultiThread", m_isUseMultiThread);
        ini.putBoolean("SoundEnabled", m_isSoundEnabled);
        ini.putBoolean("MusicEnabled", m_isMusicEnabled);

        // Writes the count plus one without changing m_runCount, so every save in the same run
        // stores the same value and the next load sees this run counted.
        ini.putLong("Count.Run", m_runCount + 1);
        ini.putInteger("Count.Day0.Run", m_runCountDay0);
        ini.putLong("Count.Action", m_actionCount);
        ini.putLong("Count.FirstSession", m_firstSessionMills);
        ini.putInteger("Count.Day", m_day.get());
        ini.putInteger("Count.DayInRow", m_dayInRow.get());

        ini.putShort("Install.DayOfYear", m_install.m_dayOfYear);
        ini.putInteger("Install.Day", m_install.m_day);
        ini.putInteger("Install.Month", m_install.m_month);
        ini.putInteger("Install.Year", m_install.m_year);
        ini.putLong("Install.TimeInMills", m_install.m_millis);

        ini.putShort("LastLoad.DayOfYear", m_lastLoad.m_dayOfYear);
        ini.putInteger("LastLoad.Day", m_lastLoad.m_day);
        ini.putInteger("LastLoad.Month", m_lastLoad.m_month);
        ini.putInteger("LastLoad.Year", m_lastLoad.m_year);
        ini.putLong("LastLoad.TimeInMills", m_lastLoad.m_millis);

        // Writing also stamps m_lastSave with the current time, while m_lastLoad is written as it
        // stands.
        Date d = new Date();
        m_lastSave.m_dayOfYear = (short) new GregorianCalendar(d.getYear() + 1900, d.getMonth(), d.getDate()).get(GregorianCalendar.DAY_OF_YEAR);
        m_lastSave.m_day = d.getDate();
        m_lastSave.m_month = d.getMonth() + 1;
        m_lastSave.m_year = d.getYear();
        m_lastSave.m_millis = d.getTime();

        ini.putShort("LastSave.DayOfYear", m_lastSave.m_dayOfYear);
        ini.putInteger("LastSave.Day", m_lastSave.m_day);
        ini.putInteger("LastSave.Month", m_lastSave.m_month);
        ini.putInteger("LastSave.Year", m_lastSave.m_year);
        ini.putLong("LastSave.TimeInMills", m_lastSave.m_millis);
        
        ini.putShort("DayInc.DayOfYear", m_dayInc.m_dayOfYear);
        ini.putInteger("DayInc.Day", m_dayInc.m_day);
        ini.putInteger("DayInc.Month", m_dayInc.m_month);
        ini.putInteger("DayInc.Year", m_dayInc.m_year);
        ini.putLong("DayInc.TimeInMills", m_dayInc.m_millis);
    }
}
