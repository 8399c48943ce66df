package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.FloatArray;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

/**
 * Collects models each frame into render type, then texture, then shader, then mesh groups, so a
 * texture or shader is bound once per group. Each per-mesh chain is kept sorted by m_dist2.
 */
public class RenderBatch2020 implements Disposable, RenderBatch
{
	/**
	 * These are indices into both m_renderType and m_blendFunc. Custom blend types are appended
	 * from index 3 on.
	 */
	private	static final int SOLID		= 0;
	private	static final int TOPMOST	= 1;
	private	static final int BLEND		= 2;

	/**
	 * Blend state of one render type, kept at the same index as that type's list in m_renderType.
	 * A src of -1 means unset, and renderObjects then does not enable GL blending.
	 */
	public final class BlendFunc {
		boolean m_isBlendEnabled = false;		// enable gl blending mode
		int		m_srcBlend		 = -1;			// Blend param
		int		m_destBlend		 = -1;			// Blend param

		private BlendFunc() {}
		
		public BlendFunc setBlend(boolean e) {
			m_isBlendEnabled = e;
			return this;
		}
		
		public BlendFunc setBlendFunc(int src, int dest) {
			m_srcBlend  = src;
			m_destBlend = dest;
			return this;
		}
	}

	//===========================================
	//
	// ChainItem
	//
	//===========================================
	public final class ChainItem {
		/**
		 * Items come from the shared m_PackChainContainer pool and are reused after clear(), so
		 * links are rewritten each frame instead of allocated.
		 */
		ChainItem next = null;		// Next model in chain
			CoreModel model = null;	// Model to render
	}

	//===========================================
	//
	//  TexturePack (textue-groups pack)
	//
	//===========================================
	public final class TexturePack implements Disposable {
		public	Texture			m_texture	= null;		// Model texture
			Array	m_shaderPack		= new Array();	// Shader-list inside group

		// Constructor
		public TexturePack(CoreModel model) {
			// Paste first model texture to group texture
			m_texture = model.m_texture;
		}
		
		// Adding model to pack
		public void addGameModel(CoreModel model) {
			int			i   = 0;
			// Only models ready for the vertex cache add to the shader group's vertex total.
			// renderObjects opens the cache only when that total is above zero.
			int			vc  = (model.m_isCacheReady4Render) ? model.m_nVertexCount : 0;
			boolean		add = false;
			ShaderPack	s   = null;

			// Looking matched shader
			for (i=0; i<m_shaderPack.size; i++) {
				s = (ShaderPack)m_shaderPack.get(i);
				if ( s.m_shader == model.m_shader ) {
					s.addGameModel(model);
					s.m_vertexCount += vc;
					add	= true;
					// Setting i past size ends the search after the first shader match.
					i	= m_shaderPack.size+1;
				}
			}
			// If no find it|s add to the end
			if (add == false) {
				s = new ShaderPack(model);
				s.addGameModel(model);
				s.m_vertexCount += vc;
				m_shaderPack.add(s);
			}
		}

		@Override
		public void dispose() {
			int i=0;
			while (i < m_shaderPack.size) ((ShaderPack)m_shaderPack.get(i++)).dispose();
		}
		
		public void reset() {
			int i=0;
			while (i < m_shaderPack.size) ((ShaderPack)m_shaderPack.get(i++)).reset();
		}
	}

	//===========================================
	//
	//  ShaderPack (shader-groups pack)
	//
	//===========================================
	public final class ShaderPack implements Disposable {
		public	ShaderProgram		m_shader			= null;					// Shader of group
			/**
			 * reset zeroes this, and addGameModel rebuilds it for the new frame.
			 */
			int			m_vertexCount		= 0;					// Vertexes amount in group (for ICache)
			Array	m_meshesPack		= new Array();	// Meshes-list of the group

		// Contructor
		public ShaderPack(CoreModel model) {
			// Coppy shader to group
			m_shader = model.m_shader;
		}
		
		// Adding model to group
		public void addGameModel(CoreModel model) {
			MeshesPack	mp;
			boolean		add;
			int			i;
			
			// Looking matched mesh in existed subgroups
			add = false;
			for (i=0; i<m_meshesPack.size; i++) {
				mp = (MeshesPack)m_meshesPack.get(i);
				if ( mp.m_mesh == model.m_mesh ) {
					mp.addGameModel(model);
					add	= true;
					i	= m_meshesPack.size+1;
				}
			}
			// If no find it|s add to the end
			if (add == false) {
				mp = new MeshesPack(model);
				mp.addGameModel(model);
				m_meshesPack.add(mp);
			}
		}

		@Override
		public void dispose() {
			int i;
			
			m_vertexCount = 0;
			for (i=0; i<m_meshesPack.size; i++) ((MeshesPack)m_meshesPack.get(i)).dispose();
		}

		public void reset() {
			int i;
			
			m_vertexCount = 0;
			for (i=0; i<m_meshesPack.size; i++) ((MeshesPack)m_meshesPack.get(i)).reset();
		}
	}

	//===========================================
	//
	//  MeshesPack (meshes-groups pack)
	//
	//===========================================
	public final class MeshesPack implements Disposable {
		public	Mesh3	m_mesh	= null;		// Mesh of sub-group
			/**
			 * The head item always exists. Its model stays null until the first addGameModel, and
			 * renderObjects skips packs whose head is still empty.
			 */
			ChainItem	m_chain	= null;		// Chain of same mesh models in sub-group

		// Contructor
		public MeshesPack(CoreModel model) {
			// Copy mesh to group
			m_mesh = model.m_mesh;
			// Take chain item
			if (m_LastUsed >= m_PackChainContainer.length) {
				// The pool grows by 50 at a time. The new slots come back null, and m_LastUsed
				// equals the old length here, so the loop fills exactly the added slots.
				m_PackChainContainer = resizeArray(m_PackChainContainer, m_PackChainContainer.length+50);
				for (int i=m_LastUsed; i < m_PackChainContainer.length; i++) m_PackChainContainer[i] = new ChainItem();
			}
			m_chain = m_PackChainContainer[m_LastUsed++];
			m_chain.next = null;
			m_chain.model = null;
		}
		
		// Adding new model to chain
		public void addGameModel(CoreModel model) {
			// Keeps the chain sorted by ascending m_dist2. A model with equal m_dist2 goes behind
			// the existing ones, so ties keep insertion order.
			ChainItem curr = null,		// Current chain element
					  prev = null,		// Detected prev
					  newi = null;		// New element
			
			// Making element with new model
			if (m_LastUsed < m_PackChainContainer.length) {
				// Start lookup current chain from start
				curr = m_chain;
				// Insert new element
				newi = m_PackChainContainer[m_LastUsed++];
				newi.model = model;
				// Find place to insert
				while (curr != null) {
					// An empty head (after construction or reset) takes the model itself. newi is
					// not linked into the chain in that case.
					if (curr.model == null) {
						// Just insert first new model
						curr.model = model;
						curr = null;
					} else {
						// The comparison is strict, so the new model goes in front only of models
						// with a larger m_dist2.
						if (curr.model.m_dist2 > model.m_dist2) {
							// New model front
							if (prev != null) prev.next = newi;
								else          m_chain   = newi;
							newi.next = curr;
							curr = null;
						} else {
							// New model behind
							if (curr.next != null) {
								// Select next current in chain
								prev = curr;
								curr = curr.next;
							} else {
								// Insert to chain in the end
								curr.next = newi;
								newi.next = null;
								curr = null;
							}
						}
					}
				}
			} else {
				// No element in pool, create it
				m_PackChainContainer = resizeArray(m_PackChainContainer, m_PackChainContainer.length+50);
				// After the pool has grown, the call below takes the first branch, so the
				// recursion is one level deep.
				for (int i=m_LastUsed; i < m_PackChainContainer.length; i++) m_PackChainContainer[i] = new ChainItem();
				// Call adding again
				addGameModel(model);
			}
		}

		@Override
		public void dispose() {
			m_mesh  = null;
			m_chain = null;
		}

		public void reset() {
			// Take chain item
			m_chain = m_PackChainContainer[m_LastUsed++];
			m_chain.next  = null;
			m_chain.model = null;
		}
	}
	
	private	int 				m_LastUsed		= 0;		// Last used chain item index
	private	ChainItem[]			m_PackChainContainer = null;	// Chains containes pool

	private	DecalBatch			m_decalBatch	= null;		// Decals batch
	private	FloatArray		m_buffer		= new FloatArray();	// Instance data buffer
	private	Array			m_renderType	= new Array(true, 3);	// Render types (solid, topmost, blended and custom blended), each is a list of texture packs
	/**
	 * Indexed in step with m_renderType, so both lists must always grow together.
	 */
	private	Array			m_blendFunc		= new Array(true, 3);	// Blend params per render type
	private	CoreModelCache		m_cache			= null;		// Cache for meshes
	
	// Constructor
	public RenderBatch2020() {
		// Starts with one preallocated chain item; the pool grows by 50 on demand.
		this(1);
	}

	// Constructor (with prealloced items)
	public RenderBatch2020(int packSize) {
		int i;

		// Create solid, topmost and blended render types
		m_renderType.add(new Array());
		m_renderType.add(new Array());
		m_renderType.add(new Array());
		
		// Preallocate N chain items
		m_PackChainContainer = new ChainItem[packSize];
		for (i=0; i<packSize; i++) m_PackChainContainer[i] = new ChainItem();
		// Engine init decals batch
		m_decalBatch = null;
		m_decalBatch = new DecalBatch(new MyCameraGroupStrategy(CoreGame.m_cam3D));

		// set def blend func to batch
		m_blendFunc.add(new BlendFunc());
		m_blendFunc.add(new BlendFunc());
		m_blendFunc.add(new BlendFunc());
		// This writes index BLEND, so it needs the three BlendFunc entries added above.
		setDefaultBlendParams();
	}
	
	// Dispose
	@Override
	public void dispose() {
		int i, x;
		for (i=0; i<m_renderType.size; i++) {
			for (x=0; x<((Array)m_renderType.get(i)).size; x++) {
				((TexturePack)((Array)m_renderType.get(i)).get(x)).dispose();
			}
			((Array)m_renderType.get(i)).clear();
		}
		m_LastUsed 			= 0;
		// After dispose the batch cannot be used again, because the pool and the decal batch are
		// null.
		m_PackChainContainer = null;
		m_decalBatch.dispose();
		m_decalBatch		 = null;
		if (m_cache != null) m_cache.dispose();
	}

	// Add objects by models
	@Override
	public void add(CoreModel model) {
		// Models without a mesh are dropped. Non-blended models go to SOLID and blended ones to
		// BLEND with the default blend function.
		if (model.m_mesh != null) {
			if (model.m_isBlended == false) addSolid(model);
			else							addBlended(model);
		}
	}

	// Add solid objects
	@Override
	public void addSolid(CoreModel model) {
			TexturePack t = null;
			int			x		= 0;
			boolean		add		= false;

			// Finding matched texture in existed
			for (x=0; x<((Array)m_renderType.get(SOLID)).size; x++) {
				t = (TexturePack)((Array)m_renderType.get(SOLID)).get(x);
				if ( t.m_texture == model.m_texture ) {
					t.addGameModel(model);
					add = true;
					x   = ((Array)m_renderType.get(SOLID)).size+1;
				}
			}
			// If no find it's add to the end
			if (add == false) {
				t = new TexturePack(model);
				t.addGameModel(model);
				((Array)m_renderType.get(SOLID)).add(t);
			}
	}

	// Add topmost objects
	@Override
	public void addTopmost(CoreModel model) {
		// Topmost models enter only through this call; add(CoreModel) routes only to solid or
		// blended.
		TexturePack t = null;
		int			x		= 0;
		boolean		add		= false;

		// Finding matched texture in existed
		for (x=0; x<((Array)m_renderType.get(TOPMOST)).size; x++) {
			t = (TexturePack)((Array)m_renderType.get(TOPMOST)).get(x);
			if ( t.m_texture == model.m_texture ) {
				t.addGameModel(model);
				add = true;
				x   = ((Array)m_renderType.get(TOPMOST)).size+1;
			}
		}
		// If no find it|s add to the end
		if (add == false) {
			t = new TexturePack(model);
			t.addGameModel(model);
			((Array)m_renderType.get(TOPMOST)).add(t);
		}
	}

	// Add gameobject
	@Override
	public void add(CoreObject obj) {
		int i;
		for (i=0; i<obj.m_simpleObjects.length; i++) {
			if (obj.m_simpleObjects[i] != null) {
				// Null slots and invisible simple objects are skipped.
				if (obj.m_simpleObjects[i].m_isVisible) add(obj.m_simpleObjects[i]);
			}
		}
	}
	
	// Add decal
	@Override
	public void add(Decal item) {
		m_decalBatch.add(item);
	}

	// Add blended
	private void addBlended(CoreModel model) {
		TexturePack t	  = null;
		int			x	  = 0;
		boolean		add	  = false;

		// Finding matched texture in existed
		for (x=0; x<((Array)m_renderType.get(BLEND)).size; x++) {
			t = (TexturePack)((Array)m_renderType.get(BLEND)).get(x);
			if ( t.m_texture == model.m_texture ) {
				t.addGameModel(model);
				add = true;
				x   = ((Array)m_renderType.get(BLEND)).size+1;
			}
		}
		// If no find it|s add to the end
		if (add == false) {
			t = new TexturePack(model);
			t.addGameModel(model);
			((Array)m_renderType.get(BLEND)).add(t);
		}
	}
	
	// Add blended objects with custom params
	@Override
	public void addBlended(CoreModel model, int srcBlend, int destBlend) {
		// The search starts at BLEND, so the default blended type is reused if its current
		// src/dest already equal the requested pair. A texture miss in the first matching type
		// adds a new pack there and ends the search. Only when no type has this pair are a new
		// render type and BlendFunc appended, with blending on.
		boolean		add = false;
		TexturePack t	= null;
		int			x, k;
		
		// Finding matched params in existed
		for (k=BLEND; k<m_renderType.size; k++) {
			if (((BlendFunc)m_blendFunc.get(k)).m_srcBlend == srcBlend && ((BlendFunc)m_blendFunc.get(k)).m_destBlend == destBlend) {
				for (x=0; x<((Array)m_renderType.get(k)).size; x++) {
					t = (TexturePack)((Array)m_renderType.get(k)).get(x);
					if ( t.m_texture == model.m_texture ) {
						t.addGameModel(model);
						add = true;
						x   = ((Array)m_renderType.get(k)).size+1;
					}
				}
				// If no texture matched it|s add to this render type
				if (add == false) {
					t = new TexturePack(model);
					t.addGameModel(model);
					((Array)m_renderType.get(k)).add(t);
					k   = m_renderType.size+1;
					add = true;
				}
			}
		}
		// If no find it|s add to the end
		if (add == false) {
			m_renderType.add(new Array());
			m_blendFunc.add(new BlendFunc());
			// The new type is the last index in both parallel lists.
			k = m_renderType.size-1;
			t = new TexturePack(model);
			t.addGameModel(model);
			((Array)m_renderType.get(k)).add(t);
			((BlendFunc)m_blendFunc.get(k)).setBlend(true).setBlendFunc(srcBlend, destBlend);
		}
	}

	// Clear current batch
	@Override
	public void clear() {
		int x, k;
		// Packs are emptied here, not removed, so groups built in earlier frames persist and are
		// skipped while empty. Rewinding m_LastUsed must come before the reset calls, because they
		// take their heads from the pool.
		m_LastUsed = 0;
		for (x=0; x<m_renderType.size; x++) {
			for (k=0; k<((Array)m_renderType.get(x)).size; k++) {
				((TexturePack)((Array)m_renderType.get(x)).get(k)).reset();
			}
		}
	}
	
	// Render shadow map
	@Override
	public void renderShadowmap() {
		ShaderPack	p1   = null;
		MeshesPack	p2   = null;
		ChainItem	curr;
		int			i, i1, i2;
		
		// Enable shadowmap scene
		CoreAssets.m_shadowMap.begin();
		// Clear buffers with white color
		Gdx.gl.glClearColor(1, 1, 1, 1);
		// Clears the color, depth and stencil buffers, plus the coverage buffer when coverage
		// sampling is configured.
		Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT | ((Gdx.graphics.getBufferFormat().coverageSampling) ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
		// Setting render states
		Gdx.gl.glEnable(GLES20.GL_CULL_FACE);
		Gdx.gl.glCullFace(GLES20.GL_BACK);
		// Activate shader and set it params
		CoreAssets.m_shadowGenShader.bind();
		CoreAssets.m_shadowGenShader.setUniformMatrix("u_vpMatrix", CoreAssets.m_lightCam.combined);
		// Render solid objects to shadowmap
		for (i=0; i<((Array)m_renderType.get(SOLID)).size; i++) {
			for (i1=0; i1<((TexturePack)((Array)m_renderType.get(SOLID)).get(i)).m_shaderPack.size; i1++) {
				p1 = (ShaderPack)((TexturePack)((Array)m_renderType.get(SOLID)).get(i)).m_shaderPack.get(i1);
				for (i2=0; i2<p1.m_meshesPack.size; i2++) {
					p2 = (MeshesPack)p1.m_meshesPack.get(i2);
					p2.m_mesh.bind(CoreAssets.m_shadowGenShader);
					curr = p2.m_chain;
					while (curr != null) {
						// Empty heads left after clear() have null models.
						if (curr.model != null) {
							if (curr.model.m_owner != null) {
								if (curr.model.m_owner.m_isShadowCaster)
									curr.model.renderShadowmapFromBatch();
							}
						}
						curr = curr.next;
					}
					p2.m_mesh.unbind(CoreAssets.m_shadowGenShader);
				}
			}
		}
		Gdx.gl.glUseProgram(0);
		CoreAssets.m_shadowMap.end();
	}

	// Render scene
	@Override
	public void renderObjectsSolid(Camera cam) {
		// Solid objects render
		renderObjects(cam, SOLID);
	}

	// Render topmost objects
	@Override
	public void renderObjectsTopmost(Camera cam) {
		// Topmost objects render (2nd part)
		renderObjects(cam, TOPMOST);
	}

	// Render blended objects
	@Override
	public void renderObjectsBlended(Camera cam) {
		// Blended objects render
		int k;
		for (k=BLEND; k<m_renderType.size; k++) {
			renderObjects(cam, k);
		}
	}

	// Render all packs of one render type
	//-----------------------------------------------------------------------------------------
	private void renderObjects(Camera cam, int op) {
		Mesh3		m = null;
		Texture			tex	= null;
		ShaderProgram		sdr	= null;
		MeshesPack	p2	= null;
		ChainItem   curr;
		TexturePack t;
		ShaderPack	s;
		CoreModel	model	= null;
		int			i, i2, i1;
		int			instancePos = 0;
		int			instance	= 0;

		i = ((Array) m_renderType.get(op)).size;
		if (i > 0) {
			// GL_BLEND is only enabled here; nothing in this method disables it.
			if (((BlendFunc)m_blendFunc.get(op)).m_isBlendEnabled) {
				if (((BlendFunc)m_blendFunc.get(op)).m_srcBlend != -1) {
					// Activate blendings on opengl it|s require
					Gdx.gl.glEnable(GLES20.GL_BLEND);
					
					Gdx.gl.glBlendFunc(((BlendFunc)m_blendFunc.get(op)).m_srcBlend, ((BlendFunc)m_blendFunc.get(op)).m_destBlend);
				}
			}
		}
			
		// Scene rendering
		for (i=0; i<((Array)m_renderType.get(op)).size; i++) {
			t = (TexturePack)((Array)m_renderType.get(op)).get(i);
			for (i1=0; i1<t.m_shaderPack.size; i1++) {
				s = (ShaderPack)t.m_shaderPack.get(i1);
				// Opens the vertex cache sized to this pack's total of cache-ready vertices. The
				// cache object is created on first need.
				if (s.m_vertexCount > 0) {
					// Init cache if it|s not inited and vertexes are more zhen zero
					if (m_cache == null) m_cache = new CoreModelCache(new CoreModelCache.MeshPoolStatic());
					m_cache.begin(s.m_vertexCount);
				}
				for (i2=0; i2<s.m_meshesPack.size; i2++) {
					p2 = (MeshesPack)s.m_meshesPack.get(i2);
					if (p2.m_chain.model != null) {
						if (p2.m_mesh != null) {
							// Setting needed params and uniforms for rendering
							if (tex != t.m_texture) {
								if (t.m_texture != null) t.m_texture.bind();
								tex = t.m_texture;
							}
							// Set shader step
							if (sdr != s.m_shader) {
								s.m_shader.bind();
								// The sampler is pointed at texture unit 0, but only when the
								// shader has u_texture and a texture is set.
								if (s.m_shader.getUniformLocation("u_texture") != -1) {
									if (tex != null) s.m_shader.setUniformi("u_texture", 0);
								}
								sdr = s.m_shader;
							}
							// Set mesh 
							m = p2.m_mesh;
							if (m != null) {
								// Instanced meshes are bound later, after their instance data has
								// been set.
								if (m.m_isInstanced == false) m.bind(sdr);
							}
							// Reset instancer data storage
							curr = p2.m_chain;
							instance = 0;
							instancePos = 0;
							// Render mesh model by model
							while (curr != null) {
								if (curr.model != null) {
									if (curr.model.m_isCacheReady4Render) {
										// If model can be rendered thru vertex cache
										m_cache.add(curr.model);
										// model remembers the last gathered model; the cache end
										// and the instanced draw use it to issue the batch.
										model = curr.model;
									} else {
										// If model it's used instancing rendering
										if (m.m_isInstanced) {
											// Gathering data for instancing
											if (instance < m.getMaxInstance()) {
												instance++;
												instancePos = curr.model.putInstanceData(m_buffer, cam, instancePos);
												model		= curr.model;
											} else {
												// Render instances and reset storage offsets
												m.setInstanceData(m_buffer.items, 0, m_buffer.size);
												m.bind(sdr);
												model.renderInstanced(cam);
												m.unbind(sdr);
												// Set new alloc offsets and position for rendering
												m_buffer.size = 0;
												instancePos = curr.model.putInstanceData(m_buffer, cam, 0);
												instance    = 1;
											}
										} else {
											// If model requires common rendering
											if (curr.model.m_owner instanceof CoreObjectBatcher) {
												curr.model.renderFromBatch(cam, false, false, true);
											} else {
												curr.model.renderFromBatch(cam, true, true, true);
											}
										}
									}
								}
								curr = curr.next;
							}
							// Render data in instancing rendering
							if (m.m_isInstanced) {
								m.setInstanceData(m_buffer.items, 0, m_buffer.size);
								m.bind(sdr);
								model.renderInstanced(cam);
								m_buffer.size = 0;
							}
							m.unbind(sdr);
						}
					}
				}
				if (s.m_vertexCount > 0) {
					// If cache used then render it
					m_cache.end(sdr, model, cam);
					model = null;
				}
				if (sdr != null) {
					// Force shader rebind for the next shader pack
					sdr = null;
				}
			}
		}
	}

	// Render all decals
	@Override
	public void renderDecals(Camera cam) {
		// Disable depth test
		Gdx.gl.glDisable(GLES20.GL_DEPTH_TEST);
		// Rendering decals
		m_decalBatch.flush();
	}

	// Resizer method of container
	private static ChainItem[] resizeArray(ChainItem[] oldArray, int newSize) {
		// Copies up to newSize references. Slots past the old length stay null for the caller to
		// fill.
		int oldSize = oldArray.length;
		ChainItem[] newArray = new ChainItem[newSize];
		int preserveLength = Math.min(oldSize, newSize);
		if (preserveLength > 0) System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
		return newArray;
	}
	
	// Set blend params for default blending mode
	@Override
	public void setDefaultBlendParams() {
		((BlendFunc)m_blendFunc.get(BLEND)).setBlend(true);
		((BlendFunc)m_blendFunc.get(BLEND)).setBlendFunc(GLES20.GL_SRC_COLOR, GLES20.GL_ONE);
	}

	// Set blend params for default blending mode
	@Override
	public void setDefaultBlendFunc(int srcBlend, int destBlend) {
		((BlendFunc)m_blendFunc.get(BLEND)).setBlendFunc(srcBlend, destBlend);
	}
}
