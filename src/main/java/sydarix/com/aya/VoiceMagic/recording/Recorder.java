/*
 * Records microphone audio as AMR narrowband into a 3GP file in the app's external cache
 * directory. startRecording creates and prepares a new MediaRecorder each call, while
 * stopRecording and release both return at once when no recorder is held, and leave the field null
 * afterwards.
 */
package sydarix.com.aya.VoiceMagic.recording;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class Recorder {

    MediaRecorder mediaRecorder;
    String OUTPUT_FILE_PATH;

    public String getOUTPUT_FILE_PATH() {
        return OUTPUT_FILE_PATH;
    }

    public Recorder(Context context){

        // Every recording writes to the same audioTest.3gp path, which getOUTPUT_FILE_PATH exposes
        // to readers.
        OUTPUT_FILE_PATH=context.getExternalCacheDir().getAbsolutePath();
        OUTPUT_FILE_PATH+="/audioTest.3gp";
    }

    public void startRecording(){

        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(OUTPUT_FILE_PATH);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try{
            mediaRecorder.prepare();
        }catch (IOException e){
            Log.e("prepare mediaRecorder",""+e);
            // After a failed prepare the recorder is released and nulled, so start is skipped and
            // a later stopRecording does nothing.
            release();
            return;
        }

        mediaRecorder.start();
    }


    public void stopRecording(){

        if(mediaRecorder==null){
            return;
        }
        // release sits in finally so the recorder is still freed when stop throws, which
        // MediaRecorder does if stopped before any data was recorded.
        try{
            mediaRecorder.stop();
        }finally {
            release();
        }
    }

    public void release(){

        if(mediaRecorder==null){
            return;
        }
        mediaRecorder.release();
        mediaRecorder=null;

    }
}
