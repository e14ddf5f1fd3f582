/*
 * Shows its children as full-width pages side by side and moves between them by scrolling the
 * whole group sideways. onInterceptTouchEvent takes a gesture from the children once it travels
 * past the touch slop. onTouchEvent then drags the scroll offset, and on release picks a target
 * page from fling speed or from the nearest page. snapToPage starts a Scroller animation, which
 * computeScroll plays back frame by frame. page is shared between layout and touch handling. It
 * keeps the current page in place when the size changes.
 */
package telnera.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages swiped sideways: each child fills the width, side by side. A sideways drag moves the pages
 * and settles on the nearest one (or the next one after a fling); the page number reached is sent
 * to the handler as the message's what.
 */
public class MURP_School_My_Collegel_Layout extends ViewGroup {

	/**
	 * Drives the settle animation; it only computes positions, and computeScroll applies them with
	 * scrollTo on each frame.
	 */
	private final Scroller scroller;
	/**
	 * touchSlop is the distance in pixels a move must exceed before it counts as a drag.
	 * flingVelocity is four times the platform minimum fling speed, in pixels per second, which
	 * matches computeCurrentVelocity(1000).
	 */
	private final int touchSlop, flingVelocity;
	private VelocityTracker velocityTracker;
	private Handler handler;
	/**
	 * Index of the page last settled on: onLayout scrolls back to it and snapToPage compares
	 * against it before notifying the handler.
	 */
	private int page;
	/**
	 * downX is where the gesture started, used for the slop test; lastX is the previous x, so each
	 * move scrolls by its own delta only.
	 */
	private float downX, lastX;
	private boolean dragging;

	public MURP_School_My_Collegel_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		flingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			// After a size change the old offset points at the wrong place, so scroll to page
			// times the new width to keep the same page on screen.
			scrollTo(page * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the pages take the gesture once it goes sideways; taps stay with the children
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			// A touch that lands while the pages are still settling is taken at once, so the user
			// can catch the animation mid-way.
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the settle at its current offset, so the drag continues from where the pages
			// are instead of jumping to the target.
			scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// Moving the finger left makes lastX minus x positive and raises the scroll offset.
			// The clamp keeps it between the first and last page; with no children max is negative
			// and the offset ends at 0.
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// A fast swipe right goes back a page and a fast swipe left goes forward; otherwise
			// the nearest page wins. For example, width 720 and scrollX 1000 gives (1000 + 360) /
			// 720 = 1, while scrollX 1100 gives 2. Math.max guards the division before the first
			// layout.
			int target = velocity > flingVelocity ? page - 1 : velocity < -flingVelocity ? page + 1
					: (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			snapToPage(target);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToPage(int target) {
		// Clamping lets the fling cases ask for page -1 or one past the last page. With no
		// children the range collapses and the target becomes 0.
		target = Math.max(0, Math.min(getChildCount() - 1, target));
		// Animates from the current offset to the target page over 300 ms, so a drop exactly on a
		// page boundary gives a zero-distance scroll.
		scroller.startScroll(getScrollX(), 0, target * getWidth() - getScrollX(), 0, 300);
		invalidate();
		// The handler only hears about real page changes; a snap back to the same page sends
		// nothing.
		if (target != page) {
			page = target;
			if (handler != null) {
				handler.sendEmptyMessage(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame while the Scroller still has distance left, which keeps
			// computeScroll being called until it finishes.
			postInvalidate();
		}
	}
}
