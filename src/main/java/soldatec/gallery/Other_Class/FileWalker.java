package soldatec.gallery.Other_Class;

import java.io.File;
import java.util.Arrays;

import soldatec.gallery.Model.Album;

/**
 * Adds one Album to Glob.fileList for every file under a folder, going into its sub folders.
 */
public class FileWalker {

    public void walk(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file.getAbsolutePath());
            } else {
                Album album = new Album();
                album.strImagePath = file.getAbsolutePath();
                album.name = file.getName();
                Glob.fileList.add(album);
            }
        }
    }
}
