/*
 * Binds the account chooser's AccountListItem rows to item_account views: the name on one line and
 * "role, organizationName" on the other. The adapter keeps a reference to the caller's list and
 * sets no click handling on its rows.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Login.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;

import java.util.ArrayList;

/**
 * Rows of the account chooser: the account's name, its role and its organisation.
 */
public class LoginActAdapter extends RecyclerView.Adapter<LoginActAdapter.ViewHolder> {

    private final ArrayList<AccountListItem> accountList;
    public Context context;

    public LoginActAdapter(Context context, ArrayList<AccountListItem> accountList) {
        this.context = context;
        // The list is held by reference; if the caller changes it, the adapter must be notified
        // before the rows change.
        this.accountList = accountList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountListItem item = accountList.get(position);
        holder.tvName.setText(item.name);
        // The details line joins role and organisation with a comma: role "tutor" in "Main Branch"
        // shows "tutor, Main Branch".
        holder.tvDetails.setText(item.role + ", " + item.organizationName);
    }

    @Override
    public int getItemCount() {
        // The row count is the held list's size, so the list passed in must not be null.
        return accountList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDetails;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvDetails = (TextView) v.findViewById(R.id.tvDetails);
        }
    }
}
