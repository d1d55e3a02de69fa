package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data;

import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * Answer of getBooking without a payment id: the signed-in student's bookings.
 */
public class InstitutionBookingPkt extends BasePacket {
    public ArrayList<BookingsItem> bookings;
}
