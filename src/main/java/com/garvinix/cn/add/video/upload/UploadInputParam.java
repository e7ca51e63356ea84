/*
 * Holds the settings for a video to upload: its path, whether it carries a text overlay, and that
 * text's content, size, colour and position. Instances come only from the nested Builder, because
 * the constructor is private. Until they are set, the int fields read 0 and the string fields read
 * null.
 */
package com.garvinix.cn.add.video.upload;

public class UploadInputParam {
    /**
     * These are key strings for passing the same settings by name. Nothing in this class reads
     * them.
     */
    public static final String INTENT_KEY_VIDEO_PATH = "intent_key_video_path";
    public static final String INTENT_KEY_VIDEO_HAS_TEXT = "intent_key_video_has_text";
    public static final String INTENT_KEY_TEXT = "intent_key_text";
    public static final String INTENT_KEY_TEXT_SIZE = "intent_key_text_size";
    public static final String INTENT_KEY_TEXT_LOCATION = "intent_key_text_location";
    public static final String INTENT_KEY_TEXT_COLOR = "intent_key_text_color";


    private String videoPath = null;
    /**
     * This is an int flag rather than a boolean, so its meaning rests on the values callers pass
     * in.
     */
    private int videoHasText;
    private int textColor;
    private int textPosition;
    private String textContent;
    private int textSize;


    private UploadInputParam() {
    }


    public String getVideoPath() {
        return videoPath;
    }

    public int getVideoHasText() {
        return videoHasText;
    }

    public void setVideoHasText(int videoHasText) {
        this.videoHasText = videoHasText;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public static class Builder {
        /**
         * One instance is created with the Builder, and every setter writes straight into it.
         */
        private UploadInputParam param = new UploadInputParam();


        public Builder setVideoPath(String videoPath) {
            param.setVideoPath(videoPath);
            return this;
        }

        public Builder setVideoHasText(int videoHasText) {
            param.setVideoHasText(videoHasText);
            return this;
        }

        public Builder setVideoTextContent(String textContent) {
            param.setTextContent(textContent);
            return this;
        }

        public Builder setVideoTextSize(int textSize) {
            param.setTextSize(textSize);
            return this;
        }

        public Builder setVideoTextColor(int textColor) {
            param.setTextColor(textColor);
            return this;
        }

        public Builder setVideoTextPosition(int textPosition) {
            param.setTextPosition(textPosition);
            return this;
        }

        /**
         * This returns the same object each time and makes no copy. Setter calls made after
         * build() therefore change a param that has already been handed out.
         */
        public UploadInputParam build() {
            return param;
        }
    }
}
