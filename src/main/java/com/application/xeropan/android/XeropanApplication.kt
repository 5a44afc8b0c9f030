package com.application.xeropan.android

import android.app.Application
import android.content.SharedPreferences
import com.application.xeropan.classroom.model.Student
import com.application.xeropan.models.dto.UserDTO
import com.google.gson.Gson
import org.androidannotations.annotations.EApplication

/**
 * The app's state: the user (with its access token) and the student, kept in SharedPreferences,
 * and the settings. In Kotlin because javac, seeing android-all's hidden ContextWrapper.getUser(),
 * rejects the app's getUser(); @JvmName gives Java callers app.getUser().
 */
@EApplication
open class XeropanApplication : Application() {

    companion object {
        /** The classroom chat's API and socket; they point at this machine. */
        @JvmField
        var CLASSROOM_CHAT_API_ADDRESS = "http://127.0.0.1:3000/"

        @JvmField
        var CLASSROOM_CHAT_SOCKET_ADDRESS = "http://127.0.0.1:3001/"

        private const val USER = "user"
        private const val STUDENT = "student"
    }

    private val gson = Gson()
    private var settings: AppSettings? = null
    private val user = Stored(USER, UserDTO::class.java)
    private val student = Stored(STUDENT, Student::class.java)

    fun getSettings(): AppSettings = settings ?: AppSettings(this).also { settings = it }

    @JvmName("getUser")
    fun storedUser(): UserDTO? = user.get()

    fun setUser(user: UserDTO?) = this.user.set(user)

    fun clearUser() = setUser(null)

    fun getStudent(): Student? = student.get()

    fun setStudent(student: Student?) = this.student.set(student)

    fun clearStudent() = setStudent(null)

    /** The token the server gave the logged-in user; null when nobody is logged in. */
    fun getAccessToken(): String? = storedUser()?.accessToken

    fun getAppLocale(): String = resources.configuration.locales.get(0).language

    private fun state(): SharedPreferences = getSharedPreferences("state", MODE_PRIVATE)

    /** A value kept as JSON under its key in the state preferences, read from them once. */
    private inner class Stored<T>(private val key: String, private val type: Class<T>) {
        private var value: T? = null

        fun get(): T? = value ?: gson.fromJson(state().getString(key, null), type).also { value = it }

        fun set(value: T?) {
            this.value = value
            state().edit().putString(key, if (value == null) null else gson.toJson(value)).apply()
        }
    }
}
