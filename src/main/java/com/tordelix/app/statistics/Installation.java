/*
 * Provides a per-install identifier that is generated once, written to an INSTALLATION file in the
 * app's private files directory and cached in a static field for the life of the process. getId
 * generates and writes a value only when the file is missing, then reads the file back, so the
 * returned ID is whatever the file holds. generateId builds a UUID from hashes of the telephony
 * device ID, the SIM serial and ANDROID_ID.
 */
package com.tordelix.app.statistics;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static String cachedId = null;

    /**
     * Synchronized so two first calls cannot both create the file; any failure is rethrown as a
     * RuntimeException and leaves cachedId null, so the next call tries again.
     */
    public synchronized static String getId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeId(installation, generateId(context));
                }
                cachedId = readId(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readId(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file and decodes it with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeId(File installation, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        boolean written = false;
        try {
            out.write(id.getBytes());
            out.close();
            written = true;
        } finally {
            // On a failed write the partial file is closed and deleted, so the next getId
            // generates a new ID instead of reading a truncated one.
            if (!written) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                installation.delete();
            }
        }
    }

    private static String generateId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with an empty string turns a null result into the text "null", so hashCode
        // below is never called on null.
        tmDevice = "" + tm.getDeviceId();

        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the high 64 bits; the low 64 bits combine the device ID hash
        // shifted into the upper half with the SIM serial hash by OR.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

}
