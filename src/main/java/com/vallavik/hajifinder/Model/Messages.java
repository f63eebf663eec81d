/*
 * Plain data holder for one chat message, with a getter and a setter for each field and no checks
 * or logic.
 */
package com.vallavik.hajifinder.Model;

/**
 * A chat message as DataBaseHelper stores it; every field is a String, the seen flag included.
 */
public class Messages {
    /**
     * Every field starts null and stays null until its setter runs, so any getter can return null.
     */
    private String message;
    private String type;
    private String groupId;
    private String from;
    private String sendername;
    private String senderId;
    private String profileimageurl;
    /**
     * Kept as text; nothing here parses or formats it.
     */
    private String timestamp;
    private String receiverId;
    /**
     * Stored as text, not a boolean, so readers must compare it with the exact string the writer
     * used.
     */
    private String seen;
    private String messageImage;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getSendername() { return sendername; }
    public void setSendername(String sendername) { this.sendername = sendername; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getProfileimageurl() { return profileimageurl; }
    public void setProfileimageurl(String profileimageurl) { this.profileimageurl = profileimageurl; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getReceiverId() { return receiverId; }
    public void setReceiverId(String receiverId) { this.receiverId = receiverId; }
    /**
     * Returns the stored String unchanged, not a boolean.
     */
    public String isSeen() { return seen; }
    public void setSeen(String seen) { this.seen = seen; }
    public String getMessageImage() { return messageImage; }
    public void setMessageImage(String messageImage) { this.messageImage = messageImage; }
}
