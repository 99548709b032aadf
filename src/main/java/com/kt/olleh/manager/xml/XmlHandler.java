/*
 * Wires an android.sax element tree whose listeners copy the text of an ollehStoreSP response into
 * one Root bean as a SAX parser walks the document. A caller passes getContentHandler() to a
 * parser and then reads the filled bean from getBean(). Listeners share mRoot.mRecord as the
 * record under construction: a record start listener creates it, child listeners fill it, and for
 * records inside resultList the end listener moves it into the root's list. Writer elements are
 * wired only under the root-level record. mRoot is created once per handler, so reusing an
 * instance adds to the same bean.
 */
package com.kt.olleh.manager.xml;

import static com.kt.olleh.manager.xml.ElementName.*;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.kt.olleh.manager.util.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class XmlHandler {

    private Root mRoot;
    private final ContentHandler mContentHandler;

    /**
     * XmlHandler 기본 생성자
     */
    public XmlHandler() {
        if (Logger.isVerboseEnabled()) {
            Logger.i(XmlHandler.class, "XmlHandler를 생성한다.");
        }

        // Every listener below writes into this single instance, which getBean() later returns.
        mRoot = new Root();
        RootElement root = new RootElement(ROOT);
        root(mRoot, root);

        // record list xml
        Element list = root.getChild(RESULT_LIST);
        // Records under resultList are wired with isArray true, so each one is appended to the
        // root's list when it closes.
        Element records = list.getChild(RECORD);
        record(records, true);

        // single record xml
        records = root.getChild(RECORD);
        record(records);
        // Only this root-level record path gets writerInfo/writer listeners; writer elements
        // inside resultList records are ignored.
        Element writer = records.getChild(WRITER_INFO);
        Element writers = writer.getChild(WRITER);
        writerList(writers, true);

        // This handler drives every listener registered above on the root element's tree.
        mContentHandler = root.getContentHandler();
    }

    /**
     * Registers listeners for the response header values, storing each into the given Root.
     */
    private void root(final Root root, RootElement element) {
        element.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                if (Logger.isVerboseEnabled()) {
                    Logger.v(XmlHandler.class, "olleh Market : " + root.toString());
                }
            }
        });
        element.getChild(PHONE_NUM).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                root.mPhoneNum = body;
            }
        });
        element.getChild(COMMAND).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // A missing number or non-numeric text leaves the command as 0.
                root.mCommand = toInt(body, 0);
            }
        });
        element.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                root.mDescription = body;
            }
        });
        element.getChild(SCREEN_TYPE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                root.mScreenType = body;
            }
        });

        element.getChild(RESULT_CODE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // A result code that fails to parse becomes -1, the same as the field's default,
                // so a bad value and an absent element cannot be told apart.
                root.mResultCode = toInt(body, -1);
            }
        });
        element.getChild(RESULT_MSG).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                root.mResultMsg = body;
            }
        });
        element.getChild(TRANSACTION).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                root.mTransaction = body;
            }
        });
    }

    /**
     * Non-array overload used for the single root-level record.
     */
    private void record(Element element) {
        record(element, false);
    }

    /**
     * Registers the start, end and field listeners for one record element path; isArray decides
     * whether a finished record is moved into the root's list.
     */
    private void record(Element element, final boolean isArray) {
        element.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // A fresh Record replaces whatever was current, so field values never carry over
                // from the previous record element.
                mRoot.mRecord = new Record();
            }

        });
        element.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {

                if (Logger.isVerboseEnabled()) {
                    Logger.v(XmlHandler.class, "olleh Market - Record : " + mRoot.mRecord.toString());
                }

                // For list records the finished record is appended and the slot is cleared; a
                // root-level record is left in place for callers of getBean().
                if (isArray) {
                    mRoot.addRecords(mRoot.mRecord);
                    mRoot.mRecord = null;
                }
            }
        });

        // All field listeners write into mRoot.mRecord and depend on the start listener above
        // having created it.
        element.getChild(PRODUCT_TYPE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mProductType = body;
            }
        });
        element.getChild(PRODUCT_ID).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mProductId = body;
            }
        });
        element.getChild(CATEGORY_ID).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mCategoryId = body;
            }
        });
        element.getChild(FILE_ID).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mFileId = body;
            }
        });
        element.getChild(KWAC_ID).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mKwacId = body;
            }
        });
        element.getChild(APP_ID).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mAppId = body;
            }
        });
        element.getChild(RECENT_VERSION).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // recentVer and NewAppVer both write mVersion, so when both appear the one that
                // closes later wins.
                mRoot.mRecord.mVersion = body;
            }
        });
        element.getChild(NEW_APP_VERSION).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mVersion = body;
            }
        });
        element.getChild(PACKAGE_NAME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mPackageName = body;
            }
        });
        element.getChild(CONTENTS_ID).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mContentsId = body;
            }
        });
        element.getChild(CONTENTS_NAME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mContentsName = body;
            }
        });
        element.getChild(CONTENTS_TYPE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mContentsType = body;
            }
        });
        element.getChild(BUY_YN).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Surrounding whitespace is trimmed first, so "y " gives true, while "N", "1" or
                // empty text give false.
                mRoot.mRecord.mIsBuyYn = toBoolean(body.trim());
            }
        });
        element.getChild(VAT_YN).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mIsVatYn = toBoolean(body.trim());
            }
        });
        element.getChild(ADULT_YN).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mIsAdultYn = toBoolean(body.trim());
            }
        });
        element.getChild(SYSTEM_YN).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mIsSystemYn = toBoolean(body.trim());
            }
        });
        element.getChild(ICON_URL).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mIconUrl = body;
            }
        });
        element.getChild(RATING).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Unlike the flag fields, numeric text is not trimmed, so " 12" fails to parse and
                // the rating becomes 0.
                mRoot.mRecord.mRating = toInt(body, 0);
            }
        });
        element.getChild(PRICE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mPrice = toInt(body, 0);
            }
        });
        element.getChild(FILE_SIZE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Parsed as a long, so a size such as 3000000000 that overflows int is kept
                // intact.
                mRoot.mRecord.mFileSize = toLong(body, 0);
            }
        });
        element.getChild(GENRE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mGenre = body;
            }
        });
        element.getChild(MASTER_NAME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mMasterName = body;
            }
        });
        element.getChild(SINGER_NAME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mSingerName = body;
            }
        });
        element.getChild(PUBLISHER).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mPublisher = body;
            }
        });
        element.getChild(PLAY_TIME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mPlayTime = toInt(body, 0);
            }
        });
        element.getChild(DRM_INFO).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // DRMInfo is read as a Y/N flag, not as a text value.
                mRoot.mRecord.mIsDrmYn = toBoolean(body.trim());
            }
        });
    }

    /**
     * Wires one writer element path; the only caller passes isArray true, so every writer ends up
     * in the record's writer list.
     */
    private void writerList(Element element, final boolean isArray) {
        element.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // Relies on the enclosing record's start listener having already set
                // mRoot.mRecord, which holds because writer elements are nested inside the record.
                mRoot.mRecord.mWriter = new Writer();
            }
        });

        element.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {

                if (Logger.isVerboseEnabled()) {
                    Logger.v(getClass(), "olleh Market - Writer : " + mRoot.mRecord.mWriter.toString());
                }

                if (isArray) {
                    // Appending and then nulling means the next writer element starts from a new
                    // Writer instead of overwriting this one.
                    mRoot.mRecord.addWriters(mRoot.mRecord.mWriter);
                    mRoot.mRecord.mWriter = null;
                }
            }
        });
        element.getChild(WRITER_NAME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Writes into the Writer created by the start listener for the current writer
                // element.
                mRoot.mRecord.mWriter.mWriterName = body;
            }
        });
        element.getChild(WRITER_INTRODUCE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mRoot.mRecord.mWriter.mWriterIntroduce = body;
            }
        });
    }

    /**
     * Pass this to a SAX parser to run the listeners against a response document.
     */
    public ContentHandler getContentHandler() {
        return mContentHandler;
    }

    /**
     * Returns the same Root that the listeners filled, so call it after parsing finishes; it holds
     * header values, list records and any root-level record.
     */
    public Root getBean() {
        return mRoot;
    }

    /**
     * Only "Y", in either case, maps to true; anything else, including empty text, maps to false.
     */
    private boolean toBoolean(String body) {
        return "Y".equalsIgnoreCase(body);
    }

    /**
     * Returns failTo for null or unparsable text. Integer.parseInt rejects surrounding spaces and
     * values beyond int range, so "2147483648" also yields failTo.
     */
    private int toInt(String data, int failTo) {
        if (data != null) {
            try {
                return Integer.parseInt(data);
            } catch (NumberFormatException e) {
            }
        }

        return failTo;
    }

    /**
     * Same fallback rule as toInt, but with long range, so only values beyond long range or
     * non-numeric text fall back.
     */
    private long toLong(String data, long failTo) {
        if (data != null) {
            try {
                return Long.parseLong(data);
            } catch (NumberFormatException e) {
            }
        }

        return failTo;
    }
}
