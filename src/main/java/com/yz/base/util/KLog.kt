/*
 * Debug-only wrapper over android.util.Log that prefixes each message with the file, line and
 * method of the code that called the logger. Every public method passes a level code to dealLog.
 * dealLog returns at once unless DEBUG is true, asks location() for the caller frame and
 * dispatches to the matching Log call. Errors with a Throwable also get its top two stack frames
 * appended, and the JSON level prints each line separately between fixed opening and closing
 * lines.
 */
package com.yz.base.util

import android.text.TextUtils
import android.util.Log

import kotlin.jvm.JvmStatic

object KLog {
    private const val TAG = "KLog"
    /**
     * Global switch read on every call; while it is false nothing is logged at any level, errors
     * included.
     */
    var DEBUG = false
    /**
     * Prefix used by location() to recognise the logger's own frames; because the match is by
     * prefix, frames of KLogKt (the file class holding the Throwable.eLog extension) are skipped
     * too.
     */
    private val CLASS_NAME = KLog::class.java.name
    private val LINE_SEPARATOR = System.lineSeparator()
    /**
     * Level codes only select a branch in dealLog; they are not Android priority values.
     */
    private const val V: Byte = 0x1
    private const val D: Byte = 0x2
    private const val I: Byte = 0x3
    private const val W: Byte = 0x4
    private const val E: Byte = 0x5
    private const val JSON:Byte = 0x6
    fun vLog(msg: String?){
        dealLog(TAG,msg,null, V)
    }

    @JvmStatic
    fun dLog(msg: String?){
        dealLog(TAG,msg,null, D)

    }

    @JvmStatic
    fun dLog(msg: String?, tag:String){
        dealLog("$TAG $tag",msg,null, D)

    }

    @JvmStatic
    fun iLog(msg: String?, tag:String){
        dealLog("$TAG $tag",msg,null, I)

    }
    fun jsonLog(msg: String?, tag:String){
        dealLog("$TAG $tag",msg,null, JSON)
    }

    fun wLog(msg: String?){
        dealLog(TAG,msg,null, W)

    }

    @JvmStatic
    fun eLog(msg: String?){
        dealLog(TAG,msg,null, E)

    }

    @JvmStatic
    fun eLog(tag:String,msg: String?){
        dealLog("$TAG $tag",msg,null, E)

    }

    @JvmStatic
    fun eLog(t: Throwable?){
        dealLog(TAG,null,t, E)

    }

    private fun dealLog(tag: String?, msg: String?, t: Throwable?, type: Byte) {
        if (!DEBUG) {
            return
        }
        // A null message becomes the literal text execute, so a call with no text still records
        // where it happened.
        var message = if (msg == null) "execute" else msg
        val location = location()
        // JSON output prints the location as its own boxed line below
        if (type != JSON) {
            message = location + LINE_SEPARATOR + message
        }
        if (type == V) {
            Log.v(tag, message)
        } else if (type == D) {
            Log.d(tag, message)
        } else if (type == I) {
            Log.i(tag, message)
        } else if (type == W) {
            Log.w(tag, message)
        } else if (type == E) {
            if (t != null) {
                // Example: a stack starting at Foo.bar then Foo.main gets both frames appended,
                // each after two spaces; a single-frame stack appends nothing, and the throwable
                // still goes to Log.e.
                val elements = t.stackTrace
                if (elements.size > 1) {
                    val line1 = elements[0]
                    val line2 = elements[1]
                    message += "  " + line1.toString() + "  " + line2.toString()
                }
                Log.e(tag, message, t)
            } else {
                Log.e(tag, message)
            }
        } else if (type == JSON) {
            Log.i(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            // Splitting on the platform line separator makes each line its own entry, with the
            // caller location first.
            val lines = TextUtils.split(location + LINE_SEPARATOR + message, LINE_SEPARATOR)
            for (line in lines) {
                Log.i(tag, line)
            }
            Log.i(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        }
    }
    /**
     * Frames before the first logger frame (thread and VM internals) are ignored and the logger
     * frames are then skipped. The first frame after them is the caller, formatted like [
     * (Main.kt:42)#onCreate ] with a trailing space. Returns an empty string when no such frame
     * exists or the stack cannot be read.
     */
    private fun location(): String {
        try {
            val runtime = Thread.currentThread().stackTrace
            var isAppEnd = false
            for (element in runtime) {
                try {
                    if (isAppEnd) {
                        val callStr = element.className
                        if (!callStr.startsWith(CLASS_NAME)) {
                            return "[ (" + element.fileName + ":" + element.lineNumber + ")#" + element.methodName + " ] "
                        }
                    } else {
                        val callStr = element.className
                        if (callStr.startsWith(CLASS_NAME)) {
                            isAppEnd = true
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } catch (ignored: Exception) {
            return ""
        }
        return ""
    }
}

/** Logs this throwable through KLog.eLog. */
fun Throwable.eLog() = KLog.eLog(this)
