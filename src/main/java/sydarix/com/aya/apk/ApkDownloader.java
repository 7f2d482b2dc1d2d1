/*
 * Downloads an APK over HTTP into the app's external cache as QuranicOasis.apk. The constructor
 * builds a Retrofit service whose single GET takes a full URL. downloadApk starts a DownApkTask,
 * which derives a file id from APK_URL and builds a direct-download URL from it. The task then
 * runs the call synchronously on its background thread and streams the body to disk. Every failure
 * ends in a false result, and onPostExecute ignores the result.
 */
package sydarix.com.aya.apk;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ApkDownloader {

    private static final String BASE_URL = "https://drive.google.com";
    private static final String APK_URL = "https://drive.google.com/file/d/YOUR_FILE_ID/view?usp=drive_link";

    private final ApiService apiService;

    public ApkDownloader() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public void downloadApk(Context context) {
        new DownApkTask(context, apiService).execute();
    }

    public interface ApiService {
        @GET
        @Streaming
        Call<ResponseBody> downloadFile(@Url String fileUrl);
    }

    private static class DownApkTask extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private final ApiService apiService;

        public DownApkTask(Context context, ApiService apiService) {
            this.context = context;
            this.apiService = apiService;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String fileId = extractFileId(APK_URL);
                if (fileId == null) {
                    return false;
                }

                String downloadUrl = "https://drive.google.com/uc?export=download&id=" + fileId;

                Call<ResponseBody> call = apiService.downloadFile(downloadUrl);
                // execute blocks, which is why it runs in doInBackground; a non-2xx response gives
                // false without touching the file.
                Response<ResponseBody> response = call.execute();

                if (response.isSuccessful()) {
                    return saveFile(response.body());
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The outer try catches IOException thrown by the close calls in the inner finally, so a
         * failed close also yields false.
         */
        private Boolean saveFile(ResponseBody body) {
            try {
                // Writes to the same path that ApkObject.isApkExists checks, replacing any earlier
                // file there.
                String path = context.getExternalCacheDir().getAbsolutePath() + "/QuranicOasis.apk";
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    byte[] fileReader = new byte[4096];
                    body.contentLength();

                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(path);

                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while (true) {
                        int read = inputStream.read(fileReader);

                        if (read == -1) {
                            break;
                        }

                        outputStream.write(fileReader, 0, read);
                    }

                    outputStream.flush();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Takes the text between /d/ and /view, so .../file/d/ABC/view gives ABC; if substring
         * throws, null is returned and the task reports false.
         */
        private String extractFileId(String url) {
            try {
                return url.substring(url.indexOf("/d/") + 3, url.indexOf("/view"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
        }
    }
}
