/*
 * Static helpers for 3D orientation math, 2D geometry tests and running averages, all working on
 * libGDX vectors, matrices and quaternions. The orientation builders derive two perpendicular axes
 * from a normal and a direction by successive cross products and write them as matrix columns. The
 * quaternion helpers turn matrices and direction pairs into rotations and blend them; the align
 * step flips a quaternion's sign so a blend takes the short way round. Most methods write into a
 * caller-supplied output or change their first argument instead of allocating. The nested
 * CumulativeAverage class pairs the incremental mean formula with a sample counter.
 */
package com.vellelia.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;


public final class GameMath {

	/**
	 * Fills a rotation matrix whose columns, in libGDX's column-major val layout, are vDir×vNorm,
	 * then vNorm×(that axis), then vNorm itself; translation is zeroed. vNorm is written as given,
	 * so the result is orthonormal only when the caller passes a unit normal; BuildMatrixNorm
	 * normalizes it first.
	 */
	public static void BuildMatrix( Matrix4 matNew, Vector3 vNorm, Vector3 vDir ) {
		float fLengthInv, fLengthSq,
			  fA = vNorm.x, fB = vNorm.y, fC = vNorm.z,
			  tmpX = vDir.x, tmpY = vDir.y, tmpZ = vDir.z,
			  fDX = tmpY*fC - tmpZ*fB,
			  fDY = tmpZ*fA - tmpX*fC,
			  fDZ = tmpX*fB - tmpY*fA;
		fLengthSq = fDZ*fDZ + ( fDY*fDY + fDX*fDX );
		// When the squared length is already 1 the sqrt is skipped; when it is 0 (vDir parallel to
		// vNorm, or either one zero) the axis stays zero instead of becoming NaN.
		if ( fLengthSq != 0 && fLengthSq != 1 ) {
			fLengthInv = 1 / (float) Math.sqrt(fLengthSq);
			fDX *= fLengthInv;
			fDY *= fLengthInv;
			fDZ *= fLengthInv;
		}
		// Crossing the normal with the first axis gives a second axis perpendicular to both, so
		// for a unit vNorm the columns X, Y, Z satisfy X×Y = Z.
		tmpX = fB * fDZ - fC * fDY;
		tmpY = fC * fDX - fA * fDZ;
		tmpZ = fA * fDY - fB * fDX;
		fLengthSq = tmpZ*tmpZ + ( tmpY*tmpY + tmpX*tmpX );
		if( fLengthSq != 0 && fLengthSq != 1 ) {
			fLengthInv = 1 / (float) Math.sqrt(fLengthSq);
			tmpX *= fLengthInv; tmpY *= fLengthInv; tmpZ *= fLengthInv;
		}
		float[] aMat = matNew.val;
		aMat[0] = fDX; aMat[1] = fDY; aMat[2] = fDZ; aMat[3] = 0;
		aMat[4] = tmpX; aMat[5] = tmpY; aMat[6] = tmpZ; aMat[7] = 0;
		aMat[8] = fA; aMat[9] = fB; aMat[10] = fC; aMat[11] = 0;
		aMat[12] = 0; aMat[13] = 0; aMat[14] = 0; aMat[15] = 1;
	}

	/**
	 * Same column layout as BuildMatrix, but both inputs are normalized first and every axis ends
	 * up unit length, so vNorm and vDir may have any nonzero length.
	 */
	public static void BuildMatrixNorm( Matrix4 matNew, Vector3 vNorm, Vector3 vDir ) {
		float AmpX = vNorm.x, AmpY = vNorm.y, AmpZ = vNorm.z,
			  fLengthSq = AmpZ*AmpZ + (AmpY*AmpY + AmpX*AmpX), fLenInv;
		if( fLengthSq != 0 && fLengthSq != 1 ) {
			fLenInv =  1 / (float) Math.sqrt(fLengthSq);
			AmpX *= fLenInv; AmpY *= fLenInv; AmpZ *= fLenInv;
		}
		float BufX = vDir.x, BufY = vDir.y, BufZ = vDir.z;
		fLengthSq = BufZ*BufZ + (BufY*BufY + BufX*BufX);
		if( fLengthSq != 0 && fLengthSq != 1 ) {
			fLenInv =  1 / (float) Math.sqrt(fLengthSq);
			BufX *= fLenInv; BufY *= fLenInv; BufZ *= fLenInv;
		}
		// For unit inputs the first axis has length equal to the sine of the angle between them,
		// so this renormalization matters whenever they are not perpendicular: at 30 degrees apart
		// the length is 0.5 and it is scaled by 2.
		float NormalX = BufY * AmpZ - BufZ * AmpY, NormalY = BufZ * AmpX - BufX * AmpZ, NormalZ = BufX * AmpY - BufY * AmpX;
		float fLengthSqNormal = NormalZ*NormalZ + ( NormalY*NormalY + NormalX*NormalX);
		if ( fLengthSqNormal != 0 && fLengthSqNormal != 1 ) {
			fLenInv =  1 / (float) Math.sqrt(fLengthSqNormal);
			NormalX *= fLenInv; NormalY *= fLenInv; NormalZ *= fLenInv;
		}
		// Both factors are unit and perpendicular here, so this axis is already close to unit
		// length and the normalization only trims rounding error.
		float DirX = AmpY * NormalZ - AmpZ * NormalY, DirY = AmpZ * NormalX - AmpX * NormalZ, DirZ = AmpX * NormalY - AmpY * NormalX;
		float fLengthSqDir = DirZ * DirZ + ( DirY * DirY + DirX * DirX );
		if ( fLengthSqDir != 0 && fLengthSqDir != 1 ) {
			fLenInv =  1 / (float) Math.sqrt(fLengthSqDir);
			DirX *= fLenInv; DirY *= fLenInv; DirZ *= fLenInv;
		}
		float[] aMat = matNew.val;
		aMat[0] = NormalX; aMat[1] = NormalY; aMat[2] = NormalZ; aMat[3] = 0;
		aMat[4] = DirX; aMat[5] = DirY; aMat[6] = DirZ; aMat[7] = 0;
		aMat[8] = AmpX; aMat[9] = AmpY; aMat[10] = AmpZ; aMat[11] = 0;
		aMat[12] = 0; aMat[13] = 0; aMat[14] = 0; aMat[15] = 1;
	}

	/**
	 * setTranslation must follow the build, because BuildMatrix zeroes the translation column.
	 */
	public static void BuildMatrix( Matrix4 matNew, Vector3 vNorm, Vector3 vDir, Vector3 vPos ) {
		BuildMatrix( matNew, vNorm, vDir );
		matNew.setTranslation( vPos );
	}

	public static void BuildMatrixNorm( Matrix4 matNew, Vector3 vNorm, Vector3 vDir, Vector3 vPos ) {
		BuildMatrixNorm( matNew, vNorm, vDir );
		matNew.setTranslation( vPos );
	}

	/**
	 * Both parts keep d's sign because the int cast truncates toward zero: -2.75 gives {-2.0,
	 * -0.75}.
	 */
	public static double[] Modf( double d ) {
		
		double i = (int)d;
		double f = d - i;
		return new double[]{i, f};
	}
	
	/**
	 * Strict comparisons mean rectangles that only share an edge do not overlap: x ranges 0..10
	 * and 10..20 give 10 < 10, which is false.
	 */
	public static boolean OverlapRect( Rectangle r1, Rectangle r2 ) {

		return (r1.x < r2.x + r2.width  && r2.x < r1.x + r1.width &&
		        r1.y < r2.y + r2.height && r2.y < r1.y + r1.height);

	}

	/**
	 * All four edges count as inside here, unlike the strict test in OverlapRect.
	 */
	public static boolean PointInRect( final float fPosX, final float fPosY,
									   final float fW, final float fH,
									   final float fX, final float fY ) {
		return fX >= fPosX && fX <= fPosX + fW && fY >= fPosY && fY <= fPosY + fH;
	}
	
	public static boolean PointInRect( final Rectangle bbox, Vector2 pt ) {
		return pt.x >= bbox.x && pt.x <= bbox.x + bbox.width && pt.y >= bbox.y && pt.y <= bbox.y + bbox.height;
	}
	
	public static boolean PointInRect( final float fPosX, final float fPosY,
									   final float fW, final float fH,
									   Vector2 pt ) {
		return pt.x >= fPosX && pt.x <= fPosX + fW && pt.y >= fPosY && pt.y <= fPosY + fH;
	}
	
	public static boolean PointInRect( final Rectangle bbox, final float fX, final float fY ) {
		return fX >= bbox.x && fX <= bbox.x + bbox.width && fY >= bbox.y && fY <= bbox.y + bbox.height;
	}
		
	/**
	 * Writes into BOut either b or -b, whichever is closer to a by squared 4D distance. Both
	 * encode the same rotation, so this only picks which way a later blend travels. Each output
	 * component reads only its own input component, so BOut may be b itself.
	 */
	public static void QuaternionAlign( Quaternion a, Quaternion b, Quaternion BOut ) {

	  // squared distance between a and b, compared with the one between a and -b
	  float frac = (a.x - b.x) * (a.x - b.x);
	  frac = (a.y - b.y) * (a.y - b.y) + frac;
	  frac = (a.z - b.z) * (a.z - b.z) + frac;
	  frac = (a.w - b.w) * (a.w - b.w) + frac;

	  float frac1 = (a.x + b.x) * (a.x + b.x) + (a.y + b.y) * (a.y + b.y) + (a.z + b.z) * (a.z + b.z) + (a.w + b.w) * (a.w + b.w);
	  // Example: a=(0,0,0,1) and b=(0,0,0,-1) give 4 against 0, so -b is written.
	  if (frac > frac1 ) {
		 BOut.x = -b.x; BOut.y = -b.y; BOut.z = -b.z; BOut.w = -b.w;
	  }
	  else {
		 BOut.x = b.x; BOut.y = b.y; BOut.z = b.z; BOut.w = b.w;
	  }
	}
	
	public static void QuaternionBlend( Quaternion a, Quaternion b, float f, Quaternion BOut ) {

		QuaternionAlign( a, b, BOut );
		
		// BOut, now holding the aligned b, is passed as both target and output; this works because
		// each component is read before it is written.
		QuaternionBlendNoAlign( a, BOut, f, BOut );
	}

	/**
	 * Component-wise lerp followed by normalization, not constant speed like slerp; f is not
	 * clamped, so values outside 0..1 extrapolate before normalizing.
	 */
	public static void QuaternionBlendNoAlign( Quaternion a, Quaternion b, float f, Quaternion BOut ) {

	   // calculate coefficients
	   float invf = 1 - f;

	   // interpolation
	   BOut.x = invf * a.x + f * b.x;
	   BOut.y = invf * a.y + f * b.y;
	   BOut.z = invf * a.z + f * b.z;
	   BOut.w = invf * a.w + f * b.w;

	   BOut.nor();
	}

	/**
	 * Reads only the upper-left 3×3 part; q0 is the scalar part, set as w. With a non-negative
	 * trace w comes from it directly; otherwise the largest diagonal element picks which component
	 * takes the square root, keeping s away from zero so 0.5/s stays bounded. Identity: tr=3, s=2,
	 * q0=1, s=0.25, every difference is 0, giving (0,0,0,1).
	 */
	public static void QuaternionFromMatrix( Quaternion q, Matrix4 matrix ) {

		float tr;
		double s, q0, q1, q2, q3;
		float[] m = matrix.val;
		tr = m[0] + m[5] + m[10]; // the trace of the matrix
		if (tr >= 0) {
			s = Math.sqrt(tr + 1);
			q0 = s * 0.5f;
			s = 0.5f / s;
			q1 = (m[6] - m[9]) * s;
			q2 = (m[8] - m[2]) * s;
			q3 = (m[1] - m[4]) * s;
		} else {
			if (m[0] > m[5] && m[0] > m[10]) {
				s = Math.sqrt(m[0] + 1.0 - m[5] - m[10]);
				q1 = s * 0.5f;
				s = 0.5f / s;
				q3 = (m[8] + m[2]) * s;
				q0 = (m[6] - m[9]) * s;
				q2 = (m[1] + m[4]) * s;
			} else if (m[5] > m[10]) {
				s = Math.sqrt(m[5] + 1.0 - m[0] - m[10]);
				q2 = s * 0.5f;
				s = 0.5f / s;
				q1 = (m[1] + m[4]) * s;
				q3 = (m[6] + m[9]) * s;
				q0 = (m[8] - m[2]) * s;
			} else {
				s = Math.sqrt(m[10] + 1.0 - m[0] - m[5]);
				q3 = s * 0.5f;
				s = 0.5f / s;
				q1 = (m[8] + m[2]) * s;
				q2 = (m[6] + m[9]) * s;
				q0 = (m[1] - m[4]) * s;
			}

		}
		q.set((float) q1, (float) q2, (float) q3, (float) q0);
	}

	/**
	 * The cross product and dot give (axis·sinθ, cosθ) up to scale; normalizing, adding 1 to w and
	 * normalizing again halves the angle, as a rotation quaternion needs. Example u=(1,0,0),
	 * v=(0,1,0): (0,0,1,0) becomes (0,0,1,1)/√2, a 90° turn about z. The first nor cancels the
	 * input lengths.
	 */
	public static void QuaternionFromTwoDirs( Quaternion q, Vector3 u, Vector3 v ) {

		q.x = u.y*v.z-u.z*v.y;
		q.y = u.z*v.x-u.x*v.z;
		q.z = u.x*v.y-u.y*v.x;
		q.w = u.dot( v );
		q.nor();
		q.w += 1;
		q.nor();
	}

	/**
	 * Expects unit u and v, so cross and dot already form (axis·sinθ, cosθ) and a single
	 * normalization after w+1 suffices.
	 */
	public static void QuaternionFromTwoDirsNormalized( Quaternion q, Vector3 u, Vector3 v ) {

		float dot = u.dot(v);
		q.x = u.y*v.z-u.z*v.y;
		q.y = u.z*v.x-u.x*v.z;
		q.z = u.x*v.y-u.y*v.x;
		q.w = dot + 1;
		q.nor();
	}

	// -------------------------------------------------------------------
	//
	// Spherical interpolation along the shortest arc.
	//
	// q1 quaternion to interpolate from
	// q2 quaternion to interpolate to
	// s interpolant, values outside 0..1 give q1 or q2
	//
	// -------------------------------------------------------------------

	public static void QuaternionSlerp( Quaternion q1, Quaternion q2, float s, Quaternion BOut ) {


			// Interpolants outside 0..1 snap to an endpoint, and identical inputs return q2 at
			// once.
			if (s <= 0) {
				BOut.set (q1);
				return;
			} else if (s >= 1) {
				BOut.set (q2);
				return;
			} else if (q1.x == q2.x && q1.y == q2.y && q1.z == q2.z && q1.w == q2.w) {
				BOut.set(q2);
				return;
			}
			float x2 = q2.x, y2 = q2.y, z2 = q2.z, w2 = q2.w;
			float cos_half_theta = q1.x * x2 + q1.y * y2 + q1.z * z2 + q1.w * w2;

			// q and -q are the same rotation, so negating q2 on a negative dot keeps the path on
			// the shorter arc.
			if (cos_half_theta < 0) {
				x2 = -x2;
				y2 = -y2;
				z2 = -z2;
				w2 = -w2;
				cos_half_theta = -cos_half_theta;
			}

			float s1, s2;
			// Near cosθ = 1 the sine is tiny and would be divided by, so linear weights are used;
			// the result is normalized below either way.
			if (1f - cos_half_theta > 1E-06f) {
				float sqr = 1 - cos_half_theta * cos_half_theta;
				// sqrt holds 1/sinθ, and sqr*sqrt equals sinθ, so atan2 recovers the angle from
				// both sine and cosine.
				float sqrt = 1 / (float) Math.sqrt(sqr);
				float omega = (float) Math.atan2(sqr * sqrt, cos_half_theta);
				s1 = MathUtils.sin((1 - s) * omega) * sqrt;
				s2 = MathUtils.sin(s * omega) * sqrt;

			} else {
				s1 = 1 - s;
				s2 = s;
			}
			BOut.x = s1 * q1.x + s2 * x2;
			BOut.y = s1 * q1.y + s2 * y2;
			BOut.z = s1 * q1.z + s2 * z2;
			BOut.w = s1 * q1.w + s2 * w2;
			BOut.nor();
	}

	// -------------------------------------------------------------------
	//
	// Aligns q2 to q1, then interpolates spherically.
	//
	// q1 quaternion to interpolate from
	// q2 quaternion to interpolate to
	// s interpolant
	//
	// -------------------------------------------------------------------

	public static void QuaternionSlerpHL2( Quaternion q1, Quaternion q2, float s, Quaternion BOut ) {
	
		QuaternionAlign( q1, q2, BOut );
		// Unlike QuaternionSlerp, the no-align version neither clamps s nor normalizes the result.
		QuaternionSlerpNoAlign( q1, BOut, s, BOut );
	}

	//-----------------------------------------------------------------------
	public static void QuaternionSlerpNoAlign( Quaternion q1, Quaternion q2, float t, Quaternion BOut ) {
				  
		// cosine of the angle between q1 and q2
		float y2 = q2.y, w2 = q2.w;
		// Classic weights sin((1-t)θ)/sinθ and sin(tθ)/sinθ with no sign flip; the output stays
		// unit length only for unit inputs.
		float cosTheta = q1.x * q2.x + q1.y * y2 + q1.z * q2.z + q1.w * w2;

		if( ( cosTheta + 1 ) > 1.0E-06f ) {
			float alpha, beta;
			if( (1 - cosTheta) > 1.0E-06f ) {
				float theta = (float) Math.acos( cosTheta );
				float sinTheta = (float) Math.sin( theta );
				alpha = (float) Math.sin ( (1 - t) * theta ) / sinTheta;
				beta = (float) Math.sin ( t * theta ) / sinTheta;
			} else {
				alpha = (1 - t);
				beta = t;
			}
			BOut.x = alpha * q1.x + beta * q2.x;
			BOut.y = alpha * q1.y + beta * q2.y;
			BOut.z = alpha * q1.z + beta * q2.z;
			BOut.w = alpha * q1.w + beta * q2.w;
		} else {
			// opposite quaternions - cannot interpolate directly,
			// go through a perpendicular one instead
			BOut.x = -y2;
			// The components (-y, x, -w, z) have zero dot product with q2: -xy + yx - zw + wz = 0.
			BOut.y = q2.x;
			BOut.z = -w2;
			BOut.w = q2.z;
			// q1 is blended with that perpendicular quaternion by weights sin((1-t)·π/2) and
			// sin(t·π/2).
			float alpha = (float) Math.sin( (1 - t) * (Math.PI / 2) );
			float beta  = (float) Math.sin( t * (Math.PI / 2) );
			BOut.x = alpha * q1.x + beta * BOut.x;
			BOut.y = alpha * q1.y + beta * BOut.y;
			BOut.z = alpha * q1.z + beta * BOut.z;
			BOut.w = alpha * q1.w + beta * BOut.w;
		}
	}
	
	// -------------------------------------------------------------------
	//
	// Linear interpolation
	//
	// v1 vector to interpolate from
	// v2 vector to interpolate to
	// s interpolant
	//
	// -------------------------------------------------------------------

	public static void Vector3Lerp( Vector3 v1, Vector3 v2, float s ) {

		// Changes v1 in place. Example v1=(0,0,0), v2=(10,0,0), s=0.25 gives (2.5,0,0).
		if (s <= 0) {
			return;
		} else if (s >= 1) {
			v1.set(v2);
			return;
		}
		v1.x = (v2.x - v1.x) * s + v1.x;
		v1.y = (v2.y - v1.y) * s + v1.y;
		v1.z = (v2.z - v1.z) * s + v1.z;
	   
	}
	// -------------------------------------------------------------------
	//
	// Spherical interpolation
	//
	// v1 vector to interpolate from
	// v2 vector to interpolate to
	// s interpolant
	//
	// -------------------------------------------------------------------

	public static void Vector3Slerp( Vector3 v1, Vector3 v2, float s ) {


		// Lengths and v2's components are saved because both vectors are normalized in place; v2
		// is restored afterwards and v1's direction is scaled by the blended length, so lengths 2
		// and 4 at s=0.5 give 3.
		float l1 = v1.len(), l2 = v2.len();
		float x2 = v2.x, y2 = v2.y, z2 = v2.z;
		v1.nor();
		v2.nor();
		
		Vector3SlerpNormalized( v1, v2, s );

		v2.x = x2; v2.y = y2; v2.z = z2;
		// The length blend is not clamped: s=2 with lengths 2 and 4 gives 6 while the direction
		// has snapped to v2.
		v1.scl(l1 * (1 - s) + l2 * s);
	}
	// -------------------------------------------------------------------
	//
	// Spherical interpolation; takes unit vectors
	//
	// v1 unit vector to interpolate from
	// v2 unit vector to interpolate to
	// s interpolant
	//
	// -------------------------------------------------------------------

	public static void Vector3SlerpNormalized( Vector3 v1, Vector3 v2, float s ) {

		if (s <= 0) {
			return;
		} else if (s >= 1) {
			v1.set(v2);
			return;
		}
		// Expects unit vectors so that dot is cosθ; near parallel, linear weights avoid dividing
		// by a near-zero sine.
		float dot = v1.dot(v2);
		float alpha, beta;
		if(1 - dot > 1.0E-06) {
			float theta = (float) Math.acos(dot);
			float sinTheta = (float) Math.sin(theta);
			alpha = (float) Math.sin((1 - s) * theta) / sinTheta;
			beta = (float) Math.sin(s * theta) / sinTheta;
		} else  { // nearly parallel, interpolate linearly
			alpha = 1 - s;
			beta = s;
		}
		v1.x = alpha * v1.x + beta * v2.x;
		v1.y = alpha * v1.y + beta * v2.y;
		v1.z = alpha * v1.z + beta * v2.z;
	}

	/**
	 * Signed angle in degrees from the facing direction to the line from char to dst. The dot
	 * product is clamped into acos's domain against rounding, and the sign of the 2D cross product
	 * picks the side. Example: facing (0,1) at the origin with dst at (1,0) gives dot 0, angle 90,
	 * cross 1, result +90. A zero-length vector stays zero, which also yields 90.
	 */
	public static float angleToDst( float char_x, float char_y, float dir_x, float dir_y, float dst_x, float dst_y ) {

		float dstX = (dst_x - char_x);
		float dstY = (dst_y - char_y);
		float distOrig = (float) Math.sqrt((dstX * dstX) + (dstY * dstY));
		if (distOrig != 0) {
			dstX /= distOrig;
			dstY /= distOrig;
		}
		float dirPow = (float) Math.sqrt((dir_x * dir_x) + (dir_y * dir_y));
		if (dirPow != 0) {
			dir_x /= dirPow;
			dir_y /= dirPow;
		}
		float product = (dir_x * dstX) + (dir_y * dstY);
		if(product > 1.0f ) product = 1.0f;
		if(product < -1.0f ) product = -1.0f;
		float angle = 57.295776f * (float)Math.acos( product );
		float cross = (dstX * dir_y) - (dstY * dir_x);
		if(cross < 0) angle = -angle;
		return angle;
	}

	/**
	 * Example: a target straight above the center gives 180, minus 90 is 90, so π/2.
	 */
	public static double calcRadiansDiff( float x1, float y1, float x2, float y2 ) {
		
	   double diff_angle_rad = Math.toRadians((calcRotationAngleInDegrees(x1, y1, x2, y2) - 90.0) % 360.0);
	   
	   return diff_angle_rad;
	}

	/**
	 * atan2 takes the x difference first, so 0 points along +y. Negative results are wrapped into
	 * 0..360 and then 180 is added, so the return lies from 180 to below 540. Example: target to
	 * the right (dx=1, dy=0) gives 90, returned as 270.
	 */
	public static float calcRotationAngleInDegrees( float centerX, float centerY, float targetX, float targetY ) {
		// angle of the direction from center to target in degrees, shifted by 180
		float thetaRadians = MathUtils.atan2(targetX - centerX, targetY - centerY);

		float fDeg = 57.295776f * thetaRadians;
		if( fDeg < 0 )
			fDeg += 360;
		return fDeg + 180;
	}
	
	public static float calcRotationAngleInRadians( float centerX, float centerY, float targetX, float targetY ) {
	
	   // 0.017453292 is π/180, turning degrees into radians; the 180..540 range carries over.
	   return calcRotationAngleInDegrees( centerX, centerY, targetX, targetY ) * 0.017453292f;
	} 

	// simple pulse: rises until 0.5, then falls
	public static float timePulse( float fTime ) {
		// The conditional rises with fTime up to 0.5 and falls as 1 - fTime after it; the clamp
		// returns 1 here since 0.5 is below its minimum of 1, so fTime=0.5 gives -0.5.
		return (( fTime > 0.5f ) ? 0.5f - (fTime - 0.5f) : fTime ) - MathUtils.clamp( 0.5f, 1f, 0.5f );
	}
	/**
	 * Example: average 4 over two samples plus a third sample 10 gives (10-4)/3+4 = 6. total
	 * counts the new sample, so it must be at least 1.
	 */
	public static float cumulativeAverage(float average, float new_sample, int total)
	{
	    return (new_sample - average) / total + average;
	}
	/**
	 * count is pre-incremented, so the first sample becomes the mean itself; after reset, get
	 * returns 0.
	 */
	public static class CumulativeAverage {
		private int count = 0;
		private float val = 0.0f;
	    public void addNew(float val) {
	        this.val = GameMath.cumulativeAverage(this.val, val, ++count);
	    }
	    
	    public void reset() {
	    	count = 0;
	        val = 0.0f;
	    }

	    public float get() {
	    	return val;
	    }

	    public int getInt() {
	    	// Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
	    	return Math.round(val);
	    }
	    
	    public double getX100() {
	    	return Helper.makeDoubleN100(val);
	    }
	}
	
	/**
	 * Java's % keeps the dividend's sign, so a negative remainder is shifted by b; for positive b
	 * the result lies in [0, b). Example: -1 and 3 give 2.
	 */
	public static float modulus(float a, float b) {
		float r = (a % b);
		return (r < 0) ? r + b : r;
	}

}
