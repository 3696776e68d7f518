/*
 * Robolectric tests for device identification. setUp fixes the android id in Settings.Secure so
 * every test sees the same value. The tests then check how DeviceIdFetcher derives, stores and
 * overrides the did, how it delivers a DeviceIdInfo through FetchDeviceInfoCallback, and how
 * emulator features are encoded and judged. Static singletons are reset or reused, so state left
 * by one call is read back by the next.
 */
package com.u17173.android.did;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.u17173.android.did.emulator.EmulatorEvaluation;
import com.u17173.android.did.emulator.EmulatorFeatures;
import com.u17173.android.did.emulator.EmulatorFeaturesDecoder;
import com.u17173.android.did.emulator.EmulatorFeaturesDetector;
import com.u17173.android.did.util.AesUtil;
import com.u17173.easy.common.EasyDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdFetcherTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
    }

    /** The did is built from the encrypted android id once, then read from the cache. */
    @Test
    public void getDidFromAndroidIdThenCache() {
        // Lowercased because the decrypted did is checked to end with the lowercase form.
        String androidId = EasyDevice.getAndroidId(app).toLowerCase();
        String did = DeviceIdFetcher.getDid(app);
        assertTrue(did, did.startsWith("an-anid-"));
        String encrypted = did.substring("an-anid-".length());
        // The part after the prefix must be exactly 32 characters. Through AesUtil.decryptDid it
        // must decrypt to text that ends in the android id.
        assertEquals(32, encrypted.length());
        assertTrue(AesUtil.decryptDid(encrypted).endsWith(androidId));
        // getDid must also have written the same value to SharedPreferences under the key did.
        assertEquals(did, app.getSharedPreferences("u17173-device", Context.MODE_PRIVATE).getString("did", null));

        // Once saveDid stores another value, getDid returns that stored value rather than deriving
        // a new one.
        DeviceIdFetcher.saveDid(app, "an-uuid-cached");
        assertEquals("an-uuid-cached", DeviceIdFetcher.getDid(app));
    }

    /** With the OAID SDK answering "not supported" the info arrives at once, nulls made "". */
    @Test
    public void deviceIdInfoArrivesWithoutWaitingForOaid() throws Exception {
        // Clearing the static sDeviceIdFetcher by reflection makes getInstance build a fresh
        // fetcher, so no info cached by an earlier test is delivered.
        Field instance = DeviceIdFetcher.class.getDeclaredField("sDeviceIdFetcher");
        instance.setAccessible(true);
        instance.set(null, null);
        final List<DeviceIdInfo> delivered = new ArrayList<>();
        FetchDeviceInfoCallback callback = new FetchDeviceInfoCallback() {
            @Override
            public boolean enableFetchOaid() {
                return true;
            }

            @Override
            public long getFetchOaidDelay() {
                return 0;
            }

            @Override
            public long getFetchOaidTimeout() {
                return 60000;
            }

            @Override
            public int getFetchOaidApiLevel() {
                return 21;
            }

            @Override
            public void onFetchDeviceInfo(DeviceIdInfo deviceInfo) {
                delivered.add(deviceInfo);
            }
        };
        // The timeout is 60000, so finding one delivery already there on return shows the call did
        // not wait for it.
        DeviceIdFetcher.getInstance().getDeviceIdInfo(app, callback);
        assertEquals(1, delivered.size());
        DeviceIdInfo info = delivered.get(0);
        assertEquals(DeviceIdFetcher.getDid(app), info.did);
        assertEquals("", info.oaid);
        assertFalse(info.isTimeout);
        assertNotNull(info.emulatorFeatures);

        // assertSame shows the second request hands back the very same object, so the fetcher
        // keeps the first info.
        DeviceIdFetcher.getInstance().getDeviceIdInfo(app, callback);
        assertSame(info, delivered.get(1));
    }

    /** Emulator features encoded as "v1-a-b-c" and scored. */
    @Test
    public void emulatorFeaturesDecodedAndEvaluated() {
        EmulatorFeatures features = new EmulatorFeatures();
        features.pcCpu = true;
        features.cpuCoresIncorrect = false;
        // The expected encoding for these two flags is asserted as a fixed string.
        assertEquals("v1-2-1-0", new EmulatorFeaturesDecoder().decode(features));
        // pcCpu alone is not judged an emulator; adding stepSensorDisable is.
        assertFalse(EmulatorEvaluation.isEmulator(features));
        features.stepSensorDisable = true;
        assertTrue(EmulatorEvaluation.isEmulator(features));
        assertNotNull(EmulatorFeaturesDetector.detect(app));
    }
}
