package com.vellelia.core;

import com.badlogic.gdx.math.Vector3;

/**
 * Game Map.
 */
public class CoreWorld {
	/** Light position */
	public static Vector3 m_lightPos = new Vector3(1, 1, 0).nor();
	/** Light color */
	public static Vector3 m_lightColor = new Vector3(1, 1, 1);

	/** Fog enabled (0 - off) */
	public static float m_isFogEnabled = 0;
	/** Fog color */
	public static Vector3 m_fogColor = new Vector3(0.25f, 0.25f, 0.5f);
	/** Fog minimum */
	public static float m_fogMin2 = 1000;

	/** Fog maximum */
	public static float m_fogMax2 = 1000;

	/** Current and next stage indices */
	public static int m_now = 0, m_next = 1;

	/**
	 * Swaps the current and next stages
	 */
	public static void updateStage() {
		// The new current stage is 1 minus the old one, so indices 0 and 1 alternate: (now 0, next
		// 1) becomes (now 1, next 0). Other values do not alternate.
		m_next = m_now;
		m_now = 1 - m_next;
	}

	/**
	 * Swaps the current and next stages
	 */
	public static void updateStageTest() {
		updateStage();
	}

	/**
	 * Return the terrain height on the map
	 * 
	 * @param mapX
	 * @param mapY
	 * @return -Float.MAX_VALUE by default
	 */
	public static float getTerrainHeight(float mapX, float mapY) {
		// -Float.MAX_VALUE is the lowest finite float, below any real height.
		return -Float.MAX_VALUE;
	}
}
