/*
 * Item bean whose values map is keyed by string; ItemDao finds it by code.
 */
package pl.com.pellarel.utc.bean;

import java.util.Map;

public class Item extends AbstractBean
{
    public String countryCode;
    public Map<String, Object> values;
    public int popularity;
}
