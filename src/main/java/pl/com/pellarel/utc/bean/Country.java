/*
 * Country bean kept in memory by CountryDao and looked up by code.
 */
package pl.com.pellarel.utc.bean;

import java.util.List;

public class Country extends AbstractBean
{
    public List<Integer> facts;
    public boolean blocked;
    public int ranksVersion;
}
