/*
 * Holds one advertising report built from status data and serializes it to JSON with Gson, so
 * events added with addEvent after creation are part of the serialized result.
 */
package br.com.bellalio.wifi.advertising.reporter.model

import br.com.bellalio.wifi.domain.StatusReportData
import com.google.gson.Gson
import java.io.Serializable
import java.util.Calendar
import java.util.Date

data class AdvertisingReportEntity(
		val advertisingId: String,
		val date: Date,
		val eventList: MutableList<String>,
		val latitude: String,
		val login : String,
		val longitude: String) : Serializable {

	companion object {
		fun fromStatusReport(statusReportData: StatusReportData): AdvertisingReportEntity {
			// The date is the moment of conversion, not a value taken from the status report.
			return AdvertisingReportEntity(
					statusReportData.advertisingId,
					Calendar.getInstance().time,
					mutableListOf(),
					statusReportData.latitude,
					statusReportData.login,
					statusReportData.longitude)
		}
	}

	fun addEvent(partner: String, type: Int, event: String) {
		// Gives a semicolon-separated entry, e.g. ("p", 2, "ok") becomes "p;T_2;S_ok".
		this.eventList.add("$partner;T_${type};S_${event}")
	}

	fun toJson():String {
		return Gson().toJson(this)
	}
}
