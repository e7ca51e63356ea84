/*
 * Mutable holder for one whiteboard's state: size, scroll and scale fractions, stacking order,
 * names, paging and its attached file info. Only toString reads the fields here.
 */
package im.zego.zegowhiteboard.model

class ZegoWhiteboardViewModel {
    var whiteboardID:Long = 0L
    //白板宽度
    var aspectWidth:Int = 0
    //白板高度
    var aspectHeight:Int = 0
    //画面组件纵向滚动的比例
    var verticalScrollPercent:Float = 0f
    //画面组件横向滚动的比例
    var horizontalScrollPercent:Float = 0f
    //缩放比例
    var scaleFactor:Float = 1f
    //画面组件横向的缩放比例
    var horizontalScalePercent:Float = 0f
    //画面组件纵向的缩放比例
    var verticalScalePercent:Float = 0f
    //白板的顺序
    var zOrder:Long = 0
    //白板的名称
    var name:String = ""
    //白板对应的房间号
    var roomId:String = ""
    var uniqueId:String = ""
    //页数
    var pageCount:Int = 0
    //课件翻页的步长
    var pptStep:Int = 1
    //白板创建的时间戳
    var createTime:Long = 0
    //白板h5课件的额外数据
    var h5Extra:String? = null
    //课件信息
    val fileInfo = ZegoFileInfoModel()



    /**
     * The hashCode prefix tells apart instances with equal fields. scaleFactor, both scale
     * percents and uniqueId are left out, and fileInfo adds only its ID, name and type.
     */
    override fun toString(): String {
        return "ZegoWhiteboardViewModel=${this.hashCode()}, ZegoWhiteboardViewModel(whiteboardID=$whiteboardID, aspectWidth=$aspectWidth, aspectHeight=$aspectHeight, verticalScrollPercent=$verticalScrollPercent, horizontalScrollPercent=$horizontalScrollPercent, zOrder=$zOrder, name='$name', roomId='$roomId', pageCount=$pageCount, pptStep=$pptStep, createTime=$createTime, h5Extra=$h5Extra, fileInfo=${fileInfo.getFileID()},${fileInfo.getFileName()},${fileInfo.getFileType()})"
    }
}
