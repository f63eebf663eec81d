/*
 * Serializable record of one location report, with latitude, longitude, time, type and text all
 * held as strings.
 */
package com.vallavik.hajifinder.Model;

import java.io.Serializable;

public class LocationModel implements Serializable {

    public String loclon;
    public String locdtm;
    public String org_id;
    public String locextra;
    public String mem_id;
    public String sub_id;
    public String loclat;
    public String loctype;
    public String loctext;
}
