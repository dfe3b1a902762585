/*
 * Shows a brand picker: it fetches the brand list in the background, then builds one titled
 * section per non-empty group inside listLayout, and returns the tapped brand to the caller.
 * onCreate must bind listLayout before the task starts, because onPostExecute appends sections to
 * it. WebResult maps the reply into BrandType, except the "#" group, which is parsed from the raw
 * JSON into Order.xyz. Sections appear in the order addView is called: the common group first,
 * then the letter lists, then "#". A tap puts the brand's id and name into the result Intent with
 * RESULT_OK and closes the activity.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBrandType extends BaseActivity{

    /**
     * Vertical container that receives every section view and spacer; only addView adds to it.
     */
    LinearLayout listLayout;
    /**
     * Set from the parsed reply in onPostExecute; the click handlers read brands from view tags,
     * not from this field.
     */
    BrandType brandType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_type);
        listLayout= (LinearLayout) findViewById(R.id.lv);
        // The task starts after setContentView and the lookup above, because its result is drawn
        // into listLayout.
        new item_brand_list().excute();
    }



     /**
      * Fetches the brand list through DataProvider off the UI thread and renders it on the UI
      * thread when done.
      */
     private class item_brand_list extends BaseAsynctask<String>{

        @Override
        protected String doInBackground(Object... params) {
            return DataProvider.item_brand_list(getBaseHander(),ActivityBrandType.this);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // WebResult maps the reply into a BrandType; the same raw string s is parsed a second
            // time below.
            WebResult<BrandType> webResult=new WebResult<BrandType>(s,false,BrandType.class);
            brandType=webResult.getData();

            // the "#" group cannot map to a field, so it is read by hand
            try {
              // xyz has no key of its own in the reply, so it is created here. If a later item
              // fails, items already added stay in xyz.
              JSONArray ja= new JSONObject(s).getJSONObject("data").getJSONObject("order").getJSONArray("#");
              if(brandType.order.xyz==null) brandType.order.xyz=new ArrayList<BaseY>();
                // getString throws JSONException when "id" or "name" is absent, which jumps to the
                // catch and skips the remaining entries.
                for(int i=0;i<ja.length();i++){
                    BaseY base=new BaseY();
                    JSONObject jb2= ja.getJSONObject(i);
                    base.id=jb2.getString("id");
                    base.name=jb2.getString("name");
                    brandType.order.xyz.add(base);
                }
            } catch (JSONException e) {
                // A parse failure is only logged; the groups mapped by WebResult are still drawn
                // below.
                e.printStackTrace();
            }


            // Each group is drawn only when present and non-empty, so a reply with an empty common
            // list and brands only under A and "#" yields two sections, A then "#". The checks run
            // in this fixed order because each addView appends below the previous section; Order
            // has no I, U or V list, so those letters never get a section.
            if(brandType.common!=null&&brandType.common.size()!=0){
                addView(brandType.common,"常用品牌");
            }
            if(brandType.order.A!=null&&brandType.order.A.size()!=0){
                addView(brandType.order.A,"A");
            }
            if(brandType.order.B!=null&&brandType.order.B.size()!=0){
                addView(brandType.order.B,"B");
            }
            if(brandType.order.C!=null&&brandType.order.C.size()!=0){
                addView(brandType.order.C,"C");
            }
            if(brandType.order.D!=null&&brandType.order.D.size()!=0){
                addView(brandType.order.D,"D");
            }
            if(brandType.order.E!=null&&brandType.order.E.size()!=0){
                addView(brandType.order.E,"E");
            }
            if(brandType.order.F!=null&&brandType.order.F.size()!=0){
                addView(brandType.order.F,"F");
            }
            if(brandType.order.G!=null&&brandType.order.G.size()!=0){
                addView(brandType.order.G,"G");
            }
            if(brandType.order.H!=null&&brandType.order.H.size()!=0){
                addView(brandType.order.H,"H");
            }
            if(brandType.order.J!=null&&brandType.order.J.size()!=0){
                addView(brandType.order.J,"J");
            }
            if(brandType.order.K!=null&&brandType.order.K.size()!=0){
                addView(brandType.order.K,"K");
            }
            if(brandType.order.L!=null&&brandType.order.L.size()!=0){
                addView(brandType.order.L,"L");
            }
            if(brandType.order.M!=null&&brandType.order.M.size()!=0){
                addView(brandType.order.M,"M");
            }
            if(brandType.order.N!=null&&brandType.order.N.size()!=0){
                addView(brandType.order.N,"N");
            }
            if(brandType.order.O!=null&&brandType.order.O.size()!=0){
                addView(brandType.order.O,"O");
            }
            if(brandType.order.P!=null&&brandType.order.P.size()!=0){
                addView(brandType.order.P,"P");
            }
            if(brandType.order.Q!=null&&brandType.order.Q.size()!=0){
                addView(brandType.order.Q,"Q");
            }
            if(brandType.order.R!=null&&brandType.order.R.size()!=0){
                addView(brandType.order.R,"R");
            }
            if(brandType.order.S!=null&&brandType.order.S.size()!=0){
                addView(brandType.order.S,"S");
            }
            if(brandType.order.T!=null&&brandType.order.T.size()!=0){
                addView(brandType.order.T,"T");
            }
            if(brandType.order.W!=null&&brandType.order.W.size()!=0){
                addView(brandType.order.W,"W");
            }
            if(brandType.order.X!=null&&brandType.order.X.size()!=0){
                addView(brandType.order.X,"X");
            }
            if(brandType.order.Y!=null&&brandType.order.Y.size()!=0){
                addView(brandType.order.Y,"Y");
            }
            if(brandType.order.Z!=null&&brandType.order.Z.size()!=0){
                addView(brandType.order.Z,"Z");
            }
            if(brandType.order.xyz!=null&&brandType.order.xyz.size()!=0){
                    addView(brandType.order.xyz,"#");
                }


        }
    }


    /**
     * Builds one section from brand_type_item, made of the title str, a divider and a FlowLayout
     * of tappable brand names, and appends it to listLayout. The title "常用品牌" is special-cased
     * twice: it skips the inset divider below and gets its own divider and spacer at the end.
     */
    public void addView(List<BaseY> bases,String str){
        View v= LayoutInflater.from(this).inflate(R.layout.brand_type_item,null);
        TextView tv_name= (TextView) v.findViewById(R.id.tv_name);
        View line= v.findViewById(R.id.line);

        // Divider for every other section: 0.4 dp tall as converted by DensityUtil.dip2px, inset
        // 15 dp on both sides, with a 12.5 dp top margin.
        if(!str.equals("常用品牌")){
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(ActivityBrandType.this,0.4f));
            layoutParams.leftMargin=DensityUtil.dip2px(ActivityBrandType.this,15f);
            layoutParams.rightMargin=DensityUtil.dip2px(ActivityBrandType.this,15f);
            layoutParams.topMargin=DensityUtil.dip2px(ActivityBrandType.this,12.5f);


            line.setLayoutParams(layoutParams);
        }
        FlowLayout f_content= (FlowLayout) v.findViewById(R.id.f_content);
        for(BaseY base:bases){

            // One TextView per brand; the BaseY goes into the tag so the click handler can read it
            // back from the clicked view.
            TextView tv=new TextView(this);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setText(base.name);
            tv.setTag(base);
            tv.setPadding(0,0,10,0);
            tv.setBackgroundResource(R.drawable.selector_brand_type);
            // A tap ends the picker: the caller receives "id" and "name" extras with RESULT_OK
            // through onActivityResult.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseY base=(BaseY)v.getTag();
                    Intent data=new Intent();
                    data.putExtra("id",base.id);
                    data.putExtra("name",base.name);
                    setResult(RESULT_OK,data);
                    finish();
                }
            });
            f_content.addView(tv);

        }

        tv_name.setText(str);
        listLayout.addView(v);

        // The common section gets an edge-to-edge divider with no side margins and a 15 dp #f5f5f5
        // spacer. The spacer is added after the section view, which was already appended above, so
        // it separates this section from the first letter section.
        if(str.equals("常用品牌")){
            View cy=new View(this);

            cy.setBackgroundColor(Color.parseColor("#f5f5f5"));
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(ActivityBrandType.this,15f));
            cy.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(ActivityBrandType.this,0.4f));
            layoutParams2.topMargin=DensityUtil.dip2px(ActivityBrandType.this,12.5f);
            line.setLayoutParams(layoutParams2);
            listLayout.addView(cy);
        }
    }


    /**
     * Closes the picker without calling setResult, so the caller receives RESULT_CANCELED.
     */
    public void back(View v){
        finish();
    }
    /**
     * Target of the WebResult mapping: common is drawn under the title "常用品牌", order holds the
     * per-letter groups.
     */
    private class BrandType{
        List<BaseY> common;
        Order order;
    }

    /**
     * One list per initial; xyz is filled by hand from the "#" key rather than by the mapping.
     */
    private class Order{
        List<BaseY> A;
        List<BaseY> B;
        List<BaseY> C;
        List<BaseY> D;
        List<BaseY> E;
        List<BaseY> F;
        List<BaseY> G;
        List<BaseY> H;
        List<BaseY> J;
        List<BaseY> K;
        List<BaseY> L;
        List<BaseY> M;
        List<BaseY> N;
        List<BaseY> O;
        List<BaseY> P;
        List<BaseY> Q;
        List<BaseY> R;
        List<BaseY> S;
        List<BaseY> T;
        List<BaseY> W;
        List<BaseY> X;
        List<BaseY> Y;
        List<BaseY> Z;
        List<BaseY> xyz;
    }

    /**
     * One brand; both id and name are returned to the caller when it is tapped.
     */
    class BaseY{
        String id;
        String name;

    }

}
