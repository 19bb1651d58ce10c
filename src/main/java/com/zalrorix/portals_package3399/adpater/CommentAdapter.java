/*
 * Shows comment entries as rows with content, user name and date, keeping its own copy of the
 * data. refresh replaces the list and addData appends to it, and both redraw the list.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTie;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Owned list. Callers' lists are copied in with addAll, never kept.
     */
    private List<EntityGenTie> list = new ArrayList<EntityGenTie>();
    private Activity mContext;

    public CommentAdapter(Context context) {
        // The context must be an Activity, because the cast throws otherwise; its layout inflater
        // builds the rows.
        mContext = (Activity) context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityGenTie entityGenTie = list.get(position);
        // Recycled rows are reused, because every field is overwritten below.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.myallcomm_list_item, null);
        }
        TextView content = (TextView) convertView.findViewById(R.id.comm_content);
        content.setText(entityGenTie.getPub_content());
        TextView title = (TextView) convertView.findViewById(R.id.comm_title);
        // The comm_title view receives the user name.
        title.setText(entityGenTie.getUser_name());
        TextView date = (TextView) convertView.findViewById(R.id.comm_date);
        date.setText(entityGenTie.getPub_date());
        return convertView;
    }

    public void refresh(List<EntityGenTie> items) {
        // Clearing before addAll means the contents are replaced rather than merged, e.g. 10 items
        // refreshed with 3 leaves 3.
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(List<EntityGenTie> items) {
        // Appends for paging. Duplicates are not filtered.
        list.addAll(items);
        notifyDataSetChanged();
    }
}
