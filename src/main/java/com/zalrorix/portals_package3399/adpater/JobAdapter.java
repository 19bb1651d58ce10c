/*
 * Lists jobs using a ViewHolder stored in each row's tag, so findViewById runs only when a row is
 * first inflated. refresh replaces the adapter's own list and addData appends to it, and both
 * redraw the list.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.job.Job;

import java.util.ArrayList;
import java.util.List;

public class JobAdapter extends BaseAdapter {

    private List<Job> list = new ArrayList<Job>();
    private Activity mContext;

    public JobAdapter(Context context) {
        // The context must be an Activity for the cast and for getLayoutInflater.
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
        Job job = list.get(position);
        ViewHolder holder;
        // A new row gets a holder saved as its tag. A recycled row reads the holder back, which
        // requires every row to be created through this branch.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.job_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateView(job);
        return convertView;
    }

    public void refresh(List<Job> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(List<Job> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of a row and the Job last bound to it.
     */
    public class ViewHolder {
        public Job data;
        private TextView company_name;
        private TextView content;
        private View isvipid;

        public ViewHolder(View view) {
            company_name = (TextView) view.findViewById(R.id.company_name);
            content = (TextView) view.findViewById(R.id.content);
            isvipid = view.findViewById(R.id.isvipid);
        }

        /**
         * The company_name view shows the title and the content view shows the company name. Only
         * the exact value "yes" shows the VIP mark; anything else hides it with INVISIBLE, keeping
         * its space. getIsVip must not be null.
         */
        public void updateView(Job job) {
            data = job;
            company_name.setText(job.getTitle());
            content.setText(job.getCompanyName());
            if (job.getIsVip().equals("yes"))
                isvipid.setVisibility(View.VISIBLE);
            else
                isvipid.setVisibility(View.INVISIBLE);

        }
    }

}
