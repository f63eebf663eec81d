/*
 * Serializable record of a contact entry; it has the same contact fields as ContactModel, without
 * the image, provider and group fields.
 */
package com.vallavik.hajifinder.Model;

import java.io.Serializable;

public class PendingContactModel implements Serializable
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
    public String sub_id;
}
