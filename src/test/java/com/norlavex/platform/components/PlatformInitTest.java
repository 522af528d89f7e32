package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norlavex.platform.PlatformTestBase;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.support.utils.FileUtil;

import org.junit.Test;

import java.util.Collections;

/** P1: the platform init, run as a game runs it, goes through to the passport stand-in. */
public class PlatformInitTest extends PlatformTestBase {

    @Test
    public void initReachesThePassportAndLoadsTheRules() {
        assertEquals(Collections.singletonList(0), inits);
        awaitNative(() -> !NativeManager.getActivityTitle("APP_RATING").isEmpty()
                && PlatformConfig.agreementContent.contains("agreement") && PlatformConfig.policyContent.contains("policy"));
        assertEquals(host(), FileUtil.getSPString(game, "egls_passport_host", ""));
        assertEquals("RELEASE", PlatformConfig.clientVersionStatus);
        String[] guest = loginGuest();
        assertEquals("0", guest[0]);
        assertFalse(guest[2].isEmpty());
    }
}
