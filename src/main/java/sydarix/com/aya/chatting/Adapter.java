/*
 * Supplies rows for the chat list in ChatFragment: each row is a new MessageView wrapped in a
 * Holder, which looks up a message TextView and a date TextView in it by resource id.
 */
package sydarix.com.aya.chatting;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import sydarix.com.aya.R;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
    Context context;

    public Adapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is the same MessageView type, built with the context
        // passed to the adapter.
        MessageView chatOption = new MessageView(context);
        return new Holder(chatOption);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView textView, dateTextView;

        public Holder(MessageView chatOption) {
            super(chatOption);
            textView = chatOption.findViewById(R.id.textView);
            dateTextView = chatOption.findViewById(R.id.date);
        }
    }
}
