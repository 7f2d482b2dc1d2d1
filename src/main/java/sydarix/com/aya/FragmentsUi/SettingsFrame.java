/*
 * Builds the settings screen entirely in code. A ParentView holds titled section holders (general,
 * transition, an app icon section on API 26 and above, and about), and each holder contains
 * tappable rows. Each tagged row reports to the single onClick, which switches on the row's tag to
 * open a settings activity, fire a system intent or construct a bottom sheet. The host must
 * forward its lifecycle to onResume and onPause. On resume, the frame reads flags set by other
 * screens and then re-themes itself, relaunches the activity after a language change, or refreshes
 * the background row and pattern image. updateTheme reapplies theme colours to the holders and
 * rows it keeps.
 */
package sydarix.com.aya.FragmentsUi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sydarix.com.aya.MainActivity;
import sydarix.com.aya.R;
import sydarix.com.aya.Utilities;
import sydarix.com.aya.apk.GiftTheAppSheet;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.cells.TextIconCellView;
import sydarix.com.aya.cells.TitleHolderCell;
import sydarix.com.aya.components.SnowflakesView;
import sydarix.com.aya.drawable.Draw;
import sydarix.com.aya.monetize.premium.DonationSheet;
import sydarix.com.aya.profile.AdvancedSettings;
import sydarix.com.aya.profile.AppIconBottomSheet;
import sydarix.com.aya.profile.BackgroundSettingActivity;
import sydarix.com.aya.profile.LanguageSettings;
import sydarix.com.aya.profile.NotificationSettings;
import sydarix.com.aya.profile.PassCodeActivity;
import sydarix.com.aya.profile.SetConfig;
import sydarix.com.aya.profile.ThemeSettings;
import sydarix.com.aya.profile.TransitionOrientationView;
import sydarix.com.aya.theme.Utils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class SettingsFrame extends FrameLayout implements View.OnClickListener {

    /**
     * The context must be an AppCompatActivity, because onResume and onClick cast it to one, and
     * onResume also casts it to MainActivity.
     */
    Context context;
    ParentView parentView;
    SnowflakesView snowflakesView;
    TitleHolderCell generalSettingsHolder;
    TitleHolderCell transitionSettingHolder;
    TitleHolderCell iconSettingHolder;
    TitleHolderCell aboutSettingsHolder;
    TextIconCellView themeCell;
    TextIconCellView backgroundCell;
    TextIconCellView languageCell;
    TextIconCellView customizeCell;
    TextIconCellView notificationCell;
    TextIconCellView securityCell;
    TextIconCellView inviteFriendsCell;
    TextIconCellView contactUsCell;
    TextIconCellView privacyPolicyCell;
    TextIconCellView rateAppCell;
    TextIconCellView donateCell;
    FrameLayout frameLayout;
    TransitionOrientationView transitionOrientationView;
    ImageView imageView;
    TextView textView;

    /**
     * Sections are added to parentView in this order: general, transition, app icon (on API 26 and
     * above), about. Within a section, rows are added in the order addChildView is called.
     */
    public SettingsFrame(@NonNull Context context) {
        super(context);
        this.context = context;
        parentView = new ParentView(context, null);

        generalSettingsHolder = new TitleHolderCell(getContext());
        generalSettingsHolder.setTitle(context.getString(R.string.generalSettings));

        themeCell = new TextIconCellView(context);
        themeCell.setIcon(R.drawable.menu_theme);
        themeCell.setText(context.getString(R.string.theme));
        themeCell.addDivider();
        // The tag is the key that onClick switches on, so renaming it means renaming the matching
        // case too.
        themeCell.setTag("theme");
        themeCell.setOnClickListener(this);

        backgroundCell = new TextIconCellView(context);
        backgroundCell.setIcon(R.drawable.menu_background);
        backgroundCell.setText(context.getString(R.string.editBackground));
        backgroundCell.addValueTextView();
        // The value label shows the name of the current background type from loadBackgroundType.
        // onResume rewrites it when BackgroundSettingActivity.hasChanged is true.
        backgroundCell.setValueText(loadBackgroundType(SetConfig.getType()));
        backgroundCell.addDivider();
        backgroundCell.setTag("background");
        backgroundCell.setOnClickListener(this);

        languageCell = new TextIconCellView(context);
        languageCell.setIcon(R.drawable.menu_language);
        languageCell.setText(context.getString(R.string.languageAndRegion));
        languageCell.addDivider();
        languageCell.setTag("language");
        languageCell.setOnClickListener(this);

        customizeCell = new TextIconCellView(context);
        customizeCell.setIcon(R.drawable.menu_customize);
        customizeCell.setText(context.getString(R.string.customizeAndPreferences));
        customizeCell.addDivider();
        customizeCell.setTag("customize");
        customizeCell.setOnClickListener(this);


        notificationCell = new TextIconCellView(context);
        notificationCell.setIcon(R.drawable.menu_notifications);
        notificationCell.setText(context.getString(R.string.notificationsSettings));
        notificationCell.addDivider();
        notificationCell.setTag("notification");
        notificationCell.setOnClickListener(this);


        securityCell = new TextIconCellView(context);
        securityCell.setIcon(R.drawable.menu_key);
        securityCell.setText(context.getString(R.string.security));
        // Security is the last row of the general section, and unlike the rows above it, it gets
        // no divider.
        securityCell.setTag("security");
        securityCell.setOnClickListener(this);

        generalSettingsHolder.addChildView(themeCell);
        generalSettingsHolder.addChildView(backgroundCell);
        generalSettingsHolder.addChildView(languageCell);
        generalSettingsHolder.addChildView(customizeCell);
        generalSettingsHolder.addChildView(notificationCell);
        generalSettingsHolder.addChildView(securityCell);

        parentView.addChildView(generalSettingsHolder);


        transitionSettingHolder = new TitleHolderCell(getContext());
        transitionSettingHolder.setTitle(context.getString(R.string.transition));

        transitionOrientationView = new TransitionOrientationView(context);
        // The transition row has a fixed 72dp height, and onResume and updateTheme are forwarded
        // to it.
        transitionSettingHolder.addChildView(transitionOrientationView, Utilities.dp(72));


        parentView.addChildView(transitionSettingHolder);

        // The app icon section exists only on API 26 and above. Below that, iconSettingHolder,
        // frameLayout and textView stay null, so updateTheme repeats this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconSettingHolder = new TitleHolderCell(getContext());
            iconSettingHolder.setTitle(context.getString(R.string.appIcon));

            frameLayout = new FrameLayout(context);
            frameLayout.setBackground(Draw.createSimpleSelectorDrawable(0, Color.TRANSPARENT, Utils.getSelectorColor()));
            // When the icon sheet is dismissed, imageView is reloaded through getImageRes, so the
            // preview shows whichever logo index SetConfig holds at that moment.
            frameLayout.setOnClickListener(v -> {
                new AppIconBottomSheet(context)
                        .setOnDismissListener(dialog -> imageView.setImageDrawable(ContextCompat.getDrawable(context, getImageRes())));
            });
            textView = new TextView(context);
            textView.setTextSize(15f);
            textView.setTextColor(Utils.getTextColor());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(context.getString(R.string.appIcon));

            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textViewLayoutParams.leftMargin = Utilities.dp(16);
            textViewLayoutParams.rightMargin = Utilities.dp(16);
            frameLayout.addView(textView, textViewLayoutParams);

            imageView = new ImageView(context);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, getImageRes()));

            FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(Utilities.dp(36), Utilities.dp(36));
            // The 36dp preview sits at the trailing edge, centred vertically in the 54dp row, with
            // 15dp margins.
            imageViewLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            imageViewLayoutParams.leftMargin = Utilities.dp(15);
            imageViewLayoutParams.rightMargin = Utilities.dp(15);

            frameLayout.addView(imageView, imageViewLayoutParams);

            iconSettingHolder.addChildView(frameLayout, Utilities.dp(54));
            parentView.addChildView(iconSettingHolder);
        }

        aboutSettingsHolder = new TitleHolderCell(getContext());
        aboutSettingsHolder.setTitle(context.getString(R.string.about));

        inviteFriendsCell = new TextIconCellView(context);
        inviteFriendsCell.setIcon(R.drawable.menu_invite);
        inviteFriendsCell.setText(context.getString(R.string.mainMenuTitle2));
        inviteFriendsCell.setTag("invite_friends");
        inviteFriendsCell.setOnClickListener(this);
        // A long press offers the app itself instead of its store link.
        inviteFriendsCell.setOnLongClickListener(v -> {
            new GiftTheAppSheet(context);
            return true;
        });

        aboutSettingsHolder.addChildView(inviteFriendsCell);

        contactUsCell = new TextIconCellView(context);
        contactUsCell.setIcon(R.drawable.menu_chat);
        contactUsCell.setText(context.getString(R.string.contactUs));
        contactUsCell.addDivider();
        contactUsCell.setTag("contact_us");
        contactUsCell.setOnClickListener(this);

        aboutSettingsHolder.addChildView(contactUsCell);

        privacyPolicyCell = new TextIconCellView(context);
        privacyPolicyCell.setIcon(R.drawable.menu_policy);
        privacyPolicyCell.setText(context.getString(R.string.privacyPolicy));
        privacyPolicyCell.addDivider();
        privacyPolicyCell.setTag("privacy_policy");
        privacyPolicyCell.setOnClickListener(this);

        aboutSettingsHolder.addChildView(privacyPolicyCell);

        rateAppCell = new TextIconCellView(context);
        rateAppCell.setIcon(R.drawable.menu_star);
        rateAppCell.setText(context.getString(R.string.mainMenuTitle3));
        rateAppCell.setTag("rate_app");
        rateAppCell.setOnClickListener(this);

        aboutSettingsHolder.addChildView(rateAppCell);


        donateCell =new TextIconCellView(context);
        donateCell.setIcon(R.drawable.menu_stats);
        donateCell.setText(context.getString(R.string.donationHomeButton));
        donateCell.setTag("donate");
        donateCell.setOnClickListener(this);

        aboutSettingsHolder.addChildView(donateCell);

        parentView.addChildView(aboutSettingsHolder);

        addView(parentView);
    }

    /**
     * Maps logo indexes 0 to 8 to launcher mipmaps. The default label shares case 0, so any other
     * value falls back to the blue icon. For example, 9 or -1 both return launcher_blue.
     */
    private int getImageRes() {
        switch (SetConfig.getLogoIndex()) {
            default:
            case 0:
                return R.mipmap.launcher_blue;
            case 1:
                return R.mipmap.launcher_red;
            case 2:
                return R.mipmap.launcher_green;
            case 3:
                return R.mipmap.launcher_orange;
            case 4:
                return R.mipmap.launcher_purple;
            case 5:
                return R.mipmap.launcher_pink;
            case 6:
                return R.mipmap.launcher_lime;
            case 7:
                return R.mipmap.launcher_gradient;
            case 8:
                return R.mipmap.launcher_gradient1;
        }
    }

    /**
     * The three checks are independent, so more than one can act on the same resume. On a theme
     * change, MainActivity is re-themed with the current accent index first, and then this frame
     * is updated.
     */
    public void onResume() {
        transitionOrientationView.onResume();
        parentView.onResume();
        if (ThemeSettings.hasChanged()) {
            ((MainActivity) context).updateTheme(Utils.getAccentIndex());
            updateTheme();
        }
        if (LanguageSettings.hasChanged()) {
            // The flag is cleared before the relaunch, so the new activity's resume does not
            // relaunch it again.
            LanguageSettings.hasChanged = false;
            // Relaunches the activity with its own intent, adding the "NO_LOCK" extra, in place of
            // this one.
            Intent intent = ((AppCompatActivity) context).getIntent();
            intent.putExtra("NO_LOCK", "NO_LOCK");
            context.startActivity(intent);
            ((AppCompatActivity) context).finish();
            ((AppCompatActivity) context).overridePendingTransition(R.anim.alpha_in, R.anim.no_animation);
        }
        // This flag is only read here, not reset, so every resume repeats the refresh for as long
        // as it stays true.
        if (BackgroundSettingActivity.hasChanged) {
            int type = SetConfig.getType();
            backgroundCell.setValueText(loadBackgroundType(type));
            if (parentView.getPatternImage() != null) {
                // Type 0 means no background, so the pattern image is cleared. Any other type
                // loads the bitmap SetConfig currently holds.
                if (type == 0) {
                    parentView.getPatternImage().setImageDrawable(null);
                } else {
                    parentView.getPatternImage().setImageBitmap(SetConfig.getCurrentImageBitmap());
                }
            }
        }

    }

    /**
     * Type 2 gives "patterns" and 1 gives "image". Because default shares case 0, any other value,
     * such as 3, reads "none".
     */
    private String loadBackgroundType(int type) {
        switch (type) {
            case 2:
                return context.getString(R.string.patterns);
            case 1:
                return context.getString(R.string.image);
            default:
            case 0:
                return context.getString(R.string.none);
        }
    }

    public void onPause() {
        parentView.onPause();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The enter animation is picked once per click from the transition setting. It is used
        // only by the cases that start an activity, paired with no_animation as the exit, so this
        // screen stays still underneath.
        int anim = SetConfig.isTransitionUp() ? R.anim.input_method_enter : R.anim.slide_in_right;

        // Every view registered with this listener sets a tag, so the tag is never null here. A
        // tag with no matching case does nothing.
        switch (v.getTag().toString()) {
            case "theme":
                context.startActivity(new Intent(getContext(), ThemeSettings.class));
                ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
                break;
            case "background":
                context.startActivity(new Intent(context, BackgroundSettingActivity.class));
                ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
                break;
            case "security":
                context.startActivity(new Intent(getContext(), PassCodeActivity.class));
                ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
                break;
            case "customize":
                context.startActivity(new Intent(getContext(), AdvancedSettings.class));
                ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
                break;
            case "language":
                context.startActivity(new Intent(getContext(), LanguageSettings.class));
                ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
                break;
            case "notification":
                context.startActivity(new Intent(getContext(), NotificationSettings.class));
                ((AppCompatActivity) context).overridePendingTransition(anim, R.anim.no_animation);
                break;
            case "invite_friends":
                // Shares a fixed text/plain message through a chooser, so the user picks the app
                // that sends it.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, " قم بتحميل أحدث تطبيق لقراءة واستماع القرآن الكريم من هذا الرابط https://play.google.com/store/apps/details?id=sydarix.com.aya");
                context.startActivity(Intent.createChooser(sendIntent, "invite friends"));
                break;
            case "contact_us":
                Intent contactIntent = new Intent();
                // ACTION_SENDTO with a mailto: URI limits the handlers to email apps. The
                // resolveActivity check skips the launch when none is installed, which avoids an
                // ActivityNotFoundException.
                contactIntent.setAction(Intent.ACTION_SENDTO);
                contactIntent.setData(Uri.parse("mailto:support@mail.example"));
                if (contactIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(contactIntent, ""));
                }
                break;
            case "privacy_policy":
                Intent privacyPolicyIntent = new Intent();
                privacyPolicyIntent.setAction(Intent.ACTION_VIEW);
                privacyPolicyIntent.setData(Uri.parse("https://policy.example/privacy-policy"));
                if (privacyPolicyIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    context.startActivity(privacyPolicyIntent);
                }
                break;
            case "rate_app":
                Intent rateAppIntent = new Intent();
                rateAppIntent.setAction(Intent.ACTION_VIEW);
                // The market: scheme needs a store app to handle it. Without one, resolveActivity
                // returns null and the tap does nothing.
                rateAppIntent.setData(Uri.parse("market://details?id=sydarix.com.aya"));
                if (rateAppIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(rateAppIntent);
                }
                break;
            case "donate":
                // Constructing the sheet with the context is all this case does. Unlike the
                // activity cases, it uses no transition animation.
                new DonationSheet(getContext());
                break;
        }
    }

    /**
     * onResume calls this after ThemeSettings reports a change. It re-themes the section holders,
     * the tagged rows, the transition row, and, on API 26 and above, the icon section's holder,
     * background selector and label colour.
     */
    public void updateTheme() {
        parentView.updateTheme();
        generalSettingsHolder.updateTheme();
        transitionSettingHolder.updateTheme();
        aboutSettingsHolder.updateTheme();
        themeCell.updateTheme();
        backgroundCell.updateTheme();
        securityCell.updateTheme();
        customizeCell.updateTheme();
        languageCell.updateTheme();
        notificationCell.updateTheme();
        transitionOrientationView.updateTheme();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconSettingHolder.updateTheme();
            frameLayout.setBackground(Draw.createSimpleSelectorDrawable(0, Color.TRANSPARENT, Utils.getSelectorColor()));
            textView.setTextColor(Utils.getTextColor());
        }
        inviteFriendsCell.updateTheme();
        contactUsCell.updateTheme();
        privacyPolicyCell.updateTheme();
        rateAppCell.updateTheme();
        donateCell.updateTheme();

    }

}
