/*
 * Maps impairment status codes to enum constants and back; fromString scans values() for an exact,
 * case-sensitive match on the stored code.
 */
package com.mibetro.corrigonet.ui.impairments;

public enum ImpairmentStatus {
    ACTIVE("A"),
    RESOLVED("R");

    private String _str;

    ImpairmentStatus(String str) {
        this._str = str;
    }

    public static ImpairmentStatus fromString(String str) {
        for (ImpairmentStatus impairmentStatus : ImpairmentStatus.values()) {
            if (impairmentStatus._str.equals(str)) {
                return impairmentStatus;
            }
        }
        // Any unmatched input ends here, including null or a code that differs only in letter
        // case.
        throw new RuntimeException("Unexpected impairment status value");
    }

    public String getValue() {
        return _str;
    }
}
