/*
 * Runs process-wide setup: MultiDex is installed while the base context is attached. onCreate then
 * stores the application context, turns KLog debug output off and starts the crash handler. Last,
 * it registers the default refresh header and footer used by SmartRefreshLayout instances that set
 * none of their own.
 */
package com.example.totomohiro.hnstudy.app

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.example.totomohiro.hnstudy.utils.CrashHandler
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yz.base.ContextHolder
import com.yz.base.util.KLog
import com.yz.widget.MyRefreshAnimHeader

/**
 * Application
 *
 */
class App : Application() {

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
    // during startup.
    MultiDex.install(this)
  }

  override fun onCreate() {
    super.onCreate()
    ContextHolder.setApplicationContext(getApplicationContext())
    KLog.DEBUG = false
    CrashHandler.getInstance().init()

    SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
      MyRefreshAnimHeader(context)
    }
    SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
      ClassicsFooter(context)
    }

  }
}
