/*
 * Response type whose getData hands back its DeviceIdData result, or null if none was assigned.
 */
package mtopsdk.mtop.device;

import mtopsdk.mtop.domain.BaseResponse;

public class DeviceIdResponse extends BaseResponse
{
    private DeviceIdData result;

    public DeviceIdData getResult() {
        return result;
    }

    @Override
    public Object getData() {
        return getResult();
    }
}
