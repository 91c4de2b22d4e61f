/*
 * Wraps a list of ranks in AbstractDao's lookup by code and by position.
 */
package pl.com.pellarel.utc.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.pellarel.utc.bean.Rank;

public class RankDao extends AbstractDao<Rank>
{
    Map<String, List<Rank>> ranksByCountry = new HashMap<String, List<Rank>>();

    public RankDao(List<Rank> list)
    {
        super(list);
    }
}
