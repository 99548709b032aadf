package com.ixterix.wps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one location result as plain fields with getters and setters. The parcel form is written
 * by writeToParcel and read back by readfromParcel in the same order: int, int, String, int,
 * String, String, five ints, String. CREATOR lets a Parcel rebuild instances through the Parcel
 * constructor.
 */
public class WpsInfo implements Parcelable {

	private int seqNum;
	private int reqType;
	private String reqTime;
	private int result;
	private String longitude;
	private String latitude;
	private int accuracy;
	private int algorithm;
	private int inBuilding;
	private int floorInfo;
	private int numAp;
	private String respTime;

    public WpsInfo() {
    }

    /**
     * Used by CREATOR; it reads fields in the order writeToParcel wrote them.
     */
    public WpsInfo(Parcel in) {
        readfromParcel(in);
    }

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	public String getReqTime() {
		return reqTime;
	}

	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public int getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;
	}

	public int getInBuilding() {
		return inBuilding;
	}

	public void setInBuilding(int inBuilding) {
		this.inBuilding = inBuilding;
	}

	public int getFloorInfo() {
		return floorInfo;
	}

	public void setFloorInfo(int floorInfo) {
		this.floorInfo = floorInfo;
	}

	public int getNumAp() {
		return numAp;
	}

	public void setNumAp(int numAp) {
		this.numAp = numAp;
	}

	public String getRespTime() {
		return respTime;
	}

	public void setRespTime(String respTime) {
		this.respTime = respTime;
	}

	/**
	 * Must mirror writeToParcel exactly. Adding, removing or reordering a field on one side only
	 * shifts every later read and corrupts the values.
	 */
	public void readfromParcel(Parcel in) {

		seqNum = in.readInt();
		reqType = in.readInt();
		reqTime = in.readString();
		result = in.readInt();
		longitude = in.readString();
		latitude = in.readString();
		accuracy = in.readInt();
		algorithm = in.readInt();
		inBuilding = in.readInt();
		floorInfo = in.readInt();
		numAp = in.readInt();
		respTime = in.readString();
	}

    @Override
    public int describeContents() {
        // Zero flags the object as holding no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

		out.writeInt(seqNum);
		out.writeInt(reqType);
		out.writeString(reqTime);
		out.writeInt(result);
		out.writeString(longitude);
		out.writeString(latitude);
		out.writeInt(accuracy);
		out.writeInt(algorithm);
		out.writeInt(inBuilding);
		out.writeInt(floorInfo);
		out.writeInt(numAp);
		out.writeString(respTime);
    }

    /**
     * Android requires this static field to be named CREATOR for unparceling; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<WpsInfo> CREATOR  = new Parcelable.Creator<WpsInfo>() {
        public WpsInfo createFromParcel(Parcel in) {
            return new WpsInfo(in);
        }

        public WpsInfo[] newArray(int size) {
            return new WpsInfo[size];
        }
    };
	
}
