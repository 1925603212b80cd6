package com.melnetro.android.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks an image from the gallery (request 10001) or takes one with the camera (request 10002)
 * for {@link ImageAssistActivity}, and keeps what comes back: the image's Uri, or for a capture
 * without one the intent's "data" thumbnail.
 */
public class ImageAssistDelegate {

    private Uri imageUri;
    private Intent resultData;
    private int resultCode = Activity.RESULT_CANCELED;

    public void selectImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 10001);
    }

    public void captureImage(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, 10002);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = resultCode == Activity.RESULT_OK ? data : null;
        this.imageUri = resultData != null ? resultData.getData() : null;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Intent getResultData() {
        return resultData;
    }
}
