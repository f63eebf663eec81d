/*
 * Holds one time zone's offset and name; toString returns only the name, never the offset.
 */
package com.vallavik.hajifinder.Model;

import java.io.Serializable;

public class AllTimeZoneModel implements Serializable
{
    public String offset;
    public String time_zone;

    @Override
    public String toString()
    {
        return time_zone;
    }

}
