/*
 * Holds one course from a catalog's list. CourseChildFragment parses the server's "rows" into
 * these, shows them, and on a tap forwards id, remarks and content to the play page.
 */
package com.torlavik.entity;

public class CourseEntity {
    /**
     * Sent as parentId when the course is opened.
     */
    private int id;
    private String title;
    private String content;
    private String createtime;
    private String imageUrl;
    private String remarks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
