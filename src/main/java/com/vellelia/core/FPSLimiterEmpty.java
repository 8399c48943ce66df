/*
 * No-op limiter: the fps argument is ignored, and delay never waits and always returns 0.
 */
package com.vellelia.core;

public class FPSLimiterEmpty implements FPSLimiter
{

	public FPSLimiterEmpty(int fps) {
		}
	
	@Override
	public float delay() {
		return 0f;
		}

}
