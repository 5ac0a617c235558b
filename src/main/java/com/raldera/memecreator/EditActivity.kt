/*
 * Loads the image named by the IMAGE extra into the view with Picasso and waits for the save
 * button. On save it draws the typed caption onto a mutable copy of the bitmap the view holds,
 * writes that copy out as a JPEG, shows a toast and finishes. The view is kept in a field so that
 * save reads whatever drawable Picasso has set by the time of the tap. The caption field is
 * captured by the click listener.
 */
package com.raldera.memecreator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileOutputStream

/**
 * Puts a caption across the bottom of the image it is given (a URL or a file URI) and saves the
 * meme as a JPEG in the app's folder on external storage, where the Saved tab lists it.
 */
class EditActivity : AppCompatActivity() {

    /**
     * Set in onCreate and null before it, so save reads it through a safe call.
     */
    var img: ImageView? = null

    companion object {
        /**
         * Intent extra key for the image address. InterAdClass.edit fills it, and onCreate hands
         * its string to Picasso.
         */
        const val IMAGE = "image"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        img = findViewById(R.id.edit_img)
        val caption: EditText = findViewById(R.id.edit_caption)
        Picasso.get().load(intent.getStringExtra(IMAGE)).into(img)
        findViewById<Button>(R.id.edit_save).setOnClickListener { save(caption.text.toString()) }
    }

    // Does nothing until the image has loaded.
    private fun save(caption: String) {
        val source = (img?.drawable as? BitmapDrawable)?.bitmap ?: return
        // Canvas throws on an immutable bitmap, so the caption is drawn on an ARGB_8888 copy. The
        // bitmap the view shows is left untouched.
        val meme = source.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        // Text height is a tenth of the image height: a 400x300 image gets 30px text.
        paint.textSize = meme.height / 10f
        paint.textAlign = Paint.Align.CENTER
        paint.setShadowLayer(4f, 0f, 0f, Color.BLACK)
        // The text is centred at half the width, with its baseline half a text size above the
        // bottom edge. For a height of 300 and 30px text, the baseline is at y=285.
        Canvas(meme).drawText(caption, meme.width / 2f, meme.height - paint.textSize / 2, paint)

        val dir = File(Environment.getExternalStorageDirectory(), getString(R.string.app_name))
        dir.mkdirs()
        // Millisecond timestamps keep file names apart between saves. use closes the stream even
        // when compress throws.
        FileOutputStream(File(dir, "meme_" + System.currentTimeMillis() + ".jpg")).use {
            meme.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show()
        finish()
    }
}
