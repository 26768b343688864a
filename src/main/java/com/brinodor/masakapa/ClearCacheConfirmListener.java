/*
 * Dialog button handler that removes Settings dialog 1, then calls clearImageCache on Settings.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class ClearCacheConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearCacheConfirmListener(Settings settings1)
    {
        settings = settings1;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // removeDialog drops the managed dialog, so the next showDialog(1) builds a fresh one.
        settings.removeDialog(1);
        settings.clearImageCache();
    }

    final Settings settings;
}
