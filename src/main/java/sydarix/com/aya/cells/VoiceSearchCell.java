/*
 * Shows a voice-search control: a status line over a 120 dp Lottie microphone that switches
 * between idle and searching on each tap. While searching, the view loops a loading animation and
 * a Recorder captures audio. Tapping again stops the recorder, runs a CommandsRecognition and
 * toasts its output. The Recorder is created once in the constructor and shared by onClick and
 * stopSearching, and isSearching is the one state flag both paths update.
 */
package sydarix.com.aya.cells;

import static sydarix.com.aya.Utilities.dp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.VoiceMagic.recording.Recorder;
import sydarix.com.aya.ai.CommandsRecognition;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;

import com.airbnb.lottie.LottieAnimationView;

public class VoiceSearchCell extends FrameLayout implements View.OnClickListener {
    LottieAnimationView lottieAnimationView;
    SlideText infoText;
    boolean isSearching = false;
    Context context;
    Recorder recorder;

    public VoiceSearchCell(Context context) {
        super(context);
        this.context = context;
        infoText = new SlideText(context, 18);
        infoText.setSelectableBackground(new ColorDrawable(Color.TRANSPARENT));
        infoText.setFont(Utilities.getTitleTypeFace());
        infoText.setTextColor(Color.WHITE);
        infoText.setCenter(true);
        String infoTextText = "Tap on the microphone";
        infoText.setText(infoTextText);
        LayoutParams infoTextParams = new LayoutParams(-1, dp(22));
        infoTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        infoTextParams.topMargin = dp(25);
        addView(infoText, infoTextParams);

        lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.setAnimation(R.raw.voice_search_microphone);
        // Progress 1.0 parks the animation on its last frame, so the idle microphone shows fully
        // drawn without playing.
        lottieAnimationView.setProgress(1.0F);
        Draw.paintLottie(lottieAnimationView, Color.WHITE);
        lottieAnimationView.setOnClickListener(this);
        lottieAnimationView.setTag("lottie");
        FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(dp(120), dp(120));
        lottieParams.topMargin = dp(90);
        lottieParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(lottieAnimationView, lottieParams);

        recorder = new Recorder(context);
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so every later choice follows the new state: a tap from idle
        // enters searching, and a tap while searching returns to idle.
        isSearching = !isSearching;
        // INFINITE loops the loading dots for as long as the search lasts; zero plays the
        // microphone animation once on return to idle.
        lottieAnimationView.setRepeatCount(isSearching ? ValueAnimator.INFINITE : 0);
        lottieAnimationView.setAnimation(isSearching ? R.raw.dots_loading : R.raw.voice_search_microphone);
        // Repainted with white after each setAnimation call, as the constructor does for the first
        // animation.
        Draw.paintLottie(lottieAnimationView, Color.WHITE);
        lottieAnimationView.playAnimation();
        // false is passed as SlideText's animation flag for this status text swap.
        infoText.setText(isSearching ? "searching ..." : "Tap on the microphone", false);
        if (isSearching) {
            recorder.startRecording();
        } else {
            // Each tap back to idle ends the recording and hands it to a new CommandsRecognition,
            // whose output buffer shows in a short toast.
            recorder.stopRecording();
            CommandsRecognition commandsRecognition = new CommandsRecognition(context);
            Toast.makeText(context, commandsRecognition.getOutputBuffer().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isSearching() {
        return isSearching;
    }

    /**
     * Returns to idle without playing anything, drops the running recording and shows the final
     * microphone frame.
     */
    public void stopSearching() {
        isSearching = false;
        recorder.release();
        infoText.setText("Tap on the microphone", false);
        lottieAnimationView.setAnimation(R.raw.voice_search_microphone);
        Draw.paintLottie(lottieAnimationView, Color.WHITE);
        lottieAnimationView.setProgress(1.0F);
    }
}
