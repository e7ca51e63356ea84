// Stand-in for the Zego docs SDK (not available): the document view. It shows a document's page as the
// text "page n / count"; the page count is the docs server's (ZegoDocsViewManager). Answers come
// asynchronously on the main thread.
package im.zego.zegodocs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ZegoDocsView extends TextView {
    private static final int FILE_TYPE_PDF = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String fileID;
    private int pageCount;
    private int currentPage;
    private int currentStep = 1;
    private boolean scaleEnable = true;
    private float scaleFactor = 1f;
    private float scaleOffsetX;
    private float scaleOffsetY;
    private HashMap<String, Integer> operationAuth = new HashMap<>();
    private IZegoDocsViewListener docsViewListener;
    private IZegoDocsViewAnimationListener animationListener;
    private IZegoDocsViewCurrentStepChangeListener stepChangeListener;

    public ZegoDocsView(Context context) {
        this(context, null);
    }

    public ZegoDocsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
    }

    /**
     * Answers 0 and shows page 1 when the docs server holds the file id, otherwise the docs server's
     * "file does not exist".
     */
    public void loadFile(String fileID, String authKey, IZegoDocsViewLoadListener listener) {
        new Thread(() -> {
            JsonObject info = ZegoDocsViewManager.server(getContext(), "info", "file_id", fileID);
            mainHandler.post(() -> {
                if (info == null) {
                    listener.onLoadFile(ZegoDocsViewManager.ERROR_FILE_NOT_EXIST);
                    return;
                }
                this.fileID = fileID;
                pageCount = info.get("pages").getAsInt();
                currentPage = 1;
                currentStep = 1;
                showPage();
                listener.onLoadFile(0);
            });
        }).start();
    }

    public void unloadFile() {
        fileID = null;
        pageCount = 0;
        currentPage = 0;
        setText("");
    }

    public void reloadFile(IZegoDocsViewLoadListener listener) {
        // Only checks that a file is loaded and answers; the SDK loads the file again, but nothing
        // is fetched or redrawn here.
        int errorCode = fileID != null ? 0 : ZegoDocsViewManager.ERROR_FAILED;
        mainHandler.post(() -> listener.onLoadFile(errorCode));
    }

    public String getFileID() {
        return fileID;
    }

    public String getFileName() {
        // Gives the file id, not the document's file name as the SDK does.
        return fileID;
    }

    public int getFileType() {
        // Every loaded file reports this one fixed type, whatever it was uploaded as; the SDK
        // reports the file's real type.
        return fileID != null ? FILE_TYPE_PDF : 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public float getVerticalPercent() {
        return pageCount == 0 ? 0f : (currentPage - 1) / (float) pageCount;
    }

    /**
     * Pages lie one under another, each as large as the view.
     */
    public Size getContentSize() {
        return new Size(getWidth(), getHeight() * pageCount);
    }

    public Size getVisibleSize() {
        return new Size(getWidth(), getHeight());
    }

    public ZegoDocsViewPage getCurrentPageInfo() {
        return new ZegoDocsViewPage(new RectF(0, getHeight() * (currentPage - 1), getWidth(), getHeight() * currentPage));
    }

    /**
     * A PDF has no sheets, notes, steps or animations.
     */
    public ArrayList<String> getSheetNameList() {
        return new ArrayList<>();
    }

    public ArrayList<String> getThumbnailUrlList() {
        return new ArrayList<>();
    }

    public String getPPTNotes(int page) {
        return "";
    }

    public void switchSheet(int sheetIndex, IZegoDocsViewLoadListener listener) {
        // Always fails here; the SDK switches to the chosen sheet of a spreadsheet.
        mainHandler.post(() -> listener.onLoadFile(ZegoDocsViewManager.ERROR_FAILED));
    }

    public void previousStep(IZegoDocsViewScrollCompleteListener listener) {
        mainHandler.post(() -> listener.onScrollComplete(false));
    }

    public void nextStep(IZegoDocsViewScrollCompleteListener listener) {
        mainHandler.post(() -> listener.onScrollComplete(false));
    }

    /**
     * Empty here, so animation info from other members plays nothing; the SDK plays the dynamic
     * document's animation.
     */
    public void playAnimation(String animationInfo) {
    }

    public void stopPlay(int page) {
    }

    /**
     * Shows page n (1..count) and answers true; any other page answers false and changes nothing.
     * The listener may be null.
     */
    public void flipPage(int page, IZegoDocsViewScrollCompleteListener listener) {
        flipPage(page, currentStep, listener);
    }

    public void flipPage(int page, int step, IZegoDocsViewScrollCompleteListener listener) {
        boolean ok = page >= 1 && page <= pageCount;
        if (ok) {
            currentPage = page;
            currentStep = step;
            showPage();
        }
        mainHandler.post(() -> {
            if (ok && docsViewListener != null) docsViewListener.onPageChange(page);
            if (listener != null) listener.onScrollComplete(ok);
        });
    }

    /**
     * Flips to the page at this vertical position (0 is the top of page 1).
     */
    public void scrollTo(float verticalPercent, IZegoDocsViewScrollCompleteListener listener) {
        int page = Math.max(1, Math.min(pageCount, (int) Math.rint(verticalPercent * pageCount) + 1));
        flipPage(page, listener);
    }

    public void scaleDocsView(float scaleFactor, float scaleOffsetX, float scaleOffsetY) {
        // Only stores the values; the SDK zooms and moves the view, but this stub leaves it as it
        // is.
        this.scaleFactor = scaleFactor;
        this.scaleOffsetX = scaleOffsetX;
        this.scaleOffsetY = scaleOffsetY;
    }

    public void setScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    public void setOperationAuth(HashMap<String, Integer> authInfo) {
        operationAuth = authInfo;
    }

    public void setDocsViewListener(IZegoDocsViewListener listener) {
        docsViewListener = listener;
    }

    public void setAnimationListener(IZegoDocsViewAnimationListener listener) {
        animationListener = listener;
    }

    public void setStepChangeListener(IZegoDocsViewCurrentStepChangeListener listener) {
        stepChangeListener = listener;
    }

    private void showPage() {
        setText(String.format(Locale.ROOT, "page %d / %d", currentPage, pageCount));
    }
}
