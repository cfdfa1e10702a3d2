/*
 * Reads a geocoding XML reply, from the stream given to the constructor, into RMapGeoResultXml
 * objects. getAllResults walks the parser events once. A status or result start tag opens a new
 * object, and text fills it. A status end tag adds that object to the list, and so does the first
 * formatted_address end tag, which also stops parsing.
 */
package com.norribex.iDMM.utilities;

import com.norribex.iDMM.vo.RMapGeoResultXml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlPullUtil {
	
	private InputStream input =null;
	public MyXmlPullUtil(InputStream input){
		
		this.input =input;
	}
	
	// Reads the XML document
	public List<RMapGeoResultXml> getAllResults()throws Exception {    
		
		List<RMapGeoResultXml> results = null;
		RMapGeoResultXml result = null;
		// Holds the last start or end tag name seen. A TEXT event is therefore matched against
		// that tag, even for whitespace that follows an end tag.
		String localName = null;
		boolean endFlag =false;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(input,"UTF-8");
		int eventType = xpp.getEventType();
		System.out.println("xpp.getEventType:"+xpp.getEventType());

		// endFlag ends the loop once the first formatted_address has been stored, so later results
		// are never read.
		while(eventType != XmlPullParser.END_DOCUMENT&&!endFlag){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				results=new ArrayList<RMapGeoResultXml>(); 
				break;
			case XmlPullParser.START_TAG:
				localName = xpp.getName(); 
				System.out.println("在tag Name:"+localName);
				if("result".equals(localName) || "status".equals(localName)){
					result =new RMapGeoResultXml();
				}if("formatted_address".equals(localName)){
					
				}
				
				break;
			case XmlPullParser.END_TAG:
				localName = xpp.getName(); 
				if("result".equals(localName)){

				}
				if("status".equals(localName)){
					// The status object is added even when its status text was not OK and nothing
					// was set on it.
					results.add(result);
					result =null;
					
				}if("formatted_address".equals(localName)){
				               System.out.println("有formatted_address");
				               results.add(result);
				               result =null;
				               endFlag=true;
       

				}
				break;

			case XmlPullParser.TEXT:       

				if("formatted_address".equals(localName) ){
					result.setFormatted_address(xpp.getText().toString());
					
				}
                 
				else if("OK".equals(xpp.getText())){

               // Text that is exactly OK is stored under any tag other than formatted_address.
               result.setStatues(xpp.getText());

				}
				break;
			default:
				break;
			}

			eventType = xpp.next();
		}
		        System.out.println("结束后xpp.getEventType:"+xpp.getEventType());

		return results;
	}
}
