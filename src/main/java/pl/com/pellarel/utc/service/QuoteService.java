/*
 * Picks quotes and looks up facts per country. Quotes come from QuoteDao and facts from the
 * country's facts list in CountryDao, which must be set through setCountryDao before the fact
 * methods are called.
 */
package pl.com.pellarel.utc.service;

import java.util.Random;

import pl.com.pellarel.utc.bean.Quote;
import pl.com.pellarel.utc.dao.CountryDao;
import pl.com.pellarel.utc.dao.QuoteDao;

public class QuoteService {
	private CountryDao countryDao;
	private QuoteDao quoteDao;

	public QuoteService(QuoteDao quoteDao) {
		this.quoteDao = quoteDao;
	}

	public void setCountryDao(CountryDao countryDao) {
		this.countryDao = countryDao;
	}

	public int getQuoteCount(String country) {
		return quoteDao.getCountByCountry(country);
	}

	/**
	 * Returns null when the country has no quotes; otherwise it uses a uniformly random index from
	 * 0 to count-1.
	 */
	public Quote getRandomQuote(String country) {
		Quote res = null;
		int count = quoteDao.getCountByCountry(country);
		if (count != 0) {
			Random random = new Random();
			res = quoteDao.getCountryQuoteAtIndex(country, random.nextInt(count));

		}
		return res;
	}

	public int getFactCount(String country) {
		return countryDao.findByKey(country).facts.size();
	}

	public int getFactIndex(String country, int indexInCountry) {
		return countryDao.findByKey(country).facts.get(indexInCountry);
	}

}
