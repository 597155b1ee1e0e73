/*
 * Banner image record (id, image string and checksum) that implements Parcelable so it can pass
 * between Android components. writeToParcel and the Parcel constructor must use the same field
 * order.
 */
package com.co.garridor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerImageDTO implements Parcelable {

	/* 배너 이미지 ID*/
	private int imageId = 0;
	/* 배너 이미지 */
	private String image = ""; 
	/* 배너 이미지 체크섬  */
	private String imgCheckSum  = "";


	/**
	 * Leaves the defaults in place: id 0 and empty, non-null strings.
	 */
	public BannerImageDTO() {
	}
	/**
	 * 배너 이미지 반환
	 */
	public String getImage() {
		return this.image;
	}

	/**
	 * 배너 이미지 ID 반환 
	 */
	public int getImageId() {
		return this.imageId;
	}
	
	/**
	 * 배너 이미지 체크섬 반환 
	 */
	public String getImgCheckSum() {
		return this.imgCheckSum;
	}
	
	/**
	 * 배너 이미지 설정
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 배너 이미지 ID 설정
	 */
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	/**
	 * 배너 이미지 체크섬 설정
	 */
	public void setImgCheckSum(String imgCheckSum) {
		this.imgCheckSum = imgCheckSum;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order int, string, string must match the reads in BannerImageDTO(Parcel), or fields
		// are read into the wrong members.
		dest.writeInt(imageId);
		dest.writeString(image);
		dest.writeString(imgCheckSum);	
	}

	public BannerImageDTO(Parcel p){
		imageId =  p.readInt(); 
		// readString can return null when null was written, so unparceled strings may be null even
		// though new instances start empty.
		image = p.readString();
		imgCheckSum = p.readString();

	}

	/**
	 * Android finds this static CREATOR field by name to rebuild instances. create and createArray
	 * are helpers that the interface methods delegate to.
	 */
	public static final Parcelable.Creator<BannerImageDTO> CREATOR = new Parcelable.Creator<BannerImageDTO>() {
		public BannerImageDTO create(Parcel source) {
			return new BannerImageDTO(source);
		}

		@Override
		public BannerImageDTO createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public BannerImageDTO[] newArray(int size) {
			return createArray(size);
		}

		public BannerImageDTO[] createArray(int size) {
			return new BannerImageDTO[size];
		}
	};
}
