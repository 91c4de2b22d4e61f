/*
 * Draws quiz rounds. draw picks a random question attribute among popular enough ones and filters
 * popular items, optionally narrowing them to one country. It then picks distinct items whose top
 * value for that attribute is held by exactly one item, and derives the correct answers from those
 * values. Item values are looked up per attribute code through getItemValue each time they are
 * needed. The remaining methods map item codes to string resource names and display names.
 */
package pl.com.pellarel.utc.service;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import pl.com.pellarel.utc.bean.Attribute;
import pl.com.pellarel.utc.bean.Item;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.dao.AttributeDao;
import pl.com.pellarel.utc.dao.ItemDao;
import pl.com.pellarel.utc.dao.LevelDao;
import pl.com.pellarel.utc.utils.ActivityUtils;

public class ItemService {

	private AttributeDao attributeDao;

	private ItemDao itemDao;

	private LevelDao levelDao;

	public void setItemDao(ItemDao itemDao) {
		this.itemDao = itemDao;
	}

	public void setLevelDao(LevelDao levelDao) {
		this.levelDao = levelDao;
	}

	public void setAttributeDao(AttributeDao attributeDao) {
		this.attributeDao = attributeDao;
	}

	public DrawResult draw(Level levelBean) {
		return draw(levelBean, null);
	}

	public DrawResult draw(Level levelBean, String country) {
		// Both pools are filtered by the level's popularity thresholds. An empty question list
		// makes nextInt below throw IllegalArgumentException.
		List<String> questionCodes = getQuestions(levelBean.minQuestionPopularity);
		List<Item> items = getItems(levelBean.minItemPopularity);
		DrawResult res = new DrawResult();
		Random random = new Random();
		res.questionCode = questionCodes.get(random.nextInt(questionCodes.size()));
		List<Item> countryItems = filterItemsByCountry(items, country, res.questionCode, levelBean.optionCount);
		res.optionCount = levelBean.optionCount;
		res.itemCodes = drawItemCodes(levelBean.optionCount, countryItems, items, res.questionCode);
		res.answerCodes = getAnswerCodes(res.itemCodes, res.questionCode);
		res.questionCount = levelBean.questionCount;
		// The chance of a special question is 1 in questionCodes.size()+1, e.g. 1 in 5 with 4
		// question codes. Such a round keeps only the first correct answer.
		if (random.nextInt(questionCodes.size() + 1) == 0) {
			res.isSpecialQuestion = true;
			res.answerCodes = Arrays.asList(res.answerCodes.get(0));
		}
		return res;

	}

	/**
	 * Returns the items of the given country, or an empty list when they offer no more distinct
	 * values for the question than optionCount, e.g. 3 distinct values with 3 options gives an
	 * empty list. With a null country, equals(null) is false, so the result is empty.
	 */
	private List<Item> filterItemsByCountry(Iterable<Item> items, String country, String questionCode, int optionCount) {
		Set<Double> values = new HashSet<Double>();
		List<Item> res = new ArrayList<Item>();
		for (Item item : items) {
			if (item.countryCode.equals(country)) {
				res.add(item);
				values.add(getItemValue(item.code, questionCode));
			}
		}
		if (values.size() <= optionCount) {
			res.clear();
		}
		return res;
	}

	/**
	 * Two passes: the first finds the highest value among the chosen items, and the second
	 * collects every item code with that value, in itemCodes order.
	 */
	private List<String> getAnswerCodes(List<String> itemCodes, String attCode) {
		List<String> res = new ArrayList<String>();
		Double maxValue = null;
		for (String itemCode : itemCodes) {
			Double value = getItemValue(itemCode, attCode);
			if (maxValue == null || value > maxValue) {
				maxValue = value;
			}
		}
		for (String itemCode : itemCodes) {
			Double value = getItemValue(itemCode, attCode);
			if (maxValue.equals(value)) {
				res.add(itemCode);
			}
		}
		return res;
	}

	public Double getItemValue(String itemCode, String attCode) {
		return (Double) itemDao.findByKey(itemCode).values.get(attCode);
	}

	/**
	 * Each slot draws from the country pool only when a coin flip succeeds and that pool has more
	 * than optionCount items; otherwise it draws from all items. A draw is repeated if the code is
	 * already chosen or its value equals the running maximum, so the largest value in the result
	 * belongs to one item. For example, values 5, 3, 3 are accepted, but a later 5 is redrawn.
	 */
	private List<String> drawItemCodes(int optionCount, List<Item> countryItems, List<Item> items,
			String questionCode) {
		boolean mustBeFromCountry;
		List<String> res = new ArrayList<String>();
		Random random = new Random();
		Double maxValue = -Double.MAX_VALUE;
		for (int i = 0; i < optionCount; i++) {
			if (new Random().nextBoolean() && countryItems.size() > optionCount) {
				mustBeFromCountry = true;
			} else {
				mustBeFromCountry = false;
			}
			List<Item> properItemList = mustBeFromCountry ? countryItems : items;
			int itemSize = properItemList.size();
			Item randomItem;
			boolean equalsMaxValue;
			do {
				randomItem = properItemList.get(random.nextInt(itemSize));
				Double value = getItemValue(randomItem.code, questionCode);
				Log.i("smok", "value: " + value);
				Log.i("smok", "maxvalue: " + maxValue);
				Log.i("smok", "compare: " + maxValue.compareTo(value));
				equalsMaxValue = maxValue.compareTo(value) == 0;
				if (maxValue.compareTo(value) < 0) {
					maxValue = value;
				}
			} while (res.contains(randomItem.code) || equalsMaxValue);
			res.add(randomItem.code);
		}
		return res;
	}

	private List<String> getQuestions(int minQuestionPopularity) {
		List<String> res = new ArrayList<String>();
		for (Attribute attribute : attributeDao.getList()) {
			if (attribute.questionPopularity >= minQuestionPopularity) {
				res.add(attribute.code);
			}
		}
		return res;
	}

	private List<Item> getItems(int minItemPopularity) {
		List<Item> res = new ArrayList<Item>();
		for (Item item : itemDao.getList()) {
			if (item.popularity >= minItemPopularity) {
				res.add(item);
			}
		}
		return res;
	}

	/**
	 * Lowercases the code, turns - . ) ( / into underscores and drops spaces, then prefixes tank_
	 * and the country code, e.g. code A-1 B in country xx gives tank_xx_a_1b.
	 */
	public String getItemResourceNameByCode(String code) {
		List<String> replaceChars = Arrays.asList(new String[] { "-", ".", ")", "(", "/" });
		List<String> ignoreChars = Arrays.asList(new String[] { " " });
		final Item item = itemDao.findByKey(code);
		String replacedCode = item.code.toLowerCase();
		for (String ch : replaceChars) {
			replacedCode = replacedCode.replace(ch, "_");
		}
		for (String ch : ignoreChars) {
			replacedCode = replacedCode.replace(ch, "");
		}
		return "tank_" + item.countryCode + "_" + replacedCode;
	}

	public Item getItemByCode(String code) {
		return itemDao.findByKey(code);
	}

	public List<Item> getItems() {
		return itemDao.getList();
	}

	/**
	 * Falls back to the raw item code when getStringResourceId returns 0 for the derived resource
	 * name.
	 */
	public String getItemName(Activity activity, String code) {
		String resourceCode = getItemResourceNameByCode(code);
		ActivityUtils activityUtils = new ActivityUtils(activity);
		int resourceId = activityUtils.getStringResourceId(resourceCode);

		return resourceId != 0 ? activityUtils.getStringResourceByName(resourceCode) : code;

	}

}
