/*
 * Persists player state in the private SharedPreferences file named state: language, current
 * country, current level per country, best score per level, endless record and multiplayer
 * settings. readState loads everything and replays saved level scores into a LevelStateService, so
 * it must run before level or score queries. Setters update the field and immediately commit the
 * matching key. Current levels and, through LevelStateService, level scores live in static maps
 * shared by all instances.
 */
package pl.com.pellarel.utc.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StateService {

	private final Context context;

	private static final String PREF_NAME = "state";
	private static final String PREF_LANGUAGE = "language";
	private static final String PREF_CURRENT_COUNTRY = "currentcountry";
	private static final String PREF_CURRENT_LEVEL = "currentlevel";
	private static final String PREF_ENDLESS = "endless";
	private static final String PREF_MULTIPLAYER_QUESTION_COUNT_NAME = "multiPlayer_question_count";
	private static final String PREF_MULTIPLAYER_OPTION_COUNT_NAME = "multiPlayer_option_count";
	private static final String PREF_SCORE = "score";

	private String currentCountry;

	/**
	 * Static, so every instance sees the same current level per country; filled by readState and
	 * setCurrentLevel.
	 */
	private static Map<String, Integer> currentLevels = new HashMap<String, Integer>();

	private LevelStateService levelStateService;

	private Set<String> countries;

	private LevelService levelService;

	private int multiPlayerOptionCount;

	private int multiPlayerQuestionCount;

	private int multiPlayerLevel;

	private int endlessRecord = 0;

	private String language = null;

	public StateService(Context context, Set<String> countries, LevelService levelService) {
		this.context = context;

		this.countries = countries;

		this.levelService = levelService;

		// levelService must already hold its levels, because the maximum level is fixed here from
		// their count.
		levelStateService = new LevelStateService(getMaxLevel());

	}

	/**
	 * Unboxes the map entry, so a level must already be stored for the current country by
	 * readState or setCurrentLevel; otherwise this throws NullPointerException.
	 */
	public int getCurrentLevel() {

		return currentLevels.get(currentCountry);

	}

	public String getCurrentCountry() {

		return currentCountry;

	}

	public boolean isCurrentCountryLevelsFinished() {
		return isCountryLevelsFinished(currentCountry);
	}

	public boolean isCountryLevelsFinished(String country) {
		return levelStateService.isCountryLevelsFinished(country);
	}

	/**
	 * Makes the next level current unless this was the last one, then writes
	 * score_<country>_<level> only when LevelStateService accepted the score as an improvement.
	 */
	public void levelFinished(int level, int score) {
		int maxLevel = getMaxLevel();
		if (level < maxLevel) {
			setCurrentLevel(level + 1);
		}
		boolean betterScore = levelStateService.levelFinished(level, score, currentCountry);
		if (betterScore) {
			saveIntParameter(getLevelScorePrefName(currentCountry, level), score);

		}

	}

	private int getMaxLevel() {
		return levelService.getLevels().size();
	}

	private String getLevelScorePrefName(String country, int level) {
		return PREF_SCORE + "_" + country + "_" + level;
	}

	private String getCurrentCountryLevelPrefName(String country) {
		return PREF_CURRENT_LEVEL + "_" + country;
	}

	public void readState() {
		SharedPreferences preferences = getSharedPreferences();

		// The locale is applied only when a language was saved earlier; otherwise the device
		// configuration stays.
		language = preferences.getString(PREF_LANGUAGE, null);
		if (language!=null){
			setLocaleForApp(language);
		}
		currentCountry = preferences.getString(PREF_CURRENT_COUNTRY, null);
		Log.d("smok", "Current country:" + currentCountry);
		endlessRecord = preferences.getInt(PREF_ENDLESS, 0);

		multiPlayerQuestionCount = preferences.getInt(PREF_MULTIPLAYER_QUESTION_COUNT_NAME, 0);
		multiPlayerOptionCount = preferences.getInt(PREF_MULTIPLAYER_OPTION_COUNT_NAME, 0);

		for (String country : countries) {
			// A missing current-level key defaults to level 1.
			int currentCountryLevel = preferences.getInt(getCurrentCountryLevelPrefName(country), 1);
			currentLevels.put(country, currentCountryLevel);
			Log.d("smok", "Country: " + country);

			int level = 1;
			List<LevelScore> levelScores = new ArrayList<LevelScore>();
			int score;
			// Reads score_<country>_1, _2 and so on until a key is missing or holds 0, so a saved
			// score of 0 ends the list. Levels are replayed in ascending order, so each one is
			// appended to the in-memory list.
			do {
				String prefName = getLevelScorePrefName(country, level);
				score = preferences.getInt(prefName, 0);
				Log.d("smok", "Score" + currentCountry);
				if (score != 0) {
					levelStateService.levelFinished(level, score, country);
				}
				level++;
			} while (score != 0);
		}

	}

	private SharedPreferences getSharedPreferences() {
		// MODE_PRIVATE makes the preferences file readable only by this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public int getStarCount(String country) {
		return levelStateService.getStarCount(country);
	}

	public void setCurrentLevel(int currentLevel) {
		currentLevels.put(currentCountry, currentLevel);
		saveIntParameter(getCurrentCountryLevelPrefName(currentCountry), currentLevel);

	}

	public void setLanguage(String language) {
		this.language = language;
		setLocaleForApp(language);
		saveStringParameter(PREF_LANGUAGE, language);
	}
	

	public void setCurrentCountry(String country) {
		currentCountry = country;
		saveStringParameter(PREF_CURRENT_COUNTRY, currentCountry);

	}

	private void saveIntParameter(final String paramName, final int paramValue) {
		SharedPreferences preferences = getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(paramName, paramValue);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	private void saveStringParameter(final String paramName, final String paramValue) {
		SharedPreferences preferences = getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(paramName, paramValue);
		editor.commit();
	}

	public void setLocaleForApp(String language) {
		Locale myLocale = new Locale(language);
		Configuration config = new Configuration();
		config.locale = myLocale;
		// Updates the configuration of the context's resources, so strings fetched afterwards use
		// the new language.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public String getLanguage() {
		return language;
	}

	public int getMultiPlayerOptionCount() {
		return multiPlayerOptionCount;
	}

	public int getMultiPlayerQuestionCount() {
		return multiPlayerQuestionCount;
	}

	public void setMultiPlayerOptionCount(int multiPlayerOptionCount) {
		this.multiPlayerOptionCount = multiPlayerOptionCount;
		saveIntParameter(PREF_MULTIPLAYER_OPTION_COUNT_NAME, multiPlayerOptionCount);
	}

	public void setMultiPlayerQuestionCount(int multiPlayerQuestionCount) {
		this.multiPlayerQuestionCount = multiPlayerQuestionCount;
		saveIntParameter(PREF_MULTIPLAYER_QUESTION_COUNT_NAME, multiPlayerQuestionCount);
	}

	public int getMultiPlayerLevel() {
		return multiPlayerLevel;
	}

	public void setMultiPlayerLevel(int multiPlayerLevel) {
		// Kept only in memory; unlike the other multiplayer settings, it is not saved.
		this.multiPlayerLevel = multiPlayerLevel;
	}

	/**
	 * Compares only with the level count, which is the same for every country, so the country
	 * argument has no effect.
	 */
	public boolean isFinalLevel(String currentCountry, int level) {
		return level == getMaxLevel();
	}

	public LevelScore getLevelScore(String country, int level) {
		return levelStateService.getLevelScore(country, level);
	}

	public int getEndlessRecord() {
		return endlessRecord;
	}

	/**
	 * No comparison with the stored record is made here; the given value is saved as is.
	 */
	public void setEndlessRecord(int endlessRecord) {
		this.endlessRecord = endlessRecord;
		saveIntParameter(PREF_ENDLESS, endlessRecord);
	}

}
