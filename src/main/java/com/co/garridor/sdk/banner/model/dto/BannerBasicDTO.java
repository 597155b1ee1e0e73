/*
 * Wraps one AdBasicDTO and exposes its fields through getters that read straight through to it. It
 * adds banner-only state: its own image list, the close-target package names, a close-button flag
 * and an image-readiness flag. BannerLoader sets the readiness flag after checking or downloading
 * images, and polls it to decide whether a load succeeded. The delegating getters throw a
 * NullPointerException if the object was built with a null AdBasicDTO.
 */
package com.co.garridor.sdk.banner.model.dto;

import com.co.garridor.sdk.model.AdBasicDTO;
import com.co.garridor.sdk.model.BannerImageDTO;

import java.util.ArrayList;

public class BannerBasicDTO {
	/**
	 * The source of every delegated value; no setter replaces it after construction.
	 */
	private AdBasicDTO adBasicDTO;
	/**
	 * Returned by getCloseTarget and set only through setCloseTarget, so it stays null until that
	 * call.
	 */
	private String[] close_package;
	private boolean prepareImageAll;
	private boolean isShowXbtn;
	/**
	 * Starts as an empty list; setImageList can replace it with any list, including null.
	 */
	private ArrayList<BannerImageDTO> list;
	
	public BannerBasicDTO(AdBasicDTO _adBasicDTO) {
		list = new ArrayList<BannerImageDTO>();
		this.adBasicDTO = _adBasicDTO;
	}
	
	public AdBasicDTO getAdBasicDTO() {
		return adBasicDTO;
	}
	public int getAgeGroupTarget() {
		return adBasicDTO.getAgeGroupTarget();
	}
	public String getAppName() {
		return adBasicDTO.getAppName();
	}	

	public boolean getAutoPlay() {
		return adBasicDTO.getAutoPlay();
	}

	public int getCampId() {
		return adBasicDTO.getCampId();
	}
	
	public String getClickDate() {
		return adBasicDTO.getClickDate();
	}
	public String[] getCloseTarget() {
		return close_package;
	}
	
	public String[] getCollectIndex() {
		return adBasicDTO.getCollectIndex();
	}
	
	public String[] getCollectPackageNames() {
		return adBasicDTO.getCollectPackageNames();
	}
	
	public String getCollectVersion() {
		return adBasicDTO.getCollectVersion();
	}

	public String getContactName() {
		return adBasicDTO.getContactName();
	}

	public String getContactNumber() {
		return adBasicDTO.getContactNumber();
	}

	public String getDescription() {
		return adBasicDTO.getDescription();
	}

	/**
	 * Dialog images come from the wrapped object, unlike getImageList, which returns this class's
	 * own list.
	 */
	public ArrayList<BannerImageDTO> getDialogItem() {
		return adBasicDTO.getDialogItem();
	}	
	
	public String getDialogTitle() {
		return adBasicDTO.getDialogTitle();
	}
	
	public int getFrequency() {
		return adBasicDTO.getFrequency();
	}
	
	public boolean getFrequencyReset() {
		return adBasicDTO.getFrequencyReset();
	}
	
	public int getFrequencyTerm() {
		return adBasicDTO.getFrequencyTerm();
	}
	
	public String getFrequencyType() {
		return adBasicDTO.getFrequencyType();
	}
	
	public long getFrequencyVer() {
		return adBasicDTO.getFrequencyVer();
	}

	public int getFrequencyVideoTerm() {
		return adBasicDTO.getFrequencyVideoTerm();
	}
	
	public int getGenderTarget() {
		return adBasicDTO.getGenderTarget();
	}	

	public BannerImageDTO getIconImage() {
		return adBasicDTO.getIconImage();
	}
	
	public int getId() {
		return adBasicDTO.getId();
	}	

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here.
	 */
	public ArrayList<BannerImageDTO> getImageList() {
		return list;
	}
	public String getInfoText() {
		return adBasicDTO.getInfoText();
	}
	
	public String getInstaller() {
		return adBasicDTO.getInstaller();
	}	
	
	public boolean getIsAutoLanding() {
		return adBasicDTO.getIsAutoLanding();
	}
	
	public int getLogicalTypeExist() {
		return adBasicDTO.getLogicalTypeExist();
	}
	
	public int getLogicalTypeNotExist() {
		return adBasicDTO.getLogicalTypeNotExist();
	}
	
	public String getMarketDirectURL() {
		return adBasicDTO.getMarketDirectURL();
	}	
	
	public String getPackageName() {
		return adBasicDTO.getPackageName();
	}


	public int getRightBtnImage() {
		return adBasicDTO.getRightBtnImage();
	}

	public String getShownDate() {
		return adBasicDTO.getShownDate();
	}
	
	public String[] getTargetAppPackageNames() {
		return adBasicDTO.getTargetAppPackageNames();
	}
	
	public String[] getTargetNotExistPackageNames() {
		return adBasicDTO.getTargetNotExistPackageNames();
	}
	
	public int getTargetOperator() {
		return adBasicDTO.getTargetOperator();
	}	
	
	public String getTstorePid() {
		return adBasicDTO.getTstorePid();
	}	
	
	public int getType() {
		return adBasicDTO.getType();
	}	
	
	public String getUrl() {
		return adBasicDTO.getUrl();
	}	
	
	public int getViewType() {
		return adBasicDTO.getViewType();
	}	
	
	public String getWebViewUrl() {
		return adBasicDTO.getWebViewUrl();
	}	
	
	public boolean hasFrequency() {
		// A frequency of zero means none; any other value, negative ones included, counts as set.
		return adBasicDTO.getFrequency() != 0;
	}
	
	public boolean isAvailablePopupType() {
		return adBasicDTO.isAvailablePopupType();
	}	
	
	/**
	 * Answers from isExecuteType on the wrapped object.
	 */
	public boolean isIgnoreAppExist() {
		return adBasicDTO.isExecuteType();
	}
	
	public boolean isInstallThisPhone() {
		return adBasicDTO.isInstallThisPhone();
	}

	public boolean isOkCheckSum() {
		return adBasicDTO.isOkCheckSum();
	}	

	/**
	 * View type 3 always reports ready, whatever the stored flag holds; this matches the loader,
	 * which skips image checks for that type.
	 */
	public boolean isPrepareImageAll() {
		if(adBasicDTO.getViewType() == 3) {
			return true;
		}
		return this.prepareImageAll;
	}	
	
	public boolean isShowXbtn() {
		return isShowXbtn;
	}

	public boolean isShown() {
		return adBasicDTO.isShown();
	}
	
	public boolean isUseRightBtn() {
		return adBasicDTO.isUseRightBtn();
	}	
	
	public void setCloseTarget(String[] close_package) {
		this.close_package = close_package;
	}	

	public void setImageList(ArrayList<BannerImageDTO> list) {
		this.list = list;
	}	
		
	/**
	 * Called by the loader while it checks images and again from download callbacks, and read by
	 * its polling task on a background thread.
	 */
	public void setPrepareImageAll(boolean prepareImageAll) {
		this.prepareImageAll = prepareImageAll;
	}

	public void setShowXbtn(boolean isShowXbtn) {
		this.isShowXbtn = isShowXbtn;
	}
}
