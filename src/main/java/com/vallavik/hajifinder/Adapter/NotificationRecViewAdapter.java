/*
 * Binds notifications to rows and narrows them with a text filter. allNotifications is the full
 * set the filter searches, and shownNotifications is what the rows show; both start as the list
 * passed in. performFiltering builds a new list of matches, and publishResults swaps it in and
 * redraws, so filtering never changes the full list.
 */
package com.vallavik.hajifinder.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vallavik.hajifinder.Model.NotificationModel;
import com.vallavik.hajifinder.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of NotificationActivity's list. The filter keeps the notifications whose title or text
 * contains the query, ignoring case; an empty query shows them all.
 */
public class NotificationRecViewAdapter extends RecyclerView.Adapter<NotificationRecViewAdapter.ViewHolder> implements Filterable {
    private final Context context;
    private final ArrayList<NotificationModel> allNotifications;
    /**
     * Not final because publishResults replaces it; getItemCount and onBindViewHolder read it, so
     * positions refer to this list, not to allNotifications.
     */
    private ArrayList<NotificationModel> shownNotifications;

    public NotificationRecViewAdapter(Context context, ArrayList<NotificationModel> notifications) {
        this.context = context;
        this.allNotifications = notifications;
        this.shownNotifications = notifications;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationModel notification = shownNotifications.get(position);
        holder.notificationTitle.setText(notification.notification_title);
        holder.notificationText.setText(notification.notification_text);
    }

    @Override
    public int getItemCount() {
        return shownNotifications.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query and each field are lower-cased with Locale.ROOT, so matching does not
                // change with the device language, and a null constraint acts as an empty query.
                // Example: "Bus" becomes "bus" and matches the title "Bus leaves".
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<NotificationModel> matches = new ArrayList<>();
                for (NotificationModel notification : allNotifications) {
                    if (contains(notification.notification_title, query) || contains(notification.notification_text, query)) {
                        matches.add(notification);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is typed Object, hence the unchecked cast. Filter runs performFiltering
                // off the main thread and this method on it, so the list swap and redraw happen
                // where the adapter may be touched.
                shownNotifications = (ArrayList<NotificationModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String field, String query) {
        // A null field never matches, so a notification whose title and text are both null is
        // hidden for every query, the empty one included.
        return field != null && field.toLowerCase(Locale.ROOT).contains(query);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView notificationTitle;
        final TextView notificationText;

        ViewHolder(View itemView) {
            super(itemView);
            notificationTitle = itemView.findViewById(R.id.notificationTitle);
            notificationText = itemView.findViewById(R.id.notificationText);
        }
    }
}
