/*
 * Walks a meet-up's detail page as the user who launched it. Enrolling is refused, and so is an
 * empty 说说. A post with one photo then shows in the page's list once the post screen's result code
 * is handed back with receiveResult. Sharing goes through Share_Activity with the meet-up's name.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

import com.king.photo.activity.StartPhotoActivity;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YueDiao_Details_ActivityTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/**
	 * A meet-up's 说说: a post with a photo joins the list; an empty one and enrolling in one's own
	 * are refused. Sharing goes to WeChat, which the stand-in reports as not installed.
	 */
	@Test
	public void postOnAMeetUp() {
		// Logs in as the meet-up's launcher, which is why enrolling is refused further on.
		TestActivity home = Social.home("13900000000", "654321", R.id.lin_yuediao);
		Social.click(home.findViewById(R.id.tab_yule));
		Social.tap((ListView) home.findViewById(R.id.list_yule), "周六杏林湾黑坑约钓");
		YueDiao_Details_Activity page = AppRun.follow(home, YueDiao_Details_Activity.class);
		AppRun.settle(1200);
		page.findViewById(R.id.btn_yingyue).performClick();
		// The refusal comes only after the confirm dialog is accepted.
		Social.confirm();
		assertEquals("不能应约自己发起的约钓", ShadowToast.getTextOfLatestToast());

		// Opening the 说说 part shows the posts already on the meet-up before a new one is added.
		Social.click(page.findViewById(R.id.rl_yue_shuoshuo));
		assertTrue(Social.rows((ListView) page.findViewById(R.id.listView_ss)).contains("算我一个，带两根竿。"));
		Social.click(page.findViewById(R.id.tv_shuoshuo));
		StartPhotoActivity post = AppRun.follow(page, StartPhotoActivity.class);
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) post.findViewById(R.id.et_content)).setText("傍晚到，带了新饵");
		GridView photos = (GridView) post.findViewById(R.id.noScrollgridview);
		// Taps the photo grid's first cell so that Social.pickPhoto can supply a picture for the
		// post.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Social.pickPhoto(post);
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The detail page reloads its posts only when it gets the post screen's result. The test
		// hands that result back itself.
		shadowOf(page).receiveResult(post.getIntent(), shadowOf(post).getResultCode(), null);
		AppRun.settle(1200);
		ListView posts = (ListView) page.findViewById(R.id.listView_ss);
		View mine = Social.row(posts, "傍晚到，带了新饵");
		// The new post's row shows exactly one image, the photo picked above.
		assertEquals(1, ((GridView) mine.findViewById(R.id.gridview)).getAdapter().getCount());

		ArrayList<View> share = new ArrayList<View>();
		// The share entry is found by its text 分享, and the first match is the one tapped.
		page.getWindow().getDecorView().findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
		Social.click(share.get(0));
		Share_Activity panel = AppRun.follow(page, Share_Activity.class);
		assertEquals("周六杏林湾黑坑约钓", panel.getIntent().getStringExtra("name"));
		Social.click(panel.findViewById(R.id.ll_wenxinhaoyou));
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
	}
}
