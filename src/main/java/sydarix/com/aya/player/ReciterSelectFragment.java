/*
 * Shows a full-screen reciter picker over a blurred snapshot. The constructor builds the whole
 * view tree: a layer holding a title, a four-column grid of reciter tiles and a Done button.
 * onCreateView fades that layer in while the grid grows from 95% to full size. Tapping a tile
 * marks it with an animated ring and inset, and at once stores its list position through
 * PlayerAssistSet. Done or a tap on the backdrop fades the layer out and removes the fragment, and
 * onDestroy then hands the adapter's chosen position to the Callback.
 */
package sydarix.com.aya.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import static sydarix.com.aya.Utilities.dp;

/**
 * All views are built in the constructor, before the fragment is attached, so a fragment restored
 * by the system through the empty constructor has no views and removes itself in onCreateView.
 */
public class ReciterSelectFragment extends Fragment {

    PreviewContainer previewContainer;
    FrameLayout frameLayout;
    TextView doneTextView;
    RecitersGrid recitersGrid;
    TextView titleText;
    /**
     * Holds the open or close animation while it runs; each listener's onAnimationEnd sets it back
     * to null.
     */
    private AnimatorSet animatorSet;
    Callback callback;

    /**
     * The system uses this constructor when it restores the fragment; previewContainer then stays
     * null, which is what onCreateView checks for.
     */
    public ReciterSelectFragment() {
    }

    /**
     * The bitmap is only the backdrop. PreviewContainer keeps a blurred copy of it, and every
     * child is added to frameLayout inside that container.
     */
    public ReciterSelectFragment(Bitmap bitmap, Context context) {

        previewContainer = new PreviewContainer(context, bitmap);
        // The layer starts fully transparent, and Animate(true) fades it to alpha 1.
        previewContainer.setAlpha(0f);
        // A tap that reaches the container outside the grid and the button closes the picker the
        // same way Done does.
        previewContainer.setOnClickListener(v -> Dismiss());

        frameLayout = new FrameLayout(context);
        previewContainer.addView(frameLayout, -1, -1);

        titleText = new TextView(context);
        titleText.setTextSize(20);
        titleText.setTypeface(Utilities.getTitleTypeFace());
        titleText.setTextColor(Color.WHITE);
        titleText.setText(context.getString(R.string.reciterTitle));
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = dp(45);
        frameLayout.addView(titleText, titleParams);

        recitersGrid = new RecitersGrid(context);
        // The grid starts slightly shrunk so that the opening animation can scale it up to 1
        // together with the fade.
        recitersGrid.setScaleX(0.95f);
        recitersGrid.setScaleY(0.95f);
        FrameLayout.LayoutParams listViewParams = new FrameLayout.LayoutParams(-1, -2);
        listViewParams.leftMargin = dp(15);
        listViewParams.topMargin = dp(90);
        listViewParams.rightMargin = dp(15);
        frameLayout.addView(recitersGrid, listViewParams);

        doneTextView = new TextView(context);
        ScaleStateAnimator.apply(doneTextView);
        doneTextView.setTextSize(16);
        doneTextView.setTextColor(Color.WHITE);
        doneTextView.setGravity(Gravity.CENTER);
        doneTextView.setText(context.getString(R.string.dialogDone));
        doneTextView.setBackground(Draw.createSimpleSelectorRoundRectDrawable(dp(8), Utils.isDark() ? 0x306E6E6E : 0x30303030, ColorUtils.setAlphaComponent(Utils.getAccentColor(), 25)));
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(-1, Utilities.dp(46));
        btnParams.gravity = Gravity.BOTTOM;
        btnParams.leftMargin = dp(15);
        btnParams.topMargin = dp(20);
        btnParams.rightMargin = dp(15);
        // On API levels above 29 only, the navigation bar height is added to the 20dp bottom
        // margin.
        btnParams.bottomMargin = dp(20) + (Build.VERSION.SDK_INT > 29 ? Utilities.getNavigationBarHeight(context) : 0);
        frameLayout.addView(doneTextView, btnParams);
        doneTextView.setOnClickListener(view -> Animate(false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored by the system after its activity was recreated, without the snapshot and views
        // the constructor builds: it closes, as Done would.
        if (previewContainer == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        // The animation is started before the view is returned and attached, and it runs from the
        // alpha and scale values set in the constructor.
        Animate(true);
        return previewContainer;
    }

    public void Dismiss() {
        Animate(false);
    }

    /**
     * Opening animates the container's alpha to 1 and the grid's scale to 1 over 300ms. Closing
     * animates the alpha to 0 and then removes the fragment. ObjectAnimator.ofFloat with a single
     * value starts from the property's current value, so the animation picks up from wherever the
     * view already is.
     */
    public void Animate(boolean isOpening) {
        if (isOpening) {
            // A running opening set is cancelled first, so two sets never drive the same
            // properties at once.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());

            ArrayList<Animator> animators = new ArrayList<>();

            animators.add(ObjectAnimator.ofFloat(previewContainer, View.ALPHA, 1.0f));
            animators.add(ObjectAnimator.ofFloat(recitersGrid, View.SCALE_X, 1.0f));
            animators.add(ObjectAnimator.ofFloat(recitersGrid, View.SCALE_Y, 1.0f));

            animatorSet.playTogether(animators);
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorSet = null;
                }
            });
        } else {
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());

            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(previewContainer, View.ALPHA, 0.0f));
            animatorSet.playTogether(animators);
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // requireActivity throws IllegalStateException once the fragment is detached,
                    // in which case the removal is skipped without crashing the animation end.
                    // The removal still goes ahead after state is saved.
                    try {
                        requireActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .remove(ReciterSelectFragment.this).commitAllowingStateLoss();
                    } catch (IllegalStateException ignored) {
                    }
                    animatorSet = null;
                }
            });

        }
        animatorSet.start();
    }

    /**
     * The callback must be set before the fragment is destroyed, or nothing is reported.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The opener's callback gets the adapter position last selected in the grid. A picker
        // restored by the system has none, and closes without reporting.
        if (callback != null) callback.onFinished(recitersGrid.getLAstCheckedPosition());
    }

    /**
     * Full-size backdrop. The blurred bitmap fills the view, and a translucent black scrim on top
     * of it darkens the image under the picker's white text.
     */
    public static class PreviewContainer extends FrameLayout {

        Bitmap blurredBitmap;
        ImageView blueImageView;
        View scrim;

        public PreviewContainer(Context context, Bitmap blurBitmap) {
            super(context);

            setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            blueImageView = new ImageView(context);
            addView(blueImageView, -1, -1);
            // The layer shows the blurred result from Utilities.blurBitmap, not the bitmap that
            // was passed in.
            blurredBitmap = Utilities.blurBitmap(blurBitmap, 7);
            blueImageView.setImageBitmap(blurredBitmap);

            scrim = new View(context);
            scrim.setBackgroundColor(0x40000000);
            addView(scrim, -1, -1);
        }
    }

    /**
     * Receives the reciter's index in the grid list, which is the same index given to
     * PlayerAssistSet.setReciter.
     */
    public interface Callback {
        void onFinished(int reciterPosition);
    }

    /**
     * Four-column grid of the fixed reciter list. A tile's list position is the reciter index
     * saved to PlayerAssistSet and reported to the Callback.
     */
    public static class RecitersGrid extends GridView {

        GridAdapter gridAdapter;
        ArrayList<Data> reciters;

        public RecitersGrid(Context context) {
            super(context);
            setNumColumns(4);
            setGravity(Gravity.CENTER);

            reciters = new ArrayList<>();

            // getView draws covers by list position from PlayerAssistSet.recitersCovers and never
            // reads the second Data argument. The order of these entries must therefore match that
            // list, and the list needs at least 17 entries; a null entry is drawn as the letter
            // placeholder.
            reciters.add(new Data(context.getString(R.string.reciter1), R.drawable.reciter_bst)); //bst

            reciters.add(new Data(context.getString(R.string.reciter2), 0));
            reciters.add(new Data(context.getString(R.string.reciter3), 1));

            reciters.add(new Data(context.getString(R.string.reciter4), R.drawable.reciter_jbr)); //jbr
            reciters.add(new Data(context.getString(R.string.reciter5), R.drawable.reciter_abad)); //abad
            reciters.add(new Data(context.getString(R.string.reciter6), R.drawable.reciter_jaleel)); //jaleel
            reciters.add(new Data(context.getString(R.string.reciter7), R.drawable.reciter_maher)); //maher
            reciters.add(new Data(context.getString(R.string.reciter8), R.drawable.reciter_hosari)); //hosari
            reciters.add(new Data(context.getString(R.string.reciter9), R.drawable.reciter_afasi)); //afasi
            reciters.add(new Data(context.getString(R.string.reciter10), R.drawable.reciter_tablawi)); //tablawi

            reciters.add(new Data(context.getString(R.string.reciter11), 2));
            reciters.add(new Data(context.getString(R.string.reciter12), R.drawable.reciter_menshawi)); //menshawi

            reciters.add(new Data(context.getString(R.string.reciter13), 3));
            reciters.add(new Data(context.getString(R.string.reciter14), 4));
            reciters.add(new Data(context.getString(R.string.reciter15), 5));
            reciters.add(new Data(context.getString(R.string.reciter16), 6));
            reciters.add(new Data(context.getString(R.string.reciter17), R.drawable.reciter_dosari)); //dosari

            gridAdapter = new GridAdapter(context, reciters);
            setAdapter(gridAdapter);

            // A tap on a tile that is already checked does nothing. Otherwise the tapped tile
            // animates to checked, the previous tile animates to unchecked, and the new position
            // is stored.
            setOnItemClickListener((adapterView, view, i, l) -> {
                final ItemView item = (ItemView) view;
                if (item.isChecked()) {
                    return;
                }
                item.setChecked(true, true);
                int res = item.getRes();

                // A child's index is its adapter position minus the first visible position. For
                // example, with position 4 first on screen and position 1 last checked, the index
                // is -3, getChildAt returns null, and the else branch runs.
                if (getChildAt(gridAdapter.getLastCheckedPosition() - getFirstVisiblePosition()) != null) {
                    ((ItemView) getChildAt(gridAdapter.getLastCheckedPosition() - getFirstVisiblePosition())).setChecked(false, true);
                } else {
                    // When the previous tile is off screen, every visible child is checked. count
                    // is last minus first, so the inclusive loop covers all count + 1 children,
                    // and any checked one other than the tapped tile is cleared.
                    int count = getLastVisiblePosition() - getFirstVisiblePosition();
                    for (int index = 0; index <= count; index++) {
                        int res2 = (((ItemView) getChildAt(index)).getRes());
                        if (((ItemView) getChildAt(index)).isChecked() && getChildAt(index) != item) {
                            ((ItemView) getChildAt(index)).setChecked(false, true);
                        }
                    }
                }
                // The adapter has to learn the new position so that recycled views and the next
                // tap see it.
                gridAdapter.setLastCheckedPosition(i);

                PlayerAssistSet.setReciter(i);
                // The choice is saved under the "reciter" key at the time of the tap, not when the
                // picker closes.
                PlayerAssistSet.pushInt(context, "reciter", i);
                PlayerAssistSet.isStreaming();
            });
        }

        /**
         * Used by onDestroy. If nothing was tapped, it still returns the value the adapter read
         * from PlayerAssistSet.getReciter().
         */
        public int getLAstCheckedPosition() {
            return gridAdapter.getLastCheckedPosition();
        }

        /**
         * Name and int pair for one grid entry. The one-argument constructor leaves res at 0.
         */
        class Data {

            private int res;
            private String name;

            public Data(String name, int res) {
                this.name = name;
                this.res = res;
            }

            public Data(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public int getResource() {
                return res;
            }
        }

        /**
         * Binds the reciter list to ItemView tiles and owns the checked position that both the
         * click listener and performClick update.
         */
        class GridAdapter extends BaseAdapter {

            Context context;
            ArrayList<Data> reciters;
            ArrayList<Bitmap> bitmaps;
            /**
             * Seeded from the stored reciter when the adapter is created, so the saved choice is
             * checked when the picker opens.
             */
            int lastCheckedPosition = PlayerAssistSet.getReciter();
            ItemView itemView;
            ViewGroup parent;

            public GridAdapter(Context context, ArrayList<Data> reciters) {
                this.context = context;
                this.reciters = reciters;
                // Kept as the grid itself. getView's parent parameter has the same name, but
                // inside getView that parameter is what the name refers to.
                this.parent = RecitersGrid.this;
                // Shares the cover list from PlayerAssistSet, which getBitmap indexes by list
                // position.
                bitmaps = PlayerAssistSet.recitersCovers;
            }

            @Override
            public int getCount() {
                return reciters.size();
            }

            /**
             * Neither the item nor the id is read here: selection works from the tapped view and
             * its position.
             */
            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            private Bitmap getBitmap(int resource) {
                return bitmaps.get(resource);
            }

            public int getLastCheckedPosition() {
                return lastCheckedPosition;
            }

            public void setLastCheckedPosition(int pos) {
                lastCheckedPosition = pos;
            }

            /**
             * convertView is reused when the grid offers one. The checked state is applied without
             * animation, so a recycled tile shows its new state at once instead of animating from
             * its old progress.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                itemView = (ItemView) convertView;
                if (itemView == null) {
                    itemView = new ItemView(context);
                }
                itemView.setText(reciters.get(position).getName());
                itemView.setBitmap(getBitmap(position));
                itemView.setChecked(lastCheckedPosition == position, false);
                itemView.updateTheme();
                return itemView;
            }

            /**
             * Selects a tile from code. The tile at index must be on screen, since getChildAt
             * returns null otherwise and isChecked would then throw. Unlike the click listener, it
             * does not scan visible tiles when the previous choice is off screen, and it does not
             * call isStreaming.
             */
            public void performClick(int index) {
                ItemView item = (ItemView) parent.getChildAt(index - getFirstVisiblePosition());
                if (item.isChecked()) {
                    return;
                }
                item.setChecked(true, true);
                if (parent.getChildAt(lastCheckedPosition - getFirstVisiblePosition()) != null) {
                    ((ItemView) parent.getChildAt(lastCheckedPosition - getFirstVisiblePosition())).setChecked(false, true);
                }
                lastCheckedPosition = index;
                PlayerAssistSet.setReciter(index);
                PlayerAssistSet.pushInt(context, "reciter", index);
            }
        }

        /**
         * One tile: a name label placed by FrameLayout, with the ring, cover or placeholder and
         * highlight drawn over it in dispatchDraw. progress runs from 0 to 1 as the tile becomes
         * checked.
         */
        class ItemView extends FrameLayout {
            FrameLayout.LayoutParams textParams;
            TextView textView;
            Context context;
            Paint tPaint;
            float corners;
            RectF rectF = new RectF();
            Rect rect = new Rect();
            Bitmap bitmap;
            Path path;
            String TEXT_SRC;
            int res;
            /**
             * Flips at once in setChecked, while progress follows the animation.
             */
            private boolean isChecked = false;
            ValueAnimator valueAnimator;
            float progress = 0;
            private final Paint backgroundPaint;
            private final Paint circlePaint;
            RectF pRect;

            public ItemView(Context context) {
                super(context);
                this.context = context;
                // Children always lay out left to right. Only the label height below depends on
                // LanguageManager.isRTL().
                setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                // Four tiles fill the screen width, each 4dp narrower than a quarter. For example,
                // at 1080px wide and 3px per dp, a tile is 270 - 12 = 258px wide and 258 + 60 =
                // 318px tall.
                int width = (Utilities.displaySizeX / 4) - dp(4);
                int height = width + dp(20);
                setLayoutParams(new ViewGroup.LayoutParams(width, height));

                corners = dp(35);

                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(Utils.isDark() ? Color.WHITE : Color.BLACK);
                circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                circlePaint.setAlpha(0);
                circlePaint.setStrokeCap(Paint.Cap.ROUND);
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(dp(2));
                circlePaint.setColor(Color.WHITE);

                tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                tPaint.setTypeface(Utilities.getTypeFace());
                tPaint.setTextSize(dp(18));
                tPaint.setColor(Color.WHITE);

                textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextSize(10.5f);
                textView.setTypeface(Utilities.getTypeFace());

                textParams = new FrameLayout.LayoutParams(-1, dp(LanguageManager.isRTL() ? 34 : 38));
                textParams.gravity = Gravity.BOTTOM;
                textParams.leftMargin = dp(10);
                textParams.rightMargin = dp(10);
                textParams.bottomMargin = dp(5);
                addView(textView, textParams);
            }

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
                invalidate();
            }

            public int getRes() {
                return res;
            }

            public void setText(String text) {
                textView.setText(text);
                // The placeholder shows these two letters, so a name must have at least two
                // characters, or substring throws.
                TEXT_SRC = text.substring(0, 2).toUpperCase();
            }

            /**
             * super.dispatchDraw runs first, so the label is drawn before the overlays. The clip
             * set near the end is never restored, which leaves the cover or placeholder as the
             * last thing drawn.
             */
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);

                if (progress > 0) {
                    // The highlight inset runs from 4dp at progress 0 to 0 at progress 1. At
                    // progress 0.5, value is 2dp on every side.
                    final float value = (1f - progress) * dp(4);
                    rectF.set(value, value, getMeasuredWidth() - value, getMeasuredHeight() - value);
                    // At full progress the highlight reaches an alpha of 30 out of 255.
                    backgroundPaint.setAlpha((int) (progress * 30));

                    canvas.drawRoundRect(rectF, dp(context, 12f), dp(context, 12f), backgroundPaint);
                }

                circlePaint.setAlpha((int) (255 * progress));
                // The bottom edge uses getWidth(), so the ring is a square of width minus 36dp.
                // For a 100dp tile it spans 18 to 82dp across and 10 to 74dp down, and it fades in
                // with progress without moving.
                canvas.drawRoundRect(dp(18), dp(10), getWidth() - dp(18), getWidth() - dp(26), corners, corners, circlePaint);

                path = new Path();
                // The tile's height is its width plus 20dp, as set in the constructor, so
                // getHeight() minus 46dp equals getWidth() minus 26dp. The clip is therefore the
                // ring's square shrunk by 4dp times progress on each side, which opens a gap
                // inside the ring as the tile becomes checked.
                pRect = new RectF(dp(18) + (dp(4) * progress), dp(10) + (dp(4) * progress), getWidth() - dp(18) - (dp(4) * progress), getHeight() - dp(46) - (dp(4) * progress));
                path.addRoundRect(pRect, corners, corners, Path.Direction.CW);
                canvas.clipPath(path);

                if (bitmap != null) {
                    // This is a cover scale: the larger ratio makes the bitmap fill the whole view
                    // in both directions. Taking one pixel per dp, a square bitmap in a 100 by 120
                    // tile scales to 120, and the rectangle becomes 18 to 82 across and 10 to 74
                    // down, exactly the ring's square at progress 0.
                    float sc = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.postScale(sc, sc);

                    // A scaled copy is created on every draw and then drawn stretched into rect.
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    rect.left = (int) ((getWidth() - bitmap2.getWidth()) / 2f + dp(28) + (dp(4) * progress));
                    rect.top = (int) ((getHeight() - bitmap2.getHeight()) / 2f + dp(10) + (dp(4) * progress));
                    rect.right = (int) ((getWidth() + bitmap2.getWidth()) / 2f - dp(28) - (dp(4) * progress));
                    rect.bottom = (int) ((getHeight() + bitmap2.getHeight()) / 2f - dp(46) - (dp(4) * progress));
                    canvas.drawBitmap(bitmap2, null, rect, null);
                } else {
                    // Placeholder: gradient tile with the first two letters of the name
                    rect.left = (int) (dp(18) + (dp(4) * progress));
                    rect.top = (int) (dp(10) + (dp(4) * progress));
                    rect.right = (int) (getWidth() - dp(18) - (dp(4) * progress));
                    rect.bottom = (int) (getWidth() - dp(26) - (dp(4) * progress));

                    RectF rectF = new RectF();
                    rectF.set(rect);
                    Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // A vertical gradient from the top of the view down to a distance equal to its
                    // width.
                    pp.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), new int[]{0xFF4FAFBE, 0xFF75CB6B}, null, Shader.TileMode.CLAMP));
                    canvas.drawRoundRect(rectF, corners, corners, pp);

                    // Centres the two letters horizontally. The baseline is 5dp below the vertical
                    // centre of the square, whose top is at 10dp and whose height is width minus
                    // 36dp.
                    int textX = (int) (getWidth() / 2 - tPaint.measureText(TEXT_SRC) / 2f);
                    int textY = ((getWidth() - dp(36)) / 2) + dp(15);
                    canvas.drawText(TEXT_SRC, textX, textY, tPaint);
                }
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * Any running animation is cancelled first, so only one animator writes progress at a
             * time.
             */
            public void setChecked(boolean checked, boolean animate) {
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                isChecked = checked;
                if (!animate) {
                    progress = isChecked ? 1.0f : 0.0f;
                } else {
                    // The animation starts from the current progress, so reversing a half-finished
                    // change carries on smoothly instead of jumping to 0 or 1.
                    valueAnimator = ValueAnimator.ofFloat(progress, isChecked ? 1.0f : 0.0f);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.setDuration(250);
                    valueAnimator.addUpdateListener(valueAnimator -> {
                        progress = (float) valueAnimator.getAnimatedValue();
                        invalidate();
                    });
                    valueAnimator.start();
                }
            }

            /**
             * Only asks for a redraw. The highlight colour chosen from Utils.isDark() in the
             * constructor is not chosen again.
             */
            public void updateTheme() {
                invalidate();
            }
        }
    }
}
