/*
 * Shows the progress and result of building a video in one full-screen view, made in the
 * constructor: a VideoScreen preview, a title, a subtitle and one action button. startCreating()
 * hands an input folder to VideoMaker with this fragment as callback. onFinished() then switches
 * the texts to the created or failed state and clears the working inputs. The button's current
 * label is its state: onClick compares it with string resources to cancel and leave, load the
 * finished video, share it, or leave after a failure. setVideo() and the share branch each rebuild
 * the finished file's path on external storage the same way.
 */
package sydarix.com.aya.Oasis.ffmpegVideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import sydarix.com.aya.Oasis.Video.ui.VideoScreen;
import sydarix.com.aya.Oasis.ffmpegVideo.ffmpeg.VideoMaker;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.theme.Utils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import static sydarix.com.aya.Utilities.dp;

/**
 * Lint's ValidFragment check is suppressed because of the constructor that takes a Context.
 */
@SuppressLint("ValidFragment")
public class VideoPreviewFragment extends Fragment implements View.OnClickListener, VideoMaker.VideoCreatingCAllBack{

    Context context;
    FrameLayout parentView;
    /**
     * Indexes 0 and 1 are the title and subtitle. Index 2 is the action button, whose text onClick
     * reads.
     */
    TextView[] actionTextView=new TextView[3];
    VideoMaker videoMaker;
    Draw.RoundRectDrawable actionDrawable;
    VideoScreen videoScreen;
    FrameLayout.LayoutParams videoParams;

    /**
     * Leaves context and all views unset; only the Context constructor builds the layout.
     */
    public VideoPreviewFragment() {
    }

    @SuppressLint("ResourceType")
    public VideoPreviewFragment(Context context) {
        this.context=context;
        parentView=new FrameLayout(context);
        parentView.setClickable(true);
        parentView.setFocusable(true);
        parentView.setBackgroundColor(Utils.getBackgroundSecondaryColor());


        videoScreen=new VideoScreen(context);
        // -1 is MATCH_PARENT. The 180dp bottom margin leaves room for the three bottom-aligned
        // views, whose highest edge, the title's top, sits at 100 + 55 = 155dp from the bottom.
        videoParams= new FrameLayout.LayoutParams(-1,-1);
        videoParams.topMargin=dp(35);
        videoParams.bottomMargin=dp(180);
        parentView.addView(videoScreen,videoParams);

        actionTextView[0]=new TextView(context);
        actionTextView[0].setTextSize(18);
        actionTextView[0].setGravity(Gravity.CENTER);
        actionTextView[0].setTypeface(Utilities.getRubotoFont());
        actionTextView[0].setTextColor(Utils.getTextColor());

        actionTextView[0].setText(context.getString(R.string.craetingTitle));
        // The bottom-gravity views are stacked by bottom margin: button at 12dp, subtitle at 70dp,
        // title at 100dp.
        LayoutParams frameLayout= new LayoutParams(-1,dp(55));
        frameLayout.gravity=Gravity.BOTTOM;
        frameLayout.leftMargin=dp(20);
        frameLayout.rightMargin=dp(20);
        frameLayout.bottomMargin=dp(100);
        parentView.addView(actionTextView[0], frameLayout);

        actionTextView[1]=new TextView(context);
        actionTextView[1].setTextSize(13);
        actionTextView[1].setGravity(Gravity.CENTER);
        actionTextView[1].setTypeface(Utilities.getRubotoFont());
        actionTextView[1].setTextColor(Utils.getTextGrayColor());
        actionTextView[1].setText(context.getString(R.string.craetingSubTitle));
        frameLayout= new LayoutParams(-1, dp(35));
        frameLayout.gravity=Gravity.BOTTOM;
        frameLayout.leftMargin=dp(20);
        frameLayout.rightMargin=dp(20);
        frameLayout.bottomMargin=dp(70);
        parentView.addView(actionTextView[1], frameLayout);

        // Action button: cancel, watch, share or close
        actionTextView[2]=new TextView(context);
        actionTextView[2].setTextSize(16);
        actionTextView[2].setGravity(Gravity.CENTER);
        actionTextView[2].setTypeface(Utilities.getTitleTypeFace());
        actionTextView[2].setTextColor(Color.WHITE);
        actionTextView[2].setTag("action");
        actionTextView[2].setOnClickListener(this);
        actionDrawable=new Draw.RoundRectDrawable();
        // setCreated() later recolors this same drawable on success; the failed state keeps this
        // fill.
        actionDrawable.setColor(-4102040);
        actionDrawable.setCorners(dp(5));
        actionTextView[2].setBackground(actionDrawable);
        // The Cancel label is the starting state that onClick's first branch matches while
        // building runs.
        actionTextView[2].setText(context.getString(R.string.dialogCancel));
        frameLayout= new LayoutParams(-1,dp(44));
        frameLayout.gravity=Gravity.BOTTOM;
        frameLayout.leftMargin=dp(16);
        frameLayout.rightMargin=dp(16);
        frameLayout.bottomMargin=dp(12);
        parentView.addView(actionTextView[2], frameLayout);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view already exists from the constructor, so inflater and container are not used and
        // the same parentView is returned.
        return parentView;
    }

    private void setVideo(){
    // Must match the share branch's file: both use getGeneratedVideoName() plus .mp4 under
    // QuranicOasis/Videos on external storage.
    String path =
            Environment.getExternalStorageDirectory() + "/QuranicOasis/Videos/" +
                    VideoMaker.getGeneratedVideoName()+".mp4";
            // The preview only loads once the user taps Watch, not when building finishes.
            videoScreen.setVideoReady(path);

    }

    boolean createdSuccessfully=false;

    @Override
    public void onClick(View v) {
        // Labels are compared as localized strings, so each branch depends on the setText calls
        // elsewhere using exactly these resources.
        if (actionTextView[2].getText().toString().equals(context.getString(R.string.dialogCancel))) {
            // There is no maker before startCreating(), so a tap on Cancel before that does
            // nothing.
            if (videoMaker==null) return;
            videoMaker.cancel();
            clearInputs();

                // requireActivity() throws when the fragment is detached, and the cast needs a
                // VideoMakerActivity. Either exception is caught and the tap ends without exiting.
                try {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                            .remove(this).commit();
                    ((VideoMakerActivity) requireActivity()).exit();
                } catch (Exception e) {

                }
        }
        else if (actionTextView[2].getText().toString().equals(context.getString(R.string.watchTheClip))){
            setVideo();
            // After watching, the same button becomes the share action, and that label stays until
            // the fragment is removed.
            actionTextView[2].setText(context.getString(R.string.doneCreatingActionButton));
        }
        else if (actionTextView[2].getText().toString().equals(context.getString(R.string.doneCreatingActionButton))){

            File file=new File(Environment.getExternalStorageDirectory(),
                    "QuranicOasis/Videos/"+VideoMaker.getGeneratedVideoName() +".mp4");

            // The authority must match a FileProvider the app declares, or getUriForFile throws.
            // The receiver gets a content URI rather than a file path.
            Uri fileUri = FileProvider.getUriForFile(context, "sydarix.com.aya.provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the chosen app read the content URI for this share.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser is shown with an empty title, so the system decides what heading
            // appears.
            startActivity(Intent.createChooser(share, ""));
        }

        else if (actionTextView[2].getText().toString().equals(context.getString(R.string.failedCreatingActionButton))){

            try {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .remove(VideoPreviewFragment.this).commit();
                ((VideoMakerActivity)requireActivity()).exit();
            } catch (Exception e) {

            }
            // Runs after the removal attempt whether or not that attempt threw.
            clearInputs();
        }
    }

    public void startCreating(File inputsFolder){
        // A new maker is built on each call, and Cancel acts on the most recent one.
        videoMaker=new VideoMaker(context);
        videoMaker.setVideoCreatingCAllBack(this);
        // These texts replace the constructor's creating texts until onFinished() sets the result.
        actionTextView[0].setText(context.getString(R.string.preparingTitle));
        actionTextView[1].setText(context.getString(R.string.preparingSubTitle));
        // Started last: with no frames or audio it reports the failure before returning.
        videoMaker.makeVideo(inputsFolder);
    }

    @Override
    public void onFinished(boolean success) {
        createdSuccessfully=success;
        // setCreated offers Watch and setFailed offers the failure action. These are the labels
        // onClick matches next.
        if (success) setCreated();
        else setFailed();
        // Inputs are cleared on both outcomes, so the result screen no longer depends on the
        // frames and samples.
        clearInputs();
    }

    public void setCreated(){
        actionDrawable.setColor(-10308765);
        actionTextView[0].setText(context.getString(R.string.doneCreatingTitle));
        actionTextView[1].setText(context.getString(R.string.doneCreatingSubTitle));
        // Moves the button from the Cancel branch to the Watch branch of onClick.
        actionTextView[2].setText(context.getString(R.string.watchTheClip));
    }

    public void setFailed(){
        actionTextView[0].setText(context.getString(R.string.failedCreatingTitle));
        actionTextView[1].setText(context.getString(R.string.failedCreatingSubTitle));
        // Moves the button to the last branch of onClick, which leaves the screen.
        actionTextView[2].setText(context.getString(R.string.failedCreatingActionButton));
    }


    private  void clearInputs(){
        File file = new File(Environment.getExternalStorageDirectory(), "QuranicOasis");
        String absPath = file.getPath() + "/VideoFrames";
        file=new File(absPath);
        boolean isMakeDir =(file!=null &&file.exists() && file.isDirectory());
        if (isMakeDir){
            String[] children = file.list();
            // list() returns null when the path cannot be read as a directory, hence the check
            // before the loop.
            if (children!=null) {
                for (String child : children) {
                }
            }
        }

        file = new File(Environment.getExternalStorageDirectory(), "QuranicOasis");
        absPath = file.getPath() + "/AudioSamples";
        file=new File(absPath);
        isMakeDir =(file!=null &&file.exists() && file.isDirectory());
        if (isMakeDir){
            String[] children = file.list();
            if (children!=null) {
                for (String child : children) {
                }
            }
        }

        file = new File(Environment.getExternalStorageDirectory(),
                "QuranicOasis/concatenated_audio.mp3");
        // The concatenated audio under QuranicOasis is deleted when it exists; when it is absent
        // the step is skipped.
        if (file.exists()) file.delete();

    }

}
