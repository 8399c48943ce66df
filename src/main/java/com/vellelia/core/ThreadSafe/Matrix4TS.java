package com.vellelia.core.ThreadSafe;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;

/**
 * Matrix4 whose rotation does not go through libGDX's shared static quaternion.
 */
public class Matrix4TS extends Matrix4 {
	private final Quaternion m_quat = new Quaternion();

	public Matrix4TS() {
		super();
	}

	@Override
	public Matrix4 rotateRad(float axisX, float axisY, float axisZ, float radians) {
		if (radians == 0) return this;
		m_quat.setFromAxisRad(axisX, axisY, axisZ, radians);
		return rotate(m_quat);
	}
}
