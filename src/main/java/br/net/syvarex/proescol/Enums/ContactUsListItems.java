/*
 * Gives each contact-us list entry a fixed Long code, returned by code().
 */
package br.net.syvarex.proescol.Enums;

public enum ContactUsListItems {
    EMAIL(1L),
    PHONE(2L),
    ADDRESS(3L),
    SITE(4L);

    private Long code;
    ContactUsListItems(Long code){this.code = code;}

    public Long code(){return this.code;}
}
