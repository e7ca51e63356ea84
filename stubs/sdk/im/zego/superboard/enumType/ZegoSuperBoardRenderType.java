// Stand-in for the Zego super board SDK (not available): how an uploaded file is rendered.
// No code here uses a constant, so none is listed; only the value getter is called.
package im.zego.superboard.enumType;

public enum ZegoSuperBoardRenderType {
    ;

    private final int value;

    ZegoSuperBoardRenderType(int value) {
        this.value = value;
    }

    public int getRenderType() {
        return value;
    }
}
