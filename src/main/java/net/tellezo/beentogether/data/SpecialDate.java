/*
 * Holds one special date's display settings as plain fields, next to the managed SpecialDateRealm
 * that stores them. The static loaders and refresh open a Realm through RealmHelper, query
 * SpecialDateRealm by objectId or take the first match, copy every field through setData while the
 * Realm is still open, and then close it. Callers read or change these fields with getters and
 * setters and write them back with saveUpdates. objectId links this object to the stored record,
 * so every lookup and save depends on it.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

import net.tellezo.beentogether.R;

public class SpecialDate {
    /**
     * Key matched against the objectId field of SpecialDateRealm by getDateById, refresh and
     * saveUpdates. It stays null after the no-argument constructor until it is set.
     */
    private String objectId;
    private String topMessage;
    private String bottomMessage;
    private Date startDate;
    private String name1;
    private String name2;
    private int heartType;
    private int blurRadius;
    private int nameTextColor;
    private int dayTextColor;
    private int barColor;
    private int fontSize;
    private String selectedTheme;
    private boolean useThemeBackground;
    private boolean showPeriod;
    private boolean startZero;
    private boolean sysFont;
    private boolean showBottomBar;

    /**
     * Returns a new SpecialDate filled from the record whose objectId matches, or null if none
     * does, and closes the Realm on both branches. The fields are read before closing because a
     * managed result cannot be read after its Realm closes.
     */
    public static SpecialDate getDateById(Context context, String objectId) {
        SpecialDate specialDate;

        Realm realm = RealmHelper.getRealm(context);

        RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
        query.equalTo("objectId", objectId);
        SpecialDateRealm realmResult = query.findFirst();

        if (realmResult == null) {
            specialDate = null;
            realm.close();
        } else {
            specialDate = new SpecialDate(context, realmResult);
            realm.close();
        }

        return specialDate;
    }

    /**
     * The query has no filter or sort, so the result is whichever record findFirst yields; it is
     * null when no SpecialDateRealm exists.
     */
    public static SpecialDate getFirstDate(Context context) {
        SpecialDate specialDate;

        Realm realm = RealmHelper.getRealm(context);

        RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
        SpecialDateRealm realmResult = query.findFirst();

        if (realmResult == null) {
            specialDate = null;
            realm.close();
        } else {
            specialDate = new SpecialDate(context, realmResult);
            realm.close();
        }

        return specialDate;
    }

    /**
     * Reloads all fields from the stored record with this objectId and returns true. When no
     * record matches, it returns false and leaves the fields unchanged.
     */
    public boolean refresh(Context context) {
        boolean needUpdate = false;

        Realm realm = RealmHelper.getRealm(context);
        RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
        query.equalTo("objectId", objectId);

        SpecialDateRealm realmResult = query.findFirst();
        if (realmResult == null) {
            realm.close();
        } else {
            needUpdate = true;
            setData(context, realmResult);
            realm.close();
        }

        return needUpdate;
    }

    /**
     * Leaves every field at its Java default (null, 0, false), so objectId must be set before
     * refresh can match a record.
     */
    public SpecialDate() {
    }

    public SpecialDate(Context context, SpecialDateRealm realmResult) {
        setData(context, realmResult);
    }

    /**
     * Copies the managed record field by field. name1 and name2 take the person1 and person2
     * resource strings when stored as null. The two messages and the theme pass a resource string
     * or a literal theme name to StringUtils.getString as the second argument. Numeric and boolean
     * fields are copied as stored.
     */
    public void setData(Context context, SpecialDateRealm realmResult) {
        objectId = realmResult.getObjectId();
        topMessage = StringUtils.getString(realmResult.getTopMessage(), context.getString(R.string.been_together));
        bottomMessage = StringUtils.getString(realmResult.getBottomMessage(), context.getString(R.string.today));
        startDate = realmResult.getStartDate();
        // Example: a record saved with name1 null and name2 set gets the person1 resource text for
        // name1 and keeps its stored name2.
        if (realmResult.getName1() == null)
            name1 = context.getString(R.string.person1);
        else
            name1 = realmResult.getName1();
        if (realmResult.getName2() == null)
            name2 = context.getString(R.string.person2);
        else
            name2 = realmResult.getName2();
        heartType = realmResult.getHeartType();
        blurRadius = realmResult.getBlurRadius();
        nameTextColor = realmResult.getNameTextColor();
        dayTextColor = realmResult.getDayTextColor();
        barColor = realmResult.getBarColor();
        fontSize = realmResult.getFontSize();
        selectedTheme = StringUtils.getString(realmResult.getSelectedTheme(), "BeenTogether 2014");
        useThemeBackground = realmResult.isUseThemeBackground();
        showPeriod = realmResult.isShowPeriod();
        startZero = realmResult.isStartZero();
        sysFont = realmResult.isSysFont();
        showBottomBar = realmResult.isShowBottomBar();
    }

    /**
     * Writes every field back in one transaction. It finds the record with this objectId or builds
     * a new unmanaged one with that id, sets all fields, and then stores it with
     * copyToRealmOrUpdate.
     */
    public void saveUpdates(Context context) {
        Realm realm = RealmHelper.getRealm(context);
        // The transaction opens before the query because, when the record already exists, the
        // setters below change a managed object, and Realm allows that only inside a write
        // transaction.
        realm.beginTransaction();
        RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
        query.equalTo("objectId", this.objectId);
        SpecialDateRealm specialDateRealm = query.findFirst();
        // Reached only for an id with no stored record; the new object is not managed until
        // copyToRealmOrUpdate below.
        if (specialDateRealm == null) {
            specialDateRealm = new SpecialDateRealm();
            specialDateRealm.setObjectId(this.objectId);
        }
        specialDateRealm.setTopMessage(this.topMessage);
        specialDateRealm.setBottomMessage(this.bottomMessage);
        specialDateRealm.setStartDate(this.startDate);
        specialDateRealm.setName1(this.name1);
        specialDateRealm.setName2(this.name2);
        specialDateRealm.setHeartType(this.heartType);
        specialDateRealm.setBlurRadius(this.blurRadius);
        specialDateRealm.setNameTextColor(this.nameTextColor);
        specialDateRealm.setDayTextColor(this.dayTextColor);
        specialDateRealm.setBarColor(this.barColor);
        specialDateRealm.setFontSize(this.fontSize);
        specialDateRealm.setSelectedTheme(this.selectedTheme);
        specialDateRealm.setUseThemeBackground(this.useThemeBackground);
        specialDateRealm.setShowPeriod(this.showPeriod);
        specialDateRealm.setStartZero(this.startZero);
        specialDateRealm.setSysFont(this.sysFont);
        specialDateRealm.setShowBottomBar(this.showBottomBar);

        realm.copyToRealmOrUpdate(specialDateRealm);
        realm.commitTransaction();
        realm.close();
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Changing the id retargets this object: later calls to refresh and saveUpdates read or write
     * the record with the new id, and saveUpdates creates that record if it is absent.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getTopMessage() {
        return topMessage;
    }

    public void setTopMessage(String topMessage) {
        this.topMessage = topMessage;
    }

    public String getBottomMessage() {
        return bottomMessage;
    }

    public void setBottomMessage(String bottomMessage) {
        this.bottomMessage = bottomMessage;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public int getHeartType() {
        return heartType;
    }

    public void setHeartType(int heartType) {
        this.heartType = heartType;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public int getNameTextColor() {
        return nameTextColor;
    }

    public void setNameTextColor(int nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    public int getDayTextColor() {
        return dayTextColor;
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public boolean isUseThemeBackground() {
        return useThemeBackground;
    }

    public void setUseThemeBackground(boolean useThemeBackground) {
        this.useThemeBackground = useThemeBackground;
    }

    public boolean isShowPeriod() {
        return showPeriod;
    }

    public void setShowPeriod(boolean showPeriod) {
        this.showPeriod = showPeriod;
    }

    public boolean isStartZero() {
        return startZero;
    }

    public void setStartZero(boolean startZero) {
        this.startZero = startZero;
    }

    public boolean isSysFont() {
        return sysFont;
    }

    public void setSysFont(boolean sysFont) {
        this.sysFont = sysFont;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }
}
