package br.net.syvarex.proescol.Models;

/**
 * One row of a menu list. icon is a drawable resource id, objCode the code of what the row stands
 * for; either may be null.
 */
public class ItemMenu {

    private Long objCode;
    private Integer icon;
    private String title;
    private String photoUrl;

    public ItemMenu(Long objCode, Integer icon, String title, String photoUrl){
        this.objCode = objCode;
        this.icon = icon;
        this.title = title;
        this.photoUrl = photoUrl;
    }

    public Long getObjCode() {
        return objCode;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
