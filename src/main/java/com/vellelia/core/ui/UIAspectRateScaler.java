/*
 * Computes a scale factor from how far the device aspect ratio in CoreGame lies from the game's
 * aspect ratio. The device value is first clamped to a configurable range, and the difference is
 * weighted by one factor when the device is narrower and another when it is wider. Every setter
 * returns this so a configuration can be chained, and set copies another scaler's four settings.
 */
package com.vellelia.core.ui;

import com.vellelia.core.CoreGame;

/**
 * 宽高比缩放器
 * 
 *
 */
public class UIAspectRateScaler {

	//宽高比上下限，设备宽高比超出此范围时按边界值计算
	float m_aspectMax = 50.0f;
	float m_aspectMin = 0;
	//缩小系数，放大系数
	//限定后的宽高比 < 游戏宽高比时 ： 乘以缩小系数。 
	//限定后的宽高比 >= 游戏宽高比时 : 乘以放大系数
	float m_minFactor = 1, m_magFactor = 1;

	public UIAspectRateScaler() {

	}

	/**
	 * Copy constructor; a null source leaves the default range and factors in place.
	 */
	public UIAspectRateScaler(UIAspectRateScaler a) {
		set(a);
	}

	public UIAspectRateScaler aspect(float min, float max) {
		m_aspectMin = min;
		m_aspectMax = max;
		return this;
	}

	public UIAspectRateScaler aspectMax(float a) {
		m_aspectMax = a;
		return this;
	}

	public UIAspectRateScaler aspectMin(float a) {
		m_aspectMin = a;
		return this;
	}

	public float get() {
		final float aspect = CoreGame.m_deviceAspect;
		float aspectCap = aspect;
		if (aspectCap > m_aspectMax)
			aspectCap = m_aspectMax;
		else if (aspectCap < m_aspectMin)
			aspectCap = m_aspectMin;
		// Worked case: device 2.0, game 1.5, the default range and a mag factor of 0.4 give 0.5
		// and a result of 1.2. Device 1.2 with a min factor of 1 gives -0.3 and 0.7. Equal aspects
		// always give exactly 1.
		final float scale = aspectCap - CoreGame.m_gameAspect;
		return 1 + scale * (scale < 0 ? m_minFactor : m_magFactor);
	}

	public float getAspectMax() {
		return m_aspectMax;
	}

	public float getAspectMin() {
		return m_aspectMin;
	}

	public float getMagFactor() {
		return m_magFactor;
	}

	public float getMinFactor() {
		return m_minFactor;
	}

	public UIAspectRateScaler mag(float a) {
		m_magFactor = a;
		return this;
	}

	public UIAspectRateScaler min(float a) {
		m_minFactor = a;
		return this;
	}

	public UIAspectRateScaler minmag(float min, float mag) {
		m_minFactor = min;
		m_magFactor = mag;
		return this;
	}

	/**
	 * A null argument is ignored and the current settings stay unchanged.
	 */
	public UIAspectRateScaler set(UIAspectRateScaler a) {
		if (a != null) {
			m_aspectMax = a.m_aspectMax;
			m_aspectMin = a.m_aspectMin;
			m_minFactor = a.m_minFactor;
			m_magFactor = a.m_magFactor;
		}
		return this;
	}

}
