/*
 * Shows a fishing-tackle seller's shop page: it reads a seller id from the launching Intent,
 * fetches that seller's details in a background task, and fills in the name, phone numbers,
 * address, description, an image carousel, a list of same-city sellers and a goods grid. onCreate
 * calls Init, which builds the image options, reads the extras, wires the views and adapters, and
 * only then starts the task. The task's onPostExecute writes the shared fields (id, newPhone,
 * seller_name, address, imageUrls, city_wide, goods_center) and then notifies both adapters.
 * callPhone and share read those same fields, so they only see real values once the response has
 * been parsed.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.CityWide;
import com.telsavex.app.bean.GoodsCenter;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.lunbo.ViewFactory;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.GridView4ScrollView;
import com.telsavex.app.view.ListView4ScrollView;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钓具商家店铺详情
 */
public class Fishing_tackle_Details extends BaseFragmentActivity implements View.OnClickListener {

    private CycleViewPager cycleViewPager;
    private FenDianAdapte fenDianAdapte;
    private ListView4ScrollView list_fendian;
    private ShopCenterAdapter shopCenterAdapter;
    private GridView4ScrollView grid_shop;
    private TextView tv_add;
    private TextView tv_no;
    private TextView tv_shop_name;
    private TextView tv_tc_toast;
    private TextView tv_content;
    /**
     * Carousel entries built from imageUrls by initialize, one per URL, in server order.
     */
    private ArrayList<ADInfo> infos = new ArrayList();
    private ArrayList<String> image_list = new ArrayList();
    private List<GoodsCenter> goods_center = new ArrayList();
    private List<CityWide> city_wide = new ArrayList();
    /**
     * Padded carousel views passed to the pager; it holds two more entries than infos when infos
     * is non-empty.
     */
    private List<ImageView> views = new ArrayList();
    /**
     * Image URLs from the response's image_list; share also uses the first one as the shared
     * image.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Set from the "id" extra, then overwritten with the id from the server response.
     */
    private String id;
    /**
     * Trimmed phone numbers joined by commas without a trailing comma; stays null until a response
     * with at least one number is parsed.
     */
    private String newPhone;
    /**
     * Same joined numbers but still ending in a comma; newPhone is derived from it.
     */
    private String newPhone1;
    /**
     * Read from the "type" extra and defaults to true when the extra is absent.
     */
    private boolean type;
    private String seller_name;
    private String address;
    /**
     * Built by initImageLoader and handed to ViewFactory for each carousel image, so it must exist
     * before initialize runs.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_tackle__details);
        // Init must run after setContentView because it looks up views from the layout.
        Init();
        ActivityCollector.addActivity(Fishing_tackle_Details.this);
    }


    /**
     * Rebuilds the carousel from imageUrls. The views are padded with the last image in front and
     * the first image at the end, so for URLs A, B, C the views are C, A, B, C, A (five views),
     * which lets the cycling pager wrap around. With no URLs it returns after clearing, and the
     * pager is given no data.
     */
    private void initialize() {
        int delay = 2000;
        // The pager is a fragment declared in the layout, so it is looked up through the fragment
        // manager, not findViewById.
        cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        cycleViewPager.setTime(delay);
        // Cleared first so a repeat call does not duplicate entries.
        infos.clear();

        for (int i = 0; i < imageUrls.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls.get(i));
            info.setContent("图片-->" + i);
            infos.add(info);
        }

        views.clear();
        // 没有图片时不设置轮播
        if (infos.isEmpty()) {
            return;
        }
        views.add(ViewFactory.getImageView(Fishing_tackle_Details.this, infos.get(infos.size() - 1).getUrl(), options));

        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(Fishing_tackle_Details.this, infos.get(i).getUrl(), options));
        }

        views.add(ViewFactory.getImageView(Fishing_tackle_Details.this, infos.get(0).getUrl(), options));

        cycleViewPager.setCycle(true);

        cycleViewPager.setData(views, infos, mAdCycleViewListener);

        cycleViewPager.setWheel(true);

        cycleViewPager.setTime(2000);
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * In cycle mode view positions are shifted by the leading padding view, so subtracting one
     * maps a view position back to an infos index, e.g. view 1 becomes entry 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Order matters: image options are built before any image loads, the id extra is read before
     * the task uses it, and the views are found before onPostExecute writes to them.
     */
    private void Init() {
        initImageLoader();
        getData();
        initUI();
        FishingTackleDetailsAsynctask fishingTackleDetailsAsynctask = new FishingTackleDetailsAsynctask();
        fishingTackleDetailsAsynctask.excute();
    }

    private void initImageLoader() {
        // Disk caching is on and memory caching off; RGB_565 stores 2 bytes per pixel instead of 4
        // for ARGB_8888, and EXACTLY scales images to the target size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_img_default_180_512)
                .showImageForEmptyUri(R.drawable.icon_img_default_180_512)
                .showImageOnFail(R.drawable.icon_img_default_180_512)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * 获取数据
     */
    private void getData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // A missing "type" extra yields true.
        type = intent.getBooleanExtra("type", true);
    }

    /**
     * 初始化ui
     */
    private void initUI() {
        tv_tc_toast = (TextView) findViewById(R.id.tv_tc_toast);
        MyScrollView mScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        mScrollView.setHorizontalFadingEdgeEnabled(false);
        mScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(View who, int scrollTop) {

            }
        });
        // Starts the page scrolled to the top.
        mScrollView.smoothScrollTo(0, 0);
        RelativeLayout rl_fendian1 = (RelativeLayout) findViewById(R.id.rl_fendian1);
        RelativeLayout rl_fendian2 = (RelativeLayout) findViewById(R.id.rl_fendian2);
        RelativeLayout rl_fendian3 = (RelativeLayout) findViewById(R.id.rl_fendian3);

        rl_fendian1.setOnClickListener(this);//店+电话点击事件
        rl_fendian2.setOnClickListener(this);//店+地址点击事件
        rl_fendian3.setOnClickListener(this);//店+简介点击事件

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);//商家名
        tv_no = (TextView) findViewById(R.id.tv_no);//联系电话
        tv_add = (TextView) findViewById(R.id.tv_add);//店铺地址
        tv_content = (TextView) findViewById(R.id.tv_content);//店铺简介

        list_fendian = (ListView4ScrollView) findViewById(R.id.listView1);
        this.fenDianAdapte = new FenDianAdapte();
        list_fendian.setAdapter(fenDianAdapte);
        grid_shop = (GridView4ScrollView) findViewById(R.id.grid_shop);
        shopCenterAdapter = new ShopCenterAdapter();
        grid_shop.setAdapter(shopCenterAdapter);

        // The position indexes city_wide directly because the adapter's count is city_wide.size()
        // and its getItem returns null; the chosen seller opens in a new instance of this same
        // activity.
        list_fendian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), Fishing_tackle_Details.class);
                intent.putExtra("id", city_wide.get(position).getSeller_id());
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.img_callphone).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * 同步加载图片并显示到 iv
     */
    private Bitmap getImage(String imgurl, ImageView iv) {
        // loadImageSync blocks the calling thread until the bitmap is loaded or fails, returning
        // null on failure; displayImage then separately sets the same image into iv using the
        // cached copy.
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.icon_img_default_180_512)
                .showImageOnLoading(R.drawable.icon_img_default_180_512)
                .showImageForEmptyUri(R.drawable.icon_img_default_180_512)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader mImageLoader = ImageLoader.getInstance();
        Bitmap retBitmap = mImageLoader.loadImageSync(imgurl, mOptions);
        mImageLoader.displayImage(imgurl, iv, mOptions);
        return retBitmap;
    }


    /**
     * Only the phone icon is handled; the three rl_fendian rows also deliver clicks here but match
     * no case, so they do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_callphone:
                callPhone();
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Dialing continues only when ConfigOC.readPH returns "1"; if that check throws, the
        // exception is swallowed and the method goes on.
        try {
            if(!ConfigOC.readPH(getApplicationContext()).equals("1")){
                return ;
            }
        } catch (Exception e) {
        }
        // With no numbers parsed yet nothing happens. Several comma-joined numbers go to
        // Multiple_Phone_Activity for a choice, while a single number has its dashes stripped,
        // e.g. "0571-1234" becomes "tel:05711234".
        if (newPhone != null) {
            if (newPhone.contains(",")) {
                Intent intent_shopNo = new Intent(this, Multiple_Phone_Activity.class);
                intent_shopNo.putExtra("fishing_number", newPhone);
                startActivity(intent_shopNo);
            } else {
                String replace = newPhone.replace("-", "");
                // ACTION_DIAL opens the dialer with the number filled in without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + replace));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * 分享
     */
    public void share(View v) {
        // Passes labelled text to Share_Activity; the phone label falls back to "暂无电话" when
        // newPhone is null, and the image falls back to a fixed logo URL when the carousel has no
        // images.
        Intent intent_share = new Intent(this, Share_Activity.class);
        intent_share.putExtra("_id", id);
        intent_share.putExtra("name", "钓具：" + seller_name);
        intent_share.putExtra("address", "地址：" + address);
        intent_share.putExtra("phone", "电话：" + (newPhone != null ? newPhone : "暂无电话"));
        if (imageUrls.size() == 0) {
            intent_share.putExtra("image", "http://api.fishing-app.example/images/app_logo.png");
        } else {
            intent_share.putExtra("image", imageUrls.get(0));
        }
        intent_share.putExtra("type", "2");
        startActivity(intent_share);
    }


    /**
     * Lists the same-city sellers from city_wide by name. It inflates a new row every time without
     * reusing convertView, and because getItem returns null the click handler reads city_wide
     * itself.
     */
    class FenDianAdapte extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = getLayoutInflater().inflate(R.layout.item_tongchengshangjia, null);
            TextView text_fendian = (TextView) layout.findViewById(R.id.text_fendian);
            ImageView img_load = (ImageView) layout.findViewById(R.id.img_load);

            text_fendian.setText(city_wide.get(position).getSeller_name());

            return layout;
        }

        @Override
        public int getCount() {

            return city_wide.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

    }

    /**
     * Shows the seller's goods from goods_center: Picasso loads each icon into the round image
     * with a placeholder while loading.
     */
    public class ShopCenterAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = getLayoutInflater().inflate(R.layout.item_shopcenter, null);
            CircleImageView img_y_pic = (CircleImageView) layout.findViewById(R.id.img_y_pic);
            TextView tv_y_name = (TextView) layout.findViewById(R.id.tv_y_name);

            Picasso.with(Fishing_tackle_Details.this).load(goods_center
                    .get(position).getIcon_image()).placeholder(R.drawable.tou).
                    into(img_y_pic);

            // "".equals is null-safe, so a null name reaches the null check; empty or null names
            // get a numbered label, e.g. position 2 shows "商品2".
            if (!"".equals(goods_center.get(position).getSeller_name()) && goods_center.get(position).getSeller_name() != null) {
                tv_y_name.setText(goods_center.get(position).getSeller_name());
            } else {
                tv_y_name.setText("商品" + position);
            }


            return layout;
        }

        @Override
        public int getCount() {

            return goods_center.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, so the dialog and views are touched
     * there; only the network call runs in the background.
     */
    class FishingTackleDetailsAsynctask extends BaseAsynctask<Object> {

        private LoadingDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(Fishing_tackle_Details.this);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Passes the current id to DataProvider.get_seller_info along with the handler from
            // BaseAsynctask; the result is expected to be the JSON response as a String.
            return DataProvider.get_seller_info(getBaseHander(), getApplicationContext(), id, 0, 0);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                // getJSONObject throws JSONException when "data" is missing, which jumps straight
                // to the catch.
                JSONObject data = jsonObject.getJSONObject("data");

                if (data != null) {
                    id = data.getString("id");
                    JSONArray telephone = data.getJSONArray("telephone");

                    // Builds the joined numbers, e.g. [" 123 ", "456"] gives "123,456," and the
                    // substring below cuts the trailing comma to give "123,456".
                    StringBuffer sb = new StringBuffer();
                    for (int x = 0; x < telephone.length(); x++) {
                        sb.append(telephone.getString(x).toString().trim() + ",");
                    }

                    // An empty telephone array leaves newPhone null, so callPhone does nothing and
                    // share uses the fallback text.
                    if (telephone.length() == 0) {
                        tv_no.setText("暂无电话");
                    } else {
                        newPhone1 = sb.toString();
                        newPhone = newPhone1.substring(0, (newPhone1.length() - 1));
                        tv_no.setText(newPhone);
                    }
                    seller_name = data.getString("seller_name");

                    tv_shop_name.setText(seller_name);
                    // Names over 10 characters are cut to the first 10 plus "...", e.g. a
                    // 12-character name shows 10 characters and the ellipsis.
                    if (seller_name.length() > 10) {
                        tv_shop_name.setText(seller_name.substring(0, 10));
                        tv_shop_name.append("...");
                    } else {
                        tv_shop_name.setText(seller_name);
                    }

                    // Refilled before initialize, which builds the carousel from this list.
                    imageUrls.clear();

                    JSONArray arrayImage = data.getJSONArray("image_list");
                    for (int i = 0; i < arrayImage.length(); i++) {
                        String Url = arrayImage.getString(i);
                        imageUrls.add(Url);
                    }
                    initialize();
                    JSONArray arry_city_wide = data.getJSONArray("city_wide");
                    // An empty city_wide array shows the empty-state text; otherwise it is hidden
                    // and each seller's id and name are appended for the list.
                    if (arry_city_wide.length() == 0) {
                        tv_tc_toast.setVisibility(View.VISIBLE);
                    } else {
                        tv_tc_toast.setVisibility(View.GONE);
                        for (int y = 0; y < arry_city_wide.length(); y++) {
                            CityWide cityWide = new CityWide();
                            JSONObject jb = arry_city_wide.getJSONObject(y);
                            cityWide.setSeller_id(jb.getString("seller_id"));
                            cityWide.setSeller_name(jb.getString("seller_name"));
                            city_wide.add(cityWide);
                        }
                    }

                    // Each goods entry needs icon_image, seller_name and id; a missing key throws
                    // and stops parsing of the remaining entries and fields.
                    JSONArray arry_goods_center = data.getJSONArray("goods_center");

                    for (int x = 0; x < arry_goods_center.length(); x++) {
                        GoodsCenter goodsCenter = new GoodsCenter();
                        JSONObject jb = arry_goods_center.getJSONObject(x);
                        goodsCenter.setIcon_image(jb.getString("icon_image"));
                        goodsCenter.setSeller_name(jb.getString("seller_name"));
                        goodsCenter.setId(jb.getString("id"));
                        goods_center.add(goodsCenter);
                    }
                }
                // Address and description are read after the data block, so any earlier
                // JSONException skips them and leaves their views unchanged.
                address = data.getString("address");//店铺地址
                tv_add.setText(address);

                String content =data.getString("content");//店铺简介
                // org.json's getString returns the text "null" for a JSON null value, so that case
                // is also shown as "暂无信息".
                if(content==null){
                    tv_content.setText("暂无信息");
                }else if("null".equals(content)){
                    tv_content.setText("暂无信息");
                }else{
                    tv_content.setText(content);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSON error, so the list and grid show whatever entries were added
            // before parsing stopped.
            fenDianAdapte.notifyDataSetChanged();
            shopCenterAdapter.notifyDataSetChanged();
            // The dialog is dismissed whether or not parsing succeeded, and the reference is
            // cleared so a repeat call skips it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
