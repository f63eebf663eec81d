package com.vallavik.hajifinder.CustomFilter;

/**
 * Only the type of a field in EditProfileActivity; nothing is called on it.
 */
public class TimeZoneCustomAdapter {
}
