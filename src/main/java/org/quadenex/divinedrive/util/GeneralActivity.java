/*
 * Keeps the local activity table in line with the server's activities for the stored user, and
 * saves attachment files to external storage. fetchActivityDetails queues a Retrofit call. Its
 * callback indexes the returned activities by program, week, activity id and date in entryMap,
 * then walks the rows DBHelper returns. Rows whose fields differ are updated, and the server
 * entries left unmatched are inserted. If the local query gives no rows, the whole response is
 * inserted, and the hosting MyActivity is then asked to refresh its adapter.
 * downloadImagesToSdCard streams a URL into a file under the storage root and stores that file's
 * path through DBHelper.
 */
package org.quadenex.divinedrive.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.activity.MyActivity;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.MilestoneModel;
import org.quadenex.divinedrive.model.MyEarlierActivities;
import org.quadenex.divinedrive.model.UserActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeneralActivity {

    DivineDriveAppController objDivineDriveAppController = DivineDriveAppController.getInstance();
    SharedPreferences sharedPreferences = DivineDriveAppController.getSP();
    SharedPreferences.Editor editor = sharedPreferences.edit();
    /**
     * Server activities keyed as "programId,weekNo,activityId,date". It is a field, so the
     * callback fills and drains it after fetchActivityDetails has returned.
     */
    HashMap<String, UserActivity> entryMap = new HashMap<>();
    HashMap<String, MyEarlierActivities> earlierActivityEntryMap = new HashMap<>();
    public Base objBase = new Base();
    Context ctx;
    /**
     * Holds the last response body, and is later reused as a one-element batch for each insert.
     */
    private List<UserActivity> activityList;
    private List<MyEarlierActivities> earlierActivityList;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Local rows as column-name-to-value maps, replaced by the callback on each successful
     * response.
     */
    ArrayList<HashMap<String, String>> userActivityList = new ArrayList<>();

    ArrayList<HashMap<String, String>> userEarlierActivityList = new ArrayList<HashMap<String, String>>();
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    /**
     * Created only when strByIdORAll is "All"; otherwise it stays null.
     */
    ProgressDialog mProgressDialog;
    List<MilestoneModel> lstMilestones = new ArrayList<>();
    /**
     * Recreated on every fetch and download from ctx.
     */
    private DBHelper dbHelper;

    /**
     * ctx serves the database helper and the dialog, and must be a MyActivity for refreshAdapter
     * to have any effect.
     */
    public GeneralActivity(Context ctx) {
        this.ctx = ctx;
    }

    /** Returns a list that the server's rows fill once its answer arrives (the call runs asynchronously). */
    public List<UserActivity> fetchActivityDetails(final int activityId, String activityDate, final String strByIdORAll, boolean showDialogForSpecific) {
        final List<UserActivity> fetched = new ArrayList<>();
        // Sends the stored user id, the requested date and the activity id (as text) to the
        // server.
        Call<List<UserActivity>> call = apiService.getUserActivity(objBase.getStoredUserId(), activityDate, String.valueOf(activityId));
        Log.d(TAG, "=====userid====" + objBase.getStoredUserId());
        Log.d(TAG, "=====requestedDate====" + activityDate);
        Log.d(TAG, "=====activityId====" + String.valueOf(activityId));
        dbHelper = new DBHelper(ctx);
        // The dialog is created for "All" even when showDialogForSpecific is false, so the
        // isShowing check in onResponse finds an object rather than null.
        if (strByIdORAll.equalsIgnoreCase("All")) {
            mProgressDialog = new ProgressDialog(ctx);
            if (showDialogForSpecific) {
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.show();
            }
        }
        call.enqueue(new Callback<List<UserActivity>>() {
            @Override
            public void onResponse(Call<List<UserActivity>> call, Response<List<UserActivity>> response) {


                // The dialog is closed before the result is examined, so it also closes on an
                // unsuccessful response.
                if (strByIdORAll.equalsIgnoreCase("All") && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response != null) {

                        if (response.body() != null) {


                            // Copies the rows into the list the caller already holds. Because it
                            // is a separate list, clearing activityList later does not empty it.
                            fetched.addAll(response.body());
                            // "All" reads every local row and "Single" only the rows for
                            // activityId. Any other value keeps the userActivityList from the
                            // previous response.
                            if (strByIdORAll.equalsIgnoreCase("All")) {
                                userActivityList = dbHelper.getAllUserActivity();
                                Log.d(TAG, "====userActivityList====" + userActivityList);
                            } else if (strByIdORAll.equalsIgnoreCase("Single")) {
                                userActivityList = dbHelper.getAllUserActivityById(activityId);

                            }
                        }
                        activityList = response.body();
                    }
                    try {
                        if (activityList != null && activityList.size() > 0) {
                            for (UserActivity ua : activityList) {
                                Log.d(TAG, ">KEY>>>>>>>" + ua.getProgramId() + "," + ua.getWeekNo() + "," + ua.getActivityId()
                                        + "," + ua.getActivityDate());

                                Log.d(TAG, "====entrymap====");

                                // For example, program 3, week 2, activity 17 and date d give the
                                // key "3,2,17,d". Two server rows with the same key leave only the
                                // later one in the map.
                                entryMap.put(ua.getProgramId() + "," + ua.getWeekNo() + "," + ua.getActivityId()
                                        + "," + ua.getActivityDate(), ua);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (String key : entryMap.keySet()) {
                        String keys = key.toString();
                        String values = entryMap.get(key).toString();
                        Log.d(TAG, "====Keys & Values====" + keys + " " + values);
                    }
                    Log.d(TAG, "====userActivityList.size====" + userActivityList.size());

                    // With local rows present, they are reconciled against the server one by one.
                    // With none, everything from the server is inserted in the else branch.
                    if (userActivityList.size() != 0) {

                        for (int i = 0; i < userActivityList.size(); i++) {


                            String progid = userActivityList.get(i).get("activity_programid");
                            String weekno = userActivityList.get(i).get("activity_weekno");
                            String activityId = userActivityList.get(i).get("activity_id");
                            String activityType = userActivityList.get(i).get("activity_type");
                            String activityTitle = userActivityList.get(i).get("activity_title");
                            String activityDescription = userActivityList.get(i).get("activity_description");
                            String activityStartDate = userActivityList.get(i).get("activity_startdate");
                            String activityCompletionDate = userActivityList.get(i).get("activity_completiondate");
                            String activityRequiresSelfRating = "";
                            // stored as an int: 1 when self-rating is required, 0 when not
                            if ((userActivityList.get(i).get("activity_requires_selfrating")).equalsIgnoreCase("0")) {
                                // The flag is turned into the text "false" or "true" so it can be
                                // compared with String.valueOf of the server's value below.
                                activityRequiresSelfRating = "false";
                            } else {
                                activityRequiresSelfRating = "true";
                            }
                            String activityDate = userActivityList.get(i).get("activity_date");
                            String score = userActivityList.get(i).get("activity_score");
                            String duration = userActivityList.get(i).get("activity_duration");

                            Log.i(TAG, ">>>>>>>>ActivityId>>>>>>>" + activityId);
                            Log.i(TAG, ">>>>>>ActivityType>>>>>>>>>" + activityType);
                            Log.i(TAG, ">>>>>>ActivityRequiresSelfrating>>>>>>>>>" + activityRequiresSelfRating);

                            // Rebuilds the same four-part key from the local row to find its
                            // server counterpart.
                            UserActivity match = entryMap.get(progid + "," + weekno + "," + activityId
                                    + "," + activityDate);

                            Log.d(TAG, "====match====" + match);
                            // A local row with no server counterpart is only logged; nothing is
                            // deleted here.
                            if (null == match) {
                                Log.i(TAG, "DELETE>>>>>>>>>>" + activityId + ">>>>>>>>>>>>>>>>>" + activityDate);
                            } else {
                                // Removing the matched entry leaves only server-only activities in
                                // entryMap for the insert loop that follows.
                                entryMap.remove(progid + "," + weekno + "," + activityId
                                        + "," + activityDate);

                                Log.d(TAG, "====size====" + entryMap.size());
                                // Each field is compared only when the server value is non-null,
                                // so a missing server field never forces an update. One differing
                                // field is enough to update the row.
                                boolean bUpdateRequired = false;
                                if (null != match.getActivityType()) {
                                    if (!match.getActivityType().equals(activityType)) {
                                        bUpdateRequired = true;
                                    }
                                }
                                if (null != match.getActivityTitle()) {
                                    if (!match.getActivityTitle().equals(activityTitle)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                if (null != match.getActivityDescription()) {
                                    if (!match.getActivityDescription().equals(activityDescription)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                if (null != match.getActivityStartDate()) {
                                    if (!match.getActivityStartDate().equals(activityStartDate)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                if (null != match.getActivityCompletionDate()) {
                                    if (!match.getActivityCompletionDate().equals(activityCompletionDate)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                // Self-rating and score are compared as text through
                                // String.valueOf, matching the string form of the local columns.
                                if (null != String.valueOf(match.getActivityRequireSelfRating())) {
                                    if (!String.valueOf(match.getActivityRequireSelfRating()).equals(activityRequiresSelfRating)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                if (null != match.getActivityDate()) {
                                    if (!match.getActivityDate().equals(activityDate)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                if (null != String.valueOf(match.getScore())) {
                                    if (!String.valueOf(match.getScore()).equals(score)) {
                                        bUpdateRequired = true;

                                    }
                                }
                                if (null != match.getActivityDuration()) {
                                    if (!match.getActivityDuration().equals(duration)) {
                                        bUpdateRequired = true;

                                    }
                                }

                                // The update writes the server's values into the local row, which
                                // is found by its activity id.
                                if (bUpdateRequired) {
                                    Log.i(TAG, "UPDATE>>>" + activityTitle + ">>>>" + match.getActivityTitle());
                                    Log.i(TAG, "map size>>>>>>" + entryMap.size());
                                    UserActivity u = new UserActivity();
                                    u.setActivityType(match.getActivityType());
                                    u.setActivityTitle(match.getActivityTitle());
                                    u.setActivityDescription(match.getActivityDescription());
                                    u.setActivityStartDate(match.getActivityStartDate());
                                    u.setActivityCompletionDate(match.getActivityCompletionDate());
                                    u.setActivityRequireSelfRating(match.getActivityRequireSelfRating());
                                    u.setActivityDate(match.getActivityDate());
                                    u.setScore(match.getScore());
                                    u.setActivityDuration(match.getActivityDuration());
                                    // The local activity_id text must be numeric, or
                                    // Integer.valueOf throws NumberFormatException.
                                    dbHelper.updateActivity(Integer.valueOf(activityId), u);

                                } else {
                                    Log.i(TAG, "NO ACTION>>>>>>>>>>");
                                }

                            }
                        }
                        Log.i(TAG, "ELSE>>>>>>" + entryMap.size());
                        // Activities left in the map are new on the server and get inserted one by one
                        for (UserActivity ua : entryMap.values()) {
                            Log.i(TAG, "Scheduling insert: " + "activity_id=" + ua.getActivityId());
                            // Each remaining server activity is inserted on its own, as a
                            // one-element list built in the reused response list.
                            activityList.clear();
                            activityList.add(ua);
                            Log.d(TAG, "======if======");
                            for (int i = 0; i < activityList.size(); i++) {
                                Log.d(TAG, "====activity Title====" + activityList.get(i).getActivityTitle());
                                Log.d(TAG, "====activity Type====" + activityList.get(i).getActivityType());
                                Log.d(TAG, "================================");
                            }
                            dbHelper.insertActivity(activityList);

                        }


                    } else {
                        // With an empty local result, the whole response list is inserted in one
                        // call.
                        dbHelper.insertActivity(activityList);

                    }

                    // The screen is refreshed after the database changes, and only on a successful
                    // response.
                    refreshAdapter(ctx);

                } else {
                    Log.i(TAG, "onFailure= response not sucessfull");
                }
            }

            @Override
            public void onFailure(Call<List<UserActivity>> call, Throwable t) {
                Log.i(TAG, "onFailure=" + t.getMessage());
                // The null check comes first here, so a "Single" call or a missing dialog skips
                // the dismiss.
                if (strByIdORAll.equalsIgnoreCase("All") && mProgressDialog != null) {

                    if (mProgressDialog.isShowing() && mProgressDialog != null)
                        mProgressDialog.dismiss();
                    Log.i(TAG, "onFailure=" + t.getMessage());
                }

            }
        });

        // Returned at once, before the callback has run, so the list is normally still empty here.
        return fetched;
    }

    /**
     * Casts the context to MyActivity. Any exception, including ClassCastException for another
     * context type, is swallowed, so a refresh never crashes the caller.
     */
    public void refreshAdapter(Context context) {
        try {
            Log.i(TAG, "--refreshAdapter--");
            ((MyActivity) context).refreshAdater();
        } catch (Exception e) {
        }
    }

    /**
     * path and fileTypeName are appended to the storage root as plain text, so path should begin
     * and end with a separator. For example, root /storage/emulated/0, path "/docs/" and name
     * "a.jpg" give /storage/emulated/0/docs/a.jpg. id must be numeric for the database update.
     */
    public void downloadImagesToSdCard(String downloadUrl, String fileTypeName, String path, String id) {
        try {
            dbHelper = new DBHelper(ctx);
            Log.i(TAG, ">>>>>>>>>>id>>>>>>>>>>>>>>>" + id);
            Log.i(TAG, ">>>>>>>>>>>downloadUrl>>>>>>>>>>>>>>" + downloadUrl);
            Log.i(TAG, ">>>>>>>fileTypeName>>>>>>>>>>>>>>>>>>" + fileTypeName);
            Log.i(TAG, ">>>>>>>>>>>path>>>>>>>>>>>>>>" + path);
            URL url = new URL(downloadUrl);
            File file = Environment.getExternalStorageDirectory();
            File imageFile = new File(file + path + fileTypeName);
            File dir = imageFile.getParentFile();
            try {


                // The canonical check rejects names whose ".." segments resolve to a place outside
                // the storage root, before any directory is created or byte is written.
                if (!isInsideDirectory(file, imageFile)) {
                    throw new IOException("File is outside the storage directory: " + imageFile);
                }

                // mkdirs returns false when the directory already exists, so the exists and
                // isDirectory checks tell that case apart from a real failure.
                if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory())) {
                    throw new IOException("Cannot ensure parent directory for file " + imageFile);
                }

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                FileOutputStream fileOutput = new FileOutputStream(imageFile);

                byte[] buffer = new byte[1024];
                int bufferLength = 0;


                // read returns -1 at end of stream. Each pass copies at most 1024 bytes, the count
                // actually read.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }

                inputStream.close();
                fileOutput.close();
                // The attachment row is pointed at the absolute file path only after the whole
                // body has been written.
                Log.i(TAG, "Updating....Integer.valueOf(id)>>" + Integer.valueOf(id) + "  file.getAbsolutePath()>>"
                        + imageFile.getAbsolutePath());
                dbHelper.updateAttachment(Integer.valueOf(id), imageFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Logged even when the inner catch has handled a failure.
            Log.d(TAG, "Files Saved in sdcard..");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The trailing
     * separator stops "/a/bc" from passing for base "/a/b". A target equal to the base itself is
     * not accepted.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

}
