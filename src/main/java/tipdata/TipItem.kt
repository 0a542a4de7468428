package tipdata

import android.graphics.drawable.Drawable

/** One page of the tips / onboarding pager (CalcListTips, TipsAdapter): its text and its picture. */
class TipItem {
    var title: String? = null
    var icon: Drawable? = null
}
