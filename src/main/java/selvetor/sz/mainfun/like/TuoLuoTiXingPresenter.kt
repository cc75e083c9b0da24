/*
 * Stores two independent on/off flags in shared preferences through SharedPreferencesUtils and the
 * application context, each read defaulting to false until something is written.
 */
package selvetor.sz.mainfun.like

import com.selvetor.sz.common.utils.SharedPreferencesUtils
import selvetor.sz.mainfun.baseactivity.BaseApplication

object TuoLuoTiXingPresenter {

    fun enable(isEnable: Boolean,callback: ((Boolean,Boolean)->Unit)?=null) {
        SharedPreferencesUtils.putBoolean(
            BaseApplication.getAppContext(),
            "isEnableS01TuoLuoTiXing",
            isEnable
        )
        // Invoked only after the write; the first argument is always true and the second echoes
        // the stored value.
        callback?.invoke(true, isEnable)
    }

    fun isEnable(): Boolean {
        return SharedPreferencesUtils.getBoolean(
            BaseApplication.getAppContext(),
            "isEnableS01TuoLuoTiXing",
            false
        )
    }

    fun getSyncLanuageState(): Boolean {
        return SharedPreferencesUtils.getBoolean(
            BaseApplication.getAppContext(),
            "isopen",
            false
        )
    }
    /**
     * Writes under the same key that getSyncLanuageState reads.
     */
    fun setSyncLanuageState(isopen:Boolean) {
        SharedPreferencesUtils.putBoolean(
            BaseApplication.getAppContext(),
            "isopen",
            isopen
        )
    }


}
