/*
 * Data holder with one public mobile string and no behavior.
 */
package com.u17173.passport.model;

public class CheckUserResult {

    public String mobile;
}
