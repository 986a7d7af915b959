package cz.lanlalin.pixelmate.model.entity;

/**
 * Body of the device registration: the push token and how often notifications are sent.
 */
public class DeviceReg {
    private Integer interval;
    private String token;

    public DeviceReg(Integer interval, String token) {
        this.interval = interval;
        this.token = token;
    }
}
