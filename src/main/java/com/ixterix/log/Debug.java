/*
 * Writes a caller-tagged message to the Android log. The priority and wording come from a numeric
 * status string. Its own entry and exit are traced under a separate module tag.
 */
package com.ixterix.log;

import com.kt.olleh.manager.mediainfo.Log;

public class Debug {
    private static String LOG_TAG="ollehmarket-ktmodule";

    public Debug(){}
    /**
     * Returns the value from the android.util.Log call it picks, or -1 when stat is null. Example:
     * log("f", "200", "x") writes "[f] Error occured. x" at error priority.
     */
    public int log(String func, String stat, String detail) {
        String funcName=getClass()+".log";
        Log.d(LOG_TAG,"FUNC["+funcName+"] status[111]");

        int ret = -1;
        String checkstat = stat;

        if (checkstat != null) {
            // Each compareTo(...)==0 test is an exact string match. Any unmatched code, such as
            // "123", falls to the final branch and is logged at debug priority with no status
            // wording.
            if (checkstat.compareTo("111") == 0)
                ret = android.util.Log.d("kaf log", "["+func+"] function started. " + detail);
            else if (checkstat.compareTo("999") == 0)
                ret = android.util.Log.d("kaf log", "["+func+"] function finished. " + detail);
            else if (checkstat.compareTo("200") == 0)
                ret = android.util.Log.e("kaf log", "["+func+"] Error occured. " + detail);
            else if (checkstat.compareTo("300") == 0)
                ret = android.util.Log.e("kaf log", "["+func+"] Fatal state occured. " + detail);
            else if (checkstat.compareTo("400") == 0)
                ret = android.util.Log.e("kaf log", "["+func+"] Error & Fatal state occured. " + detail);
            else if (checkstat.compareTo("500") == 0)
                ret = android.util.Log.w("kaf log", "["+func+"] Warning. " + detail);
            else if (checkstat.compareTo("600") == 0)
                ret = android.util.Log.i("kaf log", "["+func+"] " + detail);
            else if (checkstat.compareTo("700") == 0)
                ret = android.util.Log.v("kaf log", "["+func+"] " + detail);
            else
                ret = android.util.Log.d("kaf log", "["+func+"] " + detail);
        } else {
            // A null stat writes nothing under the caller's tag. The problem is reported only
            // under the module tag, and -1 is returned.
            ret = -1;
            Log.e(LOG_TAG,"[Debug.log] stat param is null.");
        }
        Log.d(LOG_TAG,"FUNC["+funcName+"] status[999]");
        return ret;
    }
}
