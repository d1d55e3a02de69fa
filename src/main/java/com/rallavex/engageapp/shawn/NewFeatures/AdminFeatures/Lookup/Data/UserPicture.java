package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data;

/**
 * A user with the address of their picture ("" when they have none).
 */
public class UserPicture {
    public int user_id;
    public String name;
    public String img_url;
}
