/*
 * Holds one app-wide mutable string, starting empty, in a static field.
 */
package com.obnetra.amritkirtan;

public class Constant {
    public static String LandingData="";
}
