/*
 * Gives lookup of items by code or by position through AbstractDao, adding nothing.
 */
package pl.com.pellarel.utc.dao;

import java.util.List;

import pl.com.pellarel.utc.bean.Item;

public class ItemDao extends AbstractDao<Item>
{
    public ItemDao(List<Item> list)
    {
        super(list);
    }
}
