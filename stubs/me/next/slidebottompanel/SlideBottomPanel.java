// Stand-in for the SlideBottomPanel library (me.next.slidebottompanel), which no registry serves:
// a panel that sits at the bottom of this layout with only its title showing and slides up over a
// background layout (sbp_background_layout) when displayed.
package me.next.slidebottompanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import me.next.slidebottomview.R;

public class SlideBottomPanel extends FrameLayout {
    private static final int DEFAULT_TITLE_HEIGHT_NO_DISPLAY = 60; // dp
    private static final int DEFAULT_PANEL_HEIGHT = 380; // dp
    private static final int DEFAULT_MOVE_DISTANCE_TRIGGER = 30; // dp
    private static final int DEFAULT_ANIMATION_DURATION = 250; // ms
    private static final int MAX_DARK_ALPHA = 150;

    /** Told when the panel opens, closes, or starts being dragged. */
    public interface SbpCallBack {
        void isopen();

        void isclose();

        void ismove();
    }

    private final float mPanelHeight;
    private final float mTitleHeight;
    private final float mMoveDistanceToTrigger;
    private final int mAnimationDuration;
    private final boolean mIsFade;
    private final boolean mBoundary;
    private final int mTouchSlop;

    private FrameLayout mBackgroundView;
    private final ColorDrawable mDark = new ColorDrawable(Color.BLACK);
    private ValueAnimator mAnimator;
    private float mOffset; // translationY of the panel children: 0 closed, negative when raised
    private boolean isPanelShowing;
    private SbpCallBack mCallBack;

    private float mDownY;
    private float mDownOffset;
    private boolean mDownOnPanel;
    private boolean isDragging;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomPanel, defStyleAttr, 0);
        int backgroundId = a.getResourceId(R.styleable.SlideBottomPanel_sbp_background_layout, -1);
        mPanelHeight = a.getDimension(R.styleable.SlideBottomPanel_sbp_panel_height, dp(DEFAULT_PANEL_HEIGHT));
        boolean hideTitle = a.getBoolean(R.styleable.SlideBottomPanel_sbp_hide_panel_title, false);
        mTitleHeight = hideTitle ? 0
                : a.getDimension(R.styleable.SlideBottomPanel_sbp_title_height_no_display, dp(DEFAULT_TITLE_HEIGHT_NO_DISPLAY));
        mMoveDistanceToTrigger = a.getDimension(R.styleable.SlideBottomPanel_sbp_move_distance_trigger, dp(DEFAULT_MOVE_DISTANCE_TRIGGER));
        mAnimationDuration = a.getInt(R.styleable.SlideBottomPanel_sbp_animation_duration, DEFAULT_ANIMATION_DURATION);
        mIsFade = a.getBoolean(R.styleable.SlideBottomPanel_sbp_fade, true);
        mBoundary = a.getBoolean(R.styleable.SlideBottomPanel_sbp_boundary, true);
        a.recycle();

        if (backgroundId != -1) {
            // The background fills the view except the strip the closed panel's title covers.
            mBackgroundView = new FrameLayout(context);
            mBackgroundView.addView(LayoutInflater.from(context).inflate(backgroundId, mBackgroundView, false));
            mBackgroundView.setPadding(0, 0, 0, (int) mTitleHeight);
            mDark.setAlpha(0);
            mBackgroundView.setForeground(mDark);
            addView(mBackgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isPanelShowing() {
        return isPanelShowing;
    }

    /** Raises the panel (again, if it is already up) and reports isopen(). */
    public void displayPanel() {
        isPanelShowing = true;
        animateTo(openOffset());
        if (mCallBack != null) {
            mCallBack.isopen();
        }
    }

    /** Lowers the panel back to its title and reports isclose(). */
    public void hide() {
        if (!isPanelShowing) {
            return;
        }
        isPanelShowing = false;
        animateTo(0);
        if (mCallBack != null) {
            mCallBack.isclose();
        }
    }

    public void setCallBackListener(SbpCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int closedTop = (int) (getHeight() - mTitleHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mBackgroundView) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                child.layout(0, closedTop, child.getMeasuredWidth(), closedTop + child.getMeasuredHeight());
                child.setTranslationY(mOffset);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                isDragging = false;
                // While the panel is up, the dimmed background takes no touches of its own.
                return isPanelShowing && !mDownOnPanel;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && mDownOnPanel && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                return isDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                isDragging = false;
                return mDownOnPanel || isPanelShowing;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && mDownOnPanel && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                if (isDragging) {
                    float top = mBoundary ? openOffset() : -(getHeight() - mTitleHeight);
                    setOffset(Math.max(top, Math.min(0, mDownOffset + ev.getY() - mDownY)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getY() - mDownY;
                if (isDragging) {
                    isDragging = false;
                    if (dy < -mMoveDistanceToTrigger) {
                        displayPanel();
                    } else if (dy > mMoveDistanceToTrigger) {
                        hide();
                    } else {
                        animateTo(isPanelShowing ? openOffset() : 0);
                    }
                } else if (isPanelShowing && !mDownOnPanel && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on the dimmed background closes the panel.
                    hide();
                }
                return true;
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mDownOnPanel = mDownY >= getHeight() - mTitleHeight + mOffset;
    }

    private void startDrag() {
        isDragging = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mCallBack != null) {
            mCallBack.ismove();
        }
    }

    private float openOffset() {
        return -(mPanelHeight - mTitleHeight);
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mBackgroundView) {
                child.setTranslationY(offset);
            }
        }
        if (mIsFade && mBackgroundView != null) {
            float open = Math.min(1f, offset / openOffset());
            mDark.setAlpha((int) (MAX_DARK_ALPHA * open));
        }
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
