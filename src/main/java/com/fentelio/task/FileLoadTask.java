package com.fentelio.task;

import android.content.Context;
import android.net.Uri;

import com.fentelio.ImageController;

import java.io.File;

/**
 * Loads an image file the same way as a Uri.
 */
public class FileLoadTask extends UriLoadTask {

    public FileLoadTask(ImageController controller, Context context, File file) {
        super(controller, context, Uri.fromFile(file));
    }
}
