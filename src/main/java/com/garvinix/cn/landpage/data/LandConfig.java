/*
 * Two getter-only flags, student and visitor, delivered to LandInterface as the payload of an
 * event_land_config message.
 */
package com.garvinix.cn.landpage.data;

public class LandConfig {
    private boolean isStudent;
    private boolean isVisitor;

    public boolean isStudent() {
        return isStudent;
    }

    public boolean isVisitor(){
        return isVisitor;
    }
}
