package com.telsavex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.photo.activity.StartPhotoActivity;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;
import com.telsavex.app.activity.ActivityPingLun;
import com.telsavex.app.activity.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentDiaoYouCircleTest {

	private static final String POST = "五缘湾涨潮了，鲈鱼开口。";

	@Before
	public void host() {
		AppRun.host();
	}

	/** 钓友圈: a post is liked and unliked, its comments open, and a new catch with a photo joins the feed. */
	@Test
	public void circleFeed() {
		TestActivity home = Social.home("13800000000", "123456", R.id.lin_yuediao);
		ListView feed = (ListView) home.findViewById(R.id.lv);
		assertTrue(Social.rows(feed).contains("今天在杏林湾上了一条八斤的草鱼！"));
		for (int i = 0; i < 2; i++) {
			View row = shownRow(feed);
			boolean liked = row.findViewById(R.id.iv_zan).isSelected();
			long count = Long.parseLong(((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
			Social.click(row.findViewById(R.id.lin_zan));
			row = shownRow(feed);
			assertEquals(!liked, row.findViewById(R.id.iv_zan).isSelected());
			assertEquals(String.valueOf(liked ? count - 1 : count + 1), ((TextView) row.findViewById(R.id.tv_zan)).getText());
		}
		shownRow(feed).findViewById(R.id.lin_pl).performClick();
		assertEquals(ActivityPingLun.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		Social.click(home.findViewById(R.id.img_shuoshou));
		StartPhotoActivity post = AppRun.follow(home, StartPhotoActivity.class);
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.et_content)).setText("汀溪水库早口，三斤鲫鱼");
		GridView photos = (GridView) post.findViewById(R.id.noScrollgridview);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Social.pickPhoto(post);
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		AppRun.settle(1200);
		View mine = Social.row(feed, "汀溪水库早口，三斤鲫鱼");
		assertEquals(1, ((GridView) mine.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	/** The feed's row of POST as it is on screen (the like plays its animation there). */
	private static View shownRow(ListView feed) {
		int i = Social.find(feed, POST);
		feed.setSelection(i);
		AppRun.settle(100);
		return feed.getChildAt(i - feed.getFirstVisiblePosition());
	}
}
