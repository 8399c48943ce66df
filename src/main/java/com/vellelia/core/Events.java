/*
 * Integer codes that identify events and requests, grouped by hundreds: 0 to 5 for game lifecycle
 * and platform checks, 100 to 104 for store and rating requests, 200 to 206 for ad banner,
 * interstitial and rewarded actions.
 */
package com.vellelia.core;

public class Events
{
	public static final int EVENT_CREATE_GAME = 0;
	public static final int EVENT_CHECK_PACKAGE_1 = 1;
	public static final int EVENT_CHECK_PACKAGE_2 = 2;
	public static final int EVENT_CHECK_PACKAGE_3 = 3;
	public static final int EVENT_WAS_RESIZED = 4;
	public static final int EVENT_IOS_CHECK_ORIENTATION = 5;

	/**
	 * A new code in a group should take the next free number in that hundred so it cannot collide
	 * with another group.
	 */
	public static final int OPEN_APPSTORE = 100;
	public static final int RATE_US = 101;
	public static final int GET_YANDEX_CAN_RATE_STATE = 102;
	public static final int GET_YANDEX_ENV = 103;
	public static final int GET_YANDEX_ADS_REMOTE_CONFIG = 104;
	
	public static final int ADS_BANNER_SHOW = 200;
	public static final int ADS_BANNER_HIDE = 201;
	public static final int ADS_BANNER_GET_HEIGHT = 202;
	public static final int ADS_BANNER_REFRESH = 203;
	public static final int ADS_INTERSTITIAL_SHOW = 204;
	public static final int ADS_REWARDED_REFRESH = 205;
	public static final int ADS_REWARDED_SHOW = 206;
}
