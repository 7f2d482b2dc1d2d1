/*
 * Turns the saved language index into a language code, makes that the default Locale and writes it
 * into the given context's resource configuration. It also keeps the code and an RTL flag in
 * static fields for the rest of the app to read.
 */
package sydarix.com.aya;

import android.content.Context;
import android.content.res.Configuration;

import sydarix.com.aya.profile.SetConfig;

import java.util.Locale;

public class LanguageManager {

    static String language;

    public static Context setLocale(Context context) {
        language = getLanguageCode(SetConfig.getLanguageIndex());
        // This only sets the flag to true. Switching to a left-to-right language keeps an earlier
        // true value until setIsRtl is called.
        if (language.equals("ar")||language.equals("ur")||language.equals("fa"))
            isRtl=true;
        Locale loc = new Locale(language);
        Locale.setDefault(loc);
        updateResources(context, loc);
        return context;
    }


    private static void updateResources(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction is taken from the locale, so Arabic, Urdu and Persian lay out right to
        // left.
        configuration.setLayoutDirection(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }


    private static boolean isRtl;
    public static void setIsRtl(boolean isRtl){
        LanguageManager.isRtl=isRtl;
    }
    public static boolean isRTL(){
        return isRtl;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getLanguageCode(int id) {
        // The position in this array is the saved index, for example 1 gives "ar" and 11 gives
        // "fa". An index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
        String[] codes = {"en", "ar", "fr", "es", "in", "ms", "ur", "ru", "nl", "pt", "de", "fa", "tr"};
        return codes[id];
    }

}
