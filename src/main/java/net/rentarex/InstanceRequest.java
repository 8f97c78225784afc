/*
 * Sends nothing beyond the base fields, deviceInfo and instanceId.
 */
package net.rentarex;

import activation.credentials.DeviceInfo;

public class InstanceRequest extends BaseRequest {

    public InstanceRequest(String instanceId, DeviceInfo deviceInfo) {
        super(instanceId, deviceInfo);
    }
}
