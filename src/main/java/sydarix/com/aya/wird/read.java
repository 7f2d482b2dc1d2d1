/*
 * Shows a full reading screen built from a language-specific JSON asset, in two interchangeable
 * styles: a continuous ListView of verse rows and a swipeable ViewPager2 page per verse inside
 * ChaptersStyleView. onCreate loads the data, builds both views over the same item order, and
 * switches between them by passing the current position across. The list adapter and the scroll
 * listener update shared fields (percentage, position, isFinished, count, the toolbar title) as
 * rows are shown. onPause writes those fields, with the theme and style, into the "wird_tog"
 * preferences that onCreate reads back. Volume keys resize verse text, and a tap on the theme icon
 * swaps day and night behind a circular reveal.
 */
package sydarix.com.aya.wird;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.Oasis.Items;
import sydarix.com.aya.Oasis.chapter;
import sydarix.com.aya.R;
import sydarix.com.aya.SystemBars;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.components.FireworksOverlay;
import sydarix.com.aya.components.LottieView;
import sydarix.com.aya.components.NumberTextView;
import sydarix.com.aya.components.ProgressView;
import sydarix.com.aya.components.SlideText;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class read extends AppCompatActivity {

    /**
     * Row index to open at, taken from the START_FROM extra; used for both the list selection and
     * the pager page.
     */
    int startFrom = 0;
    /**
     * Time reading began, in epoch millis. It stays 0 until set, and onPause stores start_time
     * only when it is positive.
     */
    long startTime = 0;
    String name;
    String type,data;
    String src,srcTrans;
    int total_verses,chap;
    /**
     * Counter passed to chapter.scan; it is pre-incremented per verse in loadData, so the first
     * verse gets 0.
     */
    int verseIndex = -1;
    myAdapter rAdapter;
    Window window;
    InputStream stream;
    /**
     * Position of the previously bound row; getView compares the new position against it to choose
     * the title's slide direction.
     */
    int scrollingPosition;
    View divider;
    /**
     * Last position bound by getView, saved by onPause as "position".
     */
    int position;
    FireworksOverlay fireworks;
    /**
     * Becomes true once position 6236 is the last visible row. While true it freezes percentage at
     * 100 and blocks repeat fireworks; onScroll clears it when the list is back at row 0.
     */
    boolean isFinished = false;
    String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    FrameLayout titleHolder;
    SlideText title;
    /**
     * Completed-reading counter, loaded from and saved to "count"; onScroll adds one each time
     * isFinished flips to true.
     */
    int count;
    boolean execute,isDark;
    /**
     * Verse text size in sp for list rows; volume keys move it between 20 and 35, and translations
     * use size minus 5.
     */
    float size = 28;
    int textColor;
    boolean isArabicFirst = true, addTranslation;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * percentage is progress from 0 to 100 derived from bound positions; whichLanguage selects the
     * asset in getResource.
     */
    int percentage,whichLanguage;
    RelativeLayout container;
    ListView listView;
    ImageView themeImage, themeSwitchImage, close, switcFingerImage;
    /**
     * True while the ListView is showing, false while ChaptersStyleView is; persisted under
     * "style".
     */
    boolean isStyleVertical = true;
    ChaptersStyleView chaptersStyleView;
    /**
     * Background of the header strip above each surah's first row; set in the adapter constructor
     * and on each theme toggle, and read by getView.
     */
    int headerViewColor;


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.read_wird);

        window = getWindow();
        Utilities.drawBehindBars(window);

        // All reading state lives in the "wird_tog" preferences. The single editor collects puts
        // from here and from listeners, and onPause applies them together.
        preferences = getSharedPreferences("wird_tog",Context.MODE_PRIVATE);
        editor = preferences.edit();
        startFrom = getIntent().getIntExtra("START_FROM",0);
        // The timer starts only when opening near the start (startFrom 0 to 6). For a later start,
        // startTime stays 0 until a finished reading scrolls back to row 0.
        if (startFrom < 7 && startTime <= 0)
            startTime = System.currentTimeMillis();

        addTranslation = preferences.getBoolean("show_translation",false);
        isArabicFirst = preferences.getBoolean("isArabicFirst",true);
        count = preferences.getInt("count",0);
        isStyleVertical = preferences.getBoolean("style", true);
        whichLanguage = preferences.getInt("language", 0);
        titleHolder = findViewById(R.id.goal_nameHolder);
        close = findViewById(R.id.read_close);
        divider = findViewById(R.id.goal_divider);
        themeImage = findViewById(R.id.goal_theme);
        themeSwitchImage = findViewById(R.id.goal_imageSwitch);
        switcFingerImage = findViewById(R.id.goal_opt);
        container = findViewById(R.id.read_container);
        // The toolbar row is pushed below the status bar because drawBehindBars lets content run
        // under it. Its height, 56 dp or 75 dp on tablets, is reused for the content top margin.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, Utilities.dp(Utilities.isTablet()? 75 : 56));
        p.topMargin = Utilities.getStatusBarHeight(this);
        ((RelativeLayout) close.getParent()).setLayoutParams(p);
        close.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        close.setOnClickListener(v -> onBackPressed());
        title = new SlideText(this, 23);
        titleHolder.addView(title, -1, -1);
        // isDark must be settled here before the adapter and ChaptersStyleView are created,
        // because the adapter constructor reads it for headerViewColor.
        if (NIGHT()) {
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.night3));
            themeImage.setColorFilter(ContextCompat.getColor(this, R.color.light1));
            themeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.outline_sun));
            switcFingerImage.setColorFilter(ContextCompat.getColor(this, R.color.light1));
            close.setColorFilter(ContextCompat.getColor(this, R.color.light1));
            isDark = true;
            window.setNavigationBarColor(0xff181818);
        } else {
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.light1));
            themeImage.setColorFilter(ContextCompat.getColor(this, R.color.night2));
            switcFingerImage.setColorFilter(ContextCompat.getColor(this, R.color.night2));
            close.setColorFilter(ContextCompat.getColor(this, R.color.night2));
            isDark = false;
            window.setNavigationBarColor(0xe8efefef);
        }
        SystemBars.setLightStatusBar(window, !isDark);
        // getView reads textColor for every row, so it must be set before the list is populated.
        textColor = isDark? Color.WHITE : Color.BLACK;

        title.setFont(Utilities.getTypeFace());
        title.setTextColor(Utils.getAccentColor());
        divider.setBackgroundColor(Utils.getAccentColor());

        // Each view gets its own list from a separate loadData call in the same file order, so a
        // list position and a pager index refer to the same verse.
        rAdapter = new myAdapter(read.this,loadData());

        listView = new ListView(this);
        // The footer is added before setAdapter and shows after the last verse row, holding the
        // completion message and the repeat button.
        listView.addFooterView(footerView());
        listView.setAdapter(rAdapter);
        // Selecting before layout makes the list open at the saved row rather than at the top.
        listView.setSelection(startFrom);

        {
            listView.setVerticalScrollBarEnabled(false);
            listView.setDividerHeight(0);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Returning to the first row after finishing re-arms the completion check and
                    // starts a new timer if none is running.
                    if (firstVisibleItem == 0 && isFinished) {
                        isFinished = false;
                        if (startTime <= 0)
                            startTime = System.currentTimeMillis();
                    }

                    // Completion fires once per pass: isFinished blocks repeats until the reader
                    // is back at row 0. Each MediaPlayer releases itself when its sound completes.
                    if (listView.getLastVisiblePosition() == 6236 && fireworks != null && !isFinished) {
                        fireworks.start();
                        MediaPlayer player = MediaPlayer.create(read.this, R.raw.fireworks);
                        player.setOnCompletionListener(MediaPlayer::release);
                        player.start();
                        percentage = 100;
                        isFinished = true;
                        count++;
                    }
                }
            });
        }

        chaptersStyleView = new ChaptersStyleView(this, loadData(), isArabicFirst);
        chaptersStyleView.setCurrentItem(startFrom);
        chaptersStyleView.setTitle(title);
        chaptersStyleView.setToDark(isDark);
        // Only one of the two views is visible at a time, chosen by the saved style.
        if (isStyleVertical){
            listView.setVisibility(View.VISIBLE);
            chaptersStyleView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            chaptersStyleView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.topMargin = Utilities.dp(Utilities.isTablet()? 75 : 56) + Utilities.getStatusBarHeight(this);
        // Added at child indices 1 and 2 with the toolbar-height top margin; the fireworks overlay
        // is added at index 3 afterwards, so it draws above both.
        container.addView(listView, 1, params);
        container.addView(chaptersStyleView, 2, params);

        switcFingerImage.setVisibility(View.GONE);
        switcFingerImage.setOnClickListener(view -> {
            // Flipping style carries the position across: the list opens at the pager's current
            // page, or the pager at the list's first visible row. The new style is queued in the
            // editor and written when onPause applies it.
            isStyleVertical = !isStyleVertical;
            if (isStyleVertical) {
                listView.setSelection(chaptersStyleView.getCurrentItem());
                listView.setVisibility(View.VISIBLE);
                chaptersStyleView.setVisibility(View.GONE);
            } else {
                chaptersStyleView.setCurrentItem(listView.getFirstVisiblePosition());
                listView.setVisibility(View.GONE);
                chaptersStyleView.setVisibility(View.VISIBLE);
            }
            editor.putBoolean("style", isStyleVertical);
        });

        themeImage.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        themeImage.setOnClickListener(v -> {
            // A visible snapshot overlay means a reveal is still running, so taps are ignored
            // until onAnimationEnd hides it.
            if (themeSwitchImage.getVisibility() == View.VISIBLE)
                return;
            isDark = !isDark;
            textColor = isDark? Color.WHITE : -15724528;
            headerViewColor = isDark ? 0xff151515 : 0xffe4e4e4;
            int[] location = new int[2];
            themeImage.getLocationOnScreen(location);
            // The reveal centre is the theme icon's on-screen position offset by 25 and 30 pixels.
            int startX = (location[0] + 25), startY = (location[1] + 30);

            // Snapshot of the old theme, revealed away by the circular animation
            Bitmap b = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas bm = new Canvas(b);
            container.draw(bm);
            themeSwitchImage.setImageBitmap(b);
            themeSwitchImage.setVisibility(View.VISIBLE);

            container.setBackgroundColor(isDark? -15724528 : Color.WHITE);

            // Only attached rows are recoloured here; rows bound later pick up the new textColor
            // and headerViewColor in getView. Footer children have no aya_header_item, hence the
            // null check, and the title_header_view lookup is wrapped for the same case.
            int fPos = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();

            for (int i = 0; i <= fPos; i++){
                TextView tv = listView.getChildAt(i).findViewById(R.id.aya_header_item);
                if (tv != null)
                    tv.setTextColor(textColor);
                try {
                    listView.getChildAt(i).findViewById(R.id.title_header_view)
                            .setBackgroundColor(headerViewColor);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            themeImage.setImageDrawable(ContextCompat.getDrawable(read.this, isDark ? R.drawable.outline_sun : R.drawable.moon_outline));
            chaptersStyleView.setToDark(isDark);
            themeImage.setColorFilter(textColor);
            switcFingerImage.setColorFilter(textColor);
            close.setColorFilter(textColor);
            window.setNavigationBarColor(isDark ? 0xff181818 : 0xe8efefef);
            SystemBars.setLightStatusBar(window, !isDark);

            // The circle grows from 0 to the container's diagonal, so it covers the container from
            // any start point. A 1080 by 2340 container gives about 2577 px.
            float finalRadius = (float) Math.hypot(container.getMeasuredWidth(), container.getMeasuredHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(container, startX, startY, 0, finalRadius);
            anim.setDuration(600);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the bitmap and hiding the overlay lifts the guard at the top of
                    // this listener.
                    themeSwitchImage.setImageDrawable(null);
                    themeSwitchImage.setVisibility(View.GONE);
                }
            });
            anim.start();
        });

        fireworks = new FireworksOverlay(this);
        container.addView(fireworks, 3, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Reads the asset named by getResource() plus ".json" as UTF-8, then flattens its array of
     * surahs into one list of Items, one per verse, in file order. Each item carries the surah
     * label "translation - name" (passed twice), the verse text and translation, the surah type
     * and verse total, the chapter.scan value, and j + 1 as the 1-based verse number within its
     * surah. A JSON error stops parsing and returns the verses added so far.
     */
    private ArrayList<Items> loadData() {

        try {
            stream = getAssets().open(getResource() + ".json");
            // available() sizes the buffer for the asset, which is read in one call and closed
            // before decoding.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            data = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<Items> AyaList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject surah = jsonArray.getJSONObject(i);

                name = surah.getString("translation") + " - " + surah.getString("name");
                type = surah.getString("type");
                total_verses = surah.getInt("total_verses");

                JSONArray verses = surah.getJSONArray("verses");
                for (int j = 0; j < verses.length(); j++) {

                    JSONObject verse = verses.getJSONObject(j);

                    src = verse.getString("text");
                    srcTrans = verse.getString("translation");
                    // verseIndex runs across surahs, so the first verse of the second surah gets
                    // the index right after the last verse of the first.
                    chap = chapter.scan(++verseIndex);

                    AyaList.add(new Items(name, name,
                            src, srcTrans, type, total_verses, chap, j + 1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AyaList;
    }

    /**
     * Binds each verse row of header_read_item, reusing convertView when one is given. getView
     * also writes to the activity: it records position, updates percentage and slides the toolbar
     * title, so the most recently bound row drives progress.
     */
    public class myAdapter extends ArrayAdapter<Items> {

        /**
         * Fixed text placed in the basmalla view of every row; it is visible only on a surah's
         * first verse.
         */
        String starter = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
        Typeface font;
        Typeface font1;
        /**
         * The accent colour is captured once at construction, so existing rows keep the colour
         * they were built with.
         */
        int brandColor = Utils.getAccentColor();
        View listItemView, headerView;
        TextView basmalla;
        public myAdapter(@NonNull Context context, @NonNull ArrayList<Items> objects) {
            super(context, 0, objects);
            font = Typeface.createFromAsset(context.getAssets(),"fonts/arabic.ttf");
            font1 = Typeface.createFromAsset(context.getAssets(),"fonts/saleem.ttf");
            // headerViewColor is an activity field, so its value here depends on isDark having
            // been set earlier in onCreate.
            headerViewColor = isDark ? 0xff151515 : 0xffe4e4e4;
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            listItemView = convertView;
            if (listItemView == null){
                listItemView = View.inflate(getContext(), R.layout.header_read_item,null);
            }

            Items item = getItem(position);
            read.this.position = position;
            // Integer progress against 6235: position 3117 gives 311700 / 6235 = 49. Once
            // isFinished is set, percentage stays at the 100 written by onScroll.
            int p = position * 100 / 6235;
            if (!isFinished)
                percentage = p;
            headerView = listItemView.findViewById(R.id.title_header_view);
            basmalla = listItemView.findViewById(R.id.title_header_item);
            
            basmalla.setTextColor(brandColor);
            basmalla.setTypeface(font1);
            basmalla.setText(starter);

            // The basmala line shows for every surah's first verse (index 1). The header strip is
            // made visible only past the first row.
            if (item.getIndex() == 1) {
                basmalla.setVisibility(View.VISIBLE);
                headerView.setBackgroundColor(headerViewColor);
                if (position > 0)
                    headerView.setVisibility(View.VISIBLE);
                else
                    headerView.setVisibility(View.GONE);
            } else {
                basmalla.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
            }

            TextView src = listItemView.findViewById(R.id.aya_header_item);
            // isArabicFirst swaps which text is primary: the large src view shows getSrc() when
            // true and getSrcTrans() when false, and the smaller trans view shows the other one.
            if (!isArabicFirst)
                src.setText(item.getSrcTrans());
            else
                src.setText(item.getSrc());
            // Applying the current size on each bind keeps recycled rows in step with volume-key
            // changes.
            src.setTextSize(size);
            src.setTextColor(textColor);
            src.setTypeface(font);

            TextView trans = listItemView.findViewById(R.id.trans_header_item);
            if (!isArabicFirst)
                trans.setText(item.getSrc());
            else
                trans.setText(item.getSrcTrans());
            trans.setTextSize(size - 5);
            trans.setTypeface(font);


            // With translations off, the second line is removed from the layout.
            if (!addTranslation)
                trans.setVisibility(View.GONE);

            TextView ayaNoTextView = listItemView.findViewById(R.id.aya_header_num);
            ayaNoTextView.setTextColor(brandColor);
            ayaNoTextView.setText(item.getIndex() + "");

            // The title changes only when the surah label differs. The boolean tells SlideText
            // which way to slide, based on whether this row lies after the previously bound one.
            if (!item.getName().equals(title.getText())) {
                title.setText(item.getName(), position > scrollingPosition);
            }

            scrollingPosition = position;
            return listItemView;
        }
    }

    /**
     * Maps whichLanguage to an asset base name: 1 to 6 pick the listed languages, and 0 or any
     * other value falls back to quran_english. For example, 4 makes loadData open
     * quran_indonesian.json.
     */
    private String getResource(){
        String languageText = "quran_english";
        switch (whichLanguage){
            case 1:
                languageText = "quran_french";
                break;
            case 2:
                languageText = "quran_spanish";
                break;
            case 3:
                languageText = "quran_russian";
                break;
            case 4:
                languageText = "quran_indonesian";
                break;
            case 5:
                languageText = "quran_turkish";
                break;
            case 6:
                languageText = "quran_urdu";
                break;
        }
        return languageText;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation follows SetConfig: input_method_exit when isTransitionUp is true,
        // otherwise slide_out_left.
        int animOut = SetConfig.isTransitionUp()? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, animOut);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // In the pager style, progress comes from the current page with the same divisor as
        // getView; page 623 gives 62300 / 6235 = 9.
        editor.putInt("wird_percentage", isStyleVertical ? percentage : chaptersStyleView.getCurrentItem() * 100 / 6235);

        editor.putInt("count", count);
        // A finished reading saves 6235 as the position, whatever row was bound last.
        editor.putInt("position", (!isFinished ? position : 6235));
        // The resume row comes from whichever style is showing.
        editor.putInt("START_FROM", isStyleVertical ? listView.getFirstVisiblePosition() : chaptersStyleView.getCurrentItem());
        editor.putLong("last_time", System.currentTimeMillis());
        if (startTime > 0)
            editor.putLong("start_time", startTime);

        // nSwitch is stored inverted (true means light), matching NIGHT(), so the next launch
        // opens in the theme in use now.
        editor.putBoolean("nSwitch", !isDark);
        // apply() also writes the style value queued by the style toggle listener.
        editor.apply();

    }

    /**
     * @return true for night, false for day
     * */
    private boolean NIGHT() {
        // With no saved value, the default false makes this return true, so the first launch is
        // dark.
        return !preferences.getBoolean("nSwitch", false);
    }

    /**
     * Builds the end-of-list view: an accent-coloured congratulation title, a writing-hand Lottie
     * animation and a rounded repeat button aligned to the end side.
     */
    private View footerView(){
        LinearLayout look = new LinearLayout(this);
        look.setOrientation(LinearLayout.VERTICAL);
        look.setPadding(25, 25, 25, 25);
        look.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(32);
        title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/nunito_medium.ttf"));
        title.setTextColor(Utils.getAccentColor());
        title.setText(getString(R.string.congrats_khatma));
        title.setPadding(50, 6 , 50, 0);

        LottieView myAnimationView = new LottieView(this, R.raw.writing_hand);

        MaterialCardView plan = new MaterialCardView(this);
        plan.setCardBackgroundColor(Utils.getAccentColor());
        plan.setRadius(Utilities.dp(20));
        TextView text = new TextView(this);
        text.setText(getString(R.string.repeat));
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> {
            // Jumping to row 0 makes onScroll see firstVisibleItem 0 while isFinished is set,
            // which re-arms completion and the timer.
            listView.setSelection(0);

        });
        plan.addView(text, -1, -1);

        LinearLayout z = new LinearLayout(this);
        z.setOrientation(LinearLayout.HORIZONTAL);
        z.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        z.setPadding(0, 0, 22, 0);
        z.addView(plan, Utilities.dp(100), Utilities.dp(40));

        look.addView(title, -1, -2);
        look.addView(myAnimationView, Utilities.dp(150), Utilities.dp(150));
        look.addView(z, -1, -2);
        return look;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Attached list children minus one, used as the inclusive bound of the resize loop.
        int lastPos = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        // Back leaves the screen. Volume up and down step size by 1 within 20 to 35, and at a
        // limit they vibrate instead. From 28, seven presses of volume up reach 35, and the eighth
        // only vibrates.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                execute = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (size < 35f){
                    size += 1.0f;
                    execute = true;
                } else {
                    vibrate();
                    execute = false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (size > 20f){
                    size -= 1.0f;
                    execute = true;
                } else {
                    vibrate();
                    execute = false;
                }
                break;
        }
        // Only attached rows are resized here; other rows take size when next bound. Rows without
        // these TextViews, such as the footer, throw on the null lookup and are skipped by the
        // catch.
        if (execute)
        for (int i = 0; i <= lastPos; i++) {
            try {
                ((TextView) listView.getChildAt(i).findViewById(R.id.aya_header_item)).setTextSize(size);
                ((TextView) listView.getChildAt(i).findViewById(R.id.trans_header_item)).setTextSize(size - 5);
            } catch (Exception e) {
                // do nothing
            }
        }
        // Returning true for every key consumes it, so the volume keys do not change the system
        // volume on this screen.
        return true;
    }

    /**
     * Gives a 50 ms buzz, using VibrationEffect from API 26 and the plain millisecond call below
     * that, then shows a toast. It runs only at a limit, where size is 35 or 20, so the 33
     * threshold picks the highest or lowest message.
     */
    private void vibrate(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The amplitude -1 passed below is VibrationEffect.DEFAULT_AMPLITUDE.
            long pattern = 50;
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(pattern, -1));
        }else {
            Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            v.vibrate(50);
        }
        Toast.makeText(this, size > 33.0f ? getString(R.string.reached_the_highest) : getString(R.string.reached_the_lowest), Toast.LENGTH_SHORT).show();
    }

    /**
     * Page-per-verse alternative to the ListView: a ViewPager2 over the same Items, above a 125 dp
     * bottom bar with a title line, a progress bar, previous and next buttons and the verse
     * number. The page callback keeps the shared toolbar title, the number and the progress in
     * step with the pager, so setTitle must be called before the pager can scroll. The view is
     * only built in code, hence the lint suppression for the missing XML constructor.
     */
    @SuppressLint("ViewConstructor")
    private static class ChaptersStyleView extends RelativeLayout implements View.OnClickListener{

        PagerAdapter1 pagerAdapter;
        TextView previousButton;
        TextView nextButton;
        boolean isArabicFirst;
        NumberTextView numberTextView;
        SlideText info, title;
        ProgressView progressView;
        RelativeLayout bottomContainer;
        Draw.RoundRectDrawable drawable;
        ViewPager2 viewPager;

        public ChaptersStyleView(Context context, ArrayList<Items> items, boolean isArabicFirst) {
            super(context);
            this.isArabicFirst = isArabicFirst;
            viewPager = new ViewPager2(context);
            pagerAdapter = new PagerAdapter1(context, items);
            viewPager.setAdapter(pagerAdapter);
            if (LanguageManager.isRTL())
                viewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // Runs repeatedly while dragging and again when a page settles. The title changes only
            // when the surah differs, the number shows the verse within its surah, and progress
            // uses the 6235 divisor, so page 3117 shows 49.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (!items.get(position).getName().equals(title.getText())) {
                        title.setText(items.get(position).getName(), false);
                    }
                    numberTextView.setNumber(items.get(position).getIndex(), true);
                    progressView.setProgress(position * 100 / 6235, true);
                }
            });

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -1);
            // The pager stops 125 dp above the bottom so the bottom bar does not cover it.
            params2.bottomMargin = Utilities.dp(125);
            addView(viewPager, params2);

            bottomContainer = new RelativeLayout(context);
            drawable = new Draw.RoundRectDrawable();
            drawable.setCorners(Utilities.dp(16), Utilities.dp(16), 0, 0);
            drawable.setColor(Utils.getBackgroundColor());
            bottomContainer.setBackground(drawable);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, Utilities.dp(125));
            params.addRule(ALIGN_PARENT_BOTTOM);
            addView(bottomContainer, params);

            info = new SlideText(context, 18);
            info.setTextColor(Utils.getTextColor());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, Utilities.dp(16));
            params1.addRule(CENTER_HORIZONTAL);
            params1.topMargin = Utilities.dp(10);
            params1.leftMargin = Utilities.dp(5);
            params1.rightMargin = Utilities.dp(5);
            bottomContainer.addView(info, params1);

            progressView = new ProgressView(context);
            // The progress bar is forced to right-to-left layout direction regardless of locale.
            progressView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(Utilities.dp(180), Utilities.dp(3));
            params4.addRule(CENTER_HORIZONTAL);
            params4.topMargin = Utilities.dp(35);
            bottomContainer.addView(progressView, params4);
            progressView.setColors(Utils.getTextColor());
            // 30 is only a starting value; the page callback replaces it once the pager reports a
            // page.
            progressView.setProgress(30, true);

            nextButton = new TextView(context);
            // The tags let the single onClick tell the two buttons apart.
            nextButton.setTag("next");
            nextButton.setOnClickListener(this);
            nextButton.setText(context.getString(R.string.next));
            nextButton.setTextColor(Color.WHITE);
            nextButton.setTextSize(15);
            nextButton.setGravity(Gravity.CENTER);
            Draw.RoundRectDrawable d = new Draw.RoundRectDrawable();
            d.setCorners(Utilities.dp(30));
            d.setColor(Utils.getAccentColor());
            nextButton.setBackground(d);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utilities.dp(95), Utilities.dp(46));
            lp1.addRule(ALIGN_PARENT_BOTTOM);
            lp1.addRule(ALIGN_PARENT_END);
            // In RTL the end side is the left, so the margin moves there to keep 12 dp from the
            // screen edge; the previous button mirrors this below.
            if (LanguageManager.isRTL())
                lp1.leftMargin = Utilities.dp(12);
            else
                lp1.rightMargin = Utilities.dp(12);
            lp1.bottomMargin = Utilities.dp(12);
            bottomContainer.addView(nextButton, lp1);

            previousButton = new TextView(context);
            previousButton.setTag("previous");
            previousButton.setOnClickListener(this);
            previousButton.setText(context.getString(R.string.previous));
            previousButton.setTextColor(Utils.getAccentColor());
            previousButton.setTextSize(15);
            previousButton.setGravity(Gravity.CENTER);
            Draw.RoundRectDrawable d1 = new Draw.RoundRectDrawable();
            d1.setCorners(Utilities.dp(30));
            d1.setDrawStroke(Utilities.dp(context, 0.2f), Utils.getAccentColor());
            previousButton.setBackground(d1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utilities.dp(95), Utilities.dp(46));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            if (LanguageManager.isRTL())
                lp.rightMargin = Utilities.dp(12);
            else
                lp.leftMargin = Utilities.dp(12);
            lp.bottomMargin = Utilities.dp(12);
            bottomContainer.addView(previousButton, lp);

            numberTextView = new NumberTextView(context);
            numberTextView.setCenterAlign(true);
            numberTextView.setTextSize(15);
            numberTextView.setTextColor(Utils.getAccentColor());

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Utilities.dp(46), Utilities.dp(50));
            lp2.addRule(ALIGN_PARENT_BOTTOM);
            lp2.addRule(CENTER_HORIZONTAL);
            lp2.bottomMargin = Utilities.dp(12);
            bottomContainer.addView(numberTextView, lp2);
        }

        public void setTitle(SlideText title) {
            this.title = title;
        }

        /**
         * Posting defers the jump until the pager has been attached and laid out; false skips the
         * smooth scroll.
         */
        public void setCurrentItem(int item) {
            viewPager.post(() -> viewPager.setCurrentItem(item, false));
        }

        public int getCurrentItem() {
            return viewPager.getCurrentItem();
        }

        /**
         * Recolours the pager text, the bottom bar background and the progress bar; called from
         * onCreate and on each theme toggle.
         */
        public void setToDark(boolean isDark) {
            pagerAdapter.setToDark(isDark);
            if (isDark) {
                drawable.setColor(ContextCompat.getColor(getContext(), R.color.night3));
                progressView.setColors(Color.WHITE);
            } else {
                drawable.setColor(ContextCompat.getColor(getContext(), R.color.light1));
                progressView.setColors(Color.BLACK);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getTag().toString()) {
                case "next":
                    // Next and previous move one page without a smooth scroll, posted in the same
                    // way as setCurrentItem.
                    viewPager.post(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false));
                    break;
                case "previous":
                    viewPager.post(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false));
                    break;
            }
        }

        /**
         * One page per Items. Each page is a vertical LinearLayout with the primary text at child
         * 0 and the secondary text at child 1, which Holder1 reads back by index.
         */
        private class PagerAdapter1 extends RecyclerView.Adapter<PagerAdapter1.Holder1> {

            ArrayList<Items> items;
            Context context;
            TextView currentTextView;
            boolean toDark;

            public PagerAdapter1(Context context, ArrayList<Items> items) {
                this.context = context;
                this.items = items;
            }

            @NonNull
            @Override
            public Holder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView arabicTextView = new TextView(context);
                arabicTextView.setGravity(Gravity.CENTER);
                arabicTextView.setTextSize(28);
                arabicTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.leftMargin = Utilities.dp(16);
                params.rightMargin = Utilities.dp(16);
                linearLayout.addView(arabicTextView, params);
                TextView translationTextView = new TextView(context);
                translationTextView.setTextColor(0xffb0b5ba);
                translationTextView.setGravity(Gravity.CENTER);
                translationTextView.setTextSize(23);
                translationTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf"));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
                params2.leftMargin = Utilities.dp(16);
                params2.rightMargin = Utilities.dp(16);
                linearLayout.addView(translationTextView, params2);
                // Pages use match_parent in both directions, as ViewPager2 requires its pages to
                // fill it.
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                return new Holder1(linearLayout);
            }

            @Override
            public void onBindViewHolder(@NonNull Holder1 holder, int position) {

                // Primary and secondary texts swap on isArabicFirst as in the list. Only the
                // primary line follows the theme; the secondary keeps the grey set at creation.
                if (isArabicFirst)
                    holder.textView.setText(items.get(position).getSrc());
                else
                    holder.textView.setText(items.get(position).getSrcTrans());
                if (toDark)
                    holder.textView.setTextColor(Color.WHITE);
                else
                    holder.textView.setTextColor(Color.BLACK);
                if (!isArabicFirst)
                    holder.textView1.setText(items.get(position).getSrc());
                else
                    holder.textView1.setText(items.get(position).getSrcTrans());
                // Remembers the most recently bound page so setToDark can recolour it at once;
                // other pages take their colour from toDark when rebound.
                currentTextView = holder.textView;

            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            public void setToDark(boolean isDark) {
                toDark = isDark;
                // Before any page is bound there is nothing to recolour, and toDark alone carries
                // the theme.
                if (currentTextView == null) return;
                if (isDark)
                    currentTextView.setTextColor(Color.WHITE);
                else
                    currentTextView.setTextColor(Color.BLACK);
            }

            public class Holder1 extends RecyclerView.ViewHolder{

                TextView textView, textView1;

                public Holder1(@NonNull View itemView) {
                    super(itemView);
                    LinearLayout linearLayout = (LinearLayout) itemView;
                    // This child order must match onCreateViewHolder: index 0 is the primary text
                    // and index 1 the secondary.
                    textView = (TextView) linearLayout.getChildAt(0);
                    textView1 = (TextView) linearLayout.getChildAt(1);
                }
            }

        }

    }

}
