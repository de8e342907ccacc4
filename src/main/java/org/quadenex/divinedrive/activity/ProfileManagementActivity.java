/*
 * Runs the profile form. On creation it fills fixed state and city lists and wires pick-from-list
 * dialogs for state and city. When a network is available, it fetches the stored user's profile
 * and copies it into the fields. Saving validates the fields in a fixed order, asks the server
 * whether the last-name text is taken, then posts the profile. It then stores the returned user
 * id, starts a photo upload if one was chosen, and opens the home or approval-pending screen. A
 * picked photo goes from camera or gallery to the cropper, then back through onActivityResult into
 * a static path field that the save step reads.
 */
package org.quadenex.divinedrive.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.UserProfile;
import org.quadenex.divinedrive.model.UserProfileResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for the photo-source dialog, so the user's choice comes back through
 * onPicModeSelected.
 */
public class ProfileManagementActivity extends Base implements PicModeSelectDialogFragment.IPicModeSelectListener {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Read from the launching intent's "User_Status" extra when extras exist; it stays null
     * otherwise.
     */
    private String UserStatus;
    private ImageView mImageView;

    private EditText edFirstName;
    private EditText edLastName;
    private EditText editCity;
    private EditText editState;
    private Spinner spinnerCountry;
    private EditText edAlternateMobileNo;
    private EditText edEmail;
    private EditText edAddress;
    private EditText edLandmark;
    private EditText edZipcode;
    private EditText edReasonForJoiningThisMission;
    private EditText edPassword;
    private EditText edConfirmPassword;
    private RadioButton rbMaleOrFemale;
    private RadioButton rbSingleOrMarried;
    private RadioGroup radioGroupGender;
    private RadioGroup radioGroupMaritalStatus;
    private Button btnProfileSave;
    private ProgressDialog mProgressDialog;
    DivineDriveAppController objDivineDriveAppController = DivineDriveAppController.getInstance();
    /**
     * Shared preferences and one editor are taken when the activity is constructed; submitProfile
     * writes the returned user id through this editor.
     */
    SharedPreferences sharedPreferences = DivineDriveAppController.getSP();
    SharedPreferences.Editor editor = sharedPreferences.edit();

    private TextInputLayout inputLayoutFirstName;
    private TextInputLayout inputLayoutLastName;
    private TextInputLayout inputLayoutBirthdate;
    private TextInputLayout inputLayoutAltPhoneNumberName;
    private TextInputLayout inputLayoutEmail;
    private TextInputLayout inputLayoutPassword;
    private TextInputLayout inputLayoutConfirmPassword;
    private TextInputLayout inputLayoutZipcode;
    private TextInputLayout inputLayoutAddress;
    private TextInputLayout inputLayoutLandmark;
    private TextInputLayout inputLayoutReasonForJoin;
    private TextInputLayout input_layout_city;
    private TextInputLayout input_layout_state;

    /**
     * Fixed lookup data filled in onCreate: one country, four states and a city list per state.
     * The state dialog lists the states, and arrCiti is pointed at one city list according to the
     * state text.
     */
    List<String> countries = new ArrayList<String>();
    List<String> states = new ArrayList<String>();
    List<String> citiesOfGujarat = new ArrayList<String>();
    List<String> citiesOfMaharastra = new ArrayList<String>();
    List<String> citiesOfTamilnadu = new ArrayList<String>();
    List<String> citiesOfWestBengal = new ArrayList<String>();
    final List<String> citiesOfState = new ArrayList<>();
    ArrayAdapter<String> stateAdapter;

    public Base objBase = new Base();
    /**
     * One Retrofit service shared by the profile fetch, the duplicate-name check and the save; the
     * photo upload builds its own.
     */
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    /**
     * Static so the static DatePickerFragment can write the chosen date into the field; it refers
     * to the view of the most recently created instance.
     */
    public static EditText edBirthdate;
    /**
     * Last date chosen in the picker, with the month stored 1-based.
     */
    public static int ddYear, ddMonth, ddDay;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * The camera and gallery intents both use REQUEST_CODE_TAKE_PIC. REQUEST_CODE_UPDATE_PIC is
     * used when onActivityResult calls itself again with the cropped file path.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 1;
    public static final int REQUEST_CODE_TAKE_PIC = 2;
    /**
     * Flipped on every touch of the eye icon; false means the next touch applies the password
     * mask.
     */
    private boolean isCheckedShowPassword = false;
    private ImageView imageShowPassword;
    String userId;
    /**
     * Refers to (does not copy) one of the per-state city lists. It keeps its previous target when
     * the state text matches none of the four names.
     */
    List<String> arrCiti = new ArrayList<String>();

    /**
     * Path of the last cropped photo. Empty means no new photo was picked, so submitProfile skips
     * the upload. Being static, it outlives this instance within the process.
     */
    public static String capturedProfileImagePath = "";
    private boolean apiGETCAll = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Extras can be absent, so the status is read only when a bundle exists.
        if (getIntent().getExtras() != null) {
            UserStatus = getIntent().getExtras().getString("User_Status");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // create a new textview
        TextView textView = new TextView(ProfileManagementActivity.this);

        // set the text in the textview
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");
        textView.setTypeface(myCustomFont);
        textView.setText(getString(R.string.lblProfile));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(24);
        // DISPLAY_SHOW_CUSTOM replaces all display flags, hiding the title. The next call turns
        // the up arrow back on, and the custom TextView takes the title's place.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // add the custom view to the action bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(textView);

        edFirstName = findViewById(R.id.editFirtName);
        inputLayoutFirstName = findViewById(R.id.input_layout_first_name);
        edLastName = findViewById(R.id.editLastName);
        inputLayoutLastName = findViewById(R.id.input_layout_last_name);
        editCity = findViewById(R.id.editCity);
        input_layout_city = findViewById(R.id.input_layout_city);
        editState = findViewById(R.id.editState);
        input_layout_state = findViewById(R.id.input_layout_state);
        edBirthdate = findViewById(R.id.editBirthdate);
        inputLayoutBirthdate = findViewById(R.id.input_layout_birthdate);
        edAlternateMobileNo = findViewById(R.id.editAlternateMobileNumber);
        inputLayoutAltPhoneNumberName = findViewById(R.id.input_layout_alternatemobileno);
        edEmail = findViewById(R.id.editEmail);
        inputLayoutEmail = findViewById(R.id.input_layout_email);
        edZipcode = findViewById(R.id.editZipcode);
        inputLayoutZipcode = findViewById(R.id.input_layout_zipcode);
        edAddress = findViewById(R.id.editAddress);
        inputLayoutAddress = findViewById(R.id.input_layout_address);
        edLandmark = findViewById(R.id.editLandmark);
        inputLayoutLandmark = findViewById(R.id.input_layout_landmark);
        edReasonForJoiningThisMission = findViewById(R.id.editReasonForJoining);
        inputLayoutReasonForJoin = findViewById(R.id.input_layout_reasonforjoining);
        edPassword = findViewById(R.id.editPassword);
        inputLayoutPassword = findViewById(R.id.input_layout_password);
        edConfirmPassword = findViewById(R.id.editConfirmPassword);
        inputLayoutConfirmPassword = findViewById(R.id.input_layout_confirm_password);
        radioGroupGender = findViewById(R.id.radioGroupGender);
        radioGroupMaritalStatus = findViewById(R.id.radioGroupMaritalStatus);
        mImageView = findViewById(R.id.profilePhoto);
        imageShowPassword = findViewById(R.id.imageShowPassword);

        // Tapping the photo opens the camera-or-gallery chooser.
        mImageView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              showAddProfilePicDialog();

                                          }
                                      }
        );

        spinnerCountry = findViewById(R.id.spinnerCountry);
        btnProfileSave = findViewById(R.id.btnProfileSave);
        // The four state names here must match the equalsIgnoreCase checks below and in
        // fillUserProfileData, or no city list is chosen for that state.
        countries.add("India");
        states.add("Gujarat");
        states.add("Maharashtra");
        states.add("Tamil Nadu");
        states.add("West Bengal");
        citiesOfGujarat.add("Ahmedabad");
        citiesOfGujarat.add("Anand");
        citiesOfGujarat.add("Bhavnagar");
        citiesOfGujarat.add("Bharuch");
        citiesOfGujarat.add("Bhuj");
        citiesOfGujarat.add("Gandhinagar");
        citiesOfGujarat.add("Jamnagar");
        citiesOfGujarat.add("Mehsana");
        citiesOfGujarat.add("Porbandar");
        citiesOfGujarat.add("Rajkot");
        citiesOfGujarat.add("Surat");
        citiesOfGujarat.add("Vadodara");
        citiesOfGujarat.add("Valsad");

        citiesOfMaharastra.add("Mumbai");
        citiesOfMaharastra.add("Pune");

        citiesOfTamilnadu.add("Chennai");
        citiesOfTamilnadu.add("Coimbatore");

        citiesOfWestBengal.add("Alipurduar");
        citiesOfWestBengal.add("Asansol");
        citiesOfWestBengal.add("Baharampur");
        citiesOfWestBengal.add("Bardhaman");
        citiesOfWestBengal.add("Balurghat");
        citiesOfWestBengal.add("Basirhat");
        citiesOfWestBengal.add("Bankura");
        citiesOfWestBengal.add("Bangaon");
        citiesOfWestBengal.add("Cooch Behar");
        citiesOfWestBengal.add("Chakdaha");
        citiesOfWestBengal.add("Dankuni");
        citiesOfWestBengal.add("Darjeeling");
        citiesOfWestBengal.add("Dhulian");
        citiesOfWestBengal.add("Durgapur");
        citiesOfWestBengal.add("Kolkata");
        citiesOfWestBengal.add("Siliguri");
        citiesOfWestBengal.add("Malda");
        citiesOfWestBengal.add("Habra");
        citiesOfWestBengal.add("Haldia");
        citiesOfWestBengal.add("Jalpaiguri");
        citiesOfWestBengal.add("Jangipur");
        citiesOfWestBengal.add("Kharagpur");
        citiesOfWestBengal.add("Krishnanagar");
        citiesOfWestBengal.add("Shantipur");
        citiesOfWestBengal.add("Ranaghat");
        citiesOfWestBengal.add("Raiganj");
        citiesOfWestBengal.add("Medinipur");
        citiesOfWestBengal.add("Nabadwip");

        Log.i(TAG, "index>>>>>>>>>>>>>>>>>>>>>>>>" + Arrays.asList(citiesOfTamilnadu).lastIndexOf("Chennai"));
        Log.i(TAG, "index>>>>>>>>>>>>>>>>>>>>>>>>" + Arrays.asList(citiesOfGujarat).lastIndexOf("Mehsana"));
        Log.i(TAG, "index>>>>>>>>>>>>>>>>>>>>>>>>" + Arrays.asList(citiesOfWestBengal).lastIndexOf("Asansol"));

        // The country spinner holds a single entry, so fillUserProfileData's indexOf lookup gives
        // position 0 for "India" and -1 for any other text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, R.layout.spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinnerCountry.setAdapter(adapter);

        // The state field is read-only and not focusable, so a tap opens the list dialog instead
        // of the keyboard.
        editState.setKeyListener(null);
        editState.setCursorVisible(false);
        editState.setPressed(false);
        editState.setFocusable(false);
        editState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built fresh on every tap: a search box above a list of all states.
                final AlertDialog.Builder alert = new AlertDialog.Builder(ProfileManagementActivity.this);
                final EditText edittext = new EditText(ProfileManagementActivity.this);
                final ListView listview = new ListView(ProfileManagementActivity.this);
                final LinearLayout layout = new LinearLayout(ProfileManagementActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(edittext);
                layout.addView(listview);
                alert.setView(layout);

                final ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(ProfileManagementActivity.this, android.R.layout.simple_list_item_1, states);
                edittext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence text, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before,
                                              int count) {
                        // Typing narrows the adapter through its filter. The list then shows, and
                        // getItemAtPosition returns, entries from the filtered set, so a click
                        // picks the name the user sees.
                        adapter.getFilter().filter(text);
                    }
                });

                listview.setAdapter(adapter);

                // alertDialog is final so the item-click handler below can dismiss it after a
                // pick.
                final AlertDialog alertDialog = alert.create();
                alertDialog.show();

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Log.d("Signup", "Selected Item is = "
                                + listview.getItemAtPosition(position));

                        // A city belongs to one state's list, so changing the state clears any
                        // earlier city choice.
                        editCity.setText("");
                        editState.setText(listview.getItemAtPosition(position) + "");
                        alertDialog.dismiss();
                    }
                });
            }
        });
        // Chooses the city list for whatever state text the field holds when onCreate runs.
        // Matching ignores case, e.g. "tamil nadu" picks citiesOfTamilnadu. The city dialog
        // repeats this choice on each open, so a state picked later is still honoured.
        if (editState.getText().toString().equalsIgnoreCase("Gujarat")) {
            Log.i(TAG, "---------------Gujarat---------------------");
            arrCiti = citiesOfGujarat;
        } else if (editState.getText().toString().equalsIgnoreCase("Maharashtra")) {
            Log.i(TAG, "---------------Maharashtra---------------------");
            arrCiti = citiesOfMaharastra;
        } else if (editState.getText().toString().equalsIgnoreCase("Tamil Nadu")) {
            Log.i(TAG, "---------------citiesOfTamilnadu---------------------");
            arrCiti = citiesOfTamilnadu;
        } else if (editState.getText().toString().equalsIgnoreCase("West Bengal")) {
            Log.i(TAG, "---------------citiesOfWestBengal---------------------");
            arrCiti = citiesOfWestBengal;
        }
        // Read-only like the state field, so taps open the city dialog instead of the keyboard.
        editCity.setKeyListener(null);
        editCity.setCursorVisible(false);
        editCity.setPressed(false);
        editCity.setFocusable(false);
        editCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder alert = new AlertDialog.Builder(ProfileManagementActivity.this);
                final EditText edittext = new EditText(ProfileManagementActivity.this);
                final ListView listview = new ListView(ProfileManagementActivity.this);
                final LinearLayout layout = new LinearLayout(ProfileManagementActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(edittext);
                layout.addView(listview);
                alert.setView(layout);

                // Re-evaluated on every open because the state may have changed since the last
                // dialog. With no recognised state, arrCiti keeps whatever list it held before.
                if (editState.getText().toString().equalsIgnoreCase("Gujarat")) {
                    Log.i(TAG, "---------------Gujarat---------------------");
                    arrCiti = citiesOfGujarat;
                } else if (editState.getText().toString().equalsIgnoreCase("Maharashtra")) {
                    Log.i(TAG, "---------------Maharashtra---------------------");
                    arrCiti = citiesOfMaharastra;
                } else if (editState.getText().toString().equalsIgnoreCase("Tamil Nadu")) {
                    Log.i(TAG, "---------------citiesOfTamilnadu---------------------");
                    arrCiti = citiesOfTamilnadu;
                } else if (editState.getText().toString().equalsIgnoreCase("West Bengal")) {
                    Log.i(TAG, "---------------citiesOfWestBengal---------------------");
                    arrCiti = citiesOfWestBengal;
                }
                // Built over arrCiti's current target, so filtering runs over the chosen state's
                // cities only.
                final ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(ProfileManagementActivity.this, android.R.layout.simple_list_item_1, arrCiti);
                edittext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence text, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence text, int start, int before,
                                              int count) {
                        adapter.getFilter().filter(text);
                    }
                });

                listview.setAdapter(adapter);

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Log.d("Signup", "Selected Item is = "
                                + listview.getItemAtPosition(position));
                        // Unlike the state handler, this leaves the other field untouched.
                        editCity.setText(listview.getItemAtPosition(position) + "");
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // The profile fetch and the password-toggle wiring both happen only when a network is
        // present at creation. Offline, the form stays empty and the eye icon gets no touch
        // listener.
        if (!objBase.isNetworkAvailable(this)) {
            Log.i(TAG, "no network available");
            Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
        } else {
            Log.i(TAG, "network available");
            getUserProfile();

            showHidePasswod();
        }

        // Network is checked again at tap time, since connectivity may have changed after
        // creation.
        btnProfileSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!objBase.isNetworkAvailable(ProfileManagementActivity.this)) {
                    Log.i(TAG, "no network available");
                    Toast.makeText(ProfileManagementActivity.this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();

                } else {
                    Log.i(TAG, "network available");
                    validateAndSave();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The access token is checked only when isLogedin reports "1"; any other value skips it.
        String flag = isLogedin();
        if (flag.equals("1")) {
            checkAccessToken(this);
        }
    }

    public void getUserProfile() {
        // A new dialog is created on each fetch and stored in the field that submitProfile also
        // reuses. The isFinishing check avoids showing a dialog on a closing activity.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        if (!isFinishing())
            mProgressDialog.show();

        Log.i(TAG, "objBase.getUserId()>>>" + objBase.getStoredUserId());
        // The request is keyed by the user id stored through Base. Retrofit delivers Android
        // callbacks on the main thread, so the handlers below can touch views directly.
        Call<UserProfile> call = apiService.getUserProfile(objBase.getStoredUserId());
        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                // Dismissed first, so the spinner goes away whether or not the body is usable.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing())
                    mProgressDialog.dismiss();

                Log.i(TAG, ">>>>>>URL>>>>>>>>>>>>>>>>>>>>>>>>>>" + call.request().url());
                Log.i(TAG, ">>>>>>HEADER>>>>>>>>>>>>>>>>>>>>>>>>>>" + call.request().headers());
                Log.i(TAG, ">>>>>>MESSAGE>>>>>>>>>>>>>>>>>>>>>>>>>>" + response.message());
                Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    UserProfile objUserProfile = response.body();
                    // Only a "Success" status message, in any case, fills the form. Any other
                    // message leaves the fields as they are, with no toast.
                    if (objUserProfile.getStatusMessage().equalsIgnoreCase("Success")) {
                        fillUserProfileData(objUserProfile);
                    }
                } else {
                    Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                // A network or parsing failure shows the same toast as an HTTP error status.
                Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                Log.e("Upload error:", t.getMessage());

                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing())
                    mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler; it shows the picker as a fragment tagged
     * "datePicker".
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested class, so it holds no reference to the activity; it reaches the form only
     * through the static edBirthdate field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Starts from today's date moved to 1970. Example: on 15 May (month index 4) the month
            // is set to index 3, then month + 1 = 4 is passed, so the picker opens at 15 May 1970.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, 1970);
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month + 1, day);
            System.out.println("1>>>>>>>>>>>>>>>>>>>>" + c.getTimeInMillis());
            System.out.println("2>>>>>>>>>>>>>>>>>>>>" + new Date().getTime());
            // Dates after the current moment cannot be picked.
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based, so index 0 becomes 1 for January before it is stored
            // and displayed.
            month = month + 1;
            Log.i(">>>>>", "year>>" + year + "month>>" + month + "day" + day);
            ddDay = day;
            ddYear = year;
            ddMonth = month;
            setEditBirthdateBox(ddDay, ddMonth, ddYear);
        }
    }

    /**
     * Formats as day/month/year with no zero padding, e.g. 5, 3, 1990 gives "5/3/1990".
     * fillUserProfileData instead writes the server's string unchanged.
     */
    public static void setEditBirthdateBox(int day, int month, int year) {
        edBirthdate.setText(day + "/" + month + "/" + year);
    }

    /**
     * Validation runs first and stops at the first bad field. Only after it passes is the network
     * checked and the profile assembled from the form.
     */
    public void validateAndSave() {
        if (!validateUserProfileForm()) {
            return;
        } else {
            if (!objBase.isNetworkAvailable(this)) {
                Toast.makeText(ProfileManagementActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
            } else {
                // Resolves the checked button of each radio group so its label text can be read;
                // that text is sent as-is, e.g. "Male" or "Married".
                rbMaleOrFemale = findViewById(radioGroupGender.getCheckedRadioButtonId());
                rbSingleOrMarried = findViewById(radioGroupMaritalStatus.getCheckedRadioButtonId());
                Log.i(TAG, "genderGender >>" + rbMaleOrFemale.getText());
                Log.i(TAG, "statusMaritalStatus >>" + rbSingleOrMarried.getText());
                Log.i(TAG, "country >>" + spinnerCountry.getSelectedItem().toString());

                UserProfile objUserProfile = new UserProfile();
                // Sends the local photo path, which is empty when no photo was picked. The file
                // itself is uploaded separately after a successful save.
                objUserProfile.setProfileImageSource(capturedProfileImagePath);
                objUserProfile.setFirstName(edFirstName.getText().toString());
                objUserProfile.setLastName(edLastName.getText().toString());
                objUserProfile.setDateOfBirth(edBirthdate.getText().toString());
                objUserProfile.setMaritalStatus(rbSingleOrMarried.getText().toString());
                objUserProfile.setGender(rbMaleOrFemale.getText().toString());
                objUserProfile.setEmail(edEmail.getText().toString());
                objUserProfile.setLandmark(edLandmark.getText().toString());
                // A stored verified phone number takes precedence as the main mobile number. When
                // it is empty, the alternate number doubles as the main one.
                if (objBase.getVerifiedPhoneNumber().isEmpty()) {
                    objUserProfile.setMobileNumber(edAlternateMobileNo.getText().toString());
                } else {
                    objUserProfile.setMobileNumber(objBase.getVerifiedPhoneNumber());
                }
                objUserProfile.setAlternateMobileNumber(edAlternateMobileNo.getText().toString());
                objUserProfile.setAddress(edAddress.getText().toString());
                objUserProfile.setCity(editCity.getText().toString().trim());
                objUserProfile.setState(editState.getText().toString());
                objUserProfile.setCountry(spinnerCountry.getSelectedItem().toString());
                objUserProfile.setZipcode(edZipcode.getText().toString());
                objUserProfile.setReasonForJoiningThisMission(edReasonForJoiningThisMission.getText().toString());
                objUserProfile.setPassword(edPassword.getText().toString());
                objUserProfile.setStatusMessage("");

                // A blank stored id is sent as "0" to both the duplicate-name check and the save.
                if (objBase.getStoredUserId().trim().length() > 0) {
                    userId = objBase.getStoredUserId();
                } else {
                    userId = "0";
                }
                Log.i(TAG, "userName>>>>" + edLastName.getText().toString());
                // The last-name text is what gets checked as the user name. The save continues
                // only from inside that check's callback, so submitProfile never runs before the
                // check answers.
                checkUserNameIsAlreadyExist(edLastName.getText().toString(), userId, objUserProfile);
            }
        }
    }

    /**
     * Posts the profile. On a "200" status it persists the returned id, optionally starts the
     * photo upload, and moves on to the next screen.
     */
    private void submitProfile(String userId, UserProfile objUserProfile) {

        // The call is created before the progress dialog but only starts when enqueue runs below.
        Call<UserProfileResponse> call = apiService.saveOrUpdateUserProfile(userId, objUserProfile);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Loading...");
        if (!isFinishing())
            mProgressDialog.show();
        call.enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                Log.i(TAG, ">>>>>>URL>>>>>>>>>>>>>>>>>>>>>>>>>>" + call.request().url());
                Log.i(TAG, ">>>>>>HEADER>>>>>>>>>>>>>>>>>>>>>>>>>>" + call.request().headers());
                Log.i(TAG, ">>>>>>MESSAGE>>>>>>>>>>>>>>>>>>>>>>>>>>" + response.message());

                if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing())
                    mProgressDialog.dismiss();

                if (response.isSuccessful()) {
                    UserProfileResponse objRegisterPhone = response.body();
                    // The status code is compared as a string; any other code leaves the user on
                    // this screen with no message.
                    if (objRegisterPhone.getStatusCode().equalsIgnoreCase("200")) {
                        Log.i(TAG, ">>>>>>>>>>>>>>>>>>USERID>>>>>>>>>>>>>>" + objRegisterPhone.getUserId());
                        // commit() writes synchronously, so the new id is stored before the next
                        // screen starts.
                        editor.putString("UserId", String.valueOf(objRegisterPhone.getUserId()));
                        editor.commit();

                        // The upload is started but not awaited. Navigation happens right away,
                        // and the upload callback may run after this screen is covered.
                        if (!capturedProfileImagePath.isEmpty()) {
                            Log.i(TAG, ">>>>>>>Upload Image API Call>>>>>>>>>>>>>>>>>>>>>>>>>");
                            uploadImageToServer(capturedProfileImagePath);

                            // Users not yet approved go to the pending-approval screen
                            if (objRegisterPhone.getUserStatus().equalsIgnoreCase("Approved")) {
                                // This activity is not finished here, so pressing back on the next
                                // screen returns to the form.
                                Intent intent = new Intent(ProfileManagementActivity.this, HomeActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ProfileManagementActivity.this, ApprovalPendingActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // Users not yet approved go to the pending-approval screen
                            if (objRegisterPhone.getUserStatus().equalsIgnoreCase("Approved")) {
                                // Same routing as the branch above, minus the upload.
                                Intent intent = new Intent(ProfileManagementActivity.this, HomeActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ProfileManagementActivity.this, ApprovalPendingActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();

                // The try catches anything thrown while logging or dismissing, e.g. a Throwable
                // whose message is null.
                try {
                    Log.e("Upload error:", t.getMessage());
                    if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing())
                        mProgressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies a fetched profile into the form. The whole body sits in one try, so the first
     * exception (e.g. a null marital status) stops the remaining fields from being filled and is
     * only printed.
     */
    private void fillUserProfileData(UserProfile objUserProfile) {

        try {
            if (objUserProfile.getProfileImageSource() != null) {
                Log.i(TAG, "profileURL>>" + objUserProfile.getProfileImageSource());
                // Glide uses the application context, so the load is not tied to this activity's
                // lifecycle; the server value is passed to load() as given.
                Glide.with(getApplicationContext()).load(objUserProfile.getProfileImageSource()).into(mImageView);
            }
            edFirstName.setText(objUserProfile.getFirstName());
            edLastName.setText(objUserProfile.getLastName());
            edBirthdate.setText(objUserProfile.getDateOfBirth());
            // Any value other than "Married" (any case) checks Single; likewise, any gender other
            // than "Male" checks Female.
            if (objUserProfile.getMaritalStatus().equalsIgnoreCase("Married"))
                radioGroupMaritalStatus.check(R.id.radioButtonMarried);
            else
                radioGroupMaritalStatus.check(R.id.radioButtonSingle);

            if (objUserProfile.getGender().equalsIgnoreCase("Male"))
                radioGroupGender.check(R.id.radioButtonMale);
            else
                radioGroupGender.check(R.id.radioButtonFemale);

            edAlternateMobileNo.setText(objUserProfile.getAlternateMobileNumber());
            edEmail.setText(objUserProfile.getEmail());
            edZipcode.setText(objUserProfile.getZipcode());
            edAddress.setText(objUserProfile.getAddress());
            edLandmark.setText(objUserProfile.getLandmark());
            // Both password fields get the stored password, so the match check in validation
            // passes unless the user edits one of them.
            edPassword.setText(objUserProfile.getPassword());
            edConfirmPassword.setText(objUserProfile.getPassword());
            edReasonForJoiningThisMission.setText(objUserProfile.getReasonForJoiningThisMission());
            spinnerCountry.setSelection(countries.indexOf(objUserProfile.getCountry()));

            Log.i(TAG, "state>>>>>>>>>>>>" + objUserProfile.getState());
            apiGETCAll = false;
            // Setting text in code does not fire the state field's click listener, so the city set
            // here is not cleared by the state update that follows.
            editCity.setText(objUserProfile.getCity());
            editState.setText(objUserProfile.getState());
            // Points arrCiti at the fetched state's list, so the city dialog shows the matching
            // cities.
            if (editState.getText().toString().equalsIgnoreCase("Gujarat")) {
                Log.i(TAG, "---------------Gujarat---------------------");
                arrCiti = citiesOfGujarat;
            } else if (editState.getText().toString().equalsIgnoreCase("Maharashtra")) {
                Log.i(TAG, "---------------Maharashtra---------------------");
                arrCiti = citiesOfMaharastra;
            } else if (editState.getText().toString().equalsIgnoreCase("Tamil Nadu")) {
                Log.i(TAG, "---------------citiesOfTamilnadu---------------------");
                arrCiti = citiesOfTamilnadu;
            } else if (editState.getText().toString().equalsIgnoreCase("West Bengal")) {
                Log.i(TAG, "---------------citiesOfWestBengal---------------------");
                arrCiti = citiesOfWestBengal;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image as a multipart part named "recFile" plus a fixed text part, keyed by the
     * stored user id. Nothing is sent when the file does not exist.
     */
    private void uploadImageToServer(String filePath) {

        Log.i(TAG, "uploadImageToServer>>>>>>>>>>>>>>>>>" + filePath);
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("recFile", imgFile.getName(), requestFile);
            RequestBody description = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "hello, this is description speaking");

            DivineDriveAPIInterface service =
                    DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
            Call<String> call = service.uploadImage(objBase.getStoredUserId(), description, body);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Success only logs the returned body; nothing on screen changes, since the
                    // next screen may already be showing.
                    if (response.isSuccessful()) {
                        try {

                            String useridFromServer = response.body();
                            Log.v("Upload", "Image Uploaded Successfully" + useridFromServer);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                    try {
                        Log.e("Upload Image error:", t.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks fields in a fixed order and returns false at the first failure, so only one error
     * shows at a time; fields that pass have their error cleared. Order: first name, last name,
     * state, city, birth date, email, password, confirm, match, alternate number, zip, address,
     * landmark.
     */
    private boolean validateUserProfileForm() {
        if (edFirstName.getText().toString().trim().isEmpty()) {
            inputLayoutFirstName.setError(getString(R.string.enterFirstName));
            requestFocus(edFirstName);
            return false;
        } else {
            inputLayoutFirstName.setErrorEnabled(false);
        }

        if (edLastName.getText().toString().trim().isEmpty()) {
            inputLayoutLastName.setError(getString(R.string.enterLastName));
            requestFocus(edLastName);
            return false;
        } else {
            inputLayoutLastName.setErrorEnabled(false);
        }

        if (editState.getText().toString().trim().isEmpty()) {
            input_layout_state.setError(getString(R.string.enterState));
            requestFocus(editState);
            return false;
        } else {
            input_layout_state.setErrorEnabled(false);
        }

        if (editCity.getText().toString().trim().isEmpty()) {
            input_layout_city.setError(getString(R.string.enterCity));
            requestFocus(editCity);
            return false;
        } else {
            input_layout_city.setErrorEnabled(false);
        }

        if (edBirthdate.getText().toString().trim().isEmpty()) {
            inputLayoutBirthdate.setError(getString(R.string.enterBirthday));
            requestFocus(edBirthdate);
            return false;
        } else {
            inputLayoutBirthdate.setErrorEnabled(false);
        }

        if (edEmail.getText().toString().trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString().trim()).matches()) {
            inputLayoutEmail.setError(getString(R.string.enterEmail));
            requestFocus(edEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }

        if (edPassword.getText().toString().trim().isEmpty()) {
            inputLayoutPassword.setError(getString(R.string.enterPassword));
            requestFocus(edPassword);
            return false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
        }

        if (edConfirmPassword.getText().toString().trim().isEmpty()) {
            inputLayoutConfirmPassword.setError(getString(R.string.enterConfirmPassword));
            requestFocus(edConfirmPassword);
            return false;
        } else {
            inputLayoutConfirmPassword.setErrorEnabled(false);
        }

        // A mismatch only shows a toast, with no field error or focus change. Comparison is on
        // trimmed text, so "abc " and "abc" count as equal.
        if (!edPassword.getText().toString().trim().isEmpty() && !edConfirmPassword.getText().toString().trim().isEmpty()) {
            if (!edPassword.getText().toString().trim().equals(edConfirmPassword.getText().toString().trim())) {
                Toast.makeText(this, "Passwords don't match", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Requires exactly 10 characters after trimming, without checking for digits; e.g. "98765
        // 43210" has 11 and fails.
        if (edAlternateMobileNo.getText().toString().trim().length() != 10) {
            inputLayoutAltPhoneNumberName.setError(getString(R.string.enter10DigitPhoneNumber));
            requestFocus(edAlternateMobileNo);
            return false;
        } else {
            inputLayoutAltPhoneNumberName.setErrorEnabled(false);
        }

        // Requires exactly 6 characters after trimming; e.g. "380001" passes and "38001" fails.
        if (edZipcode.getText().toString().trim().length() != 6) {
            inputLayoutZipcode.setError(getString(R.string.enterZipcode));
            requestFocus(edZipcode);
            return false;
        } else {
            inputLayoutZipcode.setErrorEnabled(false);
        }

        if (edAddress.getText().toString().trim().isEmpty()) {
            inputLayoutAddress.setError(getString(R.string.enterAddress));
            requestFocus(edAddress);
            return false;
        } else {
            inputLayoutAddress.setErrorEnabled(false);
        }

        if (edLandmark.getText().toString().trim().isEmpty()) {
            inputLayoutLandmark.setError(getString(R.string.enterLandmark));
            requestFocus(edLandmark);
            return false;
        } else {
            inputLayoutLandmark.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view accepts focus. The read-only state and
     * city fields are not focusable, so for them the request fails and the keyboard is left alone.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Attaches the eye-icon toggle, which flips on each touch event the icon receives.
     */
    private void showHidePasswod() {
        imageShowPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The first touch applies the mask and the next removes it; HideReturns only hides
                // line breaks, so the text shows.
                if (!isCheckedShowPassword) {

                    edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isCheckedShowPassword = true;

                } else {
                    edConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCheckedShowPassword = false;

                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera captures return no data URI because the photo was written to the temp file, while
        // gallery picks carry the chosen URI. Either source goes to the cropper.
        if (requestCode == REQUEST_CODE_TAKE_PIC && resultCode == RESULT_OK) {
            // the camera writes the temp photo, the gallery hands its uri; both go through the cropper
            CropImage.activity(data != null && data.getData() != null ? data.getData() : Uri.fromFile(getTempPhotoFile())).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // The crop result re-enters this method as REQUEST_CODE_UPDATE_PIC, with the cropped
            // file's path under "image-path", so the path handling below runs in that nested call.
            onActivityResult(REQUEST_CODE_UPDATE_PIC, RESULT_OK, new Intent().putExtra("image-path", CropImage.getActivityResult(data).getUri().getPath()));
        }
        if (requestCode == REQUEST_CODE_UPDATE_PIC) {
            if (resultCode == RESULT_OK) {
                // In the nested call from the crop branch, data is the intent built above,
                // carrying the path.
                String localImagepath = data.getStringExtra("image-path");
                Log.i(TAG, ">>>>>>>>localImagepath>>>>>>>>>>>>" + localImagepath);

                // Stored in the static field so validateAndSave and submitProfile can attach and
                // upload it later.
                capturedProfileImagePath = localImagepath;
                showCroppedImage(localImagepath);
            }
        }
    }

    /**
     * Decodes the whole file into a bitmap for display. decodeFile returns null for an unreadable
     * file, which leaves the view blank.
     */
    private void showCroppedImage(String mImagePath) {
        if (mImagePath != null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(mImagePath);
            Log.i(TAG, "myBitmap>>>" + myBitmap);
            mImageView.setImageBitmap(myBitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts as back.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers this activity as the listener before showing, so the selection reaches
     * onPicModeSelected.
     */
    private void showAddProfilePicDialog() {
        PicModeSelectDialogFragment picModeSelectDialogFragment = new PicModeSelectDialogFragment();
        picModeSelectDialogFragment.setiPicModeSelectListener(this);
        picModeSelectDialogFragment.show(getFragmentManager(), "picModeSelector");
    }

    @Override
    public void onPicModeSelected(String mode) {
        // Only "Camera" (any case) maps to the capture mode "M"; every other choice, including
        // unexpected text, opens the gallery.
        if (mode.equalsIgnoreCase("Camera"))
            actionProfilePic("M");
        else
            actionProfilePic("G");
    }

    /**
     * Builds a gallery picker by default and replaces it with a camera capture for "M". Both start
     * with REQUEST_CODE_TAKE_PIC, so onActivityResult routes them the same way.
     */
    private void actionProfilePic(String mode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (mode.equals("M")) {
            // The directory must exist before the camera can write the temp photo into it; mkdirs
            // does nothing if it already exists.
            new File(DivineDriveAppController.APP_SD_CARD_PATH).mkdirs();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    getFileProviderUri(getTempPhotoFile()));
        }
        startActivityForResult(intent, REQUEST_CODE_TAKE_PIC);
    }

    /**
     * The same fixed path is used for writing and reading, so each capture overwrites the previous
     * temp photo.
     */
    private File getTempPhotoFile() {
        return new File(DivineDriveAppController.APP_SD_CARD_PATH, TEMP_PHOTO_FILE_NAME);
    }

    /**
     * Asks the server whether the name is taken for this user id. The answer decides whether the
     * profile is submitted with the same id and object.
     */
    private void checkUserNameIsAlreadyExist(String userName, String userId, final UserProfile objUserProfile) {

        Log.i(TAG, "objBase.getUserId()>>>" + objBase.getStoredUserId());
        Call<JsonObject> call = apiService.CheckDuplicateUserName(userId, userName);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.i(TAG, ">>>>>>URL>>>>>>>>>>>>>>>>>>>>>>>>>>" + call.request().url());
                Log.i(TAG, ">>>>>>HEADER>>>>>>>>>>>>>>>>>>>>>>>>>>" + call.request().headers());
                Log.i(TAG, ">>>>>>MESSAGE>>>>>>>>>>>>>>>>>>>>>>>>>>" + response.message());
                Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    String StatusMessage = jsonObject.get("StatusMessage").getAsString();
                    int StatusCode = jsonObject.get("StatusCode").getAsInt();

                    // Example: status code 100 toasts the server's message and stops; 200 or any
                    // other code goes on to submitProfile.
                    if (StatusCode == 100) {
                        Toast.makeText(ProfileManagementActivity.this, StatusMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        submitProfile(userId, objUserProfile);
                    }
                } else {
                    Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure nothing is saved, and the user can tap save again.
                Toast.makeText(ProfileManagementActivity.this, getString(R.string.error_not_connecting_api), Toast.LENGTH_SHORT).show();
                Log.e("Upload error:", t.getMessage());
            }
        });
    }
}
