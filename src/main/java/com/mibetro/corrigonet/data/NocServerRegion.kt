/*
 * Maps integer codes to regions; valueOfCode throws IllegalArgumentException when no region
 * matches, e.g. code 4.
 */
package com.mibetro.corrigonet.data

enum class NocServerRegion(val code: Int) {
    UNKNOWN(0), AM(1), APAC(2), EMEA(3);


    companion object {
        @JvmStatic
        fun valueOfCode(code: Int) : NocServerRegion {
          return values().find { it -> it.code ==  code } ?: throw IllegalArgumentException("Unspecified code $code")
        }   
    }
}
