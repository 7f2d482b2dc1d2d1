/*
 * Callback that receives the list of Items once a data load finishes.
 */
package sydarix.com.aya.callbacks;

import sydarix.com.aya.Oasis.Items;

import java.util.ArrayList;

public interface JsonLoadDataThreadCallback {
    void OnFinish(ArrayList<Items> chapters);
}
