/*
 * Lays out the home page as a vertical ParentView of rows: the Kahf row, the four Quran rows in
 * one holder, the clip recommendations and the donation button. Each clickable row gets a String
 * tag, and onClick switches on it to call MainActivity or start an activity, then sets the
 * transition for the activities it starts. MainActivity hands verses to the recommendations
 * through setVideoRecommendationsValue, and the recommendations watch parentView's scroll view.
 * Lifecycle and theme calls from FramesContainer are passed down to the children here.
 */
package sydarix.com.aya.FragmentsUi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import sydarix.com.aya.FragmentsUi.clipRecommendations.VideoRecommendationsView;
import sydarix.com.aya.MainActivity;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.KahfReadingHomeView;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.index.IndexActivity;
import sydarix.com.aya.monetize.premium.DonationHomeButton;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.wird.read;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The home page (bottom-navigation item 0): the Kahf reading row, the Quran entries (surahs, hizbs,
 * continue reading, statistics), the clip recommendations and the donation strip. Rows are routed
 * in onClick by their String tag, as in SettingsFrame. The context must be MainActivity.
 */
public class HomeFrame extends FrameLayout implements View.OnClickListener {

    Context context;
    ParentView parentView;
    KahfReadingHomeView kahfReadingHomeView;
    SimpleHolderCell quranHolder;
    TextIconCellView surahsCell;
    TextIconCellView hizbsCell;
    TextIconCellView continueReadingCell;
    TextIconCellView statisticsCell;
    VideoRecommendationsView videoRecommendationsView;
    DonationHomeButton donationHomeButton;

    public HomeFrame(@NonNull Context context) {
        super(context);
        this.context = context;
        parentView = new ParentView(context, null);

        kahfReadingHomeView = new KahfReadingHomeView(context);
        kahfReadingHomeView.setTag("kahf");
        kahfReadingHomeView.setOnClickListener(this);
        // The Kahf row is given a fixed dp(50) height; rows added without a height, like
        // quranHolder, use ParentView's own sizing.
        parentView.addChildView(kahfReadingHomeView, Utilities.dp(50));

        quranHolder = new SimpleHolderCell(context);

        surahsCell = new TextIconCellView(context);
        surahsCell.setIcon(R.drawable.list_items);
        surahsCell.setText(context.getString(R.string.button3));
        surahsCell.addDivider();
        // The tags "surahs", "hizbs", "wird" and "statistics" must match the case labels in
        // onClick exactly, or a tap does nothing.
        surahsCell.setTag("surahs");
        surahsCell.setOnClickListener(this);
        quranHolder.addChildView(surahsCell);

        hizbsCell = new TextIconCellView(context);
        hizbsCell.setIcon(R.drawable.quarter);
        hizbsCell.setText(context.getString(R.string.button4));
        hizbsCell.addDivider();
        hizbsCell.setTag("hizbs");
        hizbsCell.setOnClickListener(this);
        quranHolder.addChildView(hizbsCell);

        continueReadingCell = new TextIconCellView(context);
        continueReadingCell.setIcon(R.drawable.home_quran);
        continueReadingCell.setText(context.getString(R.string.continueReading));
        continueReadingCell.addDivider();
        continueReadingCell.setTag("wird");
        continueReadingCell.setOnClickListener(this);
        quranHolder.addChildView(continueReadingCell);

        statisticsCell = new TextIconCellView(context);
        statisticsCell.setIcon(R.drawable.menu_stats);
        statisticsCell.setText(context.getString(R.string.statistics));
        // The last row in the holder gets no divider.
        statisticsCell.setTag("statistics");
        statisticsCell.setOnClickListener(this);
        quranHolder.addChildView(statisticsCell);

        parentView.addChildView(quranHolder);

        // dp(550) high: the view pauses its clip by this height (its mid is dp(550) / 2) once
        // scrolled away.
        videoRecommendationsView = new VideoRecommendationsView(context);
        parentView.addChildView(videoRecommendationsView, Utilities.dp(550));
        // Must come after addChildView and uses parentView's own scroll view, so the
        // recommendations see the scroll position of the page they sit in.
        videoRecommendationsView.setScrollView(parentView.getScrollView());

        donationHomeButton = new DonationHomeButton(context);
        parentView.addChildView(donationHomeButton, Utilities.dp(50));

        addView(parentView);
    }

    /**
     * Hands the verses loaded by MainActivity to the recommendations; may be called off the UI
     * thread, setDataValues posts its work to the main looper.
     */
    public void setVideoRecommendationsValue(ArrayList<Items> items) {
        videoRecommendationsView.setDataValues(items);
    }

    public void onResume() {
        parentView.onResume();
    }

    public void onPause() {
        parentView.onPause();
        // FramesContainer.selectPage calls this when leaving home, so switching tabs also stops
        // the recommendations' clip, not only an activity pause.
        videoRecommendationsView.onStop();
    }

    public void updateTheme() {
        parentView.updateTheme();
        kahfReadingHomeView.updateColors();
        quranHolder.updateTheme();
        surahsCell.updateTheme();
        hizbsCell.updateTheme();
        continueReadingCell.updateTheme();
        statisticsCell.updateTheme();
        videoRecommendationsView.updateTheme();
        donationHomeButton.updateTheme();
    }

    @Override
    public void onClick(View v) {
        // Chosen before the switch but used only by the cases that break; "kahf" and "statistics"
        // return early and skip the transition override.
        int anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;
        switch (v.getTag().toString()) {
            case "kahf":
                ((MainActivity) context).loadKahfReadingFragment();
                return;
            case "statistics":
                // The sheet is built with only the context and no reference is kept here.
                new StatsBottomSheet(context);
                return;
            case "surahs":
                // IndexActivity reads "extra": 0 opens the surahs tab, 2 the hizbs tab.
                context.startActivity(new Intent(context, IndexActivity.class).putExtra("extra", 0));
                break;
            case "hizbs":
                context.startActivity(new Intent(context, IndexActivity.class).putExtra("extra", 2));
                break;
            case "wird":
                // read saves the place it was left at under "START_FROM" in "wird_tog".
                int startFrom = context.getSharedPreferences("wird_tog", Context.MODE_PRIVATE).getInt("START_FROM", 0);
                context.startActivity(new Intent(context, read.class).putExtra("START_FROM", startFrom));
                break;
        }
        ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
    }
}
