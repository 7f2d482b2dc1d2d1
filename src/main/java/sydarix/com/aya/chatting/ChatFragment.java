/*
 * Assembles the chat screen in its Context constructor: an action bar with one delete-icon item, a
 * ParentView holding it, a vertical RecyclerView fed by Adapter, and an EnterView input row added
 * as a child. onCreateView just returns that prebuilt ParentView. The action bar's click handler
 * removes the fragment with an exit animation chosen from the saved transition setting.
 */
package sydarix.com.aya.chatting;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static sydarix.com.aya.Utilities.dp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sydarix.com.aya.R;
import sydarix.com.aya.cells.ActionBar;
import sydarix.com.aya.cells.ParentView;
import sydarix.com.aya.profile.SetConfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ChatFragment extends Fragment {
    ActionBar actionBar;
    ParentView parentView;
    LinearLayoutManager manager;
    RecyclerView recyclerView;
    Adapter adapter;

    public ChatFragment() {
    }

    public ChatFragment(Context context) {
        actionBar = new ActionBar(context);
        ArrayList<Integer> items = new ArrayList<>();
        items.add(R.drawable.menu_delete);
        actionBar.addItems(items);
        // The listener goes on the action bar's second child, and a click there removes this
        // fragment through onBackPressed.
        actionBar.getChildAt(1).setOnClickListener(view -> onBackPressed());
        parentView = new ParentView(context, actionBar, true);

        manager = new LinearLayoutManager(context);
        recyclerView = new RecyclerView(context);
        RecyclerView.LayoutParams recyclerParams = new RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        recyclerParams.topMargin = dp(55);
        parentView.addView(recyclerView, recyclerParams);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        adapter = new Adapter(context);
        recyclerView.setAdapter(adapter);

        EnterView enterView = new EnterView(context);
        parentView.addChildView(enterView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return parentView;
    }

    private void onBackPressed() {
        // With the upward transition setting the removal uses input_method_exit, otherwise
        // slide_out_left; no_animation fills the enter slot because nothing enters.
        int animation = SetConfig.isTransitionUp() ? R.anim.input_method_exit : R.anim.slide_out_left;
        requireActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.no_animation, animation)
                .remove(ChatFragment.this).commit();
    }
}
