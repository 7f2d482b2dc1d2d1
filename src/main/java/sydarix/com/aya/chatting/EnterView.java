/*
 * Builds the chat input row: a full-width EditText with a hint and theme colours, and a 35 dp
 * white-tinted send button on an accent background pinned to the bottom-right corner.
 */
package sydarix.com.aya.chatting;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static sydarix.com.aya.Utilities.dp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sydarix.com.aya.R;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.ContextCompat;

public class EnterView extends FrameLayout {
    EditText editText;
    ImageView imageView;
    LayoutParams imageParams, editParams;

    public EnterView(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setTextColor(Utils.getTextColor());
        editText.setHintTextColor(Utils.getTextGrayColor());
        editText.setHint("Start typing ...");
        // setTextCursorDrawable(int) exists only from Android 10 (API 29), so older devices keep
        // the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(R.drawable.cursor);
        }
        editParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // The 65 dp right margin keeps text clear of the button, which takes 35 dp plus its own 10
        // dp right margin, leaving a 20 dp gap.
        editParams.rightMargin = dp(65);
        addView(editText, editParams);

        imageView = new ImageView(context);
        imageView.setPadding(dp(5), dp(5), dp(5), dp(5));
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.send));
        imageView.setColorFilter(Color.WHITE);
        imageView.setBackground(Draw.roundRectDrawable(dp(18), Utils.getAccentColor()));
        imageParams = new FrameLayout.LayoutParams(dp(35), dp(35));
        // BOTTOM gravity with a 10 dp bottom margin keeps the button 10 dp above the row's lower
        // edge as the wrap-content field grows taller.
        imageParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageParams.leftMargin = dp(10);
        imageParams.rightMargin = dp(10);
        imageParams.bottomMargin = dp(10);
        addView(imageView, imageParams);
    }
}
