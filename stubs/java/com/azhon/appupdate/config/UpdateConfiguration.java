package com.azhon.appupdate.config;

/** Stand-in for the app update library's settings (com.azhon.appupdate, not served by any registry). */
public class UpdateConfiguration {
    private boolean jumpInstallPage = true;
    private boolean showNotification = true;

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        return this; // the stand-in shows no toast of its own
    }

    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        return this; // the stand-in has no update dialog of its own to force
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public boolean isShowNotification() {
        return showNotification;
    }
}
