/*
 * Holds the application context and the activity most recently marked as current, for code without
 * its own context. Both are lateinit, so reading either before it is set throws.
 */
package com.yz.base

import android.annotation.SuppressLint
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

/**
 * 上下文工具类
 */
@SuppressLint("StaticFieldLeak")
object ContextHolder {

    /**
     * The getter and setter are renamed for the JVM so they do not clash with the explicit
     * accessor functions below.
     */
    @get:JvmName("applicationContext") @set:JvmName("applicationContext")
    lateinit var applicationContext: Context
    /** 当前打开界面activity(即最上层) */
    @get:JvmName("currentActivity")
    lateinit var currentActivity: AppCompatActivity

    fun getApplicationContext(): Context = applicationContext
    fun setApplicationContext(context: Context) { applicationContext = context }
    fun getCurrentActivity(): AppCompatActivity = currentActivity
}
