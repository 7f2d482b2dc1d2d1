/*
 * Builds and immediately shows a bottom sheet of reading statistics taken from the "time_long"
 * shared preferences. It shows four values: total time, a count derived from total seconds,
 * last-session time, and average minutes per day since a stored first day. The constructor
 * computes the four values, wraps them in Item objects and hands them to GridAdapter. The
 * adapter's getView builds every cell through createCell and textParams inside a rounded
 * Container. Cells take their colors from the fields textColor, grayColor, titleColor and color
 * when they are created, and updateTheme refreshes those fields and recolors the existing cells in
 * place.
 */
package sydarix.com.aya.FragmentsUi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sydarix.com.aya.LanguageManager;
import sydarix.com.aya.R;
import sydarix.com.aya.ScaleStateAnimator;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class StatsBottomSheet extends BottomSheet {


    LinearLayout parentView ;
    Context context ;
    TextView title ;
    GridView gridView ;
    GridAdapter gridAdapter ;
SharedPreferences pref ;

  boolean isRTL = LanguageManager.isRTL();
    int textColor = Utils.getTextColor();
    int titleColor = Utils.getAccentColor();
    /**
     * Cell background until updateTheme replaces it with the theme background color; createCell
     * reads it, so cells built earlier change only through updateTheme's recolor loop.
     */
    int color = 0x15777777;
    int grayColor = Utils.getTextGrayColor();



    public StatsBottomSheet(Context context) {
        super(context);
        this.context = context;
        parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.VERTICAL);

        title = new TextView(context);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(context.getString(R.string.statistics));
        title.setTextColor(Utils.getTextColor());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = Utilities.dp(16);
        titleParams.topMargin = Utilities.dp(16);
        titleParams.rightMargin = Utilities.dp(16);
        parentView.addView(title, titleParams);
        gridView = new GridView(context);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(Utilities.dp(18));
        gridView.setHorizontalSpacing(Utilities.dp(18));
        pref = context.getSharedPreferences("time_long", Context.MODE_PRIVATE);
        // Stored in seconds; a missing key yields 0, so the time values all show 0.
        long time = pref.getLong("time", 0); // second
        // Example: time = 7384 gives minutes = 123 % 60 = 3 and hours = 2, so the first cell reads
        // 2 hours 3 minutes.
        long minutes = (time / 60) % 60;
        long hours =  time / 3600  ;

        // Integer division gives one unit per 1140 seconds (19 minutes) and truncates, so 3000
        // seconds gives 2.
        long count =   time / (19*60) ;

        // Milliseconds; a missing key gives 0, which sets the start at the epoch and falls into
        // the multi-year branch below.
        long firstDay = pref.getLong("firstDay", 0);


        int days = 0 ;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstDay);
        Calendar calendar2 = Calendar.getInstance();

        // Counts whole days from firstDay to now using day-of-year, taking every year as 365 days.
        // Example: started on day 360 of last year and today is day 5, giving 365 - 360 + 5 = 10.
        if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
            days =  calendar2.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        else  if ( calendar2.get(Calendar.YEAR)  - calendar.get(Calendar.YEAR) == 1 )
        {
            int  daysLeftInStartYear = 365 - calendar.get(Calendar.DAY_OF_YEAR)  ;
           days = daysLeftInStartYear + calendar2.get(Calendar.DAY_OF_YEAR)  ;
        } else {
            int currentYear = calendar2.get(Calendar.YEAR) ;
            int daysAcrossBoundary =  (365-calendar.get(Calendar.DAY_OF_YEAR)) + calendar2.get(Calendar.DAY_OF_YEAR) ;
            // Full years strictly between the two, e.g. started three years ago gives (3 - 1) *
            // 365 = 730, added to the days across the boundary.
            int daysInYearsBetween = ( currentYear-calendar.get(Calendar.YEAR) -1 )* 365  ;

            days = daysInYearsBetween + daysAcrossBoundary ;
        }
        // Minutes per day; days is 0 when firstDay is today, and the guard avoids dividing by
        // zero. Example: 6000 seconds over 10 days gives 100 / 10 = 10.
        long averageTime = days > 0 ?   (time / 60) / days : 0  ;
        // Last session length in seconds, split into hours and minutes the same way as the total.
        long lastTime = pref.getLong("lastTime", 0);
        long minutesLast = (lastTime / 60) % 60;
        long hoursLast =  lastTime / 3600  ;
        ArrayList<Item> items = new ArrayList<>();
        // Each Item is title, first number and label, second number and label; empty strings leave
        // the second pair blank. updateTheme expects exactly these four cells.
        items.add(new Item(context.getString(R.string.statisticTitle1), hours+"",   generateHours(hours),minutes+"", generateMinutes(minutes) ));
        items.add(new Item(context.getString(R.string.statisticTitle2), count+"",    context.getString(R.string.hizbs),""  , "" ));
        items.add(new Item(context.getString(R.string.statisticTitle3), hoursLast+"",   generateHours(hoursLast) , minutesLast+"" , generateMinutes(minutesLast)));
        items.add(new Item(context.getString(R.string.statisticTitle4), averageTime+"",   generateMinutes(averageTime), ""  , "" ));

        gridAdapter = new GridAdapter(context , items);
        gridView.setAdapter(gridAdapter);


        // Fixed height fits two rows of 65 dp cells plus 18 dp spacing (148 dp).
        LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(160));
        gridViewParams.leftMargin = Utilities.dp(16);
        gridViewParams.topMargin = Utilities.dp(16);
        gridViewParams.rightMargin = Utilities.dp(16);
        parentView.addView(gridView, gridViewParams);



        TextView button = new TextView(context);
        ScaleStateAnimator.apply(button);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Utils.getSolidColor());
        button.setText(context.getString(R.string.close));
        button.setBackground(Draw.roundRectDrawable(Utilities.dp(10), Utils.getAccentColor()));
        button.setOnClickListener(view -> dismiss());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dp(46));
        buttonParams.leftMargin = Utilities.dp(16);
        buttonParams.topMargin = Utilities.dp(16);
        buttonParams.rightMargin = Utilities.dp(16);
        buttonParams.bottomMargin = Utilities.dp(10);
        parentView.addView(button, buttonParams);


        // Showing from the constructor means creating an instance is enough to display the sheet.
        setView(parentView);
        show();
    }

    /**
     * For RTL, the plural string is used only for 2 to 10, and the singular for 0, 1 and 11 or
     * more (5 gives minutes, 15 gives minute). Otherwise, the singular is used only for exactly 1,
     * so 0 gives minutes.
     */
    private String generateMinutes(long number ) {
        return isRTL ?    number >1 && number<11 ?  context.getString(R.string.minutes) :context.getString(R.string.minute) :  number ==1 ?   context.getString(R.string.minute) :  context.getString(R.string.minutes);
    }

    /**
     * Same number rule as generateMinutes, applied to the hour strings.
     */
    private String generateHours(long number)
    {
        return isRTL ?    number >1 && number<11 ?  context.getString(R.string.hours) :context.getString(R.string.hour):  number ==1 ?   context.getString(R.string.hour) :  context.getString(R.string.hours);
    }

  /**
   * Re-reads the theme colors into the fields used by createCell, then recolors existing cells. It
   * returns early when the grid has no children yet; otherwise it assumes four attached children,
   * one per Item.
   */
  public void updateTheme()
    {
        title.setTextColor(Utils.getTextColor());
        textColor = Utils.getTextColor();
        grayColor =  Utils.getTextGrayColor();
          color = Utils.getBackgroundColor();
        titleColor =  Utils.getAccentColor();
        if (gridView.getChildAt(0)  == null)
            return;

        for (int i = 0; i < 4; i++) {

            ((TextView) gridView.getChildAt(i).findViewById(R.id.tv2)).setTextColor(textColor);
            ((TextView) gridView.getChildAt(i).findViewById(R.id.tv3)).setTextColor(grayColor);
            ((TextView) gridView.getChildAt(i).findViewById(R.id.tv4)).setTextColor(textColor);
            ((TextView) gridView.getChildAt(i).findViewById(R.id.tv5)).setTextColor(grayColor);

               ((Container) gridView.getChildAt(i)).getDrawable().setColor(color);
        }
        titleColor =  Utils.getAccentColor();
        // Titles (tv1) take the accent color.
        for (int i = 0; i < 4; i++) {
            ((TextView) gridView.getChildAt(i).findViewById(R.id.tv1)).setTextColor(titleColor);
        }
    }



    /**
     * Passes resource 0 because getView builds every view itself instead of inflating a layout.
     */
    public class GridAdapter extends ArrayAdapter<Item>
    {

        public GridAdapter( Context context, ArrayList<Item> list)
        {
            super(context, 0, list);

        }

        @NonNull
        @Override
        public View getView( int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {

            // A new cell is built on every call and convertView is not reused; the view ids tv1 to
            // tv5 set in createCell are what the lookups below depend on.
            FrameLayout cell = createCell();
            Item item = getItem(position);
            ((TextView)cell.findViewById(R.id.tv1)).setText(item.getTitle());
            ((TextView)cell.findViewById(R.id.tv2)).setText(item.getCount1());
            ((TextView)cell.findViewById(R.id.tv3)).setText(item.getHint1());
            ((TextView)cell.findViewById(R.id.tv4)).setText(item.getCount2());
            ((TextView)cell.findViewById(R.id.tv5)).setText(item.getHint2());


            return cell;
        }
    }


    /**
     * Lays out a title (tv1) at the top and a row of tv2 to tv5 beneath it, each chained after the
     * previous one by textParams. The content sits 65 dp high inside a Container, with 0.8 alpha
     * when a background image is configured.
     */
    private FrameLayout createCell()
    {

        RelativeLayout cellContent = new RelativeLayout(context);
         int padding = Utilities.dp(8);
        cellContent.setPadding(padding,padding,padding,padding);
        TextView textView= new TextView(context);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setId(R.id.tv1);
        textView.setTextSize(12);
        textView.setTextColor(titleColor);
        cellContent.addView(textView , -2 , -2 );
        TextView textView2= new TextView(context);
        textView2.setTextColor(textColor);
        textView2.setId(R.id.tv2);
        textView2.setTextSize(16);

        // Id 0 marks the first item in the row, so it gets no END_OF anchor and no start margin.
        cellContent.addView(textView2 ,textParams( 0,0 ));

        TextView textView3= new TextView(context);
        textView3.setId(R.id.tv3);
        textView3.setTextColor(grayColor);
        textView3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView3.setTextSize(12);
        cellContent.addView(textView3 ,textParams( textView2.getId(),6 ));


        TextView textView4= new TextView(context);
        textView4.setTextColor(textColor);
        textView4.setId(R.id.tv4);
        textView4.setTextSize(16);
        cellContent.addView(textView4 ,textParams( textView3.getId() , 6));


        TextView textView5= new TextView(context);
        textView5.setTextColor(grayColor);
        textView5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView5.setId(R.id.tv5);
        textView5.setTextSize(12);
        cellContent.addView(textView5 ,textParams(textView4.getId(),6 ));



        Container container = new Container(context);
        // -1 is MATCH_PARENT, so the content fills the cell width.
        container.addView(cellContent, -1, Utilities.dp(65));
        // Container overrides this to tint its rounded drawable, so the corners are kept.
        container.setBackgroundColor(color);

        if (SetConfig.isBackgroundImage())
        container.setAlpha(0.8f);

        return container;
    }


    /**
     * Height 22 dp and a 28 dp top margin place the row under the title. The margin goes on the
     * right for RTL and on the left otherwise, and a nonzero viewId places the view after that
     * sibling.
     */
    private RelativeLayout.LayoutParams textParams(int viewId , int margin)
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2 , Utilities.dp(22));
        params.topMargin = Utilities.dp(28);
        if (isRTL)
            params.rightMargin = Utilities.dp(margin);
        else params.leftMargin = Utilities.dp(margin);
        if (viewId != 0)
        params.addRule(RelativeLayout.END_OF , viewId);

        return params;
    }

    /**
     * Keeps a rounded drawable with 10 dp corners as its background; setBackgroundColor recolors
     * that drawable instead of replacing the background, and getDrawable lets updateTheme do the
     * same.
     */
    public class Container extends FrameLayout
    {
        Draw.RoundRectDrawable drawable ;
        public Container(Context context) {
            super(context);
            drawable = new Draw.RoundRectDrawable();
            drawable.setCorners(Utilities.dp(10));
            setBackground(drawable);
        }

        public Draw.RoundRectDrawable getDrawable() {
            return drawable;
        }

        @Override
                public void setBackgroundColor(int color)
        {
            drawable.setColor(color );
        }
    }

    /**
     * One grid cell's strings, read by GridAdapter into tv1 to tv5 in field order.
     */
    public class Item
    {
        String title;
        String count1;
        String hint1 ;
        String count2 ;
        String hint2 ;

        public Item(String title, String count1, String hint1, String count2, String hint2) {
            this.title = title;
            this.count1 = count1;
            this.hint1 = hint1;
            this.count2 = count2;
            this.hint2 = hint2;
        }

        public String getTitle() {
            return title;
        }

        public String getCount1() {
            return count1;
        }

        public String getHint1() {
            return hint1;
        }

        public String getCount2() {
            return count2;
        }

        public String getHint2() {
            return hint2;
        }
    }





}
