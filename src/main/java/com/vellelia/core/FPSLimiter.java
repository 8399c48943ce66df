/*
 * Frame-rate limiter contract: delay() pauses as needed and returns the seconds it waited.
 */
package com.vellelia.core;

public interface FPSLimiter {
    float delay();
}
