/*
 * Turns a folder's image files into ImageItem objects, ordered by path so timestamp-style names
 * come out in time order.
 */
package com.valtetec.photoframe.weddingphotocut;

import android.content.Context;

import com.valtetec.photoframe.weddingphotocut.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageFileLoader {
    /** The folder's JPEG and PNG files, by name. */
    public static ArrayList<ImageItem> loadImages(Context context, String folder) {
        ArrayList<ImageItem> images = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles gives null for a missing or unreadable folder, and then an empty list is
        // returned.
        if (files == null) return images;
        Arrays.sort(files);
        for (File file : files) {
            // Lower-casing lets .JPG and .Png match too; isFile skips directories whatever their
            // names.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(new ImageItem(file.getPath()));
            }
        }
        return images;
    }
}
