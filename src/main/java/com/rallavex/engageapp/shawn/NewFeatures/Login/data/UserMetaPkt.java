/*
 * Gson response model that adds the user record, a package count and channel names to the base
 * packet fields; num_packages stays -1 when the response omits it.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Login.data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserMetaPkt extends BasePacket {
	@SerializedName("user")
	@Expose
	public UserData user;

	@SerializedName("num_packages")
	@Expose
	public int num_packages = -1;

	@SerializedName("channels")
	@Expose
	public ArrayList<String> mChannels;
}
