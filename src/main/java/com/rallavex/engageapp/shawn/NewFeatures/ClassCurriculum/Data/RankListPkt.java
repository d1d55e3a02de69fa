package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * A class's stats and its students' ranks (getStudentRank).
 */
public class RankListPkt extends BasePacket {
    public ClassStatsItem classStats;
    ArrayList<StudentStatsItem> studentStats;

    /**
     * The students in rank order; empty when the class has none.
     */
    public ArrayList<StudentStatsItem> getStudentStats() {
        return studentStats == null ? new ArrayList<StudentStatsItem>() : studentStats;
    }
}
