/*
 * Shows a full-screen lock view that either checks a four-digit code or records a new one,
 * depending on passCodeAlreadySet. Digits from CustomPhoneKeyboardView go into an EditText that is
 * never added to the layout; this view watches that text and mirrors its length in the
 * PassCodeEditText indicator. When there are four digits, it compares them with the stored code or
 * stores them as the new code, and then reports through OnFinishedTyping after a one-second delay.
 * In verify mode it may also start a fingerprint session when the view is built, or offer a
 * "forgot code" dialog whose fingerprint check wipes the stored code. The static
 * newPassCodeCreated flag passes word of a newly created code to the settings screen.
 */
package sydarix.com.aya.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.FingerprintManagerCompatApi23;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.CustomPhoneKeyboardView;
import sydarix.com.aya.components.PassCodeEditText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.airbnb.lottie.LottieAnimationView;

public class PassCodeView extends FrameLayout implements TextWatcher {
    TextView titleTextView;
    TextView descriptionTextView;
    PassCodeEditText passCodeView;
    LottieAnimationView lottieAnimationView;
    ImageView fingerPrintImageView;
    TextView fingerPrintTextView;
    CustomPhoneKeyboardView keyboardView;
    ImageView imageView;
    Context context;
    EditText editText;
    /**
     * Default tint for text, dots, keyboard and animation. Type 1 replaces it with -1, which as an
     * ARGB int is opaque white, for contrast over the background photo.
     */
    int color = Utils.getTextColor();
    /**
     * The stored code is captured once, in the constructor, and onTextChanged compares against
     * this copy, not against SetConfig.
     */
    String PASSCODE;
    /**
     * One field serves both fingerprint sessions, and each new session overwrites it. Cancelling
     * it from onTextChanged or the dialog's dismiss listener stops whichever session is most
     * recent.
     */
    CancellationSignal cancellationSignal;
    /**
     * passCodeAlreadySet chooses between verifying and creating. It starts from SetConfig and can
     * be changed later by setPassCodeAlreadySet.
     */
    boolean passCodeAlreadySet, useFingerPrint;

    public interface OnFinishedTyping {
        /**
         * Every call inside this view passes true.
         */
        void OnFinished(boolean b);
    }

    /**
     * Can be null. In that case onTextChanged ignores the fourth digit in both modes.
     */
    OnFinishedTyping onFinished;

    public void setOnFinished(OnFinishedTyping onFinished) {
        this.onFinished = onFinished;
    }

    public PassCodeView(Context context) {
        super(context);
        this.context = context;

        passCodeAlreadySet = SetConfig.isPassCodeEnabled();
        PASSCODE = SetConfig.getPassCode();
        useFingerPrint = SetConfig.isUseFingerprint();

        // This EditText is never added to the view tree. The keyboard writes into it (see
        // setEditText below), and this view reacts through its TextWatcher methods.
        editText = new EditText(context);
        editText.addTextChangedListener(this);

        int type = SetConfig.getType();
        // Type 1 puts a center-cropped image behind everything, covered by a black layer with
        // alpha 200 of 255.
        if (type == 1) {
            color = -1;

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(SetConfig.getImageBitmap());
            addView(imageView, -1, -1);

            final View alphaView = new View(context);
            alphaView.setBackgroundColor(ColorUtils.setAlphaComponent(0xff000000, 200));
            addView(alphaView, -1, -1);
        }

        titleTextView = new TextView(context);
        // The title and description follow the mode; setPassCodeAlreadySet rewrites both with the
        // same strings if the mode changes later.
        if (passCodeAlreadySet) {
            titleTextView.setText(context.getString(R.string.lockViewTitle));
        } else {
            titleTextView.setText(context.getString(R.string.createPasscodeTitle));
        }

        titleTextView.setTextSize(22f);
        titleTextView.setTextColor(color);
        titleTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/rmedium.ttf"));
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = Utilities.dp(55);
        addView(titleTextView, layoutParams);

        descriptionTextView = new TextView(context);
        if (passCodeAlreadySet) {
            descriptionTextView.setText(context.getString(R.string.lockViewSubTitle));
        } else {
            descriptionTextView.setText(context.getString(R.string.lockViewSubTitle1));
        }
        descriptionTextView.setGravity(Gravity.CENTER);
        descriptionTextView.setTextSize(14f);
        descriptionTextView.setPadding(Utilities.dp(16), 0, Utilities.dp(16), 0);
        descriptionTextView.setTextColor(Color.GRAY);
        layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = Utilities.dp(90);
        addView(descriptionTextView, layoutParams);

        // The dot indicator is fixed at 145 by 18 dp, 150 dp from the top.
        layoutParams = new LayoutParams(Utilities.dp(145), Utilities.dp(18));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = Utilities.dp(150);
        passCodeView = new PassCodeEditText(context);
        passCodeView.updateColors(color);
        addView(passCodeView, layoutParams);

        lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.setAnimation(R.raw.j_passcode_lock);
        // In verify mode the lock animation is played at ten times speed; in create mode it only
        // gets a negative speed here and is played once the code is entered.
        if (passCodeAlreadySet) {
            lottieAnimationView.setSpeed(10);
            lottieAnimationView.playAnimation();
        } else {
            lottieAnimationView.setSpeed(-1);
        }
        Draw.paintLottie(lottieAnimationView,color);
        layoutParams = new LayoutParams(Utilities.dp(100), Utilities.dp(100));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = Utilities.dp(350);
        addView(lottieAnimationView, layoutParams);

        // Fingerprint unlock is offered only when all four hold: the user enabled it, the device
        // runs API 24 or later, fingerprints are enrolled, and the view is in verify mode.
        // Authentication starts as soon as the view is built.
        if (useFingerPrint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && FingerprintManagerCompatApi23.hasEnrolledFingerprints(context) && passCodeAlreadySet) {

            fingerPrintImageView = new ImageView(context);
            fingerPrintImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fingerprint));
            fingerPrintImageView.setColorFilter(Utils.getNeutralBorrowColor());
            layoutParams = new LayoutParams(Utilities.dp(32), Utilities.dp(32));
            layoutParams.bottomMargin = Utilities.dp(290);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addView(fingerPrintImageView, layoutParams);

            fingerPrintTextView = new TextView(context);
            fingerPrintTextView.setText(context.getString(R.string.touchFingerprint));
            fingerPrintTextView.setTextSize(12f);
            fingerPrintTextView.setPadding(Utilities.dp(16), 0, Utilities.dp(16), 0);
            fingerPrintTextView.setTextColor(Utils.getTextGrayColor());

            layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = Utilities.dp(260);
            addView(fingerPrintTextView, layoutParams);


            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            cancellationSignal = new CancellationSignal();
            // The call passes no crypto object, flags of 0 and no handler; the callback below
            // reports results into fingerPrintTextView.
            fingerprintManager.authenticate(null, cancellationSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            // The callbacks check passCodeAlreadySet again because
                            // setPassCodeAlreadySet may have switched to create mode after the
                            // session started.
                            if (passCodeAlreadySet) {
                                fingerPrintTextView.setText(errString);
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            super.onAuthenticationHelp(helpCode, helpString);
                            if (passCodeAlreadySet) fingerPrintTextView.setText(helpString);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            if (passCodeAlreadySet)
                                fingerPrintTextView.setText(context.getString(R.string.fingerprintError));

                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            // Success mirrors a correct typed code: green tint, animation played
                            // in reverse, and the callback one second later.
                            if (passCodeAlreadySet) {
                                fingerPrintImageView.setColorFilter(0xff50af52);
                                lottieAnimationView.setSpeed(-1);
                                lottieAnimationView.playAnimation();
                                new Handler().postDelayed(() -> onFinished.OnFinished(true), 1000);
                            }
                        }
                    }, null);

        } else if (!useFingerPrint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && passCodeAlreadySet) {
            fingerPrintTextView = new TextView(context);
            fingerPrintTextView.setBackground(Draw.rectSelectorDrawable(context, Utils.getAccentColor()));
            fingerPrintTextView.setText(context.getString(R.string.lockViewForgotCode));
            fingerPrintTextView.setTextSize(12f);
            fingerPrintTextView.setPadding(Utilities.dp(16), 0, Utilities.dp(16), 0);
            fingerPrintTextView.setTextColor(Utils.getAccentColor());
            fingerPrintTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog dialog = new MessageDialog(context);
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    ImageView fingerPrintImage = new ImageView(context);
                    fingerPrintImage.setColorFilter(Utils.getTextColor());
                    fingerPrintImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fingerprint));
                    linearLayout.addView(fingerPrintImage, Utilities.dp(50), Utilities.dp(50));

                    TextView textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Utils.getTextColor());
                    textView.setTextSize(14);

                    // Enrollment is checked again at click time. Without enrolled fingerprints the
                    // dialog only shows a message and the Cancel button.
                    if (FingerprintManagerCompatApi23.hasEnrolledFingerprints(context)) {
                        textView.setText(context.getString(R.string.touchFingerprint));

                        // Storing this session in the shared field lets the dialog's dismiss
                        // listener, and a correct typed code, cancel it.
                        cancellationSignal = new CancellationSignal();
                        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                        fingerprintManager.authenticate(null, cancellationSignal, 0,
                                new FingerprintManager.AuthenticationCallback() {
                                    @Override
                                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                                        super.onAuthenticationError(errorCode, errString);
                                        // Errors and failed matches both give the same feedback:
                                        // red tint, shake, a 50 ms vibration, and the system or
                                        // app message.
                                        if (passCodeAlreadySet) {
                                            fingerPrintImage.setColorFilter(0xffcc3939);
                                            fingerPrintImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_up));
                                            Utilities.vibrate(getContext(), 50);
                                            textView.setText(errString);
                                        }
                                    }

                                    @Override
                                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                        super.onAuthenticationHelp(helpCode, helpString);
                                        if (passCodeAlreadySet) textView.setText(helpString);
                                    }

                                    @Override
                                    public void onAuthenticationFailed() {
                                        super.onAuthenticationFailed();
                                        if (passCodeAlreadySet) {
                                            fingerPrintImage.setColorFilter(0xffcc3939);
                                            fingerPrintImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_up));
                                            Utilities.vibrate(getContext(), 50);
                                            textView.setText(context.getString(R.string.fingerprintError));
                                        }
                                    }

                                    @Override
                                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                        super.onAuthenticationSucceeded(result);
                                        if (passCodeAlreadySet) {
                                            // A forgotten code is reset once the fingerprint is confirmed
                                            SetConfig.remove(context, "pass_code");
                                            SetConfig.remove(context, "code_enabled");
                                            SetConfig.remove(context, "useFingerprint");
                                            SetConfig.setPassCode("");
                                            SetConfig.setPassCodeEnabled(false);
                                            SetConfig.setUseFingerprint(false);
                                            // Dismissing first runs the dismiss listener, which
                                            // cancels this session. The view then reports success,
                                            // and at that point no code is stored.
                                            dialog.dismiss();
                                            onFinished.OnFinished(true);
                                        }
                                    }
                                }, null);
                    } else {
                        // Without enrolled fingerprints, a forgotten code cannot be reset from
                        // this dialog.
                        textView.setText(context.getString(R.string.fingerprintNotSet));
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.topMargin = Utilities.dp(20);
                    linearLayout.addView(textView, layoutParams);
                    dialog.setContentView(linearLayout);
                    dialog.setPositive(context.getString(R.string.dialogCancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Dismissal by any path, whether Cancel, success or the dialog's own close,
                    // ends the fingerprint session so it stops listening.
                    dialog.setOnDismissListener(dialogInterface -> {
                        if (cancellationSignal != null) {
                            cancellationSignal.cancel();
                        }
                    });
                    dialog.show();

                }
            });
            layoutParams = new LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = Utilities.dp(260);
            addView(fingerPrintTextView, layoutParams);
        }

        // The keyboard is 230 dp tall and pinned to the bottom. The bottom margins of 350, 290 and
        // 260 dp on the animation and fingerprint views place them above it.
        keyboardView = new CustomPhoneKeyboardView(context);
        keyboardView.updateColors(color);
        keyboardView.setEditText(editText);
        layoutParams = new LayoutParams(-1, Utilities.dp(230));
        layoutParams.leftMargin = Utilities.dp(10);
        layoutParams.rightMargin = Utilities.dp(10);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(keyboardView, layoutParams);
    }

    public void setTitle(String title, String description) {
        // A null title leaves both texts unchanged; the description is not checked and is passed
        // on as given.
        if (title == null) return;
        titleTextView.setText(title);
        descriptionTextView.setText(description);
    }

    public void setPassCodeAlreadySet(boolean passCodeAlreadySet) {
        this.passCodeAlreadySet = passCodeAlreadySet;
        if (passCodeAlreadySet) {
            titleTextView.setText(getContext().getString(R.string.lockViewTitle));
            descriptionTextView.setText(getContext().getString(R.string.lockViewSubTitle));
            // Both views exist only in the fingerprint branch of the constructor, so the "forgot
            // code" link is never hidden or shown here.
            if (fingerPrintImageView != null && fingerPrintTextView != null) {
                fingerPrintImageView.setVisibility(View.VISIBLE);
                fingerPrintTextView.setVisibility(View.VISIBLE);
            }
        } else {
            titleTextView.setText(getContext().getString(R.string.createPasscodeTitle));
            descriptionTextView.setText(getContext().getString(R.string.lockViewSubTitle1));
            if (fingerPrintImageView != null && fingerPrintTextView != null) {
                fingerPrintImageView.setVisibility(View.INVISIBLE);
                fingerPrintTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void clear() {
        // Resetting the text also fires onTextChanged with length 0, which resets the dots a
        // second time.
        passCodeView.updateState(0);
        passCodeView.updateColors(color);
        editText.setText("");
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int length) {
        // Runs on each change to the hidden EditText, with the full text, so the dot count always
        // equals the number of digits entered.
        String currentText = charSequence.toString();
        int p = currentText.length();
        passCodeView.updateState(p);
        // The red error tint from animateFalseCode stays until the next change. Example: a wrong
        // code leaves red dots; typing one digit gives length 1, the color matches the error tint,
        // and the normal color returns.
        if (passCodeView.getColor() == 0xffcc3939) {
            passCodeView.updateColors(color);
        }
        // Only a length of exactly four triggers a check or a store. Other lengths just update the
        // dots.
        if (p == 4) {
            if (passCodeAlreadySet) {
                if (onFinished != null) {
                    if (PASSCODE.equals(currentText)) {
                        // Cancelling the fingerprint session keeps it from reporting success a
                        // second time after the typed code already has.
                        if (cancellationSignal != null) {
                            cancellationSignal.cancel();
                        }
                        // The one-second delay lets the green dots and the reversed animation show
                        // before the owner reacts.
                        new Handler().postDelayed(() -> onFinished.OnFinished(true), 1000);
                        passCodeView.updateColors(0xff50af52);
                        lottieAnimationView.setSpeed(-1);
                        lottieAnimationView.playAnimation();
                    } else {
                        // Clearing the text re-enters this method with length 0 first.
                        // animateFalseCode then applies the red tint after the dots are already
                        // reset.
                        editText.setText("");
                        passCodeView.updateState(0);
                        animateFalseCode();
                    }
                }
            } else {
                if (onFinished != null) {
                    new Handler().postDelayed(() -> onFinished.OnFinished(true), 1000);
                    // In create mode the fourth digit is stored at once, under "pass_code" and in
                    // memory, with no second entry to confirm it.
                    SetConfig.pushString(context, "pass_code", currentText);
                    SetConfig.setPassCode(currentText);
                    lottieAnimationView.setSpeed(1);
                    lottieAnimationView.playAnimation();
                    // This flag tells PassCodeActivity's dismiss listener that a code was made;
                    // that listener clears it again.
                    newPassCodeCreated = true;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void animateFalseCode() {
        // This exact color value is the one onTextChanged compares against to know that the error
        // tint is showing.
        passCodeView.updateColors(0xffcc3939);
        passCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_up));
        Utilities.vibrate(getContext(), 50);
    }


    /**
     * The static field is shared by every instance in the process, so it carries the result beyond
     * the dialog that held this view.
     */
    static boolean newPassCodeCreated = false;
}
