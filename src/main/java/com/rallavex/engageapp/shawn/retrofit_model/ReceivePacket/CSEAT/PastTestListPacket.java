/*
 * Holds one server response that Gson fills from JSON: a student's past exercises and past quizzes
 * as two separate lists of PastTestItem, plus a results_declared integer and a best grade, along
 * with whatever BasePacket contributes.
 */
package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT;

import com.rallavex.engageapp.shawn.DataObjects.CSEAT.PastTestItem;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Packet to contain list of PastTests taken by a student
 */

public class PastTestListPacket extends BasePacket {
	/**
	 * The JSON key "exercises" fills pastTestItems and "quizzes" fills pastQuizTestItems; if a key
	 * is absent, Gson leaves that list null rather than empty.
	 */
	@SerializedName("exercises")
	@Expose
	public ArrayList<PastTestItem> pastTestItems;
	@SerializedName("quizzes")
	@Expose
	public ArrayList<PastTestItem> pastQuizTestItems;
	@SerializedName("results_declared")
	@Expose
	public int results_declared;
	@SerializedName("best_grade")
	@Expose
	public float best_grade;
}
