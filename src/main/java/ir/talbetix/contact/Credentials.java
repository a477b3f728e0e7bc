/*
 * Plain holder pairing a username with a password, with no validation.
 */
package ir.talbetix.contact;

public class Credentials {
    public String username;
    public String password;
}
