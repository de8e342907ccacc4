/*
 * Loads the signed-in user's activity scores from the server and draws them as a six-slice pie
 * chart, with the total score shown as text below it. The activity sets a custom-font toolbar
 * title and hosts a fragment that does the work. The fragment checks the network, sends the stored
 * user id through the Retrofit client and shows a progress dialog while the call is pending. On a
 * non-empty successful reply it hands the list to setPieChartData, which picks out named scores by
 * activity name, builds the chart and animates it. Each time the activity resumes with the login
 * flag at "1", it checks the access token.
 */
package org.quadenex.divinedrive.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.ActivityScoreModel;
import org.quadenex.divinedrive.model.ResultsList;
import org.quadenex.divinedrive.util.MyValueFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpiritualScoreActivity extends Base {
    /**
     * Static so that the static nested fragment can reach it. It holds the application context,
     * not the activity, so the fragment's callbacks can still show a toast after the fragment has
     * been detached.
     */
    static Context context;
    String TAG = "SpiritualScoreActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_column_chart);
        // After recreation the fragment manager restores the existing fragment on its own, so
        // adding it again here would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
        // This must come after setContentView, because it looks up the toolbar in the inflated
        // layout.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLogedin returns a stored string flag, and "1" is the logged-in value that
        // SplashActivity writes.
        if (isLogedin().equals("1")) {
            checkAccessToken(SpiritualScoreActivity.this);
        }
    }

    public void initialize() {
        // Any exception here, such as a missing font asset or a null action bar, is printed and
        // swallowed, so the screen still opens with the default toolbar.
        try {
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            mToolbar.setTitleTextColor(Color.WHITE);
            final ActionBar actionBar = getSupportActionBar();

            // Set a custom font by setting a custom view on the action bar.
            TextView titleTextView = new TextView(this);
            titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf"));
            titleTextView.setText(getString(R.string.lblScore));
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            titleTextView.setTextSize(24);
            actionBar.setCustomView(titleTextView);
            // Change the display options for the custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        public Base objBase = new Base();
        DivineDriveAPIInterface apiService =
                DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
        private String TAG = PlaceholderFragment.class.getSimpleName();
        PieChart pieChart;
        private TextView tvTotal;
        private ProgressDialog mProgressDialog;
        private ArrayList<ActivityScoreModel> activityScoreModel = new ArrayList<>();
        private boolean hasLabels = false;
        private boolean hasLabelsOutside = false;
        private boolean hasCenterCircle = false;
        private boolean hasCenterText1 = false;
        private boolean hasCenterText2 = false;
        private boolean isExploded = false;
        private boolean hasLabelForSelected = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Without this the fragment would not receive the reset menu item in
            // onOptionsItemSelected.
            setHasOptionsMenu(true);
            View rootView = inflater.inflate(R.layout.fragment_pie_chart, container, false);
            pieChart = (PieChart) rootView.findViewById(R.id.piechart);
            // Slices show the raw score values, run through the value formatter, rather than
            // percentages of the whole.
            pieChart.setUsePercentValues(false);
            Legend l = pieChart.getLegend();
            l.setEnabled(false);
            tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);

            // With no network only a toast is shown and no request is made, so the chart stays
            // empty until the reset item is used.
            if (!objBase.isNetworkAvailable(getActivity())) {
                Log.i(TAG, "no network available");
                Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "network available");
                asyncGetData();
            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Dismisses a still-showing dialog so that it does not outlive the fragment's view.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The reset item clears the display flags and requests the data again. It returns
            // true, consuming the event, whether or not a network was available.
            if (item.getItemId() == R.id.action_reset) {
                if (!objBase.isNetworkAvailable(getActivity())) {
                    Log.i(TAG, "no network available");
                    Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "network available");
                    reset();
                    asyncGetData();
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        private void reset() {
            hasLabels = false;
            hasLabelsOutside = false;
            hasCenterCircle = false;
            hasCenterText1 = false;
            hasCenterText2 = false;
            isExploded = false;
            hasLabelForSelected = false;
        }

        private void asyncGetData() {
            try {
                DivineDriveAPIInterface apiService =
                        DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);

                // This only builds the call. Nothing is sent until enqueue below.
                Call<List<ResultsList>> call = apiService.getDataList(objBase.getStoredUserId());

                mProgressDialog = new ProgressDialog(getActivity());

                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.show();

                Log.v(TAG, "UserId = " + objBase.getStoredUserId());

                // The request runs in the background. On Android, Retrofit delivers these
                // callbacks on the main thread, so they can touch views directly.
                call.enqueue(new Callback<List<ResultsList>>() {
                    @Override
                    public void onResponse(Call<List<ResultsList>> call, Response<List<ResultsList>> response) {
                        Log.v(TAG, "==onResponse==");

                        // If the fragment was detached before the reply arrived, getActivity is
                        // null, so the toast uses the static application context. It returns
                        // before touching the dialog or the chart.
                        if (getActivity() == null || !isAdded()) {
                            Toast.makeText(context, R.string.error_not_connecting_api, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // An unsuccessful HTTP status only dismisses the dialog and leaves the
                        // chart as it was.
                        if (response.isSuccessful()) {

                            List<ResultsList> dataResponse = response.body();
                            Log.v(TAG, "==dataResponse==" + dataResponse);


                            // A successful status with a null body logs the error body if there is
                            // one. string() consumes that body's stream.
                            if (dataResponse == null) {
                                Log.v(TAG, "----------------NULL RESPONCE SOMETHING WRONG----------------");
                                ResponseBody errorBody = response.errorBody();
                                if (errorBody != null)
                                    try {
                                        Log.v(TAG, "----------------ERROOR----------------" + errorBody.string());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                            if (dataResponse != null) {
                                List<ResultsList> responsePojo = response.body();
                                Gson gson = new Gson();
                                // The body is serialised back to JSON only for the debug log.
                                String json = gson.toJson(response.body());
                                Log.d(TAG, "------------response----------:" + json);

                                // An empty list leaves the chart unchanged.
                                if (responsePojo != null && responsePojo.size() > 0) {
                                    Log.d(TAG, "activityScoreModel size: " + activityScoreModel.size());
                                    setPieChartData(responsePojo);


                                }
                            } else {
                                Log.v(TAG, "==dataResponse null==");
                            }

                        }


                    }

                    @Override
                    public void onFailure(Call<List<ResultsList>> call, Throwable t) {
                        if (getActivity() != null && isAdded()) {
                            Toast.makeText(context, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        Log.v(TAG, "==error==" + t.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the pie chart data from the activity scores.
         *
         * @param responsePojo
         */
        public void setPieChartData(List<ResultsList> responsePojo) {
            // Any exception, such as a NumberFormatException from a non-numeric ScoreValue or a
            // null ActivityName, stops the update and leaves the chart as it was. If the total row
            // came earlier in the list, the total text has already been updated.
            try {
                // Counts only the six slice activities, and is used just as a prefix in the log
                // lines.
                int count = 0;
                ArrayList<Entry> entries = new ArrayList<>();
                float scoreValue = 0;
                float nityakramScoreValue = 0;
                float bhaavTarangScore = 0;
                float mvkChallengeScore = 0;
                float saadhanaScore = 0;
                float milestoneScore = 0;
                float bonusScore = 0;

                // Names are matched exactly, ignoring case. Unknown names are skipped, a repeated
                // name keeps its last value and a missing one leaves its slice at 0. For example,
                // [Nityakram "12.5", Bonus Score "3"] yields slice values 12.5, 0, 0, 0, 0, 3.
                for (int i = 0; i < responsePojo.size(); i++) {
                    ResultsList resultsList = responsePojo.get(i);
                    if (resultsList.ActivityName.equalsIgnoreCase("Nityakram")) {
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);
                        nityakramScoreValue = scoreValue;
                        DivineDriveAppController.showLog(TAG, count + " Nityakram: " + scoreValue);
                        ++count;
                    } else if (resultsList.ActivityName.equalsIgnoreCase("Bhaav Tarang")) {
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);
                        bhaavTarangScore = scoreValue;
                        DivineDriveAppController.showLog(TAG, count + " scoreValue: " + scoreValue);
                        ++count;
                    } else if (resultsList.ActivityName.equalsIgnoreCase("MVK Challenge")) {
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);
                        mvkChallengeScore = scoreValue;
                        DivineDriveAppController.showLog(TAG, count + " scoreValue: " + scoreValue);
                        ++count;
                    } else if (resultsList.ActivityName.equalsIgnoreCase("Saadhana")) {
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);
                        saadhanaScore = scoreValue;
                        DivineDriveAppController.showLog(TAG, count + " scoreValue: " + scoreValue);
                        ++count;
                    } else if (resultsList.ActivityName.equalsIgnoreCase("Milestone")) {
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);
                        milestoneScore = scoreValue;
                        DivineDriveAppController.showLog(TAG, count + " scoreValue: " + scoreValue);
                        ++count;
                    } else if (resultsList.ActivityName.equalsIgnoreCase("Bonus Score")) {
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);
                        bonusScore = scoreValue;
                        DivineDriveAppController.showLog(TAG, count + " scoreValue: " + scoreValue);
                        ++count;
                    } else if (resultsList.ActivityName.equalsIgnoreCase("Total Score")) {
                        // The total is shown only as text, not as a slice, and scoreValue is just
                        // reused as scratch here.
                        scoreValue = Float.parseFloat(resultsList.ScoreValue);

                        // This uses the default locale with zero to one fraction digits. In an
                        // English locale, 1234.56 shows as "1,234.6" and 10.0 shows as "10".
                        NumberFormat formatter = NumberFormat.getInstance();
                        formatter.setMinimumFractionDigits(0);
                        formatter.setMaximumFractionDigits(1);
                        String scoreTotal = formatter.format(scoreValue);
                        tvTotal.setText("Total Score : " + scoreTotal + "");
                        Log.d(TAG, "====Total score====" + scoreTotal);
                    }
                }
                float spaceForNityakram = nityakramScoreValue;
                float spaceForBhaavtarang = bhaavTarangScore;
                float spaceForMVKChallenge = mvkChallengeScore;
                float spaceForSadhana = saadhanaScore;
                float spaceForMilestone = milestoneScore;
                float spaceForBonusScore = bonusScore;

                // The second argument is the x index, which fixes each slice's position. Position
                // i takes its colour from color_array[i] and its value text colour from
                // colorsArray[i], so all three orders must stay aligned.
                entries.add(new Entry(spaceForNityakram, 0));
                entries.add(new Entry(spaceForBhaavtarang, 1));
                entries.add(new Entry(spaceForMVKChallenge, 2));
                entries.add(new Entry(spaceForSadhana, 3));
                entries.add(new Entry(spaceForMilestone, 4));
                entries.add(new Entry(spaceForBonusScore, 5));

                // The empty label leaves the data set unnamed, and the legend is disabled anyway.
                PieDataSet dataset = new PieDataSet(entries, "");


                // One empty x label for each of the six entries, so that PieData has a label for
                // every index while no slice names are drawn.
                ArrayList<String> labels = new ArrayList<String>();
                labels.add("");
                labels.add("");
                labels.add("");
                labels.add("");
                labels.add("");
                labels.add("");

                PieData data = new PieData(labels, dataset);

                data.setValueFormatter(new MyValueFormatter());

                pieChart.setData(data); // set the data and list of labels into pie chart

                pieChart.setDescription("");  // set the description

                // With the hole disabled, the chart draws as a full pie rather than a ring.
                pieChart.setDrawHoleEnabled(false); //if it is true chart has a hole in it


                // In order: Nityakram green, Bhaav Tarang blue, MVK Challenge violet, Saadhana
                // dark gray, Milestone yellow, Bonus Score red.
                int[] color_array = {getResources().getColor(R.color.green), getResources().getColor(R.color.blue), getResources().getColor(R.color.violet)
                        , getResources().getColor(R.color.dark_gray), getResources().getColor(R.color.yellow), getResources().getColor(R.color.red)};
                // Value text is white on every slice except index 4, the yellow Milestone slice,
                // which gets black text.
                Integer[] colorsArray = new Integer[]{
                        getResources().getColor(R.color.white), getResources().getColor(R.color.white), getResources().getColor(R.color.white)
                        , getResources().getColor(R.color.white), getResources().getColor(R.color.black), getResources().getColor(R.color.white)};
                // setValueTextColors takes a List, and Arrays.asList over the Integer array
                // supplies one.
                List colorsList = Arrays.asList(colorsArray);

                dataset.setColors(color_array);

                data.setValueTextSize(13f);
                data.setValueTextColors(colorsList); // set value color

                // The false argument highlights the entry without calling the selection listener.
                Highlight h = new Highlight(50, 0);
                pieChart.highlightValue(h, false);

                // add listener for the chart
                pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                        // Selection only logs the value and index. It changes nothing on screen.
                        if (e == null)
                            return;
                        Log.i("VAL SELECTED",
                                "Value: " + e.getVal() + ", xIndex: "
                                        + e.getXIndex() + ", DataSet index: "
                                        + dataSetIndex);
                    }

                    @Override
                    public void onNothingSelected() {
                        Log.i("PieChart", "nothing selected");
                    }
                });

                // used to parallel animated both xy axis
                pieChart.animateXY(1400, 1400);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
