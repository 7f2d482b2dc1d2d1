/*
 * Supplies a random set of clip recommendations. getData builds a fixed list of twenty DataItem
 * entries, each holding one index paired with a reciter number, shuffles the list and returns the
 * first five. The same index can appear under different reciters, as 5446 does, and each entry is
 * a separate item. Audio paths are left unset here.
 */
package sydarix.com.aya.FragmentsUi.clipRecommendations;

import java.util.ArrayList;
import java.util.Collections;

public class Data {

   public static ArrayList<DataItem> getData()
   {

       ArrayList<DataItem> list = new ArrayList<>();

       list.add(new DataItem( new int[]{318} , 0 ));
       list.add(new DataItem( new int[]{5446} , 0 ));
       list.add(new DataItem( new int[]{434} , 0 ));
       list.add(new DataItem( new int[]{3588} , 0 ));
       list.add(new DataItem( new int[]{2185} , 1 ));
       list.add(new DataItem( new int[]{2197} , 1 ));
       list.add(new DataItem( new int[]{2241} , 1 ));
       list.add(new DataItem( new int[]{2246} , 1 ));
       list.add(new DataItem( new int[]{174} , 1 ));
       list.add(new DataItem( new int[]{263} , 2 ));
       list.add(new DataItem( new int[]{408} , 2 ));
       list.add(new DataItem( new int[]{492} , 2 ));
       list.add(new DataItem( new int[]{277} , 3 ));
       list.add(new DataItem( new int[]{283} , 3 ));
       list.add(new DataItem( new int[]{299} , 3 ));
       list.add(new DataItem( new int[]{267} , 4 ));
       list.add(new DataItem( new int[]{5425} , 4 ));
       list.add(new DataItem( new int[]{5446} , 4 ));
       list.add(new DataItem( new int[]{304} , 5 ));
       list.add(new DataItem( new int[]{477} , 5 ));

       // The default random source is used, so each call returns a different selection and order.
       Collections.shuffle(list);

       ArrayList<DataItem> list2 = new ArrayList<>();
       // Copies the first five after shuffling, which requires the list to hold at least five
       // entries.
       for (int i = 0; i < 5; i++) {
           list2.add(list.get(i));
       }

       return  list2 ;

   }


}
