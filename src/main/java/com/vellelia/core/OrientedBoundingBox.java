/*
 * Represents a box by a center, three half-extents and three direction axes, and answers
 * point-containment and box-overlap queries in that rotated frame. A box is built from a point,
 * from a libGDX BoundingBox, or from a position, size and Matrix3. The BoundingBox form can also
 * take an offset and a Matrix4 that supplies the axes. After that, Move, Rotate, Scale and
 * ExpandSelf change the box in place. Clear marks a box as empty with negative-infinity extents,
 * which IsCleared detects, while Zero and SetFromPoint leave a zero-size box; both overlap tests
 * read the other box's fields directly.
 */
package com.vellelia.core;

import com.badlogic.gdx.math.collision.BoundingBox;


import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Matrix3;
import com.vellelia.core.ThreadSafe.Vector3TS;

/**
 * Every instance allocates its own five vectors in the constructor, and every setter overwrites
 * them in place rather than producing a new box.
 */
public class OrientedBoundingBox {
    ////   Attributes
    Vector3TS center;
    /**
     * Half-sizes along axisX, axisY and axisZ: ContainsPoint compares distances from the center
     * against them directly, and GetVolume doubles them. Negative values mark a cleared box.
     */
    Vector3TS extents;
    /**
     * Direction of the box's local x side in world space. The containment and overlap math treats
     * the three axes as perpendicular unit vectors, so projections onto them are true distances
     * only when that holds.
     */
    Vector3TS axisX;
    Vector3TS axisY;
    Vector3TS axisZ;

    ////   Object interface
    public OrientedBoundingBox(Vector3 _pos, Vector3 _size, Matrix3 rot)
    {
        this.center = new Vector3TS();
        this.extents = new Vector3TS();
        this.axisX = new Vector3TS();
        this.axisY = new Vector3TS();
        this.axisZ = new Vector3TS();
        center.set(_pos);
        // _size is stored unchanged as half-extents, so a _size of (1,2,3) gives a box 2 by 4 by 6
        // wide; SetFromAABB halves its input instead.
        extents.set(_size);
        // Each axis is one column of the rotation, as SetFromAABB takes them from a matrix
        axisX.set(rot.val[Matrix3.M00], rot.val[Matrix3.M10], rot.val[Matrix3.M20]);
        axisY.set(rot.val[Matrix3.M01], rot.val[Matrix3.M11], rot.val[Matrix3.M21]);
        axisZ.set(rot.val[Matrix3.M02], rot.val[Matrix3.M12], rot.val[Matrix3.M22]);
    }

    /**
     * The five vectors are allocated before SetFromPoint runs, because every setter writes into
     * existing vectors and would throw on null fields.
     */
    public OrientedBoundingBox(Vector3 _point)
    {
        this.center = new Vector3TS();
        this.extents = new Vector3TS();
        this.axisX = new Vector3TS();
        this.axisY = new Vector3TS();
        this.axisZ = new Vector3TS();
        SetFromPoint(_point);
    }

    public OrientedBoundingBox(BoundingBox _aabb)
    {
        this.center = new Vector3TS();
        this.extents = new Vector3TS();
        this.axisX = new Vector3TS();
        this.axisY = new Vector3TS();
        this.axisZ = new Vector3TS();
        // With no offset and no matrix, the result covers the AABB exactly with identity axes.
        SetFromAABB(_aabb, null, null);
    }

    public OrientedBoundingBox(BoundingBox _aabb, Vector3 _offsetToChildren)
    {
        this.center = new Vector3TS();
        this.extents = new Vector3TS();
        this.axisX = new Vector3TS();
        this.axisY = new Vector3TS();
        this.axisZ = new Vector3TS();
        SetFromAABB(_aabb, _offsetToChildren, null);
    }

    /**
     * The matrix only supplies the axes; the box center is not moved by it, as SetFromAABB shows.
     */
    public OrientedBoundingBox(BoundingBox _aabb, Vector3 _offsetToChildren, Matrix4 _tfm)
    {
        this.center = new Vector3TS();
        this.extents = new Vector3TS();
        this.axisX = new Vector3TS();
        this.axisY = new Vector3TS();
        this.axisZ = new Vector3TS();
        SetFromAABB(_aabb, _offsetToChildren, _tfm);
    }

    public OrientedBoundingBox() {
        this.center = new Vector3TS();
        this.extents = new Vector3TS();
        this.axisX = new Vector3TS();
        this.axisY = new Vector3TS();
        this.axisZ = new Vector3TS();
        // Leaves a zero-size box at the origin, which IsCleared reports as not cleared because 0
        // is not below 0.
        Zero();
    }

    ////   Public utils - misc
    public void Clear()
    {
        center.set(0,0,0);
        // Negative-infinity extents make ContainsPoint false for every finite point, since any
        // absolute value exceeds them. GetVolume then returns negative infinity, and ExpandSelf by
        // a finite amount keeps the extents at negative infinity.
        extents.set(Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY,Float.NEGATIVE_INFINITY);
        axisX.set(1,0,0);
        axisY.set(0,1,0);
        axisZ.set(0,0,1);
    }

    public void ClearCenter()
    {
        // Only the position is reset; size and axes stay as they were.
        center.set(0,0,0);
    }

    public boolean ContainsPoint(Vector3 _point)
    {
        // The offset from the center is expressed in the box's own frame by dotting it with each
        // axis. Faces are inclusive: with extents (1,1,1) at the origin and identity axes, the
        // point (1,0,0) gives localX = 1, which is not greater than 1, so it counts as inside.
        float dx = _point.x - center.x;
        float dy = _point.y - center.y;
        float dz = _point.z - center.z;

        // Project the delta vector onto each axis of the OBB's coordinate system
        float localX = dx * axisX.x + dy * axisX.y + dz * axisX.z;
        float localY = dx * axisY.x + dy * axisY.y + dz * axisY.z;
        float localZ = dx * axisZ.x + dy * axisZ.y + dz * axisZ.z;

        // Check if the local coordinates fall within the half-extents
        return !(Math.abs(localX) > extents.x) && !(Math.abs(localY) > extents.y) && !(Math.abs(localZ) > extents.z);
    }

    public void ExpandSelf(float _units)
    {
        // Adds the same amount to each half-extent, so each side length grows by twice _units. A
        // negative amount shrinks the box and can push the extents below zero, which IsCleared
        // then reports.
        extents.add(_units);
    }

    public float GetVolume()
    {
        // Side lengths are twice the half-extents, so extents (1,2,3) give 2*4*6 = 48. A cleared
        // box yields negative infinity.
        float dx = extents.x * 2;
        float dy = extents.y * 2;
        float dz = extents.z * 2;
        return dx * dy * dz;
    }

    /**
     * This function returns true if the extents of the box are negative, as set by Clear()
     * */
    public boolean IsCleared()
    {
        // Only the x half-extent is tested, so a box whose x half-extent went below zero through
        // Scale or ExpandSelf also reads as cleared.
        return  extents.x < 0;
    }

    /**
     * Separating-axis test over 15 candidate axes: the three face axes of each box and the nine
     * cross products pairing one axis from each. It returns false at the first axis where the
     * projected center distance exceeds the sum of the two projected half-sizes, and true only
     * when none separates. Example: axis-aligned boxes with extents (1,1,1) and centers 0 and
     * (2.5,0,0) give aX_offset 2.5 > 1 + 1, so they are apart. At (1.5,0,0) the boxes overlap.
     */
    public boolean IsIntersectBox(OrientedBoundingBox _other)
    {
        // Compute difference between box centers
        float dx = _other.center.x - center.x;
        float dy = _other.center.y - center.y;
        float dz = _other.center.z - center.z;

        // Test separation axes for this box
        float aX_aX = axisX.dot(_other.axisX);
        float aX_aY = axisX.dot(_other.axisY);
        float aX_aZ = axisX.dot(_other.axisZ);
        // The center offset projected onto axisX is the other center's local x coordinate. It is
        // compared against this box's x half-extent plus the other box's extent as seen along
        // axisX.
        float aX_offset = axisX.dot(dx, dy, dz);
        if (Math.abs(aX_offset) > _other.extents.z * Math.abs(aX_aZ) + _other.extents.x * Math.abs(aX_aX) + _other.extents.y * Math.abs(aX_aY) + this.extents.x) {
            return false;
        }

        float aY_aX = axisY.dot(_other.axisX);
        float aY_aY = axisY.dot(_other.axisY);
        float aY_aZ = axisY.dot(_other.axisZ);
        float aY_offset = axisY.dot(dx, dy, dz);
        if (Math.abs(aY_offset) > _other.extents.z * Math.abs(aY_aZ) + _other.extents.x * Math.abs(aY_aX) + _other.extents.y * Math.abs(aY_aY) + this.extents.y) {
            return false;
        }

        float aZ_aX = axisZ.dot(_other.axisX);
        float aZ_aY = axisZ.dot(_other.axisY);
        float aZ_aZ = axisZ.dot(_other.axisZ);
        float aZ_offset = axisZ.dot(dx, dy, dz);
        if (Math.abs(aZ_offset) > _other.extents.z * Math.abs(aZ_aZ) + _other.extents.x * Math.abs(aZ_aX) + _other.extents.y * Math.abs(aZ_aY) + this.extents.z) {
            return false;
        }

        // Test separation axes for _other box
        if (Math.abs(_other.axisX.dot(dx,dy,dz)) > this.extents.x * Math.abs(aX_aX) + this.extents.y * Math.abs(aY_aX) + this.extents.z * Math.abs(aZ_aX) + _other.extents.x) {
            return false;
        }

        if (Math.abs(_other.axisY.dot(dx,dy,dz)) > this.extents.x * Math.abs(aX_aY) + this.extents.y * Math.abs(aY_aY) + this.extents.z * Math.abs(aZ_aY) + _other.extents.y) {
            return false;
        }

        if (Math.abs(_other.axisZ.dot(dx,dy,dz)) > this.extents.x * Math.abs(aX_aZ) + this.extents.y * Math.abs(aY_aZ) + this.extents.z * Math.abs(aZ_aZ) + _other.extents.z) {
            return false;
        }

        // Test axes from cross products
        if (Math.abs(aZ_offset * aY_aX - aY_offset * aZ_aX) > _other.extents.z * Math.abs(aX_aY) + _other.extents.y * Math.abs(aX_aZ) + this.extents.y * Math.abs(aZ_aX) + this.extents.z * Math.abs(aY_aX)) {
            return false;
        }

        if (Math.abs(aZ_offset * aY_aY - aY_offset * aZ_aY) > _other.extents.z * Math.abs(aX_aX) + _other.extents.x * Math.abs(aX_aZ) + this.extents.y * Math.abs(aZ_aY) + this.extents.z * Math.abs(aY_aY)) {
            return false;
        }

        if (Math.abs(aZ_offset * aY_aZ - aY_offset * aZ_aZ) > _other.extents.y * Math.abs(aX_aX) + _other.extents.x * Math.abs(aX_aY) + this.extents.y * Math.abs(aZ_aZ) + this.extents.z * Math.abs(aY_aZ)) {
            return false;
        }

        if (Math.abs(aX_offset * aZ_aX - aZ_offset * aX_aX) > _other.extents.z * Math.abs(aY_aY) + _other.extents.y * Math.abs(aY_aZ) + this.extents.x * Math.abs(aZ_aX) + this.extents.z * Math.abs(aX_aX)) {
            return false;
        }

        if (Math.abs(aX_offset * aZ_aY - aZ_offset * aX_aY) > _other.extents.z * Math.abs(aY_aX) + _other.extents.x * Math.abs(aY_aZ) + this.extents.x * Math.abs(aZ_aY) + this.extents.z * Math.abs(aX_aY)) {
            return false;
        }

        if (Math.abs(aX_offset * aZ_aZ - aZ_offset * aX_aZ) > _other.extents.y * Math.abs(aY_aX) + _other.extents.x * Math.abs(aY_aY) + this.extents.x * Math.abs(aZ_aZ) + this.extents.z * Math.abs(aX_aZ)) {
            return false;
        }

        if (Math.abs(aY_offset * aX_aX - aX_offset * aY_aX) > _other.extents.z * Math.abs(aZ_aY) + _other.extents.y * Math.abs(aZ_aZ) + this.extents.x * Math.abs(aY_aX) + this.extents.y * Math.abs(aX_aX)) {
            return false;
        }

        if (Math.abs(aY_offset * aX_aY - aX_offset * aY_aY) > _other.extents.z * Math.abs(aZ_aX) + _other.extents.x * Math.abs(aZ_aZ) + this.extents.x * Math.abs(aY_aY) + this.extents.y * Math.abs(aX_aY)) {
            return false;
        }

        if (Math.abs(aY_offset * aX_aZ - aX_offset * aY_aZ) > _other.extents.y * Math.abs(aZ_aX) + _other.extents.x * Math.abs(aZ_aY) + this.extents.x * Math.abs(aY_aZ) + this.extents.y * Math.abs(aX_aZ)) {
            return false;
        }

        // No separation axis found, boxes are intersecting
        return true;
    }

    /**
     * Runs the same 15-axis separating test as IsIntersectBox, computing products in double. It
     * also records whether any axis of this box is nearly parallel to any axis of _obb2, and if so
     * it skips all nine cross-product tests, whose axes would then be near zero length. The six
     * face tests run in every case.
     */
    public boolean IsIntersectBox2( OrientedBoundingBox _obb2 ) {
        // Two axes count as nearly parallel when the absolute cosine between them is above 1 -
        // 1e-6.
        final float epsilon = (float) 1e-6;
        // axes of both boxes
        float ax = axisX.x;
        float ay = axisX.y;
        float az = axisX.z;
        float bx = axisY.x;
        float by = axisY.y;
        float bz = axisY.z;
        float cx = axisZ.x;
        float cy = axisZ.y;
        float cz = axisZ.z;
        float ox = _obb2.axisX.x;
        float oy = _obb2.axisX.y;
        float oz = _obb2.axisX.z;
        float px = _obb2.axisY.x;
        float py = _obb2.axisY.y;
        float pz = _obb2.axisY.z;
        float qx = _obb2.axisZ.x;
        float qy = _obb2.axisZ.y;
        float qz = _obb2.axisZ.z;

        float ea = extents.x;
        float eb = extents.y;
        float ec = extents.z;
        float eo = _obb2.extents.x;
        float ep = _obb2.extents.y;
        float eq = _obb2.extents.z;

        float dx = _obb2.center.x - center.x;
        float dy = _obb2.center.y - center.y;
        float dz = _obb2.center.z - center.z;
        // The first three blocks set this flag and between them compare all nine axis pairs, so it
        // is complete before the cross tests read it.
        boolean areThereParallelAxes;

        // Separation axis: This box a
        areThereParallelAxes = false;
        // The signed dots such as dotAO are kept for the cross tests below, while their absolute
        // values build the radii.
        double dotAO = Vector3.dot( ax, ay, az, ox, oy, oz );
        double absDotAO = Math.abs( dotAO );
        if ( absDotAO > 1 - epsilon ) areThereParallelAxes = true;
        double dotAP = Vector3.dot( ax, ay, az, px, py, pz );
        double absDotAP = Math.abs( dotAP );
        if ( absDotAP > 1 - epsilon ) areThereParallelAxes = true;
        double dotAQ = Vector3.dot( ax, ay, az, qx, qy, qz );
        double absDotAQ = Math.abs( dotAQ );
        if ( absDotAQ > 1 - epsilon ) areThereParallelAxes = true;
        double dotAD = Vector3.dot( ax, ay, az, dx, dy, dz );
        double absDotAD = Math.abs( dotAD );
        if ( absDotAD > ea + ( eo * absDotAO + ep * absDotAP + eq * absDotAQ ) ) {
            return false;
        }

        // Separation axis: This box b
        double dotBO = Vector3.dot( bx, by, bz, ox, oy, oz );
        double absDotBO = Math.abs( dotBO );
        if ( absDotBO > 1 - epsilon ) areThereParallelAxes = true;
        double dotBP = Vector3.dot( bx, by, bz, px, py, pz );
        double absDotBP = Math.abs( dotBP );
        if ( absDotBP > 1 - epsilon ) areThereParallelAxes = true;
        double dotBQ = Vector3.dot( bx, by, bz, qx, qy, qz );
        double absDotBQ = Math.abs( dotBQ );
        if ( absDotBQ > 1 - epsilon ) areThereParallelAxes = true;
        double dotBD = Vector3.dot( bx, by, bz, dx, dy, dz );
        double absDotBD = Math.abs( dotBD );
        if ( absDotBD > eb + ( eo * absDotBO + ep * absDotBP + eq * absDotBQ ) ) {
            return false;
        }

        // Separation axis: This box c
        double dotCO = Vector3.dot( cx, cy, cz, ox, oy, oz );
        double absDotCO = Math.abs( dotCO );
        if ( absDotCO > 1 - epsilon ) areThereParallelAxes = true;
        double dotCP = Vector3.dot( cx, cy, cz, px, py, pz );
        double absDotCP = Math.abs( dotCP );
        if ( absDotCP > 1 - epsilon ) areThereParallelAxes = true;
        double dotCQ = Vector3.dot( cx, cy, cz, qx, qy, qz );
        double absDotCQ = Math.abs( dotCQ );
        if ( absDotCQ > 1 - epsilon ) areThereParallelAxes = true;
        double dotCD = Vector3.dot( cx, cy, cz, dx, dy, dz );
        double absDotCD = Math.abs( dotCD );
        if ( absDotCD > ec + ( eo * absDotCO + ep * absDotCP + eq * absDotCQ ) ) {
            return false;
        }

        // Separation axis: Other box o
        double absDotOD = Math.abs( Vector3.dot( ox, oy, oz, dx, dy, dz ) );
        if ( absDotOD > ea * absDotAO + eb * absDotBO + ec * absDotCO + eo ) {
            return false;
        }

        // Separation axis: Other box p
        double absDotPD = Math.abs( Vector3.dot( px, py, pz, dx, dy, dz ) );
        if ( absDotPD > ea * absDotAP + eb * absDotBP + ec * absDotCP + ep ) {
            return false;
        }

        // Separation axis: Other box q
        double absDotQD = Math.abs( Vector3.dot( qx, qy, qz, dx, dy, dz ) );
        if ( absDotQD > ea * absDotAQ + eb * absDotBQ + ec * absDotCQ + eq ) {
            return false;
        }

        // Example: two boxes with identical axes give |dotAO| = 1, which sets the flag, so only
        // the six face tests decide the result.
        if ( !areThereParallelAxes ) {
            // Separation axis: This box a x other box o
            if ( Math.abs( dotCD * dotBO - dotBD * dotCO ) >
                    eq * absDotAP + ep * absDotAQ + ( eb * absDotCO + ec * absDotBO ) ) {
                return false;
            }

            // Separation axis: This box a x other box p
            if ( Math.abs( dotCD * dotBP - dotBD * dotCP ) >
                    eq * absDotAO + eo * absDotAQ + ( eb * absDotCP + ec * absDotBP ) ) {
                return false;
            }

            // Separation axis: This box a x other box q
            if ( Math.abs( dotCD * dotBQ - dotBD * dotCQ ) >
                    ep * absDotAO + eo * absDotAP + ( eb * absDotCQ + ec * absDotBQ ) ) {
                return false;
            }

            // Separation axis: This box b x other box o
            if ( Math.abs( dotAD * dotCO - dotCD * dotAO ) >
                    eq * absDotBP + ep * absDotBQ + ( ea * absDotCO + ec * absDotAO ) ) {
                return false;
            }

            // Separation axis: This box b x other box p
            if ( Math.abs( dotAD * dotCP - dotCD * dotAP ) >
                    eq * absDotBO + eo * absDotBQ + ( ea * absDotCP + ec * absDotAP ) ) {
                return false;
            }

            // Separation axis: This box b x other box q
            if ( Math.abs( dotAD * dotCQ - dotCD * dotAQ ) >
                    ep * absDotBO + eo * absDotBP + ( ea * absDotCQ + ec * absDotAQ ) ) {
                return false;
            }

            // Separation axis: This box c x other box o
            if ( Math.abs( dotBD * dotAO - dotAD * dotBO ) >
                    eq * absDotCP + ep * absDotCQ + ( ea * absDotBO + eb * absDotAO ) ) {
                return false;
            }

            // Separation axis: This box c x other box p
            if ( Math.abs( dotBD * dotAP - dotAD * dotBP ) >
                    eq * absDotCO + eo * absDotCQ + ( ea * absDotBP + eb * absDotAP ) ) {
                return false;
            }

            // Separation axis: This box c x other box q
            if ( Math.abs( dotBD * dotAQ - dotAD * dotBQ ) >
                    ep * absDotCO + eo * absDotCP + ( ea * absDotBQ + eb * absDotAQ ) ) {
                return false;
            }
        }

        // There are no separation axis, the OBBs are intersecting
        return true;
    }

    /**
     * Shifts only the center; axes and extents are unchanged.
     */
    public void Move(Vector3 _amount)
    {
        center.add(_amount);
    }

    /**
     * Reads only the upper-left 3x3 of _tfm and turns it into a quaternion (x, y, z, w); the
     * translation column is never read. The branch picks the largest of the trace and the three
     * diagonal terms, which keeps the square-root argument positive and s away from zero before
     * 0.5f / s.
     */
    public void Rotate(Matrix4 _tfm)
    {
        // Convert the rotation part of the matrix to a quaternion
        float m00 = _tfm.val[Matrix4.M00];
        float m11 = _tfm.val[Matrix4.M11];
        float m22 = _tfm.val[Matrix4.M22];
        float trace = m00 + m11 + m22;
        float x, y, z, w;

        if (trace >= 0) {
            // With the identity matrix, trace is 3, s = 2, w = 1, inv4 = 0.25 and x = y = z = 0,
            // the identity quaternion.
            float s = (float) Math.sqrt(trace + 1.0f);
            w = s * 0.5f;
            float inv4 = 0.5f / s;
            x = (_tfm.val[Matrix4.M21] - _tfm.val[Matrix4.M12]) * inv4;
            y = (_tfm.val[Matrix4.M02] - _tfm.val[Matrix4.M20]) * inv4;
            z = (_tfm.val[Matrix4.M10] - _tfm.val[Matrix4.M01]) * inv4;
        } else if (m00 > m11 && m00 > m22) {
            // A half-turn about x, with diagonal (1,-1,-1), has trace -1 and lands here. Then s =
            // sqrt(4) = 2, x = 1, and y, z and w are 0.
            float s = (float) Math.sqrt(m00 + 1.0 - m11 - m22);
            float inv4 = 0.5f / s;
            y = (_tfm.val[Matrix4.M10] + _tfm.val[Matrix4.M01]) * inv4;
            z = (_tfm.val[Matrix4.M02] + _tfm.val[Matrix4.M20]) * inv4;
            w = (_tfm.val[Matrix4.M21] - _tfm.val[Matrix4.M12]) * inv4;
            x = s * 0.5f;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(m11 + 1.0 - m00 - m22);
            y = s * 0.5f;
            float inv4 = 0.5f / s;
            x = (_tfm.val[Matrix4.M10] + _tfm.val[Matrix4.M01]) * inv4;
            z = (_tfm.val[Matrix4.M21] + _tfm.val[Matrix4.M12]) * inv4;
            w = (_tfm.val[Matrix4.M02] - _tfm.val[Matrix4.M20]) * inv4;
        } else {
            float s = (float) Math.sqrt(m22 + 1.0 - m00 - m11);
            z = s * 0.5f;
            float inv4 = 0.5f / s;
            x = (_tfm.val[Matrix4.M02] + _tfm.val[Matrix4.M20]) * inv4;
            y = (_tfm.val[Matrix4.M21] + _tfm.val[Matrix4.M12]) * inv4;
            w = (_tfm.val[Matrix4.M10] - _tfm.val[Matrix4.M01]) * inv4;
        }

        // Apply rotation using the quaternion values
        center.mulByQuat(x, y, z, w);
        axisX.mulByQuat(x, y, z, w);
        axisY.mulByQuat(x, y, z, w);
        axisZ.mulByQuat(x, y, z, w);
    }

    public void Scale(float _scale)
    {
        // Scales the half-extents only; center and axes stay put. A negative factor makes extents
        // negative, which IsCleared reads as cleared when it reaches x.
        extents.scl(_scale);
    }
    public void Scale(Vector3 _scale)
    {
        extents.scl(_scale);
    }
    public void Scale(float _x, float _y, float _z)
    {
        extents.scl(_x, _y, _z);
    }

    public void SetFromAABB(BoundingBox _aabb, Vector3 _offsetToChildren, Matrix4 _tfm)
    {
        // Center and half-size come from the AABB first; the optional offset then shifts only the
        // center.
        center.set(_aabb.getCenterX(), _aabb.getCenterY(), _aabb.getCenterZ());
        _aabb.getDimensions(extents);
        extents.scl(0.5f);
        if( _offsetToChildren != null )
        {
            center.add(_offsetToChildren);
        }
        // Axes are reset to identity before the matrix step because the products below read the
        // current axis components.
        axisX.set(1, 0, 0);
        axisY.set(0, 1, 0);
        axisZ.set(0, 0, 1);
        if( _tfm != null )
        {
            // Matrix4 stores values column-major, so val[4] is row 0, column 1. These nine values
            // are the upper-left 3x3, and the translation entries are not used.
            float m00 = _tfm.val[0]; float m01 = _tfm.val[4]; float m02 = _tfm.val[8];
            float m10 = _tfm.val[1]; float m11 = _tfm.val[5]; float m12 = _tfm.val[9];
            float m20 = _tfm.val[2]; float m21 = _tfm.val[6]; float m22 = _tfm.val[10];

            // Apply the transformation matrix to the basis vectors
            axisX.set(axisX.x * m00 + axisX.y * m01 + axisX.z * m02, axisX.x * m10 + axisX.y * m11 + axisX.z * m12, axisX.x * m20 + axisX.y * m21 + axisX.z * m22);
            axisY.set(axisY.x * m00 + axisY.y * m01 + axisY.z * m02, axisY.x * m10 + axisY.y * m11 + axisY.z * m12, axisY.x * m20 + axisY.y * m21 + axisY.z * m22);
            axisZ.set(axisZ.x * m00 + axisZ.y * m01 + axisZ.z * m02, axisZ.x * m10 + axisZ.y * m11 + axisZ.z * m12, axisZ.x * m20 + axisZ.y * m21 + axisZ.z * m22);
        }
    }

    public void SetFromPoint(Vector3 _point)
    {
        center.set(_point);
        // Zero extents make ContainsPoint true only for points whose projections onto all three
        // axes are exactly zero.
        extents.set(0,0,0);
        axisX.set(1,0,0);
        axisY.set(0,1,0);
        axisZ.set(0,0,1);
    }

    public void Zero()
    {
        center.set(0,0,0);
        extents.set(0,0,0);
        axisX.set(1,0,0);
        axisY.set(0,1,0);
        axisZ.set(0,0,1);
    }

    /**
     * Overwrites all five vectors with _other's values, so a cleared source also leaves this box
     * cleared.
     */
    public void set(OrientedBoundingBox _other)
    {
        center.set(_other.center);
        extents.set(_other.extents);
        axisX.set(_other.axisX);
        axisY.set(_other.axisY);
        axisZ.set(_other.axisZ);
    }
}
