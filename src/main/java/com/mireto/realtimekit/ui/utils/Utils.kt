/*
 * Formats elapsed time, derives initials from names, converts dp to px, builds a UTC timestamp
 * string, sizes dialogs by screen width, and shows a centered, rounded snackbar. Both getDiff
 * overloads reduce the gap to whole seconds. They format it as mm:ss, as hh:mm:ss, or as bare
 * hours once the gap reaches ten hours.
 */
package com.mireto.realtimekit.ui.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.token.RtkBorderRadiusToken
import com.mireto.realtimekit.ui.utils.ViewUtils.setBackground
import com.google.android.material.snackbar.Snackbar
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object Utils {
  @Throws(ParseException::class)
  fun getDiff(startTime: String, endTime: String): String {
    // A six-digit fraction such as .123456 would otherwise be read as 123456 milliseconds, so
    // toMillisFraction first cuts it to .123.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
    val startDate = requireNotNull(dateFormat.parse(toMillisFraction(startTime)))
    val endDate = requireNotNull(dateFormat.parse(toMillisFraction(endTime)))
    // The absolute value makes the argument order irrelevant.
    val diff = Math.abs(startDate.time - endDate.time).toInt() / 1000

    // Worked example: 3725 seconds gives seconds 5 and minutes 62, so the hour branch yields
    // "01:02:05"; 125 seconds gives "02:05".
    val seconds = diff % 60
    val minutes = (diff - seconds) / 60
    var sec = seconds.toString()
    if (seconds < 10) {
      sec = "0$sec"
    }

    var min = minutes.toString()
    var hour = ""
    if (minutes < 10) {
      min = "0$min"
    } else if (minutes >= 60) {
      val hours = minutes / 60
      if (hours >= 10) {
        // From ten hours on, only the hour count is returned, without minutes or seconds.
        return "" + hours
      }
      hour = "0$hours"
      val minute = minutes - hours * 60
      if (minute < 10) {
        min = "0$minute"
      } else {
        min = "" + minute
      }
    }
    min = "$min:$sec"
    if (hour.isNotEmpty()) {
      min = "$hour:$min"
    }
    return min
  }

  /**
   * Keeps the first three digits after the dot and drops the rest, so "12.345678Z" becomes
   * "12.345Z".
   */
  private fun toMillisFraction(time: String): String =
    time.replace(Regex("(\\.\\d{3})\\d+"), "$1")

  /**
   * Uses the same formatting as the string overload, measured from an epoch-millisecond start to
   * the current clock.
   */
  fun getDiff(startTime: Long): String {
    val diff = Math.abs(System.currentTimeMillis() - startTime).toInt() / 1000

    val seconds = diff % 60
    val minutes = (diff - seconds) / 60
    var sec = seconds.toString()

    if (seconds < 10) {
      sec = "0$sec"
    }
    var min = minutes.toString()
    var hour = ""
    if (minutes < 10) {
      min = "0$min"
    } else if (minutes >= 60) {
      val hours = minutes / 60
      if (hours >= 10) {
        return "" + hours
      }
      hour = "0$hours"
      val minute = minutes - hours * 60
      if (minute < 10) {
        min = "0$minute"
      } else {
        min = "" + minute
      }
    }
    min = "$min:$sec"
    if (hour.isNotEmpty()) {
      min = "$hour:$min"
    }
    return min
  }

  /**
   * A blank name gives "NN", a single character gives itself, several space-separated words give
   * the first letters of the first and last words, and one word gives its first two characters,
   * all uppercased.
   */
  fun getInitialsFromName(name: String): String = name.trim().let { trimmedName ->
    when {
      trimmedName.isBlank() -> {
        "NN"
      }
      trimmedName.length < 2 -> {
        trimmedName.first().toString().uppercase(Locale.getDefault())
      }
      else -> {
        val nameParts = trimmedName.split(" ")
        when {
          nameParts.size >= 2 -> {
            val initials = nameParts.first().first().toString() + nameParts.last().first()
            initials.uppercase(Locale.getDefault())
          }
          else -> {
            nameParts.first().substring(0, 2)
              .uppercase(Locale.getDefault())
          }
        }
      }
    }
  }

  /**
   * Scales by the system display density and truncates toward zero.
   */
  val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

  fun getUtcTimeNow(): String {
    // The literal "000" after the milliseconds yields six fractional digits, the shape that
    // getDiff parses.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'")
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(Date())
  }

  /**
   * Takes a percentage of the full screen width and wraps the height; for example, 80 on a 1080 px
   * screen gives 864 px.
   */
  fun DialogFragment.setWidthPercent(percentage: Int) {
    val dm = Resources.getSystem().displayMetrics
    val rect = Rect(0, 0, dm.widthPixels, dm.heightPixels)
    val percent = percentage / 100.0f
    val dialogWindowWidth = rect.width() * percent
    dialog?.window?.setLayout(dialogWindowWidth.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
  }

  fun Context.showToast(view: View, message: String) {
    val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
    // The margins and centering apply only when the snackbar sits in FrameLayout params.
    if (snackbar.view.layoutParams is FrameLayout.LayoutParams) {
      val params: FrameLayout.LayoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
      // These margins are raw pixels, not dp.
      params.setMargins(50, 0, 50, 0)
      params.gravity = Gravity.CENTER
      snackbar.view.layoutParams = params
    }
    snackbar.view.setBackground(
      RtkBorderRadiusToken.Rounded,
      ContextCompat.getColor(
        this,
        R.color.colorPrimary50,
      ),
    )
    snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
      .setTextColor(
        Color.WHITE,
      )
    snackbar.show()
  }
}
