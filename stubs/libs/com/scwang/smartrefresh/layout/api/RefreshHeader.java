// Stand-in for SmartRefreshLayout 1.1.0's api.RefreshHeader (not served by any registry).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
