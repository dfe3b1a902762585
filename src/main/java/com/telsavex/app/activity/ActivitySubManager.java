/*
 * Shows a letter-indexed list of entries loaded by `DataProvider.distribution_list`. Each entry is
 * deduplicated, reduced to a name, id and avatar plus a sort letter from `CharacterParser`, sorted
 * with `PinyinComparator`, and shown through `SortAdapter`. The `SideBar` jumps the list to a
 * letter. Tapping the search field slides the whole layout up, then opens the search screen with
 * the sorted list, and the slide is reversed when that screen returns. A popup menu opens three
 * other screens, and any broadcast with action "CaptureActivity" reloads the list.
 */
package com.telsavex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sitech.oncon.barcode.core.CaptureActivity;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.sortlistview.CharacterParser;
import com.telsavex.app.sortlistview.PinyinComparator;
import com.telsavex.app.sortlistview.SideBar;
import com.telsavex.app.sortlistview.SortAdapter;
import com.telsavex.app.sortlistview.SortModel;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActivitySubManager extends BaseActivity {
	ListView lv;
	private SideBar sideBar;
	private SortAdapter adapter;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * Holds the server list after deduplication; mlist keeps the sorted copies that the adapter,
	 * item clicks and search all use.
	 */
	private List<SortModel> SourceDateList;
	MyBroadcastReceiver receiver;
	private TextView tv_toast;
	private View root,edit_search;
	/**
	 * The distance root was slid up, stored so onActivityResult can slide it back by the same
	 * amount.
	 */
	private float y;
	private int height;
	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_manager);
		ActivityCollector.addActivity(this);
		receiver=new MyBroadcastReceiver();
		// While this activity exists, every broadcast with this action starts a fresh
		// distribution_list load.
		IntentFilter filter=new IntentFilter("CaptureActivity");
		registerReceiver(receiver, filter);
		root=findViewById(R.id.root);
		edit_search = findViewById(R.id.edit_search);
		edit_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// Example: getY() of 200 px and dip2px returning 21 gives y = 179, so root
					// moves up 179 px.
					y=edit_search.getY()-DensityUtil.dip2px(ActivitySubManager.this, 7);
					height=edit_search.getHeight();
					TranslateAnimation animation=new TranslateAnimation(0, 0, 0, -y);
					animation.setDuration(500);
					// fillAfter keeps root at the shifted position after the animation ends; it
					// stays there until onActivityResult plays the reverse slide.
					animation.setFillAfter(true);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							Intent in=new Intent();
							in.setClass(getApplicationContext(),ActivitySubManagerSearch.class);
							// mlist is the sorted ArrayList from the last completed load, or null
							// if none has finished yet.
							in.putExtra("data", (Serializable)mlist);
							// Request code 100 is never checked; onActivityResult reverses the
							// slide for any return.
							startActivityForResult(in, 100);
							overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
						}
					});
					
					root.startAnimation(animation);
			}
		});
		findViewById(R.id.pop_down).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				View m=LayoutInflater.from(ActivitySubManager.this).inflate(R.layout.popwindow_sub,null);
				// The popup is 150 by 120 dp and focusable. It opens 115 dp to the left of the
				// anchor, and its empty ColorDrawable background lets a touch outside close it.
				final PopupWindow popupWindow = new PopupWindow(m,DensityUtil.dip2px(ActivitySubManager.this, 150), DensityUtil.dip2px(ActivitySubManager.this, 120), true);
				popupWindow.setContentView(m);
				popupWindow.setBackgroundDrawable(new ColorDrawable());
				popupWindow.setAnimationStyle(R.style.popwin_anim_style2);
				popupWindow.showAsDropDown(findViewById(R.id.pop_down),-DensityUtil.dip2px(ActivitySubManager.this, 115),0);
				popupWindow.setOutsideTouchable(true);
				TextView tv_invite=(TextView) m.findViewById(R.id.tv_invite);
				tv_invite.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in=new Intent(ActivitySubManager.this,ActivityAddSub.class);
						startActivity(in);
						popupWindow.dismiss();
					}
				});
				TextView tv_fr=(TextView) m.findViewById(R.id.tv_fr);
				tv_fr.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in=new Intent(ActivitySubManager.this,ActivityFenRun.class);
						in.putExtra("mtype","show");
						startActivity(in);
						popupWindow.dismiss();
					}
				});
				TextView tv_sao=(TextView) m.findViewById(R.id.tv_sao);
				tv_sao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in=new Intent(ActivitySubManager.this,CaptureActivity.class);
						in.putExtra("reflesh", true);
						startActivity(in);
						popupWindow.dismiss();
					}
				});
			}
		});
		tv_toast=(TextView) findViewById(R.id.tv_toast);
		dialog=(TextView) findViewById(R.id.dialog);
		pinyinComparator=new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		lv=(ListView) findViewById(R.id.lv);
		sideBar=(SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter exists only after the first successful load, so side bar touches
				// before then do nothing.
				if(adapter == null){
					return;
				}
				// Returns -1 when no entry starts with the touched letter; the list then stays
				// where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					lv.setSelection(position);
				}
			}
		});
		new distribution_list().excute();
	}
	public void back(View v){
		finish();
	}
	private class distribution_list extends BaseAsynctask<String>{
		LoadingDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=new LoadingDialog(ActivitySubManager.this);
			dialog.show();
		}
		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.distribution_list(getBaseHander(),ActivitySubManager.this,"");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
				dialog=null;
			}
			// On failure only the toast is shown; the previous adapter and mlist are kept.
			if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),
						"网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}else {
				WebResult<SortModel>br=new WebResult<SortModel>(result,false,SortModel.class);
				SourceDateList=(List<SortModel>) br.getData();
				// Null data leaves the screen untouched, including tv_toast.
				if (SourceDateList!=null) {
					List<SortModel> list=new ArrayList<SortModel>();
					// Checking size before deduplication gives the same answer, since
					// removeDuplicate only empties an already empty list.
					if (SourceDateList.size()==0) {
						tv_toast.setVisibility(View.VISIBLE);
					}else {
						tv_toast.setVisibility(View.GONE);
					}
					SourceDateList=removeDuplicate(SourceDateList);
					for (int i = 0; i < SourceDateList.size(); i++) {
						// A fresh SortModel copies only the name, id and avatar; other fields from
						// the response are not carried into the list.
						SortModel sm=new SortModel();
						sm.setName(SourceDateList.get(i).getName());
						sm.setId(SourceDateList.get(i).getId());
						sm.setTouxiang(SourceDateList.get(i).getTouxiang());
						String pinyin = characterParser.getSelling(SourceDateList.get(i).getName());
						// Example: a name whose pinyin is "zhang" yields "Z"; a pinyin starting
						// with a digit or symbol falls through to "#".
						String sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sm.setSortLetters(sortString.toUpperCase());
						} else {
							sm.setSortLetters("#");
						}
						list.add(sm);
					}
					// The sort must come before mlist is assigned, because item clicks look up
					// mlist by position and must match the order the adapter shows.
					Collections.sort(list, pinyinComparator);
					mlist=list;
					adapter = new SortAdapter(ActivitySubManager.this, list);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Intent in=new Intent(ActivitySubManager.this,ActivityFenXiaoDetail.class);
							in.putExtra("dist_id",mlist.get(arg2).getId());
							startActivity(in);
						}
					});
				}
			}
		}
		/**
		 * Membership is decided by SortModel's equals and hashCode. The first occurrence is kept
		 * in its original order, so [A, B, A] becomes [A, B].
		 */
		private List<SortModel> removeDuplicate(List<SortModel> list) { 
		        Set<SortModel> set = new HashSet<SortModel>(); 
		        List<SortModel> newList = new ArrayList<SortModel>(); 
		        for (Iterator<SortModel> iter = list.iterator(); iter.hasNext();) { 
		            SortModel element = iter.next(); 
		            if (set.add(element)) 
		                newList.add(element); 
		        } 
		        return newList; 
		    } 
	}
	List<SortModel> mlist;
	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast runs a new task, each with its own loading dialog.
			new distribution_list().excute();
		}
		
	}
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Plays the reverse of the search slide, from -y back to 0, using the y saved on the last
		// search tap.
		TranslateAnimation animation=new TranslateAnimation(0, 0, -y,0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		root.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
