/*
 * Turns the bundled XML into lookup tables for a three-level region picker. initProvinceDatas must
 * run before anything reads the tables; until then mProvinceDatas is null and the maps are empty.
 * Look-ups go from a province name to its city array and from a city name to its district array,
 * so the names must match the XML exactly. The current fields give a first selection that the
 * picker can start from.
 */
package com.telsavex.app.activity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens with a province / city / district picker. initProvinceDatas reads the
 * bundled asset province_data.xml:
 * {@code <root><province name=".."><city name=".."><district name=".." zipcode=".."/>}.
 * Cities are keyed by province name, districts by city name and zip codes by district name; the
 * current names and zip code start at the first entry of each level.
 */
public class ShengActivity extends BaseActivity {

	protected String[] mProvinceDatas;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";

	protected void initProvinceDatas() {
		// LinkedHashMap keeps the XML order, so index 0 of each resulting array is the first
		// matching element in the file.
		Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
		Map<String, List<String>> districts = new LinkedHashMap<String, List<String>>();
		InputStream input = null;
		try {
			input = getAssets().open("province_data.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			String province = null;
			String city = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					String name = parser.getAttributeValue(null, "name");
					if ("province".equals(tag)) {
						province = name;
						cities.put(province, new ArrayList<String>());
					} else if ("city".equals(tag)) {
						city = name;
						// A city is added to the most recent province and a district to the most
						// recent city, so a city must be nested inside a province and a district
						// inside a city, or get returns null.
						cities.get(province).add(city);
						districts.put(city, new ArrayList<String>());
					} else if ("district".equals(tag)) {
						districts.get(city).add(name);
						// Zip codes are keyed by district name alone.
						mZipcodeDatasMap.put(name,
								parser.getAttributeValue(null, "zipcode"));
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// A parse or IO failure is only printed; whatever was read before it is still
			// converted below.
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}

		mProvinceDatas = cities.keySet().toArray(new String[cities.size()]);
		for (Map.Entry<String, List<String>> entry : cities.entrySet()) {
			mCitisDatasMap.put(entry.getKey(),
					entry.getValue().toArray(new String[entry.getValue().size()]));
		}
		for (Map.Entry<String, List<String>> entry : districts.entrySet()) {
			mDistrictDatasMap.put(entry.getKey(),
					entry.getValue().toArray(new String[entry.getValue().size()]));
		}

		// Whichever level is empty leaves itself and the levels below at their defaults: null
		// names, and an empty district and zip code.
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			String[] firstCities = mCitisDatasMap.get(mCurrentProviceName);
			if (firstCities.length > 0) {
				mCurrentCityName = firstCities[0];
				String[] firstDistricts = mDistrictDatasMap.get(mCurrentCityName);
				if (firstDistricts.length > 0) {
					mCurrentDistrictName = firstDistricts[0];
					mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
				}
			}
		}
	}
}
