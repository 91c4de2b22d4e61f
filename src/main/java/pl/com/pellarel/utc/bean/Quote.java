/*
 * Quote bean that QuoteDao groups by its country field.
 */
package pl.com.pellarel.utc.bean;

public class Quote extends AbstractBean
{
    public String country;
    public String person;
}
