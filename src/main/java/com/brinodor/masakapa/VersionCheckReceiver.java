/*
 * Handles the version check reply. When the parsed version code is higher than the installed
 * package's, it stores the update link and version name on the menu and shows dialog 5. Parse
 * failures and exceptions are ignored.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brinodor.parser.VersionChecker;

class VersionCheckReceiver extends BroadcastReceiver {
    final MainMenu menu;

    VersionCheckReceiver(MainMenu menu) {
        this.menu = menu;
    }

    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");

        menu.unregisterUpdate();

        // Unlike the other receivers, an empty body still goes to the parser.
        if (response != null) {
            try {
                VersionChecker parser = new VersionChecker();

                if (parser.parseVersionInfo(response)) {
                    PackageInfo pinfo = menu.getPackageManager().getPackageInfo(menu.getPackageName(), 0);

                    if (pinfo.versionCode < parser.versionCode) {
                        menu.updateUrl = parser.url;
                        menu.updateVersion = parser.versionName;

                        menu.showDialog(5);
                    }
                }
            } catch (Exception e) {}
        }
    }
}
