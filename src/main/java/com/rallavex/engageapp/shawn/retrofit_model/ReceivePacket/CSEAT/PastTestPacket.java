/*
 * Gson shape of one past test attempt: a result holding the attempt's id and whether it was a
 * quiz.
 */
package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * One past attempt of a test.
 */
public class PastTestPacket extends BasePacket {
    public Result result;

    public static class Result {
        public boolean isQuiz;
        public int attemptId;
    }
}
