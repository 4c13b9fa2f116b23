// Stand-in for Getui push com.igexin.sdk.message.GTCmdMessage: the result of a command (10009 set-tag,
// 10006 feedback).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
