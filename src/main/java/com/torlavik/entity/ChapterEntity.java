/*
 * Holds one chapter's data and is also the row type of the local CHAPTER_ENTITY table, where
 * ChapterEntityDao maps each field to a column in the order declared here.
 */
package com.torlavik.entity;

public class ChapterEntity {
    /**
     * Doubles as the table's primary key; as a primitive int it can never be null, so the DAO
     * treats every chapter as keyed and stores 0 for an id never set.
     */
    private int id;
    private String title;
    /**
     * Primitive, so a price that was never set reads as 0.0; the PRICE column is NOT NULL to
     * match.
     */
    private double price;
    /**
     * Any of the String fields may be null; the DAO stores a null as SQL NULL and turns NULL back
     * into null when reading.
     */
    private String teacherName;
    private String teacherInfo;
    private String courseInfo;
    private String startTime;
    private String imageUrl;
    private String shareUrl;
    private String videoUrl;
    private String videoTryUrl;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(String teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(String courseInfo) {
        this.courseInfo = courseInfo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTryUrl() {
        return videoTryUrl;
    }

    public void setVideoTryUrl(String videoTryUrl) {
        this.videoTryUrl = videoTryUrl;
    }
}
