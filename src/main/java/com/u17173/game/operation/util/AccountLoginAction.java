/*
 * A plain holder for an account name and its password, stored in public mutable fields.
 */
package com.u17173.game.operation.util;

public class AccountLoginAction {
    public String account;
    public String password;
}
