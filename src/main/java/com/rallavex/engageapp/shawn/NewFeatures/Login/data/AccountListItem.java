package com.rallavex.engageapp.shawn.NewFeatures.Login.data;

/**
 * One row of the account chooser: an account on the typed contact number. role is the role name
 * in its first organisation (tutor, student, admin, institute, parent).
 */
public class AccountListItem {
    public int userId;
    public String name;
    public String username;
    public String role;
    public String organizationName;
    public String imgUrl;
}
