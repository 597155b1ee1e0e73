package com.obdevan.keyboard.notice.data;

/**
 * Texts, images and the action of a notice.
 */
public class AppNoticeValue {
    public String title;
    public String text;
    public String buttonText;
    public String imgUrl;
    public String bigPictureUrl;
    public String action;
}
