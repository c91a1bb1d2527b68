/*
 * Calendar screen that shows a month view and a week view, both set to the current month in
 * single-selection mode, above a list of content items. A date picked in either view goes to
 * onDatePicked. That method shows the weekday name of the date, hides it when the date is today,
 * and replaces the item list with a new set. The host activity must implement
 * OnFragmentInteractionListener because onAttach throws otherwise, and onButtonPressed forwards a
 * Uri to that host.
 */
package com.veldenor.calendar.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.veldenor.calendar.R;
import com.veldenor.calendar.assembly.calendar.ContentItemViewAbs;
import com.veldenor.calendar.assembly.calendar.cons.DPMode;
import com.veldenor.calendar.assembly.calendar.views.MonthView;
import com.veldenor.calendar.assembly.calendar.views.WeekView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link mainFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link mainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class mainFragment extends Fragment implements MonthView.OnDateChangeListener, MonthView.OnDatePickedListener {

    private MonthView monthView;
    private WeekView weekView;
    private TextView weekTxt;
    private LinearLayout contentLayout;

    private OnFragmentInteractionListener mListener;

    /**
     * Set once in onCreateView, so the "today" check in onDatePicked compares against the day the
     * view was created.
     */
    private Calendar now;

    public mainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are currently unused.
     *
     * @return A new instance of fragment mainFragment.
     */
    public static mainFragment newInstance(String param1, String param2) {
        mainFragment fragment = new mainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_main, container, false);

        monthView = root.findViewById(R.id.month_calendar);
        weekView = root.findViewById(R.id.week_calendar);
        contentLayout = root.findViewById(R.id.content_layout);
        weekTxt = root.findViewById(R.id.week_text);
        now = Calendar.getInstance();

        monthView.setDPMode(DPMode.SINGLE);
        // Calendar.MONTH is zero-based, so 1 is added before the views get it; for example, MONTH
        // 0 is passed as 1.
        monthView.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        monthView.setFestivalDisplay(true);
        monthView.setTodayDisplay(true);
        monthView.setOnDateChangeListener(this);
        monthView.setOnDatePickedListener(this);

        weekView.setDPMode(DPMode.SINGLE);
        weekView.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        weekView.setFestivalDisplay(true);
        weekView.setTodayDisplay(true);
        // The week view reports picks to this fragment but gets no date-change listener, so only
        // the month view calls onDateChange.
        weekView.setOnDatePickedListener(this);


        ContentItemViewAbs item;

        // The list starts with twenty new ContentItemViewAbs rows; the first pick replaces them
        // with two.
        for (int i = 0; i < 20; i++) {
            item = new ContentItemViewAbs(getContext());

            contentLayout.addView(item);
        }


        return root;
    }

    @Override
    public void onDateChange(int year, int month) {
    }

    @Override
    public void onDatePicked(String date) {

        try {
            // The picked string is parsed as year.month.day, and "EEEE" gives the full weekday
            // name in the default locale. If the string does not parse, the exception is caught
            // below, and the text and list stay unchanged.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM.dd");
            SimpleDateFormat week_sdf = new SimpleDateFormat("EEEE");

            Date showDate = simpleDate.parse(date);
            weekTxt.setText(week_sdf.format(showDate));


            // 选中今天时隐藏星期文字
            if(date.equals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH))){
                // The today string has no zero padding, so MONTH 2 and day 5 give an ending of
                // ".3.5". INVISIBLE keeps the text's space in the layout, so neighbouring views do
                // not shift.
                weekTxt.setVisibility(View.INVISIBLE);
            }
            else{
                weekTxt.setVisibility(View.VISIBLE);
            }

            ContentItemViewAbs item;

            // Old rows are removed first, so each pick leaves exactly two rows instead of adding
            // to the list.
            contentLayout.removeAllViews();

            for (int i = 0; i < 2; i++) {
                item = new ContentItemViewAbs(getContext());

                contentLayout.addView(item);
            }

            Toast.makeText(getContext(), ""+date, Toast.LENGTH_LONG).show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the listener fail at attach time, not later in
        // onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so no reference to the old activity is kept; after that,
        // onButtonPressed does nothing.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
