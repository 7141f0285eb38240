/*
 * Wraps one string, set by the constructor or the setter, that Gson writes under the LoginEmail
 * key, though the field and accessors use the name loginOrPassword.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForgotPassword implements Serializable
{
    @SerializedName("LoginEmail")
    private String loginOrPassword;

    public ForgotPassword(String loginOrPassword)
    {
        this.loginOrPassword = loginOrPassword;
    }

    public String getLoginOrPassword()
    {
        return loginOrPassword;
    }

    public void setLoginOrPassword(String loginOrPassword)
    {
        this.loginOrPassword = loginOrPassword;
    }
}
