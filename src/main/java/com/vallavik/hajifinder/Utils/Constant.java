package com.vallavik.hajifinder.Utils;

/**
 * Values every screen sends with its requests.
 */
public class Constant {
    /**
     * The backend's address, a setting: the system property "hajifinder.homeUrl", by default the
     * backend stand-in on this machine (stubs/server).
     */
    public static final String HomeUrl = System.getProperty("hajifinder.homeUrl", "http://127.0.0.1:8321/api");
    /**
     * The Directions service's address, a setting: the system property "hajifinder.directionsUrl",
     * by default Google's.
     */
    public static final String DirectionsUrl = System.getProperty("hajifinder.directionsUrl", "https://maps.googleapis.com/maps/api/directions/");
    public static final String plattype = "2";
    public static final String whichapp = "haji";
    public static final String no_Internet = "No Internet Connection";
}
