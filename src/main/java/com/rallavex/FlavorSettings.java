package com.rallavex;

import com.rallavex.engageapp.shawn.NewFeatures.Main.MasterClass;

/**
 * The build flavour's choices: the features (MasterClass entries, in order) that the student
 * home's strip shows.
 */
public class FlavorSettings {
    public int[] enabledFeatures = {MasterClass.TIMETABLE, MasterClass.TESTS, MasterClass.TODAY_CLASSES,
            MasterClass.ATTENDANCE, MasterClass.QUESTIONNAIRE, MasterClass.FEEDBACK, MasterClass.RATE_US};
}
