/*
 * Builds the bottom-navigation frames, fills the adhkar sheet here from TextIconCellView rows, and
 * keeps exactly one frame visible through selectPage. Each sheet row carries a String tag such as
 * "adkar3" or "custom1", and onClick parses the number after the prefix into the "which" extra of
 * the activity it opens. Lifecycle calls and theme repaints fan out from this container to the
 * three frames and to every row. The constructor registers updateTheme with MainActivity, so the
 * frames and all eleven cells must exist before that call.
 */
package sydarix.com.aya.FragmentsUi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.dikr.adkar;
import sydarix.com.aya.dikr.myCustom.custom_dikr;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Page 0 of MainActivity's pager. It holds the three frames of the bottom navigation and shows one
 * at a time: 0 home, 1 the adhkar sheet, 2 settings. Lifecycle and theme changes are forwarded to
 * them. The context must be MainActivity.
 */
public class FramesContainer extends FrameLayout implements View.OnClickListener {

    Context context;
    HomeFrame homeFrame;
    ParentView sheetFrame;
    SettingsFrame settingsFrame;
    View[] frames;
    SimpleHolderCell myAdkarHolder;
    TitleHolderCell adkarHolder;
    /**
     * Slots 0 to 8 hold the adhkar lists and 9 and 10 the favourite and own-adhkar rows;
     * updateTheme walks all eleven, so every slot must be filled in the constructor.
     */
    TextIconCellView[] cells = new TextIconCellView[11];

    /**
     * The adhkar lists in the order adkar reads its "which" extra (0 to 8).
     */
    private static final int[] adkarNames = {R.string.d1, R.string.d2, R.string.d3, R.string.d4,
            R.string.d5, R.string.d6, R.string.d7, R.string.d8, R.string.d9};
    /**
     * Parallel to adkarNames: index i gives the icon for list i, so both arrays must keep nine
     * entries in the same order.
     */
    private static final int[] adkarIcons = {R.drawable.menu_sheet, R.drawable.outline_sun,
            R.drawable.moon_outline, R.drawable.menu_sheet, R.drawable.moon_outline, R.drawable.menu_sheet,
            R.drawable.menu_sheet, R.drawable.menu_sheet, R.drawable.menu_sheet};

    public FramesContainer(@NonNull Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Utils.getBackgroundSecondaryColor());
        // The frames start under MainActivity's transparent action bar.
        setPadding(0, Utilities.dp(55) + Utilities.getStatusBarHeight(context), 0, 0);

        homeFrame = new HomeFrame(context);

        sheetFrame = new ParentView(context, null);
        // custom_dikr reads "which": 0 the favourite adhkar, 1 the user's own.
        myAdkarHolder = new SimpleHolderCell(context);
        // onClick strips the six-letter "custom" prefix, so "custom0" becomes which 0 and
        // "custom1" which 1.
        cells[9] = cell(R.drawable.menu_heart, context.getString(R.string.favoriteAdkar), "custom0");
        cells[9].addDivider();
        myAdkarHolder.addChildView(cells[9]);
        cells[10] = cell(R.drawable.menu_edit, context.getString(R.string.createAdkar), "custom1");
        myAdkarHolder.addChildView(cells[10]);
        sheetFrame.addChildView(myAdkarHolder);

        adkarHolder = new TitleHolderCell(context);
        adkarHolder.setTitle(context.getString(R.string.exploreAdkar));
        for (int i = 0; i < 9; i++) {
            // onClick strips the five-letter "adkar" prefix, so for i = 3 the tag "adkar3" opens
            // adkar with which 3.
            cells[i] = cell(adkarIcons[i], context.getString(adkarNames[i]), "adkar" + i);
            // The last row, i = 8, gets no divider, as it closes the holder.
            if (i < 8)
                cells[i].addDivider();
            adkarHolder.addChildView(cells[i]);
        }
        sheetFrame.addChildView(adkarHolder);

        settingsFrame = new SettingsFrame(context);

        frames = new View[]{homeFrame, sheetFrame, settingsFrame};
        // -1, -1 is MATCH_PARENT for width and height, so the three frames overlap and
        // selectPage's visibility alone decides which one shows.
        for (View frame : frames)
            addView(frame, -1, -1);
        // Shows home first and hides the sheet and settings frames.
        selectPage(0);
        // The theme switch in MainActivity repaints through this listener.
        ((MainActivity) context).setListener(this::updateTheme);
    }

    /**
     * Every row shares this container as its listener; only the tag tells onClick which screen to
     * open.
     */
    private TextIconCellView cell(int icon, String text, String tag) {
        TextIconCellView cell = new TextIconCellView(context);
        cell.setIcon(icon);
        cell.setText(text);
        cell.setTag(tag);
        cell.setOnClickListener(this);
        return cell;
    }

    public HomeFrame getHomeFrame() {
        return homeFrame;
    }

    /**
     * Shows the frame of a bottom-navigation item; leaving home pauses its clip.
     */
    public void selectPage(int position) {
        for (int i = 0; i < frames.length; i++)
            frames[i].setVisibility(i == position ? VISIBLE : GONE);
        // Only home is paused on leaving it; returning to 0 does not resume it here.
        if (position != 0)
            homeFrame.onPause();
    }

    public void onResume() {
        homeFrame.onResume();
        sheetFrame.onResume();
        settingsFrame.onResume();
    }

    public void onPause() {
        homeFrame.onPause();
        sheetFrame.onPause();
        settingsFrame.onPause();
    }

    public void updateTheme() {
        setBackgroundColor(Utils.getBackgroundSecondaryColor());
        homeFrame.updateTheme();
        sheetFrame.updateTheme();
        myAdkarHolder.updateTheme();
        adkarHolder.updateTheme();
        for (TextIconCellView cell : cells)
            cell.updateTheme();
        settingsFrame.updateTheme();
    }

    @Override
    public void onClick(View v) {
        // Any tag not starting with "adkar" takes the custom_dikr branch, so a new row must use
        // one of the two prefixes followed by a number.
        String tag = v.getTag().toString();
        Intent intent;
        if (tag.startsWith("adkar"))
            intent = new Intent(context, adkar.class).putExtra("which", Integer.parseInt(tag.substring(5)));
        else
            intent = new Intent(context, custom_dikr.class).putExtra("which", Integer.parseInt(tag.substring(6)));
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right, R.anim.no_animation);
    }
}
