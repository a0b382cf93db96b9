/*
 * A mutable record of one login's user name, password and server address, with no behaviour.
 */
package profile;

/** One login profile; the three values are stored encrypted (see Encrypt). */
public class Profile {
    public String username;
    public String password;
    public String serverUrl;
}
