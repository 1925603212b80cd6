/*
 * Data object holding one device_id string, null until filled.
 */
package mtopsdk.mtop.device;

import mtopsdk.mtop.domain.MtopDataObject;

public class DeviceIdData implements MtopDataObject
{
    public String device_id = null;
}
