// Stand-in for sticky-layoutmanager's com.jay.widget.StickyHeaders (not served by any registry):
// the interface an adapter implements to mark its sticky header rows.
package com.jay.widget;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
