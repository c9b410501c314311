/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.mibetro.corrigonet;

public final class MibetroApplication_ComponentTreeDeps {

}
