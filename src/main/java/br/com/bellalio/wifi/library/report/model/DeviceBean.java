package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;

/**
 * Device data sent with a feedback report; filled by DeviceUtil.createDeviceBean.
 */
public class DeviceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uniqueId;
    public String manufacturer;
    public String model;
    public String channel;
    public String appVersion;
    public String osVersion;

    public DeviceBean() {
    }
}
