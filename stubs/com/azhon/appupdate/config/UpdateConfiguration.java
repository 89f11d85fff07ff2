// Stand-in for the update settings of the com.azhon appupdate library (not served here): colours
// of the update dialog, whether the update is forced, and logging.
package com.azhon.appupdate.config;

public class UpdateConfiguration {

    private int dialogButtonColor = 0xFF2196F3;
    private int dialogProgressBarColor = 0xFF2196F3;
    private boolean forcedUpgrade;
    private boolean enableLog = true;

    public UpdateConfiguration setDialogButtonColor(int color) {
        dialogButtonColor = color;
        return this;
    }

    public int getDialogButtonColor() {
        return dialogButtonColor;
    }

    public UpdateConfiguration setDialogProgressBarColor(int color) {
        dialogProgressBarColor = color;
        return this;
    }

    public int getDialogProgressBarColor() {
        return dialogProgressBarColor;
    }

    /** A forced update's dialog cannot be closed. */
    public UpdateConfiguration setForcedUpgrade(boolean forced) {
        forcedUpgrade = forced;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public UpdateConfiguration setEnableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }
}
