/*
 * Translates numeric error codes into the codes reported to callers, using a fixed table filled
 * once when the object is first used. convertCode looks up a code, falls back to the input when it
 * has no entry, and logs each conversion.
 */
package im.zego.superboard.constant

import im.zego.superboard.utils.ZegoSuperBoardLogger

object ZegoSuperBoardErrorCodeUtil {
    private const val TAG = "ZegoSuperBoardErrorCodeUtil"
    /**
     * Maps each input code to its output code; it is only written in the init block and only read
     * afterwards.
     */
    private val mCodeMap: HashMap<Int, Int>

    init {
        mCodeMap = HashMap()

        // Codes in the 30xxxxx ranges map by adding 100000, so 3000001 becomes 3100001 and 3050007
        // becomes 3150007.
        mCodeMap[3000001] = 3100001
        mCodeMap[3000002] = 3100002
        mCodeMap[3000003] = 3100003
        mCodeMap[3000004] = 3100004
        mCodeMap[3000005] = 3100005
        mCodeMap[3000006] = 3100006
        mCodeMap[3000007] = 3100007
        mCodeMap[3000008] = 3100008

        mCodeMap[3010001] = 3110001
        mCodeMap[3010002] = 3110002

        mCodeMap[3020001] = 3120001
        mCodeMap[3020002] = 3120002
        mCodeMap[3020003] = 3120003
        mCodeMap[3020004] = 3120004
        mCodeMap[3020005] = 3120005
        mCodeMap[3020006] = 3120006
        mCodeMap[3020007] = 3120007

        mCodeMap[3030001] = 3130001
        mCodeMap[3030002] = 3130002
        mCodeMap[3030003] = 3130003
        mCodeMap[3030004] = 3130004
        mCodeMap[3030005] = 3130005
        mCodeMap[3030006] = 3130006
        mCodeMap[3030007] = 3130007
        mCodeMap[3030008] = 3130008
        mCodeMap[3030009] = 3130009
        mCodeMap[3030010] = 3130010

        mCodeMap[3040001] = 3140001
        mCodeMap[3040002] = 3140002
        mCodeMap[3040003] = 3140003
        mCodeMap[3040004] = 3140004
        mCodeMap[3040005] = 3140005
        mCodeMap[3040006] = 3140006
        mCodeMap[3040007] = 3140007
        mCodeMap[3040008] = 3140008
        mCodeMap[3040009] = 3140009
        // Insertion order has no effect on a HashMap, so 3040012 being listed before 3040010
        // changes nothing.
        mCodeMap[3040012] = 3140012
        mCodeMap[3040010] = 3140010
        mCodeMap[3040011] = 3140011

        mCodeMap[3050001] = 3150001
        mCodeMap[3050002] = 3150002
        mCodeMap[3050003] = 3150003
        mCodeMap[3050004] = 3150004
        mCodeMap[3050005] = 3150005
        mCodeMap[3050006] = 3150006
        mCodeMap[3050007] = 3150007

        // Codes in the 20x00xx ranges map into the 31x1xxx ranges, so 2010001 becomes 3111001 and
        // 2020009 becomes 3121009.
        mCodeMap[2010001] = 3111001
        mCodeMap[2010002] = 3111002
        mCodeMap[2010003] = 3111003

        mCodeMap[2020001] = 3121001
        mCodeMap[2020002] = 3121002
        mCodeMap[2020003] = 3121003
        mCodeMap[2020004] = 3121004
        mCodeMap[2020005] = 3121005
        mCodeMap[2020006] = 3121006
        mCodeMap[2020007] = 3121007
        mCodeMap[2020008] = 3121008
        mCodeMap[2020009] = 3121009

        mCodeMap[2030001] = 3131001
        mCodeMap[2030002] = 3131002
        mCodeMap[2030003] = 3131003
        mCodeMap[2030004] = 3131004
        mCodeMap[2030005] = 3131005
        mCodeMap[2030006] = 3131006
        mCodeMap[2030007] = 3131007
        mCodeMap[2030008] = 3131008
        // The sequence skips 2030009, so that code has no entry and passes through convertCode
        // unchanged.
        mCodeMap[2030010] = 3131010
        mCodeMap[2030011] = 3131011
        mCodeMap[2030012] = 3131012
        mCodeMap[2030013] = 3131013
        mCodeMap[2030014] = 3131014
        mCodeMap[2030015] = 3131015
        mCodeMap[2030016] = 3131016
        mCodeMap[2030017] = 3131017
    }

    @JvmStatic
    fun convertCode(internalCode: Int): Int {
        // Unknown codes are returned as they are, so convertCode(3020004) gives 3120004 and
        // convertCode(2030009) gives 2030009.
        val externalErrorCode = mCodeMap[internalCode] ?: internalCode
        ZegoSuperBoardLogger.i(TAG, "convertCode,internalCode:" + internalCode
                + " to " + externalErrorCode)
        return externalErrorCode
    }
}
