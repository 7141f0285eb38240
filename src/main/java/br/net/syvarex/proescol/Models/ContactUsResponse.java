/*
 * Holds contact details mapped by Gson from JSON: phone, address and a friendly address, an email
 * with a default subject and body, a link, and page and user fields for Facebook, Instagram,
 * YouTube and Twitter plus a label for that group. Every field is a String with a plain getter and
 * setter and stays null when its key is absent, so each contact channel must be checked before
 * use.
 */
package br.net.syvarex.proescol.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactUsResponse implements Serializable {

    @SerializedName("Telefone")
    private String phone;
    /**
     * Raw address, stored apart from friendlyAddress; both can be present and neither is derived
     * from the other.
     */
    @SerializedName("Endereco")
    private String address;
    /**
     * Facebook has both a page value and a separate page ID, set independently.
     */
    @SerializedName("FacebookPage")
    private String facebookPage;
    @SerializedName("FacebookPageID")
    private String facebookPageID;
    /**
     * Instagram and YouTube each carry a page value and a user name in two fields.
     */
    @SerializedName("Instagram")
    private String instagramPage;
    @SerializedName("InstagramUser")
    private String instagramUser;
    @SerializedName("Youtube")
    private String youtubePage;
    @SerializedName("YoutubeUser")
    private String youtubeUser;
    /**
     * Twitter has only this one field, with no separate page value.
     */
    @SerializedName("Twitter")
    private String twitterUser;
    @SerializedName("Link")
    private String link;
    @SerializedName("Email")
    private String email;
    /**
     * Default subject and body go with the email address above, as preset text for a new message.
     */
    @SerializedName("AssuntoDefaultEmail")
    private String emailSubject;
    @SerializedName("CorpoDefaultEmail")
    private String emailBody;
    @SerializedName("EnderecoAmigavel")
    private String friendlyAddress;
    /**
     * The getter and setter keep this spelling, so renaming the field means renaming both
     * accessors too.
     */
    @SerializedName("LabelRedesSociais")
    private String sociialNetworksLabel;

    public String getFriendlyAddress() {
        return friendlyAddress;
    }

    public void setFriendlyAddress(String friendlyAddress) {
        this.friendlyAddress = friendlyAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    public void setFacebookPage(String facebookPage) {
        this.facebookPage = facebookPage;
    }

    public String getFacebookPageID() {
        return facebookPageID;
    }

    public void setFacebookPageID(String facebookPageID) {
        this.facebookPageID = facebookPageID;
    }

    public String getInstagramPage() {
        return instagramPage;
    }

    public void setInstagramPage(String instagramPage) {
        this.instagramPage = instagramPage;
    }

    public String getInstagramUser() {
        return instagramUser;
    }

    public void setInstagramUser(String instagramUser) {
        this.instagramUser = instagramUser;
    }

    public String getYoutubePage() {
        return youtubePage;
    }

    public void setYoutubePage(String youtubePage) {
        this.youtubePage = youtubePage;
    }

    public String getYoutubeUser() {
        return youtubeUser;
    }

    public void setYoutubeUser(String youtubeUser) {
        this.youtubeUser = youtubeUser;
    }

    public String getTwitterUser() {
        return twitterUser;
    }

    public void setTwitterUser(String twitterUser) {
        this.twitterUser = twitterUser;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSociialNetworksLabel() {
        return sociialNetworksLabel;
    }

    public void setSociialNetworksLabel(String sociialNetworksLabel) {
        this.sociialNetworksLabel = sociialNetworksLabel;
    }
}
