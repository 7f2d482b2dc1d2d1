/*
 * Shows a scrolling list of saved dikr texts read from one column of the local SQLite table,
 * either favorites (when the intent's "which" extra is 0) or the user's own entries (any other
 * value). onCreate reads the rows through rows(), hands them to the inner Adapter, and lays an
 * empty-state view and, when online with rows present, a banner ad over the list. Each card lets
 * the user copy, share or delete its text, and deletes go to dbHelper by matching text. The add
 * dialog inserts into the custom column and rebuilds the adapter from a fresh query.
 */
package sydarix.com.aya.dikr.myCustom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.BaseActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.EmptyCellView;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.features.MotionEffect;
import sydarix.com.aya.monetize.adsManager.BannerAdView;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Holds the list, the database helper and the overlay views that the dialogs and lifecycle
 * callbacks must reach after onCreate.
 */
public class custom_dikr extends BaseActivity {
    RecyclerView recyclerView;
    /**
     * One helper per activity, opened lazily by its first query and closed in onDestroy.
     */
    dbHelper helper = new dbHelper(this);
    /**
     * Reassigned on every rows() call, so it always refers to the most recent query result, not
     * necessarily the list the current adapter shows.
     */
    ArrayList<Item> array;
    ParentView parentView;
    /**
     * 0 selects the favorite column, any other value the custom column, in every query and write
     * below.
     */
    int which;
    EmptyCellView emptyCellView;
    SnowflakesView snowflakesView;
    /**
     * Guards against adding the snow view to parentView twice across repeated onResume calls.
     */
    boolean snowAdded;
    Adapter adapter;
    Draw.RoundDrawable drawable_2;
    MotionEffect motionEffect;
    boolean isMotion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 0, the favorites mode, when the extra is missing.
        which = intent.getIntExtra("which",0);
        ActionBar actionBar = new ActionBar(this);
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.add);
        actionBar.addItems(icons);
        // Child 1 is used as the back control and child 2 as the add icon appended by addItems.
        actionBar.getChildAt(1).setOnClickListener(v->onBackPressed());
        int  pp = Utilities.dp(6);
        actionBar.getChildAt(2).setPadding(pp,pp,pp,pp);
        actionBar.getChildAt(2).setOnClickListener(v->showDialog());
        setContentView(parentView = new ParentView(this,actionBar,true));
        // Favorites get no add button, because showDialog always writes to the custom column.
        if(which == 0) actionBar.getChildAt(2).setVisibility(View.GONE);
        recyclerView = new RecyclerView(this);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1,-1);
        // Offsets the list 55dp from the top so it starts below the action bar area.
        params.topMargin = Utilities.dp(55);
        parentView.addView(recyclerView,params);
        // The adapter keeps this first list; the calls to rows() below run fresh queries only to
        // test emptiness.
        adapter = new Adapter(this,rows());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Only 1 picks the custom empty view; any other value, including 0, gets the favorite one.
        if(which ==1){//custom
            emptyCellView = new EmptyCellView(this, R.raw.writing_hand);
            emptyCellView.setText(getString(R.string.customAdkarEmpty));
        }else {//favorite
            emptyCellView = new EmptyCellView(this, R.raw.turtle_hearts);
            emptyCellView.setText(getString(R.string.favoriteAdkarEmpty));
        }
        // Added after the list, so when visible it covers it.
        parentView.addView(emptyCellView,-1,-1);
        emptyCellView.setVisibility(!rows().isEmpty() ? View.GONE : View.VISIBLE);
        if(emptyCellView.getVisibility() == View.VISIBLE) emptyCellView.loadAd();
        snowflakesView = new SnowflakesView(this);
        // The banner is added only when the device reports a data connection and there is at least
        // one row, so an empty screen never shows it.
        if(Utilities.isDataOn(this) && !rows().isEmpty()){
            BannerAdView adView = new BannerAdView(this);
            adView.showWhenLoaded(true);
            adView.buildAd();
            FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(-1,-2);
            params4.gravity= Gravity.BOTTOM;
            parentView.addView(adView, params4);
        }
    }
    /**
     * Queries the single column chosen by which and wraps each non-null value in an Item. Rows
     * written for the other column hold null here and are skipped, so a favorite row never appears
     * in the custom list and vice versa.
     */
    private ArrayList<Item> rows(){
        array = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(dbHelper.FeedReader.TABLE_NAME,
                new String[]{which == 0 ? dbHelper.FeedReader.COLUMN_FAVORITE : dbHelper.FeedReader.COLUMN_CUSTOM},
                null,null,null,null,null);
        while (cursor.moveToNext()){
            String dikr = cursor.getString(cursor.getColumnIndex(which == 0 ?
                    dbHelper.FeedReader.COLUMN_FAVORITE : dbHelper.FeedReader.COLUMN_CUSTOM));
            if(dikr != null){
                array.add(new Item(dikr));
            }
        }
        cursor.close();
        return  array;
    }
    /**
     * Binds Item texts to card views built in code and handles the copy, share and delete buttons
     * on each card.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.Holder>{
        /**
         * Shared with the caller, so removals here change the list that rows() returned.
         */
        private final ArrayList<Item> list;
        private final Context context;
        public Adapter(Context context, ArrayList<Item> list) {
            this.list = list;
            this.context = context;
        }

        @NonNull
        @Override
        public Adapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cards come from itemView() rather than an XML layout, and Holder finds its children
            // by the ids set there.
            return new Holder(itemView());
        }
        @Override
        public void onBindViewHolder(@NonNull Adapter.Holder holder, int position) {
            Item item = list.get(position);
            holder.textView.setText(item.getDikr());
            holder.date.setText("jul/20/23" +" , "+ "12.00");
            // Copies the raw Item text to the clipboard under the label "aya", then vibrates and
            // toasts.
            holder.copy.setOnClickListener(v->
            {
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("aya",item.getDikr());
                clipboard.setPrimaryClip(clip);
                Utilities.vibrate(context,70);
                Toast.makeText(context,"Copied",Toast.LENGTH_SHORT).show();
            });
            holder.share.setOnClickListener(v -> {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares the text shown in the card, which is the same Item text bound above.
                shareIntent.putExtra(Intent.EXTRA_TEXT, holder.textView.getText().toString() );
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent, "send via"));
            });
            // Removes the card from the list and screen, switches to the empty view when the last
            // card goes, then deletes matching rows from the database.
            holder.remove.setOnClickListener(v -> {
                notifyItemRemoved(position);
                list.remove(position);
                notifyDataSetChanged();
                // Hides the list and shows the empty view; showDialog reverses both when a new
                // entry arrives.
                if(list.isEmpty()){
                    emptyCellView.setVisibility(View.VISIBLE);
                    emptyCellView.loadAd();
                    recyclerView.setVisibility(View.GONE);
                }
                // Deletes by text, so every row in this column with the same text goes, not just
                // this card's row.
                helper.deleteRow(item.getDikr() , which);
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class Holder extends RecyclerView.ViewHolder{
            TextView textView,date;
            ImageView remove,copy,share;
            /**
             * Takes a LinearLayout because onCreateViewHolder always passes the card built by
             * itemView().
             */
            public Holder(@NonNull LinearLayout itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                date = itemView.findViewById(R.id.date);
                remove = itemView.findViewById(R.id.fav_love);
                copy = itemView.findViewById(R.id.fav_copy);
                share = itemView.findViewById(R.id.fav_share);

            }
        }
        /**
         * Builds one card: the dikr text on top, a 27dp row of controls, then a thin divider.
         */
        private  LinearLayout itemView(){
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackground(Draw.createSimpleSelectorDrawable(0,0,Utils.getSelectorColor()));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutDirection(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            TextView textView = new TextView(context);
            textView.setId(R.id.textView);
            textView.setTextSize(25);
            // A background image gets white text for contrast; otherwise the theme text color is
            // used.
            if(SetConfig.isBackgroundImage()){
                textView.setTextColor(Color.WHITE);
            }else textView.setTextColor(Utils.getTextColor());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/arabic.ttf"));
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-1,-2);
            params1.leftMargin = Utilities.dp(12);
            params1.topMargin = Utilities.dp(12);
            params1.rightMargin= Utilities.dp(12);
            params1.gravity= Gravity.CENTER_VERTICAL;
            linearLayout.addView(textView, params1);

            //  =============== buttons ==================
            int  p = Utilities.dp(5);
            ImageView delete = new ImageView(context);
            delete.setPadding(p,p,p,p);
            delete.setBackground(Draw.circleSelectorDrawable());
            delete.setId(R.id.fav_love);
            delete.setColorFilter(Utils.getNeutralBorrowColor());
            delete.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_delete));
            // The three 28dp buttons sit in a FrameLayout with left margins of 0, 35 and 70dp,
            // leaving a 7dp gap between each.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utilities.dp(28),Utilities.dp(28));
            params.gravity = Gravity.CENTER_VERTICAL;
            ImageView share = new ImageView(context);
            share.setPadding(p,p,p,p);
            share.setBackground(Draw.circleSelectorDrawable());
            share.setId(R.id.fav_share);
            share.setColorFilter(Utils.getNeutralBorrowColor());
            share.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_share));
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(Utilities.dp(28),Utilities.dp(28));
            params2.gravity = Gravity.CENTER_VERTICAL;
            params2.leftMargin = Utilities.dp(35);
            ImageView copy = new ImageView(context);
            copy.setPadding(p,p,p,p);
            copy.setBackground(Draw.circleSelectorDrawable());
            copy.setId(R.id.fav_copy);
            copy.setColorFilter(Utils.getNeutralBorrowColor());
            copy.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.menu_copy));
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(Utilities.dp(28),Utilities.dp(28));
            params3.gravity = Gravity.CENTER_VERTICAL;
            params3.leftMargin= Utilities.dp(70);
            TextView textView2 = new TextView(context);
            textView2.setId(R.id.date);
            textView2.setTextSize(11);
            textView2.setTextColor(Utils.getTextGrayColor());
            FrameLayout.LayoutParams params4  = new FrameLayout.LayoutParams(-2,-2);
            // The date and the 14dp arrow both anchor to the end; the date's 18dp right margin
            // keeps it clear of the arrow.
            params4.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            params4.rightMargin = Utilities.dp(18);
            ImageView arrow = new ImageView(context);
            arrow.setColorFilter(Utils.getNeutralBorrowColor());
            arrow.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.arrow_forward));
            FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(Utilities.dp(14),Utilities.dp(14));
            params5.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(delete,params);
            frameLayout.addView(share,params2);
            frameLayout.addView(copy,params3);
            frameLayout.addView(textView2,params4);
            frameLayout.addView(arrow,params5);
            FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(-1,Utilities.dp(27));
            params6.leftMargin= Utilities.dp(16);
            params6.topMargin= Utilities.dp(4);
            params6.rightMargin= Utilities.dp(16);
            params6.bottomMargin= Utilities.dp(6);
            linearLayout.addView(frameLayout,params6);
            View divider = new View(context);
            divider.setBackgroundColor(Utils.getDividerColor());
            // A 0.6dp divider separates consecutive cards.
            int height = Utilities.dp(context,0.6f);
            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-1,height);
            linearLayout.addView(divider,params7);
            return  linearLayout;
        }
    }
    /**
     * Wraps one stored dikr string; its text is also the key used for deletes and updates.
     */
    class Item{
        String dikr;

        public Item(String dikr) {
            this.dikr = dikr;
        }

        public String getDikr() {
            return dikr;
        }
    }
    /**
     * Prompts for a new custom entry; text of three or more characters is saved, shorter text,
     * such as "ab", shakes the field instead.
     */
    private void showDialog(){
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("");
        EditText editText = new EditText(this);
        editText.setTextColor(Utils.getTextColor());
        messageDialog.setContentView(editText);
        messageDialog.setPositive(getString(R.string.dialogDone), v-> {
            if(editText.getText().length() > 2){
                // Always writes to the custom column, regardless of which.
                helper.addContent(editText.getText().toString(),1);
                messageDialog.dismiss();
                // Replaces the adapter with a freshly queried list instead of adding to the old
                // one, and rows() also refreshes array for the check below.
                adapter = new Adapter(this,rows());
                recyclerView.setAdapter(adapter);
                if(!array.isEmpty()) {
                    emptyCellView.setVisibility(View.GONE);
                    // the list may have been hidden when its last item was removed
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }else {
                editText.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake_up));
                Toast.makeText(this,"type something !",Toast.LENGTH_SHORT).show();
            }
        });
        messageDialog.setNegative(getString(R.string.dialogCancel));
        messageDialog.show();
    }
    /**
     * Edits the text passed in the "OLD_ROW_VALUE" intent extra, updating every row in the current
     * column whose text matches it.
     */
    private void updateItemDialog(){
        MessageDialog messageDialog = new MessageDialog(this);
        String old = getIntent().getStringExtra("OLD_ROW_VALUE");
        messageDialog.setTitle(getString(R.string.update));
        EditText editText = new EditText(this);
        editText.setText(old);
        messageDialog.setContentView(editText);
        messageDialog.setPositive(getString(R.string.dialogDone), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editText.getText().length() > 2){
                    helper.UpdateRow(old,editText.getText().toString() ,which);
                    messageDialog.dismiss();
                    // Recreating the activity rebuilds the list through onCreate so the edited
                    // text appears.
                    recreate();
                }else Toast.makeText(custom_dikr.this,
                        "please type something in order to update your dikr/dua !",
                        Toast.LENGTH_SHORT).show();
            }
        });
        messageDialog.setNegative(getString(R.string.dialogCancel));
        messageDialog.show();
    }
    /**
     * Applies the exit animation after super finishes the activity; the setting chooses a downward
     * or leftward slide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int r = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        overridePendingTransition(R.anim.no_animation, r);
    }
    @Override
    protected void onDestroy() {
        // Closes the database before the activity is torn down.
        helper.close();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        parentView.onResume();
        if (!snowflakesView.isTempAvailable()) {
            return;
        }
        if (SetConfig.isShowSnow() && !snowflakesView.isRegistered()) {
            snowflakesView.register(true);
            // The view is attached once and only when isCold() reports true; later resumes only
            // re-register it.
            if (snowflakesView.isCold() && !snowAdded) {
                parentView.addView(snowflakesView, -1, -1);
                snowAdded = true;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        parentView.onPause();
        if(SetConfig.isShowSnow() && snowflakesView.isRegistered()){
            snowflakesView.register(false);
        }
    }
}
