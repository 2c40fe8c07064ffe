/*
 * A loading spinner that draws a faint white ring and a 100-degree arc in the primary color on top
 * of it. The arc's start angle is driven by a linear animator that repeats forever. start() first
 * stops any running animator and then builds a new one, which makes one full turn every 1000 ms.
 * Each animation update sets startAngle and invalidates the view, so onDraw redraws the arc at its
 * new position. onMeasure picks the smaller side of the view, so the circle always fits.
 */
package com.dradavik.gamesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dradavik.gamesdk.tools.StringResources;

public class LVCircular extends View {

  private Paint paint;

  /**
   * Holds only the animator from the latest start(). stop() acts on this one, and every start()
   * replaces it.
   */
  private ValueAnimator animator;
  //view宽度和高度
  private float size = 0;
  /**
   * Set to 5 in onMeasure. The 8-pixel stroke is centered on a circle of radius size/2 - 5, so it
   * reaches to 1 pixel inside the view edge.
   */
  private float padding = 0;
  private int primaryColor;
  /**
   * In degrees, from 0 up to 360. Only the update listener in animate() writes it.
   */
  private float startAngle = 0;
  RectF arcRect = new RectF();
  public void start() {
    // Stopping first means repeated start() calls never leave an older infinite animator still
    // updating startAngle alongside the new one.
    stop();
    animate(0, 1, 1000);
  }
  public void stop() {
    if (animator != null) {
      clearAnimation();
      animator.setRepeatCount(0);
      animator.cancel();
      animator.end();
    }
  }

  public LVCircular(Context context) {
    this(context, null);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    //画背景圆
    paint.setColor(Color.argb(100,255,255,255));
    // s is both the center coordinate and the base radius. For example, size 100 gives center
    // (50,50) and, after padding, radius 45.
    float s = size / 2;
    canvas.drawCircle(s, s, s-padding, paint);
    //画缺少部分
    paint.setColor(primaryColor);
    // The arc's bounds are the same as the ring's, so the arc lies exactly on the background
    // circle.
    arcRect = new RectF(padding, padding, size- padding, size- padding);
    // With useCenter false and a STROKE paint, only the 100-degree curve is drawn, starting at
    // startAngle.
    canvas.drawArc(arcRect, startAngle, 100, false, paint);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Uses the smaller measured side. For example, a 300x200 view gets size 200, so drawing fills
    // the top-left 200x200 square.
    if(getMeasuredWidth() > getMeasuredHeight()) {
      size = getMeasuredHeight();
    }else {
      size = getMeasuredWidth();
    }
    padding = 5;
  }
  public LVCircular(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(primaryColor);
    paint.setStrokeWidth(8);
  }

  public LVCircular(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The color resource id is looked up by name at runtime, not taken from R.
    int primaryColorRes = StringResources.generateColor("caveman_primary");
    primaryColor = context.getResources().getColor(primaryColorRes);
    initPaint();
  }

  /**
   * Animates from val1 to val2 over time ms, and restarts linearly at each repeat. For example,
   * progress 0.25 gives startAngle 90, a quarter turn after each restart.
   */
  private ValueAnimator animate(float val1, float val2, long time) {
    animator = ValueAnimator.ofFloat(val1, val2);
    animator.setDuration(time);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        startAngle = 360 * progress;
        invalidate();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    });
    if (!animator.isRunning()) {
      animator.start();
    }
    return animator;
  }
}
