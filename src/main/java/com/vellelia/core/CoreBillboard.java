/*
 * A camera-facing decal sprite whose position, color and size are driven by chains of timed
 * animation steps. update counts down m_delay, then runs each entry of m_update, turns the decal
 * toward CoreGame.m_cam3D and applies the accumulated Z rotation. Each AnimParam subclass advances
 * its own m_time and, once its life is spent, passes dt on to its m_next link, so a chain plays
 * its steps in order. The inner classes write straight into the outer billboard's fields and push
 * them to m_Decal through setColors, setDimension and setPosition, so m_Decal must be assigned
 * before any of these run.
 */
package com.vellelia.core;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class CoreBillboard {
	public static float s_initVals[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public int m_type;
	public float m_delay = 0.0f;
	public float m_alpha = 1.0f;
	public float m_red = 1.0f;
	public float m_green = 1.0f;
	public float m_blue = 1.0f;
	public float m_sizeX;
	public float m_sizeY;
	public Decal m_Decal;
	public float m_rotateZPerSec = 0.0f;
	public float m_rotateZ;
	/**
	 * Heads of the running animation chains; each head may lead to further steps through m_next,
	 * which this array does not list.
	 */
	public AnimParam m_update[] = null;
	public float m_animTimer = 0.0f;
	public Animation m_Animation;
	/**
	 * Per-instance scratch vector, overwritten every frame in update with the direction to the
	 * camera.
	 */
	public Vector3 s_vec1 = new Vector3();
	public Vector3 m_pos = new Vector3();
	public Vector3 m_posInit = new Vector3();
	
	//----------------------------------------------------
	public boolean isDone() {
		boolean busy = false;
		if( m_update != null ) {
			for( int i = 0; i < m_update.length; i++ ) {
				busy |= !m_update[ i ].isDone();
			}
		}
		return !busy;
	}
	//----------------------------------------------------
	public boolean isWaiting() {
		return m_delay > 0;
	}
	//----------------------------------------------------
	public void setColors( float r, float g, float b, float alpha ) {
		m_red = r;
		m_green = g;
		m_blue = b;
		m_alpha = alpha;
		m_Decal.setColor( r, g, b, alpha );
	}
	//----------------------------------------------------
	public void setDimension( float sx, float sy  ) {
		m_sizeX = sx;
		m_sizeY = sy;
		m_Decal.setDimensions( sx, sy );
	}
	//----------------------------------------------------
	public void setPosition( float x, float y, float z ) {
		m_pos.set( x, y, z );
		m_posInit.set( x, y, z );
		m_Decal.setPosition( x, y, z );
	}
	//----------------------------------------------------
	public boolean update( float dt ) {
		// m_delay keeps dropping below zero on later frames; only its sign matters here and in
		// isWaiting.
		m_delay -= dt;
		if( m_delay <= 0 ) {
			// Animations run before the facing is computed, so a move made this frame is already
			// reflected in the camera direction.
			if( m_update != null ) for( AnimParam anim : m_update ) anim.perform( dt );
			// Unit vector from the billboard to the camera, used as the decal's facing direction.
			s_vec1.set( CoreGame.m_cam3D.position ).sub( m_pos ).nor(); //s_vec1 = normal
			m_rotateZ += m_rotateZPerSec * dt;
			m_Decal.setRotation( s_vec1, CoreGame.m_cam3D.up );
			// setRotation replaces the orientation each frame, so m_rotateZ holds the total angle,
			// not a per-frame delta.
			m_Decal.rotateZ( m_rotateZ );
		}
		// Always true; callers learn completion from isDone instead.
		return true;
	}
	//helper class for animations
	public class AnimParam {
		public float m_time = 0.0f;
		public float m_life = 0.0f;
		public AnimParam m_next = null;
		//---
		public AnimParam() {
		}
		//---
		public AnimParam( float life ) {
			setLife( life );
		}
		//---
		public boolean isDone() {
			// Only this step's own timer counts, not the links after it.
			return !(m_time < m_life);
		}
		//---
		public boolean perform( float dt ) {
			boolean busy = false;
			// Time is added before the check, so on the frame that crosses m_life the next link
			// also gets its first dt here; subclasses reach this through super.perform and so hand
			// off on that same frame too.
			m_time += dt;
			if( m_time < m_life ) {
				return true;
			}
			else {
				if( m_next != null ) {
					busy = m_next.perform( dt );
				}
			}
			return busy;
		}
		//---
		public void setLife(float life) {
			m_time = 0;
			m_life = life;
		}
		//---
		public void setNext(AnimParam next) {
			m_next = next;
		}
	}
	//---
	//generic animation for moving from a point to another (relative to the last point)
	public class AnimMove extends AnimParam {
		public Vector3 m_movePerSec = null;
		public Vector3 m_moveInc = null;
		public boolean m_isHover = false;
		//---
		public AnimMove() {
		}
		//---
		public AnimMove( float life ) {
			setLife( life );
		}
		//---
		public void setMoveVec( float x, float y, float z ) {
			if( m_movePerSec == null ) m_movePerSec = new Vector3();
			m_movePerSec.set( x, y, z );
		}
		//---
		public void setMoveIncVec( float x, float y, float z ) {
			// A speed change per second added to m_movePerSec each frame; with m_moveInc null the
			// speed stays constant.
			if( m_moveInc == null ) m_moveInc = new Vector3();
			m_moveInc.set( x, y, z );
		}
		//---
		@Override
		public boolean perform( float dt ) {
			boolean busy = false;
			if( m_time < m_life ) {
				busy = true;
				super.perform( dt );
				if( m_moveInc != null ) {
					m_movePerSec.x += m_moveInc.x * dt;
					m_movePerSec.y += m_moveInc.y * dt;
					m_movePerSec.z += m_moveInc.z * dt;
				}
				m_pos.x += m_movePerSec.x * dt;
				m_pos.y += m_movePerSec.y * dt;
				m_pos.z += m_movePerSec.z * dt;
				// Goes through setPosition so the decal moves; this also overwrites m_posInit with
				// the current point, so each move starts from wherever the previous one ended.
				setPosition( m_pos.x, m_pos.y, m_pos.z );
			}
			else {
				if( m_next != null ) {
					busy = m_next.perform(dt);
				}
			}
			return busy;
		}	//---
	}
	//animation for fade effects
	//---------------------------------------------------------------------------------------------
	public class AnimColor extends AnimParam {
		public float m_redStep = 0.0f;
		public float m_greenStep = 0.0f;
		public float m_blueStep = 0.0f;
		public float m_alphaStep = 1.0f;
		//---
		public AnimColor() {
		}
		//---
		public AnimColor( float life ) {
			setLife( life );
		}
		//---
		public void setColorAndStep( float r, float g, float b, float a, boolean rs, boolean gs, boolean bs, boolean as) {
			m_red = r;
			m_green = g;
			m_blue = b;
			m_alpha = a;
			
			// The step is subtracted in perform, so the channel falls from its value to 0 over
			// m_life: a=1 with life 2 gives a step of 0.5 and alpha reaches 0 after 2 seconds.
			if( rs ) m_redStep = r / m_life;
			else m_redStep = 0.0f;
			if( gs ) m_greenStep = g / m_life;
			else m_greenStep = 0.0f;
			if( bs ) m_blueStep = b / m_life;
			else m_blueStep = 0.0f;
			if( as ) m_alphaStep = a / m_life;
			else m_alphaStep = 0.0f;
			
			setColors( m_red, m_green, m_blue, m_alpha );
		}
		//---
		public void setColorSrcDest( float dr, float dg, float db, float da,
						   	  float sr, float sg, float sb, float sa) {
			// Color starts at the first four values and, since perform subtracts the step, ends at
			// the last four: dr=1, sr=0, life 0.5 gives a step of 2, so red goes from 1 to 0 in
			// half a second.
			m_redStep = (dr - sr) / m_life;
			m_greenStep = (dg - sg) / m_life;
			m_blueStep = (db - sb) / m_life;
			m_alphaStep = (da - sa) / m_life;
			
			m_red = dr;
			m_green = dg;
			m_blue = db;
			m_alpha = da;
			
			setColors( m_red, m_green, m_blue, m_alpha );
		}
		//---
		public void setColor( float r, float g, float b, float a ) {
			m_red = r;
			m_green = g;
			m_blue = b;
			m_alpha = a;
			setColors( m_red, m_green, m_blue, m_alpha );
		}
		//---
		public void setStep( boolean rs, boolean gs, boolean bs, boolean as ) {
			if( rs ) m_redStep = m_red / m_life;
			else m_redStep = 0.0f;
			if( gs ) m_greenStep = m_green / m_life;
			else m_greenStep = 0.0f;
			if( bs ) m_blueStep = m_blue / m_life;
			else m_blueStep = 0.0f;
			if( as ) m_alphaStep = m_alpha / m_life;
			else m_alphaStep = 0.0f;
		}
		//---
		@Override
		public boolean perform( float dt ) {
			boolean busy = false;
			if( m_time < m_life ) {
				busy = true;
				super.perform( dt );
				m_alpha -= m_alphaStep * dt;
				m_red -= m_redStep * dt;
				m_green -= m_greenStep * dt;
				m_blue -= m_blueStep * dt;
				// Each channel is clamped to 0..1 after stepping, so overshoot on the last frame
				// cannot leave the valid color range.
				if( m_alpha < 0 ) m_alpha = 0;
				else if( m_alpha > 1 ) m_alpha = 1;
				if( m_red < 0 ) m_red = 0;
				else if( m_red > 1 ) m_red = 1;
				if( m_green < 0 ) m_green = 0;
				else if( m_green > 1 ) m_green = 1;
				if( m_blue < 0 ) m_blue = 0;
				else if( m_blue > 1 ) m_blue = 1;
				
				
				setColors( m_red, m_green, m_blue, m_alpha );
			}
			else {
				if( m_next != null ) {
					busy = m_next.perform( dt );
				}
			}
			return busy;
		}	
		
	}
	
	//animation for growing and shrinking
	//---------------------------------------------------------------------------------------------
	public class AnimSize extends AnimParam {
		public float m_sizeStepX;
		public float m_sizeStepY;
		//---
		public AnimSize() {
		}
		//---
		public AnimSize( float life ) {
			setLife( life );
		}
		//---
		public void setSize( float s, float ss ) {
			m_sizeY = m_sizeX = s;
			m_sizeStepY = ss;
			m_sizeStepX = ss;
			setDimension( m_sizeX, m_sizeY );
		}
		//---
		public void setSizeXY( float sx, float sy, float ssx, float ssy ) {
			m_sizeX = sx;
			m_sizeY = sy;
			m_sizeStepX = ssx;
			m_sizeStepY = ssy;
			setDimension( m_sizeX, m_sizeY );
		}
		//---
		public void setSize( float s ) {
			m_sizeY = m_sizeX = s;
			setDimension( m_sizeX, m_sizeY );
		}
		//---
		public void setSizeSrcDest( float src, float dst ) {
			m_sizeY = m_sizeX = src;
			// Step is added in perform, so size runs from src to dst: src 1, dst 3, life 2 gives a
			// step of 1 per second.
			m_sizeStepY = (dst - src) / m_life;
			m_sizeStepX = m_sizeStepY;
			setDimension( m_sizeX, m_sizeY );
		}
		//---
		public void setSizeStep( float s ) {
			m_sizeStepX = m_sizeStepY = s;
		}
		//---
		public void setSizeStepXY( float sx, float sy ) {
			m_sizeStepX = sx;
			m_sizeStepY = sy;
		}
		//---
		@Override
		public boolean perform( float dt ) {
			boolean busy = false;
			if( !(m_time < m_life) ) {
				if( m_next != null ) {
					busy = m_next.perform( dt );
				}
			}
			else {
				busy = true;
				super.perform( dt );
				m_sizeX += m_sizeStepX * dt;
				m_sizeY += m_sizeStepY * dt;
				setDimension( m_sizeX, m_sizeY );
			}
			return busy;
		}	
	}
	//---------------------------------------------------------------------------------------------
	public class AnimWait extends AnimParam {
		//---
		public AnimWait() {
		}
		//---
		public AnimWait( float life ) {
			setLife( life );
		}
	}
		
}
