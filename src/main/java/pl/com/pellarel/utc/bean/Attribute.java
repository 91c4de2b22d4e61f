/*
 * Attribute bean looked up by code, carrying its value type.
 */
package pl.com.pellarel.utc.bean;

public class Attribute extends AbstractBean
{
    public int questionPopularity;
    public AttributeType attributeType;
}
