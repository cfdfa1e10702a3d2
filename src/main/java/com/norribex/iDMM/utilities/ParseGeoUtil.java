/*
 * Turns a latitude and longitude into a street address through the Google Maps Geocoding web
 * service. Both parse methods first call httpGetData, which builds the URL for the requested
 * output type and language. It returns the whole body as one string, or an empty string on
 * failure. parseGeoByJson maps that body with Gson, and parseGeoByXml hands it to MyXmlPullUtil.
 * Either method returns an empty string when it finds no address.
 */
package com.norribex.iDMM.utilities;

import android.content.Context;

import com.norribex.iDMM.vo.RMapGeoResultXml;
import com.norribex.iDMM.vo.RMapParseResult;
import com.norribex.iDMM.vo.RMapResult;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ParseGeoUtil {
	
	private static ParseGeoUtil parseGeoUtil = null;
	private static Context currentContent = null;
	
	private ParseGeoUtil(){
	}
	
	public  static ParseGeoUtil getInstanse(){
		if(parseGeoUtil == null)
			parseGeoUtil = new ParseGeoUtil();
		
		return parseGeoUtil;
	}
	
	public static ParseGeoUtil getInstanse(Context context){
		currentContent = context;
		if(parseGeoUtil == null)
			parseGeoUtil = new ParseGeoUtil();
		
		return parseGeoUtil;
	}
	
	public String parseGeoByJson(String latitude, String longitude, Locale locale) {
		String responseData = httpGetData(latitude, longitude,"json",locale);
		String addressStr ="";
		Gson gson = new Gson();
		// An empty response, as after a failed request, makes fromJson return null: no address.
		RMapParseResult rMapParseResult = gson.fromJson(responseData, RMapParseResult.class);
		if (rMapParseResult == null) {
			return addressStr;
		}
		List<RMapResult> rMapResults = rMapParseResult.getResults();
		System.out.println("rMapResults size:"+rMapResults.size());
		
		// Only an OK status yields an address; any other status leaves the empty string. For OK,
		// the first result's formatted address is used. A Chinese suffix is appended to it only
		// for the SIMPLIFIED_CHINESE locale.
		if(rMapParseResult.getStatus().equals("OK")){
			if(rMapResults.get(0) != null){
				addressStr = rMapResults.get(0).getMyFormattedAddress().toString()
						+ (locale.equals(Locale.SIMPLIFIED_CHINESE) ? "  附近" : "");
			}else{
				addressStr = "无法查找地址";
			}
			
		}
		
		return addressStr;
	}
	
	public String parseGeoByXml(String latitude, String longitude, Locale locale) {
		String responseData = httpGetData(latitude, longitude,"xml",locale);
		String addressStr ="";
		try {
			System.out.println("responseData:"+responseData);
			InputStream ips = new ByteArrayInputStream(responseData.getBytes());
			MyXmlPullUtil myXmlPullUtil= new MyXmlPullUtil(ips);
			List<RMapGeoResultXml> results =myXmlPullUtil.getAllResults();
			System.out.println("results:"+results.size());
			// Index 1 is read because MyXmlPullUtil adds the status object before the address
			// object when status comes first. If the list has only one element, this throws; the
			// catch below handles it and the empty string is returned.
			if(results.size()>0){
				addressStr = results.get(1).getFormatted_address().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressStr;
	}

	private String httpGetData(String latitude, String longitude, String type, Locale locale) {
		
		String url =null;
		// zh_CN asks for Chinese; any other locale asks for English.
		if(locale.equals(Locale.SIMPLIFIED_CHINESE)){
			// The coordinates go in as the given strings, so latitude 31.2 and longitude 121.5
			// give latlng=31.2,121.5. The type picks the json or xml endpoint.
			url = "https://maps.googleapis.com/maps/api/geocode/"+type+"?latlng="+latitude+","+longitude+"&language=zh-CN&sensor=false";
		}else{
			url = "https://maps.googleapis.com/maps/api/geocode/"+type+"?latlng="+latitude+","+longitude+"&language=en&sensor=false";
		}
		
		HttpClient httpClient = new DefaultHttpClient();
		String responseData = "";
		BufferedReader bufferedReader = null;
		 
		 try {

			 HttpGet httpGet = new HttpGet(url);
			 HttpResponse httpResponse = httpClient.execute(httpGet);
			 HttpEntity httpEntity = httpResponse.getEntity();
			 
			 bufferedReader = new BufferedReader(
					 new InputStreamReader(httpEntity.getContent())
			 );
			 
			 String data = null;
			 // readLine drops line breaks, so the lines are joined with no separator between them.
			 while((data = bufferedReader.readLine()) != null){
				 responseData = responseData + data;
			 }
			
		} catch (Exception e) {
			e.printStackTrace();
			// A failed or cut-off request gives no data to parse.
			responseData = "";
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
			}
			// A new client is made for each request, and shutting down its connection manager
			// releases that client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		
		return responseData;
	}

}
