package pl.com.pellarel.utc;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One tank icon on a level card; LevelListUtils sets the icon as its background.
 */
public class TankLayout extends LinearLayout
{
    public TankLayout(Context context)
    {
        super(context);
    }
}
