/*
 * Forwards analytics events to one static IAnalytics resolver installed by setResolver. Every send
 * method does nothing while that resolver is null, so events raised before it is set are dropped.
 * eventCrash flattens an exception and its stack trace into one newline-separated string and sends
 * it as a "crash" event. isReady also requires a device ID, set through setID, that is longer than
 * one character.
 */
package com.vellelia.core;


/** Хелпер для отправки событий в аналитику
 */
public class CoreAnalytic {
	
	protected static String m_amplitudeDeviceID;
	protected static IAnalytics m_resolver;

	public static void eventCrash(String place, Exception e)	{
		String stack = "e==null";
		// When e is null, the stack property carries the literal "e==null". Otherwise the trace is
		// also printed locally, even if no resolver is set.
		if (e != null) {
			stack = e.toString() + "\n";
			StackTraceElement[] node = e.getStackTrace();
			if (node != null)   {
				for (int i=0; i<node.length; ++i)
					stack = stack + node[i] + "\n";
			}
			e.printStackTrace();
		}
		if (m_resolver != null)
			m_resolver.sendAnalyticEvent("crash", new String[]{"place", "stack"}, new Object[]{place, stack});
	}

	public static void eventShaderError(String name, String msg, String vs, String fs) {
		if (m_resolver != null)
			m_resolver.sendAnalyticEvent("error_shader", new String[]{"name", "log", "vertex", "fragment"}, new Object[]{name, msg, vs, fs});
	}

	public static boolean isReady() {
		// A one-character ID counts as not ready.
		return m_resolver != null && m_amplitudeDeviceID != null && m_amplitudeDeviceID.length() > 1;
	}

	public static void sendAnalyticEvent(String name) {
		if (m_resolver != null)
			m_resolver.sendAnalyticEvent(name);
	}

	public static void sendAnalyticUserProperty() {
		if (m_resolver != null)
			m_resolver.sendAnalyticUserProperty();
	}

	/**
	 * Sent under the fixed event name "debug", with names and data paired by index.
	 */
	public static void sendDebugEvent(String[] names, Object[] data)  {
		if (m_resolver != null)
			m_resolver.sendAnalyticEvent("debug", names, data);
	}

	public static void setID(String id) {
		m_amplitudeDeviceID = id;
	}

	public static void setResolver(IAnalytics a) {
		m_resolver = a;
	}

	public static void sendAnalyticEvent(String name, String propertyName, Object propertyData) {
		if (m_resolver != null)
			m_resolver.sendAnalyticEvent(name, propertyName, propertyData);
	}

	public static void sendAnalyticEvent(String name, String[] properties, Object[] data) {
		if (m_resolver != null)
			m_resolver.sendAnalyticEvent(name, properties, data);
	}
	
}
