/*
 * Shows a donation bottom sheet in one vertical container. The container holds a Lottie animation
 * with two description lines, a four-choice check group and a donate button. Picking a choice
 * swaps the animation for the one at that index, tapping the animation replays it, and tapping the
 * button shows a short toast. Both taps reach the same onClick, which tells the views apart by the
 * string tag set on each. The constructor builds the whole layout, passes it to setView and then
 * shows it, so creating the object is enough to display it.
 */
package sydarix.com.aya.monetize.premium;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.CustomCheckGroup;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.theme.Utils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

/**
 * The sheet is its own click listener, so one onClick serves both the animation and the done
 * button.
 */
public class DonationSheet extends BottomSheet implements View.OnClickListener {

    LinearLayout container;
    LinearLayout header;
    LottieAnimationView lottieAnimationView;
    TextView descriptionText;
    TextView descriptionText1;
    CustomCheckGroup checkGroup;
    TextView doneButtonView;

    /**
     * Raw resource ids of the four animations. The switch below maps check-group indexes 0 to 3 to
     * cake, coffee, burger and meal, in that order.
     */
    int SRC_CAKE = R.raw.donate_cake;
    int SRC_COFFEE = R.raw.donate_coffee;
    int SRC_BURGER = R.raw.donate_burger;
    int SRC_MEAL = R.raw.donate_meal;

    public DonationSheet(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);

        lottieAnimationView = new LottieAnimationView(context);
        // In Lottie a repeat count of 1 means one extra run, so each start plays the animation
        // twice and then stops.
        lottieAnimationView.setRepeatCount(1);
        // Starts on the coffee animation, which the switch below assigns to index 1.
        lottieAnimationView.setAnimation(SRC_COFFEE);
        lottieAnimationView.playAnimation();
        // onClick switches on this tag, so changing it here means changing the matching case label
        // there too.
        lottieAnimationView.setTag("lottie");
        lottieAnimationView.setOnClickListener(this);

        LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(
                Utilities.dp(110),
                Utilities.dp(110)
        );

        lottieParams.gravity = Gravity.CENTER_HORIZONTAL;
        lottieParams.topMargin = Utilities.dp(20);

        header.addView(
                lottieAnimationView,
                lottieParams
        );

        descriptionText = new TextView(context);
        descriptionText.setTextSize(16.5f);
        descriptionText.setTextColor(Utils.getTextColor());
        descriptionText.setTypeface(Utilities.getTitleTypeFace());
        descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionText.setText(context.getString(R.string.donationdescription));

        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descriptionParams.leftMargin = Utilities.dp(30);
        descriptionParams.topMargin = Utilities.dp(20);
        descriptionParams.rightMargin = Utilities.dp(30);
        descriptionParams.gravity = Gravity.CENTER_HORIZONTAL;

        header.addView(
                descriptionText,
                descriptionParams
        );

        descriptionText1 = new TextView(context);
        descriptionText1.setTextSize(12);
        descriptionText1.setTextColor(Utils.getTextGrayColor());
        descriptionText1.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionText1.setText(context.getString(R.string.donationdescription1));

        LinearLayout.LayoutParams descriptionParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descriptionParams1.leftMargin = Utilities.dp(30);
        descriptionParams1.topMargin = Utilities.dp(10);
        descriptionParams1.rightMargin = Utilities.dp(30);
        descriptionParams1.gravity = Gravity.CENTER_HORIZONTAL;

        header.addView(
                descriptionText1,
                descriptionParams1
        );

        // The header column holds the animation and both texts and spans the full sheet width.
        container.addView(
                header,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The order of these strings fixes which index, 0 to 3, the item click listener receives
        // for each option.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(context.getString(R.string.donation1));
        strings.add(context.getString(R.string.donation2));
        strings.add(context.getString(R.string.donation3));
        strings.add(context.getString(R.string.donation4));

        checkGroup = new CustomCheckGroup(context, strings, 1, true);
        // Each case loads the animation for the chosen index and starts it. An index outside 0 to
        // 3 matches no case and leaves the current animation in place.
        checkGroup.setOnItemClickListener(i -> {
            switch (i) {
                case 0: {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.setAnimation(SRC_CAKE);
                    lottieAnimationView.playAnimation();
                    break;
                }

                case 1: {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.setAnimation(SRC_COFFEE);
                    lottieAnimationView.playAnimation();
                    break;
                }

                case 2: {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.setAnimation(SRC_BURGER);
                    lottieAnimationView.playAnimation();
                    break;
                }

                case 3: {
                    lottieAnimationView.clearAnimation();
                    lottieAnimationView.setAnimation(SRC_MEAL);
                    lottieAnimationView.playAnimation();
                    break;
                }
            }
        });
        // Rounded rectangle in the secondary background color, with a 16 dp radius on all four
        // corners, drawn behind the options.
        Draw.RoundRectDrawable checkGroupBackground = new Draw.RoundRectDrawable();
        checkGroupBackground.setColor(Utils.getBackgroundSecondaryColor());
        int radius = Utilities.dp(16);
        checkGroupBackground.setCorners(radius, radius, radius, radius);

        checkGroup.setBackground(checkGroupBackground);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the group takes the full width minus the
        // 18 dp margins and is as tall as its options.
        LinearLayout.LayoutParams checkGroupParams = new LinearLayout.LayoutParams(-1, -2);
        checkGroupParams.leftMargin = Utilities.dp(18);
        checkGroupParams.topMargin = Utilities.dp(18);
        checkGroupParams.rightMargin = Utilities.dp(18);

        container.addView(
                checkGroup,
                checkGroupParams
        );

        doneButtonView = new TextView(context);
        doneButtonView.setTextSize(18);
        doneButtonView.setTextColor(Utils.getSolidColor());
        doneButtonView.setTypeface(Utilities.getTitleTypeFace());
        doneButtonView.setGravity(Gravity.CENTER);
        doneButtonView.setText(context.getString(R.string.donationButton));
        // The second key onClick switches on. It must stay equal to the "done" case label.
        doneButtonView.setTag("done");
        doneButtonView.setOnClickListener(this);

        Draw.RoundRectDrawable doneButtonBackground = new Draw.RoundRectDrawable();
        doneButtonBackground.setColor(Utils.getAccentColor());
        int radius1 = Utilities.dp(10);
        doneButtonBackground.setCorners(radius1, radius1, radius1, radius1);

        doneButtonView.setBackground(doneButtonBackground);

        // Full-width button, 52 dp tall, with an 18 dp margin on every side. The bottom margin
        // keeps it away from the sheet edge.
        LinearLayout.LayoutParams doneButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utilities.dp(52)
        );
        doneButtonParams.leftMargin = Utilities.dp(18);
        doneButtonParams.topMargin = Utilities.dp(18);
        doneButtonParams.rightMargin = Utilities.dp(18);
        doneButtonParams.bottomMargin = Utilities.dp(18);

        container.addView(
                doneButtonView,
                doneButtonParams
        );

        // setView comes after every child is added, and show comes last, so the sheet appears with
        // all of its content.
        setView(container);
        show();
    }

    @Override
    public void onClick(View v) {
        // Both views registered with this listener set a tag, so getTag is non-null here. A view
        // registered without a tag would throw a NullPointerException.
        String tag = v.getTag().toString();
        switch (tag) {
            case "lottie": {
                // Restarts the animation that is currently loaded, which again plays its one extra
                // run.
                lottieAnimationView.playAnimation();
                break;

            }
            case "done": {
                // The toast text is the literal "done", not a string resource.
                Toast.makeText(v.getContext(), "done", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
