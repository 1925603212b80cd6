// Stand-in for the agoo push SDK's report request (obfuscated name "g"). There is no agoo server:
// the report is only logged.
package org.android.agoo.net.async;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class g {
    private final String command;

    public g(Context context, String command) {
        this.command = command;
    }

    public void m(Map headers) {
        Log.d("agoo", "report " + command + " " + headers);
    }
}
