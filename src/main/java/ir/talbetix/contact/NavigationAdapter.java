/*
 * Feeds a list of NavItem objects to a list view, inflating navigation_drawer_list_item rows and
 * filling in icon, title and counter. The adapter keeps the caller's list rather than copying it,
 * so its count and rows follow that list.
 */
package ir.talbetix.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetix.bam.nativeweb.R;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavItem> items;

    public NavigationAdapter(Context context, ArrayList<NavItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is supplied; otherwise the recycled view is rebound.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_drawer_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCounter = (TextView) convertView.findViewById(R.id.counter);

        imgIcon.setImageDrawable(items.get(position).getIcon());
        txtTitle.setText(items.get(position).getTitle());
        // The title font is reapplied on every bind, loading the typeface each time.
        AppConfig.setTextViewFont(context, txtTitle);
        // A visible counter shows its text; otherwise the counter view is removed from the layout.
        if (items.get(position).isCounterVisible())
            txtCounter.setText(items.get(position).getCounter());
        else
            txtCounter.setVisibility(View.GONE);

        return convertView;
    }

}
