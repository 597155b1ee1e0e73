package com.obdevan.keyboard.finead.dable;

/**
 * One ad from the Dable ad server.
 */
public class DableAD {
    public String title;
    public String description;
    public String thumbnail;
    public String link;
    public String exposelog_link;
}
