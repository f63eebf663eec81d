/*
 * Serializable record of one location sample with its user, member, team and organisation; it
 * carries the organisation's centre and radius beside the point, plus an inRadius flag, all as
 * strings.
 */
package com.vallavik.hajifinder.Model;

import java.io.Serializable;

public class LocationModelForDB implements Serializable
{
    public String userid;
    public String plattype;
    public String lat;
    public String lon;
    public String loctype;
    public String loctext;
    public String location_sub_id;
    public String location_time;
    public String member_id;
    public String team_id;
    public String org_radius;
    public String org_lat;
    public String org_lng;
    public String org_id;
    public String inRadius;
    public String whichapp;




}
