/*
 * Extracts the entries of a zip archive under a target folder. Each entry path is made canonical,
 * and entries that resolve outside the folder are dropped. Folders are created as needed, and both
 * streams are closed even when a copy fails.
 */
package cube.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static void unzip(File zipFile, String targetDir) throws IOException {
        File root = new File(targetDir).getCanonicalFile();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buf = new byte[4096];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // The canonical form resolves .. segments and links, so the test below sees the
                // real destination.
                File out = new File(root, entry.getName()).getCanonicalFile();
                // Entries that would land outside the target folder are skipped.
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file can come before its folder's own entry, so its parents are made here.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, which ends this copy
                    // without closing the archive stream.
                    while ((len = zis.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
