/*
 * Top-level bean for one response. It holds the header values, a list of records and the record
 * currently being built.
 */
package com.kt.olleh.manager.xml;

import java.util.ArrayList;

public class Root extends Base {

    /** 단말전화번호 */
    public String mPhoneNum;
    public int mCommand;
    public String mDescription;
    /** 단말화면크기 */
    public String mScreenType;
    /** -1 : 기본값 */
    public int mResultCode = -1;
    public String mResultMsg;
    public String mTransaction;

    private ArrayList<Record> mRecords = new ArrayList<Record>();
    /**
     * Record the handler is filling right now; a root-level record stays here after parsing.
     */
    public Record mRecord;

    public void addRecords(Record record) {
        mRecords.add(record);
    }

    public ArrayList<Record> getResults() {
        return mRecords;
    }
}
