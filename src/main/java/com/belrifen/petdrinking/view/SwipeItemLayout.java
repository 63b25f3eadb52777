/*
 * Lays out a content child inside the padding and an optional menu child just past the right edge.
 * It shows the menu by scrolling the whole group horizontally, with the offset clamped between 0
 * and the menu width. onInterceptTouchEvent decides whether a gesture is a horizontal drag and
 * takes it from the children. onTouchEvent then follows the finger and, on release, settles open
 * or closed by fling speed or by which half the offset is in. The touch fields are shared by both
 * methods, so one gesture's state spans both. Settling runs through the OverScroller, which
 * computeScroll advances one frame at a time.
 */
package com.belrifen.petdrinking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * List row with a hidden right-hand menu: child 0 is the content (full width), child 1 the menu
 * laid out to its right. Swiping left reveals the menu, swiping right or tapping the content hides
 * it again. Taps that are not swipes reach the children as usual.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Pixels a finger must travel before a move counts as a drag, scaled for the display.
     */
    private final int mTouchSlop;
    /**
     * Speed in pixels per second above which a release snaps by direction rather than by position.
     */
    private final int mMinFlingVelocity;
    private final OverScroller mScroller;
    /**
     * Obtained on the first event that reaches onTouchEvent and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * Last x seen in the gesture; each move scrolls by the gap between it and the new x.
     */
    private float mLastX;
    /**
     * True once the current gesture belongs to this row. Both touch methods read it; it is cleared
     * on an intercepted down and at release.
     */
    private boolean mDragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    private View getContentView() {
        return getChildAt(0);
    }

    /**
     * Menu width plus its horizontal margins, which is also the largest scroll offset. Without a
     * menu it is 0, and the clamp then keeps the row at 0.
     */
    private int getMenuWidth() {
        View menu = getChildCount() > 1 ? getChildAt(1) : null;
        if (menu == null) return 0;
        MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
        return menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        if (content == null) {
            // With no children the row takes only what the spec forces, such as an EXACTLY width,
            // and 0 otherwise.
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        // Only the content decides the row's size. The menu is measured afterwards, against the
        // height that results here.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int width = resolveSize(content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + clp.topMargin + clp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (getChildCount() > 1) {
            // The menu takes its own width and exactly the row's inner height.
            View menu = getChildAt(1);
            MarginLayoutParams mlp = (MarginLayoutParams) menu.getLayoutParams();
            int innerHeight = height - getPaddingTop() - getPaddingBottom() - mlp.topMargin - mlp.bottomMargin;
            // Measured against an UNSPECIFIED parent spec, so a fixed menu width is kept exactly
            // and a wrap width is not bounded by the row's width.
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    mlp.leftMargin + mlp.rightMargin, mlp.width);
            // Clamped at 0 so large padding and margins cannot give a negative EXACTLY height. For
            // example, a 60 px row with 4 px top and bottom padding and no menu margins gives the
            // menu 52 px.
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        if (content == null) return;
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int left = getPaddingLeft() + clp.leftMargin;
        int top = getPaddingTop() + clp.topMargin;
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            MarginLayoutParams mlp = (MarginLayoutParams) menu.getLayoutParams();
            // The menu starts just past the content area's right edge, so it is off screen at
            // scroll 0. With width 400, no right padding and no left margin, it sits at x 400 and
            // is fully shown at scroll = menu width.
            int menuLeft = getWidth() - getPaddingRight() + mlp.leftMargin;
            int menuTop = getPaddingTop() + mlp.topMargin;
            menu.layout(menuLeft, menuTop, menuLeft + menu.getMeasuredWidth(), menuTop + menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both the slop test and the first scroll step measure from this point.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A down during a settle animation stops the row where it is and claims the
                // gesture, so the finger catches the row mid-slide.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Only a mostly horizontal move past the slop is taken, so vertical scrolling
                // still reaches the list. With slop 16, dx 20 and dy 5 intercepts; dx 20 and dy 30
                // does not.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    // Restarting mLastX here stops the first scroll in onTouchEvent from jumping
                    // by the slop distance.
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // While open, a tap on the content only closes the menu.
                if (!mDragging && getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    // Returning true consumes the up, so the content's own click does not fire.
                    return true;
                }
                break;
        }
        if (mDragging) {
            // Once dragging, the parent and its ancestors are asked not to take the gesture back.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker gets every event that reaches this method, including a down that no child
        // took.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Returning true for the down keeps the rest of the gesture coming here when no
                // child handles the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when the row gets events directly without intercepting; only horizontal
                // distance is tested here.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving the finger left raises the scroll: scroll 50, last x 200, new x 180
                    // gives 70. The result is then clamped to 0..menu width.
                    int target = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), target)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second; a negative value means the finger moved
                // left.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                // Cleared after recycling so the next gesture obtains a new tracker.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A fast release to the left opens the menu and a fast release to the right closes
                // it.
                if (Math.abs(vx) > mMinFlingVelocity) {
                    smoothScrollTo(vx < 0 ? getMenuWidth() : 0);
                } else {
                    // A slow release settles at the nearer end. With a 120 px menu, scroll 70
                    // opens and scroll 50 closes.
                    smoothScrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
                }
                mDragging = false;
                return true;
        }
        return true;
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset to x over 250 ms, on the X axis only.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // Schedules a frame so computeScroll starts reading positions from the scroller.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw and keeps asking for frames until the scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row recycled by the list comes back closed.
        mScroller.abortAnimation();
        // The animation is aborted first; otherwise a later computeScroll would move the row away
        // from 0 again.
        scrollTo(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every child gets MarginLayoutParams, which onMeasure and onLayout cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Together with the generators above, this makes sure the MarginLayoutParams casts also
        // hold for children added in code.
        return p instanceof MarginLayoutParams;
    }
}
