/*
 * Analytics sink for named events, with optional parameters, and user properties.
 */
package com.vellelia.core;

public interface IAnalytics {
    void sendAnalyticEvent(String p_event);
    void sendAnalyticEvent(String p_event, String name, Object value);
    void sendAnalyticEvent(String event, String[] param_names, Object[] param_values);
    void sendAnalyticUserProperty();
}
