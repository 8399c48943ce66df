/*
 * Declares a render batch that collects objects, models and decals, then draws them in topmost,
 * solid, blended, decal and shadow-map passes against a camera; it can also be cleared and
 * disposed.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

public interface RenderBatch {
	public abstract void clear();

	public abstract void dispose();

	public abstract void add(final CoreObject coreObject);

	public abstract void add(final CoreModel coreModel);

	public abstract void addTopmost(final CoreModel coreModel);

	/**
	 * Unlike the other model adds, this one takes a source and target blend factor pair along with
	 * the model.
	 */
	public abstract void addBlended(final CoreModel coreModel, final int blendFuncSrc, final int blendFuncTar);

	public abstract void addSolid(final CoreModel coreModel);

	public abstract void add( final Decal decal );

	public abstract void setDefaultBlendParams();

	public abstract void setDefaultBlendFunc(int src,int tar);

	public abstract void renderDecals( final Camera cam );

	public abstract void renderObjectsTopmost(final Camera cam);

	public abstract void renderObjectsSolid( final Camera cam );

	public abstract void renderObjectsBlended( final Camera cam );

	public abstract void renderShadowmap();
}
