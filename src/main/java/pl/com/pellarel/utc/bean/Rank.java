/*
 * Rank bean stored in RankDao and looked up by its code.
 */
package pl.com.pellarel.utc.bean;

public class Rank extends AbstractBean
{
    public int stars;
    public int stars2;
}
