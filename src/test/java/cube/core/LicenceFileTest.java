/*
 * Writes a licence file sealed with a key built from a different string, and checks the licence
 * manager refuses it. The file body is the Base64 text of an AES/ECB/PKCS5 encryption of licence
 * JSON. loadLicense is then called with an empty config and must return without throwing.
 */
package cube.core;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cube.service.CubeConfig;

/**
 * A licence file that was not made for the SDK's key is not loaded, and reading it does not
 * throw (a throw would fail the engine's startup).
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceFileTest {

    @Test
    public void licenceForAnotherKeyIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CubePrefs.init(context);

        // An MD5 digest is already 16 bytes, so copyOf keeps all of it, giving an AES-128 key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest("another-key".getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] sealed = cipher.doFinal(("{\"AppId\":\"app-1\",\"AppKey\":\"key-1\",\"CubeServer\":"
                + "{\"Host\":\"127.0.0.1\",\"TCPPort\":7000,\"HTTPPort\":8001}}").getBytes("UTF-8"));
        // The file location is asked for only after CubePrefs.init has been given the context.
        File file = CubePrefs.getLicenseFile();
        FileOutputStream out = new FileOutputStream(file);
        // NO_WRAP writes the Base64 text as one line with no line breaks.
        out.write(Base64.encode(sealed, Base64.NO_WRAP));
        out.close();

        LicenseManager.getInstance().loadLicense(context, new CubeConfig());

        // Reaching this line means loadLicense did not throw. The test expects the licence to
        // remain unloaded.
        assertFalse(LicenseManager.getInstance().isLoaded());
    }
}
