package com.vellelia.core;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Array.ArrayIterator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.Camera;

/** Collects the transformed vertices of {@link CoreModel} instances into shared vertex caches. All additions must occur
 * between a call to {@link #begin(int)} and {@link #end(ShaderProgram, CoreModel, Camera)}, which renders and empties the caches. **/
public class CoreModelCache {
	
	/** Used to pool for a short time any meshes that were in a model cache **/
	public static interface IMeshPool extends Disposable {
		/** Should obtain a mesh with the given vertex attributes and size. **/
		public Mesh obtain (VertexAttributes attributes, int maxVertexCount, int maxIndexCount);

		/** After a flush any previously obtained mesh can be obtained again. **/
		public void flush ();

		public void dispose ();
	}
	
	/** A simple {@link IMeshPool} that reuses dynamic meshes of {@link #VERTEX_COUNT_MAX} vertices with the same
	 * {@link VertexAttributes}. **/
	public static class MeshPoolDynamic32K implements IMeshPool {

		/**
		 * New meshes always get this many vertices and no indices, whatever counts the caller
		 * asked for.
		 */
		public static final int VERTEX_COUNT_MAX = 32768;

		private Array freeMeshes = new Array();
		private Array usedMeshes = new Array();

		/**
		 * Disposes both used and free meshes, so no mesh obtained earlier may be used afterwards.
		 */
		@Override
		public void dispose () {
			ArrayIterator usedIterator = usedMeshes.iterator();
			while (usedIterator.hasNext()) {
				((Mesh) usedIterator.next()).dispose();
			}
			usedMeshes.clear();
			ArrayIterator freeIterator = freeMeshes.iterator();
			while (freeIterator.hasNext()) {
				((Mesh) freeIterator.next()).dispose();
			}
			freeMeshes.clear();
		}

		@Override
		public void flush () {
			freeMeshes.addAll(usedMeshes);

			usedMeshes.clear();
		}

		@Override
		public Mesh obtain (VertexAttributes attributes, int maxVertexCount, int maxIndexCount) {
			// Reuses the first free mesh with equal attributes and at least the requested
			// capacity; it then stays in use until flush().
			int n = freeMeshes.size;
			for (int i = 0; i < n; i++) {
				Mesh mesh = (Mesh) freeMeshes.get(i);
				if (mesh.getVertexAttributes().equals(attributes) && mesh.getMaxVertices() >= maxVertexCount
					&& mesh.getMaxIndices() >= maxIndexCount) {
					freeMeshes.removeIndex(i);
					usedMeshes.add(mesh);
					return mesh;
				}
			}
			Mesh mesh = new Mesh(false, VERTEX_COUNT_MAX, 0, attributes);
			usedMeshes.add(mesh);
			return mesh;
		}
	}

	/** An {@link IMeshPool} that creates static meshes and reuses only meshes of exactly the requested size. */
	public static class MeshPoolStatic implements IMeshPool {

		private Array freeMeshes = new Array();
		private Array usedMeshes = new Array();

		@Override
		public void dispose () {
			ArrayIterator usedIterator = usedMeshes.iterator();
			while (usedIterator.hasNext()) {
				((Mesh) usedIterator.next()).dispose();
			}
			usedMeshes.clear();
			ArrayIterator freeIterator = freeMeshes.iterator();
			while (freeIterator.hasNext()) {
				((Mesh) freeIterator.next()).dispose();
			}
			freeMeshes.clear();
		}

		@Override
		public void flush () {
			freeMeshes.addAll(usedMeshes);
			usedMeshes.clear();
		}

		@Override
		public Mesh obtain (VertexAttributes attributes, int maxVertexCount, int maxIndexCount) {
			int n = freeMeshes.size;
			for (int i = 0; i < n; i++) {
				Mesh mesh = (Mesh) freeMeshes.get(i);
				// Only an exact size match is reused, so differently sized requests each create
				// their own static mesh.
				if (mesh.getVertexAttributes().equals(attributes) && mesh.getMaxVertices() == maxVertexCount
					&& mesh.getMaxIndices() == maxIndexCount) {
					freeMeshes.removeIndex(i);
					usedMeshes.add(mesh);
					return mesh;
				}
			}
			Mesh mesh = new Mesh(true, maxVertexCount, maxIndexCount, attributes);
			usedMeshes.add(mesh);
			return mesh;
		}
	}

	public static class VertexCache {
		private FloatArray vertices;
		private VertexAttributes vertAttribs;
		private int vertCount;
		private int vertCountMax;

		/**
		 * vertCountMax stays 0 until add() sets it from the pool type.
		 */
		VertexCache() {
			this.vertCount = 0;
			this.vertCountMax = 0;
			this.vertices = new FloatArray();
		}
	}

	private boolean building = false;
	private boolean useIndices = false;
	private int targetOffset = 0;
	private Array vertexCaches = new Array();
	private IMeshPool meshPool;

	/**
	 * Constructs a model cache that uses a {@link MeshPoolDynamic32K}.
	 */
	public CoreModelCache() {
		this(new MeshPoolDynamic32K());
	}

	/**
	 * @param meshPool provides means to reuse meshes
	 */
	public CoreModelCache (IMeshPool meshPool) {
		this.meshPool = meshPool;
	}

	/**
	 * Appends the model's transformed vertices to a vertex cache with matching attributes and free space,
	 * or to a new cache if there is none.
	 */
	public void add (final CoreModel model) {
		VertexAttributes vertAttribs = model.m_mesh.getVertexAttributes();
		int vertCount = model.m_mesh.getMaxVertices();
		int vertSize = model.m_mesh.getVertexSize();
		boolean insertNewCache = true;

		for ( int cache = 0, numCaches = vertexCaches.size; cache < numCaches; cache++ ) {
			VertexCache c = (VertexCache) vertexCaches.get( cache );
			// A cache emptied by end() has null attributes and is taken whatever its limit;
			// otherwise the total must stay strictly below vertCountMax. With a limit of 32768 and
			// 32000 cached vertices, 767 more fit but 768 start a new cache.
			if ( c.vertAttribs == null || (c.vertAttribs.equals(vertAttribs) && (c.vertCount + vertCount) < c.vertCountMax) ) {
				insertNewCache = false;

				c.vertCount += vertCount;
				c.vertAttribs = vertAttribs;
				float[] verticeArr = model.m_transformedVerts;

				c.vertices.ensureCapacity(c.vertCount*(vertAttribs.vertexSize/4));
				c.vertices.addAll(verticeArr, 0, verticeArr.length);

				// Ends the loop after this pass, so the model goes into the first suitable cache
				// only.
				numCaches = cache; // leave the loop
			}
		}
		
		if ( insertNewCache ) {
			VertexCache c = new VertexCache();
			// The limit follows the pool type; 32768 matches MeshPoolDynamic32K.VERTEX_COUNT_MAX.
			if ( meshPool instanceof MeshPoolDynamic32K ) {
				c.vertCountMax = 32768; // max vertices
			} else {
				c.vertCountMax = 1600000;
			}

			c.vertAttribs = vertAttribs;
			c.vertCount += vertCount;
			float[] verticeArr = model.m_transformedVerts;

			c.vertices.ensureCapacity(c.vertCount*(vertAttribs.vertexSize/4));
			c.vertices.addAll(verticeArr, 0, verticeArr.length);

			vertexCaches.add(c);
		}
	}

	/** Begins creating the cache. **/
	public void begin (int flags) {
		if ( this.building ) throw new GdxRuntimeException("Call begin() twice");
		this.building = true;
	}

	/** Renders every vertex cache with the render state of the given model, then empties the caches. **/
	public void end (ShaderProgram shader, CoreModel model, Camera camera) {
		if (!this.building) throw new GdxRuntimeException("Call begin() prior to calling end()");
		this.building = false;
		
		// render
		for ( int cache = 0, numCaches = vertexCaches.size; cache < numCaches; cache++ ) {
			VertexCache c = (VertexCache) vertexCaches.get( cache );
			if ( c.vertAttribs == null ) continue; // emptied by an earlier end() and not refilled since

			// Asks for exactly vertCount vertices and no indices; with MeshPoolStatic only a mesh
			// of that exact count is reused.
			Mesh mesh = meshPool.obtain(c.vertAttribs, c.vertCount, 0);
			mesh.setVertices( c.vertices.items, 0, c.vertices.size);

			mesh.bind(shader);

			model.renderFromBatch(camera, false, false, false);

			mesh.render(shader, 4); // render the actual mesh buffer as triangles

			mesh.unbind(shader);

			// empty the cache
			c.vertCount = 0;
			c.vertAttribs = null;
			c.vertices.size = 0;
		}
		// Called only after every cache has rendered, so no mesh is handed out twice within one
		// end().
		meshPool.flush();
	}

	/** Disposes the meshes of the pool. **/
	public void dispose () {
		meshPool.dispose();
	}
}
