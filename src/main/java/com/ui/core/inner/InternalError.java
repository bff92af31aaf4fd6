/*
 * Error kinds whose toString returns their message text instead of the constant name, so string
 * conversion or concatenation yields the readable message.
 */
package com.ui.core.inner;

public enum InternalError {
    TOKEN_NULL("accessToken is null"), //accesstoken为空
    LIMIT_LOGIN("游戏中防成谜时间"),
    LIMIT_NOT_LOGIN("登录页防成谜时间"),
    NOT_REALNAME("尚未进行实名认证"),
    REALNAME_NAMENOT_MATCH_ID("身份证格式有误"),
    REALNAME_SUCC("实名认证成功且可进去游戏"),
    AUTH_FETCH_ERROR("验证码频繁发送"),
    MOBILE_AUTH_ERROR("唤起一键登录授权页失败"),
    MOBILE_AUTH_CANCEL("一键登录取消"),
    HAS_LINK_BEFORE("has link before"),
    ;

    private String message;

    InternalError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Each constant's message is fixed at construction.
        return message;
    }
}
