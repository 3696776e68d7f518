/*
 * Data holder with one public id string and no behavior.
 */
package com.u17173.passport.model;

public class User {

    public String id;
}
