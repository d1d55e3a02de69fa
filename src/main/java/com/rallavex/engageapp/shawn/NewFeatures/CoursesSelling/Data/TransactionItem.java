package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data;

import java.util.List;

/**
 * A booking of a package: its total, its status ("pending" until paid) and its payment parts.
 */
public class TransactionItem {
    public String packageName;
    public String totalAmount;
    public String paymentStatus;
    public List<PartDetail> partDetails;

    /**
     * One part (instalment) of the booking's payment.
     */
    public static class PartDetail {
        public int partId;
        public String final_amount;
        public String paymentStatus;
    }
}
