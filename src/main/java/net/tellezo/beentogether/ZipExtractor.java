package net.tellezo.beentogether;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, telling the listener of each entry (folder or file) once it is
 * made there.
 */
public class ZipExtractor {
    private final String zipPath;
    private final String destinationPath;
    private ProgressListener listener;

    public interface ProgressListener {
        void onProgress(ZipEntry zipEntry);
    }

    public ZipExtractor(String zipPath, String destinationPath) {
        this.zipPath = zipPath;
        this.destinationPath = destinationPath;
    }

    public void setProgressHandler(ProgressListener listener) {
        this.listener = listener;
    }

    public void unzip() throws IOException {
        File destination = new File(destinationPath).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(destination, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(destination.toPath())) {
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                        for (int n; (n = zip.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                if (listener != null) {
                    listener.onProgress(entry);
                }
            }
        }
    }
}
