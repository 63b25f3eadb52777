package com.belrifen.petdrinking.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * @Description： 旋 转 控 件
 */
public class RotateView extends ImageView {
    private int mHeight;
    private int mWidth;
    private float mRadius; // 控件的圆半径
    private float mCenterX; // 控件的圆心 x 坐标点
    private float mCenterY;  // 控件的圆心 y 坐标点
    private double touchStartAngle; // 初始移动角度
    private float angle;// 要转的角度
    private boolean didMove = false;  // 是否移动的标识
    private int pointX, pointY;  // 要获取的点的坐标
    private RotateViewCallBack mCallBack;  // 接口回调

    // 构 造 函 数
    public RotateView(Context context) {
        this(context, null);
    }

    // 构 造 函 数
    public RotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 构 造 函 数
    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 构 造 函 数
    public RotateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 方 法 回 调
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mWidth = width;
        mHeight = height;
        mRadius = Math.min(mWidth, mHeight) / 2.0f; // 取控件宽高最小值
        mCenterX = mWidth / 2.0f;
        mCenterY = mHeight / 2.0f;
    }

    public void setNeedPoint(int x, int y) {
        pointX = x;
        pointY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        double currentAngle;
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = getAngle(event.getX(), event.getY());
                didMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentAngle = getAngle(event.getX(), event.getY());
                // asin only tells above from below, not left from right, so on the left half the
                // delta is negated. Dragging down on the right gives a positive, clockwise step;
                // dragging down on the left gives a negative one.
                if(getQuadrant(event.getX(), event.getY()) == 1 || getQuadrant(event.getX(), event.getY()) == 4){
                    rotateButtons((float)(currentAngle -touchStartAngle));
                }else{
                    rotateButtons((float)(touchStartAngle -currentAngle));
                }
                // Each move adds only the change since the previous event, not since the touch
                // went down.
                touchStartAngle = currentAngle;
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the following ACTION_MOVE events.
        return true;
    }

    /**
     * 获取指定点像素值并提示
     */
    public void rotateViewToCenter() {
        // A pointX of 0 is treated as no point set.
        if(pointX == 0){
            return;
        }
        // The drawable must be a BitmapDrawable, and the point must lie inside the rotated bitmap
        // or getPixel throws.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap(); // 获取图片 Bitmap 对象
        Matrix matrix = new Matrix(); // 创建一个矩阵
        matrix.postRotate(angle, mCenterX, mCenterY); // 设置旋转角度
        // createBitmap moves the rotated bounds to the origin, so the point is shifted by the same
        // offset.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false); // 获取旋转后图像
        int pixel = bitmap.getPixel(pointX - Math.round(bounds.left), pointY - Math.round(bounds.top)); // 获取 pointX, pointY 处的像素值
        int r = Color.red(pixel); // 获取红色
        int g = Color.green(pixel); // 获取绿色
        int b = Color.blue(pixel); // 获取蓝色
        Toast.makeText(getContext(), "r=" + r + ",g=" + g + ",b=" + b, Toast.LENGTH_SHORT).show();
    }

    // 设 置 角 度
    private void rotateButtons(float delta) {
        // The fraction is kept, so slow drags of under one degree per event still add up. The
        // total is never wrapped into 0..360.
        angle += delta;
        invalidate();
    }

    /**
     * 获取手指与控件的角度
     */
    private double getPositionAngle(double xTouchInRadius, double yTouchInRadius) {
        // 获取触点到中心点的 x y 差值
        xTouchInRadius = xTouchInRadius - mCenterX;
        yTouchInRadius = yTouchInRadius - mCenterY;
        double angle = 0;
        // 求解点所在象限
        int positionQuadrant = getPositionQuadrant(xTouchInRadius, yTouchInRadius);
        switch (positionQuadrant) {
            // 第一象限
            case 1:
                angle = Math.asin(yTouchInRadius / Math.hypot(xTouchInRadius, yTouchInRadius)) * 180 / Math.PI;
                break;
            // 第二、三象限
            case 2:
            case 3:
                angle = 180 - (Math.asin(yTouchInRadius / Math.hypot(xTouchInRadius, yTouchInRadius)) * 180 / Math.PI);
                break;
            // 第四象限
            case 4:
                angle = 360 + Math.asin(yTouchInRadius / Math.hypot(xTouchInRadius, yTouchInRadius)) * 180 / Math.PI;
                break;
        }
        return angle;
    }

    private float getAngle(float x, float y) {
        x = x - mCenterX;
        y = y - mCenterY;
        // The result lies in -90..90 with screen y pointing down, so a point above the center is
        // negative. A touch exactly at the center gives 0/0, which is NaN.
        return  (float)(Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    private int getQuadrant(float x, float y) {
        int tempx = (int) (x - mCenterX);
        int tempy = (int) (y - mCenterY);
        // Screen y grows downward, so quadrant 1 is upper right and 4 lower right. The int cast
        // counts any offset within one pixel of an axis as non-negative.
        if (tempx >= 0) {
            return tempy >= 0 ? 4 : 1;
        } else {
            return tempy >= 0 ? 3 : 2;
        }
    }

    // 动 画 绘 制
    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("abc", "angle: " + angle);
        canvas.rotate(angle, mCenterX, mCenterY);  // 动画
        // A callback must be set before the first draw. It receives the accumulated angle on every
        // redraw.
        mCallBack.settextNumber(angle);
        super.onDraw(canvas);
    }

    /**
     * 设置监听器
     */
    public void setCallBackListener(RotateViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    // 接 口 回 调
    public interface RotateViewCallBack {
        void settextNumber(float angle);
    }

    /**
     * 求解触点所在的象限
     */
    private static int getPositionQuadrant(double xTouchInRadius, double yTouchInRadius) {
        if (xTouchInRadius >= 0) {
            // 第一或第四象限
            return yTouchInRadius >= 0 ? 4 : 1;
        } else {
            // 第二或第三象限
            return yTouchInRadius >= 0 ? 3 : 2;
        }
    }

}
