/*
 * Collects visible models each frame into render passes and draws them with as few texture, shader
 * and mesh binds as the grouping allows. Pass 0 holds solid models, pass 1 topmost ones, and pass
 * 2 onward hold blended models, one pass per source/destination blend pair kept at the same index
 * in m_blendFunc. Inside a pass, models are grouped first by texture reference (MeshesPackT), then
 * by mesh reference (MeshesPackM), and each mesh group keeps a linked chain of models sorted by
 * ascending m_dist2. The chain nodes come from one pool shared by the whole batch. A frame calls
 * clear(), then the add methods, then the render methods; clear() rewinds the pool so last frame's
 * chains are dropped while the texture and mesh groups are kept.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;




public class RenderBatch2019 implements Disposable, RenderBatch
{
	public final class BlendFunc
	{
		boolean m_isBlendEnabled = false;
		/**
		 * -1 marks an unset function; renderObjects skips blending for a pass while m_srcBlend is
		 * -1, even if m_isBlendEnabled is true.
		 */
		int m_srcBlend = -1;
		int m_destBlend = -1;

		private BlendFunc() {}

		//------------------------------------------------------------
		public BlendFunc setBlend(boolean value)
		{
			m_isBlendEnabled = value;
			return this;
		}

		//------------------------------------------------------------
		public BlendFunc setBlendFunc(int srcBlend, int destBlend)
		{
			m_srcBlend = srcBlend;
			m_destBlend = destBlend;
			return this;
		}
	}

	/**
	 * Groups the models of one pass that share the same Texture reference; the constructor only
	 * records the texture, so callers add the first model with addGameModel afterwards.
	 */
	public final class MeshesPackT implements Disposable
	{
		public Texture m_Texture = null;
		/**
		 * Holds MeshesPackM entries, one per distinct mesh reference added through addGameModel.
		 */
		Array m_MeshesPackM = new Array();

		//-----------------------------------------------------------------------
		public MeshesPackT( CoreModel object )
		{
			m_Texture = object.m_texture;
		}

		//-------------------------------------------------------------------
		public void addGameModel( CoreModel object )
		{
			// Mesh lookup is by reference identity; a new MeshesPackM is created only when no
			// existing one holds the same mesh object.
			boolean isAdded = false;
			for( int i=0; i<m_MeshesPackM.size; i++ )
			{
				MeshesPackM pack = (MeshesPackM)m_MeshesPackM.get( i );
				if( pack.m_Mesh == object.m_mesh )
				{
					pack.addGameModel( object );
					isAdded = true;
					i = m_MeshesPackM.size + 1;
				}
			}

			if( !isAdded ) 
			{
				MeshesPackM pack = new MeshesPackM( object );
				pack.addGameModel( object );
				m_MeshesPackM.add( pack );
			}
		}

		//------------------------------------
		@Override public void dispose()
		{
			int i = 0;
			while( i < m_MeshesPackM.size )
			{
				((MeshesPackM)m_MeshesPackM.get( i )).dispose();
				i++;
			}
		}

		//---------------------
		public void reset()
		{
			// Called from clear() after the pool is rewound; each mesh group takes a fresh empty
			// head node, so last frame's models disappear while the groups stay.
			int i = 0;
			while( i < m_MeshesPackM.size )
			{
				((MeshesPackM)m_MeshesPackM.get( i )).reset();
				i++;
			}
		}
	}

	// sorted linked list!
	public final class PackChain 
	{ 
		/**
		 * next is null at the tail; the head node may hold a null model, which marks a chain with
		 * nothing added since it was last reset.
		 */
		PackChain next = null; 
		CoreModel model = null; 
	}

	///Cluster of specific meshes and shader used to render these meshes for each mesh in this cluster
	public final class MeshesPackM implements Disposable
	{
		public Mesh m_Mesh = null;
		public ShaderProgram m_Shader = null;

		PackChain	m_chain = null;

		//----------------------------------------------------------------------------------
		public MeshesPackM( CoreModel object )
		{
			//Recreate Mesh and shader pointers
			m_Mesh = object.m_mesh;
			m_Shader = object.m_shader;

			//create first pack link
			if( m_LastUsed >= m_PackChainContainer.length )
			{
				// The pool grows by 50 nodes when the head would fall past its end; resizeArray
				// leaves the new slots null, so they are filled from m_LastUsed onward.
				m_PackChainContainer = resizeArray( m_PackChainContainer, m_PackChainContainer.length + 50 );
				for( int i=m_LastUsed; i<m_PackChainContainer.length; i++ ) m_PackChainContainer[i] = new PackChain();
			}

			// The head starts empty (model null); the first addGameModel stores its model in this
			// node instead of linking another.
			m_chain = m_PackChainContainer[m_LastUsed++];
			m_chain.next = null;
			m_chain.model = null;
		}

		// add sorted by distance
		//-----------------------------------------------------------------
		public void addGameModel( CoreModel object )
		{
			// Inserts before the first node whose m_dist2 is strictly greater, so equal distances
			// keep arrival order. Example: chain 1, 4, 9 plus a new model at 4 walks past 1 and 4,
			// stops at 9 and gives 1, 4, 4(new), 9; a new model at 0 meets head 1 > 0 with prev
			// null and becomes m_chain.
			if( m_LastUsed < m_PackChainContainer.length )
			{
				PackChain Parent = m_chain;
				// A pool node is taken before the walk, also in the empty-head case below, where
				// the object goes into the head and this node stays unlinked.
				PackChain curr = m_PackChainContainer[m_LastUsed++];
				curr.model = object;
				PackChain prev = null;
				while( Parent != null )
				{
					if( Parent.model != null )
					{
						if( Parent.model.m_dist2 > object.m_dist2 ) 
						{
							if( prev != null ) prev.next = curr;
							else m_chain = curr;
							curr.next = Parent;
							Parent = null;
						}
						else
						{
							if( Parent.next != null ) 
							{ 
								prev = Parent; 
								Parent = Parent.next; 
							}
							else
							{
								Parent.next = curr; 
								curr.next = null; 
								Parent = null; 
							}
						}
					}
					else
					{
						// Only a head node can carry a null model, so this branch runs once per
						// chain after construction or reset.
						Parent.model = object; 
						Parent = null;
					}
				}
			}
			else
			{
				// When the pool is used up it grows by 50 nodes and the call repeats on the larger
				// pool.
				m_PackChainContainer = resizeArray( m_PackChainContainer, m_PackChainContainer.length + 50 );
				for( int i=m_LastUsed; i<m_PackChainContainer.length; i++ ) m_PackChainContainer[i] = new PackChain();
				addGameModel( object );
			}
		}

		//-----------------------------------------
		@Override public void dispose()
		{
			// Only drops references; the mesh and shader are not disposed here.
			m_Mesh = null;
			m_Shader = null;

			m_chain = null;
		}

		//--------------------
		public void reset()
		{
			// Relies on clear() having set m_LastUsed to 0; the pool already holds at least one
			// node per existing mesh group, since each took a head when it was created.
			m_chain = m_PackChainContainer[m_LastUsed++];
			m_chain.next = null;
			m_chain.model = null;
		}
	}

	/**
	 * Pass indices into m_MeshesPackT and m_blendFunc; BLEND is both the default blended pass and
	 * the first of all blended passes, extra ones being appended after it.
	 */
	private static final int SOLID = 0;
	private static final int TOPMOST = 1;
	private static final int BLEND = 2;
	/**
	 * Each element is an Array of MeshesPackT for one pass, at the same index as its BlendFunc in
	 * m_blendFunc.
	 */
	private Array m_MeshesPackT = new Array( true, 3 );
	private Array m_blendFunc = new Array( true, 3 );
	/**
	 * Next free slot in m_PackChainContainer; nodes below it are in use this frame. Every
	 * MeshesPackM shares this counter and pool.
	 */
	private int m_LastUsed = 0;
	private PackChain[] m_PackChainContainer = null;

	private DecalBatch m_decalBatch = null;

	//--------------------
	public RenderBatch2019()
	{
		m_MeshesPackT.add( new Array() );
		m_MeshesPackT.add( new Array() );
		m_MeshesPackT.add( new Array() );

		// Starts with a single node and grows by 50 on demand.
		m_PackChainContainer = new PackChain[1];
		for( int i=0; i<m_PackChainContainer.length; i++ ) m_PackChainContainer[i] = new PackChain();

		// CoreGame.m_cam3D is read now, so the 3D camera must exist before the batch is built.
		m_decalBatch = new DecalBatch( new MyCameraGroupStrategy( CoreGame.m_cam3D ) );

		// create blend funcs
		m_blendFunc.add( new BlendFunc() ); 
		m_blendFunc.add( new BlendFunc() );
		m_blendFunc.add( new BlendFunc() );
		// Needs the three BlendFunc entries added above, since it writes index BLEND.
		setDefaultBlendParams();
	}

	/**
	 * @param packchain_size initial size of the pack chain pool
	 */ 
	//---------------------------------------------------------------------------------------------
	public RenderBatch2019( int packchain_size )
	{
		m_MeshesPackT.add( new Array() );
		m_MeshesPackT.add( new Array() );
		m_MeshesPackT.add( new Array() );

		// A size of 0 gives an empty pool that grows on first use; a negative size throws
		// NegativeArraySizeException.
		m_PackChainContainer = new PackChain[packchain_size];
		for( int i=0; i<m_PackChainContainer.length; i++ ) m_PackChainContainer[i] = new PackChain();

		m_decalBatch = new DecalBatch( new MyCameraGroupStrategy( CoreGame.m_cam3D ) );

		// create blend funcs
		m_blendFunc.add( new BlendFunc() ); 
		m_blendFunc.add( new BlendFunc() );
		m_blendFunc.add( new BlendFunc() );
		setDefaultBlendParams();
	}

	//-----------------------------
	@Override
	public void dispose()
	{
		for( int i=0; i<m_MeshesPackT.size; i++ )
		{
			for( int k=0; k<((Array)m_MeshesPackT.get( i )).size; k++ )
			{
				((MeshesPackT)((Array)m_MeshesPackT.get( i )).get( k )).dispose();
			}
			((Array)m_MeshesPackT.get( i )).clear();
		}

		m_LastUsed = 0;
		// After dispose the pool and decal batch are null, so the batch cannot take models or
		// render again.
		m_PackChainContainer = null;
		m_decalBatch.dispose();
		m_decalBatch = null;
	}

	//--------------------
	@Override
	public void clear()
	{
		// Rewinding first lets each reset() below take head nodes from the start of the pool; last
		// frame's nodes are overwritten as they are reused.
		m_LastUsed = 0;
		for( int i=0; i<m_MeshesPackT.size; i++ )
		{
			for( int k=0; k<((Array)m_MeshesPackT.get( i )).size; k++ )
			{
				((MeshesPackT)((Array)m_MeshesPackT.get( i )).get( k )).reset();
			}
		}
	}

	// helper method
	//----------------------------------------------------
	private static PackChain[] resizeArray( PackChain[] a, int newSize )
	{
		// Copies min(old, new) entries, so a smaller size truncates; slots past the old length are
		// null until the caller fills them.
		final int tempLength = a.length;
		final PackChain[] temp = new PackChain[newSize];

		final int copyLength = Math.min( tempLength, temp.length );
		if( copyLength > 0 ) 
		{
			System.arraycopy( a, 0, temp, 0, copyLength );
		}

		return temp;
	}

	//-------------------------------------
	@Override
	public void add( Decal decal )
	{
		m_decalBatch.add( decal );
	}

	//--------------------------------------------------------------------------
	private void addBlended( CoreModel object )
	{
		// Texture match is by reference; only the default blend pass is searched, whatever blend
		// function it currently has.
		boolean isAdded = false;

		for( int i=0; i<((Array)m_MeshesPackT.get( BLEND )).size; i++ )
		{
			// NOTE: you can use also mesh resource comparison instead of texture, if you rendering objects blended by alpha
			if( ((MeshesPackT)((Array)m_MeshesPackT.get( BLEND )).get( i )).m_Texture == object.m_texture )
			{
				((MeshesPackT)((Array)m_MeshesPackT.get( BLEND )).get( i )).addGameModel( object );
				isAdded = true;
				i = ((Array)m_MeshesPackT.get( BLEND )).size + 1; //break cycle by setting counter above allowed values
			}
		}
		if( !isAdded ) 
		{
			MeshesPackT pack = new MeshesPackT( object );
			pack.addGameModel( object );
			((Array)m_MeshesPackT.get( BLEND )).add( pack );
		}
	}

	// Adds a blended model to the pass using the given blend func, creating a new pass if none matches
	//--------------------------------------------------------------------------
	@Override
	public void addBlended( CoreModel object, int srcBlend, int destBlend )
	{
		// Searches blended passes from BLEND upward for one with the same src/dest pair and groups
		// the model there by texture. Example: with only the default pass set by
		// setDefaultBlendParams to GL_SRC_COLOR, GL_ONE, a call with GL_SRC_ALPHA,
		// GL_ONE_MINUS_SRC_ALPHA matches nothing and appends pass 3, which later calls with that
		// pair find.
		boolean isAdded = false;

		for( int k=BLEND; k<m_MeshesPackT.size; k++ )
		{
			BlendFunc blendDat = (BlendFunc)m_blendFunc.get( k );
			// Matching compares only the function pair, not m_isBlendEnabled.
			if( blendDat.m_srcBlend == srcBlend && blendDat.m_destBlend == destBlend )
			{
				int packsCount = ((Array)m_MeshesPackT.get( k )).size;
				for( int i=0; i<packsCount; i++ )
				{
					MeshesPackT pack = (MeshesPackT)((Array)m_MeshesPackT.get( k )).get( i );
					if( pack.m_Texture == object.m_texture )
					{
						pack.addGameModel( object );
						i = packsCount + 1; //break cycle by setting counter above allowed values
						isAdded = true;
					}
				}
				// The pass matched but no pack shares the texture, so a new pack is made here and
				// the outer loop ends.
				if( !isAdded )
				{
					MeshesPackT pack = new MeshesPackT( object );
					pack.addGameModel( object );
					((Array)m_MeshesPackT.get( k )).add( pack );
					isAdded = true;
					k = m_MeshesPackT.size + 1; //break cycle by setting counter above allowed values
				}
			}
		}
		if( !isAdded )
		{
			// Both lists are appended together so pass and BlendFunc indices stay aligned.
			m_MeshesPackT.add( new Array() );
			m_blendFunc.add( new BlendFunc() );
			int last = m_MeshesPackT.size - 1;
			MeshesPackT pack = new MeshesPackT( object );
			pack.addGameModel( object );
			((Array)m_MeshesPackT.get( last )).add( pack );
			( (BlendFunc)m_blendFunc.get( last ) ).setBlend( true ).setBlendFunc( srcBlend, destBlend );
		}
	}

	//--------------------------------------------------------------------------
	@Override
	public void addSolid( CoreModel object )
	{
		// Same texture grouping as the blended variants, into pass 0; this is the only pass
		// renderShadowmap draws.
		boolean isAdded = false;

		for( int i=0; i<((Array)m_MeshesPackT.get( SOLID )).size; i++ )
		{
			// NOTE: you can use also mesh resource comparison instead of texture, if you rendering objects blended by alpha
			if( ((MeshesPackT)((Array)m_MeshesPackT.get( SOLID )).get( i )).m_Texture == object.m_texture )
			{
				((MeshesPackT)((Array)m_MeshesPackT.get( SOLID )).get( i )).addGameModel( object );
				isAdded = true;
				i = ((Array)m_MeshesPackT.get( SOLID )).size + 1; //break cycle by setting counter above allowed values
			}
		}
		if( !isAdded ) 
		{
			MeshesPackT pack = new MeshesPackT( object );
			pack.addGameModel( object );
			((Array)m_MeshesPackT.get( SOLID )).add( pack );
		}
	}

	//-----------------------------------------------------------------------------
	@Override
	public void addTopmost( CoreModel object )
	{
		// add(CoreModel) never routes here, so topmost models must be passed to this method
		// directly.
		boolean isAdded = false;
		for( int i=0; i<((Array)m_MeshesPackT.get( TOPMOST )).size; i++ )
		{
			// NOTE: you can use also mesh resource comparison instead of texture, if you rendering objects blended by alpha
			if( ((MeshesPackT)((Array)m_MeshesPackT.get( TOPMOST )).get( i )).m_Texture == object.m_texture )
			{
				((MeshesPackT)((Array)m_MeshesPackT.get( TOPMOST )).get( i )).addGameModel( object );
				isAdded = true;
				i = ((Array)m_MeshesPackT.get( TOPMOST )).size + 1; //break cycle by setting counter above allowed values
			}
		}
		if( !isAdded ) 
		{
			MeshesPackT pack = new MeshesPackT( object );
			pack.addGameModel( object );
			((Array)m_MeshesPackT.get( TOPMOST )).add( pack );
		}
	}

	//-----------------------------------------
	@Override
	public void add( CoreObject coreObject )
	{
		// Features - it is possible to have multiple objects in one core object
		for( int i=0; i<coreObject.m_simpleObjects.length; i++ )
		{
			// Null and invisible entries are skipped; each other entry goes through the matching
			// add overload.
			if( coreObject.m_simpleObjects[i] != null )
			{
				if( coreObject.m_simpleObjects[i].m_isVisible )
				{
					add( coreObject.m_simpleObjects[i] );
				}
			}
		}
	}

	//---------------------------------------
	@Override
	public void add( CoreModel object )
	{
		// Now add this model to an appropriate mesh pack
		if( !object.m_isBlended )
		{
			// Non-blended models go to pass 0 and blended ones to the default blend pass; other
			// blend functions need the three-argument addBlended.
			addSolid( object );
		}
		else
		{
			addBlended( object );
		}
	}

	//---------------------------------------------
	@Override
	public void renderObjectsSolid( Camera cam )
	{
		renderObjects( cam, SOLID );
	}

	//-----------------------------------------------
	@Override
	public void renderObjectsTopmost( Camera cam )
	{
		renderObjects( cam, TOPMOST );
	}

	//---------------------------------------------------
	@Override
	public void renderObjectsBlended( Camera cam )
	{
		// Blended passes draw in creation order, the default blend pass first.
		for( int i=BLEND; i<m_MeshesPackT.size; i++ )
		{
			renderObjects( cam, i );
		}
	}

	//-------------------------------------------
	@Override
	public void renderDecals( Camera cam )
	{
		// Depth testing is disabled before flushing and not re-enabled here, so later draws
		// inherit that state.
		GLES20.glDisable( GLES20.GL_DEPTH_TEST );
		m_decalBatch.flush();
	}

	//-----------------------------------------------------------
	private void renderObjects( Camera cam, int renderIndex )
	{
		// The shader is tracked across every pack in the pass, so it is rebound only when a
		// model's shader differs from the last one.
		ShaderProgram shader = null;
		int packsCount = ((Array)m_MeshesPackT.get( renderIndex )).size;

		// Blend state is set only for non-empty passes; the solid and topmost BlendFuncs never get
		// m_isBlendEnabled set, and GL_BLEND is not disabled anywhere in this class.
		if( packsCount > 0 )
		{
			BlendFunc blendDat = (BlendFunc)m_blendFunc.get( renderIndex );
			if( blendDat.m_isBlendEnabled && blendDat.m_srcBlend != -1 )
			{
				GLES20.glEnable( GLES20.GL_BLEND );
				GLES20.glBlendFunc( blendDat.m_srcBlend, blendDat.m_destBlend );
			}
		}

		//render mesh packs
		Texture prevTexId = null;
		for( int i=0; i<packsCount; i++ )
		{
			Texture texId = ((MeshesPackT)((Array)m_MeshesPackT.get( renderIndex )).get( i )).m_Texture;

			// render models packed by mesh
			// NOTE: we can sort so that same mesh models will go together!!!
			// NOTE: we can stack mesh if same and proper shader!!!
			int meshes_count = ((MeshesPackT)((Array)m_MeshesPackT.get( renderIndex )).get( i )).m_MeshesPackM.size;
			for( int k=0; k<meshes_count; k++ )
			{
				MeshesPackM packM = (MeshesPackM)((MeshesPackT)((Array)m_MeshesPackT.get( renderIndex )).get( i )).m_MeshesPackM.get( k );
				// A null head model means nothing was added to this group since the last clear, so
				// it is skipped without binding anything.
				if( packM.m_chain.model != null )
				{
					//Texture bind
					if( prevTexId != texId )
					{
						// The texture is rebound only when it differs from the previous pack's;
						// u_texture is set to sampler unit 0 to match.
						if( texId != null ) texId.bind();
						prevTexId = texId;
					}

					// render satck of models sharing same mesh and shader
					boolean boundMesh = false;
					PackChain links = packM.m_chain;
					while( links != null )
					{
						if( links.model != null )
						{
							//Shader bind - update only when changed
							if( shader == null )
							{
								// First model of the pass: bind its shader and point u_texture at
								// unit 0.
								shader = links.model.m_shader;
								shader.bind();

								if( texId != null )	shader.setUniformi( "u_texture", 0 );
							}
							else if( shader != links.model.m_shader )
							{
								// mesh unbind if shader changed
								if( boundMesh )
								{
									// The mesh attributes were bound to the old shader's
									// locations, so the mesh is unbound before rebinding with the
									// new shader below.
									packM.m_Mesh.unbind( shader );
									boundMesh = false;
								}

								// update shader
								shader = links.model.m_shader;
								shader.bind();

								// u_texture is set only when the new shader declares it and the
								// pack has a texture.
								if( shader.fetchUniformLocation( "u_texture", false ) != -1 && texId != null )
								{
									shader.setUniformi( "u_texture", 0 );
								}
							}

							//Mesh bind
							if( !boundMesh )
							{
								packM.m_Mesh.bind( shader );
								boundMesh = true;
							}

							//Render
							links.model.renderFromBatch( cam, true, true, true );
						}

						links = links.next;
					}
					// unbind mesh before exit
					if( boundMesh ) packM.m_Mesh.unbind( shader );
				}
			}
		} // for all Mesh Texture Info
	}

	// ---- SHADOWMAP GEN
	//-----------------------------------
	@Override
	public void renderShadowmap()
	{
		//-------SHADOWMAP---------------
		CoreAssets.m_shadowMap.begin();

		// 0x8000 is the coverage buffer bit, cleared only when coverage sampling is in use
		GLES20.glClearColor( 1, 1, 1, 1 );
		GLES20.glClear( ( Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0 ) | GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
		// Back faces are culled for the shadow pass; culling stays enabled afterwards.
		GLES20.glEnable( GLES20.GL_CULL_FACE );
		GLES20.glCullFace( GLES20.GL_BACK );

		//------Shadowmap rendering to texture----
		CoreAssets.m_shadowGenShader.bind();

		// Casters are projected with the light camera's combined matrix rather than the view
		// camera passed to the other render methods.
		CoreAssets.m_shadowGenShader.setUniformMatrix( "u_vpMatrix", CoreAssets.m_lightCam.combined );

		// Render shadow casters
		for( int i=0; i<((Array)m_MeshesPackT.get( SOLID )).size; i++ )
		{
			MeshesPackT packT = (MeshesPackT)((Array)m_MeshesPackT.get( SOLID )).get( i );
			int meshes_count = packT.m_MeshesPackM.size;

			for( int k=0; k<meshes_count; k++ )
			{
				MeshesPackM packM = (MeshesPackM)packT.m_MeshesPackM.get( k );
				// Each mesh group is bound once with the shadow shader, even when its chain is
				// empty, and unbound after its chain is walked.
				packM.m_Mesh.bind( CoreAssets.m_shadowGenShader );

				// render stack of models sharing same mesh and shader
				PackChain links = packM.m_chain;
				while( links != null )
				{
					if( links.model != null )
					{
						// Only models whose owner is flagged as a shadow caster are drawn; models
						// without an owner are skipped.
						if( links.model.m_owner != null )
							if( links.model.m_owner.m_isShadowCaster ) 
								links.model.renderShadowmapFromBatch();
					}

					links = links.next;
				}

				// unbind mesh after render
				packM.m_Mesh.unbind( CoreAssets.m_shadowGenShader );
			} // for all Mesh Texture Info
		}

		// Ends the shadow map target begun at the top; every shadow draw must fall between begin
		// and end.
		CoreAssets.m_shadowMap.end();
	}

	// This sets blending params for the default blend pass.
	//---------------------------------------
	@Override
	public void setDefaultBlendFunc( int value1, int value2 )
	{
		( (BlendFunc)m_blendFunc.get( BLEND ) ).setBlendFunc( value1, value2 );
	}

	//------------------------------------------
	// This sets blending params to default values for default blending sample
	@Override
	public void setDefaultBlendParams()
	{
		( (BlendFunc)m_blendFunc.get( BLEND ) ).setBlend( true );
		( (BlendFunc)m_blendFunc.get( BLEND ) ).setBlendFunc( GLES20.GL_SRC_COLOR, GLES20.GL_ONE );
	}
}
