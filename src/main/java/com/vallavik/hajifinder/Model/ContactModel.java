/*
 * Plain record of one contact entry with its subscriber's image and identifiers, every field a
 * string; it is Serializable, so it can be put into Intent extras or Bundles.
 */
package com.vallavik.hajifinder.Model;

import java.io.Serializable;

public class ContactModel implements Serializable
{
    public String contact_id;
    public String contact_name;
    public String contact_party;
    public String contact_prov_id;
    public String contact_sdt;
    public String contact_edt;
    public String contact_udt;
    public String contact_status;
    public String contact_sub_id;
    public String sub_image;
    public String sub_provider_ident;
    public String sub_id;
    public String isGroup;
}
