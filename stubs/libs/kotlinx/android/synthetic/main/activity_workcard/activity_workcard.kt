// Stand-in for the kotlin-android-extensions synthetic views of layout activity_workcard (the compiler
// plugin can't be used here): each property is a findViewById of the id of that name.
package kotlinx.android.synthetic.main.activity_workcard

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garmevan.hsluser.R

val Activity.id_top_center_tv: TextView get() = findViewById(R.id.id_top_center_tv)
val Activity.id_top_left_iv: ImageView get() = findViewById(R.id.id_top_left_iv)
val Activity.id_upload_check_btn: View get() = findViewById(R.id.id_upload_check_btn)
val Activity.id_work_card: ImageView get() = findViewById(R.id.id_work_card)
val Activity.id_layout_top_left: View get() = findViewById(R.id.id_layout_top_left)
val Activity.id_layout_progress_bar: View get() = findViewById(R.id.id_layout_progress_bar)
