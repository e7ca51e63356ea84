// Stand-in for the Zego whiteboard SDK (not available): a whiteboard view. It keeps its model, scroll
// and scale state; it draws no graphics, so operations that would add graphics answer
// ZegoWhiteboardManager.ERROR_FAILED and the others answer 0, asynchronously on the main thread.
package im.zego.zegowhiteboard;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.widget.FrameLayout;

import im.zego.zegowhiteboard.callback.IZegoWhiteboardExecuteListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardViewAnimationListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardViewScaleListener;
import im.zego.zegowhiteboard.callback.IZegoWhiteboardViewScrollListener;
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel;

/**
 * The scroll, scale and animation listeners are stored but never called, and the operation mode
 * and visible region are only stored, with no effect on the view.
 */
public class ZegoWhiteboardView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ZegoWhiteboardViewModel whiteboardViewModel;
    private float scaleOffsetX;
    private float scaleOffsetY;
    private int operationMode;
    private Size visibleRegion = new Size(0, 0);
    private IZegoWhiteboardViewScrollListener scrollListener;
    private IZegoWhiteboardViewScaleListener scaleListener;
    private IZegoWhiteboardViewAnimationListener animationListener;

    ZegoWhiteboardView(Context context, ZegoWhiteboardViewModel model) {
        super(context);
        whiteboardViewModel = model;
    }

    public ZegoWhiteboardViewModel getWhiteboardViewModel() {
        return whiteboardViewModel;
    }

    public float getHorizontalPercent() {
        return whiteboardViewModel.getHorizontalScrollPercent();
    }

    public float getVerticalPercent() {
        return whiteboardViewModel.getVerticalScrollPercent();
    }

    public float getScaleFactor() {
        return whiteboardViewModel.getScaleFactor();
    }

    public float getScaleOffsetX() {
        return scaleOffsetX;
    }

    public float getScaleOffsetY() {
        return scaleOffsetY;
    }

    public void setWhiteboardOperationMode(int mode) {
        operationMode = mode;
    }

    public void setVisibleRegion(Size size) {
        visibleRegion = size;
    }

    public void setScrollListener(IZegoWhiteboardViewScrollListener listener) {
        scrollListener = listener;
    }

    public void setScaleListener(IZegoWhiteboardViewScaleListener listener) {
        scaleListener = listener;
    }

    public void setAnimationListener(IZegoWhiteboardViewAnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Only stores the text in the model, and nothing is played.
     */
    public void playAnimation(String animationInfo) {
        whiteboardViewModel.setH5Extra(animationInfo);
    }

    /**
     * Only the model changes and the scroll listener is not told, so no view content moves.
     */
    public void scrollTo(float horizontalPercent, float verticalPercent, int pptStep, IZegoWhiteboardExecuteListener listener) {
        whiteboardViewModel.setHorizontalScrollPercent(horizontalPercent);
        whiteboardViewModel.setVerticalScrollPercent(verticalPercent);
        whiteboardViewModel.setPptStep(pptStep);
        answer(listener, 0);
    }

    /**
     * Nothing is drawn, so there is nothing to undo, redo, clear or delete.
     */
    public void undo() {
    }

    public void redo() {
    }

    public void clear(IZegoWhiteboardExecuteListener listener) {
        answer(listener, 0);
    }

    public void clear(RectF rect, IZegoWhiteboardExecuteListener listener) {
        answer(listener, 0);
    }

    public void deleteSelectedGraphics(IZegoWhiteboardExecuteListener listener) {
        answer(listener, 0);
    }

    public void clearBackgroundImage(IZegoWhiteboardExecuteListener listener) {
        answer(listener, 0);
    }

    public void addTextEdit(IZegoWhiteboardExecuteListener listener) {
        answer(listener, ZegoWhiteboardManager.ERROR_FAILED);
    }

    public void addText(String text, int positionX, int positionY, IZegoWhiteboardExecuteListener listener) {
        answer(listener, ZegoWhiteboardManager.ERROR_FAILED);
    }

    public void addImage(int type, int positionX, int positionY, String address, IZegoWhiteboardExecuteListener listener) {
        answer(listener, ZegoWhiteboardManager.ERROR_FAILED);
    }

    public void setBackgroundImage(String address, int mode, IZegoWhiteboardExecuteListener listener) {
        answer(listener, ZegoWhiteboardManager.ERROR_FAILED);
    }

    private void answer(IZegoWhiteboardExecuteListener listener, int errorCode) {
        mainHandler.post(() -> listener.onExecute(errorCode));
    }
}
