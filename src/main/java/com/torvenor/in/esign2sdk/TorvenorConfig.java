package com.torvenor.in.esign2sdk;

/**
 * Settings read by Torvenor.init. Defaults are the STAGE environment, FP service mode and STANDARD
 * auth mode; the logo and both IDs default to null.
 */
public class TorvenorConfig {
    String aadhaarId;
    String logo;
    TorvenorEnvironment environment = TorvenorEnvironment.STAGE;
    TorvenorServiceMode serviceMode = TorvenorServiceMode.FP;
    TorvenorAuthMode authMode = TorvenorAuthMode.STANDARD;
    String virtualId = null;

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public TorvenorEnvironment getEnvironment() {
        return this.environment;
    }

    /**
     * Setting null makes Torvenor.init throw INVALID_INPUT.
     */
    public void setEnvironment(TorvenorEnvironment environment) {
        this.environment = environment;
    }

    public TorvenorServiceMode getServiceMode() {
        return this.serviceMode;
    }

    public void setServiceMode(TorvenorServiceMode serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getAadhaarId() {
        return this.aadhaarId;
    }

    public void setAadhaarId(String aadhaarId) {
        this.aadhaarId = aadhaarId;
    }

    public String getVirtualId() {
        return this.virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public TorvenorAuthMode getAuthMode() {
        return this.authMode;
    }

    public void setAuthMode(TorvenorAuthMode authMode) {
        this.authMode = authMode;
    }
}
