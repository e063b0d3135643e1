/*
 * Horizontal pager that lays its children side by side, each one full width, and scrolls between
 * them. Measuring forces every child to the group's width, layout puts child i at x = i * width,
 * and the scroll offset picks the visible page. A drag moves the offset directly. On release,
 * snapToScreen starts a Scroller animation that computeScroll applies frame by frame, and it
 * updates mCurScreen and notifies the listener. onInterceptTouchEvent decides whether a gesture
 * goes to a child or to the pager.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页的选车控件：每个子控件占满一页，滑动后停在某一页并通知OnViewChangeListener。
 */
public class CustomGroupViewCar extends ViewGroup {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** 超过这个速度（像素/秒）的滑动直接翻到相邻页 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Set from startPage and afterwards changed only by snapToScreen, which is also the only place
	 * the listener is called.
	 */
	private int mCurScreen;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	/** 子控件在页内的竖直对齐方式 */
	private int mGravity;
	private OnViewChangeListener mOnViewChangeListener;

	public CustomGroupViewCar(Context context, AttributeSet attrs, int gravity, int startPage) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGravity = gravity;
		mCurScreen = startPage;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Children are forced to exactly the group width so pages line up with multiples of width
		// in onLayout and snapToScreen.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
		// 尺寸确定后停在当前页（翻页动画进行中时由computeScroll继续滚动）
		if (mScroller.isFinished()) {
			// Example: width 800 and page 2 scroll to x = 1600, so the first frame already shows
			// page 2. This is skipped while a snap animation runs, so the animation is not cut
			// short.
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childHeight = child.getMeasuredHeight();
			int top;
			// Only the vertical gravity bits are used, and any value other than BOTTOM or
			// CENTER_VERTICAL gives top 0. Example: height 480 and a 300 px child give top 180 for
			// BOTTOM and 90 for CENTER_VERTICAL.
			switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.BOTTOM:
				top = height - childHeight;
				break;
			case Gravity.CENTER_VERTICAL:
				top = (height - childHeight) / 2;
				break;
			default:
				top = 0;
				break;
			}
			child.layout(i * width, top, (i + 1) * width, top + childHeight);
		}
	}

	/**
	 * 滚动到指定页；页改变时通知监听器。
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps the index into the page range: -1 becomes 0 and a too-large index becomes the
		// last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration in milliseconds equals the distance in pixels, so an 800 px snap takes
			// 800 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
			invalidate();
		}
		// The listener fires as soon as the target is chosen, before the animation ends. It does
		// not fire when the target is already the current page.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	/**
	 * 松手后停到离得最近的一页
	 */
	private void snapToDestination() {
		int width = getWidth();
		// Adding half a width rounds to the nearest page. With width 800, scrollX 1250 gives (1250
		// + 400) / 800 = 2, and scrollX 1150 gives 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		// postInvalidate schedules another draw, so this runs again every frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向拖动超过阈值时由本控件处理，否则交给子控件（车图片可点击）
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch during an unfinished snap is taken by the pager at once, so the user grabs
			// the moving page instead of tapping a child.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the animation where it is, so the drag continues from the current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is positive when the finger moves left, which raises scrollX and moves toward
			// later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不拖出第一页和最后一页
			int maxScroll = (getChildCount() - 1) * getWidth();
			int scrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(scrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, the same unit as SNAP_VELOCITY. A fast swipe right
			// goes back one page and a fast swipe left goes forward one. At the first or last page
			// a fling falls through to the nearest-page rule.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to the pager.
		return true;
	}
}
