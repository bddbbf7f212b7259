/*
 * A plain holder for one portal item. NearMeScreen fills only id, title and distance from the list
 * response. The other fields have accessors here and are otherwise untouched. Distance carries no
 * unit of its own, though NearMeScreen prints it as km.
 */
package com.welvoza.iiyh.items;

public class ContentItem {
    /**
     * Each string stays null until its setter is called.
     */
    private String id, type, title, shortDesc, iconUrl, imageUrl, targetUrl;
    /**
     * Stays 0.0 if never set.
     */
    private double distance;
    private boolean sponsored;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getShortDesc() { return shortDesc; }
    public void setShortDesc(String shortDesc) { this.shortDesc = shortDesc; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public void setSponsored(boolean sponsored) { this.sponsored = sponsored; }
}
