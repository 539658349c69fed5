/*
 * Timber tree that, when a preference enables capture, turns each log call into one
 * semicolon-separated line and appends it to remoteLog.txt in the app's private files directory.
 * Writes run on a shared Default-dispatcher scope and are serialized by a lock on the class
 * object, so lines from concurrent calls don't mix within the file. The companion object reads
 * that same file back and hands its text to a share chooser. It can also pack a file or folder
 * into a zip archive, optionally password-protected.
 */
package br.com.bellalio.wifi.application

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import app.wifi.connection.PreferencesUtil
import br.com.bellalio.wifi.util.StreamUtil
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class RemoteLogcatTree(private val context: Context) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The preference is read on every call, so toggling it takes effect at once, with no need
        // to plant or remove the tree.
        if (!PreferencesUtil.isLogcatCaptureEnabled(context)) {
            return
        }

        // VERBOSE and any unknown priority get an empty field, but the separators stay, so every
        // line still has five fields.
        val typePriority = when (priority) {
            Log.ASSERT -> "ASSERT"
            Log.DEBUG -> "DEBUG"
            Log.ERROR -> "ERROR"
            Log.INFO -> "INFO"
            Log.VERBOSE -> ""
            Log.WARN -> "WARN"
            else -> ""
        }

        // A new formatter is built on each call, using the device's default locale and time zone.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")

        val datetime = sdf.format(Date())

        // Only the throwable's message is kept, not its stack trace; e.g. WARN, tag "Net", message
        // "lost", no throwable gives "<date time>;WARN;Net;lost;" plus a newline.
        val logString = datetime + ";" + typePriority + ";" + (tag ?: "") + ";" + message + ";" + (t?.message ?: "") + '\n'

        saveLogToFile(logString)
    }

    @Synchronized
    fun saveLogToFile(log: String) {
        defaultScope.launch {
            val file = File(context.filesDir, "remoteLog.txt")

            // Locking on the class object rather than this instance also covers other instances
            // writing the same file.
            synchronized(RemoteLogcatTree::class.java) {
                // An existing file gets the line appended, and a missing one is created below;
                // failures go to android.util.Log so the report does not pass back through Timber.
                if (file.exists()) {
                    try {
                        file.appendText(log)
                    } catch (io: Exception) {
                        Log.e("RemoteLogcatTree", io.message, io)
                    }
                } else {
                    try {
                        PrintWriter(file.bufferedWriter()).use { out ->
                            out.println("")
                        }

                        PrintWriter(file.bufferedWriter()).use { out ->
                            out.println(log)
                        }
                    } catch (io: Exception) {
                        Log.e("RemoteLogcatTree", io.message, io)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These scopes are not tied to any lifecycle, so their coroutines are not cancelled when
         * an activity finishes.
         */
        private val mainScope = CoroutineScope(Dispatchers.Main)
        private val defaultScope = CoroutineScope(Dispatchers.Default)

        /**
         * Reads the whole file off the main thread, then builds the share intent back on Main; if
         * reading fails, the exception is logged and empty text is shared.
         */
        fun sendLogToEmail(activity: Activity) {

            var logViaString = ""

            mainScope.launch {
                withContext(Dispatchers.Default) {
                    try {
                        val file = File(activity.applicationContext.filesDir, "remoteLog.txt")

                        logViaString = StreamUtil.readFile(file)
                    } catch (e: Exception) {
                        Timber.d(e)
                    }
                }


                // Share the log text through a chooser

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, logViaString)
                activity.startActivity(Intent.createChooser(intent, "Enviar report"))

            }
        }

        /**
         * Zips the log into test.zip without a password and shares it as a stream through the
         * FileProvider authority; any failure is logged and shown as a long toast.
         */
        private fun sendZipLogToEmail(activity: Activity) {
            mainScope.launch {
                withContext(Dispatchers.Default) {
                    try {
                        val file = File(activity.applicationContext.filesDir, "remoteLog.txt")

                        val intent = Intent(Intent.ACTION_SEND)

                        zipLog(file.absolutePath, activity.applicationContext.filesDir.path + "/test.zip", "")

                        val fileZip = File(activity.applicationContext.filesDir, "test.zip")
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "br.com.bellalio.net.wifi.fileprovider", fileZip))
                        activity.startActivity(Intent.createChooser(intent, "Enviar report"))
                    } catch (e: Exception) {
                        Timber.d(e)
                        Toast.makeText(activity, "Não foi possível enviar o arquivo", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        /**
         * Creates or opens the archive at destinationFilePath and adds targetPath as one entry if
         * it is a file, or with its contents if it is a folder. A path that is neither adds
         * nothing, and exceptions are printed and swallowed, so callers can't tell whether it was
         * written.
         */
        fun zipLog(targetPath: String, destinationFilePath: String, password: String) {
            try {
                val zipParameters = ZipParameters()
                // compression method and level
                zipParameters.setCompressionMethod(8)
                zipParameters.setCompressionLevel(5)

                // Encryption settings are applied only when a password is given; otherwise entries
                // are stored unencrypted.
                if (password.isNotEmpty()) {
                    // encrypt the entries with the given password
                    zipParameters.setEncryptFiles(true)
                    zipParameters.setEncryptionMethod(99)
                    zipParameters.setAesKeyStrength(3)
                    zipParameters.setPassword(password)
                }

                val zipFile = ZipFile(destinationFilePath)
                val logFile = File(targetPath)
                if (logFile.isFile) {
                    zipFile.addFile(logFile, zipParameters)
                } else if (logFile.isDirectory) {
                    zipFile.addFolder(logFile, zipParameters)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
