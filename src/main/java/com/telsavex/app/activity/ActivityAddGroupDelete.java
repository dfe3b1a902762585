/*
 * Edits a list of SortModel entries passed in through the "data" extra. Each row shows a name and
 * an avatar next to a delete area of fixed width. Deleting a row, or coming back from
 * ActivitySelectGroup, changes the list and then broadcasts the whole list under the action
 * "FenXiaoInfoEditActivity", so a receiver of that action can keep its copy in step. The adapter
 * always reads the data field, so replacing that field is enough for it to show the new list.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.sortlistview.SortModel;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.SwipeListView;

import java.io.Serializable;
import java.util.List;

public class ActivityAddGroupDelete extends BaseActivity {
    SwipeListView lv;
    List<SortModel> data;
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_delete);
        // The list is used in place: removals below change this same object.
        data = (List<SortModel>) getIntent().getSerializableExtra("data");
        lv = (SwipeListView) findViewById(R.id.lv);
        // The delete area is 70 dp wide, converted to pixels for this screen.
        adapter = new MyAdapter(DensityUtil.dp2px(ActivityAddGroupDelete.this, 70));
        adapter.setOnRightItemClickListener(new onRightItemClickListener() {

            @Override
            public void onRightItemClick(View v, int position) {
                // Removes the entry at the position captured when the row was bound. The adapter
                // is refreshed before the list is broadcast.
                data.remove(position);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent("FenXiaoInfoEditActivity");
                // The list is sent in full after each change, not as a single removal.
                intent.putExtra("data", (Serializable) data);
                sendBroadcast(intent);
            }

        });
        lv.setAdapter(adapter);
    }

    /**
     * Callback for a tap on a row's right-hand delete area; it receives the tapped view and the
     * row position.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    private class MyAdapter extends BaseAdapter {
        private int mRightWidth = 0;
        private onRightItemClickListener mListener = null;

        public MyAdapter(int rightWidth) {
            mRightWidth = rightWidth;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SortModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityAddGroupDelete.this).inflate(R.layout.item3, parent, false);
                holder = new ViewHolder();
                holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
                holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
                holder.iv = (CircleImageView) convertView.findViewById(R.id.iv);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Layout params are set on every bind: the left part fills the row and the right part
            // is held at mRightWidth.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.item_left.setLayoutParams(lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.item_right.setLayoutParams(lp2);
            // The listener is replaced on every bind, so a recycled view always reports the
            // position it currently shows.
            holder.item_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRightItemClick(v, position);
                    }
                }
            });
            SortModel item = getItem(position);
            holder.title.setText(item.getName());
            // The avatar is loaded by URL from getTouxiang through the shared ImageLoader
            // instance.
            ImageLoader.getInstance().displayImage(item.getTouxiang(), holder.iv);
            return convertView;
        }

        public void setOnRightItemClickListener(onRightItemClickListener listener) {
            mListener = listener;
        }

    }

    static class ViewHolder {
        LinearLayout item_left;
        RelativeLayout item_right;
        TextView item_right_txt;
        CircleImageView iv;
        TextView title;
    }

    /**
     * Opens ActivitySelectGroup with the current list and type true, expecting a list back under
     * request code 1.
     */
    public void add(View v) {
        Intent intent = new Intent(ActivityAddGroupDelete.this, ActivitySelectGroup.class);
        intent.putExtra("type", true);
        intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an intent for request 1 replaces the list, whatever the result
        // code. A null intent, as when the picker closes without setting one, leaves the list as
        // it is.
        if (requestCode == 1 && data != null) {
            List<SortModel> data2 = (List<SortModel>) data.getSerializableExtra("data");
            // The parameter shadows the field, so the field is assigned through this.
            this.data = data2;
            adapter.notifyDataSetChanged();
            Intent intent = new Intent("FenXiaoInfoEditActivity");
            intent.putExtra("data", (Serializable) this.data);
            sendBroadcast(intent);
        }
    }

    public void back(View v) {
        finish();
    }
}
