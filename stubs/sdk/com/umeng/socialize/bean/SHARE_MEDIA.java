// Stand-in for the Umeng Share SDK's platform enum (the platforms this app offers).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
