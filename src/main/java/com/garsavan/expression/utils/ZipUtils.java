/*
 * Extracts a zip archive into a directory and then notifies the listener held by the shared
 * instance. init replaces any earlier listener and returns the instance, so callers chain
 * init(...).unzipFile(...). The listener stays set for later calls.
 */
package com.garsavan.expression.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded sticker package and reports success to the one listener set by init.
 */
public class ZipUtils {

    private static final ZipUtils INSTANCE = new ZipUtils();

    private ZipResult mZipResult;

    public interface ZipResult {
        void zipOnSuccess();
    }

    public static ZipUtils getInstance() {
        return INSTANCE;
    }

    public ZipUtils init(ZipResult zipResult) {
        mZipResult = zipResult;
        return this;
    }

    /**
     * Extracts every entry of zipPath under targetDir.
     */
    public void unzipFile(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        target.mkdirs();
        String targetPath = target.getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                String outPath = out.getCanonicalPath();
                // Rejects any entry that resolves outside the target. With target /d/pkg, entry
                // a/1.png gives /d/pkg/a/1.png and passes, while ../x gives /d/x and fails. The
                // separator stops /d/pkg2 from passing as a prefix of /d/pkg. Files extracted
                // before a failing entry remain on disk.
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, since an archive may list a file before
                // its folder entry, or without one.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        // Reached only when every entry was written; any exception skips the callback.
        if (mZipResult != null) {
            mZipResult.zipOnSuccess();
        }
    }
}
