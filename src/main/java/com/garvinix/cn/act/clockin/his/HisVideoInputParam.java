/*
 * Holds the three values that open the video screen, an act id, a vod id and a type, together with
 * the intent keys they are stored under. Instances can only be made through Builder, whose setters
 * write into one instance that build() then returns.
 */
package com.garvinix.cn.act.clockin.his;

public class HisVideoInputParam {

    public static final String INTENT_KEY_VOD_ID = "vod_id";
    public static final String INTENT_KEY_ACT_ID = "act_id";
    public static final String INTENT_KEY_TYPE = "type";
    /**
     * The two values for the type key. A param built without setType keeps type 0, which matches
     * neither.
     */
    public static final int INTENT_VALUE_TYPE_HIS_CLOCK_VIDEO = 1;
    public static final int INTENT_VALUE_TYPE_INTRO_VIDEO = 2;

    public static class Builder {

        /**
         * Created once in the Builder constructor and returned by build() itself, so setters
         * called after build() still change the built object.
         */
        private HisVideoInputParam param;

        public Builder() {
            param = new HisVideoInputParam();
        }

        public Builder setActId(long actId) {
            param.actId = actId;
            return this;
        }

        public Builder setType(int type) {
            param.type = type;
            return this;
        }

        public Builder setVodId(long vodId) {
            param.vodId = vodId;
            return this;
        }

        public HisVideoInputParam build() {
            return param;
        }
    }

    private long actId;
    private int type;
    private long vodId;

    private HisVideoInputParam() {

    }

    /**
     * Autoboxes the primitive field, so the result is never null and is 0 when setActId was not
     * called.
     */
    public Long getActId() {
        return actId;
    }

    public int getType() {
        return type;
    }

    public long getVodId() {
        return vodId;
    }

    @Override
    public String toString() {
        return "HisVideoInputParam{" +
                "actId=" + actId +
                ", type=" + type +
                ", vodId='" + vodId + '\'' +
                '}';
    }
}
