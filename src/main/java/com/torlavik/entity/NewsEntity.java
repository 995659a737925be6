/*
 * Holds one news item: a title, a short description, an image address and the address of the page
 * it links to. It has no table mapping and is filled and read only through its accessors.
 */
package com.torlavik.entity;

public class NewsEntity {
    private String title;
    private String description1;
    private String imageUrl;
    private String htmlUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
