/*
 * Stand-in for the platform's version plug-in (not served by any registry): a version flag prints
 * the program's version, read from plugin-version.properties that the build writes, and exits.
 */
package com.dravetor.plugin.version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionArgInterceptor {

    public static void intercept(String[] args) {
        for (String arg : args) {
            if ("-v".equals(arg) || "--version".equals(arg)) {
                System.out.println(readVersion());
                System.exit(0);
            }
        }
    }

    private static String readVersion() {
        Properties properties = new Properties();
        try (InputStream in = VersionArgInterceptor.class.getResourceAsStream("/plugin-version.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // no version file: fall through to unknown
        }
        return properties.getProperty("version", "unknown");
    }
}
