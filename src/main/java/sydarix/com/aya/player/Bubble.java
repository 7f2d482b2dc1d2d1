/*
 * Draws the floating player's round button: a gradient rounded square, a white inner circle, a
 * faint arc for playback progress and three vertical lines that pulse like an equalizer. Two
 * animations drive it. setProgress animates the arc's sweep angle. startPlaying runs an endless
 * animator that moves fromValue between 0 and toValue, so the outer lines shorten while the middle
 * one grows. stopAnimating, clearAnimation and startPlaying act on the equalizer animator only.
 */
package sydarix.com.aya.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import sydarix.com.aya.Utilities;
import sydarix.com.aya.theme.Utils;

public class  Bubble extends View 
{
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	RectF rect = new RectF();
	float mSweepAngle;
	
	int width,height;
	int circleMargin;
	int[] colors = new int[]{Utils.getAccentColor(),Utils.getActionBarColor()};
	
	Shader shader;
	int corners;
	Context context;
	
	Paint eqPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float fromValue,toValue,margin;
	ValueAnimator valueAnimator;
	boolean negative;
    float density;
	public Bubble(Context ctx)
	{
		super(ctx);
		density = ctx.getResources().getDisplayMetrics().density;
		context = ctx;
		width = Utilities.dp(55);
		height = Utilities.dp(55);
		corners = Utilities.dp(28);
		circleMargin = Utilities.dp(15);
		
		shader = new LinearGradient( 0, 0, width, height, colors, null, Shader.TileMode.CLAMP );
		
		paint.setShader(shader);
		paint1.setColor(0xFFFFFFFF);
		
		eqPaint.setColor(Utils.getAccentColor());
		eqPaint.setStyle(Paint.Style.STROKE);
		eqPaint.setStrokeCap(Paint.Cap.ROUND);
		eqPaint.setStrokeWidth(dp(2.5f));	
		
		// toValue, 2dp, is the largest extra offset the equalizer lines reach.
		toValue = dp(2);
	}
	/**
	 * Scales by density as a float, so fractional sizes such as the 2.5dp stroke keep their
	 * fraction.
	 */
	private float dp(float value) 
	{
		return value * density ;
    }
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float centerX = ((float) width/2);
		// The view is square, so width serves for both centre coordinates.
		float centerY = ((float) width/2);
		// Inner circle radius is 28dp - 12dp = 16dp.
		float radius = corners - Utilities.dp(12);
		
		rect.top = 0f;
		rect.bottom = height;
		rect.right = width;
		rect.left = 0f;
		margin = dp(23);
		canvas.drawRoundRect(rect, corners, corners, paint);
		canvas.drawCircle(centerX, centerY, radius, paint1);
		drawOutlineArc(canvas);

		// Outer lines lose fromValue at both ends while the middle one gains it. At fromValue 0,
		// each outer line spans 9dp and the middle 4dp. At 2dp, the outer span 55 - 46 - 4 = 5dp
		// and the middle 2 * (2 + 2) = 8dp.
		canvas.drawLine(margin, margin+fromValue, margin, height-margin-fromValue,eqPaint);
		canvas.drawLine(width/2, (height/2) - toValue-fromValue, width/2, (height/2) + toValue+fromValue ,eqPaint);
		canvas.drawLine(width-margin, margin+fromValue, width-margin, height-margin-fromValue,eqPaint);
	}
	/**
	 * Draws the progress arc inside the measured square, inset by half the 3dp stroke so the
	 * stroke stays in bounds; it starts at -9 degrees and sweeps mSweepAngle.
	 */
	private void drawOutlineArc(Canvas canvas)
	{
		int strokeWidth = Utilities.dp(3);

		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int circleBounds = Math.min(measuredWidth,measuredHeight);

		float pad = (float) (strokeWidth / 2.0);
		float xpad = pad ;
		float ypad = pad ;

		RectF outerOval = new RectF(xpad, ypad, circleBounds - xpad, circleBounds - ypad);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(80);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);

		canvas.drawArc(outerOval, -9, mSweepAngle, false, mPaint);
	}
	/**
	 * Converts a percentage to degrees (25 becomes 90) and animates the arc there from its current
	 * angle in 200ms. This local animator shadows the field, so stopAnimating and clearAnimation
	 * do not touch it. The call also starts or resumes the equalizer.
	 */
	public void setProgress(int value)
	{
		int progress = value;
		
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(mSweepAngle, progress * 360 / 100f);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.setDuration(200);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) 
			{
				mSweepAngle = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		valueAnimator.start();
		startPlaying();
	}
	/**
	 * Pauses the equalizer where it is; startPlaying resumes it.
	 */
	public void stopAnimating()
	{
		if(valueAnimator !=null)
		{
			valueAnimator.pause();
		}
	}
	@Override
	public void clearAnimation()
	{
		if(valueAnimator !=null)
		{
			valueAnimator.cancel();
		}
		valueAnimator = null;
	}
	public void startPlaying()
	{

		// A paused animator is resumed and a running one left alone; only otherwise is a new one
		// built.
		if(valueAnimator !=null)
		{
			if(valueAnimator.isPaused())
			{
				valueAnimator.resume();
				return;
			}
			if(valueAnimator.isRunning())
			{
				return;
			}
		}
		// Heads for 0 or toValue depending on negative, starting from wherever fromValue is now.
		valueAnimator = ValueAnimator.ofFloat(fromValue,negative ? 0:toValue);
		valueAnimator.setDuration(800);
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				fromValue = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation)
			{
				negative = !negative;
				valueAnimator.setFloatValues(fromValue,negative ? 0:toValue);
			}
		});
		valueAnimator.start();
	}
}
