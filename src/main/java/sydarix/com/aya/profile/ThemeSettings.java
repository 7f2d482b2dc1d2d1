/*
 * Shows a theme screen with three mutually exclusive theme modes and a five-column grid of twenty
 * accent colours. Each tap on an unchecked mode or accent writes the choice through the theme
 * Utils class. It then recolours the status bar, the navigation bar and the visible cells in place
 * rather than recreating the activity. Static fields record the mode and accent at first creation,
 * so hasChanged can report, even after this screen closes, whether either differs. Tapping the
 * item that is already checked only shakes it and vibrates.
 */
package sydarix.com.aya.profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.CheckTextCellView;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.CustomCheck;
import sydarix.com.aya.components.InnerAccentView;
import sydarix.com.aya.theme.Utils;

public class ThemeSettings extends BaseActivity implements View.OnClickListener {

    ParentView parentView;
    ActionBar actionBar;
    TitleHolderCell themeModeCell, themeAccentCell;
    CheckTextCellView defaultCheckCell, coloredCheckCell, classicCheckCell;
    ThemeAccentGridView themeAccentGridView;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        actionBar = new ActionBar(this);
        // The back control is taken as child 1 of the ActionBar; its click goes through
        // onBackPressed so the exit animation there runs.
        View back = actionBar.getChildAt(1);
        back.setOnClickListener(v -> onBackPressed());
        setContentView((parentView = new ParentView(this, actionBar)));

        themeModeCell = new TitleHolderCell(this);
        themeModeCell.setTitle(getString(R.string.themeMode));

        defaultCheckCell = new CheckTextCellView(this);
        defaultCheckCell.setText(getString(R.string.default_));
        defaultCheckCell.addDivider();
        // These tags drive the switch in onClick and must match its case strings.
        defaultCheckCell.setTag("default");
        defaultCheckCell.setOnClickListener(this);
        themeModeCell.addView(defaultCheckCell, ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(48));

        coloredCheckCell = new CheckTextCellView(this);
        coloredCheckCell.setText(getString(R.string.colored));
        coloredCheckCell.addDivider();
        coloredCheckCell.setTag("colored");
        coloredCheckCell.setOnClickListener(this);
        themeModeCell.addView(coloredCheckCell, ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(48));

        classicCheckCell = new CheckTextCellView(this);
        classicCheckCell.setText(getString(R.string.classic));
        classicCheckCell.setTag("classic");
        classicCheckCell.setOnClickListener(this);
        themeModeCell.addView(classicCheckCell, ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dp(48));
        parentView.addChildView(themeModeCell);

        // Mode 0 is default, 1 colored and 2 classic, matching the tags; any other value leaves
        // all three unchecked.
        themeModeType = Utils.getThemeMode();
        switch (themeModeType) {

            case 0: {
                defaultCheckCell.setChecked(true, false);
            }
            break;
            case 1: {
                coloredCheckCell.setChecked(true, false);
            }
            break;
            case 2: {
                classicCheckCell.setChecked(true, false);
            }
            break;
        }

        themeAccentCell = new TitleHolderCell(this);
        themeAccentCell.setTitle(getString(R.string.themeAccent));
        themeAccentGridView = new ThemeAccentGridView(this);
        themeAccentCell.addChildView(themeAccentGridView, Utilities.dp(220));
        parentView.addChildView(themeAccentCell);
        // Only a fresh launch records the starting values; a recreated activity, with non-null
        // savedInstance, keeps the earlier ones so hasChanged still compares against the state
        // before the screen first opened.
        if (savedInstance == null) {
            initialThemeModeType = themeModeType;
            initialAccentIndex = Utils.getAccentIndex();
        }
    }

    /**
     * Compares the recorded values with the live mode and accent; for example, opening in mode 0,
     * switching to 1 and then back to 0 reports no change.
     */
    public static boolean hasChanged() {
        return initialThemeModeType != themeModeType || initialAccentIndex != Utils.getAccentIndex();
    }

    @Override
    public void onClick(View v) {
        String tag = v.getTag().toString();
        switch (tag) {
            case "default": {
                // A tap on the selected mode shakes its check view and returns before any theme
                // code runs.
                if (defaultCheckCell.isChecked()) {
                    shakeUp(defaultCheckCell.getChildAt(0));
                    return;
                }
                defaultCheckCell.setChecked(true);
                // themeModeType still holds the previous mode at this point, so only that one cell
                // is unchecked before the field is overwritten.
                if (themeModeType == 1) {
                    coloredCheckCell.setChecked(false);
                } else if (themeModeType == 2) {
                    classicCheckCell.setChecked(false);
                }
                themeModeType = 0;
            }
            break;
            case "colored": {
                if (coloredCheckCell.isChecked()) {
                    shakeUp(coloredCheckCell.getChildAt(0));
                    return;
                }
                coloredCheckCell.setChecked(true);
                if (themeModeType == 0) {
                    defaultCheckCell.setChecked(false);
                } else if (themeModeType == 2) {
                    classicCheckCell.setChecked(false);
                }
                themeModeType = 1;
            }
            break;
            case "classic": {
                if (classicCheckCell.isChecked()) {
                    shakeUp(classicCheckCell.getChildAt(0));
                    return;
                }
                classicCheckCell.setChecked(true);
                if (themeModeType == 0) {
                    defaultCheckCell.setChecked(false);
                } else if (themeModeType == 1) {
                    coloredCheckCell.setChecked(false);
                }
                themeModeType = 2;
            }
            break;
        }
        // The mode is stored first, and the current accent index is then applied again so that
        // accent-based colours follow the new mode before the bars and cells redraw.
        Utils.setThemeMode(themeModeType);
        Utils.setAccentColor(Utils.getAccentIndex());
        Utilities.setStatusBarColor(getWindow(), Utils.getActionBarColor());
        Utilities.setNavigationBarColor(getWindow(), Utils.getBackgroundSecondaryColor());
        parentView.updateTheme();
        actionBar.updateTheme();
        themeModeCell.updateTheme();
        themeAccentCell.updateTheme();
        defaultCheckCell.updateTheme();
        coloredCheckCell.updateTheme();
        classicCheckCell.updateTheme();
    }

    /**
     * Feedback for a repeated tap: a shake animation plus a 50 ms vibration.
     */
    private void shakeUp(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_up));
        Utilities.vibrate(this, 50);
    }

    private class ThemeAccentGridView extends GridView {

        ThemeAdapter themeAdapter;

        public ThemeAccentGridView(Context context) {
            super(context);
            setPadding(0, Utilities.dp(10), 0, 0);
            setNumColumns(5);
            setGravity(Gravity.CENTER);
            setVerticalSpacing(Utilities.dp(10));
            setAdapter((themeAdapter = new ThemeAdapter(context)));
        }

        public class ThemeAdapter extends BaseAdapter {

            Context context;
            /**
             * Position of the checked accent; grid positions equal accent indexes, so this starts
             * at the saved index.
             */
            int lastChecked;

            public ThemeAdapter(Context context) {
                this.context = context;
                lastChecked = Utils.getAccentIndex();
            }

            @Override
            public int getCount() {
                // Twenty accents, where position n uses Utils.accentColors(n).
                return 20;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                InnerAccentView accentView;
                if (convertView == null) {
                    accentView = new InnerAccentView(context);
                } else {
                    accentView = (InnerAccentView) convertView;
                }
                float[] hsv = new float[3];
                Color.colorToHSV(Utils.accentColors(position), hsv);
                // The second colour lowers the HSV brightness by 0.1 to give a darker shade of the
                // same hue; for example, a value of 0.9 becomes 0.8.
                hsv[2] = hsv[2] - 0.1f;
                accentView.setColors(Utils.accentColors(position), Color.HSVToColor(hsv));
                if (position == lastChecked) {
                    accentView.setChecked(true);
                }
                InnerAccentView finalAccentView = accentView;
                accentView.setOnClickListener(v -> {
                    if (finalAccentView.isChecked()) {
                        shakeUp(finalAccentView);
                        return;
                    }
                    Utils.setAccentColor(position);
                    Utilities.setStatusBarColor(ThemeSettings.this.getWindow(), Utils.getActionBarColor());
                    Utilities.setNavigationBarColor(ThemeSettings.this.getWindow(), Utils.getBackgroundSecondaryColor());
                    parentView.updateTheme();
                    actionBar.updateTheme();
                    themeModeCell.updateTheme();
                    // After the two holder cells refresh, the three mode cells get no full
                    // updateTheme; only their check views are refilled with the new accent colour.
                    themeAccentCell.updateTheme();
                    ((CustomCheck) defaultCheckCell.getChildAt(0)).setFillColor(Utils.getAccentColor());
                    ((CustomCheck) coloredCheckCell.getChildAt(0)).setFillColor(Utils.getAccentColor());
                    ((CustomCheck) classicCheckCell.getChildAt(0)).setFillColor(Utils.getAccentColor());
                    finalAccentView.setChecked(true);
                    // The previous accent's view is taken as the grid child at index lastChecked
                    // and unchecked, and lastChecked then moves to this position for the next tap.
                    InnerAccentView innerAccentView = ((InnerAccentView) parent.getChildAt(lastChecked));
                    innerAccentView.setChecked(false);
                    lastChecked = position;
                });
                return accentView;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses input_method_exit when the transition-up setting is on and slide_out_left
        // otherwise, with no animation for the screen underneath.
        int finalAnim = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, finalAnim);
    }

    /**
     * Static so they outlive this activity and stay readable through hasChanged after it finishes.
     */
    static int initialThemeModeType, initialAccentIndex, themeModeType;

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are passed on to the ParentView, which onPause mirrors.
        parentView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
    }
}
