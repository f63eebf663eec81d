/*
 * Serializable record of one notification: its id, title, text, type, status, timestamps and an
 * image, every field a string.
 */
package com.vallavik.hajifinder.Model;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    public String notification_id;
    public String notification_title;
    public String notification_text;
    public String notification_type;
    public String notification_status;
    public String contact_edt;
    public String contact_udt;
    public String notification_udt;
    public String sub_image;
}
