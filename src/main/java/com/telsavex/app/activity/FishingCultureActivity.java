/*
 * Shows a paged list of articles for one numeric category, or for category 45 a paged list of
 * fishing records, and opens a detail screen when a row is tapped. init builds the screen from
 * category_id, and intUI wires the ListView, its footer and the adapter before starting
 * CultureAsynctask. That task fetches page `page` through DataProvider and merges the parsed rows
 * into cultrues or allList. OnScrollListener advances page and starts another task when the list
 * comes to rest on its last row, guarded by isLoading and hasMoreData. Categories 47 and 48 also
 * show a two-tab header whose clicks rebuild the whole screen.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.adapter.CultureAdapter;
import com.telsavex.app.adapter.ListAdapter;
import com.telsavex.app.bean.Cultrue;
import com.telsavex.app.bean.FishingInfo;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ActivityCollector in InitUI and removed in onDestroy; analytics sessions follow
 * onResume and onPause.
 */
public class FishingCultureActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_hyfc, tv_mxqy;

    /**
     * Tab underlines, the tab strip lin_hydt and the two clickable tab containers, shown only for
     * categories 47 and 48.
     */
    private View line_hyfc, line_mxqy, lin_hydt, lin_hyfc, lin_mxqy;

    /**
     * Title label, filled from category_id in intUI and hidden while the tab strip is shown.
     */
    TextView type_names;
    private ListView mListView;
    /**
     * Created only for page-1 requests and set back to null once dismissed.
     */
    private LoadingDialog dialog; // 加载提示
    private CultureAdapter adapter;
    /**
     * Set true before a scroll-triggered fetch and cleared first in onPostExecute, so scrolling
     * cannot start a second page request while one is pending.
     */
    private boolean isLoading;
    /**
     * The footer is added as a non-selectable row, so mListView.getCount() is always one more than
     * the number of data rows.
     */
    private LinearLayout footLoadingLayout;
    private ProgressBar footLoadingPB;
    private TextView footLoadingText;
    private View footView;
    /**
     * Article rows backing CultureAdapter for every category except 45.
     */
    private List<Cultrue> cultrues = new ArrayList<>();
    /**
     * Chooses the adapter, request and parser; read from the intent's association extra or set to
     * 47 or 48 by the tabs.
     */
    private int category_id = 0;
    DisplayImageOptions options;
    private ListAdapter sfjdadapter;
    /**
     * Fishing rows backing ListAdapter, used only for category 45.
     */
    private List<FishingInfo> allList = new ArrayList<FishingInfo>();
    /**
     * Cleared when a page comes back with fewer than 20 rows or the list already holds total_rows
     * items.
     */
    private boolean hasMoreData = true;
    /**
     * 1-based page sent to the server; reset to 1 by init, incremented for each scroll fetch and
     * stepped back when a later page fails to parse.
     */
    private int page = 1;
    /**
     * Placeholder shown in place of the list when a category 45 request returns no rows.
     */
    private RelativeLayout rel_null;
    /**
     * Its is_vip flag is forwarded to the fishing detail screen.
     */
    private User user;

    @Override
    protected void InitUI() {
        super.InitUI();
        init();
        ActivityCollector.addActivity(this);
    }

    /**
     * Calls setContentView and looks up every view again on each call, so a tab click rebuilds the
     * screen, binds a fresh ListView and starts a new page-1 load.
     */
    private void init() {
        setContentView(R.layout.activity_fishing_culture);
        tv_hyfc = (TextView) findViewById(R.id.tv_hyfc);
        tv_mxqy = (TextView) findViewById(R.id.tv_mxqy);

        line_hyfc = findViewById(R.id.line_hyfc);
        line_mxqy = findViewById(R.id.line_mxqy);

        lin_hydt = findViewById(R.id.lin_hydt);

        lin_hyfc = findViewById(R.id.lin_hyfc);
        lin_mxqy = findViewById(R.id.lin_mxqy);
        // A tab sets category_id and reruns init; the intent check below decides which value
        // survives.
        lin_hyfc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                category_id = 47;
                init();
            }
        });
        lin_mxqy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                category_id = 48;
                init();
            }
        });

        user = AreaConfig.getUser(this);
        Intent intent = getIntent();
        // Only a 48 set by the tab is kept; any other value, including 47 from the tab, is
        // replaced by the intent's association extra, so the launching intent must carry extras.
        if (category_id != 48) {
            category_id = intent.getExtras().getInt("association");
        }
        // options must exist before intUI hands them to the adapter.
        configImageLoader();

        // Resetting to page 1 makes the task started in intUI clear the old rows and show the
        // loading dialog.
        page = 1;
        intUI();

        // type_names is only looked up inside intUI, so header visibility is set after that call.
        if (category_id == 47 || category_id == 48) {
            lin_hydt.setVisibility(View.VISIBLE);
            type_names.setVisibility(View.GONE);
            if (category_id == 47) {
                tv_hyfc.setTextColor(Color.parseColor("#007aff"));
                line_hyfc.setVisibility(View.VISIBLE);
                line_mxqy.setVisibility(View.GONE);
                tv_mxqy.setTextColor(Color.parseColor("#333333"));
            } else {
                tv_mxqy.setTextColor(Color.parseColor("#007aff"));
                line_hyfc.setVisibility(View.GONE);
                line_mxqy.setVisibility(View.VISIBLE);
                tv_hyfc.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            type_names.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Runs after configImageLoader and after category_id is final, because the adapter choice,
     * title and first request all read them.
     */
    private void intUI() {
        footView = getLayoutInflater().inflate(R.layout.listview_footer_view,
                null);
        footLoadingLayout = (LinearLayout) footView
                .findViewById(R.id.loading_layout);
        footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
        footLoadingText = (TextView) footView.findViewById(R.id.loading_text);

        LinearLayout img_back = (LinearLayout) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        type_names = (TextView) findViewById(R.id.type_names);

        mListView = (ListView) findViewById(R.id.list_culture);
        rel_null = (RelativeLayout) findViewById(R.id.rel_null);

        mListView.setSelector(R.drawable.selector_click);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Categories other than 45 use CultureAdapter over cultrues and open XiehuiDetailsActivity
        // with news_id; 45 uses ListAdapter over allList and opens Fishing_Details2 with id, type
        // and isVip.
        if (category_id != 45) {
            adapter = new CultureAdapter(getApplicationContext(), cultrues,
                    options, category_id);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes cultrues directly; the footer sits after all rows and is
                    // not selectable, so it does not reach this handler.
                    Cultrue cultrue = cultrues.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("news_id", cultrue.getId());
                    intent.setClass(getApplicationContext(),
                            XiehuiDetailsActivity.class);
                    startActivity(intent);
                }
            });

            mListView.setOnScrollListener(new OnScrollListener());
            // The footer stays in the list for its whole life; only its loading layout is hidden
            // until a full page arrives.
            mListView.addFooterView(footView, null, false);
            footLoadingLayout.setVisibility(View.GONE);
        } else {
            sfjdadapter = new ListAdapter(getApplicationContext(), allList,
                    options);
            mListView.setAdapter(sfjdadapter);
            mListView.setOnScrollListener(new OnScrollListener());
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    FishingInfo info = allList.get(position);

                    Intent intent = new Intent();
                    intent.putExtra("id", info.getId());
                    intent.putExtra("type", true);
                    // isVip is true only when is_vip equals 1; any other value, including 0, sends
                    // false.
                    int is_vip = user.getIs_vip();
                    if (is_vip == 1) {
                        intent.putExtra("isVip", true);
                    } else {
                        intent.putExtra("isVip", false);
                    }
                    // 调到钓场详情
                    intent.setClass(getApplicationContext(),
                            Fishing_Details2.class);
                    startActivity(intent);

                }
            });
            mListView.addFooterView(footView, null, false);
            footLoadingLayout.setVisibility(View.GONE);
        }

        // Titles exist for 42 to 48 except 46; any other id leaves the label text from the layout.
        if (category_id == 42) {
            type_names.setText("垂钓文化");
        } else if (category_id == 43) {
            type_names.setText("通知公告");
        } else if (category_id == 44) {
            type_names.setText("媒体报道");
        } else if (category_id == 45) {
            type_names.setText("示范基地");
        } else if (category_id == 47) {
            type_names.setText("会员风采");
        } else if (category_id == 48) {
            type_names.setText("明星企业");
        }

        // The first fetch does not set isLoading; page is 1 here, so onPreExecute shows the
        // loading dialog.
        new CultureAsynctask().excute();
    }

    /**
     * Only the back container is routed here, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }
    }

    // load bitmap config
    private void configImageLoader() {
        // The same default drawable is used while loading, for an empty URI and on failure; images
        // are cached in memory and on disk, with corners rounded by 3 dp converted to pixels.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_img_default_120)
                // 正在下载时图片
                .showImageForEmptyUri(R.drawable.icon_img_default_120)
                // url爲空时图片
                .showImageOnFail(R.drawable.icon_img_default_120)
                // 下载失败图片
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 3.0F))) // 圆角
                .build();
    }

    /**
     * Reads category_id and page when it runs, so both must be set before it starts.
     */
    class CultureAsynctask extends BaseAsynctask<Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page shows the dialog; later pages rely on the footer progress bar.
            if (page == 1) {
                dialog = new LoadingDialog(FishingCultureActivity.this);
                dialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Requests outside category 45 are scoped by the stored region id; category 45 passes
            // null for the region.
            if (category_id != 45) {
                return DataProvider.get_news_list(getBaseHander(),
                        getApplicationContext(), category_id, page,
                        AreaConfig.readRegion_id(getApplicationContext()));
            } else {
                return DataProvider.get_news_list(getBaseHander(),
                        getApplicationContext(), category_id, page, null);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Cleared before parsing, so a parse failure does not leave scrolling blocked.
            isLoading = false;
            // A dialog exists only if this was a page-1 request.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (category_id != 45) {
                try {
                    // Expects data.list as an array and data.page.total_rows; a missing key other
                    // than image throws JSONException, so the page is not merged.
                    JSONObject jb = new JSONObject((String) result);
                    JSONArray jb2 = jb.getJSONObject("data").getJSONArray(
                            "list");
                    List<Cultrue> mcultrues = new ArrayList<>();
                    for (int i = 0; i < jb2.length(); i++) {
                        Cultrue cultrue = new Cultrue();
                        JSONObject jo = jb2.getJSONObject(i);
                        cultrue.setCategory_id(jo.getString("category_id"));
                        cultrue.setId(jo.getString("id"));
                        // image is optional; every other field is required.
                        if (jo.has("image"))
                            cultrue.setImage(jo.getString("image"));
                        cultrue.setImage_id(jo.getString("image_id"));
                        cultrue.setIntro(jo.getString("intro"));
                        cultrue.setTitle(jo.getString("title"));
                        cultrue.setUpdate_time(jo.getString("update_time"));
                        mcultrues.add(cultrue);
                    }

                    long count = jb.getJSONObject("data")
                            .getJSONObject("page").getInt("total_rows");
                    // getCount includes the footer, hence the minus one; this runs before the new
                    // rows are added, and the page-size check below overrides its result.
                    if ((mListView.getCount() - 1) >= count) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多了");

                    }
                    // Pages hold 20 rows: 7 rows on page 3 marks the end, while exactly 20 keeps
                    // loading enabled until the final count check says otherwise.
                    if (mcultrues.size() < 20) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多了");
                    } else { // 更新ListView的footer
                        hasMoreData = true;
                        footLoadingLayout.setVisibility(View.VISIBLE);
                        footLoadingPB.setVisibility(View.VISIBLE);
                    }

                    // The first page replaces earlier rows, such as those from another category
                    // after a tab switch.
                    if (page == 1) {
                        cultrues.clear();
                        if (mcultrues.size() < 20) {
                            hasMoreData = false;
                            footLoadingLayout.setVisibility(View.GONE);
                            footLoadingPB.setVisibility(View.GONE);
                            footLoadingText.setText("没有更多了");
                        } else { // 更新ListView的footer
                            footLoadingText.setText("正在加载...");
                        }
                    }

                    // Rows must be appended and the adapter notified before the final check, which
                    // reads the updated getCount.
                    cultrues.addAll(mcultrues);
                    adapter.notifyDataSetChanged();
                    // This check has the last word: with total_rows 25, page 1 gives 20 rows
                    // (count 21, 20 < 25, keep loading) and page 2 gives 5 rows (count 26, 25 >=
                    // 25, stop).
                    if ((mListView.getCount() - 1) >= count) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多数据了");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Stepping back lets the next scroll request the same page again; page 1 is
                    // never lowered.
                    if (page > 1) {
                        page--;
                    }
                }
            } else {
                List<FishingInfo> money_record_list = new ArrayList<FishingInfo>();

                // Rows come from WebResult as FishingInfo objects, while total_rows is read from
                // the raw JSON separately.
                WebResult<FishingInfo> webResult = new WebResult<FishingInfo>(
                        (String) result, false, FishingInfo.class);

                try {
                    JSONObject jb = new JSONObject((String) result);
                    JSONObject jb2 = jb.getJSONObject("data").getJSONObject(
                            "page");
                    long count = jb2.getInt("total_rows");

                    money_record_list = (List<FishingInfo>) webResult.getData();

                    // Any null or empty result hides the list and shows rel_null; a null list
                    // becomes an empty one so the size checks below still work.
                    if (money_record_list == null
                            || money_record_list.size() <= 0) {
                        mListView.setVisibility(View.GONE);
                        rel_null.setVisibility(View.VISIBLE);
                        if (money_record_list == null) {
                            money_record_list = new ArrayList<FishingInfo>();
                        }
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        rel_null.setVisibility(View.GONE);
                    }

                    // Same footer-adjusted count check as for articles, again overridden by the
                    // page-size check that follows.
                    if ((mListView.getCount() - 1) >= count) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多了");

                    }
                    if (money_record_list.size() < 20) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多了");
                    } else { // 更新ListView的footer
                        hasMoreData = true;
                        footLoadingLayout.setVisibility(View.VISIBLE);
                        footLoadingPB.setVisibility(View.VISIBLE);
                    }

                    // The first page replaces the earlier fishing rows.
                    if (page == 1) {
                        allList.clear();
                        if (money_record_list.size() < 20) {
                            hasMoreData = false;
                            footLoadingLayout.setVisibility(View.GONE);
                            footLoadingPB.setVisibility(View.GONE);
                            footLoadingText.setText("没有更多了");
                        } else { // 更新ListView的footer
                            footLoadingText.setText("正在加载...");
                        }
                    }

                    allList.addAll(money_record_list);
                    sfjdadapter.notifyDataSetChanged();

                    // Final count check after the append, with the same arithmetic as the article
                    // branch.
                    if ((mListView.getCount() - 1) >= count) {
                        hasMoreData = false;
                        footLoadingLayout.setVisibility(View.GONE);
                        footLoadingPB.setVisibility(View.GONE);
                        footLoadingText.setText("没有更多数据了");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same retry rule as the article branch: only pages after the first are
                    // stepped back.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        }
    }

    /**
     * Paging is driven only by scroll-state changes; onScroll does no work.
     */
    private class OnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Both branches differ only in the list they check; each list is assigned once
                    // at declaration.
                    if (category_id != 45) {
                        if (null != cultrues) {
                            // 获取最后一个可见的ItemPosition
                            int lasPos = view.getLastVisiblePosition();
                            // 判断是否滚动到列表最后一项并有更多数据
                            if (hasMoreData && !isLoading
                                    && lasPos == (mListView.getCount() - 1)) {
                                // The last position equals getCount() - 1 only when the footer row
                                // is visible; page is advanced before the task starts, so
                                // onPreExecute sees page > 1 and shows no dialog.
                                isLoading = true;
                                page++;
                                CultureAsynctask cultureAsynctask =
                                        new CultureAsynctask();
                                cultureAsynctask.excute();
                            }

                        }
                    } else {
                        if (null != allList) {
                            // 获取最后一个可见的ItemPosition
                            int lasPos = view.getLastVisiblePosition();
                            // 判断是否滚动到列表最后一项并有更多数据
                            if (hasMoreData && !isLoading
                                    && lasPos == (mListView.getCount() - 1)) {
                                isLoading = true;
                                page++;
                                CultureAsynctask cultureAsynctask =
                                        new CultureAsynctask();
                                cultureAsynctask.excute();
                            }
                        }
                    }
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }
}
