/*
 * Parses Android binary XML held in memory and serves it through the XmlPullParser calls. open
 * reads the whole stream into a little-endian buffer and checks the document header; each next()
 * then walks the chunks from mPosition, loads the string pool when it meets it, keeps track of
 * namespace declarations, and returns at the first start tag, end tag or text chunk. The current
 * event's name, namespace and attribute words are kept as string-pool indexes and turned into
 * strings by getString only when asked, so the string pool has to come before the nodes that use
 * it. Depth and per-depth namespace counts are kept so that an end tag still reports the depth of
 * its element.
 */
package com.kt.olleh.manager.context.res;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Pull parser of Android binary XML (AXML), such as the AndroidManifest.xml of an APK:
 * the string pool, namespace, start and end tag and text chunks, with the typed value of each
 * attribute.
 */
public class AXmlResourceParser implements XmlResourceParser {

	/**
	 * Chunk type of the document header; open checks only the first chunk against it, and a later
	 * chunk of this type falls through next() as an unhandled chunk.
	 */
	private static final int CHUNK_XML = 0x0003;
	private static final int CHUNK_STRING_POOL = 0x0001;
	private static final int CHUNK_START_NAMESPACE = 0x0100;
	private static final int CHUNK_END_NAMESPACE = 0x0101;
	private static final int CHUNK_START_TAG = 0x0102;
	private static final int CHUNK_END_TAG = 0x0103;
	private static final int CHUNK_TEXT = 0x0104;

	/**
	 * Bit of the string pool's flags word: when set, every string in the pool is UTF-8, otherwise
	 * UTF-16.
	 */
	private static final int UTF8_FLAG = 1 << 8;
	// Words an attribute takes: namespace, name, raw value, value size/type, value data.
	private static final int ATTRIBUTE_LENGTH = 5;

	/**
	 * Kept only so close() can close it; all parsing reads mBuffer.
	 */
	private InputStream mStream;
	private ByteBuffer mBuffer;
	private int mPosition;

	/**
	 * Empty until a string pool chunk is read, so getString returns null for every index before
	 * that.
	 */
	private String[] mStrings = new String[0];

	// Namespace declarations in scope, as pairs of prefix and uri string indexes.
	private final ArrayList<int[]> mNamespaces = new ArrayList<int[]>();
	/**
	 * Size of mNamespaces at each open element, one entry per depth, pushed on a start tag and
	 * popped on the call after its end tag.
	 */
	private final ArrayList<Integer> mNamespaceCounts = new ArrayList<Integer>();

	/**
	 * Type of the last event returned; the name, attribute and text getters check it.
	 */
	private int mEvent = START_DOCUMENT;
	private int mDepth;
	/**
	 * Set on END_TAG so that depth and namespace counts drop on the next call, not at once;
	 * getDepth on an end tag therefore equals the depth of its start tag.
	 */
	private boolean mDecreaseDepth;
	/**
	 * Line number of the current node from its chunk header, -1 when no node is current.
	 */
	private int mLineNumber = -1;
	/**
	 * String-pool indexes of the current tag's namespace and name; -1 when there is none.
	 */
	private int mNamespace = -1;
	private int mName = -1;
	private String mText;
	/**
	 * Five words per attribute of the current start tag, copied out of the buffer in document
	 * order.
	 */
	private int[] mAttributes = new int[0];

	public AXmlResourceParser() {
	}

	/**
	 * Reads the whole binary XML document from the stream. close() closes the stream.
	 */
	public void open(InputStream stream) throws IOException {
		// Reset first so that a parser opened again on a new stream keeps no strings, namespaces
		// or depth from the last document.
		close();
		mStream = stream;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = stream.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		// Every field of binary XML is little-endian, so all later getShort, getInt and getChar
		// calls depend on this order.
		mBuffer = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		// Fewer than 8 bytes cannot hold a chunk header (type, header size, total size).
		if (mBuffer.limit() < 8 || (mBuffer.getShort(0) & 0xFFFF) != CHUNK_XML) {
			throw new IOException("Not a binary XML document");
		}
		// Starts after the document header itself, at its first inner chunk.
		mPosition = mBuffer.getShort(2) & 0xFFFF;
	}

	public void close() {
		if (mStream != null) {
			try {
				mStream.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
		mStream = null;
		mBuffer = null;
		mStrings = new String[0];
		mNamespaces.clear();
		mNamespaceCounts.clear();
		mEvent = START_DOCUMENT;
		mDepth = 0;
		mDecreaseDepth = false;
		resetEvent();
	}

	private void resetEvent() {
		mLineNumber = -1;
		mNamespace = -1;
		mName = -1;
		mText = null;
		mAttributes = new int[0];
	}

	public int next() throws XmlPullParserException, IOException {
		if (mBuffer == null) {
			throw new XmlPullParserException("Parser is not opened.", this, null);
		}
		// Once the end is reached, every later call returns END_DOCUMENT without reading the
		// buffer.
		if (mEvent == END_DOCUMENT) {
			return END_DOCUMENT;
		}
		if (mDecreaseDepth) {
			mDecreaseDepth = false;
			mDepth--;
			mNamespaceCounts.remove(mNamespaceCounts.size() - 1);
		}
		resetEvent();

		// Stops when fewer than 8 bytes remain, so trailing bytes too short for a chunk header end
		// the document.
		while (mPosition + 8 <= mBuffer.limit()) {
			int start = mPosition;
			int type = mBuffer.getShort(start) & 0xFFFF;
			int headerSize = mBuffer.getShort(start + 2) & 0xFFFF;
			int size = mBuffer.getInt(start + 4);
			// A size of 0 would leave mPosition on the same chunk for ever and a size past the
			// buffer would read out of range; both stop parsing with an IOException.
			if (size < 8 || start + size > mBuffer.limit()) {
				throw new IOException("Bad chunk size " + size + " at " + start);
			}
			// Advanced before the chunk is handled, so a return from inside the loop resumes at
			// the following chunk.
			mPosition = start + size;

			if (type == CHUNK_STRING_POOL) {
				readStringPool(start, headerSize);
			} else if (type >= CHUNK_START_NAMESPACE && type <= CHUNK_TEXT) {
				// Node chunks: line number and comment in the header, the node after it.
				mLineNumber = mBuffer.getInt(start + 8);
				int data = start + headerSize;
				if (type == CHUNK_START_NAMESPACE) {
					// Namespace chunks produce no event: the loop goes on to the next chunk after
					// recording or dropping the declaration.
					mNamespaces.add(new int[] { mBuffer.getInt(data), mBuffer.getInt(data + 4) });
				} else if (type == CHUNK_END_NAMESPACE) {
					if (!mNamespaces.isEmpty()) {
						mNamespaces.remove(mNamespaces.size() - 1);
					}
				} else if (type == CHUNK_START_TAG) {
					mNamespace = mBuffer.getInt(data);
					mName = mBuffer.getInt(data + 4);
					int attributeStart = mBuffer.getShort(data + 8) & 0xFFFF;
					int attributeSize = mBuffer.getShort(data + 10) & 0xFFFF;
					int attributeCount = mBuffer.getShort(data + 12) & 0xFFFF;
					// Example: 3 attributes give 15 words, and attribute 2's value data lands at
					// 2*5+4 = 14.
					mAttributes = new int[attributeCount * ATTRIBUTE_LENGTH];
					for (int i = 0; i < attributeCount; i++) {
						// attributeStart and attributeSize come from the chunk, so attribute
						// records larger than five words are still stepped over correctly.
						int at = data + attributeStart + i * attributeSize;
						for (int j = 0; j < ATTRIBUTE_LENGTH; j++) {
							mAttributes[i * ATTRIBUTE_LENGTH + j] = mBuffer.getInt(at + j * 4);
						}
					}
					mDepth++;
					// Records how many declarations are in scope at this new depth, for
					// getNamespaceCount.
					mNamespaceCounts.add(Integer.valueOf(mNamespaces.size()));
					return mEvent = START_TAG;
				} else if (type == CHUNK_END_TAG) {
					mNamespace = mBuffer.getInt(data);
					mName = mBuffer.getInt(data + 4);
					mDecreaseDepth = true;
					return mEvent = END_TAG;
				} else {
					// Text chunks hold a string-pool index; an index outside the pool gives null
					// text.
					mText = getString(mBuffer.getInt(data));
					return mEvent = TEXT;
				}
			}
			// Other chunks (the resource map of attribute ids) are not part of the document's events.
		}
		return mEvent = END_DOCUMENT;
	}

	private void readStringPool(int start, int headerSize) {
		int stringCount = mBuffer.getInt(start + 8);
		int flags = mBuffer.getInt(start + 16);
		// The strings offset is relative to the chunk start, and each entry of the offset table
		// that follows the header is relative to stringsStart.
		int stringsStart = start + mBuffer.getInt(start + 20);
		boolean utf8 = (flags & UTF8_FLAG) != 0;
		mStrings = new String[stringCount];
		for (int i = 0; i < stringCount; i++) {
			int at = stringsStart + mBuffer.getInt(start + headerSize + i * 4);
			mStrings[i] = utf8 ? readUtf8(at) : readUtf16(at);
		}
	}

	private String readUtf8(int at) {
		// The length in UTF-16 units comes first, then the length in bytes; each takes one byte,
		// or two when the high bit is set.
		at += (mBuffer.get(at) & 0x80) != 0 ? 2 : 1;
		int length = mBuffer.get(at) & 0xFF;
		if ((length & 0x80) != 0) {
			// Example: length bytes 0x81 0x02 give (0x01 << 8) | 0x02 = 258 bytes, while a single
			// 0x05 gives 5.
			length = ((length & 0x7F) << 8) | (mBuffer.get(at + 1) & 0xFF);
			at += 2;
		} else {
			at += 1;
		}
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = mBuffer.get(at + i);
		}
		return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}

	private String readUtf16(int at) {
		int length = mBuffer.getShort(at) & 0xFFFF;
		at += 2;
		if ((length & 0x8000) != 0) {
			// Example: length words 0x8001 then 0x0002 give (1 << 16) | 2 = 65538 chars.
			length = ((length & 0x7FFF) << 16) | (mBuffer.getShort(at) & 0xFFFF);
			at += 2;
		}
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// getChar reads with the buffer's little-endian order, two bytes per UTF-16 unit.
			chars[i] = mBuffer.getChar(at + i * 2);
		}
		return new String(chars);
	}

	private String getString(int index) {
		// -1 and out-of-range indexes map to null, which callers turn into "" or null as
		// XmlPullParser asks.
		return (index >= 0 && index < mStrings.length) ? mStrings[index] : null;
	}

	private int attribute(int index, int field) {
		// Attributes exist only on START_TAG; any other event, or an index at or past the count,
		// throws.
		if (mEvent != START_TAG || index < 0 || index * ATTRIBUTE_LENGTH >= mAttributes.length) {
			throw new IndexOutOfBoundsException("Invalid attribute index " + index);
		}
		return mAttributes[index * ATTRIBUTE_LENGTH + field];
	}

	private String getPrefixOf(int uri) {
		for (int i = mNamespaces.size() - 1; i >= 0; i--) {
			if (mNamespaces.get(i)[1] == uri) {
				return getString(mNamespaces.get(i)[0]);
			}
		}
		return null;
	}

	// Attributes

	public int getAttributeCount() {
		// -1 outside a start tag, as XmlPullParser defines it.
		return mEvent == START_TAG ? mAttributes.length / ATTRIBUTE_LENGTH : -1;
	}

	public String getAttributeNamespace(int index) {
		String namespace = getString(attribute(index, 0));
		return namespace == null ? "" : namespace;
	}

	public String getAttributePrefix(int index) {
		int uri = attribute(index, 0);
		// The prefix comes from the innermost in-scope declaration of that uri index.
		return uri == -1 ? null : getPrefixOf(uri);
	}

	public String getAttributeName(int index) {
		String name = getString(attribute(index, 1));
		return name == null ? "" : name;
	}

	/**
	 * One of the android.util.TypedValue TYPE_ constants.
	 */
	public int getAttributeValueType(int index) {
		// The type is the top byte of the size/type word as read little-endian.
		return attribute(index, 3) >>> 24;
	}

	public int getAttributeValueData(int index) {
		return attribute(index, 4);
	}

	/**
	 * Preference order: the raw string, then a string-typed value looked up in the pool, then the
	 * data word in decimal, e.g. data 16 gives "16".
	 */
	public String getAttributeValue(int index) {
		String raw = getString(attribute(index, 2));
		if (raw != null) {
			return raw;
		}
		if (getAttributeValueType(index) == android.util.TypedValue.TYPE_STRING) {
			return getString(getAttributeValueData(index));
		}
		return String.valueOf(getAttributeValueData(index));
	}

	public String getAttributeValue(String namespace, String name) {
		// A null namespace matches any; outside a start tag the count is -1, so the loop never
		// runs and null comes back.
		for (int i = 0; i < getAttributeCount(); i++) {
			if (name.equals(getAttributeName(i))
					&& (namespace == null || namespace.equals(getAttributeNamespace(i)))) {
				return getAttributeValue(i);
			}
		}
		return null;
	}

	public String getAttributeType(int index) {
		return "CDATA";
	}

	public boolean isAttributeDefault(int index) {
		return false;
	}

	// Current event

	public int getEventType() throws XmlPullParserException {
		return mEvent;
	}

	public int getDepth() {
		return mDepth;
	}

	public String getName() {
		return (mEvent == START_TAG || mEvent == END_TAG) ? getString(mName) : null;
	}

	public String getNamespace() {
		String namespace = getString(mNamespace);
		return namespace == null ? "" : namespace;
	}

	public String getPrefix() {
		return mNamespace == -1 ? null : getPrefixOf(mNamespace);
	}

	public String getText() {
		return mText;
	}

	public char[] getTextCharacters(int[] holderForStartAndLength) {
		if (mText == null) {
			return null;
		}
		holderForStartAndLength[0] = 0;
		holderForStartAndLength[1] = mText.length();
		return mText.toCharArray();
	}

	public boolean isWhitespace() throws XmlPullParserException {
		if (mEvent != TEXT) {
			throw new XmlPullParserException("Not a text event.", this, null);
		}
		return mText == null || mText.trim().length() == 0;
	}

	public boolean isEmptyElementTag() throws XmlPullParserException {
		return false;
	}

	public int getLineNumber() {
		return mLineNumber;
	}

	public int getColumnNumber() {
		return -1;
	}

	public String getPositionDescription() {
		return "XML line #" + getLineNumber();
	}

	// Namespaces

	public int getNamespaceCount(int depth) throws XmlPullParserException {
		// Depth 0 or less has no declarations; a depth deeper than the open elements is clamped to
		// the deepest one recorded.
		if (depth <= 0) {
			return 0;
		}
		return mNamespaceCounts.get(Math.min(depth, mNamespaceCounts.size()) - 1).intValue();
	}

	public String getNamespacePrefix(int pos) throws XmlPullParserException {
		// pos indexes mNamespaces as one flat list, from the outermost declaration in scope.
		return getString(mNamespaces.get(pos)[0]);
	}

	public String getNamespaceUri(int pos) throws XmlPullParserException {
		return getString(mNamespaces.get(pos)[1]);
	}

	public String getNamespace(String prefix) {
		for (int i = mNamespaces.size() - 1; i >= 0; i--) {
			if (prefix != null && prefix.equals(getString(mNamespaces.get(i)[0]))) {
				return getString(mNamespaces.get(i)[1]);
			}
		}
		return null;
	}

	// Pull parser navigation

	public int nextToken() throws XmlPullParserException, IOException {
		return next();
	}

	public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
		if (type != mEvent
				|| (namespace != null && !namespace.equals(getNamespace()))
				|| (name != null && !name.equals(getName()))) {
			// TYPES is XmlPullParser's table of event names, indexed by the event type.
			throw new XmlPullParserException(TYPES[type] + " is expected.", this, null);
		}
	}

	public String nextText() throws XmlPullParserException, IOException {
		if (mEvent != START_TAG) {
			throw new XmlPullParserException("Parser must be on START_TAG to read next text.", this, null);
		}
		// Expects START_TAG, TEXT, END_TAG for an element with text, or START_TAG, END_TAG for an
		// empty one, which gives "".
		int event = next();
		if (event == TEXT) {
			String text = getText();
			if (next() != END_TAG) {
				throw new XmlPullParserException("Event TEXT must be immediately followed by END_TAG.", this, null);
			}
			return text;
		}
		if (event == END_TAG) {
			return "";
		}
		throw new XmlPullParserException("Parser must be on START_TAG or TEXT to read text.", this, null);
	}

	public int nextTag() throws XmlPullParserException, IOException {
		int event = next();
		// At most one whitespace text is skipped; any other text or event throws.
		if (event == TEXT && isWhitespace()) {
			event = next();
		}
		if (event != START_TAG && event != END_TAG) {
			throw new XmlPullParserException("Expected start or end tag.", this, null);
		}
		return event;
	}

	// Input and features: the document only comes through open().

	public void setInput(InputStream stream, String inputEncoding) throws XmlPullParserException {
		try {
			open(stream);
		} catch (IOException e) {
			throw new XmlPullParserException(e.toString(), this, e);
		}
	}

	public void setInput(Reader reader) throws XmlPullParserException {
		throw new XmlPullParserException("Binary XML is read from a stream.", this, null);
	}

	public String getInputEncoding() {
		return null;
	}

	public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
		throw new XmlPullParserException("Entity replacement is not supported.", this, null);
	}

	public boolean getFeature(String name) {
		// Namespace processing is always on and every other feature always off.
		return FEATURE_PROCESS_NAMESPACES.equals(name);
	}

	public void setFeature(String name, boolean state) throws XmlPullParserException {
		// Setting a feature to its current value is accepted; any change throws.
		if (getFeature(name) != state) {
			throw new XmlPullParserException("Feature " + name + " cannot be changed.", this, null);
		}
	}

	public Object getProperty(String name) {
		return null;
	}

	public void setProperty(String name, Object value) throws XmlPullParserException {
		throw new XmlPullParserException("Property " + name + " is not supported.", this, null);
	}
}
