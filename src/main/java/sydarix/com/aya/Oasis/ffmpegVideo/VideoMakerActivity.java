/*
 * Builds a video-composing screen around a rounded preview panel (VideoView) that shows text, a
 * signature and either a flat color or a photo background, with back, play, settings, background,
 * text and create buttons around it. Clicks are dispatched by each view's tag string, and the
 * sheets and fragments they open feed their results back into the preview. A
 * VideoMediaPlayerHelper1 reports frame numbers through onUpdate, which drives the preview text.
 * Pressing create shows a VideoPreviewFragment and starts generateVideo. That loop snapshots the
 * preview every 50 ms into numbered JPEG files until the player signals it is done, then hands the
 * folder to the fragment.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sydarix.com.aya.Oasis.Video.VideoImageCustomizeFragment;
import sydarix.com.aya.Oasis.Video.cells.ColorPickerBottomSheet;
import sydarix.com.aya.Oasis.Video.cells.OtherSettingsSheet;
import sydarix.com.aya.Oasis.Video.cells.VideoTextCustomizeSheet;
import sydarix.com.aya.Oasis.Video.ui.OptionButtonView;
import sydarix.com.aya.Oasis.Video.ui.PlayPauseRoundButton;
import sydarix.com.aya.Oasis.Video.ui.Signature;
import sydarix.com.aya.Oasis.Video.ui.skin.VideoText;
import sydarix.com.aya.R;
import sydarix.com.aya.StorageUtils;
import sydarix.com.aya.SystemBars;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.cells.SimpleHolderCell;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.components.tseekbar.SeekBarView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.popup.BottomSheet;
import sydarix.com.aya.popup.MessageDialog;
import sydarix.com.aya.theme.Utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Acts as its own click listener, player update listener and seek bar delegate; the two seek bar
 * callbacks do nothing here.
 */
public class VideoMakerActivity extends AppCompatActivity implements View.OnClickListener, VideoMediaPlayerHelper1.OnUpdate, SeekBarView.SeekBarViewDelegate {
    FrameLayout parentView;
    ImageView backImageView;
    PlayPauseRoundButton playImageView;
    FrameLayout.LayoutParams frameParams;
    FrameLayout.LayoutParams backButtonParams;
    FrameLayout.LayoutParams playParams;

    FrameLayout.LayoutParams createParams;

    /**
     * Holds the bottom row of option buttons (settings, background, text); the constructor sizes
     * it to 3 and onCreate fills every slot.
     */
    ImageView[] imageViews;
    TextView createButton;


    VideoView videoView;
    VideoMediaPlayerHelper1 videoMediaPlayer;
    /**
     * Last bitmap decoded from a gallery pick; it is kept so the edit row can reopen it, and
     * whether it is set decides if that row is offered.
     */
    Bitmap backgroundBitmap;

    /**
     * Assigned at the end of loadImageBottomsSheet; the row click handlers dismiss the sheet
     * through this field.
     */
    BottomSheet bottomSheet;
    /**
     * Created on each create press; the last FramesWriter calls startCreating on it once capture
     * ends.
     */
    VideoPreviewFragment videoPreviewFragment;

    public VideoMakerActivity() {
        imageViews=new ImageView[3];
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.setStatusBarColor(getWindow(),0xff050505);
        Utilities.setNavigationBarColor(getWindow(), Utils.getBackgroundSecondaryColor());
        SystemBars.setLightStatusBar(getWindow(),false);
        parentView =new FrameLayout(this);
        // The id lets fragment transactions use this layout as their container, so a shown
        // fragment replaces its content.
        parentView.setId(R.id.fragment_holder);
        parentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        parentView.setBackgroundColor(0xff050505);
        setContentView(parentView);

        videoView =new VideoView(this);
        videoView.background(Utils.getBackgroundColor());
        videoView.setText(0);

        // The bottom buttons are 40dp tall with a 10dp bottom margin, so the 50dp bottom margin
        // here keeps the preview just clear of them; the top margin skips the status bar.
        frameParams=new FrameLayout.LayoutParams(-1,-1);
        frameParams.gravity= Gravity.CENTER;
        frameParams.leftMargin=Utilities.dp(2);
        frameParams.topMargin=Utilities.getStatusBarHeight(this);
        frameParams.rightMargin=Utilities.dp(2);
        frameParams.bottomMargin=Utilities.dp(50);
        parentView.addView(videoView,frameParams);


        int padding=Utilities.dp(8);
        backImageView =new ImageView(this);
        backImageView.setColorFilter(0xffe4e4e4);
        backImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.menu_arrow_back));
        backImageView.setPadding(padding,padding,padding,padding);
        backImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        backImageView.setTag("back");
        backImageView.setOnClickListener(this);
        backButtonParams =new FrameLayout.LayoutParams(Utilities.dp(40), Utilities.dp(40));
        backButtonParams.leftMargin=Utilities.dp(15);
        backButtonParams.topMargin=Utilities.dp(18);
        backButtonParams.rightMargin=Utilities.dp(10);
        parentView.addView(backImageView, backButtonParams);

        playImageView =new PlayPauseRoundButton(this);
        playImageView.setColor(0xffe4e4e4);
        playImageView.setPadding(padding,padding,padding,padding);
        playImageView.setBackground(Draw.circleSelectorDrawable(Color.TRANSPARENT));
        playImageView.setTag("play");
        playImageView.setOnClickListener(this);
        playParams =new FrameLayout.LayoutParams(Utilities.dp(42), Utilities.dp(42));
        playParams.gravity=Gravity.RIGHT;
        playParams.leftMargin=Utilities.dp(15);
        playParams.topMargin=Utilities.dp(18);
        playParams.rightMargin=Utilities.dp(15);
        parentView.addView(playImageView, playParams);

        // The bottom row sits at left offsets 10, 65 and 120dp; the create button starts at 180dp
        // and stretches to 10dp from the right edge.
        imageViews[0]=new OptionButtonView(this,R.drawable.menu_customize);
        imageViews[0].setTag("setting");
        imageViews[0].setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(Utilities.dp(40),Utilities.dp(40));
        layoutParams.gravity=Gravity.BOTTOM;
        layoutParams.leftMargin=Utilities.dp(10);
        layoutParams.bottomMargin=Utilities.dp(10);
        parentView.addView(imageViews[0],layoutParams);

        imageViews[1]=new OptionButtonView(this,R.drawable.menu_brush_pallete);
        imageViews[1].setTag("background");
        imageViews[1].setOnClickListener(this);
        layoutParams=new FrameLayout.LayoutParams(Utilities.dp(40),Utilities.dp(40));
        layoutParams.gravity=Gravity.BOTTOM;
        layoutParams.leftMargin=Utilities.dp(65);
        layoutParams.bottomMargin=Utilities.dp(10);
        parentView.addView(imageViews[1],layoutParams);


        imageViews[2]=new OptionButtonView(this,R.drawable.menu_brush_text);
        imageViews[2].setTag("text");
        imageViews[2].setOnClickListener(this);
        layoutParams=new FrameLayout.LayoutParams(Utilities.dp(41),Utilities.dp(41));
        layoutParams.gravity=Gravity.BOTTOM;
        layoutParams.leftMargin=Utilities.dp(120);
        layoutParams.bottomMargin=Utilities.dp(10);
        parentView.addView(imageViews[2],layoutParams);

        createButton =new TextView(this);
        createButton.setPadding(padding,padding,padding,padding);
        createButton.setTextSize(16);
        createButton.setTypeface(Utilities.getTitleTypeFace());
        createButton.setTextColor(Utils.getSolidColor());
        createButton.setGravity(Gravity.CENTER);
        createButton.setText(getString(R.string.create));
        Draw.RoundRectDrawable drawable=new Draw.RoundRectDrawable();
        drawable.setCorners(Utilities.dp(8));
        drawable.setColor(Utils.getAccentColor());
        createButton.setBackground(drawable);
        createButton.setTag("generate");
        createButton.setOnClickListener(this);
        createParams =new FrameLayout.LayoutParams(-1, Utilities.dp(40));
        createParams.gravity=Gravity.BOTTOM | Gravity.RIGHT;
        createParams.leftMargin=Utilities.dp(180);
        createParams.rightMargin=Utilities.dp(10);
        createParams.bottomMargin=Utilities.dp(10);
        parentView.addView(createButton, createParams);

        // The player reports each frame number back through onUpdate.
        videoMediaPlayer=new VideoMediaPlayerHelper1(this);
        videoMediaPlayer.setOnPlay(this);

    }

    @Override
    public void onClick(View view) {
        // Every view given this listener gets a string tag in onCreate, and the tag, not the id,
        // selects the action.
        switch (view.getTag().toString()){
            case "back":
                onBackPressed();
                break;
            case "generate":
                // The preview fragment takes over parentView before frame capture starts, and it
                // receives the frame folder when capture ends.
                videoPreviewFragment=new VideoPreviewFragment(this);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_in,R.anim.no_animation).replace(parentView.getId(),videoPreviewFragment).commit();
                videoView.generateVideo();
                break;
            case "play":
                // Stops playback through destroy when playing and starts it otherwise; the button
                // icon is then set from the player's actual state.
                if(videoMediaPlayer.isPlaying()){
                    videoMediaPlayer.destroy();
                }else{
                    videoMediaPlayer.start();
                }
                playImageView.setPlay(videoMediaPlayer.isPlaying());
                break;
            case "background":
                loadImageBottomsSheet();
                break;

            case "setting":
                OtherSettingsSheet otherSettingsSheet=new OtherSettingsSheet(this);
                otherSettingsSheet.setVideoView(null);
                otherSettingsSheet.show();
                break;
            case "text":
                // The sheet is seeded with the current text color, and each callback forwards a
                // change straight to the preview.
                VideoTextCustomizeSheet videoTextCustomizeSheet=new VideoTextCustomizeSheet(this,videoView.getTextColor());
                videoTextCustomizeSheet.setOnUpdateValues(new VideoTextCustomizeSheet.OnUpdateValues() {
                    @Override
                    public void onSizeUpdated() {
                        videoView.setTextSize();
                    }

                    @Override
                    public void onTypefaceUpdated() {
                        videoView.setTypeface();
                    }

                    @Override
                    public void showTranslation(boolean value) {
                        videoView.setShowTranslation(value);
                    }

                    @Override
                    public void onTextColorUpdated(int newColor) {
                        // One picked color serves as both the primary and the neutral text color.
                        videoView.setTextColor(newColor,newColor);
                    }
                });
                videoTextCustomizeSheet.show();
                break;
        }
    }

    private void loadImageBottomsSheet(){
        // Builds the background sheet with up to three rows: edit the current photo, pick a new
        // photo, or choose a flat color.
        SimpleHolderCell cell=new SimpleHolderCell(this);
        cell.setBackgroundColor(Color.TRANSPARENT);


        TextIconCellView editExistingPhoto=new TextIconCellView(this);
        editExistingPhoto.setIcon(R.drawable.menu_image_custom);
        editExistingPhoto.setText(getString(R.string.editExistingPhoto));
        editExistingPhoto.setOnClickListener((view)->{
            VideoImageCustomizeFragment videoImageCustomizeFragment=new VideoImageCustomizeFragment(this);
            videoImageCustomizeFragment.setOriginalBitmap(this.backgroundBitmap);
            // On done, the text and signature turn white, the edited bitmap becomes the
            // background, and alpha sets the strength of the black dim layer.
            videoImageCustomizeFragment.setDoneCallback((bitmap, alpha) -> {
                videoView.updateColors2(Color.WHITE);
                videoView.background(bitmap);
                videoView.setDimAmount(alpha);
            });
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.popup_context_in,R.anim.alpha_out).replace(parentView.getId(),videoImageCustomizeFragment).commit();
            bottomSheet.dismiss();
        });
        // The edit row is added only after a photo has been decoded in onActivityResult.
        if(backgroundBitmap!=null){
            cell.addChildView(editExistingPhoto);
        }


        TextIconCellView loadNewPhoto=new TextIconCellView(this);
        // Shrinks the row's first child to 25dp square when it has frame layout params.
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) loadNewPhoto.getChildAt(0).getLayoutParams();
        if(params!=null){
            params.width=Utilities.dp(25);
            params.height=Utilities.dp(25);
        }
        loadNewPhoto.setIcon(R.drawable.menu_add_photo);
        loadNewPhoto.setText(getString(R.string.loadNewPhoto));
        loadNewPhoto.setOnClickListener((view)->{
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            // The picked image arrives in onActivityResult, which acts on any result that carries
            // data.
            startActivityForResult(galleryIntent, 1);
            bottomSheet.dismiss();
        });
        cell.addChildView(loadNewPhoto);

        TextIconCellView setColor=new TextIconCellView(this);
        setColor.setIcon(R.drawable.menu_brush_pallete);
        setColor.setText("Set a background color");
        setColor.setOnClickListener(view -> {
            bottomSheet.dismiss();
            // Dismisses first, then opens the color picker; a picked color goes through
            // updateColors, which also derives the text colors from it.
            ColorPickerBottomSheet colorPickerBottomSheet=new ColorPickerBottomSheet(this,null);
            colorPickerBottomSheet.setOnColorPicked(newColor -> {
                videoView.updateColors(newColor);
            });
            colorPickerBottomSheet.show();
        });
        cell.addChildView(setColor);

        // Assigned before show, so the row handlers above always find this sheet when they dismiss
        // it.
        bottomSheet=new BottomSheet(this);
        bottomSheet.setView(cell);
        bottomSheet.show();
    }


    @Override
    public void onUpdate(int frame) {
        // Each frame reported by the player updates the preview text.
        videoView.setText(frame);
    }

    @Override
    public void onSeekBarDrag(boolean stop, float progress) {

    }

    @Override
    public void onSeekBarPressed(boolean pressed) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared VideoDataUtilities state and stops the player. It also removes every
        // pending callback on the preview's handler, so the capture loop schedules no more
        // writers.
        super.onDestroy();
        VideoDataUtilities.clearVariables();
        videoMediaPlayer.destroy();
        videoView.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted by a confirmation dialog; only its positive button leaves, and it
        // does so through exit.
        MessageDialog messageDialog=new MessageDialog(this);
        messageDialog.setTitle(getString(R.string.videoCreatingFinishDialogTitle));
        messageDialog.setMessage(getString(R.string.videoCreatingFinishDialogMessage));
        messageDialog.setPositive(getString(R.string.mainExitDialogTitle),(view)->{
            exit();
            // After leaving, the contents of the VideoFrames folder are deleted so captured frames
            // do not stay in storage.
            StorageUtils.deleteFileContent(new File(Environment.getExternalStorageDirectory(),"QuranicOasis/VideoFrames"));
        });
        messageDialog.setNegative(getString(R.string.dialogNo));
        messageDialog.show();
    }

    /**
     * Calls the superclass back handling directly, skipping the confirmation dialog that
     * onBackPressed shows.
     */
    public void exit(){
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result carrying data is taken as a picked image; the request and result codes are
        // not examined.
        if (data != null) {
            Uri pickedUri = data.getData();

            ContentResolver resolver = getContentResolver();
            try {
                // try-with-resources closes the stream after decoding, and the decoded bitmap is
                // kept for later edits.
                try (InputStream inputStream = resolver.openInputStream(pickedUri)) {
                    backgroundBitmap= BitmapFactory.decodeStream(inputStream);
                }
                VideoImageCustomizeFragment videoImageCustomizeFragment=new VideoImageCustomizeFragment(this);
                videoImageCustomizeFragment.setOriginalBitmap(this.backgroundBitmap);
                videoImageCustomizeFragment.setDoneCallback((bitmap, i) -> {
                    videoView.updateColors2(Color.WHITE);
                    videoView.background(bitmap);
                    videoView.setDimAmount(i);
                });
                // Opens the customize fragment on the new bitmap with the same done behaviour as
                // the edit row, but without custom animations.
                getSupportFragmentManager().beginTransaction().replace(parentView.getId(),videoImageCustomizeFragment).commit();
            } catch (IOException e) {
                Toast.makeText(this, "gallery not found , try to install a gallery app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rounded preview panel that draws the background and hosts the text and signature views; it
     * also snapshots itself frame by frame for video generation.
     */
    public class VideoView extends FrameLayout{
        VideoText videoText;
        LayoutParams textParams;

        Signature signature;
        LayoutParams signatureParams;

        Bitmap backgroundBitmap;
        /**
         * Draws a black overlay over a photo background; its alpha comes from setDimAmount.
         */
        Rect dimRect =new Rect();
        Paint dimPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint backgroundPaint;
        int backgroundColor;
        int radius;

        /**
         * Created on the UI thread, so the capture runnable, and each FramesWriter.execute inside
         * it, runs on the main looper as AsyncTask requires.
         */
        final Handler handler = new Handler();
        Runnable runnable;
        /**
         * Set by the player's generate-done callback; the runnable passes its value at that moment
         * to each new writer.
         */
        boolean finished=false;
        /**
         * Milliseconds between captures, which gives at most 20 snapshots per second.
         */
        final int captureInterval = 50;

        File inputVideoDir;
        String fName = "";
        /**
         * Frame counter; it is reset for each run and incremented by each writer to name its file.
         */
        int num = 0;

        public VideoView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; this turns drawing on so the custom background
            // appears.
            setWillNotDraw(false);
            backgroundPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

            radius=Utilities.dp(10);

            dimPaint.setColor(Color.BLACK);


            videoText=new VideoText(context);
            // The text is centered with 20dp side margins and a 50dp bottom margin, which lifts it
            // above the signature near the bottom edge.
            textParams=new LayoutParams(-2,-2);
            textParams.gravity=Gravity.CENTER;
            textParams.leftMargin=Utilities.dp(20);
            textParams.rightMargin=Utilities.dp(20);
            textParams.bottomMargin=Utilities.dp(50);
            addView(videoText,textParams);

            signature=new Signature(context);
            signatureParams=new LayoutParams(-2,-2);
            signatureParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            signatureParams.bottomMargin=Utilities.dp(10);
            addView(signature,signatureParams);
        }

        /**
         * Paint alpha runs from 0 to 255: 0 leaves the photo untouched, and 255 hides it under
         * solid black.
         */
        public void setDimAmount(int alpha)
        {
            dimPaint.setAlpha(alpha);
        }



        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = MeasureSpec.getSize(widthMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Clipping to a rounded rectangle of radius 10dp gives the panel round corners,
            // whichever background is drawn.
            Path path=new Path();
            path.addRoundRect(new RectF(0,0,getWidth(),getHeight()),radius,radius, Path.Direction.CW);
            canvas.clipPath(path);

            if(this.backgroundBitmap!=null) {
                // Center-crop scaling: for a 1000x2000 view and a 500x500 photo, scaleX is 2 and
                // scaleY is 4. The larger value, 4, gives 2000x2000, and the photo is then drawn
                // at offset (-500, 0), so it covers the panel and its overflow is clipped.
                float scaleX = (float) getWidth() / backgroundBitmap.getWidth();
                float scaleY = (float) getHeight() / backgroundBitmap.getHeight();
                float scale = Math.max(scaleX, scaleY);

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                Bitmap scaledBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);

                float offsetX = (getWidth() - scaledBitmap.getWidth()) / 2f;
                float offsetY = (getHeight() - scaledBitmap.getHeight()) / 2f;

                canvas.drawBitmap(scaledBitmap, offsetX, offsetY, null);
                // The dim overlay is drawn only over photo backgrounds, never over a flat color.
                dimRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(dimRect, dimPaint);
            }else{
                // With no photo set, the panel is filled with backgroundColor.
                Path path1=new Path();
                path1.addRoundRect(new RectF(0,0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);

                Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(backgroundColor);

                canvas.drawPath(path1,paint);
            }
        }
        public void generateVideo(){
            // Resets the text to frame zero, clears the finished flag and resets the frame
            // counter, so each run starts afresh.
            VideoView.this.setText(0, false);
            finished=false;
            num=0;
            inputVideoDir = new File(Environment.getExternalStoragePublicDirectory(""), "QuranicOasis/VideoFrames");
            // mkdirs also creates any missing parent folders of the path.
            if (!inputVideoDir.exists())
                inputVideoDir.mkdirs();

            // Deletes the entries directly inside the folder so files from an earlier run are not
            // mixed into this one.
            if (inputVideoDir.isDirectory()) {
                String[] children = inputVideoDir.list();
                if (children != null) {
                    for (String s : children) {
                        new File(inputVideoDir, s).delete();
                    }
                }
            }
            // Each tick starts one writer and schedules the next. The first tick after finished
            // turns true creates the writer marked last and stops the loop.
            runnable=() -> {
                new FramesWriter(this,finished).execute();
                if(!finished) {
                    handler.postDelayed(runnable, captureInterval);
                }else {
                    handler.removeCallbacks(runnable);
                }
            };

            handler.postDelayed(runnable, captureInterval);
            // Starts playback for generation; the done callback flips finished, which ends the
            // loop on the next tick.
            videoMediaPlayer.onGenerate();
            videoMediaPlayer.setOnGenerateDone(() -> {
                finished=true;
            });
        }

        /**
         * Writes one snapshot per execution: the view is drawn on the UI thread in onPreExecute,
         * and only JPEG encoding and the file write run in the background.
         */
        private class FramesWriter extends AsyncTask<Void,Void,Boolean>{

            View view;
            /**
             * Copy of finished taken when the writer is created; true marks the writer whose
             * completion triggers video assembly.
             */
            boolean isLastOne;
            Bitmap bitmap;

            public FramesWriter(View view,boolean isLastOne) {
                this.view = view;
                this.isLastOne=isLastOne;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                bitmap=captureFrames(view);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // num is reset in generateVideo, so each run numbers its frames from 1.
                    ++num;
                    // Names are zero-padded to four digits, so frame 7 becomes 0007.JPEG and names
                    // sort in capture order up to 9999. AsyncTask.execute runs tasks one at a
                    // time, so num advances in order.
                    fName =String.format(Locale.ENGLISH, "%04d", num) + ".JPEG";

                    File file = new File(inputVideoDir, fName);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // Quality 100 is the highest JPEG setting; any failure, including errors
                        // such as running out of memory, is caught below and returned as false.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                } catch (Throwable e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean bool) {
                super.onPostExecute(bool);
                // A failed write shows a toast but does not stop capture.
                if(!Boolean.TRUE.equals(bool)) {
                    Toast.makeText(getContext(), "Failed to save a video frame", Toast.LENGTH_SHORT).show();
                }
                // The last writer hands the frame folder to the preview fragment to build the
                // video.
                if(isLastOne) {
                    videoPreviewFragment.startCreating(inputVideoDir);
                }
            }
        }

        private Bitmap captureFrames(View view) {
            int width = view.getWidth();
            int height = view.getHeight();
            // Odd sizes are rounded up to even, so 1079x1919 becomes 1080x1920, and the extra row
            // or column stays transparent.
            if (width % 2 != 0) width++;
            if (height % 2 != 0) height++;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            return bitmap;
        }

        /**
         * A flat color clears any photo background, so the color fill is drawn again.
         */
        public void background(int color){
            this.backgroundColor=color;
            this.backgroundBitmap=null;
            invalidate();

        }

        /**
         * backgroundColor is kept, but it is drawn only while no bitmap is set.
         */
        public void background(Bitmap backgroundBitmap){
            this.backgroundBitmap=backgroundBitmap;
            invalidate();
        }

        public void setText(int frame){
            int index=VideoDataUtilities.getIndexes().get(frame);
        }

        public void setText(int frame,boolean text){
            int index=VideoDataUtilities.getIndexes().get(frame);
        }

        public void setTextSize(){
            videoText.updateTextSize();
        }

        public void setTextColor(int primaryColor,int neutralColor){
            videoText.setColors(primaryColor, neutralColor);
        }

        public void setTypeface(){
            videoText.updateTypeface();
        }


        public void setShowTranslation(boolean value){
            videoText.setShowTranslation(value);
        }

        public int getTextColor(){
            return videoText.getTextColor();
        }

        /**
         * If the color matches the theme background, the theme text colors are restored. Any other
         * color keeps its hue and gets pale text colors derived from it: a blue at hue 240 gives a
         * primary of (240, 0.05, 0.85) and a dimmer neutral of (240, 0.1, 0.7) in HSV.
         */
        public void updateColors(int newColor){
            videoView.background(newColor);

            int primaryColor;
            int neutralColor;
            if(newColor== Utils.getBackgroundColor()) {
                primaryColor = Utils.getTextColor();
                neutralColor = Utils.getNeutralBorrowColor();
            }else {
                float[] hsv = new float[3];
                Color.colorToHSV(newColor, hsv);
                hsv[1] = 0.05f; // Set saturation
                hsv[2] = 0.85f;
                primaryColor = Color.HSVToColor(hsv);

                float[] hsv1 = new float[3];
                Color.colorToHSV(newColor, hsv1);
                hsv1[1] = 0.1f; // Set saturation
                hsv1[2] = 0.7f;
                neutralColor = Color.HSVToColor(hsv1);
            }
            videoView.setTextColor(primaryColor,neutralColor);

            // The signature uses the dimmer neutral color.
            signature.setColors(neutralColor);
        }

        /**
         * Used after a photo is applied, giving the text and signature one shared color.
         */
        public void updateColors2(int newColor){
            videoView.setTextColor(newColor,newColor);
            signature.setColors(newColor);
        }
    }
}
