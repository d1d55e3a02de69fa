package com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT;

import com.rallavex.engageapp.shawn.DataObjects.CSEAT.SectionItem;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import java.util.ArrayList;

/**
 * A class with its sections (getSections). The two payment maps are keyed by course id, each
 * value a list of payment ids; the server sends an empty list instead of an empty map, so they
 * stay untyped.
 */
public class SectionPacket extends BasePacket {
    public ClassPacket.Organization.Class_old classItem;
    public ArrayList<SectionItem> sections;
    public ArrayList<Integer> courses_payments_pending;
    public ArrayList<Integer> free_preview_courses;
    public Object courses_payment_ids;
    public Object free_preview_courses_payments;
}
