// Stand-in for the Zego whiteboard SDK (not available): the whiteboard manager. There is no whiteboard
// room here: whiteboards made with createWhiteboardView live in this process only, so no other member
// ever adds, removes or switches one. Tool, font and brush settings are kept. Answers come
// asynchronously on the main thread.
package im.zego.zegowhiteboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegowhiteboard.callback.IZegoWhiteboardCreateListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardDestroyListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardGetListListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardInitListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardManagerListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardSwitchListener;
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel;

import java.util.ArrayList;

/**
 * Whiteboard ids and z-orders come from counters in this process that start at 1, whereas the real
 * SDK creates whiteboards through its room service. init answers 0 without checking anything. The
 * config, the font paths and managerListener are only stored and never used.
 */
public class ZegoWhiteboardManager {
    /** The stand-in's code for a request it cannot do (no such whiteboard, graphics not drawn). */
    static final int ERROR_FAILED = 3000002;

    private static final ZegoWhiteboardManager instance = new ZegoWhiteboardManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ZegoWhiteboardView> whiteboardViews = new ArrayList<>();
    private Context context;
    private ZegoWhiteboardConfig config;
    private IZegoWhiteboardManagerListener managerListener;
    private long lastWhiteboardID = 0;
    private long lastZOrder = 0;
    private int toolType;
    private String regularFontPath = "";
    private String boldFontPath = "";
    private boolean fontBold;
    private boolean fontItalic;
    private int brushColor;
    private int brushSize;
    private int fontSize;
    private String customText = "";
    private boolean syncScale;
    private boolean responseScale;
    private boolean handwriting;

    public static ZegoWhiteboardManager getInstance() {
        return instance;
    }

    /**
     * Gives a fixed text, where the real SDK gives its version number.
     */
    public String getVersion() {
        return "stand-in";
    }

    public void setConfig(ZegoWhiteboardConfig config) {
        this.config = config;
    }

    public void init(Context context, IZegoWhiteboardInitListener listener) {
        this.context = context;
        mainHandler.post(() -> listener.onInit(0));
    }

    public void uninit() {
        context = null;
    }

    /**
     * Drops the whiteboards of this process.
     */
    public void clear() {
        whiteboardViews.clear();
    }

    /**
     * Nothing is cached here.
     */
    public void clearCacheFolder() {
    }

    public void setWhiteboardManagerListener(IZegoWhiteboardManagerListener listener) {
        managerListener = listener;
    }

    public void getWhiteboardViewList(IZegoWhiteboardGetListListener listener) {
        ArrayList<ZegoWhiteboardView> list = new ArrayList<>(whiteboardViews);
        mainHandler.post(() -> listener.onWhiteboardList(0, list));
    }

    /**
     * Gives the model a whiteboard id, a z-order and a creation time, and answers with its view.
     */
    public void createWhiteboardView(ZegoWhiteboardViewModel model, IZegoWhiteboardCreateListener listener) {
        model.setWhiteboardID(++lastWhiteboardID);
        model.setZOrder(++lastZOrder);
        model.setCreateTime(System.currentTimeMillis());
        ZegoWhiteboardView view = new ZegoWhiteboardView(context, model);
        whiteboardViews.add(view);
        mainHandler.post(() -> listener.onCreate(0, view));
    }

    public void destroyWhiteboardView(long whiteboardID, IZegoWhiteboardDestroyListener listener) {
        ZegoWhiteboardView view = find(whiteboardID);
        whiteboardViews.remove(view);
        int errorCode = view != null ? 0 : ERROR_FAILED;
        mainHandler.post(() -> listener.onDestroy(errorCode, whiteboardID));
    }

    /**
     * Puts the whiteboard on top (the highest z-order).
     */
    public void switchWhiteboardView(long whiteboardID, IZegoWhiteboardSwitchListener listener) {
        ZegoWhiteboardView view = find(whiteboardID);
        if (view == null) {
            mainHandler.post(() -> listener.onSwitch(ERROR_FAILED, whiteboardID, 0));
            return;
        }
        long zOrder = ++lastZOrder;
        view.getWhiteboardViewModel().setZOrder(zOrder);
        mainHandler.post(() -> listener.onSwitch(0, whiteboardID, zOrder));
    }

    private ZegoWhiteboardView find(long whiteboardID) {
        for (ZegoWhiteboardView view : whiteboardViews) {
            if (view.getWhiteboardViewModel().getWhiteboardID() == whiteboardID) return view;
        }
        return null;
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    /**
     * Only the paths are kept, whereas the real SDK loads these fonts from the app's assets for
     * text on the whiteboard.
     */
    public void setCustomFontFromAsset(String regularAssetPath, String boldAssetPath) {
        regularFontPath = regularAssetPath;
        boldFontPath = boldAssetPath;
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public void setFontBold(boolean bold) {
        fontBold = bold;
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public void setFontItalic(boolean italic) {
        fontItalic = italic;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String text) {
        customText = text;
    }

    public void enableSyncScale(boolean sync) {
        syncScale = sync;
    }

    public boolean isEnableSyncScale() {
        return syncScale;
    }

    public void enableResponseScale(boolean response) {
        responseScale = response;
    }

    public boolean isEnableResponseScale() {
        return responseScale;
    }

    public void enableHandwriting(boolean enable) {
        handwriting = enable;
    }

    public boolean isHandwritingEnabled() {
        return handwriting;
    }
}
