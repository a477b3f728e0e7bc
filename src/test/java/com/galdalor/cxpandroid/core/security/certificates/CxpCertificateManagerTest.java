package com.galdalor.cxpandroid.core.security.certificates;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import ir.talbetix.contact.Phone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CxpCertificateManagerTest {
    @Rule public Phone phone = new Phone();

    private static CxpCertificateManager pinning(final String... assets) {
        return new CxpCertificateManager(RuntimeEnvironment.getApplication()) {
            @Override
            protected List<String> getPinnedCertificates() {
                return Arrays.asList(assets);
            }
        };
    }

    @Test
    public void nothingPinnedLeavesTheDefaultTrustAndAMissingAuthorityFails() throws Exception {
        assertNull(pinning().getSSLSocketFactory());
        try {
            pinning("backbase/static/conf/portal-ca.crt", "backbase/static/conf/missing.crt").getSSLSocketFactory();
            fail();
        } catch (IOException expected) {
            // no socket factory without every pinned authority
        }
    }
}
