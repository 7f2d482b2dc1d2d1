/*
 * Backs a list of video paths with reusable item views and one shared selection state. getView
 * reuses or creates an item view and passes it the path, position, selection mode and the
 * adapter's list of selected positions. A long press on any item turns selection mode on and
 * notifies the callback. Turning the mode off clears the selected positions.
 */
package sydarix.com.aya.Oasis.Video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import sydarix.com.aya.Oasis.Video.ui.VideosLibraryItemView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class VideosLibraryAdapter extends BaseAdapter {
    /**
     * Holds whichever view getView most recently bound.
     */
    VideosLibraryItemView videoItemView;
    Context context;
    FrameLayout parentView;
    AppCompatActivity activity;
    String[] videosPaths;
    SelectionModeCAllBack selectionModeCAllBack;
    boolean isSelectionMode = false;
    /**
     * The same list instance is handed to every item view, so the views and
     * getSelectedPositionsArray share one set of positions.
     */
    ArrayList<Integer> selectedPositionsArray = new ArrayList<>();

    public VideosLibraryAdapter(Context context, String[] videosPaths) {
        this.context = context;
        this.videosPaths = videosPaths;
    }

    public ArrayList<Integer> getSelectedPositionsArray() {
        return selectedPositionsArray;
    }

    @Override
    public int getCount() {
        // A null path array is shown as an empty list.
        if (videosPaths == null) {
            return 0;
        }
        return videosPaths.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is its own position.
        return position;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setParentView(FrameLayout parentView) {
        this.parentView = parentView;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast directly, and activity and parent are set only on newly created
        // views.
        videoItemView = (VideosLibraryItemView) convertView;
        if (videoItemView == null) {
            videoItemView = new VideosLibraryItemView(context);
            videoItemView.setActivity(activity);
            videoItemView.setParentView(parentView);
        }
        videoItemView.setSelectedPositionsArray(selectedPositionsArray);
        String path = videosPaths[position];
        videoItemView.setPath(path);
        videoItemView.setPosition(position);
        videoItemView.setSelectionMode(isSelectionMode);
        videoItemView.setSelected(selectedPositionsArray.contains(position), false);
        // The listener is set again on each bind. A long press switches selection mode on only
        // when it is off, and returning true consumes the press.
        videoItemView.setOnLongClickListener(view -> {
            if (!isSelectionMode) {
                setSelectionMode(true);
            }
            return true;
        });
        return videoItemView;
    }

    public void setSelectionMode(boolean isSelectionMode) {
        this.isSelectionMode = isSelectionMode;
        // Turning the mode on fires the callback, while turning it off only clears the selections
        // and does not refresh any views.
        if (isSelectionMode) {
            if (selectionModeCAllBack != null) {
                selectionModeCAllBack.onSelectionModeToggle();
            }
        } else {
            selectedPositionsArray.clear();
        }
    }

    public void setSelectionModeCAllBack(SelectionModeCAllBack selectionModeCAllBack) {
        this.selectionModeCAllBack = selectionModeCAllBack;
    }

    public interface SelectionModeCAllBack {
        void onSelectionModeToggle();
    }
}
