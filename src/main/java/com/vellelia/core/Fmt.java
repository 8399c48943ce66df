/*
 * Delegates static formatting to the formatter set by setByDevice; before that call, format
 * returns a fixed notice string.
 */
package com.vellelia.core;

public class Fmt
{
    static IFormatText fmt;

    public static void setByDevice(IFormatText device_format)
    {
    	fmt = device_format;
    	}


    public static String format(String format, Object... args)
    {
        if(fmt != null) return fmt.format(format, args);
        return "Fmt: not initialized by call Fmt.setByDevice";
    	}
}
