/*
 * Dialog button handler that only removes Settings dialog 1 and leaves the image cache untouched;
 * removeDialog makes the next showDialog(1) build the dialog afresh.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class ClearCacheDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearCacheDismissListener(Settings settings1)
    {
        settings = settings1;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        settings.removeDialog(1);
    }

    final Settings settings;
}
