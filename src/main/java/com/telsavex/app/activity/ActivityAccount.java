/*
 * Shows a paged history of account entries in a list. onCreate binds the adapter and a footer row,
 * then starts the fetch for page 1. Each finance_list task pulls one page for the current page
 * number, parses it into Account items and appends them to mlist, which MyAdapter renders. The
 * scroll listener advances page and starts the next task once the footer comes into view.
 * hasMoreData and isLoading keep it from fetching past the end or starting two fetches at once. A
 * failed fetch rolls page back, so the next scroll asks for the same page again.
 */
package com.telsavex.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccount extends BaseActivity {
    ListView lv;
    /**
     * Backs the adapter. It is cleared only when page 1 returns, so later pages pile up in order.
     */
    List<Account> mlist = new ArrayList<>();
    private View footView;
    private LinearLayout footLoadingLayout;
    private ProgressBar footLoadingPB;
    private boolean isLoading;
    private TextView footLoadingText;
    private MyAdapter adapter;
    /**
     * Recomputed from the total row count after every fetch; the scroll listener only requests
     * another page while it is true.
     */
    private boolean hasMoreData = true;
    /**
     * One-based page number sent to the server. It is incremented before a fetch and decremented
     * when that fetch fails.
     */
    private int page = 1;
    private TextView tv_toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        footView = getLayoutInflater().inflate(R.layout.listview_footer_view, null);
        footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
        footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
        footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
        tv_toast = (TextView) findViewById(R.id.tv_toast);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        // The footer is added as a non-selectable row, so lv.getCount() is always one more than
        // mlist.size(); the checks below subtract one for it.
        lv.addFooterView(footView, null, false);
        lv.setOnScrollListener(new OnScrollListener());
        new finance_list().excute();
    }

    private class finance_list extends BaseAsynctask<String> {

        @Override
        protected String doInBackground(Object... arg0) {
            String msg = DataProvider.finance_list(getBaseHander(), ActivityAccount.this, page);
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before parsing, so even a failed or malformed response lets the next scroll
            // start a fetch.
            isLoading = false;
            // A result of "1" marks a failed request; anything else is parsed as JSON.
            if (!result.equals("1")) {
                WebResult<Account> f_finance = new WebResult<Account>(result, false, Account.class);
                List<Account> data = (List<Account>) f_finance.getData();
                try {
                    JSONObject jb = new JSONObject(result);
                    JSONObject jdata = jb.getJSONObject("data");
                    // This local shadows the page field, which is why the field is reached through
                    // ActivityAccount.this below.
                    JSONObject page = jdata.getJSONObject("page");
                    long count = page.getInt("total_rows");
                    if (count == 0) {
                        tv_toast.setVisibility(View.VISIBLE);
                    } else {
                        tv_toast.setVisibility(View.GONE);
                    }
                    // When total_rows is 0 the list-count test always holds, because the footer
                    // keeps lv.getCount() at 1 or more. This branch therefore runs exactly when
                    // the server reports no rows.
                    if (count == 0 && lv.getCount() - 1 >= count) {
                        tv_toast.setVisibility(View.VISIBLE);
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多了");
                    } else {
                        tv_toast.setVisibility(View.GONE);
                        hasMoreData = true;
                        footLoadingLayout.setVisibility(View.VISIBLE);
                        footLoadingPB.setVisibility(View.VISIBLE);
                    }
                    if (ActivityAccount.this.page == 1) {
                        mlist.clear();
                        // The page size is taken as 20. A first page with, say, 12 items means
                        // everything has arrived, so the footer is hidden at once.
                        if (data.size() < 20) {
                            hasMoreData = false;
                            footLoadingLayout.setVisibility(View.GONE);
                            footLoadingPB.setVisibility(View.GONE);
                            footLoadingText.setText("没有更多了");
                        } else {
                            footLoadingText.setText("正在加载...");
                        }
                    }
                    mlist.addAll(data);
                    adapter.notifyDataSetChanged();
                    // Compares the loaded items, footer excluded, with total_rows. With 45 rows in
                    // pages of 20, page 1 gives 20 and page 2 gives 40, both below 45. Page 3
                    // brings 5 more, 45 >= 45 holds, and loading stops.
                    if (lv.getCount() - 1 >= count) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多数据了");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Undoes the increment from the scroll listener so the page is requested
                    // again; page 1 is never lowered.
                    if (ActivityAccount.this.page > 1) {
                        ActivityAccount.this.page--;
                    }
                }
            } else {
                // Here page is the field, since the shadowing local exists only inside the try
                // block.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && mlist != null) {
                int lasPos = view.getLastVisiblePosition();
                // The footer sits at index lv.getCount() - 1, so this fires only when scrolling
                // comes to rest with the footer as the last visible row.
                if (hasMoreData && !isLoading && lasPos == lv.getCount() - 1) {
                    page++;
                    isLoading = true;
                    new finance_list().excute();
                }
            }

        }

    }

    /**
     * One entry, built by WebResult, which is given Account.class. Every field is a string,
     * including the amount and the timestamp.
     */
    private class Account {
        String f_title;
        String f_money;
        String f_type;
        String f_time;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Account getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; its child views are looked up through
            // BaseViewHolder.get on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityAccount.this).inflate(R.layout.item_account, null);
            }
            Account item = getItem(position);
            TextView tv_status = BaseViewHolder.get(convertView, R.id.tv_status);
            // Maps type codes 1 to 5 to the labels for spending, profit share, refund, income and
            // top-up, each with its own background shape.
            if (item.f_type.equals("1")) {
                tv_status.setText("支出");
                tv_status.setBackgroundResource(R.drawable.shapeblue);
            } else if (item.f_type.equals("2")) {
                tv_status.setText("分润");
                tv_status.setBackgroundResource(R.drawable.shapered);
            } else if (item.f_type.equals("3")) {
                tv_status.setText("退款");
                tv_status.setBackgroundResource(R.drawable.shapeyellow);
            } else if (item.f_type.equals("4")) {
                tv_status.setText("收入");
                tv_status.setBackgroundResource(R.drawable.shapered);
            } else if (item.f_type.equals("5")) {
                tv_status.setText("充值");
                tv_status.setBackgroundResource(R.drawable.shapered);
            }
            TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
            TextView tv_price = BaseViewHolder.get(convertView, R.id.tv_price);
            TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
            tv_name.setText(item.f_title);
            String f_money = item.f_money;
            // An amount containing "+" is shown in orange and any other amount in blue; the sign
            // stays in the displayed text.
            if (f_money.contains("+")) {
                tv_price.setTextColor(Color.parseColor("#f7a705"));
            } else {
                tv_price.setTextColor(Color.parseColor("#007aff"));
            }
            tv_price.setText(f_money);
            // The pattern puts two spaces between the date and the time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            // f_time is a Unix timestamp in seconds
            String date = dateFormat.format(new Date(Long.parseLong(item.f_time) * 1000));
            tv_time.setText(date);
            return convertView;
        }
    }

    /**
     * Closes this screen; the View parameter gives it the signature of a click handler.
     */
    public void back(View v) {
        finish();
    }
}
