/*
 * Value types of an attribute; BaseGameControler formats REAL differently from the others.
 */
package pl.com.pellarel.utc.bean;

public enum AttributeType
{
    INT,
    REAL,
    BOOLEAN
}
