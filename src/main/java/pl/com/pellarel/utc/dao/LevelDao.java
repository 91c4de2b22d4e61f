/*
 * Gives lookup of levels by code or by position through AbstractDao, adding nothing.
 */
package pl.com.pellarel.utc.dao;

import java.util.List;

import pl.com.pellarel.utc.bean.Level;

public class LevelDao extends AbstractDao<Level>
{
    public LevelDao(List<Level> list)
    {
        super(list);
    }
}
