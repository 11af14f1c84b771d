// Stand-in for CombineBitmap's layout.ILayoutManager (not served by any registry): draws the given
// bitmaps into one square bitmap.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;

public interface ILayoutManager {
    Bitmap combineBitmap(int size, int gap, Bitmap[] bitmaps);
}
