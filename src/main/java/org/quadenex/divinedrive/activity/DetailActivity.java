/*
 * Shows one activity's title, description and attachments and lets the user send a response with
 * an optional cropped image. onCreate reads the intent extras, fetches response types when
 * feedback is allowed, and asks for storage access; once granted, loadAttachments either binds
 * what the local database already holds (offline) or calls the attachments API. That API writes
 * rows through DBHelper, and localDBToArray hands the files still to fetch to
 * MediaDownloadService. The service reports progress by local broadcast, and at 100 percent the
 * receiver rebuilds the cached state and binds the views. The seven is* flags and six temp* path
 * lists are shared between loadDownloadedAttachments, which fills them, and the bind* methods,
 * which read them. Submitting posts the response first and uploads the image only after the server
 * returns the new response id.
 */
package org.quadenex.divinedrive.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.R;
import org.quadenex.divinedrive.api.AsyncTaskCompleteListenerInterface;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.ActivityAttachments;
import org.quadenex.divinedrive.model.ActivityDetailAttachments;
import org.quadenex.divinedrive.model.ActivityResponseSubmit;
import org.quadenex.divinedrive.model.ActivityResponseType;
import org.quadenex.divinedrive.model.MediaDownload;
import org.quadenex.divinedrive.service.MediaDownloadService;
import org.quadenex.divinedrive.util.ImageUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing the task-completion listener lets a finished background task refresh the cached
 * attachment state through onTaskComplete.
 */
public class DetailActivity extends Base implements
        AsyncTaskCompleteListenerInterface<String> {
    /**
     * Request code passed to ActivityCompat.requestPermissions in localDBToArray when write access
     * is still missing on API 23 or later.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 0xDA;
    private String TAG = "DetailActivity";
    private ImageView imageCoordinateLayoutDetail, imageCoordinateLayoutDetailSecond, imgActivityTypeEmotiocon, imgActivityResponse;
    private RelativeLayout btnAudioNormalAttachment, btnVideoLink, llAudioTranslationAttachment;
    private TextView tvAudio, tvvideo, btnAudioTranslationAttachment;
    private Button btnDocumentNormalAttachment, btnDocumentTranslationAttachment, btnDownloadAttachments, btnSubmitActivityFeedback;
    /**
     * Declared here but not read or written by any of the methods in this class.
     */
    ArrayList<AsyncTask<String, String, Void>> arr;
    private SeekBar volumeControl = null;
    private CoordinatorLayout detailCL;
    private TextView tvScore;
    /**
     * checkDownloadedLocalDB holds the rows returned by getALREADYDownloadedAttachments and drives
     * which views get bound; checkLocalDB holds the rows returned by
     * getActivityAttachmentsToDOWNLOAD and drives what the download service is given.
     */
    List<ActivityDetailAttachments> checkDownloadedLocalDB, checkLocalDB;
    private CardView cardViewActivityNormalAttachments, cardViewActivityTranslationAttachments, cardViewActivityDownloadingAttachmentsLabel, cardViewResponse;
    TextView tvActDetailAttachmentLabel, tvActDetailTranslationAttachmentLabel;
    private ProgressBar progressBarDownloadingView;
    private TextView tvProgressText, tvActDetailTitle, tvActDetailDescription, tvResponse;
    /**
     * One Retrofit service instance, built when the activity object is constructed, serves the
     * attachment, response-type and submit calls; the image upload creates its own instance from
     * the same client.
     */
    DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
    /**
     * Used for the network check and the stored user id, which every API call here sends as its
     * first argument.
     */
    public Base objBase = new Base();
    /**
     * All of these come from string extras read in onCreate; a missing extra leaves the field
     * null, and several later calls dereference or parse them without a null check.
     */
    private String activityProgramId, activityMasterId, activityId, activityTitle, activityDescription,
            activityRequiresSelfRating, activityDuration, activityType,
            earlierActivityFeedbackDate,
            activityAllowFeedback;
    /**
     * radioGroup is the container from the layout; ll is the inner group that addRadioButtons
     * rebuilds each time, and submitFeedback reads the checked button from ll, not from
     * radioGroup.
     */
    private RadioGroup radioGroup, ll;
    private EditText editSubmitActivityFeedback;
    private NestedScrollView nestedScrollView;
    private List<ActivityResponseType> activityResponseTypeList;
    /**
     * Created with the activity as its context during field initialisation, before onCreate runs.
     */
    private DBHelper dbHelper = new DBHelper(this);
    private List<ActivityDetailAttachments> activityDetailAttachmentsList;
    /**
     * These six lists hold local file paths, split by normal or translation and by image, audio or
     * document. loadDownloadedAttachments clears and refills them; the bind* methods read them.
     */
    ArrayList<String> tempNormalAttachmentImage = new ArrayList<>();
    ArrayList<String> tempTranslationAttachmentImage = new ArrayList<>();
    ArrayList<String> tempNormalAttachmentAudio = new ArrayList<>();
    ArrayList<String> tempTranslationAttachmentAudio = new ArrayList<>();
    ArrayList<String> tempNormalAttachmentDocument = new ArrayList<>();
    ArrayList<String> tempTranslationAttachmentDocument = new ArrayList<>();
    /**
     * Labels of the response types, filled in the response-type callback and read by position in
     * addRadioButtons, so the count passed there must not exceed this list's size.
     */
    ArrayList<String> arrTypes = new ArrayList<>();
    /**
     * mProgressDialog is created in onCreate and covers the attachment and response-type calls;
     * mProgressDialogImageUpload is created anew for each submit and stays up until the submit or
     * the following image upload finishes.
     */
    ProgressDialog mProgressDialog;
    ProgressDialog mProgressDialogImageUpload;
    /**
     * textResponseTypeText is copied from the checked radio button before the submit call.
     * strReferenceType comes from the "reference_type" extra; it is sent to the attachments API
     * and chooses the Activity or Milestone prefix in local file names.
     */
    String textResponseTypeText = "", strReferenceType = "";
    int id = 1;
    /**
     * Starts at 1 and follows the seek bar; it is sent as the self rating only when self rating is
     * required.
     */
    int progressChanged = 1;
    String  videoURL;
    /**
     * Category flags. loadDownloadedAttachments only ever sets them to true, and
     * callActivityAttachmentAPIVideo can also set isYoutubeLink; the only place they are all reset
     * to false is callActivityAttachmentAPI, just before new server data is stored.
     */
    boolean isTranslationImage = false;
    boolean isNormalImage = false;
    boolean isNormalAudio = false;
    boolean isTranslationAudio = false;
    boolean isNormalDoc = false;
    boolean isTranslationDoc = false;
    boolean isYoutubeLink = false;
    /**
     * Path of the response image: either the file from the last crop or the image path stored
     * after an earlier upload. setImageAndBitmap decodes it and submit uploads it.
     */
    private String strActivityImageUploadPath;
    /**
     * CAMERA_REQESTCODE and REQUEST_PICK tell the camera result and the gallery result apart in
     * onActivityResult; the crop result uses the cropper library's own request code.
     */
    int CAMERA_REQESTCODE = 104;
    Bitmap photoBitmap = null;
    /**
     * Holds the filesystem path resolved from the crop result; strActivityImageUploadPath is set
     * to the same value.
     */
    String ImageUplodationPath = "";
    public static final int REQUEST_PICK = 9162;
    private LinearLayout btnActivityResponseImageCropButton;
    String[] urlsToDownload;
    /**
     * Set to true only in setImageAndBitmap after a crop succeeds, so an image loaded from the
     * database alone does not trigger an upload on submit.
     */
    private boolean isActivityImageUploadChoosed = false;
    /**
     * Action the download progress broadcasts must carry; registerReceiver subscribes to exactly
     * this action.
     */
    public static final String MESSAGE_PROGRESS = "message_progress";
    /**
     * Receives MediaDownload progress from the download service. The bar is driven by
     * getNotiicationProgress, while completion is tested on getProgress reaching 100.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive>>>");
            if (intent.getAction().equals(MESSAGE_PROGRESS)) {
                MediaDownload download = intent.getParcelableExtra("download");
                progressBarDownloadingView.setProgress(download.getNotiicationProgress());
                Log.i(TAG, "File Download Progress >>>>>>>" + download.getProgress());
                // On completion the rows are reloaded so the flags and path lists match the
                // downloaded files, and then each category whose flag is set is bound to its view.
                if (download.getProgress() == 100) {
                    Log.i(TAG, "File Download Complete");
                    tvProgressText.setText("File Download Complete");
                    loadDownloadedAttachments();
                    if (isNormalAudio) {
                        bindNormalAttachmentAudioView();
                    }
                    if (isNormalDoc) {
                        bindNormalAttachmentDocumentView();
                    }
                    if (isNormalImage) {
                        bindNormalAttachmentImageView();
                    }
                    Log.i(TAG, "isTranslationImage>33>>>>" + isTranslationImage);
                    if (isTranslationImage) {
                        Log.i(TAG, "inside isTranslationImage");
                        bindTranslatedAttachmentImageView();
                    }
                    if (isTranslationAudio) {
                        bindTranslationAttachmentAudioView();
                    }
                    if (isTranslationDoc) {
                        bindTranslationAttachmentDocumentView();
                    }
                    if (isYoutubeLink) {
                        bindVideoView();
                    }

                        // Both cards are made visible first and then hidden below if their
                        // category has nothing, so their final state depends only on the flags and
                        // not on what they showed before.
                        cardViewActivityTranslationAttachments.setVisibility(View.VISIBLE);
                        cardViewActivityNormalAttachments.setVisibility(View.VISIBLE);

                    if (!isNormalImage && !isNormalAudio && !isNormalDoc && !isYoutubeLink) {
                        cardViewActivityNormalAttachments.setVisibility(View.GONE);
                    }
                    // With no translation flag set the whole translation card is hidden; otherwise
                    // the translation label is shown.
                    if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                        cardViewActivityTranslationAttachments.setVisibility(View.GONE);
                    } else if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc)  {
                        tvActDetailTranslationAttachmentLabel .setVisibility(View.GONE);
                    }else {
                        tvActDetailTranslationAttachmentLabel .setVisibility(View.VISIBLE);
                    }
                } else {
                    // Intermediate progress shows the sizes followed by the unit; with current 2,
                    // total 5 and unit u the text reads "(2/5) u".
                    Log.i(TAG, "onReceive>>>>>File Download Progress >>>>>>>" + download.getProgress());
                    tvProgressText.setText("(" + download.getCurrentFileSize() + "/" + download.getTotalFileSize() + ") " + download.getStrFileMeazure() + "");
                }
            }
        }
    };

    /**
     * Unregisters the receiver registered in onCreate so the local broadcast manager no longer
     * holds this activity, then closes the loading dialog if it is still up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (mProgressDialog.isShowing() && mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Closes the loading dialog when the activity leaves the foreground, but leaves it alone while
     * the activity is finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog.isShowing() && mProgressDialog != null) {
            if (!isFinishing()) mProgressDialog.dismiss();
        }
    }



    /**
     * Wires the btnTemp button to open VideoActivity with a fixed video id and title.
     */
    public void btnClick(){
        Button btnTemp=(Button)findViewById(R.id.btnTemp);
        btnTemp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent =new Intent(DetailActivity.this, VideoActivity.class);
                intent.putExtra("videoID","x1MARW3F3eQ");
                intent.putExtra("title",  "Pokemon");
                startActivity(intent);
            }
        });

    }

    /**
     * Sets up the screen in a fixed order: the receiver is registered first, the views are looked
     * up and hidden, the click handlers are attached, the extras are read, and then the network,
     * permission and stored-image steps run. Everything is in one try block, so an exception at
     * any step skips the remaining steps and only prints a stack trace.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_view);
        try {
            // The result is written to the log only and does not change what the activity does
            // next.
            Log.i(TAG, ">>>>>>>isServiceRunning()>>>>>>>>>>" + isServiceRunning(MediaDownloadService.class));
            // Registered before any download can start so no progress broadcast from the service
            // is missed while the screen builds.
            registerReceiver();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();

            // Must exist before the permission flow and the API calls run, because their callbacks
            // call isShowing on it without checking it first.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Loading...");
            detailCL = (CoordinatorLayout) findViewById(R.id.coordinatorActivityDetail);
            cardViewActivityDownloadingAttachmentsLabel = (CardView) findViewById(R.id.cardViewActivityDownloadingAttachmentsLabel);
            cardViewActivityNormalAttachments = (CardView) findViewById(R.id.cardViewActivityNormalAttachments);
            cardViewActivityTranslationAttachments = (CardView) findViewById(R.id.cardViewActivityTranslationAttachments);
            tvActDetailAttachmentLabel = (TextView) findViewById(R.id.tvActDetailAttachmentLabel);
            tvActDetailTranslationAttachmentLabel= (TextView) findViewById(R.id.tvActDetailTranslationAttachmentLabel);
            imageCoordinateLayoutDetail = (ImageView) findViewById(R.id.imageCoordinateLayoutDetail);
            imageCoordinateLayoutDetailSecond = (ImageView) findViewById(R.id.imageCoordinateLayoutDetailSecond);
            btnAudioNormalAttachment = (RelativeLayout) findViewById(R.id.btnAudioNormalAttachment);
            tvAudio = (TextView) findViewById(R.id.tvAudio);
            btnAudioTranslationAttachment = (TextView)findViewById(R.id.btnAudioTranslationAttachment);
            llAudioTranslationAttachment = (RelativeLayout) findViewById(R.id.llAudioTranslationAttachment);
            btnDocumentNormalAttachment = (Button) findViewById(R.id.btnNormalDocument);
            btnDocumentTranslationAttachment = (Button) findViewById(R.id.btnTranslationDocument);
            btnVideoLink = (RelativeLayout) findViewById(R.id.btnVideoLink);
            tvvideo = (TextView) findViewById(R.id.tvvideo);
            btnDownloadAttachments = (Button) findViewById(R.id.btnDownloadAttachments);

            // Every attachment view starts hidden; only the bind* methods make them visible, once
            // there is a path or link to attach.
            imageCoordinateLayoutDetail.setVisibility(View.GONE);
            imageCoordinateLayoutDetailSecond.setVisibility(View.GONE);
            btnAudioNormalAttachment.setVisibility(View.GONE);
            btnAudioTranslationAttachment.setVisibility(View.GONE);
            llAudioTranslationAttachment.setVisibility(View.GONE);
            btnDocumentNormalAttachment.setVisibility(View.GONE);
            btnDocumentTranslationAttachment.setVisibility(View.GONE);
            btnVideoLink.setVisibility(View.GONE);
            editSubmitActivityFeedback = (EditText) findViewById(R.id.editSubmitActivityFeedback);
            btnSubmitActivityFeedback = (Button) findViewById(R.id.btnSubmitActivityFeedback);
            nestedScrollView = (NestedScrollView) findViewById(R.id.nestedActivityDetailScrollview);
            cardViewResponse = (CardView) findViewById(R.id.cardForResponseOfActivity);
            progressBarDownloadingView = (ProgressBar) findViewById(R.id.progressBarDownloadingView);
            tvProgressText = (TextView) findViewById(R.id.activity_detail_progressBarText);
            // The downloading label and bar stay hidden until storage access is granted or the
            // download service is started.
            cardViewActivityDownloadingAttachmentsLabel.setVisibility(View.GONE);
            progressBarDownloadingView.setVisibility(View.GONE);
            tvActDetailTitle = (TextView) findViewById(R.id.tvActDetailTitle);
            tvActDetailDescription = (TextView) findViewById(R.id.tvActDetailDescription);
            imgActivityTypeEmotiocon = (ImageView) findViewById(R.id.imgActivityTypeEmotiocon);
            volumeControl = (SeekBar) findViewById(R.id.seek1);
            editSubmitActivityFeedback = (EditText) findViewById(R.id.editSubmitActivityFeedback);
            btnSubmitActivityFeedback = (Button) findViewById(R.id.btnSubmitActivityFeedback);
            // The self-rating section is held in a local variable and starts hidden; its
            // visibility is decided once the activityRequiresSelfRating extra is known.
            RelativeLayout relRequiresSelfrating = (RelativeLayout) findViewById(R.id.relRequiresSelfrating);
            relRequiresSelfrating.setVisibility(View.GONE);
            radioGroup = (RadioGroup) findViewById(R.id.radiogroupForResponseTypes);
            tvScore = (TextView) findViewById(R.id.tvScore);
            volumeControl = (SeekBar) findViewById(R.id.seek1);
            btnActivityResponseImageCropButton=(LinearLayout)findViewById(R.id.btnActivityResponseImageCropButton);
            imgActivityResponse=(ImageView)findViewById(R.id.imgActivityResponse);

            // Reads the local path that bindNormalAttachmentAudioView stored in the tag and opens
            // AudioActivity with it as a file URI, the activity type as title and an empty "from"
            // extra. If no path was bound the tag is null, new File throws, and the catch prints
            // the error.
            btnAudioNormalAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                    String dynaMicAudioOne = (String) btnAudioNormalAttachment.getTag();
                    Log.d(TAG, "====dynaMicAudioOne====" + dynaMicAudioOne);
                    File file = new File(dynaMicAudioOne);
                    Intent intentAudio = new Intent(DetailActivity.this, AudioActivity.class);
                    intentAudio.putExtra("audio",Uri.fromFile(file).toString());
                    intentAudio.putExtra("title",  activityType);
                    intentAudio.putExtra("from","");
                    startActivity(intentAudio);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });


            // The tag holds the link bound by bindVideoView; the whole tag string goes to
            // VideoActivity as videoID, with the activity type as the title.
            btnVideoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String dynaMicVideo = (String) btnVideoLink.getTag();
                        Log.i(TAG, "dynaMicVideo>>>>>>>>>" + dynaMicVideo);
                        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        Pattern compiledPattern = Pattern.compile(regex);
                        Matcher matcher = compiledPattern.matcher(dynaMicVideo);
                        String idString = "";
                        if (matcher.find()) {
                            idString = matcher.group();
                        }
                        Log.i(TAG, "dynaMicVideo>>>>idString>>>>>" + idString);


                        Intent intentVideo = new Intent(DetailActivity.this, VideoActivity.class);
                        intentVideo.putExtra("videoID", dynaMicVideo);
                        intentVideo.putExtra("title", activityType);
                        startActivity(intentVideo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
            // The extension is the text after the last dot of the tagged path; "doc" or "docx" in
            // any case is opened as application/msword and every other extension as
            // application/pdf. For example "/m/notes.DOCX" gives "DOCX", which matches. The file
            // is passed as a provider URI with read permission granted so the viewing app can open
            // it.
            btnDocumentNormalAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                    String dynamicPath = (String) btnDocumentNormalAttachment.getTag();
                    String ext = dynamicPath.substring(dynamicPath.lastIndexOf(".") + 1);

                        File file = new File(dynamicPath);

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        if (ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("doc")) {

                            intent.setDataAndType(getFileProviderUri(file), "application/msword");

                        } else {

                            intent.setDataAndType(getFileProviderUri(file), "application/pdf");
                        }
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If no installed app handles the type, startActivity throws
                        // ActivityNotFoundException, which the catch below prints.
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });


            // Same extension rule as the normal document button, applied to the path that
            // bindTranslationAttachmentDocumentView stored in the tag.
            btnDocumentTranslationAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                try{
                    String dynamicPath = (String) btnDocumentTranslationAttachment.getTag();
                    String ext = dynamicPath.substring(dynamicPath.lastIndexOf(".") + 1);
                File file=new File(dynamicPath);

                Intent intent=new Intent(Intent.ACTION_VIEW);

                if(ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("doc")){

                    intent.setDataAndType(getFileProviderUri(file), "application/msword");

                }else{

                    intent.setDataAndType(getFileProviderUri(file), "application/pdf");
                }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

                }
            });
            // The click lands on the enclosing layout, but the path is read from the tag of
            // btnAudioTranslationAttachment, which is where bindTranslationAttachmentAudioView
            // stores it. Unlike the normal audio button, no "from" extra is sent.
            llAudioTranslationAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String dynaMicAudioTwo = (String) btnAudioTranslationAttachment.getTag();
                        Log.d(TAG, "====dynaMicAudioTwo====" + dynaMicAudioTwo);
                        File file = new File(dynaMicAudioTwo);
                        Intent intentAudio = new Intent(DetailActivity.this, AudioActivity.class);
                        intentAudio.putExtra("audio",Uri.fromFile(file).toString());
                        intentAudio.putExtra("title",  activityType);
                        startActivity(intentAudio);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            // Maps the score to a face: 0 to 3 sad, 4 to 6 happiness, 7 to 8 happy, and any other
            // value, such as 9 or 10, very happy. The number is also shown in tvScore and kept in
            // progressChanged for the submit.
            volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar arg0) {
                }

                public void onStartTrackingTouch(SeekBar arg0) {
                }


                @Override
                public void onProgressChanged(SeekBar arg0, int progresValue, boolean arg2) {
                    progressChanged = progresValue;
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>" + progressChanged);
                    String ss = String.valueOf(progressChanged);
                    tvScore.setText(ss);
                    if (progressChanged >= 0 && progressChanged <= 3) {
                        imgActivityTypeEmotiocon.setImageResource(R.drawable.ic_sad);
                    } else if (progressChanged >= 4 && progressChanged <= 6) {
                        imgActivityTypeEmotiocon.setImageResource(R.drawable.ic_happiness);
                    } else if (progressChanged >= 7 && progressChanged <= 8) {
                        imgActivityTypeEmotiocon.setImageResource(R.drawable.ic_happy);
                    } else {
                        imgActivityTypeEmotiocon.setImageResource(R.drawable.ic_veryhappy);
                    }
                }
            });


            // Every field below comes from a string extra; a missing extra yields null rather than
            // an empty string.
            Intent intent = getIntent();
            if (intent != null) {
                activityType = intent.getStringExtra("activityType");
                earlierActivityFeedbackDate = intent
                        .getStringExtra("activityDateForFeedback");
                activityMasterId = intent.getStringExtra("activityMasterId");
                activityProgramId = intent.getStringExtra("activityProgramId");
                activityId = intent.getStringExtra("activityId");
                activityTitle = intent.getStringExtra("activityTitle");
                activityDescription = intent.getStringExtra("activityDescription");
                activityRequiresSelfRating = intent.getStringExtra
                        ("activityRequiresSelfRating");
                activityDuration = intent.getStringExtra("activityDuration");
                strReferenceType = intent.getStringExtra("reference_type");
                activityAllowFeedback = intent.getStringExtra("activityAllowFeedback");
                Log.i(TAG, "earlierActivityFeedbackDate>> " + earlierActivityFeedbackDate);
                Log.i(TAG, "program, masterid, activityId>> " + activityProgramId + activityMasterId + "----" + activityId);
                Log.i(TAG, "title>>" + activityTitle);
                Log.i(TAG, "description>>" + activityDescription);
                Log.i(TAG, "activityRequiresSelfRating>>" + activityRequiresSelfRating);

                // A TextView with a font from the assets replaces the default title, because
                // DISPLAY_SHOW_CUSTOM turns off the built-in title display.
                final TextView tvActionBarTitle = new TextView(this);
                final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Samarkan_Normal.ttf");
                tvActionBarTitle.setTypeface(typeface);
                tvActionBarTitle.setText(activityType);
                tvActionBarTitle.setTextColor(getResources().getColor(R.color.white));
                tvActionBarTitle.setTextSize(24);
                ab.setCustomView(tvActionBarTitle);
                ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                ab.setDisplayHomeAsUpEnabled(true);
                tvActDetailTitle.setText(activityTitle);
                // TextUtils.isEmpty treats null and "" alike, so an absent description hides the
                // view instead of showing blank space.
                if (!TextUtils.isEmpty(activityDescription)) {
                    tvActDetailDescription.setText(activityDescription);
                } else {
                    tvActDetailDescription.setVisibility(View.GONE);
                }

                Log.i(TAG, "activityAllowFeedback>>>>>>>>>>>>>>" + activityAllowFeedback);
              // Only the value "false" in any case hides the rating section; any other value, such
              // as "true" or "yes", shows it. A null extra throws here, and the outer catch then
              // skips the rest of onCreate.
              if (activityRequiresSelfRating.equalsIgnoreCase("false")) {
                    relRequiresSelfrating.setVisibility(View.GONE);
                } else {
                    relRequiresSelfrating.setVisibility(View.VISIBLE);
                }
            }
// Response types are fetched only when feedback is allowed with the value "Yes" in any case and
// the network is up. Offline, a toast appears and the card keeps its layout default. When feedback
// is not allowed the card is hidden whatever the network state.
if (activityAllowFeedback.equalsIgnoreCase("Yes")) {
    if (!objBase.isNetworkAvailable(this)) {
        Log.i(TAG, "no network available");
        Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }else  {
        callActivityResponseTypeAPI(activityId);
        cardViewResponse.setVisibility(View.VISIBLE);
            Log.i(TAG, "network available");
        }

}else{
    if (!objBase.isNetworkAvailable(this)) {
        Log.i(TAG, "no network available");
        Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
    }else  {

        Log.i(TAG, "network available");
    }
    cardViewResponse.setVisibility(View.GONE);
}


            // The storage permission result decides whether attachments are fetched and downloaded
            // or only the cached ones and the video link are shown.
            askPermissionStorage();

            // Shows a response image already stored from an earlier upload for this activity, if
            // the database has one.
            loadLocalActivityResponseImage();

            // Attaches the handler for the fixed-video button.
            btnClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On every return to the foreground, a logged-in state of "1" reported by the base class
     * triggers the access-token check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isLogedin().equals("1")) {
            checkAccessToken(DetailActivity.this);
        }
    }

    /**
     * Requests camera and storage together; only when all three are granted is the app folder
     * created and the camera or gallery sheet opened. Any denial leaves the screen unchanged.
     */
    private void askPermissionCamera() {
        Dexter.withActivity(this)
                .withPermissions(
                          Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            DivineDriveAppController.createFolder();
                            openSelectCameraGelleryBottomSheet();
                        }
                    }

                    // Continuing at once re-shows the system dialog without an explanation screen
                    // of its own.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Drives attachment loading. When both permissions are granted, the app folder is created, the
     * downloading label and bar are shown, and loadAttachments runs. When they are refused, cached
     * rows are loaded and only the video link is fetched, because storing files needs storage
     * access.
     */
    private void askPermissionStorage() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            DivineDriveAppController.createFolder();
                            cardViewActivityDownloadingAttachmentsLabel.setVisibility(View.VISIBLE);
                            progressBarDownloadingView.setVisibility(View.VISIBLE);
                            loadAttachments();
                        } else {
                            if (report.isAnyPermissionPermanentlyDenied()) {

                                Toast.makeText(DetailActivity.this, R.string.no_ask_again_permission, Toast.LENGTH_SHORT).show();
                                loadDownloadedAttachments();
                                // without storage access only the video link can be shown
                                callActivityAttachmentAPIVideo(String.valueOf(activityId));
                                // This test runs before the video request has answered, so it
                                // reflects only the flag from the cached rows; the request's own
                                // callback binds the link when a matching row arrives.
                                if (isYoutubeLink) {
                                    cardViewActivityNormalAttachments.setVisibility(View.VISIBLE);
                                    bindVideoView();
                                }

                            }else if (!report.areAllPermissionsGranted()) {

                                // Same fallback as the permanently-denied branch, without the
                                // toast telling the user to change the setting.
                                loadDownloadedAttachments();
                                // without storage access only the video link can be shown
                                callActivityAttachmentAPIVideo(String.valueOf(activityId));
                                if (isYoutubeLink) {
                                    cardViewActivityNormalAttachments.setVisibility(View.VISIBLE);
                                    bindVideoView();
                                }

                            }
                        }
                    }



                        @Override
                        public void onPermissionRationaleShouldBeShown (List < PermissionRequest > permissions,
                                                                        PermissionToken token){
                            token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Rebuilds the choices from scratch on each call: the container is emptied and a fresh
     * vertical group ll receives one button per label. The outer loop runs once with row 0, so the
     * ids come out as 0 to number minus 1; for example, three types give ids 0, 1 and 2.
     */
    public void addRadioButtons(int number) {
        for (int row = 0; row < 1; row++) {
            ll = new RadioGroup(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            ((ViewGroup) findViewById(R.id.radiogroupForResponseTypes)).removeAllViews();

            for (int i = 0; i < number; i++) {

                Log.i(TAG, ">>>>>>>>>>>" + arrTypes.get(i));
                RadioButton rdbtn = new RadioButton(this);
                rdbtn.setId((row * 2) + i);
                rdbtn.setText(arrTypes.get(i));
                ll.addView(rdbtn);

            }

            ((ViewGroup) findViewById(R.id.radiogroupForResponseTypes)).addView(ll);
            // The card is shown even when number is 0, in which case it holds an empty group.
            cardViewResponse.setVisibility(View.VISIBLE);
        }
    }
   /**
    * Binds from the cache first. Without network it binds whatever was stored earlier and hides
    * the spinner; with network it asks the server, whose callback updates the database and starts
    * any downloads. An exception anywhere ends the method quietly.
    */
   public void loadAttachments(){
            try {

                loadDownloadedAttachments();

        if (!objBase.isNetworkAvailable(this)) {
            if (isNormalAudio) {
                bindNormalAttachmentAudioView();
            }
            if (isNormalDoc) {
                bindNormalAttachmentDocumentView();
            }
            if (isNormalImage) {
                bindNormalAttachmentImageView();
            }
            Log.i(TAG, "isTranslationImage>33>>>>"+isTranslationImage);
            if (isTranslationImage) {
                Log.i(TAG, "inside isTranslationImage");
                bindTranslatedAttachmentImageView();
            }
            if (isTranslationAudio) {
                bindTranslationAttachmentAudioView();
            }
            if (isTranslationDoc) {
                bindTranslationAttachmentDocumentView();
            }
            if (isYoutubeLink) {
                bindVideoView();
            }

            // Both cards are shown and then hidden again below when their category has no content,
            // so the outcome depends only on the flags.
            cardViewActivityTranslationAttachments.setVisibility(View.VISIBLE);
            cardViewActivityNormalAttachments.setVisibility(View.VISIBLE);

            if (!isNormalImage && !isNormalAudio && !isNormalDoc && !isYoutubeLink) {
                cardViewActivityNormalAttachments.setVisibility(View.GONE);
            }
            if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                cardViewActivityTranslationAttachments.setVisibility(View.GONE);
            }
            if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                tvActDetailTranslationAttachmentLabel .setVisibility(View.GONE);
            }

            // The spinner is turned off here because in the offline branch no download will follow
            // to turn it off.
            if (progressBarDownloadingView.getVisibility() == View.VISIBLE) {
                cardViewActivityDownloadingAttachmentsLabel.setVisibility(View.GONE);
                progressBarDownloadingView.setVisibility(View.GONE);
            }
        }else{
            callActivityAttachmentAPI(String.valueOf(activityId));
        }
            }catch (Exception E){

            }
    }

    /**
     * Rebuilds the path lists from the rows this activity has already downloaded. Each row is
     * sorted by substrings of its type: a type containing "Translation" goes to the translation
     * group, anything else to the normal group. Within a group the checks run in order Audio,
     * Image, Document, then the link kinds, so a type matching two of them falls into the first
     * match. With no rows, both cards and the spinner are hidden.
     */
    public void loadDownloadedAttachments() {
        checkDownloadedLocalDB = dbHelper.getALREADYDownloadedAttachments(String.valueOf(activityId),"activity");
        Log.i(TAG, "loadDownloadedAttachments........................localDetailSize>>>" + checkDownloadedLocalDB.size());
        // Having any cached row means the files are at hand, so the downloading label and bar are
        // hidden before binding.
        if(checkDownloadedLocalDB.size()>0) {
            cardViewActivityDownloadingAttachmentsLabel.setVisibility(View.GONE);
            progressBarDownloadingView.setVisibility(View.GONE);

            {
                // The lists are cleared on each call so that reloading after a download does not
                // add the same path twice; the flags, in contrast, are not cleared.
                tempNormalAttachmentImage.clear();
                tempTranslationAttachmentImage.clear();
                tempNormalAttachmentAudio.clear();
                tempTranslationAttachmentAudio.clear();
                tempNormalAttachmentDocument.clear();
                tempTranslationAttachmentDocument.clear();
                for (int index = 0; index < checkDownloadedLocalDB.size(); index++) {
                    if (checkDownloadedLocalDB.get(index).getType().contains("Translation")) {
                        Log.i(TAG, "----Translation------");
                        if(checkDownloadedLocalDB.get(index).getType().contains("Audio")) {
                                Log.i(TAG, "---------------Audio-----------------------"+ checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                                tempTranslationAttachmentAudio.add(checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            isTranslationAudio = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("Image")) {
                            tempTranslationAttachmentImage.add(checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            isTranslationImage = true;
                            Log.i(TAG, "isTranslationImage>11>>>>"+isTranslationImage);
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("Document")) {
                            tempTranslationAttachmentDocument.add(checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            isTranslationDoc = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("URL")) {
                            // Link rows keep the remote link from getAttachment, not a local path,
                            // because nothing is downloaded for them.
                            videoURL = checkDownloadedLocalDB.get(index).getAttachment();
                            isYoutubeLink = true;
                        } else{
                            Log.i(TAG, "No Local Downloaded File type found");
                        }


                    } else {
                        Log.i(TAG, "----Normal------");
                        Log.i(TAG, "Type ::" + checkDownloadedLocalDB.get(index).getType());

                        if(checkDownloadedLocalDB.get(index).getType().contains("Audio")) {
                            Log.i(TAG, "----Normal------"+checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            tempNormalAttachmentAudio.add(checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            isNormalAudio = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("Image")) {
                            tempNormalAttachmentImage.add(checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            isNormalImage = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("Document")) {
                            tempNormalAttachmentDocument.add(checkDownloadedLocalDB.get(index).getLocalAttachmentPath());
                            isNormalDoc = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("URL_Video")) {
                            videoURL = checkDownloadedLocalDB.get(index).getAttachment();
                            isYoutubeLink = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("Activity URLVideo")) {
                            videoURL = checkDownloadedLocalDB.get(index).getAttachment();
                            isYoutubeLink = true;
                        } else if(checkDownloadedLocalDB.get(index).getType().contains("Milestone URLVideo")) {
                            videoURL = checkDownloadedLocalDB.get(index).getAttachment();
                            isYoutubeLink = true;
                        }else if(checkDownloadedLocalDB.get(index).getType().contains("Milestone AttachmentVideo")) {
                            videoURL = checkDownloadedLocalDB.get(index).getAttachment();
                            isYoutubeLink = true;
                        } else{
                            Log.i(TAG, "No Local Downloaded File type found");
                        }

                    }

                }
                Log.i(TAG, "isNormalAudio>" + isNormalAudio);
                Log.i(TAG, "isNormalDoc>" + isNormalDoc);
                Log.i(TAG, "isNormalImage>" + isNormalImage);
                Log.i(TAG, "isTranslationImage>>>>>" + isTranslationImage);
                Log.i(TAG, "isTranslationAudio>" + isTranslationAudio);
                Log.i(TAG, "isTranslationDoc>" + isTranslationDoc);
                Log.i(TAG, "isYoutubeLink>" + isYoutubeLink);

                // A card stays in its current state when its category has content; this method
                // only hides cards, and the callers that show them do so explicitly.
                if (!isNormalImage && !isNormalAudio && !isNormalDoc && !isYoutubeLink) {
                    cardViewActivityNormalAttachments.setVisibility(View.GONE);
                }
                if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                    cardViewActivityTranslationAttachments.setVisibility(View.GONE);
                }
                if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                    tvActDetailTranslationAttachmentLabel .setVisibility(View.GONE);
                }


                if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                    cardViewActivityTranslationAttachments.setVisibility(View.GONE);
                }

            }
        }else{
            // The spinner is only hidden here if it is currently visible, so an empty cache does
            // not change other views' state.
            if (progressBarDownloadingView.getVisibility() == View.VISIBLE) {
                cardViewActivityDownloadingAttachmentsLabel.setVisibility(View.GONE);
                progressBarDownloadingView.setVisibility(View.GONE);
            }
            cardViewActivityNormalAttachments.setVisibility(View.GONE);
            cardViewActivityTranslationAttachments.setVisibility(View.GONE);
        }
    }


    /**
     * Refreshes the flags and path lists only; no view is bound here, so callers that need the
     * views updated must call the bind* methods themselves.
     */
    @Override
    public void onTaskComplete(String result) {

        loadDownloadedAttachments();

    }


    /**
     * Compares the given class name with each running service's component class; the first match
     * returns true and no match returns false.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }





      /**
       * Decodes each stored image and shows the last existing one, keeping its path in the tag for
       * the full-screen viewer in onClick. A file that exists but cannot be decoded leaves
       * decodeFile returning null, so the view becomes visible with no picture.
       */
      public void bindNormalAttachmentImageView() {
        try {
            for (int i = 0; i < tempNormalAttachmentImage.size(); i++) {
                Bitmap myBitmap = BitmapFactory.decodeFile(tempNormalAttachmentImage.get(i));
                if (new File(tempNormalAttachmentImage.get(i)).exists()) {
                    imageCoordinateLayoutDetail.setImageBitmap(myBitmap);
                    imageCoordinateLayoutDetail.setTag(tempNormalAttachmentImage.get(i));
                    imageCoordinateLayoutDetail.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each iteration overwrites the same view and tag, so the last path in the list is the one
     * shown. The card's visibility follows whether the last checked file exists, so a missing last
     * file hides the card even if earlier ones were shown.
     */
    public void bindTranslatedAttachmentImageView() {
        Log.i(TAG, "bindTranslatedAttachmentImageView ");
        for (int i = 0; i < tempTranslationAttachmentImage.size(); i++) {
            Log.i(TAG, "bindTranslatedAttachmentImageView " + i);
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                File imageFile = new File(tempTranslationAttachmentImage.get(i));
                Log.d(TAG, "====imageFile====" + imageFile);
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                if (imageFile.exists()) {

                    imageCoordinateLayoutDetailSecond.setImageBitmap(myBitmap);
                    imageCoordinateLayoutDetailSecond.setTag(tempTranslationAttachmentImage.get(i));
                    imageCoordinateLayoutDetailSecond.setVisibility(View.VISIBLE);
                    cardViewActivityTranslationAttachments.setVisibility(View.VISIBLE);
                } else {
                    cardViewActivityTranslationAttachments.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each pass overwrites the same tag, so after the loop the button plays the last audio path in
     * the list; an empty list leaves the button hidden.
     */
    public void bindNormalAttachmentAudioView() {

        for (int i = 0; i < tempNormalAttachmentAudio.size(); i++) {
            btnAudioNormalAttachment.setTag(tempNormalAttachmentAudio.get(i));
            tvAudio.setText("PLAY AUDIO");
            btnAudioNormalAttachment.setVisibility(View.VISIBLE);
            Log.i(TAG, "btnAudioNormalAttachment.........visible.......................");
        }

    }


    /**
     * Stores the path on the TextView but also reveals the enclosing layout, because that layout
     * is what receives the click.
     */
    public void bindTranslationAttachmentAudioView() {
        for (int i = 0; i < tempTranslationAttachmentAudio.size(); i++) {
            btnAudioTranslationAttachment.setTag(tempTranslationAttachmentAudio.get(i));
            btnAudioTranslationAttachment.setText("Audio");
            btnAudioTranslationAttachment.setVisibility(View.VISIBLE);
            llAudioTranslationAttachment.setVisibility(View.VISIBLE);
        }
    }



/**
 * As with audio, repeated passes overwrite the tag, so the button opens the last document in the
 * list.
 */
public void bindNormalAttachmentDocumentView(){
    for (int i = 0; i < tempNormalAttachmentDocument.size(); i++) {
        btnDocumentNormalAttachment.setTag(tempNormalAttachmentDocument.get(i));
        btnDocumentNormalAttachment.setText("Document");
        btnDocumentNormalAttachment.setVisibility(View.VISIBLE);
    }
}

    public void bindTranslationAttachmentDocumentView(){
        for (int i = 0; i < tempTranslationAttachmentDocument.size(); i++) {
            btnDocumentTranslationAttachment.setTag(tempTranslationAttachmentDocument.get(i));
            btnDocumentTranslationAttachment.setText("Document");
            btnDocumentTranslationAttachment.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds whatever videoURL holds at the time of the call; if no link row was seen, the tag is
     * null and the click handler's matcher call throws, which that handler catches.
     */
    public void bindVideoView(){
        tvvideo.setText("Watch Video");
        btnVideoLink.setTag(videoURL);
        btnVideoLink.setVisibility(View.VISIBLE);

    }


    /**
     * Dispatches clicks by view id. The audio, video and document cases match the listeners
     * attached in onCreate, while the submit and image cases exist only here.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnAudioNormalAttachment: {

                try {
                    String dynaMicAudioOne = (String) btnAudioNormalAttachment.getTag();
                    Log.d(TAG, "====dynaMicAudioOne====" + dynaMicAudioOne);
                    File file = new File(dynaMicAudioOne);
                    Intent intentAudio = new Intent(this, AudioActivity.class);
                    intentAudio.putExtra("audio",Uri.fromFile(file).toString());
                    intentAudio.putExtra("title",  activityType);
                    startActivity(intentAudio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }


            case R.id.btnVideoLink: {
                try {
                    String dynaMicVideo = (String) btnVideoLink.getTag();
                    Log.i(TAG, "dynaMicVideo>>>>>>>>>" + dynaMicVideo);
                        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        Pattern compiledPattern = Pattern.compile(regex);
                        Matcher matcher = compiledPattern.matcher(dynaMicVideo);
                    String  idString="";
                        if(matcher.find()){
                            idString =  matcher.group();
                        }
                    Log.i(TAG, "dynaMicVideo>>>>idString>>>>>" + idString);


                    Intent intentVideo = new Intent(this, VideoActivity.class);
                    intentVideo.putExtra("videoID", dynaMicVideo);
                    intentVideo.putExtra("title", activityType);
                    startActivity(intentVideo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btnNormalDocument: {

                try {
                 String dynamicPath = (String) btnDocumentNormalAttachment.getTag();
                    String ext = dynamicPath.substring(dynamicPath.lastIndexOf(".") + 1);

                    File file = new File(dynamicPath);

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("doc")) {

                        intent.setDataAndType(getFileProviderUri(file), "application/msword");

                    } else {

                        intent.setDataAndType(getFileProviderUri(file), "application/pdf");
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            case R.id.btnTranslationDocument: {
                try {
                String dynamicPath = (String) btnDocumentTranslationAttachment.getTag();
                String ext = dynamicPath.substring(dynamicPath.lastIndexOf(".") + 1);
                File file=new File(dynamicPath);

                Intent intent=new Intent(Intent.ACTION_VIEW);

                if(ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("doc")){

                    intent.setDataAndType(getFileProviderUri(file), "application/msword");

                }else{

                    intent.setDataAndType(getFileProviderUri(file), "application/pdf");
                }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
                break;
            }
            case R.id.llAudioTranslationAttachment: {

                try {
                    String dynaMicAudioTwo = (String) btnAudioTranslationAttachment.getTag();
                    Log.d(TAG, "====dynaMicAudioTwo====" + dynaMicAudioTwo);
                    File file = new File(dynaMicAudioTwo);
                    Intent intentAudio = new Intent(this, AudioActivity.class);
                    intentAudio.putExtra("audio",Uri.fromFile(file).toString());
                    intentAudio.putExtra("title",  activityType);
                    startActivity(intentAudio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        // Checks the network before submitFeedback, which checks it again before posting.
        case R.id.btnSubmitActivityFeedback: {

                if (!objBase.isNetworkAvailable(this)) {
                    Log.i(TAG, "no network available");
                    Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                } else {
                    submitFeedback();
                }

        }
break;
            // Copies the tagged image into the cache directory and opens it full screen. The file
            // name is the current time in whole seconds plus ".jpg"; for example 12345678 ms gives
            // "12345.jpg". Two taps within the same second reuse the name, which is why an
            // existing file is deleted first. The bytes written are PNG even though the name ends
            // in .jpg.
            case R.id.imageCoordinateLayoutDetail:{

                try {

                    String dynamicPath = (String) imageCoordinateLayoutDetail.getTag();
                    Log.d(TAG, "dynamicPath>>>" + dynamicPath);
                    // decodeFile returns null for a missing or unreadable file, and the compress
                    // call below then throws; the catch prints it and no viewer opens.
                    Bitmap bitmap = BitmapFactory.decodeFile(dynamicPath);

                    //Write file
                    String filename = Long.valueOf(System.currentTimeMillis()/1000).toString() + ".jpg";

                    File file = new File(getCacheDir(), filename);
                    if(file.exists())
                        file.delete();
                    file.createNewFile();

                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                    byte[] bitmapdata = bos.toByteArray();


                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();

                    ArrayList<String> images = new ArrayList<String>();
                    images.add(Uri.fromFile(file).toString());

                    new ImageViewer.Builder<>(this, images)
                            .setFormatter(new ImageViewer.Formatter<String>() {

                                @Override
                                public String format(String customImage) {
                                    return customImage;
                                }
                            })
                            .show();




                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Same copy-then-view steps as the first image, applied to the translation image's
            // tagged path.
            case R.id.imageCoordinateLayoutDetailSecond:{

                try {

                    String dynamicPathImage = (String) imageCoordinateLayoutDetailSecond.getTag();
                    Log.d(TAG, "dynamicPathImage>>>" + dynamicPathImage);
                    Bitmap bitmap = BitmapFactory.decodeFile(dynamicPathImage);

                    //Write file
                    String filename = Long.valueOf(System.currentTimeMillis()/1000).toString() + ".jpg";

                    File file = new File(getCacheDir(), filename);
                    if(file.exists())
                        file.delete();
                    file.createNewFile();

                    //Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();

                    ArrayList<String> imagesTwo = new ArrayList<String>();
                    imagesTwo.add(Uri.fromFile(file).toString());


                    new ImageViewer.Builder<>(this, imagesTwo)
                            .setFormatter(new ImageViewer.Formatter<String>() {

                                @Override
                                public String format(String customImage) {
                                    return customImage;
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

        }
    }






    /**
     * Reads the checked id from ll, the group built by addRadioButtons. If response types never
     * arrived, ll is null and the outer catch swallows the exception, so the tap shows nothing. An
     * id of -1 means no choice was made and produces the prompt toast.
     */
    private void submitFeedback() {
        try {
            // get selected radio button from the response type group
            int selectedId = ll.getCheckedRadioButtonId();
            Log.d(TAG, "====selectedId====" + selectedId);
            // find the radiobutton by returned id
            RadioButton radioButton = (RadioButton) findViewById(selectedId);
            if (radioGroup != null && selectedId != -1) {
                Log.i(TAG, "OK>>>>>>>");
                textResponseTypeText = radioButton.getText().toString();
                try {
                    if (!objBase.isNetworkAvailable(this)) {
                        Log.i(TAG, "no network available");
                        Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                    } else {
                        submitActivityFeedback();
                        Log.i(TAG, "network available");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Please choose response type", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Fetches this activity's attachment list, stores it in the database and starts downloads for
     * missing files. A non-null body first clears this activity's "activity" rows, even when the
     * list is empty. For a non-empty list the flags are reset and each new entry gets an expected
     * local path; that path is stored if the file is already on disk, otherwise the remote link is
     * stored in its place. localDBToArray then decides what to download.
     */
    private void callActivityAttachmentAPI(String strActivityId) {
        if (!isFinishing()) {
            mProgressDialog.show();
        }
        Call<List<ActivityDetailAttachments>> responseCall = apiService.getActivitiesAttachments(objBase.getStoredUserId(),strReferenceType,strActivityId);
        responseCall.enqueue(new Callback<List<ActivityDetailAttachments>>() {
            @Override
            public void onResponse(Call<List<ActivityDetailAttachments>> call, Response<List<ActivityDetailAttachments>> response) {
                if (response.isSuccessful()) {
                    activityDetailAttachmentsList = response.body();

                    if (activityDetailAttachmentsList != null) {
                        dbHelper.deleteActivityAttachementDetailsByActivityId(Integer.valueOf(strActivityId), "activity");
                    }
                    if (activityDetailAttachmentsList != null && activityDetailAttachmentsList.size() > 0) {
                        Log.i(TAG, "activityDetailAttachmentsList.size()>>>>" + activityDetailAttachmentsList.size());
                        // The flags are reset here because the server's list replaces what the
                        // cache said; loadDownloadedAttachments will set them again from the new
                        // rows.
                        isTranslationImage = false;
                        isNormalImage = false;
                        isNormalAudio = false;
                        isTranslationAudio = false;
                        isNormalDoc = false;
                        isTranslationDoc = false;
                        isYoutubeLink = false;
                        for (int i = 0; i < activityDetailAttachmentsList.size(); i++) {
                            List<ActivityDetailAttachments> existAttachment = dbHelper.checkThisAttachmentExistORNot
                                    (strActivityId, activityDetailAttachmentsList.get(i).getAttachment(),activityDetailAttachmentsList.get(i).getType(),"activity");
                            if (existAttachment.size() > 0) {
                                // already stored, no need to download again
                                Log.i(TAG, "skip...download.......");
                                loadDownloadedAttachments();
                            } else {
                                Log.i(TAG, "insert to db......." + Integer.valueOf(strActivityId));

                                // The local name is built from the last path segment. For
                                // reference type "Activity", id 42 and a link ending in
                                // "/files/pic.PNG", the extension "PNG" selects images and the
                                // path becomes the external storage root plus
                                // "/DivineDrive/Media/Images/Activity_Attachment-42-pic.PNG". PDFs
                                // go under Media/Documents with an Activity_Audio- or
                                // Milestone_Audio- prefix, and unknown extensions go directly
                                // under DivineDrive without a prefix.
                                String PATH = activityDetailAttachmentsList.get(i).getAttachment();
                                String part1 = PATH.substring(PATH.lastIndexOf("/") + 1);

                                File dicPath = Environment.getExternalStorageDirectory();
                                // part1 no longer contains a slash, so endURL is the same string
                                // as part1.
                                String endURL = part1.substring(part1.lastIndexOf("/") + 1);
                                String ext = endURL.substring(endURL.lastIndexOf(".") + 1);

                                if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png")) {
                                    // When the reference type is neither Activity nor Milestone,
                                    // image and audio names are left as the bare file name, which
                                    // then resolves relative to the working directory in the
                                    // existence check below.
                                    if (strReferenceType.equalsIgnoreCase("Activity")) {
                                        part1 = dicPath + "/DivineDrive/Media/Images/Activity_Attachment-" + strActivityId + "-" + part1;
                                    } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                                        part1 = dicPath + "/DivineDrive/Media/Images/Milestone_Attachment-" + strActivityId + "-" + part1;
                                    }

                                } else if (ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("sng") || ext.equalsIgnoreCase("ajp") || ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ram")) {
                                    if (strReferenceType.equalsIgnoreCase("Activity")) {
                                        part1 = dicPath + "/DivineDrive/Media/Audio/Activity_Audio-" + strActivityId + "-" + part1;
                                    } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                                        part1 = dicPath + "/DivineDrive/Media/Audio/Milestone_Audio-" + strActivityId + "-" + part1;
                                    }
                                } else if (ext.equalsIgnoreCase("pdf")) {
                                    if (strReferenceType.equalsIgnoreCase("Activity")) {
                                        part1="Activity_Audio-" + strActivityId + "-" + part1;
                                    } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                                        part1="Milestone_Audio-" + strActivityId + "-" + part1;
                                    }
                                    part1 = dicPath + "/DivineDrive/Media/Documents/" + part1;
                                }else {

                                    part1 = dicPath + "/DivineDrive/" + part1;
                                }
                                File localPathAttachment = new File(part1);
                                if (localPathAttachment.exists()) {
                                    activityDetailAttachmentsList.get(i).setLocalAttachmentPath(localPathAttachment.getPath());
                                } else {
                                    activityDetailAttachmentsList.get(i).setLocalAttachmentPath(activityDetailAttachmentsList.get(i).getAttachment());
                                }

                                dbHelper.insertSingleAttachment(activityDetailAttachmentsList.get(i), Integer.valueOf(strActivityId),"activity");

                            }
                        }

                        // Runs only for a non-empty list; with an empty one nothing is downloaded
                        // and the views stay as loadAttachments left them.
                        localDBToArray();
                    }
                    if (mProgressDialog.isShowing() && mProgressDialog != null) {
                        if (!isFinishing()) mProgressDialog.dismiss();
                    }
                } else {
                    if (mProgressDialog.isShowing() && mProgressDialog != null) {
                        if (!isFinishing()) mProgressDialog.dismiss();
                    }
                    // A non-success HTTP status closes the dialog and shows the API error toast,
                    // leaving the cache untouched.
                    Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                            .LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<List<ActivityDetailAttachments>> call, Throwable t) {
                if (mProgressDialog.isShowing() && mProgressDialog != null) {
                    if (!isFinishing()) mProgressDialog.dismiss();
                }
                Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                        .LENGTH_SHORT).show();
                Log.i(TAG, "onFailure=" + t.getMessage());
            }
        });
    }

    /**
     * Calls the same endpoint as callActivityAttachmentAPI, but with no dialog and no database
     * writes, and binds only entries whose type is exactly "Activity URLVideo" in any case. When
     * several match, the last link wins. It also replaces activityDetailAttachmentsList with this
     * response.
     */
    private void callActivityAttachmentAPIVideo(String strActivityId) {
        Call<List<ActivityDetailAttachments>> responseCall = apiService.getActivitiesAttachments(objBase.getStoredUserId(),strReferenceType,strActivityId);
        responseCall.enqueue(new Callback<List<ActivityDetailAttachments>>() {
            @Override
            public void onResponse(Call<List<ActivityDetailAttachments>> call, Response<List<ActivityDetailAttachments>> response) {
                if (response.isSuccessful()) {
                    activityDetailAttachmentsList = response.body();
                    if (activityDetailAttachmentsList != null) {
                        for (int i = 0; i < activityDetailAttachmentsList.size(); i++) {
                            if (activityDetailAttachmentsList.get(i).getType().equalsIgnoreCase("Activity URLVideo")) {
                                videoURL = activityDetailAttachmentsList.get(i).getAttachment();
                                isYoutubeLink = true;
                                if(isYoutubeLink) {
                                    cardViewActivityNormalAttachments.setVisibility(View.VISIBLE);
                                    bindVideoView();
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                            .LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<List<ActivityDetailAttachments>> call, Throwable t) {
                Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                        .LENGTH_SHORT).show();
                Log.i(TAG, "onFailure=" + t.getMessage());
            }
        });
    }


    /**
     * Turns the rows still to download into the list the service needs. Rows whose type contains
     * "URL" are links and are skipped both in the count k and in the list. Each entry carries the
     * row id, set through setActivityId, and the download link. On API 23 or later without write
     * access, the permission is requested and nothing is started here.
     */
    private void localDBToArray() {
        try {
            checkLocalDB = dbHelper.getActivityAttachmentsToDOWNLOAD(String.valueOf(activityId), "activity");
            if (checkLocalDB != null) {
                Log.i(TAG, "localDBToArray>>" + checkLocalDB.size());

                if (checkLocalDB.size() > 0) {
                    int k = 0;
                    for (int i = 0; i < checkLocalDB.size(); i++) {
                        if (!checkLocalDB.get(i).getType().contains("URL")) {
                            k++;
                        }
                    }
                    Log.i(TAG, "sizeOfAttachments>>" + k);
                    // For example four rows of which one is a link give k = 3, so the array has
                    // three slots.
                    urlsToDownload = new String[k];
                    ArrayList<ActivityAttachments> fileURLs = new ArrayList<>();
                    for (int i = 0; i < checkLocalDB.size(); i++) {
                        if (checkLocalDB.get(i).getType().contains("URL")) continue;
                        Log.i(TAG, "urlsToDownloadbefor>>" + checkLocalDB.get(i).getAttachment());
                        ActivityAttachments activityAttachments = new ActivityAttachments();
                        activityAttachments.setActivityId(checkLocalDB.get(i).getId());
                        activityAttachments.setDownloadURL(checkLocalDB.get(i).getAttachment());

                        fileURLs.add(activityAttachments);
                    }

                    Log.i(TAG, "checkLocalDB.size()>>" + checkLocalDB.size());

                    // Before API 23 storage access is granted at install time, so the service can
                    // start without a runtime check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            startDownloadService(fileURLs);
                        }
                    } else {
                        startDownloadService(fileURLs);
                    }
                } else {
                    Log.i(TAG, "---local--attachements----Null---");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot, or null for an empty name, a name without a dot, or one
     * ending in a dot. For example "a.pdf" gives "pdf", "x.tar.gz" gives "gz", and "a." gives
     * null.
     */
    public static String getFileExtension(String fileName) {

        if (!TextUtils.isEmpty(fileName) && fileName.contains(".") && !fileName.endsWith(".")) {
            return fileName.substring(fileName.lastIndexOf(".")+1);
        }

        return null;
    }

    /**
     * Builds each expected local path with the same naming rule as callActivityAttachmentAPI and
     * counts how many files already exist. If any are missing, the whole list, including files
     * already present, is passed to MediaDownloadService, and the progress views are shown. If
     * every file exists, including the case of an empty list where 0 equals 0, the views are bound
     * at once from the cache.
     */
    private void startDownloadService(ArrayList<ActivityAttachments> fileURLs) {
        int fileExistCount = 0;
        for (int i = 0; i < fileURLs.size(); i++) {

            String PATH = fileURLs.get(i).getDownloadURL();
            String part1 = PATH.substring(PATH.lastIndexOf("/") + 1);

            File dicPath = Environment.getExternalStorageDirectory();
            String endURL = part1.substring(part1.lastIndexOf("/") + 1);
            String ext = endURL.substring(endURL.lastIndexOf(".") + 1);

            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png")) {
                if (strReferenceType.equalsIgnoreCase("Activity")) {
                    part1 = dicPath + "/DivineDrive/Media/Images/Activity_Attachment-" + activityId + "-" + part1;
                } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                    part1 = dicPath + "/DivineDrive/Media/Images/Milestone_Attachment-" + activityId + "-" + part1;
                }

            } else if (ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("sng") || ext.equalsIgnoreCase("ajp") || ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ram")) {
                if (strReferenceType.equalsIgnoreCase("Activity")) {
                    part1 = dicPath + "/DivineDrive/Media/Audio/Activity_Audio-" + activityId + "-" + part1;
                } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                    part1 = dicPath + "/DivineDrive/Media/Audio/Milestone_Audio-" + activityId + "-" + part1;
                }
            } else if (ext.equalsIgnoreCase("pdf")) {
                if (strReferenceType.equalsIgnoreCase("Activity")) {
                    part1="Activity_Audio-" + activityId + "-" + part1;
                } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                    part1="Milestone_Audio-" + activityId + "-" + part1;
                }
                part1 = dicPath + "/DivineDrive/Media/Documents/" + part1;
            } else {

                part1 = dicPath + "/DivineDrive/" + part1;
            }

            File localPathAttachment = new File(part1);
            if (localPathAttachment.exists()) {
                fileExistCount++;
            }
        }

        // For example three links of which two files exist gives 2 against 3, so the service is
        // started with all three entries.
        if (fileExistCount != fileURLs.size()) {
            Intent intent = new Intent(this, MediaDownloadService.class);

            // The "coming_from" extra is set only for the Activity and Milestone reference types;
            // any other type starts the service without it.
            if (strReferenceType.equalsIgnoreCase("Activity")) {
                intent.putExtra("coming_from", "Activity_Audio");
            } else if (strReferenceType.equalsIgnoreCase("Milestone")) {
                intent.putExtra("coming_from", "Milestone_Audio");
            }
            intent.putExtra("fileURLs", fileURLs);
            intent.putExtra("activityId", activityId);
            startService(intent);
            cardViewActivityDownloadingAttachmentsLabel.setVisibility(View.VISIBLE);
            progressBarDownloadingView.setVisibility(View.VISIBLE);
        } else {
            loadDownloadedAttachments();
            if (isNormalAudio) {
                bindNormalAttachmentAudioView();
            }
            if (isNormalDoc) {
                bindNormalAttachmentDocumentView();
            }
            if (isNormalImage) {
                bindNormalAttachmentImageView();
            }
            Log.i(TAG, "isTranslationImage>33>>>>"+isTranslationImage);
            if (isTranslationImage) {
                Log.i(TAG, "inside isTranslationImage");
                bindTranslatedAttachmentImageView();
            }
            if (isTranslationAudio) {
                bindTranslationAttachmentAudioView();
            }
            if (isTranslationDoc) {
                bindTranslationAttachmentDocumentView();
            }
            if (isYoutubeLink) {
                bindVideoView();
            }

            cardViewActivityTranslationAttachments.setVisibility(View.VISIBLE);
            cardViewActivityNormalAttachments.setVisibility(View.VISIBLE);

            if (!isNormalImage && !isNormalAudio && !isNormalDoc && !isYoutubeLink) {
                cardViewActivityNormalAttachments.setVisibility(View.GONE);
            }
            if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc) {
                cardViewActivityTranslationAttachments.setVisibility(View.GONE);
            } else if (!isTranslationImage && !isTranslationAudio && !isTranslationDoc)  {
                tvActDetailTranslationAttachmentLabel .setVisibility(View.GONE);
            }else {
                tvActDetailTranslationAttachmentLabel .setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A local broadcast manager delivers only broadcasts sent inside this app's process; the
     * matching unregister is in onDestroy.
     */
    private void registerReceiver() {
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_PROGRESS);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Fetches the response types and turns them into radio buttons. A null body makes the size()
     * call throw, and the catch shows the API error toast. An empty list changes nothing, leaving
     * the card as it was.
     */
    private void callActivityResponseTypeAPI(String strActivityId) {
        Call<List<ActivityResponseType>> responseCall = apiService.getResponseTypes(objBase.getStoredUserId(),strActivityId);

        if (!isFinishing()) {
            mProgressDialog.show();
        }
        responseCall.enqueue(new Callback<List<ActivityResponseType>>() {
            @Override
            public void onResponse(Call<List<ActivityResponseType>> call, Response<List<ActivityResponseType>> response) {
                if (mProgressDialog.isShowing() && mProgressDialog != null) {
                    if (!isFinishing()) mProgressDialog.dismiss();
                }
                try {
                    if (response.isSuccessful()) {

                        activityResponseTypeList = response.body();
                        if (activityResponseTypeList != null) {
                            Log.i(TAG, "responsetypes>>>" + activityResponseTypeList.toString());
                        }
                        if (activityResponseTypeList.size() > 0) {

                            if (activityResponseTypeList.size() > 0) {

                                // arrTypes is cleared so a repeated call does not append labels
                                // after the ones from an earlier answer.
                                arrTypes.clear();
                                for (int i = 0; i < activityResponseTypeList.size(); i++) {

                                    arrTypes.add(activityResponseTypeList.get(i).getFeedbackType());
                                    Log.i(TAG, "---" + arrTypes.get(i));

                                }
                            }
                            cardViewResponse.setVisibility(View.VISIBLE);
                            // The size of arrTypes, not of the response list, bounds the button
                            // loop, which keeps the index in addRadioButtons within the labels.
                            addRadioButtons(arrTypes.size());

                        }


                    }else{
                        Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                                .LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                            .LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<ActivityResponseType>> call, Throwable t) {
                Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                        .LENGTH_SHORT).show();
                if(mProgressDialog!=null) {

                    if (mProgressDialog.isShowing() && mProgressDialog != null) {
                        if (!isFinishing()) mProgressDialog.dismiss();
                    }
                    Log.i(TAG, "onFailure=" + t.getMessage());
                }

            }

        });
    }




    /**
     * Builds and posts the response. The date is the earlier feedback date from the extras when it
     * is non-blank, otherwise today as dd/MM/yyyy; a value of "  " trims to empty and therefore
     * falls back to today. Integer.valueOf on a non-numeric activity id throws, and
     * submitFeedback's catch absorbs it before any request is made.
     */
    private void submitActivityFeedback() {

        Calendar c = Calendar.getInstance();
        Log.i(TAG, "Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        ActivityResponseSubmit activityResponseSubmit = new ActivityResponseSubmit();
        activityResponseSubmit.setActivityId(Integer.valueOf(activityId));

        Log.i(TAG, "earlierActivityFeedbackDate>>>>>>>>>" + earlierActivityFeedbackDate);
        String formattedDate ="";
        if (!earlierActivityFeedbackDate.trim().equalsIgnoreCase("")) {
            Log.i(TAG, "earlier activity feedback date>>>" + earlierActivityFeedbackDate);
            formattedDate = earlierActivityFeedbackDate;
        } else {
            formattedDate = df.format(c.getTime());
        }
        Log.i(TAG, "earlierActivityFeedbackDate>>>>>formattedDate>>>>" + formattedDate);
        activityResponseSubmit.setActivityDate(formattedDate);
        activityResponseSubmit.setActivityFeedbackText(editSubmitActivityFeedback.getText().toString().trim());
        activityResponseSubmit.setActivityLevel("");
        // Boolean.valueOf is true only for "true" in any case, so any other value, such as "yes",
        // sends the fixed rating "1" instead of the seek bar score.
        if (!(Boolean.valueOf(activityRequiresSelfRating))) {
            activityResponseSubmit.setSelfRatingFeedback("1");
        } else {
            activityResponseSubmit.setSelfRatingFeedback(String.valueOf(progressChanged));/*set score value on seekbar*/
        }
        activityResponseSubmit.setResponse(textResponseTypeText);

        Log.i(TAG, ">>>>>>>>>>>objBase.getUserId()>>>>>>>>>>>" + objBase.getStoredUserId());
        Call<JsonObject> responseCall = apiService.saveOrUpdateActivityResponse(objBase.getStoredUserId(), activityResponseSubmit);
        try {
            mProgressDialogImageUpload = new ProgressDialog(this);
            mProgressDialogImageUpload.setIndeterminate(true);
            mProgressDialogImageUpload.setMessage("Loading...");
            if (!isFinishing()) mProgressDialogImageUpload.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A successful body must contain ScoreAchieved, StatusMessage, ActivityDetailId
                // and StatusCode; if one is missing, get returns null and the following call
                // throws inside the callback. The score is written to the database for this
                // activity and date before the status code is looked at.
                if (response.isSuccessful()) {
                    JsonObject jsonObj = response.body();
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>" + jsonObj);
                    Log.i(TAG, ">>>>>>>>score>>>>>>>>>>>>>>" + Integer.valueOf(jsonObj.get("ScoreAchieved").getAsString()));
                    dbHelper.updateActivityScoreByActivityIdAndActivityDate(Integer.valueOf(activityId),
                            activityResponseSubmit.getActivityDate(),Integer.valueOf(jsonObj.get("ScoreAchieved").getAsString()));
                    String StatusMessage = jsonObj.get("StatusMessage").getAsString();
                    int ActivityDetailId = jsonObj.get("ActivityDetailId").getAsInt();
                    Log.i(TAG, "saved.responseid>>>" + ActivityDetailId);

                    // The image upload needs the new ActivityDetailId, which is why it can only
                    // start after this response; on that path the upload callbacks close the
                    // dialog and leave the screen.
                    if (jsonObj.get("StatusCode").getAsInt() == 200) {

                        if (isActivityImageUploadChoosed) {
                                activityImageUpload(strActivityImageUploadPath,activityId,ActivityDetailId);
                        }
                        else {
                            Toast.makeText(DetailActivity.this, StatusMessage, Toast.LENGTH_SHORT).show();
                            if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                                mProgressDialogImageUpload.dismiss();
                            }
                            Intent intent = new Intent(DetailActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                            mProgressDialogImageUpload.dismiss();
                        }
                        Toast.makeText(DetailActivity.this, StatusMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                        mProgressDialogImageUpload.dismiss();
                    }
                    Toast.makeText(DetailActivity.this, getString(R.string.error_facing_issue), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                    mProgressDialogImageUpload.dismiss();
                }
                Toast.makeText(DetailActivity.this, getString(R.string.error_facing_issue), Toast
                        .LENGTH_SHORT).show();
                Log.i(TAG, "onFailure=" + t.getMessage());
            }
        });
    }

    /**
     * Sends the image file as the multipart part "recFile" under its own name, together with a
     * fixed text part and the response id. If the file is absent, no request is made.
     */
    private void activityImageUpload(String mImagePath, String activityId, int activityResponseId) {

        try {
            Log.i(TAG, "uploadImageToServer>>>>>>>>>>>>>>>>>" + mImagePath);
            File imageFile = new File(mImagePath);

            if (imageFile.exists()) {

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("recFile", imageFile.getName(), requestFile);
                RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "hello, this is description speaking");


                Call<String> call = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class).uploadImageForActivity(objBase.getStoredUserId(), activityResponseId, description, body);

                try {
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                if (response.isSuccessful()) {
                                    if (mProgressDialog.isShowing() && !isFinishing())
                                        mProgressDialog.dismiss();

                                    Log.v("Upload", "Image Uploaded Successfully" + response.body());
                                    // Success requires a non-empty body containing "Success". Then
                                    // the stored response image for this activity is replaced by
                                    // deleting its "activity_image_response" rows before inserting
                                    // one, so the database keeps a single such image. A null body
                                    // makes isEmpty throw, and the surrounding catch prints the
                                    // error.
                                    if (!response.body().isEmpty() && response.body().contains("Success")) {

                                        ActivityDetailAttachments activityResponseImageUrl = new ActivityDetailAttachments();
                                        activityResponseImageUrl.setAttachment(mImagePath);
                                        activityResponseImageUrl.setActivityMasterId(Integer.parseInt(activityId));
                                        activityResponseImageUrl.setLocalAttachmentPath(mImagePath);
                                        activityResponseImageUrl.setType("image");
                                        dbHelper.deleteActivityAttachementDetailsByActivityId(Integer.parseInt(activityId),"activity_image_response");
                                        dbHelper.insertSingleAttachment(activityResponseImageUrl, Integer.parseInt(activityId),"activity_image_response");
                                        loadLocalActivityResponseImage();

                                        if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                                            mProgressDialogImageUpload.dismiss();
                                        }
                                        Toast.makeText(DetailActivity.this, R.string.Milestone_Reponse_Image_Uploaded_Successfully, Toast.LENGTH_SHORT).show();
                                        final Intent intent = new Intent(DetailActivity.this, HomeActivity.class);
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                                            mProgressDialogImageUpload.dismiss();
                                        }
                                        Toast.makeText(DetailActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                                    }


                                } else {
                                    if (mProgressDialog.isShowing() && !isFinishing())
                                        mProgressDialog.dismiss();
                                    Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                                            .LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            try {
                                if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                                    mProgressDialogImageUpload.dismiss();
                                }
                                Log.e("Upload Image error:", t.getMessage());
                                Toast.makeText(DetailActivity.this, getString(R.string.error_not_connecting_api), Toast
                                        .LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgressDialogImageUpload != null && mProgressDialogImageUpload.isShowing()) {
                mProgressDialogImageUpload.dismiss();
            }
            Toast.makeText(DetailActivity.this, getString(R.string.error_facing_issue), Toast
                    .LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the image recorded by a previous successful upload. A non-empty path also becomes the
     * upload path, but isActivityImageUploadChoosed is left false, so submitting again does not
     * re-upload it. A missing row or null attachment throws, and the catch ignores it.
     */
    private void loadLocalActivityResponseImage() {
        try {
            ActivityDetailAttachments localMilestoneResponseImages = dbHelper.getLocalMilestoneResponseImage(String.valueOf(activityId), "activity_image_response");

            Log.i(TAG, "localpath>>>>>>>>>>>>>>>>>>>>>>>>>" + localMilestoneResponseImages.getAttachment());
            if(!localMilestoneResponseImages.getAttachment().isEmpty()) {
                strActivityImageUploadPath=localMilestoneResponseImages.getAttachment();
                imgActivityResponse.setTag(localMilestoneResponseImages.getAttachment());
                imgActivityResponse.setImageURI(Uri.parse(localMilestoneResponseImages.getAttachment()));
                imgActivityResponse.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }


    /*********************** Pick Image Methods to set image on view and in bitmap*************************/

    public void onImageClick(View v){
        // Only the crop button's id leads to the permission request, which on success opens the
        // camera-or-gallery sheet.
        if(v.getId()==R.id.btnActivityResponseImageCropButton) {
            askPermissionCamera();
        }
    }
    private void openSelectCameraGelleryBottomSheet() {
        try {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View loginBottomSheet = inflater.inflate(R.layout.bottom_sheet_fix_dialog, null, false);
            TextView header = (TextView) loginBottomSheet.findViewById(R.id.header);
            header.setText("Choose option");
            final TextView tvOne = (TextView) loginBottomSheet.findViewById(R.id.tvOne);
            tvOne.setText("Click from Camera");
            final TextView tvTwo = (TextView) loginBottomSheet.findViewById(R.id.tvTwo);
            tvTwo.setText("Pick from Gallery");
            TextView tvThree = (TextView) loginBottomSheet.findViewById(R.id.tvThree);
            tvThree.setVisibility(View.GONE);
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            mBottomSheetDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mBottomSheetDialog.setContentView(loginBottomSheet);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomSheetDialog.show();
            tvOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                    getImageFromCamera();
                }
            });

            tvTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                            REQUEST_PICK);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera output URI, kept in a field because onActivityResult starts the crop from it rather
     * than from the camera's result intent.
     */
    Uri mImageCaptureUri;

    /**
     * Makes sure the folder exists, then points the camera at a fixed file named from the app
     * folder plus "ProfPhoto.jpg", so each capture overwrites the previous one. onActivityResult
     * reads EXIF data from this same path, so the two expressions must stay identical.
     */
    private void getImageFromCamera() {
        try {

            File cameraDir = new File(DivineDriveAppController.strDicFullPath);
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            mImageCaptureUri = getFileProviderUri(new File(DivineDriveAppController.APP_SD_CARD_PATH, "/" + DivineDriveAppController.strFolderName + "ProfPhoto.jpg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            cameraIntent.putExtra("return-data", true);
            photoBitmap = null;


            startActivityForResult(cameraIntent, CAMERA_REQESTCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the cropper at a 1:1 aspect ratio, pre-rotated by the given angle; its result returns
     * with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void beginCrop(Uri source, int rotateAngle) {
        try {
           CropImage.activity(source).setInitialRotation(rotateAngle).setAspectRatio(1,1).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Depends on strActivityImageUploadPath having been set just before from the crop result; it
     * decodes a preview with a 200 by 200 target for the view and loads the full bitmap from the
     * result URI. Setting the flag first means the next submit uploads the image.
     */
    private void setImageAndBitmap(Uri result){
        try {
            imgActivityResponse.setVisibility(View.VISIBLE);
            isActivityImageUploadChoosed=true;

            Bitmap myBitmap = ImageUtils.decodeSampledBitmapFromFile(strActivityImageUploadPath, 200, 200);
            imgActivityResponse.setImageBitmap(myBitmap);
            photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Routes gallery picks straight to the cropper, camera shots to the cropper after an EXIF
     * orientation check, and crop results to the preview. Cancelled picks and camera shots fall
     * through with nothing done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData(), 0);
        } else if (requestCode == CAMERA_REQESTCODE && resultCode == RESULT_OK) {
            // read the EXIF orientation of the camera photo so the crop starts upright
            int angle = 0;
            // EXIF ROTATE_90, ROTATE_180 and ROTATE_270 map to 90, 180 and 270 degrees; any other
            // value, including normal, undefined or mirrored, keeps 0, and a read failure also
            // leaves 0.
            try {
                ExifInterface exif = new ExifInterface(String.valueOf(new File(DivineDriveAppController.APP_SD_CARD_PATH, "/" + DivineDriveAppController.strFolderName + "ProfPhoto.jpg")));
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle=90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle=180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle=270;
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            beginCrop(mImageCaptureUri , angle);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult mResult = CropImage.getActivityResult(result);
            // Only an OK result with a non-null URI updates the path and preview; otherwise the
            // earlier choice, if any, stays in place.
            if (resultCode == RESULT_OK && mResult.getUri()!=null) {

                ImageUplodationPath = getRealPathFromURI(mResult.getUri());
                strActivityImageUploadPath =ImageUplodationPath;

                setImageAndBitmap(mResult.getUri());
            } else {
                Log.d(TAG, "resultCode is not equal to RESULT_OK" );
            }
        }

    }


    /**
     * Resolves a content URI to a filesystem path through the DATA column of the first row. When
     * the resolver returns no cursor, as with some file URIs, the URI's own path is returned; for
     * example a file URI for /x/y.jpg gives "/x/y.jpg".
     */
    private String getRealPathFromURI(Uri setUri) {
        Cursor cursor = getContentResolver().query(setUri, null, null, null, null);
        if (cursor == null) {
            return setUri.getPath();
        } else {
            cursor.moveToFirst();
            // If the provider lacks the DATA column, getColumnIndex returns -1 and getString then
            // throws.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

}
