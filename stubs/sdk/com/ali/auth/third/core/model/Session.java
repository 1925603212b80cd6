// Stand-in for the Alibaba sign-in SDK's Session: the signed-in TaoBao user.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
}
