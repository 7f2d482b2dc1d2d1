package sydarix.com.aya.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

/**
 * A card in the middle of a dimmed screen: a title on top, then a message (optionally under an
 * animation) or any content view, and up to two text buttons at the bottom. The positive button
 * only runs its listener; the negative one closes the dialog.
 */
public class MessageDialog extends Dialog {

    private final FrameLayout cardView;
    private final TextView titleTextView;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private View bodyView;

    public MessageDialog(Context context) {
        super(context, R.style.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout containerView = new FrameLayout(context);
        containerView.setOnClickListener(v -> dismiss());

        cardView = new FrameLayout(context);
        cardView.setClickable(true);
        cardView.setBackground(Draw.roundRectDrawable(Utilities.dp(16), Utils.getDialogBackgroundColor()));
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        cardParams.leftMargin = Utilities.dp(24);
        cardParams.rightMargin = Utilities.dp(24);
        containerView.addView(cardView, cardParams);

        // The title sits in the top 55 dp of the card, above the body.
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Utils.getTextColor());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleTextView.setTypeface(Utilities.getTitleTypeFace());
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2, Gravity.TOP);
        titleParams.leftMargin = Utilities.dp(24);
        titleParams.topMargin = Utilities.dp(20);
        titleParams.rightMargin = Utilities.dp(24);
        cardView.addView(titleTextView, titleParams);

        // The buttons sit in the bottom 60 dp of the card, the positive one last.
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        negativeButton = createButton(context);
        negativeButton.setOnClickListener(v -> dismiss());
        buttonsLayout.addView(negativeButton, new LinearLayout.LayoutParams(-2, Utilities.dp(38)));
        positiveButton = createButton(context);
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(-2, Utilities.dp(38));
        positiveParams.leftMargin = Utilities.dp(8);
        buttonsLayout.addView(positiveButton, positiveParams);
        FrameLayout.LayoutParams buttonsParams = new FrameLayout.LayoutParams(-1, Utilities.dp(60), Gravity.BOTTOM);
        buttonsParams.leftMargin = Utilities.dp(16);
        buttonsParams.rightMargin = Utilities.dp(16);
        cardView.addView(buttonsLayout, buttonsParams);

        super.setContentView(containerView);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.PopupAnimation);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setTextColor(Utils.getAccentColor());
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTypeface(Utilities.getRubotoFont());
        button.setGravity(Gravity.CENTER);
        button.setPadding(Utilities.dp(14), 0, Utilities.dp(14), 0);
        button.setBackground(Draw.rectSelectorDrawable(context, Utils.getAccentColor()));
        button.setVisibility(View.GONE);
        return button;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setMessage(String message) {
        setBody(createMessageView(message), defaultBodyParams());
    }

    /**
     * A message under a Lottie animation from the raw resources, played once.
     */
    public void setMessageWithArt(int art, String message) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        LottieAnimationView artView = new LottieAnimationView(getContext());
        artView.setAnimation(art);
        artView.playAnimation();
        layout.addView(artView, new LinearLayout.LayoutParams(Utilities.dp(110), Utilities.dp(110)));

        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
        messageParams.topMargin = Utilities.dp(10);
        layout.addView(createMessageView(message), messageParams);

        setBody(layout, defaultBodyParams());
    }

    /**
     * Shows the button at the end of the card; it calls the listener and leaves the dialog open.
     */
    public void setPositive(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the button before the positive one; it closes the dialog.
     */
    public void setNegative(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the view between the title and the buttons, in place of any message.
     */
    @Override
    public void setContentView(View view) {
        setBody(view, defaultBodyParams());
    }

    /**
     * As setContentView(View), with the caller's placement in the card. A 55 dp top margin and a
     * 60 dp bottom margin keep the view clear of the title and the buttons.
     */
    public void setContentView(View view, FrameLayout.LayoutParams layoutParams) {
        setBody(view, layoutParams);
    }

    private TextView createMessageView(String message) {
        TextView messageView = new TextView(getContext());
        messageView.setTextColor(Utils.getTextColor());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setTypeface(Utilities.getTypeFace());
        messageView.setLineSpacing(Utilities.dp(2), 1f);
        messageView.setText(message);
        return messageView;
    }

    private FrameLayout.LayoutParams defaultBodyParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.leftMargin = Utilities.dp(24);
        params.topMargin = Utilities.dp(55);
        params.rightMargin = Utilities.dp(24);
        params.bottomMargin = Utilities.dp(60);
        return params;
    }

    private void setBody(View view, FrameLayout.LayoutParams layoutParams) {
        if (bodyView != null)
            cardView.removeView(bodyView);
        bodyView = view;
        cardView.addView(view, layoutParams);
    }
}
