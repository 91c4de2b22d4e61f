/*
 * Question text, unit and value type; unlike the beans, it carries no code.
 */
package pl.com.pellarel.utc.bean;

public class Question
{
    public String text;
    public String unit;
    public AttributeType attributeType;
}
