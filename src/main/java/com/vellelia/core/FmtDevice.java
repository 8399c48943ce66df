/*
 * Formats with java.util.Formatter into one shared buffer and clears it after each call so results
 * don't pile up; any formatting error yields "-".
 */
package com.vellelia.core;

import java.util.Formatter;

public class FmtDevice implements IFormatText
{
    public final static StringBuilder m_sbf = new StringBuilder();
    public final static Formatter m_fmt = new Formatter(m_sbf);

    @Override
    public String format(String s, Object... args)
    {
    	try {
            String res = m_fmt.format(s, args).toString();
        	m_sbf.setLength(0);
        	return res;
    		}
    	catch(Exception ex) { m_sbf.setLength(0); return "-"; }
    	}
}
