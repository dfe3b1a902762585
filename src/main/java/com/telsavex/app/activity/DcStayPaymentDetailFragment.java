/*
 * Displays one order in a read-only detail layout. The order is taken from the "order"
 * Serializable argument. onCreateView inflates the layout once, looks up its views, builds the
 * image options and then calls setData. setData switches on the numeric status to choose which
 * time rows are visible and which status text is shown, then fills the common fields and loads the
 * cover image. initImageLoader must run before setData, because setData passes the options to
 * ImageLoader.
 */
package com.telsavex.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.BusinessOrder;
import com.telsavex.app.fragment.BaseFragment;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.SimpleDateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 待付款
 *
 */
public class DcStayPaymentDetailFragment extends BaseFragment {

    private View layout;
    TextView tv_name, tv_price, tv_num, tv_total, tv_no, tv_time, tv_status, tv_ren, tv_tksj_time, tv_sqsj_time, tv_fksj_time, tv_yzsj_time;
    BusinessOrder order;
    ImageView img_cover_image;
    DisplayImageOptions options;
    View lin_create_time, lin_tksj_time, lin_sqsj_time, lin_fksj_time, lin_yzsj_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in layout. If onCreateView runs again, the cached view is
        // returned without re-reading arguments or calling setData again.
        if (layout == null) {
            layout = inflater.inflate(R.layout.activity_dc_order_detail_01_02, container, false);
            lin_tksj_time = layout.findViewById(R.id.lin_tksj_time);
            tv_tksj_time = (TextView) layout.findViewById(R.id.tv_tksj_time);
            lin_sqsj_time = layout.findViewById(R.id.lin_sqsj_time);
            tv_sqsj_time = (TextView) layout.findViewById(R.id.tv_sqsj_time);
            lin_create_time = layout.findViewById(R.id.lin_create_time);
            lin_fksj_time = layout.findViewById(R.id.lin_fksj_time);
            lin_yzsj_time = layout.findViewById(R.id.lin_yzsj_time);
            tv_fksj_time = (TextView) layout.findViewById(R.id.tv_fksj_time);
            tv_yzsj_time = (TextView) layout.findViewById(R.id.tv_yzsj_time);
            img_cover_image = (ImageView) layout.findViewById(R.id.img_cover_image);
            tv_name = (TextView) layout.findViewById(R.id.tv_name);
            tv_price = (TextView) layout.findViewById(R.id.tv_price);
            tv_num = (TextView) layout.findViewById(R.id.tv_num);
            tv_total = (TextView) layout.findViewById(R.id.tv_total);
            tv_no = (TextView) layout.findViewById(R.id.tv_no);
            tv_time = (TextView) layout.findViewById(R.id.tv_time);
            tv_status = (TextView) layout.findViewById(R.id.tv_status);
            tv_ren = (TextView) layout.findViewById(R.id.tv_ren);
            // getArguments() must contain a BusinessOrder under "order"; setData dereferences it
            // straight away.
            order = (BusinessOrder)getArguments().getSerializable("order");

            initImageLoader();
            setData();
        }

        return layout;
    }


    /**
     * 配置网络图片
     */
    private void initImageLoader() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_img_default_180_512)
                .showImageForEmptyUri(R.drawable.icon_img_default_180_512)
                .showImageOnFail(R.drawable.icon_img_default_180_512)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(getActivity(), 3))) // 设置成圆角图片
                .build();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // parseInt throws on a status that is not numeric. Handled values are 1 (awaiting
        // payment), 2 (paid), 3 (completed), 4 (refunded) and 6 (refund refused). Any other value,
        // such as 5, leaves every time row and the status text as the layout defines them.
        int status = Integer.parseInt(order.getStatus());
        if (status == 1) {
            lin_create_time.setVisibility(View.VISIBLE);
            tv_status.setText("等待买家付款");
        } else if (status == 2) {
            lin_create_time.setVisibility(View.GONE);
            // Only status 2 explicitly hides the receipt-time row. Other branches leave rows they
            // do not mention at their layout visibility.
            lin_yzsj_time.setVisibility(View.GONE);
            lin_fksj_time.setVisibility(View.VISIBLE);
            tv_status.setText("买家已支付");
            tv_fksj_time.setText(SimpleDateFormatUtil.getDateStr(order.getPaytime()));
        } else if (status == 3) {
            lin_create_time.setVisibility(View.GONE);
            lin_fksj_time.setVisibility(View.VISIBLE);
            lin_yzsj_time.setVisibility(View.VISIBLE);
            tv_fksj_time.setText(SimpleDateFormatUtil.getDateStr(order.getPaytime()));
            // The receive time is turned into a String with + "" before formatting, unlike the
            // other time getters.
            tv_yzsj_time.setText(SimpleDateFormatUtil.getDateStr(order.getReceive_time() + ""));
            tv_status.setText("交易成功");
        } else if (status == 4) {
            lin_create_time.setVisibility(View.GONE);
            lin_fksj_time.setVisibility(View.VISIBLE);
            lin_tksj_time.setVisibility(View.VISIBLE);
            tv_fksj_time.setText(SimpleDateFormatUtil.getDateStr(order.getPaytime()));
            tv_tksj_time.setText(SimpleDateFormatUtil.getDateStr(order.getApply_true_time()));
            tv_status.setText("退款成功");
        } else if (status == 6) {
            lin_create_time.setVisibility(View.GONE);
            lin_fksj_time.setVisibility(View.VISIBLE);
            lin_sqsj_time.setVisibility(View.VISIBLE);
            tv_fksj_time.setText(SimpleDateFormatUtil.getDateStr(order.getPaytime()));
            tv_sqsj_time.setText(SimpleDateFormatUtil.getDateStr(order.getApply_time()));
            tv_status.setText("拒绝退款");
        }

        tv_ren.setText(order.getNickname());
        tv_name.setText(order.getTitle());
        // getFishing() must be non-null, because both the price here and the cover image below
        // come from it.
        tv_price.setText("￥" + order.getFishing().getPrice());
        tv_num.setText("x" + order.getNum());
        tv_total.setText(order.getTotal());
        tv_no.setText(order.getOrderid());
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // addtime is in seconds and is multiplied by 1000 to get milliseconds, so "60" gives 60000
        // ms. SimpleDateFormat uses the device's default time zone.
        tv_time.setText(dateformat.format(new Date((long) (Long.parseLong(order.getAddtime()) * 1000))));
        ImageLoader.getInstance().displayImage(order.getFishing().getImage(), img_cover_image, options);
    }
}
