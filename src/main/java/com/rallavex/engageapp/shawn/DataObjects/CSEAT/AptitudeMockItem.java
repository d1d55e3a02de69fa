package com.rallavex.engageapp.shawn.DataObjects.CSEAT;

/**
 * A quiz (aptitude or mock test) handed to the test details screen as JSON; it carries the same
 * fields as an exercise.
 */
public class AptitudeMockItem extends ExerciseItem {
}
