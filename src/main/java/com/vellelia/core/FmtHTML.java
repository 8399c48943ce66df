package com.vellelia.core;

public class FmtHTML implements IFormatText
{
    public final static StringBuilder m_sbf = new StringBuilder();


    /**
     * Only "%s" is replaced, in argument order. Any other specifier stays as literal text.
     */
    @Override
    public String format(String s, Object... argv)
    {
        // split drops trailing empty parts, so "a%sb%s" gives ["a","b"]. The second argument is
        // then added by the leftover loop, giving "a"+x+"b"+y.
        String sp[] = s.split("%s");
        m_sbf.setLength(0);

        int j = 0, n = argv.length;
        for(int i = 0, m = sp.length; i < m; i++)
        {
            m_sbf.append(sp[i]);
            if(j < n) m_sbf.append(argv[j++]);
        	}

        // arguments left over after the last text part are appended as they are
        while(j < n) m_sbf.append(argv[j++]);

        String res = m_sbf.toString();
        m_sbf.setLength(0);

        return res;
    	}
}
