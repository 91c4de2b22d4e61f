/*
 * Keeps a per-country list of LevelScore in memory, where position i holds the score of level i+1.
 * levelFinished records a passed level only when it beats the stored lives, and getLevelScore
 * derives the passed or locked state from how many levels are stored. The map is static, so every
 * instance shares the same scores.
 */
package pl.com.pellarel.utc.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelStateService {

	private static Map<String, List<LevelScore>> scores = new HashMap<String, List<LevelScore>>();

	private int maxLevel;

	public LevelStateService(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	/**
	 * level must be at most the stored count plus one: the next level is appended, and an earlier
	 * one is replaced in place.
	 */
	private void addLevelScore(int level, LevelScore levelScore, String country) {
		List<LevelScore> countryScores = getCountryScores(country);
		if (level - 1 == countryScores.size()) {
			countryScores.add(levelScore);
		} else {
			countryScores.remove(level - 1);
			countryScores.add(level - 1, levelScore);
		}
	}

	private List<LevelScore> getCountryScores(String country) {
		List<LevelScore> res = scores.get(country);
		if (res == null) {
			res = new ArrayList<LevelScore>();
			scores.put(country, res);
		}
		return res;
	}

	/**
	 * Stars are the sum of stored lives over all of the country's levels.
	 */
	public int getStarCount(String country) {
		int res = 0;
		List<LevelScore> countryScores = getCountryScores(country);
		if (countryScores != null) {
			for (LevelScore score : countryScores) {
				res += score.lives;
			}
		}
		return res;
	}

	public boolean levelFinished(int level, int score, String country) {
		boolean res;
		LevelScore prevLevelScore = getLevelScore(country, level);
		// Keeps the better score: with stored lives 3, a new score of 2 returns false and changes
		// nothing, while a new score of 4 replaces the record and returns true.
		if (prevLevelScore.isPassed && prevLevelScore.lives >= score) {
			res = false;
		} else {
			LevelScore levelScore = createPassedLevelScore(score);
			addLevelScore(level, levelScore, country);
			res = true;
		}
		return res;
	}

	public LevelScore getLevelScore(String country, int level) {
		LevelScore levelScore;
		List<LevelScore> countryScores = getCountryScores(country);
		// With two stored scores, levels 1 and 2 return their records, level 3 is unlocked but not
		// passed, and level 4 or higher is locked.
		if (countryScores.size() >= level) {
			levelScore = countryScores.get(level - 1);
		} else if (countryScores.size() == level - 1) {
			levelScore = new LevelScore();
			levelScore.isPassed = false;
			levelScore.isLocked = false;
		} else {
			levelScore = new LevelScore();
			levelScore.isPassed = false;
			levelScore.isLocked = true;
		}
		return levelScore;
	}

	private LevelScore createPassedLevelScore(int score) {
		LevelScore levelScore = new LevelScore();
		levelScore.isPassed = true;
		levelScore.isLocked = false;
		levelScore.lives = score;
		return levelScore;
	}

	public boolean isCountryLevelsFinished(String country) {
		LevelScore levelScore = getLevelScore(country, maxLevel);
		return levelScore.isPassed;
	}
}
