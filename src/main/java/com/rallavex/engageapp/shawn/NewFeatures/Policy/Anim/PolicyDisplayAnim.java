package com.rallavex.engageapp.shawn.NewFeatures.Policy.Anim;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;

/**
 * Animation layer for PolicyDisplayAct: the web page's flights.
 */
public abstract class PolicyDisplayAnim extends GenericWebviewActAnim {
}
