/*
 * Gives lookup of attributes by code or by position through AbstractDao, adding nothing of its
 * own.
 */
package pl.com.pellarel.utc.dao;

import java.util.List;

import pl.com.pellarel.utc.bean.Attribute;

public class AttributeDao extends AbstractDao<Attribute>
{
    public AttributeDao(List<Attribute> list)
    {
        super(list);
    }
}
