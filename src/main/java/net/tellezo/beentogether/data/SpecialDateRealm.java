/*
 * Realm model for one anniversary date: its start date, the two names and messages shown with it,
 * styling for text, theme, font and bars, and whether and in what order it appears in the
 * notification. getFirstDate and getDateById look up a stored row through a Realm from
 * RealmHelper. initSpecialDate creates a new row with a fresh 20-character id and default settings
 * in a Realm the caller supplies. Getters and setters follow with no checks.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;
import java.util.UUID;

import net.tellezo.beentogether.R;

public class SpecialDateRealm extends RealmObject {

    /**
     * Public no-argument constructor, which Realm requires for model classes.
     */
    public SpecialDateRealm () {

    }

    /**
     * Primary key that cannot be null; initSpecialDate fills it with a shortened UUID.
     */
    @PrimaryKey
    @Required
    private String objectId;
    private Date createdDate;
    private Date startDate;

    private String name1;
    private String name2;
    private String topMessage;
    private String bottomMessage;

    private int heartType;
    private int nameTextColor;
    private int dayTextColor;
    private int blurRadius;
    private int barColor;
    private int fontSize;

    private String fontPath;
    private int fontType;

    private String selectedTheme;
    private boolean useThemeBackground;
    private boolean showPeriod;
    private boolean sysFont;
    private boolean startZero;
    private boolean showBottomBar;

    /**
     * showOnNoti is toggled by AnniversaryNotiAdapter. notiOrder is renumbered to list indices by
     * AnniversaryAdapter after a drag, and new rows start it at 999.
     */
    private boolean showOnNoti;
    private int notiOrder;


    /**
     * Returns null when RealmHelper gives no Realm, the Realm holds no objects, or the date list
     * is empty; otherwise returns the first entry of RealmHelper.getDateList, whose order is set
     * there.
     */
    public static SpecialDateRealm getFirstDate (Context context) {
        final SpecialDateRealm specialDateRealm;

        Realm realm = RealmHelper.getRealm (context);
        if (realm == null || realm.isEmpty ()) {
            if (realm != null) {
                realm.close ();
            }
            return null;
        }

        RealmResults<SpecialDateRealm> data = RealmHelper.getDateList (realm);
        if (data.size () > 0) {
            final SpecialDateRealm firstData = data.first ();

            if (firstData == null) {
                realm.close ();
                return null;
            }

            specialDateRealm = firstData;
            realm.close ();

        } else {
            realm.close ();
            return null;

        }

        return specialDateRealm;
    }


    /**
     * The caller must have a write transaction open on realm, because createObject writes.
     */
    public static SpecialDateRealm initSpecialDate (Context context, Realm realm) {
        RealmQuery query = realm.where(SpecialDateRealm.class);
        String objectId = UUID.randomUUID ().toString ();
        // UUID.toString() gives 36 characters (groups of 8-4-4-4-12 with hyphens), so this always
        // cuts it to 20: the first three groups with their hyphens plus the first character of the
        // fourth group.
        if (objectId.length () > 20) {
            objectId = objectId.substring (0, 20);
        }

        query.equalTo("objectId", objectId);
        // Draws new ids until the query finds no stored row with that id.
        while (query.count() > 0) {
            objectId = UUID.randomUUID ().toString ();
            if (objectId.length () > 20) {
                objectId = objectId.substring (0, 20);
            }

            query.equalTo("objectId", objectId);
        }

        // Realm takes the primary key at creation, so the id goes to createObject and not to
        // setObjectId.
        SpecialDateRealm newSpecialDate = realm.createObject(SpecialDateRealm.class, objectId);

        // startDate is left unset, so it stays null until setStartDate is called.
        newSpecialDate.setTopMessage ("");
        newSpecialDate.setBottomMessage ("");

        newSpecialDate.setName1(context.getString(R.string.person1));
        newSpecialDate.setName2(context.getString(R.string.person2));

        newSpecialDate.setHeartType (0);
        // Name text and day text start with the same color value.
        newSpecialDate.setNameTextColor (-12434878);
        newSpecialDate.setDayTextColor (-12434878);
        newSpecialDate.setFontSize (0);

        newSpecialDate.setSelectedTheme ("BeenTogether 2018");
        newSpecialDate.setUseThemeBackground (true);
        newSpecialDate.setShowPeriod (false);
        newSpecialDate.setStartZero (false);
        newSpecialDate.setSysFont (false);
        newSpecialDate.setBlurRadius (20);

        newSpecialDate.setBarColor (-565876);
        newSpecialDate.setShowBottomBar (true);

        newSpecialDate.setShowOnNoti (false);
        // 999 is above the 0-based indices clearView assigns to any list of fewer than 1000 rows.
        newSpecialDate.setNotiOrder (999);
        newSpecialDate.setCreatedDate (new Date ());

        newSpecialDate.setFontType (4);
        newSpecialDate.setFontPath ("");

        return newSpecialDate;
    }

    /**
     * Looks up by primary key and returns null when no row has dateId.
     */
    public static SpecialDateRealm getDateById (Context context, String dateId) {
        final SpecialDateRealm specialDateRealm;

        Realm realm = RealmHelper.getRealm (context);
        RealmQuery query = realm.where (SpecialDateRealm.class);
        query.equalTo ("objectId", dateId);

        final SpecialDateRealm firstData =  (SpecialDateRealm)query.findFirst ();

        if (firstData == null) {
            realm.close ();
            return null;
        }

        specialDateRealm = firstData;
        realm.close ();

        return specialDateRealm;

    }

    public int getBarColor() {
        return barColor;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public String getBottomMessage() {
        return bottomMessage;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public int getDayTextColor() {
        return dayTextColor;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontType() {
        return fontType;
    }

    public int getHeartType() {
        return heartType;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public int getNameTextColor() {
        return nameTextColor;
    }

    public int getNotiOrder() {
        return notiOrder;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSelectedTheme() {
        return selectedTheme;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Shown as the row title in AnniversaryAdapter; empty for new dates.
     */
    public String getTopMessage() {
        return topMessage;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public boolean isShowOnNoti() {
        return showOnNoti;
    }

    public boolean isShowPeriod() {
        return showPeriod;
    }

    /**
     * Passed to daysBetween by AnniversaryAdapter when it computes the day count.
     */
    public boolean isStartZero() {
        return startZero;
    }

    public boolean isSysFont() {
        return sysFont;
    }

    public boolean isUseThemeBackground() {
        return useThemeBackground;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBottomMessage(String bottomMessage) {
        this.bottomMessage = bottomMessage;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setHeartType(int heartType) {
        this.heartType = heartType;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setNameTextColor(int nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    /**
     * AnniversaryAdapter.clearView calls this for every row inside a transaction after a drag.
     */
    public void setNotiOrder(int notiOrder) {
        this.notiOrder = notiOrder;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }

    /**
     * Called from AnniversaryNotiAdapter inside a transaction when a row's checkbox changes.
     */
    public void setShowOnNoti(boolean showOnNoti) {
        this.showOnNoti = showOnNoti;
    }

    public void setShowPeriod(boolean showPeriod) {
        this.showPeriod = showPeriod;
    }

    /**
     * While startDate is null, AnniversaryAdapter shows an empty day count for this row.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartZero(boolean startZero) {
        this.startZero = startZero;
    }

    public void setSysFont(boolean sysFont) {
        this.sysFont = sysFont;
    }

    public void setTopMessage(String topMessage) {
        this.topMessage = topMessage;
    }

    public void setUseThemeBackground(boolean useThemeBackground) {
        this.useThemeBackground = useThemeBackground;
    }
}
