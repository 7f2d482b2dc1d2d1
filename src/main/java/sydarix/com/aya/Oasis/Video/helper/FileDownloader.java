/*
 * Downloads a list of audio URLs one at a time on an AsyncTask and stores each response body as a
 * numbered .mp3 in the audio-samples folder from StorageUtils. The constructor builds a Retrofit
 * ApiService over a plain OkHttp client. downloadFiles starts a new DownloadFilesTask, which
 * streams each response to disk in list order and stops at the first failure. The outcome reaches
 * the DownloadListener on the main thread through onPostExecute, and isDownloading reads the flag
 * of the latest task. Files are named 0.mp3, 1.mp3 and so on, which VideoDataUtilities later sorts
 * numerically.
 */
package sydarix.com.aya.Oasis.Video.helper;

import android.content.Context;
import android.os.AsyncTask;

import sydarix.com.aya.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class FileDownloader {
    private static final String BASE_URL = "https://everyayah.com";

    private final ApiService apiService;
    Context context;
    DownloadFilesTask downloadFilesTask;

    public FileDownloader(Context context) {
        this.context = context;
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Each call replaces downloadFilesTask with a fresh task, so isDownloading and cancel then
     * refer only to the newest one; an AsyncTask instance can be executed only once.
     */
    public void downloadFiles(ArrayList<String> fileUrls, final DownloadListener listener) {
        downloadFilesTask = new DownloadFilesTask(apiService, fileUrls, listener);
        downloadFilesTask.execute();
    }

    public boolean isDownloading() {
        if (downloadFilesTask == null)
            return false;
        // False before any downloadFiles call; afterwards it is the latest task's flag, which
        // turns true at its first request and false when it ends or fails.
        return downloadFilesTask.isDownloading;
    }

    public void cancel() {
        // cancel(true) may interrupt the background thread; a cancelled AsyncTask skips
        // onPostExecute, so the listener gets no call.
        downloadFilesTask.cancel(true);
    }

    // API service interface
    public interface ApiService {
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String fileUrl);
    }

    // AsyncTask to download files one after another
    private class DownloadFilesTask extends AsyncTask<Void, Void, Boolean> {
        private final ArrayList<String> fileUrls;
        private final DownloadListener listener;
        private final ApiService apiService;
        public boolean isDownloading = false;

        public DownloadFilesTask(ApiService apiService, ArrayList<String> fileUrls, DownloadListener listener) {
            this.apiService = apiService;
            this.fileUrls = fileUrls;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Starts at -1 so the first successful response is saved as 0; because any failure
            // returns at once, count equals the URL's position, e.g. three URLs give 0.mp3, 1.mp3,
            // 2.mp3.
            int count = -1;
            for (String fileUrl : fileUrls) {
                isDownloading = true;
                try {
                    // execute() runs the request synchronously on this background thread; an empty
                    // URL list skips the loop and reports true.
                    Response<ResponseBody> response = apiService.downloadFile(fileUrl).execute();
                    if (response.isSuccessful()) {
                        // File downloaded successfully, save it under its sequence number
                        count ++;
                        Boolean downloaded = saveFile(response.body(), count + "");
                        if (!downloaded) {
                            isDownloading = false;
                            return false;// Failed to save file
                        }
                    } else {
                        isDownloading = false;
                        return false; // Failed to download file
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isDownloading = false;
                    return false; // Failed to download file
                }
            }
            return true; // Successfully downloaded all files
        }

        /**
         * Builds <folder>/<fileName>.mp3 and copies the stream through a 4096-byte buffer;
         * FileOutputStream truncates any existing file of that name. Returns false on any
         * IOException, including one thrown by close in the finally block, which the outer catch
         * receives.
         */
        private Boolean saveFile(ResponseBody body, String fileName) {
            int count;
            String path = "";
            try {
                String folder = StorageUtils.getFile(context, StorageUtils.FileName.AUDIO_SAMPLES_FILE);
                path += folder + "/" + fileName + ".mp3";

                File dir = new File(folder);

                // has the directory not been made?
                if (!dir.exists()) {
                    // then make the directory
                    dir.mkdirs();
                }

                byte[] data = new byte[4096];
                body.contentLength();
                InputStream input = null;
                FileOutputStream output = null;
                try {
                input = body.byteStream();
                    output = new FileOutputStream(path);

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    if (input != null) {
                        input.close();
                    }

                    if (output != null) {
                        output.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        private String getFileNameFromUrl(String fileUrl) {
            // Extract the file name from the URL
            return fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Download complete
            isDownloading = false;
            if (listener != null) {
                listener.onDownloadComplete(success);
            }
        }
    }

    // Listener interface to communicate download result
    public interface DownloadListener {
        void onDownloadComplete(boolean success);
    }
}
