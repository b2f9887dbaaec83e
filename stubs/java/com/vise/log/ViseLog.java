// Stand-in for the ViseLog library's ViseLog: logs to the planted trees, and only while logging is
// allowed through getLogConfig().configAllowLog(true).
package com.vise.log;

import android.util.Log;

import com.vise.log.inner.Tree;

import java.util.ArrayList;
import java.util.List;

public class ViseLog {
    private static final String TAG = "ViseLog";
    private static final LogConfig CONFIG = new LogConfig();
    private static final List<Tree> TREES = new ArrayList<>();

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    /**
     * A tree of the same class planted earlier is replaced, so planting on every screen start
     * does not print each message twice.
     */
    public static synchronized void plant(Tree tree) {
        for (int i = TREES.size() - 1; i >= 0; i--) {
            if (TREES.get(i).getClass() == tree.getClass()) {
                TREES.remove(i);
            }
        }
        TREES.add(tree);
    }

    public static synchronized void i(String message) {
        if (!CONFIG.allowLog) {
            return;
        }
        for (Tree tree : TREES) {
            tree.log(Log.INFO, TAG, message);
        }
    }

    public static class LogConfig {
        private volatile boolean allowLog = false;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }
    }
}
