/*
 * Turns a latitude and longitude into a readable address by sending a GET request to the Google
 * Geocoding JSON service, reading the whole reply into one string and mapping it with Gson onto
 * TestResult and Result objects. One lazily created instance is handed out by getInstanse and
 * keeps no per-call state. The network call blocks the calling thread until the reply is read.
 * parseGeo returns null when the request throws, when the reply is empty, or when the status is
 * not "OK".
 */
package org.melberix.location06;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ParseGeoUtil {
	private static ParseGeoUtil parseGeoUtil;

	private ParseGeoUtil() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ParseGeoUtil getInstanse() {
		if (parseGeoUtil == null) {
			parseGeoUtil = new ParseGeoUtil();
		}
		return parseGeoUtil;
	}

	/**
	 * The coordinates go into the query as given, so "31.2" and "121.5" give latlng=31.2,121.5,
	 * and the locale must equal zh_CN exactly, so zh_TW still gets English.
	 */
	public String parseGeo(String latitudeStr, String longitudeStr, Locale locale) {
		String url_google_geo = null;
		String result_address = null;
		// zh_CN asks for Chinese; any other locale asks for English.
		if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			url_google_geo = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latitudeStr + "," + longitudeStr + "&language=zh-CN&sensor=false";
			
		} else {
			url_google_geo = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latitudeStr + "," + longitudeStr + "&language=en&sensor=false";
		}
		// A fresh client is made per call and shut down in the finally block on every path.
		HttpClient httpClient = new DefaultHttpClient();

		String responseData = "";
		BufferedReader bufferReader = null;
		try {
			HttpGet get_client = new HttpGet(url_google_geo);
			HttpResponse response = httpClient.execute(get_client);

			HttpEntity httpEntity = response.getEntity();

			bufferReader = new BufferedReader(
					new InputStreamReader(httpEntity.getContent()));

			// readLine drops line breaks, so the lines are joined with no separator, which still
			// leaves valid JSON.
			for (String content = bufferReader.readLine(); content != null; content = bufferReader
					.readLine()) {
				responseData += content;

			}
		} catch (Exception e) {
			// A failed or cut-off request gives no address; its partial text is not parsed.
			e.printStackTrace();
			return result_address;
		} finally {
			// Errors from close are ignored so the client shutdown below still runs.
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
			} catch (Exception e) {
			}
			httpClient.getConnectionManager().shutdown();
		}

		Gson g = new Gson();

		Log.i("responseData", "responseData:" + responseData);
		TestResult rMapParseResult = g.fromJson(responseData,
				TestResult.class);
		// an empty response (e.g. request failed) yields no result
		if (rMapParseResult == null) {
			return result_address;
		}
		List<Result> rMapResults = rMapParseResult.getResults();
		System.out.println("rMapResults size:" + rMapResults.size());
		for (int i = 0; i < rMapResults.size(); i++) {
			System.out.println("getFormatted_address:"
					+ rMapResults.get(i).getFormatted_address().toString());
		}
		System.out.println("rMapResults:" + rMapResults);
		// Only an "OK" status yields an address, taken from the first result; a Chinese one gets
		// the suffix "nearby".
		if (rMapParseResult.getStatus().equals("OK")) {
			Log.i("rMapResults.size", rMapResults.size() + "");
			// Only the first result is used even when several come back, and a Chinese address
			// ends with two spaces before the suffix.
			result_address = rMapResults.get(0).getFormatted_address().toString()
					+ (locale.equals(Locale.SIMPLIFIED_CHINESE) ? "  附近" : "");
			
		}

		return result_address;

	}

}
