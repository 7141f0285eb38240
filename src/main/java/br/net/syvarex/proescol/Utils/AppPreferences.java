/*
 * Persists the app's session tokens, screen filter choices, notification flags and related values
 * in one private SharedPreferences file, with a typed getter and setter for each key. The
 * constructor opens the file and creates a single editor that every setter reuses. Each setter
 * puts one value and calls commit, which writes to storage synchronously on the calling thread
 * before returning. Getters read straight from the file and substitute a fixed default when a key
 * is missing, so values survive restarts and are seen by every instance opened on the same file
 * name. Date filters are kept as "yyyy/MM/dd" strings.
 */
package br.net.syvarex.proescol.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import br.net.syvarex.proescol.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppPreferences {



    /**
     * Stays null when the constructor receives a null context, in which case every getter throws
     * NullPointerException.
     */
    private SharedPreferences sharedPrefs;
    /**
     * One editor is shared by all setters, and each setter commits at once, so no put is ever left
     * pending between calls.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * This is the file name passed to getSharedPreferences, and changing it would leave all data
     * saved under the old name unreachable.
     */
    private static final String APP_SHARED_PREFS = "AppPreferences";

    /**
     * The string values are the stored identifiers, so changing one makes previously saved data
     * unreadable under the new key, while renaming the constant itself is harmless.
     */
    public static final String APP_ACTIVE = "isAppActive";
    public static final String O_AUTH_ORIGINAL_TOKEN = "oAuthOriginalToken";
    public static final String O_AUTH_DECRYPTED_TOKEN = "oAuthDecryptedToken";
    public static final String O_AUTH_APPKEY_ENCRYPTED_TOKEN = "oAuthAppKeyEncryptedToken";
    public static final String CAME_FROM_SPLASH_SCREEN = "cameFromSplashScreen";

    /**
     * The PR_ group and the OD_ group further down hold parallel filter sets under separate keys:
     * start and end dates, type, date type, month value, discipline and read status.
     */
    public static final String PR_FILTER_DATE_INIT = "prDateInit";
    public static final String PR_FILTER_DATE_END = "prDateEnd";
    public static final String PR_FILTER_SECTOR = "prSector";
    public static final String PR_FILTER_ETAPA = "prEtapa";
    public static final String PR_FILTER_DISCIPLINE = "prDiscipline";
    public static final String PR_TYPE = "prType";
    public static final String PR_DATE_TYPE = "prDateType";
    public static final String PR_DATE_TYPE_MONTH_VALUE = "prDateTypeMonthValue";
    public static final String PR_FILTER_SECTOR_INDEX = "prSectorIndex";
    public static final String PR_FILTER_READ_STATUS = "prReadStatus";

    public static final String GRADES_ENROLLMENT_FILTER = "gradesEnrollmentFilter";

    public static final String OD_TYPE = "odType";
    public static final String OD_DATE_TYPE = "odDateType";
    public static final String OD_DATE_TYPE_MONTH_VALUE = "odDateTypeMonthValue";
    public static final String OD_FILTER_DATE_INIT = "odDateInit";
    public static final String OD_FILTER_DATE_END = "odDateEnd";
    public static final String OD_FILTER_DISCIPLINE = "odDiscipline";
    /**
     * Holds the same string as OD_TYPE, so both constants address one stored entry and a value
     * written through either is read back through the other.
     */
    public static final String OD_FILTER_TYPE = "odType";
    public static final String OD_FILTER_READ_STATUS = "odReadStatus";

    public static final String FIN_YEAR = "finYear";
    public static final String FIN_SITUATION = "finSituation";
    public static final String FIN_SITUATION_DESC = "finSituationDesc";

    public static final String FCM_TOKEN_SENT = "fcmTokenSent";
    public static final String FCM_TOKEN = "fcmToken";
    public static final String QTD_UNREAD_NOTIFICATIONS = "qtdUnreadNotifications";
    public static final String SHOULD_RELOAD_UNREAD_NOTIFICATIONS = "shouldReloadUnreadNotifications";
    public static final String SHOULD_RELOAD_READ_NOTIFICATIONS = "shouldReloadReadNotifications";
    public static final String SHOULD_RELOAD_EXPIRED_NOTIFICATIONS = "shouldReloadExpiredNotifications";
    public static final String CAME_FROM_NOTIFICATIONS_SCREEN = "cameFromNotificationScreen";
    public static final String SELECTED_QUESTIONARY_WAS_FINISHED = "selectedQuestionaryFinished";

    public static final String ALREADY_WENT_TO_REFRESH_TOKEN = "alreadyWentToRefreshToken";

    public static final String SHOULD_SHOW_ERROR_AND_UNLOG = "shouldShowErrorAndUnlog";

    public static final String NOTIFICATION_LIST_ACTIVE = "notificationListActive";

    /**
     * Used only to resolve the string resources that serve as defaults in getPrFilterDateType,
     * getODFilterDateType and getFinSituationDesc.
     */
    private Context context;

    public static final String CELLPHONE_ID = "cellphoneId";

    public static final String O_AUTH_TOKEN_VERSION = "oAuthTokenVersion";

    public static final String PRIVACY_POLICY_URL = "privacyPolicyUrl";

    public AppPreferences(Context appContext){
        // With a null context the constructor returns before assigning anything, so the failure
        // surfaces later as a NullPointerException in whichever accessor is called first.
        if (appContext == null) return;
        sharedPrefs = appContext.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        prefsEditor = sharedPrefs.edit();
        this.context =  appContext;
    }

    /**
     * Exposes the underlying preferences. Writes made through another editor on this object land
     * in the same file that this class's setters write to.
     */
    public SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    /**
     * Tokens are stored verbatim. Passing null to putString removes the key, after which the
     * getter returns "", so callers should test for empty rather than null.
     */
    public void setOriginalToken(String originalToken){
        prefsEditor.putString(O_AUTH_ORIGINAL_TOKEN, originalToken);
        prefsEditor.commit();
    }
    public String getOriginalToken() {
        return sharedPrefs.getString(O_AUTH_ORIGINAL_TOKEN, "");
    }

    public void setDecryptedToken(String decryptedToken){
        prefsEditor.putString(O_AUTH_DECRYPTED_TOKEN, decryptedToken);
        prefsEditor.commit();
    }
    public String getDecryptedToken() {
        return sharedPrefs.getString(O_AUTH_DECRYPTED_TOKEN, "");
    }

    public void setAppKeyEncryptedToken(String encryptedToken){
        prefsEditor.putString(O_AUTH_APPKEY_ENCRYPTED_TOKEN, encryptedToken);
        prefsEditor.commit();
    }
    public String getAppKeyEncryptedToken() {
        return sharedPrefs.getString(O_AUTH_APPKEY_ENCRYPTED_TOKEN, "");
    }

    public void setPrFilterDateInit(Date dateInit){
        // A new formatter per call uses the default locale and time zone; for example, day 5 of
        // month 3 is written with the ending "/03/05". A null dateInit throws inside format before
        // anything is stored.
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String date =  df.format(dateInit);

        prefsEditor.putString(PR_FILTER_DATE_INIT, date);
        prefsEditor.commit();
    }

    /**
     * Stores the string without checking it, and getPrFilterDateInit returns it unchanged, so it
     * should have the same "yyyy/MM/dd" shape that the Date setter produces.
     */
    public void setPrFilterDateInitStr(String dateInit){
        prefsEditor.putString(PR_FILTER_DATE_INIT, dateInit);
        prefsEditor.commit();
    }

    public String getPrFilterDateInit() {
        // A missing value and an empty value are treated the same way: both yield today's date,
        // formatted on the fly. That fallback is never written back, so each call recomputes it
        // and the result moves forward at midnight.
        if(sharedPrefs.getString(PR_FILTER_DATE_INIT, "").equals("")){
            final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            return df.format(new Date());
        }

        return sharedPrefs.getString(PR_FILTER_DATE_INIT, "");
    }

    /**
     * Formats like setPrFilterDateInit. Start and end are stored independently, and nothing checks
     * that the end is not before the start.
     */
    public void setPrFilterDateEnd(Date dateEnd){
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String date =  df.format(dateEnd);

        prefsEditor.putString(PR_FILTER_DATE_END, date);
        prefsEditor.commit();
    }

    public void setPrFilterDateEndStr(String dateEnd){
        prefsEditor.putString(PR_FILTER_DATE_END, dateEnd);
        prefsEditor.commit();
    }

    public String getPrFilterDateEnd() {
        // Falls back to today in the same way, so when neither key has been set, both bounds read
        // as the same day.
        if(sharedPrefs.getString(PR_FILTER_DATE_END, "").equals("")){
            final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            return df.format(new Date());
        }

        return sharedPrefs.getString(PR_FILTER_DATE_END, "");
    }

    /**
     * An empty code cannot be told apart from one that was never set, because the getter's default
     * is also "".
     */
    public void setPrFilterSector(String code){
        prefsEditor.putString(PR_FILTER_SECTOR, code);
        prefsEditor.commit();
    }

    public String getPrFilterSector() {
        return sharedPrefs.getString(PR_FILTER_SECTOR, "");
    }

    public void setPrFilterEtapa(String code){
        prefsEditor.putString(PR_FILTER_ETAPA, code);
        prefsEditor.commit();
    }

    public String getPrFilterEtapa() {
        return sharedPrefs.getString(PR_FILTER_ETAPA, "");
    }

    public void setPrFilterDiscipline(String code){
        prefsEditor.putString(PR_FILTER_DISCIPLINE, code);
        prefsEditor.commit();
    }

    public String getPrFilterDiscipline() {
        return sharedPrefs.getString(PR_FILTER_DISCIPLINE, "");
    }

    public void setPrFilterType(String type){
        prefsEditor.putString(PR_TYPE, type);
        prefsEditor.commit();
    }

    public String getPrFilterType() {
        return sharedPrefs.getString(PR_TYPE, "");
    }

    public void setPrFilterDateType(String dateType){
        prefsEditor.putString(PR_DATE_TYPE, dateType);
        prefsEditor.commit();
    }

    public String getPrFilterDateType() {
        // The default is the date_type_week resource, resolved in the current locale on each call,
        // so it follows the device language until a value is saved.
        return sharedPrefs.getString(PR_DATE_TYPE, context.getString(R.string.date_type_week));
    }

    /**
     * putInt takes a primitive, so a null Integer throws NullPointerException on unboxing before
     * anything is written. The same holds for every Integer, Long and Boolean setter in this
     * class.
     */
    public void setPrFilterDateTypeMonthValue(Integer monthValue){
        prefsEditor.putInt(PR_DATE_TYPE_MONTH_VALUE, monthValue);
        prefsEditor.commit();
    }

    public Integer getPrFilterDateTypeMonthValue() {
        // Returns 0 when nothing has been saved.
        return sharedPrefs.getInt(PR_DATE_TYPE_MONTH_VALUE, 0);
    }

    public void setPrFilterSectorIndex(Integer selectedSectorIndex){
        prefsEditor.putInt(PR_FILTER_SECTOR_INDEX, selectedSectorIndex);
        prefsEditor.commit();
    }

    public Integer getPrFilterSectorIndex() {
        // Returns -1 when unset, a value that lies outside any zero-based index.
        return sharedPrefs.getInt(PR_FILTER_SECTOR_INDEX, -1);
    }

    public void setGradesEnrollmentFilter( String gradesEnrollmentFilter){
        prefsEditor.putString(GRADES_ENROLLMENT_FILTER, gradesEnrollmentFilter);
        prefsEditor.commit();
    }

    public String getGradesEnrollmentFilter() {
        return sharedPrefs.getString(GRADES_ENROLLMENT_FILTER, "");
    }

    /**
     * Writes the "odType" entry, which is the same entry named by OD_FILTER_TYPE.
     */
    public void setODFilterType(String type){
        prefsEditor.putString(OD_TYPE, type);
        prefsEditor.commit();
    }

    public String getODFilterType() {
        return sharedPrefs.getString(OD_TYPE, "");
    }

    public void setODFilterDateType(String dateType){
        prefsEditor.putString(OD_DATE_TYPE, dateType);
        prefsEditor.commit();
    }

    public String getODFilterDateType() {
        // Uses the same locale-dependent week default as getPrFilterDateType.
        return sharedPrefs.getString(OD_DATE_TYPE, context.getString(R.string.date_type_week));
    }

    public void setODFilterDateTypeMonthValue(Integer monthValue){
        prefsEditor.putInt(OD_DATE_TYPE_MONTH_VALUE, monthValue);
        prefsEditor.commit();
    }

    public Integer getODFilterDateTypeMonthValue() {
        return sharedPrefs.getInt(OD_DATE_TYPE_MONTH_VALUE, 0);
    }

    /**
     * The OD date setters and getters behave exactly like the PR ones but under separate keys, so
     * changing one filter set never affects the other.
     */
    public void setODFilterDateInit(Date dateInit){
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String date =  df.format(dateInit);

        prefsEditor.putString(OD_FILTER_DATE_INIT, date);
        prefsEditor.commit();
    }

    public void setODFilterDateInitStr(String dateInit){
        prefsEditor.putString(OD_FILTER_DATE_INIT, dateInit);
        prefsEditor.commit();
    }

    public String getODFilterDateInit() {
        // Falls back to today when the value is missing or empty, and the fallback is not stored.
        if(sharedPrefs.getString(OD_FILTER_DATE_INIT, "").equals("")){
            final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            return df.format(new Date());
        }

        return sharedPrefs.getString(OD_FILTER_DATE_INIT, "");
    }

    public void setODFilterDateEnd(Date dateEnd){
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String date =  df.format(dateEnd);

        prefsEditor.putString(OD_FILTER_DATE_END, date);
        prefsEditor.commit();
    }

    public void setODFilterDateEndStr(String dateEnd){
        prefsEditor.putString(OD_FILTER_DATE_END, dateEnd);
        prefsEditor.commit();
    }

    public String getODFilterDateEnd() {
        if(sharedPrefs.getString(OD_FILTER_DATE_END, "").equals("")){
            final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            return df.format(new Date());
        }

        return sharedPrefs.getString(OD_FILTER_DATE_END, "");
    }

    public void setODFilterDiscipline(String code){
        prefsEditor.putString(OD_FILTER_DISCIPLINE, code);
        prefsEditor.commit();
    }

    public String getOdFilterDiscipline() {
        return sharedPrefs.getString(OD_FILTER_DISCIPLINE, "");
    }

    public void setFinYear(Integer value){
        prefsEditor.putInt(FIN_YEAR, value);
        prefsEditor.commit();
    }

    public Integer getFinYear() {
        // Returns -1 when no year has been saved, which is outside any real year.
        return sharedPrefs.getInt(FIN_YEAR, -1);
    }

    public void setFinSituation(Long value){
        prefsEditor.putLong(FIN_SITUATION, value);
        prefsEditor.commit();
    }

    public Long getFinSituation() {
        // Returns -1 when unset. Because getLong is used, a value stored under this key with
        // another type would throw ClassCastException here.
        return sharedPrefs.getLong(FIN_SITUATION, -1);
    }

    public void setFinSituationDesc(String value){
        prefsEditor.putString(FIN_SITUATION_DESC, value);
        prefsEditor.commit();
    }

    public String getFinSituationDesc() {
        // The default is the all_female resource string in the current locale.
        return sharedPrefs.getString(FIN_SITUATION_DESC, context.getString(R.string.all_female));
    }

    public void setFcmTokenSent(Boolean fcmTokenSent){
        prefsEditor.putBoolean(FCM_TOKEN_SENT, fcmTokenSent);
        prefsEditor.commit();
    }

    public Boolean getFcmTokenSent() {
        // Returns false until a value is set, so a fresh install reports the token as not sent.
        return sharedPrefs.getBoolean(FCM_TOKEN_SENT, false);
    }

    public void setFcmToken(String fcmToken){
        prefsEditor.putString(FCM_TOKEN, fcmToken);
        prefsEditor.commit();
    }

    public String getFcmToken() {
        return sharedPrefs.getString(FCM_TOKEN, "");
    }

    public void setPrFilterReadStatus(String readStatus){
        prefsEditor.putString(PR_FILTER_READ_STATUS, readStatus);
        prefsEditor.commit();
    }

    public String getPrFilterReadStatus() {
        return sharedPrefs.getString(PR_FILTER_READ_STATUS, "");
    }

    public void setOdFilterReadStatus(String readStatus){
        prefsEditor.putString(OD_FILTER_READ_STATUS, readStatus);
        prefsEditor.commit();
    }

    public String getOdFilterReadStatus() {
        return sharedPrefs.getString(OD_FILTER_READ_STATUS, "");
    }

    public Integer getQtdUnreadNotifications(){
        // Returns 0 unread when nothing has been stored.
        return sharedPrefs.getInt(QTD_UNREAD_NOTIFICATIONS, 0);
    }

    public void setQtdUnreadNotifications(Integer qtd){
        prefsEditor.putInt(QTD_UNREAD_NOTIFICATIONS, qtd);
        prefsEditor.commit();
    }

    public Boolean shouldReloadUnreadNotifications(){
        // Each reload flag defaults to false. Reading a flag does not clear it, so it stays true
        // until a setter writes false.
        return sharedPrefs.getBoolean(SHOULD_RELOAD_UNREAD_NOTIFICATIONS, false);
    }

    public void setShouldReloadUnreadNotifications(Boolean reload){
        prefsEditor.putBoolean(SHOULD_RELOAD_UNREAD_NOTIFICATIONS, reload);
        prefsEditor.commit();
    }

    public Boolean shouldReloadReadNotifications(){
        return sharedPrefs.getBoolean(SHOULD_RELOAD_READ_NOTIFICATIONS, false);
    }

    public void setShouldReloadReadNotifications(Boolean reload){
        prefsEditor.putBoolean(SHOULD_RELOAD_READ_NOTIFICATIONS, reload);
        prefsEditor.commit();
    }

    public Boolean shouldReloadExpiredNotifications(){
        return sharedPrefs.getBoolean(SHOULD_RELOAD_EXPIRED_NOTIFICATIONS, false);
    }

    public void setShouldReloadExpiredNotifications(Boolean reload){
        prefsEditor.putBoolean(SHOULD_RELOAD_EXPIRED_NOTIFICATIONS, reload);
        prefsEditor.commit();
    }

    public String getCellphoneId(){
        return sharedPrefs.getString(CELLPHONE_ID, "");
    }

    public void setCellphoneId(String cellphoneId){
        prefsEditor.putString(CELLPHONE_ID, cellphoneId);
        prefsEditor.commit();
    }

    /**
     * These navigation flags are persisted, so a flag set to true and never reset still reads true
     * after a restart.
     */
    public boolean cameFromSplashScreen(){
        return sharedPrefs.getBoolean(CAME_FROM_SPLASH_SCREEN, false);
    }

    public void setCameFromSplashScreen(boolean cameFromSplashScreen){
        prefsEditor.putBoolean(CAME_FROM_SPLASH_SCREEN, cameFromSplashScreen);
        prefsEditor.commit();
    }

    public boolean cameFromNotificationsScreen(){
        return sharedPrefs.getBoolean(CAME_FROM_NOTIFICATIONS_SCREEN, false);
    }

    public void setCameFromNotificationsScreen(boolean cameFromNotificationsScreen){
        prefsEditor.putBoolean(CAME_FROM_NOTIFICATIONS_SCREEN, cameFromNotificationsScreen);
        prefsEditor.commit();
    }

    public boolean isSelectedQuestionaryFinished(){
        return sharedPrefs.getBoolean(SELECTED_QUESTIONARY_WAS_FINISHED, false);
    }

    public void setSelectedQuestionaryFinished(boolean selectedQuestionaryFinished){
        prefsEditor.putBoolean(SELECTED_QUESTIONARY_WAS_FINISHED, selectedQuestionaryFinished);
        prefsEditor.commit();
    }

    public void setAlreadyWentToRefreshToken(boolean alreadyWent){
        prefsEditor.putBoolean(ALREADY_WENT_TO_REFRESH_TOKEN, alreadyWent);
        prefsEditor.commit();
    }

    public boolean getAlreadyWentToRefreshToken(){
        return sharedPrefs.getBoolean(ALREADY_WENT_TO_REFRESH_TOKEN, false);
    }

    /**
     * The name differs from the key, but this reads the entry that setShouldShowErrorAndUnlog
     * writes.
     */
    public boolean shouldShowErrorUnloggin(){
        return sharedPrefs.getBoolean(SHOULD_SHOW_ERROR_AND_UNLOG, false);
    }

    public void setShouldShowErrorAndUnlog(boolean showError){
        prefsEditor.putBoolean(SHOULD_SHOW_ERROR_AND_UNLOG, showError);
        prefsEditor.commit();
    }

    public void setNotificationListActive(Boolean isNotificationListActive) {
        prefsEditor.putBoolean(NOTIFICATION_LIST_ACTIVE, isNotificationListActive);
        prefsEditor.commit();
    }

    public boolean isNotificationListActive() {
        return sharedPrefs.getBoolean(NOTIFICATION_LIST_ACTIVE, false);
    }

    public Long getOAuthTokenVersion() {
        // Returns 0 when no version has been stored.
        return sharedPrefs.getLong(O_AUTH_TOKEN_VERSION, 0);
    }

    public void setoAuthTokenVersion(Long oAuthTokenVersion) {
        prefsEditor.putLong(O_AUTH_TOKEN_VERSION, oAuthTokenVersion);
        prefsEditor.commit();
    }

    public String getPrivacyPolicyUrl() {
        // Unlike the other string getters, this returns null when unset, so callers must
        // null-check it rather than compare it with "".
        return sharedPrefs.getString(PRIVACY_POLICY_URL, null);
    }

    /**
     * Passing null removes the key, after which the getter returns null again.
     */
    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        prefsEditor.putString(PRIVACY_POLICY_URL, privacyPolicyUrl);
        prefsEditor.commit();
    }
}
