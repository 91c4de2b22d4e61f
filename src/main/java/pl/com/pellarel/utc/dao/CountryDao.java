/*
 * Gives lookup of countries by code or by position through AbstractDao, adding nothing.
 */
package pl.com.pellarel.utc.dao;

import java.util.List;

import pl.com.pellarel.utc.bean.Country;

public class CountryDao extends AbstractDao<Country>
{
    public CountryDao(List<Country> list)
    {
        super(list);
    }
}
