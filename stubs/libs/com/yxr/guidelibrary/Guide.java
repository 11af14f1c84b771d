// Stand-in for com.yxr.guidelibrary.Guide (not served by any registry): only the nested type that
// the app's one (unused) field names.
package com.yxr.guidelibrary;

public class Guide {
    public static class ViewParams {
    }
}
