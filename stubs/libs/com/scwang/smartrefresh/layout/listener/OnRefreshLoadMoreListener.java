// Stand-in for SmartRefreshLayout 1.1.0's listener.OnRefreshLoadMoreListener (not served by any
// registry).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
