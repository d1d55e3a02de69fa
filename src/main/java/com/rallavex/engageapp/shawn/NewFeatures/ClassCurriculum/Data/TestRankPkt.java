package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * The ranked submissions of one test (loadTestRank), best first; equal ranks are ties.
 */
public class TestRankPkt extends BasePacket {
    public ArrayList<TestRankItem> submissions;

    public static class TestRankItem {
        public int user_id;
        public String name;
        public int rank;
        public double marks;
        public int grade;
    }
}
