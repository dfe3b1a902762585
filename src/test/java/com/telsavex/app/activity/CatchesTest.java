/*
 * Tests the catch feed (YuHuoActivity) and the comment screen, reached from the home screen's 钓友圈
 * tab or started directly. When logged out, taps on like or comment lead to LoginActivity. After
 * AppRun.login, the same actions go to the server and the counts shown change by one. Two tests
 * seed posts or comments through DataProvider, the app's own request calls, and then check paging
 * with pagesOnAtTheEnd. The feed test deletes its posts afterwards, so other tests see the seeded
 * data.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.king.photo.activity.LookUrlActivity;
import com.king.photo.activity.StartPhotoActivity;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.util.DataProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatchesTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** The 钓友圈 tab's post that shows the text: its part with the given id, tapped. */
	private static void tapInCirclePost(TestActivity home, String text, int part) {
		// Switches to the 钓友圈 tab each time, so it can be called again to reopen a post.
		home.findViewById(R.id.lin_yuediao).performClick();
		AppRun.settle(1500);
		Ui.row((AbsListView) home.findViewById(R.id.lv), text).findViewById(part).performClick();
	}

	/** A list with a header and a footer row shows the first rows, then all of them once swiped to its end. */
	private static void pagesOnAtTheEnd(ListView lv, int first, int all) {
		// The two extra rows are header and footer, so 10 shown posts make a count of 12.
		assertEquals(first, lv.getCount() - 2);
		Ui.swipeToEnd(lv);
		AppRun.settle(1000);
		assertEquals(all, lv.getCount() - 2);
	}

	@Test
	public void anglersCatchesOpenPhotosAndCommentsAndLikeAfterLogin() {
		TestActivity home = AppRun.home();
		tapInCirclePost(home, "今天在杏林湾上了一条八斤的草鱼！", R.id.img_mypic);
		YuHuoActivity catches = AppRun.follow(home, YuHuoActivity.class);
		String s = Ui.shown(catches);
		assertTrue(s, s.contains("筼筜湖钓友") && s.contains("今天在杏林湾上了一条八斤的草鱼！"));
		AbsListView lv = (AbsListView) catches.findViewById(R.id.lv);
		Ui.row(lv, "新买的纺车轮，手感不错。");
		View post = Ui.row(lv, "今天在杏林湾上了一条八斤的草鱼！");
		// Row 1 of the post's photo grid is its second photo, so the viewer shows 2/2.
		Ui.tapRow((AbsListView) post.findViewById(R.id.gridview), 1);
		assertTrue(Ui.shown(AppRun.follow(catches, LookUrlActivity.class)).contains("2/2"));
		// When logged out, liking leads to the login screen instead of sending a request.
		post.findViewById(R.id.iv_zan).performClick();
		AppRun.follow(catches, LoginActivity.class);
		post.findViewById(R.id.lin_pl).performClick();
		ActivityPingLun comments = AppRun.follow(catches, ActivityPingLun.class);
		s = Ui.shown(comments);
		assertTrue(s, s.contains("今天在杏林湾上了一条八斤的草鱼！") && s.contains("商品饵加玉米，早上口最好。"));
		comments.findViewById(R.id.btn_pl).performClick();
		AppRun.follow(comments, LoginActivity.class);

		AppRun.login("13600000000", "123456");
		// Ui.num reads the number shown in tv_zan before the like.
		long likes = Ui.num(post, R.id.tv_zan);
		post.findViewById(R.id.iv_zan).performClick();
		AppRun.settle(1000);
		// The row is looked up again because the list redraws after the like.
		post = Ui.row(lv, "今天在杏林湾上了一条八斤的草鱼！");
		assertTrue(post.findViewById(R.id.iv_zan).isSelected());
		assertEquals(likes + 1, Ui.num(post, R.id.tv_zan));
	}

	/** 我的 → 我的渔获 (another area's tab) opens the own feed with "type" true; started so here. */
	@Test
	public void ownCatchesShowTheUsersPostsAndOfferPublishing() {
		AppRun.login("13900000000", "654321");
		YuHuoActivity mine = Robolectric.buildActivity(YuHuoActivity.class, new Intent().putExtra("type", true)).setup().get();
		String s = Ui.shown(mine);
		// The empty-feed text must be absent, since this user has seeded posts.
		assertTrue(s, s.contains("筼筜湖钓友") && s.contains("今天在杏林湾上了一条八斤的草鱼！") && !s.contains("还没有发布渔获"));
		mine.findViewById(R.id.img_shuoshou).performClick();
		AppRun.follow(mine, StartPhotoActivity.class);
	}

	/** Eleven own posts: the second page comes when the list is swiped to its end (its footer shown). */
	@Test
	public void ownCatchesLoadTheNextPageAtTheListsEnd() throws Exception {
		AppRun.login("13700000091", "123456");
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 11; i++) {
			// Each post carries text only, with an empty bitmap list.
			DataProvider.sendShuoShuo(null, app, "翻页渔获" + i, new ArrayList<Bitmap>(), null);
		}
		try {
			YuHuoActivity mine = Robolectric.buildActivity(YuHuoActivity.class, new Intent().putExtra("type", true)).setup().get();
			AppRun.settle(1000);
			// With eleven posts, page one shows 10 and the swipe adds the 11th.
			pagesOnAtTheEnd((ListView) mine.findViewById(R.id.lv), 10, 11);
		} finally {
			// the posts go again, so that other tests' feeds stay as seeded
			for (int round = 0; round < 2; round++) {
				// Page 1 holds at most 10 posts, so two rounds are needed: the first deletes 10
				// and the second deletes the remaining one.
				JSONArray list = new JSONObject(DataProvider.my_gains(null, app, 1)).getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					DataProvider.trend_delete(null, app, list.getJSONObject(i).getString("trend_id"));
				}
			}
		}
	}

	@Test
	public void commentIsCheckedThenPostedAndTheLikeToggles() {
		AppRun.login("13800000000", "123456");
		TestActivity home = AppRun.home();
		tapInCirclePost(home, "新买的纺车轮，手感不错。", R.id.lin_pl);
		ActivityPingLun comments = AppRun.follow(home, ActivityPingLun.class);
		AppRun.settle(1000);
		View page = Ui.root(comments);
		// tv_pl shows the comment count before anything is posted.
		long before = Ui.num(page, R.id.tv_pl);
		comments.findViewById(R.id.btn_pl).performClick();
		// An empty comment is refused at once, before any request.
		assertEquals("评论发布不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.et_content)).setText("这个轮子多少钱？");
		comments.findViewById(R.id.btn_pl).performClick();
		AppRun.settle(1500);
		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, Ui.num(page, R.id.tv_pl));
		assertTrue(AppRun.texts(page).contains("这个轮子多少钱？"));
		((EditText) comments.findViewById(R.id.et_content)).setText("在哪家店买的？");
		comments.findViewById(R.id.btn_pl).performClick();
		AppRun.settle(1500);
		// A second comment raises the count again, so each new comment adds one.
		assertEquals(before + 2, Ui.num(page, R.id.tv_pl));

		long liked = Ui.num(page, R.id.tv_zan);
		boolean was = comments.findViewById(R.id.iv_zan).isSelected();
		comments.findViewById(R.id.iv_zan).performClick();
		AppRun.settle(1000);
		// The tap toggles the like, so the count goes down if the post was already liked and up
		// otherwise.
		assertEquals(liked + (was ? -1 : 1), Ui.num(page, R.id.tv_zan));
		// the server keeps the like: the post opened again shows it
		tapInCirclePost(home, "新买的纺车轮，手感不错。", R.id.lin_pl);
		ActivityPingLun again = AppRun.follow(home, ActivityPingLun.class);
		AppRun.settle(1000);
		assertEquals(!was, again.findViewById(R.id.iv_zan).isSelected());
	}

	@Test
	public void commentsLoadInPagesOfTwentyToTheLast() throws Exception {
		AppRun.login("13600000000", "123456");
		Context app = RuntimeEnvironment.getApplication();
		// a post of this user with 21 comments, made through the app's own calls
		DataProvider.sendShuoShuo(null, app, "二十一条评论的渔获", new ArrayList<Bitmap>(), null);
		// Takes the first entry of the user's page 1 as the post just made.
		String id = new JSONObject(DataProvider.my_gains(null, app, 1)).getJSONObject("data").getJSONArray("list")
				.getJSONObject(0).getString("trend_id");
		for (int i = 1; i <= 21; i++) {
			// With 21 comments, the list shows 20 at first and the last one after the swipe.
			DataProvider.circleSend(null, app, id, "第" + i + "条");
		}
		TestActivity home = AppRun.home();
		tapInCirclePost(home, "二十一条评论的渔获", R.id.lin_pl);
		ActivityPingLun comments = AppRun.follow(home, ActivityPingLun.class);
		AppRun.settle(1000);
		pagesOnAtTheEnd((ListView) comments.findViewById(R.id.lv), 20, 21);
	}
}
