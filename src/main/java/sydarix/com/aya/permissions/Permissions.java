/*
 * Checks the app's runtime permissions with rules that depend on the Android version, and shows a
 * dialog that explains a missing permission and then leads the user to grant it. The can* checks
 * are read-only and can be called at any time. loadPermissionDialog fills a MessageDialog with a
 * title, message and artwork for one PermissionType. Its positive button then either asks the
 * system for the permission, with the result going to the activity's onRequestPermissionsResult,
 * or opens a system settings screen for this package.
 */
package sydarix.com.aya.permissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
import static android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.widget.Toast;

import sydarix.com.aya.R;
import sydarix.com.aya.popup.MessageDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    /**
     * Request code for storage requests from this class; the activity's permission result callback
     * can compare against it to recognise the reply.
     */
    public static int STORAGE_PERMISSION = 30;

    public enum PermissionType {
        DRAW_OVERLAY, READ_STORAGE, MICROPHONE, NOTIFICATIONS
    }

    /**
     * Below Marshmallow, apps get the overlay permission at install time, so the check only asks
     * Settings.canDrawOverlays from API 23 onward.
     */
    public static boolean canDrawOverlay(Context context) {
        if (VERSION.SDK_INT > VERSION_CODES.LOLLIPOP_MR1)
            return Settings.canDrawOverlays(context);
        else return true;
    }

    /**
     * From API 33 (TIRAMISU), access to audio files needs READ_MEDIA_AUDIO, so that permission is
     * checked there. Between API 23 and 32 READ_EXTERNAL_STORAGE is checked, and before API 23
     * install-time grants make the answer true.
     */
    public static boolean canReadFiles(Context context) {
        if (VERSION.SDK_INT > VERSION_CODES.LOLLIPOP_MR1)
            if (VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
            } else
                return ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        else
            return true;
    }

    public static boolean canWriteFiles(Context context) {
        if (VERSION.SDK_INT > VERSION_CODES.LOLLIPOP_MR1)
            return ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        else
            return true;
    }

    /**
     * There is no version guard here, so the result on devices below API 33 depends on how the
     * platform answers for a permission it does not define.
     */
    public static boolean canSendNotifications(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Lint is silenced because READ_MEDIA_AUDIO and POST_NOTIFICATIONS are referenced in code that
     * older API levels also compile against; the click handler guards their use by version.
     */
    @SuppressLint("InlinedApi")
    public static void loadPermissionDialog(Activity activity, PermissionType permissionType) {

        String title = "";
        String content = "";
        // Folder artwork is the default for every type; only NOTIFICATIONS replaces it.
        int art = R.raw.permission_request_folder;
        String positiveText = activity.getString(R.string.dialogEnable);

        switch (permissionType) {
            case DRAW_OVERLAY:
                title = activity.getString(R.string.permissionOverlay);
                content = activity.getString(R.string.permissionOverlayMessage);
                break;

            case READ_STORAGE:
                title = activity.getString(R.string.storagePermissionTitle);
                content = activity.getString(R.string.storagePermissionMessage);
                break;

            case MICROPHONE:
                title = activity.getString(R.string.microphonePermissionTitle);
                content = activity.getString(R.string.microphonePermissionMessage);
                break;

            case NOTIFICATIONS:
                title = activity.getString(R.string.notifications);
                // Unlike the other types, this message is a literal string, not a string resource.
                content = "Allow the app to send you notifications\n\n" +
                        "go to settings > apps > quranic oasis > notifications";
                art = R.raw.silent_unmute;
                break;
        }


        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(title);
        dialog.setMessageWithArt(art, content);
        dialog.setNegative(activity.getString(R.string.dialogCancel));
        // The click handler switches on the same permissionType that was captured when the dialog
        // was built, so the action always matches the text the user saw.
        dialog.setPositive(positiveText, view -> {

            switch (permissionType) {
                case DRAW_OVERLAY:
                    // Before API 23 nothing happens on click and the dialog stays open.
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        Intent overlayIntent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(overlayIntent);
                        dialog.dismiss();
                    }
                    break;

                case READ_STORAGE:
                    if (VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
                        // shouldShowRequestPermissionRationale is true after an earlier denial. In
                        // that case the user is sent to this app's details page in Settings, and
                        // otherwise the system permission prompt is requested directly.
                        if (ActivityCompat.shouldShowRequestPermissionRationale
                                (activity, Manifest.permission.READ_MEDIA_AUDIO)
                        ) {
                            Intent settingsIntent = new Intent
                                    (ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + activity.getPackageName()
                                            ));
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(settingsIntent);
                            dialog.dismiss();
                        } else {
                            // The dialog is dismissed before the system prompt is requested so
                            // that the prompt does not appear over it.
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                                    STORAGE_PERMISSION);
                        }
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Intent settingsIntent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName()));
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(settingsIntent);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            // Below API 33 both read and write storage are requested together
                            // under the same request code.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
                        }
                    }
                    break;

                case MICROPHONE:
                    // Only shows a short toast and leaves the dialog open.
                    Toast.makeText(activity, "microphone", Toast.LENGTH_SHORT).show();

                    break;

                case NOTIFICATIONS:
                    if (VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
                        // Uses the framework Activity.requestPermissions with request code 1, not
                        // STORAGE_PERMISSION; a result handler must check for 1 to recognise this
                        // reply.
                        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                        dialog.dismiss();
                    }
                    break;
            }
        });
        dialog.show();
    }
}
