/*
 * Carries a user code and push token, plus an optional device id, sent as JSON under the
 * SerializedName keys. The constructor sets only the user code and token. deviceId stays null
 * until setDeviceId is called, and Gson leaves null fields out by default.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FCMToken implements Serializable{
    @SerializedName("CodAtor")
    private Long userCode;
    @SerializedName("IMEI")
    private String deviceId;
    @SerializedName("IdPush")
    private String fcmToken;

    /**
     * Takes the user code first and the token second.
     */
    public FCMToken(Long userCode, String fcmToken){
        this.fcmToken = fcmToken;
        this.userCode = userCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getUserCode() {
        return userCode;
    }

    public void setUserCode(Long userCode) {
        this.userCode = userCode;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
