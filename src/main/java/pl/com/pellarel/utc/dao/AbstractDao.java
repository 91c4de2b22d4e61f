/*
 * Keeps beans in memory both in the given list and in a map keyed by code that is built once in
 * the constructor. Code lookups go to the map and index lookups go to the list. With duplicate
 * codes, the later bean wins in the map, while the list keeps both.
 */
package pl.com.pellarel.utc.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.pellarel.utc.bean.AbstractBean;

public class AbstractDao<T extends AbstractBean>
{
    private Map<String, T> map = new HashMap<String, T>();
    private List<T> list;

    public AbstractDao(List<T> list)
    {
        this.list = list;
        for (T bean : list)
        {
            map.put(bean.code, bean);
        }
    }

    public T findByKey(String code)
    {
        return map.get(code);
    }

    public T findByIndex(int index)
    {
        return list.get(index);
    }

    public List<T> getList()
    {
        return list;
    }

    public int getCount()
    {
        return list.size();
    }
}
