/*
 * Handles each incoming push message: it reads the MessageId, asks the server for that message on
 * behalf of the stored user, and stores the answer with the current time as its received time. The
 * request is asynchronous, so onMessageReceived returns before anything is stored, and a failed
 * request only writes a log line.
 */
package org.quadenex.divinedrive.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.db.DBHelper;
import org.quadenex.divinedrive.model.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Receives a pushed MessageId, fetches that message and stores it for the message list. */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Never attached; it only reads the stored user id through the app controller.
     */
    private Base objBase = new Base();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A missing or non-numeric "MessageId" makes parseInt throw NumberFormatException before
        // any request is made.
        final int messageId = Integer.parseInt(remoteMessage.getData().get("MessageId"));
        // Built on the application context, since the callback can run after this call has
        // returned.
        final DBHelper dbHelper = new DBHelper(getApplicationContext());
        DivineDriveAPIInterface apiService = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
        apiService.getMessageById(objBase.getStoredUserId(), messageId).enqueue(new Callback<MessageModel>() {
            @Override
            public void onResponse(Call<MessageModel> call, Response<MessageModel> response) {
                if (response.body() != null) {
                    dbHelper.insertMessage(response.body());
                    // The received time is written as dd-MM-yyyy HH:mm:ss. Null goes in the place
                    // where MessageDetailActivity later writes the time the message was opened.
                    dbHelper.updateMessage(messageId, new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()), null);
                }
            }

            @Override
            public void onFailure(Call<MessageModel> call, Throwable t) {
                Log.i(TAG, "getMessageById failed: " + t.getMessage());
            }
        });
    }
}
