/*
 * Holds one list entry's names, source strings, type and counts. Each constructor fills a
 * different subset and leaves the other fields at null, 0 or false. FloatingName reads the name,
 * translated name, id, type and verse count.
 */
package sydarix.com.aya.Oasis;

public class Items {
    String name, nameTrans, src, srcTrans, type;
    int id, total_verses, hizbIndex, index ;
    boolean hasData;

    /**
     * Only this constructor sets id and hasData; entries built by the others report an id of 0.
     */
    public Items(String name, String nameTrans, int id, String src, String srcTrans, String type, int total_verses, int index, boolean hasData) {
        this.name = name;
        this.nameTrans = nameTrans;
        this.id = id;
        this.src = src;
        this.srcTrans = srcTrans;
        this.type = type;
        this.total_verses = total_verses;
        this.index = index;
        this.hasData = hasData;
    }

    /**
     * Sets hizbIndex in place of id and hasData.
     */
    public Items(String name, String nameTrans, String src, String srcTrans, String type, int total_verses, int hizbIndex, int index) {
        this.name = name;
        this.nameTrans = nameTrans;
        this.src = src;
        this.srcTrans = srcTrans;
        this.type = type;
        this.total_verses = total_verses;
        this.hizbIndex = hizbIndex;
        this.index = index;
    }
    public Items(String name, String src, String srcTrans, int hizbIndex, int index) {
        this.name = name;
        this.src = src;
        this.srcTrans = srcTrans;
        this.hizbIndex = hizbIndex;
        this.index = index;
    }

    public Items(String name, String src, String srcTrans, int hizbIndex) {
        this.name = name;
        this.src = src;
        this.srcTrans = srcTrans;
        this.hizbIndex = hizbIndex;
    }
    public Items(String name, String src, String srcTrans) {
        this.name = name;
        this.src = src;
        this.srcTrans = srcTrans;
    }

    public String getName() {
        return name;
    }

    public String getNameTrans() {
        return nameTrans;
    }

    public int getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcTrans() {
        return srcTrans;
    }

    public String getType() {
        return type;
    }

    public int getTotalVerses() {
        return total_verses;
    }


    /**
     * A hizbIndex of 0 gives an empty string. Any other value gives a fixed Arabic prefix followed
     * by the number.
     */
    public String getChapter() {
        if (hizbIndex == 0)
            return "";
        else
            return "الحزب " + hizbIndex;
    }

    public int getHizbIndex() {
        return hizbIndex;
    }

    public int getIndex() {
        return index;
    }
}
