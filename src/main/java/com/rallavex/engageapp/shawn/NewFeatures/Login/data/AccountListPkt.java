package com.rallavex.engageapp.shawn.NewFeatures.Login.data;

import java.util.ArrayList;

/**
 * The accounts that share one contact number, for the account chooser.
 */
public class AccountListPkt {
    ArrayList<AccountListItem> accountList;

    public ArrayList<AccountListItem> getAccountList() {
        return accountList;
    }
}
