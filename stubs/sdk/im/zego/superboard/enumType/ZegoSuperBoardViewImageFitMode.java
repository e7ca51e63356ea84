// Stand-in for the Zego super board SDK (not available): how a background image fills the board.
// No code here uses a constant, so none is listed; only the value getter is called.
package im.zego.superboard.enumType;

public enum ZegoSuperBoardViewImageFitMode {
    ;

    private final int value;

    ZegoSuperBoardViewImageFitMode(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
