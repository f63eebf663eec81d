/*
 * Plain string record of a user's id, phone number, status and date-time parts; unlike the other
 * models, it is not Serializable.
 */
package com.vallavik.hajifinder.Model;

public class Users {

    public String UserId;
    public String UserPhoneNumber;
    public String Status;
    public String Date;
    public String Day;
    public String Time;
}
