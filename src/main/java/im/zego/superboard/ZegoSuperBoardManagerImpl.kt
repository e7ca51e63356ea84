/*
 * Connects the underlying whiteboard SDK manager to super-board sub-views. Each sub-view holds one
 * or more whiteboards, and this class keeps the set of them along with the set of unique IDs
 * already reported as added. SDK events such as add, remove, switch, auth changes, errors and room
 * status are forwarded to two listeners, the stage delegate first and then the outer callback.
 * Remote adds and query results are matched to existing sub-views or placed in new hidden ones,
 * and the reported-ID set ensures each is announced as added at most once. SDK events reach the
 * listeners only after setInternalWhiteboardManagerListener has been called.
 */
package im.zego.superboard

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import im.zego.superboard.callback.IZegoSuperBoardCreateCallback
import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback
import im.zego.superboard.callback.IZegoSuperBoardManagerListener
import im.zego.superboard.callback.IZegoSuperBoardQueryListCallback
import im.zego.superboard.callback.IZegoSuperBoardSwitchCallback
import im.zego.superboard.constant.ZegoSuperBoardErrorCodeUtil
import im.zego.superboard.model.ZegoCreateWhiteboardConfig
import im.zego.superboard.model.ZegoSuperBoardSubViewModel
import im.zego.superboard.utils.ZegoSuperBoardLogger
import im.zego.superboard.utils.ZegoSuperBoardUtils
import im.zego.zegowhiteboard.ZegoWhiteboardManager
import im.zego.zegowhiteboard.ZegoWhiteboardView
import im.zego.zegowhiteboard.callback.IZegoWhiteboardManagerListener
import im.zego.zegowhiteboard.model.ZegoWhiteboardViewModel

/**
 * The Context is handed to the constructor of every sub-view this manager creates.
 */
class ZegoSuperBoardManagerImpl(val context: Context) {

    private val TAG = "SuperBoardManagerImpl"
    /**
     * Receives each forwarded event before outerCallback does; for switches it is told only when a
     * different, non-Excel sub-view becomes current.
     */
    internal var stageDelegate : IZegoSuperBoardManagerListener? = null
    internal var outerCallback : IZegoSuperBoardManagerListener? = null
    /**
     * 白板视图列表
     */
    var subViewList : MutableSet<ZegoSuperBoardSubView> = mutableSetOf()
    /**
     * 已经上抛出的SuperBoardSubView UniqueID集合
     */
    var hasReturnHolderUniqueIDCollection : MutableSet<String> = mutableSetOf()

    /**
     * When false, switchInner never contacts the SDK and simply reports success (0) to the caller.
     */
    var autoSwitch = true

    fun didLoginRoom() {
        ZegoSuperBoardLogger.i(TAG, "didLoginRoom")
    }

    fun didLogoutRoom() {
        ZegoSuperBoardLogger.i(TAG, "didLogoutRoom")
        // Local state is dropped before the SDK's own state is cleared; listeners are not told
        // about the removed sub-views.
        clearSuperBoardViewList()
        ZegoWhiteboardManager.getInstance().clear()
    }

    fun setSuperBoardManagerListener(callback: IZegoSuperBoardManagerListener?) {
        ZegoSuperBoardLogger.i(TAG, "setSuperBoardManagerListener, callback = $callback")
        this.outerCallback = callback
    }

    fun setStageDelegate(delegate: IZegoSuperBoardManagerListener?) {
        this.stageDelegate = delegate
    }

    fun clearInternalWhiteboardManagerListener(){
        // With no listener set, SDK events stop reaching stageDelegate and outerCallback.
        ZegoWhiteboardManager.getInstance().setWhiteboardManagerListener(null)
    }

    /**
     * 设置底层 SDK 的回调监听
     */
    fun setInternalWhiteboardManagerListener() {
        ZegoWhiteboardManager.getInstance().setWhiteboardManagerListener(object: IZegoWhiteboardManagerListener {
            override fun onError(errorCode: Int) {
                ZegoSuperBoardLogger.i(TAG, "onError() called with: errorCode = $errorCode")
                // The SDK code is converted before being passed to the listeners, which receive
                // the same converted value.
                stageDelegate?.onError(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
                outerCallback?.onError(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
            }

            override fun onWhiteboardAdded(whiteboardView: ZegoWhiteboardView) {
                ZegoSuperBoardLogger.i(TAG, "onWhiteboardAdded(), whiteboardView:${whiteboardView.whiteboardViewModel}")
                onWhiteboardAddedInner(whiteboardView)
            }

            override fun onWhiteboardRemoved(whiteboardID: Long) {
                // The sub-view is found by any whiteboard ID it holds, so removing one whiteboard
                // of a multi-whiteboard sub-view removes the whole sub-view.
                val superBoardSubView = findRelativeHolder(whiteboardID)
                if (superBoardSubView != null && subViewList.contains(superBoardSubView)) {
                    subViewList.remove(superBoardSubView)
                    // Dropping the unique ID lets notifyHolderOnAddedIfNeeds announce this
                    // sub-view again if it is added back later.
                    hasReturnHolderUniqueIDCollection.remove(superBoardSubView.model.uniqueID)

                    stageDelegate?.onRemoteSuperBoardSubViewRemoved(superBoardSubView.model)
                    outerCallback?.onRemoteSuperBoardSubViewRemoved(superBoardSubView.model)
                }
                else {
                    ZegoSuperBoardLogger.w(TAG, "onWhiteboardRemoved(), can't find relative superBoardSubView, or bigViewCollection not contain it")
                }
            }

            override fun onWhiteboardSwitched(whiteboardID: Long, zOrder: Long) {
                ZegoSuperBoardLogger.i(TAG, "onWhiteboardSwitched() called with: whiteboardID = $whiteboardID, zOrder = $zOrder")

                val superBoardSubView = findRelativeHolder(whiteboardID)
                if (superBoardSubView != null && subViewList.contains(superBoardSubView)) {
                    // The sub-view currently on the board view decides whether this event changes
                    // the sub-view or only the sheet within it.
                    val currentSubView = ZegoSuperBoardManager.getInstance().getSuperBoardView()?.currentSuperBoardSubView
                    if (superBoardSubView != currentSubView) {
                        // The sub-view being left stops its PPT video before the switch is
                        // reported.
                        currentSubView?.stopPlayPPTVideo()

                        // Excel sheet switches go to the board view with the sheet index resolved
                        // from the whiteboard ID, and the stage delegate is skipped; every other
                        // sub-view switch goes to the stage delegate.
                        if (superBoardSubView.isExcel) {
                            ZegoSuperBoardManager.getInstance().getSuperBoardView()?.onRemoteSuperBoardSubViewExcelSwitched(superBoardSubView.model.uniqueID, superBoardSubView.getExcelIndexByWhiteboardID(whiteboardID))
                        }
                        else {
                            stageDelegate?.onRemoteSuperBoardSubViewSwitched(superBoardSubView.model.uniqueID)
                        }
                        outerCallback?.onRemoteSuperBoardSubViewSwitched(superBoardSubView.model.uniqueID)
                    }
                    else if (superBoardSubView.isExcel) {
                        ZegoSuperBoardManager.getInstance().getSuperBoardView()?.onRemoteSuperBoardSubViewExcelSwitched(superBoardSubView.model.uniqueID, superBoardSubView.getExcelIndexByWhiteboardID(whiteboardID))
                        outerCallback?.onRemoteSuperBoardSubViewSwitched(superBoardSubView.model.uniqueID)
                    }
                }
                else {
                    ZegoSuperBoardLogger.w(TAG, "onWhiteboardSwitched(), can't find relative superBoardSubView, or bigViewCollection not contain it")
                }
            }

            override fun onRoomStatusChanged(roomId: String, status: Int) {
                ZegoSuperBoardLogger.i(TAG, "onRoomStatusChanged() called with: roomId = $roomId, status = $status")
                // 1: 登录房间, 0: 退出房间
                when(status) {
                    1 -> {
                        ZegoSuperBoardManager.getInstance().onLoginRoom()
                    }
                    0 -> {
                        ZegoSuperBoardManager.getInstance().onLogoutRoom()
                    }
                }
            }

            override fun onWhiteboardAuthChanged(authInfo: HashMap<String, Int>) {
                ZegoSuperBoardLogger.i(TAG, "onWhiteboardAuthChanged() called with: authInfo = [$authInfo]")

                // Every sub-view applies the new auth map before the listeners hear of it.
                for (subView in subViewList) {
                    subView.setDocsViewAuthInfo(authInfo)
                }

                stageDelegate?.onRemoteSuperBoardAuthChanged(authInfo)
                outerCallback?.onRemoteSuperBoardAuthChanged(authInfo)
            }

            override fun onWhiteboardGraphicAuthChanged(authInfo: HashMap<String, Int>) {
                ZegoSuperBoardLogger.i(TAG, "onWhiteboardGraphicAuthChanged() called with: authInfo = [$authInfo]")

                // Graphic auth is only forwarded; sub-views are not updated here.
                stageDelegate?.onRemoteSuperBoardGraphicAuthChanged(authInfo)
                outerCallback?.onRemoteSuperBoardGraphicAuthChanged(authInfo)
            }
        })
    }

    /**
     * Converts and forwards errors raised outside the SDK listener, in the same order as onError.
     */
    fun onInternalError(errorCode: Int) {
        ZegoSuperBoardLogger.i(TAG, "onInternalError() called with: errorCode = $errorCode")
        stageDelegate?.onError(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
        outerCallback?.onError(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
    }

    /**
     * The new sub-view is not added to subViewList here; each caller decides when to add it.
     */
    private fun createSubView() : ZegoSuperBoardSubView {
        val subView = ZegoSuperBoardSubView(context)

        ZegoSuperBoardLogger.i(TAG, "createSuperBoardSubView(), a new SuperBoardSubView created by SuperBoardSubView constructor, hash:${subView.hashCode()}")

        return subView
    }

    /**
     * 收到创建 SuperBoardSubView 的通知，白板创建成功之后在 SuperBoardSubView 中添加白板
     * @param whiteboardView 创建得到的白板
     * @param loadFinishCallback 自定义上抛回调
     */
    private fun onWhiteboardAddedInner(whiteboardView: ZegoWhiteboardView, loadFinishCallback: ((errorCode: Int) -> Unit)? = null) : ZegoSuperBoardSubView {
        // Reuses the sub-view that already holds this whiteboard, which keeps each sub-view unique
        // when several whiteboards belong to it.
        val superBoardSubView = findRelativeHolder(whiteboardView.whiteboardViewModel.uniqueId)

        val subView = if (superBoardSubView != null) {
            superBoardSubView
        }
        else {
            val newSubView = createSubView()
            // Newly created sub-views start hidden.
            newSubView.visibility = View.GONE
            newSubView
        }

        // The sub-view joins the set at once, before a file whiteboard has finished loading, so
        // lookups can find it while its load is still pending.
        subViewList.add(subView)

        // 通过文件 ID 是否为空判断是否是文件白板
        if (whiteboardView.whiteboardViewModel.fileInfo.fileID.isBlank()) {

            // Pure whiteboards need no loading, so the callback gets 0 and the add is announced
            // synchronously.
            subView.onReceivePureWhiteboardView(whiteboardView)

            ZegoSuperBoardLogger.i(TAG, "onReceiveFileWhiteboard(), direct notify for pure whiteboardview")

            if (loadFinishCallback != null) {
                loadFinishCallback(0)
            }

            notifyHolderOnAddedIfNeeds(subView)
        }
        else {
            // File whiteboards load asynchronously, and this method returns before the block below
            // runs.
            subView.onReceiveFileWhiteboard(whiteboardView) { errorCode ->
                val isLoadFinish = subView.isLoadInfoFinish

                ZegoSuperBoardLogger.i(TAG, "onReceiveFileWhiteboard(), isLoadInfoFinish:$isLoadFinish")

                // The caller's callback runs before the add is announced, so the query path's
                // delayed check is scheduled first.
                if (loadFinishCallback != null) {
                    loadFinishCallback(errorCode)
                }

                // 收到文件白板加载完成
                if (isLoadFinish) {
                    notifyHolderOnAddedIfNeeds(subView)
                }

                // A null code is treated as a failure, just like any non-zero code.
                if (errorCode == null || errorCode != 0) {
                    stageDelegate?.onError(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
                    outerCallback?.onError(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
                }
            }
        }

        return subView
    }

    internal fun notifyHolderOnAddedIfNeeds(superBoardSubView: ZegoSuperBoardSubView) {
        ZegoSuperBoardLogger.i(TAG, "notifyHolderOnAddedIfNeeds(), subView:$superBoardSubView")

        // Announcements are keyed by the sub-view's unique ID, not by the whiteboard ID.
        val holderUniqueID = superBoardSubView.model.uniqueID

        // 如果 UniqueID 在集合中,则表示已经上抛给外层,防止二次上抛
        if (!this.hasReturnHolderUniqueIDCollection.contains(holderUniqueID)) {
            ZegoSuperBoardLogger.i(TAG, "notifyHolderOnAddedIfNeeds(), the holder not yet notify, call onSuperBoardSubViewAdded")

            this.hasReturnHolderUniqueIDCollection.add(holderUniqueID)

            stageDelegate?.onRemoteSuperBoardSubViewAdded(superBoardSubView.model)
            outerCallback?.onRemoteSuperBoardSubViewAdded(superBoardSubView.model)
        }
    }

    /**
     * 通过 SDK 接口主动查询当前房间内全部的 SuperBoardSubView 并且上抛出查询结果，该接口可以在房间恢复后，或者需要主动获取时使用。
     * @param callback 上抛结果回调
     */
    fun querySuperBoardSubViewList(callback : IZegoSuperBoardQueryListCallback) {
        // The SDK returns every whiteboard in the room, and the result is delivered to the
        // callback asynchronously.
        ZegoWhiteboardManager.getInstance().getWhiteboardViewList { errorCode, whiteboardViewList ->
            ZegoSuperBoardLogger.i(TAG, "querySuperBoardSubViewList, errorCode:$errorCode, ret WhiteboardViewList size:${whiteboardViewList.size}")

            // The top whiteboard is computed only for the log line below. With zOrders 3, 7, 5 it
            // is the second one; the strict comparison means ties keep the earliest.
            val maxZOrderModel = if (whiteboardViewList.isNotEmpty()) {
                var maxZOrder : Long = whiteboardViewList[0].whiteboardViewModel.zOrder
                var maxZOrderModel : ZegoWhiteboardView = whiteboardViewList[0]
                for (i in 1 until whiteboardViewList.size) {
                    if (maxZOrder < whiteboardViewList[i].whiteboardViewModel.zOrder) {
                        maxZOrder = whiteboardViewList[i].whiteboardViewModel.zOrder
                        maxZOrderModel = whiteboardViewList[i]
                    }
                }
                maxZOrderModel
            }
            else {
                null
            }

            ZegoSuperBoardLogger.i(TAG, "querySuperBoardSubViewList() called with: maxZOrderModel:${maxZOrderModel?.whiteboardViewModel}}")

            // 获取成功
            if (errorCode == 0) {
                // This call only logs.
                didLoginRoom()

                // Shared by all of the delayed checks below, so the load path calls onQuery at
                // most once per query.
                var hasReturnCallback = false

                val beforeRemoveSet = hashSetOf<ZegoSuperBoardSubView>()
                for (whiteboardView in whiteboardViewList) {

                    // Each whiteboard's load callback schedules a check 1500 ms later on the main
                    // thread. That check scans the whole subViewList and answers only when every
                    // sub-view has finished loading. With 3 sub-views and 2 loaded it waits; the
                    // check after the third load sees 3 == 3 and answers.
                    val subView = onWhiteboardAddedInner(whiteboardView, loadFinishCallback = {
                        Handler(Looper.getMainLooper()).postDelayed({
                            var loadFinishCount = 0
                            val validSubViewList = hashSetOf<ZegoSuperBoardSubView>()
                            for(subView in subViewList) {
                                if (subView.isLoadInfoFinish) {
                                    loadFinishCount++
                                }
                                if(subView.isLoadInfoFinish && subView.checkIntegrity()) {
                                    validSubViewList.add(subView)
                                }
                            }
                            for (subView in validSubViewList) {
                                // Loaded, complete sub-views are marked as reported, so
                                // notifyHolderOnAddedIfNeeds will not announce them again to the
                                // listeners.
                                hasReturnHolderUniqueIDCollection.add(subView.model.uniqueID)
                            }

                            ZegoSuperBoardLogger.i(TAG, "querySuperBoardSubViewList(), subViewList.size:${subViewList.size}, loadFinishCount:$loadFinishCount")


                            if (subViewList.size == loadFinishCount && !hasReturnCallback) {
                                hasReturnCallback = true
                                // The count in extraInfo is the size of the whole subViewList,
                                // which can exceed the number of models in the array when some
                                // sub-views fail checkIntegrity.
                                val extraInfo = hashMapOf("SuperBoardSubViewCount" to subViewList.size.toString())

                                ZegoSuperBoardLogger.i(TAG, "querySuperBoardSubViewList(), onQuery subViews count:${validSubViewList.size}, list:${validSubViewList}")

                                callback.onQuery(
                                    ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                                    validSubViewList.map { it.model }.toTypedArray(), extraInfo)
                            }
                        }, 1500)
                    })
                    // Several whiteboards can map to one sub-view, and the set keeps each sub-view
                    // once.
                    beforeRemoveSet.add(subView)
                }

                // 房间内已不存在的 SuperBoardSubView
                val removedSubViewSet = hashSetOf<ZegoSuperBoardSubView>()
                for (oldSubView in subViewList) {
                    if (!beforeRemoveSet.contains(oldSubView)) {
                        removedSubViewSet.add(oldSubView)
                    }
                }
                // The set is rebuilt from the query result, which drops the stale sub-views from
                // later lookups.
                subViewList.clear()
                subViewList.addAll(beforeRemoveSet)

                for (oldSubView in removedSubViewSet) {
                    hasReturnHolderUniqueIDCollection.remove(oldSubView.model.uniqueID)
                    // Removed sub-views are reported to both listeners and leave the reported-ID
                    // set.
                    stageDelegate?.onRemoteSuperBoardSubViewRemoved(oldSubView.model)
                    outerCallback?.onRemoteSuperBoardSubViewRemoved(oldSubView.model)
                }

                val extraInfo = hashMapOf("SuperBoardSubViewCount" to subViewList.size.toString())
                // With nothing in the room no load callback will ever fire, so the empty result is
                // answered here.
                if (subViewList.isEmpty()) {
                    callback.onQuery(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                        arrayOf(), extraInfo)
                    return@getWhiteboardViewList
                }
            }
            else {
                // On failure the callback gets the converted code, an empty array and an empty
                // extra map, and local state is left untouched.
                ZegoSuperBoardLogger.i(TAG, "querySuperBoardSubViewList(), onQuery bigViews errorCode:$errorCode, list:empty")
                callback.onQuery(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode),
                    arrayOf(), hashMapOf())
            }
        }
    }

    /**
     * 通过白板 ID 查询对应的桥 View
     * @param whiteboardID 白板ID
     */
    fun findRelativeHolder(whiteboardID: Long) : ZegoSuperBoardSubView? {
        // Linear scan that returns the first sub-view holding the ID, or null when none does.
        for (subView in subViewList) {
            if (subView.hasWhiteboardID(whiteboardID)) {
                return subView
            }
        }

        return null
    }

    /**
     * 通过 SuperBoardSubView UniqueID 查询对应的桥 View
     * @param uniqueID SuperBoardSubView 的 UniqueID
     */
    fun findRelativeHolder(uniqueID: String) : ZegoSuperBoardSubView? {
        // Matches on the sub-view model's unique ID; returns null when no sub-view matches.
        return subViewList.find {
            it.model.uniqueID == uniqueID
        }
    }

    /**
     * 查询SuperBoardSubView
     * @param uniqueID SuperBoardSubView 的 UniqueID
     */
    fun getSuperBoardSubView(uniqueID: String): ZegoSuperBoardSubView? {
        // Same match as findRelativeHolder(String): the first sub-view whose model unique ID
        // equals the argument.
        return subViewList.find {
            uniqueID == it.model.uniqueID
        }
    }

    /**
     * 查询所有SuperBoardSubViewModel
     */
    fun getSuperBoardSubViewModelList(): MutableList<ZegoSuperBoardSubViewModel> {
        // Returns a new list, so changing it does not touch subViewList.
        return subViewList.map { it.model }.toMutableList()
    }

    /**
     * 创建纯白板View
     * @param createWhiteboardConfig  白板配置信息，例如宽度，高度等
     * @param callbackZego 创建结果回调
     */
    fun createWhiteboardView(createWhiteboardConfig: ZegoCreateWhiteboardConfig, callbackZego: IZegoSuperBoardCreateCallback?) {
        // The sub-view is created before the SDK request but added to the set only on success; on
        // failure it is discarded.
        val subView = createSubView()

        val model = ZegoWhiteboardViewModel()
        // Pages are laid out side by side, so the aspect width is the per-page width times the
        // page count: 16 wide × 5 pages gives 80, with height 9.
        model.aspectWidth = createWhiteboardConfig.perPageWidth * createWhiteboardConfig.pageCount
        model.aspectHeight = createWhiteboardConfig.perPageHeight
        model.pageCount = createWhiteboardConfig.pageCount
        model.name = createWhiteboardConfig.name
        model.uniqueId = ZegoSuperBoardUtils.generateUniqueId()

        ZegoWhiteboardManager.getInstance().createWhiteboardView(model) { errorCode, whiteboardView ->
            ZegoSuperBoardLogger.i(TAG, "createPureWhiteboardView, errorCode:$errorCode, name:${model.name}")
            if (errorCode == 0 && whiteboardView != null) {
                // This local create does not go through notifyHolderOnAddedIfNeeds, so the
                // listeners are not told of the add here.
                subViewList.add(subView)
                subView.onReceivePureWhiteboardView(whiteboardView)
                subView.setOperationMode(10)
                if (callbackZego != null) {
                    callbackZego.onViewCreated(0, subView.model)
                }
            }
            else {
                if (callbackZego != null) {
                    // On failure the raw SDK code is passed on without conversion, together with a
                    // null model.
                    callbackZego.onViewCreated(errorCode, null)
                }
            }
        }
    }

    /**
     * 根据文件ID创建文件白板
     * @param fileID 文件ID
     * @param callbackZego 创建结果回调
     */
    fun createFileView(fileID: String, callbackZego: IZegoSuperBoardCreateCallback?) {
        // The sub-view builds both the document and the whiteboard itself; it joins the set only
        // if the creation succeeded and its integrity check passes.
        val subView = createSubView()

        subView.createDocsAndWhiteBoardView(fileID) {errorCode, model ->
            if (errorCode == 0 && subView.checkIntegrity()) {
                subViewList.add(subView)
                if (callbackZego != null) {
                    callbackZego.onViewCreated(errorCode, subView.model)
                }
            }
            else {
                // When the integrity check fails while errorCode is 0, the callback still receives
                // 0, but with a null model.
                if (callbackZego != null) {
                    callbackZego.onViewCreated(errorCode, null)
                }
            }
        }
    }

    /**
     * Chooses the sub-view whose top whiteboard has the highest zOrder and returns its unique ID
     * with an Excel sheet index, which is 0 for non-Excel sub-views.
     */
    fun getNextSubViewInfo() : Pair<String, Int>? {
        var nextSubView : ZegoSuperBoardSubView? = null
        var nextZOrder = 0L

        for (subView in subViewList) {
            // A sub-view with no top whiteboard counts as zOrder 0.
            val zOrder = subView.getMaxZOrderWhiteboardModel()?.zOrder?: 0

            // The first sub-view is always taken, and later ones replace it only with a strictly
            // higher zOrder. With zOrders 2, 9, 9, the first 9 in set iteration order wins.
            if (nextSubView == null || nextZOrder < zOrder) {
                nextSubView = subView
                nextZOrder = zOrder
            }
        }

        ZegoSuperBoardLogger.i(TAG, "getNextSubViewInfo() called with: maxZOrderModel:${nextSubView?.model}}")

        // Returns null only when subViewList is empty.
        return if (nextSubView != null) {
            Pair(nextSubView.model.uniqueID, if (nextSubView.isExcel) nextSubView.getExcelIndexByWhiteboardID(nextSubView.getMaxZOrderWhiteboardModel()?.whiteboardID?: 0) else 0)
        }
        else {
            null
        }

    }

    /**
     * 清空全部[ZegoSuperBoardSubView]
     */
    fun clearSuperBoardViewList() {
        ZegoSuperBoardLogger.i(TAG, "clearSuperBoardSubViewList()")
        // This only forgets the sub-views; their whiteboards are not destroyed, and the listeners
        // are not told.
        subViewList.clear()
        hasReturnHolderUniqueIDCollection.clear()
    }

    /**
     * 销毁白板View
     * @param uniqueID SuperBoardSubView 的 UniqueID
     * @param callbackZego 销毁结果回调
     */
    fun destroySuperBoardSubView(uniqueID: String, callbackZego: IZegoSuperBoardDestroyCallback?) {
        // The sub-view is looked up by unique ID rather than by whiteboard ID.
        val subView = getSuperBoardSubView(uniqueID)
        if (subView != null) {
            // The sub-view leaves both sets before the SDK destroy runs, whatever that result
            // turns out to be, and the listeners get no removal event.
            subViewList.remove(subView)
            hasReturnHolderUniqueIDCollection.remove(subView.model.uniqueID)
            subView.destroyWhiteboardView(callbackZego)
        }
        else {
            // An unknown unique ID gets this fixed code without any SDK call.
            callbackZego?.onViewDestroyed(3140004)
        }
    }

    /**
     * 切换白板主View
     * @param uniqueID SuperBoardSubView 的 UniqueID
     * @param callbackZego 切换结果的回调
     */
    fun switchSuperBoardSubView(uniqueID: String, callbackZego: IZegoSuperBoardSwitchCallback?) {
        val subView = getSuperBoardSubView(uniqueID)
        // Reuses the sub-view's current sheet index, or 0 when the sub-view is not found
        // (switchInner then reports the failure code).
        switchInner(uniqueID, subView?.currentExcelIndex ?: 0, callbackZego)
    }

    /**
     * 切换白板主View
     * @param uniqueID SuperBoardSubView 的 UniqueID
     * @param sheetIndex excel文件的序号
     * @param callbackZego 切换结果的回调
     */
    fun switchSuperBoardSubView(uniqueID: String, sheetIndex: Int, callbackZego: IZegoSuperBoardSwitchCallback?) {
        switchInner(uniqueID, sheetIndex, callbackZego)
    }

    /**
     * Switches to the whiteboard at the given index within the sub-view. Selecting the sub-view
     * that is already current does nothing, and the callback is not called, unless it is Excel and
     * the sheet index differs.
     */
    private fun switchInner(uniqueID: String, index: Int = 0, callbackZego: IZegoSuperBoardSwitchCallback?) {
        if (autoSwitch) {
            val subView = getSuperBoardSubView(uniqueID)
            if (subView != null) {
                val doSwitch = {
                    try {
                        // An index outside whiteboardIDList throws, and the catch below turns that
                        // into the failure code.
                        val targetWhiteboardID = subView.whiteboardIDList[index]

                        // Only the SDK error code is passed on, after conversion; the switched ID
                        // and zOrder it returns are ignored.
                        ZegoWhiteboardManager.getInstance().switchWhiteboardView(targetWhiteboardID.toLong()) { errorCode, switchWhiteboardID, switchZOrder ->
                            if (callbackZego != null) {
                                callbackZego.onViewSwitched(ZegoSuperBoardErrorCodeUtil.convertCode(errorCode))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (callbackZego != null) {
                            callbackZego.onViewSwitched(3140012)
                        }
                    }
                }
                val currentSubView = ZegoSuperBoardManager.getInstance().getSuperBoardView()?.currentSuperBoardSubView

                if (subView != currentSubView) {
                    // 停止老PPT的视频播放
                    currentSubView?.stopPlayPPTVideo()
                    doSwitch()
                } else if (subView.isExcel) {
                    // currentSubView equals subView here, so it is not null; the switch happens
                    // only when the sheet index changes.
                    if (index != currentSubView!!.currentExcelIndex) {
                        doSwitch()
                    }
                }
            } else {
                if (callbackZego != null) {
                    callbackZego.onViewSwitched(3140012)
                }
            }
        }
        else {
            // With autoSwitch off, the caller gets success (0) without any switch being made.
            if (callbackZego != null) {
                callbackZego.onViewSwitched(0)
            }
        }
    }
}
