/*
 * Lets the user take a photo or video, or pick a gallery image when camera-view-show-pick-image is
 * set. It returns the file's path under path_result, with result 101 for an image or 102 for a
 * video. The tapped row's position doubles as the request code. Camera apps write straight into
 * the StorageUtils file through the FileProvider, while a gallery pick is copied into that file
 * afterwards. Until a success, the preset result 103 stands.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.utils.FileUtils
import com.devlomi.fireapp.utils.StorageUtils
import java.io.File

class CameraActivity : BaseActivity() {
    private var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(103)
        val choices = mutableListOf(getString(R.string.photo), getString(R.string.video))
        if (intent.getBooleanExtra("camera-view-show-pick-image", false)) choices += getString(R.string.gallery)
        showList(choices).setOnItemClickListener { _, _, position, _ ->
            val file = StorageUtils.createFile(if (position == 1) 5 else 2).also { file = it }
            val request = when (position) {
                0 -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                1 -> Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                else -> Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            }
            if (position < 2) request.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.files", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(request, position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = file ?: return
        if (resultCode != RESULT_OK) return
        if (requestCode == 2) FileUtils.copy(contentResolver.openInputStream(data!!.data!!), file)
        setResult(if (requestCode == 1) 102 else 101, Intent().putExtra("path_result", file.path))
        finish()
    }
}
