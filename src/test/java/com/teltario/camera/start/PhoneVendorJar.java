package com.teltario.camera.start;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The vendor's capability jar (/system/framework/bspcapability.jar) of the start's phone (registered in
 * robolectric.properties): the class loader that the camera opens on it answers com.teltario.config.BSPCapability
 * with this class, whose getCapability names the played phone's feature set (ProgramStart's table; the system
 * property bsp.capability, when set, names another). A phone without the jar (Nexus) answers no class.
 */
@Implements(className = "dalvik.system.BaseDexClassLoader")
public class PhoneVendorJar {

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.equals("com.teltario.config.BSPCapability") && getCapability() != null) {
            return PhoneVendorJar.class;
        }
        throw new ClassNotFoundException(name);
    }

    /** BSPCapability.getCapability: the feature set's suffix, as "_1_5". */
    public static String getCapability() {
        return System.getProperty("bsp.capability", ProgramStart.phone(Build.MODEL)[3]);
    }
}
