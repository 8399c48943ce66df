/*
 * Extends the libGDX Mesh so callers can ask whether instanced rendering is on and what instance
 * count it was set up for. Both overrides record the flag, and the limit when enabling, before
 * delegating to the base class, and return this so calls can chain.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.glutils.InstanceData;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

// Mesh that remembers whether instanced rendering is enabled and its instance limit.
public class Mesh3 extends Mesh {
	
	boolean     m_isInstanced = false;
	int         m_instanceMax = 0;
	InstanceData instances2;
	int         m_instanceMax2 = 0;
	
    public Mesh3(boolean isStatic, int maxVertices, int maxIndices, VertexAttributes attributes) {
        super(isStatic, maxVertices, maxIndices, attributes);
    }
	public Mesh3(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute... attributes) { 
		super(isStatic, maxVertices, maxIndices, attributes);
	}
	
	
	/**
	 * Returns the maxInstances from the last enableInstancedRendering call; disabling does not
	 * reset it, so check isInstanced first.
	 */
	public int getMaxInstance() { return m_instanceMax; } 
	public boolean isInstanced() { return m_isInstanced; } 
	@Override
	public Mesh disableInstancedRendering() {
	    m_isInstanced = false;
		super.disableInstancedRendering();
		return this;
	}
	@Override
	public Mesh enableInstancedRendering(boolean isStatic, int maxInstances, VertexAttribute... attributes) {
	    m_isInstanced = true;
	    m_instanceMax = maxInstances;
		super.enableInstancedRendering(isStatic, maxInstances, attributes);
		return this;
	}
	
}
