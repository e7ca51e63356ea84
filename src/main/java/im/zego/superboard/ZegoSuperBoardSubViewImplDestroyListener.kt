/*
 * Passes the whiteboard destroy result on to ZegoSuperBoardSubViewImpl.handleWhiteboardDestroy,
 * together with the state captured at construction. The Ref holders are shared mutable boxes, so
 * every listener built with the same Ref objects reads and updates the same counts and flag.
 */
package im.zego.superboard

import im.zego.superboard.callback.IZegoSuperBoardDestroyCallback
import im.zego.zegowhiteboard.callback.IZegoWhiteboardDestroyListener
import kotlin.jvm.internal.Ref

class ZegoSuperBoardSubViewImplDestroyListener constructor(private val mDoneCount: Ref.IntRef, private val mSubView: ZegoSuperBoardSubViewImpl, private val mStartTime: Long, private val mHasDestroyed: Ref.BooleanRef, private val mRetryCount: Ref.IntRef, private val mSuperBoardDestroyCallback: IZegoSuperBoardDestroyCallback) :
    IZegoWhiteboardDestroyListener {
    override fun onDestroy(errorCode: Int, vId: Long) {
        ZegoSuperBoardSubViewImpl.handleWhiteboardDestroy(mDoneCount, mSubView, mStartTime, mHasDestroyed, mRetryCount, mSuperBoardDestroyCallback, errorCode, vId)
    }
}
