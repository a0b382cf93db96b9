package profiles;

import profile.Profile;

/** A profile as the profiles database returns it. */
public class OtrProfile extends Profile {
}
