package app.identity;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.security.StringDecoder;

public class AssetExtractor {

    private static final String unusedTag = StringDecoder.decode("");
    private final String verifiedPath;

    public static final String assetName = StringDecoder.decode("");
    public static final String assetDigest = StringDecoder.decode("");


    public AssetExtractor(Context context, String fileName, String expectedDigest) {

        String tempPath = null;
        try {
            tempPath = extractAsset(context, fileName, expectedDigest);
        } catch (Exception ignored) {
        }
        verifiedPath = tempPath;
    }


    public String getVerifiedPath() {
        return verifiedPath;
    }

    // Copies the asset into the files dir and returns its path only if the copied bytes match the expected digest
    private String extractAsset(Context context, String fileName, String expectedDigest) {
        try {
            File outputFile = new File(context.getFilesDir(), fileName);
            if (outputFile.exists()) {
                boolean deleted = outputFile.delete();
                if (!deleted) return null;
            }

            try (InputStream inputStream = context.getAssets().open(StringDecoder.decode("")); OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] digest = digestStream(inputStream, outputStream);
                String digestBase64 = Base64.encodeToString(digest, Base64.NO_WRAP);
                if (expectedDigest.equals(digestBase64)) {

                    outputStream.flush();
                    return outputFile.getAbsolutePath();
                }
            }

        } catch (Exception ignored) {
        }
        return null;
    }


    private byte[] digestStream(InputStream inputStream, OutputStream outputStream) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest   = MessageDigest.getInstance(StringDecoder.decode(""));
        byte[]        buffer   = new byte[8 * 1024];
        int           bytesRead;
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
            digest.update(buffer, 0, bytesRead);
        }
        return digest.digest();
    }
}
