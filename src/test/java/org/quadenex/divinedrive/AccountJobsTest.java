/*
 * Runs each account flow end to end under Robolectric against a stub server: splash and phone
 * screen, OTP, registration, profile, home, logout, push token and session check. Tests read and
 * change the server's data through server.data() and count endpoint calls in server.log(); the
 * app's own state is the store returned by sp(). Most steps use the helpers at the end: type fills
 * a field, click clicks and settles, next takes the next started activity, and assertOpens checks
 * its class.
 */
package org.quadenex.divinedrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.quadenex.divinedrive.activity.AhamomentActivity;
import org.quadenex.divinedrive.activity.ApprovalPendingActivity;
import org.quadenex.divinedrive.activity.HomeActivity;
import org.quadenex.divinedrive.activity.MessageListActivity;
import org.quadenex.divinedrive.activity.MilestoneListActivity;
import org.quadenex.divinedrive.activity.MyActivity;
import org.quadenex.divinedrive.activity.OTPInputActivity;
import org.quadenex.divinedrive.activity.PhoneNumberInputActivity;
import org.quadenex.divinedrive.activity.ProfileManagementActivity;
import org.quadenex.divinedrive.activity.SpiritualScoreActivity;
import org.quadenex.divinedrive.activity.UpashakGroupScoreActivity;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.service.MyFirebaseInstanceIDService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, run from their start against the stub server. */
public class AccountJobsTest extends AppTest {

    /**
     * Members of the stub's data: APPROVED is approved with UserId 1, PENDING is not approved yet,
     * and RAVI is the member whose photo is saved after login("3").
     */
    private static final String APPROVED = "9876543210", PENDING = "9123456780", RAVI = "9988776655";

    // ------------------------------------------------------------ the jobs, one test each

    @Test
    public void startOpensThePhoneScreenOrHomeWhenAUserIsStored() throws Exception {
        // With nothing stored, the splash opens the phone screen.
        assertOpens(PhoneNumberInputActivity.class, afterSplash());
        Thread.sleep(200);                                    // its thread finishes it after starting the next screen
        assertTrue(splash.isFinishing());                     // so back on the phone screen does not return to it
        // A stored UserId alone makes the splash open home, which also sets isLogedin to "1".
        sp().edit().putString("UserId", "1").commit();
        assertOpens(HomeActivity.class, afterSplash());
        assertEquals("1", sp().getString("isLogedin", ""));
    }

    @Test
    public void phoneLoginOpensTheOtpScreenOfTheNumberAndSignUpOpensRegistration() throws Exception {
        // verify launches the phone screen, types the number and clicks verify.
        PhoneNumberInputActivity phone = verify(APPROVED);
        assertTrue(follow(phone) instanceof OTPInputActivity);
        // Each log line reads method, path and status; this one shows that an OTP was requested
        // for the number.
        assertTrue(server.log().contains("POST /WebService/DivineDriveService.svc/UpdateOtp 200"));
        // The sign-up link on the same phone screen leads to the registration form.
        click(phone, R.id.txtNewSignUp);
        assertRegistration(next(phone));
    }

    @Test
    public void otpTheServerSentLogsInAndOpensHome() throws Exception {
        Activity screen = follow(verify(APPROVED));
        // otp returns the OTP the server currently holds for the number.
        type(screen, R.id.editOTP, otp(APPROVED));
        click(screen, R.id.btnVerifyOTP);
        // A passing OTP stores the member's server record: id, group, role, number, status and the
        // login flag.
        assertEquals("1", sp().getString("UserId", ""));
        assertEquals("1", sp().getString("GroupId", ""));
        assertEquals("Upashak", sp().getString("Role", ""));
        assertEquals(APPROVED, sp().getString("PhoneNumber", ""));
        assertEquals("Approved", sp().getString("UserStatus", ""));
        assertEquals("1", sp().getString("isLogedin", ""));
        assertOpens(HomeActivity.class, next(screen));
    }

    @Test
    public void resendOtpAsksForANewOneAndOnlyThatOnePasses() throws Exception {
        Activity screen = follow(verify(APPROVED));
        String old = otp(APPROVED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the link comes back after 5 s
        // Once that wait has passed, the resend link is enabled.
        assertTrue(screen.findViewById(R.id.txtResendOTP).isEnabled());
        click(screen, R.id.txtResendOTP);
        String fresh = otp(APPROVED);
        // Resending replaces the OTP the server holds.
        assertNotEquals(old, fresh);
        type(screen, R.id.editOTP, old);
        click(screen, R.id.btnVerifyOTP);
        // The earlier OTP no longer opens any screen.
        assertNull(next(screen));
        type(screen, R.id.editOTP, fresh);
        click(screen, R.id.btnVerifyOTP);
        assertOpens(HomeActivity.class, next(screen));
    }

    @Test
    public void registrationSavesANewMemberPendingApproval() throws Exception {
        PhoneNumberInputActivity phone = launch(PhoneNumberInputActivity.class);
        click(phone, R.id.txtNewSignUp);
        Activity form = follow(phone);
        click(form, R.id.editCity);                           // no state chosen yet: an empty list of cities
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // fill enters valid values in every field; the server record is later found by the
        // alternate mobile number given here.
        fill(form, "9000000001", "Iyer");
        click(form, R.id.btnProfileSave);
        JsonObject member = user("9000000001");
        // A new member is stored with Status "Pending".
        assertEquals("Pending", member.get("Status").getAsString());
        assertEquals("Kavya", member.get("FirstName").getAsString());
        // The app keeps the new record's UserId.
        assertEquals(member.get("UserId").getAsString(), sp().getString("UserId", ""));
        assertOpens(ApprovalPendingActivity.class, next(form));
    }

    @Test
    public void approvedMemberSeesTheStoredProfileAndSavesAChange() throws Exception {
        login("1");
        HomeActivity home = launch(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Activity profile = follow(home);
        // The form is filled from the member's stored profile.
        assertEquals("Arjun", text(profile, R.id.editFirtName));
        assertEquals("arjun.sharma@example.com", text(profile, R.id.editEmail));
        type(profile, R.id.editFirtName, "Arjuna");
        click(profile, R.id.btnProfileSave);
        assertOpens(HomeActivity.class, next(profile));
        // A fresh profile screen shows the changed name, so the save reached the place the screen
        // loads from.
        assertEquals("Arjuna", text(launch(ProfileManagementActivity.class, approved()), R.id.editFirtName));
    }

    @Test
    public void profilePhotoFromCameraOrGalleryIsShownAndUploadedOnSave() throws Exception {
        login("3");
        ProfileManagementActivity profile = launch(ProfileManagementActivity.class, approved());
        ImageView photo = profile.findViewById(R.id.profilePhoto);
        // No photo is shown before one is picked.
        assertNull(photo.getDrawable());

        Intent camera = pickPhoto(profile, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera writes where it is told
        // Writes a picture where the camera was told to, mapping the content URI back to a file
        // under external storage by stripping its "/external_files/" prefix.
        picture(new File(Environment.getExternalStorageDirectory(), target.getPath().replaceFirst("^/external_files/", "")));
        // An empty result intent, as a camera returns after writing to EXTRA_OUTPUT.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Both sources pass through the crop screen before the photo is shown.
        crop(profile);
        Drawable fromCamera = photo.getDrawable();
        assertNotNull(fromCamera);

        Intent gallery = pickPhoto(profile, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File chosen = picture(File.createTempFile("chosen", ".png"));
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        crop(profile);
        // The gallery choice replaces the drawable from the camera.
        assertNotSame(fromCamera, photo.getDrawable());

        click(profile, R.id.btnProfileSave);
        settle();
        // On save the photo is uploaded, and the member's ProfileImageSource becomes a server URL
        // containing profile-3-, built from the logged-in id.
        assertTrue(user(RAVI).get("ProfileImageSource").getAsString().matches("http://.*/files/profile-3-.*"));
    }

    @Test
    public void photoChoiceStillReachesTheProfileWhenTheScreenIsRecreated() {
        login("3");
        ActivityController<ProfileManagementActivity> profile = Robolectric.buildActivity(ProfileManagementActivity.class, approved()).setup();
        settle();
        // Opens the Camera/Gallery chooser.
        click(profile.get(), R.id.profilePhoto);
        profile.recreate();                                   // a rotation while the chooser is shown
        settle();
        // The chooser shown after recreation still has to work: item 1, Gallery, must start
        // GET_CONTENT from the new activity instance.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals(Intent.ACTION_GET_CONTENT, next(profile.get()).getAction());
    }

    @Test
    public void approvalPendingTellsThePendingMemberToWait() throws Exception {
        Activity screen = follow(verify(PENDING));
        assertTrue(screen instanceof ApprovalPendingActivity);
        // texts collects the visible strings of the screen.
        assertTrue(texts(screen).contains(str(R.string.approval_pending)));
    }

    @Test
    public void homeStoresTheProfileAndRegistersTheDeviceWithTheStoredToken() {
        // The push token is put in the default preferences before home starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DeviceRegistrationId", "token-of-this-phone").commit();
        login("1");
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("Arjun", sp().getString("Name", ""));
        assertEquals("arjun.sharma@example.com", sp().getString("Email", ""));
        assertEquals(APPROVED, sp().getString("PhoneNumber", ""));
        // Home registers that token on the server under the member.
        assertTrue(devices(APPROVED).contains("token-of-this-phone"));
        // Home also starts the instance-id service.
        assertEquals(MyFirebaseInstanceIDService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheUpdateDialogOnlyWhenTheServerNamesANewerVersion() {
        login("1");
        launch(HomeActivity.class);
        // With the stub's default data, no update dialog is shown.
        assertFalse(dialogTexts().contains("Update Available"));
        // 1.0.6 is newer than the app's VERSION_NAME, 1.0.5.
        server.data().addProperty("LatestAppVersion", "1.0.6");
        launch(HomeActivity.class);
        assertTrue(dialogTexts().contains("Update Available"));
    }

    @Test
    public void homeMenuOpensAhaMomentsAndProfileShowsTheVersionAndAsksBeforeLogout() {
        login("1");
        HomeActivity home = launch(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_ahamoment);
        assertOpens(AhamomentActivity.class, next(home));
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Intent profile = next(home);
        assertOpens(ProfileManagementActivity.class, profile);
        // The profile screen is opened in approved mode.
        assertEquals("Approved", profile.getStringExtra("User_Status"));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The settings item shows the version name.
        assertTrue(toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString().startsWith("Version 1.0.5"));
        shadowOf(home).clickMenuItem(R.id.action_logout);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("Are you sure, want to logout?", shadowOf(ask).getMessage().toString());
        // Only the question is shown; the login stays until the user answers yes.
        assertEquals("1", sp().getString("isLogedin", ""));
    }

    @Test
    public void dashboardButtonsOpenTheirScreensAndScoreOffersIndividualOrGroup() {
        login("1");
        HomeActivity home = launch(HomeActivity.class);
        // Each row holds a button, the screen it opens and the expected ActivityType extra. A null
        // row expects no extra, since getStringExtra returns null for a missing key.
        Object[][] buttons = {{R.id.btnNityakarmaActivity, MyActivity.class, "Nityakram"},
                {R.id.btnSadhanaActivity, MyActivity.class, "Saadhana"},
                {R.id.btnMoodMonitoringActivity, MyActivity.class, "Bhaav Tarang"},
                {R.id.btnChallengesActivity, MyActivity.class, "MVK Challenge"},
                {R.id.btnMilestonesActivity, MilestoneListActivity.class, null},
                {R.id.btnMessageActivity, MessageListActivity.class, null}};
        for (Object[] b : buttons) {
            home.findViewById((Integer) b[0]).performClick();
            Intent opened = next(home);
            assertOpens((Class<?>) b[1], opened);
            assertEquals(b[2], opened.getStringExtra("ActivityType"));
        }
        Class<?>[] scores = {SpiritualScoreActivity.class, UpashakGroupScoreActivity.class};
        for (int k = 0; k < 2; k++) {
            click(home, R.id.btnScoreActivity);
            // The score button shows a list dialog; item 0 is Individual Score and item 1 is Group
            // Score.
            ListView choice = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(k == 0 ? "Individual Score" : "Group Score", choice.getAdapter().getItem(k));
            // Position and id are both k.
            choice.performItemClick(null, k, k);
            assertOpens(scores[k], next(home));
        }
    }

    @Test
    public void logoutAfterYesEndsTheSessionAndTheNextStartShowsThePhoneScreen() throws Exception {
        login("1");
        HomeActivity home = launch(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Answers yes to the logout question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The server records that the session has ended.
        assertFalse(user(APPROVED).get("Session").getAsBoolean());
        assertEquals("", sp().getString("UserId", ""));
        assertEquals("", sp().getString("isLogedin", ""));
        assertOpens(PhoneNumberInputActivity.class, next(home));
        assertTrue(home.isFinishing());
        // With the store empty, the splash goes back to the phone screen.
        assertOpens(PhoneNumberInputActivity.class, afterSplash());
    }

    @Test
    public void sessionEndedElsewhereLogsOutWhenHomeResumes() throws Exception {
        login("1");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        // While the session is valid, resuming starts no screen.
        assertNull(next(home.get()));
        // the same member logs out on another phone
        DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class).UserLogout("1").execute();
        // Pausing and resuming makes the screen ask the server about the session.
        home.pause().resume();
        settle();
        assertEquals("", sp().getString("isLogedin", ""));
        assertOpens(PhoneNumberInputActivity.class, next(home.get()));
    }

    @Test
    public void pushTokenIsStoredAndRegisteredOnceAUserIsLoggedIn() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // No user is logged in yet at this point.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        settle();
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("DeviceRegistrationId", ""));
        // Base reads the token from the same default preferences, even though it is not attached.
        assertEquals(token, new Base().getRegistrationId());
        // Storing the token does not register it while no user is logged in.
        assertEquals(0, calls("deviceRegistration"));
        login("1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        settle();
        // After login, the same service registers the token for the member.
        assertTrue(devices(APPROVED).contains(token));
    }

    // ------------------------------------------------------------ the rules the jobs rest on

    @Test
    public void theServerIsReachedOverHttpsAndAPasswordTravelsOutsideTheUrl() throws Exception {
        // Without the override the client uses its built-in base URL, whose scheme must be https.
        System.clearProperty("divinedrive.baseUrl");
        assertEquals("https", DivineDriveAPI.getClient().baseUrl().scheme());
        Request login = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class).VerifyUserNameAndPassword("arjun", "arjun123").request();
        // The password is sent in the request body, not in the URL.
        assertFalse(login.url().toString().contains("arjun123"));
        Buffer body = new Buffer();
        login.body().writeTo(body);
        // Form-encoded, with exactly these two fields in this order.
        assertEquals("username=arjun&password=arjun123", body.readUtf8());
    }

    @Test
    public void phoneNumberNeeds8To10DigitsBeforeTheServerIsAsked() {
        PhoneNumberInputActivity phone = launch(PhoneNumberInputActivity.class);
        // Empty, seven digits and eleven digits are all rejected.
        for (String bad : new String[]{"", "1234567", "12345678901"}) {
            type(phone, R.id.editPhonenumber, bad);
            // performClick without settle; the settle after the loop lets any request go out
            // before the calls are counted.
            phone.findViewById(R.id.btn_verify).performClick();
            assertEquals(str(R.string.invalidPhoneNumber), error(phone, R.id.input_layout_phonenumber_name));
        }
        settle();
        // None of the rejected numbers reached the server.
        assertEquals(0, calls("verifyPhoneNumber"));
        // Eight digits are accepted.
        type(phone, R.id.editPhonenumber, "12345678");
        click(phone, R.id.btn_verify);
        assertNull(error(phone, R.id.input_layout_phonenumber_name));
        assertEquals(1, calls("verifyPhoneNumber"));
    }

    @Test
    public void verifyPhoneNumberSendsUnknownToSignUpPendingToApprovalAndApprovedToOtp() {
        // An unknown number gets the not-registered dialog, whose yes button opens registration.
        PhoneNumberInputActivity phone = verify("9000000009");
        AlertDialog notRegistered = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.error_mobile_not_register), shadowOf(notRegistered).getMessage().toString());
        notRegistered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertRegistration(next(phone));

        Intent pending = next(verify(PENDING));
        assertOpens(ApprovalPendingActivity.class, pending);
        // The pending member's screen receives UserStatus NotApproved.
        assertEquals("NotApproved", pending.getStringExtra("UserStatus"));

        Intent otp = next(verify(APPROVED));
        assertOpens(OTPInputActivity.class, otp);
        // The OTP screen receives the number and the server's UserId.
        assertEquals(APPROVED, otp.getStringExtra("PhoneNum"));
        assertEquals("1", otp.getStringExtra("UserId"));
    }

    @Test
    public void otpIsRequiredAndAWrongOneShowsTheServersMessage() throws Exception {
        Activity screen = follow(verify(APPROVED));
        // An empty OTP is stopped on the device with a field error.
        click(screen, R.id.btnVerifyOTP);
        assertEquals(str(R.string.invalidOTP), error(screen, R.id.input_layout_otp));
        assertEquals(0, calls("VerifyOtpByUserId"));
        type(screen, R.id.editOTP, "12345"); // the server's OTPs have six digits
        click(screen, R.id.btnVerifyOTP);
        // A wrong OTP still reaches the server, and its "Invalid OTP" text is shown; nothing is
        // stored and no screen opens.
        assertTrue(texts(screen).contains("Invalid OTP"));
        assertEquals("", sp().getString("isLogedin", ""));
        assertNull(next(screen));
    }

    @Test
    public void profileValidationShowsEachMessageOnItsOwnField() {
        // Opens the form in register mode.
        Activity form = launch(ProfileManagementActivity.class, new Intent().putExtra("User_Status", "RegisterUser"));
        fill(form, "9000000002", "Rao");
        int[][] fields = {{R.id.editFirtName, R.id.input_layout_first_name, R.string.enterFirstName},
                {R.id.editLastName, R.id.input_layout_last_name, R.string.enterLastName},
                {R.id.editState, R.id.input_layout_state, R.string.enterState},
                {R.id.editCity, R.id.input_layout_city, R.string.enterCity},
                {R.id.editBirthdate, R.id.input_layout_birthdate, R.string.enterBirthday},
                {R.id.editEmail, R.id.input_layout_email, R.string.enterEmail},
                {R.id.editPassword, R.id.input_layout_password, R.string.enterPassword},
                {R.id.editConfirmPassword, R.id.input_layout_confirm_password, R.string.enterConfirmPassword},
                {R.id.editAlternateMobileNumber, R.id.input_layout_alternatemobileno, R.string.enter10DigitPhoneNumber},
                {R.id.editZipcode, R.id.input_layout_zipcode, R.string.enterZipcode},
                {R.id.editAddress, R.id.input_layout_address, R.string.enterAddress},
                {R.id.editLandmark, R.id.input_layout_landmark, R.string.enterLandmark}};
        // Bad values line up with the fields by index: empty for required fields, a malformed
        // email, a nine-digit alternate number and a five-digit zip code.
        String[] bad = {"", "", "", "", "", "rao@", "", "", "987654321", "41100", "", ""};
        for (int k = 0; k < fields.length; k++) {
            // Keeps the valid value so it can be put back after the check.
            String good = text(form, fields[k][0]);
            type(form, fields[k][0], bad[k]);
            form.findViewById(R.id.btnProfileSave).performClick();
            for (int[] f : fields) {
                // Only the broken field shows its message and every other layout's error must be
                // null, so each save also clears errors left from the round before. Rows are
                // compared by reference.
                assertEquals(f == fields[k] ? str(f[2]) : null, error(form, f[1]));
            }
            type(form, fields[k][0], good);
        }
        // Every field is valid except that the confirmation differs.
        type(form, R.id.editConfirmPassword, "other");
        click(form, R.id.btnProfileSave);
        assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
        // A mismatch stops before the duplicate-username check.
        assertEquals(0, calls("CheckDuplicateUserName"));
    }

    @Test
    public void sessionCheckLogsOutOnlyWhenTheServerSaysTheSessionEnded() {
        login("1");
        ActivityController<ProfileManagementActivity> screen = Robolectric.buildActivity(ProfileManagementActivity.class, approved()).setup();
        settle();
        System.setProperty("divinedrive.baseUrl", "http://127.0.0.1:1"); // no server answers
        screen.pause().resume();
        settle();
        System.setProperty("divinedrive.baseUrl", server.baseUrl());
        // The failed check leaves the login as it was.
        assertEquals("1", sp().getString("isLogedin", ""));
        assertNull(next(screen.get()));
        sp().edit().putString("UserId", "99").commit(); // a member the server does not know
        screen.pause().resume();
        settle();
        // clearLogin removed every key.
        assertTrue(sp().getAll().isEmpty());
        Intent phone = next(screen.get());
        assertOpens(PhoneNumberInputActivity.class, phone);
        // The phone screen starts on a cleared task.
        assertTrue((phone.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.get().isFinishing());
    }

    // ------------------------------------------------------------ helpers

    private static SharedPreferences sp() {
        // The app's store, the same one Base reads.
        return DivineDriveAppController.getSP();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Intent approved() {
        // The extra the profile screen needs to open for an approved member.
        return new Intent().putExtra("User_Status", "Approved");
    }

    private static PhoneNumberInputActivity verify(String number) {
        PhoneNumberInputActivity phone = launch(PhoneNumberInputActivity.class);
        type(phone, R.id.editPhonenumber, number);
        click(phone, R.id.btn_verify);
        return phone;
    }


    /**
     * Sets the text only; there is no click and no settle.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // Settles after every click, so assertions that follow click run after settle.
        activity.findViewById(id).performClick();
        settle();
    }

    private static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // Returns null when the layout shows no error, which lets tests compare with null.
        return error == null ? null : error.toString();
    }

    private static Intent next(Activity activity) {
        // Each call takes one intent from the shadow's queue; it returns null when no further
        // activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing was started", intent);
        // Compares the class name of the intent's component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertRegistration(Intent intent) {
        assertOpens(ProfileManagementActivity.class, intent);
        // Registration is the profile screen in RegisterUser mode.
        assertEquals("RegisterUser", intent.getStringExtra("User_Status"));
    }

    /**
     * mobile goes into the alternate mobile field, and lastName varies between tests; every other
     * field gets a fixed valid value.
     */
    private static void fill(Activity form, String mobile, String lastName) {
        type(form, R.id.editFirtName, "Kavya");
        type(form, R.id.editLastName, lastName);
        type(form, R.id.editState, "Gujarat");
        type(form, R.id.editCity, "Surat");
        type(form, R.id.editBirthdate, "2/1/1992");
        type(form, R.id.editEmail, "kavya@example.com");
        type(form, R.id.editPassword, "secret1");
        type(form, R.id.editConfirmPassword, "secret1");
        type(form, R.id.editAlternateMobileNumber, mobile);
        type(form, R.id.editZipcode, "395001");
        type(form, R.id.editAddress, "1 Lake Road");
        type(form, R.id.editLandmark, "Near the temple");
        type(form, R.id.editReasonForJoining, "Peace");
    }

    /** Taps the photo, picks Camera (0) or Gallery (1) in the app's chooser, and returns the intent it started. */
    private static Intent pickPhoto(Activity profile, int mode) {
        click(profile, R.id.profilePhoto);
        // Item 0 of the chooser is Camera and item 1 is Gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
        settle();
        return next(profile);
    }

    private static File picture(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8x8 PNG is enough for the decoders to accept the file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the crop screen the profile started, as the host would, and hands its result back. */
    private static void crop(Activity profile) {
        Intent request = next(profile);
        assertOpens(CropImageActivity.class, request);
        // Builds the crop activity from the very intent the profile started.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Hands the crop screen's result code and intent back to the profile.
        shadowOf(profile).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
    }

    private JsonObject user(String mobile) {
        // A linear search of the server's Users array by MobileNumber.
        for (JsonElement u : server.data().getAsJsonArray("Users")) {
            if (mobile.equals(u.getAsJsonObject().get("MobileNumber").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        // Fails the test rather than returning null.
        throw new AssertionError("the server holds no user " + mobile);
    }

    private List<String> devices(String mobile) {
        List<String> tokens = new ArrayList<>();
        for (JsonElement d : user(mobile).getAsJsonArray("Devices")) {
            // Collects the DeviceRegistrationID of each device entry.
            tokens.add(d.getAsJsonObject().get("DeviceRegistrationID").getAsString());
        }
        return tokens;
    }

    private long calls(String endpoint) {
        // Counts log lines that contain the path, so an endpoint whose name begins another's would
        // count both.
        return server.log().stream().filter(line -> line.contains("DivineDriveService.svc/" + endpoint)).count();
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so dismissed dialogs from earlier launches are
            // left out.
            if (dialog.isShowing()) {
                texts.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

}
