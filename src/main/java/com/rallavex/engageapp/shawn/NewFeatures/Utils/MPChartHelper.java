package com.rallavex.engageapp.shawn.NewFeatures.Utils;

/**
 * The charts' helper of the attendance dashboard, which keeps it for its tabs; the tabs show their
 * counts as plain rows and call nothing on it.
 */
public class MPChartHelper {
}
