/*
 * A panel that lets the user pick one of seven bundled images and hands its bitmap to a Callback.
 * A two-page ViewPager holds the image grid on page 0 and a placeholder on page 1. The pager and a
 * tab strip drive each other. Tapping a grid cell stores selectedPosition both here and in the
 * adapter, so reused cells redraw their check state correctly. The done button passes the chosen
 * bitmap to the callback and hides the panel. show fades and slides the panel using one shared
 * progress value.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.MyVibrationEffect;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CubicBezierInterpolator;
import sydarix.com.aya.components.FilledTabsView;
import sydarix.com.aya.drawable.Draw;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

public class ImageChooserOverlay extends FrameLayout {
    Context context;

    GridView gridView;
    /**
     * This is the index into res of the chosen image, or -1 when nothing is chosen; apply refuses
     * to continue while it is -1.
     */
    int selectedPosition = -1;
    Adapter adapter;
    int[] res = null;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;

    TextView applyText;
    TextView closeText;
    LinearLayout linearLayout;

    Callback callback;

    /**
     * The panel's horizontal offset in pixels when fully hidden: at progress 0 it sits this far to
     * the right.
     */
    private final int X_TRANSLATION = Utilities.dp(100);

    public ImageChooserOverlay(@NonNull Context context) {
        super(context);
        this.context = context;

        setClickable(true);
        setFocusable(true);

        int tabsColor = 0x25a1a1a2;

        setBackground(Draw.roundRectDrawable(Utilities.dp(6), 0xff050505));

        FilledTabsView filledTabsView = new FilledTabsView(context);
        filledTabsView.updateTheme(tabsColor, Color.LTGRAY, Color.LTGRAY);
        filledTabsView.setTabs(" 11111 ", " 22222 ");
        // A tab tap scrolls the pager smoothly, and the pager's scroll listener below then moves
        // the tab indicator.
        filledTabsView.setOnTabClicked(index -> viewPager.setCurrentItem(index, true));
        LayoutParams tabsViewParams = new LayoutParams(-1, Utilities.dp(60));
        tabsViewParams.topMargin = Utilities.dp(10);
        addView(filledTabsView, tabsViewParams);

        //<editor-fold desc="Grid">
        gridView = new GridView(context);
        gridView.setScrollBarSize(0);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(3);

        // The order here sets each image's grid position; apply and the adapter both index this
        // array by selectedPosition.
        res = new int[7];
        res[0] = R.drawable.mine_20220325;
        res[1] = R.drawable.mine_20220426;
        res[2] = R.drawable.mine_20220530;
        res[3] = R.drawable.mine_20240116;
        res[4] = R.drawable.mine_20240410;
        res[5] = R.drawable.mine_20240502;
        res[6] = R.drawable.mine_20240715;
        adapter = new Adapter(context, res);
        gridView.setAdapter(adapter);
        //</editor-fold>

        viewPager = new ViewPager(context);
        viewPager.setHorizontalFadingEdgeEnabled(false);
        viewPager.setVerticalFadingEdgeEnabled(false);
        pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Page 0 always hands back the single gridView instance. destroyItem removes it
                // from the container, and that removal lets it be added again here without already
                // having a parent.
                if (position == 0) {

                    container.addView(gridView, -1, -1);

                    return gridView;
                }

                // Page 1 is a new plain red view each time the pager creates it.
                View view = new View(context);
                view.setBackgroundColor(Color.RED);

                container.addView(view, -1, -1);

                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float progress, int pos) {
                // With two pages the position stays 0 while dragging, so the offset alone runs
                // 0..1 across the whole swipe. A zero offset is forwarded only on page 0.
                if (progress != 0 || position == 0)
                    filledTabsView.setSelected(progress);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LayoutParams vpParams = new LayoutParams(-1, -1);
        // The 80 dp top margin is the 10 dp tab margin plus the 60 dp tab height plus a 10 dp gap.
        // The bottom margin keeps the pager clear of the 40 dp button row.
        vpParams.topMargin = Utilities.dp(80);
        vpParams.bottomMargin = Utilities.dp(60);
        addView(viewPager, vpParams);

        gridView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Tapping the cell that is already chosen does nothing.
            if (selectedPosition == position) return;
            Toast.makeText(getContext(), "old : " + selectedPosition + "\nnew : " + position, Toast.LENGTH_SHORT).show();

            // getChildAt takes an index among the on-screen children, so the adapter position is
            // shifted by the first visible position. For example, selection 4 with first visible 3
            // gives child 1. When the old cell is off screen, or nothing was chosen (-1), the
            // index is out of range and the lookup yields null.
            ImageChooserItemView oldView = (ImageChooserItemView) adapterView.getChildAt(selectedPosition - adapterView.getFirstVisiblePosition());
            if (oldView != null) oldView.select(false);

            selectedPosition = position;
            // The same value goes into the adapter, so getView sets the right check state for
            // cells that are bound later.
            adapter.selectedPosition = position;
            ImageChooserItemView newView = (ImageChooserItemView) view;
            newView.select(true);
        });

        linearLayout = new LinearLayout(context);

        closeText = new TextView(context);
        closeText.setBackground(Draw.roundRectDrawable(Utilities.dp(10), -1));
        closeText.setTextSize(Utilities.isTablet() ? 18 : 16);
        closeText.setGravity(Gravity.CENTER);
        closeText.setTextColor(0xff151515);
        closeText.setText(context.getString(R.string.mainExitDialogTitle));
        closeText.setTextLocale(Locale.ENGLISH);
        closeText.setTypeface(Utilities.getRubotoFont());
        closeText.setOnClickListener(view -> {
            show(false);
        });

        ScaleStateAnimator.apply(closeText);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, Utilities.dp(40), 1);
        textParams.leftMargin = Utilities.dp(8);
        textParams.rightMargin = Utilities.dp(8);
        linearLayout.addView(closeText, textParams);

        applyText = new TextView(context);
        applyText.setBackground(Draw.roundRectDrawable(Utilities.dp(10), -1));
        applyText.setTextSize(Utilities.isTablet() ? 18 : 16);
        applyText.setGravity(Gravity.CENTER);
        applyText.setTextColor(0xff151515);
        applyText.setText(context.getString(R.string.dialogDone));
        applyText.setTextLocale(Locale.ENGLISH);
        applyText.setTypeface(Utilities.getRubotoFont());
        applyText.setOnClickListener(view -> {
            apply();
        });

        ScaleStateAnimator.apply(applyText);

        textParams = new LinearLayout.LayoutParams(0, Utilities.dp(40), 1);
        textParams.leftMargin = Utilities.dp(8);
        textParams.rightMargin = Utilities.dp(8);
        linearLayout.addView(applyText, textParams);

        LayoutParams params = new LayoutParams(-1, Utilities.dp(40));
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = Utilities.dp(8);
        params.rightMargin = Utilities.dp(8);
        addView(linearLayout, params);

        // The panel starts hidden: progress 0 means alpha 0, it is shifted by X_TRANSLATION, and
        // it is GONE.
        setAlpha(progress);
        setTranslationX(X_TRANSLATION);
        setVisibility(View.GONE);
    }

    private float progress = 0f;

    private ValueAnimator showAnimator;

    /**
     * This is true only once a show animation has fully ended; during a fade in or out it is
     * false.
     */
    public boolean isVisible() {
        return progress == 1f;
    }

    /**
     * Starting from the current progress lets a reversal continue where it stopped. For example,
     * hiding at progress 0.4 animates from 0.4 to 0 over the full 300 ms. The old animator is
     * cancelled before the panel is made VISIBLE. Cancelling a hide still runs its end listener,
     * which sets GONE, so this order keeps the new show visible.
     */
    public void show(boolean show) {
        if (showAnimator != null)
            showAnimator.cancel();
        if (show)
            setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat(progress, show ? 1f : 0f);
        animator.setDuration(300);
        animator.setInterpolator(CubicBezierInterpolator.DEFAULT);
        animator.addUpdateListener(valueAnimator -> {
            progress = (float) valueAnimator.getAnimatedValue();
            setAlpha(progress);
            // At progress 0.5 the panel is half faded and sits half of X_TRANSLATION to the right.
            setTranslationX((1 - progress) * X_TRANSLATION);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The panel becomes GONE only after a hide finishes (or is cancelled), so it stays
                // visible while fading out.
                if (!show) {
                    setVisibility(View.GONE);
                }
            }
        });
        showAnimator = animator;
        animator.start();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A grid adapter over resource ids. getView reuses the passed view as an ImageChooserItemView
     * and rebinds its resource, position and check state on every call.
     */
    public static class Adapter extends BaseAdapter {
        /**
         * This holds only the view most recently returned by getView.
         */
        ImageChooserItemView imageItemView;
        Context context;
        int selectedPosition = -1;
        int[] res;

        public Adapter(Context context, int[] res) {
            this.context = context;
            this.res = res;
        }

        @Override
        public int getCount() {
            // A null array gives an empty grid.
            if (res == null) {
                return 0;
            }
            return res.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            imageItemView = (ImageChooserItemView) view;
            if (imageItemView == null) {
                imageItemView = new ImageChooserItemView(context);
            }

            int res = this.res[i];
            // Every bind calls setRes, which starts a new decode thread even when the resource has
            // not changed.
            imageItemView.setRes(res);
            imageItemView.setPosition(i);
            imageItemView.select(i == selectedPosition);

            return imageItemView;
        }
    }

    /**
     * apply needs a selection; without one it vibrates and shows a toast. It prefers the bitmap
     * already decoded by the on-screen cell. When that cell has scrolled away, it decodes the
     * resource again on the calling thread. An on-screen cell whose decode has not arrived yet
     * returns null and leads to the failure toast.
     */
    private void apply() {
        if (selectedPosition == -1) {
            MyVibrationEffect.IMPACT_SOFT.vibrate(getContext());
            Toast.makeText(getContext(), "Select a photo", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = null;
        ImageChooserItemView view = (ImageChooserItemView) gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
        if (view != null) {
            bitmap = view.getBitmap();
        } else {
            bitmap = getBitmapByRes(res[selectedPosition]);
        }
        if (bitmap != null) {
            // With no callback set, nothing is delivered and the panel stays open.
            if (callback != null) {
                callback.OnApply(bitmap);
                show(false);
            }
        } else {
            Toast.makeText(getContext(), "failed , try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap getBitmapByRes(int res) {
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    private class TabsVew extends LinearLayout {
        TextView[] textViews = new TextView[2];

        public TabsVew(Context context) {
            super(context);
        }
    }

    /**
     * Receives the full decoded bitmap of the chosen image, not the quarter-size thumbnail shown
     * in the grid.
     */
    public interface Callback {
        void OnApply(Bitmap bitmap);
    }
}
