/*
 * Level settings read by both game controllers and passed to itemService.draw.
 */
package pl.com.pellarel.utc.bean;

public class Level extends AbstractBean
{
    public int questionCount;
    public int minItemPopularity;
    public int minQuestionPopularity;
    public int optionCount;
}
