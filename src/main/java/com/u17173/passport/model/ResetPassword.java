/*
 * Data holder with one public name string and no behavior.
 */
package com.u17173.passport.model;

public class ResetPassword {

    public String name;
}
