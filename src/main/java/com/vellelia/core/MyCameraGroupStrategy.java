/*
 * Implements libGDX's decal GroupStrategy: decideGroup puts each decal in an opaque or a blended
 * group by its material, and the batch then calls beforeGroups, beforeGroup and afterGroup for
 * each group, and finally afterGroups. One textured shader serves both groups, and beforeGroups
 * loads the camera's combined matrix into it on every flush. Opaque decals are reordered so that
 * decals sharing a material sit together. Blended decals are sorted with the comparator, and
 * blending is switched on only around that group.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalMaterial;
import com.badlogic.gdx.graphics.g3d.decals.GroupStrategy;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap.Values;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import java.util.Comparator;

// Decal group strategy: renders with depth test and a simple textured shader;
// the blended group is drawn with blending on and sorted by the camera sorter.
public class MyCameraGroupStrategy implements GroupStrategy, Disposable {
	private static final int GROUP_OPAQUE = 0;
	private static final int GROUP_BLEND = 1;

	ShaderProgram shader;
	
	/**
	 * Reusable lists for the per-material buckets built in beforeGroup, so repeated flushes do not
	 * allocate new arrays once the pool holds enough.
	 */
	Pool<Array<Decal>> arrayPool = new Pool<Array<Decal>>(16) {
		@Override public Array<Decal> newObject () { return new Array<Decal>(); }
	};
	
	/**
	 * Lists taken from the pool during one beforeGroup call, all returned together at its end.
	 */
	Array<Array<Decal>> usedArrays = new Array<Array<Decal>>();
	ObjectMap<DecalMaterial, Array<Decal>> materialGroups = new ObjectMap<DecalMaterial, Array<Decal>>();
	Camera camera;
	private final Comparator<Decal> cameraSorter;

	public MyCameraGroupStrategy (Camera camera) {
		
		// Orders farther decals first: if o1 is 5 units from the camera and o2 is 2, signum(2 - 5)
		// is -1, so o1 is drawn before o2. It reads the position of the camera passed to this
		// constructor, so a later setCamera does not change this sort.
		this(camera, new Comparator<Decal>() { @Override public int compare (Decal o1, Decal o2) 

			{ Vector3 o = camera.position; return (int)Math.signum(o.dst(o2.getPosition()) - o.dst(o1.getPosition())); }
			
			});
	}

	public MyCameraGroupStrategy (Camera camera, Comparator<Decal> cameraSorter) {
		this.camera = camera;
		this.cameraSorter = cameraSorter;
		createDefaultShader();
	}

	private void createDefaultShader () {
		String vertexShader = "attribute vec4 a_position;\n"
			+ "attribute vec4 a_color;\n"
			+ "attribute vec2 a_texCoord0;\n"
			+ "uniform mat4 u_projectionViewMatrix;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "\n"
			+ "void main()\n" + "{\n"
			+ "   v_color = a_color;\n"
			+ "   v_texCoords = a_texCoord0;\n"
			+ "   gl_Position =  u_projectionViewMatrix * a_position;\n"
			+ "}\n";
		// Fragments whose final alpha is exactly zero are discarded, so fully transparent texels
		// write no depth, even in the opaque group where blending is off.
		String fragmentShader =
					"#ifdef GL_ES\n"
				+ "precision mediump float;\n"
				+ "#endif\n"
				+ "varying vec4 v_color;\n"
				+ "varying vec2 v_texCoords;\n"
				+ "uniform sampler2D u_texture;\n"
				+ "void main()\n"
				+ "{\n"
				+ "  vec4 res_color = v_color * texture2D(u_texture, v_texCoords);\n"
				+ "  if(res_color.a == 0.0) { \n     discard;\n  }\n" 
				+ "  gl_FragColor = res_color;\n"
				+ "}";
		shader = new ShaderProgram(vertexShader, fragmentShader);
		// Construction fails at once if GLSL compilation fails, with the driver's log in the
		// message.
		if (!shader.isCompiled()) throw new IllegalArgumentException("couldn't compile shader: " + shader.getLog());
	}

	@Override
	public void afterGroup (int group) {
		if (group == GROUP_BLEND) GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public void afterGroups () {
		// Ends the pass begun in beforeGroups, which enabled depth testing for every group.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}

	@Override
	public void beforeGroup (int group, Array<Decal> contents) {
		if (group == GROUP_BLEND) {
			GLES20.glEnable(GLES20.GL_BLEND);
			contents.sort(cameraSorter);
		} else {
			// Buckets each opaque decal by its material; a bucket is created the first time a
			// material is seen, and clear() empties a pooled list that may still hold decals from
			// earlier use.
			for (int i = 0; i < contents.size; i++) { Decal first = contents.get(i); Array<Decal> materialGroup = materialGroups.get(first.getMaterial());
				if (materialGroup == null) { materialGroup = arrayPool.obtain(); materialGroup.clear(); usedArrays.add(materialGroup); materialGroups.put(first.getMaterial(), materialGroup); }
				materialGroup.add(first); }
			// Rebuilds contents bucket by bucket so that equal materials are adjacent; the bucket
			// order follows the map's iteration order, not the original order.
			contents.clear();
			Values<Array<Decal>> iter = materialGroups.values();
			while (iter.hasNext()) {
				contents.addAll(iter.next());
			}

			// Resets the map and returns every bucket to the pool so the next call starts empty.
			materialGroups.clear();
			arrayPool.freeAll(usedArrays);
			usedArrays.clear();
		}
	}

	@Override
	public void beforeGroups () {
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		shader.bind();
		shader.setUniformMatrix("u_projectionViewMatrix", camera.combined);
		shader.setUniformi("u_texture", 0);
	}

	@Override
	public int decideGroup (Decal decal) {
		return decal.getMaterial().isOpaque() ? GROUP_OPAQUE : GROUP_BLEND;
	}

	@Override
	public void dispose () {
		if (shader != null) shader.dispose();
	}

	@Override
	public ShaderProgram getGroupShader (int group) {
		return shader;
	}
	
	public Camera getCamera () {
		return camera;
	}
	/**
	 * beforeGroups reads this field, so the new camera's matrix takes effect on the next flush.
	 */
	public void setCamera(Camera cam) {
		camera=cam;
	}
}
