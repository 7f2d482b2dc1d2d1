package sydarix.com.aya.favorites;

/**
 * One saved favourite: the verse position and the time it was saved, as epoch milliseconds in a
 * decimal string.
 */
public class Model {

    private final int position;
    private final String date;

    public Model(int position, String date) {
        this.position = position;
        this.date = date;
    }

    public int getPosition() {
        return position;
    }

    public String getDate() {
        return date;
    }
}
