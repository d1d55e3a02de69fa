package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

/**
 * Answer of getBooking for one payment: the booking it belongs to.
 */
public class TransactionSuccessPkt extends BasePacket {
    public TransactionItem booking;
}
