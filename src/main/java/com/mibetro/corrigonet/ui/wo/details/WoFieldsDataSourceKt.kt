/*
 * Declares an empty class with no members or behavior.
 */
package com.mibetro.corrigonet.ui.wo.details

class WoFieldsDataSourceKt {



}
