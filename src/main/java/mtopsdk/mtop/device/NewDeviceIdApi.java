/*
 * Request description for the mtop.sys.newDeviceId API at version 4.0. The four boolean flags
 * choose transport and checks, and all default to false. The other public strings hold session,
 * device, signing and tracing values and stay null until assigned.
 */
package mtopsdk.mtop.device;

import mtopsdk.mtop.domain.MtopDataObject;

public class NewDeviceIdApi implements MtopDataObject
{
    public String apiName = "mtop.sys.newDeviceId";

    /**
     * 请求版本号
     */
    public String VERSION = "4.0";

    /**
     * 是否需要https协议访问
     */
    public boolean isHttps = false;

    /**
     * 是否使用post方式传递请求参数
     */
    public boolean isPost = false;

    /**
     * 是否需要用户登录态信息，true:需要,false:不需要
     */
    public boolean isEcode = false;

    /**
     * 是否需要做安全校验，true:需要,false:不需要
     */
    public boolean isSecurity = false;

    public String sessionId = null;
    public String userId = null;
    public String deviceToken = null;
    public String secretKey = null;
    public String signature = null;

    public String pageUrl = null;
    public String nonce = null;
    public String timestamp = null;

    public String extData = null;
    public String requestId = null; //ID 唯一标识请求
    public String responseBody = null; //返回的应答string
}
