/*
 * A round play/pause button. A circle image fills the frame and a PlayPauseDrawable sits above it,
 * inset 6 dp. setColor tints both layers with the same color filter, and setPlay forwards its flag
 * to the drawable.
 */
package sydarix.com.aya.Oasis.Video.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.PlayPauseDrawable;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class PlayPauseRoundButton extends FrameLayout {
    ImageView circle;
    ImageView imageView;

    PlayPauseDrawable playPauseDrawable;

    public PlayPauseRoundButton(@NonNull Context context) {
        super(context);

        circle = new ImageView(context);
        circle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circle));
        addView(circle, -1, -1);

        imageView = new ImageView(context);
        int padding = Utilities.dp(6);
        imageView.setPadding(padding, padding, padding, padding);
        // Density setup runs before the PlayPauseDrawable is built from this context.
        Utilities.initializeDensity(context);
        playPauseDrawable = new PlayPauseDrawable(context, 6);
        playPauseDrawable.setColor(Utils.getNeutralBorrowColor());
        imageView.setImageDrawable(playPauseDrawable);
        addView(imageView, -1, -1);
    }

    public void setColor(int color) {
        circle.setColorFilter(color);
        imageView.setColorFilter(color);
    }

    public void setPlay(boolean isPlay) {
        // The flag is passed unchanged to setPause, so true here sets the drawable's pause state.
        playPauseDrawable.setPause(isPlay);
    }
}
