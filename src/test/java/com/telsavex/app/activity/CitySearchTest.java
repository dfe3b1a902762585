/*
 * Tests choosing a city and searching places, tackle and shops from the home screen. The city
 * screen returns its choice as a result intent. That intent is handed back to home with
 * receiveResult, so home reloads for the chosen city. Search history is kept locally when logged
 * out and comes from the server when logged in; both are cleared through the same confirm dialog.
 * row() lays out a list's items before tapping, and type() enters text and waits for the search
 * reply.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.telsavex.AppRun;
import com.telsavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

	@Before
	public void host() {
		AppRun.host();
		TestActivity.control = true; // as in a fresh app process
	}

	private static String texts(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** Taps row i of a list or grid, its views laid out first. */
	private static void row(AbsListView list, int i) {
		// GridView and ListView each need their own shadow to lay out their items; without that,
		// getChildAt finds no child to tap.
		if (list instanceof GridView) {
			shadowOf((GridView) list).populateItems();
		} else {
			shadowOf((android.widget.ListView) list).populateItems();
		}
		// Position and id are both passed as i.
		list.performItemClick(list.getChildAt(i), i, i);
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_search)).setText(text);
		// The wait lets the search request answer before the results are read.
		AppRun.settle(1000);
	}

	@Test
	public void cityByProvinceHotGridOrSearchSwitchesHome() {
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_city).performClick();
		CityActivity city = AppRun.follow(home, CityActivity.class);
		AppRun.settle(1000);
		ExpandableListView tree = (ExpandableListView) city.findViewById(R.id.el_province);
		tree.expandGroup(1); // 广东
		AppRun.settle(1000);
		// The expanded group's child row is built straight from the adapter, with no recycled
		// view, to reach its grid.
		View cities = tree.getExpandableListAdapter().getChildView(1, 0, true, null, tree);
		row((GridView) cities.findViewById(R.id.city_grid), 1);
		// Each tap sets the result's "name" extra at once, and a later tap replaces it, as the
		// hot-grid tap below does.
		assertEquals("深圳", shadowOf(city).getResultIntent().getStringExtra("name"));
		row((GridView) city.findViewById(R.id.grid_hot), 0);
		assertEquals("福州", shadowOf(city).getResultIntent().getStringExtra("name"));
		type(city, "州");
		assertTrue(texts(city), texts(city).contains("泉州") && texts(city).contains("杭州"));
		type(city, " "); // the server refuses a blank name: the results stay
		row((AbsListView) city.findViewById(R.id.search_list), 2);
		assertEquals("广州", shadowOf(city).getResultIntent().getStringExtra("name"));
		// Home gets the last choice, 广州, through receiveResult, as it would after the city screen
		// closes.
		shadowOf(home).receiveResult(city.getIntent(), Activity.RESULT_OK, shadowOf(city).getResultIntent());
		AppRun.settle(1500);
		String s = texts(home);
		// Home then shows the new city's tide line and places, and none from the previous city.
		assertTrue(s, s.contains("广州") && s.contains("今日高潮:无") && s.contains("从化流溪河钓场") && !s.contains("杏林湾"));
	}

	@Test
	public void placeSearchKeepsLocalHistoryAndClearsIt() {
		TestActivity home = AppRun.home();
		home.findViewById(R.id.edit_search).performClick();
		SearchActivity search = AppRun.follow(home, SearchActivity.class);
		AppRun.settle(800);
		// When logged out, the history starts empty next to the default categories.
		assertTrue(texts(search), texts(search).contains("暂无搜索历史") && texts(search).contains("休闲垂钓"));
		type(search, "海");
		// Row 1 of the suggestions opens the list for that place only.
		row((AbsListView) search.findViewById(R.id.search_lists), 1);
		FishingListActivity list = AppRun.follow(search, FishingListActivity.class);
		AppRun.settle(1000);
		assertTrue(texts(list), texts(list).contains("海沧渔家乐") && !texts(list).contains("五缘湾"));
		type(search, "没有的钓场");
		// A search sent from the keyboard opens the list even when no place matches.
		search.<EditText>findViewById(R.id.edit_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list = AppRun.follow(search, FishingListActivity.class);
		AppRun.settle(1000);
		assertTrue(texts(list), texts(list).contains("没有找到相关钓场"));
		row((AbsListView) search.findViewById(R.id.listView_search), 0); // category 黑坑
		list = AppRun.follow(search, FishingListActivity.class);
		AppRun.settle(1000);
		assertTrue(texts(list), texts(list).contains("杏林湾黑坑钓场") && !texts(list).contains("海沧"));
		// Reopening search from home shows the earlier pick, kept in the local history.
		home.findViewById(R.id.edit_search).performClick();
		search = AppRun.follow(home, SearchActivity.class);
		AppRun.settle(800);
		assertTrue(texts(search), texts(search).contains("海沧渔家乐"));
		search.findViewById(R.id.img_history_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_del_ok).performClick();
		// Clearing the local history needs no settle, unlike the logged-in case below.
		assertTrue(texts(search), texts(search).contains("暂无搜索历史") && !texts(search).contains("海沧渔家乐"));
	}

	@Test
	public void tackleAndShopSearchOpenTheirLists() {
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_diaoju).performClick();
		AppRun.settle(1200);
		home.findViewById(R.id.edit_diaoju_search).performClick();
		SearchActivity search = AppRun.follow(home, SearchActivity.class);
		type(search, "光威");
		row((AbsListView) search.findViewById(R.id.search_lists), 1);
		DJActivity products = AppRun.follow(search, DJActivity.class);
		AppRun.settle(1000);
		assertTrue(texts(products), texts(products).contains("光威 海竿 3.6米") && !texts(products).contains("战斗鱼"));
		// After button5 is tapped, the same search box leads to DealersActivity instead of
		// DJActivity.
		home.findViewById(R.id.button5).performClick();
		AppRun.settle(1200);
		home.findViewById(R.id.edit_diaoju_search).performClick();
		search = AppRun.follow(home, SearchActivity.class);
		type(search, "渔");
		row((AbsListView) search.findViewById(R.id.search_lists), 0);
		DealersActivity shops = AppRun.follow(search, DealersActivity.class);
		AppRun.settle(1000);
		assertTrue(texts(shops), texts(shops).contains("鸿运渔具店") && !texts(shops).contains("海风钓具行"));
	}

	@Test
	public void loggedInHistoryIsTheServersAndClearsThere() {
		AppRun.login("13600000000", "123456");
		TestActivity home = AppRun.home();
		home.findViewById(R.id.edit_search).performClick();
		SearchActivity search = AppRun.follow(home, SearchActivity.class);
		type(search, "水库");
		search.<EditText>findViewById(R.id.edit_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.follow(search, FishingListActivity.class);
		AppRun.settle(1000);
		// Empty text brings the history back into view, and the server's history lists the term on
		// its own line.
		type(search, "");
		assertTrue(texts(search), texts(search).contains("水库\n"));
		search.findViewById(R.id.img_history_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_del_ok).performClick();
		AppRun.settle(1000);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// Clearing on the server empties the history grid.
		assertEquals(0, ((GridView) search.findViewById(R.id.gridView_search)).getAdapter().getCount());
	}
}
