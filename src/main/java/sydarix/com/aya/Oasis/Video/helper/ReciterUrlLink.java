/*
 * Turns a reciter index into the base folder URL of that reciter's audio through a fixed switch
 * over private constants, then hands the chosen URL to DataSource.audioUrl and returns its result.
 */
package sydarix.com.aya.Oasis.Video.helper;

import sydarix.com.aya.player.DataSource;

public class ReciterUrlLink {
    /**
     * Indexes 1 to 14 each have their own constant; 0, negative values and anything above 14 fall
     * to the default branch.
     */
    public static String getLink(int recitersIndex) {
        String link;
        // The whole index-to-folder mapping lives in this switch, so a new reciter needs both a
        // case here and a matching constant below.
        switch (recitersIndex) {
            case 1:
                link = ReciterUrlLink.FARES_ABBAD;
                break;
            case 2:
                link = ReciterUrlLink.YASSER_AL_DOSARI;
                break;
            case 3:
                link = ReciterUrlLink.AL_FASI;
                break;
            case 4:
                link = ReciterUrlLink.MAHER_AL_MUAIQALY;
                break;
            case 5:
                link = ReciterUrlLink.ALI_JAABER;
                break;
            case 6:
                link = ReciterUrlLink.ABDUL_BASIT;
                break;
            case 7:
                link = ReciterUrlLink.ABDULRAHMAN_AL_SUS;
                break;
            case 8:
                link = ReciterUrlLink.AHMED_AL_AJMI;
                break;
            case 9:
                link = ReciterUrlLink.ALHOSARY;
                break;
            case 10:
                link = ReciterUrlLink.AL_TABLAWY;
                break;
            case 11:
                link = ReciterUrlLink.MOJAWAD;
                break;
            case 12:
                link = ReciterUrlLink.ALMINSHAWY;
                break;
            case 13:
                link = ReciterUrlLink.SAUD_ALSHRAYM;
                break;
            case 14:
                link = ReciterUrlLink.AL_QITAMI;
                break;
            // Index 0 lands here too, so this folder serves both the first selection and any
            // unknown index.
            default:
                link = ReciterUrlLink.AL_GHAMDI;
        }
        // Every branch assigns link, so it is set before this call in every case.
        return DataSource.audioUrl(link);
    }

    /**
     * Each constant is an absolute folder URL ending in '/', on the same host as FileDownloader's
     * BASE_URL; the last folder name carries the bitrate, which differs between reciters.
     */
    private static final String FARES_ABBAD = "https://everyayah.com/data/Fares_Abbad_64kbps/";

    private static final String YASSER_AL_DOSARI = "https://everyayah.com/data/Yasser_Ad-Dussary_128kbps/";

    private static final String AL_FASI = "https://everyayah.com/data/Alafasy_128kbps/";

    private static final String MAHER_AL_MUAIQALY = "https://everyayah.com/data/MaherAlMuaiqly128kbps/";

    private static final String ALI_JAABER = "https://everyayah.com/data/Ali_Jaber_64kbps/";

    private static final String ABDUL_BASIT = "https://everyayah.com/data/Abdul_Basit_Murattal_64kbps/";

    private static final String ABDULRAHMAN_AL_SUS = "https://everyayah.com/data/Abdurrahmaan_As-Sudais_64kbps/";

    private static final String AL_GHAMDI = "https://everyayah.com/data/Ghamadi_40kbps/";

    private static final String AHMED_AL_AJMI = "https://everyayah.com/data/Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com/";

    private static final String ALHOSARY = "https://everyayah.com/data/Husary_64kbps/";

    private static final String AL_TABLAWY = "https://everyayah.com/data/Mohammad_al_Tablaway_64kbps/";

    private static final String MOJAWAD = "https://everyayah.com/data/Muhammad_Jibreel_64kbps/";

    private static final String ALMINSHAWY = "https://everyayah.com/data/Minshawy_Murattal_128kbps/";

    private static final String SAUD_ALSHRAYM = "https://everyayah.com/data/Saood_ash-Shuraym_64kbps/";

    private static final String AL_QITAMI = "https://everyayah.com/data/Nasser_Alqatami_128kbps/";
}
