/*
 * Finds the highest rank that a star total reaches, reading thresholds from the rank version
 * configured for the country.
 */
package pl.com.pellarel.utc.service;

import pl.com.pellarel.utc.bean.Rank;
import pl.com.pellarel.utc.dao.CountryDao;
import pl.com.pellarel.utc.dao.RankDao;

public class RankService {
	private RankDao rankDao;
	private CountryDao countryDao;

	public RankService(RankDao rankDao) {
		this.rankDao = rankDao;
	}

	public void setCountryDao(CountryDao countryDao) {
		this.countryDao = countryDao;
	}

	/**
	 * Assumes ranks are listed with rising thresholds and stops at the first one above stars, e.g.
	 * thresholds 0, 10, 25 with 12 stars give the second rank. Returns null when even the first
	 * threshold is above stars. Version 1 uses stars, and any other version uses stars2.
	 */
	public Rank getMaxRankForStars(String country, int stars) {
		Rank res = null;
		for (Rank rank : rankDao.getList()) {
			int rankStars;
			if (countryDao.findByKey(country).ranksVersion == 1) {
				rankStars = rank.stars;
			} else {
				rankStars = rank.stars2;
			}
			if (rankStars > stars) {
				break;
			}
			res = rank;
		}
		return res;
	}

	public String getRankResourceString(String code, String country) {
		return "rank_" + country + "_" + code;
	}
}
