/*
 * Thin wrapper over CountryDao for country lookups, plus the naming rule for country string
 * resources, e.g. code xx gives country_xx.
 */
package pl.com.pellarel.utc.service;

import java.util.List;

import pl.com.pellarel.utc.bean.Country;
import pl.com.pellarel.utc.dao.CountryDao;

public class CountryService {
	
	private CountryDao countryDao; 

	public void setCountryDao(CountryDao countryDao) {
		this.countryDao = countryDao;
	}

	public Country getCountryByIndex(int cnt) {
		return countryDao.findByIndex(cnt);
	}
	
	public List<Country> getCountries(){
		return countryDao.getList();
	}
	
	public String getCountryResourceNameByCode(String countryCode){
		return "country_" + countryCode;
	}

}
