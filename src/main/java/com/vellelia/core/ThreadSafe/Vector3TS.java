package com.vellelia.core.ThreadSafe;

import com.badlogic.gdx.math.Vector3;

/**
 * Vector3 whose extra operations use no shared static temporaries.
 */
public class Vector3TS extends Vector3 {

	public Vector3TS() {
		super();
	}

	public Vector3TS(float x, float y, float z) {
		super(x, y, z);
	}

	/**
	 * Rotates this vector in place by the quaternion (x, y, z, w), like Vector3.mul(Quaternion)
	 * (q * v * conjugate(q)), without allocating.
	 */
	public Vector3TS mulByQuat(float x, float y, float z, float w) {
		final float vx = this.x, vy = this.y, vz = this.z;
		final float uv2 = 2f * (x * vx + y * vy + z * vz);
		final float s = w * w - (x * x + y * y + z * z);
		final float w2 = 2f * w;
		this.x = s * vx + uv2 * x + w2 * (y * vz - z * vy);
		this.y = s * vy + uv2 * y + w2 * (z * vx - x * vz);
		this.z = s * vz + uv2 * z + w2 * (x * vy - y * vx);
		return this;
	}
}
