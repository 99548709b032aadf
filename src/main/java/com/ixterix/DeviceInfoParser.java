/*
 * Reads single values and lists of values from a device-information XML file, addressed by a
 * slash-separated element path such as "device/model". A constructor chooses which file to read.
 * Each getter first checks a static cache that all instances share. On a miss it splits the path,
 * opens the file and walks it with a pull parser under a static lock, then caches whatever it
 * found, even an empty result.
 */
package com.ixterix;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.kt.olleh.manager.mediainfo.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceInfoParser {
	private static final String DEVICE_INFO_FILE = "device_info.xml";

	/**
	 * Charset handed to the parser; only the String constructor changes it.
	 */
	private String encoding = "UTF-8";
	private String filePath = "/system/kaf/device_info.xml";
	/**
	 * Both parser fields are created fresh for each parse inside the syncObj lock and set to null
	 * afterwards.
	 */
	private XmlPullParserFactory parserModel;
	private XmlPullParser concreteParser;
	/**
	 * Static lock, so parses from different instances run one at a time over the shared parser
	 * fields and cache.
	 */
	private static Object syncObj = new Object();
	/**
	 * Keys are "_SSD_" or "_SAD_" plus the path, without the file path, so an entry filled by one
	 * instance answers every instance.
	 */
	private static Hashtable<String,Object> deviceInfoMap = new Hashtable<String,Object>();
	
	public DeviceInfoParser(){
		// Keeps the system file if it exists, otherwise switches to
		// dataDir/kafcache/device_info.xml; if the KafManager lookup throws, the system path
		// stays.
		File device_info = new File(filePath);
		if(!device_info.exists()) {
			// Fall back to the copy in the application's cache directory
			try {
				ApplicationInfo applicationInfo = KafManager.getInstance().getContext().getApplicationInfo();
	        	if (applicationInfo != null) {
	        		filePath = applicationInfo.dataDir + "/" + "kafcache" +"/"+ DEVICE_INFO_FILE;
	        	}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the file exactly as the no-argument constructor does.
	 */
	public DeviceInfoParser(Context context){
		File device_info = new File(filePath);
		if(!device_info.exists()) {
			// Fall back to the copy in the application's cache directory
			try {
				ApplicationInfo applicationInfo = KafManager.getInstance().getContext().getApplicationInfo();
	        	if (applicationInfo != null) {
	        		filePath = applicationInfo.dataDir + "/" + "kafcache" +"/"+ DEVICE_INFO_FILE;
	        	}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other constructors, never checks the system file first.
	 */
	public DeviceInfoParser(String encoding) {
		this.encoding = encoding;
		// Always use the copy in the application's cache directory
		try{
			ApplicationInfo applicationInfo = KafManager.getInstance().getContext().getApplicationInfo();
	        if (applicationInfo != null) {
	        	filePath = applicationInfo.dataDir + "/" + "kafcache"+"/"  + DEVICE_INFO_FILE;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Splits on "/" and skips past each separator: "a/b/c" gives [a, b, c], a trailing slash adds
	 * no empty entry, a leading slash adds one empty entry, and an empty target gives an empty
	 * list.
	 */
	private ArrayList<String> getParsingPath(String target){
		int i;
		int length = target.length();
		int nextSep;
		ArrayList<String> pathTag = new ArrayList<String>();
		
		for (i = 0; i < length; i = nextSep, i++) {
			nextSep = target.indexOf("/", i);
			if (nextSep == -1)
				nextSep = length;
			pathTag.add(target.substring(i, nextSep));
		}
		
		return pathTag;
	}
	
	public String getStringData(String target){
		String localTag;
		String sResult = "";
		int curDepth;
		int pathDepth = 0;
		// A cached entry, even "", is returned without opening the file.
		Object obj = deviceInfoMap.get("_SSD_" + target);
		
		if (obj != null){
			sResult = (String)obj;
		}else{
			synchronized (syncObj) {
				
				ArrayList<String> pathTag = getParsingPath(target);
				int pathTagSize = pathTag.size();
				FileInputStream fi = null;
				
				try {
					parserModel = XmlPullParserFactory.newInstance();
					concreteParser = parserModel.newPullParser();

					fi = new FileInputStream(filePath);
					BufferedInputStream bi = new BufferedInputStream(fi);
					concreteParser.setInput(bi, encoding);

					int eventType = concreteParser.getEventType();

					// pathDepth counts how many leading path tags are open in order: it rises on a
					// start tag equal to the next expected name and falls on an end tag equal to
					// the last matched name.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						// START_TAG validation check
						if (eventType == XmlPullParser.START_TAG) {
							localTag = concreteParser.getName();
							if (pathDepth < pathTagSize && localTag.equals(pathTag.get(pathDepth)))
								pathDepth++;
						}
						// END_TAG validation check
						else if (eventType == XmlPullParser.END_TAG) {
							localTag = concreteParser.getName();
							//pathDepth의 경우 하나씩 앞으로 가고 왔기떄문에 현재 depth에 맞는 pathtag 는 -1이 되야함.
							if (localTag.equals(pathTag.get(pathDepth - 1)))
								pathDepth--;
						}
						// TYPE_TEXT 의 경우 무조건 <tag></tag> 와 data 성격임. 즉, depth 가 tag 와 경로 depth 가 일치
						else if (eventType == XmlPullParser.TEXT) {
							curDepth = concreteParser.getDepth();	
	
							// Text counts only when the parser depth equals the path length and
							// the whole path is open, so the path must start at the root: for
							// "device/model", <device><model>X</model></device> yields "X", while
							// whitespace at depth 1 is ignored.
							if (pathTagSize == curDepth && pathDepth == curDepth) {
								// read data
	
								sResult = concreteParser.getText();
								break;
							}
	
						}
	
						eventType = concreteParser.next();
					}
					
					bi.close();
					fi.close();
					
				} catch (Exception e) {					
					Log.printStackTrace(e);
				}
				
				parserModel = null;
				concreteParser = null;
				
				if (fi != null) {
					try { fi.close(); } catch (Exception e) { Log.printStackTrace(e); }
				}
				// When nothing matched, sResult is still "", so a miss is cached as "".
				if (sResult!=null){	//만약 읽은 Data 결과가 null 이 아니면 hashmap 에 넣어줌
					deviceInfoMap.put("_SSD_" + target, sResult);
				}
			}
		}
		return sResult;
	}
	
	public int getIntData(String target){		
		// Throws NumberFormatException when the value is empty or not a decimal integer.
		return Integer.parseInt(getStringData(target));
	}
	
	
	public Boolean getBooleanData(String target){
		boolean bResult=false;
		String sResult="";
		
		sResult = getStringData(target);
		
		// Only "Y" gives true; "N", "" and any other text give false.
		if (sResult.equals("Y")){
			bResult=true;
		}else if (sResult.equals("N")){
			bResult=false;
		}else {
			new Exception();
		}
		
		return bResult;
	}
		
	public String[] getStringArrayData(String target){
		String localTag;
		int curDepth;
		int pathDepth = 0;
		
		Object obj = deviceInfoMap.get("_SAD_" + target);
		
		if (obj != null){
			return (String[])obj;
		}else{
		
			synchronized (syncObj) {
				
				ArrayList<String> pathTag = getParsingPath(target);
				ArrayList<String> resultData = new ArrayList<String>();
				int pathTagSize = pathTag.size();
				FileInputStream fi = null;
				
				try {
					parserModel = XmlPullParserFactory.newInstance();
					concreteParser = parserModel.newPullParser();
	
					fi = new FileInputStream(filePath);
					BufferedInputStream bi = new BufferedInputStream(fi);
	
					concreteParser.setInput(bi, encoding);
	
					int eventType = concreteParser.getEventType();
	
					// Scans the whole document with no early exit, so every match is collected.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						// START_TAG validation check
						if (eventType == XmlPullParser.START_TAG) {
							localTag = concreteParser.getName();
							if (pathDepth < pathTagSize && localTag.equals(pathTag.get(pathDepth)))
								pathDepth++;
						}
						// END_TAG validation check
						else if (eventType == XmlPullParser.END_TAG) {
							localTag = concreteParser.getName();
							// pathDepth never drops below 1 here, so sibling elements named like
							// the last tag match again: for "list/item",
							// <list><item>a</item><item>b</item></list> gives [a, b].
							if (localTag.equals(pathTag.get(pathDepth - 1)))
								if (pathDepth > 1)
									pathDepth--;
						}
						// TYPE_TEXT 의 경우 무조건 <tag></tag> 와 data 성격임. 즉, depth 가 tag 와 경로 depth 가 일치
						else if (eventType == XmlPullParser.TEXT) {
							curDepth = concreteParser.getDepth();
	
							// pathDepth cannot exceed the path length, so this holds only at
							// exactly that depth, as in getStringData.
							if (pathTagSize <= curDepth && pathDepth == curDepth) {
								// read data
								resultData.add(concreteParser.getText());
							}
	
						}
	
						eventType = concreteParser.next();
					}
	
					bi.close(); 
					fi.close();
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
				
				if (fi != null) {
					try { fi.close(); } catch (Exception e) { Log.printStackTrace(e); }
				}
				// The array, possibly of length zero, is cached and returned as the same instance
				// on every later call.
				String sResult[] = new String[resultData.size()];
				resultData.toArray(sResult);
				
	            if (sResult != null){
	                deviceInfoMap.put("_SAD_" + target, sResult);
	            }
				parserModel = null;
				concreteParser = null;
				return sResult;
			}
		}
		
	}

}
