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
	 * Lazily creates the single instance; the check is not synchronized.
	 */
	public static ParseGeoUtil getInstanse() {
		if (parseGeoUtil == null) {
			parseGeoUtil = new ParseGeoUtil();
		}
		return parseGeoUtil;
	}

	public String parseGeo(String latitudeStr, String longitudeStr, Locale lo) {
		String url_google_geo = null;
		String result_address = null;
		// Only zh_CN and English of any country build a URL; any other locale leaves it null.
		if (lo.equals(Locale.SIMPLIFIED_CHINESE)) {
			url_google_geo = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latitudeStr + "," + longitudeStr + "&language=zh-CN&sensor=false";
			
		} else if (lo.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			url_google_geo = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ latitudeStr + "," + longitudeStr + "&language=en&sensor=false";
		}
		HttpClient httpClient = new DefaultHttpClient();

		String responseData = "";
		try {
			// A null URL makes this throw; the catch below leaves responseData empty.
			HttpGet get_client = new HttpGet(url_google_geo);
			HttpResponse response = httpClient.execute(get_client);

			HttpEntity httpEntity = response.getEntity();

			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(httpEntity.getContent()));

			for (String content = bufferReader.readLine(); content != null; content = bufferReader
					.readLine()) {
				responseData += content;

			}
		} catch (Exception e) {
			// Failures are only logged, so parsing continues with whatever text was read.
			e.printStackTrace();
		}

		Gson g = new Gson();

		Log.i("responseData", "responseData:" + responseData);
		// Gson returns null for an empty string, handled just below.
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
		// Only an "OK" status yields an address, taken from the first result with a suffix
		// appended.
		if (rMapParseResult.getStatus().equals("OK")) {
			Log.i("rMapResults.size", rMapResults.size() + "");
			result_address = rMapResults.get(0).getFormatted_address().toString()+"  附近";
			
		}

		// Null when the status is not "OK".
		return result_address;

	}

}
