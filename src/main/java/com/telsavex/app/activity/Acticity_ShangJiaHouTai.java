/*
 * Presents a merchant back-office screen with a network-loaded banner carousel above a six-entry
 * grid that opens management screens. onCreate first builds the image options, then starts
 * get_banner_list with the screen width and a 186dp height in pixels. When that task returns
 * banner data, it refills imageUrls and calls initialize to build the CycleViewPager pages. The
 * grid labels in list, the icons chosen in GVadapter.getView and the targets in the click switch
 * are matched by index, so all three must keep the same order. The sm method opens the barcode
 * CaptureActivity.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.bean.XieHui;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.lunbo.ViewFactory;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Acticity_ShangJiaHouTai extends BaseFragmentActivity {
    GridView gv;
    /**
     * Grid labels; a label's index decides both its icon and its click target.
     */
    List<String> list=new ArrayList<>();
    /**
     * Takes a View parameter so it can be bound as a layout onClick handler that opens the barcode
     * scanner.
     */
    public void sm(View v)
    {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangjia_houtai);
        // Must precede the banner task, because initialize passes options to every ViewFactory
        // image view.
        initImageLoader();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The banner height is 186dp converted to pixels for this density, and the width is the
        // full screen width in pixels; both are sent as strings.
        int screenHeight = DensityUtil.dp2px(this,186);
        // Runs asynchronously, so the grid below is set up without waiting for banners.
        new get_banner_list(screenWidth+"",screenHeight+"").excute();
        gv=(GridView)findViewById(R.id.gv);
        list.add("商家简介");
        list.add("商品发布");
        list.add("我的分销员");
        list.add("活动推广");
        list.add("订单统计");
        list.add("店务管理");
        GVadapter vadapter=new GVadapter();
        gv.setAdapter(vadapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow list order: 0 to 4 each open their own screen, while 5 only
                // shows a toast.
                switch (position){
                    case 0:
                        Intent intent=new Intent(Acticity_ShangJiaHouTai.this,ActivitySJJJ.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent2=new Intent(Acticity_ShangJiaHouTai.this,GoodManagerAcitivity.class);
                        startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3=new Intent(Acticity_ShangJiaHouTai.this,ActivitySubManager.class);
                        startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4=new Intent(Acticity_ShangJiaHouTai.this,ActivityExtension.class);
                        startActivity(intent4);
                        break;
                    case 4:
                        Intent intent5=new Intent(Acticity_ShangJiaHouTai.this,ActivityOrderDcOrDj.class);
                        startActivity(intent5);
                        break;
                    case 5:
                        Toast.makeText(getApplicationContext(), "待开放", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
    private class GVadapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public String getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler relies on position instead.
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(Acticity_ShangJiaHouTai.this).inflate(R.layout.item_sjht, null);
            ImageView iv= (ImageView)view.findViewById(R.id.iv);
            TextView tv=(TextView)view.findViewById(R.id.tv);
            // Icons are picked by position; a position above 5 would keep the layout's default
            // image.
            switch (position)
            {
                case 0:
                    iv.setImageResource(R.drawable.icon_sjjj);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.icon_spfb);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.icon_fxy);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.icon_hdtg);
                    break;
                case 4:
                    iv.setImageResource(R.drawable.icon_ddtj);
                    break;
                case 5:
                    iv.setImageResource(R.drawable.icon_dwgl);
                    break;
            }
            tv.setText(list.get(position));
            return view;
        }
    }
    private CycleViewPager cycleViewPager;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<String> imageUrls = new ArrayList<String>();
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Needs a non-empty imageUrls, because it reads the first and last entries of infos;
     * onPostExecute calls it only when the list has entries. infos and views are cleared first, so
     * each call rebuilds the carousel from scratch.
     */
    private void initialize() {
        cycleViewPager = (CycleViewPager) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        cycleViewPager.setTime(2000);

        infos.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls.get(i));
            info.setContent("图片-->" + i);
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        views.clear();
        // The list gets a copy of the last banner in front and a copy of the first at the end, so
        // N URLs give N+2 views. For example, A,B,C becomes C,A,B,C,A, letting the pager wrap at
        // either end.
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl(),options));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl(),options));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl(),options));

        // 设置循环
        cycleViewPager.setCycle(true);

        // 设置数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);

        // 开启轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }

        }
    };
    public void back(View v)
    {
        finish();
    }
    DisplayImageOptions options;

    /**
     * Uses one placeholder for loading, empty URIs and failures, and caches on disk only. RGB_565
     * decoding takes 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private void initImageLoader() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_img_default_180_512)  //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_img_default_180_512)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_img_default_180_512)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)  //设置下载的图片是否缓存在内存中
                .cacheOnDisc( true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
    /**
     * Fetches the banner list off the main thread using the pixel dimensions given to the
     * constructor.
     */
    private class get_banner_list extends BaseAsynctask<Object>{
        private String setwidth;
        private String setheight;
        public get_banner_list(String setwidth,String setheight){
            this.setwidth=setwidth;
            this.setheight=setheight;
        }
        @Override
        protected Object doInBackground(Object... params) {
            // Passes the base handler, the fixed "master_tackle" key and the dimensions to
            // DataProvider, and returns its raw result unchanged.
            return DataProvider.get_banner_list(getBaseHander(),"master_tackle",setwidth,setheight);
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            //获取到数据
            if(result != null && !((String)result).equals("1"))
            {
                WebResult<XieHui> webResult = new WebResult<>((String) result, false, XieHui.class);
                if(webResult.getData() != null)
                {
                    List<XieHui> huis = (List) webResult.getData();
                    // Old URLs are discarded first, so the carousel shows only the latest
                    // response.
                    imageUrls.clear();
                    for(int i = 0;i < huis.size();i++)
                    {
                        XieHui hui = huis.get(i);
                        imageUrls.add(hui.getImage_url());
                    }
                    // The carousel is rebuilt from the new URL list on each successful load that returns banners.
                    if (!imageUrls.isEmpty()) {
                        initialize();
                    }
                }
                else
                {
                    // Shown only when parsing yields no data, not when the result was null or "1".
                    Toast.makeText(Acticity_ShangJiaHouTai.this, "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
