/*
 * Holds a person's account data as Gson reads or writes it, with setters for rebuilding it from
 * stored columns. The two-argument constructor fills only login and password. Serializing such an
 * object therefore carries those two values, with every other field left null, false or zero.
 * logged and order are filled locally through their setters rather than from a response key.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student of the login, the account that logged in, or the login request itself, which carries
 * only login and password. logged and order are kept on the device and have no key of their own.
 */
public class User implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("Login")
    private String login;

    /**
     * password has no getter, so it leaves the object only through serialization.
     */
    @SerializedName("Senha")
    private String password;

    @SerializedName("Nome")
    private String name;

    @SerializedName("NomeReduzido")
    private String nameContracted;

    @SerializedName("NomeAbreviado")
    private String abbreviatedName;

    @SerializedName("Email")
    private String email;

    /**
     * sex likewise has a setter but no getter.
     */
    @SerializedName("Sexo")
    private String sex;

    /**
     * A primitive, so a missing Responsavel key reads as false.
     */
    @SerializedName("Responsavel")
    private boolean responsable;

    @SerializedName("CodSecretaria")
    private String secretaryCode;

    @SerializedName("Curso")
    private String course;

    @SerializedName("CodAtvPer")
    private Long codAtvPer;

    @SerializedName("CodMatricula")
    private Long enrollmentCode;

    @SerializedName("UrlFoto")
    private String profilePhotoURL;

    /**
     * False on every freshly parsed user until setLogged is called.
     */
    private boolean logged;

    /**
     * Zero on every freshly parsed user. Nothing here stops two users from having the same value.
     */
    private int order;

    /**
     * Used by code that fills a user through its setters; Gson can also create instances through
     * it when it deserializes.
     */
    public User(){}

    /**
     * Builds a login request. Every other field stays null, false or 0 until it is set.
     */
    public User(String login, String password){
        this.login = login;
        this.password = password;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameContracted() {
        return nameContracted;
    }

    public void setNameContracted(String nameContracted) {
        this.nameContracted = nameContracted;
    }

    public String getAbbreviatedName() {
        return abbreviatedName;
    }

    public void setAbbreviatedName(String abbreviatedName) {
        this.abbreviatedName = abbreviatedName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean getResponsable() {
        return responsable;
    }

    public void setResponsable(boolean responsable) {
        this.responsable = responsable;
    }

    public String getSecretaryCode() {
        return secretaryCode;
    }

    public void setSecretaryCode(String secretaryCode) {
        this.secretaryCode = secretaryCode;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public Long getCodAtvPer() {
        return codAtvPer;
    }

    public void setCodAtvPer(Long codAtvPer) {
        this.codAtvPer = codAtvPer;
    }

    public Long getEnrollmentCode() {
        return enrollmentCode;
    }

    public void setEnrollmentCode(Long enrollmentCode) {
        this.enrollmentCode = enrollmentCode;
    }

    public String getProfilePhotoURL() {
        return profilePhotoURL;
    }

    public void setProfilePhotoURL(String profilePhotoURL) {
        this.profilePhotoURL = profilePhotoURL;
    }

    public boolean getLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
