/*
 * Adds to AbstractDao a grouping of quotes by their country field, built once in the constructor.
 * Within each group the quotes keep the order of the input list.
 */
package pl.com.pellarel.utc.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.pellarel.utc.bean.Quote;

public class QuoteDao extends AbstractDao<Quote>
{
    Map<String, List<Quote>> quotesByCountry = new HashMap<String, List<Quote>>();

    public QuoteDao(List<Quote> list)
    {
        super(list);
        for (Quote quote : list)
        {
            List<Quote> quoteList = quotesByCountry.get(quote.country);
            if (quoteList == null)
            {
                quoteList = new ArrayList<Quote>();
                quotesByCountry.put(quote.country, quoteList);
            }
            quoteList.add(quote);
        }
    }

    /**
     * Returns 0 for a country with no quotes, where the map has no entry.
     */
    public int getCountByCountry(String country)
    {
        List<Quote> quotes = quotesByCountry.get(country);
        return quotes == null ? 0 : quotes.size();
    }

    /**
     * The country must have quotes, because its list is dereferenced without a null check.
     */
    public Quote getCountryQuoteAtIndex(String country, int index)
    {
        return quotesByCountry.get(country).get(index);
    }

    /**
     * Returns null for a country without quotes rather than an empty list.
     */
    public List<Quote> getQuotesByCountry(String country)
    {
        return quotesByCountry.get(country);
    }
}
