/*
 * Opens the app through a full-screen splash that first checks for a network connection; without
 * one it shows a dialog that can only exit. With a connection it fetches server settings and
 * stores the default page and user agent. Only inside that settings callback does it ask for the
 * video script, so the script request always follows the settings. A script with a newer version
 * than the stored one is written to a file, and then MainActivity is opened and the splash closes.
 */
package com.dorterex.webvideocaster.presentation.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorterex.webvideocaster.MainActivity
import com.dorterex.webvideocaster.R
import com.dorterex.webvideocaster.utils.ConnectionDetector
import com.dorterex.webvideocaster.utils.PreferenceUtils
import com.dorterex.webvideocaster.utils.Utils
import com.obroria.plib.AFLApi
import com.obroria.plib.models.AflSettings
import com.obroria.plib.models.ScriptResponse

class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this activity is not the root of its task, earlier activities already sit below it,
        // so it closes without fetching anything.
        if (!isTaskRoot) {
            finish()
            return
        }
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_splash)

        if(ConnectionDetector.isConnected(this))
            getServerSettings()
        else {
            val builder = AlertDialog.Builder(this, R.style.DialogStyle)
            builder.setTitle(getString(R.string.error_connection_title))
                    .setMessage(getString(R.string.error_connection_message))
                    .setCancelable(false)
                    .setNegativeButton(
                            "Exit"
                    ) { dialog, id ->
                        dialog.dismiss()
                        // The dialog cannot be cancelled, so this button is its only way out, and
                        // it ends the splash without opening MainActivity.
                        finish()
                    }

            // Create the AlertDialog object and show it
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Getting Server settings from our apis
     */
    private fun getServerSettings() {
        // The AFLApi instance is scoped to this activity through ViewModelProvider and survives
        // configuration changes.
        var api = ViewModelProvider(this).get(AFLApi::class.java)
        api.appSetting(this).observe(this, Observer<AflSettings> { settings ->
            //After getting user agent and default page, call the video script api
            PreferenceUtils.instance().saveDefaultPage(
                    applicationContext,
                    settings.tsu.toString()
            )
            PreferenceUtils.instance().saveUserAgent(
                    applicationContext,
                    settings.ue.toString()
            )
            //Calling the video script api
            api.videoScript(this).observe(this, Observer<ScriptResponse> { response->
                try{

                    // Example: stored version 3 and response version 4 saves the script; a
                    // response of 3 skips it.
                    if(response.scriptVersion > PreferenceUtils.instance().getScriptVersion(this)){
                       var videoScript = response.videoScript
                       if(Utils.saveScriptFile(videoScript,this))
                           // The version is stored only after the file write reports success, so a
                           // failed write leaves the old version and the newer script is fetched
                           // again next launch.
                           PreferenceUtils.instance().saveScriptVersion(
                                   this,
                                   response.scriptVersion
                           )
                   }
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                }
                // MainActivity opens whether or not a new script was saved, and after a failure too.
                startActivity(Intent(applicationContext, MainActivity::class.java))
                // Finishing keeps Back in MainActivity from returning to the splash.
                finish()
            })
        })


    }
}
