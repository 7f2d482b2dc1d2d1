/*
 * Builds and shows a right-aligned dropdown menu in a popup window, listing rows of icon and
 * title. The constructor sizes the window from the item count and the longest title, then places
 * it under the anchor view. The inner ActionMenuLayout stacks a rounded background view (child 0)
 * under a ListView fed by MenuItemsAdapter. show, showPopup and show(int, int) then move or resize
 * the already-visible window and pick its entrance: an animator on child 0, a window animation
 * style, or per-row slide-ins run from onLayout. The update and color methods reach into the rows
 * that are currently visible.
 */
package sydarix.com.aya.popup;

import static sydarix.com.aya.Utilities.dp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sydarix.com.aya.R;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
@SuppressWarnings( {"DanglingJavadoc", "FieldCanBeLocal"})
public class PopUp extends PopupWindow {

    Context context;
    int height, width, screenWidth;
    ActionMenuLayout actionMenuLayout;
    int x, y = 0;
    FrameLayout.LayoutParams layoutParams;
    OnItemClickedListener onItemClickListener;
    Transition exitTransition;
    AnimatorSet windowAnimatorSet;
    int indexColor;

    public PopUp(Context context, @Nullable View parent, ArrayList<MenuSubItem> items) {
        this.context = context;
        actionMenuLayout = new ActionMenuLayout(context, items);
        setContentView(actionMenuLayout);

        // Any exception is swallowed, so construction continues whether or not the activity
        // accepted the setting.
        try {
            // The context is not always an Activity
            ((Activity) context).setFinishOnTouchOutside(true);
        } catch (Exception ignored) {
        }

        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Each row is dp(50) tall in getView, so the window is exactly as tall as all rows with no
        // scrolling; three items give dp(150).
        height = items.size() * dp(50);

        int maxWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            // Width comes from character count, not from measured text.
            maxWidth = Math.max(maxWidth, items.get(i).getTitle().length());
        }
        // Ten dp per character plus dp(50) for the icon; a longest title of 6 characters gives
        // dp(50) + dp(60).
        width = dp(50) + dp(maxWidth * 10);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The cap is 200 raw pixels less than the screen width, whatever the density.
        if (width > screenWidth - 200) {
            width = screenWidth - 200;
        }
        layoutParams = new FrameLayout.LayoutParams(width, height);

        int[] location = new int[2];
        if (parent != null) {
            parent.getLocationOnScreen(location);
            // Lines up the popup's right edge with the parent's right edge: a parent at x=500 and
            // 100 px wide, with a 300 px popup, gives x=300 and a right edge at 600.
            x = location[0] - width + parent.getMeasuredWidth();
            y = location[1];
        }

        // The window is shown here already. Later calls to show, showPopup or show(int, int) only
        // move it, resize it and set its animation. With no anchor, the activity's window is used.
        View anchor = parent;
        if (anchor == null && context instanceof Activity) {
            anchor = ((Activity) context).getWindow().getDecorView();
        }
        if (anchor != null) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void show() {
        // Returns null for an empty transition set, in which case no exit transition is in effect.
        exitTransition = getTransition(android.R.transition.fade);
        // setExitTransition exists only from API 23, so older devices dismiss without the fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setExitTransition(exitTransition);
        }
        update(x, y, width, height);
        windowAnimatorSet = new AnimatorSet();
        // Child 0 is the background view, whose pivot Y is 0, so it grows downward from its top
        // while fading in; the rows animate on their own through onLayout.
        windowAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(actionMenuLayout.getChildAt(0), View.SCALE_Y, 0.f, 1.f),
                ObjectAnimator.ofFloat(actionMenuLayout.getChildAt(0), View.ALPHA, 0.f, 1.f)
        );
        windowAnimatorSet.setDuration(180 + 18);
        windowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the reference once the entrance finishes, so a non-null value means it is
                // still running.
                windowAnimatorSet = null;
            }
        });
        windowAnimatorSet.start();
    }

    private Transition getTransition(int id) {
        // Both 0 and the framework's no_transition id mean "no transition".
        if (id == 0 || id == android.R.transition.no_transition) {
            return null;
        }
        Transition transition = TransitionInflater.from(context).inflateTransition(id);
        if (transition != null) {
            // An inflated set with no children would animate nothing, so it is treated like no
            // transition.
            boolean empty = transition instanceof TransitionSet
                    && ((TransitionSet) transition).getTransitionCount() == 0;
            if (!empty) {
                return transition;
            }
        }
        return null;
    }

    public void showPopup() {
        // Uses a window animation style instead of the animators in show.
        setAnimationStyle(R.style.PopupContextAnimation);
        // Rows snap straight to their final state in onLayout instead of sliding in.
        actionMenuLayout.setAllowChildAnim(false);
        // The background view starts at alpha 0 in ActionMenuLayout, so without this the menu
        // would have no visible background.
        actionMenuLayout.getChildAt(0).setAlpha(1.0f);
        update(x, y, width, height);
    }

    public void show(int X, int Y) {
        // Moves the window to X and Y without changing the stored x and y, so a later show or
        // showPopup goes back to the anchor position.
        setAnimationStyle(R.style.PopupAnimation);
        update(X, Y, width, height);
    }

    public void setDimBehind(float value) {
        PopupWindow popupWindow = this;
        // The root of the content view is the popup's window view, whose layout params are window
        // params only while the popup is showing, so call this after it is shown.
        View container = popupWindow.getContentView().getRootView();
        Context context = popupWindow.getContentView().getContext();
        WindowManager managerEffect = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount uses the window manager's scale, where 0 leaves the content behind undimmed
        // and 1 dims it fully.
        p.dimAmount = value;
        managerEffect.updateViewLayout(container, p);
    }

    public void Dismiss() {
        dismiss();
    }

    public void updateTheme(boolean isDark) {
        actionMenuLayout.updateTheme(isDark);
    }

    public void updateColors(int backgroundC, int selectorC, int iconC, int textC) {
        actionMenuLayout.updateColors(backgroundC, selectorC, iconC, textC);
    }

    public void setBackgroundColor(int color) {
        actionMenuLayout.setBackgroundC(color);
    }

    // position is an adapter position; only a row that is on screen has a view to change.
    public void updateIcon(int position, int icon) {
        actionMenuLayout.updateIconAtPosition(position, icon);
    }

    public void updateTitle(int position, String title) {
        actionMenuLayout.updateTextAtPosition(position, title);
    }

    public void setUpdateColors(int position, int indexColor) {
        // A nonzero indexColor turns on the tap-to-highlight behaviour in the row click listener;
        // position marks the row that starts highlighted.
        this.indexColor = indexColor;
        actionMenuLayout.setColoredPosition(position);
    }

    public void setOnItemClickListener(OnItemClickedListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("ViewConstructor")
    private class ActionMenuLayout extends FrameLayout {
        Draw.RoundRectDrawable drawable;
        View backgroundView;
        ListView listView;
        MenuItemsAdapter menuItemsAdapter;
        boolean themeUpdated, isUpdatedThemeDark;
        private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        boolean allowChildAnim = true;

        public ActionMenuLayout(Context context, ArrayList<MenuSubItem> items) {
            super(context);

            // BackGround
            backgroundView = new View(context);
            backgroundView.setTranslationY(0);
            backgroundView.setAlpha(0);
            backgroundView.setPivotX(getMeasuredWidth());
            backgroundView.setPivotY(0);

            drawable = new Draw.RoundRectDrawable();
            drawable.setCorners(dp(10));
            drawable.setColor(Utils.getBackgroundColor());
            backgroundView.setBackground(drawable);

            addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // List View
            listView = new ListView(context);
            menuItemsAdapter = new MenuItemsAdapter(context, items);
            listView.setAdapter(menuItemsAdapter);
            listView.setDividerHeight(0);
            listView.setDivider(null);
            listView.setScrollBarSize(0);
            listView.setVerticalScrollBarEnabled(false);

            addView(listView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Runs on every layout pass, so each relayout restarts the row entrance while it is
            // allowed.
            if (allowChildAnim) {
                animateChildViews();
            } else {
                // Rows are created hidden and shifted up in getView, so this branch is what makes
                // them visible when animation is off.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View v = listView.getChildAt(i);
                    v.setAlpha(1.0f);
                    v.setTranslationY(0);
                }
            }
        }

        public void animateChildViews() {
            // All rows start together, but each runs longer: row 0 takes 150 ms and row 3 takes
            // 300 ms, so lower rows settle later and the list appears to cascade.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View v = listView.getChildAt(i);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(v, TRANSLATION_Y, -dp(6), 0.0f)
                );
                animatorSet.setDuration(i * 50 + 100 + 50);
                animatorSet.setInterpolator(decelerateInterpolator);
                animatorSet.start();
            }
        }

        public void animateChildView(View view) {
            // Same fade and slide as one row of animateChildViews, at the 150 ms duration of row
            // 0.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0.f, 1.F),
                    ObjectAnimator.ofFloat(view, TRANSLATION_Y, -dp(6), 0.f)
            );
            animatorSet.setDuration(50 + 100);
            animatorSet.setInterpolator(decelerateInterpolator);
            animatorSet.start();
        }

        public void setAllowChildAnim(boolean allowChildAnim) {
            this.allowChildAnim = allowChildAnim;
        }

        public void updateIconAtPosition(int position, int icon) {
            ((TextIconCellView) listView.getChildAt(position - listView.getFirstVisiblePosition())).setIcon(icon);
        }

        public void updateTextAtPosition(int position, String txt) {
            ((TextIconCellView) listView.getChildAt(position - listView.getFirstVisiblePosition())).setText(txt);
        }

        public void updateTheme(boolean isDark) {
            themeUpdated = true;
            isUpdatedThemeDark = isDark;
            int textColor = isDark ? -2171170 : -14671840;
            // The count of visible rows minus one, so the loop touches only rows that currently
            // have views.
            int lastChildIndex = (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            for (int i = 0; i <= lastChildIndex; i++) {
                ((TextIconCellView) listView.getChildAt(i)).getTextView().setTextColor(textColor);
            }
        }

        public void updateColors(int backgroundC, int selectorC, int iconC, int textC) {
            drawable.setColor(backgroundC);
            int lastChildIndex = (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            for (int i = 0; i <= lastChildIndex; i++) {
                listView.getChildAt(i).setBackground(Draw.createSimpleSelectorDrawable(0, 0, selectorC));
                // The selector is tinted from the text color at alpha 40 of 255, with every corner
                // rounded by dp(10).
                listView.getChildAt(i).setBackground(Draw.rectSelectorDrawable(ColorUtils.setAlphaComponent(textC, 40),
                        dp(10), dp(10), dp(10), dp(10)));
                ((TextIconCellView) listView.getChildAt(i)).getImageView().setColorFilter(iconC);
                ((TextIconCellView) listView.getChildAt(i)).getTextView().setTextColor(textC);
            }
        }

        public void setColoredPosition(int coloredPosition) {
            menuItemsAdapter.setColoredPosition(coloredPosition);
        }

        public void setBackgroundC(int color) {
            drawable.setColor(color);
        }
        
        public class MenuItemsAdapter extends ArrayAdapter<MenuSubItem> {
            /**
             * Holds the row bound last, since getView overwrites it on every call.
             */
            TextIconCellView itemView;
            ViewGroup parent;
            boolean isDark = Utils.isDark();
            int cTopLeft = 0, cTopRight = 0, cBottomRight = 0, cBottomLeft = 0;
            int lastPosition;
            int coloredPosition;

            public MenuItemsAdapter(Context context, ArrayList<MenuSubItem> items) {
                super(context, 0, items);
                // Fixed at construction, so it is the last row that getView rounds at the bottom.
                lastPosition = items.size() - 1;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                this.parent = parent;
                // A recycled row is reused as is; only a new one starts hidden and offset for the
                // entrance animation.
                itemView = (TextIconCellView) convertView;

                if (itemView == null) {
                    itemView = new TextIconCellView(getContext());
                    itemView.setTranslationY(-dp(6));
                    itemView.setAlpha(0);
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(width, dp(50)));
                }

                MenuSubItem menuSubItem = getItem(position);
                if (menuSubItem.isShowDivider()) {
                    itemView.addDivider();
                }
                itemView.setIcon(menuSubItem.getImage());
                itemView.setText(menuSubItem.getTitle());
                // A color of 0 means the item keeps the cell's default text and icon color.
                if (menuSubItem.getColor() != 0) {
                    itemView.setTextColor(menuSubItem.getColor());
                    itemView.setIconColor(menuSubItem.getColor());
                }
                itemView.setOnClickListener(v -> {
                    // The listener receives the adapter position.
                    if (onItemClickListener != null) {
                        onItemClickListener.OnItemClicked(position);
                    }
                    if (indexColor != 0) {
                        // After the listener has run, a tap on the row that is already highlighted
                        // changes no colors.
                        if (coloredPosition == position) return;
                        ((TextIconCellView) parent.getChildAt(position)).setIconColor(indexColor);
                        ((TextIconCellView) parent.getChildAt(position)).setTextColor(indexColor);
                        ((TextIconCellView) parent.getChildAt(coloredPosition)).setIconColor(Utils.getNeutralBorrowColor());
                        ((TextIconCellView) parent.getChildAt(coloredPosition)).setTextColor(isDark ? -2171170 : -14671840);
                        // The tapped row now holds the highlight color, and the row that had it
                        // goes back to the neutral icon color and to the text color picked by the
                        // theme flag read when the adapter was created.
                        coloredPosition = position;
                    }
                });

                int rad = dp(10);
                // The top corners are rounded for the first row and the bottom corners for the
                // last. The fields are reset on each call.
                cTopLeft = 0;
                cTopRight = 0;
                cBottomRight = 0;
                cBottomLeft = 0;
                if (position == 0) {
                    cTopLeft = rad;
                    cTopRight = rad;
                } else if (position == lastPosition) {
                    cBottomRight = rad;
                    cBottomLeft = rad;
                }
                itemView.setBackground(Draw.rectSelectorDrawable(cTopLeft, cTopRight, cBottomRight, cBottomLeft));
                return itemView;
            }

            public Rect getBoundsCorners() {
                Rect rect = new Rect();
                // Stores the four corner radii from the last getView call in the rectangle's left,
                // top, right and bottom slots.
                rect.set(cTopLeft, cTopRight, cBottomRight, cBottomLeft);
                return rect;
            }

            public void setColoredPosition(int i) {
                coloredPosition = i;
            }
        }
    }

    public static class MenuSubItem {
        /**
         * Color defaults to 0, which getView reads as no override, and showDivider defaults to
         * false.
         */
        String title;
        int image, color;
        boolean showDivider;

        public MenuSubItem(String title, int image) {
            this.title = title;
            this.image = image;
        }

        public MenuSubItem(String title, int image, int color) {
            this.title = title;
            this.image = image;
            this.color = color;
        }

        public MenuSubItem(String title, int image, boolean showDivider) {
            this.showDivider = showDivider;
            this.title = title;
            this.image = image;
        }

        public MenuSubItem(String title, int image, int color, boolean showDivider) {
            this.showDivider = showDivider;
            this.title = title;
            this.image = image;
            this.color = color;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public String getTitle() {
            return title;
        }

        public int getImage() {
            return image;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnItemClickedListener {
        /**
         * position is the tapped row's adapter position.
         */
        void OnItemClicked(int position);
    }
}
