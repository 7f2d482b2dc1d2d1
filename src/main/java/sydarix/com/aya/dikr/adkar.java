/*
 * Shows one chosen collection of dikr texts as swipeable cards and lets the user share, copy or
 * favourite the card on screen. onCreate picks the list from the "which" intent extra, builds an
 * action bar whose tagged buttons all route to onClick, and fills a ViewPager whose page at index
 * 1 is a native ad instead of a text card. Favourite state is read through savedData's shared
 * in-memory cache and written both to the database through dbHelper and to that cache. The liked
 * flag and the heart icon mirror the state of the current page, and onResume and onPause register
 * and unregister the snow overlay in pairs.
 */
package sydarix.com.aya.dikr;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.components.BottomPagesView;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.dikr.myCustom.dbHelper;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.nativeads.NativePagerAd;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Random;

public class adkar extends BaseActivity implements View.OnClickListener {

    ParentView parentView;
    ViewPager viewPager;
    int HEART_FILL, HEART_EMPTY;
    Activity cont = this;
    BottomPagesView bottomPagesView;
    ActionBar actionBar;
    PagerAdapter pagerAdapter;
    ArrayList<Item> items = new ArrayList<>();
    dbHelper helper = new dbHelper(this);
    /**
     * True when the page on screen is a favourite; the save action decides between adding and
     * deleting from this flag alone, so every page change must refresh it together with the heart
     * icon.
     */
    boolean liked;
    SnowflakesView snowflakesView;
    boolean snowAdded;
    /**
     * Collection index read from the intent; cases 0 to 8 each pick one list from data.
     */
    int which;
    NativePagerAd pagerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad view is created and starts loading before the pager exists, and this single
        // instance is what the pager shows as page 1.
        pagerAd = new NativePagerAd(this);
        pagerAd.loadAd();
        HEART_FILL = R.drawable.heart_fill;
        HEART_EMPTY = R.drawable.menu_heart;
        actionBar = new ActionBar(this);
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.menu_share);
        icons.add(R.drawable.menu_copy);
        icons.add(R.drawable.menu_heart);
        actionBar.addItems(icons);
        // Children 1 to 4 get tags matching the onClick cases; child 4 is the heart whose image is
        // swapped between filled and empty throughout this class.
        actionBar.getChildAt(1).setTag("leave");
        actionBar.getChildAt(1).setOnClickListener(this);
        actionBar.getChildAt(2).setTag("send");
        actionBar.getChildAt(2).setOnClickListener(this);
        actionBar.getChildAt(3).setTag("copy");
        actionBar.getChildAt(3).setOnClickListener(this);
        actionBar.getChildAt(4).setTag("save");
        actionBar.getChildAt(4).setOnClickListener(this);
        parentView = new ParentView(this, actionBar, true);
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        parentView.setBackgroundColor(Utils.getBackgroundSecondaryColor());
        setContentView(parentView);
        // Defaults to 0 when the extra is absent; a value outside 0 to 8 matches no case and
        // leaves items as the empty list from the field initializer.
        which = getIntent().getIntExtra("which", 0);
        switch (which) {
            case 0:
                items = data.adkar();
                break;
            case 1:
                items = data.morning();
                break;
            case 2:
                items = data.evening();
                break;
            case 3:
                items = data.afterPrayer();
                break;
            case 4:
                items = data.sleeping();
                break;
            case 5:
                items = data.prophet_dua();
                break;
            case 6:
                items = data.dua_mustajab();
                break;
            case 7:
                items = data.qDikr();
                break;
            case 8:
                items = data.qDua();
                break;
        }
        viewPager = new ViewPager(this);
        // Side padding with clipToPadding off lets the neighbouring cards show at the edges of
        // each page.
        viewPager.setPadding(Utilities.dp(40), 0, Utilities.dp(40), 0);
        viewPager.setClipToPadding(false);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Page 1 always returns the shared ad view, so the item stored at index 1 is never
                // displayed; the send, copy, save and shuffle handlers refuse to act while page 1
                // is current.
                if (position == 1) {
                    container.addView(pagerAd);
                    return pagerAd;
                }
                FrameLayout inner = new FrameLayout(cont);
                TextView textView = new TextView(cont);
                textView.setBackground(Draw.roundRectDrawable(Utilities.dp(14), Utils.getBackgroundColor()));
                if (SetConfig.isBackgroundImage())
                    textView.setTextColor(Color.WHITE);
                else
                    textView.setTextColor(Utils.getTextColor());
                textView.setText(items.get(position).getText());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(22f);
                // The font is loaded from assets each time a text page is built.
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/uthmanic_hafs.ttf"), Typeface.DEFAULT_BOLD.getStyle());
                textView.setPadding(Utilities.dp(14), Utilities.dp(20), Utilities.dp(14), Utilities.dp(20));
                // Full width with height wrapping the text; the centre gravity below keeps short
                // texts in the middle of the page.
                FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(-1, -2);
                lpp.gravity = Gravity.CENTER;
                lpp.leftMargin = Utilities.dp(15);
                lpp.rightMargin = Utilities.dp(15);
                inner.addView(textView, lpp);
                container.addView(inner);
                return inner;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Works for both ad and text pages because instantiateItem returns the added view
                // itself, which is also why isViewFromObject can compare by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

        };
        viewPager.setAdapter(pagerAdapter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.topMargin = Utilities.dp(55);
        parentView.addView(viewPager, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // bottomPagesView is only assigned further down in onCreate, so this listener
                // relies on that assignment happening before the first scroll event.
                bottomPagesView.setPageOffset(position, positionOffset);
                // While dragging, position is the page at the left edge, so the heart follows that
                // page until the scroll settles; position 1 is skipped because it holds the ad,
                // leaving the previous heart state in place.
                if (position != 1) {
                    if (isSaved(items.get(position).getText())) {
                        ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(cont, HEART_FILL));
                        liked = true;
                    } else {
                        ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(cont, HEART_EMPTY));
                        liked = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dot indicator is told the full item count, ad page included.
        bottomPagesView = new BottomPagesView(this, viewPager, items.size());
        if (SetConfig.isBackgroundImage())
            bottomPagesView.setDefaultColor(Color.WHITE);
        // Width grows by 11 dp per page, so a list of 12 items gives a strip 132 dp wide.
        FrameLayout.LayoutParams lprl = new FrameLayout.LayoutParams(Utilities.dp(items.size() * 11), Utilities.dp(5));
        lprl.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lprl.bottomMargin = Utilities.dp(70);
        parentView.addView(bottomPagesView, lprl);
        // Sets the heart for the first page, since no scroll event arrives before the user moves
        // the pager; items.get(0) needs a non-empty list.
        if (isSaved(items.get(0).getText())) {
            ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(this, HEART_FILL));
            liked = true;
        } else {
            ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(this, HEART_EMPTY));
            liked = false;
        }
        // Created here but attached to the layout only in onResume, and only when the snow
        // conditions hold.
        snowflakesView = new SnowflakesView(this);
    }

    @Override
    public void onClick(View view) {
        // Every view routed here must carry a tag, because the tag string selects the action.
        switch (view.getTag().toString()) {
            case "viewPager":
                // Advances one page and wraps at the end: with 10 items, from index 9 it jumps
                // back to 0, otherwise from 4 to 5.
                viewPager.setCurrentItem(viewPager.getCurrentItem() < items.size() - 1 ? viewPager.getCurrentItem() + 1 : 0, true);
                break;
            case "shuffle":
                if (viewPager.getCurrentItem() == 1) {
                    Utilities.shakeUp(this, view);
                    return;
                }
                // Picks any index from 0 to size minus 1 and jumps without animation; the heart is
                // set here directly for the chosen page.
                int random = new Random().nextInt(items.size());
                viewPager.setCurrentItem(random, false);
                if (isSaved(items.get(random).getText())) {
                    ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(cont, HEART_FILL));
                    liked = true;
                } else {
                    ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(cont, HEART_EMPTY));
                    liked = false;
                }
                break;
            case "leave":
                onBackPressed();
                break;
            case "send":
                if (viewPager.getCurrentItem() == 1) {
                    Utilities.shakeUp(this, view);
                    return;
                }
                // Tries WhatsApp first; if starting that activity throws, such as
                // ActivityNotFoundException when the app is missing, the catch block offers the
                // same text through the system chooser.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, items.get(viewPager.getCurrentItem()).getText());
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, items.get(viewPager.getCurrentItem()).getText());
                    startActivity(Intent.createChooser(sendIntent, "share via"));
                }
                break;
            case "copy":
                if (viewPager.getCurrentItem() == 1) {
                    Utilities.shakeUp(this, view);
                    return;
                }
                // Copies the text of the current page as plain text labelled "dikr" and confirms
                // with a short toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("dikr", items.get(viewPager.getCurrentItem()).getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(cont, "Copied", Toast.LENGTH_SHORT).show();
                break;
            case "save":
                if (viewPager.getCurrentItem() == 1) {
                    Utilities.shakeUp(this, view);
                    return;
                }
                // Not liked yet: fill the heart, store the text in the database and append it to
                // the shared cache so later isSaved calls see it without rereading the database.
                if (!liked) {
                    ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(cont, HEART_FILL));
                    helper.addContent(items.get(viewPager.getCurrentItem()).getText(), 0);
                    savedData.addToArray(items.get(viewPager.getCurrentItem()).getText());
                } else {
                    ((ImageView) actionBar.getChildAt(4)).setImageDrawable(ContextCompat.getDrawable(cont, HEART_EMPTY));
                    // Already liked: empty the heart and delete the row and its cache entry,
                    // keeping both stores in step.
                    helper.deleteRow(items.get(viewPager.getCurrentItem()).getText(), 0);
                    savedData.removeFromArray(items.get(viewPager.getCurrentItem()).getText());
                }
                // Flipped after either branch so the next tap on the same page does the opposite
                // action.
                liked = !liked;
                break;
        }
    }

    private boolean isSaved(String text) {
        // Goes through the static cache, which loads from the database on its first call and is
        // served from memory afterwards.
        return savedData.isSaved(this, text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        parentView.onResume();
        if (snowflakesView.isTempAvailable()) {
            if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
                snowflakesView.register(true);
                // snowAdded keeps the overlay from being added to parentView a second time on
                // later resumes, since a view that already has a parent cannot be added again.
                if (snowflakesView.isCold() && !snowAdded) {
                    parentView.addView(snowflakesView, -1, -1);
                    snowAdded = true;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
        // Unregisters only when onResume registered, keeping the register calls paired across
        // pause and resume.
        if (SetConfig.isShowSnow() && snowflakesView.isRegistered())
            snowflakesView.register(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exit animation depends on the transition setting; the "leave" button calls this method
        // too, so it gets the same animation.
        int out = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, out);
    }
}
