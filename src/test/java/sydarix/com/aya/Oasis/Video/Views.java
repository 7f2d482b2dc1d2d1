package sydarix.com.aya.Oasis.Video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import sydarix.com.aya.cells.TextIconCellView;

/** Finds views on the screens the video tests drive. */
public class Views {
    /** The first view of this type, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first view of this type showing this text (any text when null), depth first. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString())))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first settings row whose title is this text, depth first. */
    public static TextIconCellView findCell(View root, String text) {
        if (root instanceof TextIconCellView && text.contentEquals(((TextIconCellView) root).getTextView().getText()))
            return (TextIconCellView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextIconCellView found = findCell(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The one view showing exactly this text. */
    public static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof TextView) || !((TextView) view).getText().toString().equals(text));
        assertEquals(1, found.size());
        return found.get(0);
    }
}
