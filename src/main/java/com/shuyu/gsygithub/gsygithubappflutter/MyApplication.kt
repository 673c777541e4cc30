/*
 * An Application subclass with multidex support that starts Flutter's native initialization and
 * the EZUIKit SDK when the process starts, and keeps itself in a static field so other code can
 * reach an application Context.
 */
package com.shuyu.gsygithub.gsygithubappflutter

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDexApplication

import com.ezvizuikit.open.EZUIKit

import io.flutter.view.FlutterMain

class MyApplication : MultiDexApplication(){



    override fun onCreate() {
        super.onCreate()
        FlutterMain.startInitialization(this);

        _context = this
        EZUIKit.setDebug(true);
        EZUIKit.initWithAppKey(this, "YOUR_EZVIZ_APP_KEY");
    }

    companion object {
        var _context: Application? = null

        /**
         * This getter throws if it is read before onCreate has set _context.
         */
        val context: Context
            get() = _context!!
    }



}
