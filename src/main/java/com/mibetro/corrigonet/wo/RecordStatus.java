/*
 * Maps the "rs" record status attribute of a response element to an enum value.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;

public enum RecordStatus {
    Modified,
    Deleted,
    Inserted;

    public static RecordStatus of(String rs) {
        // Null, "" and "i" all mean Inserted, "m" means Modified and "d" means Deleted. Any other
        // value, such as "x" or "M", throws IllegalArgumentException because the comparison is
        // exact and case-sensitive.
        if (rs == null) {
            return Inserted;
        }
        else if (rs.length() == 0) {
            return Inserted;
        }
        else if (rs.equals("i")) {
            return Inserted;
        }
        else if (rs.equals("m")) {
            return Modified;
        }
        else if (rs.equals("d")) {
            return Deleted;
        }
        throw new IllegalArgumentException("Invalid @rs value '" + rs + "'");
    }

    public static RecordStatus of(XmlResponseElement e) {
        return of(e.getAttributeValue("rs"));
    }
}
