/*
 * An immutable value read by InstaDpAdapter. The username and full name fill the two text views,
 * Glide loads profilePicUrl, and only the username is passed on when the row is tapped.
 */
package belnolix.imo;

/** One account found by the profile search. */
public class UserItem {
    private final String username;
    private final String fullName;
    private final String profilePicUrl;

    public UserItem(String username, String fullName, String profilePicUrl) {
        this.username = username;
        this.fullName = fullName;
        this.profilePicUrl = profilePicUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
