/*
 * RecyclerView adapter over a list of StatusViewer entries, showing one row each with the user's
 * name, thumbnail and seen time. It keeps the caller's list as given, so changes to that list
 * appear only after the usual notify calls.
 */
package lib.common.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appzdigital.helloindiaApp.R;
import com.bumptech.glide.Glide;
import com.devlomi.fireapp.model.realms.StatusViewer;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.TimeFormatter;

import java.util.List;

// Rows of the users who saw a status: photo, name and (when enabled) the time seen.
public class SeenByAdapter extends RecyclerView.Adapter<SeenByAdapter.Holder> {
    private final List<StatusViewer> viewers;
    private final SeenByAdapterListener listener;

    public SeenByAdapter(List<StatusViewer> viewers, SeenByAdapterListener listener) {
        this.viewers = viewers;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_seen_by, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StatusViewer viewer = viewers.get(position);
        User user = viewer.getUser();
        holder.name.setText(user.getProperUserName());
        Glide.with(holder.itemView.getContext()).load(user.getThumbImg()).into(holder.image);
        // The time is formatted even when it is hidden, so showing it later needs only a rebind.
        holder.seenAt.setText(TimeFormatter.format(viewer.getSeenAt()));
        // isFeatureEnabled is asked on every bind, so a change in its answer takes effect once
        // rows are rebound.
        holder.seenAt.setVisibility(listener.isFeatureEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return viewers.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView seenAt;

        Holder(View itemView) {
            super(itemView);
            // Views are looked up once per created row and reused on every bind.
            image = itemView.findViewById(R.id.img_seen_by);
            name = itemView.findViewById(R.id.tv_seen_by_name);
            seenAt = itemView.findViewById(R.id.tv_seen_at);
        }
    }
}
