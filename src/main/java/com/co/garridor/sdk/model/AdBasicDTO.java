/*
 * Holds the settings of one ad as a plain mutable record and carries it between Android components
 * through a Parcel. Each field has a getter and a setter that store and return the value directly,
 * with no checks. Parcel data carries no field names, so the Parcel constructor and writeToParcel
 * must read and write the same fields in the same order with the same encodings. CREATOR sends
 * unparcelling into that constructor. Booleans travel as 1 or 0 ints, lists and arrays as a count
 * followed by the elements, and the icon and dialog entries as nested BannerImageDTO parcelables.
 */
package com.co.garridor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @brief 광고 공통 항목
 */
public class AdBasicDTO implements Parcelable {

    /**
     * Each of these numeric settings crosses the parcel as a single int, and each stays 0 until a
     * setter or the Parcel constructor assigns it.
     */
    private int id;
    private int imageId;
    private int type;
    private int targetOperator;
    private int logicalTypeExist;
    private int logicalTypeNotExist;
    private int rightBtnImage;
    private int viewType;
    private int clickRatio;
    private int reason;
    private int gender;
    private int ageGroup;
    private int frequency;
    private int frequencyTerm;
    private int frequencyVideoTerm;
    private int campId;

    /**
     * These three travel as longs, so they keep their full 64-bit range through a parcel round
     * trip, unlike the int fields above.
     */
    private long frequencyVer;
    private long installDate;
    private long runningTime;

    /**
     * Every boolean here crosses the parcel as an int, 1 for true and 0 for false. The reader
     * treats only 1 as true, so any other int read back becomes false.
     */
    private boolean isExecuteType;
    private boolean useRightBtn;
    private boolean isShown;
    private boolean isInstallThisPhone = false;
    private boolean okCheckSum;
    private boolean isAvailablePopupType;
    private boolean isExecuteToday;
    private boolean isKeyboard;
    private boolean useXBtn;
    private boolean autoPlay = false;
    private boolean isAutoLanding = false;
    private boolean frequencyReset;

    private String packageName;
    private String image;
    private String image_land;
    /**
     * The two checksum strings start as empty strings, not null, on an object built with the
     * no-argument constructor. The Parcel constructor overwrites them with whatever was written,
     * and a written null reads back as null.
     */
    private String imgCheckSum = "";
    private String imgCheckSum_land = "";
    private String marketDirectURL;
    private String url;
    private String tstorePid;
    private String webViewUrl;
    /**
     * shownDate and clickDate, like infoText below, default to empty strings rather than null
     * until they are set or read from a parcel.
     */
    private String shownDate = "";
    private String clickDate = "";
    private String installer;
    private String appName;
    private String imgXbtn;
    private String imgCheckXBtn;
    private String contactName;
    private String contactNumber;
    private String frequencyType;
    private String title;
    private String description;
    private String infoText = "";
    private String collectVersion;

    /**
     * The lists start empty rather than null. writeToParcel calls size() on each of them, so they
     * need to stay non-null for the object to be parcelled.
     */
    private ArrayList<String> imageArray = new ArrayList<String>();
    private ArrayList<String> imageLandArray = new ArrayList<String>();
    private ArrayList<String> imgCheckSumArray = new ArrayList<String>();
    private ArrayList<String> imgLandCheckSumArray = new ArrayList<String>();
    /**
     * dialog holds nested BannerImageDTO entries. They are written as a parcel array of values and
     * cast back one by one on read.
     */
    private ArrayList<BannerImageDTO> dialog = new ArrayList<BannerImageDTO>();
    private ArrayList<Integer> showImageIds = new ArrayList<Integer>();

    /**
     * The package-name arrays default to zero-length arrays. The three target arrays are written
     * as count 0 when empty or null, so a null target array comes back from a parcel as an empty
     * one. collectIndex and collectPackages are written by reading their length directly, so they
     * need to be non-null when parcelled.
     */
    private String[] targetAppPackageNames = new String[0];
    private String[] targetNotExistPackageNames = new String[0];
    private String[] targetExitCatcherPackageNames = new String[0];
    private String[] collectIndex = new String[0];
    private String[] collectPackages = new String[0];

    /**
     * icon has no default and may be null. writeParcelable and readParcelable carry a null through
     * the parcel as null.
     */
    private BannerImageDTO icon;

    public int getAgeGroupTarget() {
        return ageGroup;
    }

    public String getAppName() {
        return appName;
    }

    public boolean getAutoPlay() {
        return this.autoPlay;
    }

    public int getCampId() {
        return campId;
    }

    public String getClickDate() {
        return clickDate;
    }

    public int getClickRatio() {
        return clickRatio;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements are seen by
     * this object and by the next writeToParcel.
     */
    public String[] getCollectIndex() {
        return collectIndex;
    }

    public String[] getCollectPackageNames() {
        return collectPackages;
    }

    public String getCollectVersion() {
        return this.collectVersion;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<BannerImageDTO> getDialogItem() {
        return dialog;
    }

    public String getDialogTitle() {
        return title;
    }

    public int getFrequency() {
        return frequency;
    }

    public boolean getFrequencyReset() {
        return frequencyReset;
    }

    public int getFrequencyTerm() {
        return frequencyTerm;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public long getFrequencyVer() {
        return frequencyVer;
    }

    public int getFrequencyVideoTerm() {
        return frequencyVideoTerm;
    }

    public int getGenderTarget() {
        return gender;
    }

    public BannerImageDTO getIconImage() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the live list, not a copy, so items added through it are written out by the next
     * writeToParcel.
     */
    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public int getImageId() {
        return imageId;
    }

    public ArrayList<String> getImageLandArray() {
        return this.imageLandArray;
    }

    public String getImage_land() {
        return image_land;
    }

    public String getImgCheckSum() {
        return imgCheckSum;
    }

    public ArrayList<String> getImgCheckSumArray() {
        return imgCheckSumArray;
    }

    public String getImgCheckSum_land() {
        return imgCheckSum_land;
    }

    public String getImgCheckXBtn() {
        return imgCheckXBtn;
    }

    public ArrayList<String> getImgLandCheckSumArray() {
        return this.imgLandCheckSumArray;
    }

    public String getImgXbtn() {
        return imgXbtn;
    }

    public String getInfoText() {
        return this.infoText;
    }

    public long getInstallDate() {
        return installDate;
    }

    public String getInstaller() {
        return installer;
    }

    public boolean getIsAutoLanding() {
        return this.isAutoLanding;
    }

    public int getLogicalTypeExist() {
        return logicalTypeExist;
    }

    public int getLogicalTypeNotExist() {
        return logicalTypeNotExist;
    }

    public String getMarketDirectURL() {
        return this.marketDirectURL;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getReason() {
        return reason;
    }

    public int getRightBtnImage() {
        return rightBtnImage;
    }

    public long getRunningTime() {
        return runningTime;
    }

    public ArrayList<Integer> getShowImageIds() {
        return this.showImageIds;
    }

    public String getShownDate() {
        return shownDate;
    }

    public String[] getTargetAppPackageNames() {
        return this.targetAppPackageNames;
    }

    public String[] getTargetExitCatcherPackageNames() {
        return targetExitCatcherPackageNames;
    }

    public String[] getTargetNotExistPackageNames() {
        return this.targetNotExistPackageNames;
    }

    public int getTargetOperator() {
        return targetOperator;
    }

    public String getTstorePid() {
        return tstorePid;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return viewType;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    /**
     * True for any nonzero frequency, negative values included. For example, 3 gives true and 0
     * gives false.
     */
    public boolean hasFrequency() {
        boolean result = false;

        if (frequency != 0) {
            result = true;
        }

        return result;
    }

    public boolean isAvailablePopupType() {
        return isAvailablePopupType;
    }

    public boolean isExecuteToday() {
        return isExecuteToday;
    }

    public boolean isExecuteType() {
        return isExecuteType;
    }

    /**
     * Returns the isExecuteType field, so it always gives the same value as isExecuteType(). No
     * separate field stands behind it.
     */
    public boolean isIgnoreAppExist() {
        return isExecuteType;
    }

    public boolean isInstallThisPhone() {
        return isInstallThisPhone;
    }

    public boolean isKeyboard() {
        return isKeyboard;
    }

    public boolean isOkCheckSum() {
        return okCheckSum;
    }

    public boolean isShown() {
        return isShown;
    }

    public boolean isUseRightBtn() {
        return useRightBtn;
    }

    public boolean isUseXBtn() {
        return this.useXBtn;
    }

    public void setAgeGroupTarget(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAvailablePopupType(boolean availablePopupType) {
        isAvailablePopupType = availablePopupType;
    }

    public void setCampId(int campId) {
        this.campId = campId;
    }

    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }

    public void setClickRatio(int clickRatio) {
        this.clickRatio = clickRatio;
    }

    public void setCollectIndex(String[] collectIndex) {
        this.collectIndex = collectIndex;
    }

    public void setCollectPackageNames(String[] collectPackages) {
        this.collectPackages = collectPackages;
    }

    public void setCollectVersion(String collectVersion) {
        this.collectVersion = collectVersion;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setDialogItem(ArrayList<BannerImageDTO> dialog) {
        this.dialog = dialog;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setExecuteToday(boolean executeToday) {
        isExecuteToday = executeToday;
    }

    public void setExecuteType(boolean isExecuteType) {
        this.isExecuteType = isExecuteType;
    }

    public void setFrequency(int freq) {
        this.frequency = freq;
    }

    /**
     * Boolean.parseBoolean yields true only for the text true, in any letter case. null, "1" and
     * "yes" all store false.
     */
    public void setFrequencyReset(String freqReset) {
        this.frequencyReset = Boolean.parseBoolean(freqReset);
    }

    /**
     * Stores the flag directly, for callers that already hold a boolean rather than text to parse.
     */
    public void setFrequencyResetForBool(boolean freqReset) {
        this.frequencyReset = freqReset;
    }

    public void setFrequencyTerm(int freqTerm) {
        this.frequencyTerm = freqTerm;
    }

    public void setFrequencyType(String freqType) {
        this.frequencyType = freqType;
    }

    public void setFrequencyVer(long freqVer) {
        this.frequencyVer = freqVer;
    }

    public void setFrequencyVideoTerm(int freqTerm) {
        this.frequencyVideoTerm = freqTerm;
    }

    public void setGenderTarget(int gender) {
        this.gender = gender;
    }

    public void setIconImage(BannerImageDTO icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageArray(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setImageLandArray(ArrayList<String> arrLandImages) {
        this.imageLandArray = arrLandImages;
    }

    public void setImage_land(String image_land) {
        this.image_land = image_land;
    }

    public void setImgCheckSum(String imgCheckSum) {
        this.imgCheckSum = imgCheckSum;
    }

    public void setImgCheckSumArray(ArrayList<String> imgCheckSumArray) {
        this.imgCheckSumArray = imgCheckSumArray;
    }

    public void setImgCheckSum_land(String imgCheckSum_land) {
        this.imgCheckSum_land = imgCheckSum_land;
    }

    public void setImgCheckXBtn(String imgCheckXBtn) {
        this.imgCheckXBtn = imgCheckXBtn;
    }

    public void setImgLandCheckSumArray(ArrayList<String> imgLandCheckSumArray) {
        this.imgLandCheckSumArray = imgLandCheckSumArray;
    }

    public void setImgXbtn(String imgXbtn) {
        this.imgXbtn = imgXbtn;
    }

    public void setInfoText(String text) {
        this.infoText = text;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public void setInstallThisPhone(boolean isInstallThisPhone) {
        this.isInstallThisPhone = isInstallThisPhone;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public void setIsAutoLanding(boolean isAutoLanding) {
        this.isAutoLanding = isAutoLanding;
    }

    public void setKeyboard(boolean keyboard) {
        isKeyboard = keyboard;
    }

    public void setLogicalTypeExist(int logicalTypeExist) {
        this.logicalTypeExist = logicalTypeExist;
    }

    public void setLogicalTypeNotExist(int logicalTypeNotExist) {
        this.logicalTypeNotExist = logicalTypeNotExist;
    }

    public void setMarketDirectURL(String directURL) {
        this.marketDirectURL = directURL;
    }

    public void setOkCheckSum(boolean flag) {
        this.okCheckSum = flag;
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setRightBtnImage(int rightBtnImage) {
        this.rightBtnImage = rightBtnImage;
    }

    public void setRunningTime(long runningTime) {
        this.runningTime = runningTime;
    }

    public void setShowImageIds(ArrayList<Integer> showImageIds) {
        this.showImageIds = showImageIds;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }

    public void setShownDate(String shownDate) {
        this.shownDate = shownDate;
    }

    public void setTargetAppPackageNames(String[] targetAppPkgNames) {
        this.targetAppPackageNames = targetAppPkgNames;
    }

    public void setTargetExitCatcherPackageNames(String[] targetExitCatcherPackageNames) {
        this.targetExitCatcherPackageNames = targetExitCatcherPackageNames;
    }

    public void setTargetNotExistPackageNames(String[] targetNotExistPkgNames) {
        this.targetNotExistPackageNames = targetNotExistPkgNames;
    }

    public void setTargetOperator(int targetOperator) {
        this.targetOperator = targetOperator;
    }

    public void setTstorePid(String tstorePid) {
        this.tstorePid = tstorePid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseRightBtn(boolean useRightBtn) {
        this.useRightBtn = useRightBtn;
    }

    public void setUseXBtn(boolean flag) {
        this.useXBtn = flag;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /**
     * Returns 0, which tells the framework that the parcelled contents hold no special objects
     * such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an ad from a parcel by reading the fields in exactly the order writeToParcel writes
     * them. Moving, adding or removing a read here without the same change there shifts every
     * later value onto the wrong field.
     */
    public AdBasicDTO(Parcel in) {
        id = in.readInt();
        imageId = in.readInt();
        packageName = in.readString();
        type = in.readInt();
        image = in.readString();

        // Each image list is preceded by its count. When the count is 0, the writer sent no array,
        // so nothing more is read. readStringArray fills a preallocated array whose length must
        // equal the stored length, and the count supplies that length. For example, a count of 2
        // allocates two slots and reads two strings.
        int imgArraySize = in.readInt();
        if (imgArraySize > 0) {
            String[] arrImages = new String[imgArraySize];
            in.readStringArray(arrImages);
            // Arrays.asList gives a fixed-size view, so it is copied into a new ArrayList to keep
            // the list growable for later add calls.
            imageArray = new ArrayList<String>(Arrays.asList(arrImages));
        } else {
            imageArray = new ArrayList<String>();
        }

        // The same count-then-array pattern repeats for the landscape images and the two checksum
        // lists, reusing imgArraySize.
        imgArraySize = in.readInt();
        if (imgArraySize > 0) {
            String[] arrImages = new String[imgArraySize];
            in.readStringArray(arrImages);
            imageLandArray = new ArrayList<String>(Arrays.asList(arrImages));
        } else {
            imageLandArray = new ArrayList<String>();
        }

        imgArraySize = in.readInt();
        if (imgArraySize > 0) {
            String[] arrImages = new String[imgArraySize];
            in.readStringArray(arrImages);
            imgCheckSumArray = new ArrayList<String>(Arrays.asList(arrImages));
        } else {
            imgCheckSumArray = new ArrayList<String>();
        }

        imgArraySize = in.readInt();
        if (imgArraySize > 0) {
            String[] arrImages = new String[imgArraySize];
            in.readStringArray(arrImages);
            imgLandCheckSumArray = new ArrayList<String>(Arrays.asList(arrImages));
        } else {
            imgLandCheckSumArray = new ArrayList<String>();
        }

        image_land = in.readString();
        imgCheckSum = in.readString();
        imgCheckSum_land = in.readString();
        marketDirectURL = in.readString();
        // Booleans are decoded by comparing with 1, matching the 1 or 0 that writeToParcel writes.
        isInstallThisPhone = in.readInt() == 1 ? true : false;
        okCheckSum = in.readInt() == 1 ? true : false;
        url = in.readString();
        tstorePid = in.readString();
        targetOperator = in.readInt();

        // The target package arrays use the same count-first layout. A count of 0 or less yields a
        // fresh empty array instead of null.
        int targetAppPackageNamesSize = in.readInt();
        if (targetAppPackageNamesSize > 0) {
            targetAppPackageNames = new String[targetAppPackageNamesSize];
            in.readStringArray(targetAppPackageNames);
        } else {
            targetAppPackageNames = new String[0];
        }
        int targetNotExistPackageNamesSize = in.readInt();
        if (targetNotExistPackageNamesSize > 0) {
            targetNotExistPackageNames = new String[targetNotExistPackageNamesSize];
            in.readStringArray(targetNotExistPackageNames);
        } else {
            targetNotExistPackageNames = new String[0];
        }
        int targetExitCatcherPackageNamesSize = in.readInt();
        if (targetExitCatcherPackageNamesSize > 0) {
            targetExitCatcherPackageNames = new String[targetExitCatcherPackageNamesSize];
            in.readStringArray(targetExitCatcherPackageNames);
        } else {
            targetExitCatcherPackageNames = new String[0];
        }

        logicalTypeExist = in.readInt();
        logicalTypeNotExist = in.readInt();
        isExecuteType = in.readInt() == 1 ? true : false;
        useRightBtn = in.readInt() == 1 ? true : false;
        rightBtnImage = in.readInt();
        isShown = in.readInt() == 1 ? true : false;
        shownDate = in.readString();
        clickDate = in.readString();
        viewType = in.readInt();
        webViewUrl = in.readString();
        installer = in.readString();
        installDate = in.readLong();
        appName = in.readString();
        isAvailablePopupType = in.readInt() == 1 ? true : false;
        runningTime = in.readLong();

        //  showImageIds
        int showImageIdsSize = in.readInt();
        // showImageIds were written with writeArray, so readArray returns an Object array of boxed
        // values. It is copied into an Integer array by casting each element.
        if (showImageIdsSize > 0) {
            Integer[] showImageIds_temp = new Integer[showImageIdsSize];
            // The loop copies array.length elements into slots sized by the earlier count, so the
            // two must agree, as they do when writeToParcel produced the data.
            Object[] array = in.readArray(Integer[].class.getClassLoader());

            for (int i = 0; i < array.length; i++) {
                showImageIds_temp[i] = (Integer) array[i];
            }
            showImageIds = new ArrayList<Integer>(Arrays.asList(showImageIds_temp));
        } else {
            showImageIds = new ArrayList<Integer>();
        }

        imgXbtn = in.readString();
        imgCheckXBtn = in.readString();
        clickRatio = in.readInt();
        isExecuteToday = in.readInt() == 1 ? true : false;
        contactName = in.readString();
        contactNumber = in.readString();
        reason = in.readInt();
        isKeyboard = in.readInt() == 1 ? true : false;
        useXBtn = in.readInt() == 1 ? true : false;
        gender = in.readInt();
        ageGroup = in.readInt();
        frequency = in.readInt();
        frequencyTerm = in.readInt();
        frequencyVideoTerm = in.readInt();
        frequencyVer = in.readLong();
        frequencyType = in.readString();
        frequencyReset = in.readInt() == 1 ? true : false;
        campId = in.readInt();
        title = in.readString();
        description = in.readString();
        infoText = in.readString();
        // icon is a single nested parcelable. BannerImageDTO's class loader lets readParcelable
        // find its creator, and readParcelable returns null when null was written.
        icon = in.readParcelable(BannerImageDTO.class.getClassLoader());

        //  dialog
        int dialogSize = in.readInt();
        // dialog follows the same pattern as showImageIds: a count, then writeArray contents cast
        // back to BannerImageDTO one element at a time.
        if (dialogSize > 0) {
            BannerImageDTO[] dialog_temp = new BannerImageDTO[dialogSize];
            Object[] array = in.readArray(BannerImageDTO[].class.getClassLoader());

            for (int i = 0; i < array.length; i++) {
                dialog_temp[i] = (BannerImageDTO) array[i];
            }
            dialog = new ArrayList<BannerImageDTO>(Arrays.asList(dialog_temp));
        } else {
            dialog = new ArrayList<BannerImageDTO>();
        }

        autoPlay = in.readInt() == 1 ? true : false;
        isAutoLanding = in.readInt() == 1 ? true : false;
        collectVersion = in.readString();

        // Unlike the arrays above, collectIndex and collectPackages are always read as a count
        // followed by a string array, even when the count is 0. This matches writeToParcel, which
        // writes both unconditionally, and a count of 0 allocates a zero-length array that
        // readStringArray accepts.
        this.collectIndex = new String[in.readInt()];
        in.readStringArray(collectIndex);
        this.collectPackages = new String[in.readInt()];
        in.readStringArray(collectPackages);
    }

    /**
     * Leaves every field at its declared default, so the lists and arrays start empty and the
     * other values start at zero, false, null or the empty string where one is declared.
     */
    public AdBasicDTO() {
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. The flags argument is
     * not used, and the nested icon is written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(imageId);
        dest.writeString(packageName);
        dest.writeInt(type);
        dest.writeString(image);

        // Each list writes its size first and writes the elements only when the size is positive,
        // so an empty list costs one int. toArray into an array of the right size fills that array
        // in place.
        int arrCount = imageArray.size();
        dest.writeInt(arrCount);
        if (arrCount > 0) {
            String[] arrImages = new String[arrCount];
            imageArray.toArray(arrImages);
            dest.writeStringArray(arrImages);
        }

        arrCount = imageLandArray.size();
        dest.writeInt(arrCount);
        if (arrCount > 0) {
            String[] arrImages = new String[arrCount];
            imageLandArray.toArray(arrImages);
            dest.writeStringArray(arrImages);
        }

        arrCount = imgCheckSumArray.size();
        dest.writeInt(arrCount);
        if (arrCount > 0) {
            String[] arrImages = new String[arrCount];
            imgCheckSumArray.toArray(arrImages);
            dest.writeStringArray(arrImages);
        }

        arrCount = imgLandCheckSumArray.size();
        dest.writeInt(arrCount);
        if (arrCount > 0) {
            String[] arrImages = new String[arrCount];
            imgLandCheckSumArray.toArray(arrImages);
            dest.writeStringArray(arrImages);
        }

        dest.writeString(image_land);
        dest.writeString(imgCheckSum);
        dest.writeString(imgCheckSum_land);
        dest.writeString(marketDirectURL);

        // Booleans go out as 1 or 0 ints, since the reader decodes them by comparing with 1.
        dest.writeInt(isInstallThisPhone ? 1 : 0);
        dest.writeInt(this.okCheckSum ? 1 : 0);

        dest.writeString(url);
        dest.writeString(tstorePid);
        dest.writeInt(targetOperator);

        // A null or empty array is written as a lone 0 with no array after it, and the reader
        // turns that into an empty array. For a two-name array, the parcel holds 2, then the
        // array's own length, then both strings.
        if (targetAppPackageNames == null || targetAppPackageNames.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(targetAppPackageNames.length);
            dest.writeStringArray(targetAppPackageNames);
        }
        if (targetNotExistPackageNames == null || targetNotExistPackageNames.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(targetNotExistPackageNames.length);
            dest.writeStringArray(targetNotExistPackageNames);
        }
        if (targetExitCatcherPackageNames == null || targetExitCatcherPackageNames.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(targetExitCatcherPackageNames.length);
            dest.writeStringArray(targetExitCatcherPackageNames);
        }

        dest.writeInt(logicalTypeExist);
        dest.writeInt(logicalTypeNotExist);
        dest.writeInt(isExecuteType ? 1 : 0);
        dest.writeInt(this.useRightBtn ? 1 : 0);
        dest.writeInt(rightBtnImage);
        dest.writeInt(this.isShown ? 1 : 0);
        dest.writeString(shownDate);
        dest.writeString(clickDate);
        dest.writeInt(viewType);
        dest.writeString(webViewUrl);
        dest.writeString(installer);
        dest.writeLong(installDate);
        dest.writeString(appName);
        dest.writeInt(isAvailablePopupType ? 1 : 0);
        dest.writeLong(runningTime);

        //  showImageIds
        arrCount = showImageIds.size();
        // showImageIds uses writeArray, which writes each Integer as a tagged value, so the reader
        // must use readArray and cast rather than read plain ints.
        dest.writeInt(arrCount);
        if (arrCount > 0) {
            Integer[] arrImages = new Integer[arrCount];
            showImageIds.toArray(arrImages);
            dest.writeArray(arrImages);
        }

        dest.writeString(imgXbtn);
        dest.writeString(imgCheckXBtn);
        dest.writeInt(clickRatio);
        dest.writeInt(isExecuteToday ? 1 : 0);
        dest.writeString(contactName);
        dest.writeString(contactNumber);
        dest.writeInt(reason);
        dest.writeInt(this.isKeyboard ? 1 : 0);
        dest.writeInt(this.useXBtn ? 1 : 0);
        dest.writeInt(gender);
        dest.writeInt(ageGroup);
        dest.writeInt(frequency);
        dest.writeInt(frequencyTerm);
        dest.writeInt(frequencyVideoTerm);
        dest.writeLong(frequencyVer);
        dest.writeString(frequencyType);
        dest.writeInt(frequencyReset ? 1 : 0);
        dest.writeInt(campId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(infoText);
        // writeParcelable records the icon's class name before its contents, so a null icon is
        // accepted and read back as null.
        dest.writeParcelable(icon, 0);

        //  dialog
        arrCount = dialog.size();
        // dialog entries are written the same way as showImageIds, with each BannerImageDTO
        // written as a tagged parcelable value inside writeArray.
        dest.writeInt(arrCount);
        if (arrCount > 0) {
            BannerImageDTO[] arrImages = new BannerImageDTO[arrCount];
            dialog.toArray(arrImages);
            dest.writeArray(arrImages);
        }

        dest.writeInt(autoPlay ? 1 : 0);
        dest.writeInt(isAutoLanding ? 1 : 0);
        dest.writeString(this.collectVersion);

        // These two arrays are written unconditionally: the length, then the whole array, even
        // when it has zero length. This matches the reader allocating an array of that length and
        // filling it.
        dest.writeInt(this.collectIndex.length);
        dest.writeStringArray(collectIndex);
        dest.writeInt(this.collectPackages.length);
        dest.writeStringArray(collectPackages);
    }

    /**
     * CREATOR is the static field the Android framework looks up to rebuild parcelled objects. It
     * is declared with the raw Creator type, so its two required methods return Object and
     * Object[] and delegate to the typed helpers below.
     */
    public static final Parcelable.Creator<AdBasicDTO> CREATOR = new Parcelable.Creator() {
        // Builds a new instance by handing the parcel to the Parcel constructor, which consumes
        // the fields in writeToParcel order.
        public AdBasicDTO createAdBasicDTO(Parcel in) {
            return new AdBasicDTO(in);
        }

        // Allocates an array of the requested size, with every slot null, for the framework to
        // fill.
        public AdBasicDTO[] newAdBasicDTOArray(int size) {
            return new AdBasicDTO[size];
        }

        // Used when unparcelling. The object returned is an AdBasicDTO even though the raw type
        // declares Object, so callers can cast it back.
        @Override
        public Object createFromParcel(Parcel source) {
            return createAdBasicDTO(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newAdBasicDTOArray(size);
        }
    };
}
