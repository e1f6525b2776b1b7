/*
 * Plain data holder for one TV channel: stream URL, title, logo URL, group label, numeric id and a
 * favorite flag. ChannelsActivity builds these from Firebase children and reads them back through
 * the getters to filter the list by title and to pass a tapped channel to the player.
 */
package com.cybenor.tipshulu.Model;

public class tvChannel {
    private int id;
    private String tvUrl;
    private String tvTitle;
    private String logoUrl;
    private String tvGroup;
    /**
     * Neither constructor sets this, so it stays false until setFav is called.
     */
    private boolean isFav;

    /**
     * Arguments come in a different order than the fields: URL, title, logo, group, then id.
     */
    public tvChannel(String tvUrl, String tvTitle, String logoUrl, String tvGroup, int id) {
        this.tvUrl = tvUrl;
        this.tvTitle = tvTitle;
        this.logoUrl = logoUrl;
        this.tvGroup = tvGroup;
        this.id = id;
    }

    /**
     * Leaves every field at its Java default: null strings, id 0 and not favorite.
     */
    public tvChannel(){
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTvUrl() {
        return tvUrl;
    }

    public void setTvUrl(String tvUrl) {
        this.tvUrl = tvUrl;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(String tvTitle) {
        this.tvTitle = tvTitle;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTvGroup() {
        return tvGroup;
    }

    public void setTvGroup(String tvGroup) {
        this.tvGroup = tvGroup;
    }
}
