/*
 * Reads an APK archive's binary manifest once, inside the constructor, and keeps the package name,
 * version code, version name and target and minimum SDK values for the getters. The constructor
 * checks that the path is a regular file ending in ".apk", opens the manifest entry through
 * getAndroidManifest, and walks the binary XML events. Each attribute value is turned into text by
 * getAttributeValue before its prefixed name is matched. Callers should read getParseError after
 * construction: it becomes SUCCESS only when the end of the document was reached without an
 * exception.
 */
package com.kt.olleh.manager.context.res;

import android.util.TypedValue;

import com.kt.olleh.manager.util.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ManifestParser {
	
	public static final int SUCCESS = 1;
	public static final int FAIL = -1;
	
	private static final String VERSION_CODE = "android:versionCode";
	private static final String VERSION_NAME = "android:versionName";
	private static final String PACKAGE = "package";
	private static final String TARGET_SDK_VERSION = "android:targetSdkVersion"; 
	private static final String MIN_SDK_VERSION = "android:minSdkVersion";
	
	/**
	 * Scale factors for the mantissa of a complex value, indexed by the two radix bits that
	 * complexToFloat extracts.
	 */
	private static final float[] RADIX_MULTS = new float[] {
		0.00390625F, 3.051758E-005F, 1.192093E-007F, 4.656613E-010F
	};
	
	/**
	 * Unit suffixes indexed by the low unit bits of a dimension or fraction value; the empty slots
	 * add no suffix.
	 */
	private static final String[] DIMENSION_UNITS = new String[] {	"px", "dip", "sp", "pt", "in", "mm", "", "" };
	private static final String[] FRACTION_UNITS = new String[] { "%", "%p", "", "", "", "", "", "" };

	private static final String EXTRACT_FILE = "AndroidManifest.xml";
	// variables
	private int mParseError = FAIL;
	
	/**
	 * Left at 0 when no versionCode attribute is seen; the string fields stay null, and the
	 * getters turn null into "".
	 */
	private int mVersionCode;
	private String mVersionName;
	private String mPackageName;
	private String mTargetSdkVersion; 
	private String mMinSdkVersion;
	
	// Constructor
	public ManifestParser(File file) {
		
		// Bad input only logs and returns, leaving every field at its default and mParseError at
		// FAIL.
		if (!file.isFile()) {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), "\"" + file + "\"는 파일이 아닙니다.");
			}
			return;
		}
		
		// The extension check is case-sensitive, so "app.APK" is rejected.
		if (!isPackageFilename(file.getName())) {
			if (Logger.isWarnEnabled()) {
				Logger.w(getClass(), "\"" + file + "\"는 파일은 APK파일이 아닙니다.");
			}
			return;
		}
		
		AXmlResourceParser parser = null;		
		try {
			parser = new AXmlResourceParser();
			parser.open(getAndroidManifest(file));
			
			// The loop ends only by returning at END_DOCUMENT or by an exception; other event
			// types are skipped.
			while (true) {
				int type = parser.next();
				if (type == XmlPullParser.START_TAG) {
					// Every start tag is scanned, not only the root, so a later element carrying a
					// matching attribute overwrites an earlier value.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						// The prefix is joined back on so names compare as "android:versionCode";
						// an attribute with no prefix can match only "package".
						String name = new StringBuilder()
							.append(getNamespacePrefix(parser.getAttributePrefix(i)))
							.append(parser.getAttributeName(i))
							.toString();
						String value = getAttributeValue(parser, i);
						
						// A versionCode that Integer.parseInt cannot read throws into the catch
						// below, leaving mParseError at FAIL.
						if (VERSION_CODE.equalsIgnoreCase(name)) {
							// versionCode 얻기
							mVersionCode = Integer.parseInt(value);
						} else if (VERSION_NAME.equalsIgnoreCase(name)) {
							// versionName 얻기
							mVersionName = value;
						} else if (PACKAGE.equalsIgnoreCase(name)) {
							// package 얻기
							mPackageName = value;
						} else if (TARGET_SDK_VERSION.equalsIgnoreCase(name)) {
							// TargetSdkVersion 얻기
							mTargetSdkVersion = value;
						} else if (MIN_SDK_VERSION.equalsIgnoreCase(name)) {
							// minSdkVersion 얻기
							mMinSdkVersion = value;
						}
					}
				} else if (type == XmlPullParser.END_DOCUMENT) {
					if (Logger.isVerboseEnabled()) {
						Logger.v(getClass(), "APK Manifest Parsing : "
								+ "PackageName=" + mPackageName + ", "
								+ "VersionCode=" + mVersionCode + ", "
								+ "VersionName=" + mVersionName + ", "
								+ "TargetSdkVersion=" + mTargetSdkVersion + ", "
								+ "MinSdkVersion=" + mMinSdkVersion);
					}
					mParseError = SUCCESS;
					return;
				}
			}
		} catch (Exception ex) {
			if (Logger.isErrorEnabled()) {
				Logger.e(getClass(), ex);
			}
		} finally {
			// Runs on success too, because the return inside the try still passes through this
			// block.
			if (parser != null) {
				parser.close();
			}
		}
	}
	
	/**
	 * Scans the archive entries in order and returns the stream still open and positioned at the
	 * start of the manifest entry's data, so the parser reads only that entry. When no entry
	 * matches, the finally block closes the stream and the method returns null.
	 */
	private final ZipInputStream getAndroidManifest(File file) throws IOException {
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(file));
		boolean found = false;
		try {
			for (ZipEntry zipEntry = null; (zipEntry = zipIn.getNextEntry()) != null;) {
				String name = zipEntry.getName();
				if (EXTRACT_FILE.equalsIgnoreCase(name)) {
					found = true;
					return zipIn;
				}
			}
		} finally {
			if (!found) {
				zipIn.close();
			}
		}
		// no manifest entry in the archive
		return null;
	}
	
	/**
	 * @param filename  package filename
	 * @return true for package filename, false for others
	 */
	private final boolean isPackageFilename(String filename) {
		return filename.endsWith(".apk");
	}
	
	/**
	 * Turns "android" into "android:" and a null or empty prefix into "", so the result can be
	 * joined directly to the attribute name.
	 */
	private final String getNamespacePrefix(String prefix) {
		if ((prefix == null) || (prefix.length() == 0)) {
			return "";
		}
		return new StringBuilder()
			.append(prefix)
			.append(":")
			.toString();
	}
	
	/**
	 * Renders a typed attribute value as text: strings come from the parser, references and
	 * attributes as "@" or "?" plus an optional "android:" and eight hex digits, booleans as
	 * "true" or "false", and dimensions and fractions through complexToFloat plus a unit suffix.
	 * Hex ints, booleans and colors are all tested before the general integer range because those
	 * types lie inside it; moving that range test earlier would print them as plain decimals.
	 */
	private final String getAttributeValue(AXmlResourceParser parser, int index) {
		int type = parser.getAttributeValueType(index);
		int data = parser.getAttributeValueData(index);
		if (type == TypedValue.TYPE_STRING) {
			return parser.getAttributeValue(index);
		} 
		if (type == TypedValue.TYPE_ATTRIBUTE) {
			return String.format("?%s%08X", getPackage(data), data);
		}
		if (type == TypedValue.TYPE_REFERENCE) {
			return String.format("@%s%08X", getPackage(data), data);
		}
		if (type == TypedValue.TYPE_FLOAT) {
			return String.valueOf(Float.intBitsToFloat(data));
		}
		if (type == TypedValue.TYPE_INT_HEX) {
			return String.format("0x%08X", data);
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return data != 0 ? "true" : "false";
		}
		if (type == TypedValue.TYPE_DIMENSION) {
			// For example, data 0x101 gives mantissa 0x100, radix index 0 and unit 1, so 256 ×
			// 0.00390625 = 1.0 and the text is "1.0dip".
			return Float.toString(complexToFloat(data)) + DIMENSION_UNITS[(data & TypedValue.COMPLEX_UNIT_MASK)];
		}
		if (type == TypedValue.TYPE_FRACTION) {
			return Float.toString(complexToFloat(data)) + FRACTION_UNITS[(data & TypedValue.COMPLEX_UNIT_MASK)];
		}
		if ((type >= TypedValue.TYPE_FIRST_COLOR_INT) && (type <= TypedValue.TYPE_LAST_COLOR_INT)) {
			return String.format("#%08X", data);
		}
		if ((type >= TypedValue.TYPE_FIRST_INT) && (type <= TypedValue.TYPE_LAST_INT)) {
			return String.valueOf(data);
		}
		// Types not handled above fall through to their raw data and type number in hex.
		return String.format("<0x%X, type 0x%02X>", new Object[] { Integer.valueOf(data), Integer.valueOf(type) });
	}
	
	/**
	 * Ids whose top byte is 1 get "android:"; for example 0x7F020000 >>> 24 is 0x7F, so that id
	 * gets no prefix.
	 */
	private final String getPackage(int id) {
		if (id >>> 24 == 1) {
			return "android:";
		}
		return "";
	}
	
	/**
	 * Masks off the low eight bits that hold the unit and radix, keeping the mantissa, then scales
	 * it by the multiplier chosen by bits 4 and 5.
	 */
	public final float complexToFloat(int complex) {
		return (complex & 0xFFFFFF00) * RADIX_MULTS[(complex >> 4 & 0x3)];
	}
	
	public int getVersionCode() {
		return mVersionCode;
	}

	public String getVersionName() {
		return mVersionName == null ? "" : mVersionName;
	}

	public String getPackageName() {
		return mPackageName == null ? "" : mPackageName;
	}

	public String getTargetSdkVersion() {
		return mTargetSdkVersion == null ? "" : mTargetSdkVersion;
	}

	public String getMinSdkVersion() {
		return mMinSdkVersion == null ? "" : mMinSdkVersion;
	}

	public int getParseError() {
		return mParseError;
	}
	
}
