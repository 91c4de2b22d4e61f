/*
 * Maps a lives count to an icon: 1, 2 and 3 give bronze, silver and gold; 0 and any other value
 * give the plain icon.
 */
package pl.com.pellarel.utc.activity;

import pl.com.pellarel.utc.R;

public class GameHelper {

    public static int getIconForLives(int lives) {
        switch (lives) {
            case 0:
                return R.drawable.icon;
            case 1:
                return R.drawable.iconbronze;
            case 2:
                return R.drawable.iconsilver;
            case 3:
                return R.drawable.icongold;
        }
        return R.drawable.icon;
    }

}
