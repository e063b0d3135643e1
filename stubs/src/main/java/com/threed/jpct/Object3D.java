// Stand-in for jPCT (the 3D engine and renderer), which no registry serves. It draws nothing;
// an object here keeps its transforms, parents, visibility and collision settings, answers its
// centre and axes from them, and runs a sphere-based collision check.
package com.threed.jpct;

import java.util.ArrayList;

/**
 * A placed object. A point p of the mesh lands in world space at R * (scale * p) + translation +
 * origin, and then passes the same way through each parent. R is a 3x3 rotation matrix
 * (row-major, applied to column vectors); rotations are applied after the existing ones.
 */
public class Object3D {
	public static final int COLLISION_CHECK_NONE = 0;
	public static final int COLLISION_CHECK_OTHERS = 1;

	private final Mesh mMesh;
	private final float[] mRotation = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
	private final SimpleVector mTranslation = new SimpleVector();
	private final SimpleVector mOrigin = new SimpleVector();
	private float mScale = 1f;
	private final ArrayList<Object3D> mParents = new ArrayList<Object3D>();
	private final ArrayList<CollisionListener> mListeners = new ArrayList<CollisionListener>();
	private boolean mVisible = true;
	private int mCollisionMode = COLLISION_CHECK_NONE;

	/** The World this object was last added to; cleared when it is removed. */
	World world;

	Object3D(Mesh mesh) {
		mMesh = mesh;
	}

	/**
	 * An empty object, e.g. a root that other objects take as their parent.
	 */
	public static Object3D createDummyObj() {
		return new Object3D(new Mesh(0, 0, new float[6]));
	}

	/**
	 * A copy sharing the mesh, with the same transforms and settings, but without parents,
	 * collision listeners or world.
	 */
	public Object3D cloneObject() {
		Object3D o = new Object3D(mMesh);
		System.arraycopy(mRotation, 0, o.mRotation, 0, 9);
		o.mTranslation.set(mTranslation);
		o.mOrigin.set(mOrigin);
		o.mScale = mScale;
		o.mVisible = mVisible;
		o.mCollisionMode = mCollisionMode;
		return o;
	}

	public Mesh getMesh() {
		return mMesh;
	}

	// ---- translation and origin ----

	public SimpleVector getTranslation() {
		return new SimpleVector(mTranslation);
	}

	public void translate(float x, float y, float z) {
		mTranslation.set(mTranslation.x + x, mTranslation.y + y, mTranslation.z + z);
	}

	public void translate(SimpleVector v) {
		mTranslation.add(v);
	}

	public void clearTranslation() {
		mTranslation.set(0f, 0f, 0f);
	}

	public SimpleVector getOrigin() {
		return new SimpleVector(mOrigin);
	}

	public void setOrigin(SimpleVector origin) {
		mOrigin.set(origin);
	}

	// ---- rotation ----

	public void rotateY(float angle) {
		rotateAxis(new SimpleVector(0f, 1f, 0f), angle);
	}

	public void rotateZ(float angle) {
		rotateAxis(new SimpleVector(0f, 0f, 1f), angle);
	}

	/**
	 * Rotates by angle radians about the axis (any length but zero) given in world space.
	 */
	public void rotateAxis(SimpleVector axis, float angle) {
		SimpleVector k = axis.normalize();
		if (k.length() == 0f) {
			return;
		}
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		float t = 1f - c;
		float[] r = new float[] {
				t * k.x * k.x + c, t * k.x * k.y - s * k.z, t * k.x * k.z + s * k.y,
				t * k.x * k.y + s * k.z, t * k.y * k.y + c, t * k.y * k.z - s * k.x,
				t * k.x * k.z - s * k.y, t * k.y * k.z + s * k.x, t * k.z * k.z + c };
		float[] m = mRotation.clone();
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				mRotation[row * 3 + col] = r[row * 3] * m[col] + r[row * 3 + 1] * m[3 + col]
						+ r[row * 3 + 2] * m[6 + col];
			}
		}
	}

	public void clearRotation() {
		float[] identity = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		System.arraycopy(identity, 0, mRotation, 0, 9);
	}

	/**
	 * Replaces this object's rotation with the other object's.
	 */
	public void align(Object3D other) {
		System.arraycopy(other.mRotation, 0, mRotation, 0, 9);
	}

	/**
	 * Sets the rotation so that the object's z axis points along dir and its y axis along up.
	 */
	public void setOrientation(SimpleVector dir, SimpleVector up) {
		SimpleVector z = dir.normalize();
		SimpleVector x = up.calcCross(z).normalize();
		SimpleVector y = z.calcCross(x);
		float[] m = new float[] { x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z };
		System.arraycopy(m, 0, mRotation, 0, 9);
	}

	/** The object's x axis in world space, as a new unit vector. */
	public SimpleVector getXAxis() {
		return toWorldDirection(new SimpleVector(1f, 0f, 0f)).normalize();
	}

	/** The object's y axis in world space, as a new unit vector. */
	public SimpleVector getYAxis() {
		return toWorldDirection(new SimpleVector(0f, 1f, 0f)).normalize();
	}

	/** The object's z axis in world space, as a new unit vector. */
	public SimpleVector getZAxis() {
		return toWorldDirection(new SimpleVector(0f, 0f, 1f)).normalize();
	}

	// ---- scale ----

	public float getScale() {
		return mScale;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	/** Multiplies the current scale. */
	public void scale(float factor) {
		mScale *= factor;
	}

	// ---- parents ----

	public void addParent(Object3D parent) {
		if (!mParents.contains(parent)) {
			mParents.add(parent);
		}
	}

	public void removeParent(Object3D parent) {
		mParents.remove(parent);
	}

	/**
	 * The world position of the mesh's centre (the centre of its bounding box).
	 */
	public SimpleVector getTransformedCenter() {
		float[] b = mMesh.getBoundingBox();
		return toWorld(new SimpleVector((b[0] + b[1]) / 2f, (b[2] + b[3]) / 2f, (b[4] + b[5]) / 2f));
	}

	/** Moves the object-space point p into world space, in place, and returns it. */
	private SimpleVector toWorld(SimpleVector p) {
		p.scalarMul(mScale);
		rotate(p);
		p.add(mTranslation);
		p.add(mOrigin);
		for (int i = 0; i < mParents.size(); i++) {
			mParents.get(i).toWorld(p);
		}
		return p;
	}

	/** Turns the object-space direction d into world space, in place, and returns it. */
	private SimpleVector toWorldDirection(SimpleVector d) {
		rotate(d);
		for (int i = 0; i < mParents.size(); i++) {
			mParents.get(i).toWorldDirection(d);
		}
		return d;
	}

	private void rotate(SimpleVector v) {
		float[] m = mRotation;
		v.set(m[0] * v.x + m[1] * v.y + m[2] * v.z, m[3] * v.x + m[4] * v.y + m[5] * v.z,
				m[6] * v.x + m[7] * v.y + m[8] * v.z);
	}

	/** This object's scale times the scale of all its parents. */
	private float getWorldScale() {
		float scale = mScale;
		for (int i = 0; i < mParents.size(); i++) {
			scale *= mParents.get(i).getWorldScale();
		}
		return scale;
	}

	/** True when other is this object's parent, grandparent and so on. */
	private boolean hasAncestor(Object3D other) {
		for (int i = 0; i < mParents.size(); i++) {
			Object3D p = mParents.get(i);
			if (p == other || p.hasAncestor(other)) {
				return true;
			}
		}
		return false;
	}

	// ---- visibility, and the renderer's settings (kept nowhere, since nothing is drawn) ----

	public boolean getVisibility() {
		return mVisible;
	}

	public void setVisibility(boolean visible) {
		mVisible = visible;
	}

	/**
	 * These setters store nothing in this stub; in jPCT they set the texture, transparency,
	 * culling, billboarding, sort offset and lazy-transformation mode used when the object is
	 * drawn.
	 */
	public void setTexture(String name) {
	}

	public void setTransparency(int transparency) {
	}

	public void setCulling(boolean culling) {
	}

	public void setBillboarding(boolean billboarding) {
	}

	public void setSortOffset(float offset) {
	}

	public void enableLazyTransformations() {
	}

	public void disableLazyTransformations() {
	}

	// ---- collision ----

	public void setCollisionMode(int mode) {
		mCollisionMode = mode;
	}

	public void addCollisionListener(CollisionListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public void removeCollisionListener(CollisionListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * Moves a sphere of radius max(ellipsoid.x, ellipsoid.z) from this object's centre along step
	 * and tests it against every visible COLLISION_CHECK_OTHERS object of the same world (other
	 * than this object, its parents and its children); each of those is a sphere of its mesh's
	 * largest half-extent times its scale. Every object hit has its listeners called. Returns a new
	 * vector: equal to step when nothing is hit, otherwise step shortened to the first contact.
	 * recursionDepth is not used, since the step does not slide along what it hits.
	 */
	public SimpleVector checkForCollisionEllipsoid(SimpleVector step, SimpleVector ellipsoid,
			int recursionDepth) {
		SimpleVector result = new SimpleVector(step);
		float a = step.x * step.x + step.y * step.y + step.z * step.z;
		World w = world;
		if (w == null || a == 0f) {
			return result;
		}
		float radius = Math.max(ellipsoid.x, ellipsoid.z);
		SimpleVector start = getTransformedCenter();
		ArrayList<Object3D> hits = new ArrayList<Object3D>();
		float first = 1f;
		for (Object3D target : w.snapshot()) {
			if (target == this || !target.mVisible
					|| (target.mCollisionMode & COLLISION_CHECK_OTHERS) == 0
					|| hasAncestor(target) || target.hasAncestor(this)) {
				continue;
			}
			// Solves |d + t * step| = r for the first t in 0..1, d being start - target centre.
			SimpleVector d = start.calcSub(target.getTransformedCenter());
			float r = radius + target.getBoundingRadius();
			float b = d.x * step.x + d.y * step.y + d.z * step.z;
			float c = d.x * d.x + d.y * d.y + d.z * d.z - r * r;
			if (b >= 0f) {
				continue; // moving away from it (or past it)
			}
			float t;
			if (c <= 0f) {
				t = 0f; // already touching and moving closer
			} else {
				float disc = b * b - a * c;
				if (disc < 0f) {
					continue;
				}
				t = (-b - (float) Math.sqrt(disc)) / a;
				if (t > 1f) {
					continue;
				}
			}
			hits.add(target);
			first = Math.min(first, t);
		}
		if (hits.isEmpty()) {
			return result;
		}
		result.scalarMul(first);
		if (result.equals(step)) {
			result.scalarMul(0.99f);
		}
		for (Object3D target : hits) {
			target.fireCollision();
		}
		return result;
	}

	/** The largest half-extent of the mesh times the object's world scale. */
	private float getBoundingRadius() {
		float[] b = mMesh.getBoundingBox();
		float half = Math.max(b[1] - b[0], Math.max(b[3] - b[2], b[5] - b[4])) / 2f;
		return half * Math.abs(getWorldScale());
	}

	private void fireCollision() {
		CollisionListener[] listeners;
		synchronized (mListeners) {
			listeners = mListeners.toArray(new CollisionListener[mListeners.size()]);
		}
		for (CollisionListener l : listeners) {
			l.collision(new CollisionEvent(this));
		}
	}
}
