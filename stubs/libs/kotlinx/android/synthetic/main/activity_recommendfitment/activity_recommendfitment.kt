// Stand-in for the kotlin-android-extensions synthetic views of layout activity_recommendfitment (the compiler
// plugin can't be used here): each property is a findViewById of the id of that name.
package kotlinx.android.synthetic.main.activity_recommendfitment

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garmevan.hsluser.R
import com.garmevan.hsluser.view.LogoSmartRefreshLayout

val Activity.id_top_left_iv: ImageView get() = findViewById(R.id.id_top_left_iv)
val Activity.id_top_center_tv: TextView get() = findViewById(R.id.id_top_center_tv)
val Activity.id_recyclerview: RecyclerView get() = findViewById(R.id.id_recyclerview)
val Activity.id_layout_top_left: View get() = findViewById(R.id.id_layout_top_left)
val Activity.id_refresh: LogoSmartRefreshLayout get() = findViewById(R.id.id_refresh)
