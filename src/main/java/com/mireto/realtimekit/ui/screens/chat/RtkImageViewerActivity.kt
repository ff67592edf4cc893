/*
 * Full-screen viewer for one image. Callers build the launch Intent with getIntent, which stores
 * the URL under the image_url extra. onCreate reads the URL back and loads it into the image view
 * with Coil, and the close button finishes the activity.
 */
package com.mireto.realtimekit.ui.screens.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import coil.Coil
import coil.request.ImageRequest
import com.mireto.realtimekit.ui.R

class RtkImageViewerActivity : AppCompatActivity() {

    companion object {
        private const val KEY_IMAGE_URL = "image_url"

        fun getIntent(context: Context, imageUrl: String): Intent {
            val intent = Intent(context, RtkImageViewerActivity::class.java)
            intent.putExtra(KEY_IMAGE_URL, imageUrl)
            return intent
        }

        /**
         * Throws IllegalStateException when the activity was started without the extra. In
         * onCreate this happens after setContentView but before the image request is built.
         */
        private val Intent.imageUrl: String
            get() = this.extras?.getString(KEY_IMAGE_URL) ?: throw IllegalStateException("Image URL must be passed")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rtk_image_viewer)
        val messageImageView = findViewById<ImageView>(R.id.image_viewer_image_view)

        val imageLoader = Coil.imageLoader(messageImageView.context)
        val request = ImageRequest.Builder(messageImageView.context)
            .data(intent.imageUrl)
            .target(messageImageView)
            .build()
        imageLoader.enqueue(request)

        val closeButton = findViewById<AppCompatImageButton>(R.id.image_viewer_button_close)
        closeButton.setOnClickListener {
            finish()
        }
    }
}
