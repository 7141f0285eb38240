/*
 * Holds a parsed login payload: a code, name, login, email and sex strings, profile codes, the
 * selected User plus a list of Users, a Module under "ArvoreItensMenu", two notification counters
 * and a privacy-policy link. Gson binds each field to the key in its annotation and leaves any
 * absent key null. Because the class is Serializable, Java serialization of an instance also needs
 * every non-null User, Module and list element it reaches to be Serializable.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {

    @SerializedName("Codigo")
    private Long code;

    @SerializedName("AlunoSelecionado")
    private User alunoSelecionado;

    /**
     * A single Module object, not a list, despite the field name modules; the JSON under this key
     * must be an object or Gson's parse fails.
     */
    @SerializedName("ArvoreItensMenu")
    private Module modules;

    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    @SerializedName("Alunos")
    private List<User> alunos;

    /**
     * One Long for "CodsPerfil", held apart from the list of Longs under "Perfis" below.
     */
    @SerializedName("CodsPerfil")
    private Long profileCode;

    @SerializedName("Email")
    private String email;

    @SerializedName("Nome")
    private String name;

    @SerializedName("Perfis")
    private List<Long> profiles;

    @SerializedName("Sexo")
    private String sex;

    @SerializedName("Login")
    private String login;

    @SerializedName("NomeReduzido")
    private String nameContracted;

    @SerializedName("NomeAbreviado")
    private String abbreviatedName;

    /**
     * Both counters are boxed Integers, so a missing key yields null rather than 0.
     */
    @SerializedName("QtdRecadosNaoLidos")
    private Integer unreadNotifications;

    @SerializedName("QtdRecadosNaoVistos")
    private Integer notSeenNotifications;

    /**
     * Stored as plain text; nothing here checks that it is a well-formed URL.
     */
    @SerializedName("LinkPoliticaPrivacidadeApp")
    private String privacyPolicyUrl;


    public Integer getNotSeenNotifications() {
        return notSeenNotifications;
    }

    public void setNotSeenNotifications(Integer notSeenNotifications) {
        this.notSeenNotifications = notSeenNotifications;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public User getAlunoSelecionado() {
        return alunoSelecionado;
    }

    public void setAlunoSelecionado(User alunoSelecionado) {
        this.alunoSelecionado = alunoSelecionado;
    }

    public List<User> getAlunos() {
        return alunos;
    }

    public void setAlunos(List<User> alunos) {
        this.alunos = alunos;
    }

    public Module getModules() {
        return modules;
    }

    public void setModules(Module modules) {
        this.modules = modules;
    }

    public Long getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(Long profileCode) {
        this.profileCode = profileCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Long> profiles) {
        this.profiles = profiles;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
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

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }
}
