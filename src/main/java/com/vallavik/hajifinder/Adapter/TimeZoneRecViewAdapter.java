package com.vallavik.hajifinder.Adapter;

/**
 * Only the type of a field in EditProfileActivity; nothing is called on it.
 */
public class TimeZoneRecViewAdapter {
}
