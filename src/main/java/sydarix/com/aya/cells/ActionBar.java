/*
 * A 55 dp themed toolbar that holds a bottom shadow line, a left back icon and up to four
 * right-aligned icon buttons, all tinted from Utils theme colors. setSearchMode lays a search
 * container over the bar and fades it in; the container holds an animated back icon and a
 * single-line EditText. Tapping that back icon clears any typed text first; tapping it on an empty
 * field fades the container out, removes it and notifies the OnSearchModeEnded listener.
 * animateSearchContainer keeps at most one fade in flight, and updateTheme retints the bar and its
 * direct icon children.
 */
package sydarix.com.aya.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.BackDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;

public class ActionBar extends RelativeLayout {

    Context context;
    int width;
    int height;
    /**
     * Alpha of a hidden search container, used both as the starting alpha and as the fade-out
     * target.
     */
    private final float alphaValue = 0.0f;
    int padding;
    View shadow;
    int backDrawable = R.drawable.menu_arrow_back;
    /**
     * Right margins in dp for the icons added by addItems, indexed by their position in the list.
     */
    private final int[] arr = new int[]{10, 60, 120, 180};
    RelativeLayout.LayoutParams childParams;
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    BackDrawable animatedBackDrawable;
    AppCompatImageView backImageView;
    AppCompatImageView backSearchImageView;
    private AnimatorSet searchAnimation;
    EditText editText;
    FrameLayout searchContainer;

    public ActionBar(Context context) {
        super(context);
        this.context = context;
        // With 8 dp padding on each side, a 40 dp icon view leaves 24 dp for the drawable (40 -
        // 2*8).
        width = Utilities.dp(40);
        height = Utilities.dp(40);
        padding = Utilities.dp(8);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(55)));
        // Forcing left-to-right makes the left/right margins and ALIGN_PARENT_END land on the same
        // sides in every locale, so the back icon stays on the left and the item icons stay on the
        // right.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        setBackgroundColor(Utils.getActionBarColor());

        LayoutParams shadowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(context, 1.5f));
        shadowParams.addRule(ALIGN_PARENT_BOTTOM);
        // The shadow is the first child added, which updateTheme relies on when it starts its loop
        // at index 1.
        shadow = new View(context);
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColors(new int[]{0, 0, 0});
        shadow.setBackground(gradient);
        addView(shadow, shadowParams);
        // The shadow is hidden only when Utils.getThemeMode() returns 2.
        if (Utils.getThemeMode() == 2) {
            shadow.setVisibility(GONE);
        }

        childParams = new RelativeLayout.LayoutParams(width, height);
        childParams.addRule(RelativeLayout.CENTER_VERTICAL);
        childParams.leftMargin = Utilities.dp(10);
        childParams.rightMargin = Utilities.dp(10);

        backImageView = new AppCompatImageView(context);
        backImageView.setPadding(padding, padding, padding, padding);
        backImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        backImageView.setImageDrawable(ContextCompat.getDrawable(context,backDrawable));

        backImageView.setColorFilter(Utils.getActionBarIconColor());
        addView(backImageView, childParams);

    }

    public void setBackButtonIcon(int drawable){
        backImageView.setImageDrawable(ContextCompat.getDrawable(context,drawable));
    }
    /**
     * Every icon aligns to the parent's end, so the icons are spread out only by their right
     * margins: item 0 sits 10 dp from the edge and item 1 sits 60 dp from it, 10 dp past item 0's
     * 40 dp width. arr has four entries, so the list must hold at most four drawable ids.
     */
    public void addItems(ArrayList<Integer> items) {
        for (int i = 0; i < items.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(context);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
            imageView.setImageDrawable(ContextCompat.getDrawable(context,items.get(i)));
            imageView.setColorFilter(Utils.getActionBarIconColor());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = Utilities.dp(10);
            params.rightMargin = Utilities.dp(arr[i]);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            addView(imageView, params);
        }
    }

    /**
     * Only the bar color and the direct AppCompatImageView children are refreshed. A search
     * container added by setSearchMode is a FrameLayout, so its back icon and text colors keep the
     * theme they were created with.
     */
    public void updateTheme() {
        setBackgroundColor(Utils.getActionBarColor());
        // child 0 is the shadow view
        if (getChildCount() > 1) {
            for (int i = 1; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AppCompatImageView) {
                    ((AppCompatImageView) getChildAt(i)).setColorFilter(Utils.getActionBarIconColor());
                }
            }
        }

    }

    /**
     * Each call builds and adds a new container and replaces editText and backSearchImageView. The
     * container starts at alpha 0 and is faded in at the end.
     */
    public void setSearchMode(){
        searchContainer = new FrameLayout(context);
        backSearchImageView = new AppCompatImageView(context);
        backSearchImageView.setPadding(padding, padding, padding, padding);
        backSearchImageView.setColorFilter(Utils.getActionBarIconColor());
        backSearchImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        animatedBackDrawable = new BackDrawable(context);
        backSearchImageView.setImageDrawable(animatedBackDrawable);
        // setOnSearchModeEnded must have been called before this icon is tapped on an empty field,
        // because the else branch calls End() on the listener.
        backSearchImageView.setOnClickListener(view -> {
            if (editText.getText().length() > 0) {

                editText.setText("");
                animatedBackDrawable.setToClose(false);
            } else {
                animateSearchContainer(false);
                onSearchModeEnded.End();
                editText.setText("");
                Utilities.hideKeyBoard(editText);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = Utilities.dp(10);
        params.rightMargin = Utilities.dp(10);
        searchContainer.addView(backSearchImageView, params);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setHintTextColor(ColorUtils.setAlphaComponent(Utils.getActionBarIconColor(), 100));
        editText.setHint(context.getString(android.R.string.search_go));
        editText.setSingleLine(true);
        editText.setTextColor(Utils.getActionBarIconColor());
        editText.requestFocus();
        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editParams.gravity = Gravity.CENTER_VERTICAL;
        // The 65 dp start margin clears the back icon: 10 dp margin plus 40 dp width ends at 50
        // dp, leaving a 15 dp gap before the text.
        editParams.leftMargin = Utilities.dp(65);
        editParams.rightMargin = Utilities.dp(10);
        searchContainer.addView(editText, editParams);
        searchContainer.setBackgroundColor(Utils.getActionBarColor());
        searchContainer.setAlpha(alphaValue);
        addView(searchContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animateSearchContainer(true);
    }

    /**
     * Returns null until setSearchMode has run at least once.
     */
    public EditText getEditText(){
        return editText;
    }

    public AppCompatImageView getBackSearchImageView(){
        return backSearchImageView;
    }

    /**
     * Fades the search container in or out over 200 ms with a decelerating curve. The keyboard is
     * shown or hidden only after the fade finishes.
     */
    private void animateSearchContainer(final boolean show) {
        // Cancelling a running AnimatorSet also fires its listener's onAnimationEnd, so a hide
        // that is cut short still removes its container. That listener also nulls searchAnimation
        // before the new set is assigned below.
        if (searchAnimation != null) {
            searchAnimation.cancel();
        }
        // Capturing the container here means removeView acts on the view this fade animated, even
        // if a later setSearchMode replaces searchContainer.
        final View container = searchContainer;
        searchAnimation = new AnimatorSet();
        if (!show) {
            searchAnimation.playTogether(
                    ObjectAnimator.ofFloat(searchContainer, View.ALPHA, alphaValue)
            );
        } else {
            searchAnimation.playTogether(
                    ObjectAnimator.ofFloat(searchContainer, View.ALPHA, 1f)
            );
        }
        searchAnimation.setInterpolator(interpolator);
        searchAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator internalAnimator) {
                if (!show) {
                    removeView(container);
                    Utilities.hideKeyBoard(editText);
                } else {
                    Utilities.showKeyBoard(editText);
                }
                // Clearing the reference lets the next call skip cancel when nothing is running.
                searchAnimation = null;
            }
        });
        searchAnimation.setDuration(200);
        searchAnimation.start();
    }

    public void setOnSearchModeEnded(OnSearchModeEnded onSearchModeEnded) {
        this.onSearchModeEnded = onSearchModeEnded;
    }

    /**
     * Invoked from the search back icon's click handler once the search container begins fading
     * out.
     */
    public OnSearchModeEnded onSearchModeEnded;

    public interface OnSearchModeEnded {
        void End();
    }


}
