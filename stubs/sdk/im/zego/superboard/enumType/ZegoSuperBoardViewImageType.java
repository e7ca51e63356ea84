// Stand-in for the Zego super board SDK (not available): where an added image comes from.
// No code here uses a constant, so none is listed; only the value getter is called.
package im.zego.superboard.enumType;

public enum ZegoSuperBoardViewImageType {
    ;

    private final int value;

    ZegoSuperBoardViewImageType(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
