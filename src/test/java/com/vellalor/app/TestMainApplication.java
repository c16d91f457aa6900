package com.vellalor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * The app as each test finds it (Robolectric takes this Test-named class in place of
 * MainApplication): freshly installed, signed with a certificate that is not the release one, and
 * with nothing that an earlier test in this JVM kept in the libraries' static caches.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            field(SPStaticUtils.class, "sDefaultSPUtils").set(null, null);
            field(EventBus.class, "defaultInstance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PackageInfo installed = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        Signature certificate = new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x07});
        installed.signatures = new Signature[]{certificate};
        installed.signingInfo = new SigningInfo(3, Collections.singletonList(certificate), null,
                Collections.singletonList(certificate));
        super.onCreate();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
