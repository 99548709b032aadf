/*
 * Turns an XML response stream into a Response object. parsing builds a DOM and hands the root
 * element's child nodes to loop. loop reads the numeric cmd child through getCMD and findTagValue,
 * picks the matching Response subclass and lets it parse the same node list itself. parseKey uses
 * the same DOM setup but skips the cmd lookup and always fills a ResAesKey. Every failure, from
 * parser setup to malformed XML, ends in a null return rather than an exception, and is logged
 * only when Config.DEBUG is on.
 */
package com.kt.olleh.storefront.io;

import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.io.response.ResAdlutReqData;
import com.kt.olleh.storefront.io.response.ResAesKey;
import com.kt.olleh.storefront.io.response.ResAgreementContent;
import com.kt.olleh.storefront.io.response.ResAutoSearch;
import com.kt.olleh.storefront.io.response.ResBlackListNotice;
import com.kt.olleh.storefront.io.response.ResBuyCheckData;
import com.kt.olleh.storefront.io.response.ResBuyedAppRecentVersionList;
import com.kt.olleh.storefront.io.response.ResCateHomeData;
import com.kt.olleh.storefront.io.response.ResCategoryList;
import com.kt.olleh.storefront.io.response.ResContentInfo;
import com.kt.olleh.storefront.io.response.ResError;
import com.kt.olleh.storefront.io.response.ResExtraInfo;
import com.kt.olleh.storefront.io.response.ResHDSOtnInfo;
import com.kt.olleh.storefront.io.response.ResHomeData;
import com.kt.olleh.storefront.io.response.ResInitialize;
import com.kt.olleh.storefront.io.response.ResInstalledAppRecentVersionList;
import com.kt.olleh.storefront.io.response.ResMobileNotice;
import com.kt.olleh.storefront.io.response.ResMultiDownload;
import com.kt.olleh.storefront.io.response.ResSecurityKey;
import com.kt.olleh.storefront.io.response.ResTopSearch;
import com.kt.olleh.storefront.io.response.ResValidationEventContent;
import com.kt.olleh.storefront.io.response.Response;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParser {
	private static final String TAG = "XmlParser";
	/**
	 * Name of the root-level child element whose text selects the response type in loop; it is
	 * matched case-sensitively.
	 */
	private static final String TAG_CMD = "cmd";
	
	private static XmlParser mInstance = null;
	
	private XmlParser() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the parser holds
	 * no fields that change between calls.
	 */
	public static XmlParser getInstance() {
		if(mInstance == null) {
			mInstance = new XmlParser();
		}
		return mInstance;
	}
	
	/**
	 * Dispatches on the cmd value. A value of -1 (cmd missing or not numeric) yields a ResError
	 * filled from the list, and a listed command yields its Response subclass. An unlisted
	 * command, a null list or an empty list all return null. Commands that carry no payload map to
	 * ResError(cmd).
	 */
	private Response loop(NodeList list) {
		Response rData = null;
		
		if(Config.DEBUG) {
			Config.LogI(TAG, "loop()");
		}
		if(list != null) {
			int recordLen = list.getLength();
			if(recordLen > 0) {
				int cmd = getCMD(list);
				if(Config.DEBUG) {
					Config.LogD(TAG, "cmd : " + cmd);
				}
				if(cmd == -1) {
					rData = new ResError(); 
					((ResError) rData).parseXML(list);
				}
				else {
					// For example, when the text of the root's cmd child equals
					// Command.GET_HOME_DATA, a ResHomeData is created, and it then reads the same
					// child list below.
					switch(cmd) {
						case Command.GET_TOP_SEARCH:
							rData = new ResTopSearch();
							break;
						case Command.GET_AUTO_SEARCH:
							rData = new ResAutoSearch();
							break;
						case Command.GET_AGREEMENT_CONTENT:
							rData = new ResAgreementContent();
							break;
						case Command.GET_AGREEMENT_ACCEPT:
							rData = new ResError(cmd);
							break;
						case Command.GET_CATE_HOME_DATA:
							rData = new ResCateHomeData();
							break;
						case Command.GET_BUY_CHECK:
							rData = new ResBuyCheckData();
							break;
						case Command.GET_ADD_INTEREST:
							rData = new ResError(cmd);
							break;
						case Command.GET_BUY:
							rData = new ResError(cmd);
							break;
						case Command.GET_EXTRA_INFO:
							rData = new ResExtraInfo();
							break;
						case Command.GET_CONTENT_INFO:
							rData = new ResContentInfo();
							break;
						case Command.GET_INITIALIZE:
							rData = new ResInitialize();
							break;
						case Command.GET_MOBILE_NOTICE:
							rData = new ResMobileNotice();
							break;
						case Command.GET_BUYED_APP_RECENT_VERSION_LIST:
							rData = new ResBuyedAppRecentVersionList();
							break;
						case Command.GET_INSTALLED_APP_RECENT_VERSION_LIST:
							rData = new ResInstalledAppRecentVersionList();
							break;
						case Command.GET_MULTI_DOWNLOAD:
							rData = new ResMultiDownload();
							break;
						case Command.GET_OTN_HDS_PLAY_INFO:
							rData = new ResHDSOtnInfo();
							break;
						case Command.GET_HOME_DATA:
							if(Config.DEBUG) {
								Config.LogD(TAG, "GET_HOME_DATA");
							}
							rData = new ResHomeData();
							break;
						case Command.GET_ADLUT_REG_ADD_CHECK:
							rData = new ResAdlutReqData(cmd);
							break;
						case Command.GET_ADLUT_REG_CREATE:
							rData = new ResError(cmd);
							break;
						case Command.GET_ADLUT_REG_INITIALIZE:
							rData = new ResError(cmd);
							break;
						case Command.GET_ADLUT_JUMIN_CHECK:
							rData = new ResAdlutReqData(cmd);
							break;
						case Command.GET_ADLUT_REG_CHECK:
							rData = new ResAdlutReqData(cmd);
							break;
						case Command.GET_VALIDATION_EVENT_CONTENT:
							rData = new ResValidationEventContent();
							break;
						case Command.GET_BLACK_LIST_NOTICE:
							rData = new ResBlackListNotice();
							break;
						case Command.GET_CATEGORY_LIST:
							rData = new ResCategoryList();
							break;
						case Command.GET_SEND_SMS:
							rData = new ResError(cmd);
							break;
						case Command.GET_SEND_SMS_CHECK:
							rData = new ResError(cmd);
							break;
						case Command.GET_SEND_SMS_ADULT:
							rData = new ResError(cmd);
							break;
						case Command.GET_SEND_SMS_INIT:
							rData = new ResError(cmd);
							break;
						case Command.GET_SECURITY_KEY:
							rData = new ResSecurityKey();
							break;
						case Command.GET_DUMMY:
							rData = new ResError(cmd);
							break;
						// Unlisted codes leave rData null, so parseXML is skipped and the caller
						// gets null.
						default:
							break;
					}
					if(rData != null) {
						// A response whose getCmd() reports GET_DUMMY is returned without reading
						// the list.
						if(rData.getCmd() != Command.GET_DUMMY) {
							rData.parseXML(list);
						}
					}
					
				}
			}
		}
		
		return rData;
	}
	
	/**
	 * Returns -1 when there is no cmd element, when it has no text child, or when its text isn't a
	 * decimal int. For example "12" gives 12, while "12a" gives -1, which loop treats as an error
	 * response.
	 */
	private int getCMD(NodeList list) {
		int cmd = -1;
		String strCmd = findTagValue(list, TAG_CMD);
		if(strCmd != null) {
			try {
				cmd = Integer.parseInt(strCmd);
			} catch (NumberFormatException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, "getCMD(" + strCmd + "):" +e.toString());
				}
			}
		}
		return cmd;
	}
	
	/**
	 * Scans only the direct children in the list and stops at the first whose node name equals tag
	 * exactly. It returns that element's text via getValue, or null when nothing matches.
	 */
	private String findTagValue(NodeList list, String tag) {
		String tagValue = null;
		
		if(list != null) {
			int recordLen = list.getLength();
			if(recordLen > 0) {
				for(int i = 0; i < recordLen; i++) {
					Node node = list.item(i);
					if(node.getNodeName().equals(tag)) {
						tagValue = getValue(node.getChildNodes());
						break;
					}
				}
			}
		}
		return tagValue;
	}
	
	/**
	 * Returns the value of the first TEXT_NODE in the list, or null when there is none. Other node
	 * types, such as CDATA sections or child elements, are passed over, and only one text node is
	 * read even if more follow.
	 */
	public String getValue(NodeList list) {
		String value = null;
		if(list != null) {
			int recordLen = list.getLength();
			if(recordLen > 0) {
				for(int i = 0; i < recordLen; i++) {
					Node node = list.item(i);
					if(node.getNodeName() != null) {
						if(node.getNodeType() == Node.TEXT_NODE) {
							value = node.getNodeValue();
							break;
						}
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * Walks the node tree depth-first, logging each node's name, value and type with its nesting
	 * depth. Output appears only when Config.DEBUG is on, but the recursion runs either way.
	 */
	private void print(NodeList list, int depth) {
		if(list != null) {
			int recordLen = list.getLength();
			if(recordLen > 0) {
				for(int i = 0; i < recordLen; i++) {
					Node node = list.item(i);
					if(Config.DEBUG) {
						Config.LogD(TAG, "[" + depth + "] " + node.getNodeName() + ":" + node.getNodeValue() + ":" + node.getNodeType());
					}
					print(node.getChildNodes(), depth + 1);
				}
			}
		}
	}

	/**
	 * Parses the whole stream into a DOM before dispatching, so the response must be a complete
	 * XML document. Any setup, parse or I/O failure is caught and turned into a null return.
	 */
	public Response parsing(InputStream is) {
		Response rData = null;
		if(Config.DEBUG) {
			Config.LogI(TAG, "parsing()");
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		if(dbf != null) {
			// Entity references are kept as nodes instead of being replaced by their text, and
			// DOCTYPE declarations are refused where the parser supports that feature.
			dbf.setExpandEntityReferences(false);
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			try {
				DocumentBuilder parser = dbf.newDocumentBuilder();
				if(parser != null) {
					Document dom = parser.parse(is);
					if(dom != null) {
						Element root = dom.getDocumentElement();
						if(root != null) {
							// Passes the root's children rather than the root itself, so cmd and
							// the payload tags must sit directly under the root element.
							NodeList list = root.getChildNodes();
							if(list != null) {
								rData = loop(list);
							}
							else {
								if(Config.DEBUG) {
									Config.LogI(TAG, "list is null");
								}
							}
						}
						else {
							if(Config.DEBUG) {
								Config.LogI(TAG, "root is null");
							}
						}
					}
					else {
						if(Config.DEBUG) {
							Config.LogI(TAG, "dom is null");
						}
					}
				}
				else {
					if(Config.DEBUG) {
						Config.LogI(TAG, "builder is null");
					}
				}
			} catch (ParserConfigurationException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, e.toString());
				}
			} catch (SAXException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, e.toString());
				}
			} catch (IOException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, e.toString());
				}
			}
		}

		return rData;
	}
	
	/**
	 * Reads a key response. Unlike parsing, it never looks at cmd and always returns a ResAesKey
	 * filled from the root's children, or null when the root has no children or parsing fails.
	 */
	public Response parseKey(InputStream is) {
		Response rData = null;
		if(Config.DEBUG) {
			Config.LogI(TAG, "parseKey()");
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		if(dbf != null) {
			dbf.setExpandEntityReferences(false);
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			try {
				DocumentBuilder parser = dbf.newDocumentBuilder();
				if(parser != null) {
					Document dom = parser.parse(is);
					if(dom != null) {
						Element root = dom.getDocumentElement();
						if(root != null) {
							NodeList list = root.getChildNodes();
							if(list != null) {
								if(Config.DEBUG) {
									Config.LogI(TAG, "loop()");
								}
								if(list != null) {
									int recordLen = list.getLength();
									// A root with no child nodes, such as an empty root element,
									// returns null instead of an empty ResAesKey.
									if(recordLen > 0) {
										rData = new ResAesKey();
										((ResAesKey) rData).parseXML(list);
									}
								}
							}
							else {
								if(Config.DEBUG) {
									Config.LogI(TAG, "list is null");
								}
							}
						}
						else {
							if(Config.DEBUG) {
								Config.LogI(TAG, "root is null");
							}
						}
					}
					else {
						if(Config.DEBUG) {
							Config.LogI(TAG, "dom is null");
						}
					}
				}
				else {
					if(Config.DEBUG) {
						Config.LogI(TAG, "builder is null");
					}
				}
			} catch (ParserConfigurationException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, e.toString());
				}
			} catch (SAXException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, e.toString());
				}
			} catch (IOException e) {
				if(Config.DEBUG) {
					Config.LogD(TAG, e.toString());
				}
			}
		}

		return rData;
	}
}
