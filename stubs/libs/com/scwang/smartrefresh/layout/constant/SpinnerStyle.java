// Stand-in for SmartRefreshLayout 1.1.0's constant.SpinnerStyle (not served by any registry): only
// Translate, the header slides in with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
