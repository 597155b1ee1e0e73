package com.obdevan.keyboard.event;

/**
 * The notification announcing an event (NotificationHelper.showEvent). Image URLs may be empty.
 */
public class PushConfig {
    public String pushTitle;
    public String pushText;
    public String pushImageUrl;
    public String pushBigPictureUrl;
}
