/*
 * Keeps a current language id and the text and short-name tables indexed by it. setCurrentLang
 * picks between Russian and English, and the getters index these tables directly by id with no
 * range check.
 */
package com.vellelia.core;

public class CoreMUI {

	public static final int EN = 0;
	public static final int RU = EN + 1;
	public static final int SPA = RU + 1;
	public static final int POR = SPA + 1;
	public static final int FR = POR + 1;
	public static final int IT = FR + 1;
	public static final int TR = IT + 1;
	public static final int LAST_LANG = TR;
	protected static int m_curLang = EN;

	protected static String[] m_text;
	protected static String[] m_langShort =
	{
		"ENG",
		"РУС"
	};

	private static void Init(int language_id)
	{
		setCurrentLang(language_id);
	}

	public static String get(int id)
	{
		return m_text[(id)];
	}

	public static String getCurrentLangNameShort() {
		return m_langShort[m_curLang];
	}

	public static String getLangNameShort(int langID) {
		return m_langShort[langID];
	}

	public static String getSystemLangNameShort() {
		return m_langShort[CoreGame.m_systemLanguageID];
	}

	/**
	 * The switch overrides whatever id was stored: any id other than RU, e.g. SPA (2), takes the
	 * default branch and m_curLang ends as EN (0), so only EN or RU can be current.
	 */
	private static void setCurrentLang(int lang_id)
	{
		m_curLang = lang_id;
		switch(m_curLang)
		{
			case RU:
				makeRU();
				m_curLang = RU;
				break;
			default:
				makeEN();
				m_curLang = EN;
				break;
		}
	}

	private static void makeEN()
	{
	}
    private static void makeRU()
	{
	}
}
