/*
 * Holds three Long codes bound to the lowercase keys codRecado, codUsuario and codSetor, in
 * addition to the fields inherited from ScreenMapping. The codUsuario key and userCode field match
 * those in GradesMapping and ODMapping, while codSetor keeps its raw name in both field and
 * accessors.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationsMapping extends ScreenMapping implements Serializable {

    @SerializedName("codRecado")
    private Long notificationCode;

    @SerializedName("codUsuario")
    private Long userCode;

    @SerializedName("codSetor")
    private Long codSetor;

    public Long getNotificationCode() {
        return notificationCode;
    }

    public void setNotificationCode(Long notificationCode) {
        this.notificationCode = notificationCode;
    }

    public Long getUserCode() {
        return userCode;
    }

    public void setUserCode(Long userCode) {
        this.userCode = userCode;
    }

    public Long getCodSetor() {
        return codSetor;
    }

    public void setCodSetor(Long codSetor) {
        this.codSetor = codSetor;
    }
}
