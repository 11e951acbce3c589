package com.samsung.dct.sta.model;

/**
 * Battery state sent with the diagnostics report; serialized by field name.
 */
public class BatteryInfo {
    int status;
    int charger;
    int health;
    int level;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCharger(int charger) {
        this.charger = charger;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
