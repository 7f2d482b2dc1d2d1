/*
 * Holds one recommendation: an index array and reciter number fixed at construction, and audio
 * paths that stay null until setAudioPaths is called.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

public class DataItem {

    int indexes[];
    String audioPaths[] ;

    int reciter ;


    public DataItem(int[] indexes , int reciter) {
        this.indexes = indexes;
        this.reciter = reciter ;
    }

    public void setAudioPaths(String[] audioPaths) {
        this.audioPaths = audioPaths;
    }


    public String[] getAudioPaths() {
        return audioPaths;
    }


    public int[] getIndexes() {
        return indexes;
    }

    public int getReciter() {
        return reciter;
    }
}
