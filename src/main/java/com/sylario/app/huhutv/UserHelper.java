/*
 * Keeps process-wide static flags; hasdestoryApp starts true until MainActivity.onCreate clears
 * it.
 */
package com.sylario.app.huhutv;

public class UserHelper {
    private static Boolean isExit = false;
    public static boolean hasdestoryApp=true;
    public static Boolean getIsExit() {
        return isExit;
    }

    public static void setIsExit(Boolean isExit) {
    	UserHelper.isExit = isExit;
    }

}
