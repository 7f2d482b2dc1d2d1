/*
 * Binds each Items entry to a recycled ItemView row and keeps one static list of selected row
 * positions, shared by every Adapter instance and reached through the static helpers. getView
 * pushes the adapter's select mode and pinned view into the row on each bind, along with the
 * item's text and translation. checkArrayList keeps the selection free of duplicates and sorted,
 * and arrayMissingAnElement relies on that order.
 */
package sydarix.com.aya.Oasis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Adapter extends ArrayAdapter<Items> {


    Context context;
    ArrayList<Items>items;
    PinnedView pinnedView;
    boolean isSelectedMode;
    ItemView itemView;
    /**
     * Static, so every adapter and caller sees the same selection; it stays null until the first
     * checkArrayList call.
     */
    private static ArrayList<Integer>arrayList;
    public Adapter(Context context, ArrayList<Items>items){
        super(context,0,items);
        this.context=context;
        this.items=items;
    }

    public void setPinnedView(PinnedView pinnedView) {
        this.pinnedView = pinnedView;
    }


    public void setSelectMode(boolean selectMode){
        isSelectedMode=selectMode;
    }


    public boolean isSelectedMode(){return isSelectedMode;}

    public static ArrayList<Integer> getArrayList(){
        return arrayList;
    }

    public static boolean checkArray_has(int position){
        if (arrayList==null)return false;
        return arrayList.contains(position);
    }
    public static void checkArrayList(boolean add,int position){
        if (arrayList==null)arrayList=new ArrayList<>();
        if (add){
            if (!arrayList.contains(position))
                arrayList.add(position);
        }else {
            // Removal goes through indexOf because remove(int) would treat the position as a list
            // index rather than a value.
            if (arrayList.contains(position))
                arrayList.remove(arrayList.indexOf(position));
        }
        Collections.sort(arrayList);
    }

    // True when the selected positions don't form one contiguous range
    public static boolean arrayMissingAnElement(){
        if (arrayList==null || arrayList.isEmpty())return true;
        Collections.sort(arrayList);
        // Example: sorted [3,4,6] matches 3 and 4, then expects 5 at index 2 and returns true,
        // while [3,4,5] returns false.
        int first=arrayList.get(0);
        for (int i=0;i<arrayList.size();i++){
            if (arrayList.get(i)!=first+i) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        itemView=(ItemView)convertView;
        if (itemView==null)itemView=new ItemView(context);
        Items item=getItem(position);
        itemView.setPinnedView(pinnedView);
        itemView.setItems(items);
        itemView.setCurrentPosition(position);
        // Only the item whose index is 0 gets a header.
        itemView.showHeaderView(item.getIndex()==0);
        // The reused row is reset to defaults before new content is applied, so state from its
        // previous position does not carry over.
        itemView.setComponentsVisibilityToDefault();
        itemView.setTextSize();
        itemView.setText(item.getSrc());
        if (Values.isShowTranslations())itemView.setTranslatedText(item.getSrcTrans());
        else itemView.removeTranslatedText();
        itemView.setSelectMode(isSelectedMode());
        itemView.showInfoText(item.hasData);
        if (Values.isAdaptiveTheme())itemView.ensureItemColors();
        return itemView;
    }



}
