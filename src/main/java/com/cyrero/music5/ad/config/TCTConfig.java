/*
 * Top-level config reply. Gson fills the AdConfig from the JSON object named TCTMuisc and leaves
 * it null when that object is absent.
 */
package com.cyrero.music5.ad.config;

public class TCTConfig {

    private AdConfig TCTMuisc;

    public AdConfig getAdConfig() {
        return TCTMuisc;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.TCTMuisc = adConfig;
    }

    @Override
    public String toString() {
        return TCTMuisc.toString();
    }
}
