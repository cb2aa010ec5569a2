// Stand-in for the Resizer library's Resizer (not served by any registry): scales an image file
// down to a target length and writes it compressed as dir/name.ext.
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Resizer {
    private int targetLength = 1080;
    private int quality = 80;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private String filename = "resized";
    private String dirPath;
    private File source;

    public Resizer(Context context) {
        dirPath = context.getCacheDir().getPath();
    }

    public Resizer setTargetLength(int targetLength) { this.targetLength = targetLength; return this; }

    public Resizer setQuality(int quality) { this.quality = quality; return this; }

    /** "JPEG", "PNG" or "WEBP". */
    public Resizer setOutputFormat(String format) {
        this.format = Bitmap.CompressFormat.valueOf(format.toUpperCase(Locale.US));
        return this;
    }

    public Resizer setOutputFilename(String filename) { this.filename = filename; return this; }

    public Resizer setOutputDirPath(String dirPath) { this.dirPath = dirPath; return this; }

    public Resizer setSourceImage(File source) { this.source = source; return this; }

    public File getResizedFile() throws IOException {
        if (source == null || !source.isFile()) throw new IOException("No image file " + source);
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(source)) { bitmap = BitmapFactory.decodeStream(in); }
        if (bitmap == null) throw new IOException("Cannot decode image " + source);
        int w = bitmap.getWidth(), h = bitmap.getHeight(), longer = Math.max(w, h);
        if (longer > targetLength) {
            float scale = (float) targetLength / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }
        String ext = format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase(Locale.US);
        File dir = new File(dirPath);
        dir.mkdirs();
        File out = new File(dir, filename + "." + ext);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(format, quality, os)) throw new IOException("Cannot write " + out);
        }
        return out;
    }
}
