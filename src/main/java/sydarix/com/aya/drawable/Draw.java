/*
 * Builds the rounded-rect, rectangle and circle backgrounds the UI uses. The static factories put
 * ShapeDrawable layers into RippleDrawables, where a ripple tint shows on touch over an optional
 * content layer and is clipped by a mask layer. Other members tint Lottie animations and define
 * three hand-drawn Drawable subclasses. Each subclass keeps its color, corners and stroke settings
 * in fields, and it reads them only when draw runs. ShapeView is a FrameLayout with a label and an
 * embedded RadioButton. It fades its outline and fill against that button's progress, so each
 * redraw of the button must also redraw the view.
 */
package sydarix.com.aya.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.StateSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.RadioButton;
import sydarix.com.aya.theme.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

public class Draw {


	/**
	 * The same radius fills all eight slots, an x and a y radius for each of the four corners, so
	 * every corner is a circular arc. The radius is in raw pixels with no dp conversion, and no
	 * intrinsic size is set, so the drawable takes whatever bounds its host gives it.
	 */
	public static Drawable roundRectDrawable(int rad, int color) {
		float[] corners = {rad, rad, rad, rad, rad, rad, rad, rad};
		ShapeDrawable round = new ShapeDrawable(new RoundRectShape(corners, null, null));
		round.getPaint().setColor(color);

		return round;
	}

	/**
	 * Setting an intrinsic width and height to size lets wrap_content views measure the circle,
	 * and resize gives the oval the same starting size.
	 */
	public static ShapeDrawable circleDrawable(int size, int color) {
		OvalShape ovalShape = new OvalShape();
		ovalShape.resize(size, size);
		ShapeDrawable defaultDrawable = new ShapeDrawable(ovalShape);
		defaultDrawable.setIntrinsicWidth(size);
		defaultDrawable.setIntrinsicHeight(size);
		defaultDrawable.getPaint().setColor(color);
		return defaultDrawable;
	}

	/**
	 * The ripple has no content layer, so nothing shows at rest. The white rounded mask, with a
	 * 3dp radius, only clips the ripple to rounded corners.
	 */
	public static Drawable rectSelectorDrawable(Context context, int color) {

		Drawable rippleDrawable = Draw.roundRectDrawable(Utilities.dp(3), 0xFFFFFFFF);

		// Masking with 0xffffff keeps the caller's RGB and the OR replaces its alpha with 0x19.
		// For example, 0xFF2196F3 becomes 0x192196F3, a faint ripple whatever alpha was passed.
		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						StateSet.WILD_CARD
				},
				new int[]{
						0x19000000 | (color & 0xffffff)
				}
		);

		return new RippleDrawable(colorStateList, null, rippleDrawable);
	}

	/**
	 * Works like the 3dp version but takes the radius in dp through Utilities.dp. Here 16777215 is
	 * 0xFFFFFF and -1 is opaque white, so radius 3 gives the same drawable as the method above.
	 */
	public static Drawable rectSelectorDrawable(Context context, int color, int radius) {
		Drawable rippleDrawable = Draw.roundRectDrawable(Utilities.dp(radius), -1);
		ColorStateList colorStateList = new ColorStateList(new int[][]{StateSet.WILD_CARD}, new int[]{0x19000000 | (color & 16777215)});
		return new RippleDrawable(colorStateList, null, rippleDrawable);
	}

	/**
	 * The radii are raw pixels. Each one is written twice because RoundRectShape takes x and y
	 * radii per corner, in top-left, top-right, bottom-right, bottom-left order. The ripple color
	 * is read from Utils.getSelectorColor once, when this method runs.
	 */
	public static Drawable rectSelectorDrawable(int corTopLeft, int corTopRight, int corBottomRight, int corBottomLeft) {
		float[] corners = {corTopLeft, corTopLeft, corTopRight, corTopRight, corBottomRight, corBottomRight, corBottomLeft, corBottomLeft};
		ShapeDrawable round = new ShapeDrawable(new RoundRectShape(corners, null, null));

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						StateSet.WILD_CARD
				},
				new int[]{
						Utils.getSelectorColor()
				}
		);

		return new RippleDrawable(colorStateList, null, round);
	}

	/**
	 * Same rounded ripple mask, but the caller's color is used as given, alpha included.
	 */
	public static Drawable rectSelectorDrawable(int color, int corTopLeft, int corTopRight, int corBottomRight, int corBottomLeft) {
		float[] corners = {corTopLeft, corTopLeft, corTopRight, corTopRight, corBottomRight, corBottomRight, corBottomLeft, corBottomLeft};
		ShapeDrawable round = new ShapeDrawable(new RoundRectShape(corners, null, null));

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						StateSet.WILD_CARD
				},
				new int[]{
						color
				}
		);

		return new RippleDrawable(colorStateList, null, round);
	}

	/**
	 * The passed drawable becomes the content layer shown at rest, and the white rounded rect is
	 * the mask that clips the ripple; radius is raw pixels. An empty state spec matches every
	 * state, just as StateSet.WILD_CARD does, so the tint applies in all states.
	 */
	public static Drawable createSimpleSelectorDrawable(Drawable rippleDrawable, int radius, int color) {
		float[] corners = {radius, radius, radius, radius, radius, radius, radius, radius};
		ShapeDrawable round = new ShapeDrawable(new RoundRectShape(corners, null, null));
		round.getPaint().setColor(0xFFFFFFFF);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						color
				}
		);

		return new RippleDrawable(colorStateList, rippleDrawable, round);
	}

	/**
	 * Square variant: the rect mask is sized size by size, and the passed drawable is again the
	 * content layer.
	 */
	public static Drawable createSimpleSelectorDrawable(int size, Drawable rippleDrawable, int color) {
		RectShape rectShape = new RectShape();
		rectShape.resize(size, size);
		ShapeDrawable round = new ShapeDrawable((rectShape));
		round.getPaint().setColor(0xFFFFFFFF);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						color
				}
		);

		return new RippleDrawable(colorStateList, rippleDrawable, round);
	}

	/**
	 * Both layers share one OvalShape. The content layer is filled with defaultColor and stays
	 * visible at rest, while the white copy serves only as the ripple mask, so pressedColor is the
	 * ripple tint and not a fill.
	 */
	public static Drawable createSimpleSelectorCircleDrawable(int size, int defaultColor, int pressedColor) {
		OvalShape ovalShape = new OvalShape();
		ovalShape.resize(size, size);
		ShapeDrawable defaultDrawable = new ShapeDrawable(ovalShape);
		defaultDrawable.getPaint().setColor(defaultColor);
		ShapeDrawable pressedDrawable = new ShapeDrawable(ovalShape);
		pressedDrawable.getPaint().setColor(0xffffffff);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						pressedColor
				}
		);

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, defaultDrawable, pressedDrawable);
		return rippleDrawable;
	}

	/**
	 * Rectangular twin of createSimpleSelectorCircleDrawable: defaultColor fills the content, the
	 * white rect masks the ripple, and pressedColor tints it.
	 */
	public static Drawable createSimpleSelectorDrawable(int size, int defaultColor, int pressedColor) {
		RectShape rectShape = new RectShape();
		rectShape.resize(size, size);
		ShapeDrawable defaultDrawable = new ShapeDrawable(rectShape);
		defaultDrawable.getPaint().setColor(defaultColor);
		ShapeDrawable pressedDrawable = new ShapeDrawable(rectShape);
		pressedDrawable.getPaint().setColor(0xffffffff);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						pressedColor
				}
		);

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, defaultDrawable, pressedDrawable);
		return rippleDrawable;
	}

	/**
	 * Unlike the two methods above, each layer gets its own RoundRectShape and the mask is painted
	 * pressedColor. A RippleDrawable does not draw its mask layer; the mask only bounds the
	 * ripple.
	 */
	public static Drawable createSimpleSelectorRoundRectDrawable(int rad, int defaultColor, int pressedColor) {
		float[] corners = {rad, rad, rad, rad, rad, rad, rad, rad};
		ShapeDrawable defaultDrawable = new ShapeDrawable(new RoundRectShape(corners, null, null));
		defaultDrawable.getPaint().setColor(defaultColor);
		ShapeDrawable pressedDrawable = new ShapeDrawable(new RoundRectShape(new float[]{rad, rad, rad, rad, rad, rad, rad, rad}, null, null));
		pressedDrawable.getPaint().setColor(pressedColor);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						pressedColor
				}
		);

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, defaultDrawable, pressedDrawable);
		return rippleDrawable;
	}

	/**
	 * The content layer is fully transparent, color 0, so at rest nothing shows. def paints the
	 * mask that bounds the ripple, and ripple is the tint.
	 */
	public static Drawable circleSelectorDrawable(int size, int ripple, int def) {
		OvalShape ovalShape = new OvalShape();
		ovalShape.resize(size, size);
		ShapeDrawable defaultDrawable = new ShapeDrawable(ovalShape);
		defaultDrawable.getPaint().setColor(0);
		ShapeDrawable pressedDrawable = new ShapeDrawable(ovalShape);
		pressedDrawable.getPaint().setColor(def);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						ripple
				}
		);

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, defaultDrawable, pressedDrawable);
		return rippleDrawable;
	}

	/**
	 * The shape is never resized here, so the oval takes its size from the bounds its host
	 * assigns. The ripple tint is a fixed translucent constant.
	 */
	public static Drawable circleSelectorDrawable() {
		OvalShape ovalShape = new OvalShape();
		ShapeDrawable defaultDrawable = new ShapeDrawable(ovalShape);
		defaultDrawable.getPaint().setColor(0);
		ShapeDrawable pressedDrawable = new ShapeDrawable(ovalShape);
		pressedDrawable.getPaint().setColor(0xFFFFFFFF);

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						0x15606060
				}
		);

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, defaultDrawable, pressedDrawable);
		return rippleDrawable;
	}

	public static Drawable circleSelectorDrawable(int size) {
		OvalShape ovalShape = new OvalShape();
		ovalShape.resize(size, size);
		ShapeDrawable defaultDrawable = new ShapeDrawable(ovalShape);
		defaultDrawable.getPaint().setColor(0);
		ShapeDrawable pressedDrawable = new ShapeDrawable(ovalShape);
		pressedDrawable.getPaint().setColor(0xFFFFFFFF);

		// theme mode 2 is treated as dark
		boolean isDark = Utils.isDark() || Utils.getThemeMode() == 2;
		// Dark themes get 0x45606060 and light ones 0x40adadad. Both keep a partial alpha, so
		// whatever lies under the drawable still shows through the ripple.
		int ripple = isDark ? 0x45606060 : 0x40adadad;

		ColorStateList colorStateList = new ColorStateList(
				new int[][]{
						new int[]{}
				},
				new int[]{
						ripple
				}
		);

		RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, defaultDrawable, pressedDrawable);
		return rippleDrawable;
	}

	/**
	 * The "**" key path matches every key path in the composition, so a single COLOR_FILTER
	 * callback tints all layers with the one color in paint.
	 */
	public static void paintLottie(LottieAnimationView lottieAnimationView, int paint) {
		SimpleColorFilter cFilter = new SimpleColorFilter(paint);
		KeyPath keyPath = new KeyPath("**");
		LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(cFilter);
		lottieAnimationView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
	}

	/**
	 * Fills its bounds with a rounded rect, with an optional outline on the same rectangle. color
	 * starts at 0, which is fully transparent. With the no-arg constructor the corners stay 0,
	 * which gives square corners.
	 */
	public static class RoundRectDrawable extends Drawable {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF();

		int color = 0;

		Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF strokeRect = new RectF();
		int strokeWidth;
		int strokeColor;
		boolean drawStroke;

		public RoundRectDrawable() {
		}

		/**
		 * Gives every corner a 30-pixel radius.
		 */
		public RoundRectDrawable(int color) {
			this.color = color;
			setCorners(30);
		}

		public int getColor() {
			return color;
		}

		float[] corners = {
				0, 0,
				0, 0,
				0, 0,
				0, 0
		};

		/**
		 * Fills all eight slots, but draw reads only corners[0] and corners[1], so only corTopLeft
		 * changes the shape here. Like the single-size overload, it does not invalidate.
		 */
		public void setCorners(int corTopLeft, int corTopRight, int corBottomRight, int corBottomLeft) {
			corners = new float[]{
					corTopLeft, corTopLeft,
					corTopRight, corTopRight,
					corBottomRight, corBottomRight,
					corBottomLeft, corBottomLeft
			};
		}

		public void setCorners(int corSize) {
			corners = new float[]{
					corSize, corSize,
					corSize, corSize,
					corSize, corSize,
					corSize, corSize
			};
		}

		/**
		 * Only this method writes drawStroke, and nothing sets it back to false, so the outline
		 * stays on from here. The invalidate makes it show on the next frame.
		 */
		public void setDrawStroke(int strokeWidth, int strokeColor) {
			this.strokeWidth = strokeWidth;
			this.strokeColor = strokeColor;
			this.drawStroke = true;
			invalidateSelf();
		}


		@Override
		public void draw(Canvas canvas) {
			paint.setColor(color);
			// The rect starts at the canvas origin and takes only the size of the bounds, not
			// their left or top offset.
			rect.left = 0;
			rect.top = 0;
			rect.right = getBounds().width();
			rect.bottom = getBounds().height();
			// drawRoundRect takes one rx/ry pair for every corner. Here rx is corners[0] and ry is
			// corners[1]. Per-corner radii take effect only in RoundRectDrawable1.
			canvas.drawRoundRect(rect, corners[0], corners[1], paint);

			// The stroke is centered on the fill's edge, so half of strokeWidth lies outside the
			// bounds. For example, strokeWidth 4 puts 2 pixels outside.
			if (drawStroke) {
				strokePaint.setColor(strokeColor);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeWidth(strokeWidth);
				strokeRect.left = 0;
				strokeRect.top = 0;
				strokeRect.right = getBounds().width();
				strokeRect.bottom = getBounds().height();
				canvas.drawRoundRect(strokeRect, corners[0], corners[1], strokePaint);
			}
		}

		public void setColor(int color) {
			this.color = color;
			invalidateSelf();
		}

		/**
		 * The empty body means alpha set by a host view or animation has no effect on this
		 * drawable.
		 */
		@Override
		public void setAlpha(int alpha) {

		}

		/**
		 * Color filters are ignored too, so tinting must go through setColor.
		 */
		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		/**
		 * 0 is PixelFormat.UNKNOWN, so this reports neither opaque nor translucent.
		 */
		@Override
		public int getOpacity() {
			return 0;
		}
	}

	/**
	 * A Path-based variant without a stroke, which honours each corner radius separately.
	 */
	public static class RoundRectDrawable1 extends Drawable {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();
		RectF rect = new RectF();

		int color = 0;

		float[] corners = {
				0, 0,
				0, 0,
				0, 0,
				0, 0
		};

		public void setCorners(int corTopLeft, int corTopRight, int corBottomRight, int corBottomLeft) {
			corners = new float[]{
					corTopLeft, corTopLeft,
					corTopRight, corTopRight,
					corBottomRight, corBottomRight,
					corBottomLeft, corBottomLeft
			};
		}

		public void setCorners(int corSize) {
			corners = new float[]{
					corSize, corSize,
					corSize, corSize,
					corSize, corSize,
					corSize, corSize
			};
		}

		@Override
		public void draw(Canvas canvas) {
			paint.setColor(color);
			rect.left = 0;
			rect.top = 0;
			rect.right = getBounds().width();
			rect.bottom = getBounds().height();
			// Reset clears the previous frame's contour. Without it, each draw would add another
			// round rect to the same path.
			path.reset();
			// The eight values are read as x,y radius pairs clockwise from the top-left, so
			// setCorners(8, 8, 0, 0) rounds only the top two corners.
			path.addRoundRect(rect, corners, Path.Direction.CW);
			canvas.drawPath(path, paint);
		}

		public void setColor(int color) {
			this.color = color;
			invalidateSelf();
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}
	}

	/**
	 * Draws a filled circle with an optional outline. The no-arg constructor reads the accent
	 * color once, at construction.
	 */
	public static class RoundDrawable extends Drawable {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		int color;

		Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF strokeRect = new RectF();
		int strokeWidth;
		int strokeColor;
		boolean drawStroke;

		public RoundDrawable(int color) {
			this.color = color;
		}

		public RoundDrawable() {
			this.color = Utils.getAccentColor();
		}

		public void setDrawStroke(int strokeWidth, int strokeColor) {
			this.strokeWidth = strokeWidth;
			this.strokeColor = strokeColor;
			this.drawStroke = true;
			invalidateSelf();
		}


		@Override
		public void draw(Canvas canvas) {
			paint.setColor(color);

			int width = getBounds().width();
			int height = getBounds().height();

			// The radius is width/2. For
			// example, bounds (0,0,40,40) give a circle at 20,20 with radius 20.
			canvas.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint);

			// The outline uses the fill's radius and is centered on its edge. Once setDrawStroke
			// has run, it is drawn on every frame.
			if (drawStroke) {
				strokePaint.setColor(strokeColor);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeWidth(strokeWidth);
				strokeRect.left = 0;
				strokeRect.top = 0;
				strokeRect.right = getBounds().width();
				strokeRect.bottom = getBounds().height();
				canvas.drawCircle(width / 2, height / 2, width / 2, strokePaint);
			}

		}

		public void setColor(int color) {
			this.color = color;
			invalidateSelf();
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}
	}

	/**
	 * An option row: a rounded background with a text label, and a RadioButton pinned to the end
	 * edge. The outline and fill alphas track the button's progress.
	 */
	public static class ShapeView extends FrameLayout {

		public RadioButton button;

		private String text;
		private int textColor;

		public Context context;

		public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		public RectF rect = new RectF();
		public TextPaint textPaint;

		public ShapeView(Context context) {
			super(context);
			this.context = context;
			text = "";
			textColor = Utils.getTextColor();
			// ViewGroups skip onDraw by default; this flag makes onDraw run so the background and
			// text appear.
			setWillNotDraw(false);
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(Utilities.dp(13));

			// Overriding invalidate makes every redraw of the button also redraw this view. That
			// matters because onDraw reads button.getProgress().
			button = new RadioButton(context, Utilities.dp(18)) {
				@Override
				public void invalidate() {
					super.invalidate();
					ShapeView.this.invalidate();
				}
			};
			button.setColor(
					Utils.getNeutralBorrowColor(),
					Utils.getAccentColor()
			);
			button.setSize(Utilities.dp(18));
			FrameLayout.LayoutParams lp = new LayoutParams(Utilities.dp(18), Utilities.dp(18));
			// END gravity puts the button on the right in left-to-right layouts and on the left in
			// RTL layouts, opposite the text.
			lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			lp.rightMargin = Utilities.dp(8);
			lp.leftMargin = Utilities.dp(8);
			addView(button, lp);
			button.setChecked(false, false);

			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setStrokeCap(Paint.Cap.ROUND);
			// A thin stroke. onDraw insets the outline rect by dp(1), which keeps this stroke
			// inside the view.
			outlinePaint.setStrokeWidth(Utilities.dp(context, 0.8f));
		}

		public void setText(String text) {
			this.text = text;
			invalidate();
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
			invalidate();
		}


		@Override
		protected void onDraw(Canvas canvas) {
			// Only the RGB of this fixed color is used, for both the outline and the fill; their
			// alpha comes from the button's progress.
			int color = -8091766;
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			rect.set(Utilities.dp(1), Utilities.dp(1), getMeasuredWidth() - Utilities.dp(1), getMeasuredHeight() - Utilities.dp(1));
			// Outline alpha is 43*progress and fill alpha is 31*(1-progress). Progress 0 gives
			// outline 0 and fill 31, progress 0.5 gives 21 and 15 after the int cast truncates,
			// and progress 1 gives 43 and 0.
			outlinePaint.setColor(Color.argb((int) (43 * button.getProgress()), r, g, b));
			canvas.drawRoundRect(rect, Utilities.dp(6), Utilities.dp(6), outlinePaint);

			rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
			fillPaint.setColor(Color.argb((int) (31 * (1.0f - button.getProgress())), r, g, b));
			canvas.drawRoundRect(rect, Utilities.dp(6), Utilities.dp(6), fillPaint);

			// The width is rounded up, so in RTL the right-aligned text keeps at least its dp(10)
			// padding.
			int textWidth = (int) Math.ceil(textPaint.measureText(text));
			int y = Utilities.dp(10);
			textPaint.setColor(textColor);
			int x = LanguageManager.isRTL() ? getMeasuredWidth() - textWidth - Utilities.dp(10) : Utilities.dp(10);
			// The baseline is (height + dp(10)) / 2 with integer division. For example, if dp(10)
			// is 20px and the view is 96px tall, the baseline sits at 58px, which roughly centers
			// the 13dp text.
			canvas.drawText(text, x, (getMeasuredHeight() + y) / 2, textPaint);
		}
	}
}
