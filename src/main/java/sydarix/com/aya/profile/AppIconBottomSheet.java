/*
 * Shows a bottom sheet listing launcher-icon choices, with one button below that either closes the
 * sheet or applies the chosen icon. The constructor builds the list and the button, then shows the
 * sheet at once, so callers only construct it. The adapter keeps the checked position, starting
 * from SetConfig.getLogoIndex. Tapping a row moves the animated highlight and switches the button
 * text between CLOSE and UPDATE. When the button reads UPDATE, a click passes the old and new
 * index to logoChanger.change and stores the new index. Every click dismisses the sheet.
 */
package sydarix.com.aya.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class AppIconBottomSheet extends BottomSheet {

    Context context;
    LinearLayout linearLayout;
    ListView listView;
    LinearLayout.LayoutParams listParams;
    ListViewAdapter adapter;

    SlideText slideText;
    String CLOSE;
    String UPDATE;

    public AppIconBottomSheet(Context context) {
        super(context);
        this.context = context;
        // Both labels are cached because the button's current text doubles as its state: the click
        // handler compares it against UPDATE.
        CLOSE = context.getString(R.string.close);
        UPDATE = context.getString(R.string.update);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setClickable(true);
        listView.setFocusable(true);

        // A row's list position is the number stored as the logo index, so reordering this list
        // changes which icon a stored index means. The two gradient entries share a label but use
        // different mipmaps.
        ArrayList<DataItem> dataItems = new ArrayList<DataItem>();
        dataItems.add(new DataItem(context.getString(R.string.appIconBlue), R.mipmap.launcher_blue));
        dataItems.add(new DataItem(context.getString(R.string.appIconRed), R.mipmap.launcher_red));
        dataItems.add(new DataItem(context.getString(R.string.appIconGreen), R.mipmap.launcher_green));
        dataItems.add(new DataItem(context.getString(R.string.appIconOrange), R.mipmap.launcher_orange));
        dataItems.add(new DataItem(context.getString(R.string.appIconPurple), R.mipmap.launcher_purple));
        dataItems.add(new DataItem(context.getString(R.string.appIconPink), R.mipmap.launcher_pink));
        dataItems.add(new DataItem(context.getString(R.string.appIconYellow), R.mipmap.launcher_lime));
        dataItems.add(new DataItem(context.getString(R.string.appIconGradient), R.mipmap.launcher_gradient));
        dataItems.add(new DataItem(context.getString(R.string.appIconGradient), R.mipmap.launcher_gradient1));

        adapter = new ListViewAdapter(context, dataItems);
        listView.setAdapter(adapter);

        // Scroll bars and dividers are removed so the rows' rounded highlights carry the whole
        // look.
        listView.setScrollBarSize(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listParams.leftMargin = Utilities.dp(15);
        listParams.topMargin = Utilities.dp(20);
        listParams.rightMargin = Utilities.dp(15);
        linearLayout.addView(listView, listParams);

        slideText = new SlideText(context, 15);
        slideText.setCenter(true);
        slideText.setFont(Utilities.getRubotoFont());
        slideText.setTextColor(Utils.getSolidColor());
        slideText.setText(CLOSE);
        slideText.setOnClickListener(v -> {
            if (slideText.getText().equals(UPDATE)) {
                // The old index is read from SetConfig before setLogoIndex overwrites it. Swapping
                // these steps would pass the new index as both arguments.
                logoChanger.change(context, SetConfig.getLogoIndex(), adapter.getCheckedPosition());
                SetConfig.setLogoIndex(adapter.getCheckedPosition());
                SetConfig.pushInt(context, "logo", adapter.getCheckedPosition());
            }
            dismiss();
        });

        Draw.RoundRectDrawable background2 = new Draw.RoundRectDrawable();
        background2.setCorners(Utilities.dp(10));
        background2.setColor(Utils.getAccentColor());
        slideText.setBackground(background2);

        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(48));
        closeParams.leftMargin = Utilities.dp(15);
        closeParams.topMargin = Utilities.dp(15);
        closeParams.rightMargin = Utilities.dp(15);
        closeParams.bottomMargin = Utilities.dp(10);
        linearLayout.addView(slideText, closeParams);

        setView(linearLayout);

        show();
    }

    /**
     * Pairs a row label with the mipmap resource id of its icon.
     */
    class DataItem {
        String text;
        int res;

        public DataItem(String text, int res) {
            this.text = text;
            this.res = res;
        }

        public String getText() {
            return text;
        }

        public int getRes() {
            return res;
        }
    }

    private class ListViewAdapter extends ArrayAdapter<DataItem> {
        ArrayList<DataItem> arrayList;
        IconItemView checkedIconView;
        /**
         * Seeded from the stored logo index, so the current icon shows as checked when the sheet
         * opens.
         */
        int checkedPosition;

        public ListViewAdapter(Context context, ArrayList<DataItem> arrayList) {
            super(context, 0, arrayList);
            this.arrayList = arrayList;
            checkedPosition = SetConfig.getLogoIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IconItemView iconItemView;
            // ListView hands back recycled rows. A new row is built only when none is given;
            // otherwise the existing row is rebound to this position's icon and label.
            if (convertView == null) {
                iconItemView = new IconItemView(context, arrayList.get(position).getRes(), arrayList.get(position).getText());
            } else {
                iconItemView = (IconItemView) convertView;
                iconItemView.bind(arrayList.get(position).getRes(), arrayList.get(position).getText());
            }
            // Selection is reapplied without animation on every bind. checkedIconView tracks whichever
            // row is drawn as checked.
            if (checkedPosition == position) {
                iconItemView.setSelected(true, false);
                checkedIconView = iconItemView;
            } else {
                iconItemView.setSelected(false, false);
            }
            iconItemView.setOnClickListener(v -> {
                // Tapping the row that is already checked changes nothing.
                if (checkedPosition == position) return;
                // checkedIconView still holds the previously checked row here. It fades out while the
                // tapped row fades in.
                checkedIconView.setSelected(false, true);
                iconItemView.setSelected(true, true);
                checkedIconView = iconItemView;
                checkedPosition = position;
                // Only offer an update when the choice differs from the current icon
                if (position == SetConfig.getLogoIndex()) {
                    slideText.setText(CLOSE, true);
                } else {
                    // Skips the reset when the label already reads UPDATE, for example when moving
                    // from row 5 to row 6, since both differ from the stored icon.
                    if (!slideText.getText().equals(UPDATE)) {
                        slideText.setText(UPDATE, false);
                    }
                }
            });
            return iconItemView;
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }
    }

    /**
     * A fixed 55dp row with a 35dp icon at its start edge. The label is drawn by hand in onDraw. A
     * progress value from 0 to 1 drives a rounded highlight and a slight zoom of the text.
     */
    static class IconItemView extends FrameLayout {
        ImageView imageView;
        private final Rect imgBounds = new Rect();

        private float progress;
        private final Paint backgroundPaint;
        private final RectF rectF;

        private final TextPaint headerTextPaint;

        Context context;

        private String text;

        ValueAnimator valueAnimator;

        public IconItemView(Context context, int img, String text) {
            super(context);
            this.context = context;
            this.text = text;
            setWillNotDraw(false);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(55)));
            imageView = new ImageView(context);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, img));

            LayoutParams lp = new LayoutParams(Utilities.dp(35), Utilities.dp(35));
            lp.gravity = Gravity.START|Gravity.CENTER;
            if (LanguageManager.isRTL()) {
                lp.rightMargin = Utilities.dp(14);
            } else {
                lp.leftMargin = Utilities.dp(14);
            }
            addView(imageView, lp);

            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(Utils.isDark() ? 0x16d8d8d8 : 0x33808080);

            headerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            headerTextPaint.setColor(Utils.getTextGrayColor());
            headerTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
            headerTextPaint.setTypeface(Utilities.getTitleTypeFace());

            rectF = new RectF();
        }

        /**
         * The animated paths run a 350ms animator from 0 to 1. Selecting maps that value straight
         * onto progress; deselecting maps it to 1 minus the value, so the highlight fades from
         * full to none. Any running animator is cancelled first so two animators never drive
         * progress at once. Without animation, progress jumps straight to 1 or 0.
         */
        public void setSelected(boolean isSelected, boolean animate) {
            if (isSelected) {
                if (animate) {
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(350);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.getCurrentPlayTime();
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }
                    });
                    valueAnimator.addUpdateListener(valueAnimator -> setProgress((Float) valueAnimator.getAnimatedValue()));
                    valueAnimator.start();
                } else {
                    setProgress(1);
                }
            } else {
                if (animate) {
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(350);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.getCurrentPlayTime();
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }
                    });
                    valueAnimator.addUpdateListener(valueAnimator -> setProgress(1f - (Float) valueAnimator.getAnimatedValue()));
                    valueAnimator.start();
                } else {
                    setProgress(0);
                }
            }
        }

        /**
         * invalidate is needed so onDraw repaints with the new progress.
         */
        public void setProgress(float value) {
            progress = value;
            invalidate();
        }

        /**
         * Used for recycled rows. The adapter reapplies the selection state right after this call.
         */
        private void bind(int img, String text) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, img));
            this.text = text;
            invalidate();
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The highlight is inset by 4dp times (1 minus progress), and its alpha is 30 times
            // progress, which replaces the paint color's own alpha. At progress 0.5 it is inset
            // 2dp with alpha 15; at 1 it fills the row with alpha 30.
            if (progress > 0) {
                float p = (1f - progress);
                float off = Utilities.dp(4) * p;
                rectF.set(off, off, getMeasuredWidth() - off, getMeasuredHeight() - off);
                backgroundPaint.setAlpha((int) (30 * progress ));
                canvas.drawRoundRect(rectF, Utilities.dp(context, 12), Utilities.dp(context, 12), backgroundPaint);

                canvas.save();
                // Scales about the row's centre by up to 5%, which is 1.05 at progress 1. Only the
                // text drawn before restore is scaled.
                canvas.scale(1f + progress * 0.05f, 1f + progress * 0.05f, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
            }

            // The measured width is needed to right-align the text in the RTL case. The baseline
            // sits 5dp below the vertical centre.
            int strWidth = (int) Math.ceil(headerTextPaint.measureText(text));
            // Text starts after the icon, mirrored for right-to-left layouts
            canvas.drawText(text, LanguageManager.isRTL() ? getMeasuredWidth() - strWidth - Utilities.dp(65) : Utilities.dp(65), getMeasuredHeight() / 2f + Utilities.dp(5), headerTextPaint);
            // restore runs under the same condition as save, so the canvas save stack stays
            // balanced.
            if (progress > 0) {
                canvas.restore();
            }
        }
    }
}
