package com.vellelia.core;

import com.badlogic.gdx.graphics.Camera;

/** Game's terrain. The default implementation does nothing; a project overrides it to provide its own terrain. */
public class CoreTerrain {
    /** Renders the terrain. Does nothing by default.
	 * @param camera - render object
	 * @param m_time - first render parameter
	 * @param m_depthLevel - second render parameter */
    public void render(Camera camera, float m_time, float m_depthLevel) {}
 
    /** Releases the terrain resources. Does nothing by default. */
    public void dispose() {}
    
    /** Returns the terrain height at the given point. By default returns Float.MIN_VALUE.
     * @param x - coordinate on the terrain.
     * @param y - coordinate on the terrain. */
    public float getHeight(float x, float y) {return Float.MIN_VALUE;}
    
	/** Called after the terrain resources are loaded. Does nothing by default. */
    public void afterLoadingInit() {}
    
    /** Loads the terrain. Does nothing by default.
    * @param assets - terrain resource name */
    public void load(String assets) {}
}
