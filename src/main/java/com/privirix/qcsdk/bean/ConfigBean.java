/*
 * Holds three feature switches, each false until set: guest access, forced real-name verification
 * and forced phone binding. RegisterActivity reads the real-name switch after a bind to decide
 * whether to start real-name auth.
 */
package com.privirix.qcsdk.bean;

public class ConfigBean {
    private boolean allowGuest = false;
    private boolean forceRealName = false;
    private boolean forcePhoneBinding = false;

    public ConfigBean() {

    }

    public boolean getAllowGuest() {
        return allowGuest;
    }

    public void setAllowGuest(boolean allowGuest) {
        this.allowGuest = allowGuest;
    }

    public boolean getForceRealName() {
        return forceRealName;
    }

    public void setForceRealName(boolean forceRealName) {
        this.forceRealName = forceRealName;
    }

    public boolean getForcePhoneBinding() {
        return forcePhoneBinding;
    }

    public void setForcePhoneBinding(boolean forcePhoneBinding) {
        this.forcePhoneBinding = forcePhoneBinding;
    }
}
