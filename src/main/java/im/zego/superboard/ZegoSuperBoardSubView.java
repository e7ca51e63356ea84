package im.zego.superboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;

import im.zego.superboard.callback.IZegoSuperBoardApiCalledCallback;
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback;
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback;
import im.zego.superboard.callback.IZegoSuperBoardScrollChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSizeChangedListener;
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback;
import im.zego.superboard.enumType.ZegoSuperBoardViewImageFitMode;
import im.zego.superboard.enumType.ZegoSuperBoardViewImageType;
import im.zego.superboard.model.ZegoSuperBoardSubViewModel;
import im.zego.zegowhiteboard.ZegoWhiteboardView;
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A FrameLayout shell that forwards every call to one ZegoSuperBoardSubViewImpl child. The impl
 * fills this view and is centered in it. Public methods are the app-facing API. Package-private
 * ones let im.zego.superboard drive loading, auth, lifecycle and Excel sheet lookup.
 */
public class ZegoSuperBoardSubView extends FrameLayout {

    private ZegoSuperBoardSubViewImpl mSubViewImpl;

    public ZegoSuperBoardSubView(Context context) {
        this(context, null);
    }

    public ZegoSuperBoardSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs exactly once whichever constructor
     * layout inflation or code uses.
     */
    public ZegoSuperBoardSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // mSubViewImpl must exist before any method below runs. None of them checks it for null.
        mSubViewImpl = new ZegoSuperBoardSubViewImpl(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mSubViewImpl, layoutParams);

    }

    /**
     * 设置一个监听器，当 SuperBoard 发生滚动改变时触发回调
     *
     * @param listener {@link IZegoSuperBoardScrollChangedListener} 监听器
     */
    public void setScrollChangedListener(IZegoSuperBoardScrollChangedListener listener) {
        // ZegoSuperBoardView replaces this listener, and the size listener, every time it makes
        // this sub-view current. A listener set here from outside lasts only until that happens.
        mSubViewImpl.setScrollChangedListener(listener);

    }

    /**
     * 设置一个监听器，当 SuperBoard 发生大小改变时触发回调
     *
     * @param listener {@link IZegoSuperBoardSizeChangedListener} 监听器
     */
    public void setSizeChangedListener(IZegoSuperBoardSizeChangedListener listener) {
        mSubViewImpl.setSizeChangedListener(listener);
    }

    /**
     * 获取 excel 的sheet列表用于控制切换.
     * @return Sheet列表
     */
    public List<String> getExcelSheetNameList() {
        return mSubViewImpl.getExcelSheetNameList();
    }

    /**
     * 获取缩略图资源字符串列表.
     *
     * @return 缩略图的资源字符串列表
     */
    public List<String> getThumbnailUrlList() {
        return mSubViewImpl.getThumbnailUrlList();
    }

    /**
     * 获取某一页PPT的备注.
     * @param index 要获取备注的页数
     * @return 备注
     */
    public String getPPTNotes(int index) {
        return mSubViewImpl.getPPTNotes(index);
    }

    public ZegoSuperBoardSubViewModel getModel(){
        return mSubViewImpl.getModel();
    }


    /**
     * 创建一个可输入的文本框.
     *
     * @param callback 回调函数
     */
    public void inputText(IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.inputText(callback);
    }

    /**
     * 创建一个文本框.
     *
     * @param text 文本框内容
     * @param positionX 文本框位置的 x 坐标
     * @param positionY 文本框位置的 y 坐标
     * @param callback 回调函数
     */
    public void addText(String text, int positionX, int positionY, IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.addText(text, positionX, positionY, callback);
    }

    /**
     * 撤销当前白板的笔迹操作。
     */
    public void undo(){
        mSubViewImpl.undo();
    }

    /**
     * 重做当前白板的笔迹操作.
     */
    public void redo(){
        mSubViewImpl.redo();
    }

    /**
     * Clear the current page
     *
     * @param callback Call the result callback function
     */
    public void clearCurrentPage(IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.clearCurrentPage(callback);
    }

    /**
     * Set the operation mode of the current whiteboard.
     *
     * @param mode Operating mode
     */
    public void setOperationMode(int mode){
        mSubViewImpl.setOperationMode(mode);
    }

    /**
     * Clear all pages
     * @param callback Call the result callback function
     */
    public void clearAllPage(IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.clearAllPage(callback);
    }

    /**
     * 翻页到指定页
     * @param targetPage 页数
     * @param callback 结果callback回调函数。
     */
    public void flipToPage(int targetPage, IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.flipToPage(targetPage, callback);
    }

    /**
     * 翻到上一页.
     * @param callback 结果callback回调函数。
     */
    public void flipToPrePage(IZegoSuperBoardApiCalledCallback callback){
        // The public name flipToPrePage forwards to the impl's flipToPrevPage. Rename them
        // together only deliberately.
        mSubViewImpl.flipToPrevPage(callback);
    }

    /**
     * 翻到下一页
     * @param callback 结果callback回调函数。
     */
    public void flipToNextPage(IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.flipToNextPage(callback);
    }

    /**
     * 当前页向前翻一步
     * @param callback 结果callback回调函数。
     */
    public void preStep(IZegoSuperBoardApiCalledCallback callback){
        // The public name preStep forwards to the impl's previousStep.
        mSubViewImpl.previousStep(callback);
    }

    /**
     * 当前页向后翻一步
     * @param callback 结果callback回调函数。
     */
    public void nextStep(IZegoSuperBoardApiCalledCallback callback){
        mSubViewImpl.nextStep(callback);
    }

    /**
     * 获取当前的页数.
     * @return  返回当前页数
     */
    public int getCurrentPage(){
        return  mSubViewImpl.getCurrentPage();
    }

    /**
     * 获取总页数.
     * @return 返回的总页数
     */
    public int getPageCount(){
        return mSubViewImpl.getPageCount();
    }

    /**
     * 切换 excel 的 sheet.
     * @param sheetIndex 要切换的 sheet 索引
     * @param switchCallback 结果callback回调函数。
     */
    public void switchExcelSheet(int sheetIndex, IZegoSuperBoardSwitchCallback switchCallback){
        mSubViewImpl.switchExcelSheet(sheetIndex, switchCallback);
    }

    /**
     * Gets the size of the display whiteboard content visibility.
     * @return visible size 白板可见 size.
     */
    public Size getVisibleSize(){
        return mSubViewImpl.getVisibleSize();
    }

    /**
     * 获取当前正在显示的excel sheetname.
     * @return Excel sheetname.
     */
    public  String getCurrentSheetName(){
        return  mSubViewImpl.getCurrentSheetName();
    }


    /**
     * 往白板空间插入图片
     *
     * @param type      图片来源类型
     * @param address   图片地址
     * @param positionX 图片离白板左边距离（单位px）
     * @param positionY 图片离白板上边距离（单位px）
     */
    public void addImage(ZegoSuperBoardViewImageType type, String address, int positionX, int positionY, IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.addImage(type, address, positionX, positionY, callback);
    }

    /**
     * 设置背景图片
     *
     * @param address  图片地址
     * @param mode     背景的填满方式
     * @param callback 结果callback回调
     */
    public void setBackgroundImage(String address, ZegoSuperBoardViewImageFitMode mode, IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.setBackgroundImage(address, mode,callback);
    }

    /**
     * 清除背景图片
     * @param callback 结果callback回调
     */
    public void clearBackgroundImage(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.clearBackgroundImage(callback);
    }

    /**
     * 取消选中
     * @param callback 结果callback回调
     */
    public void clearSelected(IZegoSuperBoardApiCalledCallback callback) {
        mSubViewImpl.clearSelected(callback);
    }

    /**
     * 停止播放ppt视频
     */
    public void stopPlayPPTVideo() {
        mSubViewImpl.stopPlayPPTVideo();
    }

    /**
     * 设置白板的背景色
     * @param color 背景色
     */
    public void setWhiteboardBackgroundColor(int color) {
        mSubViewImpl.setWhiteboardBackgroundColor(color);
    }


    /**
     * The methods below are package-private. They are reachable only from im.zego.superboard and
     * are not part of the app-facing surface.
     */
    void setDocsScaleEnable(boolean scaleEnable) {
        mSubViewImpl.setDocsScaleEnable(scaleEnable);
    }

    /**
     * Maps a whiteboard ID to a sheet index of this sub-view. ZegoSuperBoardView compares such
     * indexes with the sheet it was asked to show.
     */
    int getExcelIndexByWhiteboardID(long whiteboardID){

        return mSubViewImpl.getExcelIndexByWhiteboardID(whiteboardID);
    }


    int getCurrentExcelIndex() {
        return mSubViewImpl.getCurrentExcelIndex();
    }

    boolean isDisplayedByWebView() {
        return mSubViewImpl.isDisplayedByWebView();
    }

    /**
     * When this is true, ZegoSuperBoardView compares getCurrentExcelIndex with the requested sheet
     * and calls switchExcelSheet only when they differ.
     */
    boolean isExcel() {
        return mSubViewImpl.isExcel();
    }


    void onReceivePureWhiteboardView(ZegoWhiteboardView whiteboardView) {
        mSubViewImpl.onReceivePureWhiteboardView(whiteboardView);
    }

    /**
     * processResult is a Kotlin Function1, so a Java caller has to return Unit.INSTANCE from
     * invoke; it is passed through unchanged.
     */
    void onReceiveFileWhiteboard(final ZegoWhiteboardView whiteboardView, Function1<? super Integer, Unit> processResult) {
        mSubViewImpl.onReceiveFileWhiteboard(whiteboardView, processResult);
    }

    void setDocsViewAuthInfo(HashMap<String, Integer> authInfo) {
        mSubViewImpl.setDocsViewAuthInfo(authInfo);

    }

    boolean isLoadInfoFinish() {
        return mSubViewImpl.isLoadInfoFinish();
    }

    boolean checkIntegrity() {
        return mSubViewImpl.checkIntegrity();
    }

    boolean isReady() {
        return mSubViewImpl.isReady();
    }


    boolean hasWhiteboardID(long whiteboardID){
        return mSubViewImpl.hasWhiteboardID(whiteboardID);
    }

    /**
     * Creation and destruction complete through the given callbacks, not on return.
     */
    void createDocsAndWhiteBoardView(String fileID, IZegoSuperBoardCreateCallback callbackZego) {
        mSubViewImpl.createDocsAndWhiteBoardView(fileID, callbackZego);
    }

    void destroyWhiteboardView(IZegoSuperBoardDestroyCallback callbackZego) {

        mSubViewImpl.destroyWhiteboardView(callbackZego);
    }

    List<String> getWhiteboardIDList() {
        return mSubViewImpl.getWhiteboardIDList();
    }

    ZegoWhiteboardViewModel getMaxZOrderWhiteboardModel(){

        return mSubViewImpl.getMaxZOrderWhiteboardModel();
    }

}
