/*
 * Renders a list of class attendance records, one row per ClassAttendance, for a student or parent
 * viewer. onBindViewHolder reads the class sign-in status, the viewer's attendance status and the
 * two teacher ratings. It checks whether the class start is still ahead of the current clock and
 * passes these to setUserAttendance, setClassStatus and setRatingStatus, each of which colours one
 * badge from resource colours. It then styles the whole row by rating state and shows a play
 * button only for attendance ids in liveAttendanceIds. Taps on the rating area or the play button
 * go to the shared click listener with the row position.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendance;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.UserAttendanceRating;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.TimeConverter;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;

import java.util.ArrayList;

/**
 * Binds one ClassAttendance per row. Every rating, status and colour shown comes from the row's
 * first UserAttendanceRating (if any), using the parent-side or user-side values depending on isParent.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {


  /**
   * Stored as passed, not copied, so edits the caller makes to this list are seen on the next
   * bind, and getItemCount reads its size directly.
   */
  private final ArrayList<ClassAttendance> attendanceList;
  /**
   * Chooses the parent-side (p*) or user-side (u*) teacher ratings in onBindViewHolder; the
   * attendance badge uses userStatus either way.
   */
  boolean isParent;
  public Context context;
  RecyclerItemClickListener.OnItemClickListener listener;
  /**
   * Attendance ids that have a live recording; it must not be null, since every bind calls
   * contains on it.
   */
  public ArrayList<Integer> liveAttendanceIds;

  public AttendanceAdapter(Context context, ArrayList<ClassAttendance> attendanceList, RecyclerItemClickListener.OnItemClickListener listener, ArrayList<Integer> liveAttendanceIds, boolean isParent) {
    this.attendanceList = attendanceList;
    this.isParent = isParent;
    this.context = context;
    this.listener = listener;
    this.liveAttendanceIds = liveAttendanceIds;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false because RecyclerView attaches the row itself; parent is
    // still passed so the row's layout params resolve.
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.student_attendance_record, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    ClassAttendance classAttendance = attendanceList.get(position);
    // A row with no UserAttendanceRating binds as not marked and not rated.
    UserAttendanceRating uRating = classAttendance.firstRating();
    int teacherArrivalRating = isParent ? uRating.pRatingTeacherArrival : uRating.uRatingTeacherArrival;
    int teacherRating = isParent ? uRating.pRatingTeacher : uRating.uRatingTeacher;
    // Row numbers are 1-based; the empty-string prefix makes this a String, since setText with a
    // bare int would be read as a string resource id.
    holder.tvNo.setText("" + (position + 1));
    holder.tvDate.setText(TimeConverter.shortDate((int) classAttendance.classDate));
    holder.tvStartTime.setText(TimeConverter.shortTime(classAttendance.teacher_start_time) + " - " + TimeConverter.shortTime(classAttendance.teacher_end_time));
    int signinStatus = classAttendance.signinStatus;
    int userAttendStatus = uRating.userStatus;
    long nowSeconds = (System.currentTimeMillis() / 1000L);
    // A class counts as future up to and including its start moment: teacher_class_date in seconds
    // plus teacher_start_time in minutes times 60, with the long literal keeping the product in
    // long. For example, a date of 1,000,000 and a start of 540 give 1,032,400, so the row stays
    // future until that second passes.
    boolean futureClass = nowSeconds <= classAttendance.teacher_class_date + classAttendance.teacher_start_time * 60l;

    setUserAttendance(holder.tvUserAttendance, uRating.userStatus, classAttendance.signinStatus, futureClass);
    setClassStatus(holder.tvStatus, classAttendance.signinStatus, futureClass);
    setRatingStatus(holder.tvRankArrival, teacherArrivalRating, classAttendance.teacher_class_date, classAttendance.teacher_start_time);
    // Each branch below resets alpha, background and the rating views because ViewHolders are
    // reused; a property left unset would keep the previous row's value.
    if (teacherRating == 0) { // NOT RATED
      if (signinStatus == 1 || signinStatus == 5 || signinStatus == 4) {
        // In a signed class (1, 4 or 5), a viewer with status 1 or 2 (shown as P or L) gets the
        // prompt in dark red; every other unrated case shows it in dark grey.
        if (userAttendStatus == 1 || userAttendStatus == 2) {
          holder.rvItem.setAlpha(1);
          holder.tvPleaseRate.setVisibility(View.VISIBLE);
          holder.tvPleaseRate.setTextColor(context.getResources().getColor(R.color.chart_darkRed));
          holder.tvRating.setVisibility(View.GONE);
          holder.rvItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
          holder.rvItem.setAlpha(1);
          holder.tvPleaseRate.setVisibility(View.VISIBLE);
          holder.tvPleaseRate.setTextColor(context.getResources().getColor(R.color.chart_darkGrey));
          holder.tvRating.setVisibility(View.GONE);
          holder.rvItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
      } else {
        holder.rvItem.setAlpha(1);
        holder.tvPleaseRate.setVisibility(View.VISIBLE);
        holder.tvPleaseRate.setTextColor(context.getResources().getColor(R.color.chart_darkGrey));
        holder.tvRating.setTextColor(context.getResources().getColor(R.color.chart_darkGrey));
        holder.tvRating.setVisibility(View.GONE);
        holder.rvItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
      }
    } else {
      // A rated row is dimmed to 0.7 on a pale green background and shows the numeric rating
      // instead of the prompt.
      holder.rvItem.setAlpha(0.7f);
      holder.tvRating.setText("" + teacherRating);
      holder.tvPleaseRate.setVisibility(View.GONE);
      holder.tvRating.setVisibility(View.VISIBLE);
      holder.rvItem.setBackgroundColor(Color.parseColor("#F5FFF5"));
    }
    // Runs after the rating branch, so a class with status 3 (shown as Cancelled) ends at alpha
    // 0.5 whatever alpha was set above.
    if (classAttendance.signinStatus == 3) {
      holder.rvItem.setAlpha(0.5f);
    }


    // ArrayList.contains scans the whole list and matches ids with equals, not identity.
    if (liveAttendanceIds.contains(classAttendance.attendanceId)) holder.llPlayVideo.setVisibility(View.VISIBLE);
    else holder.llPlayVideo.setVisibility(View.GONE);

    // Both listeners report the position captured at bind time; the caller tells rating taps from
    // play taps by the view it receives.
    holder.llRating.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onItemClick(v, position);
      }
    });
    holder.llPlayVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onItemClick(v, position);
      }
    });
  }

  @Override
  public void onViewDetachedFromWindow(ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
  }

  @Override
  public int getItemCount() {
    return attendanceList.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    TextView tvNo;
    TextView tvDate;

    TextView tvStartTime;
    TextView tvStatus;
    TextView tvRating;
    TextView tvPleaseRate;
    View rvItem;
    TextView tvRankArrival;
    View llDateTime;
    TextView tvUserAttendance;

    LinearLayout llRating;
    LinearLayout llPlayVideo;

    public ViewHolder(View v) {
      super(v);


      // The row-number view is found under the id tvCancel.
      tvNo = (TextView) v.findViewById(R.id.tvCancel);
      tvDate = (TextView) v.findViewById(R.id.tvDate);
      tvStartTime = (TextView) v.findViewById(R.id.tvStartTime);
      tvStatus = (TextView) v.findViewById(R.id.tvStatus);
      tvRating = (TextView) v.findViewById(R.id.tvRating);
      tvPleaseRate = (TextView) v.findViewById(R.id.tvPleaseRate);
      rvItem = v.findViewById(R.id.rvItem);
      tvRankArrival = (TextView) v.findViewById(R.id.tvRankArrival);
      llDateTime = v.findViewById(R.id.llDateTime);
      tvUserAttendance = v.findViewById(R.id.tvUserAttendance);

      llRating = v.findViewById(R.id.llRating);
      llPlayVideo = v.findViewById(R.id.llPlayVideo);
    }
  }


  /**
   * Color starts as dark red, which is kept for A and, in a signed class, for X. Trace: a past
   * signed class (status 1) with user status 2 shows L in orange, and a postponed class (2) also
   * gives L. User status -1 gives X in dark red for the signed class but a grey dash for the
   * postponed one.
   */
  public void setUserAttendance(TextView text, int uStatus, int sinStatus, boolean isFutureClass) {
    // The background must be a GradientDrawable or the cast fails; mutate gives this view its own
    // drawable state so recolouring it does not change other rows that share it.
    GradientDrawable attendBackground = (GradientDrawable) text.getBackground().mutate();
    int color = R.color.chart_darkRed;

    // Future classes show X; otherwise the letter depends on the class sign-in status and the user's status


    if (isFutureClass) {
      text.setText("X");
      color = R.color.chart_grey;
    } else {
      if (sinStatus == 1 || sinStatus == 4 || sinStatus == 5) {
        if (uStatus == -1)
          text.setText("X");
        else if (uStatus == 0) {
          text.setText("A");
        } else if (uStatus == 3) {
          text.setText("E");
          color = R.color.chart_blue;
        } else if (uStatus == 1) {
          text.setText("P");
          color = R.color.chart_green;
        } else if (uStatus == 2) {
          text.setText("L");
          color = R.color.chart_orange;
        } else {
          color = R.color.grey;
        }
      } else if (sinStatus == 0 || sinStatus == 3 || sinStatus == 7 || sinStatus == 2 || sinStatus == 6) /*Not Marked or postponed or cancelled or excused*/ {
        if (uStatus == -1) {
          text.setText("-");
          color = R.color.chart_grey;
        } else if (uStatus == 0) {
          text.setText("A");
        } else if (uStatus == 3) {
          text.setText("E");
          color = R.color.chart_blue;
        } else if (uStatus == 1) {
          text.setText("P");
          color = R.color.chart_green;
        } else if (uStatus == 2) {
          text.setText("L");
          color = R.color.chart_orange;
        } else {
          text.setText("-");
          color = R.color.chart_grey;
        }
      } else {
        color = R.color.grey;
      }
    }

    // Turns the colour resource id into an ARGB value, reusing the variable.
    color = ContextCompat.getColor(context, color);
    // The fill is the badge colour with white at alpha 0x20 (about 12.5%) laid over it, so it is
    // slightly lighter than the one-pixel stroke in the full colour; the letter is always white.
    attendBackground.setColor(ColorUtils.compositeColors(Color.parseColor("#20ffffff"), color));
    attendBackground.setStroke(1, color);
    text.setTextColor(Color.WHITE);
  }

  /**
   * Sign-in status codes: 0 Not Marked, 3 Cancelled (orange), 7
   * Cancelled (dark red), 6 Excused, 2 Postponed, 1/4/5 Signed, anything else Class Unknown. A
   * future class overrides every code.
   */
  public void setClassStatus(TextView text, int signinStatus, boolean isFutureClass) {
    // These defaults are always replaced: the future case and every status branch set both color
    // and status.
    int color = R.color.chart_orange;
    String status = "Cancelled";
    if (isFutureClass) {
      color = R.color.chart_darkGrey;
      status = "Future Class";
    } else {
      if (signinStatus == 0) {
        color = R.color.chart_darkRed;
        status = "Not Marked";
      } else if (signinStatus == 3) {
        color = R.color.chart_orange;
        status = "Cancelled";
      } else if (signinStatus == 7) {
        color = R.color.chart_darkRed;
        status = "Cancelled";
      } else if (signinStatus == 6) {
        color = R.color.chart_green;
        status = "Excused";
      } else if (signinStatus == 2) {
        color = R.color.chart_orange;
        status = "Postponed";
      } else if (signinStatus == 1 || signinStatus == 4 || signinStatus == 5) {
        color = R.color.chart_blue;
        status = "Signed";
      } else {
        color = R.color.chart_grey;
        status = "Class Unknown";
      }
    }
    color = ContextCompat.getColor(context, color);
    // Only the stroke and the text colour change here; the fill of the mutated background is not
    // touched.
    GradientDrawable statbackground = (GradientDrawable) text.getBackground().mutate();
    statbackground.setStroke(1, color);
    text.setTextColor(color);
    text.setText(status);
  }

  /**
   * A rating of 0 hides the badge; 1 to 4 map to On Time, Late, Absent and Excused, and any other
   * nonzero value shows Unknown in grey.
   */
  public void setRatingStatus(TextView text, int rating, long date, int startTime) {
    if (rating == 0) {
      text.setVisibility(View.GONE);
      text.setText("");
    } else {
      int color = R.color.chart_darkRed;
      String status = "";

      if (rating == 1) {
        color = R.color.chart_blue;
        status = "On Time";
      } else if (rating == 2) {
        color = R.color.chart_darkRed;
        status = "Late";
      } else if (rating == 3) {
        color = R.color.chart_darkRed;
        status = "Absent";
      } else if (rating == 4) {
        color = R.color.chart_green;
        status = "Excused";
      } else {
        color = R.color.chart_grey;
        status = "Unknown";
      }
      color = ContextCompat.getColor(context, color);
      // Visibility is restored here because a reused view may have been hidden by an earlier row
      // rated 0.
      text.setVisibility(View.VISIBLE);
      text.setTextColor(color);
      text.setText(status);
    }
  }
}
