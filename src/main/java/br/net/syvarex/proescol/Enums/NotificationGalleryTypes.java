package br.net.syvarex.proescol.Enums;

/**
 * This enum is present only to have control over notification type of galery
 **/

public enum NotificationGalleryTypes {
    /**
     * Codes 1 to 3 are explicit, so a new type needs a new unused number.
     */
    IMAGES(1),
    VIDEO(2),
    YOUTUBE(3);

    private Integer code;
    NotificationGalleryTypes(Integer code){this.code = code;}

    public Integer code(){return this.code;}
}
