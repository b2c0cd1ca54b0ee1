/*
 * Thin layer over private SharedPreferences files opened by name from the application context in
 * ContextHolder. Login state comes from the token in the user file. clear commits synchronously
 * and returns whether the write succeeded.
 */
package com.yz.base.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.yz.base.ContextHolder

import kotlin.jvm.JvmStatic

object SpUtil {
    fun logout() {
        // Does nothing when no token is stored. NEW_TASK is needed because the activity is started
        // from the application context; if starting it throws, user is already cleared but course
        // is not.
        if (isLogin()) {
            try {
                clear("user")
                ContextHolder.getApplicationContext().startActivity(
                    Intent(
                        ContextHolder.getApplicationContext(), Class.forName("com.example.totomohiro.hnstudy.ui.login.LoginActivity")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                clear("course")
            } catch (e: Exception) {
                KLog.eLog(e)
            }
        }
    }

    /**
     * 退出账号
     */
    fun removeAccount() {
        clear("user")
        clear("phone")
        clear("apply")
        clear("setting")
        clear("course")
    }
    @JvmStatic
    fun getSp(name: String): SharedPreferences {
        return ContextHolder.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)
    }
    @JvmStatic
    fun getEditor(name: String): SharedPreferences.Editor {
        return getSp(name).edit()
    }

    /**
     * A missing or blank token, such as the empty default, counts as logged out.
     */
    fun isLogin(): Boolean =
        !getToken().isNullOrBlank()&& getToken()?.isNotEmpty() == true

    fun getToken(): String? =
        user.getString("token", "")

    fun getToken_type(): String? =
        user.getString("token_type", "Bearer ")

    val teacher: String?
        get() = user.getString("teacher", "13800000000")


    val user: SharedPreferences
        /**
         * JvmName keeps this getter from clashing on the JVM with the getUser() function below.
         */
        @JvmName("user") get() = getSp("user")
    fun getUser(): SharedPreferences = user
    fun clear(name:String):Boolean{
        return getEditor(name).clear().commit()
    }

}
