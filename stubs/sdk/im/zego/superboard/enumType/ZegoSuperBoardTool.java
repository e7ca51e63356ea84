// Stand-in for the Zego super board SDK (not available): the whiteboard tools the app's code names, with the whiteboard
// SDK's tool values.
package im.zego.superboard.enumType;

public enum ZegoSuperBoardTool {
    Text(2),
    Selector(32),
    Eraser(64),
    Click(256);

    private final int toolType;

    ZegoSuperBoardTool(int toolType) {
        this.toolType = toolType;
    }

    public int getToolType() {
        return toolType;
    }
}
