/*
 * Shows a full-screen search overlay on top of a blurred snapshot of the layout passed to the
 * constructor, with a text search panel and a voice search panel that the user switches between.
 * The constructor captures and blurs the snapshot and sets the static IS_SHOWN flag, which
 * onDestroy clears again. onCreateView builds every view in code, then calls Animate(true) to fade
 * the overlay in. Both the opening and closing runs of Animate go through the shared animatorSet
 * field, and a closing run that finishes removes the fragment with a fragment transaction.
 * switchMethod swaps the visible panel, the toggle icon and the keyboard state, and it records the
 * mode in isVoiceSearch, which onCreateView also reads.
 */
package sydarix.com.aya.FragmentsUi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.SearchContainerCell;
import sydarix.com.aya.cells.VoiceSearchCell;
import sydarix.com.aya.drawable.BackDrawable;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class SearchFragment extends Fragment {
    FrameLayout parentView;
    /**
     * Holds the animation that is running, or null when none is. Animate cancels any set held here
     * before it replaces it, so an opening and a closing fade never run at the same time.
     */
    private AnimatorSet animatorSet;
    AppCompatImageView backSearchImageView;
    ImageView keyboardImage;
    EditText editText;
    SearchContainerCell searchContainerCell;
    VoiceSearchCell voiceSearchCell;
    ImageView blurredImage;
    BackDrawable animatedBackDrawable;
    Context context;
    Bitmap blurredBitmap;
    /**
     * Static, so every instance shares it: the constructor sets it and onDestroy clears it,
     * whichever instance is destroyed.
     */
    public static boolean IS_SHOWN = false;
    /**
     * Chooses which panel is visible. It starts false, so onCreateView opens the text panel unless
     * switchMethod ran earlier.
     */
    boolean isVoiceSearch = false;

    /**
     * This is the constructor the system calls when it restores the fragment. It leaves context
     * and blurredBitmap null, and onCreateView takes a null context as the signal to close.
     */
    public SearchFragment() {
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws for a width or height
     * of zero. The snapshot is passed to Utilities.blurBitmap with 10.
     */
    public SearchFragment(Context context, FrameLayout view) {
        IS_SHOWN = true;
        this.context = context;
        // Snapshot of the underlying layout, blurred and used as this screen's background
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        blurredBitmap = Utilities.blurBitmap(bitmap, 10);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored by the system after its activity was recreated, with no context or snapshot:
        // it closes, as the back button would.
        if (context == null) {
            onBackClicked();
            return null;
        }
        parentView = new FrameLayout(context);
        parentView.setClickable(true);
        parentView.setFocusable(true);
        // Forced to left-to-right so that the leftMargin values below keep the back button on the
        // left even in a right-to-left locale.
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        blurredImage = new ImageView(context);
        if (blurredBitmap != null) blurredImage.setImageBitmap(blurredBitmap);
        parentView.addView(blurredImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View view = new View(context);
        // An ARGB colour: the alpha of 0x90 (144 of 255, about 56%) dims the blurred snapshot so
        // the white text and icons stay readable.
        view.setBackgroundColor(0x90151515);
        parentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backSearchImageView = new AppCompatImageView(context);
        int padding = Utilities.dp(8);
        backSearchImageView.setPadding(padding, padding, padding, padding);
        backSearchImageView.setColorFilter(0xffffffff);
        backSearchImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        animatedBackDrawable = new BackDrawable(context);
        backSearchImageView.setImageDrawable(animatedBackDrawable);
        // With text typed, a tap only clears the text and calls setToClose(false) on the icon.
        // With the field already empty, the tap runs the closing animation.
        backSearchImageView.setOnClickListener(v -> {
            if (editText.getText().length() > 0) {
                editText.setText("");
                animatedBackDrawable.setToClose(false);
            } else {
                Animate(false);
            }
        });
        // A 40dp square placed 16dp from the left and 30dp from the top. The edit text and the
        // toggle button use the same 30dp top and 40dp height, so all three sit in one row.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        layoutParams.leftMargin = Utilities.dp(16);
        layoutParams.topMargin = Utilities.dp(30);

        parentView.addView(backSearchImageView, layoutParams);

        editText = new EditText(context);
        Draw.RoundRectDrawable roundRectDrawable = new Draw.RoundRectDrawable();
        roundRectDrawable.setColor(Utils.isDark() ? 0x20909090 : 0x20d5d5d5);
        roundRectDrawable.setCorners(Utilities.dp(20));
        editText.setBackground(roundRectDrawable);
        editText.setHintTextColor(0x60ffffff);
        editText.setHint(context.getString(android.R.string.search_go));
        editText.setSingleLine(true);
        editText.setTextColor(0xffffffff);
        editText.setTypeface(Utilities.getTitleTypeFace());
        editText.setPadding(padding * 2, 0, padding * 2, 0);
        editText.requestFocus();
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utilities.dp(40));
        // The 70dp side margins leave room for a 40dp button plus its 16dp margin (56dp) on each
        // side, with a 14dp gap.
        layoutParams.leftMargin = Utilities.dp(70);
        layoutParams.topMargin = Utilities.dp(30);
        layoutParams.rightMargin = Utilities.dp(70);
        parentView.addView(editText, layoutParams);
        if (isVoiceSearch) {
            editText.setVisibility(View.GONE);
        }
        keyboardImage = new ImageView(context);
        keyboardImage.setPadding(padding, padding, padding, padding);
        // The icon shows the mode the user can switch to: a keyboard while in voice mode, a
        // microphone while in text mode.
        keyboardImage.setImageDrawable(ContextCompat.getDrawable(context, isVoiceSearch ? R.drawable.input_keyboard : R.drawable.input_mic));
        keyboardImage.setColorFilter(0xffffffff);
        keyboardImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        keyboardImage.setOnClickListener(v -> {
            switchMethod(!isVoiceSearch);
        });
        layoutParams = new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = Utilities.dp(16);
        layoutParams.topMargin = Utilities.dp(30);
        parentView.addView(keyboardImage, layoutParams);

        searchContainerCell = new SearchContainerCell(context);
        searchContainerCell.setEditText(editText);

        parentView.addView(searchContainerCell, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) {{
            // The row above ends at 70dp (30dp top plus 40dp height), so the panels start 20dp
            // below it. Both panels fill the same area, and only one of them is visible at a time.
            topMargin = Utilities.dp(90);
        }});

        if (isVoiceSearch) {
            searchContainerCell.setVisibility(View.GONE);
        }

        voiceSearchCell = new VoiceSearchCell(context);
        voiceSearchCell.setVisibility(isVoiceSearch ? View.VISIBLE : View.GONE);
        parentView.addView(voiceSearchCell, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) {{
            topMargin = Utilities.dp(90);
        }});
        // Runs before the view is returned. Animate sets parentView's alpha to 0, so the first
        // drawn frame is already transparent.
        Animate(true);
        return parentView;
    }

    /**
     * Reached from the end of the closing animation, so the fragment is removed after it has faded
     * out, or at once when the system restores it.
     */
    private void onBackClicked() {
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IS_SHOWN = false;
    }

    /**
     * Any voice search that is running is stopped, whichever way the switch goes.
     */
    public void switchMethod(boolean isVoiceSearch) {
        this.isVoiceSearch = isVoiceSearch;
        keyboardImage.setImageDrawable(ContextCompat.getDrawable(context, isVoiceSearch ? R.drawable.input_keyboard : R.drawable.input_mic));
        editText.setVisibility(isVoiceSearch ? View.GONE : View.VISIBLE);
        if (voiceSearchCell.isSearching()) {
            voiceSearchCell.stopSearching();
        }
        searchContainerCell.setVisibility(isVoiceSearch ? View.GONE : View.VISIBLE);
        voiceSearchCell.setVisibility(isVoiceSearch ? View.VISIBLE : View.GONE);

        // Posted on a Handler for the current thread with a 10 ms delay, so the keyboard is shown
        // or hidden only after this call's visibility changes.
        new Handler().postDelayed(() -> {
            if (isVoiceSearch) {
                Utilities.hideKeyBoard(editText);
            } else {
                editText.requestFocus();
                Utilities.showKeyBoard(editText);
            }
        }, 10);
    }

    /**
     * Opening resets the overlay to alpha 0 and the empty-state view to scale 0.9 and alpha 0,
     * then decelerates all of them to 1 over 450 ms and shows the keyboard at the end. Closing
     * fades the overlay and the empty view to 0 over 450 ms, then removes the fragment.
     */
    public void Animate(final boolean open) {
        if (open) {
            parentView.setAlpha(0.0f);
            searchContainerCell.getEmptyCellView().setScaleX(0.9f);
            searchContainerCell.getEmptyCellView().setScaleY(0.9f);
            searchContainerCell.getEmptyCellView().setAlpha(0.0f);
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(parentView, View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(searchContainerCell.getEmptyCellView(), View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(searchContainerCell.getEmptyCellView(), View.SCALE_X, 1.0f),
                    ObjectAnimator.ofFloat(searchContainerCell.getEmptyCellView(), View.SCALE_Y, 1.0f)
            );
            animatorSet.setDuration(450);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Finished: the field returns to null, so the next Animate has nothing to
                    // cancel.
                    animatorSet = null;
                    Utilities.showKeyBoard(editText);
                }
            });
        } else {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(parentView, View.ALPHA, 0.0f),
                    ObjectAnimator.ofFloat(searchContainerCell.getEmptyCellView(), View.ALPHA, 0.0f)
            );
            animatorSet.setDuration(450);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // A closing set cancelled by a newer one leaves the removal to that one.
                boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Animator.cancel also calls onAnimationEnd, so without this flag a replaced
                    // closing set would remove the fragment anyway.
                    if (cancelled) return;
                    animatorSet = null;
                    onBackClicked();
                }
            });
            // Runs after the old set is cancelled. A cancelled opening set still calls its
            // onAnimationEnd, which shows the keyboard, and this call hides it again.
            Utilities.hideKeyBoard(editText);
        }
        animatorSet.start();
    }

}
