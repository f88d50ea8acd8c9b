/*
 * Provides a scrollable container whose content is painted into an offscreen cache bitmap through
 * callbacks that take mWndPtr, and that bitmap is drawn onto the view canvas. BSetScrollContent
 * sets the content extent and sizes the cache. Layout derives overscroll and overfling allowances
 * from the view size, and scrollTo clamps positions to the extent. dispatchTouchEvent starts a
 * drag on each axis that can scroll, follows the finger with half-speed resistance past the edges,
 * and on release either flings through the OverScroller or springs back. computeScroll advances
 * the scroller on each frame and reports the end of a fling through BOnScrollEvent.
 */
package com.zalretro.bstdlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

public class BViewScroll extends BViewGroup {
	/**
	 * smoothScrollBy animates only when more than this many milliseconds have passed since its
	 * previous call; otherwise it jumps straight to the target.
	 */
	static final int ANIMATED_SCROLL_GAP = 250;
    static final int INVALID_POINTER = -1;
    static final float MAX_SCROLL_FACTOR = 0.5f;
	/**
	 * Set on a down when either axis can scroll; cleared on up, cancel and BCancelScrollDrag.
	 */
	private boolean mIsBeingDragged = false;
	/**
	 * Finger position at drag start or after a pointer switch; each move computes the scroll as
	 * the start scroll plus total finger travel from here, not from the previous move.
	 */
	private float mDownMotionX, mDownMotionY;
	private int mDownScrollX, mDownScrollY;
	private long mLastScroll;
	private OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * True from a down until the first drag move beyond 5 pixels; it decides whether the gesture
	 * is still forwarded to children.
	 */
	private boolean mIsPenDown = false;
	/**
	 * Set only when a fling starts, so computeScroll sends the end event once the scroller stops
	 * after a fling.
	 */
	private boolean mIsScrolling = false;
	private boolean mSmoothScrollingEnabled = true;
	/**
	 * Half the view size on a scrollable axis, used as the overscroll limit for drags and for the
	 * fling call in ACTION_UP; the overfling fields (a quarter of the size) limit each
	 * computeScroll step.
	 */
	private int mOverscrollDistanceX = 0;
	private int mOverscrollDistanceY = 0;
	private int mOverflingDistanceX = 0;
	private int mOverflingDistanceY = 0;
    private int mActivePointerId = INVALID_POINTER;
	/**
	 * Content extent in pixels; the scroll range on each axis is this minus the view size, floored
	 * at 0.
	 */
	protected int mScrollMaxContentX = 0;
	protected int mScrollMaxContentY = 0;
	/**
	 * Offscreen copy of the content, at least view-sized, drawn at the origin of the scrolled
	 * canvas.
	 */
	public Bitmap mCacheBitmap = null;
	public Paint mCachePaint = null;
	public int mCacheWidth = 0;
	public int mCacheHeight = 0;

	public BViewScroll(Context context) {
		this(context, null, android.R.attr.scrollViewStyle);
	}

	public BViewScroll(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public BViewScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rebuilds the cache when the view size or content size no longer matches; only a newly
		// allocated bitmap is repainted here.
		if (buildCacheBitmap()) {
			drawCacheBitmap(null);
		}
		if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0) {
			// Example: a width of 400 gives 200 pixels of drag overscroll and 100 of overfling.
			this.mOverscrollDistanceX = ((r - l) / 2);
            this.mOverflingDistanceX = ((r - l) / 4);
		}
		else {
			this.mOverscrollDistanceX = 0;
            this.mOverflingDistanceX = 0;
		}
		if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0) {
			this.mOverscrollDistanceY = ((b - t) / 2);
            this.mOverflingDistanceY = ((b - t) / 4);
		}
		else {
			this.mOverscrollDistanceY = 0;
            this.mOverflingDistanceY = 0;
		}
        // Re-clamps the current position against the new view size.
        scrollTo(getScrollX(), getScrollY());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mWndPtr != 0) {
			/* undo the scroll offset so the background stays in place. */
			int nScrollX = getScrollX();
			int nScrollY = getScrollY();
			int nSaveCount = canvas.save();
			// The canvas arrives already shifted by the scroll offset; translating by +scroll
			// cancels that for the background only.
			canvas.translate(nScrollX, nScrollY);
			/* onDrawScrollBkgnd(): draw background rectangle. */
			BOnDrawScrollBkgnd(mWndPtr, canvas);
			canvas.restoreToCount(nSaveCount);
			// Lazily retries creation when an earlier allocation failed or the bitmap was
			// destroyed on detach.
			if (mCacheBitmap == null) {
				if (buildCacheBitmap()) {
					drawCacheBitmap(null);
				}
			}
			if (mCacheBitmap != null) {
				canvas.drawBitmap(mCacheBitmap, 0.0f, 0.0f, mCachePaint);
			}
		}
		// Called last, so whatever it draws lands over the cache bitmap.
		BDispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the bitmap pixels when detached; dispatchDraw recreates the bitmap if the view is
		// drawn again.
		destroyCacheBitmap();
	}


	/**
	 * Returns true only when a new bitmap was allocated; false when the window size is not yet
	 * positive, the existing bitmap already matches, or allocation throws. Example: vertical-only
	 * style, content 300x2000, window 480x800 gives a 480x2000 bitmap.
	 */
	public boolean buildCacheBitmap() {
		boolean ret = false;
		if (mWndWidth > 0 && mWndHeight > 0) {
			int nBmpWidth = mScrollMaxContentX;
			int nBmpHeight = mScrollMaxContentY;
			// With only the vertical flag among the scroll bits, the content width is ignored and
			// the bitmap is exactly as wide as the window.
			if ((mWndStyle & BViewUtil.BWS_SCROLL) == BViewUtil.BWS_VSCROLL) {
				nBmpWidth = mWndWidth;
			}
			if (nBmpWidth < mWndWidth) {
				nBmpWidth = mWndWidth;
			}
			if ((mWndStyle & BViewUtil.BWS_SCROLL) == BViewUtil.BWS_HSCROLL) {
				nBmpHeight = mWndHeight;
			}
			if (nBmpHeight < mWndHeight) {
				nBmpHeight = mWndHeight;
			}
			if (mCacheBitmap != null) {
				// A size change discards the old bitmap so a new one is allocated below.
				if (nBmpWidth != mCacheWidth || nBmpHeight != mCacheHeight) {
					mCacheBitmap.recycle();
					mCacheBitmap = null;
				}
			}
			if (mCacheBitmap == null) {
				Bitmap bmp;
				try {
					bmp = Bitmap.createBitmap(nBmpWidth, nBmpHeight, Bitmap.Config.ARGB_8888);
					DisplayMetrics dm = getResources().getDisplayMetrics();
					bmp.setDensity(dm.densityDpi);
				} catch (Exception e) {
					// On failure no bitmap remains and false is returned; dispatchDraw retries
					// later.
					return ret;
				}
				mCacheWidth = nBmpWidth;
				mCacheHeight = nBmpHeight;
				mCacheBitmap = bmp;
				if (mCachePaint == null) {
					mCachePaint = new Paint();
				}
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * A null rect repaints the whole bitmap; otherwise painting is clipped to the rect, given in
	 * the same shifted coordinates BInvalidate produces.
	 */
	public void drawCacheBitmap(Rect rect) {
		if (mCacheBitmap != null) {
			Canvas canvas = new Canvas(mCacheBitmap);
			int nSaveCount = canvas.save();
			if (rect != null) {
				canvas.clipRect(rect);
			}
			int nScrollX = getScrollX();
			int nScrollY = getScrollY();
			canvas.translate(nScrollX, nScrollY);
			if (mWndPtr != 0) {
				BOnDrawScroll(mWndPtr, canvas, mCacheBitmap);
			}
			canvas.restoreToCount(nSaveCount);
			// Detaches the temporary canvas from the bitmap once painting is done.
			canvas.setBitmap(null);
		}
	}

	public void destroyCacheBitmap() {
		if (mCacheBitmap != null) {
			mCacheBitmap.recycle();
			mCacheBitmap = null;
			// Zeroed sizes make the next buildCacheBitmap allocate afresh.
			mCacheWidth = 0;
			mCacheHeight = 0;
		}
		if (mCachePaint != null) {
			mCachePaint = null;
		}
	}

	public void BInvalidate(int left, int top, int right, int bottom) {
		// A zero-width rect is taken as a request to repaint everything.
		if (left == right) {
			drawCacheBitmap(null);
			super.invalidate();
		}
		else {
			int nScrollX = getScrollX();
			int nScrollY = getScrollY();
			// Shifts the view-relative rect by the scroll offset so the cache clip and the
			// invalidated area match the scrolled coordinates.
			left += nScrollX;
			right += nScrollX;
			top += nScrollY;
			bottom += nScrollY;
			drawCacheBitmap(new Rect(left, top, right, bottom));
			super.invalidate(left, top, right, bottom);
		}
	}

	@Override
	public void BSetWndPtr(int aWndPtr, int aWndStyle, int aWndID) {
		super.BSetWndPtr(aWndPtr, aWndStyle, aWndID);
		if (aWndPtr != 0) {
			// A scrollbar is shown only for an axis whose scroll flag is set and whose hide flag
			// is clear; a visible vertical bar may move to the left edge.
			setVerticalScrollBarEnabled((mWndStyle & BViewUtil.BWS_VSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_VSCROLL) == 0);
			setHorizontalScrollBarEnabled((mWndStyle & BViewUtil.BWS_HSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_HSCROLL) == 0);
			if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_VSCROLL) == 0) {
				if ((mWndStyle & BViewUtil.BWS_VSCROLL_LEFT) != 0) {
					setVerticalScrollbarPosition(SCROLLBAR_POSITION_LEFT);
				}
			}
		}
	}

	/**
	 * A negative argument leaves that axis unchanged; the cache is resized but neither repainted
	 * nor the scroll position re-clamped here.
	 */
	public void BSetScrollContent(int nContentX, int nContentY) {
		if (nContentX >= 0) {
			mScrollMaxContentX = nContentX;
		}
		if (nContentY >= 0) {
			mScrollMaxContentY = nContentY;
		}
		buildCacheBitmap();
	}

	public void BSetScrollPosition(int aScrollX, int aScrollY, boolean bSmooth) {
		if (bSmooth) {
			smoothScrollTo(aScrollX, aScrollY);
		} else {
			scrollTo(aScrollX, aScrollY);
		}
	}

	/**
	 * Ends a drag without spring-back or an end event; mIsPenDown is left as it is.
	 */
	public void BCancelScrollDrag() {
		if (mIsBeingDragged) {
			mActivePointerId = INVALID_POINTER;
			mIsBeingDragged = false;
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		float ret = 0.0f;
		if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_SCROLL_FADE) == 0) {
			int nFadingEdgeLen = getHorizontalFadingEdgeLength();
			int nScrollX = getScrollX();
			if (nScrollX < nFadingEdgeLen) {
				// Example: fade length 40 and scrollX 10 give a strength of 0.25; from 40 on it is
				// full.
				ret = (float) nScrollX / nFadingEdgeLen;
			} else {
				ret = 1.0f;
			}
		}
		return ret;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		float ret = 0.0f;
		if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_SCROLL_FADE) == 0) {
			int nFadingEdgeLen = getHorizontalFadingEdgeLength();
			int nWidth = getWidth();
			// Distance still scrollable to the right end. Example: content 1000, width 400,
			// scrollX 580 gives 20, so with a fade length of 40 the strength is 0.5.
			int nMax = (mScrollMaxContentX - getScrollX() - nWidth);
			if (nMax < nFadingEdgeLen) {
				ret = (float) nMax / nFadingEdgeLen;
			} else {
				ret = 1.0f;
			}
		}
		return ret;
	}

	@Override
	protected float getTopFadingEdgeStrength() {
		float ret = 0.0f;
		if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_SCROLL_FADE) == 0) {
			int nFadingEdgeLen = getVerticalFadingEdgeLength();
			int nScrollY = getScrollY();
			if (nScrollY < nFadingEdgeLen) {
				ret = (float) nScrollY / nFadingEdgeLen;
			} else {
				ret = 1.0f;
			}
		}
		return ret;
	}

	@Override
    protected float getBottomFadingEdgeStrength() {
		float ret = 0.0f;
        if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0 && (mWndStyle & BViewUtil.BWS_HIDE_SCROLL_FADE) == 0) {
            int nFadingEdgeLen = getVerticalFadingEdgeLength();
	    	int nHeight = getHeight();
	    	int nMax = (mScrollMaxContentY - getScrollY() - nHeight);
            if (nMax < nFadingEdgeLen) {
                ret = (float) nMax / nFadingEdgeLen;
            } else {
            	ret = 1.0f;
            }
        }
        return ret;
    }

	private void initScrollView() {
		mScroller = new OverScroller(getContext());
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// Lets this ViewGroup run its drawing callbacks, so dispatchDraw paints the background and
		// cache.
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// Density-scaled fling limits used to cap velocity and to ignore slow releases in
		// ACTION_UP.
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

    /**
     * Dragging engages on an axis only when its style flag is set and the content is wider than
     * the view.
     */
    private boolean canScrollX() {
    	return ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0 && mScrollMaxContentX > getWidth());
    }

    private boolean canScrollY() {
    	return ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0 && mScrollMaxContentY > getHeight());
    }
    
    /**
     * Largest in-range scroll offset; 0 when the content fits or the axis is not enabled.
     */
    private int getScrollRangeX() {
        int scrollRange = 0;
        if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0) {
        	scrollRange = Math.max(0, mScrollMaxContentX - getWidth());
        }
        return scrollRange;
    }

    private int getScrollRangeY() {
        int scrollRange = 0;
        if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0) {
        	scrollRange = Math.max(0, mScrollMaxContentY - getHeight());
        }
        return scrollRange;
    }

	public boolean isSmoothScrollingEnabled() {
		return mSmoothScrollingEnabled;
	}

	public void setSmoothScrollingEnabled(boolean smoothScrollingEnabled) {
		mSmoothScrollingEnabled = smoothScrollingEnabled;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (canScrollX()) {
				mIsBeingDragged = true;
				mIsScrolling = false;
				if (!mScroller.isFinished()) {
					// Touching stops any running fling or smooth scroll so the drag starts from
					// the current position.
					mScroller.abortAnimation();
				}
				mDownScrollX = getScrollX();
		        mDownMotionX = ev.getX();
				mActivePointerId = ev.getPointerId(0);
			}
			if (canScrollY()) {
				mIsBeingDragged = true;
				mIsScrolling = false;
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mDownScrollY = getScrollY();
		        mDownMotionY = ev.getY();
				mActivePointerId = ev.getPointerId(0);
			}
			if (mIsBeingDragged) {
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				}
				mVelocityTracker.addMovement(ev);
	    		if (mWndPtr != 0) {
	    			// The begin event is sent at touch-down, before any movement.
	    			BOnScrollEvent(mWndPtr, BViewUtil.BEVENT_SCROLL_BEGIN_SCROLLING, getScrollX(), getScrollY());
	    		}
			}
			// Set for every down, so the down itself is still passed to children through the super
			// call below.
			mIsPenDown = true;
			break;
		case MotionEvent.ACTION_MOVE: {
			if(mIsBeingDragged) {
				final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
				int dx = 0, dy = 0;
				int oldX = getScrollX();
				int oldY = getScrollY();
				int rangeX = 0, rangeY = 0;
				int overscrollDistanceX = 0, overscrollDistanceY = 0;
				int scrolledDeltaX = 0, scrolledDeltaY = 0;
				mVelocityTracker.addMovement(ev);
				if (canScrollX()) {
					final float x = ev.getX(activePointerIndex);
					rangeX = getScrollRangeX();
					overscrollDistanceX = mOverscrollDistanceX;
					final int deltaX = (int) (mDownMotionX - x);
		            dx = mDownScrollX + deltaX;
		            // Past an edge only half the excess is applied. Example: range 600, drag start
		            // 580, finger travel 60 gives 640, which becomes 600 + 20 = 620; -30 becomes
		            // -15.
		            if (dx < 0) {
		            	dx = dx / 2;
		            }
		            else if (dx > rangeX) {
		            	dx = rangeX + (dx - rangeX) / 2;
		            }
		            scrolledDeltaX = dx - oldX;
				}
				if (canScrollY()) {
					final float y = ev.getY(activePointerIndex);
					rangeY = getScrollRangeY();
					overscrollDistanceY = mOverscrollDistanceY;
					final int deltaY = (int) (mDownMotionY - y);
		            dy = mDownScrollY + deltaY;
		            if (dy < 0) {
		            	dy = dy / 2;
		            }
		            else if (dy > rangeY) {
		            	dy = rangeY + (dy - rangeY) / 2;
		            }
		            scrolledDeltaY = dy - oldY;
				}
				// Movements of at most 5 pixels while the pen is still down go to children as
				// ordinary moves.
				if (mIsPenDown && Math.abs(scrolledDeltaX) <= 5 && Math.abs(scrolledDeltaY) <= 5) {
					return super.dispatchTouchEvent(ev);
				}
				else {
					// overScrollBy limits the step to the overscroll distance and calls
					// onOverScrolled; when it reports clamping, the velocity is cleared so the
					// release does not fling.
					if (overScrollBy(scrolledDeltaX, scrolledDeltaY, oldX, oldY, rangeX, rangeY, overscrollDistanceX, overscrollDistanceY, true)) {
			            mVelocityTracker.clear();
			        }
					onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
					if (mIsPenDown) {
						mIsPenDown = false;
						// The first real drag move is turned into a cancel for children so they
						// drop any pressed state; later moves are consumed and not forwarded.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						return super.dispatchTouchEvent(ev);
					} else {
						return true;
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				final VelocityTracker velocityTracker = mVelocityTracker;
	            // Velocity in pixels per second, capped at the maximum fling velocity.
	            velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int oldX = getScrollX();
				int oldY = getScrollY();
				int velocityX = 0;
				int velocityY = 0;
				int rangeX = 0;
				int rangeY = 0;
				int overscrollDistanceX = 0;
				int overscrollDistanceY = 0;
				if (canScrollX()) {
					rangeX = getScrollRangeX();
					overscrollDistanceX = mOverscrollDistanceX;
					velocityX = (int) velocityTracker.getXVelocity(mActivePointerId);
					// Releases at or below the minimum fling velocity count as no fling on that
					// axis.
					if (Math.abs(velocityX) <= mMinimumVelocity) {
						velocityX = 0;
					}
				}
				if (canScrollY()) {
					rangeY = getScrollRangeY();
					overscrollDistanceY = mOverscrollDistanceY;
					velocityY = (int) velocityTracker.getYVelocity(mActivePointerId);
					if (Math.abs(velocityY) <= mMinimumVelocity) {
						velocityY = 0;
					}
				}
				if (velocityX == 0 && velocityY == 0) {
	                // springBack returns true when the position lies outside the range;
	                // computeScroll then animates it back.
	                if (mScroller.springBack(oldX, oldY, 0, rangeX, 0, rangeY)) {
	                    invalidate();
	                }
					if (mWndPtr != 0) {
						/* report scroll event (UP). */
						BOnScrollEvent(mWndPtr, BViewUtil.BEVENT_SCROLL_END_SCROLLING, getScrollX(), getScrollY());
					}
				} else {
					// Velocity is negated because moving the finger left raises the scroll offset;
					// the fling may overshoot by the overscroll distance.
					mIsScrolling = true;
					/* start the fling. */
					mScroller.fling(
						oldX, oldY, 
						-velocityX, -velocityY, 
						0, rangeX,
						0, rangeY,
						overscrollDistanceX, overscrollDistanceY
					);
					invalidate();
				}
				/* abort dragging. */
				mActivePointerId = INVALID_POINTER;
				mIsBeingDragged = false;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			// When the drag had already cancelled the children, the up is consumed and not
			// forwarded.
			if (mIsPenDown) {
				mIsPenDown = false;
			} else {
				bRet = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mIsBeingDragged && ev.getPointerId(ev.getActionIndex()) == mActivePointerId) {
				/* the active pointer went up: drag on with another one from where the view is. */
				final int newPointerIndex = (ev.getActionIndex() == 0) ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
				mDownMotionX = ev.getX(newPointerIndex);
				mDownMotionY = ev.getY(newPointerIndex);
				mDownScrollX = getScrollX();
				mDownScrollY = getScrollY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				int oldX = getScrollX();
				int oldY = getScrollY();
	            if (mScroller.springBack(oldX, oldY, 0, getScrollRangeX(), 0, getScrollRangeY())) {
	                invalidate();
	            }
				/* abort dragging. */
				mActivePointerId = INVALID_POINTER;
				mIsBeingDragged = false;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			// Same forwarding rule as for an up: children that already got a cancel do not see
			// this event.
			if (mIsPenDown) {
				mIsPenDown = false;
			} else {
				bRet = true;
			}
			break;
		}
		if (!bRet) {
			bRet = super.dispatchTouchEvent(ev);
		}
		return bRet;
	}

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Calls the superclass directly so this class's clamping in scrollTo is bypassed and
        // overscrolled offsets are kept.
        super.scrollTo(scrollX, scrollY);

        // A fling that hits an edge is switched into a spring-back toward the range.
        if (!mScroller.isFinished() && (clampedX || clampedY)) {
            mScroller.springBack(scrollX, scrollY, 0, getScrollRangeX(), 0, getScrollRangeY());
        }
        awakenScrollBars();
	}

	public final void smoothScrollBy(int dx, int dy) {
		long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
		if (duration > ANIMATED_SCROLL_GAP) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int deltaX = 0, deltaY = 0;
			if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0) {
                int range = getScrollRangeX();
	            // Example: scrollX 100, range 500, dx 600 gives min(700, 500) = 500, so deltaX is
	            // 400.
	            deltaX = Math.max(0, Math.min(scrollX + dx, range)) - scrollX;
			}
			if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0) {
                int range = getScrollRangeY();
	            deltaY = Math.max(0, Math.min(scrollY + dy, range)) - scrollY;
			}
			mScroller.startScroll(scrollX, scrollY, deltaX, deltaY);
			invalidate();
		} else {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			// Within the gap the move jumps; scrollBy goes through scrollTo, which clamps the
			// result.
			scrollBy(dx, dy);
		}
		// Recorded on both paths, so rapid repeated calls keep jumping.
		mLastScroll = AnimationUtils.currentAnimationTimeMillis();
	}

	public final void smoothScrollTo(int x, int y) {
		smoothScrollBy(x - getScrollX(), y - getScrollY());
	}

	@Override
	protected int computeVerticalScrollRange() {
		/* Returns: The total vertical range represented by the vertical scrollbar. */
		int count = getHeight();
		if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0) {
			int range = Math.max(0, (mScrollMaxContentY - count));
			final int scrollY = getScrollY();
			// While overscrolled the total grows by the overshoot so the thumb shrinks. Example:
			// content 2000, height 800, range 1200, scrollY 1300 gives 2100; scrollY -50 gives
			// 2050.
			count = mScrollMaxContentY;
			if (scrollY < 0) {
				count -= scrollY;
			} else if (scrollY > range) {
				count += (scrollY - range);
			}
		}
		return count;
	}

	@Override
	protected int computeVerticalScrollOffset() {
		/* Returns: The vertical offset of the vertical scrollbar's thumb. */
		return Math.max(0, super.computeVerticalScrollOffset());
	}

	@Override
	protected int computeHorizontalScrollRange() {
		/* Returns: The total horizontal range represented by the horizontal scrollbar. */
		int count = getWidth();
		if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0) {
			// Same as the vertical case: content width plus any overshoot past either end.
			int range = Math.max(0, (mScrollMaxContentX - count));
			final int scrollX = getScrollX();
			count = mScrollMaxContentX;
			if (scrollX < 0) {
				count -= scrollX;
			} else if (scrollX > range) {
				count += (scrollX - range);
			}
		}
		return count;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		/* Returns: The horizontal offset of the horizontal scrollbar's thumb. */
		return Math.max(0, super.computeHorizontalScrollOffset());
	}
	
    @Override
    public void computeScroll() {
        // Returns true while a fling, spring-back or smooth scroll is still running.
        if (mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                // A non-touch overScrollBy limits overshoot to the overfling distance and applies
                // the step through onOverScrolled.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, getScrollRangeX(), getScrollRangeY(),
                        mOverflingDistanceX, mOverflingDistanceY, false);
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }
            awakenScrollBars();
            // Schedules another frame so this method runs again until the scroller finishes.
            postInvalidate();
        } else {
			// Only a finished fling sends the end event; spring-back and smooth scrolls leave
			// mIsScrolling false.
			if (mIsScrolling) {
				mIsScrolling = false;
	    		if (mWndPtr != 0) {
	    			BOnScrollEvent(mWndPtr, BViewUtil.BEVENT_SCROLL_END_SCROLLING, getScrollX(), getScrollY());
	    		}
			}
        }
    }

	@Override
	public void scrollTo(int x, int y) {
		// we rely on the fact the View.scrollBy calls scrollTo.
		if ((mWndStyle & BViewUtil.BWS_HSCROLL) != 0) {
			x = clamp(x, getWidth(), mScrollMaxContentX);
		} else {
			x = 0;
		}
		if ((mWndStyle & BViewUtil.BWS_VSCROLL) != 0) {
			y = clamp(y, getHeight(), mScrollMaxContentY);
		} else {
			y = 0;
		}
		super.scrollTo(x, y);
	}
	
    /**
     * Returns a value in 0 to child minus my, and 0 when the content fits. Example: my 400, child
     * 1000: n 700 gives 600, n -20 gives 0, n 300 stays 300.
     */
    private int clamp(int n, int my, int child) {
        if (my >= child || n < 0) {
            /* my >= child is this case:
             *                    |--------------- me ---------------|
             *     |------ child ------|
             * or
             *     |--------------- me ---------------|
             *            |------ child ------|
             * or
             *     |--------------- me ---------------|
             *                                  |------ child ------|
             *
             * n < 0 is this case:
             *     |------ me ------|
             *                    |-------- child --------|
             *     |-- mScrollX --|
             */
            return 0;
        }
        if ((my + n) > child) {
            /* this case:
             *                    |------ me ------|
             *     |------ child ------|
             *     |-- mScrollX --|
             */
            return child - my;
        }
        return n;
    }
}
