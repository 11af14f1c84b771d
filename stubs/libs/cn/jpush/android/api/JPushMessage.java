package cn.jpush.android.api;

/**
 * Stand-in for JPush's JPushMessage (see JPushInterface): the result of an alias or tag
 * operation. The stand-in makes none.
 */
public class JPushMessage {
    private int sequence;
    private int errorCode;
    private String alias;

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }
}
