/*
 * Lists users with their names and pictures in a RecyclerView. The constructor asks the picture
 * cache for one entry per user, in the users' order, and keeps the list it returns. Each row reads
 * its name from users and its picture from pictures at the same position, so the two lists must
 * stay aligned. When a download finishes, the code uses its downloadID as a row position: the
 * bytes go into that entry and the row's redraw is posted to the RecyclerView.
 */
package com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data.UserPicture;
import com.rallavex.engageapp.shawn.NewUtils.ImgListDLCallback;
import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;
import com.rallavex.engageapp.shawn.Sqlite.UserImageListHandler;

import java.util.ArrayList;

/**
 * Users with their pictures. The pictures come from the cache (UserImageListHandler), which
 * downloads the missing ones; each one that arrives redraws its row.
 */
public class UserListAdptr extends RecyclerView.Adapter<UserListAdptr.Holder> implements ImgListDLCallback {

    private final Activity activity;
    private final ArrayList<UserPicture> users;
    private final RecyclerView recyclerView;
    private final ArrayList<UserSQL> pictures;

    public UserListAdptr(Activity activity, ArrayList<UserPicture> users, RecyclerView recyclerView) {
        this.activity = activity;
        this.users = users;
        this.recyclerView = recyclerView;
        ArrayList<UserSQL> asked = new ArrayList<>();
        for (UserPicture u : users)
            asked.add(new UserSQL(u.user_id, u.img_url == null ? "" : u.img_url, new byte[0]));
        // Entries of the returned list are read by row position, like users.
        pictures = new UserImageListHandler(activity).getUsers(asked, this);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_capture_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvName.setText(users.get(position).name);
        byte[] bytes = pictures.get(position).imgBytes;
        // Null or empty bytes show the placeholder; bytes that fail to decode give a null bitmap,
        // which leaves the image empty.
        if (bytes != null && bytes.length > 0)
            holder.ivPicture.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        else
            holder.ivPicture.setImageResource(R.drawable.no_photo_admin);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void imgDLProgressCallback(int downloadID, int progress, int total) {
    }

    @Override
    public void imgDLCompleteCallback(final int downloadID, byte[] bytes) {
        // The bytes are stored at once, but notifyItemChanged is posted, since adapter
        // notifications must run on the UI thread.
        pictures.get(downloadID).imgBytes = bytes;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(downloadID);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivPicture;

        Holder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvUserName);
            ivPicture = v.findViewById(R.id.ivUserPicture);
        }
    }
}
