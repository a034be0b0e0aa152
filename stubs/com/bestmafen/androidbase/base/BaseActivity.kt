// Replacement for the base-activity library (com.bestmafen.androidbase): reads the mArg0…mArg3
// extras, runs init, shows layoutId() and runs initView.
package com.bestmafen.androidbase.base

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable

abstract class BaseActivity : AppCompatActivity() {
    val mContext: Activity get() = this

    var mArg0: String? = null
    var mArg1 = 0
    var mArg2: Parcelable? = null
    var mArg3: Serializable? = null

    abstract fun layoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    open fun initView() {}

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let {
            mArg0 = it.getString("mArg0")
            mArg1 = it.getInt("mArg1")
            mArg2 = it.getParcelable("mArg2")
            mArg3 = it.getSerializable("mArg3")
        }
        init(savedInstanceState)
        setContentView(layoutId())
        initView()
    }
}
