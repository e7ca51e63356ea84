// Stand-in for the Zego docs SDK (not available): the document view. It shows a stored document's page
// as the text "page n / count"; the page count is read from the PDF. Answers come asynchronously on
// the main thread.
package im.zego.zegodocs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZegoDocsView extends TextView {
    private static final int FILE_TYPE_PDF = 8;
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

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
     * Answers 0 and shows page 1 when the file id is stored, otherwise the docs server's "file does
     * not exist".
     */
    public void loadFile(String fileID, String authKey, IZegoDocsViewLoadListener listener) {
        File file = ZegoDocsViewManager.docFile(getContext(), fileID);
        if (!file.isFile()) {
            mainHandler.post(() -> listener.onLoadFile(ZegoDocsViewManager.ERROR_FILE_NOT_EXIST));
            return;
        }
        this.fileID = fileID;
        pageCount = countPages(file);
        currentPage = 1;
        currentStep = 1;
        showPage();
        mainHandler.post(() -> listener.onLoadFile(0));
    }

    public void unloadFile() {
        fileID = null;
        pageCount = 0;
        currentPage = 0;
        setText("");
    }

    public void reloadFile(IZegoDocsViewLoadListener listener) {
        int errorCode = fileID != null ? 0 : ZegoDocsViewManager.ERROR_FAILED;
        mainHandler.post(() -> listener.onLoadFile(errorCode));
    }

    public String getFileID() {
        return fileID;
    }

    public String getFileName() {
        return fileID;
    }

    public int getFileType() {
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
        mainHandler.post(() -> listener.onLoadFile(ZegoDocsViewManager.ERROR_FAILED));
    }

    public void previousStep(IZegoDocsViewScrollCompleteListener listener) {
        mainHandler.post(() -> listener.onScrollComplete(false));
    }

    public void nextStep(IZegoDocsViewScrollCompleteListener listener) {
        mainHandler.post(() -> listener.onScrollComplete(false));
    }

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

    /**
     * PdfRenderer's count; where it cannot read the file, the page objects in the file are counted;
     * 1 if neither works.
     */
    private static int countPages(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (renderer.getPageCount() > 0) return renderer.getPageCount();
        } catch (Exception | LinkageError e) {
            // read below
        }
        try {
            Matcher matcher = PAGE_OBJECT.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) count++;
            if (count > 0) return count;
        } catch (IOException e) {
            // not readable
        }
        return 1;
    }
}
