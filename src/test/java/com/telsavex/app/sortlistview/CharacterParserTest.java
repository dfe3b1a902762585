/*
 * Checks that CharacterParser spells Chinese text in pinyin and that PinyinComparator orders
 * people by the capital first letter of that spelling. A spelling that starts with anything other
 * than a letter is filed under "#", which sorts after every letter.
 */
package com.telsavex.app.sortlistview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CharacterParserTest {

	@Test
	public void namesSortByTheirPinyinFirstLetterAndOthersLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("xiamen", parser.getSelling("厦门"));
		// Characters that are not Chinese, like the digit here, pass through the spelling
		// unchanged.
		assertEquals("1hao", parser.getSelling("1号"));
		List<SortModel> people = new ArrayList<SortModel>();
		for (String name : new String[] { "张三", "#井号", "李四", "阿明" }) {
			SortModel model = new SortModel();
			model.setName(name);
			String letter = parser.getSelling(name).substring(0, 1).toUpperCase();
			// A first character outside A to Z, such as the "#" of "#井号", files the name under
			// "#".
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			people.add(model);
		}
		Collections.sort(people, new PinyinComparator());
		// The expected order is a (阿明), l (李四), z (张三), then "#".
		assertEquals("阿明", people.get(0).getName());
		assertEquals("李四", people.get(1).getName());
		assertEquals("张三", people.get(2).getName());
		assertEquals("#井号", people.get(3).getName());
	}
}
