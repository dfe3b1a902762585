/*
 * Shows a paged, pull-to-refresh list of items that DataProvider.get_item_list fetches, filtered
 * by category_id and brand_id. onCreateView builds the list once and starts the first fetch. Three
 * things start another get_item_list task: the swipe refresh, scrolling to the footer and stopping
 * there, and a broadcast whose action is this class's simple name. The shared fields page,
 * isLoading and hasMoreData link these triggers: page 1 replaces minfos and later pages append to
 * it, and hasMoreData stops scroll paging. YuXunAdapter draws minfos, and tapping a row opens
 * ActivityDJPDetail with that row's id.
 */
package com.telsavex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.ActivityDJPDetail;
import com.telsavex.app.activity.PPDialog;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.bean.DiaoYongPing;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPPFB extends BaseFragment{
    private ListView listview;
    private YuXunAdapter adapter;
    DisplayImageOptions options;
    //下拉刷新控件
    SwipeRefreshLayout lv_refresh;
    int screenWidth;
    //当前页的view
    private View contentView;
    
    //重新获取数据的广播
    private ReceiveBroadCast broadCast;    
    private List<DiaoYongPing> minfos = new ArrayList<DiaoYongPing>();
    /**
     * Pull-to-refresh handler. While a load is running it only stops the spinner. Otherwise it
     * resets to page 1, so the next result replaces the whole list instead of appending.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isLoading) {
                lv_refresh.setRefreshing(false);
                return;
            }
            page = 1;
            new get_item_list().excute();
            lv_refresh.setRefreshing(true);
        }
    };
    /**
     * Static reference that onCreateView sets. onDestroy clears it only if it still points to this
     * instance, so an older fragment being destroyed cannot wipe a newer one's reference.
     */
    public static FragmentPPFB fragmentPPFB = null;
    private LinearLayout footLoadingLayout;
    private ProgressBar footLoadingPB;
    private TextView footLoadingText;
    private View footView;
    
    private TextView tv_toast;
    
    /**
     * hasMoreData gates paging from the scroll listener. page is the 1-based page that the next
     * get_item_list requests, and it is rolled back by one when a later page fails to parse.
     */
    private boolean hasMoreData = true;
    private int page = 1;
    static int i = 0;

    private View add_pplx;
    PPDialog dialog;

    //分类id,默认为0
    private long category_id = 0;
    /**
     * An empty brand_id is passed unchanged to DataProvider. ReceiveBroadCast can replace this
     * filter and category_id.
     */
    private String brand_id = "";

    
    public FragmentPPFB() {
        super();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
    
    /**
     * Unregisters the receiver created in onCreateView. broadCast is non-null only if the view was
     * created at least once.
     */
    public void onDestroy() {
        super.onDestroy();
        if (broadCast != null) {
            getActivity().unregisterReceiver(broadCast);
        }
        if (fragmentPPFB == this) {
            fragmentPPFB = null;
        }
    }
    
    /**
     * The inflated view is kept in contentView and reused when the fragment's view is recreated.
     * Receiver registration, listeners and the first fetch therefore happen once per instance.
     * Before returning, the cached view is detached from any old parent, because a view that still
     * has a parent cannot be added to a new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //判断当前Fragment的view是否已经存在，若存在则不用重新加载数据和listview
        if (contentView==null) {
            contentView = inflater.inflate(R.layout.fragment_yx, null);
            broadCast = new ReceiveBroadCast();
            IntentFilter filter = new IntentFilter(FragmentPPFB.class.getSimpleName());
            getActivity().registerReceiver(broadCast, filter);         
            add_pplx = contentView.findViewById(R.id.add_pplx);
            add_pplx.setVisibility(View.VISIBLE);
            //点击添加品牌按钮
            add_pplx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDialog();
                }
            });
            tv_toast = (TextView)contentView.findViewById(R.id.tv_toast);
            fragmentPPFB = this;
            //获取屏幕的宽度
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            lv_refresh = (SwipeRefreshLayout)contentView.findViewById(R.id.lv_refresh);        
            lv_refresh.setColorScheme(android.R.color.holo_blue_light,android.R.color.holo_blue_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
            lv_refresh.setOnRefreshListener(onRefreshListener);
            configImageLoader();
            listview = (ListView)contentView.findViewById(R.id.lv);
            footView = inflater.inflate(R.layout.listview_footer_view, null);
            footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
            footLoadingPB = (ProgressBar)footView.findViewById(R.id.loading_bar);
            footLoadingText = (TextView)footView.findViewById(R.id.loading_text);
            adapter = new YuXunAdapter(getActivity());
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(getActivity(), ActivityDJPDetail.class);
                    // arg2 is the list position. The footer comes after all rows and was added as
                    // not selectable, so every clickable position is a valid minfos index.
                    intent.putExtra("product_id", minfos.get(arg2).getId());
                    startActivity(intent);
                }
            });
            listview.setOnScrollListener(new OnScrollListener());
            // listview.getCount() includes this footer. That is why the paging checks use
            // getCount()-1 as the number of rows shown.
            listview.addFooterView(footView, null, false);
            footLoadingLayout.setVisibility(View.GONE);
            new get_item_list().excute();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if(parent != null){
            parent.removeView(contentView);
        }
        return contentView;    
    }
    
    private void configImageLoader() {
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.icon_img_default_120)
        .showImageForEmptyUri(R.drawable.icon_img_default_120)
        .showImageOnFail(R.drawable.icon_img_default_120)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build(); 
    }
    
    /**
     * The dialog is built once and the same instance is shown again on later clicks.
     */
    private void initDialog() {
        if (dialog == null) {
            dialog = new PPDialog(getActivity());
            dialog.setCanceledOnTouchOutside(true);//点击外部Dialog消失
            dialog.show();
        }else {
            dialog.show();
        }
    }
    private class OnScrollListener implements AbsListView.OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState==SCROLL_STATE_IDLE&&minfos!=null){
                int lasPos = view.getLastVisiblePosition();
                // Paging fires only when the last position, which is the footer, is visible. For
                // example, 10 rows plus the footer give getCount() 11, so lasPos must be 10. page
                // is advanced before the task starts and is rolled back if parsing fails.
                if(hasMoreData&&!isLoading&&lasPos==(listview.getCount()-1)){
                    page++;
                    new get_item_list().excute();
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }
    private boolean isLoading;
    private class get_item_list extends BaseAsynctask<Object>{
        private LoadingDialog dialog;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here on the UI thread and cleared in onPostExecute. The refresh and scroll
            // listeners read it to avoid starting a second load.
            isLoading = true;
            // show progress dialog
            if(page == 1){
                dialog = new LoadingDialog(getActivity());
                dialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread. onPostExecute casts the returned object to String and parses
            // it as JSON.
            return DataProvider.get_item_list(getBaseHander(),category_id,brand_id,"","",getActivity(),page);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            isLoading = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // WebResult parses the same string into DiaoYongPing items. The page block is read
            // separately below for the total row count.
            WebResult<DiaoYongPing>mInfo = new WebResult<DiaoYongPing>((String)result, false, DiaoYongPing.class);
            
            try {
                JSONObject jb = new JSONObject((String)result);
                
                List<DiaoYongPing> infos =new ArrayList<DiaoYongPing>();
                infos.clear();
                
                List<DiaoYongPing> infos_ = (List<DiaoYongPing>)mInfo.getData();
                
                // If data or page is missing, the JSONException skips everything below, so the
                // list and footer keep their previous state.
                JSONObject jp = jb.getJSONObject("data").getJSONObject("page");
                // total_rows is the total across all pages. It is compared below with the rows
                // already in the list.
                long count = jp.getInt("total_rows");
                // tv_toast is shown only when the total is zero and hidden for any other total.
                if (count==0) {
                    tv_toast.setVisibility(View.VISIBLE);
                }else {
                    tv_toast.setVisibility(View.GONE);
                }
//              如果总条数为0且当前listview的条数大于等于数据的总条数让加载更多隐藏
                if(count==0 && listview.getCount()-1>=count){
                    hasMoreData = false;
                    footLoadingLayout.setVisibility(View.GONE);
                    footLoadingPB.setVisibility(View.GONE);
                    footLoadingText.setText("没有更多了");
                }else {
                    hasMoreData = true;
                    footLoadingLayout.setVisibility(View.VISIBLE);
                    footLoadingPB.setVisibility(View.VISIBLE);
                }
                // A first page replaces the list. Fewer than 10 items on it is treated as the last
                // page, so the footer is hidden and paging stops.
                if (page == 1) {
                    minfos.clear();
                    if (infos_.size()<10) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多了");
                    }else {
                        footLoadingText.setText("正在加载...");
                    }
                }
                minfos.addAll(infos_);
                adapter.notifyDataSetChanged();
                // The refresh spinner is stopped after a 500 ms delay rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_refresh.setRefreshing(false);
                    }
                }, 500);
                // Final check: once the rows shown (getCount() minus the footer) reach total_rows,
                // paging stops. For example, with a total of 25 and pages of 10, 10 and 5 rows, 25
                // >= 25 holds after page 3.
                if(listview.getCount()-1>=count){
                    hasMoreData = false;
                    footLoadingLayout.setVisibility(View.GONE);
                    footLoadingPB.setVisibility(View.GONE);
                    footLoadingText.setText("没有更多数据了");
                }
                // Sets a static flag on TestActivity after each successful parse.
                TestActivity.control = true;                  
            } catch (JSONException e) {
                e.printStackTrace();
                lv_refresh.setRefreshing(false);
                // Rolling page back means the next idle scroll at the footer requests the same
                // page again. A failed first page stays at 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(getActivity(), "网络连接异常,请重试", Toast.LENGTH_SHORT).show();
            }
        }    
    }
    //自定义的Adapter
    private class YuXunAdapter extends BaseAdapter{
        private Context context;
        public YuXunAdapter(Context context) {
            super();
            this.context = context;
        }
        
        @Override
        public int getCount() {
            return minfos.size();
        }

        @Override
        public DiaoYongPing getItem(int position) {
            return minfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used. The click handler reads the product id from minfos by
            // position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a null convertView is inflated. Recycled rows have every shown field
            // overwritten below, so no data from an earlier position remains.
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ppth_img2, null);
            }
            DiaoYongPing info = getItem(position);
            TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
            TextView tv_sale = BaseViewHolder.get(convertView, R.id.tv_sale);
            TextView tv_price = BaseViewHolder.get(convertView, R.id.tv_price);
            ImageView iv = BaseViewHolder.get(convertView, R.id.iv);
            
            // options, built in configImageLoader, shows the default icon while loading, for an
            // empty URI and on failure, and caches in memory and on disk.
            ImageLoader.getInstance().displayImage(info.getImage(), iv, options);
            tv_name.setText(info.getName());
            tv_sale.setText(info.getSales());
            tv_price.setText("￥"+info.getPrice());
            
            return convertView;
        }
    }
    
    //刷新数据的广播
    public class ReceiveBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast restarts at page 1 and keeps any filter that is not present as an
            // extra. Unlike the refresh and scroll listeners, it starts a task without checking
            // isLoading.
            if (intent!=null) {
                page = 1;
                if (intent.hasExtra("category_id")) {
                    category_id = intent.getLongExtra("category_id",0);
                }
                if (intent.hasExtra("brand_id")) {
                    String s = intent.getStringExtra("brand_id");
                    brand_id = s;
                }
                new get_item_list().excute();
            }
        }
    }
}
