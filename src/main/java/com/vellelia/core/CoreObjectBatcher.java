/*
 * Merges the models of added objects into one generated model per group of models that share
 * vertex attributes, shader and texture. add and del only edit the groups in batchInfos and clear
 * ready. The next update then rebuilds m_simpleObjects from the groups by copying each model's
 * transformed vertices into a fresh Mesh3. Every update then hands the merged models to
 * putToRender.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;

public class CoreObjectBatcher extends CoreObject {

	/**
	 * Makes the first update reset this object's transform to identity exactly once.
	 */
	private boolean initialized = false;
	private boolean ready = false;
	private Array batchInfos = new Array(true, 1);

	@Override
	public boolean update(int tickCount, float deltaTime, Camera cam) {
		if(!ready) {
			CoreModel[] oldObjects = m_simpleObjects;
			// The array only grows, and existing entries are kept, so their meshes can be disposed
			// and replaced below.
			if(m_simpleObjects == null) {
				m_simpleObjects = new CoreModel[batchInfos.size];
			} else if(m_simpleObjects.length < batchInfos.size) {
				m_simpleObjects = new CoreModel[batchInfos.size];
				for(int i=0,count=oldObjects.length;i<count;i++) {
					m_simpleObjects[i] = oldObjects[i];
				}
			}

			int count;
			for(int i =0,n=batchInfos.size;i<n;i++) {
				GameObjectBatchInfo bi = (GameObjectBatchInfo) batchInfos.get(i);
				if(m_simpleObjects[i] == null) {
					m_simpleObjects[i] = new CoreModel();
				}
				m_simpleObjects[i].setOwnerObject(this);

				// create the actual mesh it's going to use and set up it's texture/shader pair!
				count = bi.vertCount;
				// The mesh capacity never drops below 1500000 vertices; e.g. a group totalling 900
				// vertices still gets a 1500000-vertex mesh.
				if(count < 1500000){
					count = 1500000;
				}
				if(m_simpleObjects[i].m_mesh != null) m_simpleObjects[i].m_mesh.dispose();
				m_simpleObjects[i].m_mesh = new Mesh3(false, count, 0, bi.vertAttribs);
				m_simpleObjects[i].m_texture = bi.texture;
				m_simpleObjects[i].m_shader = bi.shader;

				// Sized as total vertices times floats per vertex (vertexSize is in bytes, 4 per
				// float); e.g. 100 vertices of 32 bytes give 800 floats. Each model's transformed
				// array must fit within its share of this.
				float[] verts = new float[bi.vertCount * (bi.vertAttribs.vertexSize/4)];
				int writeIndex = 0;
				int numModels = bi.models.size;
				CoreModel model = null;
				for (int m = 0; m < numModels; m++) {
					model = (CoreModel) bi.models.get(m);

					float[] modelVerts = model.m_transformedVerts;
					System.arraycopy(modelVerts, 0, verts, writeIndex, modelVerts.length);
					writeIndex += model.m_transformedVerts.length;
				}

				// if there are any models, use the last model's material for the batched model
				if(model != null) {
					m_simpleObjects[i].m_specular.set( model.m_specular );
					m_simpleObjects[i].m_specularPower = model.m_specularPower;
				}

				// Only the writeIndex floats actually copied are uploaded.
				m_simpleObjects[i].m_mesh.setVertices( verts, 0, writeIndex);

				updateSimpleObjects(deltaTime);

				// Set inside the loop, so with no groups ready stays false and the rebuild is
				// retried on every update.
				ready = true;
			}
		}

		if(!initialized) {
			initialized = true;
			m_transform.idt();
		}

		// send models to render
		if(m_simpleObjects != null && m_simpleObjects.length > 0) {
			putToRender(cam);
		}

		return true;
	}

	/**
	 * Groups each simple model of the given object and forces a rebuild on the next update.
	 */
	public void add(CoreObject _btc) {
		ready = false;
		for ( int btcIdx=0; btcIdx<_btc.m_simpleObjects.length; ++btcIdx ) {
			add(_btc.m_simpleObjects[btcIdx]);
		}
	}
	public void del(CoreObject _btc) {
		ready = false;
		for (int btcIdx=0; btcIdx<_btc.m_simpleObjects.length; ++btcIdx) {
			del(_btc.m_simpleObjects[btcIdx]);
		}
	}

	// groups models sharing vertex attributes, shader and texture into one generated mesh
	public static class GameObjectBatchInfo {
		VertexAttributes vertAttribs;
		ShaderProgram shader;
		Texture texture;
		/**
		 * Sum of getMaxVertices over the group's models, kept in step by add and del.
		 */
		int vertCount		= 0;

		Array models	= new Array();
	}

	/**
	 * Attributes are compared with equals, but shader and texture by identity. The model joins the
	 * first matching group. Adding the same model twice counts its vertices twice.
	 */
	private void add(CoreModel model) {

		boolean doAdd = true;

		// look for a batch with the same vertex attributes, shader and texture and add the model to it
		for ( int i=0, n=batchInfos.size; i<n; ++i ) {
			GameObjectBatchInfo ibi = (GameObjectBatchInfo) batchInfos.get(i);
			if ( ibi.vertAttribs.equals(model.m_mesh.getVertexAttributes())
					&& ibi.shader == model.m_shader
					&& ibi.texture == model.m_texture ) {

				int vertCount = ibi.vertCount;
				ibi.vertCount = vertCount + model.m_mesh.getMaxVertices();
				ibi.models.add(model);

				// Pushes i past n to stop after the first match.
				i = batchInfos.size;
				doAdd = false;
			}
		}

		if ( doAdd ) {
			GameObjectBatchInfo bi = new GameObjectBatchInfo();
			bi.vertAttribs = model.m_mesh.getVertexAttributes();
			bi.shader = model.m_shader;
			bi.texture = model.m_texture;
			bi.vertCount = model.m_mesh.getMaxVertices();
			bi.models.add( model );
			batchInfos.add(bi);
		}
	}

	private void del(CoreModel model) {

		for ( int i=0, n=batchInfos.size; i<n; ++i ) {
			GameObjectBatchInfo ibi = (GameObjectBatchInfo) batchInfos.get( i );
			if ( ibi.vertAttribs.equals(model.m_mesh.getVertexAttributes() )
					&& ibi.shader == model.m_shader
					&& ibi.texture == model.m_texture ) {

				// Only the first matching group is searched, which is the one add placed the model
				// in. The vertex count drops only if the model was actually present.
				boolean removeSuccess = ibi.models.removeValue(model, true);

				// check to see if a model was really removed
				if ( removeSuccess ) {
					ibi.vertCount -= model.m_mesh.getMaxVertices();
				}

				// exit loop
				i = batchInfos.size;
			}
		}
	}
}
