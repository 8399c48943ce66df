/*
 * Platform bridge for URLs, sharing, key/value storage, events and Facebook follow.
 */
package com.vellelia.core;

public interface IActionResolver {
    void openUri(String p_url);
    void shareUs(String p_subject, String p_dialog_text, String p_message, String p_link, String p_hashtags);
    String load(String p_key);
    void save(String p_key, String p_value);
    void sendEventParam(int p_id, int p_param, Object p_value);
    void sendEvent(int p_id);
    boolean getResponse(int p_id);
    void followFacebook();
}
