// Stand-in for SmartRefreshLayout 1.1.0's api.RefreshLayout (not served by any registry): the type
// the listeners and header callbacks receive; SmartRefreshLayout implements it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
