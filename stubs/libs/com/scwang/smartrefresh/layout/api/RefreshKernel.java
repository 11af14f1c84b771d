// Stand-in for SmartRefreshLayout 1.1.0's api.RefreshKernel (not served by any registry): handed
// to headers and footers in onInitialized.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
