/*
 * Handles Firebase instance ID token refreshes by saving the new token in default shared
 * preferences under "DeviceRegistrationId". When a user id is stored, it also sends the token with
 * the device IMEI, OS version and type "Android" to the server's device registration endpoint. The
 * request is sent asynchronously with Retrofit's enqueue, and its response is only logged and kept
 * in a field. With no user id, the token is saved but nothing is sent.
 */
package org.quadenex.divinedrive.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.quadenex.divinedrive.Base;
import org.quadenex.divinedrive.DivineDriveAppController;
import org.quadenex.divinedrive.api.DivineDriveAPI;
import org.quadenex.divinedrive.api.DivineDriveAPIInterface;
import org.quadenex.divinedrive.model.DeviceRegistrationRequest;
import org.quadenex.divinedrive.model.DeviceRegistrationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    private static DivineDriveAppController divineDriveAppController = new DivineDriveAppController();
    private DeviceRegistrationRequest objDeviceRegistrationRequest = new DeviceRegistrationRequest();
    private DeviceRegistrationResponse objDeviceRegistrationResponse = new DeviceRegistrationResponse();
    private Base objBase = new Base();

    /**
     * Called when the InstanceID token is generated or updated. Stores the token and,
     * if a user is logged in, registers the device with the server.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // commit() writes synchronously, so the token is saved before any registration attempt and
        // whether or not it succeeds.
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        mEditor.putString("DeviceRegistrationId", refreshedToken);
        mEditor.commit();
        // This log reads "UserId" through DivineDriveAppController, while the decision below uses
        // objBase's own lookup.
        Log.i(TAG, "device registration >>>>>>>>>>userid value>>>>>>>>>" + getStoredUserId());
        try {
            // Any exception from the Base lookups is only logged; the saved token is kept either
            // way.
            if (!objBase.getStoredUserId().isEmpty()) {

                objDeviceRegistrationRequest.setDeviceRegistrationID(refreshedToken);
                objDeviceRegistrationRequest.setDeviceIMEI(objBase.getDEVICEIMEI());
                objDeviceRegistrationRequest.setDeviceOSVersion(objBase.getOSVersion());
                objDeviceRegistrationRequest.setDeviceType("Android");
                Log.i(TAG, "device registration >>>>>>>>>>userid" + objBase.getStoredUserId());
                sendRegistrationToServer(objDeviceRegistrationRequest);

            } else {
                Log.i(TAG, "device registration >>>>>>>>>>userid blank value>>>>>>>>>" + getStoredUserId());
                Log.i(TAG, "device registration >>>>>>>>>>userid blank" + objBase.getStoredUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device registration for the current user to the server.
     */
    private void sendRegistrationToServer(DeviceRegistrationRequest objDeviceRegistrationRequestTemp) {
        Log.i(TAG, "sendRegistrationToServer------------------");
        DivineDriveAPIInterface devicedriveApiInterface = DivineDriveAPI.getClient().create(DivineDriveAPIInterface.class);
        // The user id is sent as a separate argument alongside the request body.
        Call<DeviceRegistrationResponse> deviceRegistrationResponseCall = devicedriveApiInterface.deviceRegistration(objBase.getStoredUserId(), objDeviceRegistrationRequestTemp);
        deviceRegistrationResponseCall.enqueue(new Callback<DeviceRegistrationResponse>() {
            @Override
            public void onResponse(Call<DeviceRegistrationResponse> call, Response<DeviceRegistrationResponse> response) {

                // A null body, for example on an unsuccessful HTTP status, leaves the previous
                // response object unchanged.
                if (response.body() != null) {
                    Log.i(TAG, ">>>>>>>>>>>onResponse>>>>>>>>>>>>>>" + response.body().toString());
                    objDeviceRegistrationResponse = response.body();

                }

            }

            @Override
            public void onFailure(Call<DeviceRegistrationResponse> call, Throwable t) {

                // Network failures are only logged; no retry is scheduled, so registration waits
                // for the next token refresh.
                Log.i(TAG, ">>>>>>>>>>>onFailure>>>>>>>>>>>>>>" + t.getMessage());
            }
        });

    }

    /**
     * Returns an empty string when no "UserId" has been stored.
     */
    public String getStoredUserId() {
        return DivineDriveAppController
                .getSP()
                .getString("UserId", "");
    }

}
