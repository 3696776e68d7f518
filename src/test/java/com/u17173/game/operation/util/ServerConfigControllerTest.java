/*
 * Starts the StandInServer before each test, and after it stops the SDK session before the server.
 * The test checks that the SDK's init merges two server responses into one ServerConfig. It waits
 * on the main looper until the passport part has arrived, then checks fields from each source.
 */
package com.u17173.game.operation.util;

import static org.junit.Assert.assertEquals;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.SdkTestSession;
import com.u17173.game.operation.data.model.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;

/**
 * The SDK's init syncs the operation server's and the passport server's settings into the one
 * ServerConfig the pages read.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigControllerTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        SdkTestSession.stop();
        server.stop();
    }

    @Test
    public void initSyncsBothServersSettings() {
        SdkTestSession.start();
        G17173 sdk = G17173.getInstance();
        // The settings arrive asynchronously. A non-null geetest with register 0 is taken as the
        // sign that the passport settings were applied, so the asserts below do not race the sync.
        SdkTestSession.idleUntil(() -> sdk.getServerConfig().geetest != null && sdk.getServerConfig().geetest.register == 0);

        ServerConfig config = sdk.getServerConfig();
        // operation server (data/sdk-config.json "hunter")
        assertEquals(1, config.enterZoneSwitch);
        assertEquals(12, config.suitableAge);
        assertEquals(18, config.adultAge);
        assertEquals(1, config.idSwitch);
        assertEquals(Arrays.asList("wxpay", "alipay"), config.payModes);
        assertEquals(3600, config.hideMobileTipDurationTime);
        assertEquals("Events", config.link.title);
        // passport server ("passport")
        assertEquals(1, config.quickLoginMode);
        assertEquals(1, config.deleteAccountMode);
        assertEquals(1, config.voiceCaptchaMode);
        assertEquals(0, config.geetest.login);
        assertEquals(1, config.socialMode.wechat);
    }
}
