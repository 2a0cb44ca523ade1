/*
 * Holds a process-wide offline search key, null until something assigns it.
 */
package com.IxsaNia.UI.ulti;

public class StaticVariables {
    public static String offlineSearchKey = null;
}
