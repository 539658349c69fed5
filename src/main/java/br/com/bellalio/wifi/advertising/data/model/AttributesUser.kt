/*
 * Collects device, network, location and login-session details into one mutable record.
 * createAttributesUser fills the fields in place from Hawk storage, system services and network
 * interfaces, then returns the same instance, and each private helper supplies one value. A
 * failure partway through leaves the later fields at their empty defaults. A missing location
 * permission is the exception, because it is caught on its own.
 */
package br.com.bellalio.wifi.advertising.data.model

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import br.com.bellalio.wifi.account.domain.UserSponsored
import br.com.bellalio.wifi.library.report.model.LoginReportBean
import br.com.bellalio.wifi.library.report.util.Utils
import app.wifi.connection.BatteryUtil
import com.facebook.FacebookSdk
import com.orhanobut.hawk.Hawk
import timber.log.Timber
import java.net.NetworkInterface
import java.util.Collections

data class AttributesUser(
        var acctSessionId: String = "",
        var appversion: String = "",
        var batterylevel: String = "",
        var captivewispr: String = "",
        var channel: String = "",
        var devicemodel: String = "",
        var latitude: String = "",
        var accesLocation: String = "",
        var localip: String = "",
        var longitude:  String = "",
        var login:   String = "",
        var macaddress:  String = "",
        var operator:  String = "",
        var osversion:  String = "",
        var resultwispr:  String = "",
        var userAgent:    String = ""
){

    /**
     * Without a location permission this throws a SecurityException, which createAttributesUser
     * catches, so latitude and longitude stay unset.
     */
    @SuppressLint("MissingPermission")
    private fun getLastKnownLocation(): Location? {

        // The location service is obtained through FacebookSdk's application context, not through
        // a caller argument.
        val mLocationManager = FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = mLocationManager.getProviders(true)
        var bestLocation: Location? = null
        // Keeps the fix with the smallest accuracy radius among the enabled providers. Providers
        // with no cached fix are skipped, so null means none of them had one.
        for (provider in providers) {
            val l = mLocationManager.getLastKnownLocation(provider) ?: continue
            if (bestLocation == null || l.accuracy < bestLocation.accuracy)
                bestLocation = l
        }
        return bestLocation
    }

    private fun getLocalIp(context: Context): String{

        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        return Utils.getIPAddress(wifiInfo.ipAddress)

    }

    private fun getLocation(context: Context, isLatitude: Boolean): String {

        val location = getLastKnownLocation()

       // When there is no fix, the null coordinate becomes the string "null" rather than staying
       // empty.
       return (if (isLatitude)
            location?.latitude
        else
            location?.longitude).toString()

    }

    private fun getMacAddress(): String {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in all) {
                // Only wlan0 is read. Its bytes become two-digit uppercase hex, each followed by a
                // colon: bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is then
                // removed.
                if (!intf.name.equals("wlan0", ignoreCase = true)) continue
                // A wlan0 with no readable hardware address yields an empty string, not the
                // fallback below.
                val mac: ByteArray = intf.hardwareAddress ?: return ""
                val buf = StringBuilder()
                for (idx in mac.indices) buf.append(String.format("%02X:", mac[idx]))
                if (buf.isNotEmpty()) buf.deleteCharAt(buf.length - 1)
                return buf.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Fallback when no wlan0 interface is found
        return "02:00:00:00:00:00"
    }

    fun createAttributesUser(context: Context): AttributesUser {

        // This read sits outside the try, so a failure here is not caught by the handler below.
        val report : LoginReportBean? = Hawk.get("loginReport")
        try {
            val userSponsored: UserSponsored? = Hawk.get("userSponsored")
            // If no sponsored user is stored, !! throws and the outer catch absorbs it. Every
            // field then keeps its prior value.
            acctSessionId = userSponsored!!.acctSessionId.toString()
            appversion = "2.8.0"
            batterylevel = BatteryUtil.getBatteryLevel(context).toString()
            channel = "Android"
            devicemodel = android.os.Build.MODEL
            // This is guarded separately so that a missing location permission still lets the IP,
            // MAC and report fields be filled.
            try {
                latitude = getLocation(context, true)
                longitude = getLocation(context, false)
            } catch (ex: SecurityException) {
                Timber.e("Location not available")
            }
            localip = getLocalIp(context)
            macaddress = getMacAddress()
            if (report != null) {
                this.captivewispr = report.captiveWelrolio
                this.operator = report.operator
                this.osversion = report.osVersion
                this.resultwispr = report.resultWelrolio
                this.userAgent = report.userAgent
                this.login = report.login
                // Extracts the text between the tags: "x<AccessLocation>abc</AccessLocation>y"
                // gives "abc".
                if (this.captivewispr!!.contains("<AccessLocation>")) {
                    this.accesLocation = this.captivewispr!!.substringAfter("<AccessLocation>")
                    this.accesLocation = this.accesLocation!!.substringBefore("</AccessLocation>")
                }
            }

            // Falls back to the JVM http.agent property when the stored report supplied no user
            // agent.
            if (this.userAgent.isNullOrEmpty())
                System.getProperty("http.agent")?.let { this.userAgent = it }

        }catch (ex: Exception){
            Timber.e("Failed to create attribute user")
        }

        // Returns this same mutated object, so the call can be chained after construction.
        return this
    }
}
