package com.dorterex.webvideocaster.utils

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.widget.TextView
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

object Utils {
    fun underLineTextview(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    // return true (valid link) | false (invalid link)
    fun isValidUrl(string: String): Boolean {
        val lowerCaseUrl = string.lowercase(Locale.getDefault())
        val finalUrl =
            if (!lowerCaseUrl.startsWith("http://") and !lowerCaseUrl.startsWith("https://"))
                "https://$lowerCaseUrl"
            else lowerCaseUrl

        // The host needs at least one dot, so "localhost" fails; find() accepts a match anywhere
        // in the string, so trailing junk still passes.
        val p = Pattern.compile("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&amp;=]*)?")
        val m = p.matcher(finalUrl)

        return m.find()
    }

    fun getExtentionOfVideo(url: String) : String {
        val extensionsList = arrayListOf("3g2" to "video/3gpp2", "mkv" to "video/x-matroska", "mp4" to "video/mp4",
            "webm" to "video/webm", "m3u8" to "application/x-mpegURL", "mov" to "video/quicktime")
        for (i in 0 until extensionsList.size) {
            // Substring match on the whole URL, first hit in list order wins; "mp4" inside a path
            // or query also counts. The hit's media type is returned.
            if (url.contains(extensionsList[i].first))
                return extensionsList[i].second
        }
        // Callers get this sentinel, not null, when no listed extension appears.
        return "Not Found"
    }

    fun formatUrl (string:String): String {
        return if (!string.startsWith("http://") && !string.startsWith(
                "https://"
            )
        ) "https://$string" else string
    }

    fun getUrlHost(string:String) : String {
        // Throws MalformedURLException for a string without a known protocol; run formatUrl first.
        val url = URL(string)
        return url.host
    }

    /**
     * Returns false on any exception instead of throwing; a null context also lands here.
     */
    fun saveScriptFile(javascriptCode: String, context: Context?): Boolean {
        var isSaved = false
        try {
            /*
            You use the Context.openFileOutput() method to open a private file associated with this Context's application package for writing.
            Creates the file if it doesn't already exist.
             */
            context!!.openFileOutput("videoplayer.js", Context.MODE_PRIVATE).use { fileOutputStream ->
                fileOutputStream.write(javascriptCode.toByteArray())
            }

            isSaved = true

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isSaved
    }


    @Throws(FileNotFoundException::class)
    fun readFile(context: Context?) {
        val fileInputStream = context!!.openFileInput("videoplayer.js")
        val inputStreamReader = InputStreamReader(fileInputStream)
        val bufferedReader = BufferedReader(inputStreamReader)
        val stringBuilder = StringBuilder()
        var text: String? = null
        // readLine drops line breaks, so the joined text has no newlines.
        while (bufferedReader.readLine().also { text = it } != null) {
            stringBuilder.append(text)
        }
        bufferedReader.close()
//Displaying data on logcat
        println(stringBuilder)
        printLog(stringBuilder.toString())
    }

    // Logcat has limited lines that can be printed at each line
    // Use this function to print really big lines
    fun printLog(str: String) {
        // Splits into 4000-character chunks recursively, so a 9000-character string logs as 4000,
        // 4000, 1000.
        if (str.length > 4000) {
            Log.d("TestingThis", str.substring(0, 4000))
            printLog(str.substring(4000))
        } else Log.d("TestingThis", str)

    }
}
