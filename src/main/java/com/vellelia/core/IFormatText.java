/*
 * Formats a string using variable arguments supplied by the platform.
 */
package com.vellelia.core;

public interface IFormatText {
    String format(String p_s, Object... p_p);
}
