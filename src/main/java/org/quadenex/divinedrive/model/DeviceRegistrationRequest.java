/*
 * Request body for registering this device with the server, filled through its setters and
 * serialized by Gson. Each field is written under the name in its @SerializedName, which is the
 * same as the field name. @Expose matters only when the Gson instance excludes fields without it.
 * There are no getters, so the values are read only by serialization.
 */
package org.quadenex.divinedrive.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationRequest {

    @Expose
    @SerializedName("DeviceRegistrationID")
    private String DeviceRegistrationID;
    @Expose
    @SerializedName("DeviceIMEI")
    private String DeviceIMEI;
    @Expose
    @SerializedName("DeviceOSVersion")
    private String DeviceOSVersion;
    @Expose
    @SerializedName("DeviceType")
    private String DeviceType;

    public void setDeviceRegistrationID(String mDeviceRegistrationID) {
        this.DeviceRegistrationID = mDeviceRegistrationID;
    }

    public void setDeviceIMEI(String mDeviceIMEI) {
        this.DeviceIMEI = mDeviceIMEI;
    }

    public void setDeviceOSVersion(String mDeviceOSVersion) {
        this.DeviceOSVersion = mDeviceOSVersion;
    }

    public void setDeviceType(String mDeviceType) {
        this.DeviceType = mDeviceType;
    }
}
