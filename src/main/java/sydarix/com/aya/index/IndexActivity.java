/*
 * Shows a two-page index screen in which a ViewPager holds two ListViews: the first is filled with
 * 114 chapter records parsed from a language-specific JSON asset, and the second uses a separate
 * adapter. A tab strip in the action bar both moves the pager and follows its scrolling. The
 * action bar also opens a verse picker sheet, and the chosen index starts OasisActivity. Lifecycle
 * callbacks forward to the parent view and register or unregister a snowfall overlay, and a banner
 * ad is added when data is on. Two nested views provide a three-tab highlight slider and a
 * chapter-and-verse picker that turns its choice into a flat verse index.
 */
package sydarix.com.aya.index;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.Oasis.OasisActivity;
import sydarix.com.aya.Oasis.Values;
import sydarix.com.aya.Oasis.VersePickerSheet;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView1;
import sydarix.com.aya.components.FilledTabsView;
import sydarix.com.aya.components.NumberPicker;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity {

	ParentView1 parentView;
	FrameLayout holder;

	/**
	 * Scratch fields, overwritten for each JSON record while onCreate parses the asset.
	 */
	String data, arName, trName, trName1;
	int totalVerse;
	InputStream stream;

	ViewPager viewPager;
	PagerAdapter pagerAdapter;

	/**
	 * Slot 0 and slot 1 are the pager's two pages. instantiateItem hands back these same instances
	 * each time instead of building new ones.
	 */
	ListView[] listViews = new ListView[2];

	Adapter listViewAdapter;
	Adapter1 listViewAdapter1;

	SnowflakesView snowflakesView;
	/**
	 * Set once the snow overlay has been added to parentView, so that later resumes register it
	 * again without adding it a second time.
	 */
	boolean snowAdded;

	FilledTabsView filledTabsView;
	ActionBar actionBar;

	/**
	 * Held so that the lambdas inside onCreate can pass this Activity as a Context.
	 */
	Activity activity = this;

	@Override
	protected void onResume() {
		// parentView is built in onCreate, and snowflakesView is too, so both exist by the time
		// the first resume arrives.
		parentView.onResume();
		super.onResume();
		// When the overlay reports no temperature data, snow handling is skipped entirely for this
		// resume.
		if (!snowflakesView.isTempAvailable()) {
			return;
		}
		if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
			snowflakesView.register(true);
			// The view is attached only when it reports cold weather. Otherwise it stays
			// registered but is never shown.
			if (snowflakesView.isCold() && !snowAdded) {
				parentView.addView(snowflakesView
								, ViewGroup.LayoutParams.MATCH_PARENT
								, ViewGroup.LayoutParams.MATCH_PARENT);
				snowAdded = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		parentView.onPause();

		// Unregistering only when the setting is on mirrors onResume, which registers only under
		// that same setting.
		if (SetConfig.isShowSnow() && snowflakesView.isRegistered()) {
			snowflakesView.register(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Values must be loaded before getLanguageAssetCode is read further down, because that
		// code picks the JSON file.
		Values.retrieve(this);

		actionBar = new ActionBar(this);
		ArrayList<Integer> drawables = new ArrayList<>();
		drawables.add(R.drawable.list_items);
		actionBar.addItems(drawables);
		// Child 1 of the action bar acts as the back button; child 2 is the single list_items
		// drawable added just above.
		actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());//backButton
		actionBar.getChildAt(2).setOnClickListener(view -> new VersePickerSheet(activity)
				.setButtonClickedCallBack(index -> {
					// The sheet's chosen index is forwarded unchanged as the "index" extra, the
					// same key that JumpView's button uses.
					Intent i = new Intent(activity, OasisActivity.class);
					i.putExtra("index", index);
					startActivity(i);
				}));
		filledTabsView = new FilledTabsView(this);
		String tabNames[] = {getString(R.string.button3), getString(R.string.button4)};
		filledTabsView.setTabs(tabNames);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utilities.dp(30));
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		actionBar.addView(filledTabsView, relativeParams);
		// The lambda reads the viewPager field when a tab is clicked, so it is safe that the pager
		// is only created further down.
		filledTabsView.setOnTabClicked(position -> viewPager.setCurrentItem(position, true));

		parentView = new ParentView1(this, actionBar, true);
		setContentView(parentView);

		holder = new FrameLayout(this);
		parentView.addChildView(holder);

		ArrayList<ItemsData> items = new ArrayList<>();
		try {
			// The whole asset is read into one buffer sized by available() and then parsed as a
			// JSON array of chapter objects.
			stream = getAssets().open(Values.getLanguageAssetCode());
			int size1 = stream.available();
			byte[] buffer = new byte[size1];
			stream.read(buffer);
			stream.close();
			data = new String(buffer, "UTF-8");
			JSONArray jsonArray = new JSONArray(data);
			// Exactly 114 records are expected. If the array holds fewer, getJSONObject throws,
			// the catch below logs it, and the list keeps only the records parsed before the
			// failure.
			for (int i = 0; i < 114; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				arName = jsonObject.getString("name");
				trName = jsonObject.getString("translation");
				trName1 = jsonObject.getString("transliteration");
				totalVerse = jsonObject.getInt("total_verses");

				items.add(new ItemsData(arName, trName, trName1, totalVerse));
			}
		} catch (IOException | JSONException e) {
			// On any read or parse error the screen still opens, with whatever items were
			// collected so far, possibly none.
			e.printStackTrace();
		}

		// Both lists are configured the same way: no scrollbar and no dividers. They differ only
		// in their adapter.
		listViewAdapter = new Adapter(this, items);
		listViews[0] = new ListView(this);
		listViews[0].setVerticalScrollBarEnabled(false);
		listViews[0].setScrollBarSize(0);
		listViews[0].setDivider(null);
		listViews[0].setDividerHeight(0);
		listViews[0].setAdapter(listViewAdapter);

		listViewAdapter1 = new Adapter1(this);
		listViews[1] = new ListView(this);
		listViews[1].setVerticalScrollBarEnabled(false);
		listViews[1].setScrollBarSize(0);
		listViews[1].setDivider(null);
		listViews[1].setDividerHeight(0);
		listViews[1].setAdapter(listViewAdapter1);

		viewPager = new ViewPager(this);
		viewPager.setHorizontalFadingEdgeEnabled(false);
		viewPager.setVerticalFadingEdgeEnabled(false);
		pagerAdapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// -1 is MATCH_PARENT for both dimensions. The same ListView instance is re-added,
				// which works only because destroyItem removed it from the container first.
				container.addView(listViews[position], -1, -1);
				return listViews[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ListView itself, so an identity check is enough.
				return view == object;
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
				// With two pages the offset alone places the indicator between tab 0 and tab 1. A
				// settled page reports offset 0 even on page 1, so zero is skipped on page 1 to keep
				// the indicator from jumping back to tab 0.
				if (v != 0 || i == 0) {
					filledTabsView.setSelected(v);
				}
			}

			@Override
			public void onPageSelected(int i) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		FrameLayout.LayoutParams paramsp = new FrameLayout.LayoutParams(-1, -1);
		holder.addView(viewPager, paramsp);

		// Extra value 1 opens the first page and 2 opens the second. Any other value, including a
		// missing extra that defaults to 0, leaves the pager on its default first page.
		int index = getIntent().getIntExtra("extra", 0);
		switch (index) {
			case 1:
				viewPager.setCurrentItem(0);
				break;
			case 2:
				viewPager.setCurrentItem(1);
				// The indicator is set directly to the second tab so that it matches the page
				// chosen here.
				filledTabsView.setSelected(1f);
				break;
		}

		// Created after the views are built and before onResume first runs, which dereferences it
		// without a null check.
		snowflakesView = new SnowflakesView(this);

		// The ad is added on top of parentView, pinned to the bottom with its natural height, and
		// only when Utilities.isDataOn reports a connection.
		if (Utilities.isDataOn(this)) {
			BannerAdView adView = new BannerAdView(this);
			adView.showWhenLoaded(true);
			adView.buildAd();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
			params.gravity = Gravity.BOTTOM;
			parentView.addView(adView, params);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation follows the transition setting, while the incoming screen uses no
		// animation.
		int n = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
		overridePendingTransition(R.anim.no_animation, n);
	}

	/**
	 * A strip of three equal-width tabs with a rounded highlight behind the selected title.
	 * Clicking a tab slides the highlight and, when a ViewPager is attached, moves the pager.
	 */
	public static class PagerSliders extends FrameLayout implements View.OnClickListener {

		LinearLayout container;

		FrameLayout.LayoutParams textParams;
		FrameLayout[] holders = new FrameLayout[3];
		TextView[] textViews = new TextView[3];

		int selectedPosition, holderWidth;
		View overlaySelectorView;
		FrameLayout.LayoutParams overlayParams;
		ValueAnimator valueAnimator;
		int margin;

		ViewPager viewPager;

		public PagerSliders(Context context, ArrayList<String> tabItems, int selected) {
			super(context);

			// Left-to-right is forced because onLayout and setSelected place the highlight by
			// counting holders from the left edge.
			setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			// selected must be 0, 1 or 2, since it indexes the three-element textViews array.
			// tabItems must hold at least three titles.
			selectedPosition = selected;

			container = new LinearLayout(context);
			addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER;

			/*
			 * |----------------------------|
			 * |	|			|			|
			 * |	|			|			|
			 * |	|			|			|
			 * |----------------------------|
			 * This section contains the tab names.
			 */
			holders[0] = new FrameLayout(context);
			// The tag stores this holder's position, which onClick reads back as an int.
			holders[0].setTag(0);
			holders[0].setOnClickListener(this);
			holders[0].setBackground(Draw.createSimpleSelectorDrawable(
					Color.TRANSPARENT, Color.TRANSPARENT, Utils.getSelectorColor()));
			textViews[0] = new TextView(context);
			textViews[0].setTextSize(15);
			textViews[0].setTextColor(Utils.getTextGrayColor());
			textViews[0].setGravity(Gravity.CENTER);
			textViews[0].setTypeface(Utilities.getTitleTypeFace());
			textViews[0].setText(tabItems.get(0));
			holders[0].addView(textViews[0], textParams);
			// Weight 1 on each holder splits the strip into equal thirds, which is what onLayout's
			// r / 3 assumes.
			container.addView(holders[0], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.MATCH_PARENT, 1));

			holders[1] = new FrameLayout(context);
			holders[1].setTag(1);
			holders[1].setOnClickListener(this);
			holders[1].setBackground(Draw.createSimpleSelectorDrawable(
					Color.TRANSPARENT, Color.TRANSPARENT, Utils.getSelectorColor()));
			textViews[1] = new TextView(context);
			textViews[1].setTextSize(15);
			textViews[1].setTextColor(Utils.getTextGrayColor());
			textViews[1].setGravity(Gravity.CENTER);
			textViews[1].setTypeface(Utilities.getTitleTypeFace());
			textViews[1].setText(tabItems.get(1));
			holders[1].addView(textViews[1], textParams);
			container.addView(holders[1], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.MATCH_PARENT, 1));

			holders[2] = new FrameLayout(context);
			holders[2].setTag(2);
			holders[2].setOnClickListener(this);
			holders[2].setBackground(Draw.createSimpleSelectorDrawable(
					Color.TRANSPARENT, Color.TRANSPARENT, Utils.getSelectorColor()));
			textViews[2] = new TextView(context);
			textViews[2].setTextSize(15);
			textViews[2].setTextColor(Utils.getTextGrayColor());
			textViews[2].setGravity(Gravity.CENTER);
			textViews[2].setTypeface(Utilities.getTitleTypeFace());
			textViews[2].setText(tabItems.get(2));
			holders[2].addView(textViews[2], textParams);
			container.addView(holders[2], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.MATCH_PARENT, 1));

			/*
			 * This section is the highlight drawn behind the selected tab's name.
			 */
			margin = Utilities.dp(10);
			overlaySelectorView = new View(context);
			overlaySelectorView.setBackground(new RectDrawable(context));
			// The highlight is the selected title's measured width plus margin on each side, for
			// example a 40px title with margin 10 gives 60px, and it is 30dp tall.
			overlayParams = new FrameLayout.LayoutParams(((int) textViews[selectedPosition].getPaint()
					.measureText((String) textViews[selectedPosition].getText())) + (2 * margin), Utilities.dp(30));
			overlayParams.gravity = Gravity.CENTER_VERTICAL;
			addView(overlaySelectorView, overlayParams);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			// Holders share the width equally by weight, so each is a third. For example, r = 300
			// gives holderWidth 100; a 40px title with margin 10 gives titleCompleteLength 60, and
			// tab 0 yields 100 - 50 - 30 + 0 = 20.
			holderWidth = (r) / 3;
			int titleTextLength = (int) textViews[selectedPosition].getPaint()
					.measureText((String) textViews[selectedPosition].getText());
			int titleCompleteLength = titleTextLength + (2 * margin);
			float menuItemMiddle = holderWidth - (holderWidth / 2)
					- (titleCompleteLength / 2)
					+ (selectedPosition * holderWidth);

			// The highlight is placed only when the bounds change, so layout passes with unchanged
			// bounds, such as the one setSelected triggers through setLayoutParams, do not snap it
			// away from its running animation.
			if (changed) {
				overlaySelectorView.setX(menuItemMiddle);
				textViews[selectedPosition].setTextColor(Utils.getAccentColor());
			}
		}

		public void setViewPager(ViewPager viewPager) {
			this.viewPager = viewPager;
		}

		public void setSelected(int index) {
			// Re-selecting the current tab does nothing, so no animation runs and the pager is not
			// moved.
			if (index == selectedPosition) return;

			//because of the width's not being the same for every item, we need to adjust the overlay
			overlayParams.width = ((int) textViews[index].getPaint()
					.measureText((String) textViews[index].getText())) + (2 * margin);
			overlaySelectorView.setLayoutParams(overlayParams);

			//slide the overlay from its current position to the newly selected title
			int[] selfLocation = new int[2];
			// Both positions are turned into offsets within this strip by subtracting the strip's
			// own on-screen position.
			getLocationOnScreen(selfLocation);
			int[] overlayLocation = new int[2];
			overlaySelectorView.getLocationOnScreen(overlayLocation);
			int currentX = overlayLocation[0] - selfLocation[0];
			int[] textLocation = new int[2];
			textViews[index].getLocationOnScreen(textLocation);
			// Starting margin pixels left of the title makes the highlight pad the text equally on
			// both sides, matching the width set just above.
			int newX = textLocation[0] - selfLocation[0] - margin;
			valueAnimator = ValueAnimator.ofInt(currentX, newX);
			valueAnimator.setDuration(300);
			valueAnimator.setInterpolator(new DecelerateInterpolator());
			valueAnimator.addUpdateListener(valueAnimator1 -> {
				int translateValue = (int) valueAnimator1.getAnimatedValue();
				overlaySelectorView.setX(translateValue);
			});
			valueAnimator.start();

			// Colours are swapped before selectedPosition is updated, because the old index is
			// still needed to grey out the previous title.
			textViews[index].setTextColor(Utils.getAccentColor());
			textViews[selectedPosition].setTextColor(Utils.getTextGrayColor());

			if (viewPager != null) {
				viewPager.setCurrentItem(index, true);
			}

			selectedPosition = index;
		}

		@Override
		public void onClick(View v) {
			// Tags are the Integers 0, 1 and 2 set in the constructor, so the unboxing cast always
			// succeeds.
			int index = (int) v.getTag();
			setSelected(index);
		}

		public class RectDrawable extends Drawable {

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			RectF rect = new RectF();
			int radius;

			/**
			 * The fill is the accent colour at alpha 30, drawn as a rectangle with 14dp corners.
			 */
			public RectDrawable(Context context) {
				paint.setColor(Utils.getAccentColorAlpha(30));
				radius = Utilities.dp(14);
			}

			@Override
			public void draw(Canvas canvas) {
				rect.left = 0;
				rect.top = 0;
				// The rectangle is drawn from 0,0 to the bounds' width and height, so it always
				// fills whatever size the overlay view is given.
				rect.right = getBounds().width();
				rect.bottom = getBounds().height();
				canvas.drawRoundRect(rect, radius, radius, paint);
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter colorFilter) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}
		}
	}

	/**
	 * Two stacked pickers choose a chapter and a verse within it, and a bottom button opens
	 * OasisActivity at the matching flat verse index.
	 */
	private class JumpView extends RelativeLayout {

		NumberPicker numberPicker1;
		NumberPicker numberPicker2;
		TextView textView;
		LinearLayout buttonView;
		LayoutParams layoutParams1, layoutParams2, layoutParams3;

		public JumpView(Context context, ArrayList<ItemsData> chapters) {
			super(context);

			numberPicker1 = new NumberPicker(context, 16);
			numberPicker1.setDrawDividers(true);
			numberPicker1.setTextColor(Utils.getTextColor());
			if (SetConfig.isBackgroundImage()) {
				numberPicker1.setTextColor(Color.WHITE);
			}

			// The picker runs from 0 to 113, one value per chapter, so its value can be used
			// directly as an index into chapters.
			numberPicker1.setMaxValue(113);
			String[] values = new String[114];
			ArrayList<String> temp = new ArrayList<>();
			for (int i = 0; i < 114; i++) {
				temp.add(chapters.get(i).getChapterNameEng() + " - " + chapters.get(i).getChapterName());
				// values already has length 114, so toArray fills that same array in place. After
				// the loop every slot holds "translation - name".
				values = temp.toArray(values);
			}
			numberPicker1.setDisplayedValues(values);

			layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, Utilities.dp(100));
			layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams1.topMargin = Utilities.dp(50);
			addView(numberPicker1, layoutParams1);

			numberPicker1.setOnValueChangedListener((picker, oldVal, newVal) -> {
				// Changing the chapter resets the verse picker's maximum to that chapter's verse
				// count, so a verse can't exceed the chapter.
				numberPicker2.setMaxValue(chapters.get(newVal).getTotalVerses());
				Utilities.vibrate(context, 30);
			});

			numberPicker2 = new NumberPicker(context, 16);
			numberPicker2.setDrawDividers(true);
			// Verses are numbered from 1, and the initial maximum comes from chapter 0, which
			// matches picker 1's starting value.
			numberPicker2.setMinValue(1);
			numberPicker2.setTextColor(Utils.getTextColor());
			if (SetConfig.isBackgroundImage()) {
				numberPicker2.setTextColor(Color.WHITE);
			}

			numberPicker2.setMaxValue(chapters.get(0).getTotalVerses());

			layoutParams2 = new LayoutParams(Utilities.dp(100), Utilities.dp(100));
			layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams2.topMargin = Utilities.dp(220);
			addView(numberPicker2, layoutParams2);

			numberPicker2.setOnValueChangedListener((picker, oldVal, newVal) -> {

			});

			buttonView = new LinearLayout(context);
			buttonView.setGravity(Gravity.CENTER);
			buttonView.setBackground(Draw.roundRectDrawable(Utilities.dp(8)
					, Utils.getAccentColor()));
			// View.setForeground exists only from API 23, so older devices get the button without
			// a press overlay.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				buttonView.setForeground(Draw.rectSelectorDrawable(context
						, -9079435, 8));
			}
			buttonView.setOnClickListener(v -> {

				// sum the verses up to and including the chosen chapter, then step back to the chosen verse
				int index = numberPicker1.getValue();
				int currentIndex = 0;
				// The loop runs while index >= 0, adding each chapter from the chosen one down to
				// chapter 0.
				while (index > 0 | index == 0) {
					currentIndex += chapters.get(index).getTotalVerses();
					index--;
				}
				// Removing the chosen chapter leaves the verses of all earlier chapters. For
				// example, with 7 verses in chapter 0 and 10 in chapter 1, choosing chapter 1
				// verse 4 gives 17 - 10 = 7, then 7 + 3 = 10, the zero-based position of that
				// verse.
				currentIndex -= chapters.get(numberPicker1.getValue()).getTotalVerses();
				currentIndex += (numberPicker2.getValue() - 1);

				Intent oasisIntent = new Intent(IndexActivity.this, OasisActivity.class);
				oasisIntent.putExtra("index", currentIndex);
				startActivity(oasisIntent);
			});

			layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT
					, Utilities.dp(45));
			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams3.bottomMargin = Utilities.dp(16);
			layoutParams3.leftMargin = Utilities.dp(16);
			layoutParams3.rightMargin = Utilities.dp(16);
			addView(buttonView, layoutParams3);

			// The font is loaded from assets each time a JumpView is built.
			Typeface rMedium = Typeface.createFromAsset(getContext().getAssets(), "fonts/rmedium.ttf");
			textView = new TextView(context);
			textView.setTypeface(rMedium);
			textView.setTextColor(Utils.getSolidColor());
			textView.setTextSize(14);
			textView.setText(getString(R.string.optionButton2));
			buttonView.addView(textView);
		}
	}
}
