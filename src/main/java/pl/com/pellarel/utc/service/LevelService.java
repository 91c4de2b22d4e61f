/*
 * Wraps LevelDao and builds level and mission resource names from a country code and a 1-based
 * level number, e.g. country xx, level 2 gives level_xx_2.
 */
package pl.com.pellarel.utc.service;

import java.util.List;

import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.dao.LevelDao;

public class LevelService {

	private LevelDao levelDao;

	public void setLevelDao(LevelDao levelDao) {
		this.levelDao = levelDao;
	}

	public String getLevelResourceName(String countryCode, int level) {
		return "level_" + countryCode + "_" + level;
	}

	public List<Level> getLevels() {
		return levelDao.getList();
	}

	/**
	 * Levels are numbered from 1, while the DAO index starts at 0.
	 */
	public Level getLevel(int level) {
		return levelDao.findByIndex(level - 1);
	}

	public String getMissionResourceId(String country, int level) {
		return "mission_" + country + "_" + level;
	}

	public String getMissionDateResourceId(String country, int level) {
		return "mission_date_" + country + "_" + level;
	}

}
