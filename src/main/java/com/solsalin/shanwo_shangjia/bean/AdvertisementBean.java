/*
 * Wraps an advertisement's web URL, image URL and title. getBean reads them from the web_url,
 * image_url and title keys and passes them to the constructor, and the setters allow later
 * changes.
 */
package com.solsalin.shanwo_shangjia.bean;

import org.json.JSONObject;

public class AdvertisementBean {
    private String webUrl;
    private String imageUrl;
    private String title;

    public static AdvertisementBean getBean(JSONObject json) {
        // Missing keys become empty strings through optString, so a bean built here starts with no
        // null fields.
        String weburl = json.optString("web_url");
        String imageurl = json.optString("image_url");
        String title=json.optString("title");

        return new AdvertisementBean(weburl, imageurl,title);
    }

    public AdvertisementBean(String webUrl, String imageUrl, String title) {
        this.webUrl = webUrl;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
