/*
 * Stand-in for the protection shell that VirtualDelegate initialises before the game starts. The
 * shell is not part of this project; this stand-in does nothing else.
 */
package unnamed;

import android.app.Activity;

public class u5104 {
    public static void 三(Activity activity) {
    }
}
