/*
 * Caps the frame rate by sleeping away what is left of each frame's 1000/fps millisecond budget
 * since the previous delay call, then returns the measured sleep in seconds.
 */
package com.vellelia.core;

public class FPSLimiterWorked implements FPSLimiter
{

    private int fps;
    private long start;
    private long diff;


    public FPSLimiterWorked(int maxFPS)
    {
        fps = maxFPS;
        start = System.currentTimeMillis();
    	}

    @Override
    public float delay()
    {
    	float fDeltaDelay = 0f;

        if (fps > 0) {
            long refTime = System.currentTimeMillis();
            diff = refTime - start;
            // The budget uses integer division: at 30 fps it is 33 ms, so 20 ms since the last
            // call means a 13 ms sleep and a return near 0.013.
            long waitTime = (1000 / fps) - diff;
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                	}
                catch (InterruptedException ie) { }
            	}
            
            start = System.currentTimeMillis();
            fDeltaDelay = (start - refTime) * 0.001f;
        	}
        
        return fDeltaDelay;
    	}
}
