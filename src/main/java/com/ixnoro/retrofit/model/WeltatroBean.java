/*
 * Plain data holder for one app offer, keeping every attribute as a string with a getter and
 * setter for each; it is the element type of the list that the offer endpoint returns.
 */
package com.ixnoro.retrofit.model;

public class WeltatroBean {
    /**
     * Even the id and price are held as strings, so nothing here parses or validates them, and any
     * field may be null.
     */
    private String offer_id, app_icon, app_name, app_package, app_description, download_description, app_price, app_link;

    /**
     * Takes the eight values in field order; because all share one type, swapping two arguments
     * still compiles.
     */
    public WeltatroBean(String offer_id, String app_icon, String app_name, String app_package, String app_description, String download_description, String app_price, String app_link) {
        this.offer_id = offer_id;
        this.app_icon = app_icon;
        this.app_name = app_name;
        this.app_package = app_package;
        this.app_description = app_description;
        this.download_description = download_description;
        this.app_price = app_price;
        this.app_link = app_link;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_package() {
        return app_package;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getDownload_description() {
        return download_description;
    }

    public void setDownload_description(String download_description) {
        this.download_description = download_description;
    }

    /**
     * Returned exactly as stored, with no formatting or currency handling.
     */
    public String getApp_price() {
        return app_price;
    }

    public void setApp_price(String app_price) {
        this.app_price = app_price;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }
}
