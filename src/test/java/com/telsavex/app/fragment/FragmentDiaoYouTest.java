/*
 * Tests the 钓友圈 tab: its feed, its web page and the 约钓 list. Each test opens home through
 * Social.home with a login and the tab's id, then drives rows and buttons through Social helpers.
 * shownRow scrolls the POST row into view before it is read. The shown helper looks up the
 * fragment nested inside the diaoyou container, so tab switches can be checked by the fragment's
 * type.
 */
package com.telsavex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.king.photo.activity.StartPhotoActivity;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;
import com.telsavex.app.activity.ActivityPingLun;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.activity.YueDiao_Details_Activity;
import com.telsavex.app.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 钓友圈 tab (FragmentDiaoYou) and its pages: the circle feed, its web page, the 约钓 list. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDiaoYouTest {

	/**
	 * The text of a post in the feed, which shownRow locates by matching this text.
	 */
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
		// Each pass expects the like state to flip and the count to move one step from what was
		// read before the click. For example, unliked at 5 becomes liked at 6, and the next pass
		// returns it to unliked at 5.
		for (int i = 0; i < 2; i++) {
			View row = shownRow(feed);
			boolean liked = row.findViewById(R.id.iv_zan).isSelected();
			long count = Long.parseLong(((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
			Social.click(row.findViewById(R.id.lin_zan));
			// The row is read again after the click rather than through the old view.
			row = shownRow(feed);
			assertEquals(!liked, row.findViewById(R.id.iv_zan).isSelected());
			assertEquals(String.valueOf(liked ? count - 1 : count + 1), ((TextView) row.findViewById(R.id.tv_zan)).getText());
		}
		shownRow(feed).findViewById(R.id.lin_pl).performClick();
		// Only the class of the next started intent is checked; the comments screen is not opened.
		assertEquals(ActivityPingLun.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		Social.click(home.findViewById(R.id.img_shuoshou));
		StartPhotoActivity post = AppRun.follow(home, StartPhotoActivity.class);
		// Sending with no text is refused with the 请输入内容 toast.
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.et_content)).setText("汀溪水库早口，三斤鲫鱼");
		GridView photos = (GridView) post.findViewById(R.id.noScrollgridview);
		// Taps the photo grid's first cell so that Social.pickPhoto can add one picture to the
		// post.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Social.pickPhoto(post);
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		AppRun.settle(1200);
		// The new post's row carries exactly one image.
		View mine = Social.row(feed, "汀溪水库早口，三斤鲫鱼");
		assertEquals(1, ((GridView) mine.findViewById(R.id.gridview)).getAdapter().getCount());

		// a text with '&' and a space joins the feed whole
		Social.click(home.findViewById(R.id.img_shuoshou));
		post = AppRun.follow(home, StartPhotoActivity.class);
		((EditText) post.findViewById(R.id.et_content)).setText("鲫鱼&鲤鱼 各一条");
		Social.click(post.findViewById(R.id.activity_selectimg_send));
		AppRun.settle(1200);
		Social.find(feed, "鲫鱼&鲤鱼 各一条");
	}

	/** The feed's row of POST as it is on screen (the like plays its animation there). */
	private static View shownRow(ListView feed) {
		int i = Social.find(feed, POST);
		// Scrolls to the row and lets layout run. getChildAt takes an index relative to the first
		// visible position, so the row must be on screen.
		feed.setSelection(i);
		AppRun.settle(100);
		return feed.getChildAt(i - feed.getFirstVisiblePosition());
	}

	/** 钓友圈, tapped again: the circle's web page with the user's token; its bridge reaches the app. */
	@Test
	public void circleWebPage() throws Exception {
		TestActivity home = Social.home("13800000000", "123456", R.id.lin_yuediao);
		Social.click(home.findViewById(R.id.tab_diaoyou));
		WebView web = (WebView) shown(home).getView().findViewById(R.id.webView1);
		// The page is loaded with the logged-in user's token as the access_token query parameter.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(NetUtil.BASE_URL + "circle/friend?access_token="));

		// the page's script reaches only what the WebView exposes: annotated methods
		Object bridge = shadowOf(web).getJavascriptInterface("login");
		// On current Android, page script can call only methods marked with @JavascriptInterface.
		// Both login and labels(int) must carry it.
		Method login = bridge.getClass().getMethod("login");
		assertTrue(login.isAnnotationPresent(JavascriptInterface.class));
		assertTrue(bridge.getClass().getMethod("labels", int.class).isAnnotationPresent(JavascriptInterface.class));
		// Calling the bridge's login directly starts LoginActivity on the home screen.
		login.invoke(bridge);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A further tap on the same tab brings back the feed fragment, FragmentDiaoYouCircle.
		Social.click(home.findViewById(R.id.tab_diaoyou));
		assertTrue(shown(home) instanceof FragmentDiaoYouCircle);
	}

	private static Fragment shown(TestActivity home) {
		// The tab fragment is in the activity's manager. The shown page is in that fragment's
		// child manager under fragment_diaoyou.
		return home.getSupportFragmentManager().findFragmentById(R.id.diaoyou).getChildFragmentManager()
				.findFragmentById(R.id.fragment_diaoyou);
	}

	/** 钓友圈 → 约钓 → a meet-up: enrolling asks first, and the list reloads on return. */
	@Test
	public void enrolInAMeetUp() {
		// Logs in as a user other than the meet-up's launcher, so enrolling can succeed.
		TestActivity home = Social.home("13600000000", "123456", R.id.lin_yuediao);
		Social.click(home.findViewById(R.id.tab_yule));
		ListView list = (ListView) home.findViewById(R.id.list_yule);
		assertTrue(Social.rows(list).contains("汀溪水库野钓"));
		Social.tap(list, "周六杏林湾黑坑约钓");
		YueDiao_Details_Activity page = AppRun.follow(home, YueDiao_Details_Activity.class);
		AppRun.settle(1200);
		assertTrue(Social.shown(page).contains("厦门市集美区杏林湾路88号"));

		page.findViewById(R.id.btn_yingyue).performClick();
		// Enrolling first asks in a dialog, and its text is read before confirming.
		TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_namesss);
		assertEquals("确定要加入应约吗？", ask.getText().toString());
		Social.confirm();
		assertEquals("应约成功", ShadowToast.getTextOfLatestToast());
		// After a successful enrol, the button's text changes to 已应约.
		assertEquals("已应约", ((Button) page.findViewById(R.id.btn_yingyue)).getText().toString());

		int dialogs = ShadowDialog.getShownDialogs().size();
		// Handing the detail page's result back to home makes the list reload, which shows one
		// more dialog.
		shadowOf(home).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
		assertEquals("the list reloads", dialogs + 1, ShadowDialog.getShownDialogs().size());
		// Lets the reload finish before the test ends.
		AppRun.settle(1200);
	}
}
