/*
 * Picks one device profile out of the bundled asset device_info.xml and writes it to a file as a
 * standalone XML document. createDeviceInfo parses the asset into the shared document field. It
 * then searches the top-level DeviceInfo elements, first for an exact manufacturer, model and
 * release match and then for a manufacturer and model match. If neither matches, it takes the
 * DeviceInfo under Default and patches its manufacturer, model, resolution and MSS text in place
 * with values read from the running device. The chosen node is turned into text by the inner
 * XMLSerializer. The context and document fields are set only by createDeviceInfo, so
 * changeDefaultNode, getscrOrientation and getMSS depend on it having run first.
 */
package com.ixterix;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.kt.olleh.manager.mediainfo.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CopyDeviceInfo {
    /**
     * Tag shared by every debug log line this class writes.
     */
    private static String LOG_TAG = "storefront-devmodule";

    /**
     * Set by createDeviceInfo. changeDefaultNode creates its replacement text nodes from it, which
     * keeps them owned by the same document as the elements they are appended to.
     */
    Document document;
    /**
     * Stored by createDeviceInfo. getscrOrientation and getMSS read the window manager and
     * configuration through it, so calling either of them before createDeviceInfo throws
     * NullPointerException.
     */
    Context context;

    /**
     * Returns true only when a profile node was found, serialized to a non-null string and fully
     * written to resultFile. Any exception, such as a missing asset or a failed write, is logged
     * and leaves result false. The bytes use the platform default charset through getBytes.
     */
    public boolean createDeviceInfo(Context context, File resultFile) {
        this.context = context;

        boolean result = false;
        InputStream is = null;
        try {
            is = context.getAssets().open("device_info.xml");
            document = createDocumentByAssets(context, "device_info.xml");
            // On this early return the finally block still closes the stream opened above.
            if (document == null) {
                Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo]  Cannot open XML");
                return false;
            }
            is.close();
            Element root = document.getDocumentElement();
            // Only direct children of the root are collected, so the DeviceInfo nested under
            // Default is never a candidate in either matching pass.
            ArrayList<Node> deviceinfos = findChildNodeByName(root, "DeviceInfo");

            Node resultNode = null;
            if (deviceinfos != null && deviceinfos.size() > 0) {
                // First look for an exact manufacturer / model / release match
                for (int i = 0; i < deviceinfos.size(); i++) {
                    Node deviceinfo = deviceinfos.get(i);
                    if (deviceinfo != null) {
                        String manufacturer = getAttributesByName(deviceinfo, "manufacturer");
                        String model = getAttributesByName(deviceinfo, "model");
                        String release = getAttributesByName(deviceinfo, "release");
                        // Entries lacking any of the three attributes are skipped in this pass but
                        // may still match in the next one. Case is ignored, so
                        // manufacturer="SAMSUNG" matches a Build.MANUFACTURER of "samsung". The
                        // first match in document order wins.
                        if (manufacturer != null && model != null && release != null) {
                            if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER) && model.equalsIgnoreCase(Build.MODEL)
                                    && release.equalsIgnoreCase(android.os.Build.VERSION.RELEASE)) {
                                resultNode = deviceinfo;
                                Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo]  found = MANUFACTURER = " + manufacturer
                                        + " MODEL =  " + model + " VERSION.RELEASE  = " + release);
                                break;
                            }
                        }
                    }
                }
                // Then fall back to a manufacturer / model match
                if (resultNode == null) {
                    for (int i = 0; i < deviceinfos.size(); i++) {
                        Node deviceinfo = deviceinfos.get(i);
                        if (deviceinfo != null) {
                            String manufacturer = getAttributesByName(deviceinfo, "manufacturer");
                            String model = getAttributesByName(deviceinfo, "model");
                            // An entry with manufacturer and model but no release attribute, or
                            // with a release that differs from the device's, can only be chosen
                            // here.
                            if (manufacturer != null && model != null) {
                                if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER) && model.equalsIgnoreCase(Build.MODEL)) {
                                    resultNode = deviceinfo;
                                    Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo]  found = MANUFACTURER = " + manufacturer + " MODEL =  " + model);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // A new serializer per call means its buffer starts empty and nodeWriter puts exactly
            // one declaration at the top.
            XMLSerializer serializer = new XMLSerializer();
            if (resultNode == null) {

                // The default node is edited in place inside document, so the serialized output
                // carries the patched values.
                resultNode = getDefaultNode(root);
                if (resultNode != null) {
                    // If any patching step throws, changeDefaultNode returns null and the check
                    // below returns false.
                    resultNode = changeDefaultNode(resultNode);
                }
                Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo]  found = default");
            }

            if (resultNode == null) {
                Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo] Cannot found any DeviceInfo");
                return false;
            }

            String xml = serializer.nodeWriter(resultNode);
            if (xml != null) {
                // The inner finally closes the file even when write throws. That exception then
                // reaches the outer catch and result stays false.
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(resultFile));
                try {
                    os.write(xml.getBytes());
                } finally {
                    os.close();
                }
                result = true;
            } else {
                Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo] xmlToString Fail");
                result = false;
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo] " + e.toString());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d(LOG_TAG, "[CopyDeviceInfo.createDeviceInfo] " + e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Replaces the text of Manufacturer, ModelName, ResolutionWidth, ResolutionHeight and MSS with
     * device values, editing defaultNode in place. It returns that same node, or null if anything
     * throws. Each target's first child is removed before the new text is appended. A required
     * child element that is absent makes get(0) on an empty list throw IndexOutOfBoundsException,
     * which the catch turns into null.
     */
    private Node changeDefaultNode(Node defaultNode) {
        Node result = null;
        try {
            //OemInfo 정보 변경
            ArrayList<Node> oems = findChildNodeByName(defaultNode, "OemInfo");
            if (oems != null && oems.size() > 0) {
                Node oemNode = oems.get(0);
                if (oemNode != null) {
                    //<Manufacturer/>
                    Node Manufacturer = findChildNodeByName(oemNode, "Manufacturer").get(0);
                    Node ModelName = findChildNodeByName(oemNode, "ModelName").get(0);
                    Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] Manufacturer = " + Build.MANUFACTURER);
                    Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] ModelName = " + Build.MODEL);
                    Text maunf = document.createTextNode(Build.MANUFACTURER);
                    Manufacturer.removeChild(Manufacturer.getFirstChild());
                    Manufacturer.appendChild(maunf);

                    Text modelname = document.createTextNode(Build.MODEL);
                    ModelName.removeChild(ModelName.getFirstChild());
                    ModelName.appendChild(modelname);
                }
            }
            //MainLcd 정보 변경
            ArrayList<Node> displays = findChildNodeByName(defaultNode, "Display");
            // findChildNodeByName returns null only when it throws, so an empty list passes this
            // check. displays.get(0) then throws, and the catch returns null.
            if (displays == null) {
                Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] Display Node is null");
                return null;
            }
            Node display = displays.get(0);
            ArrayList<Node> lcds = findChildNodeByName(display, "MainLCD");
            if (lcds != null && lcds.size() > 0) {
                Node lcd = lcds.get(0);
                if (lcd != null) {

                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // These metrics come from the default display, so widthPixels and heightPixels
                    // follow the current rotation.
                    windowManager.getDefaultDisplay().getMetrics(dm);

                    int width = dm.widthPixels;
                    int height = dm.heightPixels;

                    Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] width = " + width);
                    Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] height = " + height);
                    //<ResolutionWidth/>//<ResolutionHeight/>
                    Node w = findChildNodeByName(lcd, "ResolutionWidth").get(0);
                    Node h = findChildNodeByName(lcd, "ResolutionHeight").get(0);

                    // Portrait writes the metrics as they are. Landscape swaps them, so a 1920 by
                    // 1080 landscape reading is written as width 1080 and height 1920.
                    // getscrOrientation is evaluated again for each branch test.
                    if (getscrOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] Configuration.ORIENTATION_PORTRAIT");

                        Text ww = document.createTextNode(Integer.toString(width));
                        w.removeChild(w.getFirstChild());
                        w.appendChild(ww);

                        Text hh = document.createTextNode(Integer.toString(height));
                        h.removeChild(h.getFirstChild());
                        h.appendChild(hh);

                    } else if (getscrOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] Configuration.ORIENTATION_LANDSCAPE");

                        Text ww = document.createTextNode(Integer.toString(height));
                        w.removeChild(w.getFirstChild());
                        w.appendChild(ww);

                        Text hh = document.createTextNode(Integer.toString(width));
                        h.removeChild(h.getFirstChild());
                        h.appendChild(hh);
                    } else {
                        // Any other orientation value, square included, writes width and height
                        // unswapped.
                        Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] Configuration.ORIENTATION_SQUARE");
                        Text ww = document.createTextNode(Integer.toString(width));
                        w.removeChild(w.getFirstChild());
                        w.appendChild(ww);

                        Text hh = document.createTextNode(Integer.toString(height));
                        h.removeChild(h.getFirstChild());
                        h.appendChild(hh);
                    }

                }
            }

            //MSS 정보 변경
            ArrayList<Node> videos = findChildNodeByName(defaultNode, "Video");
            if (videos != null && videos.size() > 0) {
                Node video = videos.get(0);
                if (video != null) {
                    ArrayList<Node> list = findChildNodeByName(video, "MSS");
                    if (list != null && list.size() > 0) {
                        Node mss = list.get(0);
                        if (mss != null) {
                            // getMSS derives the label from density and screen-size class. It is
                            // called again below only for the log line.
                            Text mssv = document.createTextNode(getMSS());
                            mss.removeChild(mss.getFirstChild());
                            mss.appendChild(mssv);

                        }
                    }
                }
            }
            Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] getMSS() = " + getMSS());

            // Reached only when no step threw. Missing OemInfo, MainLCD, Video or MSS sections are
            // skipped without error, and their text is left as in the asset.
            result = defaultNode;
        } catch (Exception e) {

            Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] " + e.toString());
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns the first DeviceInfo child of the root's first Default child, or null when either
     * level is absent or an exception occurs.
     */
    private Node getDefaultNode(Node root) {
        Node result = null;
        try {
            ArrayList<Node> defaultnode = findChildNodeByName(root, "Default");
            if (defaultnode != null && defaultnode.size() > 0) {
                Node defaultdeviceinfo = defaultnode.get(0);
                if (defaultdeviceinfo != null) {
                    ArrayList<Node> list = findChildNodeByName(defaultdeviceinfo, "DeviceInfo");
                    if (list != null && list.size() > 0) {
                        Node defaultinfo = list.get(0);
                        if (defaultinfo != null) {
                            result = defaultinfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "[CopyDeviceInfo.getDefaultNode] " + e.toString());
            result = null;
        }
        return result;
    }

    /**
     * Parses the named asset into a DOM, returning null on any failure and always closing the
     * stream. Coalescing merges CDATA sections into adjacent text nodes, and ignoring comments
     * drops them from the tree. As a result, text children reach the serializer as plain text
     * nodes.
     */
    private Document createDocumentByAssets(Context context, String fileName) {
        Document doc = null;

        // XML 문서 빌더 생성을 위한 Factory 생성
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        fac.setCoalescing(true);
        fac.setIgnoringComments(true);
        InputStream is = null;
        try {
            // XML문서 빌더 생성
            is = context.getAssets().open(fileName);
            DocumentBuilder db = fac.newDocumentBuilder();
            doc = db.parse(is);
        } catch (Exception e) {
            Log.d(LOG_TAG, "[CopyDeviceInfo.createDocumentByAssets] " + e.toString());
            doc = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d(LOG_TAG, "[CopyDeviceInfo.createDocumentByAssets] " + e.toString());
                }
            }
        }
        return doc;
    }

    /**
     * Returns direct children only, not deeper descendants, whose node name equals name exactly
     * (case-sensitive), in document order. It gives an empty list when none match, and null only
     * if an exception is caught, for example when source is null. Callers that call get(0)
     * directly on the result rely on a match existing.
     */
    private ArrayList<Node> findChildNodeByName(Node source, String name) throws NullPointerException {
        ArrayList<Node> result = null;
        try {
            NodeList list = source.getChildNodes();
            result = new ArrayList<Node>();
            for (int j = 0; j < list.getLength(); j++) {
                if (list.item(j).getNodeName().equals(name)) {
                    result.add(list.item(j));
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "[CopyDeviceInfo.findChildNodeByName] " + e.toString());
            result = null;
        }
        return result;
    }

    /**
     * Returns the attribute's value, or null when the attribute is absent. Null is also returned
     * when source has no attribute map, since getAttributes returns null for non-element nodes and
     * the resulting NullPointerException is caught.
     */
    private String getAttributesByName(Node source, String name) {
        String result = null;
        Node n;
        try {
            NamedNodeMap map = source.getAttributes();
            n = map.getNamedItem(name);
            if (n == null) {
                return result;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "[CopyDeviceInfo.findChildNodeByName] " + e.toString());
            return result;
        }
        result = n.getNodeValue();
        return result;

    }

    /**
     * Takes the orientation from the current configuration and measures the display only when that
     * value is undefined. For example, an undefined orientation on a 720 by 1280 display yields
     * portrait, 1280 by 720 yields landscape, and 800 by 800 yields square.
     */
    public int getscrOrientation() {
        int orient;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display getOrient = windowManager.getDefaultDisplay();

        Configuration config = context.getResources().getConfiguration();
        orient = config.orientation;

        if (orient == Configuration.ORIENTATION_UNDEFINED) {
            if (getOrient.getWidth() == getOrient.getHeight()) {
                orient = Configuration.ORIENTATION_SQUARE;
            } else { // if width less than height then portrait
                if (getOrient.getWidth() < getOrient.getHeight()) {
                    orient = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orient = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }

        return orient;
    }
    
    /**
     * Starts from WVGA and changes it only for 160 dpi with a normal screen size, which gives
     * HVGA. Every other combination returns WVGA, such as 160 dpi on a large screen, 240 dpi, 120
     * dpi or any other density.
     */
    public String getMSS(){
        String mss = "WVGA";
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        Configuration config = context.getResources().getConfiguration();
        int longSize = dm.heightPixels;
        int shortSize = dm.widthPixels;

        // The mask keeps only the size-class bits of screenLayout, so the value can be compared
        // directly with SCREENLAYOUT_SIZE_NORMAL.
        int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        Log.d(LOG_TAG, "[CopyDeviceInfo.getMSS] metrics.densityDpi = " + dm.densityDpi);
        
        Log.d(LOG_TAG, "[CopyDeviceInfo.getMSS] screenSize = " + screenSize);
        
        switch (dm.densityDpi) {
            case 160:
                if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                    mss = "HVGA";
                break;
            case 240:
                if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                    mss = "WVGA";
                break;
            case 120:
            default:
                mss = "WVGA";
                break;
        }
        
        return mss;
    }

    // @formatter:off

    public class XMLSerializer {

        /**
         * Output accumulates here across recursive calls. nodeWriter resets it, while
         * documentWriter appends to whatever is already present.
         */
        private String xmlString = "";

        /**
         * With an empty indent, nested elements get no leading spaces, and only line separators
         * show the structure.
         */
        private String indent = "";
        private String lineSeparator = "\n";

        /**
         * This writer does not reset xmlString, so a serializer already used by nodeWriter would
         * return the earlier text followed by the document.
         */
        public String documentWriter(Document sourceDoc) {

            try {
                int i = 0;
                serializeNode(sourceDoc, "", i);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return xmlString;
        }


        public String nodeWriter(Node sourceNode) {
            
            // Assigning here discards earlier output and puts the XML declaration and one blank
            // line before the node.
            xmlString = "<?xml version=\"1.0\"?>" + "\n" + "\n";
            try {
                int i = 0;
                serializeNode(sourceNode, "", i);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return xmlString;
        }

        /**
         * The ampersand is replaced first so the entities added by later replacements are not
         * escaped again. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null value is
         * returned as is, and string concatenation then appends it as the text null.
         */
        private String escape(String s) {
            if (s == null) {
                return s;
            }
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        /**
         * Appends node and its subtree to xmlString depth-first. The parameter i is overwritten by
         * each loop, so it serves only as a loop counter. Node types without a case here, such as
         * entity or notation nodes, add nothing.
         */
        private void serializeNode(Node node, String indentLevel, int i) throws IOException {

            i++;
            
            switch (node.getNodeType()) {
                case Node.DOCUMENT_NODE:
                    NodeList children = node.getChildNodes();
                    if (children != null) {
                        // A document node writes each top-level child, such as a doctype, comments
                        // or the root element, with no indentation.
                        for (i = 0; i < children.getLength(); i++) {
                            serializeNode(children.item(i), "", i);
                        }
                    }
                    break;

                case Node.ELEMENT_NODE:
                    String name = node.getNodeName();
                    xmlString += indentLevel + "<" + name;

                    NamedNodeMap nnm = node.getAttributes();
                    for (i = 0; i < nnm.getLength(); i++) {
                        Node current = nnm.item(i);

                        // Attributes appear in the order the DOM's NamedNodeMap gives, which can
                        // differ from their order in the asset. Values are escaped so quotes
                        // cannot end the attribute early.
                        xmlString += ((" " + current.getNodeName() + "=" + '\"') + escape(current.getNodeValue()) + '\"');
                    }
                    xmlString += ">";

                    NodeList childNodes = node.getChildNodes();
                    if (childNodes != null) {

                        // A line break follows the start tag only when the first child is an
                        // element. Text-only content therefore stays on one line, as in
                        // <MSS>WVGA</MSS>.
                        if ((childNodes.item(0) != null) && (childNodes.item(0).getNodeType() == Node.ELEMENT_NODE)) {
                            xmlString += lineSeparator;
                        }

                        for (i = 0; i < childNodes.getLength(); i++) {
                            serializeNode(childNodes.item(i), indentLevel + indent, i);
                        }

                        // item(0) is checked first so an element with no children never reads
                        // index -1. The closing tag gets the indent only when the last child is an
                        // element.
                        if ((childNodes.item(0) != null) && (childNodes.item(childNodes.getLength() - 1).getNodeType() == Node.ELEMENT_NODE)) {
                            xmlString += indentLevel;
                        }
                    }

                    xmlString += ("</" + name + '>');
                    xmlString += lineSeparator;
                    break;

                case Node.TEXT_NODE:
                    xmlString += escape(node.getNodeValue());
                    break;

                case Node.CDATA_SECTION_NODE:
                    // CDATA content is written raw, without escaping. Because the asset is parsed
                    // with coalescing, this case is reached only for trees built some other way.
                    xmlString += "<![CDATA[" + node.getNodeValue() + "]]>";
                    break;

                case Node.ENTITY_REFERENCE_NODE:
                    xmlString += "&" + node.getNodeName() + ";";
                    break;

                case Node.DOCUMENT_TYPE_NODE:
                    DocumentType docType = (DocumentType) node;

                    xmlString += ("<!DOCTYPE " + docType.getName());

                    // Without a public id, the SYSTEM keyword is used. The system id is quoted in
                    // either case, so a null system id is written as the text null.
                    if (docType.getPublicId() != null) {
                        xmlString += (" PUBLIC \"" + docType.getPublicId() + "\" ");
                    } else {
                        xmlString += " SYSTEM ";
                    }
                    xmlString += ("\"" + docType.getSystemId() + "\">");
                    xmlString += lineSeparator;
                    break;

                case Node.PROCESSING_INSTRUCTION_NODE:
                    xmlString += ((("<?" + node.getNodeName()) + " ") + node.getNodeValue() + "?>");
                    xmlString += lineSeparator;
                    break;

                case Node.COMMENT_NODE:
                    xmlString += (indentLevel + "<!-- ") + node.getNodeValue() + " -->";
                    xmlString += lineSeparator;
                    break;
            }
        }
    }
    // @formatter:on
}
