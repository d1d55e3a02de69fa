package com.rallavex.engageapp.shawn.NewFeatures.Main.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Interfaces.AndroidConnInterface;

/**
 * Animation layer of the teacher's home: the admin home's, and its web view can be pointed at
 * another address.
 */
public abstract class MainTeacherActAnim extends MainAdminActAnim implements AndroidConnInterface {
}
