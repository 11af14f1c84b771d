// Stand-in for SmartRefreshLayout 1.1.0's constant.RefreshState (not served by any registry): the
// states this stand-in passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
