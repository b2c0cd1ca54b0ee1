package com.example.totomohiro.hnstudy.utils

import android.util.Log
import com.yz.base.util.KLog

/**
 * Logs and reports every uncaught exception through [UserUtils.errorSave], then hands it on to the
 * handler that was installed before.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            defaultHandler = current
        }
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        KLog.eLog(throwable)
        UserUtils.errorSave(3, Log.getStackTraceString(throwable))
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance() = instance
    }
}
