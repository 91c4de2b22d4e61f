package pl.com.pellarel.utc.bean;

/**
 * Bean obsługiwany w pamięci przez Daos
 */
public class AbstractBean
{
    /**
     * Key under which AbstractDao indexes the bean in its map.
     */
    public String code;
}
